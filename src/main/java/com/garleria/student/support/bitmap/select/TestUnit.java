/*
 * Instrumentation test that runs LocalPhotoData against the device's media store.
 */
package com.garleria.student.support.bitmap.select;

import android.os.Handler;
import android.os.Message;
import android.test.InstrumentationTestCase;

import com.garleria.student.support.bitmap.select.mvp.model.LocalPhotoData;

/**
 * 测试图片选择
 */
public class TestUnit extends InstrumentationTestCase {

    /**
     * Passes unless requestData throws; the callback returns false for every message, so the
     * delivered list is not checked.
     */
    public void test() {
        final LocalPhotoData lpd = new LocalPhotoData(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });
        lpd.requestData(getInstrumentation().getContext(), 0);
    }
}

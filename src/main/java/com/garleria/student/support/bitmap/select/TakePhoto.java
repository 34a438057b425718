/*
 * Strategy the factory builds for TAKE_PHOTO mode, typed on strings; getSelectImage returns null.
 */
package com.garleria.student.support.bitmap.select;

import java.util.List;

public class TakePhoto extends AbstIImageSelect<String> {
    public TakePhoto(Callback mCallback) {
        super(mCallback);
    }

    @Override
    public List<String> getSelectImage() {
        return null;
    }
}

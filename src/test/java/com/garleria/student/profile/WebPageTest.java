package com.garleria.student.profile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.global.WebviewActivity;

/** Job 52: a training class's web page, shared with what the server says of the class. */
@RunWith(AppTestRunner.class)
public class WebPageTest {

    @Test
    public void aClassPageIsSharedWithItsTitle() {
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class,
                WebviewActivity.newIntent(UrlConstants.TRAINING_DETAIL + "&id=1&mid=", "青石美术画室")).setup().get();
        page.findViewById(R.id.operation_myactionbar_v7_iv).performClick();
        AppDriver.settle();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(board).clickOnItem(0);
        boolean shared = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMSocialService")) {
            shared |= item.msg.contains("title:青石美术画室");
        }
        assertTrue(shared);
    }
}

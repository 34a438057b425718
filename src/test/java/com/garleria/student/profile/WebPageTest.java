/*
 * Opens the web-view screen on a local image URL with a page title. The test presses the action
 * bar's share icon and picks the first entry of the share board dialog. Success is read from the
 * log: some message under the UMSocialService tag must carry the expected shared title.
 */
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
import com.garleria.student.ui.global.WebviewActivity;

/** Job 52: a banner's web page, which names no training class, shared as the site. */
@RunWith(AppTestRunner.class)
public class WebPageTest {

    @Test
    public void aBannersPageIsSharedAsTheSite() {
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, WebviewActivity.newIntent(
                "http://127.0.0.1:" + AppTestRunner.PORT + "/files/banner1.png", "艺考报名时间表")).setup().get();
        page.findViewById(R.id.operation_myactionbar_v7_iv).performClick();
        AppDriver.settle();
        // The share board is the most recent AlertDialog, and clickOnItem(0) selects its first
        // entry.
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(board).clickOnItem(0);
        boolean shared = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMSocialService")) {
            // Any one matching message is enough. The shared title is expected to be the shorter
            // text before the comma, not the full page title passed to newIntent.
            shared |= item.msg.contains("title:艺考,");
        }
        assertTrue(shared);
    }
}

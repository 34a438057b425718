/*
 * Exercises two entries of the settings screen: clearing the cache and sending feedback.
 * openSettings builds the settings screen from a plain intent and does not settle it. The cache
 * test writes a file into the app's global cache directory, so the size label differs from a
 * formatted zero. It then confirms the clear dialog and polls until the label shows that zero. The
 * feedback test opens the feedback screen from settings, sends a text, and finds it as the last
 * reply FeedbackAgent holds.
 */
package com.garleria.student.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.format.Formatter;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.ui.setting.CustomUmengFeedbackActivity;
import com.garleria.student.ui.setting.SettingActivity;
import com.umeng.fb.FeedbackAgent;

@RunWith(AppTestRunner.class)
public class SettingTest {

    private static SettingActivity openSettings() {
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        File dir = new File(YiKaoApplication.GLOBAL_CACHE_DIR);
        // The cache directory may not exist yet in a fresh test environment.
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "voice.amr"));
        // 4096 bytes make the cache size non-zero, so the label cannot read as a formatted zero
        // before the clear.
        out.write(new byte[4096]);
        out.close();
        SettingActivity setting = openSettings();
        TextView size = (TextView) setting.findViewById(R.id.cache_size_setting_tv);
        // Comparing with Formatter's own output for 0 keeps the check independent of the units and
        // locale it prints.
        assertNotEquals(Formatter.formatFileSize(setting, 0), size.getText().toString());

        setting.findViewById(R.id.cache_setting_ll).performClick();
        // The clear starts only after the dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the clearing runs in the background, and a busy machine takes its time
        for (int i = 0; i < 500 && !Formatter.formatFileSize(setting, 0).equals(size.getText().toString()); i++) {
            // The loop gives up after 500 rounds, and the assertion below then reports the label
            // it was left with.
            AppDriver.settle(20);
        }
        assertEquals(Formatter.formatFileSize(setting, 0), size.getText().toString());
        // Beyond the label, the file itself has to be gone from the directory.
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void feedbackIsSent() {
        openSettings().findViewById(R.id.feedback_setting_tv).performClick();
        CustomUmengFeedbackActivity feedback = AppDriver.next(CustomUmengFeedbackActivity.class);
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.title_myactionbar_v7_tv)).getText().toString());
        ((EditText) feedback.findViewById(R.id.umeng_fb_reply_content)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.umeng_fb_send).performClick();
        assertFalse(FeedbackAgent.getReplies().isEmpty());
        // The text sent is read back as the newest entry in FeedbackAgent's reply list.
        assertEquals("希望增加夜间模式", FeedbackAgent.getReplies().get(FeedbackAgent.getReplies().size() - 1));
    }
}

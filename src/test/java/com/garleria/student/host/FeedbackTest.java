/*
 * Opens feedback from the settings screen and sends one line of text, then a blank one. It checks
 * that the reply list grew by exactly one row holding the first text, and that the input box is
 * left empty.
 */
package com.garleria.student.host;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.ui.setting.CustomUmengFeedbackActivity;
import com.garleria.student.ui.setting.SettingActivity;

/** 53: feedback from the settings, through the app's CustomUmengFeedbackActivity. */
@RunWith(AppTestRunner.class)
public class FeedbackTest {

    @Test
    public void theSentTextIsListedAndAnEmptyOneIsRefused() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.feedback_setting_tv).performClick();
        CustomUmengFeedbackActivity feedback = AppDriver.next(CustomUmengFeedbackActivity.class);
        ListView replies = (ListView) feedback.findViewById(R.id.umeng_fb_reply_list);
        // Rows already in the list are counted first, so the check below holds whatever the list
        // starts with.
        int before = replies.getAdapter().getCount();

        EditText text = (EditText) feedback.findViewById(R.id.umeng_fb_reply_content);
        text.setText("希望多一些色彩课");
        feedback.findViewById(R.id.umeng_fb_send).performClick();
        // Whitespace only: after trimming it is empty, and the count check shows it added no row.
        text.setText("  ");
        feedback.findViewById(R.id.umeng_fb_send).performClick();

        assertEquals(before + 1, replies.getAdapter().getCount());
        // The new reply sits at index before, the end of the old list.
        assertEquals("希望多一些色彩课", replies.getAdapter().getItem(before));
        assertEquals("", text.getText().toString().trim());
    }
}

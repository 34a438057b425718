package com.garleria.student.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.ui.ask.AskMoreImageActivity;

/** Job 19: an ask about a teacher's lesson: the teacher and the major are fixed, the ask goes in no topic. */
@RunWith(AppTestRunner.class)
public class LessonAskTest {

    @Test
    public void anAskAboutALessonNamesTheLessonAndKeepsItsMajor() throws Exception {
        Asks.clearAsks();
        Store.User teacher = Asks.login("林老师", true);
        Store.User me = Asks.login("学生", false);
        AskMoreImageActivity form = Robolectric.buildActivity(AskMoreImageActivity.class, AskMoreImageActivity.newIntent(
                String.valueOf(teacher.id), "", teacher.username, "669", "美术类", "670", "素描", "素描入门")).setup().get();
        EditText text = (EditText) form.findViewById(R.id.et_ask);
        assertEquals("关于“" + teacher.username + "老师的素描入门课程”，我有问题...", text.getHint().toString());
        assertEquals("美术类/素描", ((TextView) form.findViewById(R.id.tv_major)).getText().toString());
        assertFalse(form.findViewById(R.id.rl_choose_major).isClickable());

        text.setText("起形总是不准怎么办？");
        form.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();
        assertTrue(form.isFinishing());
        Map<String, Object> posted = Store.ASKS.get(Store.ASKS.size() - 1);
        assertEquals(String.valueOf(me.id), posted.get("mid"));
        assertEquals("起形总是不准怎么办？", posted.get("content"));
        assertEquals("", posted.get("topicid"));
    }
}

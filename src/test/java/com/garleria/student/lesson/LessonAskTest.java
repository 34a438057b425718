/*
 * Buys the video lesson of the user found by that phone number through the order flow, then pays
 * the order directly in LessonApi. The unpaid answer leaves it unpaid first. The test then opens
 * the player from the first row of the student's course list and taps its ask link. The ask form
 * must name the lesson in its hint, show the major and lock it. Sending must finish the form and
 * post the text. The test reads the post as the last entry of Store.ASKS.
 */
package com.garleria.student.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.garleria.server.LessonApi;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.ui.ask.AskMoreImageActivity;
import com.garleria.student.ui.course.SpocPlayerActivity;
import com.garleria.student.ui.lesson.SpocPayFailedActivity;
import com.garleria.student.ui.usercenter.StudentMyCourseActivity;

/** Job 19: from a bought video lesson's player, an ask to its teacher: teacher and major fixed, in no topic. */
@RunWith(AppTestRunner.class)
public class LessonAskTest {

    @Test
    public void anAskFromALessonsPlayerNamesTheLessonAndKeepsItsMajor() throws Exception {
        Store.User me = Lessons.login(false);
        Lessons.order(Lessons.lessonPage(Store.byPhone("13900000501")), 0);
        AppDriver.next(SpocPayFailedActivity.class);
        // The order is paid on the server side after the failure screen, so the course list shows
        // the lesson as bought.
        LessonApi.pay(LessonApi.ordersOf("素描基础视频课", false).get(0));
        // Row 0 is the only bought lesson; its play button opens the player.
        Lessons.row(Lessons.open(StudentMyCourseActivity.class), 0, 0).findViewById(R.id.iv_play).performClick();
        AppDriver.next(SpocPlayerActivity.class).findViewById(R.id.ask_spoc_player_tv).performClick();

        AskMoreImageActivity form = AppDriver.next(AskMoreImageActivity.class);
        EditText text = (EditText) form.findViewById(R.id.et_ask);
        assertEquals("关于“林老师老师的第一课 线条课程”，我有问题...", text.getHint().toString());
        assertEquals("美术类/素描", ((TextView) form.findViewById(R.id.tv_major)).getText().toString());
        // A major row that cannot be clicked is how the form keeps the lesson's major fixed.
        assertFalse(form.findViewById(R.id.rl_choose_major).isClickable());

        text.setText("起形总是不准怎么办？");
        form.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();
        assertTrue(form.isFinishing());
        Map<String, Object> posted = Store.ASKS.get(Store.ASKS.size() - 1);
        // mid carries the logged-in user's id as a string.
        assertEquals(String.valueOf(me.id), posted.get("mid"));
        assertEquals("起形总是不准怎么办？", posted.get("content"));
        // An empty topicid is the post's mark of an ask in no topic.
        assertEquals("", posted.get("topicid"));
    }
}

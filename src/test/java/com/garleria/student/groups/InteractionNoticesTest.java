/*
 * Checks the interaction lists: answers to a student's ask, comments on it, and asks put to a
 * teacher. Asks are written straight into Store.ASKS under the Store lock, and replies and
 * comments are posted as other members through Members.call. The member under test logs in before
 * the screen is built and settled. Each screen uses the same ListView id, rows() counts only data
 * rows, and openedAsk returns the askId of the activity the app started last, which the tests
 * compare with the id ask() gave.
 */
package com.garleria.student.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.ui.ask.AskDetailActivity;
import com.garleria.student.ui.usercenter.StudentAnswerActivityV7;
import com.garleria.student.ui.usercenter.StudentCommentActivityv7;
import com.garleria.student.ui.usercenter.TeacherAltActivityV7;

@RunWith(AppTestRunner.class)
public class InteractionNoticesTest {

    /** An ask by the author, put to the teachers of the comma-separated ids. */
    static Map<String, Object> ask(Store.User author, String teacherIds) {
        // Locked on Store.class, as every Store access in these tests is.
        synchronized (Store.class) {
            Map<String, Object> ask = new LinkedHashMap<String, Object>();
            // The id is 9100 plus the author's id, so a second ask by the same author would reuse
            // it; this keeps it apart from MessageCentreTest's 9000-based ids.
            ask.put("id", 9100 + author.id);
            ask.put("mid", String.valueOf(author.id));
            ask.put("content", "这张色彩的冷暖关系对吗");
            // Stored as given: the first test passes an empty string, the second '1,' followed by
            // the teacher's id.
            ask.put("teacherid", teacherIds);
            ask.put("pubdate", "2026-12-01 10:00:00");
            Store.ASKS.add(ask);
            return ask;
        }
    }

    /** The ask whose details the app opened. */
    static int openedAsk() {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second call sees a
        // later start; askId falls back to 0 when the extra is missing.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AskDetailActivity.class.getName(), opened.getComponent().getClassName());
        return opened.getIntExtra("askId", 0);
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.fragment_undeterminedresponse_lv);
    }

    private static int rows(ListView list) {
        // Data rows only: an adapter count of 3 with one header and one footer gives 1.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void studentOpensTheAskAnsweredAndDeletesTheCommentOnIt() throws Exception {
        Store.User me = Members.add("小林");
        Store.User teacher = Members.add("何老师");
        teacher.isTeacher = true;
        Store.User commenter = Members.add("小何");
        Map<String, Object> ask = ask(me, "");
        // The reply is URL-encoded as UTF-8 because it goes into the query string of the request.
        Members.call(teacher, "ask_detail_reply", "id=" + ask.get("id") + "&content=" + URLEncoder.encode("冷暖对了", "UTF-8"));
        // the comment the other user's ask page sends (TeacherAskDetailCommentFragment)
        Members.call(commenter, "ask_detail_comment_add", "id=" + ask.get("id") + "&content=x&uid=" + me.id);
        Members.login(me);

        StudentAnswerActivityV7 answers = Robolectric.buildActivity(StudentAnswerActivityV7.class,
                StudentAnswerActivityV7.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppDriver.settle();
        ListView list = list(answers);
        // One row: the teacher's reply; the commenter's comment shows only on the comments screen
        // below.
        assertEquals(1, rows(list));
        // the row shows who answered and what he answered
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(teacher.username, ((TextView) row.findViewById(R.id.name_item_teacher_ask_v5_tv)).getText().toString());
        assertEquals("冷暖对了", ((TextView) row.findViewById(R.id.content_item_teacher_ask_v5_tv)).getText().toString());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // Clicking the row opens the ask's details with askId 9100 plus my id, as ask() set it.
        assertEquals(9100 + me.id, openedAsk());

        StudentCommentActivityv7 comments = Robolectric.buildActivity(StudentCommentActivityv7.class,
                StudentCommentActivityv7.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppDriver.settle();
        list = list(comments);
        assertEquals(1, rows(list));
        int first = list.getHeaderViewsCount();
        // The listener is called directly with a null view and with position and id both set to
        // the first data row; the AlertDialog's positive button confirms the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertEquals(0, rows(list));
        // The server's evaluate_list reply for me no longer holds the commenter's username, so the
        // delete reached the server.
        assertFalse(Members.call(me, "evaluate_list", "p=0").contains(commenter.username));
    }

    @Test
    public void teacherOpensAnAskPutToHim() throws Exception {
        Store.User student = Members.add("小罗");
        Store.User teacher = Members.add("宋老师");
        teacher.isTeacher = true;
        // The teacher's id comes after another id, so the ask shows up only if the whole
        // comma-separated list is matched, not just its first entry.
        ask(student, "1," + teacher.id);
        Members.login(teacher);

        TeacherAltActivityV7 asks = Robolectric.buildActivity(TeacherAltActivityV7.class,
                TeacherAltActivityV7.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppDriver.settle();
        ListView list = list(asks);
        assertEquals(1, rows(list));
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(9100 + student.id, openedAsk());
    }
}

/*
 * Follows a paid phone lesson from the teacher's call, to the student's refund, to the teacher's
 * appeal, logging the two members in by turns. paidOrder sets up the order, and LessonApi.ordersOf
 * gives its id. At the end KaoApi.APPEALS is read under that id to check that the appeal reached
 * the server. Each screen a click starts is taken with AppDriver.next.
 */
package com.garleria.student.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import com.garleria.server.KaoApi;
import com.garleria.server.LessonApi;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.ui.lesson.LessonRefundActivity;
import com.garleria.student.ui.lesson.TeacherComplainActivity;
import com.garleria.student.ui.lesson.TeacherCourseGuideActivity;
import com.garleria.student.ui.usercenter.StudentMyCourseActivity;
import com.garleria.student.ui.usercenter.TeacherCourseActivity;
import com.garleria.student.ui.view.LessonView;
import com.garleria.student.ui.view.TeacherLessonView;

@RunWith(AppTestRunner.class)
public class TeacherCourseTest {

    @Test
    public void teacherCallsTheStudentOfAPaidLessonAndAppealsItsRefund() {
        Store.User[] users = Lessons.paidOrder("线描一对一");
        // The order id is read once here, so the appeal can be looked up under it at the end.
        String ordid = LessonApi.ordersOf("线描一对一", true).get(0);
        Lessons.login(users[0]);
        TeacherCourseActivity course = Lessons.open(TeacherCourseActivity.class);
        // The guide screen the course screen starts is taken off the queue, so the next screens
        // checked are those the clicks start.
        AppDriver.next(TeacherCourseGuideActivity.class);
        TeacherLessonView row = (TeacherLessonView) Lessons.row(course, 0, 0);
        assertEquals(users[1].username, row.tv_name.getText().toString());
        row.ib_call.performClick();
        AppDriver.settle();
        // The call button shows a dialog and does not dial. Its message comes from the custom
        // tv_content view.
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(call.isShowing());
        assertTrue(((TextView) call.findViewById(R.id.tv_content)).getText().toString().startsWith("我们将在"));

        // the student, called, asks the refund of the lesson
        Lessons.login(users[1]);
        LessonView lesson = (LessonView) Lessons.row(Lessons.open(StudentMyCourseActivity.class), 0, 0);
        lesson.btn_refund.performClick();
        LessonRefundActivity refund = AppDriver.next(LessonRefundActivity.class);
        // it asks the refund's reason, and no rating, which it doesn't send
        assertTrue(((TextView) refund.findViewById(R.id.tv_head)).getText().toString().contains("退款原因"));
        // The refund screen hides the rating, and its header asks for the reason instead.
        assertEquals(View.GONE, refund.findViewById(R.id.star).getVisibility());
        ((EditText) refund.findViewById(R.id.et_comment)).setText("时间冲突");
        refund.findViewById(R.id.btn_confirm).performClick();
        AppDriver.settle();
        // A finishing screen shows the refund was sent and answered.
        assertTrue(refund.isFinishing());

        // the teacher finds it among the finished lessons, refunded, and appeals
        Lessons.login(users[0]);
        course = Lessons.open(TeacherCourseActivity.class);
        // The refunded lesson has moved to page 1 of the teacher's course screen, where the refund
        // row is shown.
        row = (TeacherLessonView) Lessons.row(course, 1, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_refund).getVisibility());
        row.tv_refund.performClick();
        TeacherComplainActivity complain = AppDriver.next(TeacherComplainActivity.class);
        ((EditText) complain.findViewById(R.id.reason_teacher_complain_et)).setText("课程已上完");
        complain.findViewById(R.id.confirm_teacher_complain_btn).performClick();
        AppDriver.settle();
        assertTrue(complain.isFinishing());
        // The server keeps the appeal reason under the order id read at the start.
        assertEquals("课程已上完", KaoApi.APPEALS.get(ordid));
        // A freshly opened screen shows the in-refund row instead, so the appeal's state came from
        // the server.
        row = (TeacherLessonView) Lessons.row(Lessons.open(TeacherCourseActivity.class), 1, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_in_refund).getVisibility());
    }
}

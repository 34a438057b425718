/*
 * Plays a student's side of a lesson order from start to end, and takes the teacher's steps by
 * logging the other member in between. Lessons.paidOrder and the LessonApi calls place and pay
 * orders on the server. Lessons.open and Lessons.row read rows from pager screens, and
 * AppDriver.next takes each screen a click started. The first test follows a phone lesson from the
 * teacher's call to the student's confirmation and comment. The second buys a video course, plays
 * its first lesson and sends feedback.
 */
package com.garleria.student.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.server.LessonApi;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.ui.course.SpocPlayerActivity;
import com.garleria.student.ui.lesson.LessonFinishActivity;
import com.garleria.student.ui.lesson.SpocFeedBackActivity;
import com.garleria.student.ui.lesson.SpocPayFailedActivity;
import com.garleria.student.ui.lesson.TeacherCourseGuideActivity;
import com.garleria.student.ui.lesson.TelephoneLessonDetailActivity;
import com.garleria.student.ui.social.IncludeFragmentActivity;
import com.garleria.student.ui.usercenter.StudentMyCourseActivity;
import com.garleria.student.ui.usercenter.TeacherCourseActivity;
import com.garleria.student.ui.view.LessonView;
import com.garleria.student.ui.view.TeacherLessonView;

@RunWith(AppTestRunner.class)
public class StudentCourseTest {

    @Test
    public void studentConfirmsACalledLessonCommentsItAndFindsItLearned() {
        // users[0] is the teacher and users[1] the student. The student is left logged in, so the
        // first list read here is the student's.
        Store.User[] users = Lessons.paidOrder("水彩一对一");
        // Page 0, row 0 of the student's courses is the paid lesson, still open and so still
        // cancellable.
        LessonView lesson = (LessonView) Lessons.row(Lessons.open(StudentMyCourseActivity.class), 0, 0);
        assertEquals("水彩一对一", lesson.tv_title.getText().toString());
        assertEquals(View.VISIBLE, lesson.btn_cancel.getVisibility());

        // the teacher gives the lesson by phone
        Lessons.login(users[0]);
        TeacherCourseActivity course = Lessons.open(TeacherCourseActivity.class);
        // The teacher's course screen starts its guide screen when it opens. next() takes the
        // guide, so later next() calls see only the screens started after it.
        AppDriver.next(TeacherCourseGuideActivity.class);
        ((TeacherLessonView) Lessons.row(course, 0, 0)).ib_call.performClick();
        AppDriver.settle();

        Lessons.login(users[1]);
        lesson = (LessonView) Lessons.row(Lessons.open(StudentMyCourseActivity.class), 0, 0);
        // After the call, the row shows the call as done, and its pay button confirms the lesson.
        assertEquals("通话完成", lesson.tv_left_time.getText().toString());
        lesson.btn_pay.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_pay).performClick();
        AppDriver.settle();
        LessonFinishActivity finish = AppDriver.next(LessonFinishActivity.class);
        ((RatingBar) finish.findViewById(R.id.star)).setRating(4);
        ((EditText) finish.findViewById(R.id.et_comment)).setText("讲得很清楚");
        finish.findViewById(R.id.btn_confirm).performClick();
        AppDriver.settle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(finish.isFinishing());

        StudentMyCourseActivity mine = Lessons.open(StudentMyCourseActivity.class);
        // The confirmed lesson leaves page 0, so row 0 there is null, and it appears as row 0 of
        // page 1.
        assertNull(Lessons.row(mine, 0, 0));
        assertEquals("水彩一对一", ((LessonView) Lessons.row(mine, 1, 0)).tv_title.getText().toString());
        LinearLayout comments = (LinearLayout) Lessons.lessonPage(users[0]).findViewById(R.id.commentParent);
        // The teacher's lesson page is opened afresh from the server, so the comment just sent
        // counts among the three children.
        assertEquals(3, comments.getChildCount());
    }

    @Test
    public void studentBuysAVideoCourseWatchesItsFirstLessonAndSendsFeedback() {
        // byPhone finds a teacher the Store already holds. That teacher's first lesson is a video
        // course.
        Store.User teacher = Store.byPhone("13900000501");
        Lessons.login(false);
        TelephoneLessonDetailActivity course = Lessons.lessonPage(teacher);
        assertEquals("素描基础视频课", ((TextView) course.findViewById(R.id.title)).getText().toString());
        assertEquals("私播课是啥", ((TextView) course.findViewById(R.id.operation_myactionbar_v7_tv)).getText().toString());
        assertEquals("(每节20分钟)", ((TextView) course.findViewById(R.id.price_intro)).getText().toString());
        assertEquals(2 + 2, ((LinearLayout) course.findViewById(R.id.lessonContainer)).getChildCount());
        // a tap on a lesson's name lands on its row, which opens that lesson
        ((View) AppDriver.withText(course.findViewById(R.id.lessonContainer), "第一课 线条").getParent()).performClick();
        // getIntExtra falls back to 0 when the extra is missing, so 3 shows that the row passed
        // its lesson's code.
        assertEquals(3, AppDriver.next(TelephoneLessonDetailActivity.class).getIntent().getIntExtra("code", 0));
        course.findViewById(R.id.lessonList).performClick();
        IncludeFragmentActivity lessons = AppDriver.next(IncludeFragmentActivity.class);
        // the two lessons between the list's refresh header and footer
        assertEquals(2 + 2, ((PullToRefreshListView) lessons.findViewById(R.id.list_my_collection_sub_xlv)).getRefreshableView().getCount());

        Lessons.order(course, 0);
        // The app lands on the pay-failed screen because the order is not paid through the app.
        // LessonApi.pay then marks the order paid on the server.
        AppDriver.next(SpocPayFailedActivity.class);
        LessonApi.pay(LessonApi.ordersOf("素描基础视频课", false).get(0));
        View row = Lessons.row(Lessons.open(StudentMyCourseActivity.class), 0, 0);
        row.findViewById(R.id.iv_play).performClick();
        SpocPlayerActivity player = AppDriver.next(SpocPlayerActivity.class);
        assertEquals("第一课 线条", ((TextView) player.findViewById(R.id.title_spoc_player_tv)).getText().toString());
        // Only the end of the path is checked, since its start depends on where the app's files
        // directory lives.
        assertTrue(shadowOf((VideoView) player.findViewById(R.id.video_spoc_player_vv)).getVideoPath().endsWith("/files/movie1.mp4"));

        course = Lessons.lessonPage(teacher);
        assertEquals(View.VISIBLE, course.findViewById(R.id.commentTip).getVisibility());
        course.findViewById(R.id.commentTip).performClick();
        SpocFeedBackActivity feedback = AppDriver.next(SpocFeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_comment)).setText("视频很清楚");
        feedback.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // A page loaded fresh after the feedback hides the tip, so the server recorded the
        // feedback.
        assertEquals(View.GONE, Lessons.lessonPage(teacher).findViewById(R.id.commentTip).getVisibility());
    }
}

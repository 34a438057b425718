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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.bean.BuyCourse;
import com.garleria.student.bean.Member;
import com.garleria.student.ui.course.SpocPlayerActivity;
import com.garleria.student.ui.lesson.LessonFinishActivity;
import com.garleria.student.ui.lesson.TeacherCourseGuideActivity;
import com.garleria.student.ui.usercenter.StudentMyCourseActivity;
import com.garleria.student.ui.usercenter.TeacherCourseActivity;
import com.garleria.student.ui.view.LessonView;
import com.garleria.student.ui.view.TeacherLessonView;

@RunWith(AppTestRunner.class)
public class StudentCourseTest {

    @Test
    public void studentConfirmsACalledLessonCommentsItAndFindsItLearned() {
        Store.User[] users = Lessons.paidOrder("水彩一对一");
        LessonView lesson = (LessonView) Lessons.row(Lessons.open(StudentMyCourseActivity.class), 0, 0);
        assertEquals("水彩一对一", lesson.tv_title.getText().toString());
        assertEquals(View.VISIBLE, lesson.btn_cancel.getVisibility());

        // the teacher gives the lesson by phone
        Lessons.login(users[0]);
        TeacherCourseActivity course = Lessons.open(TeacherCourseActivity.class);
        AppDriver.next(TeacherCourseGuideActivity.class);
        ((TeacherLessonView) Lessons.row(course, 0, 0)).ib_call.performClick();
        AppDriver.settle();

        Lessons.login(users[1]);
        lesson = (LessonView) Lessons.row(Lessons.open(StudentMyCourseActivity.class), 0, 0);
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
        assertNull(Lessons.row(mine, 0, 0));
        assertEquals("水彩一对一", ((LessonView) Lessons.row(mine, 1, 0)).tv_title.getText().toString());
        LinearLayout comments = (LinearLayout) Lessons.lessonPage(users[0]).findViewById(R.id.commentParent);
        assertEquals(3, comments.getChildCount());
    }

    @Test
    public void spocLessonPlaysItsVideo() {
        Lessons.login(false);
        BuyCourse course = new BuyCourse();
        course.ordid = "S1";
        course.title = "素描入门";
        course.member = new Member("1", true);
        course.message = new BuyCourse.SpocInfo();
        course.message.title = "第一课 线条";
        course.message.url = "http://127.0.0.1/files/lesson1.mp4";
        course.message.playtimes = "3";
        course.message.looktimes = "0";
        course.message.parentid = "9";
        SpocPlayerActivity player = Robolectric.buildActivity(SpocPlayerActivity.class,
                SpocPlayerActivity.newIntent(BuyCourse.convert2TelephoneLessonBean(course))).setup().get();
        assertEquals("第一课 线条", ((TextView) player.findViewById(R.id.title_spoc_player_tv)).getText().toString());
        assertEquals("http://127.0.0.1/files/lesson1.mp4",
                shadowOf((VideoView) player.findViewById(R.id.video_spoc_player_vv)).getVideoPath());
    }
}

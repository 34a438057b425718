/*
 * Walks a teacher's lessons through the app's screens: publishing one, editing it, deleting it,
 * and being sent to verification. myLessons builds the lesson list screen from its own intent and
 * settles it, so callers see it after its load. The first test depends on this order: with no
 * lesson the list screen finishes and hands on to the introduction screen. After a publish, a
 * fresh list shows the lesson, its detail leads to the edit screen, and after the delete the list
 * finishes again. Each screen a click starts is taken up through AppDriver.next.
 */
package com.garleria.student.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.ui.lesson.AddLessonActivity;
import com.garleria.student.ui.lesson.CreateLessonIntroduceActivity;
import com.garleria.student.ui.lesson.LessonDetailActivity;
import com.garleria.student.ui.lesson.MyLessonActivity;
import com.garleria.student.ui.usercenter.TeacherVerificationActivity;
import com.garleria.lib.ptr.PullToRefreshListView;

@RunWith(AppTestRunner.class)
public class TeacherLessonTest {

    private static MyLessonActivity myLessons() {
        MyLessonActivity my = Robolectric.buildActivity(MyLessonActivity.class,
                MyLessonActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Settling first means the list has loaded, so isFinishing and the rows reflect what the
        // server returned.
        AppDriver.settle();
        return my;
    }

    @Test
    public void teacherPublishesEditsAndDeletesALesson() {
        Lessons.login(true);
        MyLessonActivity first = myLessons();
        // With no lesson yet, the list screen closes itself and starts the introduction screen,
        // which AppDriver.next then picks up.
        assertTrue(first.isFinishing());
        AppDriver.next(CreateLessonIntroduceActivity.class).findViewById(R.id.createLesson).performClick();
        AddLessonActivity add = AppDriver.next(AddLessonActivity.class);
        // An empty name is refused with a toast and nothing is published, so the same screen is
        // reused for the real name.
        Lessons.publish(add, "");
        assertEquals("请输入课程名称", ShadowToast.getTextOfLatestToast());
        Lessons.publish(add, "素描一对一");
        Lessons.press(DialogInterface.BUTTON_NEGATIVE); // 发布成功！: 继续发布
        // Answering the success dialog with its negative button closes the add screen.
        assertTrue(add.isFinishing());

        MyLessonActivity my = myLessons();
        // Once a lesson exists, the add-course entry is hidden.
        assertEquals(View.GONE, my.findViewById(R.id.addCourse).getVisibility());
        ListView list = ((PullToRefreshListView) my.findViewById(R.id.list_my_collection_sub_xlv)).getRefreshableView();
        // Row 0 is the lesson just published, the only one.
        Lessons.item(list, 0);
        LessonDetailActivity detail = AppDriver.next(LessonDetailActivity.class);
        assertEquals("素描一对一", ((TextView) detail.findViewById(R.id.lessonName)).getText().toString());
        detail.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AddLessonActivity edit = AppDriver.next(AddLessonActivity.class);
        assertEquals("素描一对一", ((EditText) edit.findViewById(R.id.lessonName)).getText().toString());
        // Editing goes through the same publish helper, so the name is replaced rather than a
        // second lesson added.
        Lessons.publish(edit, "色彩一对一");
        Lessons.press(DialogInterface.BUTTON_NEGATIVE);

        my = myLessons();
        list = ((PullToRefreshListView) my.findViewById(R.id.list_my_collection_sub_xlv)).getRefreshableView();
        Lessons.item(list, 0);
        detail = AppDriver.next(LessonDetailActivity.class);
        assertEquals("色彩一对一", ((TextView) detail.findViewById(R.id.lessonName)).getText().toString());
        detail.findViewById(R.id.deleteLesson).performClick();
        // The argument-free press answers the delete confirmation.
        Lessons.press();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // With its only lesson gone, the list screen finishes again, as at the start.
        assertTrue(myLessons().isFinishing());
    }

    @Test
    public void anUnverifiedTeacherIsSentToTheVerification() {
        Lessons.login(true);
        // This screen is built directly from its own intent instead of through the list and
        // introduction screens.
        AddLessonActivity add = Robolectric.buildActivity(AddLessonActivity.class,
                AddLessonActivity.getInstance(RuntimeEnvironment.getApplication())).setup().get();
        add.findViewById(R.id.lessonComfirmPush).performClick();
        AppDriver.settle();
        Lessons.press(DialogInterface.BUTTON_NEGATIVE); // 去补充验证
        // Robolectric records each started intent, and this takes the one the dialog's button
        // started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TeacherVerificationActivity.class.getName(), next.getComponent().getClassName());
    }
}

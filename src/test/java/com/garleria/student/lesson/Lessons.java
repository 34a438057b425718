package com.garleria.student.lesson;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.server.LessonApi;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.screens.Screens;
import com.garleria.student.ui.lesson.AddLessonActivity;
import com.garleria.student.ui.lesson.BuyLessonActivity;
import com.garleria.student.ui.lesson.LessonOrderActivity;
import com.garleria.student.ui.lesson.SpocPayFailedActivity;
import com.garleria.student.ui.lesson.TelephoneLessonDetailActivity;

/** Members of the server stand-in logged in on the app, and the taps the lesson tests repeat. */
final class Lessons {

    private Lessons() {
    }

    /** A new member, logged in on the app as the log-in screen leaves it, with its name as the app keeps it. */
    static Store.User login(boolean teacher) {
        return Screens.login(teacher);
    }

    /** Publishes a phone lesson as the logged-in teacher does on AddLessonActivity, past the unverified and incomplete resume's prompts. */
    static void publish(AddLessonActivity add, String title) {
        ((EditText) add.findViewById(R.id.lessonName)).setText(title);
        ((EditText) add.findViewById(R.id.lessonDescribe)).setText("一对一讲解");
        ((EditText) add.findViewById(R.id.lessonIntroduce)).setText("从线条到明暗");
        add.findViewById(R.id.lessonComfirmPush).performClick();
        AppDriver.settle();
        press(DialogInterface.BUTTON_POSITIVE); // 您的身份尚未验证: 不了,谢谢
        press(DialogInterface.BUTTON_NEGATIVE); // 您的个人介绍信息不完整: 不了,谢谢
    }

    /** A new teacher with one published lesson; the teacher stays logged in. */
    static Store.User teacherWithLesson(String title) {
        Store.User teacher = login(true);
        publish(Robolectric.buildActivity(AddLessonActivity.class,
                AddLessonActivity.getInstance(RuntimeEnvironment.getApplication())).setup().get(), title);
        press(DialogInterface.BUTTON_NEGATIVE); // 发布成功！: 继续发布
        return teacher;
    }

    /** Logs an existing member in again. */
    static void login(Store.User u) {
        AppDriver.logIn(u);
    }

    /** The page of the teacher's first lesson, from the teacher's lessons as advert 20 opens them. */
    static TelephoneLessonDetailActivity lessonPage(Store.User teacher) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyLessonActivity.class);
        intent.putExtra("teacher_id", String.valueOf(teacher.id));
        BuyLessonActivity buy = Robolectric.buildActivity(BuyLessonActivity.class, intent).setup().get();
        AppDriver.settle();
        buy.findViewById(R.id.lesson_tb1).performClick();
        return AppDriver.next(TelephoneLessonDetailActivity.class);
    }

    /** The order screen of the lesson, from its page, with pay method n of the dialog chosen and the order placed. */
    static LessonOrderActivity order(TelephoneLessonDetailActivity page, int method) {
        page.findViewById(R.id.oneToOneTeach).performClick();
        LessonOrderActivity order = AppDriver.next(LessonOrderActivity.class);
        order.findViewById(R.id.rl_pay_method).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(method);
        order.findViewById(R.id.tv_dopay).performClick();
        AppDriver.settle();
        return order;
    }

    /** A teacher's lesson that a student ordered through the app, paid by the test's own call: {teacher, student}, the student logged in. */
    static Store.User[] paidOrder(String title) {
        Store.User teacher = teacherWithLesson(title);
        Store.User student = login(false);
        order(lessonPage(teacher), 0);
        AppDriver.next(SpocPayFailedActivity.class);
        LessonApi.pay(LessonApi.ordersOf(title, false).get(0));
        return new Store.User[] {teacher, student};
    }

    /** Presses a button of the dialog on top, then lets the answers arrive. */
    static void press(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.getButton(which).performClick();
        AppDriver.settle();
    }

    static void press() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** The home screen on its user-centre tab. */
    static HomeActivity teacherCentre() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab_index", 2)).setup().get();
        AppDriver.settle();
        return home;
    }

    /** Opens the screen and lets its lists load. */
    static <T extends FragmentActivity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        AppDriver.settle();
        return activity;
    }

    /** Row n of the list R.id.lv of page n of a pager screen (the fragments in the order they were added). */
    static View row(FragmentActivity pager, int page, int n) {
        Fragment fragment = pager.getSupportFragmentManager().getFragments().get(page);
        ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.lv)).getRefreshableView();
        return list.getChildAt(n + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** Answers the app's crop screen with a photo, as the phone's crop would leave it at the app's path. */
    static void cropped(Activity activity) throws Exception {
        File photo = new File(YiKaoApplication.GLOBAL_CROPPED_PATH);
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult", ClassParameter.from(int.class, 1003),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent()));
    }

    /** Clicks row n of a list, counting its header rows. */
    static void item(ListView list, int n) {
        int p = n + list.getHeaderViewsCount();
        View row = list.getChildAt(p - list.getFirstVisiblePosition());
        list.performItemClick(row, p, list.getItemIdAtPosition(p));
        AppDriver.settle();
    }
}

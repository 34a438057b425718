/*
 * Covers the student page screens. In the first test, another student's page opened from a
 * yikaojiuguo link is used to follow him, and his info page to add a remark. In the second, the
 * older page survives being closed before its data arrives and being recreated, and keeps its
 * profile tab. The third shows that on one's own page the follow bar is hidden, and that a camera
 * photo sets the background. Screens started for a result are built from the intent the caller
 * recorded, and their results are passed back with receiveResult. Each test logs in a new member,
 * and the server's records in Store and ProfileApi are checked.
 */
package com.garleria.student.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.garleria.server.ProfileApi;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.ui.usercenter.InputMarkActivity;
import com.garleria.student.ui.usercenter.StudentDetailActivity;
import com.garleria.student.ui.usercenter.StudentDetailActivityV2;
import com.garleria.student.ui.usercenter.StudentDetailInfoFragment;

/** Job 31: another student's page, opened from a yikaojiuguo:// link: follow him and give him a remark. */
@RunWith(AppTestRunner.class)
public class StudentPageTest {

    @Test
    public void anotherStudentsPageFollowsAndRemarksHim() {
        Store.User me = Profiles.login("学生");
        Store.User other = Profiles.add("同学");
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("yikaojiuguo://com.garleria.student.studentdetailactivity?id=" + other.id));
        // The package manager resolves the link from the manifest, which shows the link opens the
        // newer page.
        assertEquals(StudentDetailActivityV2.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        StudentDetailActivityV2 page = Robolectric.buildActivity(StudentDetailActivityV2.class, link).setup().get();
        AppDriver.settle();
        // The page loaded the student named by the link's id.
        assertEquals(other.username, ((TextView) page.findViewById(R.id.tv_student_name)).getText().toString());

        page.findViewById(R.id.ll_focus).performClick();
        AppDriver.settle();
        assertTrue(me.follows.contains(other.id));
        // The follow button's text changes once the follow is made.
        assertEquals("已关注", ((TextView) page.findViewById(R.id.tv_btn_text)).getText().toString());

        StudentDetailActivityV2 info = Robolectric.buildActivity(StudentDetailActivityV2.class,
                StudentDetailActivityV2.newInfoIntent(String.valueOf(other.id))).setup().get();
        AppDriver.settle();
        // With no remark set yet, the placeholder text shows.
        assertEquals("设置备注", ((TextView) info.findViewById(R.id.tv_mark)).getText().toString());
        info.findViewById(R.id.rl_mark).performClick();
        Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
        // ADD is asked for because no remark exists yet, and -1 means the extra is missing.
        assertEquals(InputMarkActivity.ADD, asked.getIntExtra("type", -1));
        InputMarkActivity mark = Robolectric.buildActivity(InputMarkActivity.class, asked).setup().get();
        ((EditText) mark.findViewById(R.id.et_mark)).setText("小画家");
        mark.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle(2000);
        // The mark screen's result is handed back by hand, and a second settle lets the page show
        // it.
        shadowOf(info).receiveResult(asked, shadowOf(mark).getResultCode(), shadowOf(mark).getResultIntent());
        AppDriver.settle(2000);
        assertEquals("小画家", ((TextView) info.findViewById(R.id.tv_mark)).getText().toString());
    }

    /** The older student page, which StudentDetailFriendsFragment opens. */
    @Test
    public void studentPageShowsTheStudentAndItsProfileTab() {
        Store.User student = Profiles.login("学生");
        synchronized (Store.class) {
            // One followed classmate gives the page partners to load.
            student.follows.add(Profiles.add("同学").id);
        }
        // a page left before its partners came: they find no screen to show in
        Robolectric.buildActivity(StudentDetailActivity.class,
                StudentDetailActivity.newIntent(String.valueOf(student.id), true)).setup().pause().stop().destroy();
        // Settling after the destroy lets the late responses come in with no screen, and the test
        // goes on only if none of them throws.
        AppDriver.settle();
        ActivityController<StudentDetailActivity> shown = Robolectric.buildActivity(StudentDetailActivity.class,
                StudentDetailActivity.newIntent(String.valueOf(student.id), true)).setup();
        AppDriver.settle();
        // a turn of the phone makes the page anew, with the tabs it had
        StudentDetailActivity page = shown.recreate().get();
        AppDriver.settle();
        assertEquals(student.username, ((TextView) page.findViewById(R.id.tv_student_name)).getText().toString());
        ((ViewPager) page.findViewById(R.id.vp)).setCurrentItem(3);
        AppDriver.settle();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof StudentDetailInfoFragment) {
                ViewGroup content = (ViewGroup) f.getView().findViewById(R.id.content_student_detail_info_ll);
                // The profile section is expected to hold exactly two child views.
                assertEquals(2, content.getChildCount());
                return;
            }
        }
        // Reached only when no fragment of the page is the profile tab.
        throw new AssertionError("no profile tab");
    }

    @Test
    public void onOnesOwnPageTheBackgroundIsChangedAndNoFollowBarShows() throws Exception {
        Store.User me = Profiles.login("学生");
        StudentDetailActivityV2 page = Robolectric.buildActivity(StudentDetailActivityV2.class,
                StudentDetailActivityV2.newCommunicationIntent(String.valueOf(me.id))).setup().get();
        AppDriver.settle();
        // On one's own page the bar at the bottom is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom_container).getVisibility());
        page.findViewById(R.id.iv_background).performClick();
        // Item 0 of the dialog starts the camera for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        // The camera is asked to write its photo to the EXTRA_OUTPUT address, so the test writes a
        // 40x40 PNG there as a camera app would.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result intent is empty because the photo is already at the output address.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent());
        AppDriver.settle(3000);
        // The server keeps backgrounds by member id.
        assertTrue(ProfileApi.BACKGROUNDS.containsKey(me.id));
    }
}

/*
 * Drives a logged-in teacher's resume screen in Robolectric and checks what the server kept by
 * opening the screen again. Each test logs a new member in through Lessons and opens
 * MyResumeActivity with resume(). It then clicks a row, takes the screen that click started with
 * AppDriver.next, fills and submits it, and calls AppDriver.settle so the server's answers arrive
 * before the next step. The first test edits the name, sex, school, texts, major, direction, an
 * education, an institution and the identity photo. The second turns the network off and checks
 * that the age row opens nothing. The third adds pictures with the camera and deletes one with a
 * long press.
 */
package com.garleria.student.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.lib.view.FlowLayout;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.launcher.Host;
import com.garleria.student.ui.lesson.InputStringActivity;
import com.garleria.student.ui.lesson.SamplePhotoActivity;
import com.garleria.student.ui.messagev7.imagesupload.UploadMorePicUtils;
import com.garleria.student.ui.social.IncludeFragmentActivity;
import com.garleria.student.ui.usercenter.AddEducationExperienceActivity;
import com.garleria.student.ui.usercenter.AttendMajorActivity;
import com.garleria.student.ui.usercenter.CertificateOfHonorActivity;
import com.garleria.student.ui.usercenter.GraduateAcaActivity;
import com.garleria.student.ui.usercenter.InputNameActivity;
import com.garleria.student.ui.usercenter.MyResumeActivity;
import com.garleria.student.ui.usercenter.NewGraduateCerfiticateActivity;
import com.garleria.student.ui.usercenter.TeacherVerificationActivity;
import com.garleria.student.ui.usercenter.institutions.InstitutionsMainActivity;

@RunWith(AppTestRunner.class)
public class ResumeTest {

    /**
     * setup() runs the screen through create, start and resume. The settle then lets the resume
     * request answer before the caller reads or clicks rows. The test calls this again after
     * edits, so each call reads back what the server saved.
     */
    private static MyResumeActivity resume() {
        MyResumeActivity resume = Robolectric.buildActivity(MyResumeActivity.class,
                MyResumeActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppDriver.settle();
        return resume;
    }

    /**
     * Fails with a ClassCastException if the view is not a TextView, and with a
     * NullPointerException if no view has that id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into an InputStringActivity the resume opened and submits it. */
    private static void input(String text) {
        // AppDriver.next takes the activity that the resume's last click started. A click on the
        // action-bar text submits it, and settle lets the save finish before the resume is used
        // again.
        InputStringActivity input = AppDriver.next(InputStringActivity.class);
        ((EditText) input.findViewById(R.id.joinGroupReason)).setText(text);
        input.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();
    }

    /**
     * Several screens share this list id. The adapter of the list counts the pull-to-refresh
     * header and footer as rows, so the counts asserted below include them.
     */
    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.list_my_collection_sub_xlv)).getRefreshableView();
    }

    @Test
    public void teacherEditsTheResumeAndSeesItWhenReopened() throws Exception {
        Store.User teacher = Lessons.login(true);
        // Holds the Store.class lock while it sets both fields, so code that synchronizes on the
        // same lock sees both of them or neither.
        synchronized (Store.class) {
            teacher.eid = 669; // 美术类 素描, as the registration's 执教类型 leaves them
            teacher.direction = 740;
        }
        MyResumeActivity resume = resume();
        resume.findViewById(R.id.name_myresume_ll).performClick();
        InputNameActivity name = AppDriver.next(InputNameActivity.class);
        ((EditText) name.findViewById(R.id.content_inputname_et)).setText("周老师");
        // InputNameActivity submits from its options menu, so the test clicks the menu item and
        // not a view. GraduateAcaActivity below works the same way.
        shadowOf(name).clickMenuItem(R.id.submit_input_name);
        AppDriver.settle();
        resume.findViewById(R.id.sex_myresume_ll).performClick();
        // Item 1 of the sex dialog. The reopened resume at the end expects its text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 男
        AppDriver.settle();
        resume.findViewById(R.id.graduate_aca_myresume_ll).performClick();
        GraduateAcaActivity school = AppDriver.next(GraduateAcaActivity.class);
        ((EditText) school.findViewById(R.id.content_inputname_et)).setText("清华美院");
        shadowOf(school).clickMenuItem(R.id.submit_input_name);
        AppDriver.settle();
        // Content and experience both open an InputStringActivity, which input() fills and
        // submits.
        resume.findViewById(R.id.contentLL).performClick();
        input("十年素描教学");
        resume.findViewById(R.id.experienceLL).performClick();
        input("多画多看");
        resume.findViewById(R.id.attend_pro_myresume_ll).performClick();
        AttendMajorActivity major = AppDriver.next(AttendMajorActivity.class);
        ((EditText) major.findViewById(R.id.content_inputname_et)).setText("油画");
        // AttendMajorActivity submits from its action-bar text, unlike the two menu-driven screens
        // above.
        major.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();
        resume.findViewById(R.id.lesssson_direction_myresume_ll).performClick();
        // The resume shows this choice later with a trailing space, which the final assertion
        // keeps.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 音乐与舞蹈类
        AppDriver.settle();

        resume.findViewById(R.id.eduListLL).performClick();
        IncludeFragmentActivity educations = AppDriver.next(IncludeFragmentActivity.class);
        ListView rows = list(educations);
        // the add row, above the list's refresh footer
        rows.getChildAt(rows.getChildCount() - 2).findViewById(R.id.text).performClick();
        AddEducationExperienceActivity add = AppDriver.next(AddEducationExperienceActivity.class);
        ((TextView) add.findViewById(R.id.startTime)).setText("2008-9-1");
        ((TextView) add.findViewById(R.id.endTime)).setText("2012-7-1");
        ((EditText) add.findViewById(R.id.school)).setText("中央美术学院");
        add.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();
        // Building the screen again from the same intent makes it load the list from the server,
        // so the count shows what was saved and not what the first screen held.
        educations = Robolectric.buildActivity(IncludeFragmentActivity.class, educations.getIntent()).setup().get();
        AppDriver.settle();
        // the education and the add row, between the list's refresh header and footer
        assertEquals(4, list(educations).getAdapter().getCount());
        // a long press deletes it
        AppDriver.longPress(list(educations), 1);
        // Confirms the delete. The count drops from 4 to 3 at once, and the rebuilt screen that
        // follows also shows 3, which proves the delete reached the server.
        Lessons.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, list(educations).getAdapter().getCount());
        educations = Robolectric.buildActivity(IncludeFragmentActivity.class, educations.getIntent()).setup().get();
        AppDriver.settle();
        assertEquals(3, list(educations).getAdapter().getCount());

        resume.findViewById(R.id.lesson_myresume_ll).performClick();
        InstitutionsMainActivity orgs = AppDriver.next(InstitutionsMainActivity.class);
        // the first institution, below the list's refresh header
        ListView institutions = list(orgs);
        // getChildAt takes an index among the visible children, so the header count is shifted by
        // the first visible position. With one header and no scroll, that is child 1.
        institutions.getChildAt(institutions.getHeaderViewsCount() - institutions.getFirstVisiblePosition()).performClick();
        AppDriver.settle();
        // The resume itself shows the chosen institution as pending. The reopened resume later
        // expects the institution's name in this same view.
        assertEquals("正在审核中...", text(resume, R.id.lesson_myresume_iv));

        // identity: the photo the crop screen leaves, sent to the Qiniu stand-in
        resume.findViewById(R.id.verificationOfIdentity).performClick();
        TeacherVerificationActivity verify = AppDriver.next(TeacherVerificationActivity.class);
        // Tapping the sample opens SamplePhotoActivity. Taking it with next() leaves the
        // started-activity queue to the screens that come after.
        verify.findViewById(R.id.ll_sample).performClick();
        AppDriver.next(SamplePhotoActivity.class);
        // Writes a JPEG where the app reads its cropped photo, then delivers an OK crop result to
        // the verify screen, as if the crop screen had returned.
        Lessons.cropped(verify);
        verify.findViewById(R.id.btn_verification).performClick();
        // Settles with a larger argument than the plain call, because the photo upload and the
        // verification request follow the click.
        AppDriver.settle(1500);

        // A fresh screen loads every field from the server, so each assertion below checks what
        // was saved.
        MyResumeActivity again = resume();
        assertEquals("周老师", text(again, R.id.name_myresume_iv));
        assertEquals("男", text(again, R.id.sex_myresume_iv));
        assertEquals("清华美院", text(again, R.id.graduate_aca_myresume_iv));
        assertEquals("十年素描教学", text(again, R.id.content));
        assertEquals("油画", text(again, R.id.attend_pro_myresume_tv));
        assertEquals("音乐与舞蹈类 ", text(again, R.id.lesssson_direction_myresume_tv));
        assertEquals("青石美术画室", text(again, R.id.lesson_myresume_iv));
        assertEquals("小艺正在验证中，请稍等", text(again, R.id.identityTip));
        assertEquals(View.VISIBLE, again.findViewById(R.id.content).getVisibility());
    }

    @Test
    public void theFieldsThatNeedTheResumeWaitForItOffline() {
        Lessons.login(true);
        // With the network off, the request for the resume fails.
        Host.net("none");
        // MY_RESUME fails, as without a network: 年龄 opens nothing
        resume().findViewById(R.id.age_myresume_ll).performClick();
        AppDriver.settle(300);
        // getNextStartedActivity returns null when no activity is queued, so the age row started
        // nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Takes a picture with the camera on a screen of pictures (作品集, 荣誉证书), which sends it to the Qiniu stand-in. */
    private static void takePicture(Activity screen) throws Exception {
        // The add button opens a popup menu, and child 0 of its content view is the camera entry.
        screen.findViewById(R.id.add_Gra_pro_iv).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(0).performClick(); // 拍照
        // The test keeps the intent started for a result, so receiveResult answers that same
        // request.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The test writes a small JPEG at UploadMorePicUtils.path before the result is delivered,
        // because the screen reads the picture from that path once it gets RESULT_OK.
        try (FileOutputStream out = new FileOutputStream(UploadMorePicUtils.path)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        AppDriver.settle(3000);
    }

    @Test
    public void aWorkTakenWithTheCameraShowsInTheResumeAndALongPressDeletesIt() throws Exception {
        Lessons.login(true);
        // a certificate, which 作品集 does not list; then back, which closes 荣誉证书
        resume().findViewById(R.id.certificate_myresume_ll).performClick();
        // The certificate screen is built from the intent the resume click started, so it gets
        // that click's extras.
        ActivityController<CertificateOfHonorActivity> certificates = Robolectric.buildActivity(CertificateOfHonorActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        takePicture(certificates.get());
        // Pausing, stopping and destroying the screen closes it the way back does, before the
        // works screen opens.
        certificates.pause().stop().destroy();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGraduateCerfiticateActivity.class);
        NewGraduateCerfiticateActivity works = Robolectric.buildActivity(NewGraduateCerfiticateActivity.class, intent).setup().get();
        AppDriver.settle();
        takePicture(works);
        // A fresh resume shows its first work thumbnail once a work exists.
        assertEquals(View.VISIBLE, resume().findViewById(R.id.producetion_myresume_iv1).getVisibility());

        works = Robolectric.buildActivity(NewGraduateCerfiticateActivity.class, intent).setup().get();
        AppDriver.settle();
        FlowLayout flow = (FlowLayout) works.findViewById(R.id.flow_layout_Gra_pro_fl);
        // With the screen rebuilt from the server, two children means the certificate from the
        // other screen is left out. Deleting the work leaves one child.
        assertEquals(2, flow.getChildCount());
        flow.getChildAt(0).performLongClick();
        Lessons.press();
        assertEquals(1, flow.getChildCount());
        // When no work is left, the thumbnail is INVISIBLE and not GONE.
        assertEquals(View.INVISIBLE, resume().findViewById(R.id.producetion_myresume_iv1).getVisibility());
    }
}

/*
 * Drives the detail screen of training class 104 through its share, phone consult and online
 * consult buttons. It then signs a student up on the exam studio form, first with a wrong code and
 * then with the code held in the server's code map, and checks the sign-up from the institution
 * teacher's centre. The open helper builds a fresh detail screen each time, so the sign-up count
 * is read from a new load. Clicks that load or send data are followed by AppDriver.settle before
 * the assertions that read their results.
 */
package com.garleria.student.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.garleria.server.Store;
import com.garleria.server.TrainingApi;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.screens.Screens;
import com.garleria.student.ui.social.IncludeFragmentActivity;
import com.garleria.student.ui.studio.ExamStudioActivity;
import com.garleria.student.ui.studio.TrainingClassDetailActivity;
import com.garleria.student.ui.view.ImageTextView;

/** Job 26: a training class, its share and consult, and signing up with the code the server sends. */
@RunWith(AppTestRunner.class)
public class ClassesTest {

    @Test
    public void aClassIsSignedUpForWithTheSentCodeAndAWrongCodeIsRefused() {
        Store.User me = Screens.login(false);
        TrainingClassDetailActivity detail = open("104");
        assertEquals("色彩精品小班", text(detail, R.id.trainingClassTitleTV));
        assertEquals("已报6人", ((ImageTextView) detail.findViewById(R.id.alreadyApply)).getTextView().getText().toString());
        // The action bar's right icon opens the share board, which is closed again before the
        // consult buttons are tried.
        detail.findViewById(R.id.operation_myactionbar_v7_iv).performClick();
        Training.closeShareBoard();
        detail.findViewById(R.id.phoneRefer).performClick();
        // Each getNextStartedActivity call takes the next intent started through the application,
        // so the dial and chat intents are read in the order their buttons were clicked.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:01066668888", dial.getDataString());
        detail.findViewById(R.id.onlineRefer).performClick();
        assertEquals("601", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("extra_to_em_username"));

        detail.findViewById(R.id.apply).performClick();
        ExamStudioActivity apply = AppDriver.next(ExamStudioActivity.class);
        ((EditText) apply.findViewById(R.id.name_reg_exam_studio_tv)).setText("小明");
        ((EditText) apply.findViewById(R.id.phone_reg_exam_studio_tv)).setText("13600000026");
        apply.findViewById(R.id.gain_sc_reg_exam_studio_btn).performClick();
        AppDriver.settle();
        String code;
        // The code map is read while holding the Store class monitor, the same lock this test
        // takes below before changing the teacher's org id.
        synchronized (Store.class) {
            code = TrainingApi.CODES.get("13600000026");
        }
        // Picks a code that differs from the sent one: a sent 000000 gives 111111, and any other
        // sent code, say 482913, gives 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        ((EditText) apply.findViewById(R.id.auth_code_reg_exam_studio_tv)).setText(wrong);
        apply.findViewById(R.id.upload_reg_exam_studio_btn).performClick();
        AppDriver.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code leaves the form open, so the right code can be entered on the same
        // screen.
        assertFalse(apply.isFinishing());

        ((EditText) apply.findViewById(R.id.auth_code_reg_exam_studio_tv)).setText(code);
        apply.findViewById(R.id.upload_reg_exam_studio_btn).performClick();
        AppDriver.settle();
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());
        // Reopening class 104 reads the count from a new load: 6 before this sign-up, 7 after it.
        assertEquals("已报7人", ((ImageTextView) open("104").findViewById(R.id.alreadyApply)).getTextView().getText().toString());

        // the institution's teacher finds the sign-up in his centre's 最新报名
        Store.User teacher = Screens.login(true);
        synchronized (Store.class) {
            teacher.orgid = "1"; // 青石美术画室, whose class 104 is
        }
        AppDriver.logIn(teacher);
        // tab_index 2 opens the home screen on its third tab, where the teacher centre's sign-up
        // entry is clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab_index", 2)).setup().get();
        AppDriver.settle();
        home.findViewById(R.id.apply_teacheruser_center_ll).performClick();
        View signups = AppDriver.next(IncludeFragmentActivity.class).getWindow().getDecorView();
        assertNotNull(AppDriver.withText(signups, "姓名：小明"));
        assertNotNull(AppDriver.withText(signups, "报名班级：色彩精品小班"));
    }

    /**
     * Builds the detail screen from the intent that getInstance makes for the id, runs it through
     * setup, and settles so its data has loaded before the caller reads any view.
     */
    private static TrainingClassDetailActivity open(String id) {
        TrainingClassDetailActivity detail = Robolectric.buildActivity(TrainingClassDetailActivity.class,
                TrainingClassDetailActivity.getInstance(RuntimeEnvironment.getApplication(), id)).setup().get();
        AppDriver.settle();
        return detail;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

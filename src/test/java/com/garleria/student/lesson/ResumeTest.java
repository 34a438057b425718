package com.garleria.student.lesson;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.ui.lesson.InputStringActivity;
import com.garleria.student.ui.social.IncludeFragmentActivity;
import com.garleria.student.ui.usercenter.AddEducationExperienceActivity;
import com.garleria.student.ui.usercenter.AttendMajorActivity;
import com.garleria.student.ui.usercenter.InputNameActivity;
import com.garleria.student.ui.usercenter.MyResumeActivity;
import com.garleria.student.ui.usercenter.TeacherVerificationActivity;
import com.garleria.student.ui.usercenter.institutions.InstitutionsMainActivity;

@RunWith(AppTestRunner.class)
public class ResumeTest {

    private static MyResumeActivity resume() {
        MyResumeActivity resume = Robolectric.buildActivity(MyResumeActivity.class,
                MyResumeActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppDriver.settle();
        return resume;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into an InputStringActivity the resume opened and submits it. */
    private static void input(String text) {
        InputStringActivity input = AppDriver.next(InputStringActivity.class);
        ((EditText) input.findViewById(R.id.joinGroupReason)).setText(text);
        input.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.list_my_collection_sub_xlv)).getRefreshableView();
    }

    @Test
    public void teacherEditsTheResumeAndSeesItWhenReopened() throws Exception {
        Lessons.login(true);
        MyResumeActivity resume = resume();
        resume.findViewById(R.id.name_myresume_ll).performClick();
        InputNameActivity name = AppDriver.next(InputNameActivity.class);
        ((EditText) name.findViewById(R.id.content_inputname_et)).setText("周老师");
        shadowOf(name).clickMenuItem(R.id.submit_input_name);
        AppDriver.settle();
        resume.findViewById(R.id.contentLL).performClick();
        input("十年素描教学");
        resume.findViewById(R.id.experienceLL).performClick();
        input("多画多看");
        resume.findViewById(R.id.attend_pro_myresume_ll).performClick();
        AttendMajorActivity major = AppDriver.next(AttendMajorActivity.class);
        ((EditText) major.findViewById(R.id.content_inputname_et)).setText("油画");
        major.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();

        resume.findViewById(R.id.eduListLL).performClick();
        IncludeFragmentActivity educations = AppDriver.next(IncludeFragmentActivity.class);
        ListView rows = list(educations);
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.text).performClick();
        AddEducationExperienceActivity add = AppDriver.next(AddEducationExperienceActivity.class);
        ((TextView) add.findViewById(R.id.startTime)).setText("2008-9-1");
        ((TextView) add.findViewById(R.id.endTime)).setText("2012-7-1");
        ((EditText) add.findViewById(R.id.school)).setText("中央美术学院");
        add.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();
        educations = Robolectric.buildActivity(IncludeFragmentActivity.class, educations.getIntent()).setup().get();
        AppDriver.settle();
        assertEquals(2, list(educations).getAdapter().getCount());

        resume.findViewById(R.id.lesson_myresume_ll).performClick();
        InstitutionsMainActivity orgs = AppDriver.next(InstitutionsMainActivity.class);
        list(orgs).getChildAt(0).performClick();
        AppDriver.settle();
        assertEquals("正在审核中...", text(resume, R.id.lesson_myresume_iv));

        // identity: the photo the crop screen leaves, sent to the Qiniu stand-in
        resume.findViewById(R.id.verificationOfIdentity).performClick();
        TeacherVerificationActivity verify = AppDriver.next(TeacherVerificationActivity.class);
        Lessons.cropped(verify);
        verify.findViewById(R.id.btn_verification).performClick();
        AppDriver.settle(1500);

        MyResumeActivity again = resume();
        assertEquals("周老师", text(again, R.id.name_myresume_iv));
        assertEquals("十年素描教学", text(again, R.id.content));
        assertEquals("油画", text(again, R.id.attend_pro_myresume_tv));
        assertEquals("青石美术画室", text(again, R.id.lesson_myresume_iv));
        assertEquals("小艺正在验证中，请稍等", text(again, R.id.identityTip));
        assertEquals(View.VISIBLE, again.findViewById(R.id.content).getVisibility());
    }
}

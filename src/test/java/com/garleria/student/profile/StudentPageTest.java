package com.garleria.student.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        assertEquals(StudentDetailActivityV2.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        StudentDetailActivityV2 page = Robolectric.buildActivity(StudentDetailActivityV2.class, link).setup().get();
        AppDriver.settle();
        assertEquals(other.username, ((TextView) page.findViewById(R.id.tv_student_name)).getText().toString());

        page.findViewById(R.id.ll_focus).performClick();
        AppDriver.settle();
        assertTrue(me.follows.contains(other.id));
        assertEquals("已关注", ((TextView) page.findViewById(R.id.tv_btn_text)).getText().toString());

        StudentDetailActivityV2 info = Robolectric.buildActivity(StudentDetailActivityV2.class,
                StudentDetailActivityV2.newInfoIntent(String.valueOf(other.id))).setup().get();
        AppDriver.settle();
        info.findViewById(R.id.rl_mark).performClick();
        Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
        InputMarkActivity mark = Robolectric.buildActivity(InputMarkActivity.class, asked).setup().get();
        ((EditText) mark.findViewById(R.id.et_mark)).setText("小画家");
        mark.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();
        shadowOf(info).receiveResult(asked, shadowOf(mark).getResultCode(), shadowOf(mark).getResultIntent());
        AppDriver.settle();
        assertEquals("小画家", ((TextView) info.findViewById(R.id.tv_mark)).getText().toString());
    }

    /** The older student page, which StudentDetailFriendsFragment opens. */
    @Test
    public void studentPageShowsTheStudentAndItsProfileTab() {
        Store.User student = Profiles.login("学生");
        StudentDetailActivity page = Robolectric.buildActivity(StudentDetailActivity.class,
                StudentDetailActivity.newIntent(String.valueOf(student.id), true)).setup().get();
        AppDriver.settle();
        assertEquals(student.username, ((TextView) page.findViewById(R.id.tv_student_name)).getText().toString());
        ((ViewPager) page.findViewById(R.id.vp)).setCurrentItem(3);
        AppDriver.settle();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof StudentDetailInfoFragment) {
                ViewGroup content = (ViewGroup) f.getView().findViewById(R.id.content_student_detail_info_ll);
                assertEquals(2, content.getChildCount());
                return;
            }
        }
        throw new AssertionError("no profile tab");
    }
}

/*
 * Taps each deep link as a URLSpan in a TextView and passes the started intent through
 * Host.resolve. It checks that the result names the expected page, then builds that page from the
 * intent. The id the page stored in a private field is read by reflection and compared with the
 * link's id.
 */
package com.garleria.student.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.launcher.Host;
import com.garleria.student.support.utils.Schemes;
import com.garleria.student.ui.group.GroupIntroduceActivity;
import com.garleria.student.ui.setting.SettingActivity;
import com.garleria.student.ui.studio.StudioDetailsActivity;
import com.garleria.student.ui.usercenter.StudentDetailActivityV2;
import com.garleria.student.ui.usercenter.TeacherDetailActivityV3;

/** The deep links of Schemes, tapped in a text: each opens its page with the id the link carries. */
@RunWith(AppTestRunner.class)
public class DeepLinkTest {

    private static void opens(String host, String param, String id, Class<? extends Activity> page, String field) {
        // A SettingActivity gives the TextView an activity context, so the span's start request is
        // recorded on it and found with shadowOf(screen).
        Activity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String link = Schemes.SCHEME_GLOBAL + "://" + host + "?" + param + "=" + id;
        // URLSpan.onClick starts an ACTION_VIEW intent for the link's URI from the view's context.
        new URLSpan(link).onClick(new TextView(screen));
        Intent tapped = Host.resolve(shadowOf(screen).getNextStartedActivity());
        assertEquals(page.getName(), tapped.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(page, tapped).setup().get();
        AppDriver.settle(300);
        // getField reads the field by name, so the id must be stored there as a String equal to
        // the link's value; a number or a renamed field fails.
        assertEquals(id, ReflectionHelpers.getField(opened, field));
    }

    @Test
    public void eachLinkOpensItsPage() {
        // Each call builds its own SettingActivity and page, so the four links are checked
        // independently, in this order.
        opens(Schemes.SCHEME_STUDENT_DETAIL_ACTIVITY, Schemes.SCHEME_PARAM_STUDENT_ID, "1001",
                StudentDetailActivityV2.class, "studentId");
        opens(Schemes.SCHEME_TEACHER_DETAIL_ACTIVITY, Schemes.SCHEME_PARAM_TEACHER_NAME, "501",
                TeacherDetailActivityV3.class, "teacherId");
        opens(Schemes.SCHEME_ORG_DETAIL_ACTIVITY, Schemes.SCHEME_PARAM_ORG_NAME, "3",
                StudioDetailsActivity.class, "orgId");
        opens(Schemes.SCHEME_HOST_GROUP, Schemes.SCHEME_PARAM_GROUPID, "77", GroupIntroduceActivity.class, "groupId");
    }
}

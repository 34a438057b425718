/*
 * Drives a teacher's profile screen end to end under Robolectric. A teacher is set up in the
 * shared Store and a student is logged in. The screen is then built from a VIEW intent whose URI
 * carries the teacher's id in the teachername parameter. After each step AppDriver.settle() lets
 * the screen's pending work finish before the screen or the Store is read.
 */
package com.garleria.student.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.ui.usercenter.TeacherDetailActivityV3;

/** Job 50: a teacher's page, opened from a yikaojiuguo:// link, and following him from it. */
@RunWith(AppTestRunner.class)
public class TeacherPageTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTeachersPageShowsHimAndFollowsHim() {
        Store.User teacher = Profiles.add("老师");
        // Store fields are changed under the Store class lock, the same lock every other Store
        // writer in these tests takes.
        synchronized (Store.class) {
            teacher.isTeacher = true;
            teacher.schoolname = "中央美术学院";
        }
        Store.User me = Profiles.login("学生");
        TeacherDetailActivityV3 page = Robolectric.buildActivity(TeacherDetailActivityV3.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("yikaojiuguo://com.garleria.student.teacherdetailactivity?teachername=" + teacher.id))).setup().get();
        AppDriver.settle();
        // The name view must show the teacher's username once the page has loaded, which proves
        // the id from the URI reached the screen.
        assertEquals(teacher.username, ((TextView) page.findViewById(R.id.name_other_new_user_center_tv)).getText().toString());

        page.findViewById(R.id.focus).performClick();
        AppDriver.settle();
        // Following must reach the Store itself: the student's follows set gains the teacher's id
        // and fansCount of the teacher becomes 1.
        assertTrue(me.follows.contains(teacher.id));
        assertEquals(1, Store.fansCount(teacher));
        // The focus control must then carry the followed label.
        assertNotNull(AppDriver.withText(page.findViewById(R.id.focus), "已关注"));
    }
}

/*
 * Checks an ask sent to one teacher from his page. The form gets a Member carrying the teacher's
 * id and name, fills its text with an @-mention, and takes a category chosen through two popup
 * rows. Sending it must open the success screen and store an ask from the logged-in student with
 * the mention, category id and teacher id.
 */
package com.garleria.student.ask;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.bean.Member;
import com.garleria.student.ui.ask.UploadSuccessActivity;
import com.garleria.student.ui.ask.UploadWorkActivity;

/** Job 18: the ask to a teacher from his page (UploadWorkActivity): a category, the text, then the success screen. */
@RunWith(AppTestRunner.class)
public class TeacherAskTest {

    @Test
    public void anAskToATeacherNamesHimAndEndsOnTheSuccessScreen() throws Exception {
        Asks.clearAsks();
        Store.User teacher = Asks.login("林老师", true);
        // The student logs in after the teacher, so he is the current user whose id must appear as
        // the ask's mid.
        Store.User me = Asks.login("学生", false);
        // what the teacher's page hands on
        Member teacherInfo = new Member();
        // The form reads the teacher's id as a string, which is the form it is stored in as
        // teacherid.
        teacherInfo.teacherid = String.valueOf(teacher.id);
        teacherInfo.userName = teacher.username;
        UploadWorkActivity form = Robolectric.buildActivity(UploadWorkActivity.class,
                new Intent().putExtra("teacherInfo", teacherInfo)).setup().get();
        EditText text = (EditText) form.findViewById(R.id.describe_upload_work_et);
        // The form starts with "@name " and the trailing space, so the appended question follows
        // the mention directly.
        assertEquals("@" + teacher.username + " ", text.getText().toString());

        // The category label opens the first popup, where the main category is chosen.
        form.findViewById(R.id.category_upload_work_tv).performClick();
        Asks.inPopup("素描").performClick();
        // the second row offers the main categories again; its first is 素描 too
        ((ViewGroup) Asks.inPopup("提交").getRootView().findViewById(R.id.second_popup_window_category_fl)).getChildAt(0)
                .performClick();
        // Submitting the popup sets the category that ends up as eid 672 in the stored ask.
        Asks.inPopup("提交").performClick();
        // Appending rather than setting keeps the @-mention prefix in the text.
        text.append("石膏像的比例对吗？");
        form.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();
        // The success screen must be the next activity started.
        AppDriver.next(UploadSuccessActivity.class);

        // The newest entry of the store is the ask just sent.
        Map<String, Object> posted = Store.ASKS.get(Store.ASKS.size() - 1);
        assertEquals(String.valueOf(me.id), posted.get("mid"));
        assertEquals("@" + teacher.username + " 石膏像的比例对吗？", posted.get("content"));
        assertEquals(672, posted.get("eid"));
        assertEquals(String.valueOf(teacher.id), posted.get("teacherid"));
    }
}

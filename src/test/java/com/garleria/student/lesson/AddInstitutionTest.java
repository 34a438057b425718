package com.garleria.student.lesson;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.garleria.server.LessonApi;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.ui.usercenter.UserInfoChooseWhiteActivity;
import com.garleria.student.ui.usercenter.institutions.AddInstitution;
import com.garleria.student.ui.usercenter.institutions.InstitutionsMainActivity;

@RunWith(AppTestRunner.class)
public class AddInstitutionTest {

    /** The first training category, from the chooser that the form opens. */
    private static void chooseCategory(AddInstitution add) {
        // The chooser is a separate activity, so its answer is handed back to the form by hand
        // below.
        add.findViewById(R.id.cate_name_ll).performClick();
        UserInfoChooseWhiteActivity category = AppDriver.next(UserInfoChooseWhiteActivity.class);
        ListView categories = (ListView) category.findViewById(R.id.listview);
        // Position 0 is the first category. The click sets the chooser's result code and intent,
        // which are read from its shadow on the next line.
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        // receiveResult is given the intent the form started for a result, so the form's
        // onActivityResult gets the request code it asked with, together with the chooser's
        // result.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
    }

    @Test
    public void teacherAsksToAddAnInstitutionWithItsIdCardPhoto() throws Exception {
        // Logs in with the flag this file's teacher tests pass.
        Lessons.login(true);
        HomeActivity home = Lessons.teacherCentre();
        home.findViewById(R.id.ll_add_org).performClick();
        AddInstitution add = AppDriver.next(AddInstitution.class);

        chooseCategory(add);

        // the ID card photo: the first picture slot, answered by the crop screen, sent to the Qiniu stand-in
        GridView pictures = (GridView) add.findViewById(R.id.infoImageLayout);
        // Slot 0 is the first picture slot. Lessons.cropped then answers for it.
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        Lessons.cropped(add);
        // Lets the photo's sending run before the name is typed and the form is sent.
        AppDriver.settle(1500);
        ((EditText) add.findViewById(R.id.et_name)).setText("明光画室");
        add.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();
        assertEquals("您的申请信息已经提交,我们将在2个工作日内与您取得联系,谢谢您的支持!", ShadowToast.getTextOfLatestToast());
        assertEquals("明光画室", LessonApi.NEW_ORGS.get(LessonApi.NEW_ORGS.size() - 1).get("orgname"));

        // A fresh teacher centre is opened so that its status line is read after the application
        // was sent.
        home = Lessons.teacherCentre();
        assertEquals("正在审核", ((TextView) home.findViewById(R.id.tv_org_status)).getText().toString());

        // the institution search's 其它机构 opens the same form
        InstitutionsMainActivity orgs = Robolectric.buildActivity(InstitutionsMainActivity.class,
                InstitutionsMainActivity.getInstance(RuntimeEnvironment.getApplication())).setup().get();
        // The search's action bar item; getInstance built the intent this activity was started
        // with.
        orgs.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.next(AddInstitution.class);
    }

    @Test
    public void theFormMadeAnewWhileTheCropIsOpenTakesThePhotoInTheTappedSlot() throws Exception {
        Lessons.login(true);
        ActivityController<AddInstitution> form = Robolectric.buildActivity(AddInstitution.class).setup();
        GridView pictures = (GridView) form.get().findViewById(R.id.infoImageLayout);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        // the system lets the form go while the crop screen is open, and makes it anew for its result
        Bundle saved = new Bundle();
        // The Bundle is filled before the old instance is torn down. The new controller below gets
        // only what the form saved in it, through create, restoreInstanceState and postCreate.
        form.saveInstanceState(saved).pause().stop().destroy();
        form = Robolectric.buildActivity(AddInstitution.class).create(saved).start().restoreInstanceState(saved).postCreate(saved);
        AddInstitution add = form.get();
        // The crop result comes before resume, as the system delivers an activity result before
        // onResume.
        Lessons.cropped(add);
        form.resume().visible();
        AppDriver.settle(1500);
        pictures = (GridView) add.findViewById(R.id.infoImageLayout);
        // The test reads CENTER_CROP on the first slot's image as the photo having landed in the
        // slot that was tapped.
        assertEquals(ImageView.ScaleType.CENTER_CROP,
                ((ImageView) pictures.getChildAt(0).findViewById(R.id.iv)).getScaleType());

        // The category is chosen on the rebuilt instance, so the chooser's round trip is checked
        // on the new form too.
        chooseCategory(add);
        ((EditText) add.findViewById(R.id.et_name)).setText("晨曦画室");
        add.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();
        assertEquals("晨曦画室", LessonApi.NEW_ORGS.get(LessonApi.NEW_ORGS.size() - 1).get("orgname"));
    }
}

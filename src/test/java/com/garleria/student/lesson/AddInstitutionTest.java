package com.garleria.student.lesson;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

    @Test
    public void teacherAsksToAddAnInstitutionWithItsIdCardPhoto() throws Exception {
        Lessons.login(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab_index", 2)).setup().get();
        AppDriver.settle();
        home.findViewById(R.id.ll_add_org).performClick();
        AddInstitution add = AppDriver.next(AddInstitution.class);

        add.findViewById(R.id.cate_name_ll).performClick();
        UserInfoChooseWhiteActivity category = AppDriver.next(UserInfoChooseWhiteActivity.class);
        ListView categories = (ListView) category.findViewById(R.id.listview);
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());

        // the ID card photo: the first picture slot, answered by the crop screen, sent to the Qiniu stand-in
        GridView pictures = (GridView) add.findViewById(R.id.infoImageLayout);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        Lessons.cropped(add);
        AppDriver.settle(1500);
        ((EditText) add.findViewById(R.id.et_name)).setText("明光画室");
        add.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();
        assertEquals("您的申请信息已经提交,我们将在2个工作日内与您取得联系,谢谢您的支持!", ShadowToast.getTextOfLatestToast());
        assertEquals("明光画室", LessonApi.NEW_ORGS.get(LessonApi.NEW_ORGS.size() - 1).get("orgname"));

        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab_index", 2)).setup().get();
        AppDriver.settle();
        assertEquals("正在审核", ((TextView) home.findViewById(R.id.tv_org_status)).getText().toString());

        // the institution search's 其它机构 opens the same form
        InstitutionsMainActivity orgs = Robolectric.buildActivity(InstitutionsMainActivity.class,
                InstitutionsMainActivity.getInstance(RuntimeEnvironment.getApplication())).setup().get();
        orgs.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.next(AddInstitution.class);
    }
}

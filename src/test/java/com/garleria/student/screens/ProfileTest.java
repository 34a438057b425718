package com.garleria.student.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.bean.Conditions;
import com.garleria.student.ui.usercenter.StudentBaseInfoActivity;
import com.garleria.student.ui.usercenter.school.CityListActivity;
import com.garleria.student.ui.usercenter.school.DistrictListActivity;
import com.garleria.student.ui.usercenter.school.ProvinceListActivity;
import com.garleria.student.ui.usercenter.school.SchoolListActivity;

@RunWith(AppTestRunner.class)
public class ProfileTest {

    @Test
    public void schoolIsChosenProvinceByProvinceAndReturned() {
        Screens.login(false);
        StudentBaseInfoActivity base = Robolectric.buildActivity(StudentBaseInfoActivity.class,
                StudentBaseInfoActivity.newIntent(null, true)).setup().get();
        AppDriver.settle();
        base.findViewById(R.id.rl_school).performClick();
        Activity province = pick(base, ProvinceListActivity.class, "北京市");
        Activity city = pick(province, CityListActivity.class, "北京市");
        Activity district = pick(city, DistrictListActivity.class, "东城区");
        Activity school = pick(district, SchoolListActivity.class, "北京市第二中学");
        Intent chosen = shadowOf(school).getResultIntent();
        Activity[] chain = {base, province, city, district, school};
        for (int i = chain.length - 2; i >= 0; i--) {
            shadowOf(chain[i]).receiveResult(chain[i + 1].getIntent(), 3, chosen);
            if (i > 0) {
                assertEquals(3, shadowOf(chain[i]).getResultCode());
                chosen = shadowOf(chain[i]).getResultIntent();
            }
        }
        assertEquals("北京市第二中学", ((Conditions) chosen.getSerializableExtra("conditions")).ename);
        assertEquals("北京市第二中学", ((TextView) base.findViewById(R.id.tv_school)).getText().toString());
    }

    /** Brings up the list the caller started for a result, as its host would, and picks the row of that name. */
    private static Activity pick(Activity caller, Class<? extends Activity> type, String name) {
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(list).setCallingActivity(caller.getComponentName());
        AppDriver.settle();
        ListView rows = (ListView) list.findViewById(R.id.list_prospectus_list_lv);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (name.equals(((Conditions) rows.getItemAtPosition(i)).ename)) {
                rows.performItemClick(null, i, i);
                return list;
            }
        }
        throw new AssertionError("no row " + name);
    }
}

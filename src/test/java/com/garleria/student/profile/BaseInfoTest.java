/*
 * Edits the logged-in student's basic info and checks that each change shows when the screen is
 * built again. open builds the info screen and settles it, so its fields hold what the server
 * returned. Screens the info screen starts for a result are built here from the intent it
 * recorded. input and pick drive them, and their result is passed back to the caller with
 * receiveResult. The school choice passes through four nested lists, and their results are handed
 * back up the chain in reverse.
 */
package com.garleria.student.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.bean.Conditions;
import com.garleria.student.support.database.DBManager;
import com.garleria.student.ui.usercenter.InputNameActivity;
import com.garleria.student.ui.usercenter.InputUserInfoActivity;
import com.garleria.student.ui.usercenter.StudentBaseInfoActivity;
import com.garleria.student.ui.usercenter.school.CityListActivity;
import com.garleria.student.ui.usercenter.school.DistrictListActivity;
import com.garleria.student.ui.usercenter.school.ProvinceListActivity;
import com.garleria.student.ui.usercenter.school.SchoolListActivity;

/** Job 30: editing my basic info; each change shows when the screen opens again. */
@RunWith(AppTestRunner.class)
public class BaseInfoTest {

    private static StudentBaseInfoActivity open() {
        StudentBaseInfoActivity base = Robolectric.buildActivity(StudentBaseInfoActivity.class,
                StudentBaseInfoActivity.newIntent(null, true)).setup().get();
        // Settling lets the profile load before any field is read or clicked.
        AppDriver.settle();
        return base;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Brings up the input screen the caller started for a result, fills it (null: leaves it), submits it and hands back its result. */
    private static <T extends Activity> T input(Activity caller, Class<T> type, int field, String text) {
        // Each call takes the next intent the caller started for a result, so it has to follow the
        // click that opened the input screen.
        Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
        T input = Robolectric.buildActivity(type, asked).setup().get();
        if (text != null) {
            ((EditText) input.findViewById(field)).setText(text);
        }
        // The action-bar button submits the input.
        input.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();
        // Only a screen that accepted the input finishes, so a refused input hands nothing back
        // and the caller keeps its old value.
        if (input.isFinishing()) {
            shadowOf(caller).receiveResult(asked, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        }
        return input;
    }

    @Test
    public void nicknameSexAndSignatureShowWhenTheScreenOpensAgain() {
        Store.User me = Profiles.login("学生");
        StudentBaseInfoActivity base = open();
        base.findViewById(R.id.rl_nick).performClick();
        input(base, InputNameActivity.class, R.id.content_inputname_et, "小画家");
        base.findViewById(R.id.rl_sex).performClick();
        AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the sex dialog is the one later read back as 男.
        shadowOf(sex).clickOnItem(1);
        AppDriver.settle();
        base.findViewById(R.id.rl_content).performClick();
        input(base, InputUserInfoActivity.class, R.id.content_input_user_info_et, "天天画画");

        StudentBaseInfoActivity again = open();
        assertEquals("小画家", text(again, R.id.tv_nick_name));
        assertEquals("男", text(again, R.id.tv_sex));
        assertEquals("天天画画", text(again, R.id.tv_content));
        // The member record in Store changes too, not only the screen.
        assertEquals("小画家", me.username);
        // the signature saved again untouched stays
        again.findViewById(R.id.rl_content).performClick();
        // null leaves the field as the screen filled it, so the saved signature is the one loaded.
        input(again, InputUserInfoActivity.class, R.id.content_input_user_info_et, null);
        assertEquals("天天画画", text(open(), R.id.tv_content));
    }

    @Test
    public void anEmptyNicknameIsRefused() {
        Store.User me = Profiles.login("学生");
        StudentBaseInfoActivity base = open();
        base.findViewById(R.id.rl_nick).performClick();
        // An empty name is refused with a toast, and the input screen stays open.
        InputNameActivity name = input(base, InputNameActivity.class, R.id.content_inputname_et, "");
        assertEquals("你的输入中含有非法字符，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(false, name.isFinishing());
        // The reopened screen still shows the name the member had before.
        assertEquals(me.username, text(open(), R.id.tv_nick_name));
    }

    @Test
    public void schoolIsChosenProvinceByProvinceAndReturned() {
        // the region lists are the database the launch screen lays down
        new DBManager(RuntimeEnvironment.getApplication()).compareDatabase(DBManager.DB_FILE);
        Profiles.login("学生");
        StudentBaseInfoActivity base = open();
        base.findViewById(R.id.rl_school).performClick();
        // Each list picked starts the next level for a result, so its screen becomes the caller
        // for the next pick.
        Activity province = pick(base, ProvinceListActivity.class, "北京市");
        Activity city = pick(province, CityListActivity.class, "北京市");
        Activity district = pick(city, DistrictListActivity.class, "东城区");
        Activity school = pick(district, SchoolListActivity.class, "北京市第二中学");
        // The school list's result intent carries the chosen Conditions.
        Intent chosen = shadowOf(school).getResultIntent();
        Activity[] chain = {base, province, city, district, school};
        // Walks the chain backward from the district list (index 3) to the base screen (index 0).
        // Each receives its child's result with code 3, and each list above the base is expected
        // to finish with code 3 and pass the intent up. For example, index 3 receives the school's
        // intent, and its own result intent is forwarded to index 2.
        for (int i = chain.length - 2; i >= 0; i--) {
            shadowOf(chain[i]).receiveResult(chain[i + 1].getIntent(), 3, chosen);
            if (i > 0) {
                assertEquals(3, shadowOf(chain[i]).getResultCode());
                chosen = shadowOf(chain[i]).getResultIntent();
            }
        }
        // The Conditions extra reaches the base screen with the school's name intact.
        assertEquals("北京市第二中学", ((Conditions) chosen.getSerializableExtra("conditions")).ename);
        assertEquals("北京市第二中学", ((TextView) base.findViewById(R.id.tv_school)).getText().toString());
        // Settling lets the base screen's save reach the server before it is reopened.
        AppDriver.settle();
        assertEquals("北京市第二中学", text(open(), R.id.tv_school));
    }

    /** Brings up the list the caller started for a result, as its host would, and picks the row of that name. */
    private static Activity pick(Activity caller, Class<? extends Activity> type, String name) {
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        // A list of the wrong kind fails here instead of at the row lookup.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(type, intent).setup().get();
        // Gives the list the calling activity it would have when started for a result.
        shadowOf(list).setCallingActivity(caller.getComponentName());
        AppDriver.settle();
        ListView rows = (ListView) list.findViewById(R.id.list_prospectus_list_lv);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (name.equals(((Conditions) rows.getItemAtPosition(i)).ename)) {
                // The row is clicked with no view, using its position as both position and id.
                rows.performItemClick(null, i, i);
                return list;
            }
        }
        // No row carried that name.
        throw new AssertionError("no row " + name);
    }
}

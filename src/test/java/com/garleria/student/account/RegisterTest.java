/*
 * Drives the registration screens under Robolectric against Store, which plays the server, for a
 * student, a teacher, a wrong SMS code and a number already registered. The helpers chain:
 * codeScreen opens the role chooser, picks a role, types the phone and asks for a code, and
 * codeChecked then submits the code Store.CODES recorded for that phone and returns the name
 * screen. pick plays the framework's part for choosers started for a result: it takes the started
 * chooser, clicks a row and delivers that chooser's result to the caller. assertLoggedIn reads the
 * server record, the saved preferences, the session and the next started activity.
 * getNextStartedActivity removes the entry it returns from the application's queue.
 */
package com.garleria.student.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.easemob.chat.EMChatManager;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.RegisterUserBean;
import com.garleria.student.ui.usercenter.CodeActivity;
import com.garleria.student.ui.usercenter.NewRegisterActivity;
import com.garleria.student.ui.usercenter.StuInfoSettingActivity;
import com.garleria.student.ui.usercenter.StudentBaseInfoActivity;
import com.garleria.student.ui.usercenter.TeaInfoSettingActivity;
import com.garleria.student.ui.usercenter.UserInfoChooseActivity;
import com.garleria.student.ui.usercenter.UserInfoChooseDialogActivity;
import com.garleria.student.ui.usercenter.UserNameSettingActivity;
import com.garleria.student.ui.usercenter.institutions.InstitutionsMainActivity;

/** Registration with an SMS code, from the role chooser that the log-in screen opens, through to being logged in. */
@RunWith(AppTestRunner.class)
public class RegisterTest {

    /**
     * An existing home is built first so that it can be torn down once the registration's own home
     * starts. The test then checks that the chat login outlives that teardown.
     */
    @Test
    public void studentRegistersWithSmsCode() {
        String phone = "13712340001";
        ActivityController<HomeActivity> old = Robolectric.buildActivity(HomeActivity.class).setup();
        // submit types this password into both the password field and the confirm field.
        UserNameSettingActivity name = codeChecked(R.id.student_register_sel_rb, phone, "secret1");
        type(name, R.id.user_name, "小明");
        name.findViewById(R.id.submit_register_btn).performClick();
        StuInfoSettingActivity info = AppDriver.next(StuInfoSettingActivity.class);
        info.findViewById(R.id.sexll).performClick();
        // Each pick serves one chooser the previous click or pick started, so the number of picks
        // after a click must match the number of lists that field opens.
        pick(info, UserInfoChooseActivity.class, 1);
        // The art field opens two lists in turn, a first choice and then an item within it. Row 0
        // is taken in each.
        info.findViewById(R.id.artll).performClick();
        pick(info, UserInfoChooseActivity.class, 0);
        pick(info, UserInfoChooseActivity.class, 0);
        // City then area, row 0 of each: the profile below shows these as the first province and
        // its first district.
        info.findViewById(R.id.cityll).performClick();
        pick(info, UserInfoChooseActivity.class, 0);
        pick(info, UserInfoChooseActivity.class, 0);
        info.findViewById(R.id.classesll).performClick();
        // Row 2 of the class list is stored as grade "3", as checked after log-in.
        pick(info, UserInfoChooseActivity.class, 2);
        info.findViewById(R.id.submit_register_btn).performClick();
        // the home starts on a new task, and the system closes the old task's home as soon as the app asks
        for (int i = 0; i < 200 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            AppDriver.settle(20);
        }
        // Finishing first and then driving the lifecycle runs the old home's teardown, as the
        // system would after the app's request.
        old.get().finish();
        old.pause().stop().destroy();
        assertLoggedIn(phone, "小明", false);
        assertEquals("3", Store.byPhone(phone).grade);
        // A fresh home is built and then settled for 1500 ms, so any delayed work left by the
        // destroyed home has run before the chat user is read.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // the chat service stays logged in past the old home's delayed log-out
        AppDriver.settle(1500);
        // The chat service's current user is the Store id written as a decimal string.
        assertEquals(String.valueOf(Store.byPhone(phone).id), EMChatManager.getInstance().getCurrentUser());

        // the profile's basic info shows the names of what was chosen
        StudentBaseInfoActivity profile = Robolectric.buildActivity(StudentBaseInfoActivity.class,
                StudentBaseInfoActivity.newIntent(null, true)).setup().get();
        // Settling lets the profile load its data before the fields are read.
        AppDriver.settle();
        // The four texts are joined with single spaces. The trailing space in the expected value
        // means the fourth field is empty.
        assertEquals("北京市 东城区 高三 ", text(profile, R.id.tv_city_name) + " " + text(profile, R.id.tv_area) + " "
                + text(profile, R.id.tv_grade) + " " + text(profile, R.id.tv_second));
    }

    /**
     * The activity is built directly with an empty RegisterUserBean under "bean", so no
     * registration happens first.
     */
    @Test
    public void artDirectionPickerListsTheFirstChoicesOwnItems() {
        StuInfoSettingActivity info = Robolectric.buildActivity(StuInfoSettingActivity.class,
                new Intent().putExtra("bean", new RegisterUserBean())).setup().get();
        String[] expected = {"[素描, 色彩, 速写, 设计]", "[声乐, 器乐, 舞蹈]", "[播音主持, 表演, 编导]"};
        // Each round clicks the art field again. The previous round's second list is only read,
        // never picked.
        for (int first = 0; first < expected.length; first++) {
            info.findViewById(R.id.artll).performClick();
            pick(info, UserInfoChooseActivity.class, first);
            // The second chooser is the one started by picking the first row.
            ListView second = (ListView) AppDriver.next(UserInfoChooseActivity.class).findViewById(R.id.listview);
            List<Object> items = new ArrayList<Object>();
            for (int i = 0; i < second.getCount(); i++) {
                items.add(second.getItemAtPosition(i));
            }
            // ArrayList.toString gives the "[a, b, c]" form the expected strings use.
            assertEquals(expected[first], items.toString());
        }
    }

    @Test
    public void teacherRegistersWithCertificate() throws Exception {
        String phone = "13712340002";
        UserNameSettingActivity name = codeChecked(R.id.teacher_register_sel_rb, phone, "secret2");
        type(name, R.id.user_name, "王老师");
        // After this toggle, submitting leads to the teacher info screen instead of the student
        // one.
        name.findViewById(R.id.isTeacher).performClick();
        name.findViewById(R.id.submit_register_btn).performClick();
        TeaInfoSettingActivity info = AppDriver.next(TeaInfoSettingActivity.class);
        type(info, R.id.realName, "王明");
        info.findViewById(R.id.sex).performClick();
        // pick's type bound allows the dialog chooser, which is a UserInfoChooseActivity.
        pick(info, UserInfoChooseDialogActivity.class, 1);
        info.findViewById(R.id.category).performClick();
        pick(info, UserInfoChooseActivity.class, 0);
        pick(info, UserInfoChooseActivity.class, 0);
        info.findViewById(R.id.job).performClick();
        InstitutionsMainActivity orgs = AppDriver.next(InstitutionsMainActivity.class);
        // Row 0 of the institutions fragment is built directly through getView with no parent.
        // This is the row clicked below.
        View org = ((InstitutionsMainActivity.InstitutionsListFragment) orgs.getSupportFragmentManager()
                .findFragmentById(R.id.friendFragmentContainer)).getView(0, null, null);
        // the institution's province, by name
        assertEquals("北京市", text(org, R.id.time_ask_detail_list_item_tv));
        // Clicking the row writes the institution's name into the job field, read after settling.
        org.performClick();
        AppDriver.settle();
        assertEquals("青石美术画室", ((TextView) info.findViewById(R.id.job)).getText().toString());
        // the certificate: from the gallery, cropped whole, as the phone's apps answer
        info.findViewById(R.id.upload_image).performClick();
        // The picked picture becomes the certificate that Store keeps in credit, checked below.
        AppDriver.pickFromGallery(info);
        info.findViewById(R.id.confirm).performClick();
        AppDriver.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertLoggedIn(phone, "王老师", true);
        Store.User u = Store.byPhone(phone);
        // The stored org id "1" belongs to the row 0 institution chosen above.
        assertEquals("1", u.orgid);
        assertEquals("王明", u.truename);
        assertFalse(u.credit.isEmpty());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        String phone = "13712340003";
        CodeActivity code = codeScreen(R.id.student_register_sel_rb, phone);
        String sent = Store.CODES.get(phone);
        // The wrong code always differs from the one sent: "000001" if the sent code is "000000",
        // otherwise "000000".
        submit(code, sent.equals("000000") ? "000001" : "000000", "secret3");
        // A null next start means the refused code kept the user on the code screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the code sent still stands and registers
        submit(code, sent, "secret3");
        // The same screen then accepts the right code without a new request.
        AppDriver.next(UserNameSettingActivity.class);
    }

    @Test
    public void registeredNumberGetsNoCode() {
        // The user exists in Store before the code screen asks, so the request meets a registered
        // number.
        Store.User known = Store.addUser();
        known.phone = "13712340004";
        CodeActivity code = codeScreen(R.id.student_register_sel_rb, known.phone);
        assertNull(Store.CODES.get(known.phone));
        // The button keeps its starting label, since no code went out.
        assertEquals("获取验证码", ((TextView) code.findViewById(R.id.code_register_btn)).getText().toString());
    }

    /** The role chooser as the log-in screen opens it; the chosen role opens the code screen, which asks for a code. */
    private static CodeActivity codeScreen(int role, String phone) {
        // ACTION_NEWREGISTER opens the chooser the way the log-in screen does. The role id passed
        // in is a radio button on it.
        NewRegisterActivity roles = Robolectric.buildActivity(NewRegisterActivity.class,
                NewRegisterActivity.newIntent(NewRegisterActivity.ACTION_NEWREGISTER)).setup().get();
        roles.findViewById(role).performClick();
        CodeActivity code = AppDriver.next(CodeActivity.class);
        type(code, R.id.phone_register_et, phone);
        code.findViewById(R.id.code_register_btn).performClick();
        // Settling lets the code request reach Store, so callers can read Store.CODES right after.
        AppDriver.settle();
        return code;
    }

    /**
     * The code comes from Store.CODES, so a role and phone for which no code was sent cannot pass
     * here.
     */
    private static UserNameSettingActivity codeChecked(int role, String phone, String password) {
        submit(codeScreen(role, phone), Store.CODES.get(phone), password);
        return AppDriver.next(UserNameSettingActivity.class);
    }

    /**
     * The same password goes into both fields, so the confirm check always matches.
     */
    private static void submit(CodeActivity code, String sms, String password) {
        type(code, R.id.code_register_et, sms);
        type(code, R.id.pwd_register_et, password);
        type(code, R.id.subpwd_register_et, password);
        code.findViewById(R.id.submit_register_btn).performClick();
        AppDriver.settle();
    }

    /** Brings up the list the caller started for a result, picks row n and hands the answer back, as the host does. */
    private static void pick(Activity caller, Class<? extends UserInfoChooseActivity> type, int n) {
        // The list is the last chooser started. Row n is clicked with position n and id n.
        UserInfoChooseActivity list = AppDriver.next(type);
        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, n, n);
        // The chooser's own intent serves as the original request, and its result code and data go
        // back as onActivityResult would get them.
        shadowOf(caller).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    private static String text(Activity activity, int id) {
        // Searching the decor view lets the View overload serve both whole screens and single
        // rows.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The server holds the member, and the app keeps its session as it reads it, on the way to the home screen. */
    private static void assertLoggedIn(String phone, String name, boolean teacher) {
        Store.User u = Store.byPhone(phone);
        assertNotNull(u);
        assertEquals(name, u.username);
        assertEquals(teacher, u.isTeacher);
        // "user_info" is opened with mode 0, private to the app, the store the app's session
        // helpers write.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0);
        assertEquals(String.valueOf(u.id), prefs.getString("studentid", ""));
        // assertSame holds only if the saved secret key maps in Store to this exact user object.
        assertSame(u, Store.session(prefs.getString("secretkey", "")));
        assertEquals(teacher, YiKaoApplication.isTeacher());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}

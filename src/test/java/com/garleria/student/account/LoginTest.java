package com.garleria.student.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.global.WelcomeActivity;
import com.garleria.student.ui.lesson.BindNumberActivity;
import com.garleria.student.ui.setting.SettingActivity;
import com.garleria.student.ui.usercenter.CodeActivity;
import com.garleria.student.ui.usercenter.LoginActivity;
import com.garleria.student.ui.usercenter.StuInfoSettingActivity;
import com.garleria.student.ui.usercenter.StudentBaseInfoActivity;
import com.garleria.student.ui.usercenter.UserInfoChooseActivity;

/** The account jobs against the server stand-in: log-in, third-party log-in, password reset, log-out, binding, visitor. */
@RunWith(AppTestRunner.class)
public class LoginTest {

    @Test
    public void phoneAndPasswordLogInFromTheUserCentre() throws Exception {
        Store.User u = member("13812340001", "secret1");
        HomeActivity home = userCentre();
        home.findViewById(R.id.userinfo_fragment_user_centerv7_ll).performClick();
        LoginActivity login = AppDriver.next(LoginActivity.class);
        type(login, R.id.phone_login_et, "13812340001");
        type(login, R.id.pwd_login_et, "secret1");
        login.findViewById(R.id.submit_login_btn).performClick();
        AppDriver.settle();

        assertTrue(Util.isLogin());
        assertEquals(String.valueOf(u.id), YiKaoApplication.getUserId_2());
        assertTrue(login.isFinishing());
        // the home below refreshes into the member's user centre
        assertEquals(u.username, ((TextView) home.findViewById(R.id.name_fragment_user_centerv7_tv)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefused() {
        member("13812340002", "secret1");
        LoginActivity login = logIn("13812340002", "secret2");
        assertFalse(Util.isLogin());
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void qqLogInThroughTheProfileForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.qq_login_tv).performClick();
        StuInfoSettingActivity form = AppDriver.next(StuInfoSettingActivity.class);
        choose(form, R.id.sexll, 1);
        choose(form, R.id.artll, 0, 0);
        choose(form, R.id.cityll, 0, 0);
        choose(form, R.id.classesll, 2);
        form.findViewById(R.id.submit_register_btn).performClick();
        AppDriver.settle();

        assertTrue(Util.isLogin());
        Store.User u = Store.user(YiKaoApplication.getUserId_2());
        assertTrue(u.thirdUid.startsWith("local_qq_"));
        assertEquals("local qq user", u.username);
        assertEquals("3", u.grade);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsResetThenLogsIn() {
        member("13812340003", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_login_tv).performClick();
        CodeActivity reset = AppDriver.next(CodeActivity.class);
        type(reset, R.id.phone_register_et, "13812340003");
        reset.findViewById(R.id.code_register_btn).performClick();
        AppDriver.settle();
        type(reset, R.id.code_register_et, Store.CODES.get("13812340003"));
        type(reset, R.id.pwd_register_et, "secret9");
        type(reset, R.id.subpwd_register_et, "secret9");
        reset.findViewById(R.id.submit_register_btn).performClick();
        AppDriver.settle();
        assertTrue(reset.isFinishing());

        logIn("13812340003", "secret9");
        assertTrue(Util.isLogin());
    }

    @Test
    public void logOutEndsTheSession() {
        member("13812340004", "secret1");
        logIn("13812340004", "secret1");
        String key = YiKaoApplication.getSecretkey();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.logout_setting_btn).performClick();
        AppDriver.settle();

        assertFalse(Util.isLogin());
        assertNull(Store.session(key));
        assertTrue(setting.isFinishing());
        AppDriver.next(LoginActivity.class);
    }

    @Test
    public void bindNumberFromTheProfile() {
        Store.User u;
        String key;
        synchronized (Store.class) {
            // a member from a third-party log-in has no number yet
            u = Store.addUser();
            u.thirdUid = "local_weixin_bind";
            key = Store.openSession(u);
        }
        YiKaoApplication.putStudentId(String.valueOf(u.id), null, key, false);
        StudentBaseInfoActivity profile = Robolectric.buildActivity(StudentBaseInfoActivity.class,
                StudentBaseInfoActivity.newIntent(null, true)).setup().get();
        AppDriver.settle();
        profile.findViewById(R.id.rl_bind).performClick();
        BindNumberActivity bind = AppDriver.next(BindNumberActivity.class);
        type(bind, R.id.et_number, "13812340005");
        bind.findViewById(R.id.btn_get_code).performClick();
        AppDriver.settle();
        type(bind, R.id.et_code, Store.CODES.get("13812340005"));
        bind.findViewById(R.id.btn_bind_number).performClick();
        AppDriver.settle();

        assertEquals("13812340005", u.phone);
        assertTrue(bind.isFinishing());
        assertEquals("138****0005", shadowOf(bind).getResultIntent().getStringExtra("phone"));
    }

    @Test
    public void visitorReturnsToTheHomeAndLaterStartsSkipTheGuide() throws Exception {
        HomeActivity home = userCentre();
        home.findViewById(R.id.userinfo_fragment_user_centerv7_ll).performClick();
        LoginActivity login = AppDriver.next(LoginActivity.class);
        login.findViewById(R.id.visitor_login_tv).performClick();
        assertTrue(login.isFinishing());
        assertNull(nextStarted());
        home.findViewById(R.id.lesson_main_ll).performClick();
        AppDriver.settle();
        assertTrue(home.findViewById(R.id.list_all_ask_v2_xlv).isShown());

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        AppDriver.settle(1500);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(Util.isLogin());
    }

    /** The home of a fresh start, on its user centre tab. */
    private static HomeActivity userCentre() throws Exception {
        AppDriver.freshProcess();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab_index", 2)).setup().get();
        AppDriver.settle();
        return home;
    }

    /** A registered member, as REGISTER stores one (md5 of the password). */
    private static Store.User member(String phone, String pwd) {
        synchronized (Store.class) {
            Store.User u = Store.addUser();
            u.phone = phone;
            u.pwd = Store.md5(pwd);
            u.username = "member" + phone.substring(7);
            return u;
        }
    }

    private static LoginActivity logIn(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_login_et, phone);
        type(login, R.id.pwd_login_et, pwd);
        login.findViewById(R.id.submit_login_btn).performClick();
        AppDriver.settle();
        return login;
    }

    /** Taps a row of the profile form and picks the given items in the lists it opens, one after another. */
    private static void choose(Activity form, int row, int... items) {
        form.findViewById(row).performClick();
        for (int item : items) {
            UserInfoChooseActivity chooser = AppDriver.next(UserInfoChooseActivity.class);
            ListView list = (ListView) chooser.findViewById(R.id.listview);
            list.performItemClick(list.getChildAt(item), item, list.getItemIdAtPosition(item));
            shadowOf(form).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(),
                    shadowOf(chooser).getResultIntent());
            AppDriver.settle(100);
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

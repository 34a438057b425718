package com.garleria.student.message;

import org.robolectric.Robolectric;

import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.ui.setting.LoginUtil;
import com.garleria.student.ui.usercenter.LoginActivity;

/** Members of the server stand-in, and their log-in through the app's own LoginUtil. */
final class Members {

    static final String PASSWORD = "secret88";

    private Members() {
    }

    static Store.User add(String name) {
        synchronized (Store.class) {
            Store.User u = Store.addUser();
            u.phone = "137" + (10000000 + u.id);
            u.pwd = Store.md5(PASSWORD);
            u.username = name + u.id;
            return u;
        }
    }

    /** Logs the member in as the log-in screen does (server session, then the chat service). */
    static void login(Store.User u) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginUtil.loginIn(screen, u.phone, PASSWORD);
        AppDriver.settle();
    }
}

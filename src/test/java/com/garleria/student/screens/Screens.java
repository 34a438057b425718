package com.garleria.student.screens;

import com.garleria.server.Store;
import com.garleria.student.AppDriver;

/** A member of the server stand-in, logged in on the app as the log-in screen leaves it. */
public final class Screens {

    private Screens() {
    }

    public static Store.User login(boolean teacher) {
        Store.User u;
        synchronized (Store.class) {
            u = Store.addUser();
            u.phone = "139" + (10000000 + u.id);
            u.username = (teacher ? "老师" : "学生") + u.id;
            u.isTeacher = teacher;
        }
        return AppDriver.logIn(u);
    }
}

package com.garleria.student.groups;

import android.content.Intent;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;

import com.easemob.chat.EMGroupManager;

import com.garleria.server.Store;
import com.garleria.server.Uploads;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.ui.setting.LoginUtil;
import com.garleria.student.ui.usercenter.LoginActivity;

/**
 * Members of the server stand-in, their log-in through the app's own LoginUtil, and the requests a second member's
 * phone sends to the server stand-in.
 */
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

    /** What member u's phone asks of the server stand-in: action a with the query (u's mid and session added). */
    static String call(Store.User u, String a, String query) throws Exception {
        String key;
        synchronized (Store.class) {
            key = Store.openSession(u);
        }
        InputStream in = new URL("http://127.0.0.1:" + AppTestRunner.PORT + "/m3.5.php?m=Api&a=" + a + "&" + query
                + "&mid=" + u.id + "&token=" + key).openStream();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        return body;
    }

    /** A group of owner's as EditGroupActivity makes it: on the IM service as the owner, then on the server. */
    static String newGroup(Store.User owner, String name) throws Exception {
        login(owner);
        String id = EMGroupManager.getInstance().createPublicGroup(name, "", new String[0], true, 200).getGroupId();
        Uploads.StoredFile avatar = new Uploads.StoredFile();
        synchronized (Store.class) {
            // the avatar EditGroupActivity uploads first
            avatar.id = 90000 + owner.id;
            avatar.key = "group" + avatar.id;
            avatar.url = "http://127.0.0.1:" + AppTestRunner.PORT + "/files/org.png";
            Uploads.FILES.put(avatar.key, avatar);
        }
        call(owner, "create_group", "groupid=" + id + "&groupname=" + URLEncoder.encode(name, "UTF-8")
                + "&content=x&maxusers=200&picid=" + avatar.id);
        return id;
    }

    /** The home screen, on its user centre tab: it hears the IM service's group events. */
    static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab_index", 2)).setup().get();
    }

    /** The member joins the owner's group, as the owner's acceptance does on the IM service and the server. */
    static void join(Store.User owner, String group, Store.User member) throws Exception {
        EMGroupManager.getInstance().addUsersToGroup(group, new String[] { String.valueOf(member.id) });
        call(owner, "join_group", "groupid=" + group + "&uid=" + member.id);
    }
}

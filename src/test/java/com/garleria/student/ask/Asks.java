package com.garleria.student.ask;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.bean.Ask;

/** Members and asks of the server stand-in, as log-in and posting leave them, for the ask tests. */
final class Asks {

    private Asks() {
    }

    /** A new member, logged in on the app as the log-in screen leaves it. */
    static Store.User login(String name, boolean teacher) {
        Store.User u;
        synchronized (Store.class) {
            u = Store.addUser();
            u.username = name + u.id;
            u.isTeacher = teacher;
            u.eid = 669;
        }
        return AppDriver.logIn(u);
    }

    /** Logs the member in again on the app. */
    static void login(Store.User u) {
        AppDriver.logIn(u);
    }

    /** An ask the member posted from his phone seconds ago, in his art direction (669). */
    static Map<String, Object> posted(Store.User u, String content, long secondsAgo, String province) throws Exception {
        Matcher id = Pattern.compile("\"data\":(\\d+)").matcher(call(u, "send_new_answer", "etype=1&province=" + province
                + "&content=" + URLEncoder.encode(content, "UTF-8")));
        assertTrue(id.find());
        synchronized (Store.class) {
            for (Map<String, Object> ask : Store.ASKS) {
                if (id.group(1).equals(String.valueOf(ask.get("id")))) {
                    ask.put("time", System.currentTimeMillis() / 1000 - secondsAgo);
                    return ask;
                }
            }
        }
        throw new AssertionError("not posted: " + content);
    }

    /** A GET of an action from another member's phone: the server's answer, as text. */
    static String call(Store.User u, String action, String query) throws Exception {
        String key;
        synchronized (Store.class) {
            key = Store.openSession(u);
        }
        URL url = new URL("http://127.0.0.1:" + AppTestRunner.PORT + "/m3.5.php?m=Api&a=" + action + "&mid=" + u.id + "&"
                + query + "&token=" + key);
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Sets the hours a playground topic of the server's fixed data is open (through reflection: its Gson lies outside the sandbox). */
    static void topicHours(int index, int stime, int etime) throws Exception {
        Object topics = Store.class.getMethod("list", String.class).invoke(null, "playgrounds");
        Object topic = topics.getClass().getMethod("get", int.class).invoke(topics, index);
        topic = topic.getClass().getMethod("getAsJsonObject").invoke(topic);
        Method set = topic.getClass().getMethod("addProperty", String.class, Number.class);
        synchronized (Store.class) {
            set.invoke(topic, "stime", stime);
            set.invoke(topic, "etime", etime);
        }
    }

    /** The list holds this test's asks alone: the asks of earlier tests go. */
    static void clearAsks() {
        synchronized (Store.class) {
            Store.ASKS.clear();
        }
    }


    /** The view showing the text in the popup windows showing now (a popup menu), newest first. */
    static View inPopup(String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = AppDriver.withText(windows.get(i), text);
            if (v != null && windows.get(i).getClass().getName().startsWith(PopupWindow.class.getName())) {
                return v;
            }
        }
        throw new AssertionError("no popup shows " + text);
    }

    /** Presses the load-more footer of a list. */
    static void loadMore(ListView list) {
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        AppDriver.withText(footer, "查看更多").performClick();
    }

    /** The text a view shows, with that of the views inside it, one line each. */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The rows of a list, as texts(...) reads each. */
    static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return out;
    }

    /** The first row of the list that shows the text. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + rowTexts(list));
    }

    /** The text of the asks, and the titles of the adverts, a list shows. */
    static List<String> rows(Adapter adapter) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            if (o instanceof Ask && !out.contains(((Ask) o).isAdvert ? "ad " + ((Ask) o).typeAdvert : ((Ask) o).content)) {
                out.add(((Ask) o).isAdvert ? "ad " + ((Ask) o).typeAdvert : ((Ask) o).content);
            }
        }
        return out;
    }
}

package com.garleria.student.ask;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.garleria.server.Store;
import com.garleria.student.AppTestRunner;
import com.garleria.student.support.database.DBManager;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Ask;
import com.garleria.student.ui.ask.AllAskFragment;
import com.garleria.student.ui.ask.AskFragment;

/** Members and asks of the server stand-in, as log-in and posting leave them, for the ask tests. */
final class Asks {

    private Asks() {
    }

    /** A new member, logged in on the app as the log-in screen leaves it. */
    static Store.User login(String name, boolean teacher) {
        Store.User u;
        String key;
        synchronized (Store.class) {
            u = Store.addUser();
            u.username = name + u.id;
            u.isTeacher = teacher;
            u.eid = 669;
            key = Store.openSession(u);
        }
        YiKaoApplication.putStudentId(String.valueOf(u.id), "", key, teacher);
        YiKaoApplication.setUserName(u.username);
        return u;
    }

    /** Logs the member in again on the app. */
    static void login(Store.User u) {
        String key;
        synchronized (Store.class) {
            key = Store.openSession(u);
        }
        YiKaoApplication.putStudentId(String.valueOf(u.id), "", key, u.isTeacher);
        YiKaoApplication.setUserName(u.username);
    }

    /** An ask of the member, posted seconds ago, in art direction 669. */
    static Map<String, Object> posted(Store.User u, String content, long secondsAgo, String province) {
        Map<String, Object> ask = new LinkedHashMap<String, Object>();
        synchronized (Store.class) {
            int id = 0;
            for (Map<String, Object> a : Store.ASKS) {
                id = Math.max(id, Integer.parseInt(String.valueOf(a.get("id"))));
            }
            ask.put("id", id + 1);
            ask.put("mid", String.valueOf(u.id));
            ask.put("content", content);
            ask.put("pubdate", "2026-01-01 10:00:00");
            ask.put("time", System.currentTimeMillis() / 1000 - secondsAgo);
            ask.put("first", 669);
            ask.put("province", province);
            Store.ASKS.add(ask);
        }
        return ask;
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

    /** The home tabs are process-wide singletons; a test starts the app as a fresh process would. */
    static void freshProcess() throws Exception {
        // the welcome screen's import of the bundled category and province tables
        new DBManager(RuntimeEnvironment.getApplication()).compareDatabase(DBManager.DB_FILE);
        for (Class<?> tab : new Class<?>[] {AskFragment.class, AllAskFragment.class}) {
            for (Field f : tab.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == tab) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** The first view under root that shows the text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The view showing the text in the popup windows showing now (a popup menu), newest first. */
    static View inPopup(String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = withText(windows.get(i), text);
            if (v != null && windows.get(i).getClass().getName().startsWith(PopupWindow.class.getName())) {
                return v;
            }
        }
        throw new AssertionError("no popup shows " + text);
    }

    /** Presses the load-more footer of a list. */
    static void loadMore(ListView list) {
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        withText(footer, "查看更多").performClick();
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

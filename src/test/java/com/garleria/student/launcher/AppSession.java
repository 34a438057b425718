package com.garleria.student.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.android.internal.view.menu.MenuBuilder;

import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.student.AppDriver;
import com.garleria.student.ui.global.WelcomeActivity;

/**
 * One user's session with the app. It does the host's part only: it starts the launcher activity, brings up each
 * activity the app starts and drops each one that finishes, and turns input lines into touches:
 * <pre>
 * show                       the current screen: activity, visible views (id name, class, text), list items, popup, dialog, toast
 * click ID|TEXT              click the view with that id name, or else the one showing that text
 * type ID TEXT               put TEXT into the field with that id name
 * item ID N [VIEWID]         click item N of the list with that id name, or tap the view VIEWID in it
 * long ID|TEXT               a long press on the view with that id name, or else the one showing that text
 * long ID N [VIEWID]         a long press on item N of the list with that id name (child N of another view group,
 *                            such as a flow of pictures), or on the view VIEWID in it
 * hold ID|TEXT [SECONDS]     press the view and hold it while the app runs for SECONDS (default 2 s), then let go
 * menu [ITEM]                the options menu (the phone's menu key): list its items, or pick the one with that
 *                            id name or title
 * scroll ID N                scroll the list with that id name until item N (from 0) is at its top
 * swipe ID [N]               turn the pager with that id name to page N, from 1 (default: the next page)
 * back                       press back
 * wait [SECONDS]             let pending work and network answers be delivered (default 2 s)
 * shot FILE.png              save a screenshot (the phone's albums list it too)
 * pick [FILE]                answer the gallery, camera or crop screen the app opened: the gallery gives FILE, the
 *                            camera takes FILE, the crop keeps the whole picture
 * push ACTION KEY=VALUE...   deliver a push broadcast as the push SDK does (see {@link Host#push})
 * net wifi|mobile|none       set the phone's connectivity and announce it
 * open URI                   open a link as a tap on it in another app's text would (yikaojiuguo://...)
 * quit
 * </pre>
 * Once the app has closed, an action on a screen answers that it has; show, wait, push, net and open still work.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Microphone.Recorder.class)
public class AppSession {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<ActivityController<? extends Activity>, ShadowActivity.IntentForResult> startsForResult = new HashMap<>();
    /** A screen of the phone's own apps (gallery, camera, crop) that the app opened for a result, and who opened it. */
    private ShadowActivity.IntentForResult systemScreen;
    private Activity systemScreenCaller;

    @Test
    public void run() throws Exception {
        if (System.getProperty("launcher.net") != null) {
            // the phone's connectivity when the app starts (the host's default is mobile data)
            Host.net(System.getProperty("launcher.net"));
        }
        Microphone.install();
        Speaker.install();
        Photos.install();
        stack.push(Robolectric.buildActivity(WelcomeActivity.class).setup());
        settle(1);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            String[] w = line.split("\\s+", 3);
            try {
                if (!act(w)) {
                    break;
                }
            } catch (Throwable t) {
                System.out.println("! " + t);
            }
        }
    }

    private boolean act(String[] w) throws Exception {
        if (stack.isEmpty() && !Arrays.asList("quit", "show", "wait", "push", "net", "open").contains(w[0])) {
            System.out.println("! the app has closed");
            return true;
        }
        switch (w[0]) {
            case "quit":
                return false;
            case "show":
                break;
            case "click": {
                String target = w.length > 2 ? w[1] + " " + w[2] : w[1];
                View v = find(target);
                if (v == null) {
                    System.out.println("! no view " + target);
                    return true;
                }
                if (v instanceof ViewPager) {
                    v = currentPage((ViewPager) v);
                }
                v = touched(v);
                if (!v.isEnabled()) {
                    System.out.println("! " + target + " is disabled");
                    return true;
                }
                v.performClick();
                break;
            }
            case "type": {
                View v = find(w[1]);
                if (!(v instanceof EditText)) {
                    System.out.println("! no field " + w[1]);
                    return true;
                }
                ((EditText) v).setText(w.length > 2 ? w[2] : "");
                break;
            }
            case "item": {
                View v = list(w[1]);
                if (!(v instanceof AdapterView)) {
                    System.out.println("! no list " + w[1]);
                    return true;
                }
                AdapterView<?> list = (AdapterView<?>) v;
                String[] a = w[2].split("\\s+");
                int n = Integer.parseInt(a[0]);
                View row = a.length > 1 ? row(list, n) : list.getChildAt(n - list.getFirstVisiblePosition());
                // a touch on a view of the row that takes clicks or touches itself (a picture, a button, a seek bar) goes
                // to that view
                View own = a.length > 1 && row != null ? walkFind(row, a[1], true) : null;
                if (own != null) {
                    press(own, 0.1);
                } else {
                    list.performItemClick(row, n, list.getItemIdAtPosition(n));
                }
                break;
            }
            case "long": {
                View v = list(w[1]);
                String[] a = w.length > 2 ? w[2].split("\\s+") : null;
                if (v instanceof ViewGroup && a != null && a[0].matches("\\d+")) {
                    ViewGroup g = (ViewGroup) v;
                    v = g instanceof AdapterView ? row((AdapterView<?>) g, Integer.parseInt(a[0])) : g.getChildAt(Integer.parseInt(a[0]));
                    View own = a.length > 1 && v != null ? walkFind(v, a[1], true) : null;
                    v = own != null ? own : v;
                } else {
                    v = find(w.length > 2 ? w[1] + " " + w[2] : w[1]);
                }
                if (v == null) {
                    System.out.println("! no view " + w[1] + (w.length > 2 ? " " + w[2] : ""));
                    return true;
                }
                longPress(v);
                break;
            }
            case "hold": {
                View v = find(w[1]);
                if (v == null) {
                    System.out.println("! no view " + w[1]);
                    return true;
                }
                press(touched(v), w.length > 2 ? Double.parseDouble(w[2]) : 2);
                break;
            }
            case "menu":
                if (!menu(w.length > 1 ? w[1] : null)) {
                    return true;
                }
                break;
            case "scroll": {
                View v = list(w[1]);
                if (!(v instanceof AdapterView)) {
                    System.out.println("! no list " + w[1]);
                    return true;
                }
                ((AdapterView<?>) v).setSelection(Integer.parseInt(w[2]));
                break;
            }
            case "swipe": {
                View v = find(w[1]);
                if (!(v instanceof ViewPager)) {
                    System.out.println("! no pager " + w[1]);
                    return true;
                }
                ViewPager pager = (ViewPager) v;
                pager.setCurrentItem(w.length > 2 ? Integer.parseInt(w[2]) - 1 : pager.getCurrentItem() + 1, false);
                break;
            }
            case "back":
                current().onBackPressed();
                break;
            case "rate": {
                View v = find(w[1]);
                if (!(v instanceof android.widget.RatingBar)) {
                    System.out.println("! no rating bar " + w[1]);
                    return true;
                }
                ((android.widget.RatingBar) v).setRating(Float.parseFloat(w[2]));
                break;
            }
            case "enter":
                // the keyboard's enter key, which the search screens take as "search"
                current().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
                break;
            case "wait":
                settle(w.length > 1 ? Double.parseDouble(w[1]) : 2);
                break;
            case "pick":
                if (systemScreen == null) {
                    System.out.println("! no gallery, camera or crop screen open");
                    return true;
                }
                pick(w.length > 1 ? new File(w[1]).getAbsoluteFile() : null);
                break;
            case "shot":
                shot(w[1]);
                return true;
            case "push": {
                Map<String, String> extras = new LinkedHashMap<>();
                for (String pair : w.length > 2 ? w[2].split("\\s+(?=[A-Z_]+=)") : new String[0]) {
                    int eq = pair.indexOf('=');
                    extras.put(pair.substring(0, eq), pair.substring(eq + 1).trim());
                }
                Host.push(w[1], extras);
                break;
            }
            case "net":
                Host.net(w[1]);
                break;
            case "open":
                // a link tapped in a text of another app, such as a shared page: the phone hands it to the app that takes it
                RuntimeEnvironment.getApplication().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(w[1])).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            default:
                System.out.println("! unknown command " + w[0]);
                return true;
        }
        settle(0.3);
        show();
        return true;
    }

    /** A touch on a view that takes no clicks lands on the nearest view around it that does. */
    private static View touched(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Row N of the list, brought into view first where it is not laid out, as a finger scrolls to it. */
    private static View row(AdapterView<?> list, int n) {
        if (list.getChildAt(n - list.getFirstVisiblePosition()) == null) {
            list.setSelection(n);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        return list.getChildAt(n - list.getFirstVisiblePosition());
    }

    /**
     * A long press as a finger held on the view: it goes to the nearest view around it that takes long presses, or
     * else, in a list, to the list as a long press on the row.
     */
    private static void longPress(View v) {
        while (!v.isLongClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (!v.isLongClickable() && v.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) v.getParent();
            AppDriver.longPress(list, list.getPositionForView(v));
        } else {
            v.performLongClick();
        }
    }

    /**
     * A finger on the view: it goes down, stays while the app runs for the seconds given (as wait lets it), and lifts;
     * the view takes the touch as on a phone (its touch listener, or the click that follows when it takes clicks).
     */
    private void press(View v, double seconds) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(touch(v, down, MotionEvent.ACTION_DOWN));
        settle(seconds);
        v.dispatchTouchEvent(touch(v, down, MotionEvent.ACTION_UP));
    }

    /** A touch at the middle of the view, which went down at the time given. */
    private static MotionEvent touch(View v, long down, int action) {
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
    }

    /**
     * The options menu, as the phone's menu key opens it: the activity and its fragments fill and prepare it; lists
     * its items, or picks the one with that id name or title (true when one was picked).
     */
    private boolean menu(String target) {
        Activity a = current();
        MenuBuilder menu = new MenuBuilder(a);
        StringBuilder items = new StringBuilder();
        if (a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu) && a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                String id = item.getItemId() == 0 ? null : a.getResources().getResourceEntryName(item.getItemId());
                if (!item.isVisible()) {
                    continue;
                }
                if (item.isEnabled() && (String.valueOf(item.getTitle()).equals(target) || (id != null && id.equals(target)))) {
                    a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                    return true;
                }
                items.append(" \"").append(item.getTitle()).append("\"").append(id == null ? "" : " #" + id);
            }
        }
        System.out.println((target == null ? "-- menu:" : "! no menu item " + target + "; the menu:") + items);
        return false;
    }

    /** The system closes these activities as finished, without calling their finish(). */
    private void close(List<ActivityController<? extends Activity>> activities) {
        for (ActivityController<? extends Activity> old : activities) {
            startsForResult.remove(old);
            ReflectionHelpers.setField(old.get(), "mFinished", true);
            old.destroy();
        }
    }

    /** Runs the main looper while time passes, and follows the activities started and finished meanwhile. */
    private void settle(double seconds) throws InterruptedException {
        long now = System.currentTimeMillis();
        long end = now + (long) (seconds * 1000);
        do {
            // the phone's clock runs with real time: animations, frames and timers fire as they fall due
            long passed = System.currentTimeMillis() - now;
            now += passed;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(passed, 1)));
            follow();
            Thread.sleep(50);
        } while (now < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    private void follow() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null && !stack.isEmpty()) {
                next = shadowOf(current()).getNextStartedActivity();
            }
            if (next != null) {
                Host.resolve(next);
            }
            // the same start, as the list of starts for a result holds it (request code -1: no result wanted)
            ShadowActivity.IntentForResult forResult = next == null ? null : shadowOf(app).getNextStartedActivityForResult();
            if (next != null && next.getComponent() == null && forResult != null && forResult.requestCode >= 0) {
                systemScreen = forResult;
                systemScreenCaller = current();
                // the phone's own screen covers the app's
                stack.peek().pause().stop();
            }
            if (next != null && next.getComponent() != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> type =
                            (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    ActivityController<? extends Activity> started = Robolectric.buildActivity(type, next);
                    if (!stack.isEmpty()) {
                        stack.peek().pause().stop();
                    }
                    List<ActivityController<? extends Activity>> cleared = new ArrayList<>();
                    if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                        // a new task that clears the old one: the stopped activities below close before it starts,
                        // the one that started it once it is up
                        cleared.addAll(stack);
                        stack.clear();
                        close(cleared.subList(1, cleared.size()));
                    }
                    if (forResult != null && forResult.requestCode >= 0 && !stack.isEmpty()) {
                        // started for a result: it knows its caller
                        shadowOf(started.get()).setCallingActivity(current().getComponentName());
                    }
                    stack.push(started);
                    startsForResult.put(started, forResult);
                    started.setup();
                    close(cleared.subList(0, Math.min(1, cleared.size())));
                } catch (ClassNotFoundException e) {
                    System.out.println("! not in this build: " + next.getComponent().getClassName());
                }
                changed = true;
            }
            while (!stack.isEmpty() && current().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                done.pause();
                if (!stack.isEmpty()) {
                    stack.peek().restart().start();
                    // an activity started for a result hands it to the one that started it, before that one resumes
                    ShadowActivity.IntentForResult start = startsForResult.remove(done);
                    if (start != null && start.requestCode >= 0) {
                        ShadowActivity finished = shadowOf(done.get());
                        shadowOf(current()).receiveResult(start.intent, finished.getResultCode(), finished.getResultIntent());
                    }
                    stack.peek().resume();
                }
                // the finished one stops and is destroyed once the one below has resumed and the phone is idle, a
                // moment later, in which the app's other threads find it paused (a player's timer thread ends)
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idle();
                done.stop().destroy();
                changed = true;
            }
            try {
                changed |= Host.startServices();
            } catch (ClassNotFoundException e) {
                System.out.println("! not in this build: " + e.getMessage());
            }
            Host.top(stack.isEmpty() ? null : current());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Plays the phone's gallery, camera or crop screen: it answers the app with the picture, as those apps do. */
    private void pick(File file) throws Exception {
        Intent asked = systemScreen.intent;
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent result = new Intent();
        if (output == null) {
            // a gallery answers with the picture's Uri in the phone's photo store
            result.setData(Photos.uri(file));
        } else {
            File from = MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction()) ? file : Photos.file(asked.getData());
            Files.copy(from.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        systemScreen = null;
        // the result comes before the app's screen starts again, as on the phones the app was written for
        shadowOf(systemScreenCaller).receiveResult(asked, Activity.RESULT_OK, result);
        stack.peek().restart().start().resume();
    }

    /** The page a pager shows now: the child that lies where the pager's current item is laid out. */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * (pager.getWidth() + pager.getPageMargin())) {
                return pager.getChildAt(i);
            }
        }
        return pager;
    }

    private Activity current() {
        return stack.peek().get();
    }

    /** The popup windows showing now (the ask menu, the picture source menu), newest first. */
    private static List<View> popups() {
        List<View> popups = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.getClass().getName().startsWith(PopupWindow.class.getName())) {
                popups.add(0, v);
            }
        }
        return popups;
    }

    private List<View> roots() {
        List<View> roots = popups();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (!stack.isEmpty()) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    private View find(String target) {
        for (View root : roots()) {
            View byId = walkFind(root, target, true);
            if (byId != null) {
                return byId;
            }
        }
        for (View root : roots()) {
            View byText = walkFind(root, target, false);
            if (byText != null) {
                return byText;
            }
        }
        return null;
    }

    /** The list with that id name: a pull-to-refresh frame and the list inside it carry the same id. */
    private View list(String target) {
        View v = find(target);
        return v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v;
    }

    private View walkFind(View v, String target, boolean byId) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (byId ? target.equals(idName(v)) : v instanceof TextView && target.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewPager) {
            View page = currentPage((ViewPager) v);
            return page == v ? null : walkFind(page, target, byId);
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView && byId)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = walkFind(g.getChildAt(i), target, byId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void show() {
        if (stack.isEmpty()) {
            System.out.println("(the app has closed)");
            return;
        }
        StringBuilder out = new StringBuilder("== " + current().getClass().getName() + "\n");
        for (View popup : popups()) {
            out.append("-- popup\n");
            dump(popup, "  ", out);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("-- dialog\n");
            dump(dialog.getWindow().getDecorView(), "  ", out);
            out.append("-- screen\n");
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            out.append("-- popup\n");
            dump(popup.getContentView(), "  ", out);
            out.append("-- screen\n");
        }
        dump(current().getWindow().getDecorView(), "  ", out);
        // the phone's notification shade
        NotificationManager nm = (NotificationManager) current().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            out.append("-- notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            out.append("-- last toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(out);
        System.out.flush();
    }

    private void dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        boolean shown = id != null || (text != null && text.length() > 0);
        if (shown) {
            out.append(indent).append(v.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            }
            if (v instanceof AdapterView) {
                out.append(" [").append(((AdapterView<?>) v).getCount()).append(" items]");
            }
            if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
                out.append(" [page ").append(((ViewPager) v).getCurrentItem() + 1).append(" of ")
                        .append(((ViewPager) v).getAdapter().getCount()).append("]");
            }
            out.append('\n');
        }
        if (v instanceof ViewPager) {
            View page = currentPage((ViewPager) v);
            if (page != v) {
                dump(page, shown ? indent + "  " : indent, out);
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), shown ? indent + "  " : indent, out);
            }
        }
    }

    private void shot(String file) throws Exception {
        View decor = current().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        Photos.add(new File(file).getAbsoluteFile());
        System.out.println("saved " + file);
    }
}

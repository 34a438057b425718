package com.garleria.student;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.garleria.server.Store;
import com.garleria.server.Uploads;
import com.garleria.student.app.YiKaoApplication;

/** Drives the app as its host would: lets time pass for network answers, and brings up the activities it starts. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Lets the main looper run, with its clock moving, while the app's requests are answered. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    public static void settle() {
        settle(800);
    }

    /**
     * Answers the picture menu the app showed with its gallery item, then the gallery and crop screens it opens, as the
     * phone's apps would: a picture, cropped whole.
     */
    public static void pickFromGallery(Activity activity) throws Exception {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        File photo = picture(new File(activity.getCacheDir(), "picked.png"));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        Files.copy(photo.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        settle(1500);
    }

    /** A long press on row N of the list, as the list takes a finger held on the row (the launcher's long press). */
    public static void longPress(AbsListView list, int n) {
        ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "performLongPress",
                ClassParameter.from(View.class, list.getChildAt(n - list.getFirstVisiblePosition())),
                ClassParameter.from(int.class, n), ClassParameter.from(long.class, list.getItemIdAtPosition(n)));
    }

    /** Writes a small picture into the file, as the phone's camera or albums hold one. */
    public static File picture(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Puts the bytes on the server stand-in under key, as an upload would, and gives the file's address. */
    public static String serve(String key, String type, byte[] bytes) {
        Uploads.StoredFile f = new Uploads.StoredFile();
        f.key = key;
        f.type = type;
        f.bytes = bytes;
        synchronized (Store.class) {
            Uploads.FILES.put(key, f);
        }
        return "http://127.0.0.1:" + AppTestRunner.PORT + "/files/" + key;
    }

    /** Logs member u in on the app, in place of whoever was: a server session, kept as the log-in screen keeps one. */
    public static Store.User logIn(Store.User u) {
        String key;
        synchronized (Store.class) {
            key = Store.openSession(u);
        }
        YiKaoApplication.putStudentId(String.valueOf(u.id), u.phone, key, u.isTeacher);
        YiKaoApplication.setUserName(u.username);
        YiKaoApplication.putOID(u.orgid);
        return u;
    }

    /** The first view under root that shows the text, or null. */
    public static View withText(View root, String text) {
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

    /** The next activity the app started, which must be of the given class, brought up as the host would. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }
}

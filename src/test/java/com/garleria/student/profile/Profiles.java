package com.garleria.student.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;

/** Members of the server stand-in, logged in on the app as the log-in screen leaves them, and the home screen's user centre. */
final class Profiles {

    private Profiles() {
    }

    static Store.User add(String name) {
        synchronized (Store.class) {
            Store.User u = Store.addUser();
            u.phone = "136" + (10000000 + u.id);
            u.username = name + u.id;
            return u;
        }
    }

    static Store.User login(String name) {
        return login(add(name));
    }

    /** Logs the member in on the app, in place of whoever was. */
    static Store.User login(Store.User u) {
        return AppDriver.logIn(u);
    }

    /** The home screen turned to its user-centre tab. */
    static HomeActivity userCentre() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.user_center_main_ll).performClick();
        AppDriver.settle();
        return home;
    }

    /** Answers the gallery the caller opened with a fresh picture, as the phone's gallery would. */
    static void pickPicture(Activity caller) throws Exception {
        Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(caller).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppDriver.settle(2000);
    }


    /** Clicks the entry of that text in the popup the screen shows last. */
    static void popup(String text) {
        android.view.ViewGroup items = (android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.ll_container);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof android.widget.TextView
                    && text.equals(((android.widget.TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no popup entry " + text);
    }
}

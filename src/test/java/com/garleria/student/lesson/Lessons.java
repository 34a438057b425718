package com.garleria.student.lesson;

import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.screens.Screens;

/** Members of the server stand-in logged in on the app, and the taps the lesson tests repeat. */
final class Lessons {

    private Lessons() {
    }

    /** A new member, logged in on the app as the log-in screen leaves it, with its name as the app keeps it. */
    static Store.User login(boolean teacher) {
        Store.User u = Screens.login(teacher);
        YiKaoApplication.setUserName(u.username);
        return u;
    }

    /** Presses a button of the dialog on top, then lets the answers arrive. */
    static void press(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.getButton(which).performClick();
        AppDriver.settle();
    }

    static void press() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Clicks row n of a list, counting its header rows. */
    static void item(ListView list, int n) {
        int p = n + list.getHeaderViewsCount();
        View row = list.getChildAt(p - list.getFirstVisiblePosition());
        list.performItemClick(row, p, list.getItemIdAtPosition(p));
        AppDriver.settle();
    }
}

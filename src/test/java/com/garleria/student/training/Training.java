package com.garleria.student.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

import com.garleria.server.Store;
import com.garleria.server.TrainingApi;

/** Helpers of the training tests: a stored sign-up, what a screen shows, and the share board. */
final class Training {

    private Training() {
    }

    /** Member u signed up for class cid of institution oid, as ORG_CLASS_APPLY leaves it on the server. */
    static void signUp(Store.User u, String cid, String oid) {
        Map<String, Object> signup = new HashMap<String, Object>();
        signup.put("cid", cid);
        signup.put("oid", oid);
        signup.put("mid", String.valueOf(u.id));
        signup.put("time", System.currentTimeMillis());
        synchronized (Store.class) {
            TrainingApi.SIGNUPS.add(0, signup);
        }
    }

    /** Checks that the share stand-in's board is showing, and closes it (the share service outlives the screen). */
    static void closeShareBoard() {
        Dialog board = ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        assertEquals("分享到", shadowOf(board).getTitle().toString());
        board.dismiss();
    }

    /** The items of an adapter that are of the given type. */
    static <T> List<T> items(Adapter adapter, Class<T> type) {
        List<T> out = new ArrayList<T>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                out.add(type.cast(adapter.getItem(i)));
            }
        }
        return out;
    }

}

/*
 * Posts a voice ask from the home tab through AskRecordActivity, UploadRecordActivity and
 * ChooseMajorActivity, then checks it in Store.ASKS and at the head of the home list.
 * Microphone.install runs before the record screen opens. The recording is timed in real time, so
 * the settle durations set how long it records. As in the other ask tests, activity results are
 * passed back by hand with receiveResult.
 */
package com.garleria.student.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.launcher.Microphone;
import com.garleria.student.ui.ask.AskRecordActivity;
import com.garleria.student.ui.ask.ChooseMajorActivity;
import com.garleria.student.ui.ask.UploadRecordActivity;

import me.maxwin.view.XListView;

/** Job 17: a voice ask, recorded for at least fifteen seconds, with the server's hint and a text. */
@RunWith(AppTestRunner.class)
public class RecordAskTest {

    @Test
    public void aRecordedAskIsPostedAsAVoiceAsk() throws Exception {
        Asks.clearAsks();
        // Installed before the record screen is opened, since that screen checks for the
        // microphone when it starts.
        Microphone.install();
        Store.User me = Asks.login("学生", false);
        ActivityController<HomeActivity> tabs = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = tabs.get();
        AppDriver.settle();
        home.findViewById(R.id.ask_ask_iv).performClick();
        ((View) Asks.inPopup("录音").getParent()).performClick();
        AskRecordActivity record = AppDriver.next(AskRecordActivity.class);
        // the screen closes at once without the microphone
        assertFalse(record.isFinishing());
        record.findViewById(R.id.iv_start_record).performClick();
        AppDriver.settle(1000);
        record.findViewById(R.id.iv_pause_record).performClick();
        record.findViewById(R.id.iv_ok).performClick();
        // One second of recording is under the fifteen-second minimum, so finishing is refused
        // with a toast.
        assertEquals("作品过短，请至少录制15秒钟的作品", ShadowToast.getTextOfLatestToast());
        // recording again drops the short one
        record.findViewById(R.id.iv_start_record).performClick();
        // Starting again over a short recording asks for confirmation through a dialog; 确认
        // discards it.
        AppDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        AppDriver.settle(200);
        // the recorder's timer counts the wall clock's time
        AppDriver.settle(15500);
        // 15.5 s of wall-clock recording passes the fifteen-second minimum with half a second to
        // spare.
        record.findViewById(R.id.iv_pause_record).performClick();
        record.findViewById(R.id.iv_ok).performClick();

        UploadRecordActivity upload = AppDriver.next(UploadRecordActivity.class);
        EditText text = (EditText) upload.findViewById(R.id.et_ask);
        // The text field's hint reads 说说你的问题，老师会尽快回答.
        assertEquals("说说你的问题，老师会尽快回答", text.getHint().toString());
        text.setText("这段视唱音准怎么样？");
        // the art direction: the first major of the first group
        upload.findViewById(R.id.rl_choose_major).performClick();
        // rl_choose_major starts ChooseMajorActivity for a result.
        ShadowActivity.IntentForResult choose = shadowOf(upload).getNextStartedActivityForResult();
        ChooseMajorActivity majors = Robolectric.buildActivity(ChooseMajorActivity.class, choose.intent).setup().get();
        AppDriver.settle();
        ExpandableListView groups = (ExpandableListView) majors.findViewById(R.id.elist);
        groups.expandGroup(0);
        // In an expanded ExpandableListView, flat position 0 is the group header and position 1
        // its first child, the first major.
        groups.performItemClick(groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups), 1, 0);
        majors.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        // The chosen major is passed back to the upload screen as the result.
        shadowOf(upload).receiveResult(choose.intent, shadowOf(majors).getResultCode(), shadowOf(majors).getResultIntent());
        upload.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        // 1500 ms gives the voice upload and the post time to finish.
        AppDriver.settle(1500);
        assertTrue(upload.isFinishing());
        Map<String, Object> posted = Store.ASKS.get(Store.ASKS.size() - 1);
        assertEquals(String.valueOf(me.id), posted.get("mid"));
        // The stored voice path ends in .amr, the recorder's output format.
        assertTrue(String.valueOf(posted.get("voice")).endsWith(".amr"));
        // back on the home tab, the voice ask heads the list of the member's art direction
        tabs.pause().stop().restart().start().resume();
        AppDriver.settle();
        XListView list = (XListView) home.findViewById(R.id.list_all_ask_v2_xlv);
        assertEquals("这段视唱音准怎么样？", Asks.rows(list.getAdapter()).get(0));
    }
}

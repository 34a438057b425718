package com.garleria.student.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.launcher.Speaker;
import com.garleria.student.ui.ask.SpeedyReplyActivity;

import me.maxwin.view.XListView;

/** Job 15: a voice ask from the list: play it, like and unlike it, share it, comment on it. */
@RunWith(AppTestRunner.class)
public class VoiceAskTest {

    @Test
    public void aVoiceAskIsLikedUnlikedSharedAndCommented() throws Exception {
        Store.User asker = Asks.login("学生", false);
        Map<String, Object> ask = voiceAsk(asker, "听听我唱的这段");
        Asks.login("同学", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppDriver.settle();

        // the player plays the voice at once; at its end it shows its length
        SpeedyReplyActivity voice = openFromTheList(home);
        AppDriver.settle(2000);
        assertEquals("0:01", ((TextView) voice.findViewById(R.id.start_time)).getText().toString());
        voice.findViewById(R.id.like).performClick();
        AppDriver.settle();
        assertEquals("1", Asks.texts(voice.findViewById(R.id.like)).trim());
        assertEquals(1L, ((Number) ask.get("zan")).longValue());

        // the list shows it liked the next time; a second touch takes the like back
        voice.finish();
        ((XListView) home.findViewById(R.id.list_all_ask_v2_xlv)).startRefresh();
        AppDriver.settle();
        voice = openFromTheList(home);
        voice.findViewById(R.id.like).performClick();
        AppDriver.settle();
        assertEquals("赞", Asks.texts(voice.findViewById(R.id.like)).trim());
        assertEquals(0L, ((Number) ask.get("zan")).longValue());

        voice.findViewById(R.id.share).performClick();
        assertTrue(Asks.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("分享到"));

        voice.findViewById(R.id.comment).performClick();
        ((EditText) voice.findViewById(R.id.inputEdit)).setText("唱得真好");
        AppDriver.withText(voice.getWindow().getDecorView(), "发送").performClick();
        AppDriver.settle();
        assertTrue(Asks.call(asker, "ask_detail_teacher_answer_v5", "id=" + ask.get("id")).contains("唱得真好"));
    }

    @Test
    public void theVoiceClosedWhileItPlaysStopsShowingItsTime() throws Exception {
        voiceAsk(Asks.login("学生", false), "这段节奏对吗");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppDriver.settle();
        XListView list = (XListView) home.findViewById(R.id.list_all_ask_v2_xlv);
        list.getAdapter().getView(2, null, list).findViewById(R.id.voicePlayll).performClick();
        ActivityController<SpeedyReplyActivity> voice = Robolectric.buildActivity(SpeedyReplyActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppDriver.settle(300);
        assertTrue(((CheckBox) voice.get().findViewById(R.id.play)).isChecked());
        voice.pause().stop().destroy();
        // the time's last tick comes after the closed screen let its player go
        Thread.sleep(300);
        AppDriver.settle();
    }

    /** The only ask: asker's voice, a second long. */
    private static Map<String, Object> voiceAsk(Store.User asker, String content) throws Exception {
        Asks.clearAsks();
        Speaker.install();
        Map<String, Object> ask = Asks.posted(asker, content, 30, "31");
        ask.put("voice", uploadedVoice());
        ask.put("duration", "1");
        return ask;
    }

    /** A second of silence, as the voice ask's recorder writes it (8000 samples of 16 bits a second), uploaded. */
    private static String uploadedVoice() {
        ByteBuffer wav = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 16000).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(16000);
        return AppDriver.serve("voice-ask.amr", "application/octet-stream", wav.array());
    }

    /** Touches the voice of the first ask of the list. */
    private static SpeedyReplyActivity openFromTheList(HomeActivity home) {
        XListView list = (XListView) home.findViewById(R.id.list_all_ask_v2_xlv);
        // the list's header and the pinned messages' row come first
        View row = list.getAdapter().getView(2, null, list);
        row.findViewById(R.id.voicePlayll).performClick();
        return AppDriver.next(SpeedyReplyActivity.class);
    }
}

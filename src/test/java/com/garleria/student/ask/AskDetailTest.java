/*
 * Tests the ask detail screen against Store. Each test starts from one ask a student posted, with
 * two pictures served from the test runner's local port. Teachers answer either through a direct
 * server call or through the screen. The screen's answer rows are then read as text and matched.
 * Before the screen is opened, each test logs in, through Asks.login, the user it means to act as.
 * open always builds a fresh AskDetailActivity for the same ask, so a second open shows what the
 * server now holds.
 */
package com.garleria.student.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.launcher.Microphone;
import com.garleria.student.launcher.Speaker;
import com.garleria.student.ui.ask.AskDetailActivity;
import com.garleria.student.ui.global.GesImage;
import com.garleria.student.ui.global.LargeImagesActivity;

/** Jobs 9 to 12: an ask with its answers, answering it, following an answer up and accepting one. */
@RunWith(AppTestRunner.class)
public class AskDetailTest {

    /**
     * The student who posted the ask, set up anew before each test.
     */
    private Store.User asker;
    /**
     * The ask as Store holds it: the map posted returns. Entries put into it afterwards, such as
     * the pictures, are part of the ask the screen loads.
     */
    private Map<String, Object> ask;

    @Before
    public void anAsk() throws Exception {
        // Asks from earlier tests are cleared, so only this ask exists.
        Asks.clearAsks();
        asker = Asks.login("学生", false);
        ask = Asks.posted(asker, "这张素描怎么样？", 60, "31");
        List<Object> pictures = new ArrayList<Object>();
        for (int i = 1; i <= 2; i++) {
            Map<String, Object> p = new LinkedHashMap<String, Object>();
            p.put("id", i);
            // The thumbnail uses the same URL as the full picture.
            p.put("pic", "http://127.0.0.1:" + AppTestRunner.PORT + "/files/banner" + i + ".png");
            p.put("thumbpic", p.get("pic"));
            pictures.add(p);
        }
        ask.put("picture", pictures);
    }

    private AskDetailActivity open() {
        AskDetailActivity detail = Robolectric.buildActivity(AskDetailActivity.class,
                AskDetailActivity.newIntent((Integer) ask.get("id"), false)).setup().get();
        // Settling lets the ask and its answers load before rows are read.
        AppDriver.settle();
        return detail;
    }

    private static ListView answers(AskDetailActivity detail) {
        return ((PullToRefreshListView) detail.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
    }

    /** Holds 按住说话 for a second, as a teacher records a voice answer, and lets it go. */
    private static void speakForASecond(View root) throws InterruptedException {
        View voice = AppDriver.withText(root, "按住说话");
        voice.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(1100);
        voice.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // The 1500 ms settle lets the recording upload and the answer list refresh.
        AppDriver.settle(1500);
    }

    private static String page(AskDetailActivity detail) {
        // The row texts are joined in list form, so a single contains check covers the whole page.
        return Asks.rowTexts(answers(detail)).toString();
    }

    private void answer(Store.User teacher, String text) throws Exception {
        // The answer goes straight to the server as the teacher, addressed to the asker, with the
        // text URL-encoded for the query string.
        Asks.call(teacher, "ask_detail_reply", "id=" + ask.get("id") + "&uid=" + asker.id + "&content="
                + URLEncoder.encode(text, "UTF-8"));
    }

    /** Job 9. */
    @Test
    public void anAskShowsItsAnswersAndItsPicturesOpenLarge() throws Exception {
        // The teacher answers first. Then a third user logs in, so the screen is viewed by someone
        // other than the asker.
        Store.User teacher = Asks.login("林老师", true);
        answer(teacher, "先找准明暗交界线");
        Asks.login("路人", false);
        AskDetailActivity detail = open();
        String page = page(detail);
        assertTrue(page, page.contains("这张素描怎么样？") && page.contains(teacher.username) && page.contains("先找准明暗交界线"));
        // not his ask: nothing to accept
        assertFalse(page, page.contains("选择回答"));
        assertEquals("举报", ((TextView) detail.findViewById(R.id.report)).getText().toString());

        ((ViewGroup) detail.findViewById(R.id.ninePicLayout)).getChildAt(1).performClick();
        LargeImagesActivity large = AppDriver.next(LargeImagesActivity.class);
        assertEquals("2/2", ((TextView) large.findViewById(R.id.title_large_images_tv)).getText().toString());
    }

    /** Job 10: a teacher answers in text, with a face, by voice and with a picture; the voice answer plays from the download. */
    @Test
    @Config(shadows = Microphone.Recorder.class)
    public void aTeacherAnswersInTextFaceVoiceAndPicture() throws Exception {
        Speaker.install();
        Store.User teacher = Asks.login("林老师", true);
        AskDetailActivity detail = open();
        View root = detail.getWindow().getDecorView();
        ((EditText) detail.findViewById(R.id.inputEdit)).setText("注意明暗");
        AppDriver.withText(root, "发送").performClick();
        AppDriver.settle();
        AppDriver.withText(root, "表情").performClick();
        AppDriver.withText(root, "微笑").performClick();
        AppDriver.settle();
        speakForASecond(root);

        // a picture: from the gallery, cropped whole, as the phone's apps answer
        AppDriver.withText(root, "图片").performClick();
        // The picture answer goes out once the gallery pick returns.
        AppDriver.pickFromGallery(detail);

        // the first answer opens the teacher's group; the face, the voice and the picture follow it as replies to the asker
        List<String> rows = Asks.rowTexts(answers(detail));
        assertTrue(rows.toString(), rows.contains("注意明暗\n回复"));
        // Splitting on the reply prefix gives one more piece than there are matches. Four pieces
        // therefore mean three replies: the face, the voice and the picture.
        assertEquals(rows.toString(), 3, rows.toString().split(teacher.username + " 回复 " + asker.username + ":").length - 1);
        assertTrue(rows.toString(), rows.toString().contains("0:01"));
        // a tap on the voice answer downloads it and plays it: its bar runs
        ProgressBar bar = (ProgressBar) Asks.row(answers(detail), "0:01").findViewById(R.id.progress_teacher_ask_details_item2_pro);
        // A press and release on the voice row's bar starts the download and playback.
        bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        AppDriver.settle(600);
        // The downloaded voice lands as an .amr file in the app's cache directory.
        assertTrue(Arrays.toString(new File(YiKaoApplication.GLOBAL_CACHE_DIR).list()).contains(".amr"));
        assertTrue(String.valueOf(bar.getProgress()), bar.getProgress() > 0);
        // the asker hears of the answer
        assertTrue(Asks.call(asker, "question_list", "p=0").contains("注意明暗"));
    }

    /** Job 10: a teacher answers by voice from the ask's pictures, also after the phone turned them. */
    @Test
    @Config(shadows = Microphone.Recorder.class)
    public void aTeacherAnswersByVoiceFromTheTurnedPictures() throws Exception {
        // The turned screens are stood in for by recreating each activity. Each activity is built
        // from the intent the previous screen started.
        Asks.login("林老师", true);
        AskDetailActivity detail = open();
        ((ViewGroup) detail.findViewById(R.id.ninePicLayout)).getChildAt(1).performClick();
        ActivityController<LargeImagesActivity> large = Robolectric.buildActivity(LargeImagesActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        // The reply is tapped on the recreated large view, and the viewer is recreated before
        // speaking, so both paths run after a turn.
        large.recreate().get().findViewById(R.id.reply_large_images_tv).performClick();
        ActivityController<GesImage> viewer = Robolectric.buildActivity(GesImage.class,
                shadowOf(large.get()).getNextStartedActivity()).setup();
        speakForASecond(viewer.recreate().get().getWindow().getDecorView());
        // The detail screen left behind shows the voice answer.
        assertTrue(page(detail), page(detail).contains("0:01"));
    }

    /** Job 11: the asker follows a teacher's answer up. */
    @Test
    public void theAskerFollowsAnAnswerUp() throws Exception {
        Store.User teacher = Asks.login("林老师", true);
        answer(teacher, "先找准明暗交界线");
        // The asker logs back in, so the screen offers reply controls for the teacher's answer.
        Asks.login(asker);
        AskDetailActivity detail = open();
        ListView list = answers(detail);
        // The reply button on the teacher's row addresses the next message to that teacher, shown
        // in the hint.
        Asks.row(list, "先找准明暗交界线").findViewById(R.id.reply).performClick();
        EditText input = (EditText) detail.findViewById(R.id.inputEdit);
        assertEquals("回复@" + teacher.username + ":", input.getHint().toString());
        input.setText("交界线在哪里？");
        AppDriver.withText(detail.getWindow().getDecorView(), "发送").performClick();
        AppDriver.settle();
        // Follow-ups show as "asker 回复 teacher:" followed by the text.
        assertTrue(page(detail), Asks.rowTexts(list).contains(asker.username + " 回复 " + teacher.username + ":交界线在哪里？"));
    }

    /** Job 12: the asker accepts an answer; it shows as accepted when the ask is opened again. */
    @Test
    public void theAskerAcceptsAnAnswer() throws Exception {
        // The asker opens their own ask, so each answer row offers the accept button.
        Store.User teacher = Asks.login("林老师", true);
        answer(teacher, "先找准明暗交界线");
        Asks.login(asker);
        AskDetailActivity detail = open();
        ListView list = answers(detail);
        AppDriver.withText(Asks.row(list, "选择回答"), "选择回答").performClick();
        // Accepting asks for confirmation in a dialog first.
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppDriver.withText(confirm.getWindow().getDecorView(), "确认").performClick();
        AppDriver.settle();

        // A fresh screen reads the accepted state back from the server, not from the old screen.
        detail = open();
        assertTrue(page(detail), page(detail).contains("已采纳"));
    }
}

/*
 * Checks the timed topic list. The test moves the second and third topics' opening hours just past
 * the current clock hour, so both are shut. The third topic's row must refuse with a toast naming
 * its hours and start nothing. The second topic's row must count down in step with the main
 * looper's clock. An ask posted from the first topic's screen must carry topic id 1 and be listed
 * when that screen comes back. The finally block restores both topics to the whole day.
 */
package com.garleria.student.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalTime;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.ui.ask.AskMoreImageActivity;
import com.garleria.student.ui.social.PlaygroundActivity;

import me.maxwin.view.XListView;

/** Job 20: the "下课聊" topics: a topic's asks, posting into it, and a topic shut at this hour refusing. */
@RunWith(AppTestRunner.class)
public class TopicTest {

    @Test
    public void anAskPostedIntoATopicIsListedThereAndAShutTopicRefuses() throws Exception {
        Asks.clearAsks();
        Store.User me = Asks.login("学生", false);
        // the third topic opens only in the hour after this one
        int hour = LocalTime.now().getHour();
        // At hour 14 the third topic opens 15 to 16; at hour 23 it opens 0 to 1. The end can reach
        // 24, as in the all-day reset.
        Asks.topicHours(2, (hour + 1) % 24, (hour + 1) % 24 + 1);
        // and the second one two hours on, more than a minute away
        Asks.topicHours(1, (hour + 2) % 24, (hour + 2) % 24 + 1);
        // The finally block puts both topics back to 0 to 24 even when an assertion fails, so
        // later tests find them open.
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            AppDriver.settle();
            // After this touch the loop below looks for the topic list among the pager's pages.
            home.findViewById(R.id.zan_ranking_teacher_list_tv).performClick();
            AppDriver.settle();
            ViewPager pages = (ViewPager) home.findViewById(R.id.content_ask_vp);
            ListView topics = null;
            // Only pages that contain the list view match; if several do, the last one found is
            // used.
            for (int i = 0; i < pages.getChildCount(); i++) {
                View list = pages.getChildAt(i).findViewById(R.id.list_my_collection_sub_xlv);
                if (list != null) {
                    topics = ((PullToRefreshListView) list).getRefreshableView();
                }
            }
            // the list's refresh header and the advert row come first
            topics.performItemClick(null, 4, 0);
            // At hour 14 the toast reads 本频道限时开放，开放时间为：15点~16点.
            assertEquals("本频道限时开放，开放时间为：" + (hour + 1) % 24 + "点~" + ((hour + 1) % 24 + 1) + "点",
                    ShadowToast.getTextOfLatestToast());
            // A refused topic starts no activity.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            // the second topic's row, scrolled to, counts down to its opening, second by second across a minute
            topics.setSelection(3);
            AppDriver.settle(300);
            // ListView children cover only the rows on screen, so the child index is the position
            // minus the first visible position.
            TextView countdown = (TextView) topics.getChildAt(3 - topics.getFirstVisiblePosition()).findViewById(R.id.topicLabel);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The first eight characters are an HH:mm:ss time, read as seconds of the day.
            int left = LocalTime.parse(countdown.getText().toString().substring(0, 8)).toSecondOfDay();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            // After 61 more seconds the countdown has dropped by exactly 61, crossing at least one
            // minute boundary on the way.
            assertEquals(left - 61, LocalTime.parse(countdown.getText().toString().substring(0, 8)).toSecondOfDay());

            // Position 2 is the first topic, whose hours this test leaves unchanged, so it opens.
            topics.performItemClick(null, 2, 0);
            ActivityController<PlaygroundActivity> topic = Robolectric.buildActivity(PlaygroundActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            AppDriver.settle();
            topic.get().findViewById(R.id.newTopic).performClick();
            AskMoreImageActivity form = AppDriver.next(AskMoreImageActivity.class);
            // Pausing and stopping the topic screen while the form is up lets the later restart
            // work like coming back to it.
            topic.pause().stop();
            ((EditText) form.findViewById(R.id.et_ask)).setText("我的第一张素描");
            form.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
            AppDriver.settle();
            // A successful post finishes the form.
            assertTrue(form.isFinishing());
            Map<String, Object> posted = Store.ASKS.get(Store.ASKS.size() - 1);
            assertEquals("1", posted.get("topicid"));

            // Restarting the topic screen makes it reload its asks, which must now include the new
            // one.
            topic.restart().start().resume();
            AppDriver.settle();
            XListView asks = (XListView) topic.get().findViewById(R.id.list_all_ask_v2_xlv);
            assertEquals("[我的第一张素描]", Asks.rows(asks.getAdapter()).toString());
            assertEquals(String.valueOf(me.id), posted.get("mid"));
        } finally {
            // Restores the hours changed at the start.
            Asks.topicHours(2, 0, 24);
            Asks.topicHours(1, 0, 24);
        }
    }
}

/*
 * Drives connectivity changes through Host.net and checks what the app does. Offline, the ask
 * list's refresh shows no new ask and ends, and a list without a cached answer shows a network
 * toast, while 我的主题 shows what it loaded online. Downloads started by SpocDownloadManager are
 * cancelled off wifi and finish once files are served and wifi returns. Server data is added under
 * the Store class lock, and AppDriver.settle runs queued work before each check.
 */
package com.garleria.student.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.LinkedHashMap;
import java.util.Map;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.server.ProfileApi;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.bean.Ask;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.launcher.Host;
import com.garleria.student.ui.adapter.AbsListAdapter;
import com.garleria.student.support.SpocDownloadManager;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.MessageRemindActivity;
import com.garleria.student.ui.messagev7.MyThemeActivity;
import com.lidroid.xutils.http.HttpHandler;

/** The phone's connectivity, through the app's NetworkEnableReceiver and NetStateReceiver. */
@RunWith(AppTestRunner.class)
public class NetworkTest {

    /** The asks the list shows after a pull to refresh. */
    private static String askRows(XListView list) {
        // startRefresh followed by settle lets the list's request and its answer run before the
        // rows are read.
        list.startRefresh();
        AppDriver.settle();
        StringBuilder out = new StringBuilder();
        // The list's adapter wraps the app's adapter in a HeaderViewListAdapter, so it is
        // unwrapped to reach the data; each row must be an Ask.
        for (Object row : ((AbsListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getData()) {
            out.append(((Ask) row).content).append('\n');
        }
        // One content per line, so a contains check finds an ask by its text.
        return out.toString();
    }

    @Test
    public void offlineTheAskListTakesNoAnswerFromTheNetwork() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppDriver.settle();
        XListView list = (XListView) home.findViewById(R.id.list_all_ask_v2_xlv);
        // A first refresh while online, so the later offline refresh is compared against a list
        // that has already loaded.
        askRows(list);
        // 我的主题 once on line: its answer is cached for its URL
        Map<String, Object> topic = new LinkedHashMap<String, Object>();
        topic.put("id", 18002);
        topic.put("content", "断网时也看得到的主题");
        // Time in epoch seconds, one second in the past.
        topic.put("time", System.currentTimeMillis() / 1000 - 1);
        // The user and the topic are added under Store's class lock, the same lock the other
        // inserts here hold.
        synchronized (Store.class) {
            topic.put("mid", String.valueOf(Store.addUser().id));
            ProfileApi.TOPICS.add(topic);
        }
        Intent themes = MyThemeActivity.getIntent(home, "com.garleria.student.ui.messagev7.MyThemeFragment", UrlConstants.MY_THEME);
        ListView online = ((PullToRefreshListView) Robolectric.buildActivity(MyThemeActivity.class, themes).setup().get()
                .findViewById(R.id.list_my_collection_sub_xlv)).getRefreshableView();
        AppDriver.settle();
        // Row count of 我的主题 while online; the screen built offline must show the same.
        int rows = online.getCount();

        Map<String, Object> ask = new LinkedHashMap<String, Object>();
        ask.put("id", 18001);
        ask.put("content", "断网时看不到的提问");
        ask.put("time", System.currentTimeMillis() / 1000 - 1);
        ask.put("eid", YiKaoApplication.getAskMajorCategory());
        ask.put("first", YiKaoApplication.getMajorCategory());
        synchronized (Store.class) {
            ask.put("mid", String.valueOf(Store.addUser().id));
            Store.ASKS.add(ask);
        }
        Host.net("none");
        AppDriver.settle(300);
        assertFalse(YiKaoApplication.getInstance().isNetworkEnable());
        // The ask was added after the first refresh, so it can only appear if the offline refresh
        // got an answer.
        assertFalse(askRows(list).contains("断网时看不到的提问"));
        // off line 我的主题 shows that answer
        ListView cached = ((PullToRefreshListView) Robolectric.buildActivity(MyThemeActivity.class, themes).setup().get()
                .findViewById(R.id.list_my_collection_sub_xlv)).getRefreshableView();
        // A new activity built offline shows as many rows as the online one, taken from the cached
        // answer.
        assertEquals(rows, cached.getCount());
        // the ask list's request fails, as without a network, and its refresh ends
        assertNull(AppDriver.withText(list, "正在刷新..."));
        // a list without a cached answer: its request fails, as without a network, and its refresh ends
        MessageRemindActivity notices = Robolectric.buildActivity(MessageRemindActivity.class, MessageRemindActivity.getIntent(
                home, "com.garleria.student.ui.messagev7.MessageRemindFragment", UrlConstants.MESSAGE_REMIND)).setup().get();
        AppDriver.settle();
        assertFalse(((PullToRefreshBase<?>) notices.findViewById(R.id.list_my_collection_sub_xlv)).isRefreshing());
        assertEquals("咦?网络状况貌似出了点问题.", ShadowToast.getTextOfLatestToast());

        Host.net("wifi");
        AppDriver.settle(300);
        // Back on wifi, the same refresh now returns the ask that was added while offline.
        assertTrue(askRows(list).contains("断网时看不到的提问"));
    }

    @Test
    public void spocDownloadsStopOffWifiAndResumeOnWifi() throws Exception {
        PushTest.login("小下");
        // The user id in the file name keeps each login's file apart.
        String key = "spoc-lesson-" + YiKaoApplication.getUserId_2() + ".mp4";
        String url = "http://127.0.0.1:" + AppTestRunner.PORT + "/files/" + key;
        SpocDownloadManager manager = SpocDownloadManager.getInstance();
        HttpHandler<?> first;
        // the server answers (404: not there yet) only once the phone is on mobile data
        synchronized (Store.class) {
            manager.downLoad(url);
            // The handler is taken from downLoadList right after downLoad, before the network
            // switch can remove it.
            first = YiKaoApplication.downLoadList.get(0);
            Host.net("mobile");
        }
        AppDriver.settle(300);
        // Switching to mobile data cancels the running download and empties downLoadList.
        assertTrue(first.isCancelled());
        assertTrue(YiKaoApplication.downLoadList.isEmpty());

        // The file is served only now, so the download resumed on wifi finds 4096 bytes.
        AppDriver.serve(key, "video/mp4", new byte[4096]);
        Host.net("wifi");
        AppDriver.settle();
        assertTrue(manager.hasDownloaded(url));
    }

    @Test
    public void failedSpocDownloadsGiveBackTheirSlotsAndResumeOnWifi() throws Exception {
        PushTest.login("小败");
        SpocDownloadManager manager = SpocDownloadManager.getInstance();
        String[] keys = new String[3];
        String[] urls = new String[3];
        // three lessons whose videos the server does not have yet: each download fails
        for (int i = 0; i < 3; i++) {
            keys[i] = "spoc-failed-" + YiKaoApplication.getUserId_2() + "-" + i + ".mp4";
            urls[i] = "http://127.0.0.1:" + AppTestRunner.PORT + "/files/" + keys[i];
            // downLoad returns true for each accepted url; settle lets each download fail before
            // the next is started.
            assertTrue(manager.downLoad(urls[i]));
            AppDriver.settle();
        }
        // Failed downloads leave downLoadList, so none of them holds a slot.
        assertTrue(YiKaoApplication.downLoadList.isEmpty());

        for (String key : keys) {
            AppDriver.serve(key, "video/mp4", new byte[4096]);
        }
        // on wifi they resume, two at a time
        Host.net("wifi");
        AppDriver.settle();
        // Only the first two urls are checked after one settle.
        assertTrue(manager.hasDownloaded(urls[0]));
        assertTrue(manager.hasDownloaded(urls[1]));
    }

    @Test
    public void spocDownloadsLookedAtBeforeLogInAreKeptAfterIt() throws Exception {
        SpocDownloadManager manager = SpocDownloadManager.getInstance();
        String url = "http://127.0.0.1:" + AppTestRunner.PORT + "/files/spoc-first-look.mp4";
        // the downloads are looked at before anyone has logged in
        assertFalse(manager.hasDownloaded(url));

        PushTest.login("小看");
        AppDriver.serve("spoc-first-look.mp4", "video/mp4", new byte[4096]);
        manager.downLoad(url);
        AppDriver.settle();
        // After log-in, the same manager downloads the file and reports it.
        assertTrue(manager.hasDownloaded(url));
    }
}

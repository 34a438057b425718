/*
 * Tests the menu on the ask detail screen, reached either from the home list or directly from an
 * ask's id. Two members post asks through Asks.posted. The member logged in last is the one the
 * app holds, so that member's ask counts as their own and the other as someone else's. Each action
 * is a click followed by AppDriver.settle, and the result is read from the latest toast, whether
 * the activity is finishing, and Store.ASKS.
 */
package com.garleria.student.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.launcher.Host;
import com.garleria.student.ui.ask.AskDetailActivity;

import me.maxwin.view.XListView;

/** Job 13: the ask's menu deletes one's own ask, which leaves the list, and reports or shares another's. */
@RunWith(AppTestRunner.class)
public class AskMenuTest {

    @Test
    public void ownAskIsDeletedAndLeavesTheListAnothersIsReportedOnceAndShared() throws Exception {
        // This class has no @Before, so each test empties Store.ASKS itself.
        Asks.clearAsks();
        Store.User other = Asks.login("同学", false);
        Map<String, Object> theirs = Asks.posted(other, "色彩怎么调？", 120, "31");
        // Logged in last, 学生 is the member the app acts for.
        Store.User me = Asks.login("学生", false);
        // Posted 60 seconds ago against the other ask's 120, so this ask heads the list.
        Asks.posted(me, "我的素描问题", 60, "31");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppDriver.settle();
        XListView list = (XListView) home.findViewById(R.id.list_all_ask_v2_xlv);
        assertEquals("我的素描问题", Asks.rows(list.getAdapter()).get(0));

        // the list's header and the pinned messages' row come first
        list.performItemClick(null, 2, 0);
        AskDetailActivity mine = AppDriver.next(AskDetailActivity.class);
        mine.findViewById(R.id.operation_myactionbar_v7_iv).performClick();
        TextView delete = (TextView) mine.findViewById(R.id.report);
        // For one's own ask, the report item reads 删除.
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        AppDriver.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After a delete the screen finishes and the list drops the ask without the test reloading
        // it, so the other member's ask moves to the top.
        assertTrue(mine.isFinishing());
        assertFalse(Asks.rows(list.getAdapter()).contains("我的素描问题"));
        assertEquals("色彩怎么调？", Asks.rows(list.getAdapter()).get(0));

        // Position 2 is now the other member's ask, the only one left.
        list.performItemClick(null, 2, 0);
        AskDetailActivity others = AppDriver.next(AskDetailActivity.class);
        others.findViewById(R.id.operation_myactionbar_v7_iv).performClick();
        View report = others.findViewById(R.id.report);
        // For another member's ask, the same menu item reads 举报.
        assertEquals("举报", ((TextView) report).getText().toString());
        report.performClick();
        AppDriver.settle();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        report.performClick();
        AppDriver.settle();
        // A second report of the same ask is answered with 已经举报过了 rather than counted again.
        assertEquals("已经举报过了", ShadowToast.getTextOfLatestToast());
        // Reporting leaves the ask in Store.ASKS.
        assertTrue(Store.ASKS.contains(theirs));

        others.findViewById(R.id.share).performClick();
        // Share opens a dialog whose texts include 分享到.
        assertTrue(Asks.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("分享到"));
    }

    @Test
    public void theMenuOfAnAskOpenedByItsIdWaitsForTheAsk() throws Exception {
        Asks.clearAsks();
        Store.User other = Asks.login("同学", false);
        Map<String, Object> theirs = Asks.posted(other, "透视怎么画？", 60, "31");
        Asks.login("学生", false);
        // the page opened by the ask's id, as a notice opens it, on a phone without a network: the ask does not come
        Host.net("none");
        // The ask's id is read from the stored map, which may hold it as a number or a string, so
        // it goes through String.valueOf before parsing.
        AskDetailActivity page = Robolectric.buildActivity(AskDetailActivity.class,
                AskDetailActivity.newIntent(Integer.parseInt(String.valueOf(theirs.get("id"))), false)).setup().get();
        // Menu, report, menu and share are pressed before the ask has arrived; the test only
        // expects the page to stay open and not throw.
        page.findViewById(R.id.operation_myactionbar_v7_iv).performClick();
        page.findViewById(R.id.report).performClick();
        page.findViewById(R.id.operation_myactionbar_v7_iv).performClick();
        page.findViewById(R.id.share).performClick();
        AppDriver.settle();
        assertFalse(page.isFinishing());
        // The network is set back to wifi so later tests in the same run have one.
        Host.net("wifi");
    }
}

/*
 * Starts the app through WelcomeActivity or HomeActivity under Robolectric and checks what the
 * tabs show from Store's data: asks, playground topics, training classes, and the user centre for
 * a visitor, a teacher and a refused session. Tests seed Store under its class lock and preset the
 * saved state through YiKaoApplication's setters before building the first screen. The helpers
 * find the page a ViewPager shows by where it lies and pull row contents from list adapters,
 * skipping rows that are not data.
 */
package com.garleria.student.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.bean.Ask;
import com.garleria.student.bean.Playground;
import com.garleria.student.ui.global.GuideActivity;
import com.garleria.student.ui.global.WelcomeActivity;
import com.garleria.student.ui.training.TrainingFragment.TrainingBeanInfo;

import me.maxwin.view.XListView;

/** The start: splash, the guide of a first install, and the home tabs filled from the server. */
@RunWith(AppTestRunner.class)
public class LaunchTest {

    /**
     * The first start goes through the guide, then the second start goes straight to home.
     */
    @Test
    public void firstStartGoesThroughTheGuideToHomeTabsWithServerData() {
        Map<String, Object> ask = new HashMap<String, Object>();
        ask.put("id", 1);
        ask.put("content", "素描怎么起形？");
        ask.put("eid", 669);
        // Seconds since the epoch, one minute ago.
        ask.put("time", System.currentTimeMillis() / 1000 - 60);
        synchronized (Store.class) {
            // The ask's author is a new Store user, added in the same lock as the ask that refers
            // to it.
            ask.put("mid", Store.addUser().id);
            Store.ASKS.add(ask);
        }

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Settling for 1500 ms lets the splash move on to the guide.
        AppDriver.settle(1500);
        GuideActivity guide = AppDriver.next(GuideActivity.class);
        ViewPager guidePages = (ViewPager) guide.findViewById(R.id.viewPager);
        // The guide jumps to page index 3 without animation. The settle after it lays the pager
        // out, so page() can find that page by its left edge.
        guidePages.setCurrentItem(3, false);
        AppDriver.settle(300);
        // A tap on the guide's last page opens home.
        page(guidePages).performClick();
        HomeActivity home = AppDriver.next(HomeActivity.class);

        // ask tab, first page: the asks, through RequestUtils
        XListView asks = (XListView) home.findViewById(R.id.list_all_ask_v2_xlv);
        // contents keeps only Ask items, so non-ask rows in the adapter do no harm.
        assertTrue(contents(asks.getAdapter()).contains("素描怎么起形？"));
        // second page: the playground topics
        home.findViewById(R.id.zan_ranking_teacher_list_tv).performClick();
        AppDriver.settle();
        ViewPager askPages = (ViewPager) home.findViewById(R.id.content_ask_vp);
        // The tab click moves the ask pager to page index 1.
        assertEquals(1, askPages.getCurrentItem());
        PullToRefreshListView topics = (PullToRefreshListView) page(askPages).findViewById(R.id.list_my_collection_sub_xlv);
        // the list's header row, then the adapter's advert row
        assertEquals("你的第一张素描", ((Playground) topics.getRefreshableView().getItemAtPosition(2)).title);
        // a tap on the advert row opens no topic
        topics.getRefreshableView().performItemClick(null, 1, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // training tab: the classes of all provinces in a pull-to-refresh list, recommended first
        home.findViewById(R.id.find_main_ll).performClick();
        AppDriver.settle();
        assertEquals("[青石美术画室, 律动舞蹈工作室, 远山美术集训营, 清音声乐培训, 光影编导班, 星声播音主持]",
                trainings(home).toString());

        // user centre of a visitor
        home.findViewById(R.id.user_center_main_ll).performClick();
        AppDriver.settle();
        assertEquals("立即登录", text(home, R.id.name_fragment_user_centerv7_tv));

        // a later start skips the guide
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        AppDriver.settle(1500);
        AppDriver.next(HomeActivity.class);
    }

    @Test
    public void trainingTabStripShowsTheClassesOfTheChosenProvince() {
        // tab_index 1 opens home on the training tab.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab_index", 1)).setup().get();
        AppDriver.settle();
        // The tab strip's first child holds the tab views, so child 2 is the third tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.navigation_point_detail_psts)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        AppDriver.settle();
        // The third tab is labelled with its province, and the list shows only that province's two
        // classes.
        assertEquals("天津市", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertEquals("[远山美术集训营, 光影编导班]", trainings(home).toString());
    }

    @Test
    public void teacherStartsStraightIntoTheTeacherCentre() {
        Store.User teacher;
        String key;
        synchronized (Store.class) {
            teacher = Store.addUser();
            teacher.isTeacher = true;
            teacher.username = "王老师";
            // The session key Store opens is saved below as the app's key, so later requests run
            // as this teacher.
            key = Store.openSession(teacher);
        }
        // Marking the first start done keeps the guide out of the way.
        YiKaoApplication.putFirstStart();
        // The last argument true saves the user as a teacher, so home offers the teacher centre.
        YiKaoApplication.putStudentId(String.valueOf(teacher.id), "", key, true);

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        AppDriver.settle(1500);
        HomeActivity home = AppDriver.next(HomeActivity.class);
        home.findViewById(R.id.user_center_main_ll).performClick();
        AppDriver.settle();
        // MY_INFO, through ObjectRequest
        assertEquals("王老师", text(home, R.id.name_fragment_teacher_user_centerv7_tv));
    }

    @Test
    public void aRefusedRequestShowsTheServersMessage() {
        // Id 999999 and key "stale" match no Store session, so the server refuses the user-centre
        // request.
        YiKaoApplication.putStudentId("999999", "", "stale", false);
        // tab_index 2 opens home on the user centre.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab_index", 2)).setup().get();
        AppDriver.settle();
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        // The refused request leaves the name empty instead of the visitor's prompt.
        assertEquals("", text(home, R.id.name_fragment_user_centerv7_tv));
    }

    /** The page a pager shows now. */
    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Pages sit side by side one pager width apart. For example, item 3 in a 480-wide
            // pager is the child whose left edge is 1440. If no child lies there, an
            // AssertionError names the page.
            if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return child;
            }
        }
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    /**
     * Only Ask rows are kept, so header or footer rows the list adds are skipped.
     */
    private static List<String> contents(Adapter adapter) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Ask) {
                out.add(((Ask) adapter.getItem(i)).content);
            }
        }
        return out;
    }

    private static List<String> trainings(HomeActivity home) {
        ViewPager pages = (ViewPager) home.findViewById(R.id.content_point_detail_vp);
        ListView list = ((PullToRefreshListView) page(pages).findViewById(R.id.list_my_collection_sub_xlv)).getRefreshableView();
        Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<String>();
        // Header and footer rows are counted in the adapter. With 1 header, 6 classes and 1
        // footer, the count is 8 and i runs from 1 to 6.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TrainingBeanInfo) adapter.getItem(i)).getTitle());
        }
        return out;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}

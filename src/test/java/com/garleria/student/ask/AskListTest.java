/*
 * Drives the home tab's ask list with Robolectric and reads what the list's adapter shows, using
 * the Asks helpers on the data in Store. Each test builds HomeActivity, then calls
 * AppDriver.settle so the list's requests finish before any rows are read. Paging is done by
 * pressing the load-more footer and settling again. The @Before step empties Store.ASKS, so the
 * rows depend only on what the test itself posts.
 */
package com.garleria.student.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;

import me.maxwin.view.XListView;

/** Job 8: the latest asks on the home tab, newest first, ten a page, with the adverts, and the filter. */
@RunWith(AppTestRunner.class)
public class AskListTest {

    @Before
    public void clearAsks() {
        // Store.ASKS is static and outlives a single test; without clearing it, asks from other
        // tests would mix into the rows and shift every expected list.
        Asks.clearAsks();
    }

    @Test
    public void latestAsksPageByTenThenTheAdvertsAndTheFilterNarrowsThem() throws Exception {
        Store.User u = Asks.login("学生", false);
        // Ask i is posted 1000 - i seconds ago, so 问题12 (988 s) is the newest and 问题1 (999 s) the
        // oldest. Even i go to province 31 and odd i to 32, which is what the filter later splits
        // on.
        for (int i = 1; i <= 12; i++) {
            Asks.posted(u, "问题" + i, 1000 - i, i % 2 == 0 ? "31" : "32");
        }
        // The test relies on the last entry being 问题12, the ask posted last; the row checked at
        // position 2 below confirms it.
        Map<String, Object> voice = Store.ASKS.get(Store.ASKS.size() - 1);
        // A voice URL and an 18-second duration make this ask's row show "00:18".
        voice.put("voice", "http://127.0.0.1:" + AppTestRunner.PORT + "/files/banner1.png");
        voice.put("duration", "18");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppDriver.settle();
        XListView list = (XListView) home.findViewById(R.id.list_all_ask_v2_xlv);
        List<String> rows = Asks.rows(list.getAdapter());
        // Newest first, ten per page: 问题12 down to 问题3, with 问题2 and 问题1 left for the next page.
        assertEquals("[问题12, 问题11, 问题10, 问题9, 问题8, 问题7, 问题6, 问题5, 问题4, 问题3]", rows.toString());
        // the voice ask's row, reused for the text ask below it, keeps none of the voice
        View row = list.getAdapter().getView(2, null, list);
        // Position 2 skips the list's header and the pinned messages' row, so it is 问题12's row;
        // the message argument prints the row's text if the check fails.
        assertTrue(Asks.texts(row), Asks.texts(row).contains("00:18"));
        // Passing the previous row as convertView makes the adapter rebind it for 问题11, which has
        // no voice, so a stale "00:18" would show up here.
        row = list.getAdapter().getView(3, row, list);
        assertFalse(Asks.texts(row), Asks.texts(row).contains("00:18"));

        Asks.loadMore(list);
        AppDriver.settle();
        rows = Asks.rows(list.getAdapter());
        // rows() counts each distinct ask or advert once: twelve asks plus eight adverts make
        // twenty.
        assertEquals(20, rows.size());
        assertEquals("[问题2, 问题1, ad 1, ad 2]", rows.subList(10, 14).toString());

        // 筛选: any direction and grade, in 天津市 (province 32)
        home.findViewById(R.id.teacher_list_ask_tv).performClick();
        // The filter dialog is the latest one shown, and its decor view holds both the province
        // choices and the confirm button.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppDriver.withText(dialog, "天津市").performClick();
        dialog.findViewById(R.id.comfirm).performClick();
        AppDriver.settle();
        rows = Asks.rows(list.getAdapter());
        // Only the odd-numbered asks were posted in province 32, so 问题11 down to 问题1 remain,
        // followed by adverts 1, 2, 5 and 6.
        assertEquals("[问题11, 问题9, 问题7, 问题5, 问题3, 问题1, ad 1, ad 2, ad 5, ad 6]", rows.toString());
        assertEquals("全部", ((TextView) home.findViewById(R.id.tv_notify)).getText().toString());
    }

    @Test
    public void eachAdvertOpensItsScreen() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppDriver.settle();
        XListView list = (XListView) home.findViewById(R.id.list_all_ask_v2_xlv);
        Asks.loadMore(list);
        AppDriver.settle();
        List<String> rows = Asks.rows(list.getAdapter());
        // With no asks posted, all eighteen rows are adverts, typed 1 to 21 without 3, 4 and 15,
        // as the expected list shows.
        assertEquals(18, rows.size());
        List<String> opened = new ArrayList<String>();
        for (int i = 0; i < rows.size(); i++) {
            // the list's header and the pinned messages' row come before the rows
            list.performItemClick(null, i + 2, 0);
            // getNextStartedActivity takes the intent off the application's queue, so on the next
            // turn the next click's intent is read.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Building and setting up the started screen with the advert's intent fails the test
            // if that screen cannot start with those extras.
            Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup();
            AppDriver.settle(300);
            // substring(3) drops the "ad " prefix, so "ad 7" becomes "7
            // .ui.global.WebviewActivity".
            opened.add(rows.get(i).substring(3) + " " + intent.getComponent().getShortClassName());
        }
        assertEquals("[1 .ui.course.TrainClassActivity, 2 .ui.studio.StudioDetailsActivity, 5 .ui.social.SocialCircleActivity, "
                + "6 .ui.find.CircleDetailActivity, 7 .ui.global.WebviewActivity, 8 .ui.ask.GallerySelectedActivity, "
                + "9 .ui.course.CourseMovieActivity, 10 .ui.course.movie.CourseMovieDetailsActivity, 11 .ui.course.YiKaoCourseActivity, "
                + "12 .ui.course.point.YiKaoCourseListActivity, 13 .ui.find.CollegeListActivity, 14 .ui.kao.CollegeDetailActivity, "
                + "16 .ui.kao.college.EnrollGuideActivity, 17 .ui.group.FindGroupActivity, 18 .ui.usercenter.TeacherDetailActivityV3, "
                + "19 .ui.usercenter.TeacherDetailActivityV3, 20 .ui.lesson.BuyLessonActivity, 21 .ui.ask.AskDetailActivity]",
                opened.toString());
    }
}

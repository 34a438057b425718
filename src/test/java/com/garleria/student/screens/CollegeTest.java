/*
 * Covers college screens. Collecting a college from the list should show it in the college tab of
 * MyCollectionActivity. Collecting one from its detail screen should give two rows in both the
 * exam schedule and the wishes screen reached from MyExam. The enrolment guide should load its URL
 * into its web view. Each test builds screens with Robolectric or catches the next started one
 * with AppDriver.next, and settles pending work before reading.
 */
package com.garleria.student.screens;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.bean.College;
import com.garleria.student.ui.find.CollegeListActivity;
import com.garleria.student.ui.kao.CollegeDetailActivity;
import com.garleria.student.ui.kao.college.EnrollGuideActivity;
import com.garleria.student.ui.usercenter.MyCollectionActivity;
import com.garleria.student.ui.usercenter.MyExam;
import com.garleria.student.ui.usercenter.MyVolunteerActivity;
import com.garleria.student.ui.usercenter.exam.ExaminationActivity;
import com.garleria.student.ui.usercenter.mycollection.MyCollectionCollegeFragment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class CollegeTest {

    @Test
    public void collectedCollegeShowsInMyCollection() {
        Screens.login(false);
        CollegeListActivity colleges = Robolectric.buildActivity(CollegeListActivity.class).setup().get();
        AppDriver.settle();
        ListView list = ((PullToRefreshListView) colleges.findViewById(R.id.list_kao_lv)).getRefreshableView();
        // The list can hold other rows before any College, such as headers, so positions are
        // walked until the first College item.
        int position = 0;
        while (!(list.getItemAtPosition(position) instanceof College)) {
            position++;
        }
        College college = (College) list.getItemAtPosition(position);
        // Clicking that position opens the detail screen, which AppDriver.next picks up as the
        // next started activity.
        list.performItemClick(null, position, 0);
        CollegeDetailActivity detail = AppDriver.next(CollegeDetailActivity.class);
        TextView collect = (TextView) detail.findViewById(R.id.collect_college_detail_tv);
        collect.performClick();
        AppDriver.settle();
        // Once the request settles, the collect control's label must change to the collected text.
        assertEquals("已收藏", collect.getText().toString());

        MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ((ViewPager) mine.findViewById(R.id.content_my_collection_vp)).setCurrentItem(2);
        // Page 2 of the pager holds the college tab, and settle lets it load.
        AppDriver.settle();
        ListView collected = null;
        // The last MyCollectionCollegeFragment found is used. If none is found, collected stays
        // null.
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCollectionCollegeFragment) {
                collected = (ListView) f.getView().findViewById(R.id.list_my_collection_sub_xlv);
            }
        }
        // The first data row after the headers must carry the same title as the college that was
        // clicked.
        assertEquals(college.title, ((College) collected.getItemAtPosition(collected.getHeaderViewsCount())).title);
    }

    @Test
    public void examPlansFollowTheCollectedCollege() {
        Screens.login(false);
        // The detail screen is opened directly on college id 3 with its name, rather than from the
        // list.
        CollegeDetailActivity detail = Robolectric.buildActivity(CollegeDetailActivity.class,
                CollegeDetailActivity.newIntent("3", "中国美术学院")).setup().get();
        AppDriver.settle();
        detail.findViewById(R.id.collect_college_detail_tv).performClick();
        AppDriver.settle();

        MyExam exam = Robolectric.buildActivity(MyExam.class).setup().get();
        exam.findViewById(R.id.richeng).performClick();
        ExaminationActivity schedule = AppDriver.next(ExaminationActivity.class);
        ListView rows = (ListView) schedule.findViewById(R.id.list_prospectus_list_lv);
        // Two adapter rows are expected in the schedule after collecting the college.
        assertEquals(2, rows.getAdapter().getCount());

        // The MyExam screen is still alive under the schedule, so its wishes entry can be clicked
        // next.
        exam.findViewById(R.id.zhiyuan).performClick();
        MyVolunteerActivity wishes = AppDriver.next(MyVolunteerActivity.class);
        rows = (ListView) wishes.findViewById(R.id.list_prospectus_list_lv);
        // The wishes list is expected to hold the same two rows.
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void enrollGuideAdvertOpensItsPage() {
        String url = "http://127.0.0.1/guide.html";
        EnrollGuideActivity guide = Robolectric.buildActivity(EnrollGuideActivity.class,
                EnrollGuideActivity.newIntent(url, 16)).setup().get();
        // The URL is checked through the web view's shadow right after setup, with no settle step
        // in between.
        assertEquals(url, shadowOf((android.webkit.WebView) guide.findViewById(R.id.play_wv)).getLastLoadedUrl());
    }
}

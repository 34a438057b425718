/*
 * Covers the student's user-centre entries: the fan count and an album upload from the home tab,
 * the course screen reached from MyExam, a collected training class in MyCollectionActivity, and
 * deleting an ask by long press in StudentQuizActivity. Data is seeded straight into Store or sent
 * through RequestUtils. Each screen is built with Robolectric or caught with AppDriver.next after
 * a click. AppDriver.settle() runs pending work before lists are read.
 */
package com.garleria.student.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.bean.TrainClass;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.usercenter.MyCollectionActivity;
import com.garleria.student.ui.usercenter.MyExam;
import com.garleria.student.ui.usercenter.StudentAblumActivity;
import com.garleria.student.ui.usercenter.StudentMyCourseActivity;
import com.garleria.student.ui.usercenter.StudentQuizActivity;
import com.garleria.student.ui.usercenter.mycollection.MyCollectionOrgFragment;

/** Job 29: the student's user-centre tab, its counts and its entries. */
@RunWith(AppTestRunner.class)
public class UserCentreTest {

    @Test
    public void countsFollowTheFansAndAPhotoJoinsTheAlbum() throws Exception {
        Store.User me = Profiles.login("学生");
        Store.User fan = Profiles.add("粉丝");
        synchronized (Store.class) {
            // A second user following the logged-in one is what makes the fan count on the tab
            // read 1.
            fan.follows.add(me.id);
        }
        HomeActivity home = Profiles.userCentre();
        assertEquals("1", ((TextView) home.findViewById(R.id.num_fans_fragment_user_centerv7_tv)).getText().toString());

        home.findViewById(R.id.ablum_fragment_user_centerv7_ll).performClick();
        StudentAblumActivity album = AppDriver.next(StudentAblumActivity.class);
        // The operation button opens a chooser. Picking the phone-album entry and then a picture
        // should add that picture to the album.
        album.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        Profiles.popup("从手机相册选取");
        Profiles.pickPicture(album);
        GridView grid = ((PullToRefreshGridView) album.findViewById(R.id.pgv)).getRefreshableView();
        // One picked picture must give exactly one grid cell.
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void myCoursesOpenFromMyExams() {
        Profiles.login("学生");
        MyExam exam = Robolectric.buildActivity(MyExam.class).setup().get();
        exam.findViewById(R.id.kecheng).performClick();
        StudentMyCourseActivity courses = AppDriver.next(StudentMyCourseActivity.class);
        // The course screen's pager is expected to hold two pages.
        assertEquals(2, ((ViewPager) courses.findViewById(R.id.vp)).getAdapter().getCount());
    }

    @Test
    public void collectedTrainingClassShowsInMyCollection() {
        Store.User me = Profiles.login("学生");
        // what StudioDetailsActivity's collect item sends
        RequestUtils.requesGet(UrlConstants.CELLECT_ORG + "&mid=" + me.id + "&id=1", null, null);
        // settle lets the collect request complete before the collection screen loads its lists.
        AppDriver.settle();
        // A controller is kept instead of the bare activity so that the screen can be taken
        // through pause, stop and destroy at the end.
        ActivityController<MyCollectionActivity> mine = Robolectric.buildActivity(MyCollectionActivity.class).setup();
        ((ViewPager) mine.get().findViewById(R.id.content_my_collection_vp)).setCurrentItem(1);
        // Page 1 of the pager is the organisation tab, and settle lets its fragment load the
        // collected classes.
        AppDriver.settle();
        TrainClass collected = null;
        // Every attached fragment is scanned. If no MyCollectionOrgFragment is found, collected
        // stays null and the final assertion throws.
        for (Fragment f : mine.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCollectionOrgFragment) {
                ListView list = (ListView) f.getView().findViewById(R.id.list_my_collection_sub_xlv);
                collected = (TrainClass) list.getItemAtPosition(list.getHeaderViewsCount());
            }
        }
        // the screen's tabs are shared fragments: the screen is closed again, as the user's back would
        mine.pause().stop().destroy();
        // The row read must be the class with id 1, the same id sent in the collect request.
        assertEquals(1, collected.id);
    }

    @Test
    public void anAskLongPressedInMyAsksIsDeleted() {
        Store.User me = Profiles.login("学生");
        Map<String, Object> ask = new HashMap<String, Object>();
        // The ask is a plain map holding an id, an owner mid set to the logged-in student, and its
        // content.
        ask.put("id", 8001);
        ask.put("mid", me.id);
        ask.put("content", "怎么画石膏像");
        synchronized (Store.class) {
            Store.ASKS.add(ask);
        }
        // what the user centre's 我的问答 opens
        StudentQuizActivity asks = Robolectric.buildActivity(StudentQuizActivity.class,
                StudentQuizActivity.newIntent(String.valueOf(me.id))).setup().get();
        AppDriver.settle();
        ListView list = (ListView) asks.findViewById(R.id.fragment_undeterminedresponse_lv);
        // The ListView's adapter count includes headers and footers, so exactly one data row is
        // expected here.
        assertEquals(list.getHeaderViewsCount() + 1 + list.getFooterViewsCount(), list.getAdapter().getCount());
        // The long-click listener is called directly with a null view at the first data position,
        // so the listener must not depend on the view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        // Confirming the dialog's positive button deletes the ask. After settle the map is gone
        // from Store.ASKS and only headers and footers remain counted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertFalse(Store.ASKS.contains(ask));
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
    }
}

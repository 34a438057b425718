/*
 * Walks through the training-class advert screen: its class list with a city filter, the course
 * tab with its price sorts, opening a class from a course, and the sign-up list with cancelling by
 * long press. A student who is already signed up through Training is logged in first. Lists are
 * read through the list, prices and institutions helpers, which use Training.items to keep only
 * rows of one type. The filter and sort popups are private fields reached through
 * ReflectionHelpers. AppDriver.settle() runs pending requests after each choice.
 */
package com.garleria.student.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.server.Store;
import com.garleria.server.TrainingApi;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.bean.Course;
import com.garleria.student.screens.Screens;
import com.garleria.student.support.utils.AdvertTypeConstants;
import com.garleria.student.ui.course.TrainClassActivity;
import com.garleria.student.ui.course.train.MyTrainCourseListActivity;
import com.garleria.student.ui.course.train.TrainCourseListFragment;
import com.garleria.student.ui.global.TrainClassPopupWindow;
import com.garleria.student.ui.studio.TrainingClassDetailActivity;
import com.garleria.student.ui.training.TrainingFragment.TrainingBeanInfo;

/** Job 27: the class and course lists of the advert of type 1 with their filters, and my sign-ups. */
@RunWith(AppTestRunner.class)
public class ClassListsTest {

    @Test
    public void classesAndCoursesOfMyDirectionThenMySignupsAndCancellingOne() {
        Store.User me = Screens.login(false);
        // The student is signed up for one course beforehand, so the sign-up list later holds a
        // single row.
        Training.signUp(me, "102", "1");
        // The activity for advert type 1 is looked up from the app's advert map and built from
        // that intent.
        Intent advert = new Intent(RuntimeEnvironment.getApplication(), AdvertTypeConstants.getActivityMap().get(1));
        TrainClassActivity screen = Robolectric.buildActivity(TrainClassActivity.class, advert).setup().get();
        AppDriver.settle();
        // Fragment 0 of the manager is the class list, and two institutions are expected in it.
        Fragment classes = screen.getSupportFragmentManager().getFragments().get(0);
        assertEquals("[青石美术画室, 远山美术集训营]", institutions(list(classes)).toString());

        // the city filter: 天津市, third after 全国 and 北京市
        classes.getView().findViewById(R.id.city_train_list_tv).performClick();
        // The popup and its list are private fields read by name through ReflectionHelpers, so
        // renaming either field breaks this test.
        TrainClassPopupWindow popup = ReflectionHelpers.getField(classes, "popupWindow");
        ListView choices = ReflectionHelpers.getField(popup, "list_lv");
        // Picking item 2 leaves only one institution in the list.
        choices.performItemClick(null, 2, 2);
        AppDriver.settle();
        assertEquals("[远山美术集训营]", institutions(list(classes)).toString());

        // the courses of my direction; one opens its class
        screen.findViewById(R.id.league_train_list_tv).performClick();
        AppDriver.settle();
        // The course tab's fragment is the second one added, at index 1.
        Fragment courses = screen.getSupportFragmentManager().getFragments().get(1);
        assertTrue(courses instanceof TrainCourseListFragment);
        ListView rows = list(courses);
        // Only Course rows are counted, so headers and rows of other types are left out of the
        // count of 5.
        assertEquals(5, Training.items(rows.getAdapter(), Course.class).size());
        // 价格最低, then 价格最高
        courses.getView().findViewById(R.id.sort_train_list_tv).performClick();
        // The sort popup is reached the same way, and its list is kept for the second choice.
        ListView sorts = ReflectionHelpers.getField(ReflectionHelpers.getField(courses, "popupWindow"), "list_lv");
        sorts.performItemClick(null, 4, 4);
        AppDriver.settle();
        // Prices are compared as the newPrice text in list order, so the ascending sort reads from
        // 2800 up to 23000.
        assertEquals("[2800, 4500, 5800, 6600, 23000]", prices(rows).toString());
        courses.getView().findViewById(R.id.sort_train_list_tv).performClick();
        sorts.performItemClick(null, 5, 5);
        AppDriver.settle();
        assertEquals("[23000, 6600, 5800, 4500, 2800]", prices(rows).toString());
        // The second course row, one past the headers, is clicked, and AppDriver.next checks that
        // it started the class detail.
        rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
        AppDriver.next(TrainingClassDetailActivity.class);

        // my sign-ups; a long press cancels one
        screen.findViewById(R.id.more_train_list_iv).performClick();
        MyTrainCourseListActivity mine = AppDriver.next(MyTrainCourseListActivity.class);
        ListView signed = ((PullToRefreshListView) mine.findViewById(R.id.list_my_train_course_prlv)).getRefreshableView();
        List<Course> found = Training.items(signed.getAdapter(), Course.class);
        assertEquals(1, found.size());
        assertEquals("速写冲刺班", found.get(0).courseName);
        // A long press on the first sign-up opens a dialog, and its first item cancels that
        // sign-up.
        AppDriver.longPress(signed, signed.getHeaderViewsCount());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppDriver.settle();
        // After the cancel the list must hold no Course rows at all.
        assertEquals(0, Training.items(signed.getAdapter(), Course.class).size());
        // SIGNUPS is read under the Store lock, and each mid is compared to the student's id as
        // text, so no stored sign-up may still belong to this student.
        synchronized (Store.class) {
            for (Map<String, Object> m : TrainingApi.SIGNUPS) {
                assertTrue(!String.valueOf(me.id).equals(m.get("mid")));
            }
        }
    }

    /**
     * Unwraps a train-list fragment's pull-to-refresh list to its inner ListView.
     */
    private static ListView list(Fragment f) {
        return ((PullToRefreshListView) f.getView().findViewById(R.id.list_train_list_prlv)).getRefreshableView();
    }

    /**
     * Collects each Course row's newPrice in adapter order.
     */
    private static List<String> prices(ListView list) {
        List<String> out = new ArrayList<String>();
        for (Course course : Training.items(list.getAdapter(), Course.class)) {
            out.add(course.newPrice);
        }
        return out;
    }

    /**
     * Collects each institution row's title in adapter order.
     */
    private static List<String> institutions(ListView list) {
        List<String> out = new ArrayList<String>();
        for (TrainingBeanInfo info : Training.items(list.getAdapter(), TrainingBeanInfo.class)) {
            out.add(info.getTitle());
        }
        return out;
    }
}

/*
 * Searches institutions from the training tab, and training courses from their own search screen,
 * each through the search helper, which types the text, sends ENTER and returns the result list.
 * Titles and courses are read from the beans behind the list adapter. An empty match is checked by
 * the empty image for institutions, and by there being no Course in the adapter for courses. The
 * last check turns the network off, searches, and confirms that no dialog is left showing.
 */
package com.garleria.student.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.bean.Course;
import com.garleria.student.launcher.Host;
import com.garleria.student.ui.studio.TrainClassSearchActivity;
import com.garleria.student.ui.studio.TrainCourseSearchActivity;
import com.garleria.student.ui.studio.TrainingClassDetailActivity;
import com.garleria.student.ui.training.TrainingFragment;
import com.garleria.student.ui.training.TrainingFragment.TrainingBeanInfo;

/** Job 23: searching institutions from the training tab, and training courses. */
@RunWith(AppTestRunner.class)
public class SearchTest {

    @Test
    public void institutionsByTitleAndNoMatchShowsTheEmptyState() throws Exception {
        Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab_index", 1)).setup();
        AppDriver.settle();
        // The training fragment is reached through its static getInstance after the home screen
        // has been built on tab index 1.
        TrainingFragment.getInstance().getView().findViewById(R.id.ask_ask_iv).performClick();
        TrainClassSearchActivity search = AppDriver.next(TrainClassSearchActivity.class);

        ListView list = search(search, "美术");
        List<String> titles = new ArrayList<String>();
        for (TrainingBeanInfo info : Training.items(list.getAdapter(), TrainingBeanInfo.class)) {
            titles.add(info.getTitle());
        }
        // Both institutions with the keyword in their title show, in this order.
        assertEquals("[青石美术画室, 远山美术集训营]", titles.toString());

        list = search(search, "钢琴");
        // The adapter holds no institution, and the empty image is made visible in place of
        // results.
        assertEquals(0, Training.items(list.getAdapter(), TrainingBeanInfo.class).size());
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_kao_iv).getVisibility());
    }

    @Test
    public void coursesByKeywordOpenTheClass() {
        TrainCourseSearchActivity search = Robolectric.buildActivity(TrainCourseSearchActivity.class,
                TrainCourseSearchActivity.newIntent(new Bundle())).setup().get();
        ListView list = search(search, "速写");
        List<Course> found = Training.items(list.getAdapter(), Course.class);
        assertEquals(1, found.size());
        assertEquals("速写冲刺班", found.get(0).courseName);
        // the first result, under the search box row of the adapter
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        TrainingClassDetailActivity detail = AppDriver.next(TrainingClassDetailActivity.class);
        // The class id reaches the detail screen as a string extra, 102 for this course.
        assertEquals("102", detail.getIntent().getStringExtra("id"));

        // no match: no course is listed (the adapter's search box row stays, so the list is never empty)
        list = search(search, "钢琴");
        assertEquals(0, Training.items(list.getAdapter(), Course.class).size());

        // off line the search fails, and its dialog closes
        Host.net("none");
        search(search, "速写");
        Host.net("wifi");
        // Every dialog shown so far must be closed, including any that the failed search opened.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /**
     * Serves both search screens, since each uses content_search_et for input and list_search_xlv
     * for results.
     */
    private static ListView search(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.content_search_et)).setText(text);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppDriver.settle();
        return (ListView) screen.findViewById(R.id.list_search_xlv);
    }
}

/*
 * Adds the newest-asks fragment to a bare FragmentActivity and works its pinned row. The school
 * exam summary opens a list of two exams, and the first exam's page is fetched and checked for its
 * title. The official messages open a one-row list. A self-pinned page opens a SchoolExamWebview,
 * drops out of the pins and is recorded as read in the local database. The pins view is taken once
 * before the first click and read again after the last, so the test relies on that same view being
 * updated.
 */
package com.garleria.student.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.HistoryNotifi;
import com.garleria.student.bean.SchoolExamBean;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.ask.OfficeMessageActivity;
import com.garleria.student.ui.ask.SchoolExamQueryActivity;
import com.garleria.student.ui.ask.SchoolExamWebview;
import com.garleria.student.ui.ask.fragment.AllAskByPubdateFragment;
import com.lidroid.xutils.db.sqlite.Selector;

@RunWith(AppTestRunner.class)
public class PinnedNoticesTest {

    /** The pinned message row of that title above the newest asks. */
    private static View pinned(ViewGroup pins, String title) {
        // A linear scan over the children: the first child whose text equals the title wins, and
        // each child must be a TextView or the cast fails.
        for (int i = 0; i < pins.getChildCount(); i++) {
            if (title.equals(((TextView) pins.getChildAt(i)).getText().toString())) {
                return pins.getChildAt(i);
            }
        }
        // Failing here names the missing title instead of ending in a null click further on.
        throw new AssertionError("no pinned message " + title);
    }

    private static int rows(ListView list) {
        // Adapter count less header and footer views, for example 4 with one of each gives 2.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void pinnedMessagesOpenTheSchoolExamListItsPagesAndTheOfficialMessages() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its view is attached before settle and
        // findViewById can reach the list.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AllAskByPubdateFragment()).commitNow();
        AppDriver.settle();
        ListView asks = (ListView) host.findViewById(R.id.list_all_ask_v2_xlv);
        // The first data row of the asks list is the group of pinned message views.
        ViewGroup pins = (ViewGroup) asks.getAdapter().getView(asks.getHeaderViewsCount(), null, asks);

        pinned(pins, "校考信息汇总").performClick();
        SchoolExamQueryActivity exams = AppDriver.next(SchoolExamQueryActivity.class);
        ListView list = (ListView) exams.findViewById(R.id.list_teacher_xlv);
        assertEquals(2, rows(list));
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SchoolExamWebview.class.getName(), page.getComponent().getClassName());
        SchoolExamBean exam = (SchoolExamBean) page.getSerializableExtra("url");
        // The page URL is rebuilt from the exam's arcaction, arcfunction and arcvalue fields as
        // the m, a and id query parameters after SCHOOL_EXAM.
        InputStream in = new URL(UrlConstants.SCHOOL_EXAM + "m=" + exam.arcaction + "&a=" + exam.arcfunction + "&id="
                + exam.arcvalue).openStream();
        assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(exam.title));
        in.close();

        pinned(pins, "官方消息").performClick();
        OfficeMessageActivity office = AppDriver.next(OfficeMessageActivity.class);
        assertEquals(1, rows((ListView) office.findViewById(R.id.list_all_ask_xlv)));

        // a page pinned by itself leaves the pins once read, and the phone keeps it as read
        pinned(pins, "2027年校考时间表").performClick();
        assertEquals(SchoolExamWebview.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        // The same pins view drops to two children once the page is read.
        assertEquals(2, pins.getChildCount());
        // findFirst returns the first HistoryNotifi row of the local database, which must carry
        // the read page's id "3".
        HistoryNotifi read = YiKaoApplication.getInstance().getDbUtils().findFirst(Selector.from(HistoryNotifi.class));
        assertEquals("3", read.id);
    }
}

/*
 * Checks that the count of a teacher's reviews on his answer leads to that teacher's reviews of
 * the asker. A student posts three asks and the teacher answers two of them through the server
 * call. The student then opens each answered ask's detail screen and sees the running review
 * number. Touching the second count must open a list holding exactly the two reviewed asks.
 */
package com.garleria.student.ask;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.net.URLEncoder;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.ui.ask.AskDetailActivity;
import com.garleria.student.ui.usercenter.StudentQuizActivity;

import me.maxwin.view.XListView;

/** Job 14: the asker opens a teacher's reviews of him from the "第N次点评" of the teacher's answer. */
@RunWith(AppTestRunner.class)
public class ReviewHistoryTest {

    @Test
    public void theReviewCountOpensTheTeachersReviewsOfTheStudent() throws Exception {
        // Starting from no asks lets the loop below treat the last three entries of Store.ASKS as
        // the three asks posted here.
        Asks.clearAsks();
        Store.User student = Asks.login("学生", false);
        // The teacher logs in last, so his replies go out as him, and the student has to log in
        // again before any screen opens.
        Store.User teacher = Asks.login("林老师", true);
        Map<String, Object> first = Asks.posted(student, "第一张素描", 300, "31");
        Asks.posted(student, "没人回答的色彩", 200, "31");
        Map<String, Object> second = Asks.posted(student, "第二张素描", 100, "31");
        // The sublist keeps posting order, so the teacher answers the first drawing and then the
        // second one; skipping the colour ask makes these his 1st and 2nd reviews of this student.
        for (Map<String, Object> ask : Store.ASKS.subList(Store.ASKS.size() - 3, Store.ASKS.size())) {
            if (!"没人回答的色彩".equals(ask.get("content"))) {
                // The reply text is URL-encoded because it travels inside a form-style query
                // string with Chinese characters.
                Asks.call(teacher, "ask_detail_reply", "id=" + ask.get("id") + "&uid=" + student.id + "&content="
                        + URLEncoder.encode("点评", "UTF-8"));
            }
        }
        Asks.login(student);
        // the teacher's first review of him, on the first ask
        AskDetailActivity detail = Robolectric.buildActivity(AskDetailActivity.class,
                AskDetailActivity.newIntent((Integer) first.get("id"), false)).setup().get();
        // Settling lets the detail's answers load before the rows are read.
        AppDriver.settle();
        // On the first ask the teacher's answer row must show the count 第1次点评.
        Asks.row(((PullToRefreshListView) detail.findViewById(R.id.pullToRefreshListView)).getRefreshableView(), "第1次点评");
        detail = Robolectric.buildActivity(AskDetailActivity.class,
                AskDetailActivity.newIntent((Integer) second.get("id"), false)).setup().get();
        AppDriver.settle();
        ListView answers = ((PullToRefreshListView) detail.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        // The touch goes to the count's own text view in the row that shows 第2次点评, not to the row
        // as a whole.
        Asks.row(answers, "第2次点评").findViewById(R.id.few_num_ask_detail_list_item_tv).performClick();

        StudentQuizActivity reviews = AppDriver.next(StudentQuizActivity.class);
        XListView list = (XListView) reviews.findViewById(R.id.fragment_undeterminedresponse_lv);
        // Only the two reviewed asks are listed, the later-posted drawing first; the unanswered
        // colour ask is left out.
        assertEquals("[第二张素描, 第一张素描]", Asks.rows(list.getAdapter()).toString());
    }
}

/*
 * Exercises topics in the social circle. One test posts a topic, finds it in the CampusFragment
 * list, comments on it as a second user and checks the author's reminder list. The other checks
 * that a second like on a topic undoes the first. Screens are built with Robolectric, and
 * AppDriver.settle() runs pending work before lists or the ProfileApi.TOPICS maps are read. Users
 * are switched by logging in again between steps.
 */
package com.garleria.student.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.server.ProfileApi;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.bean.MessageRemind;
import com.garleria.student.bean.Theme;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.find.CircleDetailActivity;
import com.garleria.student.ui.messagev7.MessageRemindActivity;
import com.garleria.student.ui.messagev7.NewTopicActivity2;
import com.garleria.student.ui.social.CampusFragment;
import com.garleria.student.ui.social.SocialCircleActivity;

/** Job 33: post a topic, find it on the 同班 page, comment on it, and the author's reminders list the comment. */
@RunWith(AppTestRunner.class)
public class TopicsTest {

    /** The rows of the list fragment of that class that the activity shows. */
    static ListView rows(FragmentActivity activity, Class<? extends Fragment> type) {
        // Only fragments already attached to the support fragment manager are searched, and the
        // first instance of the type is used. Its view must already exist, since getView() is
        // dereferenced.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // The pull-to-refresh wrapper is unwrapped to its inner ListView, so callers must
                // skip its header rows by using getHeaderViewsCount().
                return ((PullToRefreshListView) f.getView().findViewById(R.id.list_my_collection_sub_xlv)).getRefreshableView();
            }
        }
        // A missing fragment fails the test here, naming the type, rather than with a null list
        // later.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Posts a topic from the new-topic screen. */
    static NewTopicActivity2 post(String text) {
        NewTopicActivity2 post = Robolectric.buildActivity(NewTopicActivity2.class, NewTopicActivity2.newIntent()).setup().get();
        ((EditText) post.findViewById(R.id.content_newtopic_v7_edit)).setText(text);
        // The action bar's operation button sends the post. settle lets the request finish before
        // the screen is returned to the caller.
        post.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();
        return post;
    }

    @Test
    public void aPostedTopicIsListedCommentedAndRemindsItsAuthor() {
        Store.User author = Profiles.login("作者");
        // The new-topic screen finishing is taken as the sign that the post went through.
        assertTrue(post("今天画了石膏像").isFinishing());

        SocialCircleActivity circle = Robolectric.buildActivity(SocialCircleActivity.class,
                SocialCircleActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppDriver.settle();
        ListView topics = rows(circle, CampusFragment.class);
        // The first data row sits after the list's headers, so the just-posted topic is read at
        // getHeaderViewsCount() and not at 0.
        Theme topic = (Theme) topics.getItemAtPosition(topics.getHeaderViewsCount());
        assertEquals("今天画了石膏像", topic.content);

        // Logging in as a second user makes the comment come from someone other than the author.
        Profiles.login("同学");
        CircleDetailActivity detail = Robolectric.buildActivity(CircleDetailActivity.class,
                CircleDetailActivity.newIntent(topic.id, false)).setup().get();
        AppDriver.settle();
        ((EditText) detail.findViewById(R.id.inputEdit)).setText("画得真好");
        AppDriver.withText(detail.getWindow().getDecorView(), "发送").performClick();
        AppDriver.settle();
        // The commented topic is read as the second-to-last stored topic map, and its commentcount
        // must now be 1.
        Map<String, Object> stored = ProfileApi.TOPICS.get(ProfileApi.TOPICS.size() - 2);
        assertEquals(1L, ((Number) stored.get("commentcount")).longValue());

        // Logging back in with the author's own User object, not a new name, makes the reminders
        // that screen loads belong to the author.
        Profiles.login(author);
        MessageRemindActivity remind = Robolectric.buildActivity(MessageRemindActivity.class, MessageRemindActivity.getIntent(
                RuntimeEnvironment.getApplication(), "com.garleria.student.ui.messagev7.MessageRemindFragment",
                UrlConstants.MESSAGE_REMIND)).setup().get();
        AppDriver.settle();
        ListView reminders = rows(remind, com.garleria.student.ui.messagev7.MessageRemindFragment.class);
        // The first reminder's nested content must hold the comment text that was sent.
        assertEquals("画得真好", ((MessageRemind) reminders.getItemAtPosition(reminders.getHeaderViewsCount())).content.content);
    }

    @Test
    public void aSecondLikeTakesTheFirstBack() {
        Profiles.login("作者");
        post("hello");
        // The last stored topic map is kept so that the like count can be read straight from the
        // Store after each click.
        Map<String, Object> stored = ProfileApi.TOPICS.get(ProfileApi.TOPICS.size() - 1);
        Profiles.login("同学");
        SocialCircleActivity circle = Robolectric.buildActivity(SocialCircleActivity.class,
                SocialCircleActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppDriver.settle();
        ListView topics = rows(circle, CampusFragment.class);
        // The first data row is built straight from the adapter at its header offset, and that
        // same view is clicked twice.
        View row = topics.getAdapter().getView(topics.getHeaderViewsCount(), null, topics);
        row.findViewById(R.id.zan_content_ask_detail_list_item_tv).performClick();
        AppDriver.settle();
        assertEquals(1L, ((Number) stored.get("zan")).longValue());
        // A second click on the same like control toggles it: zan goes to 1 on the first click and
        // back to 0 on the second.
        row.findViewById(R.id.zan_content_ask_detail_list_item_tv).performClick();
        AppDriver.settle();
        assertEquals(0L, ((Number) stored.get("zan")).longValue());
    }
}

/*
 * Checks two parts of the message centre: the list of likes on the member's asks and the system
 * page of the message pager. likedBy writes an ask straight into Store.ASKS, then a second member
 * likes it through Members.call, so the liker's name must come back through the app's own request.
 * The second test hosts MsgPagerAdapter in a bare FragmentActivity with its own ViewPager and
 * reads the first row of the page at index 3.
 */
package com.garleria.student.groups;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.ui.adapter.MsgPagerAdapter;
import com.garleria.student.ui.message.SystemFragment;
import com.garleria.student.ui.usercenter.StudentZanActivityV7;

@RunWith(AppTestRunner.class)
public class MessageCentreTest {

    /** An ask by the member, and a like on it by another member's session. */
    private static void likedBy(Store.User author, Store.User liker) throws Exception {
        synchronized (Store.class) {
            Map<String, Object> ask = new LinkedHashMap<String, Object>();
            // The id is 9000 plus the author's id, for example 9005 for author 5, apart from
            // InteractionNoticesTest's 9100-based ids.
            ask.put("id", 9000 + author.id);
            ask.put("mid", String.valueOf(author.id));
            ask.put("content", "这幅素描的明暗对吗");
            Store.ASKS.add(ask);
        }
        // The like is posted after the synchronized block ends, so the request is not made while
        // this thread holds the Store lock.
        Members.call(liker, "ask_detail_like", "id=" + (9000 + author.id));
    }

    @Test
    public void likeByAnotherShowsInLikedMineAndOpensTheAsk() throws Exception {
        Store.User me = Members.add("小张");
        Store.User other = Members.add("小赵");
        likedBy(me, other);
        Members.login(me);

        StudentZanActivityV7 zan = Robolectric.buildActivity(StudentZanActivityV7.class,
                StudentZanActivityV7.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppDriver.settle();
        ListView list = (ListView) zan.findViewById(R.id.fragment_undeterminedresponse_lv);
        int row = list.getHeaderViewsCount();
        TextView liker = (TextView) list.getAdapter().getView(row, null, list)
                .findViewById(R.id.student_name_message_zan_fragment_listView_item);
        assertEquals(other.username, liker.getText().toString());
        list.performItemClick(null, row, 0);
        // The click starts the ask's details with askId 9000 plus my id; openedAsk checks the
        // target and returns that id.
        assertEquals(9000 + me.id, InteractionNoticesTest.openedAsk());
    }

    @Test
    public void systemPageOfTheMessagePagerListsTheNotices() throws Exception {
        Members.login(Members.add("小王"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        // The id is set before the adapter, so the pager's fragments attach under a known
        // container id.
        pager.setId(R.id.content_my_collection_vp);
        host.setContentView(pager);
        MsgPagerAdapter pages = new MsgPagerAdapter(host.getSupportFragmentManager());
        pager.setAdapter(pages);
        // Moves to page 3 without scrolling; settle lets that page's fragment load its list.
        pager.setCurrentItem(3, false);
        AppDriver.settle();

        // The test relies on getItem(3) returning the instance the pager attached; a new instance
        // would have no view.
        SystemFragment system = (SystemFragment) pages.getItem(3);
        ListView list = ((PullToRefreshListView) system.getView().findViewById(R.id.list_my_collection_sub_xlv))
                .getRefreshableView();
        TextView title = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.title);
        // The first data row's title is the welcome notice's text.
        assertEquals("欢迎使用艺考就过", title.getText().toString());
    }
}

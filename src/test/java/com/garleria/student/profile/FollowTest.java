/*
 * Follows and unfollows people from the fan and follow lists, and checks what a visitor gets.
 * partners builds the partner list screen for an owner and a list type: type 2 lists the owner's
 * fans and type 1 the people the owner follows. row builds a row's view straight from the adapter.
 * The follow graph in Store is changed directly, under the Store class lock, to set up who follows
 * whom. The results are then read back from Store.
 */
package com.garleria.student.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.bean.FanAndFollow;
import com.garleria.student.ui.usercenter.LoginActivity;
import com.garleria.student.ui.usercenter.MyFansActivity;
import com.garleria.student.ui.usercenter.StudentPartnerMoreActivity;

/** Job 32: follow and unfollow from the fans and follow lists. */
@RunWith(AppTestRunner.class)
public class FollowTest {

    private static StudentPartnerMoreActivity partners(Store.User owner, int type) {
        StudentPartnerMoreActivity list = Robolectric.buildActivity(StudentPartnerMoreActivity.class,
                StudentPartnerMoreActivity.newIntent(String.valueOf(owner.id), type)).setup().get();
        AppDriver.settle();
        return list;
    }

    private static View row(ListView list, int i) {
        // Adapter positions count the list's headers, so the row index is shifted past them, and a
        // null convert view makes a fresh row.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    @Test
    public void followingAFanBackCountsForHimAndListsHimAsFollowed() {
        Store.User me = Profiles.login("学生");
        Store.User fan = Profiles.add("粉丝");
        // Held on Store.class, the lock the other writers to Store here take.
        synchronized (Store.class) {
            fan.follows.add(me.id);
        }
        // The fan is the owner's only fan, so he is row 0.
        ListView fans = ((PullToRefreshListView) partners(me, 2).findViewById(R.id.plv)).getRefreshableView();
        // a tap on 加关注 lands on the follow control around it
        ((View) AppDriver.withText(row(fans, 0), "加关注").getParent()).performClick();
        AppDriver.settle();
        // The follow-back shows in the owner's own follow list in Store.
        assertTrue(me.follows.contains(fan.id));
        // The owner is now the fan's one follower.
        assertEquals(1, Store.fansCount(fan));

        ListView follows = ((PullToRefreshListView) partners(me, 1).findViewById(R.id.plv)).getRefreshableView();
        // The first item after the headers is the person just followed.
        FanAndFollow followed = (FanAndFollow) follows.getAdapter().getItem(follows.getHeaderViewsCount());
        assertEquals(String.valueOf(fan.id), followed.id);
        // isFocus 1 marks him as followed.
        assertEquals(1, followed.isFocus);
        row(follows, 0).findViewById(R.id.ll_focus).performClick();
        // The unfollow asks for confirmation in a popup before it goes through.
        Profiles.popup("确定");
        AppDriver.settle();
        assertFalse(me.follows.contains(fan.id));
    }

    @Test
    public void aVisitorIsSentToLogInInsteadOfFollowing() {
        Store.User star = Profiles.add("明星");
        Store.User fan = Profiles.add("粉丝");
        synchronized (Store.class) {
            fan.follows.add(star.id);
        }
        MyFansActivity fans = Robolectric.buildActivity(MyFansActivity.class,
                MyFansActivity.newIntent("", String.valueOf(star.id), 0)).setup().get();
        AppDriver.settle();
        GridView grid = ((PullToRefreshGridView) fans.findViewById(R.id.grid_my_focus_list_gv)).getRefreshableView();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.focus_item_my_focus_tv).performClick();
        AppDriver.next(LoginActivity.class);
        // The follow set up beforehand is untouched, and the star's count stays at 1.
        assertTrue(fan.follows.contains(star.id));
        assertEquals(1, Store.fansCount(star));
    }
}

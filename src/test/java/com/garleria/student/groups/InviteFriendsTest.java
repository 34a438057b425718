/*
 * Tests inviting friends to a group from its settings, and what the invite list does when sending
 * cannot go. The first test makes the owner follow the friend in Store. It then walks settings,
 * the invitation screen, the friend list and the search screen, checking the submit label as picks
 * are made, cleared by a refresh and merged back from the search result. The second test cuts the
 * network with Host.net and then opens the list for an id the IM service has no group for,
 * checking toasts and that no dialog stays open.
 */
package com.garleria.student.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.launcher.Host;
import com.garleria.student.ui.group.FriendInvitationListActivity;
import com.garleria.student.ui.group.FriendSearchActivity;
import com.garleria.student.ui.group.GroupInvitationActivity;
import com.garleria.student.ui.group.GroupSetting;

@RunWith(AppTestRunner.class)
public class InviteFriendsTest {

    private static void toggle(ListView list, int row) {
        // The row is built anew on each call, so the click acts on the adapter's data rather than
        // on a row on screen; each call flips that row's pick.
        list.getAdapter().getView(row, null, list).findViewById(R.id.state_item_friend_invite_list_iv).performClick();
    }

    @Test
    public void ownerSharesHisGroupAndInvitesAFriend() throws Exception {
        Store.User owner = Members.add("老周");
        Store.User friend = Members.add("小郑");
        synchronized (Store.class) {
            // The follow is what puts the friend into the owner's invite list checked below.
            owner.follows.add(friend.id);
        }
        // The name carries the owner's id, so it is distinct per owner, and the server replies are
        // searched for it.
        String name = "书法" + owner.id;
        String group = Members.newGroup(owner, name);

        GroupSetting setting = Robolectric.buildActivity(GroupSetting.class,
                GroupSetting.getInstance(RuntimeEnvironment.getApplication(), group)).setup().get();
        setting.findViewById(R.id.inviteNewMember).performClick();
        GroupInvitationActivity invitation = AppDriver.next(GroupInvitationActivity.class);
        assertEquals(name, ((TextView) invitation.findViewById(R.id.tv_name)).getText().toString());
        invitation.findViewById(R.id.weixin_friend_invita_tv).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        invitation.findViewById(R.id.yikao_friend_invita_tv).performClick();
        FriendInvitationListActivity friends = AppDriver.next(FriendInvitationListActivity.class);
        ListView list = ((PullToRefreshListView) friends.findViewById(R.id.list_friend_list_prlv)).getRefreshableView();
        // after the search row
        int row = list.getHeaderViewsCount() + 1;
        assertEquals(friend.username, ((TextView) list.getAdapter().getView(row, null, list)
                .findViewById(R.id.name_item_friend_invite_list_tv)).getText().toString());
        // a pick, then a pull to refresh: the friends come anew, unpicked, and so does the count
        Button submit = (Button) friends.findViewById(R.id.submit_friend_list_btn);
        toggle(list, row);
        // The label shows the pick count in parentheses: one pick gives '确定(1)'.
        assertEquals("确定(1)", submit.getText().toString());
        ((PullToRefreshListView) friends.findViewById(R.id.list_friend_list_prlv)).setRefreshing(true);
        AppDriver.settle();
        // After the refresh no friend is picked, so the label is plain and the button is disabled.
        assertEquals("确定", submit.getText().toString());
        assertFalse(submit.isEnabled());
        // the friend picked through the search row
        list.getAdapter().getView(row - 1, null, list).findViewById(R.id.content_item_teacher_list_top_et).performClick();
        // The search row starts FriendSearchActivity for a result; its intent is taken from the
        // shadow and the screen is built by hand.
        Intent asked = shadowOf(friends).getNextStartedActivityForResult().intent;
        FriendSearchActivity search = Robolectric.buildActivity(FriendSearchActivity.class, asked).setup().get();
        ((EditText) search.findViewById(R.id.content_search_et)).setText(friend.username);
        // Enter on the search field runs the search, and settle lets the results arrive.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppDriver.settle();
        ListView found = (ListView) search.findViewById(R.id.list_search_xlv);
        found.getAdapter().getView(found.getHeaderViewsCount(), null, found)
                .findViewById(R.id.state_item_friend_invite_list_iv).performClick();
        // The search screen's result code and intent are handed back to the list by hand, because
        // the shadow only records them.
        shadowOf(friends).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // the list counts that pick too: taken back in the list, none is left
        toggle(list, row);
        assertEquals("确定", submit.getText().toString());
        toggle(list, row);
        // A second toggle picks him again, so exactly one pick goes out with submit.
        assertEquals("确定(1)", submit.getText().toString());
        submit.performClick();
        AppDriver.settle();
        assertTrue(friends.isFinishing());
        // The friend's group_notification reply holds the invitation text with the group name, so
        // the submit reached the server.
        assertTrue(Members.call(friend, "group_notification", "p=0").contains("邀请你加入 " + name + " 群"));
    }

    @Test
    public void anInvitationThatCannotGoSaysSoAndLeavesTheScreenFree() throws Exception {
        Store.User owner = Members.add("老吴");
        String group = Members.newGroup(owner, "国画" + owner.id);
        FriendInvitationListActivity friends = Robolectric.buildActivity(FriendInvitationListActivity.class,
                FriendInvitationListActivity.getIntent(group)).setup().get();
        AppDriver.settle();
        // the phone loses its network: the sending dialog closes on the failure
        Host.net("none");
        friends.findViewById(R.id.submit_friend_list_btn).performClick();
        AppDriver.settle();
        // The network is restored right after the failed send, so the rest of the test runs
        // online.
        Host.net("wifi");
        assertEquals("邀请发送失败", ShadowToast.getTextOfLatestToast());
        // noneMatch over every dialog shown so far confirms the sending dialog is closed.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertFalse(friends.isFinishing());

        // a group that the chat service no longer has: no group name to send
        FriendInvitationListActivity gone = Robolectric.buildActivity(FriendInvitationListActivity.class,
                FriendInvitationListActivity.getIntent("0" + group)).setup().get();
        AppDriver.settle();
        gone.findViewById(R.id.submit_friend_list_btn).performClick();
        // No settle comes before this check: the toast is already shown when performClick returns.
        assertEquals("未能获取群组信息，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}

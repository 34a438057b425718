/*
 * Drives the group-notice screen through three flows: an owner accepts a join application reached
 * from the message list, an invitee accepts a server invitation and then deletes the notice, and
 * an invitee accepts an invitation that also came as an IM command. Each test builds members and
 * groups with Members and logs the acting member in. It then opens screens and calls
 * AppDriver.settle after each action before reading views. Results are checked on the IM group's
 * members, in the server's replies from Members.call, and in the rows the list adapter builds.
 */
package com.garleria.student.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.bean.Friend;
import com.garleria.student.easemob.utils.EaseMobUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.social.IncludeFragmentActivity;

@RunWith(AppTestRunner.class)
public class GroupNoticesTest {

    /**
     * The inner ListView may carry header views, so positions passed to its adapter are offset by
     * getHeaderViewsCount, as row() does.
     */
    private static ListView notices(IncludeFragmentActivity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.list_my_collection_sub_xlv)).getRefreshableView();
    }

    /** 群通知 of a member, as the message centre opens it. */
    private static ListView notices(Store.User member) {
        // The URL is UrlConstants.GROUP_NOTIFICATION with the member's id appended as mid, so the
        // list loads that member's notices; settle lets the first page arrive before the list is
        // returned.
        IncludeFragmentActivity screen = Robolectric.buildActivity(IncludeFragmentActivity.class,
                IncludeFragmentActivity.getIntent(RuntimeEnvironment.getApplication(),
                        "com.garleria.student.ui.group.GroupNotificationFragment",
                        UrlConstants.GROUP_NOTIFICATION + "&mid=" + member.id, "群通知")).setup().get();
        AppDriver.settle();
        return notices(screen);
    }

    private static View row(ListView list, int n) {
        // n counts data rows from zero; the header count is added because adapter positions
        // include headers. A null convertView builds a fresh row, so a later call shows the
        // adapter's current data, such as the accepted state checked after a click.
        return list.getAdapter().getView(list.getHeaderViewsCount() + n, null, list);
    }

    @Test
    public void ownerAcceptsAnApplicationFromTheGroupNoticesRow() throws Exception {
        // a visitor's home screen that closed (as a log-in replaces it) hears nothing more
        Robolectric.buildActivity(HomeActivity.class).setup().destroy();
        Store.User owner = Members.add("群主");
        Store.User applicant = Members.add("小周");
        String group = Members.newGroup(owner, "水彩小组");
        Members.login(applicant);
        // The applicant, logged in last, sends the join request through the IM client; at this
        // point the owner is not logged in.
        EMGroupManager.getInstance().applyJoinToGroup(group, "想学水彩");
        // the home screen hears the IM service's group events, which reach the owner when he logs in
        Members.home();
        Members.login(owner);

        IncludeFragmentActivity messages = Robolectric.buildActivity(IncludeFragmentActivity.class,
                IncludeFragmentActivity.getIntent(RuntimeEnvironment.getApplication(),
                        "com.garleria.student.ui.messagev7.MessageStudentFragment", "", "我的消息")).setup().get();
        AppDriver.settle();
        ListView conversations = (ListView) messages.findViewById(R.id.list_fragment_message_lv);
        int notice = 0;
        // Precondition: the list must hold a conversation that isGroupNotification accepts, and
        // the index found is also the click position used below.
        while (!EaseMobUtils.isGroupNotification((EMConversation) conversations.getItemAtPosition(notice))) {
            notice++;
        }
        // performItemClick with a null view runs the list's item listener, which starts the notice
        // screen that AppDriver.next returns.
        conversations.performItemClick(null, notice, 0);
        ListView list = notices(AppDriver.next(IncludeFragmentActivity.class));
        View row = row(list, 0);
        // Row 0 is the application, so its name shows the applicant's username, the name plus id
        // that Members.add builds.
        assertEquals(applicant.username, ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.confirmAgree).performClick();
        AppDriver.settle();

        // The IM group stores member ids as the numeric user id in string form, while the server's
        // group_member reply lists usernames, so both sides are checked in their own form.
        assertTrue(EMGroupManager.getInstance().getGroup(group).getMembers().contains(String.valueOf(applicant.id)));
        assertTrue(Members.call(owner, "group_member", "groupid=" + group).contains(applicant.username));
        // A freshly built row shows the accepted marker, so the adapter's data changed, not only
        // the clicked view.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.alreayAgree).getVisibility());

        // the applicant's phone hears it when he logs in: the owner's word and one greeting
        Members.login(applicant);
        AppDriver.settle();
        // The conversation is keyed by the group id; a count of 2 means each of the two messages
        // arrived once after the applicant's login.
        assertEquals(2, EMChatManager.getInstance().getConversation(group).getMsgCount());
    }

    @Test
    public void inviteeAcceptsAnInvitationThenDeletesTheNotice() throws Exception {
        Store.User owner = Members.add("群主");
        Store.User invitee = Members.add("小吴");
        String group = Members.newGroup(owner, "速写小组");
        // This invitation is made on the server only, with no IM command, so it reaches the
        // invitee through the server's notice list.
        Members.call(owner, "group_invitation", "groupid=" + group + "&invitee=" + invitee.id);
        Members.login(invitee);
        Members.home();

        // Row 0 is the invitation, so its name shows the inviting owner's username.
        ListView list = notices(invitee);
        View row = row(list, 0);
        assertEquals(owner.username, ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.confirmAgree).performClick();
        AppDriver.settle();
        assertTrue(Members.call(owner, "group_member", "groupid=" + group).contains(invitee.username));

        // the phone's own notices (of any user of the phone) follow the server's
        int first = list.getHeaderViewsCount();
        int rows = list.getCount();
        // The long-click listener is called directly with position and id both set to the first
        // data row; it opens the confirm dialog whose button is clicked next.
        list.getOnItemLongClickListener().onItemLongClick(list, row, first, first);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_login_dialog).performClick();
        AppDriver.settle();
        // One row fewer on the screen, and the invitee's group_notification reply no longer names
        // the group, so the delete reached the server too.
        assertEquals(rows - 1, list.getCount());
        assertEquals(-1, Members.call(invitee, "group_notification", "p=0").indexOf("速写小组"));
    }

    @Test
    public void inviteeAcceptsTheInvitationTheChatServiceBrought() throws Exception {
        Store.User owner = Members.add("群主");
        Store.User invitee = Members.add("小孙");
        String group = Members.newGroup(owner, "油画小组");
        Members.call(owner, "group_invitation", "groupid=" + group + "&invitee=" + invitee.id);
        // the owner's phone also sends it as a command of the IM service, which the invitee hears when he logs in
        Friend friend = new Friend();
        friend.id = String.valueOf(invitee.id);
        EaseMobUtils.addUsersToGroup(EMGroupManager.getInstance().getGroup(group), Collections.singletonList(friend));
        Members.home();
        Members.login(invitee);
        AppDriver.settle();

        ListView list = notices(invitee);
        // the phone's own notice follows the server's
        View row = row(list, 1);
        assertEquals("邀请你加入 油画小组 群", ((TextView) row.findViewById(R.id.message)).getText().toString());
        row.findViewById(R.id.confirmAgree).performClick();
        AppDriver.settle();
        assertTrue(Members.call(owner, "group_member", "groupid=" + group).contains(invitee.username));

        // a next page, empty, brings the phone's notice no second time
        int rows = list.getCount();
        // The PullToRefreshListView sits two parents above the inner ListView; PULL_FROM_END with
        // setRefreshing asks for the next page.
        PullToRefreshListView pull = (PullToRefreshListView) list.getParent().getParent();
        pull.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pull.setRefreshing(true);
        AppDriver.settle();
        // An unchanged count means the empty page added nothing and the stored notice was not
        // appended again.
        assertEquals(rows, list.getCount());
    }
}

/*
 * Covers a member's path through a group: he opens it from his group list, sends a chat message,
 * finds the conversation named in the message list, then leaves through the group settings. The
 * owner creates the group and adds the member on the IM service and the server with Members.join
 * before the member logs in, so each screen runs under the member's session. Leaving is checked in
 * the IM group's members and in the server's my_group reply.
 */
package com.garleria.student.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.easemob.activity.GroupsActivity;
import com.garleria.student.ui.group.GroupSetting;
import com.garleria.student.ui.social.IncludeFragmentActivity;

@RunWith(AppTestRunner.class)
public class GroupsTest {

    @Test
    public void memberChatsInHisGroupThenLeavesItFromItsSettings() throws Exception {
        Store.User owner = Members.add("老王");
        Store.User member = Members.add("小李");
        String group = Members.newGroup(owner, "素描小组");
        Members.join(owner, group, member);
        Members.login(member);

        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
        ListView list = (ListView) groups.findViewById(R.id.list_groups_lv);
        // The groups list's items are the group names as strings, so position 0 equals the only
        // group's name.
        assertEquals("素描小组", list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        ChatActivity chat = AppDriver.next(ChatActivity.class);
        ((EditText) chat.findViewById(R.id.content_chat_et)).setText("大家好");
        chat.findViewById(R.id.send_chat_btn).performClick();
        AppDriver.settle();
        // A count of 1 means the message just sent is the only one in the new conversation.
        assertEquals(1, ((ListView) chat.findViewById(R.id.list_chat_lv)).getCount());
        // 我的消息 names the conversation by the group's name, which arrives after the list
        IncludeFragmentActivity messages = Robolectric.buildActivity(IncludeFragmentActivity.class, IncludeFragmentActivity
                .getIntent(chat, "com.garleria.student.ui.messagev7.MessageStudentFragment", "", "我的消息")).setup().get();
        AppDriver.settle();
        ListView conversations = (ListView) messages.findViewById(R.id.list_fragment_message_lv);
        // The test takes a non-null result from AppDriver.withText on row 0 to mean the row shows
        // the group name.
        assertNotNull(AppDriver.withText(conversations.getAdapter().getView(0, null, conversations), "素描小组"));
        // below it the group notices' row, with no unread count while no notice has come
        ViewGroup notices = (ViewGroup) conversations.getAdapter().getView(1, null, conversations);
        // The unread badge is reached by child index rather than by id, so a change to this row's
        // layout breaks the lookup.
        assertEquals(View.GONE, ((ViewGroup) notices.getChildAt(2)).getChildAt(1).getVisibility());

        chat.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        GroupSetting setting = AppDriver.next(GroupSetting.class);
        // a member, not the owner, of the group the chat is in
        assertEquals("退出群组", ((TextView) setting.findViewById(R.id.dismissGroup)).getText().toString());
        // he leaves: the group leaves his groups
        setting.findViewById(R.id.dismissGroup).performClick();
        AppDriver.settle();
        // isFinishing after settle shows the settings screen closed itself once the leave had run.
        assertTrue(setting.isFinishing());
        assertFalse(EMGroupManager.getInstance().getGroup(group).getMembers().contains(String.valueOf(member.id)));
        assertFalse(Members.call(member, "my_group", "p=0").contains("素描小组"));
    }
}

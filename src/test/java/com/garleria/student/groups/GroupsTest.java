package com.garleria.student.groups;

import static org.junit.Assert.assertEquals;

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

@RunWith(AppTestRunner.class)
public class GroupsTest {

    @Test
    public void memberChatsInHisGroupAndOpensItsSettings() throws Exception {
        Store.User owner = Members.add("老王");
        Store.User member = Members.add("小李");
        Members.login(owner);
        // the group as EditGroupActivity creates it on the chat service
        EMGroupManager.getInstance().createPublicGroup("素描小组", "", new String[] {
                String.valueOf(member.id) }, false, 200);
        Members.login(member);

        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
        ListView list = (ListView) groups.findViewById(R.id.list_groups_lv);
        assertEquals("素描小组", list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        ChatActivity chat = AppDriver.next(ChatActivity.class);
        ((EditText) chat.findViewById(R.id.content_chat_et)).setText("大家好");
        chat.findViewById(R.id.send_chat_btn).performClick();
        AppDriver.settle();
        assertEquals(1, ((ListView) chat.findViewById(R.id.list_chat_lv)).getCount());

        chat.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        GroupSetting setting = AppDriver.next(GroupSetting.class);
        // a member, not the owner, of the group the chat is in
        assertEquals("退出群组", ((TextView) setting.findViewById(R.id.dismissGroup)).getText().toString());
    }
}

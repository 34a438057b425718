/*
 * Checks user-to-user chat through the chat library's manager. One user sends a text from
 * another's profile, and the receiver must find it in his message list under the sender's name. A
 * teacher must be able to open a student's consult from his consult list. Deleting conversations
 * must be refused for the top rows and allowed below them. Each test switches the logged-in user
 * between the steps, so the sender's and receiver's views come from the same process.
 */
package com.garleria.student.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.easemob.activity.ChatAllHistoryActivity;
import com.garleria.student.ui.social.IncludeFragmentActivity;
import com.garleria.student.ui.usercenter.OtherUserCenterActivity;
import com.garleria.student.ui.usercenter.StudentDetailActivityV2;

@RunWith(AppTestRunner.class)
public class ChatTest {

    @Test
    public void textSentFromProfileReachesTheOtherUser() throws Exception {
        // Each test creates fresh users, so the conversations it checks hold only its own
        // messages.
        Store.User me = Members.add("小明");
        Store.User other = Members.add("小红");
        Members.login(me);

        // The profile is built from the intent returned by OtherUserCenterActivity.newIntent and
        // must show the other user's page.
        StudentDetailActivityV2 profile = Robolectric.buildActivity(StudentDetailActivityV2.class,
                OtherUserCenterActivity.newIntent(String.valueOf(other.id))).setup().get();
        AppDriver.settle();
        profile.findViewById(R.id.ll_message).performClick();
        ChatActivity chat = AppDriver.next(ChatActivity.class);
        // The chat opened from the profile is titled with the other user's name.
        assertEquals(other.username, ((TextView) chat.findViewById(R.id.title_myactionbar_v7_tv)).getText().toString());
        ((EditText) chat.findViewById(R.id.content_chat_et)).setText("你好，在吗");
        chat.findViewById(R.id.send_chat_btn).performClick();
        AppDriver.settle();
        ListView lines = (ListView) chat.findViewById(R.id.list_chat_lv);
        assertEquals(1, lines.getCount());
        // After the send the chat shows exactly one line and the input box is empty.
        assertEquals("", ((EditText) chat.findViewById(R.id.content_chat_et)).getText().toString());

        Members.login(other);
        // The message list is a fragment, named by class, that this host activity loads.
        IncludeFragmentActivity messages = Robolectric.buildActivity(IncludeFragmentActivity.class,
                IncludeFragmentActivity.getIntent(profile, "com.garleria.student.ui.messagev7.MessageStudentFragment", "", "我的消息"))
                .setup().get();
        AppDriver.settle();
        ListView conversations = (ListView) messages.findViewById(R.id.list_fragment_message_lv);
        // The touch on position 0 must open the chat with the sender.
        conversations.performItemClick(null, 0, 0);
        ChatActivity received = AppDriver.next(ChatActivity.class);
        lines = (ListView) received.findViewById(R.id.list_chat_lv);
        assertEquals(1, lines.getCount());
        // Passing no recycled view makes the adapter build the row fresh, so its texts can be read
        // without laying out the list.
        View row = lines.getAdapter().getView(0, null, lines);
        assertEquals(me.username, ((TextView) row.findViewById(R.id.name_row_chat_tv)).getText().toString());
        assertEquals("你好，在吗", ((TextView) row.findViewById(R.id.content_row_chat_tv)).getText().toString());
    }

    @Test
    public void teacherOpensAConsultFromHisConsultList() throws Exception {
        Store.User student = Members.add("小刚");
        Store.User teacher = Members.add("李老师");
        // The teacher flag is set on the stored user before he logs in, so his session is a
        // teacher's one.
        teacher.isTeacher = true;
        Members.login(student);
        ChatActivity ask = Robolectric.buildActivity(ChatActivity.class, ChatActivity.getInstance(
                RuntimeEnvironment.getApplication(), String.valueOf(teacher.id), teacher.username, "")).setup().get();
        ((EditText) ask.findViewById(R.id.content_chat_et)).setText("老师，色彩怎么练");
        ask.findViewById(R.id.send_chat_btn).performClick();

        Members.login(teacher);
        ChatAllHistoryActivity consults = Robolectric.buildActivity(ChatAllHistoryActivity.class).setup().get();
        AppDriver.settle();
        ((ListView) consults.findViewById(R.id.list_fragment_message_lv)).performItemClick(null, 0, 0);
        ChatActivity chat = AppDriver.next(ChatActivity.class);
        ListView lines = (ListView) chat.findViewById(R.id.list_chat_lv);
        assertEquals(1, lines.getCount());
        // The list's items are the messages themselves, and the sender is recorded by user id as a
        // string.
        assertEquals(String.valueOf(student.id), ((EMMessage) lines.getItemAtPosition(0)).getFrom());
    }

    @Test
    public void aConversationIsDeletedButNotOneOfTheFirstThreeRows() throws Exception {
        Store.User me = Members.add("小宋");
        Members.login(me);
        // Each message goes to a new user, which gives four conversations; the short sleep keeps
        // their times distinct so the list order is stable.
        for (int i = 0; i < 4; i++) {
            EMMessage text = EMMessage.createSendMessage(EMMessage.Type.TXT);
            text.addBody(new TextMessageBody("在吗"));
            text.setReceipt(String.valueOf(Members.add("同学").id));
            EMChatManager.getInstance().sendMessage(text);
            Thread.sleep(5);
        }
        IncludeFragmentActivity messages = Robolectric.buildActivity(IncludeFragmentActivity.class,
                IncludeFragmentActivity.getIntent(RuntimeEnvironment.getApplication(),
                        "com.garleria.student.ui.messagev7.MessageStudentFragment", "", "我的消息")).setup().get();
        AppDriver.settle();
        ListView list = (ListView) messages.findViewById(R.id.list_fragment_message_lv);
        // Four conversations give five rows, so the list has one row that is not a conversation.
        assertEquals(5, list.getCount());

        // A long press on row 0, confirmed in the dialog, must leave the row count unchanged.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_login_dialog).performClick();
        assertEquals(5, list.getCount());
        // The name is read before the delete, since the row moves away once the conversation is
        // gone.
        String deleted = ((EMConversation) list.getItemAtPosition(3)).getUserName();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_login_dialog).performClick();
        assertEquals(4, list.getCount());
        // The delete also removes the conversation from the chat manager, not just from the list.
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(deleted));
    }
}

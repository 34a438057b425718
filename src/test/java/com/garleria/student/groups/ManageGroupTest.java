/*
 * Follows an owner managing his group from its settings screen: he removes a member through the
 * member grid, reports the group and dismisses it. Members.join first adds the member on the IM
 * service and the server, and the screens then run under the owner's session from newGroup. Each
 * step is checked in the IM group, the server's replies and the UI. Then the removed member logs
 * in, and the newest GroupNotification is read from the app's database.
 */
package com.garleria.student.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.easemob.chat.EMGroupManager;
import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.GroupNotification;
import com.garleria.student.ui.group.GroupMemberActivity;
import com.garleria.student.ui.group.GroupSetting;
import com.lidroid.xutils.db.sqlite.Selector;

@RunWith(AppTestRunner.class)
public class ManageGroupTest {

    @Test
    public void ownerRemovesAMemberReportsAndDismissesHisGroup() throws Exception {
        Store.User owner = Members.add("老冯");
        Store.User member = Members.add("小陈");
        String group = Members.newGroup(owner, "油画小组");
        Members.join(owner, group, member);

        GroupSetting setting = Robolectric.buildActivity(GroupSetting.class,
                GroupSetting.getInstance(RuntimeEnvironment.getApplication(), group)).setup().get();
        // The owner sees '解散群组' here, where GroupsTest's member sees '退出群组'.
        assertEquals("解散群组", ((TextView) setting.findViewById(R.id.dismissGroup)).getText().toString());
        setting.findViewById(R.id.manageGroupMember).performClick();
        GroupMemberActivity members = AppDriver.next(GroupMemberActivity.class);
        GridView grid = ((PullToRefreshGridView) members.findViewById(R.id.grid_base_grid_list_gv)).getRefreshableView();
        // Two cells: the owner at 0 and the member at 1.
        assertEquals(2, grid.getAdapter().getCount());
        // the owner can't remove himself, he can remove the member
        assertEquals(View.INVISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete).getVisibility());
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        // One cell is left after the confirm, and the member is gone from both the IM group and
        // the server's group_member reply.
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(EMGroupManager.getInstance().getGroup(group).getMembers().contains(String.valueOf(member.id)));
        assertFalse(Members.call(owner, "group_member", "groupid=" + group).contains(member.username));

        setting.findViewById(R.id.reportGroup).performClick();
        // clickOnItem(0) picks the first reason in the report list dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppDriver.settle();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.dismissGroup).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_btns)).getChildAt(0).performClick();
        AppDriver.settle();
        assertTrue(setting.isFinishing());
        // getGroup returns null once the group is gone from the IM service.
        assertNull(EMGroupManager.getInstance().getGroup(group));
        assertFalse(Members.call(owner, "my_group", "p=0").contains("油画小组"));

        // the removed member's phone hears it when he logs in: a notice to read, with nothing to accept
        Members.home();
        Members.login(member);
        AppDriver.settle();
        GroupNotification notice = YiKaoApplication.getInstance().getDbUtils()
                .findFirst(Selector.from(GroupNotification.class).orderBy("time", true));
        assertEquals("群主已将你移出本群", notice.message);
        // isNeedDeal false: the notice asks for no accept or refuse.
        assertFalse(notice.isNeedDeal);
    }
}

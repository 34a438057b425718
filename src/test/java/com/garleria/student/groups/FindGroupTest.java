/*
 * Checks finding and joining a group. A student searches for a group by its unique name and opens
 * its introduction. From there he checks the owner's page and the member grid, then sends a join
 * request with a reason. When the owner logs in, his local database must hold a notification
 * naming the student, the group and the reason.
 */
package com.garleria.student.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.GroupNotification;
import com.garleria.student.ui.group.FindGroupActivity;
import com.garleria.student.ui.group.GroupIntroduceActivity;
import com.garleria.student.ui.group.GroupJoinActivity;
import com.garleria.student.ui.group.GroupMemberActivity;
import com.garleria.student.ui.group.GroupSearchActivity;
import com.garleria.student.ui.usercenter.StudentDetailActivityV2;
import com.lidroid.xutils.db.sqlite.Selector;

@RunWith(AppTestRunner.class)
public class FindGroupTest {

    @Test
    public void studentFindsAGroupAndAsksToJoinIt() throws Exception {
        Store.User owner = Members.add("群主");
        Store.User student = Members.add("小陈");
        // The owner's id makes the name unique, so the search must return exactly one group.
        String name = "色彩" + owner.id;
        // The returned group id is what the owner's notification must name.
        String group = Members.newGroup(owner, name);
        Members.login(student);

        FindGroupActivity find = Robolectric.buildActivity(FindGroupActivity.class,
                FindGroupActivity.getInstance(RuntimeEnvironment.getApplication())).setup().get();
        AppDriver.settle();
        assertTrue(((TextView) find.findViewById(R.id.count_find_group_tv)).getText().toString().startsWith("今日有"));
        find.findViewById(R.id.content_item_teacher_list_top_et).performClick();
        GroupSearchActivity search = AppDriver.next(GroupSearchActivity.class);
        ((EditText) search.findViewById(R.id.content_search_et)).setText(name);
        // The Enter key runs the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppDriver.settle();
        ListView found = (ListView) search.findViewById(R.id.list_search_xlv);
        // Header and footer rows are taken out of the adapter's count, leaving only the found
        // groups.
        assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
        // The first found group sits just after the headers.
        found.performItemClick(null, found.getHeaderViewsCount(), 0);

        GroupIntroduceActivity intro = AppDriver.next(GroupIntroduceActivity.class);
        assertEquals(owner.username, ((TextView) intro.findViewById(R.id.groupAdminName)).getText().toString());
        // a touch on the owner's name or avatar opens his page
        assertEquals(intro.findViewById(R.id.groupMaster), intro.findViewById(R.id.groupAdminName).getParent());
        assertEquals(intro.findViewById(R.id.groupMaster), intro.findViewById(R.id.groupAdminAvatar).getParent());
        intro.findViewById(R.id.groupMaster).performClick();
        StudentDetailActivityV2 page = AppDriver.next(StudentDetailActivityV2.class);
        // his page's 拍档, scrolled into view, counts and lists his group
        AppDriver.withText(page.getWindow().getDecorView(), "拍档").performClick();
        ((ListView) page.findViewById(R.id.sxlv_student_detail)).setSelection(2);
        AppDriver.settle();
        // The count is shown in brackets.
        assertEquals("(1)", ((TextView) page.findViewById(R.id.tv_groups_num)).getText().toString());
        assertNotNull(AppDriver.withText(page.findViewById(R.id.ll_groups_container), name));
        // The introduction screen is still usable after the owner's page opened on top of it.
        intro.findViewById(R.id.groupMemberContainer).performClick();
        GroupMemberActivity members = AppDriver.next(GroupMemberActivity.class);
        GridView grid = ((PullToRefreshGridView) members.findViewById(R.id.grid_base_grid_list_gv)).getRefreshableView();
        // The member grid holds one entry.
        assertEquals(1, grid.getAdapter().getCount());

        intro.findViewById(R.id.enterGroup).performClick();
        GroupJoinActivity join = AppDriver.next(GroupJoinActivity.class);
        ((TextView) join.findViewById(R.id.joinGroupReason)).setText("我想学色彩");
        join.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();
        // Sending the request finishes the join screen.
        assertTrue(join.isFinishing());

        // the owner's phone hears the application when he logs in
        Members.home();
        // Logging in as the owner triggers delivery of the pending application.
        Members.login(owner);
        AppDriver.settle();
        // Sorting by time with the descending flag makes findFirst return the newest notification.
        GroupNotification notice = YiKaoApplication.getInstance().getDbUtils().findFirst(Selector.from(GroupNotification.class).orderBy("time", true));
        assertEquals(String.valueOf(student.id), notice.userId);
        assertEquals(group, notice.groupId);
        // The notification's message ends with the reason typed by the student.
        assertTrue(notice.message.endsWith("我想学色彩"));
    }
}

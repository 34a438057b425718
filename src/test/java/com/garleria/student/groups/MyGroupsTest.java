/*
 * Checks one group from both sides. A teacher's new group must be the only row of the teacher's
 * 我的群组 list and must open a chat titled with its name. After a student logs in, the same group
 * must be the only row of the teacher's profile groups page, and must open an introduce screen
 * that names the teacher as admin. Each screen is built with Robolectric, and AppDriver settles it
 * before its list is read.
 */
package com.garleria.student.groups;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.ui.group.GroupIntroduceActivity;
import com.garleria.student.ui.group.MyGroupActivity;
import com.garleria.student.ui.usercenter.StudentPartnerMoreActivity;

@RunWith(AppTestRunner.class)
public class MyGroupsTest {

    @Test
    public void teacherOpensHisGroupAndAStudentSeesItOnHisProfile() throws Exception {
        Store.User teacher = Members.add("赵老师");
        teacher.isTeacher = true;
        Store.User student = Members.add("小钱");
        // The teacher's id in the name ties the chat title checked below to this group.
        String name = "国画" + teacher.id;
        Members.newGroup(teacher, name);

        // the teacher centre's 我的群组
        MyGroupActivity mine = Robolectric.buildActivity(MyGroupActivity.class,
                MyGroupActivity.getInstance(RuntimeEnvironment.getApplication())).setup().get();
        AppDriver.settle();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.list_my_collection_sub_xlv)).getRefreshableView();
        // Data rows are the adapter count less headers and footers; with one header and one
        // footer, an adapter count of 3 gives the single expected row.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Headers take positions 0 to count-1, so the header count is the position of the first
        // data row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ChatActivity chat = AppDriver.next(ChatActivity.class);
        assertEquals(name, ((TextView) chat.findViewById(R.id.title_myactionbar_v7_tv)).getText().toString());

        // the groups page of the teacher's profile, seen by a student
        Members.login(student);
        StudentPartnerMoreActivity groups = Robolectric.buildActivity(StudentPartnerMoreActivity.class,
                StudentPartnerMoreActivity.newIntent(String.valueOf(teacher.id), 3)).setup().get();
        AppDriver.settle();
        ListView rows = ((PullToRefreshListView) groups.findViewById(R.id.plv)).getRefreshableView();
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // The first data row's view is built and clicked directly, and the next started screen
        // must be the introduce screen.
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).performClick();
        GroupIntroduceActivity intro = AppDriver.next(GroupIntroduceActivity.class);
        assertEquals(teacher.username, ((TextView) intro.findViewById(R.id.groupAdminName)).getText().toString());
    }
}

/*
 * Checks group creation and editing by its owner. Creation picks an avatar from the gallery and
 * refuses an empty name with a toast. It then saves after a confirming dialog, and the group
 * appears in the owner's group list, with a /files/ path, and in his user centre's count. Editing
 * while the network is off must close the loading dialog, and with the network back a rename must
 * reach both the server and the chat library's group object.
 */
package com.garleria.student.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.launcher.Host;
import com.garleria.student.ui.group.EditGroupActivity;

/**
 * Each test logs in its own owner, so the group list starts from his groups only.
 */
@RunWith(AppTestRunner.class)
public class EditGroupTest {

    /**
     * Sets a field's text by view id on any screen.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Picks the avatar from the gallery, cropped whole, as the phone's apps answer. */
    private static void pickAvatar(EditGroupActivity edit) throws Exception {
        // The avatar image opens the picker, and the driver answers it with a gallery image.
        edit.findViewById(R.id.add_edit_group_iv).performClick();
        AppDriver.pickFromGallery(edit);
    }

    @Test
    public void ownerCreatesAGroupWithAnAvatarAndEditsIt() throws Exception {
        Store.User owner = Members.add("老孙");
        Members.login(owner);
        EditGroupActivity create = Robolectric.buildActivity(EditGroupActivity.class,
                EditGroupActivity.getInstance(RuntimeEnvironment.getApplication())).setup().get();
        pickAvatar(create);
        type(create, R.id.intro_edit_group_et, "一起练习素描的同学们来吧");
        // an empty name is refused
        create.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        assertEquals("请输入你的群名称", ShadowToast.getTextOfLatestToast());
        type(create, R.id.name_edit_group_et, "素描小组");
        create.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertTrue(create.isFinishing());
        // Page 0 of the owner's groups must hold the new name and a /files/ path.
        String mine = Members.call(owner, "my_group", "p=0");
        assertTrue(mine.contains("素描小组"));
        assertTrue(mine.contains("/files/"));
        // the user centre counts it among his groups
        HomeActivity home = Members.home();
        AppDriver.settle();
        assertEquals("1", ((TextView) home.findViewById(R.id.num_group_fragment_user_centerv7_tv)).getText().toString());

        // The owner's only group is the one just made.
        EMGroup group = EMGroupManager.getInstance().getAllGroups().get(0);
        // with no network the group cannot load: its dialog closes on the failure
        Host.net("none");
        Robolectric.buildActivity(EditGroupActivity.class,
                EditGroupActivity.getInstance(RuntimeEnvironment.getApplication(), group.getGroupId())).setup();
        AppDriver.settle();
        // The network is restored before the assertion so the next load can succeed even if it
        // fails.
        Host.net("wifi");
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class,
                EditGroupActivity.getInstance(RuntimeEnvironment.getApplication(), group.getGroupId())).setup().get();
        AppDriver.settle();
        assertEquals("素描小组", ((EditText) edit.findViewById(R.id.name_edit_group_et)).getText().toString());
        type(edit, R.id.name_edit_group_et, "素描二组");
        edit.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();
        assertTrue(Members.call(owner, "group_info", "groupid=" + group.getGroupId()).contains("素描二组"));
        // The renamed name is also set on the local group object read earlier.
        assertEquals("素描二组", group.getGroupName());
    }
}

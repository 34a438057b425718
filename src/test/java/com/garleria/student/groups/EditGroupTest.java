package com.garleria.student.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.ui.group.EditGroupActivity;

@RunWith(AppTestRunner.class)
public class EditGroupTest {

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Picks the avatar from the gallery, cropped whole, as the phone's apps answer. */
    private static void pickAvatar(EditGroupActivity edit) throws Exception {
        edit.findViewById(R.id.add_edit_group_iv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(edit).getNextStartedActivity();
        File photo = new File(edit.getCacheDir(), "group.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        Files.copy(photo.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        AppDriver.settle(1500);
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
        String mine = Members.call(owner, "my_group", "p=0");
        assertTrue(mine.contains("素描小组"));
        assertTrue(mine.contains("/files/"));

        EMGroup group = EMGroupManager.getInstance().getAllGroups().get(0);
        EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class,
                EditGroupActivity.getInstance(RuntimeEnvironment.getApplication(), group.getGroupId())).setup().get();
        AppDriver.settle();
        assertEquals("素描小组", ((EditText) edit.findViewById(R.id.name_edit_group_et)).getText().toString());
        type(edit, R.id.name_edit_group_et, "素描二组");
        edit.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();
        assertTrue(Members.call(owner, "group_info", "groupid=" + group.getGroupId()).contains("素描二组"));
        assertEquals("素描二组", group.getGroupName());
    }
}

/*
 * Tests the ask form AskMoreImageActivity: posting with a camera photo and an @teacher, picking
 * pictures from the phone's albums, the teacher picker and its search, and the failures that
 * follow a lost session. Activity results are carried across by hand. The test takes the intent
 * started for a result from shadowOf, builds the target activity with that intent, and feeds its
 * result code and intent back through receiveResult. Each test then checks what reached Store.ASKS
 * and what the screens show.
 */
package com.garleria.student.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.launcher.Host;
import com.garleria.student.launcher.Photos;
import com.garleria.student.ui.ask.AskMoreImageActivity;
import com.garleria.student.ui.ask.TeacherListSelectedActivity;
import com.garleria.student.ui.ask.TeacherSearchActivity;
import com.garleria.student.ui.messagev7.imagesupload.Bimp;
import com.garleria.student.ui.messagev7.imagesupload.ImageGridActivity;
import com.garleria.student.ui.messagev7.imagesupload.MultiPicSelectActivity;
import com.garleria.student.ui.messagev7.imagesupload.UploadMorePicUtils;

import me.maxwin.view.XListView;

/** Job 16: an ask with text, a photo from the camera or the phone's albums and an @teacher; it then heads the list. */
@RunWith(AppTestRunner.class)
public class PostAskTest {

    @Before
    public void clearAsks() {
        // Each test checks the last entry of Store.ASKS or its size, so earlier tests' asks must
        // go.
        Asks.clearAsks();
    }

    @Test
    public void anAskWithAPhotoHeadsTheListAndAnEmptyOneIsRefused() throws Exception {
        // The teacher is created first so the picker has a teacher to list; 学生, logged in last, is
        // the member the app posts as.
        Store.User teacher = Asks.login("林老师", true);
        Store.User me = Asks.login("学生", false);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        AppDriver.settle();
        home.get().findViewById(R.id.ivNewAsk).performClick();
        // ivNewAsk starts the form, and the test builds it from that same intent.
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        ActivityController<AskMoreImageActivity> form = Robolectric.buildActivity(AskMoreImageActivity.class, started).setup();
        AskMoreImageActivity ask = form.get();
        // Home is paused and stopped as it would be under the form; it is resumed later so it
        // reloads the list.
        home.pause().stop();

        ask.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        // Submitting with no text is refused with a toast and posts nothing.
        assertEquals("请填写文字信息", ShadowToast.getTextOfLatestToast());

        ((EditText) ask.findViewById(R.id.et_ask)).setText("素描的明暗怎么处理？");
        // the add cell, then the camera
        ((GridView) ask.findViewById(R.id.askImageLayout)).performItemClick(null, 0, 0);
        // inPopup searches the popup windows newest first for the 拍照 item.
        Asks.inPopup("拍照").performClick();
        ShadowActivity.IntentForResult camera = shadowOf(ask).getNextStartedActivityForResult();
        // Writes an image at UploadMorePicUtils.path before the camera result arrives, so the form
        // finds a photo there.
        AppDriver.picture(new File(UploadMorePicUtils.path));
        // The form is stopped while the result is delivered and restarted afterwards, the order it
        // would go through when covered by the camera.
        form.pause().stop();
        shadowOf(ask).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        form.restart().start().resume();
        AppDriver.settle();
        // Two cells: the new photo and the add cell.
        assertEquals(2, ((GridView) ask.findViewById(R.id.askImageLayout)).getAdapter().getCount());

        // @ the teacher: the search row, then the teachers of the direction
        ask.findViewById(R.id.rl_comment).performClick();
        // rl_comment starts the teacher picker for a result.
        ShadowActivity.IntentForResult at = shadowOf(ask).getNextStartedActivityForResult();
        TeacherListSelectedActivity pick = Robolectric.buildActivity(TeacherListSelectedActivity.class, at.intent).setup().get();
        AppDriver.settle();
        XListView teachers = (XListView) pick.findViewById(R.id.list_teacher_selected_xlv);
        // Position 2 is the first teacher row, after the list's header and the search row.
        teachers.getAdapter().getView(2, null, teachers).performClick();
        pick.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        String chosen = shadowOf(pick).getResultIntent().getStringExtra("teacher_id");
        // The picker's result must carry a non-empty teacher_id extra.
        assertFalse(chosen.isEmpty());
        shadowOf(ask).receiveResult(at.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The chosen teacher appears in ll_photo as a single child view.
        assertEquals(1, ((LinearLayout) ask.findViewById(R.id.ll_photo)).getChildCount());

        ask.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        // the form waits two seconds for the compressed pictures before it uploads them
        AppDriver.settle(3500);
        // Finishing shows the post succeeded after the compressed pictures were uploaded.
        assertEquals(true, ask.isFinishing());
        Map<String, Object> posted = Store.ASKS.get(Store.ASKS.size() - 1);
        // The server keeps mid as a string, hence String.valueOf on the member's numeric id.
        assertEquals(String.valueOf(me.id), posted.get("mid"));
        assertEquals(1, ((List<?>) posted.get("picture")).size());
        assertEquals(chosen, posted.get("teacherid"));

        // Resuming home reloads the list, so the new ask is expected at its head.
        home.restart().start().resume();
        AppDriver.settle();
        XListView list = (XListView) home.get().findViewById(R.id.list_all_ask_v2_xlv);
        assertEquals("素描的明暗怎么处理？", Asks.rows(list.getAdapter()).get(0));
        // the form lets its pictures go when it is destroyed
        form.destroy();
    }

    @Test
    public void aPictureChosenInThePhonesAlbumsGoesWithTheAsk() throws Exception {
        Asks.login("学生", false);
        // Photos.install sets up the phone's albums before the pictures are added to them.
        Photos.install();
        // more than three: the albums take up to nine
        for (int i = 0; i < 4; i++) {
            // Four pictures are written to the cache directory and added to the albums.
            Photos.add(AppDriver.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album" + i + ".png")));
        }
        ActivityController<AskMoreImageActivity> form = Robolectric.buildActivity(AskMoreImageActivity.class,
                AskMoreImageActivity.newIntent(0)).setup();
        AskMoreImageActivity ask = form.get();
        ((EditText) ask.findViewById(R.id.et_ask)).setText("这张的构图怎么样？");
        ((GridView) ask.findViewById(R.id.askImageLayout)).performItemClick(null, 0, 0);
        // After the add cell, the popup's 从相册中选择 item opens the album list.
        Asks.inPopup("从相册中选择").performClick();
        MultiPicSelectActivity albums = AppDriver.next(MultiPicSelectActivity.class);
        ((GridView) albums.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class,
                shadowOf(albums).getNextStartedActivityForResult().intent).setup().get();
        // PullToRefreshGridView wraps the GridView whose adapter holds the pictures.
        GridView pictures = ((PullToRefreshGridView) grid.findViewById(R.id.gridview)).getRefreshableView();
        for (int i = 0; i < 4; i++) {
            // Each picture is selected by clicking its image view, not the whole cell.
            pictures.getAdapter().getView(i, null, pictures).findViewById(R.id.image).performClick();
        }
        grid.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        // Stopping and restarting the form makes it read the pictures chosen in the grid.
        form.pause().stop();
        form.restart().start().resume();
        AppDriver.settle();
        // Five cells: the four pictures plus the add cell.
        assertEquals(5, ((GridView) ask.findViewById(R.id.askImageLayout)).getAdapter().getCount());

        ask.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        // the pictures are answered one by one: the dialog stays until the ask itself is
        Dialog publishing = ShadowDialog.getLatestDialog();
        long end = System.currentTimeMillis() + 5000;
        // The main looper runs one task at a time for up to five seconds, checking after each that
        // the dialog is still up until the form finishes; the short sleep gives the upload work
        // off the main thread time to progress.
        while (!ask.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertTrue(publishing.isShowing() || ask.isFinishing());
            Thread.sleep(5);
        }
        Map<String, Object> posted = Store.ASKS.get(Store.ASKS.size() - 1);
        assertEquals("这张的构图怎么样？", posted.get("content"));
        // All four chosen pictures reach the stored ask.
        assertEquals(4, ((List<?>) posted.get("picture")).size());
        form.destroy();
    }

    @Test
    public void theTeachersPickerOpenedWithoutANetworkStaysOnItsConfirm() throws Exception {
        Asks.login("学生", false);
        AskMoreImageActivity ask = Robolectric.buildActivity(AskMoreImageActivity.class, AskMoreImageActivity.newIntent(0))
                .setup().get();
        // the phone has lost its network: the teachers never come
        Host.net("none");
        ask.findViewById(R.id.rl_comment).performClick();
        TeacherListSelectedActivity pick = Robolectric.buildActivity(TeacherListSelectedActivity.class,
                shadowOf(ask).getNextStartedActivityForResult().intent).setup().get();
        AppDriver.settle();
        // With no teachers loaded and none chosen, confirm is pressed anyway.
        pick.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        // The picker stays open instead of returning an empty choice.
        assertFalse(pick.isFinishing());
        // The network is set back to wifi for later tests.
        Host.net("wifi");
    }

    @Test
    public void aSecondTeacherSearchShowsTheSecondNamesTeacher() throws Exception {
        // Two teachers are created with different usernames, so each search has exactly one
        // expected name.
        Store.User lin = Asks.login("林老师", true);
        Store.User wang = Asks.login("王老师", true);
        Asks.login("学生", false);
        AskMoreImageActivity ask = Robolectric.buildActivity(AskMoreImageActivity.class, AskMoreImageActivity.newIntent(0))
                .setup().get();
        ask.findViewById(R.id.rl_comment).performClick();
        TeacherListSelectedActivity pick = Robolectric.buildActivity(TeacherListSelectedActivity.class,
                shadowOf(ask).getNextStartedActivityForResult().intent).setup().get();
        AppDriver.settle();
        // the search row, under the list's header
        XListView teachers = (XListView) pick.findViewById(R.id.list_teacher_selected_xlv);
        // Position 1 is the search row; its edit text opens TeacherSearchActivity.
        teachers.getAdapter().getView(1, null, teachers).findViewById(R.id.content_item_teacher_list_top_et).performClick();
        TeacherSearchActivity search = Robolectric.buildActivity(TeacherSearchActivity.class,
                shadowOf(pick).getNextStartedActivityForResult().intent).setup().get();
        EditText keyword = (EditText) search.findViewById(R.id.content_search_et);
        ListView found = (ListView) search.findViewById(R.id.list_search_xlv);

        keyword.setText(lin.username);
        // The Enter key sent to the screen starts the search for the typed name.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppDriver.settle();
        // The first result sits right after the list's header views.
        assertEquals(lin.username, ((TextView) found.getAdapter().getView(found.getHeaderViewsCount(), null, found)
                .findViewById(R.id.name_item_teacher_list_tv)).getText().toString());

        keyword.setText(wang.username);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppDriver.settle();
        // The second search replaces the first one's results: 王老师 comes first and no row still
        // shows 林老师.
        assertEquals(wang.username, ((TextView) found.getAdapter().getView(found.getHeaderViewsCount(), null, found)
                .findViewById(R.id.name_item_teacher_list_tv)).getText().toString());
        assertFalse(Asks.rowTexts(found).toString().contains(lin.username));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsIsLoggedOutWhenPosting() throws Exception {
        Store.User me = Asks.login("学生", false);
        synchronized (Store.class) {
            // Removing every session that maps to this member's id leaves the app's token unknown
            // to the server; removeIf on the values view removes those entries from the map
            // itself.
            Store.SESSIONS.values().removeIf(id -> id == me.id);
        }
        AskMoreImageActivity ask = Robolectric.buildActivity(AskMoreImageActivity.class, AskMoreImageActivity.newIntent(0))
                .setup().get();
        ((EditText) ask.findViewById(R.id.et_ask)).setText("还能提问吗？");
        ask.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle();
        // ecode -5: the app drops its log-in, and the publishing dialog closes
        assertEquals("", YiKaoApplication.getUserId_2());
        assertEquals(0, Store.ASKS.size());
        // Checks every dialog shown so far, not just the latest one.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void aPictureTheServerWillNotTakeClosesThePublishingDialog() throws Exception {
        Store.User me = Asks.login("学生", false);
        // Bimp.drr is a static list of picture paths; the path is added before the form is built,
        // so the form opens with this picture.
        Bimp.drr.add(AppDriver.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "mine.png")).getPath());
        AskMoreImageActivity ask = Robolectric.buildActivity(AskMoreImageActivity.class, AskMoreImageActivity.newIntent(0))
                .setup().get();
        AppDriver.settle();
        ((EditText) ask.findViewById(R.id.et_ask)).setText("这张画得怎么样？");
        // the server no longer knows the session: it gives no upload token
        synchronized (Store.class) {
            // The session is removed after the form has opened and just before submitting, so it
            // is the upload step that fails.
            Store.SESSIONS.values().removeIf(id -> id == me.id);
        }
        ask.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        // 3500 ms covers the form's two-second wait before it uploads its pictures.
        AppDriver.settle(3500);
        assertEquals(0, Store.ASKS.size());
        // The publishing dialog has closed even though nothing was stored.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}

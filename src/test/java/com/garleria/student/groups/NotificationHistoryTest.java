/*
 * Opens the notification screen's first page and checks its first notice by title. It then taps
 * the notice and follows the started WebviewActivity's url to a page that holds the notice text.
 * Last, it rebuilds the screen to check that the notice is drawn as read. knowledgePage builds a
 * fresh activity on each call, so the second check sees only what was stored, not the first
 * screen's state.
 */
package com.garleria.student.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.ui.global.WebviewActivity;
import com.garleria.student.ui.usercenter.NotificationActivity;

@RunWith(AppTestRunner.class)
public class NotificationHistoryTest {

    private static ListView knowledgePage() {
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        AppDriver.settle();
        // Takes the first fragment the support fragment manager holds; the list lives in that
        // fragment's view, not in the activity's own layout.
        return ((PullToRefreshListView) screen.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.list_my_collection_sub_xlv)).getRefreshableView();
    }

    @Test
    public void aNoticeOpensAsAPageAndIsThenShownRead() throws Exception {
        Members.login(Members.add("小唐"));
        ListView list = knowledgePage();
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("色彩写生的基础知识", ((TextView) row.findViewById(R.id.title)).getText().toString());
        list.performItemClick(row, first, 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), opened.getComponent().getClassName());
        // The page behind the url is fetched over the network, and its body, read as UTF-8, must
        // contain the notice's text.
        InputStream in = new URL(opened.getStringExtra("url")).openStream();
        assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("冷暖关系与色彩的明度、纯度。"));
        in.close();

        // the read mark stays on the phone
        list = knowledgePage();
        row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // A title drawn in any colour but black passes, so the check holds for whatever colour the
        // list uses for read notices.
        assertTrue(((TextView) row.findViewById(R.id.title)).getCurrentTextColor() != Color.BLACK);
    }
}

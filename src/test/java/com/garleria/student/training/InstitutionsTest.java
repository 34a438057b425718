/*
 * Opens the home screen on its second tab and checks the endless banner pager and the province
 * pages. It then filters institutions by direction through the filter dialog and opens the first
 * match's web page and share board. The institutions helper finds the list on the province page
 * now on screen, and titles turns that list's adapter items into their titles, so each list check
 * goes through both.
 */
package com.garleria.student.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.ui.global.WebviewActivity;
import com.garleria.student.ui.training.TrainingFragment;
import com.garleria.student.ui.training.TrainingFragment.TrainingBeanInfo;

/** Job 22: the training tab's institutions by province and direction, and an institution's web page. */
@RunWith(AppTestRunner.class)
public class InstitutionsTest {

    @Test
    public void directionFilterThenAnInstitutionsPageAndItsShare() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab_index", 1)).setup().get();
        AppDriver.settle();
        // two banners turn endlessly
        assertEquals(Integer.MAX_VALUE, ((ViewPager) home.findViewById(R.id.adShowView)).getAdapter().getCount());
        // a province page that the pager builds again loads too: 河北省, then back to 全国
        ViewPager provinces = (ViewPager) home.findViewById(R.id.content_point_detail_vp);
        // Moving to page 3 and back without animation makes the pager build page 0 again, and the
        // rebuilt page must load its six institutions once more.
        provinces.setCurrentItem(3, false);
        AppDriver.settle();
        provinces.setCurrentItem(0, false);
        AppDriver.settle();
        assertEquals(6, titles(institutions(home)).size());

        TrainingFragment.getInstance().getView().findViewById(R.id.teacher_list_ask_tv).performClick();
        // The filter dialog is the latest dialog shown; its confirm button applies the chosen
        // direction and the list is read again after settling.
        Dialog filter = ShadowDialog.getLatestDialog();
        AppDriver.withText(filter.getWindow().getDecorView(), "音乐与舞蹈类").performClick();
        filter.findViewById(R.id.comfirm).performClick();
        AppDriver.settle();
        ListView list = institutions(home);
        assertEquals("[律动舞蹈工作室, 清音声乐培训]", titles(list).toString());

        // Position getHeaderViewsCount is the first data row under any header views; building that
        // row's view from the adapter and clicking it opens the institution page.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        WebviewActivity page = AppDriver.next(WebviewActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.prospectus_detail_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("a=training_detail&id=4"));
        page.findViewById(R.id.operation_myactionbar_v7_iv).performClick();
        AppDriver.settle();
        Training.closeShareBoard();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (TrainingBeanInfo info : Training.items(list.getAdapter(), TrainingBeanInfo.class)) {
            titles.add(info.getTitle());
        }
        return titles;
    }

    /**
     * The page on screen is the pager child whose left edge equals the pager's scroll offset: with
     * a page width of 1080 and item 0 current, scrollX is 0 and the child at left 0 is picked.
     * Throws when no child lines up.
     */
    private static ListView institutions(HomeActivity home) {
        ViewPager pages = (ViewPager) home.findViewById(R.id.content_point_detail_vp);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (page.getLeft() == pages.getScrollX()) {
                return ((PullToRefreshListView) page.findViewById(R.id.list_my_collection_sub_xlv)).getRefreshableView();
            }
        }
        throw new AssertionError("no page");
    }
}

package com.garleria.student.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;

import me.maxwin.view.XListView;

/** Job 8: the latest asks on the home tab, newest first, ten a page, with the adverts, and the filter. */
@RunWith(AppTestRunner.class)
public class AskListTest {

    @Before
    public void freshProcess() throws Exception {
        Asks.freshProcess();
        synchronized (Store.class) {
            Store.ASKS.clear();
        }
    }

    @Test
    public void latestAsksPageByTenThenTheAdvertsAndTheFilterNarrowsThem() {
        Store.User u = Asks.login("学生", false);
        for (int i = 1; i <= 12; i++) {
            Asks.posted(u, "问题" + i, 1000 - i, i % 2 == 0 ? "31" : "32");
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppDriver.settle();
        XListView list = (XListView) home.findViewById(R.id.list_all_ask_v2_xlv);
        List<String> rows = Asks.rows(list.getAdapter());
        assertEquals("[问题12, 问题11, 问题10, 问题9, 问题8, 问题7, 问题6, 问题5, 问题4, 问题3]", rows.toString());

        Asks.loadMore(list);
        AppDriver.settle();
        rows = Asks.rows(list.getAdapter());
        assertEquals(20, rows.size());
        assertEquals("[问题2, 问题1, ad 1, ad 2]", rows.subList(10, 14).toString());

        // 筛选: any direction and grade, in 天津市 (province 32)
        home.findViewById(R.id.teacher_list_ask_tv).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Asks.withText(dialog, "天津市").performClick();
        dialog.findViewById(R.id.comfirm).performClick();
        AppDriver.settle();
        rows = Asks.rows(list.getAdapter());
        assertEquals("[问题11, 问题9, 问题7, 问题5, 问题3, 问题1, ad 1, ad 2, ad 5, ad 6]", rows.toString());
        assertEquals("全部", ((TextView) home.findViewById(R.id.tv_notify)).getText().toString());
    }
}

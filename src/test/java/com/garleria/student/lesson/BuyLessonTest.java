package com.garleria.student.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import com.garleria.server.LessonApi;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.ui.global.WebviewActivity;
import com.garleria.student.ui.lesson.LessonOrderActivity;
import com.garleria.student.ui.lesson.ShareQrCodeActivity;
import com.garleria.student.ui.lesson.SpocPayFailedActivity;
import com.garleria.student.ui.lesson.TelephoneLessonDetailActivity;
import com.garleria.student.ui.social.IncludeFragmentActivity;

@RunWith(AppTestRunner.class)
public class BuyLessonTest {

    @Test
    public void studentBuysATeachersLessonAndIsLeftUnpaid() {
        // The title given here is the one the detail page must show below.
        Store.User teacher = Lessons.teacherWithLesson("速写一对一");
        // The school is written while holding the Store class's lock, so any reader that takes the
        // same lock sees it.
        synchronized (Store.class) {
            teacher.schoolname = "中央美术学院";
        }
        Lessons.login(false);
        TelephoneLessonDetailActivity detail = Lessons.lessonPage(teacher);
        assertEquals("速写一对一", ((TextView) detail.findViewById(R.id.title)).getText().toString());

        // The action bar item opens the help web page, identified by its title extra.
        detail.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        assertEquals("电话课是啥", AppDriver.next(WebviewActivity.class).getIntent().getStringExtra("title"));
        detail.findViewById(R.id.commentList).performClick();
        AppDriver.next(IncludeFragmentActivity.class);
        detail.findViewById(R.id.focus).performClick();
        AppDriver.next(ChatActivity.class);

        // Alipay's stand-in answers unpaid: the order stays unpaid and the app shows its failure screen
        LessonOrderActivity order = Lessons.order(detail, 0);
        // the order card's teacher line: his school and major (none in his resume)
        assertEquals("中央美术学院 ", ((TextView) order.findViewById(R.id.time_ask_detail_list_item_tv)).getText().toString());
        // The failure screen must follow the unpaid answer, and the order screen must close.
        AppDriver.next(SpocPayFailedActivity.class);
        assertTrue(order.isFinishing());
        // One order for this lesson exists, still unpaid.
        assertEquals(1, LessonApi.ordersOf("速写一对一", false).size());

        // paid by someone else: the WeChat QR code of a new order; WeChat is not installed to share it
        Lessons.order(detail, 1);
        ShareQrCodeActivity share = AppDriver.next(ShareQrCodeActivity.class);
        AppDriver.settle(1500);
        // The settle above gives the code image time to be set; a null drawable would mean it
        // never arrived.
        assertNotNull(((ImageView) share.findViewById(R.id.iv_qr_code)).getDrawable());
        share.findViewById(R.id.itv_share).performClick();
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(2, LessonApi.ordersOf("速写一对一", false).size());
        assertTrue(LessonApi.ordersOf("速写一对一", true).isEmpty());
    }
}

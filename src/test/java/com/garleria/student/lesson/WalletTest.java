/*
 * Checks that a paid order fills a teacher's wallet, and that withdrawals come off the balance
 * only while it covers them. wallet builds a new wallet screen on each call, so the balance it
 * shows is loaded again. withdraw fills the three form fields, submits, and settles. In the test,
 * a 200 payment minus a 50 withdrawal leaves 150. A second withdraw screen built from the first
 * one's intent then asks for 200 and is refused, leaving 150.
 */
package com.garleria.student.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.ui.lesson.TeacherMyWalletActivity;
import com.garleria.student.ui.lesson.TeacherWithdrawActivity;

@RunWith(AppTestRunner.class)
public class WalletTest {

    private static TeacherMyWalletActivity wallet() {
        TeacherMyWalletActivity wallet = Robolectric.buildActivity(TeacherMyWalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeacherMyWalletActivity.class)).setup().get();
        AppDriver.settle();
        return wallet;
    }

    private static void withdraw(TeacherWithdrawActivity withdraw, String money) {
        ((EditText) withdraw.findViewById(R.id.alipay_et)).setText("13800000000");
        ((EditText) withdraw.findViewById(R.id.account_et)).setText(money);
        ((EditText) withdraw.findViewById(R.id.name_et)).setText("周老师");
        withdraw.findViewById(R.id.submit_btn).performClick();
        AppDriver.settle();
    }

    @Test
    public void paidOrdersFillTheWalletAndASumAboveTheBalanceIsRefused() {
        // Lessons.paidOrder hands back the order's members, and the first of them is the one whose
        // wallet receives the payment.
        Store.User[] users = Lessons.paidOrder("构图一对一");
        Lessons.login(users[0]);
        TeacherMyWalletActivity wallet = wallet();
        // The label puts two spaces between the currency sign and the amount.
        assertEquals("￥  200", ((TextView) wallet.findViewById(R.id.tv_money)).getText().toString());
        wallet.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        TeacherWithdrawActivity withdraw = AppDriver.next(TeacherWithdrawActivity.class);
        withdraw(withdraw, "50");
        assertEquals("提现将在3个工作日内到帐，请注意查收！", ShadowToast.getTextOfLatestToast());
        assertTrue(withdraw.isFinishing());
        // 200 - 50 = 150, read from a freshly built wallet screen rather than the one opened
        // before the withdrawal.
        assertEquals("￥  150", ((TextView) wallet().findViewById(R.id.tv_money)).getText().toString());

        // a withdraw screen opened from the wallet before that withdrawal still allows 200: the server refuses it
        withdraw = Robolectric.buildActivity(TeacherWithdrawActivity.class, withdraw.getIntent()).setup().get();
        // 200 is more than the 150 now held, so the refusal comes from the server and not from the
        // screen.
        withdraw(withdraw, "200");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // The screen closes even when the withdrawal is refused.
        assertTrue(withdraw.isFinishing());
        assertEquals("￥  150", ((TextView) wallet().findViewById(R.id.tv_money)).getText().toString());
    }
}

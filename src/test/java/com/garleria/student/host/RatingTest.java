/*
 * Runs a first launch from the welcome screen to the guide, then advances the paused main looper
 * to check that no alert dialog shows after 140 s but one does 10 s later. The test then taps both
 * of its list choices: the first must open the store page for the app's package, and the second
 * must open the feedback activity.
 */
package com.garleria.student.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.ui.global.GuideActivity;
import com.garleria.student.ui.global.WelcomeActivity;
import com.garleria.student.ui.setting.CustomUmengFeedbackActivity;

/** YiKaoApplication.startReadSec: the rating prompt of a first install. */
@RunWith(AppTestRunner.class)
public class RatingTest {

    @Test
    public void afterItsDelayTheFirstInstallIsAskedToRateOrToGiveFeedback() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        AppDriver.settle(1500);
        AppDriver.next(GuideActivity.class);
        // These two idle steps bound the delay. No alert is showing 140 s after the guide is
        // reached, and one is showing by 150 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(140));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ListView choices = prompt.getListView();
        // getNextStartedActivity consumes each start it returns, so this check sees only the start
        // from this tap. The check after the second tap then sees that tap's start, not this one.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

        choices.performItemClick(choices.getChildAt(1), 1, 1);
        assertEquals(CustomUmengFeedbackActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

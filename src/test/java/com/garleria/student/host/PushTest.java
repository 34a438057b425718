/*
 * Feeds push broadcasts to the app through Host.push and checks their effects: the stored
 * registration id, unread counters and flags, log-out on a kick message, and the screen each
 * opened notification starts. Host.top sets the screen the app sees on top, or none for the
 * background, and several cases depend on it. A kick is ignored in the background; from_back is
 * false with a screen on top and true from the background; a link opens HomeActivity from the
 * background but a dialog on an open home screen. NetworkTest also uses login.
 */
package com.garleria.student.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.launcher.Host;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.ask.SchoolExamWebview;
import com.garleria.student.ui.global.WebviewActivity;
import com.garleria.student.ui.messagev7.MessageRemindActivity;
import com.garleria.student.ui.setting.LoginUtil;
import com.garleria.student.ui.social.IncludeFragmentActivity;
import com.garleria.student.ui.usercenter.LoginActivity;
import com.garleria.student.ui.usercenter.MyFansActivity;
import com.garleria.student.ui.usercenter.StudentAnswerActivityV7;
import com.garleria.student.ui.usercenter.StudentCommentActivityv7;
import com.garleria.student.ui.usercenter.StudentZanActivityV7;
import com.garleria.student.ui.usercenter.TeacherAltActivityV7;
import com.garleria.student.ui.usercenter.TeacherZanActivityV7;
import com.garleria.student.ui.usercenter.TeacherZhuiwenActivityV7;

/** The push service's broadcasts through the app's own JPushReceiver. */
@RunWith(AppTestRunner.class)
public class PushTest {

    /** A new member of the server stand-in, logged in through the log-in screen; it stays on top. */
    static Activity login(String name) {
        Store.User u;
        synchronized (Store.class) {
            // Store is changed under its class lock while the new user's fields are filled.
            u = Store.addUser();
            // The phone is "136" followed by 10000000 plus the id, so id 5 gives 13610000005.
            u.phone = "136" + (10000000 + u.id);
            // Store keeps the md5 of the password, while loginIn is given the plain "secret18".
            u.pwd = Store.md5("secret18");
            u.username = name + u.id;
        }
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginUtil.loginIn(screen, u.phone, "secret18");
        AppDriver.settle();
        // Clears the activities that log-in started, so later getNextStartedActivity calls see
        // only what the test triggers.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Host.top(screen);
        return screen;
    }

    static void push(String action, String... keyValues) throws Exception {
        Map<String, String> extras = new LinkedHashMap<>();
        // keyValues is read as key-value pairs, and an odd count throws on the last key's missing
        // value. LinkedHashMap keeps the pairs in the given order.
        for (int i = 0; i < keyValues.length; i += 2) {
            extras.put(keyValues[i], keyValues[i + 1]);
        }
        Host.push(action, extras);
        // Settles before returning, so callers check the push's effects after they have run.
        AppDriver.settle(300);
    }

    private static Intent opened(String extra) throws Exception {
        push("NOTIFICATION_OPENED", "TITLE", "艺考", "ALERT", "有新消息", "EXTRA", extra);
        // Returns the next started activity, or null when the push starts none, as on an open home
        // screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void registrationIdIsStored() throws Exception {
        push("REGISTRATION_ID", "REGISTRATION_ID", "1a0018970a8f");
        assertEquals("1a0018970a8f", YiKaoApplication.getRegistrationId());
    }

    @Test
    public void customMessagesCountRepliesAndGroupNoticesAndKickOut() throws Exception {
        login("小推");
        push("MESSAGE_RECEIVED", "MESSAGE", "话题有新回复", "EXTRA", "{\"type\":\"8\"}");
        // Type 8 sets the new message flag.
        assertTrue(YiKaoApplication.isHaveNewMsg());
        push("MESSAGE_RECEIVED", "MESSAGE", "群里有新通知", "EXTRA", "{\"type\":\"13\"}");
        // Type 13 adds one to the group notification count and keeps its text as the recent
        // message.
        assertEquals(1, YiKaoApplication.getGroupNotificationMsgCount());
        assertEquals("群里有新通知", YiKaoApplication.getInstance().getRecentlyMsg());
        // a custom message without extra fields counts nothing
        push("MESSAGE_RECEIVED", "MESSAGE", "没有附加字段的消息");
        assertEquals(1, YiKaoApplication.getGroupNotificationMsgCount());

        push("MESSAGE_RECEIVED", "MESSAGE", "下线", "EXTRA", "{\"type\":\"9\"}");
        // An extra settle after the kick lets the log-out finish before the checks.
        AppDriver.settle();
        assertFalse(Util.isLogin());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The kick posts notification id 0, whose content intent opens LoginActivity.
        Notification kicked = shadowOf(nm).getNotification(0);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(kicked.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void customMessageWhileTheAppIsInTheBackgroundIsLeft() throws Exception {
        login("小后");
        // With no screen on top the app counts as in the background, and the kick leaves the user
        // logged in.
        Host.top(null);
        push("MESSAGE_RECEIVED", "MESSAGE", "下线", "EXTRA", "{\"type\":\"9\"}");
        assertTrue(Util.isLogin());
    }

    @Test
    public void receivedNotificationsBumpTheUnreadCounters() throws Exception {
        // Eight types are pushed once each, and the expected counts below add up to seven, with
        // one counter reaching two; the newLesson broadcast is checked separately.
        for (int type : new int[] { 2, 3, 4, 5, 6, 7, 12, 14 }) {
            push("NOTIFICATION_RECEIVED", "NOTIFICATION_ID", String.valueOf(type), "ALERT", "新消息",
                    "EXTRA", "{\"type\":" + type + "}");
        }
        assertEquals(2, YiKaoApplication.getStudentZanToMeCount());
        assertEquals(1, YiKaoApplication.getStudentAnswerToMeCount());
        assertEquals(1, YiKaoApplication.getTeacherZhuiWenToMeCount());
        assertEquals(1, YiKaoApplication.getTeacherAltToMeCount());
        assertEquals(1, YiKaoApplication.getStudentCommentToMeCount());
        assertEquals(1, YiKaoApplication.getRecentlyApplyCount());
        Application app = RuntimeEnvironment.getApplication();
        // Any broadcast with the newLesson action among the app's sent broadcasts passes.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.garleria.student.action.newLesson".equals(i.getAction())));
    }

    @Test
    public void openedNotificationsOpenTheirScreenByType() throws Exception {
        login("小开");
        String me = YiKaoApplication.getUserId_2();
        // login left a screen on top, so these opens run as from the foreground.
        Intent fans = opened("{\"type\":1}");
        assertEquals(MyFansActivity.class.getName(), fans.getComponent().getClassName());
        Class<?>[] tabs = { StudentZanActivityV7.class, TeacherZanActivityV7.class, StudentAnswerActivityV7.class,
                TeacherZhuiwenActivityV7.class, TeacherAltActivityV7.class, StudentCommentActivityv7.class };
        // Types 2 to 7 map to tabs[type - 2], so type 4 gives tabs[2], StudentAnswerActivityV7.
        for (int type = 2; type <= 7; type++) {
            Intent screen = opened("{\"type\":" + type + "}");
            assertEquals(tabs[type - 2].getName(), screen.getComponent().getClassName());
            // The default of true makes the check fail unless the extra is present and false.
            assertFalse(screen.getBooleanExtra("from_back", true));
        }
        assertEquals(MessageRemindActivity.class.getName(), opened("{\"type\":8}").getComponent().getClassName());
        Intent exam = opened("{\"type\":10,\"m\":\"Exam\",\"a\":\"index\",\"v\":3,\"t\":\"模考\"}");
        assertEquals(SchoolExamWebview.class.getName(), exam.getComponent().getClassName());
        Intent page = opened("{\"type\":11,\"url\":\"http://127.0.0.1/notice.html\",\"t\":\"公告\"}");
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice.html", page.getStringExtra("url"));
        Intent apply = opened("{\"type\":12}");
        // Type 12 is checked by the class extra it carries, not by its component.
        assertEquals("com.garleria.student.ui.usercenter.RecentlyApplyFragment", apply.getStringExtra("class"));
        Intent group = opened("{\"type\":13}");
        assertEquals(IncludeFragmentActivity.class.getName(), group.getComponent().getClassName());
        // The group url must end with the logged-in user's id as mid.
        assertTrue(group.getStringExtra("url").endsWith("&mid=" + me));
    }

    @Test
    public void openedNotificationWithALinkOpensTheHomeScreensQuestion() throws Exception {
        Host.top(null);
        // In the background, a link push opens HomeActivity carrying the link and the alert text
        // that opened sends.
        Intent home = opened("{\"action_url\":\"http://127.0.0.1/activity.html\"}");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("http://127.0.0.1/activity.html", home.getStringExtra("action_url"));
        assertEquals("有新消息", home.getStringExtra("alert_string"));
        // the next push reaches a new receiver: without a link it opens its own screen
        assertEquals(MessageRemindActivity.class.getName(), opened("{\"type\":8}").getComponent().getClassName());
    }

    @Test
    public void openedNotificationWithALinkIsOfferedOnTheOpenHomeScreen() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppDriver.settle();
        Host.top(home);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // With the home screen on top no activity starts, and the link is offered in a dialog
        // instead.
        assertEquals(null, opened("{\"action_url\":\"http://127.0.0.1/activity.html\"}"));
        // Clicking the dialog's 立即前往 button starts an activity whose data is the link.
        AppDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即前往").performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://127.0.0.1/activity.html", page.getDataString());
    }

    @Test
    public void backOnAScreenOpenedFromTheBackgroundOpensTheHomeScreenOnce() throws Exception {
        Host.top(null);
        Intent remind = opened("{\"type\":8}");
        // Opened from the background, the screen gets from_back set to true.
        assertTrue(remind.getBooleanExtra("from_back", false));
        Robolectric.buildActivity(MessageRemindActivity.class, remind).setup().get().onBackPressed();
        AppDriver.settle(300);
        int homes = 0;
        // Drains every started intent and counts those for HomeActivity; exactly one must be
        // found.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
            if (HomeActivity.class.getName().equals(started.getComponent().getClassName())) {
                homes++;
            }
        }
        assertEquals(1, homes);
    }
}

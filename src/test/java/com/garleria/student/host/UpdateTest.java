/*
 * Checks that the welcome screen's broadcast and the boot broadcast both reach SystemBootReceiver.
 * It also checks that a silent update check on Wi-Fi either removes or keeps a package file saved
 * earlier. Which one happens depends on whether SystemApi.version differs from the app's own
 * version name. earlierDownload creates the file, and silentUpdate switches the network, queues
 * the check, starts the queued services and lets their network work settle. The second test
 * changes the shared static SystemApi.version and restores it in finally.
 */
package com.garleria.student.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.garleria.server.SystemApi;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.launcher.Host;
import com.garleria.student.receiver.SystemBootReceiver;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.global.WelcomeActivity;
import com.garleria.student.ui.setting.UpdateUtil;

/** The boot receiver and the update check of SystemBootReceiver.UpdateService against the server stand-in. */
@RunWith(AppTestRunner.class)
public class UpdateTest {

    @Test
    public void bootAndTheWelcomeScreensBroadcastReachTheBootReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The first broadcast that WelcomeActivity sends during setup carries the activity's class
        // name as its action.
        Intent welcome = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.garleria.student.ui.global.WelcomeActivity", welcome.getAction());
        for (Intent sent : new Intent[] { welcome, new Intent(Intent.ACTION_BOOT_COMPLETED) }) {
            // getReceiversForIntent lists the registered receivers whose filters match, so each
            // intent must resolve to SystemBootReceiver.
            assertTrue(shadowOf(app).getReceiversForIntent(sent).stream().anyMatch(r -> r instanceof SystemBootReceiver));
        }
    }

    /** The package the update service saves, made beforehand: a download of a new version takes its place. */
    private static File earlierDownload() throws Exception {
        // The path is built by plain concatenation, so GLOBAL_CACHE_DIR has to end with a
        // separator for the file to land inside it.
        File apk = new File(YiKaoApplication.GLOBAL_CACHE_DIR + "YiKaoJiuGuo.apk");
        apk.getParentFile().mkdirs();
        // Opening and closing the stream leaves an empty file, which is enough for the exists()
        // checks.
        new FileOutputStream(apk).close();
        return apk;
    }

    /** HomeActivity's silent update on Wi-Fi; the phone brings up the service it starts. */
    private static void silentUpdate() throws Exception {
        Host.net("wifi");
        UpdateUtil.silentUpdate(RuntimeEnvironment.getApplication());
        Host.startServices();
        // Two seconds lets the started service's version check and download answers be delivered
        // before the assertions run.
        AppDriver.settle(2000);
    }

    @Test
    public void aNewerVersionIsDownloadedButNotOfferedWithoutTheAppsSignature() throws Exception {
        File apk = earlierDownload();
        silentUpdate();
        assertFalse(apk.exists());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // An empty notification shade shows that the downloaded package was never offered for
        // installation.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void anAppThatIsCurrentDownloadsNothing() throws Exception {
        String newest = SystemApi.version;
        // When the server's version equals the app's own version name, the check finds nothing
        // newer, so the earlier file must survive.
        SystemApi.version = Util.getVersionName();
        try {
            File apk = earlierDownload();
            silentUpdate();
            assertTrue(apk.exists());
        } finally {
            // The field is static and shared by later tests, so it is put back even when an
            // assertion fails.
            SystemApi.version = newest;
        }
    }
}

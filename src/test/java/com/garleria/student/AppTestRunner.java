package com.garleria.student;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;

import com.easemob.chat.EMGroupManager;
import com.garleria.server.ApiServer;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.launcher.DataFolder;
import com.garleria.student.support.SpocDownloadManager;
import com.garleria.student.ui.ask.AllAskFragment;
import com.garleria.student.ui.ask.AskFragment;
import com.garleria.student.ui.messagev7.imagesupload.UploadMorePicUtils;
import com.garleria.student.ui.training.TrainingFragment;
import com.lidroid.xutils.DbUtils;
import com.umeng.socialize.controller.UMServiceFactory;

/**
 * Runs the app under Robolectric against the server stand-in, started once for the JVM on a free port. The server's
 * classes stay outside Robolectric's sandbox, so a test reads the very store that answers the app; the setting
 * yikao.server points the app at it before the app loads UrlConstants.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public static final int PORT;
    /** DBManager.DB_FILE: where the app keeps its database, in the run's own data folder. */
    public static final String DATABASE = DataFolder.root() + "/data/com.garleria.student/garleria.db";

    static {
        try {
            PORT = ApiServer.start(0);
            // the app's bundled database, in place for the tests that start past WelcomeActivity
            Files.copy(Paths.get("src/main/res/raw/garleria.db"), Paths.get(DATABASE), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("yikao.server", "127.0.0.1:" + PORT);
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return FreshProcess.class;
    }

    /**
     * Each test starts the app as a fresh process would: the process-wide singletons (the home tabs, the event bus) of
     * an earlier test's activities are dropped, and so are the IM service's group listeners of its home screens and the
     * group notices it counted, and so are the SPOC download manager with its spoc.db (kept in the first test's data
     * folder) and its download handlers, and the share service with the share board an earlier screen left open.
     */
    public static class FreshProcess extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            try {
                for (Class<?> type : new Class<?>[] {AskFragment.class, AllAskFragment.class, TrainingFragment.class, EventBus.class}) {
                    for (Field f : type.getDeclaredFields()) {
                        if (Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                            f.setAccessible(true);
                            f.set(null, null);
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            // the SPOC downloads: a new manager whose spoc.db is in this test's data folder, and no handlers
            ReflectionHelpers.setStaticField(SpocDownloadManager.class, "instance",
                    ReflectionHelpers.callConstructor(SpocDownloadManager.class));
            YiKaoApplication.downLoadList.clear();
            // no share service yet: a share board an earlier test's screen left open is not this test's
            ((Map<?, ?>) ReflectionHelpers.getStaticField(UMServiceFactory.class, "services")).clear();
            YiKaoApplication.mController = null;
            UploadMorePicUtils.clearBimp();
            YiKaoApplication.initGroupNotificationMsgCount();
            ((List<?>) ReflectionHelpers.getField(EMGroupManager.getInstance(), "listeners")).clear();
        }

        /** What the test's app kept in its cache database (notices, cached answers) is not the next test's. */
        @Override
        public void afterTest(Method method) {
            ((Map<?, ?>) ReflectionHelpers.getStaticField(DbUtils.class, "INSTANCES")).clear();
            new File(YiKaoApplication.GLOBAL_CACHE_DIR, "cache.db").delete();
            super.afterTest(method);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.garleria.server")
                .build();
    }
}

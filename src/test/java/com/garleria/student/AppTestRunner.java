package com.garleria.student;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import com.garleria.server.ApiServer;

/**
 * Runs the app under Robolectric against the server stand-in, started once for the JVM on a free port. The server's
 * classes stay outside Robolectric's sandbox, so a test reads the very store that answers the app; the setting
 * yikao.server points the app at it before the app loads UrlConstants.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public static final int PORT;
    /** DBManager.DB_FILE: where the app keeps its database, a path of this machine under Robolectric. */
    public static final String DATABASE = "/data/data/com.garleria.student/garleria.db";

    static {
        try {
            PORT = ApiServer.start(0);
            // a fresh install: the app's bundled database, not the one an earlier run left at the app's data path
            Files.createDirectories(Paths.get(DATABASE).getParent());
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
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.garleria.server")
                .build();
    }
}

package com.garleria.student.launcher;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The phone's data partition (Environment.getDataDirectory()) for one run of the app, a launcher's or a test run's: a
 * folder of this machine that is the run's own, made when the run starts with the app's folder in it, as the app's
 * install makes it, and removed when the run ends. Robolectric leaves it at /data, which every run would share.
 * robolectric.properties puts it into the phone.
 */
@Implements(Environment.class)
public class DataFolder extends ShadowEnvironment {

    /** The run's folder: chosen once for the JVM, so that the code outside Robolectric's sandbox finds it too. */
    public static synchronized File root() {
        String dir = System.getProperty("launcher.data");
        if (dir == null) {
            try {
                Path root = Files.createTempDirectory("yikao-data");
                Files.createDirectories(root.resolve("data/com.garleria.student"));
                Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                    try (Stream<Path> files = Files.walk(root)) {
                        files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                    } catch (IOException e) {
                        // the folder is gone already
                    }
                }));
                dir = root.toString();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("launcher.data", dir);
        }
        return new File(dir);
    }

    @Implementation
    protected static File getDataDirectory() {
        // the app puts "/data" before it (DBManager.DB_PATH, for the phone's /data/data/<package>): "/.." leads back
        return new File("/.." + root() + "/data");
    }
}

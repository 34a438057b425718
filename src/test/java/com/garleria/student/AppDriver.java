package com.garleria.student;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.garleria.student.ui.ask.AskFragment;
import com.garleria.student.ui.training.TrainingFragment;

/** Drives the app as its host would: lets time pass for network answers, and brings up the activities it starts. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Lets the main looper run, with its clock moving, while the app's requests are answered. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    public static void settle() {
        settle(800);
    }

    /** The home tabs are process-wide singletons: a test that starts the home starts it as a fresh process would. */
    public static void freshProcess() throws Exception {
        for (Class<?> tab : new Class<?>[] {AskFragment.class, TrainingFragment.class}) {
            for (Field f : tab.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == tab) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** The next activity the app started, which must be of the given class, brought up as the host would. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }
}

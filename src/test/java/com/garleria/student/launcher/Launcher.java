package com.garleria.student.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;

/**
 * The start: runs the app under Robolectric, its host here, as a phone would, and takes a user's actions as lines on
 * standard input (see {@link AppSession}). The server stand-in is reached through the system property yikao.server.
 */
public class Launcher {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(AppSession.class, "run"));
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

package com.garleria.student.launcher;

import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;

/**
 * The start: runs the app under Robolectric, its host here, as a phone would, and takes a user's actions as lines on
 * standard input (see {@link AppSession}). The server stand-in is reached through the system property yikao.server.
 */
public class Launcher {
    public static void main(String[] args) throws Exception {
        // what the app and the framework write to the error stream goes to a log, as a phone's would, so that the
        // screen the user reads stays plain
        System.setErr(new PrintStream(new FileOutputStream(System.getProperty("launcher.log", "target/launcher.log")), true, "UTF-8"));
        Result result = new JUnitCore().run(Request.method(AppSession.class, "run"));
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

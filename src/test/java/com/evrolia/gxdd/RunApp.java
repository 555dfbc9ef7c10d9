/*
 * Runs the AppSession tests through JUnit's own runner, prints each failure's trace to stderr and
 * a one-line verdict, then exits with the result.
 */
package com.evrolia.gxdd;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** mvn -q test-compile exec:java   (the start: runs AppSession through JUnit, outside of surefire) */
public class RunApp {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppSession.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(r.wasSuccessful() ? "app session OK" : "app session FAILED");
        // Exit status 0 on success and 1 on any failure, so a calling script can branch on it.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}

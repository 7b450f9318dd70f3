/*
 * Process-wide uncaught-exception handler kept as a lazily created singleton. register must run
 * first: it saves the previous default handler and then installs this one. On a crash, reportCrash
 * sends the stack trace text to Analytics. Every activity added through addActivity is then
 * finished, and the process is killed.
 */
package com.lanreza.vmplayer.util;

import android.app.Activity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Strong references to the activities to finish on a crash, kept in the order they were added.
     */
    private List activities = new ArrayList();

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void register() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // reportCrash returns true for any non-null throwable, so the saved default handler is
        // reached only when the throwable is null.
        boolean handled = reportCrash(throwable);
        if (!handled && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
        else {
            try {
                for (Activity activity : (List<Activity>) activities) {
                    if (activity != null) activity.finish();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean reportCrash(Throwable t) {
        if (t == null) return false;

        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        t.printStackTrace(printWriter);

        // Each cause's trace is written after the main one into the same text before it is sent.
        Throwable cause = t.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        printWriter.close();
        String stackTraceString = result.toString();

        Analytics.getInstance().track("crash", "StackTrace", stackTraceString);
        return true;
    }
}

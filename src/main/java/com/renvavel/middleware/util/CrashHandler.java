/*
 * Crash logger for the whole process. init remembers the previous default handler and installs
 * this one. On an uncaught exception, the stack trace is written to files/crash/crash-<time>.log
 * and then the previous handler runs.
 */
package com.renvavel.middleware.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private File crashDir;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        crashDir = new File(context.getFilesDir(), "crash");
        // Keeping the first saved handler stops a second init from saving this object as its own
        // successor, which would make it call itself.
        if (defaultHandler == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        crashDir.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
        // Write errors are swallowed so that the previous handler below still runs. Names have
        // one-second precision, so two crashes in the same second share a file and the second
        // overwrites the first.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(crashDir, "crash-" + time + ".log")))) {
            e.printStackTrace(writer);
        } catch (Exception ignored) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}

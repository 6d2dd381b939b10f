/*
 * Holds a process-wide on/off switch for logging, which starts on.
 */
package com.renvavel.middleware.util;

public class Logger {

    private static boolean enable = true;

    public static void setEnable(boolean isEnable) {
        enable = isEnable;
    }
}

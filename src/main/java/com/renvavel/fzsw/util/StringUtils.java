/*
 * Treats null, empty and whitespace-only strings alike, so "  " counts as empty.
 */
package com.renvavel.fzsw.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}

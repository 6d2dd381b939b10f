/*
 * Validates a phone number with a regex that must match the whole string, so spaces or a country
 * prefix fail.
 */
package com.renvavel.fzsw.utils;

public class ValidUtils {

    /**
     * 大陆手机号：11位，以13-19开头
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}

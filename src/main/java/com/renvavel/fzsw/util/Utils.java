/*
 * Helpers for a plain-text system share of the app name and for compact display of counts.
 */
package com.renvavel.fzsw.util;

import android.app.Activity;
import android.content.Intent;

import com.renvavel.fzsw.R;

import java.util.Locale;

public class Utils {

    /**
     * 系统分享
     */
    public static void showShare(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name));
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * 10000及以上以“万”为单位，保留一位小数
     */
    public static StringBuffer formatNum(int num) {
        StringBuffer sb = new StringBuffer();
        if (num < 10000) {
            sb.append(num);
        } else {
            // For example, 12345 / 10000.0 = 1.2345 prints as "1.2万", while 9999 stays "9999".
            // Locale.CHINA fixes the decimal point as '.'.
            sb.append(String.format(Locale.CHINA, "%.1f", num / 10000.0)).append("万");
        }
        return sb;
    }
}

/*
 * Reads facts about the installed app and the device: the manifest's CHANNEL meta-data, the
 * package's version name and code, and a device identifier. Each lookup falls back instead of
 * throwing. The fallbacks are channel 1, an empty version string, and ANDROID_ID in place of the
 * telephony id.
 */
package com.renvavel.fzsw.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class SystemUtils {

    /**
     * @return the channel number of the manifest's "CHANNEL" meta-data, 1 when it is missing
     */
    public static int getAppMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // getInt also returns 1 when the meta-data exists but has no CHANNEL key.
                return info.metaData.getInt("CHANNEL", 1);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The int version code is returned as text, so 12 becomes "12".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /**
     * Flag 0 asks for no extra package data. An unknown package gives null, which both callers
     * turn into "".
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The phone's device id; ANDROID_ID where the phone id is refused.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException when the phone-state permission is missing. The
            // exception is caught and the fallback below is used.
            id = tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // TextUtils.isEmpty covers both null and "". The result can still be null if ANDROID_ID is
        // not available.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }
}

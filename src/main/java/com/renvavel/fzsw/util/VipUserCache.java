/*
 * Wraps the private "vip_user" preferences file. The user id and phone are read with empty-string
 * defaults, and the VIP flag is only written here. Writes use apply, so they reach disk in the
 * background, but later reads of the same preferences already see them.
 */
package com.renvavel.fzsw.util;

import android.content.Context;
import android.content.SharedPreferences;

public class VipUserCache {

    private final SharedPreferences sp;

    public VipUserCache(Context context) {
        sp = context.getSharedPreferences("vip_user", Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return sp.getString("userId", "");
    }

    public void setUserId(String userId) {
        sp.edit().putString("userId", userId).apply();
    }

    public String getUserPhone() {
        return sp.getString("phone", "");
    }

    public void setUserPhone(String phone) {
        sp.edit().putString("phone", phone).apply();
    }

    public void setIsVIP(boolean isVip) {
        sp.edit().putBoolean("isVip", isVip).apply();
    }
}

// Replacement for Kalle's cookie store, kept in memory.
package com.yanzhenjie.kalle.cookie;

import android.content.Context;

import java.net.CookieManager;

public class DBCookieStore {
    private final CookieManager manager = new CookieManager();

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public CookieManager getManager() {
        return manager;
    }

    public static class Builder {
        public DBCookieStore build() {
            return new DBCookieStore();
        }
    }
}

// Replacement for Kalle's cookie store; only built.
package com.yanzhenjie.kalle.cookie;

import android.content.Context;

public class DBCookieStore {

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public DBCookieStore build() {
            return new DBCookieStore();
        }
    }
}

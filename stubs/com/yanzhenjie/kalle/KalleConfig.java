// Replacement for the Kalle HTTP client config; nothing reads its parts back.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.BroadcastNetwork;
import com.yanzhenjie.kalle.cookie.DBCookieStore;
import com.yanzhenjie.kalle.simple.cache.DiskCacheStore;
import com.yanzhenjie.kalle.urlconnect.URLConnectionFactory;

public class KalleConfig {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * The builder methods here drop their argument, whereas Kalle's builder keeps them in its
         * config.
         */
        public Builder connectFactory(URLConnectionFactory f) {
            return this;
        }

        public Builder cookieStore(DBCookieStore s) {
            return this;
        }

        public Builder cacheStore(DiskCacheStore s) {
            return this;
        }

        public Builder network(BroadcastNetwork n) {
            return this;
        }

        public KalleConfig build() {
            return new KalleConfig();
        }
    }
}

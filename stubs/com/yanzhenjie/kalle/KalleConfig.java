// Replacement for the Kalle HTTP client config.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.BroadcastNetwork;
import com.yanzhenjie.kalle.cookie.DBCookieStore;
import com.yanzhenjie.kalle.simple.cache.DiskCacheStore;
import com.yanzhenjie.kalle.urlconnect.URLConnectionFactory;

public class KalleConfig {
    private URLConnectionFactory connectFactory;
    private DBCookieStore cookieStore;
    private DiskCacheStore cacheStore;
    private BroadcastNetwork network;

    public static Builder newBuilder() {
        return new Builder();
    }

    public URLConnectionFactory getConnectFactory() {
        return connectFactory;
    }

    public DBCookieStore getCookieStore() {
        return cookieStore;
    }

    public DiskCacheStore getCacheStore() {
        return cacheStore;
    }

    public BroadcastNetwork getNetwork() {
        return network;
    }

    public static class Builder {
        private final KalleConfig c = new KalleConfig();

        public Builder connectFactory(URLConnectionFactory f) {
            c.connectFactory = f;
            return this;
        }

        public Builder cookieStore(DBCookieStore s) {
            c.cookieStore = s;
            return this;
        }

        public Builder cacheStore(DiskCacheStore s) {
            c.cacheStore = s;
            return this;
        }

        public Builder network(BroadcastNetwork n) {
            c.network = n;
            return this;
        }

        public KalleConfig build() {
            return c;
        }
    }
}

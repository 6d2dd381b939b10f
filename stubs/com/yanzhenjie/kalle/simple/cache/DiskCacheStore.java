// Replacement for Kalle's disk cache settings; only built.
package com.yanzhenjie.kalle.simple.cache;

public class DiskCacheStore {

    public static Builder newBuilder(String directory) {
        return new Builder();
    }

    public static class Builder {

        public DiskCacheStore build() {
            return new DiskCacheStore();
        }
    }
}

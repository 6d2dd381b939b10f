// Replacement for Kalle's disk cache settings.
package com.yanzhenjie.kalle.simple.cache;

public class DiskCacheStore {
    private final String directory;

    private DiskCacheStore(String directory) {
        this.directory = directory;
    }

    public static Builder newBuilder(String directory) {
        return new Builder(directory);
    }

    public String getDirectory() {
        return directory;
    }

    public static class Builder {
        private final String directory;

        Builder(String directory) {
            this.directory = directory;
        }

        public DiskCacheStore build() {
            return new DiskCacheStore(directory);
        }
    }
}

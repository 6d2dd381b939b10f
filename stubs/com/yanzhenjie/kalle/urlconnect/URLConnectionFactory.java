// Replacement for Kalle's URLConnection factory.
package com.yanzhenjie.kalle.urlconnect;

/**
 * Unlike Kalle's factory, this class opens no connections.
 */
public class URLConnectionFactory {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public URLConnectionFactory build() {
            return new URLConnectionFactory();
        }
    }
}

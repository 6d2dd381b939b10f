/*
 * Gives every request one shared OkHttp client and starts GET or form POST builders. build() on a
 * builder then yields a RequestCall that runs on this client.
 */
package com.renvavel.fzsw.http;

import com.renvavel.fzsw.http.builder.OkHttpRequestBuilder;
import com.renvavel.fzsw.http.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient client;

    /**
     * The client is created on first use, with a 10-second connect timeout and a 20-second read
     * timeout; synchronized stops two threads from each building one.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static OkHttpRequestBuilder get() {
        return new OkHttpRequestBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}

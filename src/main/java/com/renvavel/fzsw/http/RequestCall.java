/*
 * Holds one built request; execute queues it on the shared client and posts either the body text
 * or an error to the callback.
 */
package com.renvavel.fzsw.http;

import android.os.Handler;
import android.os.Looper;

import com.renvavel.fzsw.http.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs a request off the main thread and hands the answer to the callback on the main thread.
 */
public class RequestCall {

    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread whatever
     * thread OkHttp answered on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final StringCallback callback) {
        // enqueue returns at once, and OkHttp calls back on its own worker thread.
        OkHttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A non-2xx status becomes an IOException carrying the code, and the body is
                    // never read.
                    if (!response.isSuccessful()) {
                        sendError(call, new IOException("request failed, response's code is : " + response.code()), callback);
                        return;
                    }
                    // The whole body is read on the worker thread, so the main thread gets a
                    // finished string.
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The id passed to the callback is always 0.
                            callback.onResponse(body, 0);
                        }
                    });
                } catch (IOException e) {
                    sendError(call, e, callback);
                } finally {
                    // Runs on every path, including the early return for a failed status.
                    response.close();
                }
            }
        });
    }

    private void sendError(final Call call, final Exception e, final StringCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }
}

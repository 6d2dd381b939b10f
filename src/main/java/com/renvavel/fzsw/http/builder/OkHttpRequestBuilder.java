/*
 * Builds a GET request from a URL and wraps it in a RequestCall; subclasses change the request by
 * overriding request().
 */
package com.renvavel.fzsw.http.builder;

import com.renvavel.fzsw.http.RequestCall;

import okhttp3.Request;

public class OkHttpRequestBuilder {

    protected String url;

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * url must be set before build(), because it goes straight into OkHttp's Request builder.
     */
    protected Request.Builder request() {
        return new Request.Builder().url(url).get();
    }

    public RequestCall build() {
        return new RequestCall(request().build());
    }
}

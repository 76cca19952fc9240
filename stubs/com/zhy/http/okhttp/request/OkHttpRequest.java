// Stand-in for okhttputils (com.zhy:okhttputils, not served by Maven): a built request and its id.
package com.zhy.http.okhttp.request;

import java.util.Map;

import okhttp3.Request;

public class OkHttpRequest {
    private final Request request;
    private final int id;

    public OkHttpRequest(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public Request getRequest() {
        return request;
    }

    public int getId() {
        return id;
    }

    public static void appendHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers == null) return;
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.addHeader(e.getKey(), e.getValue());
        }
    }
}

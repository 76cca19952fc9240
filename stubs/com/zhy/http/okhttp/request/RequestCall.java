// Stand-in for okhttputils (com.zhy:okhttputils, not served by Maven): runs a built request.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class RequestCall {
    private final OkHttpRequest okHttpRequest;
    private Call call;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }

    public Call buildCall() {
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(okHttpRequest.getRequest());
        return call;
    }

    public Call getCall() {
        return call;
    }

    /** Runs the request on OkHttp's threads and reports to the callback on the main thread. */
    public void execute(Callback callback) {
        buildCall();
        if (callback != null) {
            callback.onBefore(okHttpRequest.getRequest(), okHttpRequest.getId());
        }
        OkHttpUtils.getInstance().execute(this, callback);
    }

    /** Blocking call on the calling thread. */
    public Response execute() throws IOException {
        buildCall();
        return call.execute();
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}

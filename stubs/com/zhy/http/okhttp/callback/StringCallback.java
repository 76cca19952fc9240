// Stand-in for okhttputils (com.zhy:okhttputils, not served by Maven): a callback that hands on the body text.
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws java.io.IOException {
        return response.body().string();
    }
}

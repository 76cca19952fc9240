package com.zenverex.ota.listener2;

import okhttp3.Callback;

/**
 * An HTTP callback that is also told, in words, when a request is refused before it is sent.
 */
public interface StringCallback extends Callback {
    void onResult(String result);
}

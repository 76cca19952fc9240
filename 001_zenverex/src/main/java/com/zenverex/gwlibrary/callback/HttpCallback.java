package com.zenverex.gwlibrary.callback;

import com.zenverex.gwlibrary.json.JsonCallback;

/**
 * A JsonCallback without a type argument: the request that runs it sets the type
 * (JsonCallback.setType), else it gets the body text.
 */
@SuppressWarnings("rawtypes")
public abstract class HttpCallback extends JsonCallback {
}

package com.zenverex.gwlibrary.callback;

import com.zenverex.gwlibrary.json.JsonCallback;

/**
 * JsonCallback under the name the start screens use; the response becomes T.
 */
public abstract class ResponseCallback<T> extends JsonCallback<T> {
}

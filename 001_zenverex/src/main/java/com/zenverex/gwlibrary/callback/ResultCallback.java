package com.zenverex.gwlibrary.callback;

import com.zenverex.gwlibrary.json.JsonCallback;

/**
 * JsonCallback under the name the list pages use; the response becomes T.
 */
public abstract class ResultCallback<T> extends JsonCallback<T> {
}

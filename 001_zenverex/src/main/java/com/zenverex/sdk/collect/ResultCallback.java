package com.zenverex.sdk.collect;

/**
 * Outcome of a data-collection call (pad reports): a result, or the failure.
 */
public interface ResultCallback<D, E extends Exception> {
    void onSuccess(D result);

    void onFailure(E e);
}

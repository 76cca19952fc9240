/*
 * Reports an operation's outcome as a typed result or typed exception.
 */
package com.zenverex.sdk.net;

public interface ResultCallback<D, E extends Exception> {

    public void onSuccess(D result);

    public void onError(E e);
}

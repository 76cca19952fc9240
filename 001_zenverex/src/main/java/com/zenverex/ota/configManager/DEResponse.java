package com.zenverex.ota.configManager;

/**
 * Result of a config cloud request: the parsed answer, or the failure.
 */
public interface DEResponse<T, E extends Exception> {
    void onSuccessful(T result);

    void onFailed(E e);
}

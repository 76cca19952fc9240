// Stand-in for the Tencent QQ open SDK (not served by Maven): the result listener of login, user info and share calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

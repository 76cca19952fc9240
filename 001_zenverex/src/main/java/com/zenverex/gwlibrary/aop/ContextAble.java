package com.zenverex.gwlibrary.aop;

import android.content.Context;

/**
 * An object that can name the Context it works in; the login aspect uses it to reach the
 * account and the login screen.
 */
public interface ContextAble {
    Context getContext();
}

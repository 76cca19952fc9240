package com.zenverex.virtualtouchutil1.listener;

/** Told when the editor's mouse view takes the input and when it gives it back. */
public interface ConnectionListener {
    void onConnected();

    void onDisconnected();
}

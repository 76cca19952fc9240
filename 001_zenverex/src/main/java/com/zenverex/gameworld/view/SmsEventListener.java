package com.zenverex.gameworld.view;

/**
 * Receives the SMS SDK's events (event, result, data) on the main thread.
 */
public interface SmsEventListener {
    void onSmsEvent(int event, int result, Object data);
}

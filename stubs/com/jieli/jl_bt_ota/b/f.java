// Stand-in for the JieLi OTA SDK (not served by Maven): the OTA progress callback, under the SDK's obfuscated names.
package com.jieli.jl_bt_ota.b;

import com.jieli.jl_bt_ota.model.a.b;

public interface f {
    /** The update started. */
    void a();

    /** The pad restarts into its boot (OTA) mode; reconnect to it. */
    void a(String address);

    /** The update finished. */
    void b();

    /** The update was cancelled. */
    void c();

    void a(b error);

    /** type 0 = check, 1 = transfer; progress in percent. */
    void a(int type, float progress);
}

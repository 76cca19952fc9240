// Stand-in for the TPG cloud-gaming client SDK (not served by Maven): the listener the client reports its events to.
package com.tencent.tpgbox.dex_ui.handjoy.client;

public interface TPGClientListenerInterface {
    void OnEvent(int eventId, byte[] data);
}

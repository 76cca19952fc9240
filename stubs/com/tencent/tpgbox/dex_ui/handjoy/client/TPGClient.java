// Stand-in for the TPG cloud-gaming client SDK (not served by Maven): keeps the link settings and forwards pad events while a link is up; without a client key store no link is made.
package com.tencent.tpgbox.dex_ui.handjoy.client;

import android.content.Context;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class TPGClient {

    /** Event ids the listener receives. */
    public static final int EVENT_LINK_FAILED = 2;

    private TPGClientListenerInterface listener;
    private int port;
    private boolean linked;
    private final List<String> sent = new ArrayList<>();

    /** Sets up the TLS link to the cloud app on the given local port with the client key store. */
    public void init(Context context, int port, TPGClientListenerInterface listener, byte[] keyStore, char[] password) {
        this.port = port;
        this.listener = listener;
        linked = keyStore != null && keyStore.length > 0 && port > 0;
        if (!linked && listener != null) {
            listener.OnEvent(EVENT_LINK_FAILED, new byte[0]);
        }
    }

    public boolean isLinked() {
        return linked;
    }

    public int getPort() {
        return port;
    }

    public void sendKeyEvent(KeyEvent event) {
        send("KEY:" + event.getAction() + "," + event.getKeyCode());
    }

    public void sendAxes(float[] axes) {
        StringBuilder b = new StringBuilder("AXES:");
        for (int i = 0; i < axes.length; i++) {
            b.append(i == 0 ? "" : ",").append(axes[i]);
        }
        send(b.toString());
    }

    public void sendTouch(int x1, int x0, int y0, int y1) {
        send("TOUCH:" + x1 + "," + x0 + "," + y0 + "," + y1);
    }

    private synchronized void send(String message) {
        if (linked) {
            sent.add(message);
        }
    }

    /** What went over the link, oldest first. */
    public synchronized List<String> getSent() {
        return new ArrayList<>(sent);
    }
}

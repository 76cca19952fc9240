// Stand-in for the Tencent X5 tbssdk (not served by Maven): QbSdk; there is no X5 core, pages use Android's own WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /** Reports at once that the core is ready and that the system WebView (not X5) is used. */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}

// Stand-in for the Tencent X5 tbssdk (not served by Maven): WebChromeClient, driven by Android's WebChromeClient.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}

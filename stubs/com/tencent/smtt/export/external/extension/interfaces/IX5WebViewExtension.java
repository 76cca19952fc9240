// Stand-in for the Tencent X5 tbssdk (not served by Maven): the X5 extension interface; never present without an X5 core.
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);
}

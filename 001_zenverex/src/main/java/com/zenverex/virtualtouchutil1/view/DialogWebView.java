/*
 * Shows a web page from the URL given to setUrl inside a dialog. It uses the com.tencent.smtt
 * WebView, not the platform one. setupViews hides the keyboard manager's mouse pointer, wires the
 * close button and sets up the view. It enables JavaScript and zoom and fits pages to the view
 * width. loadData then loads the URL, so setUrl must come before it.
 */
package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.core.KeyboardManager;

public class DialogWebView extends DialogBaseImp {

    WebView webView;
    /**
     * URL loaded by loadData, which passes it to loadUrl unchanged; it stays unset until setUrl is
     * called.
     */
    String url;
    public DialogWebView(Context context) {
        super(context);
    }

    public DialogWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_webview;
    }

    @Override
    protected void setupViews() {
        KeyboardManager.getInstance().getMousePointer().hide();

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        webView = findViewById(R.id.web_view);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The platform's constant is passed to the SDK settings and is applied only from
            // Lollipop on.
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        //支持缩放
        webSettings.setSupportZoom(true);
        //显示缩放控制器
        webSettings.setBuiltInZoomControls(true);
        //使用宽视口
        webSettings.setUseWideViewPort(true);
        //设置单列布局，html内容自适应webview
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //网页自适应
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebViewClient( new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String pageUrl) {
                // Each link is reloaded in this same view, and returning true stops the default
                // handling, so navigation stays inside the dialog.
                webView.loadUrl(pageUrl);
                return true;
            }
            @Override
            public void onPageFinished(WebView webView, String pageUrl) {
                super.onPageFinished(webView, pageUrl);
                webView.loadUrl("javascript:");

            }
        });
    }

    public void setUrl(String url){
        this.url = url;
    }

    @Override
    public void loadData() {
            webView.loadUrl(url);

    }
}

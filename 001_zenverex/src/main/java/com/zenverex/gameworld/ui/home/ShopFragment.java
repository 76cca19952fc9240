/*
 * Shows the store page in an embedded WebView and lets that page open outside links.
 * onActivityCreated configures the WebView much like the guide screen, exposes a ShopJsInterface
 * to page scripts under the name "zenverex", and loads the fixed store URL. After the first page
 * finishes, every link the page navigates to opens in WebViewActivity instead of this view. Script
 * calls to openUrl go through the fragment, which hands the URL to the system as a view intent.
 */
package com.zenverex.gameworld.ui.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zenverex.gameworld.activity.WebViewActivity;
import com.zenverex.gwlibrary.databinding.BaseFragment2;
import com.zenverex.virtualtouchutil.databinding.FragmentHomeShopBinding;
import com.zenverex.xtouch.R;

public class ShopFragment extends BaseFragment2<ShopViewModel, FragmentHomeShopBinding> {

    /**
     * Created once and reused if onActivityCreated runs again on the same fragment instance.
     */
    private ShopJsInterface jsInterface;
    /**
     * True from the store load until onPageFinished; while it is true, navigations such as
     * redirects stay in this view.
     */
    private boolean loading;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        WebSettings settings = binding.webView.getSettings();
        if (binding.webView.getX5WebViewExtension() != null) {
            binding.webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }

        if (jsInterface == null) {
            jsInterface = new ShopJsInterface(getContext());
        }

        settings.setJavaScriptEnabled(true);
        // Page scripts reach the bridge as a global object named "zenverex", and openUrl is its
        // one method marked for script access.
        binding.webView.addJavascriptInterface(jsInterface, "zenverex");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUserAgentString(settings.getUserAgentString() + " xjappstore1");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(0);
        }
        settings.setBlockNetworkImage(false);


        binding.webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (binding.progressBar != null) {
                    binding.progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        binding.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // The bar is shown on each page start and hidden on each finish, so it follows
                // only the latest load.
                if (binding.progressBar != null) {
                    binding.progressBar.setVisibility(View.VISIBLE);
                }
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                if (binding.progressBar != null) {
                    binding.progressBar.setVisibility(View.GONE);
                }
                super.onPageFinished(webView, s);
                loading = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Unlike the guide screen, no URL is exempt: once loading is false, every
                // navigation leaves this view for WebViewActivity.
                if (s != null && !loading) {
                    WebViewActivity.startWebView(getContext(), "", s);
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });

        loadStoreUrl();

    }

    private void loadStoreUrl() {
        try {
            loading = true;
            binding.webView.loadUrl("https://www.vendor.example/url/gcrux-store");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_home_shop;
    }

    @Override
    public void setPresenter(ShopViewModel presenter) {
        // A null presenter is replaced by a new ShopViewModel and the method recurses once, so the
        // non-null path always runs.
        if (presenter == null) {
            this.presenter = new ShopViewModel();
            setPresenter(this.presenter);
            return;
        }
        // HomeActivity hands the presenter in before the view exists; onCreateView binds it then.
        this.presenter = presenter;
        if (binding == null) {
            return;
        }
        binding.setViewModel(presenter);
    }

    /**
     * Bridge object exposed to the page. It keeps the context it was created with and forwards
     * openUrl to the enclosing fragment.
     */
    public class ShopJsInterface {

        private Context context;

        public ShopJsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openUrl(String url) {
            ShopFragment.this.openUrl(context, url);
        }
    }

    private void openUrl(Context context, String url) {
        // A null or empty URL shows a toast instead of starting an intent.
        if(TextUtils.isEmpty(url)) {
            Toast.makeText(context, getString(R.string.toast_download_null), Toast.LENGTH_SHORT).show();
            return;
        } else {
            Uri uri = Uri.parse(url);
            // ACTION_VIEW lets the system choose a handler for the URI scheme, for example a
            // browser for https links.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
            // A URI that no installed app can handle throws ActivityNotFoundException, which is
            // caught and only logged.
            try {
                this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

}

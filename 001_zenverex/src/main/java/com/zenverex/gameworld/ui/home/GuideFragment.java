/*
 * Shows a device-specific help page in an embedded WebView and keeps it in step with the device
 * chosen elsewhere in the app. onActivityCreated configures the WebView, installs progress and
 * navigation clients, and loads the page for the current device name. An EventBus subscription
 * replaces that name and reloads the page whenever a usable DeviceResolver event arrives. The
 * loading flag is set just before each load and cleared when any page finishes, and it decides
 * whether a navigation stays in this view or goes to WebViewActivity. Tapping the root layout
 * opens the device list for the same name.
 */
package com.zenverex.gameworld.ui.home;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zenverex.gameworld.activity.WebViewActivity;
import com.zenverex.gameworld.device.DeviceResolver;
import com.zenverex.gameworld.ui.home.device.DeviceListActivity;
import com.zenverex.gwlibrary.databinding.BaseFragment2;
import com.zenverex.gwlibrary.utils.LocaleUtils;
import com.zenverex.virtualtouchutil.databinding.HomeGuideBinding;
import com.zenverex.xtouch.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuideFragment extends BaseFragment2<GuideViewModel, HomeGuideBinding> {

    /**
     * Read both when building the help URL and when opening the device list, and replaced by each
     * accepted DeviceResolver event.
     */
    private String deviceName = "G6";
    /**
     * True from the moment a load is requested until the next onPageFinished. While it is true,
     * every navigation, such as a redirect during the initial load, stays in this WebView.
     */
    private boolean loading;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        WebSettings settings = binding.webView.getSettings();
        // The extension object can be null, so scrollbar fading is only switched off when it
        // exists.
        if (binding.webView.getX5WebViewExtension() != null) {
            binding.webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Together with setLoadWithOverviewMode below, this lays the page out at its viewport
        // width, zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        // Appends a suffix to the default user agent instead of replacing it, so requests carry
        // the usual browser fields plus this app's marker.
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
                // The bar is shown on every page start and hidden on every finish, so it follows
                // only the most recent load.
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
                // Cleared after the page finishes, so later link taps go through the redirect rule
                // in shouldOverrideUrlLoading.
                loading = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // A link opens in WebViewActivity only when no load is in progress and the URL is
                // not a help page. Help-page URLs, including ones with another lang value, stay
                // here through the default result.
                if (s != null && !loading && !s.contains("doc.vendor.example/help.html?lang=")) {
                    WebViewActivity.startWebView(getContext(), "", s);
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });

        loadGuideUrl();

        // The method reference reads deviceName at click time, so a tap after an event opens the
        // list for the new device.
        binding.rootLayout.setOnClickListener(this :: openDeviceList);

    }

    private void openDeviceList(View view) {
        DeviceListActivity.start(getContext(), deviceName);
    }

    private void loadGuideUrl() {
        try {
            // Set before loadUrl so that navigations fired while the page loads are not sent out
            // to WebViewActivity.
            loading = true;
            // The device name is lowercased and its spaces removed, e.g. "G6 Pro" becomes "g6pro".
            // The language comes from LocaleUtils.
            binding.webView.loadUrl("http://doc.vendor.example/help.html?lang=" + LocaleUtils.getLanguage(getContext())
                    + "&device=" + deviceName.toLowerCase().replace(" ", "") + "&platform=gsw");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_home_guide;
    }

    @Override
    public void setPresenter(GuideViewModel presenter) {
        // A null presenter is replaced by a new GuideViewModel and the method calls itself once
        // with it, so the non-null path below always runs.
        if (presenter == null) {
            this.presenter = new GuideViewModel();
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; events are delivered only between these two
        // calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceResolver device) {
        // Events without a device or a device name are ignored. Otherwise the title, subtitle and
        // stored name are updated and the guide reloads for the new device.
        if (device != null && device.getDevice() != null && device.getDevice().getDevice_name() != null) {
            binding.titleView.setText(device.getDevice().getDevice_name());
            binding.subtitleView.setText(device.getDevice().getDevice_prex());
            deviceName = device.getDevice().getDevice_name();
            loadGuideUrl();
        }
    }
}

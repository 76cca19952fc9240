package com.zenverex.virtualtouchutil1;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenverex.gameworld.activity.WebViewActivity;
import com.zenverex.virtualtouchutil1.ota.HelpUrls;

/**
 * A web page with a title. Callers set {@link #pageType} to "address" when they have no page of
 * their own (no "url" extra): the tutorials address is shown then.
 */
public class SimpleWebActivity extends WebViewActivity {
    public static String pageType = "";

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if ("address".equals(pageType) && TextUtils.isEmpty(intent.getStringExtra(EXTRA_URL))) {
            intent.putExtra(EXTRA_URL, HelpUrls.TUTORIALS_URL);
        }
        pageType = "";
        super.initData(savedInstanceState);
    }
}

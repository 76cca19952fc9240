/*
 * Hosts a ShareController and has no layout of its own. onCreate builds the controller with the
 * "isHideRecomend" flag set and shows it. Pausing hides it, and resuming shows it again only if a
 * pause has happened. Destroying the activity clears ConfigUtil.fullScreen. Activity results are
 * passed to the Tencent SDK together with the controller's listener, so login and share callbacks
 * reach it.
 */
package com.zenverex.virtualtouchutil1.cloudconfig;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.Tencent;
import com.zenverex.sdk.util.ConfigUtil;

public class ArchiveShareActivity extends Activity {
    SharedPreferences prefs;
    private Tencent tencent;
    private UserInfo userInfo;
    private ShareController shareController;
    private boolean paused = false;
    private String pendingTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initShareController();
    }

    private void initShareController() {
        shareController = new ShareController(this);

        Bundle params = new Bundle();
        params.putBoolean("isHideRecomend", true);

        shareController.setArguments(params);
        shareController.show();
    }

    @Override
    protected void onPause() {
        shareController.hide();
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The first onResume follows onCreate, which has already shown the controller, so the flag
        // prevents a second show.
        if (paused) {
            shareController.show();
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        ConfigUtil.fullScreen = false;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, shareController.listener);
        if (requestCode == Constants.REQUEST_API) {
            if (resultCode == Constants.REQUEST_LOGIN) {
                Tencent.handleResultData(data, shareController.listener);
            }
        }
    }
}

package com.zenverex.ota.sample;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenverex.ota.R;
import com.zenverex.gameworld.entity.UpdateApk;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback for the update check. When silent is set, the failure and "latest version"
 * toasts are suppressed, but never the update dialog.
 */
class UpdateCheckCallback implements Callback {

    final StartActivity activity;

    final Boolean silent;

    UpdateCheckCallback(StartActivity activity, Boolean silent) {
        this.activity = activity;
        this.silent = silent;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // OkHttp calls back on a background thread, so UI work is posted to the activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.updateChecking = false;
                if(!silent) ToastUtils.show(activity, activity.getString(R.string.checkApkUpdate_faile_hint), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        activity.updateChecking = false;
        // string() reads and closes the body, and it can be called only once.
        final String text = response.body().string();
        Logger.log("infor", text);
        Gson gson = new Gson();
        // Malformed JSON ends in the catch, which shows the failure toast unless silent is set.
        try {
            final UpdateApk apk = gson.fromJson(text, UpdateApk.class);
            // An empty body makes Gson return null, and then nothing is shown.
            if(apk == null) return;
            // A force value of 1 removes the "No" button from the dialog.
            final boolean forced = apk.getForce() == 1;
            if("1".equals(apk.getStatus())) activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showUpdateDialog(activity.getString(R.string.Discover_new_version) + apk.getNew_version() + ")",
                            apk.getUpgrade_msg(), forced, apk);
                }
            });
            else if(!silent) activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(activity, activity.getString(R.string.Currently_the_latest_version), Toast.LENGTH_SHORT);
                }
            });

        } catch (JsonSyntaxException e) {
            if(!silent) activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(activity, activity.getString(R.string.checkApkUpdate_faile_hint), Toast.LENGTH_SHORT);
                }
            });
        }


    }

}

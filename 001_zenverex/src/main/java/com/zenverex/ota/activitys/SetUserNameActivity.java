/*
 * Changes the user name on the server for the stored user id. Confirm runs validateAndBuildParams,
 * which checks the length and builds a signed form. sendUserNameRequest then shows a loading
 * dialog, waits one second and posts the form through HttpHandle. handleResponse parses the reply
 * body as JSON on the UI thread and acts on its status: 1 stores the new name locally and leaves,
 * -9 clears the stored user and opens a login activity, and other codes show a failure toast. The
 * userName field carries the validated name from validation to the success branch.
 */
package com.zenverex.ota.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenverex.ota.BaseActivity;
import com.zenverex.ota.R;
import com.zenverex.ota.UserPrefs;
import com.zenverex.ota.dns.HttpHandle;
import com.zenverex.ota.entity.SetUserNameCallBack;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.utils.DialogUtils;
import com.zenverex.ota.utils.InputFilterUtils;
import com.zenverex.ota.utils.Md5Utils2;
import com.zenverex.ota.utils.ToastUtil2;
import com.zenverex.ota.views.ProgressDialog2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SetUserNameActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "SetUserNameActivity";
    private EditText userNameInput;
    private ProgressDialog2 loadingDialog;
    private Handler handler;
    /**
     * Set by validateAndBuildParams and read again only when the server reports success, so it
     * holds the name that was sent.
     */
    private String userName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_name);
        init();
    }

    private void init() {
        // Created on the main thread in onCreate, so runnables posted to it run on the main
        // thread.
        handler = new Handler();
        initViews();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        userNameInput = (EditText) findViewById(R.id.et_user_name);
        InputFilter[] filters = {InputFilterUtils.createInvalidCharFilter(this,getString(R.string.Not_support_emoticon_yet)),
                InputFilterUtils.createSpecialCharFilter(this, getString(R.string.Not_support_emoticon_yet))};
        userNameInput.setFilters(filters);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_confirm) {
            Map<String, String> params = validateAndBuildParams();
            // A null map means a check failed and its toast has already been shown, so nothing is
            // sent.
            if (params != null) {
                sendUserNameRequest(params);
            }
        }
    }

    private void sendUserNameRequest(final Map<String, String> params) {
        showLoading(getString(R.string.is_setting_userName));
        // The request is posted 1000 ms after the dialog appears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HttpHandle.getInstance();
                HttpHandle.postForm(params, new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        // Hiding the dialog and showing a toast touch views, so they run on the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.error(TAG, "setUserNamefailure error: " + e.toString());
                                hideLoading();
                                ToastUtil2.showToast(getApplicationContext(), getString(R.string.set_user_name_failure_with_net_error),
                                        Toast.LENGTH_SHORT);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String responseStr;
                        try {
                            // Reading the body can fail partway through; that error goes through
                            // onFailure, so the user sees the same network error toast.
                            responseStr = response.body().string();
                        } catch (IOException e) {
                            onFailure(call, e);
                            return;
                        }
                        // The HTTP status code is not checked; any readable body goes to JSON
                        // parsing.
                        handleResponse(responseStr);
                    }
                });
            }
        }, 1000);
    }

    private void handleResponse(final String responseStr) {
        Logger.debug(TAG, "setUserName back is " + responseStr);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The dialog is hidden first so that every branch below, including the parse
                    // error path, ends with it dismissed.
                    hideLoading();
                    // Gson returns null for an empty body, which lands in the else branch below.
                    SetUserNameCallBack setNameState = new Gson().fromJson(responseStr, SetUserNameCallBack.class);
                    if (setNameState != null) {
                        int status = setNameState.getStatus();
                        Logger.debug(TAG, "setPassword result status is " + status);
                        switch (status) {
                            case 1:// 修改成功
                                Logger.debug(TAG, "setPassword successful");
                                // Stores the name captured at validation, not the current field
                                // text, which may have changed during the request.
                                UserPrefs.getInstance(SetUserNameActivity.this).setName(userName);
                                ToastUtil2.showToast(getApplicationContext(), getString(R.string.set_user_name_successful), Toast.LENGTH_SHORT);
                                onBackPressed();
                                break;
                            case -8:
                                ToastUtil2.showToast(getApplicationContext(), getString(R.string.set_user_name_failure_8), Toast.LENGTH_SHORT);
                                break;
                            case -9:// 重新登陆
                                ToastUtil2.showToast(getApplicationContext(), getString(R.string.set_user_name_failure_9), Toast.LENGTH_SHORT);
                                UserPrefs.getInstance(SetUserNameActivity.this).clear();
                                Intent intent = new Intent();
                                // setClassName with a Context takes the package from this app, so
                                // the named login activity must be declared in this application.
                                intent.setClassName(SetUserNameActivity.this, "com.zenverex.gameworld.activity.LoginActivity");
                                startActivity(intent);
                                finish();
                                break;
                            // 修改失败
                            default:
                                ToastUtil2.showToast(getApplicationContext(), getString(R.string.set_user_name_failure) + setNameState.getMsg(), Toast.LENGTH_SHORT);
                                break;
                        }
                    } else {
                        Logger.error(TAG,"changePassword failure setPasswordState is null");
                        ToastUtil2.showToast(getApplicationContext(), getString(R.string.set_user_name_failure), Toast.LENGTH_SHORT);
                    }
                } catch (JsonSyntaxException e) {
                    Logger.error(TAG, "set password failure error: " + e.toString());
                    ToastUtil2.showToast(getApplicationContext(), getString(R.string.set_user_name_failure), Toast.LENGTH_SHORT);
                }
            }
        });
    }
    
    /**
     * Checks run in order: empty, shorter than 2, longer than 16. Each failure shows its own toast
     * and returns null; for example, a one-character name fails the second check and a
     * 17-character name fails the third. Length counts UTF-16 chars.
     */
    public Map<String, String> validateAndBuildParams() {
        userName = userNameInput.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastUtil2.showToast(this, getString(R.string.user_name_not_empty), Toast.LENGTH_SHORT);
            return null;
        }

        if (userName.length() < 2) {
            ToastUtil2.showToast(this, getString(R.string.user_name_length_min_2), Toast.LENGTH_SHORT);
            return null;
        }

        if (userName.length() > 16) {
            ToastUtil2.showToast(this, getString(R.string.user_name_length_max_16), Toast.LENGTH_SHORT);
            return null;
        }

        Map<String, String> params = new HashMap<>();
        params.put("model", "user");
        params.put("action", "set_username");
        params.put("clientparams", HttpHandle.buildClientParams(getApplicationContext()));
        params.put("uid", String.valueOf(UserPrefs.getInstance(SetUserNameActivity.this).getUid()));
        params.put("username", userName);
        // The sign is added last, after the other five fields are already in the map passed to
        // signParams together with the stored session.
        params.put("sign", Md5Utils2.signParams(params, UserPrefs.getInstance(SetUserNameActivity.this).getSession()));
        return params;
    }

    private void showLoading(String desc) {
        // The dialog is created once and reused; later calls only change its message.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(SetUserNameActivity.this, false);
        }
        loadingDialog.setMessage(desc);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}

/*
 * Finishes QQ authorisation: it parses the token JSON, sets the openid and access token on the
 * shared Tencent instance, and then has LoginViewModel fetch the QQ profile.
 */
package com.zenverex.gameworld.ui.login;

import android.widget.Toast;

import com.tencent.tauth.UiError;
import com.zenverex.gameworld.entity.QQLoginToken;
import com.zenverex.sdk.utils.JsonUtil;

import org.json.JSONObject;

class QqTokenListener extends LoginViewModel.QqLoginListener {
    final LoginViewModel viewModel;

    QqTokenListener(LoginViewModel viewModel) {
        // The superclass is an inner class of LoginViewModel, so viewModel.super() binds it to the
        // given instance.
        viewModel.super();
        this.viewModel = viewModel;
    }

    @Override
    public void onJsonResult(JSONObject jsonResponse) {
        QQLoginToken token = JsonUtil.fromJson(jsonResponse.toString(), QQLoginToken.class);

        LoginViewModel.tencent.setOpenId(token.getOpenid());
        LoginViewModel.tencent.setAccessToken(token.getAccess_token(), "" + token.getExpires_in());

        viewModel.fetchQqUserInfo();
    }

    @Override
    public void onError(UiError uiError) {
        Toast.makeText(viewModel.getContext(), uiError.errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
    }
}

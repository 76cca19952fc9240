/*
 * Redraws the login screen's header, button and step labels each time LoginViewModel.pageState
 * changes; LoginViewModel.onStart registers it.
 */
package com.zenverex.gameworld.ui.login;

import android.view.View;

import androidx.databinding.Observable;

import com.zenverex.xtouch.R;

class PageStateCallback extends Observable.OnPropertyChangedCallback {

    final LoginViewModel viewModel;

    PageStateCallback(LoginViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
        // Nothing is drawn until setBinding has supplied the binding.
        if(viewModel.binding == null) {
            return;
        }
        if(viewModel.pageState.get() == 1) {
            viewModel.binding.forgotTextView.setVisibility(View.VISIBLE);
            viewModel.binding.registerTextView.setText(viewModel.getContext().getString(R.string.login_title));
            viewModel.binding.titleTextView.setText(R.string.login_title);
            viewModel.binding.forgotTextView.setText(R.string.register_title);
        } else if(viewModel.pageState.get() == 2) {
            viewModel.binding.forgotTextView.setVisibility(View.VISIBLE);
            viewModel.binding.registerTextView.setText(viewModel.getContext().getString(R.string.login_title));
            viewModel.binding.titleTextView.setText(com.zenverex.ota.R.string.next);
            viewModel.binding.forgotTextView.setText(viewModel.getContext().getString(R.string.register_title) + "(1/2)");
        } else if(viewModel.pageState.get() == 3) {
            viewModel.binding.forgotTextView.setVisibility(View.VISIBLE);
            viewModel.binding.titleTextView.setText(R.string.complete_registration);
            viewModel.binding.forgotTextView.setText(viewModel.getContext().getString(R.string.register_title) + "(2/2)");
        } else if(viewModel.pageState.get() == 4) {
            viewModel.binding.forgotTextView.setVisibility(View.GONE);
            viewModel.binding.captchaEditText.setHint(viewModel.getContext().getString(R.string.new_psw));
            viewModel.binding.titleTextView.setText(R.string.finish);
            viewModel.binding.registerTextView.setText(viewModel.getContext().getString(R.string.forget_pw));
        }
    }

}

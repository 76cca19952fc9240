/*
 * Screen that shows the signed-in user's account. It inflates activity_account, creates an
 * AccountViewModel as its presenter, and passes that model to the layout as its account variable.
 * It also gives the model the binding itself, so the model can change views directly.
 */
package com.zenverex.gameworld.ui.account;

import android.content.Context;
import android.content.Intent;

import com.zenverex.gwlibrary.databinding.BaseViewActivity;
import com.zenverex.virtualtouchutil.databinding.ActivityAccountBinding;
import com.zenverex.xtouch.R;

public class AccountActivity extends BaseViewActivity<AccountViewModel, ActivityAccountBinding> {
    public static void start(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    protected AccountViewModel createViewModel() {
        return new AccountViewModel();
    }

    @Override
    protected AccountViewModel createPresenter() {
        return this.createViewModel();
    }

    /**
     * setBinding must run here because AccountViewModel.onStart reads binding.etInput and would
     * fail on a null binding.
     */
    @Override
    public void setPresenter(AccountViewModel viewModel) {
        binding.setAccount(viewModel);
        viewModel.setBinding(binding);
    }
}

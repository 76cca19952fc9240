/*
 * Screen for setting or changing the password. start passes a type extra, which onCreate copies
 * into EditPswViewModel.status. setPresenter gives the model both the layout variable and the
 * binding, which submit uses for the strength check.
 */
package com.zenverex.gameworld.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zenverex.gwlibrary.databinding.BaseViewActivity;
import com.zenverex.virtualtouchutil.databinding.EditPswBinding;
import com.zenverex.xtouch.R;

public class EditPswActivity extends BaseViewActivity<EditPswViewModel,EditPswBinding>{


    /**
     * 启动界面
     */
    public static void start(Context context,int type) {

        Intent intent = new Intent(context, EditPswActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate because presenter must exist by then; a missing extra defaults
        // to 1, the modifyPassword mode.
        presenter.status.set(getIntent().getIntExtra("type",1));
    }

    protected EditPswViewModel createViewModel() {
        return new EditPswViewModel();
    }

    @Override
    protected EditPswViewModel createPresenter() {
        return this.createViewModel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_psw;
    }

    @Override
    public void setPresenter(EditPswViewModel viewModel) {
        binding.setViewModel(viewModel);
        viewModel.setBinding(binding);
    }
}

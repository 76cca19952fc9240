/*
 * Screen for changing the nickname. It inflates activity_edit_name, creates an EditNameViewModel
 * and binds it to the layout as viewModel. Unlike the other account screens it does not pass the
 * binding to the model, which works only through its observable field and viewRef.
 */
package com.zenverex.gameworld.ui.account;

import android.content.Context;
import android.content.Intent;

import com.zenverex.gwlibrary.databinding.BaseViewActivity;
import com.zenverex.virtualtouchutil.databinding.EditNameBinding;
import com.zenverex.xtouch.R;

public class EditNameActivity extends BaseViewActivity<EditNameViewModel,EditNameBinding>{
    protected EditNameViewModel createViewModel() {
        return new EditNameViewModel();
    }

    @Override
    protected EditNameViewModel createPresenter() {
        return this.createViewModel();
    }

    @Override
    public void setPresenter(EditNameViewModel viewModel) {
        binding.setViewModel(viewModel);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, EditNameActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_name;
    }

}

/*
 * Fragment that inflates frag_home_mine and binds an AccountViewModel2 as the layout's account
 * variable.
 */
package com.zenverex.gameworld.ui.account;

import android.text.Html;

import com.zenverex.gwlibrary.databinding.BaseFragment2;
import com.zenverex.virtualtouchutil.databinding.FragHomeMineBinding;
import com.zenverex.xtouch.R;

public class MineFragment extends BaseFragment2<AccountViewModel2, FragHomeMineBinding> {
    @Override
    protected int getLayoutId() {
        return R.layout.frag_home_mine;
    }

    @Override
    public void setPresenter(AccountViewModel2 viewModel) {
        super.setPresenter(viewModel);
        // Without a binding, only the base class receives the model. The nickname text from the
        // HTML string resource and the white tint on the back icon are applied only once a binding
        // exists.
        if (binding == null) {
            return;
        }
        binding.setAccount(viewModel);
        binding.tvNickname.setText(Html.fromHtml(getText(R.string.protocol_mine_title).toString()));
        binding.ivBack.setColorFilter(getContext().getResources().getColor(R.color.white));
    }
}

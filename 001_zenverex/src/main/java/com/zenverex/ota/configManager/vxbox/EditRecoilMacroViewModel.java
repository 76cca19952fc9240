/*
 * Backs the recoil-edit layout's click handlers. Help shows a toast, and back finishes the
 * context, which therefore must be an Activity.
 */
package com.zenverex.ota.configManager.vxbox;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

public class EditRecoilMacroViewModel<T> {
    private Context mContext;
    //保存binding对象
    private T mBinding;
    
    public EditRecoilMacroViewModel(Context mContext, ViewDataBinding binding) {
        this.mContext = mContext;
        this.mBinding = (T) binding;
    }

    public void onHelperClick() {
        Toast.makeText(mContext, "帮助", Toast.LENGTH_SHORT).show();
    }

    public void onBackClick() {
        ((Activity)mContext).finish();
    }
}

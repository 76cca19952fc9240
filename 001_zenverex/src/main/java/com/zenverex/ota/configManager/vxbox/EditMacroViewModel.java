/*
 * Data-binding handler object for the macro editor. It keeps the context and casts the binding
 * unchecked to T. Help shows a fixed toast, and back finishes the context.
 */
package com.zenverex.ota.configManager.vxbox;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

public class EditMacroViewModel<T> {

    private Context mContext;
    private T mBinding;

    public EditMacroViewModel(Context context, ViewDataBinding binding) {
        mContext = context;
        mBinding = (T)binding;
    }

    public void onHelperClick() {
        Toast.makeText(mContext, "帮助", Toast.LENGTH_SHORT).show();
    }

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException.
     */
    public void onBackClick() {
        ((Activity)mContext).finish();
    }
}

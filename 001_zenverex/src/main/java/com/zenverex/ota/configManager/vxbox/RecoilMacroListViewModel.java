/*
 * Holds click handlers that a data-bound layout can call for the recoil macro list: import and
 * help show a short toast, and back closes the screen.
 */
package com.zenverex.ota.configManager.vxbox;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

public class RecoilMacroListViewModel<T> {
    private T mBinding;
    private Context mContext ;
    public RecoilMacroListViewModel(Context context, ViewDataBinding binding) {
        mContext = context;
        mBinding = (T) binding;
    }

    public void onImportMacroClick() {
        Toast.makeText(mContext, "暂时不支持导入宏", Toast.LENGTH_SHORT).show();
    }

    public void onAddMacroClick() {

    }

    public void onHelperClick() {
        Toast.makeText(mContext, "帮助", Toast.LENGTH_SHORT).show();
    }

    /**
     * The cast throws ClassCastException unless the context passed to the constructor is an
     * Activity.
     */
    public void onBackClick() {
        ((Activity) mContext).finish();
    }
}

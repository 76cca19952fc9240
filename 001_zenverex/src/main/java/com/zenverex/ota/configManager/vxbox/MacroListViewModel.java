/*
 * Holds click handlers that a data-bound layout can call for a macro list screen: import and help
 * show a short toast, and back closes the screen.
 */
package com.zenverex.ota.configManager.vxbox;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

public class MacroListViewModel<T> {
    private Context mContext;
    private T mBinding;

    public MacroListViewModel(Context context, ViewDataBinding binding) {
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

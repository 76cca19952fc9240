package com.zenverex.ota.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.ota.BR;
import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxbox.RecoilMacroListViewModel;

/**
 * Binding of activity_recoil_macrolist: back and add buttons and the list of recoil macros.
 */
public class RecoilMacroListBinding extends ViewDataBinding {
    @NonNull
    public final ImageView btnBack;
    @NonNull
    public final TextView btnAddMacro;
    @NonNull
    public final RecyclerView rvMacroList;

    @Nullable
    protected RecoilMacroListViewModel viewModel;

    public RecoilMacroListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        btnBack = (ImageView) root.findViewById(R.id.btn_back);
        btnAddMacro = (TextView) root.findViewById(R.id.btn_add_macro);
        rvMacroList = (RecyclerView) root.findViewById(R.id.rv_macro_list);
        setRootTag(root);
    }

    public void setViewModel(@Nullable RecoilMacroListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Nullable
    public RecoilMacroListViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((RecoilMacroListViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}

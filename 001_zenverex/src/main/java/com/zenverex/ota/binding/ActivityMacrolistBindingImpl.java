package com.zenverex.ota.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.ota.BR;
import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxbox.MacroListViewModel;

/**
 * Binding of activity_macrolist: its views found by id; the layout has no binding expressions.
 */
public class ActivityMacrolistBindingImpl extends ActivityMacrolistBinding {

    public ActivityMacrolistBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                (ImageView) root.findViewById(R.id.iv_back),
                (ImageView) root.findViewById(R.id.iv_add),
                (ImageView) root.findViewById(R.id.iv_delete),
                (RecyclerView) root.findViewById(R.id.recyclerView),
                (RelativeLayout) root.findViewById(R.id.rl_title),
                (TextView) root.findViewById(R.id.tv_title),
                (TextView) root.findViewById(R.id.tv_empty),
                (TextView) root.findViewById(R.id.tv_count));
        setRootTag(root);
    }

    @Override
    public void setViewModel(@Nullable MacroListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((MacroListViewModel) variable);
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

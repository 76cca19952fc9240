package com.zenverex.ota.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenverex.ota.BR;
import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxboxSetting.entity.RecoilModel;

/**
 * Binding of item_recoil: one row showing its RecoilModel.
 */
public class ItemRecoilBinding extends ViewDataBinding {
    @NonNull
    public final View dividerView;
    @NonNull
    public final View deleteView;
    @NonNull
    public final View editView;
    @NonNull
    public final TextView tvName;
    @Nullable
    protected RecoilModel model;

    public ItemRecoilBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        dividerView = root.findViewById(R.id.divider_view);
        deleteView = root.findViewById(R.id.delete_view);
        editView = root.findViewById(R.id.edit_view);
        tvName = (TextView) root.findViewById(R.id.tv_name);
        setRootTag(root);
    }

    public void setModel(@Nullable RecoilModel model) {
        this.model = model;
        executeBindings();
    }

    @Nullable
    public RecoilModel getModel() {
        return model;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.model == variableId) {
            setModel((RecoilModel) variable);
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
        executeBindings();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
        if (model != null) {
            tvName.setText(model.getRecoil_name());
        }
    }
}

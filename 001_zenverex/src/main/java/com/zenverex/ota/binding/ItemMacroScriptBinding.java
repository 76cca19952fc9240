package com.zenverex.ota.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenverex.ota.BR;
import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxbox.entity.MacroScriptEntity;

/**
 * Binding of item_macro_script: one row showing its MacroScriptEntity.
 */
public class ItemMacroScriptBinding extends ViewDataBinding {
    @NonNull
    public final View deleteView;
    @NonNull
    public final View infoView;
    @NonNull
    public final View addLayout;
    @NonNull
    public final View contentLayout;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvAction;
    @Nullable
    protected MacroScriptEntity entity;

    public ItemMacroScriptBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        deleteView = root.findViewById(R.id.delete_view);
        infoView = root.findViewById(R.id.info_view);
        addLayout = root.findViewById(R.id.add_layout);
        contentLayout = root.findViewById(R.id.content_layout);
        tvName = (TextView) root.findViewById(R.id.tv_name);
        tvAction = (TextView) root.findViewById(R.id.tv_action);
        setRootTag(root);
    }

    public void setEntity(@Nullable MacroScriptEntity entity) {
        this.entity = entity;
        executeBindings();
    }

    @Nullable
    public MacroScriptEntity getEntity() {
        return entity;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.entity == variableId) {
            setEntity((MacroScriptEntity) variable);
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
        if (entity != null) {
            tvName.setText(entity.getName());
            tvAction.setText(entity.getAction());
        }
    }
}

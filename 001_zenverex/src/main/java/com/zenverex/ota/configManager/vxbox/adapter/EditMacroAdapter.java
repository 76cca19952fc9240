/*
 * Shows MacroScriptEntity rows in the item_macro_script layout through data binding and forwards
 * row actions to a MacroScriptOperationListener. An entry flagged isAddBtn is drawn as the add
 * slot; any other entry is drawn as an editable script with a delete control. Each listener call
 * is skipped while no listener is set.
 */
package com.zenverex.ota.configManager.vxbox.adapter;

import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.zenverex.ota.R;
import com.zenverex.ota.binding.ItemMacroScriptBinding;
import com.zenverex.ota.configManager.vxbox.entity.MacroScriptEntity;

public class EditMacroAdapter extends BaseAdapter<MacroScriptEntity> {

    private MacroScriptOperationListener mMacroScriptOperationListener;

    public void setMacroScriptOperationListener(MacroScriptOperationListener mMacroScriptOperationListener) {
        this.mMacroScriptOperationListener = mMacroScriptOperationListener;
    }

    /**
     * Reassigned on every bind, so it refers only to the most recently bound row.
     */
    private ItemMacroScriptBinding binding;

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_macro_script;
    }

    @Override
    protected void bindData(BaseViewHolder holder, MacroScriptEntity data, int position, int length) {
        binding = DataBindingUtil.bind(holder.itemView);
        binding.setEntity(data);
        if (data.isAddBtn()) {
            binding.deleteView.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the space the info area takes in the layout.
            binding.infoView.setVisibility(View.INVISIBLE);
            binding.addLayout.setVisibility(View.VISIBLE);
        } else {
            binding.deleteView.setVisibility(View.VISIBLE);
            binding.infoView.setVisibility(View.VISIBLE);
            binding.addLayout.setVisibility(View.GONE);
        }
        binding.deleteView.setOnClickListener(v -> {
            if (mMacroScriptOperationListener != null) {
                // position is the one captured at this bind. If rows move without a rebind, this
                // reports the old index, unlike the item click in BaseAdapter, which reads the
                // holder's current position.
                mMacroScriptOperationListener.onDeleteMacroScript(position);
            }
        });
        binding.contentLayout.setOnClickListener(v -> {
            if (data.isAddBtn()) {
                if (mMacroScriptOperationListener != null) {
                    mMacroScriptOperationListener.onAddMacroScript();
                }
            } else {
                if (mMacroScriptOperationListener != null) {
                    mMacroScriptOperationListener.onEditMacroScript(position);
                }
            }
        });
        // consumes clicks on the add area
        binding.addLayout.setOnClickListener(v -> {

        });
    }


    public interface MacroScriptOperationListener {

        void onAddMacroScript();

        void onDeleteMacroScript(int position);

        void onEditMacroScript(int position);
    }
}

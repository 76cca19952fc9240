/*
 * Shows MacroModel rows in the item_macro layout through data binding and reports edit and delete
 * taps, by row position, to an optional MacroOperationListener.
 */
package com.zenverex.ota.configManager.vxbox.adapter;

import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.zenverex.ota.R;
import com.zenverex.ota.binding.ItemMacroBinding;
import com.zenverex.ota.configManager.vxboxSetting.entity.MacroModel;

public class MacroListAdapter extends BaseAdapter<MacroModel> {

    private MacroOperationListener macroOperationListener;

    public void setMacroOperationListener(MacroOperationListener macroOperationListener) {
        this.macroOperationListener = macroOperationListener;
    }

    private ItemMacroBinding binding;

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_macro;
    }

    @Override
    protected void bindData(BaseViewHolder holder, MacroModel data, int position, int length) {
        binding = DataBindingUtil.bind(holder.itemView);
        binding.setModel(data);
        // The divider is hidden on row 0 and shown on every other row; both branches are needed
        // because a recycled holder keeps the visibility from its last bind.
        if(position==0){
            binding.dividerView.setVisibility(View.GONE);
        }else{
            binding.dividerView.setVisibility(View.VISIBLE);
        }
        binding.deleteView.setOnClickListener(v -> {
         if(macroOperationListener!=null){
             // Passes the position captured at bind time, not the holder's current adapter
             // position.
             macroOperationListener.onDeleteMacro(position);}
        });
        binding.editView.setOnClickListener(v -> {
            if(macroOperationListener!=null){
                macroOperationListener.onEditMacro(position);}
        });
    }


   public interface  MacroOperationListener{
        void onEditMacro(int pos);
        void onDeleteMacro(int pos);
    }
}

/*
 * Shows RecoilModel rows in the item_recoil layout through data binding. Edit and delete taps are
 * reported with the row position through a listener interface nested in this class, which reuses
 * the name MacroOperationListener.
 */
package com.zenverex.ota.configManager.vxbox.adapter;

import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.zenverex.ota.R;
import com.zenverex.ota.binding.ItemRecoilBinding;
import com.zenverex.ota.configManager.vxboxSetting.entity.RecoilModel;

public class RecoilListAdapter extends BaseAdapter<RecoilModel> {

    private MacroOperationListener macroOperationListener;

    public void setMacroOperationListener(MacroOperationListener macroOperationListener) {
        this.macroOperationListener = macroOperationListener;
    }

    private ItemRecoilBinding binding;

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_recoil;
    }

    @Override
    protected void bindData(BaseViewHolder holder, RecoilModel data, int position, int length) {
        binding = DataBindingUtil.bind(holder.itemView);
        binding.setModel(data);
        // Row 0 has no divider; setting VISIBLE in the else branch undoes that when a recycled
        // holder moves to a later row.
        if(position==0){
            binding.dividerView.setVisibility(View.GONE);
        }else{
            binding.dividerView.setVisibility(View.VISIBLE);
        }
        binding.deleteView.setOnClickListener(v -> {
         if(macroOperationListener!=null){
             // Uses the bind-time position, so it can lag behind if rows shift without a rebind.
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

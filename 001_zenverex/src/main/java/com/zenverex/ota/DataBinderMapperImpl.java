package com.zenverex.ota;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenverex.ota.binding.ActivityEditMacroBindingImpl;
import com.zenverex.ota.binding.ActivityEditRecoilMacroBindingImpl;
import com.zenverex.ota.binding.ActivityMacrolistBindingImpl;
import com.zenverex.ota.binding.ItemMacroBinding;
import com.zenverex.ota.binding.ItemMacroScriptBinding;
import com.zenverex.ota.binding.ItemRecoilBinding;
import com.zenverex.ota.binding.RecoilMacroListBinding;

import java.util.HashMap;

/**
 * Maps this module's binding layouts (by layout id, and by their root tag "layout/NAME_0") to
 * their binding classes: the VX Box macro screens and their list rows.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<>();

    static {
        LAYOUT_IDS.put("layout/activity_edit_macro_0", R.layout.activity_edit_macro);
        LAYOUT_IDS.put("layout/activity_edit_recoil_macro_0", R.layout.activity_edit_recoil_macro);
        LAYOUT_IDS.put("layout/activity_macrolist_0", R.layout.activity_macrolist);
        LAYOUT_IDS.put("layout/activity_recoil_macrolist_0", R.layout.activity_recoil_macrolist);
        LAYOUT_IDS.put("layout/item_macro_0", R.layout.item_macro);
        LAYOUT_IDS.put("layout/item_macro_script_0", R.layout.item_macro_script);
        LAYOUT_IDS.put("layout/item_recoil_0", R.layout.item_recoil);
    }

    private static final SparseArray<String> BR_NAMES = new SparseArray<>();

    static {
        BR_NAMES.put(BR._all, "_all");
        BR_NAMES.put(BR.entity, "entity");
        BR_NAMES.put(BR.model, "model");
        BR_NAMES.put(BR.viewModel, "viewModel");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_edit_macro) {
            return new ActivityEditMacroBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_edit_recoil_macro) {
            return new ActivityEditRecoilMacroBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_macrolist) {
            return new ActivityMacrolistBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_recoil_macrolist) {
            return new RecoilMacroListBinding(component, view);
        } else if (layoutId == R.layout.item_macro) {
            return new ItemMacroBinding(component, view);
        } else if (layoutId == R.layout.item_macro_script) {
            return new ItemMacroScriptBinding(component, view);
        } else if (layoutId == R.layout.item_recoil) {
            return new ItemRecoilBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        return getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        Integer layoutId = tag == null ? null : LAYOUT_IDS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int id) {
        return BR_NAMES.get(id);
    }
}

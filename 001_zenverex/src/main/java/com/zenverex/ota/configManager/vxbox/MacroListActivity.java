/*
 * Shows the macro list of a sub-config passed as JSON, and returns the whole sub-config as JSON
 * when the back icon is tapped. Adding or editing starts EditMacroActivity for a result.
 * onActivityResult then decodes the returned MacroModel, appends it or replaces the entry at the
 * echoed index, and refreshes the adapter. Deletes remove entries from the same list directly.
 * After each change the adapter is reset from the config's macro list, so the list that is shown
 * and the list that is returned stay the same.
 */
package com.zenverex.ota.configManager.vxbox;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.zenverex.baselib.StatusBarTransparentActivity;
import com.zenverex.ota.BR;
import com.zenverex.ota.R;
import com.zenverex.ota.binding.ActivityMacrolistBinding;
import com.zenverex.ota.configManager.vxbox.adapter.MacroListAdapter;
import com.zenverex.ota.configManager.vxboxSetting.entity.MacroModel;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxSubConfigBean;
import com.zenverex.ota.sdk.Logger;

import java.util.ArrayList;
import java.util.List;

public class MacroListActivity extends StatusBarTransparentActivity {
    private static final String TAG = MacroListActivity.class.getSimpleName();

    private ActivityMacrolistBinding binding;
    private MacroListAdapter mAdapter;
    /**
     * A single request code is used for both the add and the edit launches. The two cases are told
     * apart by the action extra that comes back.
     */
    public static final int REQUEST_CODE_EDIT_ITEM_MACRO = 1;
    public static final int RESULT_CODE_EDIT_MACRO = 1;
    public static final String EXTRA_MACRO = "MACRO";
    private MacroListViewModel<ActivityMacrolistBinding> viewModel;
    private VXBoxSubConfigBean mVxBoxSubConfigBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String macroModelListJson = intent.getStringExtra(EXTRA_MACRO);
        mVxBoxSubConfigBean = new Gson().fromJson(macroModelListJson, VXBoxSubConfigBean.class);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_macrolist);
        viewModel = new MacroListViewModel(this, binding);
        binding.setVariable(BR.viewModel, viewModel);
        binding.setLifecycleOwner(this);
        // The back icon returns the edited config under EXTRA_MACRO with RESULT_CODE_EDIT_MACRO,
        // then finishes.
        binding.ivBack.setOnClickListener(view -> {
            Intent intentBack = new Intent();
            Logger.logInfo(TAG, "Result mMacroModelList: " + new Gson().toJson(mVxBoxSubConfigBean));
            intentBack.putExtra(EXTRA_MACRO, new Gson().toJson(mVxBoxSubConfigBean));
            setResult(RESULT_CODE_EDIT_MACRO, intentBack);
            finish();
        });
        // Tapping the title starts adding a new macro.
        binding.tvTitle.setOnClickListener(view -> {
            toAddMacro();
        });

        initRecyclerView();
    }

    private void initRecyclerView() {
        if (null == mAdapter) {
            mAdapter = new MacroListAdapter();
        }

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(mAdapter);
        mAdapter.setMacroOperationListener(new MacroListAdapter.MacroOperationListener() {
            @Override
            public void onDeleteMacro(int index) {
                // The entry is removed before the refresh, so the adapter is reset from the
                // shortened list.
                removeMacro(index);

                updateMacroList();
            }

            @Override
            public void onEditMacro(int index) {
                toEditMacro(index);
            }
        });
        // With no config or no macro list, the adapter gets no data at all.
        if (mVxBoxSubConfigBean != null && mVxBoxSubConfigBean.getMacro_list() != null) {
            mAdapter.setData(mVxBoxSubConfigBean.getMacro_list());
        }
    }

    /**
     * The adapter is reset to the current list and a full data change is signalled.
     */
    private void updateMacroList() {
        mAdapter.setData(mVxBoxSubConfigBean.getMacro_list());
        mAdapter.notifyDataSetChanged();
    }

    private void removeMacro(int position) {
        mVxBoxSubConfigBean.getMacro_list().remove(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Only results that carry both this request code and the edit screen's result code are
        // handled. The action extra defaults to ADD, so a result without it appends. An edit
        // replaces the entry at the echoed index, which must still be inside the list.
        if (requestCode == REQUEST_CODE_EDIT_ITEM_MACRO && resultCode == EditRecoilMacroActivity.RESULT_CODE_EDIT_ITEM_MACRO) {
            String modelJson = data.getStringExtra(EditRecoilMacroActivity.EXTRA_MACRO_MODE_JSON);
            int index = data.getIntExtra(EditRecoilMacroActivity.EXTRA_MACRO_OPERATION_INDEX, -1);
            int action = data.getIntExtra(EditRecoilMacroActivity.EXTRA_MACRO_OPERATION_ACTION, EditRecoilMacroActivity.MACRO_OPERATION_ACTION_ADD);
            MacroModel macroModel = new Gson().fromJson(modelJson, MacroModel.class);
            Logger.logInfo(TAG, "macroOperationIndex:" + index + " macroOperationAction:" + action + "macroModeJson:" + modelJson);

            Logger.logInfo(TAG, "macroOperationIndex:" + index + " macroOperationAction:" + action + "macroMode:" + new Gson().toJson(macroModel));
            if (action == EditRecoilMacroActivity.MACRO_OPERATION_ACTION_ADD) {
                addMacro(macroModel);
            } else {
                replaceMacro(macroModel,index);
            }
            updateMacroList();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void replaceMacro(MacroModel macroModel, int index) {
        mVxBoxSubConfigBean.getMacro_list().set(index,macroModel);
    }

    private void addMacro(MacroModel macroModel) {
        // When no config arrived, an empty one is made by parsing "{}". The macro list is created
        // on first use, so the first add works either way.
        if (mVxBoxSubConfigBean == null) {
            mVxBoxSubConfigBean = new Gson().fromJson("{}", VXBoxSubConfigBean.class);
        }

        List<MacroModel> macroModelList = mVxBoxSubConfigBean.getMacro_list();
        if (macroModelList == null) {
            macroModelList = new ArrayList<>();
            mVxBoxSubConfigBean.setMacro_list(macroModelList);
        }
        macroModelList.add(macroModel);
    }

    /**
     * Sends the single macro at the given position as JSON, with action 1 (edit) and the position.
     * The edit screen echoes them back to onActivityResult, which then replaces that slot.
     */
    public void toEditMacro(int position) {
        Intent editIntent = new Intent(this, EditMacroActivity.class);
        editIntent.putExtra(EditRecoilMacroActivity.EXTRA_MACRO_MODE_JSON, new Gson().toJson(mVxBoxSubConfigBean.getMacro_list().get(position)));
        editIntent.putExtra(EditRecoilMacroActivity.EXTRA_MACRO_OPERATION_ACTION, 1);
        editIntent.putExtra(EditRecoilMacroActivity.EXTRA_MACRO_OPERATION_INDEX, position);

        startActivityForResult(editIntent, REQUEST_CODE_EDIT_ITEM_MACRO);
    }

    /**
     * Only action 0 (add) is sent, with no JSON and no index. The index in the returned result is
     * ignored on the add path.
     */
    private void toAddMacro() {
        Intent editIntent = new Intent(this, EditMacroActivity.class);

        editIntent.putExtra(EditRecoilMacroActivity.EXTRA_MACRO_OPERATION_ACTION, 0);

        startActivityForResult(editIntent, REQUEST_CODE_EDIT_ITEM_MACRO);
    }

}

/*
 * Lists the recoil macros of one config, which arrives as JSON in the MACRO extra, and lets the
 * user delete or edit them. The parsed config is the shared state: a delete changes its recoil
 * list in place, while the editor screen receives it as JSON and sends back a whole config that
 * replaces it. After each change the adapter gets the list again and redraws. The back button
 * turns the current config back into JSON in the same extra and returns it as the result before
 * finishing.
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
import com.zenverex.ota.binding.RecoilMacroListBinding;
import com.zenverex.ota.configManager.vxbox.adapter.RecoilListAdapter;
import com.zenverex.ota.configManager.vxboxSetting.entity.RecoilModel;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxSubConfigBean;
import com.zenverex.ota.sdk.Logger;

import java.util.ArrayList;
import java.util.List;

public class RecoilMacroListActivity extends StatusBarTransparentActivity {
    private static final String TAG = "RecoilMacroListActivity";
    private RecoilMacroListBinding binding;
    private RecoilMacroListViewModel<RecoilMacroListBinding> viewModel;
    private VXBoxSubConfigBean mVxBoxSubConfigBean;
    private RecoilListAdapter mAdapter;

    /**
     * The same key carries the incoming config JSON and the config returned when the user goes
     * back.
     */
    public static final String EXTRA_MACRO = "MACRO";

    public static final int REQUEST_CODE_EDIT_ITEM_MACRO = 1;
    public static final int RESULT_CODE_EDIT_MACRO = 1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String macroJson = getIntent().getStringExtra(EXTRA_MACRO);
        // Gson returns null for a null string, so a missing extra leaves the config null, and
        // initRecyclerView guards against that.
        mVxBoxSubConfigBean = new Gson().fromJson(macroJson, VXBoxSubConfigBean.class);

        binding = (RecoilMacroListBinding) DataBindingUtil.setContentView(this, R.layout.activity_recoil_macrolist);
        viewModel = new RecoilMacroListViewModel<>(this, binding);
        binding.setVariable(BR.viewModel, viewModel);
        binding.setLifecycleOwner(this);
        binding.btnBack.setOnClickListener(v -> {
            Intent intent = new Intent();
            // Whatever the config holds now is serialized, including deletes and any config the
            // editor returned.
            Logger.log(TAG, "Result mMacroModelList: " + new Gson().toJson(mVxBoxSubConfigBean));
            intent.putExtra(EXTRA_MACRO, new Gson().toJson(mVxBoxSubConfigBean));

            setResult(RESULT_CODE_EDIT_MACRO, intent);
            finish();
        });
        binding.btnAddMacro.setOnClickListener(v -> {
            toAddMacro();
        });

        initRecyclerView();
    }

    private void initRecyclerView() {
        if (mAdapter == null) {
            mAdapter = new RecoilListAdapter();
        }
        binding.rvMacroList.setLayoutManager(new LinearLayoutManager(this));
        binding.rvMacroList.setAdapter(mAdapter);

        mAdapter.setMacroOperationListener(new RecoilListAdapter.MacroOperationListener() {
            @Override
            public void onDeleteMacro(int position) {
                // The item is removed from the config's list first, so the adapter is then reset
                // with the shortened list and redrawn.
                removeMacro(position);
                updateMacroList();
            }

            @Override
            public void onEditMacro(int position) {
                toEditMacro(position);
            }
        });

        // With no config or no recoil list, the adapter is left without data and the list shows
        // empty.
        if (mVxBoxSubConfigBean != null && mVxBoxSubConfigBean.getRecoil_list() != null) {
            mAdapter.setData(mVxBoxSubConfigBean.getRecoil_list());
        }
    }

    private void updateMacroList() {
        // The list is handed over again because onActivityResult may have swapped in a new config
        // with a different list object.
        mAdapter.setData(mVxBoxSubConfigBean.getRecoil_list());
        mAdapter.notifyDataSetChanged();
    }

    private void removeMacro(int position) {
        // List.remove(int) throws IndexOutOfBoundsException unless position is in 0..size-1, and
        // the recoil list must not be null here.
        mVxBoxSubConfigBean.getRecoil_list().remove(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Both codes must match, so a result from any other request or with any other result code
        // falls through to the superclass only.
        if (requestCode == REQUEST_CODE_EDIT_ITEM_MACRO && resultCode == EditRecoilMacroActivity.RESULT_CODE_EDIT_ITEM_MACRO) {
            String macroModeJson = data.getStringExtra("macroModeJson");
            // If an extra is missing, index falls back to -1 and action to 0; here both values are
            // only logged.
            int index = data.getIntExtra("macroOperationIndex", -1);
            int action = data.getIntExtra("macroOperationAcion", 0);
            VXBoxSubConfigBean vxBoxSubConfigBean = new Gson().fromJson(macroModeJson, VXBoxSubConfigBean.class);

            Logger.log(TAG, "macroOperationIndex:" + index + " macroOperationAction:" + action + "macroModeJson:" + macroModeJson);
            // The editor returns the whole config, which replaces the current one
            mVxBoxSubConfigBean = vxBoxSubConfigBean;
            updateMacroList();

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void replaceMacro(RecoilModel model, int position) {
        mVxBoxSubConfigBean.getRecoil_list().set(position, model);
    }

    private void addMacro(RecoilModel macroModel) {
        List<RecoilModel> list = mVxBoxSubConfigBean.getRecoil_list();
        // The list is created and stored on the config when it is missing, so the first add has a
        // list to go into.
        if (list == null) {
            list = new ArrayList<>();
            mVxBoxSubConfigBean.setRecoil_list(list);
        }
        list.add(macroModel);
    }

    /**
     * The extra keys, including the spelling macroOperationAcion, must match those read in
     * onActivityResult. Editing position 2, for example, sends the full config, action 1 and index
     * 2.
     */
    public void toEditMacro(int position) {
        Intent intent = new Intent(this, EditRecoilMacroActivity.class);
        intent.putExtra("macroModeJson", new Gson().toJson(mVxBoxSubConfigBean));
        intent.putExtra("macroOperationAcion", 1);
        intent.putExtra("macroOperationIndex", position);
        startActivityForResult(intent, REQUEST_CODE_EDIT_ITEM_MACRO);
    }

    private void toAddMacro() {
        Intent intent = new Intent(this, EditRecoilMacroActivity.class);
        // Action 0 marks an add; no config JSON or index goes with it.
        intent.putExtra("macroOperationAcion", 0);
        startActivityForResult(intent, REQUEST_CODE_EDIT_ITEM_MACRO);
    }

}

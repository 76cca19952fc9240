/*
 * Edits one macro that arrives as JSON in an Intent extra. It shows the macro's name, activation
 * key, trigger mode and stop mode, plus a three-column grid of its actions, and returns the edited
 * model as JSON with result code 200. The index and action it received go back unchanged. onCreate
 * registers two listeners under the same tag, and onDestroy removes them. BLE characteristic data
 * is passed to ParseDataUtil, and ParseDataUtil's pair-info callback becomes a key code for the
 * checked key-capture views. The model's action list is the single source. Every add, replace or
 * delete rebuilds the whole adapter list from it through loadRecyclerData.
 */
package com.zenverex.ota.configManager.vxbox;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.zenverex.baselib.StatusBarTransparentActivity;
import com.zenverex.ota.BR;
import com.zenverex.ota.R;
import com.zenverex.ota.binding.ActivityEditMacroBinding;
import com.zenverex.ota.configManager.vxbox.adapter.EditMacroAdapter;
import com.zenverex.ota.configManager.vxbox.entity.MacroScriptEntity;
import com.zenverex.ota.configManager.vxboxSetting.VXBOXGamepadBtn;
import com.zenverex.ota.configManager.vxboxSetting.entity.MacroModel;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxFuncKey;
import com.zenverex.ota.configManager.vxboxSetting.ui.MacroActionSelectDialog;
import com.zenverex.ota.configManager.vxboxSetting.ui.VXBoxMacroKeyEditDialog;
import com.zenverex.ota.configManager.vxboxSetting.ui.VxBoxMacroRockerEditDialog;
import com.zenverex.ota.entity.InputKeyState;
import com.zenverex.ota.sdk.InputListener;
import com.zenverex.ota.sdk.KeyMapConfig;
import com.zenverex.ota.utils.KeyCodeUtils;
import com.zenverex.ota.utils.ToastUtil2;
import com.zenverex.ota.utils.ble.BleNotifyCallback;
import com.zenverex.ota.utils.ble.BluetoothLeUtils;

import java.util.ArrayList;
import java.util.List;

public class EditMacroActivity extends StatusBarTransparentActivity {

    private static final String TAG = "EditMacroActivity";
    public static final String EXTRA_MACRO_OPERATION_INDEX = "macroOperationIndex";
    public static final String EXTRA_CONSOLE_TYPE = "consoleType";

    /**
     * Position of this macro in the caller's list. It is only echoed back in the result and is -1
     * when the extra is absent.
     */
    private int mMacroOperationIndex = -1;
    public static final int MACRO_OPERATION_ACTION_ADD = 0;
    public static final int MACRO_OPERATION_ACTION_EDIT = 1;
    /**
     * onCreate overwrites this with the extra, which defaults to -1, not to
     * MACRO_OPERATION_ACTION_ADD.
     */
    private int mMacroOperationAction = MACRO_OPERATION_ACTION_ADD;
    private int mConsoleType;
    /**
     * The same key both reads the incoming value and writes it back in result, so callers must use
     * this constant.
     */
    public static final String EXTRA_MACRO_OPERATION_ACTION = "macroOperationAcion";
    public static final String EXTRA_MACRO_MODE_JSON = "macroModeJson";
    public static final int RESULT_CODE_EDIT_ITEM_MACRO = 200;

    private ActivityEditMacroBinding binding;
    private EditMacroViewModel<ActivityEditMacroBinding> viewModel;

    private MacroModel mMacroModel = new MacroModel();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String macroModelJson = intent.getStringExtra(EXTRA_MACRO_MODE_JSON);
        mMacroOperationIndex = intent.getIntExtra(EXTRA_MACRO_OPERATION_INDEX, -1);
        mMacroOperationAction = intent.getIntExtra(EXTRA_MACRO_OPERATION_ACTION, -1);
        // Defaults to 2. It picks button names in loadRecyclerData and is passed to the key edit
        // dialog.
        mConsoleType = intent.getIntExtra(EXTRA_CONSOLE_TYPE, 2);
        // Gson returns null for a null JSON string, so a missing extra falls through to an empty
        // MacroModel.
        mMacroModel = new Gson().fromJson(macroModelJson, MacroModel.class);
        if (mMacroModel == null) {
            mMacroModel = new MacroModel();
        }
        // The binding must exist before initBLE and initView, because both callbacks and click
        // handlers read views from it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_macro);
        viewModel = new EditMacroViewModel<>(this, binding);
        binding.setVariable(BR.viewModel, viewModel);
        binding.setLifecycleOwner(this);

        // initBLE also sets the application field, which the empty-name toast in initView's save
        // handler uses.
        initBLE();

        initView();

        initRecyclerView();
    }

    private BluetoothLeUtils mBluetoothLeUtils;
    private Application application;
    //初始化BLE
    private void initBLE() {
        application = getApplication();
        mBluetoothLeUtils = BluetoothLeUtils.getInstance(application);

        mBluetoothLeUtils.registerDataNotifyListener(KeyMapConfig.objectTag(this),
                new BleNotifyCallback() {
                    public void onNotifySuccess(BluetoothGatt gatt) {}

                    public void onChanged(BluetoothGattCharacteristic characteristic) {
                        // Accepts only characteristics that carry the read property bit (0x02) and
                        // whose UUID's first dash-separated segment contains "ffe2".
                        if ((characteristic.getProperties() & 0x02) == 0x02 && characteristic.getUuid().toString().split("-")[0].contains("ffe2")) {
                            final byte[] data = characteristic.getValue();
                            // Null or empty payloads are dropped before parsing.
                            if (data != null && data.length > 0) {
                                //VX BOX
                                ParseDataUtil.INSTANCE.parseData_VxBox(application, data);
                            }
                        }
                    }
                });

        //VX BOX Callback
        ParseDataUtil.INSTANCE.registerIGamesirDataListener(KeyMapConfig.objectTag(this),
                new InputListener() {
                    public void onValuesReceived(int[] values, String deviceName) {  }

                    public void onKeyStateChanged(InputKeyState inputKeyState) {
                    }

                    public void onPairInfo(String pairInfo, String deviceType) {
                        // The callback posts to the main thread because dispatchKey touches views.
                        int keyCode = KeyCodeUtils.parseKeyCode(pairInfo);
                        runOnUiThread(() -> dispatchKey(keyCode));
                    }

                    // Each checked capture view gets the same key code. If neither view is
                    // checked, the key is ignored.
                    private void dispatchKey(int keyCode) {
                        if (binding.klvActivationKeyName.isChecked()) {
                            binding.klvActivationKeyName.onKeyDown(keyCode);
                        }
                        if (binding.klvAbortKeyName.isChecked()) {
                            binding.klvAbortKeyName.onKeyDown(keyCode);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //ble 生命周期中取消这个注册
        if (mBluetoothLeUtils != null)
            mBluetoothLeUtils.unregisterDataNotifyCallback(KeyMapConfig.objectTag(this));

        //VX BOX 生命周期中取消这个注册
        ParseDataUtil.INSTANCE.unregisterIGamesirDataListener(KeyMapConfig.objectTag(this));
    }

    private void initView() {
        binding.tvCancleEdit.setOnClickListener(v -> finish());
        binding.tvSaveEdit.setOnClickListener(v -> {
            // An empty name shows the field's hint as a toast. Nothing is saved and the activity
            // stays open.
            if (TextUtils.isEmpty(binding.etSettingName.getText().toString())) {
                Toast.makeText(application, binding.etSettingName.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            // The view state is copied into mMacroModel first, so result serializes the edited
            // values.
            saveMacroModel();
            result();
        });
        binding.etSettingName.setText(mMacroModel.getMacro_name());
        binding.klvActivationKeyName.setKeycode(mMacroModel.getMacro_key_code());

        // Trigger codes are 0 press, 1 release, 2 click and 3 lock. Any other value checks no
        // button, and saveMacroModel would then store 2.
        switch (mMacroModel.getMacro_trigger_mode()) {
            case 0: {
                binding.rbTriggerPress.setChecked(true);
                break;
            }
            case 1: {
                binding.rbTriggerRelease.setChecked(true);
                break;
            }
            case 2: {
                binding.rbTriggerClick.setChecked(true);
                break;
            }
            case 3: {
                binding.rbTriggerLock.setChecked(true);
                break;
            }
        }
        // Stop codes are 0 immediate and 1 after execution. Any other value checks neither button,
        // and a later save writes 0.
        switch (mMacroModel.getMacro_stop_mode()) {
            case 0: {
                binding.rbAbortModeImmediateAbort.setChecked(true);
                break;
            }
            case 1: {
                binding.rbAbortModeAbortAfterExecution.setChecked(true);
                break;
            }
        }
    }

    private void result() {
        Intent data = new Intent();
        // The model goes back under the same extra key it was read from.
        data.putExtra(EXTRA_MACRO_MODE_JSON, new Gson().toJson(mMacroModel));
        data.putExtra(EXTRA_MACRO_OPERATION_INDEX, mMacroOperationIndex);
        data.putExtra(EXTRA_MACRO_OPERATION_ACTION, mMacroOperationAction);
        setResult(RESULT_CODE_EDIT_ITEM_MACRO, data);
        finish();
    }

    private void saveMacroModel() {
        mMacroModel.setMacro_name(binding.etSettingName.getText().toString());
        // Only the after-execution button yields 1. Every other state yields 0.
        mMacroModel.setMacro_stop_mode(binding.rbAbortModeAbortAfterExecution.isChecked() ? 1 : 0);
        mMacroModel.setMacro_key_code(binding.klvActivationKeyName.getKeycode());
        // When release, press and lock are all unchecked, the mode falls back to 2 (click).
        int macro_trigger_mode;
        if (binding.rbTriggerRelease.isChecked()) {
            macro_trigger_mode = 1;
        } else if (binding.rbTriggerPress.isChecked()) {
            macro_trigger_mode = 0;
        } else if (binding.rbTriggerLock.isChecked()) {
            macro_trigger_mode = 3;
        } else {
            macro_trigger_mode = 2;
        }
        mMacroModel.setMacro_trigger_mode(macro_trigger_mode);
    }

    private EditMacroAdapter mAdapter;
    private void initRecyclerView() {
        if (mAdapter == null) {
            mAdapter = new EditMacroAdapter();
        }
        // Three columns; the last cell is always the add entry built in loadRecyclerData.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        binding.recyclerView.setAdapter(mAdapter);
        mAdapter.setMacroScriptOperationListener(new EditMacroAdapter.MacroScriptOperationListener() {
            @Override
            public void onDeleteMacroScript(int index) {
                deleteMacroScript(index);
            }

            @Override
            public void onEditMacroScript(int index) {
                editMacroScript(index);
            }

            @Override
            public void onAddMacroScript() {
                toAddMacroScrip();
            }
        });
        List<MacroScriptEntity> adapterList = loadRecyclerData();
        mAdapter.setData(adapterList);
    }

    private void toAddMacroScrip() {
        showMacroActionSelectDialog(new MacroActionSelectDialog.MacroActionSelectListener() {
            @Override
            public void onSelected(int type) {
                // Type 0 opens the rocker editor and 1 opens the key editor. A null action and
                // index -1 mark a new entry, so confirm appends it.
                switch (type) {
                    case 0:
                        showVxBoxMacroRockerEditDialog(null, -1);
                        break;
                    case 1:
                        showVxBoxMacroKeyEditDialog(null, -1);
                        break;
                }
            }
            @Override
            public void onCancle() { }
        });
    }

    private MacroActionSelectDialog mMacroActionSelectDialog;
    private void showMacroActionSelectDialog(MacroActionSelectDialog.MacroActionSelectListener listener) {
        // The dialog is built once and reused, but its listener is replaced on every show.
        if (mMacroActionSelectDialog == null) {
            mMacroActionSelectDialog = new MacroActionSelectDialog(this);
        }
        mMacroActionSelectDialog.setMacroActionSelectListener(listener);
        mMacroActionSelectDialog.show();
    }

    /**
     * Entries follow the action list's order, so positions 0..size-1 match list indexes and the
     * add entry sits at position size.
     */
    private List<MacroScriptEntity> loadRecyclerData() {
        List<MacroScriptEntity> adapterList = new ArrayList<>();

        if (mMacroModel.getMacro_action_list() != null) {
            for (VXBoxFuncKey entity : mMacroModel.getMacro_action_list()) {
                MacroScriptEntity adapterEntity = new MacroScriptEntity();
                // Mode 0 joins up to three key numbers, skipping zeros, with "+". Keys (3,0,5)
                // give name(3)+"+"+name(5), and the duration comes from param1.
                if (entity.getFunc_mode() == 0) {
                    int[] keyArray = new int[]{entity.getFunc_gamepad_key1_left_shift_number(),
                            entity.getFunc_gamepad_key2_left_shift_number(),
                            entity.getFunc_gamepad_key3_left_shift_number()};
                    StringBuilder btnNameBuilder = new StringBuilder();
                    for (int key : keyArray) {
                        if (key != 0) {
                            // The separator is decided by whether the builder is still empty, so
                            // an empty first name means the next name gets no "+".
                            if (TextUtils.isEmpty(btnNameBuilder.toString())) {
                                btnNameBuilder.append(VXBOXGamepadBtn.getBtnName(mConsoleType, key));
                            } else {
                                btnNameBuilder.append("+").append(VXBOXGamepadBtn.getBtnName(mConsoleType, key));
                            }
                        }
                    }
                    adapterEntity.setName(btnNameBuilder.toString());
                    adapterEntity.setAction(getString(R.string.Duration) + entity.getFunc_param1() + "ms");
                } else if (entity.getFunc_mode() == 2) {
                    entity.getFunc_property1();
                    // Mode 2 is shown as "LR(param1,param2)", with its duration taken from param3.
                    String rockerParam = "(" + entity.getFunc_param1() + "," + entity.getFunc_param2() + ")";
                    adapterEntity.setName("LR" + rockerParam);
                    adapterEntity.setAction(getString(R.string.Duration) + entity.getFunc_param3() + "ms");
                } else {
                    // Any other mode gets the unknown label and no action text.
                    adapterEntity.setName(getString(R.string.unknown_action));
                }
                adapterList.add(adapterEntity);
            }
        }
        // The add entry is appended even when the action list is null, so the grid never comes up
        // empty.
        MacroScriptEntity addEntity = new MacroScriptEntity();
        addEntity.setAddBtn(true);
        addEntity.setAction(getResources().getString(R.string.str_macro_action_add));
        adapterList.add(addEntity);

        return adapterList;
    }

    private void deleteMacroScript(int index) {
        // The index is a position in the action list. Afterwards the adapter list is rebuilt so
        // later positions shift down.
        mMacroModel.getMacro_action_list().remove(index);
        List<MacroScriptEntity> adapterList = loadRecyclerData();
        mAdapter.setData(adapterList);
        mAdapter.notifyDataSetChanged();
    }

    private void editMacroScript(int index) {
        VXBoxFuncKey entity = mMacroModel.getMacro_action_list().get(index);
        // Mode 0 opens the key editor and mode 2 the rocker editor. Other modes only show a toast,
        // because no editor exists for them.
        if (entity.getFunc_mode() == 0) {
            showVxBoxMacroKeyEditDialog(entity, index);
        } else if (entity.getFunc_mode() == 2){
            showVxBoxMacroRockerEditDialog(entity, index);
        } else {
            ToastUtil2.showToast(getApplicationContext(), getString(R.string.this_action_editing_is_not_supported_at_the_moment), Toast.LENGTH_SHORT);
        }
    }

    private VXBoxMacroKeyEditDialog mVxBoxMacroKeyEditDialog;
    private void showVxBoxMacroKeyEditDialog(VXBoxFuncKey func, int index) {
        // The console type passed at construction is fixed, but setData passes the current one on
        // every show.
        if (mVxBoxMacroKeyEditDialog == null) {
            mVxBoxMacroKeyEditDialog = new VXBoxMacroKeyEditDialog(this, new VXBoxMacroKeyEditDialog.KeyEditListener(){
                @Override
                public void keyEditConfirm(VXBoxFuncKey original, VXBoxFuncKey func, int index) {
                    // A null original means the dialog was opened from the add flow, so the action
                    // is appended instead of replaced.
                    if (original == null) {
                        addMacroScript(func);
                    } else {
                        replaceMacroScript(func, index);
                    }
                }
            }, mConsoleType);
        }
        // setData runs on each show so the reused dialog reflects this action and index, or a
        // blank entry for null and -1.
        mVxBoxMacroKeyEditDialog.setData(func, mConsoleType, index);
        mVxBoxMacroKeyEditDialog.show();
    }

    private VxBoxMacroRockerEditDialog mMacroRockerEditDialog;
    private void showVxBoxMacroRockerEditDialog(VXBoxFuncKey func, int index) {
        // Built once with a listener that routes confirm to add or replace, as the key dialog
        // does.
        if (mMacroRockerEditDialog == null) {
            mMacroRockerEditDialog = new VxBoxMacroRockerEditDialog(this);
            mMacroRockerEditDialog.setEditListener(new VxBoxMacroRockerEditDialog.EditListener() {
                @Override
                public void editConfirm(VXBoxFuncKey original, VXBoxFuncKey func, int index) {
                    if (original == null) {
                        addMacroScript(func);
                    } else {
                        replaceMacroScript(func, index);
                    }
                }
                @Override
                public void editCancle() { }
            });
        }
        mMacroRockerEditDialog.setData(func, index);
        mMacroRockerEditDialog.show();
    }

    private void addMacroScript(VXBoxFuncKey func) {
        List<VXBoxFuncKey> keyList = mMacroModel.getMacro_action_list();
        // Created lazily for models whose JSON carried no action list.
        if (keyList == null) {
            keyList = new ArrayList<>();
            mMacroModel.setMacro_action_list(keyList);
        }
        keyList.add(func);
        List<MacroScriptEntity> adapterList = loadRecyclerData();
        mAdapter.setData(adapterList);
        mAdapter.notifyDataSetChanged();
    }

    private void replaceMacroScript(VXBoxFuncKey func, int index) {
        List<VXBoxFuncKey> keyList = mMacroModel.getMacro_action_list();
        // Replaces in place at the index captured when the dialog opened, then rebuilds the grid.
        keyList.set(index, func);
        List<MacroScriptEntity> adapterList = loadRecyclerData();
        mAdapter.setData(adapterList);
        mAdapter.notifyDataSetChanged();
    }
}

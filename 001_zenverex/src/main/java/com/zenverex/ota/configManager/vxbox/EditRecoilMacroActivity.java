/*
 * Edits one recoil entry of a sub-config that arrives as JSON in the launching intent, and returns
 * the whole changed sub-config as JSON. onCreate parses the config and either appends a new
 * RecoilModel to its recoil list or takes the existing entry at the passed index. It then builds
 * the views from that model, which is edited in place. The action dialogs add, replace or remove
 * VXBoxFuncKey entries and rebuild the grid, and the fire-key dialog writes into the config's
 * map-key list and fire-key fields. While the screen lives, key names reported by ParseDataUtil's
 * listener are turned into key codes and sent to the activation-key view and the open key dialog.
 * Saving copies name, activation key and trigger mode into the model and finishes with
 * RESULT_CODE_EDIT_ITEM_MACRO.
 */
package com.zenverex.ota.configManager.vxbox;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.zenverex.baselib.StatusBarTransparentActivity;
import com.zenverex.ota.BR;
import com.zenverex.ota.R;
import com.zenverex.ota.binding.ActivityEditMacroBinding;
import com.zenverex.ota.binding.ActivityEditRecoilMacroBinding;
import com.zenverex.ota.configManager.vxbox.adapter.EditMacroAdapter;
import com.zenverex.ota.configManager.vxbox.entity.MacroScriptEntity;
import com.zenverex.ota.configManager.vxboxSetting.KeyboardKey;
import com.zenverex.ota.configManager.vxboxSetting.VXBOXGamepadBtn;
import com.zenverex.ota.configManager.vxboxSetting.entity.RecoilModel;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxFuncKey;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxMapKey;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxSubConfigBean;
import com.zenverex.ota.configManager.vxboxSetting.ui.VXBoxMacroKeyEditDialog;
import com.zenverex.ota.configManager.vxboxSetting.ui.VXBoxSingleKeyEditDialog;
import com.zenverex.ota.configManager.vxboxSetting.ui.VxBoxMacroRockerEditDialog;
import com.zenverex.ota.entity.InputKeyState;
import com.zenverex.ota.sdk.InputListener;
import com.zenverex.ota.sdk.KeyMapConfig;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.utils.KeyCodeUtils;
import com.zenverex.ota.utils.ToastUtil2;
import com.zenverex.ota.utils.ble.BleNotifyCallback;
import com.zenverex.ota.utils.ble.BluetoothLeUtils;

import java.util.ArrayList;
import java.util.List;

public class EditRecoilMacroActivity extends StatusBarTransparentActivity {
    private static final String TAG = EditRecoilMacroActivity.class.getSimpleName();
    private ActivityEditRecoilMacroBinding binding;
    private EditMacroAdapter mAdapter;
    private Application application;
    private BluetoothLeUtils mBluetoothLeUtils;

    private VXBoxSingleKeyEditDialog mKeyMapSettingDialog;
    private VxBoxMacroRockerEditDialog mMacroRockerEditDialog;
    private VXBoxMacroKeyEditDialog mVxBoxMacroKeyEditDialog;

    private int mConsoleType;

    public static final int RESULT_CODE_EDIT_ITEM_MACRO = 200;
    public static final String EXTRA_MACRO_OPERATION_INDEX = "macroOperationIndex";
    public static final String EXTRA_MACRO_OPERATION_ACTION = "macroOperationAcion";
    public static final String EXTRA_MACRO_MODE_JSON = "macroModeJson";
    public static final String EXTRA_CONSOLE_TYPE = "consoleType";
    public static final int MACRO_OPERATION_ACTION_ADD = 0;
    public static final int MACRO_OPERATION_ACTION_EDIT = 1;
    private VXBoxSubConfigBean mVxBoxSubConfigBean;
    private EditRecoilMacroViewModel<ActivityEditMacroBinding> viewModel;
    private int mMacroOperationIndex = -1;//录制宏列表的编辑项索引
    private int mMacroOperationAction = MACRO_OPERATION_ACTION_ADD;//录制宏列表的操作项
    /**
     * The field ends up as the very object held in the config's recoil list, whether it was
     * appended or fetched by index. Edits made to it therefore show up in the JSON that result()
     * serializes.
     */
    private RecoilModel mRecoilModel = new RecoilModel();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String macroModeJson = intent.getStringExtra(EXTRA_MACRO_MODE_JSON);
        mMacroOperationIndex = intent.getIntExtra(EXTRA_MACRO_OPERATION_INDEX, -1);
        // The default here is -1, not ADD, so only an explicit 0 takes the add path. Every other
        // value, including a missing extra, takes the edit path.
        mMacroOperationAction = intent.getIntExtra(EXTRA_MACRO_OPERATION_ACTION, -1);
        // When the extra is missing the console type defaults to 2. It is passed to every dialog
        // and to each button-name lookup.
        mConsoleType = intent.getIntExtra(EXTRA_CONSOLE_TYPE, 2);
        mVxBoxSubConfigBean = new Gson().fromJson(macroModeJson, VXBoxSubConfigBean.class);
        // In add mode the new empty model is appended at once, so the entry stays at the end of
        // the list while it is edited. Cancel finishes without setting a result, so the caller
        // never receives this appended entry.
        if (mMacroOperationAction == MACRO_OPERATION_ACTION_ADD) {
            mRecoilModel = new RecoilModel();
            List<RecoilModel> recoil_list = mVxBoxSubConfigBean.getRecoil_list();
            if (recoil_list == null) {
                recoil_list = new ArrayList<>();
                mVxBoxSubConfigBean.setRecoil_list(recoil_list);
            }
            recoil_list.add(mRecoilModel);
        } else {
            // The edit path needs a non-null recoil list and an index inside it. For example,
            // index 1 in a three-entry list edits the second recoil entry.
            mRecoilModel = mVxBoxSubConfigBean.getRecoil_list().get(mMacroOperationIndex);
        }

        // The binding must exist before initBLE and initView run, because the key callbacks and
        // the view setup both read binding fields.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_recoil_macro);
        viewModel = new EditRecoilMacroViewModel(this, binding);
        binding.setVariable(BR.viewModel, viewModel);
        binding.setLifecycleOwner(this);
        initBLE();

        initView();

        //默认数据
        initRecyclerView();
    }

    /**
     * The dialog is built once and reused, but its listener is set again on every call. On
     * confirm, a new key (old key null) replaces an equal entry in the map-key list or is
     * appended. An edited key replaces the old key's slot, or is appended if the old key is not
     * found. Either way the config's fire-key code and left-shift number are set from the new key,
     * and the label is refreshed. The dialog is then primed with the current fire key, which is
     * null if none matches, and the index -1.
     */
    private void showSetKeyboardSettingDialog() {
        if (null == mKeyMapSettingDialog) {
            mKeyMapSettingDialog = new VXBoxSingleKeyEditDialog(this, mConsoleType);
        }

        mKeyMapSettingDialog.setKeyEditListener((oldMapKey, newMapKey, index) -> {
            List<VXBoxMapKey> mapKeyList = mVxBoxSubConfigBean.getMap_key_list();
            if (mapKeyList == null) {
                mapKeyList = new ArrayList<>();
                mVxBoxSubConfigBean.setMap_key_list(mapKeyList);
            }
            if (oldMapKey == null) {
                if (mapKeyList.contains(newMapKey)) {
                    int position = mapKeyList.indexOf(newMapKey);
                    mapKeyList.set(position, newMapKey);
                } else {
                    mapKeyList.add(newMapKey);
                }
            } else {
                if (mapKeyList.contains(oldMapKey)) {
                    int position = mapKeyList.indexOf(oldMapKey);
                    mapKeyList.set(position, newMapKey);
                } else {
                    mapKeyList.add(newMapKey);
                }
            }
            mVxBoxSubConfigBean.setFire_key_code(newMapKey.getMap_key_code());
            mVxBoxSubConfigBean.setFire_gamepad_key_left_shift_number(newMapKey.getMap_gamepad_key_left_shift_number());
            setFireKeyName();
        });
        VXBoxMapKey currentKey = getFireKey();
        mKeyMapSettingDialog.setData(currentKey, mConsoleType, -1);

        mKeyMapSettingDialog.show();
    }

    /**
     * Finds the map-key entry whose key code and gamepad left-shift number both equal the config's
     * fire-key pair, and returns the first match. It returns null when the list is null or nothing
     * matches. For example, fire code 5 with shift 3 matches only an entry holding exactly 5 and
     * 3.
     */
    private VXBoxMapKey getFireKey() {
        List<VXBoxMapKey> mapKeyList = mVxBoxSubConfigBean.getMap_key_list();
        if (mapKeyList == null) return null;
        for (VXBoxMapKey key : mapKeyList) {
            if (key.getMap_key_code() == mVxBoxSubConfigBean.getFire_key_code()
                    && key.getMap_gamepad_key_left_shift_number() == mVxBoxSubConfigBean.getFire_gamepad_key_left_shift_number()) {
                return key;
            }
        }
        return null;
    }

    private void initBLE() {
        application = this.getApplication();
        mBluetoothLeUtils = BluetoothLeUtils.getInstance(application);
        // Registered under the tag of this activity, so onDestroy can remove exactly this
        // listener.
        mBluetoothLeUtils.registerDataNotifyListener(KeyMapConfig.objectTag((Object) this), new BleNotifyCallback() {
            @Override
            public void onChanged(BluetoothGattCharacteristic characteristic) {
                // Only characteristics whose properties include the READ bit are handled, and all
                // others are dropped.
                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != BluetoothGattCharacteristic.PROPERTY_READ)
                    return;
                // Takes the first dash-separated group of the UUID string and filters on it. The
                // parser only sees values from matching characteristics, and only when the value
                // is non-empty.
                String uuid = characteristic.getUuid().toString().split("-")[0];
                if (!uuid.contains("ffe2")) return;
                byte[] data = characteristic.getValue();
                if (data != null && data.length > 0) {
                    ParseDataUtil.INSTANCE.parseData_VxBox(application, data);
                }
            }

            @Override
            public void onNotifySuccess(BluetoothGatt gatt) {

            }
        });
        ParseDataUtil.INSTANCE.registerIGamesirDataListener(KeyMapConfig.objectTag((Object) this), new InputListener() {
            @Override
            public void onValuesReceived(int[] ints, String s) {

            }

            // The key name is converted to a code on the calling thread, and the view work is
            // posted to the UI thread. The activation-key view gets the code only while it is
            // checked, and the fire-key dialog gets it only while it is showing. Both can receive
            // the same press.
            @Override
            public void onPairInfo(final String keyStr, String state) {
                final int keyCode = KeyCodeUtils.getKeyCode(keyStr);
                EditRecoilMacroActivity.this.runOnUiThread(() -> {
                    if (binding.klvActivationKeyName.isChecked()) {
                        binding.klvActivationKeyName.onKeyDown(keyCode);
                    }

                    if (mKeyMapSettingDialog != null && mKeyMapSettingDialog.isShowing()) {
                        mKeyMapSettingDialog.setKeyCode(keyCode);
                    }
                });
            }

            @Override
            public void onKeyStateChanged(InputKeyState inputKeyState) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initBLE never ran. Both unregister calls use the
        // same tag as the registrations.
        if (null != mBluetoothLeUtils) mBluetoothLeUtils.unregisterDataNotifyCallback(KeyMapConfig.objectTag((Object) this));
        ParseDataUtil.INSTANCE.unregisterIGamesirDataListener(KeyMapConfig.objectTag((Object) this));
    }

    /**
     * Cancel finishes with no result. Save requires a non-empty name: if it is empty, the field's
     * hint is shown as a toast and nothing is saved. saveMacroModel must run before result() so
     * that the serialized config holds the typed values.
     */
    private void initView() {
        binding.tvCancleEdit.setOnClickListener(view -> finish());

        setFireKeyName();
        binding.tvFireKeyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetKeyboardSettingDialog();
            }
        });

        binding.tvSaveEdit.setOnClickListener(view -> {
            if (TextUtils.isEmpty(binding.etSettingName.getText().toString())) {
                Toast.makeText(application, binding.etSettingName.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            saveMacroModel();
            result();

        });
        binding.etSettingName.setText(mRecoilModel.getRecoil_name());
        binding.klvActivationKeyName.setKeycode(mRecoilModel.getRecoil_key_code());
        // Trigger mode 0 checks the press button and 2 checks the click button. Any other value
        // leaves both radio buttons as the layout sets them.
        switch (mRecoilModel.getRecoil_trigger_mode()) {
            case 0:
                binding.rbTriggerPress.setChecked(true);
                break;
            case 2:
                binding.rbTriggerClick.setChecked(true);
                break;
        }


    }

    /**
     * The label is built as the fire_key string, then the keyboard key name, "=", and the gamepad
     * button name for the current console type. The text is cleared when no map key matches the
     * fire key.
     */
    private void setFireKeyName() {
        VXBoxMapKey vxBoxMapKey = getFireKey();
        if (vxBoxMapKey != null) {
            Logger.logInfo(TAG, "mConsoleType: " + mConsoleType + " getMap_gamepad_key_left_shift_number:" + vxBoxMapKey.getMap_gamepad_key_left_shift_number()
                    + "btnName:" + VXBOXGamepadBtn.getBtnName(mConsoleType, vxBoxMapKey.getMap_gamepad_key_left_shift_number()));
            String fire_key_name = getString(R.string.fire_key) +
                    KeyboardKey.getKeyName(vxBoxMapKey.getMap_key_code()) + "=" +
                    VXBOXGamepadBtn.getBtnName(mConsoleType, vxBoxMapKey.getMap_gamepad_key_left_shift_number());
            binding.tvFireKeyName.setText(fire_key_name);
        } else {
            binding.tvFireKeyName.setText(null);
        }

    }


    /**
     * The whole sub-config is serialized, not only the recoil model. The index and action are
     * echoed back unchanged, so in add mode the caller gets the same index it sent.
     */
    private void result() {
        Intent intent = new Intent();
        intent.putExtra(EditRecoilMacroActivity.EXTRA_MACRO_MODE_JSON, new Gson().toJson(mVxBoxSubConfigBean));
        intent.putExtra(EditRecoilMacroActivity.EXTRA_MACRO_OPERATION_INDEX, mMacroOperationIndex);
        intent.putExtra(EditRecoilMacroActivity.EXTRA_MACRO_OPERATION_ACTION, mMacroOperationAction);
        setResult(RESULT_CODE_EDIT_ITEM_MACRO, intent);
        finish();
    }

    private void saveMacroModel() {
        mRecoilModel.setRecoil_name(binding.etSettingName.getText().toString());
        mRecoilModel.setRecoil_key_code(binding.klvActivationKeyName.getKeycode());
        // trigger mode 2 for the click button, 0 otherwise, matching initView
        int trigger_mode = binding.rbTriggerClick.isChecked() ? 2 : 0;
        mRecoilModel.setRecoil_trigger_mode(trigger_mode);
    }

    /**
     * The adapter is created once. The grid uses three columns, and the adapter's delete, edit and
     * add callbacks are routed to this activity's handlers.
     */
    private void initRecyclerView() {
        if (null == mAdapter) {
            mAdapter = new EditMacroAdapter();
        }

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
        List<MacroScriptEntity> list = loadRecyclerData();
        mAdapter.setData(list);
    }

    /**
     * A null action and index -1 mark a new entry. Adding always opens the rocker dialog, never
     * the key dialog.
     */
    private void toAddMacroScrip() {
        showVxBoxMacroRockerEditDialog(null, -1);
    }

    /**
     * Builds one display entry per recoil action in list order, then one trailing add-button
     * entry. Grid positions 0 to n-1 therefore equal action-list indices, which is why the delete
     * and edit callbacks index the action list directly.
     */
    private List<MacroScriptEntity> loadRecyclerData() {
        List<MacroScriptEntity> list = new ArrayList<>();
        if (mRecoilModel.getRecoil_action_list() != null) {
            for (VXBoxFuncKey funcKey : mRecoilModel.getRecoil_action_list()) {
                MacroScriptEntity entity = new MacroScriptEntity();
                // func mode 0: gamepad key combination
                if (funcKey.getFunc_mode() == 0) {

                    // Up to three button shift numbers are joined with "+", and zeros are skipped.
                    // For example, {3,0,5} gives name(3)+name(5), and the duration comes from
                    // param1.
                    int leftshiftnumber[] = new int[3];
                    leftshiftnumber[0] = funcKey.getFunc_gamepad_key1_left_shift_number();
                    leftshiftnumber[1] = funcKey.getFunc_gamepad_key2_left_shift_number();
                    leftshiftnumber[2] = funcKey.getFunc_gamepad_key3_left_shift_number();


                    StringBuilder stringBuilder = new StringBuilder();

                    for (int leftshift : leftshiftnumber) {
                        if (leftshift != 0) {
                            // Only the first non-zero button is written without a separator. So
                            // {0,4,0} yields a single name with no "+".
                            if (TextUtils.isEmpty(stringBuilder.toString()))
                                stringBuilder.append(VXBOXGamepadBtn.getBtnName(mConsoleType, leftshift));
                            else {
                                stringBuilder.append("+").append(VXBOXGamepadBtn.getBtnName(mConsoleType, leftshift));
                            }
                        }
                    }
                    entity.setName(stringBuilder.toString());
                    entity.setAction(getString(R.string.Duration) + funcKey.getFunc_param1() + "ms");
                } else if (funcKey.getFunc_mode() == 2) {
                    // func mode 2: rocker
                    int action = funcKey.getFunc_property1();
                    // Rocker entries show the two coordinates with param3 as the duration. For
                    // example, param1 10, param2 -20 and param3 100 give "LR(10,-20)" and a 100ms
                    // duration.
                    String name = "(" + funcKey.getFunc_param1() + "," + funcKey.getFunc_param2() + ")";

                    entity.setName("LR" + name);
                    entity.setAction(getString(R.string.Duration) + funcKey.getFunc_param3() + "ms");
                } else {
                    // Entries with any other mode get the unknown-action name and no action text.
                    entity.setName(getString(R.string.unknown_action));
                }
                list.add(entity);
            }
        }

        //最后添加一个添加按钮项
        MacroScriptEntity entity = new MacroScriptEntity();
        entity.setAddBtn(true);
        entity.setAction(getResources().getString(R.string.str_macro_action_add));
        list.add(entity);
        return list;
    }


    /**
     * The index must lie inside the action list. The whole display list is then rebuilt, so the
     * trailing add entry stays last.
     */
    private void deleteMacroScript(int index) {
        mRecoilModel.getRecoil_action_list().remove(index);
        List<MacroScriptEntity> list = loadRecyclerData();
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Mode 0 actions open the key dialog and mode 2 actions open the rocker dialog. Every other
     * mode only shows a toast.
     */
    private void editMacroScript(int index) {
        VXBoxFuncKey funcKey = mRecoilModel.getRecoil_action_list().get(index);

        if (funcKey.getFunc_mode() == 0)
            showVxBoxMacroKeyEditDialog(funcKey, index);
        else if (funcKey.getFunc_mode() == 2) {
            showVxBoxMacroRockerEditDialog(funcKey, index);
        } else {
            ToastUtil2.showToast(getApplicationContext(), getString(R.string.this_action_editing_is_not_supported_at_the_moment), Toast.LENGTH_SHORT);
        }
    }


    /**
     * The dialog and its callback are created once and then reused. A null old key means the
     * dialog produced a new action to append, and otherwise the action at mapIndex is replaced.
     * setData primes the dialog before each show.
     */
    private void showVxBoxMacroKeyEditDialog(VXBoxFuncKey currentMacro, int index) {
        if (null == mVxBoxMacroKeyEditDialog) {
            mVxBoxMacroKeyEditDialog = new VXBoxMacroKeyEditDialog(this, (oldMapKey, newMapKey, mapIndex) -> {
                if (oldMapKey == null) {
                    addMacroScript(newMapKey);
                } else {
                    replaceMacroScript(newMapKey, mapIndex);
                }
            }, mConsoleType);
        }
        mVxBoxMacroKeyEditDialog.setData(currentMacro, mConsoleType, index);
        mVxBoxMacroKeyEditDialog.show();
    }

    /**
     * Works like the key dialog: built once, then confirm appends when the old key is null and
     * replaces at the index otherwise. Cancel does nothing.
     */
    private void showVxBoxMacroRockerEditDialog(VXBoxFuncKey currentMacro, int index) {
        if (mMacroRockerEditDialog == null) {
            mMacroRockerEditDialog = new VxBoxMacroRockerEditDialog(EditRecoilMacroActivity.this);
            mMacroRockerEditDialog.setEditListener(new VxBoxMacroRockerEditDialog.EditListener() {
                @Override
                public void editConfirm(VXBoxFuncKey oldKey, VXBoxFuncKey newKey, int index) {
                    if (oldKey == null) {
                        addMacroScript(newKey);
                    } else {
                        replaceMacroScript(newKey, index);
                    }
                }

                @Override
                public void editCancle() {

                }
            });
        }
        mMacroRockerEditDialog.setData(currentMacro, index);
        mMacroRockerEditDialog.show();
    }

    /**
     * The action list is created on first use so that a recoil entry with no actions can take its
     * first one. The grid is then rebuilt.
     */
    private void addMacroScript(VXBoxFuncKey vxBoxFuncKey) {
        List<VXBoxFuncKey> vxBoxFuncKeyList = mRecoilModel.getRecoil_action_list();
        if (vxBoxFuncKeyList == null) {
            vxBoxFuncKeyList = new ArrayList<>();
            mRecoilModel.setRecoil_action_list(vxBoxFuncKeyList);
        }
        vxBoxFuncKeyList.add(vxBoxFuncKey);

        List<MacroScriptEntity> list = loadRecyclerData();
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
    }

    private void replaceMacroScript(VXBoxFuncKey vxBoxFuncKey, int index) {
        // This needs an existing action list and an index inside it. It is reached only from the
        // edit path.
        mRecoilModel.getRecoil_action_list().set(index, vxBoxFuncKey);
        List<MacroScriptEntity> list = loadRecyclerData();
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
    }


}

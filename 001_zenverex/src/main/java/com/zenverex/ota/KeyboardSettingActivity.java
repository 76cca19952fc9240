/*
 * Lets the user view and edit a connected controller's table of key-to-action bindings and write
 * it back to the device. The table is a flat list of two-digit hex strings, grouped either in
 * threes (two key slots plus an action code) or in twos (one key slot plus an action code),
 * depending on the device name. splitMappingByPosition slices the table into per-slot lists, and
 * getKeySetting turns it into the labels the 44-row list shows. Edits happen in a dialog fed by
 * key presses from the device callback. sendSettings writes the table, and for some device names
 * the table is then read back and compared with what was sent. queryAim, changeMode, settingFlag
 * and timerFlag carry the state between these steps, and onResume and the Bluetooth receiver close
 * the screen on disconnect.
 */
package com.zenverex.ota;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.ota.Views.Custom;
import com.zenverex.ota.Views.LoadingDialog;
import com.zenverex.ota.sdk.KeyboardCallback;
import com.zenverex.ota.sdk.KeyboardMappingUtils;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.utils.DialogUtils;
import com.zenverex.ota.utils.StringUtils;
import com.zenverex.ota.utils.ToastUtils;
import com.zenverex.ota.utils.VersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also serves as the click handler for the four toolbar views wired in initView.
 */
public class KeyboardSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Working binding table that edits change and "apply" sends. It stays null until it arrives
     * either from the "keyboard_action" extra or from the first device query, and refreshKeyLabels
     * does nothing while it is null.
     */
    private ArrayList<String> keyMapping;
    private LoadingDialog progressDialog;
    private Custom sensitivityView;
    private ListView keyListView;
    private KeyAdapter adapter;
    private Dialog keyDialog;
    /**
     * Display text per list row, keyed by the row index as two lowercase hex digits ("00" to
     * "2b"). refreshKeyLabels rebuilds it from keyMapping, and refreshKeyLabel patches one row
     * after an edit.
     */
    private Map<String, String> keyLabels = new HashMap<>();
    private TextView normalKeyView;
    private LinearLayout compositeLayout;
    private TextView compositeKey1View;
    private TextView compositeKey2View;
    /**
     * Keys picked up in the edit dialog but not yet written into keyMapping. tmpValue is the
     * normal key or the first composite key, and tmpValue2 is the second composite key; both are
     * reset when the dialog is closed, saved or cleared.
     */
    private String tmpValue = null;
    private String tmpValue2 = null;
    /**
     * AIM_QUERY while the first table load is pending, so that the next mapping result is stored
     * as the default rather than checked against a write; AIM_SET otherwise.
     */
    private int queryAim = AIM_SET;
    /**
     * mouseSensitivity is what the header view shows. mouseSensitivityValue keeps the value from
     * the first load, which "restore" sends back.
     */
    private int mouseSensitivity;
    /**
     * For three-slot tables these lists hold slot 3, slot 1 and slot 2 of every group. For
     * two-slot tables they hold slot 2 and slot 1, and tertiaryCodes stays empty. Group i is found
     * as index i in secondaryCodes, so its slots start at i*3 (or i*2) in keyMapping.
     */
    private ArrayList<String> secondaryCodes = new ArrayList<>();//动作键码（每组的最后一个）
    private ArrayList<String> primaryCodes = new ArrayList<>(); //主按键
    private ArrayList<String> tertiaryCodes = new ArrayList<>();//3个按键的第二个
    private int mouseSensitivityValue;
    /**
     * Copy of the table as first loaded. "Restore" sends it, and it is the expected read-back
     * result when changeMode is 0.
     */
    private ArrayList<String> defaultMapping;
    private View hintView;
    private Dialog hintDialog;
    /**
     * 1 means "apply the edited table" and 0 means "restore defaults". It is set by sendSettings
     * or showHintDialog and read when the read-back result arrives.
     */
    private int changeMode;
    private BluetoothDevice device;
    private int deviceModel;
    private static final String TAG = KeyboardSettingActivity.class.getSimpleName();
    private Map<String, String> keyNames;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set by startDeviceSearch while a post-write read-back is pending, and cleared by every
     * beginQuery. Together with settingFlag being false, it lets both disconnect handlers keep the
     * screen open for one device name during the delayed reconnect.
     */
    private Boolean timerFlag;
    /**
     * True from the moment a write is sent until startDeviceSearch begins the read-back, so a
     * disconnect in that window is reported as a failed setting.
     */
    private boolean settingFlag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG + "lifeCycle", "onCreate be called");
        setContentView(R.layout.activity_keyboardsetting);
        // initData must run before initView, because setUiBeforShow reads device and deviceModel.
        // refreshKeyLabels then fills labels only when the table came with the intent; otherwise
        // the query result fills them later.
        initData();
        initView();
        refreshKeyLabels();
    }

    private void initData() {
        Intent intent = getIntent();
        // When StringUtils.toList yields null, initData takes the query branch below instead of
        // using passed-in data.
        keyMapping = StringUtils.toList(intent.getStringExtra("keyboard_action"));
        deviceModel = intent.getIntExtra("deviceModel", 0);
        // keyNames maps a stored key value to its display name for getKeySetting. device is cached
        // here and read by the name checks throughout the class.
        keyNames = KeyboardMappingUtils.getKeyNames(OTAUtils.getInstance().getDeviceName(), this, deviceModel);
        device = OTAUtils.getInstance().getDevice();
        // 没有传入键位时，需要向设备查询
        if (keyMapping == null) {
            // The query is sent before initView runs, so the loading dialog opens before the list
            // exists. The result is delivered to otaListener, which onResume registers.
            beginQuery(AIM_QUERY, getString(R.string.Loading_the_default_configuration));
        } else {
            defaultMapping = new ArrayList<>();
            defaultMapping.addAll(keyMapping);
            // Both sensitivity fields start from the same extra. mouseSensitivity may later follow
            // device reports, while mouseSensitivityValue keeps the value that "restore" sends.
            mouseSensitivity = intent.getIntExtra("mouseSensity", 0);
            mouseSensitivityValue = intent.getIntExtra("mouseSensity", 0);
            Logger.debug(TAG, "keyboard_action  is " + StringUtils.join(keyMapping, " ") + " keyboard_action size is " + keyMapping.size());
        }
    }


    /**
     * Records why the query is sent, so onKeyboardMapping can tell a first load from a read-back.
     * It also clears timerFlag so later disconnects are handled normally, and shows the loading
     * dialog unless message is null or empty. The boolean passed on is true only for AIM_QUERY.
     */
    private void beginQuery(int notifiyResult, String message) {
        this.queryAim = notifiyResult;
        timerFlag = false;
        Logger.debug(TAG, "getMyKeyBoardSetting be called getCjKeyboardMapAim is " + queryAim);
        if (message != null && !message.equals("")) {
            showProgress(message);
        }
        OTAUtils.getInstance().queryKeyboardMapping(queryAim == 0, deviceModel);
    }

    /**
     * Pushes the current labels and sensitivity into the views and closes the loading dialog.
     * Every mapping-result path calls it on the UI thread.
     */
    private void setData() {
        adapter.notifyDataSetChanged();
        sensitivityView.setValue(mouseSensitivity);
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Device callbacks. Mapping results and view updates are posted with runOnUiThread.
     */
    private KeyboardCallback otaListener = new KeyboardCallback() {
        // The first result after an AIM_QUERY becomes both the working and the default table; any
        // later result is treated as a read-back after a write. queryAim is switched to AIM_SET on
        // the callback thread before the runnable is posted, so a second result arriving before
        // that runnable runs is already handled as a read-back.
        @Override
        public void onKeyboardMapping(final List<String> results, boolean flag) {
            String name = Thread.currentThread().getName();
            Logger.debug(TAG, "键位查询成功 " + name + " getCjKeyboardMapAim is " + queryAim);
            if (queryAim == AIM_QUERY) {
                queryAim = AIM_SET;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        keyMapping = new ArrayList<>();
                        keyMapping.addAll(results);
                        defaultMapping = new ArrayList<>();
                        defaultMapping.addAll(keyMapping);
                        refreshKeyLabels();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            Logger.debug(TAG, "progressDialog ");
                        }
                        setData();
                        // After the first load, devices for which VersionUtils.isGcmDevice holds
                        // get setMode(0). onPause later sends setMode(1) to them.
                        if (VersionUtils.isGcmDevice(device.getName(), OTAUtils.getInstance().getFirmwareVersion())){
                            Logger.debug(TAG, "正在设置设备为GCM模式");
                            OTAUtils.getInstance().setMode(0);
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                // The comparison must run before keyMapping is overwritten below. With changeMode
                // 1 the expected table is the one just sent, which is keyMapping itself; with
                // changeMode 0 it is defaultMapping. Any other changeMode leaves flag1 false and
                // reports failure.
                boolean flag1 = false;
                if (changeMode == 0) {
                    flag1 = isSameMapping(defaultMapping, results);
                } else if (changeMode == 1) {
                    flag1 = isSameMapping(keyMapping, results);
                }
                // The device's table replaces the local one whether or not it matched, so the list
                // shows what the device returned.
                keyMapping.clear();
                keyMapping.addAll(results);
                refreshKeyLabels();
                String keyBoard_setting = null;
                if (flag1) {
                    //键位设置成功
                    keyBoard_setting = getString(R.string.keyboard_setting_successful);
                } else {
                    //键位设置失败
                    keyBoard_setting = getString(R.string.keyboard_setting_failed);
                }
                setData();
                Toast.makeText(KeyboardSettingActivity.this, keyBoard_setting, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @Override
        public void onKeyboardMappingSet(boolean flag) {
            // Only these device names start a read-back here. One further name starts it from
            // onSettingFinished instead.
            if (device.getName().contains("Gamesir-X1") || device.getName().contains("GS-B05") ||
                    device.getName().contains("Gamesir-Z1") || device.getName().contains("Gamesir-Z2")
                    || device.getName().contains("DELUX-S2") || device.getName().contains("Gamesir-T6")
                    || device.getName().contains("Gamesir-G6")) {
                String name = Thread.currentThread().getName();
                Logger.debug(TAG, "设置完成正在查询 " + name + "BluetoothDeviceName is " + device.getName());
                startDeviceSearch();
            }
        }


        @Override
        public void onSettingFinished() {
            String name = Thread.currentThread().getName();
            Logger.debug(TAG, "设置完成正在查询 " + name + "BluetoothDeviceName is " + device.getName());
            // Handles the one device name that onKeyboardMappingSet does not include.
            if (device.getName().contains("Gamesir-G5")) {
                startDeviceSearch();
            }
        }

        //鼠标灵敏度
        @Override
        public void onMouseSensitivity(int value) {
            String name = Thread.currentThread().getName();
            Logger.debug(TAG, "鼠标灵敏度查询成功 " + name + "value is " + value);
            // During the first load, the reported sensitivity also becomes the value "restore"
            // will send. During read-backs only the displayed value changes, which setData then
            // shows.
            if (queryAim == AIM_QUERY) {
                mouseSensitivityValue = value;
            }
            mouseSensitivity = value;
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onKeyCodeResult(int jCode, String keyCode, int toastType) {

        }

        @Override
        public void onValuesResult(int code, int[] values) {

        }

        @Override
        public void onMappingsResult(HashMap<Integer, List<String>> hashMap) {

        }

        @Override
        public void onKeyPressed(final String keyboardValue, final String keyboardName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Key presses only matter while the edit dialog is open. Each press is first
                    // translated by KeyboardMappingUtils.getKeyValue into the value format stored
                    // in keyMapping.
                    if (keyDialog != null && keyDialog.isShowing()) {
                        String value = KeyboardMappingUtils.getKeyValue(device.getName(), deviceModel, keyboardValue);
                        Logger.debug(TAG, "keyboardName is " + keyboardName + " value is " + value + " deviceModel " + String.format("%02x ", deviceModel));
                        if (itemClickListener != null && keyDialog != null && keyDialog.isShowing()) {
                            int checkedRadioButtonId = itemClickListener.radioGroup.getCheckedRadioButtonId();
                            // In normal mode, each press replaces the pending key and its shown
                            // name.
                            if (checkedRadioButtonId == R.id.rb_normalKeyboard) {
                                tmpValue = value;
                                normalKeyView.setText(keyboardName);
                            } else if (checkedRadioButtonId == R.id.rb_compositekeyboard) {
                                // In composite mode the first press fills slot 1, and a later
                                // press of a different key fills slot 2. After that, presses are
                                // ignored until the slots are cleared. For example, pressing A, A,
                                // B yields A in slot 1 and B in slot 2.
                                if (compositeKey1View.getText() == null || compositeKey1View.getText().equals("")) {
                                    tmpValue = value;
                                    compositeKey1View.setText(keyboardName);
                                } else if ((compositeKey2View.getText() == null || compositeKey2View.getText().equals("")) && !tmpValue.equals(value)) {
                                    tmpValue2 = value;
                                    compositeKey2View.setText(keyboardName);
                                }

                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onDeviceStateChanged(final int newState) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Read in onPause, which skips the mode reset while this value equals 1.
                    deviceState = newState;
                }
            });
        }

        @Override
        public void onStateResult(int state) {

        }

        @Override
        public void onModelChanged(int newModel) {

        }
    };

    /**
     * Values for queryAim. AIM_IDLE is only deviceState's starting value until a device state
     * report replaces it.
     */
    private static final int AIM_QUERY = 0;
    private static final int AIM_SET = AIM_QUERY + 1;
    private static final int AIM_IDLE = AIM_SET + 1;
    private int deviceState = AIM_IDLE;

    private static final int MODE_QUERY = 0;
    private static final int MODE_APPLY = MODE_QUERY +1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_BUSY = STATE_IDLE +1;

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG + "lifeCycle", "onResume be called");
        // The callback and receiver are attached on every resume; the receiver is detached in
        // onPause, and the callback stays until onDestroy clears it.
        OTAUtils.getInstance().setCallback(otaListener);
        LocalBroadcastManager.getInstance(this).registerReceiver(bluetoothReceiver, buildIntentFilter());
        // If the connection dropped while the screen was away, the same handling as the disconnect
        // broadcast runs and the screen is left.
        if (OTAUtils.getInstance().isDisconnected()) {
            dismissKeyDialog();
            if (progressDialog != null && progressDialog.isShowing()) {
                // Returns early for one device name when a delayed read-back is pending and no
                // write is in flight. This keeps the loading dialog and the screen while
                // startDeviceSearch's timer reconnects. The return also skips the mode switch
                // further down.
                if(!settingFlag && timerFlag && device.getName().contains("Gamesir-Z1")){
                    return;
                }
                progressDialog.dismiss();
                if (settingFlag) {
                   // 设备已断开，设置失败
                    ToastUtils.show(KeyboardSettingActivity.this, getString(R.string.device_disconnected_setting_failed), Toast.LENGTH_SHORT);
                } else if (queryAim == AIM_SET) {
                    ToastUtils.show(KeyboardSettingActivity.this, getString(R.string.disconnect_reconnect_check_setting), Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.show(this, getString(R.string.Equipment_disconnected), Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtils.show(KeyboardSettingActivity.this, getString(R.string.Equipment_disconnected), Toast.LENGTH_SHORT);
            }
            onBackPressed();

        }

        // The mode switch is skipped while a load or write is in progress; the first-load path
        // issues it itself once the table arrives.
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (VersionUtils.isGcmDevice(device.getName(), OTAUtils.getInstance().getFirmwareVersion())){
                Logger.debug(TAG, "正在设置设备为GCM模式");
                OTAUtils.getInstance().setMode(0);
            }
        }
    }

    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // On disconnect, the edit dialog and loading dialog are closed and a message is
            // chosen: settingFlag true means a write was in flight, otherwise queryAim decides.
            // Then the screen is left.
            if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                //设备断开
                dismissKeyDialog();
                if (progressDialog != null && progressDialog.isShowing()) {
                    if(!settingFlag && timerFlag && device.getName().contains("Gamesir-Z1")){
                        return;
                    }
                    progressDialog.dismiss();
                    if (settingFlag) {
                        // 设备已断开，设置失败
                        ToastUtils.show(context, getString(R.string.device_disconnected_setting_failed), Toast.LENGTH_SHORT);
                    } else if (queryAim == AIM_SET) {
                        ToastUtils.show(context, getString(R.string.disconnect_reconnect_check_setting), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.show(context, getString(R.string.Equipment_disconnected), Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils.show(context, getString(R.string.Equipment_disconnected), Toast.LENGTH_SHORT);
                }
                onBackPressed();
            } else if ("com.example.bluetooth.le.ACTION_GATT_INITIALIZE_COMPLETE".equals(action)) {
                device= OTAUtils.getInstance().getDevice();
                beginQuery(AIM_SET, getString(R.string.keyboard_setting_sarch));
            } else if ("ACTION_G5MODEL_CHANGED".equals(action)) {
                Logger.debug(TAG,"G5模式改变，请重新获取配置");
                onBackPressed();
            }
        }
    };


    /**
     * Starts the read-back after a write. For one device name whose firmware
     * VersionUtils.isNewFirmware rejects, it waits 10000 ms on a Timer thread. It then queries if
     * still connected, or reconnects and lets the initialise-complete broadcast trigger the query.
     * Otherwise it queries at once, posted to the UI thread because the caller is a device
     * callback.
     */
    private void startDeviceSearch() {
        // Clearing settingFlag and raising timerFlag marks "write sent, read-back pending" for
        // both disconnect handlers.
        settingFlag = false;
        timerFlag=true;
        if (device.getName().contains("Gamesir-Z1") && !VersionUtils.isNewFirmware(OTAUtils.getInstance().getFirmwareVersion())) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (OTAUtils.getInstance().isConnected()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                beginQuery(AIM_SET, getString(R.string.keyboard_setting_sarch));
                            }
                        });
                    } else {
                        OTAUtils.getInstance().connect(KeyboardSettingActivity.this, device);
                    }
                }
            };
            //延时10秒
            timer.schedule(timerTask, 10000);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    beginQuery(AIM_SET, getString(R.string.keyboard_setting_sarch));
                }
            });
        }
    }


    private void initView() {
        keyListView = (ListView) findViewById(R.id.lv_keyboard);
        // Builds the header, adapter and row click handling before the toolbar views get their
        // listener.
        setUiBeforShow();
        findViewById(R.id.tv_keyboard_setting).setOnClickListener(this);
        findViewById(R.id.tv_restore_keyboard_setting).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_question).setOnClickListener(this);
    }


    private void setUiBeforShow() {
        final View headView = LayoutInflater.from(KeyboardSettingActivity.this).inflate(R.layout.headview_setting_list, null);
        sensitivityView = (Custom) headView.findViewById(R.id.et_rl_mouseSensity_number);
        sensitivityView.setValue(mouseSensitivity);
        // The sensitivity header is left out under the same device-name and model test that
        // KeyItemClickListener.onItemClick uses. The two tests must stay in step, because a header
        // shifts every list position by one.
        if (device.getName().contains("Gamesir-T6") || device.getName().contains("Gamesir-G6") || (device.getName().contains("Gamesir-G5") && deviceModel == 0xc5)) {
            // 不添加头View
        } else {
            keyListView.addHeaderView(headView);
        }
        keyListView.setVerticalScrollBarEnabled(false);
        adapter = new KeyAdapter();
        keyListView.setAdapter(adapter);
        keyListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Cancelling the timer stops a pending delayed read-back from querying or reconnecting
            // after the screen is gone.
            timer.cancel();
        }
        OTAUtils.getInstance().setCallback(null);
        Logger.debug(TAG + "lifeCycle", "onDestroy be called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG + "lifeCycle", "onPause be called");
        // Undoes the setMode(0) sent on resume and after the first load, unless the last reported
        // device state was 1.
        if (deviceState != 1 && VersionUtils.isGcmDevice(device.getName(), OTAUtils.getInstance().getFirmwareVersion())) {
            OTAUtils.getInstance().setMode(1);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bluetoothReceiver);
    }


    //键位列表的adapter
    private class KeyAdapter extends BaseAdapter {
        /**
         * One row per action index 0 to 43, matching the loop in refreshKeyLabels. A row with no
         * label shows empty text.
         */
        @Override
        public int getCount() {
            return 44;
        }

        @Override
        public Object getItem(int position) {
            // Uses the same two-digit hex key as getView; for example, position 10 looks up "0a".
            return keyLabels.get(String.format("%02x", position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KeyItemHolder viewHolder;
            // Rows are recycled through the holder stored as the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(KeyboardSettingActivity.this).inflate(R.layout.list_item_actionname_keyboardname, null);
                viewHolder = new KeyItemHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (KeyItemHolder) convertView.getTag();
            }
            // Action names are keyed by the decimal position string, while labels use hex keys.
            // For example, row 10 reads its name under "10" and its label under "0a".
            viewHolder.actionNameView.setText((CharSequence) KeyboardMappingUtils.getActionNames(KeyboardSettingActivity.this).get(position + ""));
            viewHolder.keyNameView.setText(keyLabels.get(String.format("%02x", position)));
            return convertView;
        }
    }

    //按压键码弹出来框
    KeyItemClickListener itemClickListener = new KeyItemClickListener();

    /**
     * Owns the edit dialog's views. The dialog is built on first use and then reused, and
     * onKeyPressed reads radioGroup from here to learn which mode is selected.
     */
    private class KeyItemClickListener implements AdapterView.OnItemClickListener {
        private TextView clearView;
        public TextView actionSettingView;
        public TextView keySettingView;
        public RelativeLayout keyContainer;
        private RadioButton normalRadio;
        private RadioButton compositeRadio;
        public RadioGroup radioGroup;
        public Button saveButton;
        public ImageView closeButton;
        public View dialogView;


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Without the header, the list position equals the action index. With it, position 0
            // is the header and is ignored, and position p edits action p-1.
            if (device.getName().contains("Gamesir-T6") || device.getName().contains("Gamesir-G6") || (device.getName().contains("Gamesir-G5") && deviceModel == 0xc5)) {
                showKeyDialog(position);
            } else {
                if (position > 0) {
                    showKeyDialog(position - 1);
                }
            }
        }

        /**
         * 按压键码弹出框
         */
        private void showKeyDialog(final int keyCode) {
            // Action 0 is fixed on every device. Actions 21 to 24 are fixed on two device names,
            // and action 5 is fixed on all other names. These rules mirror the "unchangeable"
            // suffixes that getKeySetting adds.
            if ((device.getName().contains("Gamesir-T6") || device.getName().contains("Gamesir-G6"))
                    && (keyCode == 21 || keyCode == 22 || keyCode == 23 || keyCode == 24)) {//这些键位固定
                ToastUtils.show(KeyboardSettingActivity.this, getString(R.string.Action_unchangeable), Toast.LENGTH_SHORT);
            } else {
                //移动和转向不能修改, 点上去提醒不能修改
                if (keyCode == 0 || (!device.getName().contains("Gamesir-T6") && !device.getName().contains("Gamesir-G6") && keyCode == 5)) {
                    ToastUtils.show(KeyboardSettingActivity.this, (keyCode == 0 ? getString(R.string.Move): getString(R.string.Turn)) + getString(R.string.Action_unchangeable), Toast.LENGTH_SHORT);
                } else {
                    // The dialog and its views are created once and later openings reuse them, so
                    // normalKeyView and the radio buttons stay the same objects across rows.
                    if (keyDialog == null) {
                        keyDialog = new Dialog(KeyboardSettingActivity.this, R.style.setkeyboard_dialog);
                        keyDialog.setCanceledOnTouchOutside(false);
                        dialogView = LayoutInflater.from(KeyboardSettingActivity.this).inflate(R.layout.dialog_keyboardsetting, null);
                        clearView = (TextView) dialogView.findViewById(R.id.tv_clear_keyboard);
                        actionSettingView = (TextView) dialogView.findViewById(R.id.tv_action_setting);
                        keySettingView = (TextView) dialogView.findViewById(R.id.tv_keyboard_setting);
                        keyContainer = (RelativeLayout) dialogView.findViewById(R.id.rl_keyboard);
                        radioGroup = (RadioGroup) dialogView.findViewById(R.id.rg_setting);
                        normalRadio = (RadioButton) dialogView.findViewById(R.id.rb_normalKeyboard);
                        compositeRadio = (RadioButton) dialogView.findViewById(R.id.rb_compositekeyboard);
                        closeButton = (ImageView) dialogView.findViewById(R.id.iv_close__keyboard_setting);
                        saveButton = (Button) dialogView.findViewById(R.id.btn_save_keyboard_setting);
                        //普通按压键码
                        normalKeyView = (TextView) LayoutInflater.from(KeyboardSettingActivity.this).inflate(R.layout.layout_normalkeyboard, keyContainer, false);
                        keyContainer.addView(normalKeyView);
                        keyDialog.setContentView(dialogView);
                    }
                    // Resets the dialog to normal-key mode for this row before it is shown. The
                    // listeners below are reattached on every opening so they capture the current
                    // keyCode.
                    showDialog(keyCode);
                    // Composite mode is only offered for the three three-slot device names, and
                    // the composite save path below always indexes with a stride of 3.
                    if (OTAUtils.getInstance().getDeviceName().contains("Gamesir-G5") || OTAUtils.getInstance().getDeviceName().contains("Gamesir-G6") || OTAUtils.getInstance().getDeviceName().contains("Gamesir-T6")) {
                        compositeRadio.setVisibility(View.VISIBLE);
                    } else {
                        compositeRadio.setVisibility(View.INVISIBLE);
                    }
                    //清除
                    clearView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.debug(TAG, "tv_clear_keyboard be clicked");
                            // The row's group is found by its action code. For example, if "07" is
                            // at index 2, a three-slot group occupies keyMapping[6..8] and a
                            // two-slot group occupies keyMapping[4..5]. A row with no group (-1)
                            // leaves the table unchanged.
                            int i = secondaryCodes.indexOf(String.format("%02x", keyCode));
                            if (device.getName().contains("Gamesir-G5")) {
                                if (i != -1) {
                                    // For this device name the group keeps its action code, and
                                    // only its two key slots are zeroed in place.
                                    keyMapping.set(i * 3, "00");//第一个键位
                                    keyMapping.set(i * 3 + 1, "00");//第二个键位
                                }
                            } else if (device.getName().contains("Gamesir-T6") || device.getName().contains("Gamesir-G6")) {
                                if (i != -1) {
                                    // Removing at the same index three times drops the whole
                                    // group, and an all-"00" group is then appended. The table
                                    // length stays the same while later groups move up by one.
                                    // Labels are found by action code, so the move does not change
                                    // other rows.
                                    keyMapping.remove(i * 3);
                                    keyMapping.remove(i * 3);
                                    keyMapping.remove(i * 3);
                                    keyMapping.add("00");
                                    keyMapping.add("00");
                                    keyMapping.add("00");
                                }
                            } else if (device.getName().contains("Gamesir-X1") || device.getName().contains("GS-B05")
                                    || device.getName().contains("Gamesir-Z1") || device.getName().contains("Gamesir-Z2") || device.getName().contains("DELUX-S2")) {
                                if (i != -1) {
                                    // Two-slot form of the same step: the pair is dropped and an
                                    // empty pair is appended at the end.
                                    keyMapping.remove(i * 2);
                                    keyMapping.remove(i * 2);
                                    keyMapping.add("00");
                                    keyMapping.add("00");
                                }
                            }
                            // refreshKeyLabel re-splits the edited table before recomputing this
                            // row, which keeps secondaryCodes in step with keyMapping for the next
                            // edit.
                            refreshKeyLabel(keyCode);
                            if (keyDialog != null && keyDialog.isShowing()) {
                                tmpValue = null;
                                tmpValue2 = null;
                                dismissKeyDialog();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                    //普通按键，组合按键切换
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // Switching mode swaps the view inside keyContainer. Composite mode
                            // empties both slots and tmpValue/tmpValue2; normal mode blanks its
                            // view but keeps tmpValue.
                            keyContainer.removeAllViews();
                            if (checkedId == R.id.rb_normalKeyboard) {
                                normalRadio.setTextColor(getResources().getColor(R.color.colorwhite));
                                compositeRadio.setTextColor(getResources().getColor(R.color.colorblack));
                                normalKeyView.setText(null);
                                keyContainer.addView(normalKeyView);
                            } else if (checkedId == R.id.rb_compositekeyboard) {
                                compositeRadio.setTextColor(getResources().getColor(R.color.colorwhite));
                                normalRadio.setTextColor(getResources().getColor(R.color.colorblack));
                                // The composite layout and its own clear link are built on first
                                // use and then reused.
                                if (compositeLayout == null) {
                                    //组合键设置
                                    compositeLayout = (LinearLayout) LayoutInflater.from(KeyboardSettingActivity.this).inflate(R.layout.layout_compositekeyboard, keyContainer, false);
                                    compositeKey1View = (TextView) compositeLayout.findViewById(R.id.tv_compositekeyboard1);
                                    compositeKey2View = (TextView) compositeLayout.findViewById(R.id.tv_compositekeyboard2);
                                    TextView clearTv = (TextView) compositeLayout.findViewById(R.id.tv_clear);
                                    clearTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            tmpValue = null;
                                            tmpValue2 = null;
                                            compositeKey1View.setText(null);
                                            compositeKey2View.setText(null);
                                        }
                                    });
                                } else {
                                    tmpValue = null;
                                    tmpValue2 = null;
                                    compositeKey1View.setText(null);
                                    compositeKey2View.setText(null);
                                }
                                keyContainer.addView(compositeLayout);
                            }
                        }
                    });
                    //更新
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.debug(TAG, "pressedKeyboardValue is " + tmpValue);
                            // Nothing is written until a key has been pressed; with tmpValue null,
                            // a hint toast is shown instead.
                            if (tmpValue != null) {
                                int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                                //普通按键
                                if (checkedRadioButtonId == R.id.rb_normalKeyboard) {
                                    //update keymapping
                                    if (device.getName().contains("Gamesir-G5") || device.getName().contains("Gamesir-G6") || device.getName().contains("Gamesir-T6")) {
                                        // An existing group for this action gets the new key in
                                        // slot 1 and an empty slot 2. With no group, the first
                                        // group whose slot 1 is "00" is claimed. For example, with
                                        // primaryCodes ["1a","00",...], j is 1, so keyMapping[3]
                                        // gets the key and keyMapping[5] gets this row's hex code.
                                        // If no free group exists, the table is unchanged.
                                        int i = secondaryCodes.indexOf(String.format("%02x", keyCode));
                                        if (i != -1) {
                                            keyMapping.set(i * 3, tmpValue);
                                            keyMapping.set(i * 3 + 1, "00");
                                        } else {
                                            int j = primaryCodes.indexOf(String.format("%02x", 0));
                                            if (j != -1) {
                                                keyMapping.set((j) * 3, tmpValue);
                                                keyMapping.set((j) * 3 + 2, String.format("%02x", keyCode));
                                            }
                                        }
                                        refreshKeyLabel(keyCode);
                                    } else if (device.getName().contains("Gamesir-X1") || device.getName().contains("GS-B05")
                                            || device.getName().contains("Gamesir-Z1") || device.getName().contains("Gamesir-Z2") || device.getName().contains("DELUX-S2")) {
                                        // Two-slot form of the same rule: either the key slot of
                                        // the existing pair is replaced, or the first pair with a
                                        // "00" key slot is claimed and its action slot set to this
                                        // row.
                                        int i = secondaryCodes.indexOf(String.format("%02x", keyCode));
                                        if (i != -1) {
                                            // 主
                                            keyMapping.set(i * 2, tmpValue);
                                        } else {
                                            int j = primaryCodes.indexOf(String.format("%02x", 0));
                                            if (j != -1) {
                                                keyMapping.set((j) * 2, tmpValue);
                                                keyMapping.set((j) * 2 + 1, String.format("%02x", keyCode));
                                            }
                                        }
                                        refreshKeyLabel(keyCode);
                                    }
                                } else if (checkedRadioButtonId == R.id.rb_compositekeyboard) {
                                    // With both composite keys chosen, both key slots are written.
                                    // With only the first chosen, this falls back to the same
                                    // write as normal mode.
                                    if (tmpValue2 != null) {
                                        int i = secondaryCodes.indexOf(String.format("%02x", keyCode));
                                        if (i != -1) {
                                            keyMapping.set(i * 3, tmpValue);
                                            keyMapping.set(i * 3 + 1, tmpValue2);
                                        } else {
                                            int j = primaryCodes.indexOf(String.format("%02x", 0));
                                            if (j != -1) {
                                                keyMapping.set((j) * 3, tmpValue);
                                                keyMapping.set((j) * 3 + 1, tmpValue2);
                                                keyMapping.set((j) * 3 + 2, String.format("%02x", keyCode));
                                            }
                                        }
                                        //update label
                                        refreshKeyLabel(keyCode);
                                    } else {
                                        int i = secondaryCodes.indexOf(String.format("%02x", keyCode));
                                        if (i != -1) {
                                            keyMapping.set(i * 3, tmpValue);
                                            keyMapping.set(i * 3 + 1, "00");
                                        } else {
                                            int j = primaryCodes.indexOf(String.format("%02x", 0));
                                            if (j != -1) {
                                                keyMapping.set((j) * 3, tmpValue);
                                                keyMapping.set((j) * 3 + 2, String.format("%02x", keyCode));
                                            }
                                        }
                                        refreshKeyLabel(keyCode);
                                    }
                                }
                                // Pending keys are cleared when the dialog is dismissed here, and
                                // the list is then redrawn with the patched label.
                                if (keyDialog.isShowing()) {
                                    //重置
                                    tmpValue = null;
                                    tmpValue2 = null;
                                    dismissKeyDialog();
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(KeyboardSettingActivity.this, R.string.not_keyboard_hint, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // 关闭
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing discards the pending keys without touching keyMapping.
                            if (keyDialog.isShowing()) {
                                tmpValue = null;
                                tmpValue2 = null;
                                dismissKeyDialog();
                            }
                        }
                    });
                    keyDialog.show();
                    device.getName().contains("Gamesir-G6");
                }
            }
        }

        /**
         * Fills the dialog header with the action name (decimal key) and the current label (hex
         * key). The clear link is hidden when the row's label is empty.
         */
        private void showDialog(int keyCode) {
            //弹出的框上面的两个TextView赋值
            actionSettingView.setText((CharSequence) KeyboardMappingUtils.getActionNames(KeyboardSettingActivity.this).get(keyCode + ""));
            keySettingView.setText(keyLabels.get(String.format("%02x", keyCode)));
            //根据之前保存的值在更新label
            if (keySettingView.getText() == null || keySettingView.getText().toString().equals("")) {
                clearView.setVisibility(View.INVISIBLE);
            } else {
                clearView.setVisibility(View.VISIBLE);
            }
            // radioGroup.check calls the change listener only when the checked button actually
            // changes, so normalKeyView is blanked directly here as well.
            normalKeyView.setText(null);
            normalRadio.setTextColor(getResources().getColor(R.color.colorwhite));
            compositeRadio.setTextColor(getResources().getColor(R.color.colorblack));
            radioGroup.check(R.id.rb_normalKeyboard);
        }
    }


    /**
     * The table may have changed, so it is re-split before this one label is recomputed.
     */
    private void refreshKeyLabel(int keyCode) {
        if (keyLabels != null) {
            splitMappingByPosition();
            String keyHex = String.format("%02x", keyCode);
            String keySetting = getKeySetting(keyCode, keyHex);
            keyLabels.put(keyHex, keySetting);
        }

    }

    /**
     * Rebuilds all 44 labels. It does nothing until both the table and the device are known, which
     * covers onCreate when the table still has to be queried.
     */
    private void refreshKeyLabels() {
        if (keyMapping != null && device != null) {
            Logger.debug(TAG, "deviceModel is " + String.format("%02x ", deviceModel) + " deviceModel is（10） " + deviceModel);
            splitMappingByPosition();
            keyLabels.clear();
            for (int i = 0; i <= 43; i++) {
                String keyHex = String.format("%02x", i);
                String keySetting = getKeySetting(i, keyHex);
                keyLabels.put(keyHex, keySetting);
            }
        }
    }

    /**
     * Builds a row's label in a fixed order: first the fixed prefixes (row 0's stick or "WASD"
     * text, and rows 21 to 24's stick directions on two device names), then the key names of every
     * group whose action slot equals keyHex, then row 5's pointer text, then the "unchangeable"
     * suffix. Several groups with the same action code append one after another.
     */
    private String getKeySetting(int keyCode, String keyHex) {
        StringBuilder sb = new StringBuilder();
        if (keyCode == 0) {
            if (device.getName().contains("Gamesir-G5") && deviceModel == 0xC5) {
                sb.append(getString(R.string.Left_joystick));
            } else if (device.getName().contains("Gamesir-T6") || device.getName().contains("Gamesir-G6")) {
                sb.append(getString(R.string.Left_joystick));
            }
            else if (device.getName().contains("Gamesir-X1") || device.getName().contains("GS-B05") ||
                    device.getName().contains("Gamesir-Z1") || device.getName().contains("Gamesir-Z2") || device.getName().contains("DELUX-S2")
                    || (device.getName().contains("Gamesir-G5") && deviceModel == 0xc6)) {
                sb.append("WASD");
            }
        }

        if (device.getName().contains("Gamesir-T6") || device.getName().contains("Gamesir-G6")) {
            if (keyCode == 21) {
                sb.append(getString(R.string.Joystick_upwards));
            } else if (keyCode == 22) {
                sb.append(getString(R.string.Joystick_downwards));
            } else if (keyCode == 23) {
                sb.append(getString(R.string.Joystick_to_left));
            } else if (keyCode == 24) {
                sb.append(getString(R.string.Joystick_to_right));
            }
        }

        //处理主按键和次按键的显示
        if (device.getName().contains("Gamesir-G5") || device.getName().contains("Gamesir-G6") || device.getName().contains("Gamesir-T6")) {
            // Action slots sit at 2, 5, 8 and so on. For example, for row 7, group
            // ["1a","2b","07"] gives name(1a) + " & " + name(2b), and ["1a","00","07"] gives
            // name(1a) alone. A value missing from keyNames is appended as the text "null" by
            // StringBuilder.
            for (int j = 2; j <= keyMapping.size() - 1; j = j + 3) {
                if (keyMapping.get(j).equals(keyHex)) {
                    if (!keyMapping.get(j - 1).equals("00") || !keyMapping.get(j - 2).equals("00")) {
                        if (!keyMapping.get(j - 2).equals("00")) {
                            sb.append(keyNames.get(keyMapping.get(j - 2)));
                        }
                        if (!keyMapping.get(j - 1).equals("00")) {
                            sb.append(" & " + keyNames.get(keyMapping.get(j - 1)));
                        }
                        Logger.debug(TAG, "按鍵为" + sb.toString());
                    }
                }
            }
        } else if (device.getName().contains("Gamesir-X1") || device.getName().contains("GS-B05")
                || device.getName().contains("Gamesir-Z1") || device.getName().contains("Gamesir-Z2")
                || device.getName().contains("DELUX-S2")) {
            // In two-slot tables the action slots sit at 1, 3, 5 and so on, and each match adds
            // the name of the key in the slot before it.
            for (int j = 1; j <= keyMapping.size() - 1; j = j + 2) {
                if (keyMapping.get(j).equals(keyHex)) {
                    if (!keyMapping.get(j - 1).equals("00")) {
                        sb.append(keyNames.get(keyMapping.get(j - 1)));
                    }

                }
            }
        }

        if (keyCode == 5) {

            if (device.getName().contains("Gamesir-G5") && deviceModel == 0xC5) {
                sb.append(getString(R.string.Trackpad));
            } else if (device.getName().contains("Gamesir-X1") || device.getName().contains("GS-B05")
                    || device.getName().contains("Gamesir-Z1") || device.getName().contains("Gamesir-Z2")
                    || device.getName().contains("DELUX-S2")
                    || (device.getName().contains("Gamesir-G5") && deviceModel == 0xc6)) {
                sb.append(getString(R.string.Mouse_moving));
            }
        }

        // Uses the same rule as showKeyDialog, so the suffix marks exactly the rows that refuse
        // editing.
        if (keyCode == 0 || (!device.getName().contains("Gamesir-G6") && !device.getName().contains("Gamesir-T6") && keyCode == 5)) {
            sb.append("（" + getString(R.string.Action_unchangeable) + "）");
        }
        if ((device.getName().contains("Gamesir-T6") || device.getName().contains("Gamesir-G6")) && (keyCode == 21 || keyCode == 22 || keyCode == 23 || keyCode == 24)) {
            sb.append("（" + getString(R.string.Action_unchangeable) + "）");//这些键位固定的
        }
        return sb.toString();
    }

    /**
     * Slices keyMapping by position modulo 3 or 2. For example, ["1a","00","03","00","00","00"] on
     * a three-slot device gives primaryCodes ["1a","00"], tertiaryCodes ["00","00"] and
     * secondaryCodes ["03","00"]. For other device names all three lists stay empty, so lookups in
     * them return -1.
     */
    private void splitMappingByPosition() {
        secondaryCodes.clear();
        primaryCodes.clear();
        tertiaryCodes.clear();
        if (device.getName().contains("Gamesir-G5") || device.getName().contains("Gamesir-G6") || device.getName().contains("Gamesir-T6")) {
            for (int i = 0; i < keyMapping.size(); i++) {
                if (i % 3 == 0) {
                    primaryCodes.add(keyMapping.get(i));//第一个元素
                } else if (i % 3 == 1) {
                    tertiaryCodes.add(keyMapping.get(i));//第二个元素
                } else {
                    secondaryCodes.add(keyMapping.get(i));//第三个元素
                }
            }
        } else if (device.getName().contains("Gamesir-X1") || device.getName().contains("GS-B05")
                || device.getName().contains("Gamesir-Z1") || device.getName().contains("Gamesir-Z2")
                || device.getName().contains("DELUX-S2")) {
            for (int i = 0; i < keyMapping.size(); i++) {
                if (i % 2 == 0) {
                    primaryCodes.add(keyMapping.get(i));
                } else {
                    secondaryCodes.add(keyMapping.get(i));
                }
            }
        }
    }

    //比较返回的键码和刚刚设置的键码是否一样
    private boolean isSameMapping(List<String> list1, List<String> list2) {
        // True only when both lists are non-null, have equal size and are equal element by
        // element; two empty lists count as equal.
        if (list1 != null && list2 != null) {
            if (list1.size() == list2.size()) {
                Logger.debug(TAG, "keyBoard_set is " + StringUtils.join(list1, " "));
                Logger.debug(TAG, "keyBoard_search is " + StringUtils.join(list2, " "));
                for (int i = 0; i < list2.size(); i++) {
                    if (!list1.get(i).equals(list2.get(i))) {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    private void showProgress(String content) {
        // One loading dialog is created lazily and reused; a call while it is showing only
        // replaces its text.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createLoadingDialog(this, false);
        }
        progressDialog.setContent(content);
        if (!progressDialog.isShowing()) {
            Logger.debug("lifeCycle", "progressDialog is showing");
            progressDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // "Apply" sends the edited table (mode 1); "restore" sends the table from the first load
        // (mode 0).
        switch (v.getId()) {
            case R.id.tv_keyboard_setting:
                sendSettings(1);
                break;
            case R.id.tv_restore_keyboard_setting:
                sendSettings(0);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_question:
                Intent intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                break;
        }
    }

    // mode 1：应用当前键位，0：恢复默认键位
    private void sendSettings(int mode) {
        // For one device name whose firmware VersionUtils.isNewFirmware rejects, the write waits
        // for the user to confirm in a hint dialog; otherwise it is sent at once. settingFlag is
        // raised as the write goes out, so a disconnect before the read-back starts is reported as
        // a failed setting.
        if (device.getName().contains("Gamesir-Z1") && !VersionUtils.isNewFirmware(OTAUtils.getInstance().getFirmwareVersion())) {
            showHintDialog(mode);
        } else {
            changeMode = mode;
            showProgress(getString(R.string.keyboard_setting_hint));
            settingFlag = true;
            if (changeMode == 1) {
                // The sensitivity is narrowed to a byte, so values above 127 wrap; for example,
                // 200 is sent as -56. Restore sends both the sensitivity and the table captured at
                // first load.
                OTAUtils.getInstance().setKeyboardMapping((byte) sensitivityView.getValue(), keyMapping, deviceModel);
                Logger.debug(TAG, "setting keyboard_action  is " + StringUtils.join(keyMapping, " "));
            } else if (changeMode == 0) {
                OTAUtils.getInstance().setKeyboardMapping((byte) mouseSensitivityValue, defaultMapping, deviceModel);
            }
        }
    }

    private void showHintDialog(int mode) {
        // changeMode is stored first so the save listener sends the requested table. The dialog is
        // built once, but both button listeners are reattached on each call, and cancel closes it
        // without sending anything.
        changeMode = mode;
        if (hintDialog == null) {
            hintDialog = new Dialog(this);
            hintDialog.setCancelable(false);
            hintView = LayoutInflater.from(this).inflate(R.layout.dialog_setkeyboard_hint, null);
            hintDialog.setContentView(hintView);
        }

        hintView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hintDialog.isShowing()) {
                    hintDialog.dismiss();
                }
            }
        });

        hintView.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(getString(R.string.keyboard_setting_hint));
                settingFlag = true;
                if (changeMode == 1) {
                    OTAUtils.getInstance().setKeyboardMapping((byte) sensitivityView.getValue(), keyMapping, deviceModel);
                } else if (changeMode == 0) {
                    OTAUtils.getInstance().setKeyboardMapping((byte) mouseSensitivityValue, defaultMapping, deviceModel);
                }
                if (hintDialog.isShowing()) {
                    hintDialog.dismiss();
                }
            }
        });
        hintDialog.show();
    }

    private void dismissKeyDialog() {
        // Does nothing when the edit dialog was never built or is already hidden. The disconnect
        // paths and onResume use it as well as the dialog buttons.
        if (keyDialog != null && keyDialog.isShowing()) {
            keyDialog.dismiss();
        }
    }

    private IntentFilter buildIntentFilter() {
        // The receiver is registered through LocalBroadcastManager, so only broadcasts sent
        // in-process through that manager reach it.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_INITIALIZE_COMPLETE");
        intentFilter.addAction("ACTION_G5MODEL_CHANGED");
        return intentFilter;
    }


    /**
     * Caches a row's two text views so that recycled rows skip findViewById.
     */
    private class KeyItemHolder {
        public TextView actionNameView;
        public TextView keyNameView;

        public KeyItemHolder(View itemView) {
            actionNameView = (TextView) itemView.findViewById(R.id.tv_action_name);
            keyNameView = (TextView) itemView.findViewById(R.id.tv_keyboard_name);
        }
    }
}

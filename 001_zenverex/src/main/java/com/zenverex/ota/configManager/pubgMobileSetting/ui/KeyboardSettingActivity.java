/*
 * Shows and edits a controller's key-to-action map and mouse sensitivity over Bluetooth, one list
 * row per action code 0 to 43. The map is keyboard_action, a flat list of two-digit hex strings
 * read as triples (first key, second key, action) or pairs (key, action) depending on the device
 * name; setActionAndKeyboard and getActionKeyboardNameValue turn it into row text in
 * action_keyboardName. Row dialogs edit it in place, the save buttons write it through OTAUtils,
 * and mIGamesirKeyBoardListener receives the read-back, using getCjKeyboardMapAim to tell a first
 * query from a post-write check. onResume attaches the listener and broadcast receiver; onPause
 * detaches both.
 */
package com.zenverex.ota.configManager.pubgMobileSetting.ui;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenverex.ota.BaseActivity;
import com.zenverex.ota.R;
import com.zenverex.virtualtouchutil1.HelpActivity;
import com.zenverex.ota.sdk.BluetoothBLeService;
import com.zenverex.ota.sdk.KeyMapConfig;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.sdk.OtaStatusListener;
import com.zenverex.ota.utils.DialogUtils;
import com.zenverex.ota.utils.StringUtils;
import com.zenverex.ota.utils.ToastUtil2;
import com.zenverex.ota.utils.VersionUtils;
import com.zenverex.ota.views.Custom;
import com.zenverex.ota.views.ProgressDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for the four header controls wired in initView: save, restore, back
 * and help.
 */
public class KeyboardSettingActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "KeyboardSettingActivity";
    /**
     * Maps a two-digit hex action code to its row text, for example row 10 is stored under "0a".
     * setAction_keyboardName rebuilds all 44 entries, changeAction_keyboardName replaces one, and
     * the adapter and row dialog only read it.
     */
    private Map<String,String> action_keyboardName =new HashMap<>();
    /**
     * Starts at 1, the same value as SETTINGKEYBOARD and AIM_ISSETTIGNKEYBOARD_SUCCESSFUL, so a
     * loaded list counts as a post-write read-back unless getMyKeyBoardSetting first set
     * AIM_GETCJKEYBOARDMAP; the query result then sets it back to 1.
     */
    private int getCjKeyboardMapAim =1;
    private static final int AIM_GETCJKEYBOARDMAP =0;
    private static final int SETTINGKEYBOARD =1;
    /**
     * Equal to SETTINGKEYBOARD, so passing it to getMyKeyBoardSetting sends the next onListLoaded
     * into the comparing branch.
     */
    private static final int AIM_ISSETTIGNKEYBOARD_SUCCESSFUL =1;
    /**
     * Sensitivity last taken from the intent or the device; UpKeyboardUI pushes it into the
     * slider, while a save reads the slider's own progress instead.
     */
    private int mouseSensity;
    private TextView tv_normalKeyboard;
    private TextView tv_compositekeyboard1;
    private TextView tv_compositekeyboard2;
    /**
     * Key codes captured by onLog while the row dialog is open; null means no key captured yet,
     * and the dialog's save button will not write without the first one.
     */
    private String pressedKeyboard1Value;
    private String pressedKeyboard2Value;
    private ListView lvKeyboard;
    private Map<String, String> key_valueName;
    private Custom et_rl_mouseSensity_number;
    /**
     * Sensitivity snapshot from the first load, sent back by the restore button; edits never
     * change it.
     */
    private int restoredMouseSensity;
    private ProgressDialog2 progressDialog;
    /**
     * Live map edited by the row dialogs and sent by the save button. The clear and save handlers
     * overwrite or rotate entries, so its length stays the same after any edit.
     */
    private ArrayList<String> keyboard_action;
    /**
     * Per-entry column lists rebuilt by setActionAndKeyboard; index n in them is entry n, which
     * starts at index n*3 or n*2 in keyboard_action depending on the layout.
     */
    private ArrayList<String>  action = new ArrayList<String>();
    private ArrayList<String>  keyboard1 = new ArrayList<String>();
    private ArrayList<String>  keyboard2 = new ArrayList<String>();
    /**
     * Copy of the map taken when it is first loaded; only the restore path writes it to the
     * device, and edits to keyboard_action do not reach it.
     */
    private ArrayList<String> restoredkeyboard_action;
    private View view;
    private Dialog setKeyboardHintDialog;
    private KeyboardListAdapter mykeyboardListViewAdapter;
    private Dialog keyboardSettingDialog;
    /**
     * True from the start of a write until setKeyboardCompleteToSerch runs; on disconnect it
     * selects the "setting failed" message.
     */
    private boolean issettingKeyBoard;
    /**
     * Set true when a write completes and false when the next query starts; together with
     * issettingKeyBoard it marks the window in which a disconnect is tolerated for one device
     * name.
     */
    private Boolean readgetKeyBoard;
    /**
     * Used only as a keyboardSettingType value; SETTINGKEYBOARD (1) is the other value.
     */
    private static final int RESTOREDKEYBOARD=0;

    private int deviceModel;
    private BluetoothDevice mBluetoothDevice;
    private LinearLayout ll_setting_compositekeyboard;
    /**
     * Which list the last write sent, RESTOREDKEYBOARD or SETTINGKEYBOARD, so the read-back is
     * compared against the same list.
     */
    private int keyboardSettingType;
    /**
     * Mode values sent with sendModeSwitchCommand and compared against currentDeviceMode from
     * onProgress.
     */
    private static final int DEVICEMODE_CJ = 1;
    private static final int DEVICEMODE_NORMAL = 0;
    private static final int DEVICEMODE_UNKNOWN = 2;
    /**
     * Device callbacks, which may come on a non-UI thread; every handler that touches views or the
     * map lists posts its work through runOnUiThread.
     */
    private OtaStatusListener mIGamesirKeyBoardListener =new OtaStatusListener() {
        @Override
        public void onListLoaded(final List<String> keyboard, boolean ishex) {
            String name = Thread.currentThread().getName();
            Logger.logInfo(TAG, "键位查询成功 " + name + " getCjKeyboardMapAim is " + getCjKeyboardMapAim);
            //设置/搜索键位回调
            if (getCjKeyboardMapAim == SETTINGKEYBOARD) {
                // Compared on the callback thread before the posted runnable replaces
                // keyboard_action, so the comparison sees the list as it was sent.
                boolean isSuccess = false;
                if (keyboardSettingType == RESTOREDKEYBOARD) {
                    isSuccess = isSettingKeyBoardSuccess(restoredkeyboard_action, keyboard);
                } else if (keyboardSettingType == SETTINGKEYBOARD) {
                    isSuccess = isSettingKeyBoardSuccess(keyboard_action, keyboard);
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final boolean finalIsSuccess = isSuccess;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears and refills the same list object, so the device's read-back, not
                        // the local edit, is what the rows show from now on.
                        keyboard_action.clear();
                        keyboard_action.addAll(keyboard);
                        setAction_keyboardName();
                        //更新键位列表
                        UpKeyboardUI();
                        Toast.makeText(KeyboardSettingActivity.this, finalIsSuccess ? R.string.keyboard_setting_successful : R.string.keyboard_setting_failed, Toast.LENGTH_SHORT).show();
                    }
                });
                //查询键位回调
            }else {
                // Set before the runnable is posted so any later load counts as a read-back.
                getCjKeyboardMapAim = SETTINGKEYBOARD;
                //更新键位列表
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Fresh lists here keep restoredkeyboard_action a separate copy; later
                        // edits to keyboard_action leave it untouched.
                        keyboard_action = new ArrayList<>();
                        keyboard_action.addAll(keyboard);
                        restoredkeyboard_action = new ArrayList<>();
                        restoredkeyboard_action.addAll(keyboard_action);
                        setAction_keyboardName();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            Logger.logInfo(TAG, "progressDialog ");
                        }
                        UpKeyboardUI();
                        // Once the map is shown, devices that pass isUpdateSupported are switched
                        // to DEVICEMODE_NORMAL, the same step onResume takes when no progress
                        // dialog is up.
                        if (VersionUtils.isUpdateSupported(mBluetoothDevice.getName(), OTAUtils.getInstance().getConnectedDeviceVersion())) {
                            Logger.logInfo(TAG, "正在设置设备为GCM模式");
                            OTAUtils.getInstance().sendModeSwitchCommand((byte) DEVICEMODE_NORMAL, 0);
                        }
                    }
                });
            }
        }

        @Override
        public void onResult(boolean ishex) {
            // A write finished. For the five pair-layout names and two of the three triple-layout
            // names this starts the read-back; the remaining triple-layout name starts it from
            // onStart instead.
            if (mBluetoothDevice.getName().contains("Gamesir-X1") || mBluetoothDevice.getName().contains("GS-B05") ||  mBluetoothDevice.getName().contains("Gamesir-Z1") || mBluetoothDevice.getName().contains("Gamesir-Z2")|| mBluetoothDevice.getName().contains("DELUX-S2") || mBluetoothDevice.getName().contains("Gamesir-T6") || mBluetoothDevice.getName().contains("Gamesir-G6")) {
                String name = Thread.currentThread().getName();
                Logger.logInfo(TAG, "设置完成正在查询 " + name + "BluetoothDeviceName is " + mBluetoothDevice.getName());
                setKeyboardCompleteToSerch();
            }
        }

        @Override
        public void onStart() {
            String name = Thread.currentThread().getName();
            Logger.logInfo(TAG, "设置完成正在查询 " + name + "BluetoothDeviceName is " + mBluetoothDevice.getName());
            if (mBluetoothDevice.getName().contains("Gamesir-G5")){
                setKeyboardCompleteToSerch();
            }
        }

        @Override
        public void onError(int errorCode) {
            String name = Thread.currentThread().getName();
            Logger.logInfo(TAG, "鼠标灵敏度查询成功 " + name+"value is "+errorCode);
            if (getCjKeyboardMapAim == AIM_GETCJKEYBOARDMAP){
                restoredMouseSensity =errorCode;
            }
            mouseSensity =errorCode;
        }

        @Override
        public void onStep(int step) {

        }

        @Override
        public void onLog(final String key, final String name) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (keyboardSettingDialog != null && keyboardSettingDialog.isShowing()) {
                        // Converts the raw key into the code format stored in keyboard_action for
                        // this device name and model.
                        String valueCode = KeyMapConfig.normalizeKeyCode(mBluetoothDevice.getName(),deviceModel,key);
                        Logger.logInfo(TAG, "keyboardName is " + name + " value is " + valueCode + " deviceModel " + String.format("%02x ", deviceModel));
                        if (lvKeyboardOnItemClickListener != null && keyboardSettingDialog != null && keyboardSettingDialog.isShowing()) {
                            int checkedRadioButtonId = lvKeyboardOnItemClickListener.settingRadioGroup.getCheckedRadioButtonId();
                            if (checkedRadioButtonId == R.id.rb_normalKeyboard) {
                                pressedKeyboard1Value = valueCode;
                                tv_normalKeyboard.setText(name);
                            } else if (checkedRadioButtonId == R.id.rb_compositekeyboard) {
                                // An empty first text view decides which slot to fill; the
                                // composite clear button and the radio listener empty both views
                                // together with the stored values.
                                if (tv_compositekeyboard1.getText() == null || tv_compositekeyboard1.getText().equals("")) {
                                    pressedKeyboard1Value = valueCode;
                                    tv_compositekeyboard1.setText(name);
                                } else if ((tv_compositekeyboard2.getText() == null || tv_compositekeyboard2.getText().equals(""))&&!pressedKeyboard1Value.equals(valueCode)) {
                                    pressedKeyboard2Value =valueCode;
                                    tv_compositekeyboard2.setText(name);
                                }
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onPageInfo(int pageCount, String category, int pageIndex) {

        }

        @Override
        public void onValues(int deviceModel, int[] values) {

        }

        @Override
        public void onGroupsLoaded(HashMap<Integer, List<String>> keyMap) {

        }

        @Override
        public void onProgress(final int deviceMode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentDeviceMode =deviceMode;
                }
            });
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onRetry(int retryCount) {

        }

    };
    /**
     * Starts as DEVICEMODE_UNKNOWN, so until onProgress reports a mode onPause always sends the
     * DEVICEMODE_CJ switch for supported devices.
     */
    private int currentDeviceMode =DEVICEMODE_UNKNOWN;
    /**
     * Created with the activity so onLog can read the dialog's radio group; that group is only set
     * after the first row dialog is built.
     */
    KeyboardItemClickListener lvKeyboardOnItemClickListener =new KeyboardItemClickListener();
    /**
     * Timer for the delayed read-back on the one name with the firmware check; cancelled before
     * reuse and in onDestroy.
     */
    private TimerTask reConnectTimerTask;
    private Timer reConnectTimer;
    /**
     * Runs after a write completes: ends the setting state, opens the disconnect-tolerance window
     * and starts the read-back with AIM_ISSETTIGNKEYBOARD_SUCCESSFUL. Both branches run the query
     * on the UI thread because the callback may arrive elsewhere.
     */
    private void setKeyboardCompleteToSerch(){
        issettingKeyBoard =false;
        readgetKeyBoard =true;
        // For this name with firmware failing isX1FirmwareAtLeast3216, the read-back waits 10
        // seconds and then either queries or reconnects; every other case queries at once.
        if (mBluetoothDevice.getName().contains("Gamesir-Z1") && !VersionUtils.isX1FirmwareAtLeast3216(OTAUtils.getInstance().getConnectedDeviceVersion())){
                // Cancels any earlier timer so only one delayed task is pending.
                if (reConnectTimer != null) {
                    reConnectTimer.cancel();
                }
                reConnectTimer =new Timer();
                reConnectTimerTask=new TimerTask() {

                    @Override
                    public void run() {
                        //重连设备
                        if (OTAUtils.getInstance().isConnected()){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getMyKeyBoardSetting(AIM_ISSETTIGNKEYBOARD_SUCCESSFUL, getString(R.string.keyboard_setting_sarch));
                                }
                            });
                        }else {
                            // Not connected: reconnects instead. The receiver's
                            // INITIALIZE_COMPLETE branch then starts the read-back after the link
                            // is up.
                            OTAUtils.getInstance().connect(KeyboardSettingActivity.this, mBluetoothDevice);
                        }
                    }
                };
                // Timer.schedule takes milliseconds, so the task runs once after 10 seconds.
                reConnectTimer.schedule(reConnectTimerTask,10000);

        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getMyKeyBoardSetting(AIM_ISSETTIGNKEYBOARD_SUCCESSFUL, getString(R.string.keyboard_setting_sarch));
                }
            });
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logInfo(TAG+"lifeCycle", "onCreate be called");
        setContentView(R.layout.activity_keyboardsetting);
        initData();
        initView();
        setAction_keyboardName();
    }

    /**
     * Uses the map and sensitivity passed by the caller when the intent carries the map; otherwise
     * it asks the device, and the sensitivity stays 0 until onError delivers it.
     */
    private void initData() {
        Intent intent =getIntent();
        keyboard_action = StringUtils.splitBySpace(intent.getStringExtra("keyboard_action"));
        deviceModel = intent.getIntExtra("deviceModel", 0);
        key_valueName =KeyMapConfig.getKeyLabels(OTAUtils.getInstance().getDeviceName(),this,deviceModel);
        mBluetoothDevice =OTAUtils.getInstance().getDeviceInfoBluetooth();
        if (keyboard_action ==null) {
            getMyKeyBoardSetting(AIM_GETCJKEYBOARDMAP, getString(R.string.Loading_the_default_configuration));
        }else {
            // Snapshot for the restore button; the intent's sensitivity is kept separately for the
            // same purpose.
            restoredkeyboard_action = new ArrayList<>();
            restoredkeyboard_action.addAll(keyboard_action);
            mouseSensity = intent.getIntExtra("mouseSensity", 0);
            restoredMouseSensity=intent.getIntExtra("mouseSensity", 0);
            Logger.logInfo(TAG, "keyboard_action  is "+StringUtils.join(keyboard_action, " ")+" keyboard_action size is "+keyboard_action.size());
        }
    }

    /**
     * Sets the routing flag and closes the disconnect-tolerance window, shows a progress dialog
     * unless msg is null or empty, then asks the device for its map. The first argument to
     * startKeyBoardSend is true only for the first query.
     */
    private void getMyKeyBoardSetting(int aimValue,String msg) {
        getCjKeyboardMapAim =aimValue;
        readgetKeyBoard =false;
        Logger.logInfo(TAG, "getMyKeyBoardSetting be called getCjKeyboardMapAim is " + getCjKeyboardMapAim);
        if (msg != null && !msg.equals("")) {
            showProgressDialog(msg);
        }
        OTAUtils.getInstance().startKeyBoardSend(getCjKeyboardMapAim == AIM_GETCJKEYBOARDMAP, deviceModel);
    }

    /**
     * Refreshes the rows, moves the slider to mouseSensity and closes the progress dialog; called
     * on the UI thread from both load branches.
     */
    private void UpKeyboardUI(){
        mykeyboardListViewAdapter.notifyDataSetChanged();
        et_rl_mouseSensity_number.setProgress(mouseSensity);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        Logger.logInfo(TAG+"lifeCycle", "onResume be called");
        OTAUtils.getInstance().setKeyboardListener(mIGamesirKeyBoardListener);
        LocalBroadcastManager.getInstance(this).registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        //判断是否已经断开连接
        if (OTAUtils.getInstance().isDisconnected()) {
            dismissKeyboardSettingDialog();
            if(progressDialog != null && progressDialog.isShowing()){
                // Skips the dismissal and leaving only inside the window after a write completes
                // on the one name whose read-back may reconnect; the progress dialog stays and the
                // screen stays open for the delayed read-back.
                if (!( !issettingKeyBoard && readgetKeyBoard && mBluetoothDevice.getName().contains("Gamesir-Z1"))) {
                    progressDialog.dismiss();
                    if (issettingKeyBoard) {
                        ToastUtil2.showToast(this, getString(R.string.device_disconnected_setting_failed), Toast.LENGTH_SHORT);
                    } else {
                        // Not writing: with the aim at SETTINGKEYBOARD the loss came during or
                        // after a read-back, otherwise during the first query, and the message
                        // differs accordingly.
                        if (getCjKeyboardMapAim ==SETTINGKEYBOARD) {
                            ToastUtil2.showToast(this, getString(R.string.disconnect_reconnect_check_setting), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil2.showToast(this, getString(R.string.Equipment_disconnected), Toast.LENGTH_SHORT);
                        }
                    }
                }else {
                    return;
                }
            }else {
                ToastUtil2.showToast(this, getString(R.string.Equipment_disconnected), Toast.LENGTH_SHORT);
            }
            onBackPressed();
        }

        // With no progress dialog showing, supported devices are put into DEVICEMODE_NORMAL for
        // editing; onPause switches them back to DEVICEMODE_CJ.
        if ((progressDialog ==null || !progressDialog.isShowing()) && VersionUtils.isUpdateSupported(mBluetoothDevice.getName(), OTAUtils.getInstance().getConnectedDeviceVersion())) {
            Logger.logInfo(TAG, "正在设置设备为GCM模式");
            OTAUtils.getInstance().sendModeSwitchCommand((byte) DEVICEMODE_NORMAL, 0);
        }
    }

    private void initView() {
        lvKeyboard =(ListView) findViewById(R.id.lv_keyboard);
        initLvKeyboard();
        findViewById(R.id.tv_keyboard_setting).setOnClickListener(this);
        findViewById(R.id.tv_restore_keyboard_setting).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_question).setOnClickListener(this);
        
    }

    /**
     * The sensitivity slider header is added only for names other than the triple-layout pair and
     * the name tested against MODE_G5 in that mode; onItemClick subtracts 1 from the position
     * exactly when this header is present.
     */
    private void initLvKeyboard() {
        View view=LayoutInflater.from(this).inflate(R.layout.headview_setting_list,null);
        et_rl_mouseSensity_number = (Custom) view.findViewById(R.id.et_rl_mouseSensity_number);
        et_rl_mouseSensity_number.setProgress(mouseSensity);
        if (mBluetoothDevice.getName().contains("Gamesir-T6")|| mBluetoothDevice.getName().contains("Gamesir-G6")) {
            
        }else if (mBluetoothDevice.getName().contains("Gamesir-G5") && deviceModel == BluetoothBLeService.MODE_G5){
            
        }else {
            lvKeyboard.addHeaderView(view);
        }
        // The adapter needs action_keyboardName and the row click listener, both created as fields
        // before this runs.
        lvKeyboard.setVerticalScrollBarEnabled(false);
        mykeyboardListViewAdapter = new KeyboardListAdapter();
        lvKeyboard.setAdapter(mykeyboardListViewAdapter);
        lvKeyboard.setOnItemClickListener(lvKeyboardOnItemClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reConnectTimer != null) {
            reConnectTimer.cancel();
        }
        Logger.logInfo(TAG+"lifeCycle", "onDestroy be called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logInfo(TAG+"lifeCycle", "onPause be called");
        if (currentDeviceMode !=DEVICEMODE_CJ && VersionUtils.isUpdateSupported(mBluetoothDevice.getName(), OTAUtils.getInstance().getConnectedDeviceVersion())) {
            OTAUtils.getInstance().sendModeSwitchCommand((byte) DEVICEMODE_CJ, 0);
        }
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mGattUpdateReceiver);
        // Clears the listener set in onResume so that device callbacks stop reaching this screen.
        OTAUtils.getInstance().setKeyboardListener(null);
    }

    /**
     * Reuses one progress dialog for the whole screen and only updates its message when it is
     * already showing.
     */
    private void showProgressDialog(String msg){
            if (progressDialog ==null){
                progressDialog = DialogUtils.createProgressDialog(this, false);
            }
            progressDialog.setMessage(msg);
            if (!progressDialog.isShowing()){
                Logger.logInfo("lifeCycle", "progressDialog is showing");
                progressDialog.show();
            }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_keyboard_setting) {
            setMouseSensityAndCjKeyboardMap(SETTINGKEYBOARD);
        } else if (id == R.id.tv_restore_keyboard_setting) {
            setMouseSensityAndCjKeyboardMap(RESTOREDKEYBOARD);
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_question) {
            startActivity(new Intent(this,HelpActivity.class));
        }
    }

    /**
     * For any name other than the one with the firmware check, or when that check passes, writes
     * at once; otherwise the hint dialog asks first and its save button performs the same write.
     */
    private void setMouseSensityAndCjKeyboardMap(int aimValue) {
       if (!mBluetoothDevice.getName().contains("Gamesir-Z1") || VersionUtils.isX1FirmwareAtLeast3216(OTAUtils.getInstance().getConnectedDeviceVersion())) {
            keyboardSettingType=aimValue;
            showProgressDialog(getString(R.string.keyboard_setting_hint));
            issettingKeyBoard = true;
            if (keyboardSettingType == SETTINGKEYBOARD) {
                // The slider value is cast to byte, which keeps its low 8 bits; for example 150
                // becomes -106.
                OTAUtils.getInstance().setMouseSensityAndKeyBoard((byte) et_rl_mouseSensity_number.getProgress(), keyboard_action, deviceModel);
                Logger.logInfo(TAG, "setting keyboard_action  is " + StringUtils.join(keyboard_action, " "));
            } else if (keyboardSettingType == RESTOREDKEYBOARD) {
                OTAUtils.getInstance().setMouseSensityAndKeyBoard((byte) restoredMouseSensity, restoredkeyboard_action, deviceModel);
            }
        }else {
           showSetKeyboardHintDialog(aimValue);
       }
    }

    /**
     * The dialog and its view are built once; the click listeners are reattached on each call, and
     * the save button reads keyboardSettingType, set here, to choose the list to write.
     */
    private void showSetKeyboardHintDialog(final int aimValue) {
        keyboardSettingType=aimValue;
        if (setKeyboardHintDialog ==null){
            setKeyboardHintDialog =new Dialog(this);
            setKeyboardHintDialog.setCancelable(false);
            view = LayoutInflater.from(this).inflate(R.layout.dialog_setkeyboard_hint, null);
            setKeyboardHintDialog.setContentView(view);
        }
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setKeyboardHintDialog.isShowing()) {
                    setKeyboardHintDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(getString(R.string.keyboard_setting_hint));
                issettingKeyBoard = true;
                if (keyboardSettingType == SETTINGKEYBOARD) {
                    OTAUtils.getInstance().setMouseSensityAndKeyBoard((byte) et_rl_mouseSensity_number.getProgress(), keyboard_action, deviceModel);
                } else if (keyboardSettingType == RESTOREDKEYBOARD) {
                    OTAUtils.getInstance().setMouseSensityAndKeyBoard((byte) restoredMouseSensity, restoredkeyboard_action, deviceModel);
                }
                if (setKeyboardHintDialog.isShowing()) {
                    setKeyboardHintDialog.dismiss();
                }
            }
        });
        setKeyboardHintDialog.show();
    }

    private void dismissKeyboardSettingDialog() {
        if (keyboardSettingDialog != null && keyboardSettingDialog.isShowing()) {
            keyboardSettingDialog.dismiss();
        }
    }

    /**
     * Refreshes one row after an edit: the helper lists are rebuilt first because
     * getActionKeyboardNameValue reads keyboard_action directly and the dialogs later look up
     * positions in the helper lists.
     */
    private void changeAction_keyboardName(int Action) {
        if (action_keyboardName != null) {
            setActionAndKeyboard();
            String actionCode = String.format("%02x", Action);
            String value = getActionKeyboardNameValue(Action, actionCode);
            action_keyboardName.put(actionCode, value);
        }
    }

    /**
     * Rebuilds the text for all 44 action codes, 0 to 43, the same count KeyboardListAdapter
     * reports. It returns without change when keyboard_action or the device is null.
     */
    private void setAction_keyboardName() {
        if (keyboard_action !=null && mBluetoothDevice !=null) {
            Logger.logInfo(TAG, "deviceModel is " + String.format("%02x ", deviceModel) + " deviceModel is （10） " + deviceModel);
            setActionAndKeyboard();
            action_keyboardName.clear();
            for (int i = 0; i <= 43; i++) {
                String actionCode = String.format("%02x", i);
                String value = getActionKeyboardNameValue(i, actionCode);
                action_keyboardName.put(actionCode, value);
            }
        }
    }

    /**
     * Builds one row's text: a fixed label for rows 0 and 5 and rows 21 to 24 on some names, then
     * the names of every key mapped to this action code, then a suffix for rows the dialog will
     * not let the user change.
     */
    private String getActionKeyboardNameValue(int i, String actionCode) {
        StringBuilder sb = new StringBuilder();
        if (i == 0) {
            if ((mBluetoothDevice.getName().contains("Gamesir-G5") && deviceModel == BluetoothBLeService.MODE_G5) || mBluetoothDevice.getName().contains("Gamesir-T6")|| mBluetoothDevice.getName().contains("Gamesir-G6")) {
                sb.append(getString(R.string.Left_joystick));
            } else if (mBluetoothDevice.getName().contains("Gamesir-X1") || mBluetoothDevice.getName().contains("GS-B05") || mBluetoothDevice.getName().contains("Gamesir-Z1") || mBluetoothDevice.getName().contains("Gamesir-Z2") || mBluetoothDevice.getName().contains("DELUX-S2") ||(mBluetoothDevice.getName().contains("Gamesir-G5") && deviceModel == BluetoothBLeService.MODE_X1)) {
                sb.append("WASD");
            }
        }

        // On the two names that own rows 21 to 24, those rows get joystick direction labels
        // instead of key names.
        if (mBluetoothDevice.getName().contains("Gamesir-T6")|| mBluetoothDevice.getName().contains("Gamesir-G6")) {
            if (i == 21) {
                sb.append(getString(R.string.Joystick_upwards));
            }else if (i == 22 ) {
                sb.append(getString(R.string.Joystick_downwards));
            }else if (i == 23){
                sb.append(getString(R.string.Joystick_to_left));
            }else if (i == 24) {
                sb.append(getString(R.string.Joystick_to_right));
            }
        }

        if (mBluetoothDevice.getName().contains("Gamesir-G5") || mBluetoothDevice.getName().contains("Gamesir-G6") || mBluetoothDevice.getName().contains("Gamesir-T6")) {
                // Triple layout: for list "1a 00 03 2b 2c 07" and action "07", index 2 holds "03"
                // and is skipped, index 5 matches, giving the label of "2b", then " & " and the
                // label of "2c". An entry whose two keys are both "00" adds nothing.
                for (int index = 2; index <=keyboard_action.size() - 1; index += 3) {
                    if (keyboard_action.get(index).equals(actionCode)&&(!keyboard_action.get(index-1).equals("00")||!keyboard_action.get(index-2).equals("00"))){
                        if (!keyboard_action.get(index-2).equals("00")) {
                            sb.append(key_valueName.get(keyboard_action.get(index - 2)));
                        }
                        if (!keyboard_action.get(index-1).equals("00")) {
                            sb.append(" & " + key_valueName.get(keyboard_action.get(index - 1)));
                        }
                        Logger.logInfo(TAG,"按鍵为" + sb.toString());
                    }
                }
        } else if (mBluetoothDevice.getName().contains("Gamesir-X1") || mBluetoothDevice.getName().contains("GS-B05") || mBluetoothDevice.getName().contains("Gamesir-Z1") || mBluetoothDevice.getName().contains("Gamesir-Z2")|| mBluetoothDevice.getName().contains("DELUX-S2")) {
                // Pair layout: the action sits at odd indexes and its key at the index before; a
                // key of "00" adds nothing. Several entries with the same action append their
                // names without a separator.
                for (int index = 1; index <=keyboard_action.size()- 1; index += 2) {
                    if (keyboard_action.get(index).equals(actionCode)) {
                        if (!keyboard_action.get(index - 1).equals("00")) {
                            sb.append(key_valueName.get(keyboard_action.get(index - 1)));
                        }
                    }
                }
        }
        if (i == 5) {
            if (mBluetoothDevice.getName().contains("Gamesir-G5") && deviceModel == BluetoothBLeService.MODE_G5) {
                sb.append(getString(R.string.Trackpad));
            } else if (mBluetoothDevice.getName().contains("Gamesir-X1") || mBluetoothDevice.getName().contains("GS-B05") || mBluetoothDevice.getName().contains("Gamesir-Z1") || mBluetoothDevice.getName().contains("Gamesir-Z2")|| mBluetoothDevice.getName().contains("DELUX-S2") || (mBluetoothDevice.getName().contains("Gamesir-G5") && deviceModel == BluetoothBLeService.MODE_X1)) {
                sb.append(getString(R.string.Mouse_moving));
            }
        }

        // Row 0 is always marked unchangeable, and row 5 unless the name matches either of the two
        // names with rows 21 to 24; the same rules block editing in showActionDialog.
        if (i == 0 || (!mBluetoothDevice.getName().contains("Gamesir-G6") && (!mBluetoothDevice.getName().contains("Gamesir-T6") && i == 5))) {
            sb.append("（"+getString(R.string.Action_unchangeable)+"）");
        }
        
        if ((mBluetoothDevice.getName().contains("Gamesir-T6")|| mBluetoothDevice.getName().contains("Gamesir-G6")) && (i == 21||i == 22||i ==23||i == 24)) {
            sb.append("（"+getString(R.string.Action_unchangeable)+"）");
            
        }
        
        
        return sb.toString();
    }

    /**
     * Splits the flat map into columns by position: triple layout "1a 00 03 2b 2c 07" gives
     * keyboard1 [1a, 2b], keyboard2 [00, 2c] and action [03, 07]; pair layout "1a 03 2b 07" gives
     * keyboard1 [1a, 2b] and action [03, 07]. Names in neither group leave all three empty.
     */
    private void setActionAndKeyboard() {
        action.clear();
        keyboard1.clear();
        keyboard2.clear();
        if ( mBluetoothDevice.getName().contains("Gamesir-G5") || mBluetoothDevice.getName().contains("Gamesir-G6")|| mBluetoothDevice.getName().contains("Gamesir-T6")) {
            for (int i = 0; i < keyboard_action.size(); i++) {
                if (i % 3 == 0) {
                    keyboard1.add(keyboard_action.get(i));
                } else if (i % 3 == 1) {
                    keyboard2.add(keyboard_action.get(i));
                } else {
                    action.add(keyboard_action.get(i));
                }
            }

        } else if (mBluetoothDevice.getName().contains("Gamesir-X1") || mBluetoothDevice.getName().contains("GS-B05") || mBluetoothDevice.getName().contains("Gamesir-Z1") || mBluetoothDevice.getName().contains("Gamesir-Z2")|| mBluetoothDevice.getName().contains("DELUX-S2")) {
            for (int i = 0; i < keyboard_action.size(); i++) {
                if (i % 2 == 0) {
                    keyboard1.add(keyboard_action.get(i));
                } else {
                    action.add(keyboard_action.get(i));
                }
            }
        }
    }


    /**
     * True only when both lists exist, have the same size and match element by element; a null
     * list or a size difference counts as failure.
     */
    private boolean isSettingKeyBoardSuccess(List<String> keyBoard_set,List<String> keyBoard_set_check) {//判断设置成功
        if (keyBoard_set !=null && keyBoard_set_check !=null && keyBoard_set.size() ==keyBoard_set_check.size()) {
            Logger.logInfo(TAG, "keyBoard_set is " + StringUtils.join(keyBoard_set, " "));
            Logger.logInfo(TAG,"keyBoard_search is " + StringUtils.join(keyBoard_set_check, " "));
            for (int i = 0; i < keyBoard_set_check.size(); i++) {
                if (!keyBoard_set.get(i).equals(keyBoard_set_check.get(i))) {
                    return false;
                }
            }
        }else {
            return false;
        }
        return true;
    }


    /**
     * Handles row taps and owns the single row dialog, built on first use and reused for every
     * row; onLog reads settingRadioGroup from here to know which capture mode is active.
     */
    private class KeyboardItemClickListener implements AdapterView.OnItemClickListener {
        private TextView clearKeyboardText;
        public TextView actionSettingText;
        public TextView keyboardSettingText;
        public RelativeLayout keyboardContainer;
        public RadioGroup settingRadioGroup;
        private RadioButton rbCompositeKeyboardSetting;
        public Button saveButton;
        public ImageView closeButton;
        public View dialogView;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {    
            
           if (mBluetoothDevice.getName().contains("Gamesir-T6")|| mBluetoothDevice.getName().contains("Gamesir-G6") || (mBluetoothDevice.getName().contains("Gamesir-G5") && deviceModel == BluetoothBLeService.MODE_G5)){
               showActionDialog(position);
           }else {
               if (position > 0) {
                   showActionDialog(position - 1);
               }
           }
        }

        private void showActionDialog(int position) {
            // Rows 21 to 24 on the two names with joystick labels, and row 0, plus row 5
            // elsewhere, only show a toast.
            if ((mBluetoothDevice.getName().contains("Gamesir-T6") || mBluetoothDevice.getName().contains("Gamesir-G6")) && (position == 21||position == 22 || position == 23 || position == 24 ) ) {//获取点击position是否为不可更改列表项
                ToastUtil2.showToast(KeyboardSettingActivity.this, getString(R.string.Action_unchangeable), Toast.LENGTH_SHORT);
            } else {
                if (position == 0 || (!mBluetoothDevice.getName().contains("Gamesir-G6") && position == 5 && !mBluetoothDevice.getName().contains("Gamesir-T6"))) {//获取点击position是否为不可更改列表项
                    ToastUtil2.showToast(KeyboardSettingActivity.this, (position == 0 ? getString(R.string.Move) : getString(R.string.Turn)) + getString(R.string.Action_unchangeable), Toast.LENGTH_SHORT);
                } else {
                    // Views are looked up once here; tv_normalKeyboard is also a field so onLog
                    // can write into it.
                    if (keyboardSettingDialog == null) {
                        keyboardSettingDialog = new Dialog(KeyboardSettingActivity.this, R.style.setkeyboard_dialog);
                        keyboardSettingDialog.setCanceledOnTouchOutside(false);
                        dialogView = LayoutInflater.from(KeyboardSettingActivity.this).inflate(R.layout.dialog_keyboardsetting, null);
                        clearKeyboardText = (TextView) dialogView.findViewById(R.id.tv_clear_keyboard);
                        actionSettingText = (TextView) dialogView.findViewById(R.id.tv_action_setting);
                        keyboardSettingText = (TextView) dialogView.findViewById(R.id.tv_keyboard_setting);
                        keyboardContainer = (RelativeLayout) dialogView.findViewById(R.id.rl_keyboard);
                        settingRadioGroup = (RadioGroup) dialogView.findViewById(R.id.rg_setting);
                        rbCompositeKeyboardSetting = (RadioButton) dialogView.findViewById(R.id.rb_compositekeyboard);
                        closeButton = (ImageView) dialogView.findViewById(R.id.iv_close__keyboard_setting);
                        saveButton = (Button) dialogView.findViewById(R.id.btn_save_keyboard_setting);
                        tv_normalKeyboard=(TextView) LayoutInflater.from(KeyboardSettingActivity.this).inflate(R.layout.layout_normalkeyboard, keyboardContainer, false);
                        keyboardContainer.addView(tv_normalKeyboard);
                        keyboardSettingDialog.setContentView(dialogView);
                    }
                    // Resets the dialog for this row before the listeners are replaced, so the
                    // radio check inside it fires the listener from the previous opening and swaps
                    // the container back to the single-key view.
                    fillDialogContent(position);
                    // The two-key option is shown only for the three triple-layout names, matched
                    // here on OTAUtils' device name.
                    if (OTAUtils.getInstance().getDeviceName().contains("Gamesir-G5") || OTAUtils.getInstance().getDeviceName().contains("Gamesir-G6")||OTAUtils.getInstance().getDeviceName().contains("Gamesir-T6")) {
                        rbCompositeKeyboardSetting.setVisibility(View.VISIBLE);
                    } else {
                        rbCompositeKeyboardSetting.setVisibility(View.INVISIBLE);
                    }
                    clearKeyboardText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.logInfo(TAG, "tv_clear_keyboard be clicked");
                                // Finds the entry that maps this action; entry n starts at n*3 or
                                // n*2 in keyboard_action. When no entry has the action, nothing is
                                // cleared.
                                int indexOf = action.indexOf(String.format("%02x", position));
                                // This name keeps the entry in place and zeroes only its two key
                                // slots, so its action code stays in the list.
                                if (mBluetoothDevice.getName().contains("Gamesir-G5")){
                                    if (indexOf != -1) {
                                        keyboard_action.set(indexOf * 3, "00");
                                        keyboard_action.set(indexOf * 3+1, "00");
                                    }
                                }else if (mBluetoothDevice.getName().contains("Gamesir-T6") || mBluetoothDevice.getName().contains("Gamesir-G6")){//G6
                                    if (indexOf != -1) {
                                        keyboard_action.remove( indexOf * 3);
                                        keyboard_action.remove( indexOf * 3);
                                        keyboard_action.remove( indexOf * 3);
                                        keyboard_action.add("00");
                                        keyboard_action.add("00");
                                        keyboard_action.add("00");
                                    }
                                } else if (mBluetoothDevice.getName().contains("Gamesir-X1") || mBluetoothDevice.getName().contains("GS-B05") || mBluetoothDevice.getName().contains("Gamesir-Z1") || mBluetoothDevice.getName().contains("Gamesir-Z2")|| mBluetoothDevice.getName().contains("DELUX-S2")) {
                                    if (indexOf != -1) {
                                        keyboard_action.remove( indexOf * 2);
                                        keyboard_action.remove( indexOf * 2);
                                        keyboard_action.add("00");
                                        keyboard_action.add("00");
                                    }
                                }

                            // Rebuilds the helper lists and this row's text; other rows keep their
                            // text, which is still correct because only the cleared action
                            // changed.
                            changeAction_keyboardName(position);
                            if (keyboardSettingDialog != null && keyboardSettingDialog.isShowing()) {
                                pressedKeyboard1Value=null;
                                pressedKeyboard2Value=null;
                                dismissKeyboardSettingDialog();
                            }
                            mykeyboardListViewAdapter.notifyDataSetChanged();
                        }
                    });

                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.logInfo(TAG, "pressedKeyboardValue is " + pressedKeyboard1Value);
                                // Nothing is written until at least one key has been captured; the
                                // toast covers that case.
                                if (pressedKeyboard1Value !=null) {
                                    int checkedRadioButtonId = settingRadioGroup.getCheckedRadioButtonId();
                                    if (checkedRadioButtonId == R.id.rb_normalKeyboard) {
                                        if (mBluetoothDevice.getName().contains("Gamesir-G5") || mBluetoothDevice.getName().contains("Gamesir-G6") || mBluetoothDevice.getName().contains("Gamesir-T6")) {
                                            // An existing entry for this action gets the new key
                                            // and its second key set to "00". Otherwise the first
                                            // entry whose first key is "00" is reused and given
                                            // this action code; when there is none, the map is
                                            // unchanged.
                                            int indexOf = action.indexOf(String.format("%02x", position));
                                            if (indexOf != -1) {
                                                keyboard_action.set(indexOf * 3, pressedKeyboard1Value);
                                                keyboard_action.set(indexOf * 3 + 1, "00");
                                            } else {
                                                int indexOf1 = keyboard1.indexOf(String.format("%02x", 0));
                                                if (indexOf1 != -1) {
                                                    keyboard_action.set(indexOf1 * 3, pressedKeyboard1Value);
                                                    keyboard_action.set(indexOf1 * 3 + 2, String.format("%02x", position));
                                                }
                                            }
                                            changeAction_keyboardName(position);
                                        } else if (mBluetoothDevice.getName().contains("Gamesir-X1") || mBluetoothDevice.getName().contains("GS-B05") || mBluetoothDevice.getName().contains("Gamesir-Z1") || mBluetoothDevice.getName().contains("Gamesir-Z2")|| mBluetoothDevice.getName().contains("DELUX-S2")) {
                                            // Pair layout: the existing entry's key is replaced,
                                            // or the first entry with key "00" takes the key and
                                            // this action code.
                                            int indexOf = action.indexOf(String.format("%02x", position));
                                            if (indexOf != -1) {
                                                keyboard_action.set(indexOf * 2, pressedKeyboard1Value);
                                            } else {
                                                int indexOf1 = keyboard1.indexOf(String.format("%02x", 0));
                                                if (indexOf1 != -1) {
                                                    keyboard_action.set(indexOf1 * 2, pressedKeyboard1Value);
                                                    keyboard_action.set(indexOf1 * 2+1, String.format("%02x", position));
                                                }
                                            }
                                            changeAction_keyboardName(position);
                                        }

                                    } else if (checkedRadioButtonId == R.id.rb_compositekeyboard) {
                                        // Two keys captured: both key slots are written, into the
                                        // existing entry or into the first entry whose first key
                                        // is "00".
                                        if (pressedKeyboard2Value!=null) {
                                            int indexOf = action.indexOf(String.format("%02x", position));
                                            if (indexOf != -1) {
                                                keyboard_action.set(indexOf * 3, pressedKeyboard1Value);
                                                keyboard_action.set(indexOf * 3 + 1, pressedKeyboard2Value);
                                            } else {
                                                int indexOf1 = keyboard1.indexOf("00");
                                                if (indexOf1 != -1) {
                                                    keyboard_action.set(indexOf1 * 3, pressedKeyboard1Value);
                                                    keyboard_action.set(indexOf1 * 3 + 1, pressedKeyboard2Value);
                                                    keyboard_action.set(indexOf1 * 3 + 2, String.format("%02x", position));
                                                }
                                            }
                                            changeAction_keyboardName(position);
                                        }else {
                                            // Composite mode with only one key behaves like the
                                            // triple-layout single-key case.
                                            int indexOf = action.indexOf(String.format("%02x", position));
                                            if (indexOf != -1) {
                                                keyboard_action.set(indexOf * 3, pressedKeyboard1Value);
                                                keyboard_action.set(indexOf * 3+1, "00");
                                            } else {
                                                int indexOf1 = keyboard1.indexOf(String.format("%02x", 0));
                                                if (indexOf1 != -1) {
                                                    keyboard_action.set(indexOf1 * 3, pressedKeyboard1Value);
                                                    keyboard_action.set(indexOf1 * 3+ 2, String.format("%02x", position));
                                                }
                                            }
                                            changeAction_keyboardName(position);
                                        }
                                    }
                                    // Captured values are cleared on close so the next row starts
                                    // empty.
                                    if (keyboardSettingDialog.isShowing()) {
                                        pressedKeyboard1Value=null;
                                        pressedKeyboard2Value=null;
                                        dismissKeyboardSettingDialog();
                                    }
                                    mykeyboardListViewAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(KeyboardSettingActivity.this, R.string.not_keyboard_hint, Toast.LENGTH_SHORT).show();
                                }
                        }
                    });

                    // Swaps the key-entry area between the single text view and the two-key
                    // layout; both switches clear the captured keys so a value from one mode never
                    // carries into the other.
                    settingRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            keyboardContainer.removeAllViews();
                            if (checkedId == R.id.rb_normalKeyboard) {
                                tv_normalKeyboard.setText(null);
                                keyboardContainer.addView(tv_normalKeyboard);
                            } else if (checkedId == R.id.rb_compositekeyboard) {
                                // The two-key layout and its clear button are inflated on the
                                // first switch and reused afterwards.
                                if (ll_setting_compositekeyboard == null) {
                                    ll_setting_compositekeyboard = (LinearLayout) LayoutInflater.from(KeyboardSettingActivity.this).inflate(R.layout.layout_compositekeyboard, keyboardContainer, false);
                                    tv_compositekeyboard1 = (TextView) ll_setting_compositekeyboard.findViewById(R.id.tv_compositekeyboard1);
                                    tv_compositekeyboard2 = (TextView) ll_setting_compositekeyboard.findViewById(R.id.tv_compositekeyboard2);
                                    TextView clearCompositekeyboard = (TextView) ll_setting_compositekeyboard.findViewById(R.id.tv_clear);
                                    clearCompositekeyboard.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            pressedKeyboard1Value = null;
                                            pressedKeyboard2Value = null;
                                            tv_compositekeyboard1.setText(null);
                                            tv_compositekeyboard2.setText(null);
                                        }
                                    });
                                } else {
                                    pressedKeyboard1Value = null;
                                    pressedKeyboard2Value =null;
                                    tv_compositekeyboard1.setText(null);
                                    tv_compositekeyboard2.setText(null);
                                }
                                keyboardContainer.addView(ll_setting_compositekeyboard);
                            }
                        }
                    });
                    // Closing discards captured keys without changing the map.
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (keyboardSettingDialog.isShowing()) {
                                pressedKeyboard1Value = null;
                                pressedKeyboard2Value = null;
                                dismissKeyboardSettingDialog();
                            }
                        }
                    });
                    keyboardSettingDialog.show();
                    mBluetoothDevice.getName().contains("Gamesir-G6");
                }
            }
        }

        /**
         * Fills the action label, keyed by the decimal position, and the current key text, keyed
         * by two-digit hex; the clear link appears only when the row already has key text. It then
         * empties the captures and selects single-key mode.
         */
        private void fillDialogContent(int position) {
            actionSettingText.setText(KeyMapConfig.getActionLabels(KeyboardSettingActivity.this).get(""+position));
            keyboardSettingText.setText(action_keyboardName.get(String.format("%02x", position)));
            if (keyboardSettingText.getText() !=null && !keyboardSettingText.getText().toString().equals("")) {
                clearKeyboardText.setVisibility(View.VISIBLE);
            } else {
                clearKeyboardText.setVisibility(View.INVISIBLE);
            }
            tv_normalKeyboard.setText(null);
            pressedKeyboard1Value = null;
            pressedKeyboard2Value = null;
            settingRadioGroup.check(R.id.rb_normalKeyboard);
        }
    }

    /**
     * Always shows 44 rows, action codes 0 to 43, whether or not the map has loaded; rows without
     * text in action_keyboardName show empty key text.
     */
    private class KeyboardListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 44;
        }

        @Override
        public Object getItem(int position) {
            return action_keyboardName.get(String.format("%02x", position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                convertView = (View) LayoutInflater.from(KeyboardSettingActivity.this).inflate(R.layout.list_item_actionname_keyboardname, null);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // Labels use the decimal position as key and key text the two-digit hex form: row 10
            // looks up "10" and "0a".
            holder.actionNameText.setText(KeyMapConfig.getActionLabels(KeyboardSettingActivity.this).get(""+position));
            holder.keyboardNameText.setText(action_keyboardName.get(String.format("%02x",position)));
            return convertView;
        }
    }

    /**
     * Holds a row's two text views in the view's tag so recycled rows skip findViewById.
     */
    private class ItemViewHolder {
        public TextView keyboardNameText;
        public TextView actionNameText;
        public ItemViewHolder(View view) {
            this.actionNameText = (TextView) view.findViewById(R.id.tv_action_name);
            this.keyboardNameText = (TextView) view.findViewById(R.id.tv_keyboard_name);
        }

    }
    /**
     * Registered through LocalBroadcastManager in onResume for four actions; onReceive handles
     * three of them and the connected action has no effect here.
     */
    private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                dismissKeyboardSettingDialog();
                if (progressDialog != null && progressDialog.isShowing()) {
                    // Same tolerance as in onResume: in the window after a write completes on the
                    // one name with the firmware check, the dialog and screen stay for the delayed
                    // read-back.
                    if (!(!issettingKeyBoard && readgetKeyBoard && mBluetoothDevice.getName().contains("Gamesir-Z1"))) {
                        progressDialog.dismiss();
                        if (issettingKeyBoard) {
                            ToastUtil2.showToast(context, getString(R.string.device_disconnected_setting_failed), Toast.LENGTH_SHORT);
                        } else {
                            if (getCjKeyboardMapAim == SETTINGKEYBOARD) {
                                ToastUtil2.showToast(context, getString(R.string.disconnect_reconnect_check_setting), Toast.LENGTH_SHORT);
                            } else {
                                ToastUtil2.showToast(context, getString(R.string.Equipment_disconnected), Toast.LENGTH_SHORT);
                            }
                        }
                    } else {
                        return;
                    }
                } else {
                    ToastUtil2.showToast(context, getString(R.string.Equipment_disconnected), Toast.LENGTH_SHORT);
                }
                onBackPressed();
            } else if ("com.example.bluetooth.le.ACTION_GATT_INITIALIZE_COMPLETE".equals(action)) {
                mBluetoothDevice = OTAUtils.getInstance().getDeviceInfoBluetooth();
                getMyKeyBoardSetting(AIM_ISSETTIGNKEYBOARD_SUCCESSFUL, getString(R.string.keyboard_setting_sarch));

            } else if ("ACTION_G5MODEL_CHANGED".equals(action)) {
                Logger.logInfo(TAG, "G5模式改变，请重新获取配置");
                onBackPressed();
            }
        }
    };

    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_INITIALIZE_COMPLETE");
        intentFilter.addAction("ACTION_G5MODEL_CHANGED");
        return intentFilter;
    }
}

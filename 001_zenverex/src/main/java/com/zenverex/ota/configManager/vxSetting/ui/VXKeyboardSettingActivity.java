package com.zenverex.ota.configManager.vxSetting.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.zenverex.ota.BaseActivity;
import com.zenverex.ota.ConfigSaveConstants;
import com.zenverex.ota.R;
import com.zenverex.ota.UserPrefs;
import com.zenverex.virtualtouchutil1.HelpActivity;
import com.zenverex.ota.configManager.ui.MyConfigFragment;
import com.zenverex.ota.configManager.vxSetting.VXUtil;
import com.zenverex.ota.configManager.vxSetting.entity.VXkeyboardConfigContent;
import com.zenverex.ota.dns.HttpHandle;
import com.zenverex.ota.entity.State;
import com.zenverex.ota.entity.StatusCallback;
import com.zenverex.ota.sdk.BluetoothBLeService;
import com.zenverex.ota.sdk.KeyMapConfig;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.sdk.OtaStatusListener;
import com.zenverex.ota.utils.DialogUtils;
import com.zenverex.ota.utils.DensityUtil;
import com.zenverex.ota.utils.InputFilterUtils;
import com.zenverex.ota.utils.Md5Utils2;
import com.zenverex.ota.utils.SharedPreferencesUtil;
import com.zenverex.ota.utils.StringUtils;
import com.zenverex.ota.utils.ToastUtil2;
import com.zenverex.ota.utils.VersionUtils;
import com.zenverex.ota.views.Custom;
import com.zenverex.ota.views.CustomListView;
import com.zenverex.ota.views.CustomSpinner;
import com.zenverex.ota.views.ProgressDialog2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Every button registered with `this` is routed through the single onClick below by view id, so a
 * new button needs both a listener registration and a case there.
 */
public class VXKeyboardSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "VXKeyboardSettingActivity";
    /**
     * Maps a keyboard key code to its display label; built by KeyMapConfig.getKeyLabels from the
     * device name and deviceModel. It fills the second column of each list row and the key label
     * in the edit dialog, and a code with no entry yields null, which shows as empty text.
     */
    private Map<String ,String > key_valueName;
    /**
     * Maps a gamepad button code to its display name for the current mainframeMode; it is also the
     * source of the parallel gamepadCode and gamepadValue lists used by the spinners.
     */
    private Map<String ,String > gamepadKeyboardName;
    private ProgressDialog2   progressDialog;
    private ArrayList<Map> vxGamepadbtn_action;

    /********************************键位包装类***********************************/
    /**当前的配置类*/
    private VXkeyboardConfigContent vXkeyboardConfigContent;
    /**恢复的键位配置或者打开配置时就存在的键位配置*/
    private ArrayList<String> restoredkeyboard_action;
    /**目前的配置映射数据库List*/
    private ArrayList<String> keyboard_action;
    /**恢复的键位备注*/
    private HashMap<String, String> restoredRemarkMap;
    /**目前键位配置备注*/
    private HashMap<String,String> remarkMap;
    /**配置列表显示数据，Key:"1" 动作描述名称   Key:"2"   键位名称*/
    private ArrayList<HashMap<String ,String >> db_action_keyboardName = new ArrayList<HashMap<String ,String >>();
    private Map<String ,String > action_keyboardName = new HashMap<String ,String >();
    /**传入的配置内容*/
    private String keyboard_action_string;
    /**手柄按键名称列表*/
    private ArrayList<String> gamepadValue;
    /**手柄按键编码列表*/
    private ArrayList<String> gamepadCode;

    private View dialog_save_config;
    /*记录目前字段信息，用于配置的修改和更新*/
    private int config_model;
    /**
     * Sent as a byte in every device command, and also used as a string key: for the remark map in
     * SharedPreferences, inside the saved-config maps, and as the prefix of the usingConfigNameMap
     * key.
     */
    private int mainframeMode;
    private int mouseSensity;
    private int openSTSensity;
    private int openSTModel;
    private int deviceModel;
    private int left3dDeadzone;
    private int right3dDeadzone;
    private int smooth;
    private int smooth_aim;
    /**
     * The restored* fields are the baseline that the restore button and a RESTOREDKEYBOARD write
     * fall back to; they are captured from the Intent JSON in initKeyBoardSetting or from the
     * first device read in onValues.
     */
    private int restoredMouseSensity;
    private int restoredOpenSTSensity;
    private int restoredOpenSTModel;
    private int restoredLeft3dDeadzone;
    private int restoredRight3dDeadzone;
    private int restoredSmooth;
    private int restoredSmooth_aim;
    private String package_name;
    private String mainframeName;
    private String id;
    private String game_name;

    /**0：查询当前键位   1：设置完成后查询校验*/
    private int getCjKeyboardMapAim = 1;
    private static final int AIM_ISSETTIGNKEYBOARD_SUCCESSFUL = 1;
    private static final int AIM_GETCJKEYBOARDMAP = 0;
    /**
     * Values of config_model, which comes from the Intent; initData falls back to
     * GET_CONFIG_FROME_USER_SHARE (6) when the extra is missing. The value decides the data source
     * in disposeConfig, the button layout in initSettingBtn and whether the list is editable.
     */
    public static final int GET_CONFIG_FROME_VX = 0;
    public static final int GET_CONFIG_FROME_SERVICE = 1;
    public static final int GET_CONFIG_FROME_LOCAL = 2;
    /**从默认方案中获取配置*/
    public static final int GET_CONFIG_FROME_DEFAULT = 3;
    public static final int GET_CONFIG_FROME_LOCAL_OLD_PROTOCOl_1 = 4;
    /**从我的分享中获取配置*/
    public static final int GET_CONFIG_FROME_MY_SHARE = 5;
    /**从他人分享中获取配置*/
    public static final int GET_CONFIG_FROME_USER_SHARE = 6;
    private BluetoothDevice   mBluetoothDevice;

    private RadioButton rb_compositekeyboard;
    private RadioButton rb_normalKeyboard;

    private int keyboardSettingType;

    /**
     * Values reported through onProgress into currentDeviceMode; onPause sends the mode-switch
     * command with argument 1 unless the last reported mode equals DEVICEMODE_CJ.
     */
    private static final int DEVICEMODE_CJ = 1;
    private static final int DEVICEMODE_NORMAL = 0;
    private static final int DEVICEMODE_UNKNOWN = 2;

    private Handler mHandler;
    private Dialog deleteKeyBoardSettingDialog;
    private TextView tv_cancle_delete;
    private TextView tv_delete;
    private Dialog saveKeyBoardSettingDialog;
    private EditText et_config_name;
    private TextView tv_cancle_save;
    private TextView tv_save1;
    /**
     * True from the moment a write is sent until setKeyboardCompleteToSerch runs; the disconnect
     * handlers use it to pick the toast that says the setting failed.
     */
    private boolean issettingKeyBoard;

    /**
     * Type values for setMouseSensityAndCjKeyboardMap and the parameter and remark helpers:
     * SETTINGKEYBOARD uses the edited values, RESTOREDKEYBOARD uses the restored baseline.
     */
    private static final int RESTOREDKEYBOARD = 0;
    private static final int SETTINGKEYBOARD = 1;

    /**
     * Holds the delayed re-query used for the one device model whose firmware check fails; a new
     * schedule cancels the previous timer, and onDestroy cancels it.
     */
    private Timer reConnectTimer;
    private TimerTask reConnectTimerTask;

    /**设置完成、等待查询键位时为true*/
    private Boolean readgetKeyBoard = false;
    private TextView mTvSharingRules;
    private View mViewShare;
    private EditText et_share_describe;
    private View tv_cancle_share;
    private View tv_share;
    private Dialog shareDescribeDialog;
    private EditText   mEtConfigGameName;
    /**
     * Key is mainframeMode immediately followed by the connected device address, and value is the
     * game name; it is reloaded before each write and updated only after a verified successful
     * write.
     */
    private HashMap<String,String> usingConfigNameMap;
    private Dialog keyboardSettingDialog;
    private Dialog mPgressDialog;
    private ProgressDialog mProgressDialog;
    private SharedPreferences sp;
    private TextView tv_clear_keyboard;

    private ArrayList<String> action = new ArrayList<>();
    private ArrayList<String> keyboard1 = new ArrayList<>();
    private ArrayList<String> keyboard2 = new ArrayList<>();

    /**
     * Pushes either the restored baseline (true) or the current values (false) into the six
     * controls. The mode radio group is checked only for values 1 and 2; any other value leaves
     * its current selection unchanged.
     */
    private void setMouseSensity(boolean isDefaltMouseSensity) {
        if(isDefaltMouseSensity){
            et_rl_mouseSensity_number.setProgress(restoredMouseSensity);
            et_sensity_openST_number.setProgress(restoredOpenSTSensity);
            et_left3d_deadzone.setProgress(restoredLeft3dDeadzone);
            et_right3d_deadzone.setProgress(restoredRight3dDeadzone);
            et_smooth.setProgress(restoredSmooth);
            et_smooth_aim.setProgress(restoredSmooth_aim);
            if(restoredOpenSTModel == 1){
                rg_openST_model.check(R.id.rb_openST_model_press_on);
            }else if (restoredOpenSTModel == 2){
                rg_openST_model.check(R.id.rb_openST_model_click);
            }

        }else{
            et_rl_mouseSensity_number.setProgress(mouseSensity);
            et_sensity_openST_number.setProgress(openSTSensity);
            et_left3d_deadzone.setProgress(left3dDeadzone);
            et_right3d_deadzone.setProgress(right3dDeadzone);
            et_smooth.setProgress(smooth);
            et_smooth_aim.setProgress(smooth_aim);
            if(openSTModel == 1){
                rg_openST_model.check(R.id.rb_openST_model_press_on);
            }else if (openSTModel == 2){
                rg_openST_model.check(R.id.rb_openST_model_click);
            }
        }
    }

    /**
     * Runs once a write has been acknowledged: it clears the writing flag and marks that a
     * read-back is pending, then starts the verification read. The read result reaches
     * onListLoaded with the aim set to AIM_ISSETTIGNKEYBOARD_SUCCESSFUL, which compares it with
     * what was sent.
     */
    private void setKeyboardCompleteToSerch() {
        issettingKeyBoard = false;
        readgetKeyBoard = true;
        // For the model named in this check, when VersionUtils.isX1FirmwareAtLeast3216 rejects the
        // firmware version, the read is delayed and the disconnect handlers keep the progress
        // dialog open while readgetKeyBoard is true.
        if(mBluetoothDevice.getName().contains("Gamesir-Z1") && (!VersionUtils.isX1FirmwareAtLeast3216(OTAUtils.getInstance().getConnectedDeviceVersion()))){
            if(reConnectTimer != null){
                reConnectTimer.cancel();
            }
            reConnectTimer = new Timer();
            reConnectTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on a timer thread, so the query, which shows a dialog, is
                    // posted to the UI thread; if the device is not connected it reconnects
                    // instead, and the ACTION_GATT_INITIALIZE_COMPLETE broadcast handled by
                    // mGattUpdateReceiver then starts the read.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            /*已连接就查询键位，否则重新连接*/
                            if(OTAUtils.getInstance().isConnected()){
                                getMyKeyBoardSetting(AIM_ISSETTIGNKEYBOARD_SUCCESSFUL,getString(R.string.keyboard_setting_sarch));
                            }else{
                                OTAUtils.getInstance().connect(VXKeyboardSettingActivity.this,mBluetoothDevice);
                            }
                        }
                    });
                }
            };
            // Delay of 1000 * 10 = 10,000 ms, scheduled once.
            reConnectTimer.schedule(reConnectTimerTask, 1000 * 10);
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getMyKeyBoardSetting(AIM_ISSETTIGNKEYBOARD_SUCCESSFUL,getString(R.string.keyboard_setting_sarch));
                }
            });
        }
    }

    /**
     * Receives all device results for this screen; it is installed in onResume and cleared in
     * onDestroy. Callbacks may arrive on a non-UI thread, so every method that touches views posts
     * its work with runOnUiThread.
     */
    private OtaStatusListener mIGamesirKeyBoardListener = new OtaStatusListener() {
        @Override
        public void onLog(final String data, final String directKeyboarder) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (keyboardSettingDialog != null && keyboardSettingDialog.isShowing()) {
                        String keyValue = KeyMapConfig.normalizeKeyCode(mBluetoothDevice.getName(),deviceModel,data);
                        Logger.logInfo(TAG,"keyboardName is " + directKeyboarder + " value is " + keyValue + " deviceModel " + String.format("%02x ",deviceModel));
                        if (keyboardSettingDialog != null && keyboardSettingDialog.isShowing()) {
                            pressedKeyboard1Value = keyValue;
                            tv_set_btn.setText(directKeyboarder);
                        }
                    }
                }
            });
        }

        @Override
        public void onStep(int step) {
            Logger.logInfo(TAG,"鼠标灵敏度查询成功 " + Thread.currentThread().getName() + "value is " + step);
            if(getCjKeyboardMapAim == AIM_GETCJKEYBOARDMAP){
                restoredMouseSensity = step;
            }
            mouseSensity = step;
        }

        @Override
        public void onStart() {
            /*区别于其他手柄，G5在设置的完成就可以进行查询操作*/
            if(mBluetoothDevice.getName().contains("Gamesir-G5")){
                setKeyboardCompleteToSerch();
                Logger.logInfo(TAG,"设置完成正在查询 " + Thread.currentThread().getName() + "BluetoothDeviceName is " + mBluetoothDevice.getName());
            }
        }

        @Override
        public void onValues(int msg,int[] mouseParameters) {
            mouseSensity = mouseParameters[0];
            openSTSensity = mouseParameters[1];
            openSTModel = mouseParameters[2];
            right3dDeadzone = mouseParameters[3];
            smooth = mouseParameters[4];
            smooth_aim = mouseParameters[5];
            if(getCjKeyboardMapAim == AIM_GETCJKEYBOARDMAP){
                restoredMouseSensity = mouseSensity;
                restoredOpenSTSensity = openSTSensity;
                restoredOpenSTModel = openSTModel;
                restoredLeft3dDeadzone = left3dDeadzone;
                restoredRight3dDeadzone = right3dDeadzone;
                restoredSmooth = smooth;
                restoredSmooth_aim = smooth_aim;
                if(config_model == GET_CONFIG_FROME_VX){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setMouseSensity(false);
                        }
                    });
                }
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setMouseSensity(false);
                    }
                });
            }

            Logger.logInfo(TAG,"mouseparameters is  " + msg + " " + mouseSensity + " " + openSTSensity + " " + openSTModel + " "
                    + left3dDeadzone + " " + right3dDeadzone + " " + smooth + " " + smooth_aim);

        }

        @Override
        public void onProgress(final int deviceMode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentDeviceMode = deviceMode;
                }
            });
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onRetry(int time) {

        }

        @Override
        public void onError(int status) {

        }

        @Override
        public void onPageInfo(int what, String message, int arg) {

        }

        @Override
        public void onListLoaded(List<String> keyBoard,boolean canResetMouseParameters) {
            Logger.logInfo(TAG,"键位查询成功 " + Thread.currentThread().getName() + "getCjKeyboardMapAim is " + getCjKeyboardMapAim + " keyBoard size is " + keyBoard.size());
            if(getCjKeyboardMapAim == AIM_GETCJKEYBOARDMAP){
                // Switched back right away, so any list loaded later is treated as a verification
                // read until getMyKeyBoardSetting sets aim 0 again.
                getCjKeyboardMapAim = AIM_ISSETTIGNKEYBOARD_SUCCESSFUL;
                if(config_model == GET_CONFIG_FROME_VX){
                    // The device list becomes both the working triples and the restore baseline,
                    // and the remarks are read from SharedPreferences under the mainframeMode key
                    // that saveDescribe writes. A copy of the list is posted so the UI-thread work
                    // has its own list.
                    keyboard_action = new ArrayList<String>();
                    keyboard_action.addAll(keyBoard);
                    restoredkeyboard_action = new ArrayList<String>();
                    restoredkeyboard_action.addAll(keyboard_action);
                    /*获取到键位配置再去私有文件读取配置的备注*/
                    remarkMap = SharedPreferencesUtil.getMap(mainframeMode+"");
                    restoredRemarkMap = SharedPreferencesUtil.getMap(mainframeMode+"");
                    final List<String> loadedKeyBoard = new ArrayList<String>(keyBoard);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Order matters: the beans are rebuilt first without descriptions,
                            // then descriptions are attached from remarkMap, and only then are the
                            // display rows built, so the rows include the descriptions.
                            setVXkeyboardConfigContent(loadedKeyBoard);
                            setVXkeyboardRemark();
                            setAction_keyboardName();
                            if(progressDialog != null && progressDialog.isShowing()){
                                Logger.logInfo(TAG,"progressDialog ");
                            }
                            UpKeyboardUI();
                        }
                    });
                }
                // After the initial read, the mode-switch command with argument 0 is sent when
                // VersionUtils.isUpdateSupported accepts the device; the return keeps this load
                // out of the verification branch.
                if(VersionUtils.isUpdateSupported(mBluetoothDevice.getName(), OTAUtils.getInstance().getConnectedDeviceVersion())){
                    Logger.logInfo(TAG,"正在设置设备为GCM模式");
                    OTAUtils.getInstance().sendModeSwitchCommand((byte) 0, 0);
                }
                return;
            }else{
                Logger.logInfo(TAG,"keyboardSettingType is SETTINGKEYBOARD");
                // Verification succeeds only when the sent triples and the read-back list have the
                // same length and equal strings at every position.
                Boolean setKeyboardResult = isSettingKeyBoardSuccess(keyboard_action,keyBoard);
                final String message;
                if(setKeyboardResult){
                    // Raises the fragment's refresh flag and records which game name is now active
                    // for this mode and device address; the map is saved only when game_name was
                    // passed in.
                    MyConfigFragment.isNeedUP = true;
                    message = getString(R.string.keyboard_setting_successful);
                    if(game_name != null){
                        if(usingConfigNameMap == null){
                            usingConfigNameMap = new HashMap<>();
                        }
                        usingConfigNameMap.put(mainframeMode+BluetoothBLeService.getConnectedAddress(),game_name);
                        SharedPreferencesUtil.put("UsingConfigNameMap",usingConfigNameMap);
                    }
                }else{
                    message = getString(R.string.keyboard_setting_failed);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpKeyboardUI();
                        Toast.makeText(VXKeyboardSettingActivity.this,message,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @Override
        public void onGroupsLoaded(HashMap<Integer, List<String>> keyBoardMap) {

        }

        @Override
        public void onResult(boolean backToDefaulSetting) {
            if(mBluetoothDevice.getName().contains("Gamesir-X1")
                    ||mBluetoothDevice.getName().contains("GS-B05")
                    ||mBluetoothDevice.getName().contains("Gamesir-Z1")
                    ||mBluetoothDevice.getName().contains("Gamesir-Z2")
                    ||mBluetoothDevice.getName().contains("DELUX-S2")
                    ||mBluetoothDevice.getName().contains("Gamesir-T6")
                    ||mBluetoothDevice.getName().contains("Gamesir-VX_")
                    ||mBluetoothDevice.getName().toLowerCase().contains("GameSir-VX2_".toLowerCase())
                    ){
                Logger.logInfo(TAG,"设置完成正在查询 " + Thread.currentThread().getName() + "BluetoothDeviceName is " + mBluetoothDevice.getName());
                setKeyboardCompleteToSerch();
            }
        }
    };

    /**判断最新更新的游戏键盘模式*/
    private int currentDeviceMode = DEVICEMODE_UNKNOWN;

    public View inflate;
    private RelativeLayout rl_gamepad_1;
    private RelativeLayout rl_gamepad_2;
    private TextView tv_set_btn;
    private TextView tv_clear;
    private EditText et_set_describe;
    private View tv_cancle;
    private View tv_confirm;
    private CustomSpinner gamepadSpinner;
    private CustomSpinner gamepadSpinner2;
    /**
     * Key code captured from the device for the entry being edited; null means no key has been
     * pressed and blocks the confirm button. It is cleared by the clear button and after a
     * successful confirm.
     */
    private String pressedKeyboard1Value;
    private String pressedKeyboard2Value;

    public Button btn_save_keyboard_setting;
    public RelativeLayout rl_keyboard;

    public ImageView iv_close__keyboard_setting;
    public RadioGroup rg_setting;
    public TextView tv_action_setting;
    private CustomListView lv_keyboard;
    private View rl_mouse_more_setting_close;
    private RelativeLayout rl_mouse_more_setting_open;
    private RadioGroup rg_openST_model;
    private RelativeLayout rl_mouseSensity;
    private RelativeLayout rl_restore_keyboard;
    private RelativeLayout rl_save;

    ItemClickListener lv_keyboardOnItemClickListener = new ItemClickListener();

    private ImageView iv_back;
    private TextView tv_restore_keyboard_setting;
    private TextView tv_keyboard_setting;
    private ImageView iv_question;
    private TextView tv_save;

    private KeyboardActionAdapter mykeyboardListViewAdapter;

    private TextView tv_compositekeyboard1;
    private TextView tv_compositekeyboard2;
    private TextView tv_normalKeyboard;
    private LinearLayout ll_setting_compositekeyboard;
    private RelativeLayout rl_add;
    private Custom et_rl_mouseSensity_number;
    private Custom et_sensity_openST_number;
    private Custom et_left3d_deadzone;
    private Custom et_right3d_deadzone;
    private Custom et_smooth;
    private Custom et_smooth_aim;
    private LinearLayout ll_more_setting;
    private View view;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Logger.logInfo(TAG + "lifeCycle","onCreate be called");
        setContentView(R.layout.activity_vxkeyboardsetting);
        mHandler = new Handler();
        initData();
        initView();
        disposeConfig();
        setAction_keyboardName();
    }

    /**
     * Intent defaults: config_model 6, mainframeMode 1, deviceModel 0, both sensitivities 0 and
     * openSTModel 1.
     */
    private void initData() {
        Intent intent = getIntent();
        keyboard_action_string = intent.getStringExtra("keyboard_action");
        Logger.logInfo(TAG,"json_cofig is " + keyboard_action_string);
        config_model = intent.getIntExtra("config_model", 6);
        mainframeMode = intent.getIntExtra("mainframeMode",1);
        mainframeName = intent.getStringExtra("mainframeName");
        package_name = intent.getStringExtra("package");
        id = intent.getStringExtra("id");
        game_name = intent.getStringExtra("game_name");
        deviceModel = intent.getIntExtra("deviceModel",0x00);
        mouseSensity = intent.getIntExtra("mouseSensity",0x00);
        openSTSensity = intent.getIntExtra("openSTSensity",0x00);
        openSTModel = intent.getIntExtra("openSTModel",0x01);
    }

    /**
     * Gets the device and label maps first, because both load paths and the row builder use them.
     * GET_CONFIG_FROME_VX queries the device; the service, local and both share modes parse the
     * Intent JSON; the default and old-protocol modes load nothing here, which leaves
     * vXkeyboardConfigContent null.
     */
    private void disposeConfig() {
        mBluetoothDevice = OTAUtils.getInstance().getDeviceInfoBluetooth();
        gamepadKeyboardName = VXUtil.getKeyboardCodeNameMap(this,mainframeMode);
        setGamepadKeyAndValueList();
        key_valueName = KeyMapConfig.getKeyLabels(OTAUtils.getInstance().getDeviceName(),VXKeyboardSettingActivity.this,deviceModel);
        for(Map.Entry<String, String> entry : key_valueName.entrySet()){
            Logger.logInfo(TAG,"key_valueName key is " + entry.getKey() + " value is  " + entry.getValue());
        }
        switch (config_model){
            case GET_CONFIG_FROME_VX:
                //查询
                getMyKeyBoardSetting(AIM_GETCJKEYBOARDMAP,getString(R.string.Loading_the_default_configuration));
                break;
            case GET_CONFIG_FROME_SERVICE:
            case GET_CONFIG_FROME_LOCAL:
            case GET_CONFIG_FROME_MY_SHARE:
            case GET_CONFIG_FROME_USER_SHARE:
                initKeyBoardSetting();
                break;
        }
    }

    /**
     * Parses the Intent JSON, drops invalid entries, and derives the working triples, both remark
     * maps and a restored copy of the triples from it. The six parameter strings are then parsed
     * into fields, shown in the controls and copied into the restored baseline, so a later restore
     * or RESTOREDKEYBOARD write returns to exactly what was opened.
     */
    private void initKeyBoardSetting() {
        try{
            vXkeyboardConfigContent = new Gson().fromJson(keyboard_action_string,VXkeyboardConfigContent.class);
            if(vXkeyboardConfigContent != null){
                vXkeyboardConfigContent.clearInvalidData();
            }
        }catch (JsonSyntaxException e){
            /*解析失败时下面使用空配置*/
        }
        // When parsing fails the exception is swallowed and the field stays null, and it is
        // replaced here by an empty configuration so the getters below do not run on null.
        if(vXkeyboardConfigContent == null || vXkeyboardConfigContent.getContent() == null){
            setVXkeyboardConfigContent(null);
        }

        setKeyboard_action(vXkeyboardConfigContent);
        setRemarkMap();
        setRestoredRemarkMap();
        restoredkeyboard_action = new ArrayList<String>();
        if(keyboard_action != null){
            restoredkeyboard_action.addAll(keyboard_action);
        }
        mouseSensity = StringUtils.parseInt(vXkeyboardConfigContent.getMouse(),10);
        openSTSensity = StringUtils.parseInt(vXkeyboardConfigContent.getMirror(),10);
        openSTModel = StringUtils.parseInt(vXkeyboardConfigContent.getMirrorType(),0x01);
        right3dDeadzone = StringUtils.parseInt(vXkeyboardConfigContent.getR3dDeadzone(),18);
        smooth = StringUtils.parseInt(vXkeyboardConfigContent.getSmooth(),3);
        smooth_aim = StringUtils.parseInt(vXkeyboardConfigContent.getSmoothAim(),5);
        Logger.logInfo(TAG,"right3dDeadzone is " + right3dDeadzone);
        Logger.logInfo(TAG,"smooth is " + smooth);
        Logger.logInfo(TAG,"smooth_aim is " + smooth_aim);
        if(openSTModel == 1){
            rg_openST_model.check(R.id.rb_openST_model_press_on);
        }else if (openSTModel == 2){
            rg_openST_model.check(R.id.rb_openST_model_click);
        }
        et_sensity_openST_number.setProgress(openSTSensity);
        et_rl_mouseSensity_number.setProgress(mouseSensity);
        et_left3d_deadzone.setProgress(left3dDeadzone);
        et_right3d_deadzone.setProgress(right3dDeadzone);
        et_smooth.setProgress(smooth);
        et_smooth_aim.setProgress(smooth_aim);
        /*记录初始值，以备恢复当前配置键位时，还可以恢复数据*/
        restoredMouseSensity = mouseSensity;
        restoredOpenSTSensity = openSTSensity;
        restoredOpenSTModel = openSTModel;
        restoredLeft3dDeadzone = left3dDeadzone;
        restoredRight3dDeadzone = right3dDeadzone;
        restoredSmooth = smooth;
        restoredSmooth_aim = smooth_aim;
    }


    /**设置setRemarkMap对象*/
    private void setRemarkMap() {
        // Builds remark keys as pad1&pad2&key; the condition groups as describe == null || (pad1
        // == null && pad2 == null), so an entry with only one pad code is kept. For example pad1
        // "0a", pad2 "00" and key "1c" with description "jump" store "0a&00&1c" → "jump".
        // setItemDescribe later uses this map to put descriptions back onto the beans.
        if(vXkeyboardConfigContent == null || vXkeyboardConfigContent.getContent() == null || vXkeyboardConfigContent.getContent().size() < 0){
            return;
        }
        if(remarkMap == null){
            remarkMap = new HashMap<String, String>();
        }else{
            remarkMap.clear();
        }
        for (VXkeyboardConfigContent.ContentBean item:vXkeyboardConfigContent.getContent()) {
            if(item.getDescribe() == null || item.getGamepadbtn1() == null && item.getGamepadbtn2() == null){
                continue;
            }
            remarkMap.put(item.getGamepadbtn1() + "&" + item.getGamepadbtn2() + "&"
                    + item.getBtn(), item.getDescribe());
        }
    }

    /**设置setRestoredRemarkMap对象*/
    private void setRestoredRemarkMap() {
        // Same rules as setRemarkMap, but it fills a separate map object, so later edits to
        // remarkMap do not reach the remarks that restore brings back.
        if(vXkeyboardConfigContent == null || vXkeyboardConfigContent.getContent() == null || vXkeyboardConfigContent.getContent().size() < 0){
            return;
        }
        if(restoredRemarkMap == null){
            restoredRemarkMap = new HashMap<String, String>();
        }else{
            restoredRemarkMap.clear();
        }
        for (VXkeyboardConfigContent.ContentBean item:vXkeyboardConfigContent.getContent()) {
            if(item.getDescribe() == null || item.getGamepadbtn1() == null && item.getGamepadbtn2() == null){
                continue;
            }
            // Keys use the same pad1&pad2&key format as setRemarkMap, so "X", "00" and "K" become "X&00&K".
            restoredRemarkMap.put(item.getGamepadbtn1() + "&" + item.getGamepadbtn2() + "&"
                    + item.getBtn(), item.getDescribe());
        }
    }


    /**
     * Fills two parallel lists in the map's iteration order: index i of gamepadValue (names shown
     * in the spinners) matches index i of gamepadCode, which is how the confirm handler turns a
     * chosen name back into a code.
     */
    private void setGamepadKeyAndValueList() {
        Set<Map.Entry<String, String>> set = gamepadKeyboardName.entrySet();
        gamepadCode = new ArrayList<>();
        gamepadValue = new ArrayList<>();
        for(Map.Entry<String,String> entry:set) {
            gamepadCode.add(entry.getKey().toString());
            gamepadValue.add(entry.getValue().toString());
        }
    }

    /**
     * Flattens each bean into three strings in the order key, pad1, pad2, trimmed and lowercased;
     * for example a bean ("1C", "0A ", "00") becomes "1c", "0a", "00". The result is what writes
     * send and what isSettingKeyBoardSuccess compares with exact equals, and an empty or null
     * configuration gives an empty list.
     */
    private void setKeyboard_action(VXkeyboardConfigContent vXkeyboardConfigContent) {
        ArrayList<String> keyboard_action = new ArrayList<>();
        if(vXkeyboardConfigContent != null && vXkeyboardConfigContent.getContent() != null && vXkeyboardConfigContent.getContent().size() > 0){
            for (VXkeyboardConfigContent.ContentBean item:vXkeyboardConfigContent.getContent()) {
                keyboard_action.add(item.getBtn().trim().toLowerCase());
                keyboard_action.add(item.getGamepadbtn1().trim().toLowerCase());
                keyboard_action.add(item.getGamepadbtn2().trim().toLowerCase());
            }
        }
        this.keyboard_action = keyboard_action;
    }

    /**
     * Makes sure a configuration object with a content list exists, clearing an existing list in
     * place, then rebuilds the beans from the flat triples and drops invalid entries. With null
     * input the result is an empty configuration, which is how a failed JSON parse is handled.
     */
    private void setVXkeyboardConfigContent(List<String> keyBoard) {
        if(keyBoard == null){
            vXkeyboardConfigContent = new VXkeyboardConfigContent();
            ArrayList<VXkeyboardConfigContent.ContentBean> contentBeans = new ArrayList<VXkeyboardConfigContent.ContentBean>();
            vXkeyboardConfigContent.setContent(contentBeans);
        }else if(vXkeyboardConfigContent == null){
            vXkeyboardConfigContent = new VXkeyboardConfigContent();
            ArrayList<VXkeyboardConfigContent.ContentBean> contentBeans = new ArrayList<VXkeyboardConfigContent.ContentBean>();
            vXkeyboardConfigContent.setContent(contentBeans);
        }else{
            if(vXkeyboardConfigContent.getContent() == null){
                ArrayList<VXkeyboardConfigContent.ContentBean> contentBeans = new ArrayList<VXkeyboardConfigContent.ContentBean>();
                vXkeyboardConfigContent.setContent(contentBeans);
            }else{
                vXkeyboardConfigContent.getContent().clear();
            }
        }

        setContentBean(vXkeyboardConfigContent.getContent(),keyBoard);
        vXkeyboardConfigContent.clearInvalidData();
    }

    /**
     * Walks the flat list three items at a time in the order key, pad1, pad2. The bound size - 2
     * ignores a trailing group of one or two items, and an all-"00" triple adds no bean. For
     * example "1c","0a","00","00","00","00","2d","0b","0c" yields two beans, ("1c","0a","00") and
     * ("2d","0b","0c").
     */
    private void setContentBean(List<VXkeyboardConfigContent.ContentBean> contentBeans,List<String> keyBoard) {
        int contentBeansSize = 0;
        if(keyBoard != null){
            for(int iKeyBoard = 0;iKeyBoard < keyBoard.size() - 2;iKeyBoard += 3, contentBeansSize++){
                if(keyBoard.get(iKeyBoard).equals("00") && keyBoard.get(iKeyBoard + 1).equals("00") && keyBoard.get(iKeyBoard + 2).equals("00")){
                    //不用添加
                    continue;
                }
                VXkeyboardConfigContent.ContentBean contentBean = null;
                if(contentBeans == null ||  contentBeans.size() <= contentBeansSize ||  contentBeans.get(contentBeansSize)== null){
                    contentBean = new VXkeyboardConfigContent.ContentBean();
                    contentBean.setBtn(keyBoard.get(iKeyBoard));
                    contentBean.setGamepadbtn1(keyBoard.get(iKeyBoard + 1));
                    contentBean.setGamepadbtn2(keyBoard.get(iKeyBoard + 2));
                    contentBeans.add(contentBean);

                }else{
                    contentBean = contentBeans.get(contentBeansSize);
                    contentBean.setBtn(keyBoard.get(iKeyBoard));
                    contentBean.setGamepadbtn1(keyBoard.get(iKeyBoard + 1));
                    contentBean.setGamepadbtn2(keyBoard.get(iKeyBoard + 2));
                }

            }
        }
    }

    /**
     * Starts a device query. The aim decides how onValues and onListLoaded treat the reply, and
     * only aim 0 passes true as the first argument. The progress dialog is shown only for a
     * non-empty hint, and it is closed by UpKeyboardUI once the list arrives.
     */
    private void getMyKeyBoardSetting(int aim,String dialogHint) {
        getCjKeyboardMapAim = aim;
        this.readgetKeyBoard = false;
        Logger.logInfo(TAG,"getMyKeyBoardSetting be called getCjKeyboardMapAim is " + this.getCjKeyboardMapAim);
        if(dialogHint != null && !dialogHint.equals("")){
            showProgressDialog(dialogHint);
        }
        // Zeroes the six-byte buffer for the query; writes refill it through
        // setMouseParameters(int) before sending.
        setMouseParameters(true);
        OTAUtils.getInstance().sendMouseSensityAndKeyBoardAfterDelay(this.getCjKeyboardMapAim == AIM_GETCJKEYBOARDMAP ? true : false,(byte) mainframeMode,mouseParameters);
    }

    /**
     * Completion point of a load or verification: it refreshes the list and the mouse control and
     * closes the progress dialog.
     */
    private void UpKeyboardUI() {
        mykeyboardListViewAdapter.notifyDataSetChanged();
        et_rl_mouseSensity_number.setProgress(mouseSensity);
        if(progressDialog != null && progressDialog.isShowing()){
            Logger.logInfo(TAG + "lifeCycle","progressDialog.dismiss()");
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logInfo(TAG + "lifeCycle","onResume be called");
        OTAUtils.getInstance().setKeyboardListener(mIGamesirKeyBoardListener);
        LocalBroadcastManager.getInstance(this).registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        if(OTAUtils.getInstance().isDisconnected()){
            if(keyboardSettingDialog != null && keyboardSettingDialog.isShowing()){
                keyboardSettingDialog.dismiss();
            }
            if(progressDialog != null && progressDialog.isShowing()){
                if(!issettingKeyBoard && readgetKeyBoard && mBluetoothDevice.getName().contains("Gamesir-Z1")){
                    return;
                }
                progressDialog.dismiss();
                if(issettingKeyBoard){
                    ToastUtil2.showToast(this,getString(R.string.device_disconnected_setting_failed),Toast.LENGTH_SHORT);
                }else{
                    if(getCjKeyboardMapAim == AIM_ISSETTIGNKEYBOARD_SUCCESSFUL){
                        ToastUtil2.showToast(this,getString(R.string.disconnect_reconnect_check_setting),Toast.LENGTH_SHORT);
                    }else{
                        /*设备连接中断*/
                        ToastUtil2.showToast(this,getString(R.string.Equipment_disconnected),Toast.LENGTH_SHORT);
                    }
                }
            }else{
                ToastUtil2.showToast(this,getString(R.string.Equipment_disconnected),Toast.LENGTH_SHORT);
            }
            onBackPressed();
        }
        Logger.logInfo(TAG," mBluetoothDevice is " + mBluetoothDevice);
        // Sends the mode switch with argument 0 only when no progress dialog is showing, so an
        // operation in progress is not interrupted; onPause sends the switch with argument 1.
        if((progressDialog == null || !progressDialog.isShowing()) && VersionUtils.isUpdateSupported(OTAUtils.getInstance().getDeviceName(), OTAUtils.getInstance().getConnectedDeviceVersion())){
            Logger.logInfo(TAG,"正在设置设备为GCM模式");
            OTAUtils.getInstance().sendModeSwitchCommand((byte) 0, 0);
        }
    }

    /**
     * Registers four actions, but the receiver has branches for only three: disconnect,
     * initialize-complete and mode change.
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_INITIALIZE_COMPLETE");
        intentFilter.addAction("ACTION_G5MODEL_CHANGED");
        return intentFilter;
    }

    /**
     * aboutLv_keyboard must run before the radio-group listener below is set, because it is what
     * assigns rg_openST_model from the list header.
     */
    private void initView() {
        lv_keyboard = (CustomListView) findViewById(R.id.lv_keyboard);
        mViewShare = findViewById(R.id.iv_share);
        mViewShare.setOnClickListener(this);
        aboutLv_keyboard();
        tv_keyboard_setting = (TextView) findViewById(R.id.tv_keyboard_setting);
        tv_keyboard_setting.setOnClickListener(this);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        // The delete icon exists only for configurations saved locally.
        if(config_model == GET_CONFIG_FROME_LOCAL){
            ImageView iv_del = (ImageView) findViewById(R.id.iv_del);
            iv_del.setVisibility(View.VISIBLE);
            iv_del.setOnClickListener(this);
        }
        rl_restore_keyboard = (RelativeLayout) findViewById(R.id.rl_restore_keyboard);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        tv_restore_keyboard_setting = (TextView) findViewById(R.id.tv_restore_keyboard_setting);
        tv_restore_keyboard_setting.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_question = (ImageView) findViewById(R.id.iv_question);
        iv_question.setOnClickListener(this);
        // The mode is stored as 1 for press-on and 2 for click; getJson_config and
        // setMouseParameters read this field, not the radio group.
        rg_openST_model.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if(id == R.id.rb_openST_model_press_on){
                    openSTModel = 1;
                }else if (id == R.id.rb_openST_model_click){
                    openSTModel = 2;
                }
            }
        });
        rl_mouseSensity = (RelativeLayout) findViewById(R.id.rl_mouseSensity);
        //T6不支持设置鼠标参数
        if(OTAUtils.getInstance().getDeviceName().contains("Gamesir-T6")){
            rl_mouseSensity.setVisibility(View.GONE);
        }
        initSettingBtn();
    }

    /**
     * Lays out the bottom buttons for each source: device mode hides the save row and shows set
     * and restore; local, service and both share modes hide restore and turn save into "Save as".
     * GET_CONFIG_FROME_LOCAL falls through after showing share, and the default mode keeps the
     * layout as inflated. Sizes are 150 × 40 dp, converted by DensityUtil.
     */
    private void initSettingBtn() {
        switch (config_model){
            case GET_CONFIG_FROME_VX:
                //设置不同的状态
                rl_save.setVisibility(View.GONE);
                tv_keyboard_setting.setWidth(DensityUtil.dip2px(getApplicationContext(),150));
                tv_keyboard_setting.setHeight(DensityUtil.dip2px(getApplicationContext(),40));
                tv_keyboard_setting.setBackgroundResource(R.drawable.btn_dark_background_corners_big_shape);
                tv_restore_keyboard_setting.setWidth(DensityUtil.dip2px(getApplicationContext(),150));
                tv_restore_keyboard_setting.setHeight(DensityUtil.dip2px(getApplicationContext(),40));
                tv_restore_keyboard_setting.setBackgroundResource(R.drawable.btn_light_background_corners_big_shape);
                break;
            case GET_CONFIG_FROME_DEFAULT:
                break;
            case GET_CONFIG_FROME_LOCAL:
                //设置不同的状态
                mViewShare.setVisibility(View.VISIBLE);
                // 继续执行下面的按钮设置
            case GET_CONFIG_FROME_SERVICE:
            case GET_CONFIG_FROME_MY_SHARE:
                rl_restore_keyboard.setVisibility(View.GONE);
                tv_keyboard_setting.setWidth(DensityUtil.dip2px(getApplicationContext(),150));
                tv_keyboard_setting.setHeight(DensityUtil.dip2px(getApplicationContext(),40));
                tv_keyboard_setting.setBackgroundResource(R.drawable.btn_dark_background_corners_big_shape);
                tv_save.setWidth(DensityUtil.dip2px(getApplicationContext(),150));
                tv_save.setHeight(DensityUtil.dip2px(getApplicationContext(),40));
                tv_save.setBackgroundResource(R.drawable.btn_light_background_corners_big_shape);
                tv_save.setText(R.string.Save_as);
                break;
            case GET_CONFIG_FROME_USER_SHARE:
                rl_restore_keyboard.setVisibility(View.GONE);
                tv_keyboard_setting.setWidth(DensityUtil.dip2px(getApplicationContext(),150));
                tv_keyboard_setting.setHeight(DensityUtil.dip2px(getApplicationContext(),40));
                tv_keyboard_setting.setBackgroundResource(R.drawable.btn_dark_background_corners_big_shape);
                tv_save.setWidth(DensityUtil.dip2px(getApplicationContext(),150));
                tv_save.setHeight(DensityUtil.dip2px(getApplicationContext(),40));
                tv_save.setBackgroundResource(R.drawable.btn_light_background_corners_big_shape);
                tv_save.setText(R.string.Save_as);
                break;
            case GET_CONFIG_FROME_LOCAL_OLD_PROTOCOl_1:
                mViewShare.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * The header holds the mouse and stick controls with their maximums (dead zones 32, smooth
     * values 8); the "add" footer is added only for editable sources. The controls are seeded from
     * the Intent values here and overwritten once the configuration loads.
     */
    private void aboutLv_keyboard() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View headView_lv_keyboard = layoutInflater.inflate(R.layout.headview_vx_setting_list,null);
        /*请求配置的话，就不必有底部的添加陈述了*/
        if(config_model != GET_CONFIG_FROME_SERVICE && config_model != GET_CONFIG_FROME_MY_SHARE && config_model != GET_CONFIG_FROME_USER_SHARE){
            View footView_lv_keyboard = layoutInflater.inflate(R.layout.layout_add_vxkeyboard_setting,null);
            footView_lv_keyboard.setOnClickListener(this);
            lv_keyboard.addFooterView(footView_lv_keyboard);
            rl_add = (RelativeLayout) findViewById(R.id.rl_add);
            rl_add.setOnClickListener(this);
        }

        rl_mouse_more_setting_open = (RelativeLayout) headView_lv_keyboard.findViewById(R.id.rl_mouse_more_setting_open);
        rl_mouse_more_setting_open.setOnClickListener(this);
        rl_mouse_more_setting_close = headView_lv_keyboard.findViewById(R.id.rl_mouse_more_setting_close);
        rl_mouse_more_setting_close.setOnClickListener(this);
        String deviceVersion = OTAUtils.getInstance().getConnectedDeviceVersion();

        ll_more_setting = (LinearLayout) headView_lv_keyboard.findViewById(R.id.ll_more_setting);
        et_rl_mouseSensity_number = (Custom) headView_lv_keyboard.findViewById(R.id.et_rl_mouseSensity_number);
        et_rl_mouseSensity_number.setProgress(mouseSensity);
        et_sensity_openST_number = (Custom) headView_lv_keyboard.findViewById(R.id.et_sensity_openST_number);
        et_sensity_openST_number.setProgress(openSTSensity);
        et_left3d_deadzone = (Custom) headView_lv_keyboard.findViewById(R.id.et_left3d_deadzone);
        et_left3d_deadzone.setMax(32);
        et_left3d_deadzone.setProgress(left3dDeadzone);
        et_right3d_deadzone = (Custom) headView_lv_keyboard.findViewById(R.id.et_right3d_deadzone);
        et_right3d_deadzone.setMax(32);
        et_right3d_deadzone.setProgress(right3dDeadzone);
        et_smooth = (Custom) headView_lv_keyboard.findViewById(R.id.et_smooth);
        et_smooth.setMax(8);
        et_smooth.setProgress(smooth);
        et_sensity_openST_number.setProgress(openSTSensity);
        et_smooth_aim = (Custom) headView_lv_keyboard.findViewById(R.id.et_smooth_aim);
        et_smooth_aim.setMax(8);
        et_smooth_aim.setProgress(smooth_aim);
        rg_openST_model = (RadioGroup) headView_lv_keyboard.findViewById(R.id.rg_openST_model);
        if(openSTModel == 1){
            rg_openST_model.check(R.id.rb_openST_model_press_on);
        }else if (openSTModel == 2){
            rg_openST_model.check(R.id.rb_openST_model_click);
        }

        lv_keyboard.addHeaderView(headView_lv_keyboard);
        lv_keyboard.setVerticalScrollBarEnabled(false);
        mykeyboardListViewAdapter = new KeyboardActionAdapter();
        lv_keyboard.setAdapter(mykeyboardListViewAdapter);

        if(deviceVersion != null && VersionUtils.isVersionAtLeast130(deviceVersion)){
            // In the read-only modes the extra settings are shown expanded with no close control.
            // In the others they start collapsed behind the open control. Both happen only when
            // VersionUtils.isVersionAtLeast130 accepts the device version.
            if(config_model == GET_CONFIG_FROME_SERVICE || config_model == GET_CONFIG_FROME_MY_SHARE || config_model == GET_CONFIG_FROME_USER_SHARE){
                //请求，或者不是自己上传的
                ll_more_setting.setVisibility(View.VISIBLE);
                rl_mouse_more_setting_close.setVisibility(View.GONE);
            }else{
                rl_mouse_more_setting_open.setVisibility(View.VISIBLE);
            }
        }
        // In read-only sources the list itself is not clickable, but each row's content layout
        // still has its own click listener from the adapter.
        if(config_model == GET_CONFIG_FROME_SERVICE || config_model == GET_CONFIG_FROME_MY_SHARE || config_model == GET_CONFIG_FROME_USER_SHARE){
            lv_keyboard.setClickable(false);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        OTAUtils.getInstance().setKeyboardListener((OtaStatusListener) null);
        if(reConnectTimer != null){
            reConnectTimer.cancel();
        }
        Logger.logInfo(TAG + "lifeCycle","onDestroy be called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logInfo(TAG + "lifeCycle","onPause be called");
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if(currentDeviceMode != DEVICEMODE_CJ && VersionUtils.isUpdateSupported(OTAUtils.getInstance().getDeviceName(), OTAUtils.getInstance().getConnectedDeviceVersion())){
            OTAUtils.getInstance().sendModeSwitchCommand((byte) 1, 0);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mGattUpdateReceiver);
    }

    /**
     * Creates the dialog once and reuses it; the message is updated even when it is already
     * showing, so a load can turn into a write without flicker.
     */
    private void showProgressDialog(String message) {
        if(progressDialog == null){
            progressDialog = DialogUtils.createProgressDialog(this,false);
        }
        progressDialog.setMessage(message);
        if(!progressDialog.isShowing()){
            Logger.logInfo("lifeCycle","progressDialog is showing");
            progressDialog.show();
        }
    }

    /**
     * Binds db_action_keyboardName rows, where key "1" holds the button names and description and
     * key "2" holds the keyboard key label.
     */
    private class KeyboardActionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return db_action_keyboardName.size();
        }

        @Override
        public Object getItem(int i) {
            return db_action_keyboardName.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(VXKeyboardSettingActivity.this).inflate(R.layout.list_item_actionname_keyboardname_vx,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Read-only sources only hide the arrow icon; tapping a row still opens the edit
            // dialog.
            if(config_model == GET_CONFIG_FROME_SERVICE || config_model == GET_CONFIG_FROME_MY_SHARE  || config_model == GET_CONFIG_FROME_USER_SHARE){
                //请求，或者不是自己上传的
                holder.goIcon.setVisibility(View.INVISIBLE);
            }
            // Listeners are set on every bind so they capture the row's current position when
            // views are recycled.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSetKeyboardSettingDialog(position,true);
                }
            });

            final ViewHolder holder2 = holder;
            // Deleting closes the swipe menu, refuses to remove the last remaining row, and
            // otherwise removes the bean at this position and rebuilds the triples and rows from
            // the remaining beans.
            holder2.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SwipeMenuLayout)holder2.rootView).quickClose();
                    if(KeyboardActionAdapter.this.getCount() == 1){
                        ToastUtil2.showToast(VXKeyboardSettingActivity.this,getString(R.string.Reserve_at_least_one_key_layout),Toast.LENGTH_SHORT);
                    }else{
                        vXkeyboardConfigContent.getContent().remove(position);
                        setKeyboard_action(vXkeyboardConfigContent);
                        setAction_keyboardName();
                        mykeyboardListViewAdapter.notifyDataSetChanged();
                    }
                }
            });

            holder.actionName.setText((String)db_action_keyboardName.get(position).get("1"));
            holder.keyboardName.setText((String)db_action_keyboardName.get(position).get("2"));
            return convertView;
        }
    }

    private class ViewHolder {
        public ImageView goIcon;
        public TextView actionName;
        public View contentLayout;
        public TextView keyboardName;
        public TextView deleteButton;

        public View rootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.goIcon = (ImageView) rootView.findViewById(R.id.iv_goto);
            this.actionName = (TextView) rootView.findViewById(R.id.tv_action_name);
            this.contentLayout = rootView.findViewById(R.id.rl_content);
            this.keyboardName = (TextView) rootView.findViewById(R.id.tv_keyboard_name);
            this.deleteButton = rootView.findViewById(R.id.tv_btn_delete);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_keyboard_setting:
                /*更新键位按键或者是鼠标按键灵敏度*/
                setMouseSensityAndCjKeyboardMap(SETTINGKEYBOARD);
                break;
            case R.id.tv_restore_keyboard_setting:
                restoredKeyboard_action();
                break;
            case R.id.tv_save:
                switch (config_model){
                    case GET_CONFIG_FROME_SERVICE:
                    case GET_CONFIG_FROME_MY_SHARE:
                    case GET_CONFIG_FROME_USER_SHARE:
                        openSaveKyeBoardSettingDialog();
                        break;
                    case GET_CONFIG_FROME_LOCAL:
                        saveKeyboardConfig();
                        break;
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_question:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.rl_add:
                // Adding starts at index 0 for an empty configuration and is refused once more
                // than 60 entries exist. The index passed for an add is not read, because
                // initkeyboardSettingDialog reads the index only when editing.
                if(vXkeyboardConfigContent == null || vXkeyboardConfigContent.getContent() == null || vXkeyboardConfigContent.getContent().size() <= 0){
                    showSetKeyboardSettingDialog(0,false);
                }else{
                    if(vXkeyboardConfigContent.getContent().size() > 60){
                        ToastUtil2.showToast(this,getString(R.string.Set_maximum_6),Toast.LENGTH_SHORT);
                    }else{
                        showSetKeyboardSettingDialog(vXkeyboardConfigContent.getContent().size() + 1,false);
                    }
                }
                break;
            case R.id.rl_mouse_more_setting_open:
                rl_mouse_more_setting_open.setVisibility(View.GONE);
                ll_more_setting.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_mouse_more_setting_close:
                rl_mouse_more_setting_open.setVisibility(View.VISIBLE);
                ll_more_setting.setVisibility(View.GONE);
                break;
            case R.id.iv_del:
                openDeleteKyeBoardSettingDialog();
                break;
            case R.id.iv_share:
                // Sharing needs a logged-in user; otherwise the login activity is started by class
                // name.
                if(UserPrefs.getInstance(this).isLoggedIn()){
                    showShareDescribeDialog();
                }else{
                    Intent intent = new Intent();
                    intent.setClassName(this, "com.zenverex.gameworld.activity.LoginActivity");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Builds the share dialog once, with emoticon and special-character filters on both fields and
     * a clickable span covering the whole rules text. Each show resets the game name to game_name
     * and clears the description. Sharing needs both fields non-empty, then shows progress and
     * starts the upload after a 1000 ms delay.
     */
    private void showShareDescribeDialog() {
        if (shareDescribeDialog == null) {
            shareDescribeDialog = new Dialog(this);
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_share_describe, null);
            shareDescribeDialog.setContentView(inflate);
            et_share_describe = inflate.findViewById(R.id.et_share_describe);
            InputFilter[] inputFilters = new InputFilter[2];
            inputFilters[0] = InputFilterUtils.createInvalidCharFilter(this,getString(R.string.Not_support_emoticon_yet));
            inputFilters[1] = InputFilterUtils.createSpecialCharFilter(this,getString(R.string.Not_support_emoticon_yet));
            et_share_describe.setFilters(inputFilters);
            mEtConfigGameName = inflate.findViewById(R.id.et_config_game_name);
            InputFilter[] inputFilters1 = new InputFilter[2];
            inputFilters1[0] = InputFilterUtils.createInvalidCharFilter(this,getString(R.string.Not_support_emoticon_yet));
            inputFilters1[1] = InputFilterUtils.createSpecialCharFilter(this,getString(R.string.Not_support_emoticon_yet));
            mEtConfigGameName.setFilters(inputFilters1);
            mTvSharingRules = inflate.findViewById(R.id.tv_sharing_rules);
            SpannableString spannableString = new SpannableString(getString(R.string.sharing_rules));
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.colorgrayness6));
                }

                @Override
                public void onClick(View view) {
                    showSharingRules();
                }
            }, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvSharingRules.append(spannableString);
            //开始响应点击事件
            mTvSharingRules.setMovementMethod(new LinkMovementMethod());
            tv_cancle_share = inflate.findViewById(R.id.tv_cancle_share);
            tv_share = inflate.findViewById(R.id.tv_share);
            tv_cancle_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareDescribeDialog.dismiss();
                }
            });
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String gameName = mEtConfigGameName.getText().toString();
                    final String describe = et_share_describe.getText().toString();
                    if (TextUtils.isEmpty(gameName)) {
                        ToastUtil2.showToast(VXKeyboardSettingActivity.this,getString(R.string.Game_name_can_not_be_empty), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (TextUtils.isEmpty(describe)) {
                        ToastUtil2.showToast(VXKeyboardSettingActivity.this,getString(R.string.share_instructions_can_not_be_empty), Toast.LENGTH_SHORT);
                        return;
                    }
                    shareDescribeDialog.dismiss();
                    showProgressDialog(getString(R.string.share_config_hint));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareVXConfig(describe,gameName);
                        }
                    },1000);
                }
            });
            shareDescribeDialog.setCancelable(false);
        }
        mEtConfigGameName.setText(game_name);
        et_share_describe.setText(null);
        shareDescribeDialog.show();
    }

    private void showSharingRules() {
    }

    /**
     * Posts the form with an OkHttp callback, which runs off the UI thread: a failure hops to the
     * UI thread to close progress and show a toast, and a response body is read and passed to
     * disposeShareVXConfigCallback.
     */
    private void shareVXConfig(String describe, String gameName) {
        final Map<String, String> stringStringMap = createShareParameter(describe,gameName);
        HttpHandle.postForm(stringStringMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                VXKeyboardSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        ToastUtil2.showToast(VXKeyboardSettingActivity.this,
                                getString(R.string.share_config_failure_with_network_not_connect), Toast.LENGTH_SHORT);
                        Logger.logInfo(TAG,"onFailure be called shareVXConfig is failure");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                disposeShareVXConfigCallback(result);
            }
        });
    }

    /**
     * Handles the server reply on the UI thread. Status 1 means shared, -11 shows the
     * sensitive-words toast, -9 clears the stored user and opens login, and any other status shows
     * the server message. A null parse result and malformed JSON each get their own failure toast,
     * and the progress dialog is closed in every one of these cases.
     */
    private void disposeShareVXConfigCallback(final String result) {
        Logger.logInfo(TAG,"shareVXConfig back is " + result);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    StatusCallback register_statusCallback = new Gson().fromJson(result, StatusCallback.class);
                    if(register_statusCallback != null){
                        int status = register_statusCallback.getStatus();
                        Logger.logInfo(TAG,"shareVXConfig result status is " + status);
                        switch (status){
                            case -11:
                                ToastUtil2.showToast(VXKeyboardSettingActivity.this,getString(R.string.share_config_failure_Sensitive_words), Toast.LENGTH_SHORT);
                                Logger.logInfo(TAG,"shareVXConfig successful");
                                break;
                            case -9:
                                ToastUtil2.showToast(getApplicationContext(),getString(R.string.share_config_failure_9), Toast.LENGTH_SHORT);
                                UserPrefs.getInstance(VXKeyboardSettingActivity.this).clear();
                                Intent intent = new Intent();
                                intent.setClassName(VXKeyboardSettingActivity.this, "com.zenverex.gameworld.activity.LoginActivity");
                                startActivity(intent);
                                break;
                            case 1:
                                ToastUtil2.showToast(VXKeyboardSettingActivity.this,getString(R.string.share_config_success), Toast.LENGTH_SHORT);
                                Logger.logInfo(TAG,"shareVXConfig successful");
                                break;
                            default:
                                ToastUtil2.showToast(VXKeyboardSettingActivity.this,getString(R.string.share_config_failure) + " " + register_statusCallback.getMsg(), Toast.LENGTH_SHORT);
                                Logger.logInfo(TAG,"shareVXConfig failure");
                                break;
                        }
                    }else{
                        ToastUtil2.showToast(VXKeyboardSettingActivity.this,getString(R.string.share_config_failure), Toast.LENGTH_SHORT);
                        Logger.logInfo(TAG,"shareVXConfig failure");
                    }
                }catch (JsonSyntaxException e){
                    ToastUtil2.showToast(VXKeyboardSettingActivity.this,getString(R.string.share_config_failure_JsonSyntaxException), Toast.LENGTH_SHORT);
                    Logger.logInfo(TAG,"register failure");
                }
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * "sign" must be the last entry because Md5Utils2.signParams is given the map holding every
     * other parameter together with the session. The configuration itself is sent as json_config,
     * built from the current controls and entries.
     */
    private Map<String, String> createShareParameter(String describe, String gameName) {
        Map<String,String> params = new HashMap<>();
        params.put("model","vtouch");
        params.put("action","user_vx_upload");
        params.put("device",VXUtil.mainframeModeToServiceMainframeName(mainframeMode));
        params.put("uid", String.valueOf(UserPrefs.getInstance(this).getUid()));
        params.put("json_config",getJson_config());
        params.put("description",describe);
        params.put("version",OTAUtils.getInstance().getConnectedDeviceVersion());
        params.put("type","vx");
        params.put("game_name",gameName);
        params.put("clientparams", HttpHandle.buildClientParams(getApplicationContext()));
        params.put("sign", Md5Utils2.signParams(params, UserPrefs.getInstance(this).getSession()));
        return params;
    }

    /**
     * Only the device and local sources can restore. It rebuilds the beans from a copy of the
     * restored triples, reapplies the restored remarks, rebuilds the rows and sets the controls to
     * the baseline; nothing reaches the device until the set button is pressed.
     */
    private void restoredKeyboard_action() {
        if(config_model == GET_CONFIG_FROME_VX || config_model == GET_CONFIG_FROME_LOCAL){
            if(restoredkeyboard_action != null ){
                keyboard_action = new ArrayList<String>();
                keyboard_action.addAll(restoredkeyboard_action);
                setVXkeyboardConfigContent(keyboard_action);
                setRestoredVXkeyboardRemark();
                setAction_keyboardName();
                setMouseSensity(true);
                UpKeyboardUI();
            }
        }
    }

    /**
     * The dialog is built once, while its listeners are rebound on every call. Saved
     * configurations live under a preference key chosen by device name, as a map from
     * mainframeMode string to a name → JSON map; the LinkedTreeMap cast matches the map type Gson
     * produces for nested JSON objects. For service and share sources an existing name is refused
     * before the blank-name check.
     */
    private void openSaveKyeBoardSettingDialog() {
        if(saveKeyBoardSettingDialog == null){
            saveKeyBoardSettingDialog = new Dialog(this);
            dialog_save_config = LayoutInflater.from(this).inflate(R.layout.dialog_save_config,null);
            et_config_name = (EditText) dialog_save_config.findViewById(R.id.et_config_name);
            tv_cancle_save = (TextView) dialog_save_config.findViewById(R.id.tv_cancle_save);
            tv_save1 = (TextView) dialog_save_config.findViewById(R.id.tv_save);
            saveKeyBoardSettingDialog.setContentView(dialog_save_config);
        }
        et_config_name.setText(game_name);
        tv_cancle_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(saveKeyBoardSettingDialog != null && saveKeyBoardSettingDialog.isShowing()){
                    saveKeyBoardSettingDialog.dismiss();
                }
            }
        });
        tv_save1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String function;
                if(OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase())){
                    function = "VX2_Config_list";
                }else{
                    function = "Config_list";
                }
                String gameName = et_config_name.getText().toString();
                HashMap<String,Object> config_listMap = SharedPreferencesUtil.getMap(function);
                LinkedTreeMap<String, String> game_config;
                if(config_listMap == null){
                    config_listMap = new HashMap<>();
                    game_config = new LinkedTreeMap<String,String>();
                }else{
                    game_config = (LinkedTreeMap<String, String>) config_listMap.get(mainframeMode + "");
                    if(game_config == null){
                        game_config = new LinkedTreeMap<String,String>();
                    }
                }
                if(game_config.containsKey(gameName)
                        && (config_model == GET_CONFIG_FROME_SERVICE || config_model == GET_CONFIG_FROME_MY_SHARE || config_model == GET_CONFIG_FROME_USER_SHARE)){
                    ToastUtil2.showToast(VXKeyboardSettingActivity.this,getString(R.string.Existed_Config_name_hint),Toast.LENGTH_SHORT);
                }else if(StringUtils.isBlank(gameName)){
                    ToastUtil2.showToast(VXKeyboardSettingActivity.this,getString(R.string.Config_name_can_not_be_empty),Toast.LENGTH_SHORT);
                }else{
                    Logger.logInfo(TAG,"Json_config is " + getJson_config());
                    game_config.put(gameName,getJson_config());
                    config_listMap.put(mainframeMode + "",game_config);
                    if(SharedPreferencesUtil.putMap(function,config_listMap)){
                        MyConfigFragment.isNeedUP = true;
                        ToastUtil2.showToast(VXKeyboardSettingActivity.this,getString(R.string.Save_succesfully),Toast.LENGTH_SHORT);
                        if(saveKeyBoardSettingDialog != null && saveKeyBoardSettingDialog.isShowing()){
                            saveKeyBoardSettingDialog.dismiss();
                        }
                    }else{
                        ToastUtil2.showToast(VXKeyboardSettingActivity.this,getString(R.string.Save_failed),Toast.LENGTH_SHORT);
                    }
                }
            }
        });
        if(saveKeyBoardSettingDialog != null && !saveKeyBoardSettingDialog.isShowing()){
            saveKeyBoardSettingDialog.show();
        }

    }

    /**
     * Missing storage or a missing slot for this mode is reported as a successful delete and
     * closes the screen. Otherwise the entry named game_name is removed, only for local sources,
     * the map is written back, and the screen closes only when that write succeeds.
     */
    private void openDeleteKyeBoardSettingDialog() {
        if(deleteKeyBoardSettingDialog == null){
            deleteKeyBoardSettingDialog = new Dialog(this);
            View dialog_delete_config = LayoutInflater.from(this).inflate(R.layout.dialog_delete_config,null);
            tv_cancle_delete = (TextView) dialog_delete_config.findViewById(R.id.tv_cancle_delete);
            tv_delete = (TextView) dialog_delete_config.findViewById(R.id.tv_delete);
            deleteKeyBoardSettingDialog.setContentView(dialog_delete_config);
        }
        tv_cancle_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(deleteKeyBoardSettingDialog != null && deleteKeyBoardSettingDialog.isShowing()){
                    deleteKeyBoardSettingDialog.dismiss();
                }
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String function;
                if(OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase())){
                    function = "VX2_Config_list";
                }else{
                    function = "Config_list";
                }
                HashMap<String,Object> config_listMap = SharedPreferencesUtil.getMap(function);
                LinkedTreeMap<String, String> game_config = null;
                if(config_listMap == null){
                    showDeleteResult(true);
                    MyConfigFragment.isNeedUP = true;
                    finish();
                    return;
                }else{
                    game_config = (LinkedTreeMap<String, String>) config_listMap.get(mainframeMode + "");
                    if(game_config == null){
                        showDeleteResult(true);
                        MyConfigFragment.isNeedUP = true;
                        finish();
                        return;
                    }
                }
                if(game_config != null){
                    if(game_config.containsKey(game_name) && config_model == GET_CONFIG_FROME_LOCAL){
                        game_config.remove(game_name);
                    }
                }
                boolean registerResult = SharedPreferencesUtil.putMap(function,config_listMap);
                showDeleteResult(registerResult);
                if(registerResult){
                    MyConfigFragment.isNeedUP = true;
                    finish();
                }
            }

            private void showDeleteResult( boolean registerResult) {
                if(deleteKeyBoardSettingDialog != null && deleteKeyBoardSettingDialog.isShowing()){
                    deleteKeyBoardSettingDialog.dismiss();
                }
                if(registerResult){
                    ToastUtil2.showToast(VXKeyboardSettingActivity.this,getString(R.string.Delete_succesfully),Toast.LENGTH_SHORT);
                }else{
                    ToastUtil2.showToast(VXKeyboardSettingActivity.this,getString(R.string.Delete_failed),Toast.LENGTH_SHORT);

                }
            }
        });
        if(deleteKeyBoardSettingDialog != null && !deleteKeyBoardSettingDialog.isShowing()){
            deleteKeyBoardSettingDialog.show();
        }

    }

    /**保存到私有文件*/
    private void saveKeyboardConfig() {
        String saveKey = ConfigSaveConstants.getConfigSpSaveKey(OTAUtils.getInstance().getDeviceName());
        HashMap<String,Object> config_listMap = SharedPreferencesUtil.getMap(saveKey);
        LinkedTreeMap<String, String> game_config;
        if(config_listMap == null){
            config_listMap = new HashMap<>();
            game_config = new LinkedTreeMap<String,String>();
        }else{
            game_config = (LinkedTreeMap<String, String>) config_listMap.get(mainframeMode + "");
            if(game_config == null){
                game_config = new LinkedTreeMap<String,String>();
            }
        }
        game_config.put(game_name,getJson_config());
        config_listMap.put(mainframeMode + "",game_config);
        if(SharedPreferencesUtil.putMap(saveKey,config_listMap)){
            MyConfigFragment.isNeedUP = true;
            ToastUtil2.showToast(this,getString(R.string.Save_succesfully),Toast.LENGTH_SHORT);
        }else{
            ToastUtil2.showToast(this,getString(R.string.Save_failed),Toast.LENGTH_SHORT);
        }
    }

    /**更新到服务器*/
    private void upKyeBoardSetting() {
        if(package_name != null && id != null && game_name != null && !package_name.equals("") && !id.equals("") && !game_name.equals("")){
            String deviceVersion = OTAUtils.getInstance().getConnectedDeviceVersion();
            HttpHandle.getInstance().uploadUpgradeInfo(id, package_name, mainframeName,getJson_config(),deviceVersion,new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    VXKeyboardSettingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.showToast(VXKeyboardSettingActivity.this,"上传配置失败，请重新上传",Toast.LENGTH_SHORT);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String result = response.body().string();
                    Logger.logInfo(TAG,"上传配置结果 " + result);
                    VXKeyboardSettingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                State register_state = new Gson().fromJson(result, State.class);
                                if(register_state != null){
                                    if(register_state.getStatus().equals("1")){
                                        ToastUtil2.showToast(VXKeyboardSettingActivity.this,"上传成功", Toast.LENGTH_SHORT);
                                    }else{
                                        ToastUtil2.showToast(VXKeyboardSettingActivity.this,"上传配置失败，请重新上传",Toast.LENGTH_SHORT);
                                    }
                                }
                            }catch (JsonSyntaxException e){
                                ToastUtil2.showToast(VXKeyboardSettingActivity.this,"上传配置失败，请重新上传",Toast.LENGTH_SHORT);
                            }
                        }
                    });

                }
            });
        }else{
            ToastUtil2.showToast(this,"请在官方配置列表里面选择一项进行编辑上传",Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds the JSON by hand. Parameter values are read from the controls (the mode from the
     * field) and written as strings, a null code becomes "00", and commas are placed only between
     * entries. For example one entry gives
     * {"mouse":"10",…,"smoothAim":"5","content":[{"btn":"1c","gamepadbtn1":"0a","gamepadbtn2":"00","describe":"jump"}]}.
     */
    private String getJson_config(){
        StringBuilder sb = new StringBuilder();
        String mouseSensity = "" + et_rl_mouseSensity_number.getProgress();
        String openSTSensity = "" + et_sensity_openST_number.getProgress();
        String openSTModel = "" + VXKeyboardSettingActivity.this.openSTModel;
        String right3dDeadzone = "" + et_right3d_deadzone.getProgress();
        String smooth = "" + et_smooth.getProgress();
        String smooth_aim = "" + et_smooth_aim.getProgress();
        sb.append("{\"mouse\":\"" + mouseSensity + "\",")
                .append("\"mirror\":\"" + openSTSensity + "\",")
                .append("\"mirrorType\":\"" + openSTModel + "\",")
                .append("\"r3dDeadzone\":\"" + right3dDeadzone + "\",")
                .append("\"smooth\":\"" + smooth + "\",")
                .append("\"smoothAim\":\"" + smooth_aim + "\",")
                .append("\"content\":[");
        if(vXkeyboardConfigContent != null && vXkeyboardConfigContent.getContent() != null && vXkeyboardConfigContent.getContent().size() != 0){
            for (int i = 0;i < vXkeyboardConfigContent.getContent().size();i++){
                VXkeyboardConfigContent.ContentBean item = vXkeyboardConfigContent.getContent().get(i);
                String btn = item.getBtn() != null ? item.getBtn() : "00";
                String gamepadbtn1 = item.getGamepadbtn1() != null ? item.getGamepadbtn1() : "00";
                String gamepadbtn2 = item.getGamepadbtn2() != null ? item.getGamepadbtn2() : "00";
                String describe = item.getDescribe() != null ? item.getDescribe() : null;
                describe = describe == null ? "" : describe;
                /*转义反斜杠和引号，保证生成的json合法*/
                describe = describe.replace("\\", "\\\\").replace("\"", "\\\"");
                sb.append("{\"btn\":\"" + btn + "\",")
                        .append("\"gamepadbtn1\":\"" + gamepadbtn1 + "\",")
                        .append("\"gamepadbtn2\":\"" + gamepadbtn2 + "\",")
                        .append("\"describe\":\"" + describe + "\"}");
                if(i != vXkeyboardConfigContent.getContent().size() - 1){
                    sb.append(",");
                }
            }
        }

        sb.append("]}");
        Logger.logInfo(TAG,"配置列表为 " + sb.toString());
        return sb.toString();
    }

    /**
     * Six-byte buffer shared by queries and writes, in the index order onValues uses; it is zeroed
     * before each query and filled before each write.
     */
    byte[] mouseParameters = new byte[6];

    /**
     * Order matters: the active-name map is reloaded first so onListLoaded can add to it, then the
     * buffer is filled. For the model and firmware matched here a confirmation dialog sends the
     * data; otherwise progress is shown, the writing flag is set, the remark map is saved under
     * mainframeMode so a later device load can show descriptions, and all parameters and triples
     * are sent.
     */
    private void setMouseSensityAndCjKeyboardMap(final int type) {
        getUsingConfigNameMap();
        setMouseParameters(type);
        if (mBluetoothDevice.getName().contains("Gamesir-Z1") && (!VersionUtils.isX1FirmwareAtLeast3216(OTAUtils.getInstance().getConnectedDeviceVersion()))) {
            showSetKeyboardHintDialog(type);
        } else {
            keyboardSettingType = type;
            showProgressDialog(getString(R.string.keyboard_setting_hint));
            issettingKeyBoard = true;
            if (type == SETTINGKEYBOARD) {
                saveDescribe(type);
                OTAUtils.getInstance().sendVxConfigAll((byte) mainframeMode,
                        mouseParameters, keyboard_action);
            } else if (type == RESTOREDKEYBOARD) {
                saveDescribe(type);
                OTAUtils.getInstance().sendVxConfigAll((byte) mainframeMode,
                        mouseParameters, restoredkeyboard_action);
            }
        }
    }

    private void getUsingConfigNameMap() {
        usingConfigNameMap = SharedPreferencesUtil.getMap("UsingConfigNameMap");
    }

    /**
     * Only true has an effect: it zeroes all six bytes; false leaves the buffer unchanged.
     */
    private void setMouseParameters(boolean restored) {
        if(restored){
            mouseParameters[0] = 0x00;
            mouseParameters[1] = 0x00;
            mouseParameters[2] = 0x00;
            mouseParameters[3] = 0x00;
            mouseParameters[4] = 0x00;
            mouseParameters[5] = 0x00;
        }
    }

    /**
     * SETTINGKEYBOARD reads the edited controls and RESTOREDKEYBOARD reads the restored baseline;
     * each value is narrowed to a byte.
     */
    private void setMouseParameters(int type) {
        if(type == SETTINGKEYBOARD){
            mouseParameters[0] = (byte) et_rl_mouseSensity_number.getProgress();
            mouseParameters[1] = (byte) et_sensity_openST_number.getProgress();
            mouseParameters[2] = (byte) openSTModel;
            mouseParameters[3] = (byte) et_right3d_deadzone.getProgress();
            mouseParameters[4] = (byte) et_smooth.getProgress();
            mouseParameters[5] = (byte) et_smooth_aim.getProgress();
        }else if(type == RESTOREDKEYBOARD){
            mouseParameters[0] = (byte) restoredMouseSensity;
            mouseParameters[1] = (byte) restoredOpenSTSensity;
            mouseParameters[2] = (byte) restoredOpenSTModel;
            mouseParameters[3] = (byte) restoredRight3dDeadzone;
            mouseParameters[4] = (byte) restoredSmooth;
            mouseParameters[5] = (byte) restoredSmooth_aim;
        }
    }

    /**
     * Writes the remark map matching the write type under the mainframeMode key, which
     * onListLoaded reads back after the next device load.
     */
    private void saveDescribe(int type) {
        if(type == SETTINGKEYBOARD){
            SharedPreferencesUtil.put(mainframeMode + "",remarkMap);
        }else if(type == RESTOREDKEYBOARD ){
            SharedPreferencesUtil.put(mainframeMode + "",restoredRemarkMap);
        }
    }

    private Dialog setKeyboardHintDialog;

    /**
     * Confirmation path for the model and firmware checked by the caller. The type is kept in a
     * field because the rebound confirm listener reads it later. Confirming sends only the mouse
     * sensitivity, the triples and deviceModel through setMouseSensityAndKeyBoard, and the
     * completion callbacks then start the delayed read-back.
     */
    private void showSetKeyboardHintDialog(int type) {
        keyboardSettingType = type;
        if (setKeyboardHintDialog == null) {
            setKeyboardHintDialog = new Dialog(this);
            setKeyboardHintDialog.setCancelable(false);
            view = LayoutInflater.from(this).inflate(R.layout.dialog_setkeyboard_hint, null);
            setKeyboardHintDialog.setContentView(view);
        }
        View tv_cancle = view.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (setKeyboardHintDialog.isShowing())
                    setKeyboardHintDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog(getString(R.string.keyboard_setting_hint));
                issettingKeyBoard = true;
                if (keyboardSettingType == SETTINGKEYBOARD) {
                    OTAUtils.getInstance().setMouseSensityAndKeyBoard((byte) et_rl_mouseSensity_number.getProgress(),
                            keyboard_action, deviceModel);
                } else if (keyboardSettingType == RESTOREDKEYBOARD) {
                    OTAUtils.getInstance().setMouseSensityAndKeyBoard((byte) restoredMouseSensity,
                             restoredkeyboard_action, deviceModel);
                }
                if (setKeyboardHintDialog.isShowing())
                    setKeyboardHintDialog.dismiss();
            }
        });
        setKeyboardHintDialog.show();
    }


    /**
     * Builds the mapping dialog once: the description is limited to 20 characters and filtered,
     * and two spinners offer the gamepad names plus a "not assigned" choice, each refusing the
     * name the other already shows. The clear, cancel and confirm listeners are rebound on every
     * call so they capture the current index and edit flag.
     */
    private void showSetKeyboardSettingDialog(final int index, final boolean isEdit) {
        if(keyboardSettingDialog == null){
            keyboardSettingDialog = new Dialog(this);
            keyboardSettingDialog.setCanceledOnTouchOutside(false);
            inflate = LayoutInflater.from(this).inflate(R.layout.dialog_vxkeyboardsetting,null);
            rl_gamepad_1 = (RelativeLayout) inflate.findViewById(R.id.rl_gamepad_1);
            rl_gamepad_2 = (RelativeLayout) inflate.findViewById(R.id.rl_gamepad_2);
            tv_set_btn = (TextView) inflate.findViewById(R.id.tv_set_btn);
            tv_clear = (TextView)  inflate.findViewById(R.id.tv_clear);
            et_set_describe = (EditText) inflate.findViewById(R.id.et_set_describe);

            InputFilter[] inputFilters = new InputFilter[3];
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(20);
            inputFilters[0] = lengthFilter;//最大长度
            inputFilters[1] = InputFilterUtils.createInvalidCharFilter(this,getString(R.string.Not_support_emoticon_yet));
            inputFilters[2] = InputFilterUtils.createSpecialCharFilter(this,getString(R.string.Not_support_emoticon_yet));
            et_set_describe.setFilters(inputFilters);
            tv_cancle = inflate.findViewById(R.id.tv_cancle);
            tv_confirm = inflate.findViewById(R.id.tv_confirm);
            RelativeLayout.LayoutParams layoutParams =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            gamepadSpinner = new CustomSpinner(this,getString(R.string.Choose_a_key),gamepadValue,true,getString(R.string.Not_assign));

            gamepadSpinner2 = new CustomSpinner(this,getString(R.string.Choose_a_key),gamepadValue,true,getString(R.string.Not_assign));


            gamepadSpinner.setSpinnerListener(new CustomSpinner.SpinnerListener() {
                @Override
                public boolean onItemSelected(int position) {
                    if (gamepadSpinner2 != null && gamepadSpinner2.getText() != null
                            && gamepadSpinner.getText() != null
                            && gamepadSpinner2.getText().equals(gamepadValue.get(position))) {
                        ToastUtil2.showToast(VXKeyboardSettingActivity.this, getString(R.string.Choose_different_keys_for_combination), Toast.LENGTH_SHORT);
                        return false;
                    }
                    return true;
                }

                @Override
                public void onSelectionCleared() {
                }
            });

            gamepadSpinner2.setSpinnerListener(new CustomSpinner.SpinnerListener() {
                @Override
                public boolean onItemSelected(int position) {
                    if (gamepadSpinner != null && gamepadSpinner2.getText() != null
                            && gamepadSpinner.getText() != null
                            && gamepadValue.get(position).equals(gamepadSpinner.getText())) {
                        ToastUtil2.showToast(VXKeyboardSettingActivity.this, getString(R.string.Choose_different_keys_for_combination), Toast.LENGTH_SHORT);
                        return false;
                    }
                    return true;
                }

                @Override
                public void onSelectionCleared() {

                }
            });

            rl_gamepad_1.addView(gamepadSpinner,layoutParams);
            rl_gamepad_2.addView(gamepadSpinner2,layoutParams);

            keyboardSettingDialog.setContentView(inflate);
        }
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressedKeyboard1Value = null;
                tv_set_btn.setText(null);
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( keyboardSettingDialog.isShowing()){
                    keyboardSettingDialog.dismiss();
                }
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Confirm needs a key captured from the device and at least one gamepad button;
                // otherwise a toast is shown and the dialog stays open.
                if(pressedKeyboard1Value == null){
                    Toast.makeText(VXKeyboardSettingActivity.this,R.string.not_keyboard_hint,Toast.LENGTH_SHORT).show();
                }else {
                    // A spinner's text is turned back into a code through its index in
                    // gamepadValue: a name at index 2 gives gamepadCode.get(2), while "not
                    // assigned" or any text not in the list gives -1 and becomes "00".
                    int gamepadbtn1_index = gamepadValue.indexOf(gamepadSpinner.getText());
                    int gamepadbtn2_index = gamepadValue.indexOf(gamepadSpinner2.getText());
                    String gamepadbtn1 =
                            gamepadbtn1_index != -1 && gamepadbtn1_index < gamepadCode.size()?
                                    gamepadCode.get(gamepadbtn1_index) : "00";
                    String gamepadbtn2 =
                            gamepadbtn2_index != -1  && gamepadbtn2_index < gamepadCode.size() ?
                                    gamepadCode.get(gamepadbtn2_index) : "00";
                    if(gamepadbtn1.equals("00") && gamepadbtn2.equals("00")){
                        Toast.makeText(VXKeyboardSettingActivity.this,R.string.Choose_a_controller_key,Toast.LENGTH_SHORT).show();
                    }else{

                        // Edit overwrites the bean at index, and add appends a new bean at the end
                        // of the content list.
                        if (isEdit) {
                            Logger.logInfo(TAG,"gamepadbtn1 is " + gamepadbtn1 + " gamepadbtn2 is " + gamepadbtn2);
                            vXkeyboardConfigContent.getContent().get(index).setBtn(pressedKeyboard1Value);
                            vXkeyboardConfigContent.getContent().get(index).setDescribe(et_set_describe.getText().toString());
                            vXkeyboardConfigContent.getContent().get(index).setGamepadbtn1(gamepadbtn1);
                            vXkeyboardConfigContent.getContent().get(index).setGamepadbtn2(gamepadbtn2);
                        } else {
                            VXkeyboardConfigContent.ContentBean contentBean = new VXkeyboardConfigContent.ContentBean();
                            contentBean.setBtn(pressedKeyboard1Value);
                            contentBean.setDescribe(et_set_describe.getText().toString());
                            contentBean.setGamepadbtn1(gamepadbtn1);
                            contentBean.setGamepadbtn2(gamepadbtn2);
                            vXkeyboardConfigContent.getContent().add(contentBean);
                        }
                        if(!gamepadbtn1.equals("00") || !gamepadbtn2.equals("00")){
                            if(remarkMap == null){
                                remarkMap = new HashMap<String, String>();
                            }
                            // The remark key uses the same pad1&pad2&key format as setRemarkMap,
                            // e.g. "0a&00&1c", so setVXkeyboardRemark can find the description
                            // again.
                            remarkMap.put(  gamepadbtn1 + "&"+ gamepadbtn2 + "&"+ pressedKeyboard1Value,(et_set_describe.getText().toString()));
                        }
                        setVXkeyboardRemark();

                        // The triples and rows are rebuilt from the beans, so the list and the
                        // next write both show this change.
                        setKeyboard_action(vXkeyboardConfigContent);
                        setAction_keyboardName();
                        if (keyboardSettingDialog.isShowing()) {
                            pressedKeyboard1Value = null;
                            pressedKeyboard2Value = null;
                            keyboardSettingDialog.dismiss();
                        }
                        mykeyboardListViewAdapter.notifyDataSetChanged();

                    }

                }

            }
        });
        // Resets the spinners and text fields and, when editing, prefills them from the bean
        // before the dialog is shown.
        initkeyboardSettingDialog(index, isEdit);
        if(!keyboardSettingDialog.isShowing()){
            keyboardSettingDialog.show();
        }
    }

    /**
     * Copies descriptions from remarkMap onto the beans through setItemDescribe.
     */
    private void setVXkeyboardRemark() {
        if(vXkeyboardConfigContent != null){
            vXkeyboardConfigContent.setItemDescribe(remarkMap);
        }
    }

    private void setRestoredVXkeyboardRemark() {
        if(vXkeyboardConfigContent != null){
            vXkeyboardConfigContent.setItemDescribe(restoredRemarkMap);
        }
    }

    /**
     * Clears both spinners, the description and the key label. When editing an index that exists,
     * it prefills each part only when its code has a label, so a code missing from key_valueName
     * leaves the key label empty.
     */
    private void initkeyboardSettingDialog(int index, boolean isEdit) {
        gamepadSpinner.reset();
        gamepadSpinner2.reset();
        et_set_describe.setText(null);
        tv_set_btn.setText(null);
        if(isEdit){
            String gamepadbtn2_String;
            String gamepadbtn1_String;

            if(vXkeyboardConfigContent == null ||  vXkeyboardConfigContent.getContent() == null ||  vXkeyboardConfigContent.getContent().size() <= index){
                return;
            }else{
                VXkeyboardConfigContent.ContentBean contentBean =  vXkeyboardConfigContent.getContent().get(index);
                if(contentBean == null){
                    return;
                }
                String btn = contentBean.getBtn();
                String describe = contentBean.getDescribe();
                String gamepadbtn1 = contentBean.getGamepadbtn1();
                String gamepadbtn2 = contentBean.getGamepadbtn2();
                if(btn != null){
                    String btn_value = key_valueName.get(btn);
                    if(btn_value != null){
                        pressedKeyboard1Value = btn;
                        tv_set_btn.setText(btn_value);
                    }
                }
                if(describe != null){
                    et_set_describe.setText(describe);
                }
                if(gamepadbtn1 != null){
                    gamepadbtn1_String = gamepadKeyboardName.get(gamepadbtn1);
                    if(gamepadbtn1_String != null){
                        gamepadSpinner.selectText(gamepadbtn1_String);
                    }
                }
                if(gamepadbtn2 != null){
                    gamepadbtn2_String = gamepadKeyboardName.get(gamepadbtn2);
                    if(gamepadbtn2_String !=null){
                        gamepadSpinner2.selectText(gamepadbtn2_String);
                    }
                }

            }
        }
    }

    /**更新列表显示数据*/
    private void setAction_keyboardName(){
        if(vXkeyboardConfigContent == null || mBluetoothDevice == null){
            return ;
        }
        db_action_keyboardName.clear();
        if(vXkeyboardConfigContent.getContent() == null || vXkeyboardConfigContent.getContent().size() == 0){
            return ;
        }
        Logger.logInfo(TAG,"deviceModel is " + String.format("%02x ",deviceModel) + " deviceModel is（10） " + deviceModel);
            for (VXkeyboardConfigContent.ContentBean item : vXkeyboardConfigContent.getContent()) {
                if (item.getBtn() != null && item.getGamepadbtn1() != null && item.getGamepadbtn2() != null
                        && item.getGamepadbtn1().equals("00") && item.getGamepadbtn2().equals("00") && item.getBtn().equals("00")) {
                    continue;
                }
                HashMap<String, String> temp_map = new HashMap<String, String>();
                StringBuilder sb = new StringBuilder();
                String temp_string;
                if (item.getGamepadbtn1() != null) {
                    temp_string = gamepadKeyboardName.get(item.getGamepadbtn1());
                    Logger.logInfo(TAG, "Gamepadbtn1 key is " + item.getGamepadbtn1() + "Gamepadbtn1 value is " + temp_string);
                    if (temp_string != null) {
                        sb.append(temp_string);
                    }
                }
                if (item.getGamepadbtn2() != null) {
                    temp_string = gamepadKeyboardName.get(item.getGamepadbtn2());
                    Logger.logInfo(TAG, "Gamepadbtn2 key is " + item.getGamepadbtn2() + "Gamepadbtn2 value is " + temp_string);
                    if (temp_string != null) {
                        if (!sb.toString().equals("")) {
                            sb.append("&" + temp_string);
                        } else {
                            sb.append(temp_string);
                        }
                    }
                }
                String describe = item.getDescribe();
                if (describe != null && !describe.equals("")) {
                    sb.append(" (" + describe + ")");
                }
                temp_map.put("1", sb.toString());
                temp_map.put("2", key_valueName.get(item.getBtn()));
                db_action_keyboardName.add(temp_map);
            }
    }

    private void setActionAndKeyboard(){
        action.clear();
        keyboard1.clear();
        keyboard2.clear();
        if(mBluetoothDevice.getName().contains("Gamesir-G5") || mBluetoothDevice.getName().contains("Gamesir-T6")){
            for(int i = 0;i < keyboard_action.size();i++){
                if(i % 3 == 0){
                    keyboard1.add(keyboard_action.get(i));
                }else if(i % 3 == 1){
                    keyboard2.add(keyboard_action.get(i));
                }else{
                    action.add(keyboard_action.get(i));
                }
            }
        }else if(mBluetoothDevice.getName().contains("Gamesir-X1") || mBluetoothDevice.getName().contains("GS-B05")
                || mBluetoothDevice.getName().contains("Gamesir-Z1")|| mBluetoothDevice.getName().contains("Gamesir-Z2")
                || mBluetoothDevice.getName().contains("DELUX-S2")){
            for(int i = 0;i < keyboard_action.size();i++){
                if(i % 2 == 0){
                    keyboard1.add(keyboard_action.get(i));
                }else{
                    action.add(keyboard_action.get(i));
                }
            }
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            showSetKeyboardSettingDialog(i - 1,true);
        }

    }

    /**
     * Both lists are logged before the check. A null list or a different length fails; otherwise
     * every position must match exactly, so ["1c","0a","00"] against ["1c","0a","00"] passes and
     * against ["1C","0a","00"] fails.
     */
    private boolean isSettingKeyBoardSuccess(List<String> keyBoard_set ,List<String> keyBoard_search) {
        if(keyBoard_set == null || keyBoard_search == null || keyBoard_set.size() != keyBoard_search.size()){
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (String item :
                keyBoard_set) {
            sb.append(item + " ");
        }
        Logger.logInfo(TAG,"keyBoard_set is " + sb.toString());
        sb.delete(0,sb.length());
        for (String item :
                keyBoard_search) {
            sb.append(item + " ");
        }
        Logger.logInfo(TAG,"keyBoard_search is " + sb.toString());
        sb.delete(0,sb.length());
        for (int i = 0;i < keyBoard_search.size();i ++) {
            if(!keyBoard_set.get(i).equals(keyBoard_search.get(i))){
                return false;
            }
        }

        return true;
    }

    /**
     * Walks the view tree breadth-first with a queue: each ViewGroup is enabled or disabled when
     * it is taken from the queue, and plain child views are set as they are found.
     */
    public void setEnabled(View view, boolean enabled) {
        if (view == null) return;
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            //创建一个集合对象
            LinkedList<ViewGroup> list = new LinkedList<>();
            list.add(vg); //把vg作为第一个元素放进去
            //循环条件: 当集合中所有的视图都处理完后停止
            while (!list.isEmpty()) {
                ViewGroup viewGroup = list.removeFirst(); //取出第一个
                viewGroup.setEnabled(enabled);
                //获取当前组件下所有的子组件
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                        list.addLast((ViewGroup) viewGroup.getChildAt(i));
                    } else {
                        viewGroup.getChildAt(i).setEnabled(enabled);
                    }
                }
            }
        } else {
            view.setEnabled(enabled);
        }
    }


    /**
     * Disconnect mirrors the check in onResume, including the pending delayed read for the model
     * matched here. Initialize-complete, which follows a reconnect such as the one started by the
     * delayed re-query, refreshes the device and runs a verification read. A mode-change broadcast
     * leaves the screen.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                if(keyboardSettingDialog != null && keyboardSettingDialog.isShowing()){
                    keyboardSettingDialog.dismiss();
                }
                if(progressDialog != null && progressDialog.isShowing()){
                    if(!issettingKeyBoard && readgetKeyBoard && mBluetoothDevice.getName().contains("Gamesir-Z1")){
                        return;
                    }
                    progressDialog.dismiss();
                    if(issettingKeyBoard){
                        ToastUtil2.showToast(context,getString(R.string.device_disconnected_setting_failed),Toast.LENGTH_SHORT);
                    }else{
                        if(getCjKeyboardMapAim == AIM_ISSETTIGNKEYBOARD_SUCCESSFUL){
                            ToastUtil2.showToast(context,getString(R.string.disconnect_reconnect_check_setting),Toast.LENGTH_SHORT);
                        }else{
                            ToastUtil2.showToast(context,getString(R.string.Equipment_disconnected),Toast.LENGTH_SHORT);
                        }
                    }
                }else{
                    ToastUtil2.showToast(context,getString(R.string.Equipment_disconnected),Toast.LENGTH_SHORT);
                }
                onBackPressed();
            }else if("com.example.bluetooth.le.ACTION_GATT_INITIALIZE_COMPLETE".equals(action)){
                mBluetoothDevice = OTAUtils.getInstance().getDeviceInfoBluetooth();
                getMyKeyBoardSetting(AIM_ISSETTIGNKEYBOARD_SUCCESSFUL,getString(R.string.keyboard_setting_sarch));
            }else if("ACTION_G5MODEL_CHANGED".equals(action)){
                Logger.logInfo(TAG,"G5模式改变，请重新获取配置");
                onBackPressed();
            }
        }
    };
}

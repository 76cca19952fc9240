/*
 * Lets the user view, edit, save, share and apply a key mapping for a connected controller. Each
 * entry pairs a keyboard key code (btn) with up to two gamepad key codes and an optional
 * description. How the screen starts depends on the config_model extra: MODE_DEFAULT asks the
 * device for its current mapping through OTAUtils and waits for keyboardCallback, while the list
 * and user modes parse a JSON config passed in the intent. Both paths end in
 * vXkeyboardConfigContent, whose entries are flattened into keyboardKeyList triples for the device
 * and rendered into listItems for the adapter. Applying sends keyBytes and the key list, then
 * queries the device again and compares its answer with what was sent. backupContent and the
 * saved* fields keep the values first loaded, so the user can restore them.
 */
package com.zenverex.ota;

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
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.zenverex.ota.Views.ConfigPopup;
import com.zenverex.ota.Views.Custom;
import com.zenverex.ota.Views.CustomListView;
import com.zenverex.ota.Views.LoadingDialog;
import com.zenverex.ota.config.ConfigStateHolder;
import com.zenverex.ota.entity.State;
import com.zenverex.ota.entity.StatusCallback;
import com.zenverex.ota.entity.VXkeyboardConfigContent;
import com.zenverex.ota.net.ApiClient;
import com.zenverex.ota.sdk.BluetoothBLeService;
import com.zenverex.ota.sdk.KeyboardCallback;
import com.zenverex.ota.sdk.KeyboardMappingUtils;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.utils.CacheUtils;
import com.zenverex.ota.utils.DensityUtils;
import com.zenverex.ota.utils.DialogUtils;
import com.zenverex.ota.utils.InputFilterUtils;
import com.zenverex.ota.utils.SignUtils;
import com.zenverex.ota.utils.StringUtils;
import com.zenverex.ota.utils.ToastUtils;
import com.zenverex.ota.utils.VersionUtils;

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
import okhttp3.Response;

public class VXKeyboardSettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Values of the config_model intent extra, held in mConfigModel. They decide where the mapping
	 * comes from, which buttons are shown, and whether rows can be added, saved or deleted.
	 * MODE_SWITCH and MODE_G5 start neither the device query nor the JSON parse in getExtraData.
	 */
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_XBOX = 1;
	public static final int MODE_PS = 2;
	public static final int MODE_SWITCH = 3;
	public static final int MODE_G5 = 4;
	public static final int MODE_CONFIG_LIST = 5;
	public static final int MODE_USER = 6;

	private final static String LOG_TAG = "VXKeyboardSettingActivity";
	/**
	 * SAVE and LOAD are the actionType passed to settingKeyboardValue: LOAD sends the values being
	 * edited, SAVE resends backupContent and the saved* values. NONE and KEYBOARD are compared
	 * with keyboardOfSet. The two pairs share the values 0 and 1.
	 */
	private static final int SETTING_TYPE_SAVE = 0;
	private static final int SETTING_TYPE_LOAD = 1;
	private static final int SETTING_TYPE_NONE = 0;
	private static final int SETTING_TYPE_KEYBOARD = 1;

	private static final int KEY_TYPE_DEFAULT=0;
	private static final int KEY_TYPE_CUSTOM=1;
	private static final int KEY_TYPE_ALT=2;

	private Handler mainHandler;
	private ImageView backButton;
	private int mouseSensity;
	/**
	 * Rows shown by KeyboardListAdapter, rebuilt from vXkeyboardConfigContent by refreshItemList.
	 * Key "1" holds the gamepad-side text and key "2" the keyboard key name.
	 */
	private ArrayList<HashMap<String, String>> listItems = new ArrayList<>();
	/**
	 * Copy of the key triples as first loaded, from the device or from the intent JSON.
	 * recoveryKeyboardValue and the SAVE action type use it to bring back or resend the original
	 * mapping.
	 */
	private ArrayList<String> backupContent;
	/**
	 * Flat list of codes, three per entry, in the order btn, gamepadbtn1, gamepadbtn2. This is
	 * what is sent to the device, and what the device's read-back answer is compared with.
	 */
	private ArrayList<String> keyboardKeyList;
	private ArrayList<Map> keyboardMapList;
	private Map<String, String> gamepadNameMap;
	/**
	 * Parallel lists built from gamepadNameMap in its iteration order. The name at index i in
	 * gamepadKeyNames belongs to the code at index i in gamepadKeyCodes, which is how the edit
	 * dialog turns a picked name back into a code.
	 */
	private ArrayList<String> gamepadKeyCodes;
	private ArrayList<String> gamepadKeyNames;
	private Map<String, String> keyNameMapping;
	/**
	 * Keyboard key code chosen in the edit dialog. onKeyPressed or fillKeyEditDialog sets it; a
	 * confirmed edit or the clear button sets it back to null. Confirming requires it to be
	 * non-null.
	 */
	private String selectedBtn;
	private String selectedBtnName;
	private String configJson;
	private int mainframeMode;
	private int openSTSensity;
	private LoadingDialog progressDialog;
	private ProgressDialog mProgressDialog;
	private Dialog hintDialog;
	private SharedPreferences sharedPreferences;
	private String mainFrameName;
	private String config_id;
	private String mGameName;
	private String packageName;
	private ArrayList<String> B = new ArrayList<>();
	private ArrayList<String> C = new ArrayList<>();
	private ArrayList<String> D = new ArrayList<>();
	private int mConfigModel;
	private Custom mouseSensityEdit;
	private Custom openSTSensityEdit;
	/**
	 * Six parameter bytes sent with the key list: mouse sensitivity, openST sensitivity, openST
	 * model, right deadzone, smooth and smoothAim, in that order (see saveLatestKeyBytesValue).
	 * They are zeroed before every query.
	 */
	byte[] keyBytes = new byte[6];
	private int openSTModel;
	private int smooth;
	private int smoothAim;
	private Map<String, String> emptyDescribeMap = new HashMap<>();
	/**
	 * Cached under the key "UsingConfigNameMap": maps mainframeMode joined with the device address
	 * to the game name whose config was last applied successfully. It is reloaded from cache
	 * before each apply, so the success path writes back a current copy.
	 */
	private HashMap<String,String> usingConfigNameMap;
	/**
	 * Descriptions keyed by "gamepadbtn1&gamepadbtn2&btn". describeByKey follows the user's edits,
	 * while defaultDescribeByKey keeps the descriptions as loaded and is what
	 * recoveryKeyboardValue puts back.
	 */
	private HashMap<String,String> describeByKey;
	private VXkeyboardConfigContent vXkeyboardConfigContent;
	private HashMap<String,String> defaultDescribeByKey;
	private int deviceModel;
	private int leftDeadzone;
	private int right3dDeadzone;
	/**
	 * Snapshot of the tuning values as loaded. It is taken in getKeyboardConfigData or, for
	 * MODE_DEFAULT, when the device answers while keyBoardSettingType is still 0.
	 * refreshSettingViews(true) and the SAVE action type read it.
	 */
	private int savedMouseSensity;
	private int savedOpenSTSensity;
	private int savedOpenSTModel;
	private int savedLeftDeadzone;
	private int savedRight3dDeadzone;
	private int savedSmooth;
	private int savedSmoothAim;
	public RadioGroup modelRadioGroup;
	public ImageView iv_back;
	public RelativeLayout contentLayout;
	public TextView titleTextView;
	private RadioButton rb_openST_model_press_on;
	private RadioButton rb_openST_model_click;
	/**
	 * Purpose of the current query, shared with the callbacks: 0 is the first read of the device's
	 * mapping, 1 is a read-back after a setting was sent. getMyKeyBoardSetting sets it, and the 0
	 * branch of onKeyboardQueried sets it back to 1.
	 */
	private int keyBoardSettingType = 1;
	/**
	 * Receives device answers from OTAUtils. It is registered in onResume and cleared in
	 * onDestroy. Work that touches views is posted with runOnUiThread, so it runs on the main
	 * thread whichever thread delivers the callback.
	 */
	private KeyboardCallback keyboardCallback = new KeyboardCallback() {

		@Override
		public void onKeyboardQueried(List<String> keyBoard,boolean get_all_setting) {
			Logger.info(LOG_TAG, "键位查询成功 " + Thread.currentThread().getName() + "getCjKeyboardMapAim is " + keyBoardSettingType + " keyBoard size is " + keyBoard.size());
			// First read: the device's mapping becomes both the working list and the backup, and
			// describeByKey is loaded from the cache under this mainframeMode, which
			// saveKeyBoardSettingValue wrote on an earlier apply. The type flips to 1 first, so
			// later answers are treated as read-backs.
			if(keyBoardSettingType==0){
				keyBoardSettingType=1;
				if (mConfigModel == MODE_DEFAULT) {
					keyboardKeyList = new ArrayList<>();
					keyboardKeyList.addAll(keyBoard);
					backupContent = new ArrayList<>();
					backupContent.addAll(keyboardKeyList);
					// This first read is the only place describeByKey is loaded from the cache; if
					// nothing is cached for this mode, it starts as an empty map.
					describeByKey = CacheUtils.getMap("" +mainframeMode);
					if (describeByKey == null) {
						describeByKey = new HashMap<>();
					}
					defaultDescribeByKey = CacheUtils.getMap("" +mainframeMode);
					// keyboardListSetting rebuilds the entries from the triples.
					// refreshSetViewDescribeByKey then hands describeByKey to the content before
					// refreshItemList builds the rows from it.
					keyboardListSetting(keyBoard);
					refreshSetViewDescribeByKey();
					refreshItemList();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// progressDialog is only logged here; getVisual is what closes it.
							if (progressDialog != null && progressDialog.isShowing()) {
								Logger.info(LOG_TAG, "progressDialog ");
							}
							getVisual();
						}
					});
				}
				// Runs only for the first read, in any config model: when VersionUtils reports GCM
				// support for this device name and firmware, work mode 0 is requested.
				if (VersionUtils.supportsGcmMode(mCuurentBluetoothDevice.getName(), OTAUtils.getInstance().getFirmwareVersion())) {
					Logger.info(LOG_TAG, "正在设置设备为GCM模式");
					OTAUtils.getInstance().setWorkMode(0);
				}

			}else{
				Logger.info(LOG_TAG, "keyboardSettingType is SETTINGKEYBOARD");
				String text;
				// Read-back: success means the device returned exactly the list that was sent (see
				// keyBoardSettingResult). On success configChanged is raised. If a game name came
				// with the intent, it is recorded as the config in use for this mainframeMode and
				// device address.
				Boolean isSetKeyboardSuccess = keyBoardSettingResult(keyboardKeyList, keyBoard);
				if(isSetKeyboardSuccess){
					ConfigStateHolder.configChanged = true;
					text = getString(R.string.keyboard_setting_successful);
					if(mGameName!=null){
						if(usingConfigNameMap ==null){
							usingConfigNameMap =new HashMap<>();
						}
						usingConfigNameMap.put(mainframeMode+ BluetoothBLeService.getDeviceAddress(),mGameName);
						CacheUtils.putObject("UsingConfigNameMap", usingConfigNameMap);
					}
				}else{
					text=getString(R.string.keyboard_setting_failed);
				}
				final String message = text;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getVisual();
						Toast.makeText(VXKeyboardSettingActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		@Override
		public void onKeyboardSet(boolean get_all_setting) {
			// Only these device-name substrings start the read-back after a set; for any other
			// name this callback does nothing. The last test lowercases both sides, so that match
			// ignores case.
			if(mCuurentBluetoothDevice.getName().contains("Gamesir-X1") || mCuurentBluetoothDevice.getName().contains("GS-B05")
					|| mCuurentBluetoothDevice.getName().contains("Gamesir-Z1") || mCuurentBluetoothDevice.getName().contains("Gamesir-Z2")
					|| mCuurentBluetoothDevice.getName().contains("DELUX-S2") || mCuurentBluetoothDevice.getName().contains("Gamesir-T6")
					|| mCuurentBluetoothDevice.getName().contains("Gamesir-VX_") || mCuurentBluetoothDevice.getName().toLowerCase().contains("GameSir-VX2_".toLowerCase())){
				Logger.info(LOG_TAG, "设置完成正在查询 " + Thread.currentThread().getName() + "BluetoothDeviceName is " + mCuurentBluetoothDevice.getName());
				searchDevice();
			}
		}

		@Override
		public void onG5KeyboardSet() {
			// Same step for onG5KeyboardSet, again gated by a device-name substring.
			if(mCuurentBluetoothDevice.getName().contains("Gamesir-G5")){
				searchDevice();
				Logger.info(LOG_TAG, "设置完成正在查询 " + Thread.currentThread().getName() + "BluetoothDeviceName is " + mCuurentBluetoothDevice.getName());
			}
		}

		@Override
		public void onMouseSensitivityQueried(final int mouseSpeed) {
			Logger.info(LOG_TAG, "鼠标灵敏度查询成功 " + Thread.currentThread().getName() + "value is " + mouseSpeed);
			// The saved copy is taken only during the first read; mouseSensity follows the latest
			// answer either way.
			if (keyBoardSettingType == 0) {
				savedMouseSensity = mouseSpeed;
			}
			mouseSensity = mouseSpeed;
		}

		@Override
		public void onMouseParametersQueried(int mouseParam, int[] mouseparameters) {
			// The array must hold at least six values, read in the same order keyBytes uses: index
			// 0 mouse, 1 openST sensitivity, 2 openST model, 3 right deadzone, 4 smooth, 5
			// smoothAim. leftDeadzone is not part of the answer, so its saved copy just takes the
			// current field.
			mouseSensity = mouseparameters[0];
			openSTSensity = mouseparameters[1];
			openSTModel = mouseparameters[2];
			right3dDeadzone=mouseparameters[3];
			smooth=mouseparameters[4];
			smoothAim=mouseparameters[5];
			if(keyBoardSettingType == 0){
				savedMouseSensity=mouseSensity;
				savedOpenSTSensity = openSTSensity;
				savedOpenSTModel = openSTModel;
				savedLeftDeadzone = leftDeadzone;
				savedRight3dDeadzone = right3dDeadzone;
				savedSmooth = smooth;
				savedSmoothAim = smoothAim;
				// During the first read the views are refreshed only in MODE_DEFAULT, since the
				// other modes already show values from the intent JSON. A read-back refreshes them
				// in every mode.
				if(mConfigModel==MODE_DEFAULT) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshSettingViews(false);
						}
					});
				}
			}else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshSettingViews(false);
					}
				});
			}
			Logger.info(LOG_TAG, "mouseparameters is  " + mouseParam + " " + mouseSensity + " " + openSTSensity + " " + openSTModel + " " + leftDeadzone + " " + right3dDeadzone + " " + smooth + " " + smoothAim);
		}

		@Override
		public void onKeyPressed(final String hidHey, final String hidKey) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// While the edit dialog is open, a key press picks the keyboard key: the code
					// is translated for this device name and deviceModel and kept in selectedBtn,
					// and the label shows hidKey. Presses with the dialog closed are ignored.
					if(keyEditDialog!=null && keyEditDialog.isShowing()){
						String key_name = KeyboardMappingUtils.getKeyCode(mCuurentBluetoothDevice.getName(), deviceModel, hidHey);
						Logger.info(LOG_TAG, "keyboardName is " + hidKey + " value is " + key_name + " deviceModel " + String.format("%02x ", deviceModel));
						if(keyEditDialog!=null && keyEditDialog.isShowing()){
							selectedBtn=key_name;
							selectedBtnTextView.setText(hidKey);
						}

					}
				}
			});
		}

		@Override
		public void onWorkModeChanged(final int type) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Stored for onPause, which requests work mode 1 unless this equals
					// SETTING_TYPE_KEYBOARD.
					keyboardOfSet=type;
				}
			});
		}

		@Override
		public void onStateChanged(int state) {
		}

		@Override
		public void onProgress(int mode, String stringName, int sensity) {
		}

		@Override
		public void onKeyMapsQueried(HashMap<Integer, List<String>> hashMap) {

		}

		@Override
		public void onQueryFinished() {

		}

		@Override
		public void onResult(int i) {

		}

	};
	/**
	 * Last work mode reported by onWorkModeChanged. It starts at 2, so until a report arrives
	 * onPause treats it as not SETTING_TYPE_KEYBOARD.
	 */
	private int keyboardOfSet = 2;
	ItemClickListener itemClickListener = new ItemClickListener();

	/**
	 * Pushes either the saved snapshot (true, used by restore) or the current values (false, used
	 * after a device answer) into the six editors and the radio group. An openST model other than
	 * 1 or 2 leaves the radio selection as it was.
	 */
	private void refreshSettingViews(boolean isSaved){
		if (isSaved) {
			mouseSensityEdit.setValue(savedMouseSensity);
			openSTSensityEdit.setValue(savedOpenSTSensity);
			left3dDeadzoneEdit.setValue(savedLeftDeadzone);
			right3dDeadzoneEdit.setValue(savedRight3dDeadzone);
			smoothEdit.setValue(savedSmooth);
			smoothAimEdit.setValue(savedSmoothAim);
			if (savedOpenSTModel == 1) {
				openSTModelGroup.check(R.id.rb_openST_model_press_on);
			} else if (savedOpenSTModel == 2) {
				openSTModelGroup.check(R.id.rb_openST_model_click);
			}
		} else {
			mouseSensityEdit.setValue(mouseSensity);
			openSTSensityEdit.setValue(openSTSensity);
			left3dDeadzoneEdit.setValue(leftDeadzone);
			right3dDeadzoneEdit.setValue(right3dDeadzone);
			smoothEdit.setValue(smooth);
			smoothAimEdit.setValue(smoothAim);
			if (openSTModel == 1) {
				openSTModelGroup.check(R.id.rb_openST_model_press_on);
			} else if (openSTModel == 2) {
				openSTModelGroup.check(R.id.rb_openST_model_click);
			}
		}
	}
	/**
	 * retry is true from searchDevice until the next getMyKeyBoardSetting. While it is true, a
	 * disconnect on the delayed-read device with the progress dialog up keeps both the dialog and
	 * the screen.
	 */
	private Boolean retry = false;
	private Timer retryTimer;
	private TimerTask timerTask;
	/**
	 * Starts the read-back after the device confirms a set. setSearchModel goes false here, so a
	 * disconnect from this point is reported as a read-back problem rather than as a failed set.
	 */
	private void searchDevice(){
		setSearchModel=false;
		retry=true;
		// Z1 without direct setting support: query again after 10s, reconnecting first if needed
		if(mCuurentBluetoothDevice.getName().contains("Gamesir-Z1") && !VersionUtils.supportsDirectKeySetting(OTAUtils.getInstance().getFirmwareVersion())){
			// The timer fires once, 10 * 1000 ms later, on the Timer's own thread. If the link is
			// up it queries with keyBoardSettingType 1; otherwise it asks OTAUtils to reconnect,
			// and the receiver's initialize-complete branch issues the query instead.
			retryTimer=new Timer();
			timerTask=new TimerTask() {
				@Override
				public void run() {
					if (OTAUtils.getInstance().isConnected() ) {
						getMyKeyBoardSetting(1, getString(R.string.keyboard_setting_sarch));
					} else {
						OTAUtils.getInstance().connect(VXKeyboardSettingActivity.this, mCuurentBluetoothDevice);
					}
				}
			};
			retryTimer.schedule(timerTask,10*1000);
		}else{
			// Other devices query again at once, posted to the main thread because
			// getMyKeyBoardSetting shows the progress dialog.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getMyKeyBoardSetting(1, getString(R.string.keyboard_setting_sarch));
				}
			});
		}

	}
	public Button useNowButton;
	private ArrayList<String> backupKeys;

	/**
	 * Compares position by position, so order counts: ["04","01","00"] against ["04","00","01"]
	 * fails at index 1. A null list or a length mismatch fails before anything is logged.
	 */
	private boolean keyBoardSettingResult(List<String> keyBoardSetting,List<String> keyBoardSearch){
		if (keyBoardSetting == null || keyBoardSearch==null || keyBoardSetting.size() != keyBoardSearch.size()){
			return false;
		}
		StringBuilder sb=new StringBuilder();
		for (String key:keyBoardSetting) {
			sb.append(key+" ");
		}
		Logger.info(LOG_TAG, "keyBoard_set is " + sb.toString());
		sb.delete(0,sb.length());
		for (String key:keyBoardSearch) {
			sb.append(key+" ");
		}
		Logger.info(LOG_TAG, "keyBoard_search is " + sb.toString());
		sb.delete(0,sb.length());
		for (int i = 0; i < keyBoardSearch.size(); i++) {
			if (!keyBoardSetting.get(i).equals(keyBoardSearch.get(i))){
				return false;
			}
		}
		return true;
	}
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Order matters here. The intent extras must be read before InitViews, which uses
		// mConfigModel and the initial tuning values. The views must exist before getExtraData,
		// whose JSON path writes into the editors and the radio group.
		super.onCreate(savedInstanceState);
		Logger.info(LOG_TAG + "lifeCycle", "onCreate be called");
		setContentView(R.layout.activity_vxkeyboardsetting);
		mainHandler = new Handler();
		readIntentExtroInfo();
		InitViews();
		getExtraData();
		refreshItemList();

	}

	/**
	 * Defaults when extras are missing: config_model 6 (MODE_USER), mainframeMode 1, deviceModel
	 * 0, both sensitivities 0, openSTModel 1. keyboard_action carries the JSON config used by the
	 * non-device modes.
	 */
	private void readIntentExtroInfo() {
		Intent intent = getIntent();
		configJson = intent.getStringExtra("keyboard_action");
		Logger.info(LOG_TAG, "json_cofig is " + configJson);
		mConfigModel = intent.getIntExtra("config_model", 6);
		mainframeMode = intent.getIntExtra("mainframeMode", 1);
		mainFrameName = intent.getStringExtra("mainframeName");
		packageName = intent.getStringExtra("package");
		config_id = intent.getStringExtra("id");
		mGameName = intent.getStringExtra("game_name");
		deviceModel = intent.getIntExtra("deviceModel", 0);
		mouseSensity = intent.getIntExtra("mouseSensity", 0);
		openSTSensity = intent.getIntExtra("openSTSensity", 0);
		openSTModel = intent.getIntExtra("openSTModel", 1);
	}

	private void getExtraData() {
		// The name of this BluetoothDevice drives every model-specific branch later, so it has to
		// be set before any query or list refresh.
		mCuurentBluetoothDevice = OTAUtils.getInstance().getBluetoothDevice();
		gamepadNameMap = KeyboardMappingUtils.getGamepadKeyNames(this, mainframeMode);
		initGamepadKeyCodeAndName();
		keyNameMapping = KeyboardMappingUtils.getKeyboardKeyNames(OTAUtils.getInstance().getDeviceName(), this, deviceModel);
		Set<Map.Entry<String, String>> entries = keyNameMapping.entrySet();
		for (Map.Entry<String, String> entry: entries) {
			Logger.info(LOG_TAG, "key_valueName key is " + entry.getKey() + " value is  " + entry.getValue());
		}
		// MODE_DEFAULT reads the mapping from the device with keyBoardSettingType 0. The four
		// list-style modes parse the intent JSON. MODE_SWITCH and MODE_G5 start with neither.
		if(mConfigModel==MODE_DEFAULT){
			getMyKeyBoardSetting(0, getString(R.string.Loading_the_default_configuration));
		}else if(mConfigModel==MODE_XBOX || mConfigModel == MODE_PS || mConfigModel == MODE_CONFIG_LIST || mConfigModel == MODE_USER){
			getKeyboardConfigData();
		}
	}
	/**
	 * When the JSON is unreadable, null or has no content, keyboardListSetting(null) installs an
	 * empty config, so the getters below have an object to read.
	 */
	private void getKeyboardConfigData() {
		try {
			vXkeyboardConfigContent = new Gson().fromJson(configJson, VXkeyboardConfigContent.class);
			if(vXkeyboardConfigContent!=null){
				vXkeyboardConfigContent.clearInvalidData();
			}
		} catch (JsonSyntaxException e) {
			// an unreadable config falls back to an empty one below
		}

		if (vXkeyboardConfigContent == null || vXkeyboardConfigContent.getContent() == null) {
			keyboardListSetting(null);
		}
		extractValue(vXkeyboardConfigContent);
		initDescribeByKey();
		initDefaultDescribeByKey();
		backupContent = new ArrayList<>();
		if (keyboardKeyList != null) {
			backupContent.addAll(keyboardKeyList);
		}
		// Fallbacks passed to StringUtils.parseInt: mouse 10, mirror 10, mirrorType 1, r3dDeadzone
		// 18, smooth 3, smoothAim 5. leftDeadzone is not read from the JSON and keeps its current
		// value.
		mouseSensity = StringUtils.parseInt(vXkeyboardConfigContent.getMouse(), 10);
		openSTSensity = StringUtils.parseInt(vXkeyboardConfigContent.getMirror(), 10);
		openSTModel = StringUtils.parseInt(vXkeyboardConfigContent.getMirrorType(), 1);
		right3dDeadzone = StringUtils.parseInt(vXkeyboardConfigContent.getR3dDeadzone(), 18);
		smooth = StringUtils.parseInt(vXkeyboardConfigContent.getSmooth(), 3);
		smoothAim = StringUtils.parseInt(vXkeyboardConfigContent.getSmoothAim(), 5);
		Logger.info(LOG_TAG, "right3dDeadzone is " + right3dDeadzone);
		Logger.info(LOG_TAG, "smooth is " + smooth);
		Logger.info(LOG_TAG, "smooth_aim is " + smoothAim);
		if (openSTModel == 1) {
			openSTModelGroup.check(R.id.rb_openST_model_press_on);
		} else if (openSTModel == 2) {
			openSTModelGroup.check(R.id.rb_openST_model_click);
		}
		openSTSensityEdit.setValue(openSTSensity);
		mouseSensityEdit.setValue(mouseSensity);
		left3dDeadzoneEdit.setValue(leftDeadzone);
		right3dDeadzoneEdit.setValue(right3dDeadzone);
		smoothEdit.setValue(smooth);
		smoothAimEdit.setValue(smoothAim);
		// These values become the saved snapshot used by restore and by the SAVE action type.
		savedMouseSensity = mouseSensity;
		savedOpenSTSensity = openSTSensity;
		savedOpenSTModel = openSTModel;
		savedLeftDeadzone = leftDeadzone;
		savedRight3dDeadzone = right3dDeadzone;
		savedSmooth = smooth;
		savedSmoothAim = smoothAim;
	}

	/**
	 * Rebuilds the map in place when it already exists. An entry is used only when it has a
	 * description and at least one gamepad code; when two entries give the same key, the later one
	 * wins.
	 */
	private void initDescribeByKey() {
		if( vXkeyboardConfigContent!=null && vXkeyboardConfigContent.getContent()!=null && vXkeyboardConfigContent.getContent().size() >= 0){
			if (describeByKey == null) {
				describeByKey = new HashMap<>();
			} else {
				describeByKey.clear();
			}
			for (VXkeyboardConfigContent.ContentBean contentBean : vXkeyboardConfigContent.getContent()) {
				if(contentBean.getDescribe()!=null && (contentBean.getGamepadbtn1()!=null || contentBean.getGamepadbtn2()!=null)) {
					// Keys join gamepadbtn1, gamepadbtn2 and btn with "&", giving e.g. "x&00&y".
					describeByKey.put(contentBean.getGamepadbtn1() + "&" + contentBean.getGamepadbtn2()+"&"+contentBean.getBtn(), contentBean.getDescribe());
				}
			}
		}
	}

	/**
	 * Same keys and filtering as initDescribeByKey, but it fills the restore copy.
	 */
	private void initDefaultDescribeByKey() {
		if( vXkeyboardConfigContent!=null && vXkeyboardConfigContent.getContent()!=null && vXkeyboardConfigContent.getContent().size() >= 0){
			if (defaultDescribeByKey == null) {
				defaultDescribeByKey = new HashMap<>();
			} else {
				defaultDescribeByKey.clear();
			}
			for (VXkeyboardConfigContent.ContentBean contentBean : vXkeyboardConfigContent.getContent()) {
				if(contentBean.getDescribe()!=null && (contentBean.getGamepadbtn1()!=null || contentBean.getGamepadbtn2()!=null)) {
					defaultDescribeByKey.put(contentBean.getGamepadbtn1() + "&" + contentBean.getGamepadbtn2()+"&"+contentBean.getBtn(), contentBean.getDescribe());
				}
			}
		}
	}

	/**
	 * Walks gamepadNameMap once, so both lists get the same order and index i pairs a code with
	 * its name.
	 */
	private void initGamepadKeyCodeAndName() {
		Set<Map.Entry<String, String>> gamepadMap = gamepadNameMap.entrySet();
		gamepadKeyCodes = new ArrayList<>();
		gamepadKeyNames = new ArrayList<>();
		for (Map.Entry<String,String> entry:gamepadMap) {
			gamepadKeyCodes.add(entry.getKey().toString());
			gamepadKeyNames.add(entry.getValue().toString());
		}
	}

	// flattens the config content into btn, gamepadbtn1, gamepadbtn2 triples
	private void extractValue(VXkeyboardConfigContent vXkeyboardConfigContent) {
		// Each code is trimmed and lowercased, so " 0A" becomes "0a". A null config or empty
		// content gives an empty list, and keyboardKeyList is replaced rather than appended to.
		ArrayList<String> gamepadKeyValues = new ArrayList<>();
		if (vXkeyboardConfigContent != null && vXkeyboardConfigContent.getContent() != null && vXkeyboardConfigContent.getContent().size() > 0) {

			List<VXkeyboardConfigContent.ContentBean> content = vXkeyboardConfigContent.getContent();
			for (VXkeyboardConfigContent.ContentBean contentBean : content) {
				gamepadKeyValues.add(contentBean.getBtn().trim().toLowerCase());
				gamepadKeyValues.add(contentBean.getGamepadbtn1().trim().toLowerCase());
				gamepadKeyValues.add(contentBean.getGamepadbtn2().trim().toLowerCase());
			}
		}
		keyboardKeyList = gamepadKeyValues;
	}

	private void refreshSetViewDescribeByKey() {
		if (vXkeyboardConfigContent != null) {
			vXkeyboardConfigContent.setItemDescribe(describeByKey);
		}
	}
	private void refreshDefaultDescribeByKey() {
		if (vXkeyboardConfigContent != null) {
			vXkeyboardConfigContent.setItemDescribe(defaultDescribeByKey);
		}
	}


	/**
	 * With null, a fresh empty config replaces the current one and drops its entries and any
	 * values it held. Otherwise the existing object is reused with its content emptied. init then
	 * refills it from the triples, and clearInvalidData runs last.
	 */
	private void keyboardListSetting(List<String> list) {
		if (list == null) {
			vXkeyboardConfigContent = new VXkeyboardConfigContent();
			List<VXkeyboardConfigContent.ContentBean> contentList = new ArrayList<>();
			vXkeyboardConfigContent.setContent(contentList);
		} else {
			if (vXkeyboardConfigContent == null) {
				vXkeyboardConfigContent = new VXkeyboardConfigContent();
				List<VXkeyboardConfigContent.ContentBean> contentList = new ArrayList<>();
				vXkeyboardConfigContent.setContent(contentList);
			} else {
				if (vXkeyboardConfigContent.getContent() == null) {
					List<VXkeyboardConfigContent.ContentBean> contentList = new ArrayList<>();
					vXkeyboardConfigContent.setContent(contentList);
				} else {
					vXkeyboardConfigContent.getContent().clear();
				}
			}
		}
		List<VXkeyboardConfigContent.ContentBean> content = vXkeyboardConfigContent.getContent();
		init(content,list);
		vXkeyboardConfigContent.clearInvalidData();
	}

	/**
	 * Walks the list three codes at a time. The bound size - 2 drops a trailing incomplete group:
	 * 8 codes give groups at 0 and 3, and index 6 is skipped because 6 < 6 fails. count still
	 * advances for skipped empty slots.
	 */
	private void init(List<VXkeyboardConfigContent.ContentBean> list, List<String> keyList) {
		if (keyList == null) {
			return;
		}
		int count = 0;
		for (int i = 0; i < keyList.size() - 2; i += 3, count++) {
			// an all-"00" triple is an empty slot
			if (keyList.get(i).equals("00")) {
				if (keyList.get(i + 1).equals("00")) {
					if (keyList.get(i + 2).equals("00")) {
						continue;
					}
				}
			}
			// As called from keyboardListSetting the list has just been emptied, so each kept
			// group is appended as a new entry. The branch that overwrites entry count only
			// applies to a list that still holds entries.
			if (list != null && list.size() > count && list.get(count) != null) {
				VXkeyboardConfigContent.ContentBean contentBean = list.get(count);
				contentBean.setBtn(keyList.get(i));
				contentBean.setGamepadbtn1(keyList.get(i + 1));
				contentBean.setGamepadbtn2(keyList.get(i + 2));
			} else {
				VXkeyboardConfigContent.ContentBean contentBean = new VXkeyboardConfigContent.ContentBean();
				contentBean.setBtn(keyList.get(i));
				contentBean.setGamepadbtn1(keyList.get(i + 1));
				contentBean.setGamepadbtn2(keyList.get(i + 2));
				list.add(contentBean);
			}
		}
	}

	/**
	 * Starts a device read; the answer arrives in keyboardCallback. A null or empty message skips
	 * the progress dialog. keyBytes is zeroed before the query, and the boolean passed is true
	 * only for the first read.
	 */
	private void getMyKeyBoardSetting(int type,String keyString){
		keyBoardSettingType=type;
		retry=false;
		Logger.info(LOG_TAG, "getMyKeyBoardSetting be called getCjKeyboardMapAim is " + keyBoardSettingType);
		if(keyString!=null && !keyString.equals("")){
			showProgressDialog(keyString);
		}

		clearKeyBytes(true);
		OTAUtils.getInstance().queryKeyboardSetting(keyBoardSettingType==0,(byte)mainframeMode,keyBytes);
	}



	/**
	 * Called on the main thread after content changes: redraws the list, shows the latest mouse
	 * sensitivity and closes the progress dialog.
	 */
	private void getVisual(){
		adapter.notifyDataSetChanged();
		mouseSensityEdit.setValue(mouseSensity);
		if(progressDialog != null && progressDialog.isShowing()){
			Logger.info(LOG_TAG + "lifeCycle", "progressDialog.dismiss()");
			progressDialog.dismiss();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		Logger.info(LOG_TAG + "lifeCycle", "onResume be called");

		// The callback and the receiver are registered here, and the receiver is unregistered in
		// onPause, so broadcasts reach this screen only while it is in the foreground. The
		// callback stays set until onDestroy.
		OTAUtils.getInstance().setKeyboardCallback(keyboardCallback);

		LocalBroadcastManager.getInstance(this).registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

		// Repeats the receiver's disconnect handling for a disconnect that happened while paused.
		// The toast depends on what was in progress: a set (setSearchModel), a read-back (type 1)
		// or the first read. The screen then closes through onBackPressed, though the code below
		// still runs.
		if(OTAUtils.getInstance().isDisconnected()){
			if(keyEditDialog!=null && keyEditDialog.isShowing()){
				keyEditDialog.dismiss();
			}
			if(progressDialog!=null && progressDialog.isShowing()){
				if(!setSearchModel && retry && mCuurentBluetoothDevice.getName().contains("Gamesir-Z1")){
					return;
				}
				progressDialog.dismiss();
				if(setSearchModel){
					ToastUtils.show(this,getString(R.string.device_disconnected_setting_failed),Toast.LENGTH_SHORT);
				}else if(keyBoardSettingType==1){
					ToastUtils.show(this,getString(R.string.disconnect_reconnect_check_setting),Toast.LENGTH_SHORT);
				}else {
					ToastUtils.show(this,getString(R.string.Equipment_disconnected),Toast.LENGTH_SHORT);
				}

			}else {
				ToastUtils.show(this,getString(R.string.Equipment_disconnected),Toast.LENGTH_SHORT);
			}

			onBackPressed();
		}
		Logger.info(LOG_TAG," mBluetoothDevice is "+mCuurentBluetoothDevice);
		// Work mode 0 is requested only when no progress dialog is showing. On the way out,
		// onPause requests mode 1 unless keyboardOfSet equals SETTING_TYPE_KEYBOARD.
		if(progressDialog==null || !progressDialog.isShowing()){
			if(VersionUtils.supportsGcmMode(OTAUtils.getInstance().getDeviceName(),OTAUtils.getInstance().getFirmwareVersion())){
				Logger.info(LOG_TAG, "正在设置设备为GCM模式");
				OTAUtils.getInstance().setWorkMode(0);
			}
		}
	}
	/**
	 * Enables or disables a whole view tree breadth-first, using a queue of groups. Each group is
	 * set and its child groups are queued for later, while leaf views are set directly. A null
	 * view does nothing.
	 */
	public void setViewTreeEnabled(View view, boolean enabled) {
		if (view == null) {
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			LinkedList<ViewGroup> vgList = new LinkedList<>();
			vgList.add(viewGroup);
			while (!vgList.isEmpty()) {
				ViewGroup v = vgList.removeFirst();
				v.setEnabled(enabled);
				for (int i = 0; i < v.getChildCount(); i++) {
					if (v.getChildAt(i) instanceof ViewGroup) {
						vgList.addLast((ViewGroup) v.getChildAt(i));
					} else {
						v.getChildAt(i).setEnabled(enabled);
					}
				}
			}
		} else {
			view.setEnabled(enabled);
		}

	}

	/**
	 * InitFootView must run before the radio listener below is set, because it assigns
	 * openSTModelGroup from the header.
	 */
	private void InitViews() {
		vXkeyboardListView = (CustomListView) findViewById(R.id.lv_keyboard);
		iv_share = findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		InitFootView();
		tv_keyboard_setting = (TextView) findViewById(R.id.tv_keyboard_setting);
		tv_keyboard_setting.setOnClickListener(this);
		tv_save=(TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
		if (mConfigModel == MODE_PS) {
			ImageView delete = (ImageView) findViewById(R.id.iv_del);
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(this);
		}
		rl_restore_keyboard = (RelativeLayout) findViewById(R.id.rl_restore_keyboard);
		rl_save = (RelativeLayout) findViewById(R.id.rl_save);
		tv_restore_keyboard_setting = (TextView) findViewById(R.id.tv_restore_keyboard_setting);
		tv_restore_keyboard_setting.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);
		iv_question = (ImageView) findViewById(R.id.iv_question);
		iv_question.setOnClickListener(this);
		// Keeps openSTModel in step with the radio buttons. RadioGroup also fires this when code
		// calls check, so loaded values flow back into openSTModel.
		openSTModelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_openST_model_press_on) {
					openSTModel = 1;
				} else if (checkedId == R.id.rb_openST_model_click) {
					openSTModel = 2;
				}
			}
		});
		rl_mouseSensity = (RelativeLayout) findViewById(R.id.rl_mouseSensity);
		if (OTAUtils.getInstance().getDeviceName().contains("Gamesir-T6")) {
			rl_mouseSensity.setVisibility(View.GONE);
		}

		// MODE_PS has no break: after showing the share icon it falls through to the MODE_XBOX
		// layout, which hides restore and shows Save as. MODE_DEFAULT hides the save area instead,
		// MODE_G5 only shows the share icon, and MODE_SWITCH changes nothing.
		switch (mConfigModel) {
			case MODE_DEFAULT:
				rl_save.setVisibility(View.GONE);
				tv_keyboard_setting.setWidth(DensityUtils.dp2px(getApplicationContext(), 150));
				tv_keyboard_setting.setHeight(DensityUtils.dp2px(getApplicationContext(), 40));
				tv_keyboard_setting.setBackgroundResource(R.drawable.btn_use_now_shape);

				tv_restore_keyboard_setting.setWidth(DensityUtils.dp2px(getApplicationContext(), 150));
				tv_restore_keyboard_setting.setHeight(DensityUtils.dp2px(getApplicationContext(), 40));
				tv_restore_keyboard_setting.setBackgroundResource(R.drawable.btn_restore_keyboard_shape);
				break;
			case MODE_PS:
				iv_share.setVisibility(View.VISIBLE);
			case MODE_XBOX:
				rl_restore_keyboard.setVisibility(View.GONE);
				tv_keyboard_setting.setWidth(DensityUtils.dp2px(getApplicationContext(), 150));
				tv_keyboard_setting.setHeight(DensityUtils.dp2px(getApplicationContext(), 40));
				tv_keyboard_setting.setBackgroundResource(R.drawable.btn_use_now_shape);
				tv_save.setWidth(DensityUtils.dp2px(getApplicationContext(), 150));
				tv_save.setHeight(DensityUtils.dp2px(getApplicationContext(), 40));
				tv_save.setBackgroundResource(R.drawable.btn_restore_keyboard_shape);
				tv_save.setText(R.string.Save_as);
				break;
			case MODE_USER:
			case MODE_CONFIG_LIST:
				rl_restore_keyboard.setVisibility(View.GONE);
				tv_keyboard_setting.setWidth(DensityUtils.dp2px(getApplicationContext(), 150));
				tv_keyboard_setting.setHeight(DensityUtils.dp2px(getApplicationContext(), 40));
				tv_keyboard_setting.setBackgroundResource(R.drawable.btn_use_now_shape);
				tv_save.setWidth(DensityUtils.dp2px(getApplicationContext(), 150));
				tv_save.setHeight(DensityUtils.dp2px(getApplicationContext(), 40));
				tv_save.setBackgroundResource(R.drawable.btn_restore_keyboard_shape);
				tv_save.setText(R.string.Save_as);
				break;
			case MODE_G5:
				iv_share.setVisibility(View.VISIBLE);
				break;
		}
	}


	/**
	 * Builds the list header holding the tuning editors and, outside MODE_XBOX, MODE_CONFIG_LIST
	 * and MODE_USER, an add footer. Deadzone editors are capped at 32 and smoothing editors at 8.
	 * The adapter is created here, so anything calling notifyDataSetChanged needs this to have
	 * run.
	 */
	private void InitFootView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View header = inflater.inflate(R.layout.headview_vx_setting_list, null);
		if (this.mConfigModel != MODE_XBOX && mConfigModel != MODE_CONFIG_LIST && mConfigModel != MODE_USER) {
			View view = inflater.inflate(R.layout.layout_add_vxkeyboard_setting, null);
			view.setOnClickListener(this);
			vXkeyboardListView.addFooterView(view);
			rl_add = (RelativeLayout) findViewById(R.id.rl_add);
			rl_add.setOnClickListener(this);
		}

		rl_mouse_more_setting_open = (RelativeLayout) header.findViewById(R.id.rl_mouse_more_setting_open);
		rl_mouse_more_setting_open.setOnClickListener(this);
		View moreSettingClose = header.findViewById(R.id.rl_mouse_more_setting_close);
		moreSettingClose.setOnClickListener(this);
		String version = OTAUtils.getInstance().getFirmwareVersion();
		ll_more_setting = (LinearLayout) header.findViewById(R.id.ll_more_setting);
		mouseSensityEdit = (Custom) header.findViewById(R.id.et_rl_mouseSensity_number);
		mouseSensityEdit.setValue(mouseSensity);
		openSTSensityEdit = (Custom) header.findViewById(R.id.et_sensity_openST_number);
		openSTSensityEdit.setValue(openSTSensity);
		left3dDeadzoneEdit=(Custom)header.findViewById(R.id.et_left3d_deadzone);
		left3dDeadzoneEdit.setMaxValue(32);
		left3dDeadzoneEdit.setValue(leftDeadzone);
		right3dDeadzoneEdit=(Custom)header.findViewById(R.id.et_right3d_deadzone);
		right3dDeadzoneEdit.setMaxValue(32);
		right3dDeadzoneEdit.setValue(right3dDeadzone);
		smoothEdit=(Custom)header.findViewById(R.id.et_smooth);
		smoothEdit.setMaxValue(8);
		smoothEdit.setValue(smooth);
		openSTSensityEdit.setValue(openSTSensity);
		smoothAimEdit=(Custom)header.findViewById(R.id.et_smooth_aim);
		smoothAimEdit.setMaxValue(8);
		smoothAimEdit.setValue(smoothAim);
		openSTModelGroup = (RadioGroup) header.findViewById(R.id.rg_openST_model);

		if (openSTModel == 1) {
			openSTModelGroup.check(R.id.rb_openST_model_press_on);
		} else if (openSTModel == 2) {
			openSTModelGroup.check(R.id.rb_openST_model_click);
		}
		vXkeyboardListView.addHeaderView(header);
		vXkeyboardListView.setVerticalScrollBarEnabled(false);
		adapter = new KeyboardListAdapter();
		vXkeyboardListView.setAdapter(adapter);

		// When the firmware supports more settings, the read-only modes show them already open
		// with no close control, and the other modes show them behind an open toggle. A null
		// version shows neither.
		if (version != null && VersionUtils.supportsMoreSettings(version)) {
			if (this.mConfigModel == MODE_XBOX || mConfigModel == MODE_CONFIG_LIST || mConfigModel == MODE_USER) {
				ll_more_setting.setVisibility(View.VISIBLE);
				moreSettingClose.setVisibility(View.GONE);
			} else {
				rl_mouse_more_setting_open.setVisibility(View.VISIBLE);
			}
		}
		if (mConfigModel == MODE_XBOX || mConfigModel == MODE_CONFIG_LIST || mConfigModel == MODE_USER) {
			vXkeyboardListView.setClickable(false);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the callback so device answers no longer reach this finished screen.
		OTAUtils.getInstance().setKeyboardCallback((KeyboardCallback) null);
		Logger.info(LOG_TAG + "lifeCycle", "onDestroy be called");
	}


	@Override
	protected void onPause() {
		super.onPause();
		Logger.info(LOG_TAG + "lifeCycle", "onPause be called");
		// Closes the progress dialog and requests work mode 1 on GCM-capable devices unless
		// keyboardOfSet is SETTING_TYPE_KEYBOARD. It also unregisters the receiver that onResume
		// registered.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if(keyboardOfSet!=SETTING_TYPE_KEYBOARD) {
			if (VersionUtils.supportsGcmMode(OTAUtils.getInstance().getDeviceName(), OTAUtils.getInstance().getFirmwareVersion())) {
				OTAUtils.getInstance().setWorkMode(1);
			}
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mGattUpdateReceiver);
	}

	/**
	 * The dialog is created once and reused. Each call only replaces the message and shows the
	 * dialog if it is hidden, so back-to-back calls do not stack dialogs.
	 */
	private void showProgressDialog(String message)  {
		if (progressDialog == null) {
			progressDialog = DialogUtils.createLoadingDialog(this, false);
		}
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing()) {
			Logger.info("lifeCycle", "progressDialog is showing");
			progressDialog.show();
		}
	}

	private RadioGroup openSTModelGroup;
	private LinearLayout ll_more_setting;


	@Override
	public void onClick(View v) {
		// The apply button always uses SETTING_TYPE_LOAD and sends what is on screen. Save as
		// opens the name dialog in the list modes, while MODE_PS overwrites the entry named after
		// the game.
		switch (v.getId()) {
			case R.id.tv_keyboard_setting:
				settingKeyboardValue(1);
				break;
			case R.id.tv_restore_keyboard_setting:
				recoveryKeyboardValue();
				break;
			case R.id.tv_save:
				if(mConfigModel==MODE_XBOX || mConfigModel == MODE_CONFIG_LIST || mConfigModel == MODE_USER){
					showSaveConfigDialog();
				}else if(mConfigModel == MODE_PS){
					saveKeyboardSetting();
				}
				break;
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_question:
				Intent intent = new Intent(this, HelpActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_add:
				// More than 60 entries blocks adding. The index passed is not used for a new
				// entry, since fillKeyEditDialog reads it only when editing.
				if(vXkeyboardConfigContent!=null && vXkeyboardConfigContent.getContent()!=null && vXkeyboardConfigContent.getContent().size()>0) {
					if (vXkeyboardConfigContent.getContent().size() > 60) {
						ToastUtils.show(this, getString(R.string.Set_maximum_6), Toast.LENGTH_SHORT);
					} else {
						showKeyEditDialog(vXkeyboardConfigContent.getContent().size() + 1, false);
					}
				}else{
					showKeyEditDialog(0, false);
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
				showDeleteConfigDialog();
				break;
			case R.id.iv_share:
				// Sharing needs a logged-in session; otherwise the login activity is started by
				// its class name.
				if(UserSession.getInstance(this).isLoggedIn()) {
					showShareDialog();
				}else{
					Intent intent_to_login=new Intent();
					intent_to_login.setClassName(this,"com.zenverex.gameworld.activity.LoginActivity");
					startActivity(intent_to_login);
				}
				break;
		}
	}

	private View iv_share;
	private Dialog shareDialog;
	private View shareView;
	private EditText shareDescription;
	private EditText shareGameName;
	private TextView sharingRules;
	private View tv_cancle_share;
	private View tv_share;

	/**
	 * Built once and reused. Both fields reject emoji through InputFilterUtils, and every call
	 * resets the game name to mGameName and clears the description.
	 */
	private void showShareDialog() {
		if(shareDialog==null){
			shareDialog =new Dialog(this);
			View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_share_describe, null);
			shareDialog.setContentView(dialogView);
			shareDescription = (EditText) dialogView.findViewById(R.id.et_share_describe);
			InputFilter[] shareInputFilter=new InputFilter[]{InputFilterUtils.emojiFilter(this,getString(R.string.Not_support_emoticon_yet)),InputFilterUtils.emojiCharFilter(this,getString(R.string.Not_support_emoticon_yet))};
			shareDescription.setFilters(shareInputFilter);
			shareGameName=(EditText)dialogView.findViewById(R.id.et_config_game_name);
			InputFilter[] gameNameInputFilter=new InputFilter[]{InputFilterUtils.emojiFilter(this,getString(R.string.Not_support_emoticon_yet)),InputFilterUtils.emojiCharFilter(this,getString(R.string.Not_support_emoticon_yet))};
			shareGameName.setFilters(gameNameInputFilter);
			sharingRules = (TextView) dialogView.findViewById(R.id.tv_sharing_rules);
			SpannableString spannableString = new SpannableString(getString(R.string.sharing_rules));
			spannableString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					openSharingRules();
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(R.color.colorgrayness6));
				}
			}, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			sharingRules.append(spannableString);
			sharingRules.setMovementMethod(new LinkMovementMethod());
			tv_cancle_share = dialogView.findViewById(R.id.tv_cancle_share);
			tv_share = dialogView.findViewById(R.id.tv_share);
			tv_cancle_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
				}
			});
			tv_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String gameName = shareGameName.getText().toString();
					final String description = shareDescription.getText().toString();
					// Both fields must be non-empty. The request goes out 1000 ms later through
					// mainHandler, after the progress dialog is already showing.
					if(TextUtils.isEmpty(gameName)){
						ToastUtils.show(VXKeyboardSettingActivity.this, getString(R.string.Game_name_can_not_be_empty), Toast.LENGTH_SHORT);
						return;
					}
					if(TextUtils.isEmpty(description)){
						ToastUtils.show(VXKeyboardSettingActivity.this, getString(R.string.share_instructions_can_not_be_empty), Toast.LENGTH_SHORT);
						return;
					}
					shareDialog.dismiss();
					showProgressDialog(getString(R.string.share_config_hint));
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							shareConfig(description, gameName);
						}
					}, 1000);
				}
			});
			shareDialog.setCancelable(false);
		}
		shareGameName.setText(mGameName);
		shareDescription.setText(null);
		shareDialog.show();
	}

	private void openSharingRules() {
	}

	/**
	 * Both callbacks post their UI work with runOnUiThread. The body is read inside onResponse,
	 * where string() may block or throw, before the switch to the main thread.
	 */
	private void shareConfig(final String description, final String gameName) {
		Map<String, String> stringStringHashMap = buildShareParams(description, gameName);
		ApiClient.shareVxConfig(stringStringHashMap, new okhttp3.Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(progressDialog!=null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						ToastUtils.show(VXKeyboardSettingActivity.this, getString(R.string.share_config_failure_with_network_not_connect), Toast.LENGTH_SHORT);
						Logger.info(LOG_TAG, "onFailure be called shareVXConfig is failure");
					}
				});
			}

			@Override
			public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
				final String body = response.body().string();
				handleShareResponse(body);
			}
		});
	}

	/**
	 * Status 1 is success. -9 logs the user out and opens the login screen. -11 reports sensitive
	 * words. Any other status shows the server's message. The progress dialog is closed afterwards
	 * on each branch shown, including unparseable JSON.
	 */
	private void handleShareResponse(final String body) {
		Logger.info(LOG_TAG, "shareVXConfig back is " + body);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					StatusCallback statusCallback = new Gson().fromJson(body, StatusCallback.class);
					if (statusCallback == null) {
						ToastUtils.show(VXKeyboardSettingActivity.this, getString(R.string.share_config_failure), Toast.LENGTH_SHORT);
						Logger.info(LOG_TAG, "shareVXConfig failure");
					} else {
						int status = statusCallback.getStatus();
						Logger.info(LOG_TAG, "shareVXConfig result status is " + status);
						switch (status) {
							case 1:
								ToastUtils.show(VXKeyboardSettingActivity.this, getString(R.string.share_config_success), Toast.LENGTH_SHORT);
								Logger.info(LOG_TAG, "shareVXConfig successful");
								break;
							case -9:
								ToastUtils.show(getApplicationContext(), getString(R.string.share_config_failure_9), Toast.LENGTH_SHORT);
								UserSession.getInstance(VXKeyboardSettingActivity.this).logout();
								Intent intent = new Intent();
								intent.setClassName(VXKeyboardSettingActivity.this, "com.zenverex.gameworld.activity.LoginActivity");
								startActivity(intent);
								break;
							case -11:
								ToastUtils.show(VXKeyboardSettingActivity.this, getString(R.string.share_config_failure_Sensitive_words), Toast.LENGTH_SHORT);
								Logger.info(LOG_TAG, "shareVXConfig successful");
								break;
							default:
								ToastUtils.show(VXKeyboardSettingActivity.this, getString(R.string.share_config_failure) + " " + statusCallback.getMsg(), Toast.LENGTH_SHORT);
								Logger.info(LOG_TAG, "shareVXConfig failure");
								break;
						}
					}
				} catch (JsonSyntaxException e) {
					ToastUtils.show(VXKeyboardSettingActivity.this, getString(R.string.share_config_failure_JsonSyntaxException), Toast.LENGTH_SHORT);
					Logger.info(LOG_TAG, "register failure");
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * sign is computed last, over the map holding all the other entries, and only then added, so
	 * it does not cover itself. A parameter put after that line would be left out of the
	 * signature.
	 */
	private Map<String, String> buildShareParams(String description, String game_name) {
		Map<String, String> stringStringHashMap = new HashMap<>();
		stringStringHashMap.put("model", "vtouch");
		stringStringHashMap.put("action", "user_vx_upload");
		stringStringHashMap.put("device", deviceTypeName());
		stringStringHashMap.put("uid", String.valueOf(UserSession.getInstance(this).getUid()));
		stringStringHashMap.put("json_config", buildConfigJson());
		stringStringHashMap.put("description", description);
		stringStringHashMap.put("version", OTAUtils.getInstance().getFirmwareVersion());
		stringStringHashMap.put("type", "vx");
		stringStringHashMap.put("game_name", game_name);
		stringStringHashMap.put("clientparams", ApiClient.getClientParams(getApplicationContext()));
		stringStringHashMap.put("sign", SignUtils.sign(stringStringHashMap, UserSession.getInstance(this).getToken()));
		return stringStringHashMap;
	}

	/**
	 * Restores the on-screen state only, for MODE_DEFAULT and MODE_PS when a backup exists: the
	 * triples come from backupContent, the descriptions from defaultDescribeByKey and the editors
	 * from the saved snapshot. Nothing is sent to the device until apply is pressed.
	 */
	private void recoveryKeyboardValue() {
		if((mConfigModel==MODE_DEFAULT || mConfigModel==MODE_PS) && backupContent !=null){
			keyboardKeyList = new ArrayList<>();
			keyboardKeyList.addAll(backupContent);
			keyboardListSetting(keyboardKeyList);
			refreshDefaultDescribeByKey();
			refreshItemList();
			refreshSettingViews(true);
			getVisual();
		}
	}

	Dialog saveConfigDialog;
	EditText et_config_name;
	TextView tv_cancle_save;
	TextView tv_confirm_save;
	View saveView;
	private TextView tv_save;

	/**
	 * Stores the current config as JSON in a two-level cached map: cache key, then mainframeMode
	 * as a string, then the entered name. The cache key depends on the device name. The listeners
	 * are set again on every show.
	 */
	private void showSaveConfigDialog() {
		if (saveConfigDialog == null) {
			saveConfigDialog = new Dialog(this);
			saveView = LayoutInflater.from(this).inflate(R.layout.dialog_save_config, null);
			et_config_name = (EditText) saveView.findViewById(R.id.et_config_name);
			tv_cancle_save = (TextView) saveView.findViewById(R.id.tv_cancle_save);
			tv_confirm_save = (TextView) saveView.findViewById(R.id.tv_save);
			saveConfigDialog.setContentView(saveView);
		}
		et_config_name.setText(mGameName);
		tv_cancle_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (saveConfigDialog != null && saveConfigDialog.isShowing()) {
					saveConfigDialog.dismiss();
				}
			}
		});
		tv_confirm_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String config_id;
				if (OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_")) {
					config_id="VX2_Config_list";
				} else {
					config_id="Config_list";
				}
				String upload_filename = et_config_name.getText().toString();
				HashMap hashMap = CacheUtils.getMap(config_id);
				LinkedTreeMap gameNameAndConfigJsonMap;
				if(hashMap==null){
					hashMap=new HashMap();
					gameNameAndConfigJsonMap=new LinkedTreeMap();
				}else{
					gameNameAndConfigJsonMap=(LinkedTreeMap)hashMap.get(""+mainframeMode);
					if(gameNameAndConfigJsonMap ==null) {
						gameNameAndConfigJsonMap = new LinkedTreeMap();
					}
				}
				// In the list modes an existing name is refused, so this path does not overwrite;
				// an empty name is refused next. Example: with {"A"} stored under mode "1",
				// entering "A" shows the name-exists toast.
				if(gameNameAndConfigJsonMap.containsKey(upload_filename) && (mConfigModel==MODE_XBOX || mConfigModel == MODE_CONFIG_LIST || mConfigModel == MODE_USER)){
					ToastUtils.show(VXKeyboardSettingActivity.this,getString(R.string.Existed_Config_name_hint),Toast.LENGTH_SHORT);
					return;
				}
				if (StringUtils.isEmpty(upload_filename)) {
					ToastUtils.show(VXKeyboardSettingActivity.this, getString(R.string.Config_name_can_not_be_empty), Toast.LENGTH_SHORT);
					return;
				}
				Logger.info(LOG_TAG, "Json_config is " + buildConfigJson());
				gameNameAndConfigJsonMap.put(upload_filename, buildConfigJson());
				hashMap.put(""+mainframeMode,gameNameAndConfigJsonMap);
				// The whole outer map is written back, so entries for other modes are kept.
				// configChanged is raised only when the write succeeds.
				if (CacheUtils.putMap(config_id, hashMap)) {
					ConfigStateHolder.configChanged = true;
					ToastUtils.show(VXKeyboardSettingActivity.this, getString(R.string.Save_succesfully), Toast.LENGTH_SHORT);
					if (saveConfigDialog != null && saveConfigDialog.isShowing()) {
						saveConfigDialog.dismiss();
					}

				} else {
					ToastUtils.show(VXKeyboardSettingActivity.this, getString(R.string.Save_failed), Toast.LENGTH_SHORT);
				}
			}
		});
		if(saveConfigDialog!=null && !saveConfigDialog.isShowing()){
			saveConfigDialog.show();
		}
	}

	private Dialog deleteConfigDialog;
	private TextView tv_cancle_delete;
	private TextView tv_delete;

	/**
	 * Removes the entry named mGameName from the same two-level map the save dialog writes to,
	 * under this mainframeMode.
	 */
	private void showDeleteConfigDialog() {
		if (deleteConfigDialog == null) {
			deleteConfigDialog = new Dialog(this);
			View deleteView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_config, null);
			tv_cancle_delete = (TextView) deleteView.findViewById(R.id.tv_cancle_delete);
			tv_delete = (TextView) deleteView.findViewById(R.id.tv_delete);
			deleteConfigDialog.setContentView(deleteView);
		}
		tv_cancle_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteConfigDialog != null && deleteConfigDialog.isShowing()) {
					deleteConfigDialog.dismiss();
				}
			}
		});
		// removes the config named after the game from the saved list
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String config_id;
				if(OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_")){
					config_id="VX2_Config_list";
				}else{
					config_id="Config_list";
				}
				// When nothing is stored under the key or for this mode, the delete counts as
				// done: success is shown, configChanged is raised and the screen closes.
				HashMap hashMap = CacheUtils.getMap(config_id);
				LinkedTreeMap gameNameAndConfigJsonMap=null;
				if(hashMap==null){
					showDeleteResult(true);
					ConfigStateHolder.configChanged = true;
					finish();
					return;
				}else{
					gameNameAndConfigJsonMap=(LinkedTreeMap)hashMap.get(""+mainframeMode);
					if(gameNameAndConfigJsonMap ==null) {
						showDeleteResult(true);
						ConfigStateHolder.configChanged = true;
						finish();
						return;
					}
				}
				// The entry is removed only in MODE_PS. The map is written back in every case, and
				// the screen closes only if that write succeeds.
				if(gameNameAndConfigJsonMap !=null && gameNameAndConfigJsonMap.containsKey(mGameName) && mConfigModel==MODE_PS) {
					gameNameAndConfigJsonMap.remove(mGameName);
				}
				boolean result = CacheUtils.putMap(config_id,hashMap);
				showDeleteResult(result);
				if (result) {
					ConfigStateHolder.configChanged = true;
					finish();
				}
			}

			private void showDeleteResult(boolean success) {
				if (deleteConfigDialog != null && deleteConfigDialog.isShowing()) {
					deleteConfigDialog.dismiss();
				}
				if (success) {
					ToastUtils.show(VXKeyboardSettingActivity.this, getString(R.string.Delete_succesfully), Toast.LENGTH_SHORT);
				} else {
					ToastUtils.show(VXKeyboardSettingActivity.this, getString(R.string.Delete_failed), Toast.LENGTH_SHORT);
				}
			}
		});
		if(deleteConfigDialog!=null && !deleteConfigDialog.isShowing()){
			deleteConfigDialog.show();
		}
	}

	/**
	 * MODE_PS save: writes the current JSON under mGameName in the map that ConfigSaveConstants
	 * names for this device, overwriting any entry of that name without asking.
	 */
	private void saveKeyboardSetting() {
		String configSpSaveKey = ConfigSaveConstants.getConfigSpSaveKey(OTAUtils.getInstance().getDeviceName());
		HashMap hashMap = CacheUtils.getMap(configSpSaveKey);
		LinkedTreeMap gameNameAndConfigJsonMap;
		if(hashMap==null){
			hashMap=new HashMap();
			gameNameAndConfigJsonMap=new LinkedTreeMap();
		}else{
			gameNameAndConfigJsonMap=(LinkedTreeMap)hashMap.get(""+mainframeMode);
			if(gameNameAndConfigJsonMap ==null) {
				gameNameAndConfigJsonMap = new LinkedTreeMap();
			}
		}
		gameNameAndConfigJsonMap.put(mGameName, buildConfigJson());
		hashMap.put(""+mainframeMode,gameNameAndConfigJsonMap);
		if (CacheUtils.putMap(configSpSaveKey, hashMap)) {
			ConfigStateHolder.configChanged = true;
			ToastUtils.show(this, getString(R.string.Save_succesfully), Toast.LENGTH_SHORT);
		} else {
			ToastUtils.show(this, getString(R.string.Save_failed), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Apply path. The name map is reloaded so the success callback writes into the current cached
	 * copy, and keyBytes is filled for the direct route. Devices without direct key setting go
	 * through the hint dialog. The others have their descriptions cached and their bytes and key
	 * list sent, with setSearchModel true, so a disconnect before confirmation reads as a failed
	 * set.
	 */
	private void settingKeyboardValue(int actionType){
		readUsingConfigMapValue();
		saveLatestKeyBytesValue(actionType);

		if(mCuurentBluetoothDevice.getName().contains("Gamesir-Z1") && !VersionUtils.supportsDirectKeySetting(OTAUtils.getInstance().getFirmwareVersion())){
			showGamesirZ1Hint(actionType);
		}else {
			settingKeyType=actionType;
			showProgressDialog(getString(R.string.keyboard_setting_hint));
			setSearchModel = true;
			if(actionType ==SETTING_TYPE_LOAD){
				saveKeyBoardSettingValue(actionType);
				OTAUtils.getInstance().setKeyboardSetting((byte)mainframeMode,keyBytes,keyboardKeyList);
			}else if(actionType==SETTING_TYPE_SAVE){
				saveKeyBoardSettingValue(actionType);
				OTAUtils.getInstance().setKeyboardSetting((byte)mainframeMode,keyBytes,backupContent);
			}
		}
	}
	/**
	 * True from sending a setting until searchDevice starts the read-back. It chooses the
	 * disconnect message in onResume and in the receiver.
	 */
	private boolean setSearchModel=false;

	private void readUsingConfigMapValue() {
		usingConfigNameMap = CacheUtils.getMap("UsingConfigNameMap");

	}
	/**
	 * Zeroes all six bytes when the flag is true and does nothing otherwise.
	 */
	private void clearKeyBytes(Boolean isDefault){
		if(isDefault){
			keyBytes[0]=0;
			keyBytes[1]=0;
			keyBytes[2]=0;
			keyBytes[3]=0;
			keyBytes[4]=0;
			keyBytes[5]=0;
		}
	}

	/**
	 * The (byte) cast keeps the low 8 bits, so 200 would be sent as -56. The deadzone editors stop
	 * at 32 and the smoothing ones at 8. Any other action type leaves keyBytes unchanged.
	 */
	private void saveLatestKeyBytesValue(int actionType) {
		if(actionType ==SETTING_TYPE_LOAD){

			keyBytes[0] = (byte) mouseSensityEdit.getValue();
			keyBytes[1] = (byte) openSTSensityEdit.getValue();
			keyBytes[2] = (byte) openSTModel;
			keyBytes[3] = (byte) right3dDeadzoneEdit.getValue();
			keyBytes[4] = (byte) smoothEdit.getValue();
			keyBytes[5] = (byte) smoothAimEdit.getValue();
		}else if(actionType ==SETTING_TYPE_SAVE){
			keyBytes[0] = (byte) savedMouseSensity;
			keyBytes[1] = (byte) savedOpenSTSensity;
			keyBytes[2] = (byte) savedOpenSTModel;
			keyBytes[3] = (byte) savedRight3dDeadzone;
			keyBytes[4] = (byte) savedSmooth;
			keyBytes[5] = (byte) savedSmoothAim;
		}

	}

	/**
	 * Caches the matching description map under the mainframeMode string, the same key the first
	 * device read in MODE_DEFAULT loads from.
	 */
	private void saveKeyBoardSettingValue(int actionType) {
		if(actionType ==SETTING_TYPE_LOAD){
			CacheUtils.putObject(""+mainframeMode, describeByKey);
		}else if(actionType ==SETTING_TYPE_SAVE){
			CacheUtils.putObject(""+mainframeMode, defaultDescribeByKey);
		}
	}

	private void showGamesirZ1Hint(int keyboard){
		// Confirmation step before a set on devices without direct key setting. The dialog ignores
		// back and outside touches and closes only through its buttons. Confirm sends the mouse
		// sensitivity, the key list and deviceModel through setZ1KeyboardSetting, using on-screen
		// values for LOAD and saved ones for SAVE.
		settingKeyType=keyboard;
		if(setKeyHintDialogBox==null) {
			setKeyHintDialogBox =new Dialog(this);
			setKeyHintDialogBox.setCancelable(false);
			setKeyHintView = LayoutInflater.from(this).inflate(R.layout.dialog_setkeyboard_hint, null);
			setKeyHintDialogBox.setContentView(setKeyHintView);
		}
		setKeyHintView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(setKeyHintDialogBox.isShowing()){
					setKeyHintDialogBox.dismiss();
				}
			}
		});
		setKeyHintView.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showProgressDialog(getString(R.string.keyboard_setting_hint));
				setSearchModel = true;
				if(settingKeyType ==SETTING_TYPE_LOAD){
					OTAUtils.getInstance().setZ1KeyboardSetting((byte) mouseSensityEdit.getValue(), keyboardKeyList, deviceModel);
				}else if(settingKeyType == SETTING_TYPE_SAVE){
					OTAUtils.getInstance().setZ1KeyboardSetting((byte)savedMouseSensity, backupContent, deviceModel);
				}
				if(setKeyHintDialogBox.isShowing()){setKeyHintDialogBox.dismiss();}
			}
		});
		setKeyHintDialogBox.show();

	}

	public View dialogContentView;
	private Dialog keyEditDialog;
	private TextView clearButton;
	private EditText describeEdit;
	private View cancelButton;
	private View confirmButton;
	private RelativeLayout gamepadLayout1;
	private ConfigPopup gamepadKeySelector1;
	private ConfigPopup gamepadKeySelector2;
	private RelativeLayout gamepadLayout2;

	/**
	 * Edits entry item when isEdit is true and appends a new entry otherwise. The dialog and its
	 * two selectors are built once, but the listeners are replaced on every call so they capture
	 * the current item and isEdit.
	 */
	private void showKeyEditDialog(final int item, final boolean isEdit) {
		if(keyEditDialog==null){
			keyEditDialog=new Dialog(this);
			keyEditDialog.setCanceledOnTouchOutside(false);
			dialogContentView = LayoutInflater.from(this).inflate(R.layout.dialog_vxkeyboardsetting, null);
			gamepadLayout1 = (RelativeLayout) dialogContentView.findViewById(R.id.rl_gamepad_1);
			gamepadLayout2 = (RelativeLayout) dialogContentView.findViewById(R.id.rl_gamepad_2);
			selectedBtnTextView = (TextView) dialogContentView.findViewById(R.id.tv_set_btn);
			clearButton = (TextView) dialogContentView.findViewById(R.id.tv_clear);
			describeEdit=(EditText) dialogContentView.findViewById(R.id.et_set_describe);
			// Descriptions are limited to 20 characters and emoji are rejected; these filters are
			// set once, when the dialog is built.
			InputFilter[] inputFilters={(new InputFilter.LengthFilter(20)),InputFilterUtils.emojiFilter(this,getString(R.string.Not_support_emoticon_yet)),InputFilterUtils.emojiCharFilter(this,getString(R.string.Not_support_emoticon_yet))};
			describeEdit.setFilters(inputFilters);
			cancelButton = dialogContentView.findViewById(R.id.tv_cancle);
			confirmButton = dialogContentView.findViewById(R.id.tv_confirm);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			gamepadKeySelector1 = new ConfigPopup(this, getString(R.string.Choose_a_key), gamepadKeyNames, true, getString(R.string.Not_assign));
			gamepadKeySelector2=new ConfigPopup(this,getString(R.string.Choose_a_key),gamepadKeyNames,true,getString(R.string.Not_assign));
			// Each selector refuses a name the other selector already holds, so a combination
			// cannot use the same gamepad key twice.
			gamepadKeySelector1.setKeySelectListener(new ConfigPopup.KeySelectListener() {
				@Override
				public boolean onKeySelect(int i) {
					if(gamepadKeySelector2 != null && gamepadKeySelector2.getSelectedKey() != null && gamepadKeySelector1.getSelectedKey()!= null && gamepadKeySelector2.getSelectedKey().equals(gamepadKeyNames.get(i))){
						ToastUtils.show(VXKeyboardSettingActivity.this,getString(R.string.Choose_different_keys_for_combination),Toast.LENGTH_SHORT);
						return false;
					}else{
						return true;
					}

				}

				@Override
				public void onDismiss() {

				}
			});
			gamepadKeySelector2.setKeySelectListener(new ConfigPopup.KeySelectListener() {
				@Override
				public boolean onKeySelect(int i) {
					if(gamepadKeySelector1 != null && gamepadKeySelector2.getSelectedKey() != null && gamepadKeySelector1.getSelectedKey()!= null && gamepadKeyNames.get(i).equals(gamepadKeySelector1.getSelectedKey())){
						ToastUtils.show(VXKeyboardSettingActivity.this,getString(R.string.Choose_different_keys_for_combination),Toast.LENGTH_SHORT);
						return false;
					}else {
						return true;
					}
				}

				@Override
				public void onDismiss() {

				}
			});
			gamepadLayout1.addView(gamepadKeySelector1, layoutParams);
			gamepadLayout2.addView(gamepadKeySelector2, layoutParams);
			keyEditDialog.setContentView(dialogContentView);
		}
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedBtn=null;
				selectedBtnTextView.setText(null);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(keyEditDialog.isShowing()){
					keyEditDialog.dismiss();
				}
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Names are mapped back to codes by index in the parallel lists, and a missing or
				// unassigned choice becomes "00". At least one gamepad code is required. Example:
				// picking only the name at index 2 gives gamepadbtn1 = gamepadKeyCodes.get(2) and
				// gamepadbtn2 = "00".
				if (selectedBtn != null) {
					int index_gamepad_1=gamepadKeyNames.indexOf(gamepadKeySelector1.getSelectedKey());
					int index_gamepad_2=gamepadKeyNames.indexOf(gamepadKeySelector2.getSelectedKey());
					String gamepadbtn1;
					String gamepadbtn2;
					if(index_gamepad_1!=-1 && index_gamepad_1<gamepadKeyCodes.size()){
						gamepadbtn1=gamepadKeyCodes.get(index_gamepad_1);
					}else{
						gamepadbtn1="00";
					}
					if(index_gamepad_2!=-1 && index_gamepad_2<gamepadKeyCodes.size()){
						gamepadbtn2=gamepadKeyCodes.get(index_gamepad_2);
					}else{
						gamepadbtn2="00";
					}
					if(gamepadbtn1.equals("00") && gamepadbtn2.equals("00")){
						Toast.makeText(VXKeyboardSettingActivity.this, R.string.Choose_a_controller_key, Toast.LENGTH_SHORT).show();
						return;
					}
					if(isEdit){
						Logger.info(LOG_TAG, "gamepadbtn1 is " + gamepadbtn1 + " gamepadbtn2 is " + gamepadbtn2);
						// Editing changes the existing entry object in place, so its position in
						// the content stays the same.
						vXkeyboardConfigContent.getContent().get(item).setBtn(selectedBtn);
						vXkeyboardConfigContent.getContent().get(item).setDescribe(describeEdit.getText().toString());
						vXkeyboardConfigContent.getContent().get(item).setGamepadbtn1(gamepadbtn1);
						vXkeyboardConfigContent.getContent().get(item).setGamepadbtn2(gamepadbtn2);
					}else{
						VXkeyboardConfigContent.ContentBean contentBean = new VXkeyboardConfigContent.ContentBean();
						contentBean.setBtn(selectedBtn);
						contentBean.setDescribe(describeEdit.getText().toString());
						contentBean.setGamepadbtn1(gamepadbtn1);
						contentBean.setGamepadbtn2(gamepadbtn2);
						vXkeyboardConfigContent.getContent().add(contentBean);
					}
					// After the change, the description map, keyboardKeyList (through
					// extractValue) and the rows are all rebuilt, so the next apply sends the
					// edited mapping.
					if(!(gamepadbtn1.equals("00") && gamepadbtn2.equals("00"))) {
						describeByKey.put(gamepadbtn1 + "&" + gamepadbtn2 + "&" + selectedBtn, describeEdit.getText().toString());
					}
					refreshSetViewDescribeByKey();
					extractValue(vXkeyboardConfigContent);
					refreshItemList();
					if(keyEditDialog.isShowing()){
						selectedBtn=null;
						selectedBtnName=null;
						keyEditDialog.dismiss();
					}
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(VXKeyboardSettingActivity.this, R.string.not_keyboard_hint, Toast.LENGTH_SHORT).show();
				}
			}
		});
		fillKeyEditDialog(item,isEdit);
		if(!keyEditDialog.isShowing()){
			keyEditDialog.show();
		}
	}

	/**
	 * Clears the selectors, description and label, then loads the entry's values when editing.
	 * selectedBtn and each selector are filled only when the code has a display name in
	 * keyNameMapping or gamepadNameMap. An index outside the content leaves the dialog blank.
	 */
	private void fillKeyEditDialog(int item, boolean isEdit) {
		gamepadKeySelector1.clearSelection();
		gamepadKeySelector2.clearSelection();
		describeEdit.setText(null);
		selectedBtnTextView.setText(null);
		if(isEdit){
			String btn=null;
			String describe=null;
			String gamepadbtn1=null;
			String gamepadbtn2=null;
			if(vXkeyboardConfigContent!=null &&vXkeyboardConfigContent.getContent()!=null && vXkeyboardConfigContent.getContent().size()>item){
				VXkeyboardConfigContent.ContentBean contentBean = vXkeyboardConfigContent.getContent().get(item);
				if(contentBean!=null){
					btn=contentBean.getBtn();
					describe=contentBean.getDescribe();
					gamepadbtn1=contentBean.getGamepadbtn1();
					gamepadbtn2=contentBean.getGamepadbtn2();
					if(btn !=null){
						String value=keyNameMapping.get(btn);
						if(value !=null){
							selectedBtn=btn;
							selectedBtnTextView.setText(value);
						}
					}
					if(describe!=null){describeEdit.setText(describe);}
					if(gamepadbtn1!=null){
						String value=gamepadNameMap.get(gamepadbtn1);
						if(value !=null){
							gamepadKeySelector1.setSelectedKey(value);
						}
					}
					if(gamepadbtn2 !=null){
						String value=gamepadNameMap.get(gamepadbtn2);
						if(value !=null){
							gamepadKeySelector2.setSelectedKey(value);
						}
					}
				}
			}
		}
	}
	/**
	 * Subtracts one for the header view at list position 0.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			showKeyEditDialog(i - 1, true);
		}
	}

	/**
	 * Returns with listItems untouched when there is no config or no device, and leaves it empty
	 * when the content is empty. Entries whose three codes are all "00" get no row. Row text joins
	 * the known gamepad names with "&" and adds the description in brackets: names "A" and "B"
	 * with description "jump" give "A&B (jump)".
	 */
	private void refreshItemList() {
		if(vXkeyboardConfigContent ==null || mCuurentBluetoothDevice ==null){
			return;
		}
		listItems.clear();
		if(vXkeyboardConfigContent.getContent()==null || vXkeyboardConfigContent.getContent().size()==0){
			return;
		}
		Logger.info(LOG_TAG, "deviceModel is " + String.format("%02x ", deviceModel) + " deviceModel is（10） " + deviceModel);
		for (VXkeyboardConfigContent.ContentBean contentBean : vXkeyboardConfigContent.getContent()){
			if (contentBean.getBtn() != null && contentBean.getGamepadbtn1() != null && contentBean.getGamepadbtn2() != null &&
					contentBean.getGamepadbtn1().equals("00") && contentBean.getGamepadbtn2().equals("00") && contentBean.getBtn().equals("00")) {
				continue;
			}
			HashMap item = new HashMap();
			StringBuilder gamepadActionName=new StringBuilder();
			if (contentBean.getGamepadbtn1() != null) {
				String keyname = gamepadNameMap.get(contentBean.getGamepadbtn1());
				Logger.info(LOG_TAG, "Gamepadbtn1 key is " + contentBean.getGamepadbtn1() + "Gamepadbtn1 value is " + keyname);
				if (keyname != null) {
					gamepadActionName.append(keyname);
				}
			}
			if (contentBean.getGamepadbtn2() != null) {
				String keyname = gamepadNameMap.get(contentBean.getGamepadbtn2());
				Logger.info(LOG_TAG, "Gamepadbtn2 key is " + contentBean.getGamepadbtn2() + "Gamepadbtn2 value is " + keyname);
				if (keyname != null) {
					// The "&" separator is added only when a first name is already there, so a
					// lone second name shows without it.
					if(!gamepadActionName.toString().equals("")){
						gamepadActionName.append("&"+keyname);
					}else{
						gamepadActionName.append(keyname);
					}

				}
			}
			String describe = contentBean.getDescribe();
			if(describe!=null && !describe.equals("")){
				gamepadActionName.append(" ("+describe+")");
			}
			item.put("1", gamepadActionName.toString());
			// keyNameMapping may have no name for a code; the row then shows an empty key name.
			item.put("2", keyNameMapping.get(contentBean.getBtn()));
			listItems.add(item);
		}

	}

	/**
	 * Caches the row's subviews in the view tag, so recycled rows skip findViewById.
	 */
	private class ItemHolder{
		public View rootView;
		public ImageView goToIcon;
		public TextView btnName;
		public View leftBorder;
		public TextView gamepadButtonActionName;
		public TextView btnDelete;

		public ItemHolder(View v){
			rootView=v;
			goToIcon=(ImageView)v.findViewById(R.id.iv_goto);
			btnName=(TextView)v.findViewById(R.id.tv_action_name);
			leftBorder=v.findViewById(R.id.rl_content);
			gamepadButtonActionName=(TextView) v.findViewById(R.id.tv_keyboard_name);
			btnDelete=(TextView)v.findViewById(R.id.tv_btn_delete);
		}
	}
	/**
	 * One row per listItems entry. getView reads the content by the same position for editing and
	 * deleting.
	 */
	private class KeyboardListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int i) {
			return listItems.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			ItemHolder holder;
			if(view == null){
				view= LayoutInflater.from(VXKeyboardSettingActivity.this).inflate(R.layout.list_item_actionname_keyboardname_vx,null);
				holder = new ItemHolder(view);
				view.setTag(holder);
			}else{
				holder=(ItemHolder) view.getTag();
			}
			if( mConfigModel==MODE_XBOX || mConfigModel == MODE_CONFIG_LIST || mConfigModel == MODE_USER){
				holder.goToIcon.setVisibility(View.INVISIBLE);
			}
			holder.leftBorder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showKeyEditDialog(position, true);
				}
			});
			final ItemHolder finalHolder = holder;
			holder.btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((SwipeMenuLayout)finalHolder.rootView).h();
					// The last remaining row cannot be deleted. Otherwise the entry is removed,
					// and keyboardKeyList and the rows are rebuilt from the content.
					if(getCount()==1){
						ToastUtils.show(VXKeyboardSettingActivity.this,getString(R.string.Reserve_at_least_one_key_layout),Toast.LENGTH_SHORT);
					}else{
						vXkeyboardConfigContent.getContent().remove(position);
						extractValue(vXkeyboardConfigContent);
						refreshItemList();
						adapter.notifyDataSetChanged();

					}
				}
			});
			holder.btnName.setText(listItems.get(position).get("1"));
			holder.gamepadButtonActionName.setText(listItems.get(position).get("2"));
			return view;
		}
	}

	/**
	 * Builds the JSON by hand, with every number written as a string, reading the editors and
	 * openSTModel rather than the fields. A missing code becomes "00" and a missing description
	 * "".
	 */
	private String buildConfigJson(){
		String json_config;
		String mouse_sensity=""+mouseSensityEdit.getValue();
		String mirror_sensity=""+openSTSensityEdit.getValue();
		String mirror_type=""+openSTModel;
		String right3dDeadzoneEdit_text=""+right3dDeadzoneEdit.getValue();
		String smooth=""+smoothEdit.getValue();
		String smoothaim=""+smoothAimEdit.getValue();
		StringBuilder builder = new StringBuilder();
		builder.append("{\"mouse\":\"");
		builder.append(mouse_sensity);
		builder.append("\",\"mirror\":\"");
		builder.append(mirror_sensity);
		builder.append("\",\"mirrorType\":\"");
		builder.append(mirror_type);
		builder.append("\",\"r3dDeadzone\":\"");
		builder.append(right3dDeadzoneEdit_text);
		builder.append("\",\"smooth\":\"");
		builder.append(smooth);
		builder.append("\",\"smoothAim\":\"");
		builder.append(smoothaim);
		builder.append("\",\"");
		builder.append("content\":[");
		if(vXkeyboardConfigContent!=null && vXkeyboardConfigContent.getContent()!=null && vXkeyboardConfigContent.getContent().size()!=0){
			for( int i=0;i<vXkeyboardConfigContent.getContent().size();i++){
				VXkeyboardConfigContent.ContentBean contentBean = vXkeyboardConfigContent.getContent().get(i);
				String btn;
				String gamepadbtn1;
				String gamepadbtn2;
				String describe;
				if(contentBean.getBtn()!=null){
					btn=contentBean.getBtn();
				}else{
					btn="00";
				}
				if(contentBean.getGamepadbtn1()!=null){
					gamepadbtn1 = contentBean.getGamepadbtn1();
				}else {
					gamepadbtn1 = "00";
				}
				if(contentBean.getGamepadbtn2()!=null){
					gamepadbtn2 = contentBean.getGamepadbtn2();
				}else {
					gamepadbtn2 = "00";
				}
				if(contentBean.getDescribe()!=null){
					describe = contentBean.getDescribe();
				}else {
					describe = "";
				}
				builder.append("{\"btn\":\"");
				builder.append(btn);
				builder.append("\",\"gamepadbtn1\":\"");
				builder.append(gamepadbtn1);
				builder.append("\",\"gamepadbtn2\":\"");
				builder.append(gamepadbtn2);
				builder.append("\",\"describe\":\"");
				// Backslashes are doubled before quotes are escaped, so the backslash added for a
				// quote is not doubled again: a"b becomes a\"b. The codes are written unescaped.
				builder.append(describe.replace("\\", "\\\\").replace("\"", "\\\""));
				builder.append("\"}");
				// A comma goes after every entry but the last, so empty content gives
				// "content":[].
				if(i!=vXkeyboardConfigContent.getContent().size()-1){
					builder.append(",");
				}
			}
		}
		builder.append("]}");
		Logger.info(LOG_TAG, "配置列表为 " + builder.toString());
		json_config=builder.toString();
		return json_config;
	}

	/**
	 * Needs package, config id and game name from the intent, all non-empty; otherwise a toast
	 * explains and nothing is sent. Status "1" counts as success, and a null parse result shows
	 * nothing.
	 */
	private void uploadConfig() {
		if(packageName==null || config_id==null || mGameName==null ||packageName.equals("") || config_id.equals("") || mGameName.equals("")){
			ToastUtils.show(this,"请在官方配置列表里面选择一项进行编辑上传",Toast.LENGTH_SHORT);
			return;
		}
		String version = OTAUtils.getInstance().getFirmwareVersion();
		ApiClient.getInstance().uploadConfig(config_id, packageName, mainFrameName, buildConfigJson(), version, new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.show(VXKeyboardSettingActivity.this,"上传配置失败，请重新上传",Toast.LENGTH_SHORT);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String string = response.body().string();
				Logger.info(LOG_TAG, "上传配置结果 " + string);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							State state = new Gson().fromJson(string, State.class);
							if (state != null) {
								if (state.getStatus().equals("1")) {
									ToastUtils.show(VXKeyboardSettingActivity.this, "上传成功", Toast.LENGTH_SHORT);
								} else {
									ToastUtils.show(VXKeyboardSettingActivity.this, "上传配置失败，请重新上传", Toast.LENGTH_SHORT);
								}
							}
						} catch (JsonSyntaxException e) {
							ToastUtils.show(VXKeyboardSettingActivity.this, "上传配置失败，请重新上传", Toast.LENGTH_SHORT);
						}

					}
				});
			}
		});
	}
	/**
	 * Maps mainframeMode 1 to 4 to fixed device labels for the share request; any other value
	 * gives null, which is put into the parameters as it is.
	 */
	private String deviceTypeName(){
		int mainframe = mainframeMode;
		switch (mainframe) {
			case 1:
				return "Xboxone";

			case 2:
				return "PS4";

			case 3:
				return "Switch";
			case 4:
				return "PS3";

		}
		return null;
	}
	private TextView tv_keyboard_setting;
	private TextView tv_restore_keyboard_setting;
	private TextView et_sensity_openST_number;
	private KeyboardListAdapter adapter;
	private CustomListView vXkeyboardListView;
	private RelativeLayout rl_add;
	private TextView selectedBtnTextView;
	private ImageView iv_question;
	private TextView et_rl_mouseSensity_number;
	private RelativeLayout rl_mouse_more_setting_open;
	private RelativeLayout rl_restore_keyboard;
	private RelativeLayout rl_save;
	private LinearLayout vx_keyBoardSetting;
	private int settingKeyType;
	private Dialog setKeyHintDialogBox;
	private View setKeyHintView;
	private RelativeLayout rl_mouseSensity;
	private BluetoothDevice mCuurentBluetoothDevice;
	private TextView getSharingRules_TextView;
	private TextView tv_sharing_rules;
	private Custom left3dDeadzoneEdit;
	private Custom right3dDeadzoneEdit;
	private Custom smoothEdit;
	private Custom smoothAimEdit;

	/**
	 * Clears the three lists, then splits keyboardKeyList by position. For the first name group it
	 * deals in threes: indexes 0, 3, ... go to C, 1, 4, ... to D, and 2, 5, ... to B. For the
	 * second group it deals in twos, even to C and odd to B. Other device names leave all three
	 * lists empty.
	 */
	private void splitKeysByDevice() {
		B.clear();
		C.clear();
		D.clear();
		if(mCuurentBluetoothDevice.getName().contains("Gamesir-G5") ||mCuurentBluetoothDevice.getName().contains("Gamesir-T6")){
			for (int i = 0; i < keyboardKeyList.size(); i++) {
				if(i%3==0){
					C.add(keyboardKeyList.get(i));
				}else if(i%3==1){
					D.add(keyboardKeyList.get(i));
				}else{
					B.add(keyboardKeyList.get(i));
				}
			}
		}else if(mCuurentBluetoothDevice.getName().contains("Gamesir-X1") || mCuurentBluetoothDevice.getName().contains("GS-B05") || mCuurentBluetoothDevice.getName().contains("Gamesir-Z1") || mCuurentBluetoothDevice.getName().contains("Gamesir-Z2") || mCuurentBluetoothDevice.getName().contains("DELUX-S2")){
			for (int i = 0; i < keyboardKeyList.size(); i++) {
				if(i%2==0){
					C.add(keyboardKeyList.get(i));
				}else{
					B.add(keyboardKeyList.get(i));
				}
			}
		}

	}

	/**
	 * These action strings must match what the Bluetooth side broadcasts; the filter is used only
	 * with LocalBroadcastManager in onResume.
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
	 * A disconnect closes the edit dialog and leaves the screen with a message that depends on
	 * what was in progress. Initialize complete refreshes the device and runs a read-back query.
	 * The mode-changed action just leaves the screen.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
				if(keyEditDialog!=null && keyEditDialog.isShowing()){
					keyEditDialog.dismiss();
				}
				if(progressDialog!=null && progressDialog.isShowing()){
					// This is the case searchDevice sets up: a read-back is pending (retry) rather
					// than a set, on the delayed-read device. The dialog and the screen stay while
					// the timer reconnects.
					if(!setSearchModel && retry && mCuurentBluetoothDevice.getName().contains("Gamesir-Z1")){
						return;
					}
					progressDialog.dismiss();
					if(setSearchModel){
						ToastUtils.show(context,getString(R.string.device_disconnected_setting_failed),Toast.LENGTH_SHORT);
					}else if(keyBoardSettingType==1){
						ToastUtils.show(context,getString(R.string.disconnect_reconnect_check_setting),Toast.LENGTH_SHORT);
					}else {
						ToastUtils.show(context,getString(R.string.Equipment_disconnected),Toast.LENGTH_SHORT);
					}

				}else {
					ToastUtils.show(context,getString(R.string.Equipment_disconnected),Toast.LENGTH_SHORT);
				}

				onBackPressed();
			}else if("com.example.bluetooth.le.ACTION_GATT_INITIALIZE_COMPLETE".equals(action)){
				// The device object is fetched again after the reconnect, and the query uses
				// keyBoardSettingType 1, so the answer is checked as a read-back against
				// keyboardKeyList.
				mCuurentBluetoothDevice = OTAUtils.getInstance().getBluetoothDevice();
				getMyKeyBoardSetting(1, getString(R.string.keyboard_setting_sarch));
			} else if ("ACTION_G5MODEL_CHANGED".equals(action)) {
				Logger.info(LOG_TAG, "G5模式改变，请重新获取配置");
				onBackPressed();
			}
		}
	};

}

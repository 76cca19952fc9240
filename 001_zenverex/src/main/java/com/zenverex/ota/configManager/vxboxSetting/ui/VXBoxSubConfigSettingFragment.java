/*
 * Edits one sub-configuration of a VXBox setup, the entry at configPosition in the configuration
 * list held by the host VXBoxConfigurationSettingActivity. Entry 0 is treated as the master
 * configuration. The fragment builds a CustomListView: the name/switch section (sub-configurations
 * only), the mouse, sight and joystick sections and the key-map title are header views, and the
 * key-map rows are list items. It also builds recoil and macro lists. updateView fetches the bean
 * from the activity and refreshConfigUI copies its values into the widgets. Many edits write into
 * the bean at once, and saveData copies the remaining widget state back. Macro editors are
 * separate activities that exchange Gson JSON through startActivityForResult, and key codes from
 * BLE notifications reach the widgets through ParseDataUtil and a main-thread post.
 */
package com.zenverex.ota.configManager.vxboxSetting.ui;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxbox.BesselView;
import com.zenverex.ota.configManager.vxbox.EditMacroActivity;
import com.zenverex.ota.configManager.vxbox.EditRecoilMacroActivity;
import com.zenverex.ota.configManager.vxbox.MacroListActivity;
import com.zenverex.ota.configManager.vxbox.ParseDataUtil;
import com.zenverex.ota.configManager.vxbox.RecoilMacroListActivity;
import com.zenverex.ota.configManager.vxbox.adapter.MacroListAdapter;
import com.zenverex.ota.configManager.vxbox.adapter.RecoilListAdapter;
import com.zenverex.ota.configManager.vxboxSetting.KeyboardKey;
import com.zenverex.ota.configManager.vxboxSetting.VXBOXGamepadBtn;
import com.zenverex.ota.configManager.vxboxSetting.VXBoxKeyMapListViewItemData;
import com.zenverex.ota.configManager.vxboxSetting.entity.MacroModel;
import com.zenverex.ota.configManager.vxboxSetting.entity.RecoilModel;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxConfiguration;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxFuncKey;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxMapKey;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxSubConfigBean;
import com.zenverex.ota.device.DeviceDocs;
import com.zenverex.ota.entity.InputKeyState;
import com.zenverex.ota.listener2.ListItemListener;
import com.zenverex.ota.sdk.InputListener;
import com.zenverex.ota.sdk.KeyMapConfig;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.utils.BrowserUtils;
import com.zenverex.ota.utils.CheckedTextUtils;
import com.zenverex.ota.utils.InputFilterUtils;
import com.zenverex.ota.utils.KeyCodeUtils;
import com.zenverex.ota.utils.LocaleUtils2;
import com.zenverex.ota.utils.ToastUtil2;
import com.zenverex.ota.utils.ble.BleNotifyCallback;
import com.zenverex.ota.utils.ble.BluetoothLeUtils;
import com.zenverex.ota.views.CustomLinearLayout;
import com.zenverex.ota.views.CustomListView;
import com.zenverex.ota.views.CustomProgressView1;
import com.zenverex.ota.views.CustomRelativeLayout;
import com.zenverex.ota.views.KeyboardListenerView;
import com.zenverex.ota.views.LazyFragmentPagerAdapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides view clicks and checkbox changes, the fragment receives row edit and delete callbacks
 * from the key-map adapter through ListItemListener. The two-argument overloads of those callbacks
 * do nothing.
 */
public class VXBoxSubConfigSettingFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, VXBoxKeyboardListenerView.OnCheckedChangeListener, ListItemListener, LazyFragmentPagerAdapter2.LazyItem {
	private static final String TAG = VXBoxSubConfigSettingFragment.class.getSimpleName();
	/**
	 * Static, so one flag gates the lifecycle and save logging of every instance.
	 */
	private static boolean printLog = true;

	private Application application;

	private View rootView;
	/**
	 * Index into the configuration's config list. It must be set through setConfigPosition before
	 * the views are built, because isMasterConfiguration reads it while the sections are created.
	 */
	private int configPosition;

	private CustomListView mClvConfigSetting;

	private EditText mEtSubConfigName;
	private CheckBox mCbIsEnabledSubConfig;
	private VXBoxKeyboardListenerView mTvSettingShortcutKey;
	private CheckBox mCbLongPressSwitchSubConfig;
	private CloseConfigDialog mCloseConfigDialog;

	private View mLayoutAdsSetting;
	private TextView mTvMouseName;
	private TextView mTvMouseReportRate;
	private CustomProgressView1 mEtMouseSensitivity;
	private RadioGroup mRgFrameRate;
	private CustomProgressView1 mEtSmoothRate;
	private CheckBox mCbInversion;

	private RadioGroup mRgOpenAdsModel;
	private CheckBox mCbLockAds;
	private BesselView mCustomBesselView;
	private CustomProgressView1 mSeekBarCurve;
	//瞄准键映射设置
	private TextView mtvAdsKey;
	private CustomProgressView1 mEtAdsSensitivity;
	private CustomProgressView1 mEtAdsDelayTime;


	//摇杆设置
	private VXBoxKeyboardListenerView mCustomViewTriggerKeyShortcutKey;
	private RadioGroup mRgTriggerMethodModel;
	private CustomProgressView1 mEtRockerSpeed;
	private CustomRelativeLayout mCrlRockerEdit;


	//键位映射
	private View mLayoutKeyMapSettingTittle;

	private LinearLayout mLlAddKeyMap;
	private View mLayoutMouseSetting;

	private CustomRelativeLayout mCrlMouseSettingContent;
	private CustomRelativeLayout mCrlAdsSettingContent;

	private View mLayoutSubConfigSwitch;

	private CheckBox mCbExtendMainSettingMouse;
	private CheckBox mCbExtendMainSettingAds;
	private CheckBox mCbExtendMainSettingRocker;
	private CheckBox mCbExtendMainSettingKeyMap;
	private VXBoxKeyMapListViewAdapter mVXkeyboardListAdapter;
	/**
	 * Flattened rows for the key-map list: every map key first, then every func key. The position
	 * arithmetic in onListItemEdit, onListItemDelete and the dialog confirm handler depends on
	 * this order.
	 */
	private ArrayList<VXBoxKeyMapListViewItemData> mKeyMapList = new ArrayList<>();

	// 宏编程设置
	private CustomLinearLayout mCllMacroEdit;
	private VXBoxSingleKeyEditDialog mVxBoxSingleKeyEditDialog;
	private VXBoxSingleKeyEditDialog mADSKeyEditDialog;
	private VXBoxKeyEditDialog mKeyMapSettingDialog;
	private VXBoxConfiguration mVXBoxConfiguration;
	private VXBoxSubConfigBean mVXBoxSubConfigBean;

	private CustomLinearLayout mLayoutVxboxMacro;
	private View mLlAddMacro;
	private View mLlAddRecoilGunMacro;
	private RecyclerView mRcvMacro;
	private MacroListAdapter mRcvMacroAdapter;
	/**
	 * Request codes for the macro and recoil editors. onActivityResult pairs each one with the
	 * result code of the activity it starts before it reads the returned extras.
	 */
	private static final int REQUST_CODE_EDIT_MACRO = 1;
	private static final int REQUEST_CODE_EDIT_ITEM_MACRO = 2;
	private static final int REQUST_CODE_EDIT_RECOIL_MACRO = 4;
	private static final int REQUEST_CODE_EDIT_ITEM_RECOIL_MACRO = 3;
	private CustomLinearLayout mCllRecoilGunEdit;
	private RecyclerView mRcvRecoilGun;
	private RecoilListAdapter mRcvRecoilGunAdapter;
	private View mLayoutRecoilGunSetting;
	private CheckBox mCbInheritMasterConfigRecoilMacro;
	private CheckBox mCbInheritMasterConfigMacro;
	private CustomRelativeLayout mLayoutRockerSetting;

	/**
	 * Has to run before onActivityCreated builds the sections. Value 0 hides the name row, the
	 * enable checkbox and every inherit checkbox.
	 */
	public void setConfigPosition(int configPosition) {
		this.configPosition = configPosition;
	}

	/**
	 * setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are first
	 * set to the drawable's minimum size. The drawable goes into the left slot only.
	 */
	private void setTextImage(TextView textView,int id){
		Drawable leftDrawable = getResources().getDrawable(id);
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
		textView.setCompoundDrawables(leftDrawable,null,null,null);
	}

	/**
	 * Edits a row of the combined list. The call is ignored while the inherit-key-map checkbox is
	 * checked or not yet built. A position below the map-key count edits that map key in place.
	 * Any other position refers to a func key.
	 */
	@Override
	public void onListItemEdit(int position) {
		if (mCbExtendMainSettingKeyMap == null || mCbExtendMainSettingKeyMap.isChecked()) return;
		int vxBoxMapKeyListSize = mVXBoxSubConfigBean.getMap_key_list() == null ? 0 : mVXBoxSubConfigBean.getMap_key_list().size();
		Logger.log(TAG, "edit item position:" + position + ",vxBoxMapKeyListSize:" + vxBoxMapKeyListSize);
		if (position < vxBoxMapKeyListSize) {
			int type = mVXBoxSubConfigBean.getConfig_host_type();
			VXBoxMapKey mapKey = mVXBoxSubConfigBean.getMap_key_list().get(position);
			int keycode = mapKey.getMap_key_code();
			int gamepadbtn = mapKey.getMap_gamepad_key_left_shift_number();
			// fixed mappings of each host type cannot be modified
			if( type == 2 || type == 3 ){
				if (keycode == 26 && gamepadbtn == 21 ||
						keycode == 22 && gamepadbtn == 22 ||
						keycode == 4 && gamepadbtn == 23 ||
						keycode == 7 && gamepadbtn == 24
						){
					ToastUtil2.showToast(getContext(), getString(R.string.not_modifiable), Toast.LENGTH_SHORT);
					return;
				}
			}else if(type == 1 || type == 4){
				if (keycode == 26 && gamepadbtn == 19 ||
						keycode == 22 && gamepadbtn == 20 ||
						keycode == 4 && gamepadbtn == 21 ||
						keycode == 7 && gamepadbtn == 22
						){
					ToastUtil2.showToast(getContext(), getString(R.string.not_modifiable), Toast.LENGTH_SHORT);
					return;
				}
			}else if(type == 5){
				if (keycode == 26 && gamepadbtn == 19 ||
						keycode == 22 && gamepadbtn == 20 ||
						keycode == 4 && gamepadbtn == 21 ||
						keycode == 7 && gamepadbtn == 22
						){
					ToastUtil2.showToast(getContext(), getString(R.string.not_modifiable), Toast.LENGTH_SHORT);
					return;
				}
			}else if(type == 0){
				if (keycode == 26 && gamepadbtn == 25 ||
						keycode == 22 && gamepadbtn == 26 ||
						keycode == 4 && gamepadbtn == 27 ||
						keycode == 7 && gamepadbtn == 28
						){
					ToastUtil2.showToast(getContext(), getString(R.string.not_modifiable), Toast.LENGTH_SHORT);
					return;
				}
			}
			// Passes the stored map key itself, so the dialog confirms with a non-null origin and
			// the handler takes the replace path.
			this.showKeyEidtDialog(mVXBoxSubConfigBean.getMap_key_list().get(position), position);
		} else {
			// Example: with 3 map keys, row 4 becomes func key 1. Func-key slot 1 is copied into a
			// temporary map key, and the combined position 4 is passed so that the confirm handler
			// can split it again.
			position = position - vxBoxMapKeyListSize;
			VXBoxFuncKey vxBoxFuncKey = mVXBoxSubConfigBean.getFunc_key_list().get(position);
			VXBoxMapKey vxBoxMapKey = new VXBoxMapKey();
			vxBoxMapKey.setMap_key_code(vxBoxFuncKey.getFunc_key_code());
			vxBoxMapKey.setMap_gamepad_key_left_shift_number(vxBoxFuncKey.getFunc_gamepad_key1_left_shift_number());
			vxBoxMapKey.setMap_desc(vxBoxFuncKey.getFunc_desc());
			this.showKeyEidtDialog(vxBoxMapKey, position + vxBoxMapKeyListSize);
		}
	}

	@Override
	public void onListItemDelete(int position) {
		// Uses the same split as editing: positions below the map-key count are map keys, the rest
		// are func keys.
		int vxBoxMapKeyListSize = mVXBoxSubConfigBean.getMap_key_list() == null ? 0 : mVXBoxSubConfigBean.getMap_key_list().size();
		boolean isOperateSuccess = true;
		if (position < vxBoxMapKeyListSize) {
			// Removing a map key can be refused for a locked pair, which returns false. The list
			// is then not reloaded. Func-key removal always counts as success.
			isOperateSuccess = this.removeVXBoxMapKey(position);
		} else {
			position = position - vxBoxMapKeyListSize;
			this.removeVXBoxFuncKey(position);
		}
		if(isOperateSuccess){
			this.loadKeyMapListView();
		}
	}

	@Override
	public void onListItemDelete(int groupPosition, int childPosition) {

	}

	@Override
	public void onListItemEdit(int groupPosition, int childPosition) {

	}

	/**
	 * Copies widget state into the bean. The bean must already have been loaded by updateView.
	 * Values that listeners write straight into the bean, such as the shortcut and joystick key
	 * codes, are not read here.
	 */
	public void saveData() {
		if (printLog) Logger.log(TAG, "VXSonboardSettingFragment " + mVXBoxSubConfigBean.getConfig_id() + " saveData");
		mVXBoxSubConfigBean.setConfig_enabled(mCbIsEnabledSubConfig.isChecked());
		mVXBoxSubConfigBean.setConfig_name(mEtSubConfigName.getText().toString());
		mVXBoxSubConfigBean.setConfig_switch_mode(mCbLongPressSwitchSubConfig.isChecked() ? 1 : 0);

		mVXBoxSubConfigBean.setMouse_sensitivity(mEtMouseSensitivity.getProgress());
		// Any frame-rate choice other than the 30 Hz button is stored as 60.
		mVXBoxSubConfigBean.setMouse_frame_rate(mRgFrameRate.getCheckedRadioButtonId() == R.id.rb_frame_rate_30hz ? 30 : 60);
		mVXBoxSubConfigBean.setMouse_smoothness(mEtSmoothRate.getProgress());
		mVXBoxSubConfigBean.setMouse_curve(mSeekBarCurve.getProgress());
		mVXBoxSubConfigBean.setMouse_y_axis_inverted(mCbInversion.isChecked());

		// Sight mode mapping: click-to-aim gives 0, hold-to-aim gives 1, and hold with the lock
		// checkbox checked gives 2.
		if (mRgOpenAdsModel.getCheckedRadioButtonId() == R.id.rb_click_on_ads) {
			mVXBoxSubConfigBean.setSight_mode(0);
		} else {
			mVXBoxSubConfigBean.setSight_mode(mCbLockAds.isChecked() ? 2 : 1);
		}
		mVXBoxSubConfigBean.setSight_delay_time(mEtAdsDelayTime.getProgress());
		mVXBoxSubConfigBean.setSight_sensitivity(mEtAdsSensitivity.getProgress());

		mVXBoxSubConfigBean.setJoystick_sensitivity(mEtRockerSpeed.getProgress());
		mVXBoxSubConfigBean.setJoystick_mode(mRgTriggerMethodModel.getCheckedRadioButtonId() == R.id.rb_click_on_trigger_method ? 0 : 1);

	}

	/**
	 * True when onCreateView reused the cached rootView. onActivityCreated then skips init, so the
	 * BLE listeners and the list headers are not added a second time.
	 */
	private boolean initView;

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Logger.log(TAG, "onCreateView is called");
		// The inflated view is kept across view recreation. It is detached from any earlier parent
		// before being returned, because a View can be added to only one parent at a time.
		if (rootView == null) {
			initView = false;
			rootView = inflater.inflate(R.layout.fragment_vxboxsubconfigsetting, container, false);
		} else {
			initView = true;
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init reads getView(), which is only available once onCreateView has returned, so the
		// build happens here rather than in onCreate.
		if (!initView) {
			init();
		}
	}

	/**
	 * Requires the host to be VXBoxConfigurationSettingActivity. The configuration is read before
	 * initViews because setViewCanNotEnable checks its source to decide whether to lock the
	 * sections.
	 */
	private void init() {
		mVXBoxConfiguration = ((VXBoxConfigurationSettingActivity) getActivity()).getVXBoxConfiguration();

		initViews();

		// 接收从手柄返回的数据
		initBLE();
	}

	/**
	 * Registers two listeners under KeyMapConfig.objectTag(this). onDestroy unregisters them with
	 * the same tag. Raw notifications are passed to ParseDataUtil, and the key codes this fragment
	 * uses come back through the InputListener's onPairInfo.
	 */
	private void initBLE() {

		application = getActivity().getApplication();
		mBluetoothLeUtils = BluetoothLeUtils.getInstance(application);
		mBluetoothLeUtils.registerDataNotifyListener(KeyMapConfig.objectTag(this), new BleNotifyCallback() {

			@Override
			public void onNotifySuccess(BluetoothGatt gatt) {

			}

			@Override
			public void onChanged(BluetoothGattCharacteristic characteristic) {
				// Only readable characteristics are used whose first dash-separated UUID segment
				// contains the fixed text. A null or empty value is dropped before parsing.
				if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == BluetoothGattCharacteristic.PROPERTY_READ) {
					if (characteristic.getUuid().toString().split("-")[0].contains("ffe2")) {

						byte[] values = characteristic.getValue();
						if (values != null && values.length > 0) {
							ParseDataUtil.INSTANCE.parseData_VxBox(application, values);
						}

					}
				}
			}
		});
		ParseDataUtil.INSTANCE.registerIGamesirDataListener(KeyMapConfig.objectTag(this), new InputListener() {
			@Override
			public void onValuesReceived(int[] values, String deviceName) {

			}

			@Override
			public void onKeyStateChanged(InputKeyState keyState) {

			}

			@Override
			public void onPairInfo(String keyCode, String keyState) {
				// The key code arrives as a string and is converted by KeyCodeUtils before it is
				// routed to the widgets. The other callbacks are left empty.
				int key = KeyCodeUtils.parseKeyCode(keyCode);
				setKeyCodeView(key);
			}
		});
	}

	/**
	 * BLE callbacks can run off the main thread, so the view work is posted to the main looper.
	 * The key goes to every target that is currently listening: the shortcut view if checked, the
	 * sight dialog if showing, the joystick trigger view if checked and the key-map dialog if
	 * showing. More than one target can take the same key.
	 */
	private void setKeyCodeView(int key) {
		new Handler(Looper.getMainLooper()).post(() -> {
			Log.e(TAG, "setKeyCodeView - keyCode:" + key);

			if (mTvSettingShortcutKey.isChecked()) {
				mTvSettingShortcutKey.onKeyDown( key);
			}
			if (mADSKeyEditDialog != null && mADSKeyEditDialog.isShowing()){
				mADSKeyEditDialog.setKeyCode(key);
			}
			if (mCustomViewTriggerKeyShortcutKey.isChecked()) {
				mCustomViewTriggerKeyShortcutKey.onKeyDown(key);
			}
			if (mVxBoxSingleKeyEditDialog != null && mVxBoxSingleKeyEditDialog.isShowing()) {
				mVxBoxSingleKeyEditDialog.setKeyCode(key);
			}
		});
	}

	private boolean isMasterConfiguration() {
		// Entry 0 of the config list is the master configuration. Every other index is a
		// sub-configuration that can inherit from it.
		return configPosition == 0;
	}

	private void initViews() {
		View view = this.getView();
		mClvConfigSetting = view.findViewById(R.id.lv_keyboard_setting);
		mClvConfigSetting.setFocusView(view.findViewById(R.id.ll_content));

		mEtSubConfigName = view.findViewById(R.id.et_setting_name);
		// Names are limited to 20 characters, and two InputFilterUtils filters reject other input,
		// each showing the same hint string.
		InputFilter[] filters = { new InputFilter.LengthFilter(20), InputFilterUtils.createInvalidCharFilter(getContext(),getString(R.string.Not_support_emoticon_yet)),InputFilterUtils.createSpecialCharFilter(getContext(),getString(R.string.Not_support_emoticon_yet)) };
		mEtSubConfigName.setFilters(filters);
		view.findViewById(R.id.ll_config_name).setVisibility(isMasterConfiguration() ? View.GONE : View.VISIBLE);
		mCbIsEnabledSubConfig = view.findViewById(R.id.cb_isEnabled);
		mCbIsEnabledSubConfig.setVisibility(isMasterConfiguration() ? View.GONE : View.VISIBLE);
		mCbIsEnabledSubConfig.setOnClickListener(this);

		//初始化视图控件
		initListView();

		setCanPitchOnTextViewUnChecked();
		setViewCanNotEnable();

	}

	/**
	 * Gives each section layout and the root view to CheckedTextUtils together with a list holding
	 * only the config shortcut view. The joystick trigger view is not in that list. The switch
	 * section is inflated even for the master, so it is never null here.
	 */
	private void setCanPitchOnTextViewUnChecked() {
		View view = this.getView();
		List<KeyboardListenerView> canPitchOnTitles = new ArrayList<>();
		canPitchOnTitles.add(mTvSettingShortcutKey);
		CheckedTextUtils.attachTouchListeners(mLayoutKeyMapSettingTittle, this.getActivity(), canPitchOnTitles);
		CheckedTextUtils.attachTouchListeners(mLayoutSubConfigSwitch, this.getActivity(), canPitchOnTitles);
		CheckedTextUtils.attachTouchListeners(mLayoutMouseSetting, this.getActivity(), canPitchOnTitles);
		CheckedTextUtils.attachTouchListeners(mLayoutAdsSetting, this.getActivity(), canPitchOnTitles);
		CheckedTextUtils.attachTouchListeners(mLayoutRockerSetting, this.getActivity(), canPitchOnTitles);
		CheckedTextUtils.attachTouchListeners(view, this.getActivity(), canPitchOnTitles);
	}

	/**
	 * Configuration sources 1, 5 and 6 make the page read-only. The inherit checkboxes are hidden,
	 * the name and enable controls are disabled, and each section is locked through its lock
	 * helper.
	 */
	private void setViewCanNotEnable() {
		int source = mVXBoxConfiguration.getConfigurationSource();
		if (source == 1 || source == 6 || source == 5) {
			mClvConfigSetting.setClickable(false);
			mCbExtendMainSettingAds.setVisibility(View.GONE);
			mCbExtendMainSettingMouse.setVisibility(View.GONE);
			mCbExtendMainSettingRocker.setVisibility(View.GONE);
			mCbExtendMainSettingKeyMap.setVisibility(View.GONE);
			mEtSubConfigName.setEnabled(false);
			mCbIsEnabledSubConfig.setEnabled(false);
			mCbLongPressSwitchSubConfig.setClickable(false);
			mTvSettingShortcutKey.setLock(true);
			lockMouseSettingView(true);
			lockADSSettingView(true);
			lockRockerSettingView(true);
			lockMasterSettingView(true);
			lockRecoilMasterSettingView(true);
			lockKeyMapSettingView(true);
		}
	}

	@Override
	public void onResume() {
		if (printLog) Logger.log(TAG, "onResume is called");
		super.onResume();
	}

	@Override
	public void onPause() {
		if (printLog) Logger.log(TAG, "onPause is called");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (printLog) Logger.log(TAG, "onDestroy is called");
		super.onDestroy();
		// Removes the listeners registered in initBLE, using the same object tag.
		if(this.mBluetoothLeUtils != null){
			this.mBluetoothLeUtils.unregisterDataNotifyCallback(KeyMapConfig.objectTag(this));
			this.mBluetoothLeUtils.unregisterBleConnCallback(KeyMapConfig.objectTag(this));
		}
		ParseDataUtil.INSTANCE.unregisterIGamesirDataListener(KeyMapConfig.objectTag(this));
	}

	/**
	 * Order of addHeaderView calls fixes the order on screen: the name/switch section
	 * (sub-configurations only), mouse, sight, joystick, then the key-map title. The key-map rows
	 * come from the adapter over mKeyMapList.
	 */
	private void initListView() {
		LayoutInflater from = LayoutInflater.from(getActivity());
		this.addConfigName(from);
		this.addMouseSettingView(from);
		this.addADSSettingView(from);
		this.addRockerSettingView(from);
		this.addRecoilGun(from);
		this.addMacroView(from);
		this.addVXKeyboardSettingTitle(from);

		mVXkeyboardListAdapter = new VXBoxKeyMapListViewAdapter(mKeyMapList, getActivity(), this);
		mClvConfigSetting.setAdapter(mVXkeyboardListAdapter);
	}

	/**
	 * The add button opens the key dialog with no origin key. The inherit checkbox is hidden for
	 * the master.
	 */
	private void addVXKeyboardSettingTitle(LayoutInflater from) {
		mLayoutKeyMapSettingTittle = from.inflate(R.layout.layout_vxbox_keyboard_setting_tittle, null);
		mLlAddKeyMap = mLayoutKeyMapSettingTittle.findViewById(R.id.ll_add_btn_gamepad_map);
		mLlAddKeyMap.setOnClickListener(this);
		mCbExtendMainSettingKeyMap = mLayoutKeyMapSettingTittle.findViewById(R.id.cb_extend_main_setting_keyboard);
		mCbExtendMainSettingKeyMap.setOnCheckedChangeListener(this);
		mCbExtendMainSettingKeyMap.setVisibility(isMasterConfiguration() ? View.GONE : View.VISIBLE);
		mClvConfigSetting.addHeaderView(mLayoutKeyMapSettingTittle);
	}

	/**
	 * The trigger key view is toggled by onClick, and its key listener writes joystick_key_code
	 * straight into the bean. The mode radio group is only read in saveData.
	 */
	private void addRockerSettingView(LayoutInflater from) {
		mLayoutRockerSetting = (CustomRelativeLayout) from.inflate(R.layout.layout_vxbox_rocker_setting, null);
		mLayoutRockerSetting.findViewById(R.id.iv_rocker_setting_help).setOnClickListener(this);
		mCrlRockerEdit = mLayoutRockerSetting.findViewById(R.id.crl_rocker_edit);
		mEtRockerSpeed = mLayoutRockerSetting.findViewById(R.id.et_rocker_speed);
		mCbExtendMainSettingRocker = mLayoutRockerSetting.findViewById(R.id.cb_extend_main_setting_rocker);
		mCbExtendMainSettingRocker.setOnCheckedChangeListener(this);
		mCbExtendMainSettingRocker.setVisibility(isMasterConfiguration() ? View.GONE : View.VISIBLE);
		mClvConfigSetting.addHeaderView(mLayoutRockerSetting);
		mCustomViewTriggerKeyShortcutKey = mLayoutRockerSetting.findViewById(R.id.tv_trigger_key_shortcut_key);
		mCustomViewTriggerKeyShortcutKey.setOnClickListener(this);
		mCustomViewTriggerKeyShortcutKey.setOnCheckedChangeListener(this);
		mCustomViewTriggerKeyShortcutKey.setOnKeyChangeListener(keyCode -> mVXBoxSubConfigBean.setJoystick_key_code(keyCode));
		mRgTriggerMethodModel = mLayoutRockerSetting.findViewById(R.id.rg_trigger_method_model);
	}

	/**
	 * Builds the recoil macro list. The add button shows a version toast when
	 * ParseDataUtil.versionCompatible1721() is true, and otherwise opens the recoil editor.
	 */
	private void addRecoilGun(LayoutInflater from) {
		mLayoutRecoilGunSetting = from.inflate(R.layout.layout_vxbox_recoil_gun_setting, null);
		mCllRecoilGunEdit = (CustomLinearLayout) mLayoutRecoilGunSetting.findViewById(R.id.cll_recoil_gun_edit);
		mLlAddRecoilGunMacro = mLayoutRecoilGunSetting.findViewById(R.id.ll_add_recoil_gun_macro);
		mLlAddRecoilGunMacro.setOnClickListener(view -> {
			if (ParseDataUtil.versionCompatible1721()){
				Toast.makeText(application, R.string.vxbox_version_support, Toast.LENGTH_SHORT).show();
			}else {
				addRecoilMacro();
			}
		});
		mCbInheritMasterConfigRecoilMacro = mLayoutRecoilGunSetting.findViewById(R.id.cb_inherit_master_config_recoil_gun_macro);
		mCbInheritMasterConfigRecoilMacro.setOnCheckedChangeListener(this);
		mCbInheritMasterConfigRecoilMacro.setVisibility(isMasterConfiguration() ? View.GONE : View.VISIBLE);
		mRcvRecoilGun = mLayoutRecoilGunSetting.findViewById(R.id.rcv_recoil_gun_macro);

		// Shows at most two rows. Example: five recoil entries show two rows, and the observer
		// below makes the more link visible. Tapping it opens the full list screen.
		mRcvRecoilGunAdapter = new RecoilListAdapter() {
			@Override
			public int getListSize() {
				return Math.min(super.getListSize(), 2);
			}
		};
		mRcvRecoilGun.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRcvRecoilGun.setAdapter(mRcvRecoilGunAdapter);
		mRcvRecoilGunAdapter.setMacroOperationListener(new RecoilListAdapter.MacroOperationListener() {
			@Override
			public void onDeleteMacro(int position) {
				deleteRecoilMacro(position);
				loadRecoilMacroList();
			}

			@Override
			public void onEditMacro(int position) {
				toEditRecoilMacro(position);
			}
		});
		TextView tvMore = mLayoutRecoilGunSetting.findViewById(R.id.tv_more_recoil_gun_macro);
		tvMore.setOnClickListener(view -> {
			moreRecoilMacro();
		});
		// Runs on each notifyDataSetChanged from loadRecoilMacroList. The link is shown only for
		// more than two entries. A null bean or list leaves its visibility unchanged.
		mRcvRecoilGunAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				if (mVXBoxSubConfigBean != null && mVXBoxSubConfigBean.getRecoil_list() != null) {
					tvMore.setVisibility(mVXBoxSubConfigBean.getRecoil_list().size() > 2 ? View.VISIBLE : View.GONE);
				}

			}
		});
	}

	/**
	 * Same structure as the recoil section: a two-row preview, a more link, an add button and an
	 * inherit checkbox. The preview's edits and deletes go straight to the bean's macro list.
	 */
	private void addMacroView(LayoutInflater from) {
		mLayoutVxboxMacro = (CustomLinearLayout) from.inflate(R.layout.layout_vxbox_macro, null);
		mCllMacroEdit = (CustomLinearLayout) mLayoutVxboxMacro.findViewById(R.id.cll_macro_edit);
		mLlAddMacro = mLayoutVxboxMacro.findViewById(R.id.ll_add_macro);
		mLlAddMacro.setOnClickListener(view -> {
			addMacro();
		});
		TextView tvMore = mLayoutVxboxMacro.findViewById(R.id.tv_more_macro);
		tvMore.setOnClickListener(view -> {
			moreMacro();
		});
		mRcvMacro = (RecyclerView) mLayoutVxboxMacro.findViewById(R.id.rcv_macro);

		mRcvMacroAdapter = new MacroListAdapter() {
			@Override
			public int getListSize() {
				return Math.min(super.getListSize(), 2);
			}
		};
		mRcvMacro.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRcvMacro.setAdapter(mRcvMacroAdapter);
		mRcvMacroAdapter.setMacroOperationListener(new MacroListAdapter.MacroOperationListener() {
			@Override
			public void onDeleteMacro(int position) {
				deleteMacro(position);
				loadMacroList();
			}

			@Override
			public void onEditMacro(int position) {
				toEditMacro(position);
			}
		});

		mCbInheritMasterConfigMacro = (CheckBox) mLayoutVxboxMacro.findViewById(R.id.cb_inherit_master_config_macro);
		mCbInheritMasterConfigMacro.setOnCheckedChangeListener(this);
		mCbInheritMasterConfigMacro.setVisibility(isMasterConfiguration() ? View.GONE : View.VISIBLE);

		mRcvMacroAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				if (mVXBoxSubConfigBean != null && mVXBoxSubConfigBean.getMacro_list() != null) {
					tvMore.setVisibility(mVXBoxSubConfigBean.getMacro_list().size() > 2 ? View.VISIBLE : View.GONE);
				}

			}
		});
	}

	/**
	 * Sends one macro as JSON with action 1 and its index. The editor echoes both back, and
	 * onActivityResult uses them to replace that entry.
	 */
	private void toEditMacro(int position) {
		Intent intent = new Intent(getActivity(), EditMacroActivity.class);
		intent.putExtra("macroModeJson", new Gson().toJson(mVXBoxSubConfigBean.getMacro_list().get(position)));
		intent.putExtra("macroOperationAcion", 1);
		intent.putExtra("macroOperationIndex", position);
		startActivityForResult(intent, REQUEST_CODE_EDIT_ITEM_MACRO);
	}

	/**
	 * Unlike the macro editor, this sends the whole bean, because the recoil editor returns
	 * fire-key and key-map changes as well as the recoil list.
	 */
	private void toEditRecoilMacro(int position) {
		Intent intent = new Intent(getActivity(), EditRecoilMacroActivity.class);
		intent.putExtra("macroModeJson", new Gson().toJson(mVXBoxSubConfigBean));
		intent.putExtra("macroOperationAcion", 1);
		intent.putExtra("macroOperationIndex", position);
		startActivityForResult(intent, REQUEST_CODE_EDIT_ITEM_RECOIL_MACRO);
	}

	/**
	 * The macro chain and the recoil chain are separate if-statements, so every result is checked
	 * against both. super is always called last.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUST_CODE_EDIT_MACRO && resultCode == MacroListActivity.RESULT_CODE_EDIT_MACRO) {
			// The list screen returns a whole bean, but only its macro list is taken.
			String jsonMacroModeList = data.getStringExtra("MACRO");
			VXBoxSubConfigBean getMacroModelList = new Gson().fromJson(jsonMacroModeList, VXBoxSubConfigBean.class);
			mVXBoxSubConfigBean.setMacro_list(getMacroModelList.getMacro_list());
			loadMacroList();
			Logger.log(TAG, "Get macroModeList:" + new Gson().toJson(getMacroModelList));
		} else if (requestCode == REQUEST_CODE_EDIT_ITEM_MACRO && resultCode == EditMacroActivity.RESULT_CODE_EDIT_ITEM_MACRO) {
			String jsonMacroModel = data.getStringExtra("macroModeJson");
			// The action defaults to 0, which appends. Any other value replaces the entry at the
			// echoed index.
			int macroOperationIndex = data.getIntExtra("macroOperationIndex", -1);
			int macroOperationAction = data.getIntExtra("macroOperationAcion", 0);
			MacroModel macroModel = new Gson().fromJson(jsonMacroModel, MacroModel.class);
			Logger.log(TAG, "macroOperationIndex:" + macroOperationIndex + " macroOperationAction:" + macroOperationAction + "macroMode:" + new Gson().toJson(macroModel));
			// addMacroMode
			if(macroOperationAction == 0) {
				addMacro(macroModel);
			} else {
				replaceMacro(macroModel, macroOperationIndex);
			}
			loadMacroList();
		}
		if (requestCode == REQUST_CODE_EDIT_RECOIL_MACRO && resultCode == RecoilMacroListActivity.RESULT_CODE_EDIT_MACRO) {
			String jsonMacroModeList = data.getStringExtra("MACRO");
			VXBoxSubConfigBean vxBoxSubConfigBean = new Gson().fromJson(jsonMacroModeList, VXBoxSubConfigBean.class);

			// Recoil editing can change the fire key and the key-map list, so these fields are
			// copied back with the recoil list, and both lists are reloaded.
			this.mVXBoxSubConfigBean.setFire_key_code(vxBoxSubConfigBean.getFire_key_code());
			this.mVXBoxSubConfigBean.setFire_gamepad_key_left_shift_number(vxBoxSubConfigBean.getFire_gamepad_key_left_shift_number());
			this.mVXBoxSubConfigBean.setMap_key_list(vxBoxSubConfigBean.getMap_key_list());
			this.mVXBoxSubConfigBean.setRecoil_list(vxBoxSubConfigBean.getRecoil_list());

			loadKeyMapListView();
			loadRecoilMacroList();
			Logger.log(TAG, "Get macroModeList:" + new Gson().toJson(vxBoxSubConfigBean));
		} else if (requestCode == REQUEST_CODE_EDIT_ITEM_RECOIL_MACRO && resultCode == EditRecoilMacroActivity.RESULT_CODE_EDIT_ITEM_MACRO) {
			String jsonMacroModel = data.getStringExtra("macroModeJson");
			int macroOperationIndex = data.getIntExtra("macroOperationIndex", -1);
			int macroOperationAction = data.getIntExtra("macroOperationAcion", 0);
			VXBoxSubConfigBean vxBoxSubConfigBean = new Gson().fromJson(jsonMacroModel, VXBoxSubConfigBean.class);
			Logger.log(TAG, "macroOperationIndex:" + macroOperationIndex + " macroOperationAction:" + macroOperationAction + "macroMode:" + new Gson().toJson(vxBoxSubConfigBean));

			this.mVXBoxSubConfigBean.setFire_key_code(vxBoxSubConfigBean.getFire_key_code());
			this.mVXBoxSubConfigBean.setFire_gamepad_key_left_shift_number(vxBoxSubConfigBean.getFire_gamepad_key_left_shift_number());
			this.mVXBoxSubConfigBean.setMap_key_list(vxBoxSubConfigBean.getMap_key_list());
			this.mVXBoxSubConfigBean.setRecoil_list(vxBoxSubConfigBean.getRecoil_list());

			loadKeyMapListView();
			loadRecoilMacroList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The index is the macroOperationIndex the editor returned, which is the position sent by
	 * toEditMacro.
	 */
	private void replaceMacro(MacroModel macroModel, int macroOperationIndex) {
		mVXBoxSubConfigBean.getMacro_list().set(macroOperationIndex, macroModel);
	}

	private void replaceRecoilMacro(RecoilModel recoilModel, int macroOperationIndex) {
		mVXBoxSubConfigBean.getRecoil_list().set(macroOperationIndex, recoilModel);
	}

	/**
	 * The whole bean goes to the list screen, so it sees every macro and not just the two in the
	 * preview. Its result is handled by the first branch of onActivityResult.
	 */
	private void moreMacro() {
		Intent intent = new Intent(getActivity(), MacroListActivity.class);
		intent.putExtra("MACRO", new Gson().toJson(mVXBoxSubConfigBean));
		startActivityForResult(intent, REQUST_CODE_EDIT_MACRO);
	}

	private void moreRecoilMacro() {
		Intent intent = new Intent(getActivity(), RecoilMacroListActivity.class);
		intent.putExtra("MACRO", new Gson().toJson(mVXBoxSubConfigBean));
		startActivityForResult(intent, REQUST_CODE_EDIT_RECOIL_MACRO);
	}

	/**
	 * Action 0 with no macro JSON tells the editor to create a new entry, which onActivityResult
	 * then appends.
	 */
	private void addMacro() {
		Intent intent = new Intent(getActivity(), EditMacroActivity.class);
		intent.putExtra("macroOperationAcion", 0);
		startActivityForResult(intent, REQUEST_CODE_EDIT_ITEM_MACRO);
	}

	private void deleteMacro(int position) {
		mVXBoxSubConfigBean.getMacro_list().remove(position);
	}

	/**
	 * Creates and stores the macro list on first use so that a bean without macros can receive
	 * one.
	 */
	private void addMacro(MacroModel macroModel) {
		List<MacroModel> macroModels = mVXBoxSubConfigBean.getMacro_list();
		if (macroModels == null) {
			macroModels = new ArrayList<>();
			mVXBoxSubConfigBean.setMacro_list(macroModels);
		}
		macroModels.add(macroModel);
	}

	/**
	 * Positions outside the adapter's item count are ignored rather than scrolled to.
	 */
	private void toKeyMapListPosition(int position) {
		if (position >= 0 && position < mVXkeyboardListAdapter.getCount()) {
			mClvConfigSetting.smoothScrollToPosition(position);
		}
	}

	/**
	 * The adapter receives the bean's own list. notifyDataSetChanged also fires the observer that
	 * toggles the more link.
	 */
	private void loadMacroList() {
		List<MacroModel> macroModels = mVXBoxSubConfigBean.getMacro_list();
		mRcvMacroAdapter.setData(macroModels);
		mRcvMacroAdapter.notifyDataSetChanged();
	}

	/**
	 * Sends the whole bean with action 0. The result comes back through the same recoil item
	 * branch as an edit and replaces the fire key, key map and recoil list.
	 */
	private void addRecoilMacro() {
		Intent intent = new Intent(getActivity(), EditRecoilMacroActivity.class);
		intent.putExtra("macroOperationAcion", 0);
		intent.putExtra("macroModeJson", new Gson().toJson(mVXBoxSubConfigBean));
		startActivityForResult(intent, REQUEST_CODE_EDIT_ITEM_RECOIL_MACRO);
	}

	private void deleteRecoilMacro(int position) {
		mVXBoxSubConfigBean.getRecoil_list().remove(position);
	}

	/**
	 * Creates the recoil list on first use in the same way as addMacro.
	 */
	private void addRecoilMacro(RecoilModel recoilModel) {
		List<RecoilModel> recoilModels = mVXBoxSubConfigBean.getRecoil_list();
		if (recoilModels == null) {
			recoilModels = new ArrayList<>();
			mVXBoxSubConfigBean.setRecoil_list(recoilModels);
		}
		recoilModels.add(recoilModel);
	}

	private void loadRecoilMacroList() {
		List<RecoilModel> recoilModels = mVXBoxSubConfigBean.getRecoil_list();
		mRcvRecoilGunAdapter.setData(recoilModels);
		mRcvRecoilGunAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the sight section. Its key label opens a single-key dialog instead of listening for a
	 * key directly.
	 */
	private void addADSSettingView(LayoutInflater from) {
		mLayoutAdsSetting = from.inflate(R.layout.layout_vxbox_ads_setting, null);
		mCrlAdsSettingContent = mLayoutAdsSetting.findViewById(R.id.crl_ads_setting_content);

		//瞄准键映射设置
		mtvAdsKey = mLayoutAdsSetting.findViewById(R.id.tv_ads_shortcut_key);
		mtvAdsKey.setOnClickListener(this);

		mRgOpenAdsModel = mLayoutAdsSetting.findViewById(R.id.rg_open_ads_model);
		// The lock checkbox is visible only for hold-to-aim. Switching to click also unchecks it,
		// so no stale lock state stays behind. The listener uses mCbLockAds, which is assigned a
		// few lines below and before any check can fire.
		mRgOpenAdsModel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

				if (checkedId == R.id.rb_hold_on_ads) {
					mCbLockAds.setVisibility(View.VISIBLE);
				} else {
					mCbLockAds.setVisibility(View.GONE);
					mCbLockAds.setChecked(false);
				}

			}
		});

		mCbLockAds = mLayoutAdsSetting.findViewById(R.id.cb_lock_ads);

		mEtAdsSensitivity = mLayoutAdsSetting.findViewById(R.id.et_ads_sensitivity);
		mEtAdsDelayTime = mLayoutAdsSetting.findViewById(R.id.et_ads_delay_time);
		// Shows the delay with a unit suffix. For example, a progress of 150 is displayed as
		// "150ms".
		mEtAdsDelayTime.setTextFormatter(new CustomProgressView1.TextFormatter() {
			@Override
			public String format(int value) {
				return value + "ms";
			}
		});

		mCbExtendMainSettingAds = mLayoutAdsSetting.findViewById(R.id.cb_extend_main_setting_ads);
		mCbExtendMainSettingAds.setVisibility(View.VISIBLE);
		mCbExtendMainSettingAds.setOnCheckedChangeListener(this);
		// This call decides the final visibility: the inherit checkbox is hidden for the master.
		mCbExtendMainSettingAds.setVisibility(isMasterConfiguration() ? View.GONE : View.VISIBLE);

		mLayoutAdsSetting.findViewById(R.id.iv_ads_setting_question).setOnClickListener(this);

		mClvConfigSetting.addHeaderView(mLayoutAdsSetting);

	}

	/**
	 * Builds the mouse section. The curve slider updates the curve preview while it moves, so the
	 * preview does not wait for a save.
	 */
	private void addMouseSettingView(LayoutInflater from) {
		mLayoutMouseSetting = from.inflate(R.layout.layout_vxbox_mouse_setting, null);
		mLayoutMouseSetting.findViewById(R.id.iv_mouse_setting_help).setOnClickListener(this);
		mCrlMouseSettingContent = mLayoutMouseSetting.findViewById(R.id.crl_mouse_setting_content);
		mTvMouseName = mLayoutMouseSetting.findViewById(R.id.tv_mouse_name);
		mTvMouseReportRate = mLayoutMouseSetting.findViewById(R.id.tv_mouse_reportRate);
		mEtMouseSensitivity = mLayoutMouseSetting.findViewById(R.id.et_mouse_sensitivity);
		mRgFrameRate = mLayoutMouseSetting.findViewById(R.id.rg_frame_rate);
		mEtSmoothRate = mLayoutMouseSetting.findViewById(R.id.et_mouse_smooth_rate);
		mCbInversion = mLayoutMouseSetting.findViewById(R.id.cb_inversion);
		mCbExtendMainSettingMouse = mLayoutMouseSetting.findViewById(R.id.cb_extend_main_setting_mouse);
		mCbExtendMainSettingMouse.setVisibility(isMasterConfiguration() ? View.GONE : View.VISIBLE);
		mCbExtendMainSettingMouse.setOnCheckedChangeListener(this);
		mClvConfigSetting.addHeaderView(mLayoutMouseSetting);

		mCustomBesselView = mLayoutMouseSetting.findViewById(R.id.custom_bessel_view);
		mSeekBarCurve = mLayoutMouseSetting.findViewById(R.id.seekBar_curve);
		mSeekBarCurve.setOnProgressChangedListener((progress) -> mCustomBesselView.setProgress(progress));
	}

	/**
	 * The shortcut key listener writes config_switch_key_code into the bean. The long-press
	 * checkbox writes switch mode 1 or 0 at once, and saveData writes it again. The section is a
	 * list header only for sub-configurations.
	 */
	private void addConfigName(LayoutInflater from) {
		mLayoutSubConfigSwitch = from.inflate(R.layout.layout_vxbox_setting_name, null);
		mTvSettingShortcutKey = mLayoutSubConfigSwitch.findViewById(R.id.tv_setting_shortcut_key);
		mTvSettingShortcutKey.setOnClickListener(this);
		mTvSettingShortcutKey.setOnCheckedChangeListener(this);
		mTvSettingShortcutKey.setOnKeyChangeListener(new VXBoxKeyboardListenerView.OnKeyChangeListener() {
			@Override
			public void onKeyChanged(int kecode) {
				mVXBoxSubConfigBean.setConfig_switch_key_code(kecode);
			}
		});
		mCbLongPressSwitchSubConfig = mLayoutSubConfigSwitch.findViewById(R.id.cb_long_press_switch);
		mCbLongPressSwitchSubConfig.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				mVXBoxSubConfigBean.setConfig_switch_mode(b ? 1 : 0);
			}
		});
		if (!isMasterConfiguration()) mClvConfigSetting.addHeaderView(mLayoutSubConfigSwitch);
	}

	/**
	 * Reads the configuration from the activity again and takes the entry at configPosition. Any
	 * exception, such as an index out of range, is caught, which keeps the previous bean and UI.
	 * Nothing happens while the fragment is detached.
	 */
	public void updateView() {
		if (getActivity() != null) {
			List<KeyboardListenerView> canPitchOnTitles = new ArrayList<>();
			canPitchOnTitles.add(mTvSettingShortcutKey);
			((VXBoxConfigurationSettingActivity) getActivity()).setCanPitchOnTextViewUnChecked(canPitchOnTitles);
			mVXBoxConfiguration = ((VXBoxConfigurationSettingActivity) getActivity()).getVXBoxConfiguration();
			try {
				if (mVXBoxConfiguration != null) {
					mVXBoxSubConfigBean = mVXBoxConfiguration.getVxBoxConfigContent().getConfig_list().get(configPosition);
					refreshConfigUI();
				}
			} catch (Exception e) {
			}

		}
	}



	/**
	 * A disabled configuration hides the whole list. The master shows a localized default name
	 * while its stored name is empty. With no bean, the enable box is unchecked and the list is
	 * hidden.
	 */
	private void refreshConfigUI() {
		if (printLog) Logger.log(TAG, TAG + " refresh config ui");
		if (mVXBoxSubConfigBean != null) {
			mCbIsEnabledSubConfig.setChecked(mVXBoxSubConfigBean.isConfig_enabled());
			mClvConfigSetting.setVisibility(mVXBoxSubConfigBean.isConfig_enabled() ? View.VISIBLE : View.GONE);
			String name = mVXBoxSubConfigBean.getConfig_name();
			mEtSubConfigName.setText(isMasterConfiguration() && TextUtils.isEmpty(name) ? getResources().getString(R.string.masterconfiguration) : name);
			mTvSettingShortcutKey.setKeycode(mVXBoxSubConfigBean.getConfig_switch_key_code());
			mCbLongPressSwitchSubConfig.setChecked(mVXBoxSubConfigBean.getConfig_switch_mode() == 1);
			loadMouseConfigParameter();
			loadAdsConfigParameter();
			loadLeftRockerConfigParameter();
			loadRecoilMacroList();
			loadMacroList();
			loadKeyMapListView();
		} else {
			Logger.log(TAG, "mCbIsEnabledSubConfig setChecked 3 false");
			mCbIsEnabledSubConfig.setChecked(false);
			mClvConfigSetting.setVisibility(View.GONE);
		}
	}

	/**
	 * Joystick mode 0 selects the click button. Any other value selects hold.
	 */
	private void loadLeftRockerConfigParameter() {
		mCustomViewTriggerKeyShortcutKey.setKeycode(mVXBoxSubConfigBean.getJoystick_key_code());
		mEtRockerSpeed.setProgress(mVXBoxSubConfigBean.getJoystick_sensitivity());
		if (mVXBoxSubConfigBean.getJoystick_mode() == 0) {
			mRgTriggerMethodModel.check(R.id.rb_click_on_trigger_method);
		} else {
			mRgTriggerMethodModel.check(R.id.rb_hold_on_trigger_method);
		}
	}

	/**
	 * Only a stored frame rate of exactly 30 selects 30 Hz, and every other value selects 60 Hz.
	 * The curve is pushed to both the slider and the preview, because setting the slider here is
	 * not assumed to update the preview.
	 */
	private void loadMouseConfigParameter() {
		mEtMouseSensitivity.setProgress(mVXBoxSubConfigBean.getMouse_sensitivity());
		mRgFrameRate.check(mVXBoxSubConfigBean.getMouse_frame_rate() == 30 ? R.id.rb_frame_rate_30hz : R.id.rb_frame_rate_60hz);
		mEtSmoothRate.setProgress(mVXBoxSubConfigBean.getMouse_smoothness());
		mCbInversion.setChecked(mVXBoxSubConfigBean.isMouse_y_axis_inverted());
		mSeekBarCurve.setProgress(mVXBoxSubConfigBean.getMouse_curve());
		mCustomBesselView.setProgress(mVXBoxSubConfigBean.getMouse_curve());
	}

	private void loadAdsConfigParameter() {
		this.setAdsKeyName();
		// Sight modes 1 and 2 select hold with the lock checkbox visible. Any other value selects
		// click with the checkbox hidden. The line after this block sets the checkbox to mode == 2
		// in both cases.
		if (mVXBoxSubConfigBean.getSight_mode() == 1 || mVXBoxSubConfigBean.getSight_mode() == 2) {
			mRgOpenAdsModel.check(R.id.rb_hold_on_ads);

			mCbLockAds.setVisibility(View.VISIBLE);
			mCbLockAds.setChecked(mVXBoxSubConfigBean.getSight_mode() == 2);
		} else {
			mRgOpenAdsModel.check(R.id.rb_click_on_ads);
			mCbLockAds.setVisibility(View.GONE);
			mCbLockAds.setChecked(false);
		}
		mCbLockAds.setChecked(mVXBoxSubConfigBean.getSight_mode() == 2);
		mEtAdsSensitivity.setProgress(mVXBoxSubConfigBean.getSight_sensitivity());
		mEtAdsDelayTime.setProgress(mVXBoxSubConfigBean.getSight_delay_time());
	}

	/**
	 * Rebuilds the rows from the bean, map keys before func keys, which matches the position split
	 * used by the edit and delete handlers. With no bean the list is emptied.
	 */
	private void loadKeyMapListView() {
		mKeyMapList.clear();
		if (mVXBoxSubConfigBean != null) {
			addDBVXBoxMapKey();
			addDBVXBoxFuncKey();
		}
		mVXkeyboardListAdapter.notifyDataSetChanged();
	}

	/**
	 * Func keys fill all three gamepad slots of a row. Map keys only fill the first.
	 */
	private void addDBVXBoxFuncKey() {
		if (mVXBoxSubConfigBean.getFunc_key_list() != null) {
			for (int i = 0; i < mVXBoxSubConfigBean.getFunc_key_list().size(); i++) {
				VXBoxFuncKey mVXBoxFuncKey = mVXBoxSubConfigBean.getFunc_key_list().get(i);
				VXBoxKeyMapListViewItemData itemData = new VXBoxKeyMapListViewItemData();
				itemData.setKeyCode(mVXBoxFuncKey.getFunc_key_code());
				itemData.setGamepadType(mVXBoxSubConfigBean.getConfig_host_type());
				itemData.setGamepadKey1Index(mVXBoxFuncKey.getFunc_gamepad_key1_left_shift_number());
				itemData.setGamepadKey2Index(mVXBoxFuncKey.getFunc_gamepad_key2_left_shift_number());
				itemData.setGamepadKey3Index(mVXBoxFuncKey.getFunc_gamepad_key3_left_shift_number());
				itemData.setDes(mVXBoxFuncKey.getFunc_desc());
				mKeyMapList.add(itemData);
			}
		}
	}

	private void addDBVXBoxMapKey() {
		if (mVXBoxSubConfigBean.getMap_key_list() != null) {
			for (int i = 0; i < mVXBoxSubConfigBean.getMap_key_list().size(); i++) {
				VXBoxMapKey mVXBoxMapKey = mVXBoxSubConfigBean.getMap_key_list().get(i);
				VXBoxKeyMapListViewItemData itemData = new VXBoxKeyMapListViewItemData();
				itemData.setKeyCode(mVXBoxMapKey.getMap_key_code());
				itemData.setGamepadType(mVXBoxSubConfigBean.getConfig_host_type());
				itemData.setGamepadKey1Index(mVXBoxMapKey.getMap_gamepad_key_left_shift_number());
				itemData.setDes(mVXBoxMapKey.getMap_desc());
				mKeyMapList.add(itemData);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The two shortcut views toggle their listening state on click. The sight key opens its
		// dialog instead.
		int id = view.getId();
		if (id == R.id.tv_trigger_key_shortcut_key) {
			mCustomViewTriggerKeyShortcutKey.setChecked(!mCustomViewTriggerKeyShortcutKey.isChecked());
		} else if (id == R.id.tv_setting_shortcut_key) {
			mTvSettingShortcutKey.setChecked(!mTvSettingShortcutKey.isChecked());
		} else if (id == R.id.tv_ads_shortcut_key) {
			showADSEditDialog();
		} else if (id == R.id.ll_add_btn_gamepad_map) { // add key
			// Adding needs a loaded bean. Because isSupportAddKey returns true, the add dialog
			// opens whenever a bean exists.
			if (mVXBoxSubConfigBean != null) {
				if (isSupportAddKey()) {
					showKeyEidtDialog(null, -1);
				} else {
					ToastUtil2.showToast(getActivity(), getString(R.string.more_than_keymap_max_maximum_hint), Toast.LENGTH_SHORT);
				}
			}
		} else if (id == R.id.cb_isEnabled) {
			// Checking the box enables the configuration at once. Unchecking it asks for
			// confirmation first, and cancelling checks the box again.
			if (mCbIsEnabledSubConfig.isChecked()) {
				this.enableConfig(true);
			} else {
				this.showCloseConfigDialog();
			}
		} else if(id == R.id.iv_ads_setting_question){
			toAdsSettingHelpPage();
		}else if(id == R.id.iv_mouse_setting_help){
			toMouseSettingHelpPage();
		}else if(id == R.id.iv_rocker_setting_help){
			toRockerSettingHelpPage();
		}
	}

	/**
	 * The three help pages share this pattern and differ only in the section argument given to
	 * DeviceDocs.buildDocUrl.
	 */
	private void toAdsSettingHelpPage() {
		String lang = LocaleUtils2.getLanguage(getContext());
		String deviceCode = KeyMapConfig.toVxAimBoxKey(OTAUtils.getInstance().getDeviceName());
		String url = DeviceDocs.buildDocUrl(lang,deviceCode,4);
		BrowserUtils.openWebView(getContext(), url);
	}

	private void toRockerSettingHelpPage() {
		String lang = LocaleUtils2.getLanguage(getContext());
		String deviceCode = KeyMapConfig.toVxAimBoxKey(OTAUtils.getInstance().getDeviceName());
		String url = DeviceDocs.buildDocUrl(lang,deviceCode,5);
		BrowserUtils.openWebView(getContext(), url);
	}

	private void toMouseSettingHelpPage() {
		String lang = LocaleUtils2.getLanguage(getContext());
		String deviceCode = KeyMapConfig.toVxAimBoxKey(OTAUtils.getInstance().getDeviceName());
		String url = DeviceDocs.buildDocUrl(lang,deviceCode,11);
		BrowserUtils.openWebView(getContext(), url);
	}

	/**
	 * A key conflicts if it equals the switch key of any configuration, or the joystick, fire or
	 * sight key of this fragment's own configuration. Example: switch keys [10, 20] at positions 0
	 * and 1, with this fragment at position 1 and joystick key 30: 20 and 30 conflict, and 40 does
	 * not.
	 */
	private boolean KeyConflict(int keycode) {
		if (mVXBoxConfiguration != null && mVXBoxConfiguration.getVxBoxConfigContent() != null && mVXBoxConfiguration.getVxBoxConfigContent().getConfig_list() != null) {
			List<VXBoxSubConfigBean> config_list = mVXBoxConfiguration.getVxBoxConfigContent().getConfig_list();
			for (int i = 0; i < config_list.size(); i++) {
				VXBoxSubConfigBean item = config_list.get(i);
				if (item.getConfig_switch_key_code() == keycode) {
					return true;
				} else {
					if (i == configPosition) {
						if (keycode == item.getJoystick_key_code() || keycode == item.getFire_key_code() || keycode == item.getSight_key_code()) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * The dialog is created once with the console type at that moment and then reused. Its
	 * listener is replaced on every show. The sight key is copied into a temporary map key with
	 * position -1, and confirming writes both parts back and refreshes the label. The description
	 * row is hidden.
	 */
	private void showADSEditDialog() {
		if (mADSKeyEditDialog == null) {
			mADSKeyEditDialog = new VXBoxSingleKeyEditDialog(getActivity(), mVXBoxConfiguration.getConsoleType());
		}
		VXBoxMapKey vxBoxMapKey = new VXBoxMapKey();
		vxBoxMapKey.setMap_key_code(mVXBoxSubConfigBean.getSight_key_code());
		vxBoxMapKey.setMap_gamepad_key_left_shift_number(mVXBoxSubConfigBean.getSight_gamepad_key_left_shift_number());
		mADSKeyEditDialog.setKeyEditListener(new VXBoxSingleKeyEditDialog.KeyEditListener() {
			@Override
			public void keyEditConfirm(VXBoxMapKey originVxBoxMapKey, VXBoxMapKey newVxBoxMapKey, int position) {
				mVXBoxSubConfigBean.setSight_key_code(newVxBoxMapKey.getMap_key_code());
				mVXBoxSubConfigBean.setSight_gamepad_key_left_shift_number(newVxBoxMapKey.getMap_gamepad_key_left_shift_number());
				setAdsKeyName();
			}
		});
		mADSKeyEditDialog.findViewById(R.id.ll_set_describe).setVisibility(View.GONE);
		mADSKeyEditDialog.setData(vxBoxMapKey,mVXBoxConfiguration.getConsoleType(), -1);
		mADSKeyEditDialog.show();
	}

	private void setAdsKeyName() {
		// The label is cleared only when both the key code and the gamepad number are zero.
		// Otherwise it reads "keyName=gamepadName".
		if (mVXBoxSubConfigBean.getSight_key_code() == 0 && mVXBoxSubConfigBean.getSight_gamepad_key_left_shift_number() == 0) {
			mtvAdsKey.setText(null);
		} else {
			String keyboardName = KeyboardKey.getKeyName(mVXBoxSubConfigBean.getSight_key_code());
			String gamepadName = VXBOXGamepadBtn.getBtnName(mVXBoxConfiguration.getConsoleType(), mVXBoxSubConfigBean.getSight_gamepad_key_left_shift_number());
			mtvAdsKey.setText(keyboardName + "=" + gamepadName);
		}
	}

	private void importMacro() {

	}

	private boolean isSupportAddKey() {
		return true;
	}

	/**
	 * Called with a null key and -1 to add a key, or with an existing key and its combined row
	 * position to edit one. The dialog is reused, and each call installs a new confirm handler.
	 */
	private void showKeyEidtDialog(VXBoxMapKey vxBoxMapKey, int position) {
		if (mVxBoxSingleKeyEditDialog == null) {
			mVxBoxSingleKeyEditDialog = new VXBoxSingleKeyEditDialog(this.getActivity(), mVXBoxConfiguration.getConsoleType());
		}
		mVxBoxSingleKeyEditDialog.setKeyEditListener(new VXBoxSingleKeyEditDialog.KeyEditListener() {
			@Override
			public void keyEditConfirm(VXBoxMapKey originVxBoxMapKey, VXBoxMapKey newVxBoxMapKey, int position) {
				Logger.log(TAG, "keyEditConfirm position:" + position);
				// Editing first removes the old entry, splitting the position against the current
				// map-key count. The new key is then stored by the same rule as an add.
				if (originVxBoxMapKey != null) {
					List<VXBoxMapKey> vxBoxMapKeyList = mVXBoxSubConfigBean.getMap_key_list();
					int vxBoxMapKeyListSize = vxBoxMapKeyList == null ? 0 : vxBoxMapKeyList.size();
					if (position < vxBoxMapKeyListSize) {
						removeVXBoxMapKey(position);
					} else {
						position = position - vxBoxMapKeyListSize;
						removeVXBoxFuncKey(position);
					}
					// If the new gamepad number is already used by a map key, the new key is
					// stored as a func key in slot 1 with mode 0. Otherwise it is appended as a
					// map key. Example: map keys use 5 and 8, so a new key on 8 becomes a func key
					// and one on 9 becomes a map key.
					if (isMapKeyListContain(newVxBoxMapKey)) {
						VXBoxFuncKey vxBoxFuncKey = new VXBoxFuncKey();
						vxBoxFuncKey.setFunc_key_code(newVxBoxMapKey.getMap_key_code());
						vxBoxFuncKey.setFunc_gamepad_key1_left_shift_number(newVxBoxMapKey.getMap_gamepad_key_left_shift_number());
						vxBoxFuncKey.setFunc_mode(0);
						vxBoxFuncKey.setFunc_desc(newVxBoxMapKey.getMap_desc());
						addVXBoxFuncKey(vxBoxFuncKey);
					} else {
						addVXBoxMapKey(newVxBoxMapKey);
					}
				} else {
					if (isMapKeyListContain(newVxBoxMapKey)) {
						VXBoxFuncKey vxBoxFuncKey = new VXBoxFuncKey();
						vxBoxFuncKey.setFunc_key_code(newVxBoxMapKey.getMap_key_code());
						vxBoxFuncKey.setFunc_gamepad_key1_left_shift_number(newVxBoxMapKey.getMap_gamepad_key_left_shift_number());
						vxBoxFuncKey.setFunc_mode(0);
						vxBoxFuncKey.setFunc_desc(newVxBoxMapKey.getMap_desc());
						addVXBoxFuncKey(vxBoxFuncKey);
					} else {
						addVXBoxMapKey(newVxBoxMapKey);
					}
				}
				loadKeyMapListView();
			}
		});
		mVxBoxSingleKeyEditDialog.setData(vxBoxMapKey,mVXBoxConfiguration.getConsoleType(), position);
		mVxBoxSingleKeyEditDialog.show();
	}

	/**
	 * Matches on the gamepad number only. The keyboard key code is not compared.
	 */
	private boolean isMapKeyListContain(VXBoxMapKey newVxBoxMapKey) {
		List<VXBoxMapKey> vxBoxMapKeyList = mVXBoxSubConfigBean.getMap_key_list();
		if (vxBoxMapKeyList != null) {
			for (VXBoxMapKey item : vxBoxMapKeyList) {
				if (item.getMap_gamepad_key_left_shift_number() == newVxBoxMapKey.getMap_gamepad_key_left_shift_number()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns without change for a missing bean, a missing list or an out-of-range position.
	 * Otherwise the entry at the position is overwritten.
	 */
	private void replaceVXBoxMapKey(VXBoxMapKey vxBoxMapKey, int position) {
		if (this.mVXBoxSubConfigBean == null) {
			return;
		}
		if (this.mVXBoxSubConfigBean.getMap_key_list() == null) {
			return;
		}
		if (this.mVXBoxSubConfigBean.getMap_key_list().size() <= position) {
			return;
		}

		VXBoxMapKey originVxBoxMapKey = this.mVXBoxSubConfigBean.getMap_key_list().get(position);
		if (originVxBoxMapKey.getMap_gamepad_key_left_shift_number() == this.mVXBoxSubConfigBean.getFire_gamepad_key_left_shift_number()
				&& originVxBoxMapKey.getMap_key_code() == this.mVXBoxSubConfigBean.getFire_key_code()) {
			this.mVXBoxSubConfigBean.setFire_gamepad_key_left_shift_number(originVxBoxMapKey.getMap_gamepad_key_left_shift_number());
			this.mVXBoxSubConfigBean.setFire_key_code(originVxBoxMapKey.getMap_key_code());
		}

		this.mVXBoxSubConfigBean.getMap_key_list().set(position, vxBoxMapKey);
	}

	/**
	 * Same guards as the map-key version, applied to the func-key list.
	 */
	private void replaceVXBoxFuncKey(VXBoxFuncKey vxBoxFuncKey, int position) {
		if (this.mVXBoxSubConfigBean == null) {
			return;
		}
		if (this.mVXBoxSubConfigBean.getFunc_key_list() == null) {
			return;
		}
		if (this.mVXBoxSubConfigBean.getFunc_key_list().size() <= position) {
			return;
		}

		this.mVXBoxSubConfigBean.getFunc_key_list().set(position, vxBoxFuncKey);
	}

	/**
	 * Returns true both after removing the entry and when there is nothing to remove (no bean, no
	 * list, or position out of range). It returns false only for a locked pair of the current host
	 * type, after showing a toast.
	 */
	private boolean removeVXBoxMapKey(int position) {
		if (this.mVXBoxSubConfigBean == null) {
			return true;
		}
		if (this.mVXBoxSubConfigBean.getMap_key_list() == null) {
			return true;
		}
		if (this.mVXBoxSubConfigBean.getMap_key_list().size() <= position) {
			return true;
		}
		VXBoxMapKey mapKey = mVXBoxSubConfigBean.getMap_key_list().get(position);
		int type = mVXBoxSubConfigBean.getConfig_host_type();
		int keycode = mapKey.getMap_key_code();
		int gamepadbtn = mapKey.getMap_gamepad_key_left_shift_number();
		// fixed mappings of each host type cannot be removed
		if( type == 2 || type == 3 ){
			if (keycode == 26 && gamepadbtn == 21 ||
					keycode == 22 && gamepadbtn == 22 ||
					keycode == 4 && gamepadbtn == 23 ||
					keycode == 7 && gamepadbtn == 24
			){
				ToastUtil2.showToast(getContext(), getString(R.string.not_modifiable), Toast.LENGTH_SHORT);
				return false;
			}
		}else if(type == 1 || type == 4){
			if (keycode == 26 && gamepadbtn == 19 ||
					keycode == 22 && gamepadbtn == 20 ||
					keycode == 4 && gamepadbtn == 21 ||
					keycode == 7 && gamepadbtn == 22
			){
				ToastUtil2.showToast(getContext(), getString(R.string.not_modifiable), Toast.LENGTH_SHORT);
				return false;
			}
		}else if(type == 5){
			if (keycode == 26 && gamepadbtn == 19 ||
					keycode == 22 && gamepadbtn == 20 ||
					keycode == 4 && gamepadbtn == 21 ||
					keycode == 7 && gamepadbtn == 22
			){
				ToastUtil2.showToast(getContext(), getString(R.string.not_modifiable), Toast.LENGTH_SHORT);
				return false;
			}
		}else if(type == 0){
			if (keycode == 26 && gamepadbtn == 25 ||
					keycode == 22 && gamepadbtn == 26 ||
					keycode == 4 && gamepadbtn == 27 ||
					keycode == 7 && gamepadbtn == 28
			){
				ToastUtil2.showToast(getContext(), getString(R.string.not_modifiable), Toast.LENGTH_SHORT);
				return false;
			}
		}
		VXBoxMapKey originVxBoxMapKey = this.mVXBoxSubConfigBean.getMap_key_list().get(position);
		// When the removed entry is the fire key (same gamepad number and key code), the fire key
		// is reset to 0/0 so that it no longer points to a deleted mapping.
		if (originVxBoxMapKey.getMap_gamepad_key_left_shift_number() == this.mVXBoxSubConfigBean.getFire_gamepad_key_left_shift_number()
				&& originVxBoxMapKey.getMap_key_code() == this.mVXBoxSubConfigBean.getFire_key_code()) {
			this.mVXBoxSubConfigBean.setFire_gamepad_key_left_shift_number(0);
			this.mVXBoxSubConfigBean.setFire_key_code(0);
		}
		this.mVXBoxSubConfigBean.getMap_key_list().remove(position);
		return true;
	}

	/**
	 * Removes nothing when there is no bean, no list, or the position is out of range.
	 */
	private void removeVXBoxFuncKey(int position) {
		if (this.mVXBoxSubConfigBean == null) {
			return;
		}
		if (this.mVXBoxSubConfigBean.getFunc_key_list() == null) {
			return;
		}
		if (this.mVXBoxSubConfigBean.getFunc_key_list().size() <= position) {
			return;
		}
		this.mVXBoxSubConfigBean.getFunc_key_list().remove(position);
	}

	/**
	 * Creates the map-key list on first use, so the first key added to an empty bean is kept.
	 */
	private void addVXBoxMapKey(VXBoxMapKey vxBoxMapKey) {
		List<VXBoxMapKey> vxBoxMapKeyList = mVXBoxSubConfigBean.getMap_key_list();
		if (vxBoxMapKeyList == null) {
			vxBoxMapKeyList = new ArrayList<>();
			mVXBoxSubConfigBean.setMap_key_list(vxBoxMapKeyList);
		}
		vxBoxMapKeyList.add(vxBoxMapKey);
	}

	/**
	 * Creates the func-key list on first use, in the same way as addVXBoxMapKey.
	 */
	private void addVXBoxFuncKey(VXBoxFuncKey vxBoxFuncKey) {
		List<VXBoxFuncKey> vxBoxFuncKeyList = mVXBoxSubConfigBean.getFunc_key_list();
		if (vxBoxFuncKeyList == null) {
			vxBoxFuncKeyList = new ArrayList<>();
			mVXBoxSubConfigBean.setFunc_key_list(vxBoxFuncKeyList);
		}
		vxBoxFuncKeyList.add(vxBoxFuncKey);
	}

	private void setConfigShutcutKey(String keycode, String keyname) {

	}

	private void setAdsShortcutKey(String keycode, String keyname) {

	}

	private BluetoothLeUtils mBluetoothLeUtils;

	/**
	 * The scan code is normalized through KeyMapConfig for the connected device. Normalized codes
	 * 24 to 27 are refused. The conflict check in the activity gets the raw scan code, with false
	 * for the key-map dialog and true for the config shortcut.
	 */
	public void onKeyboardData(String tvScanCode, String tvKeyCode) {
		String keyCode = KeyMapConfig.normalizeKeyCode(OTAUtils.getInstance().getDeviceName(), 0, tvScanCode);
		if (mKeyMapSettingDialog != null && mKeyMapSettingDialog.isShowing()) {
			// these key codes cannot be assigned
			if (keyCode.equals("24") || keyCode.equals("25") || keyCode.equals("26") || keyCode.equals("27")) {
				ToastUtil2.showToast(getContext(), getString(R.string.This_key_has_been_set_hint), Toast.LENGTH_SHORT);
				return;
			}

			if (((VXBoxConfigurationSettingActivity) getActivity()).isKeyConflict(configPosition, tvScanCode, false)) {
				ToastUtil2.showToast(getActivity(), getString(R.string.occupied_hint), Toast.LENGTH_SHORT);
				return;
			}
			setPressedKeyboard(keyCode, tvKeyCode);

		} else {
			if (mTvSettingShortcutKey.isChecked()) {
				// these key codes cannot be assigned
				if (keyCode.equals("24") || keyCode.equals("25") || keyCode.equals("26") || keyCode.equals("27")) {
					ToastUtil2.showToast(getContext(), getString(R.string.This_key_has_been_set_hint), Toast.LENGTH_SHORT);
					return;
				}
				if (((VXBoxConfigurationSettingActivity) getActivity()).isKeyConflict(configPosition, tvScanCode, true)) {
					ToastUtil2.showToast(getActivity(), getString(R.string.occupied_hint), Toast.LENGTH_SHORT);
					return;
				}

				setConfigShutcutKey(keyCode, tvKeyCode);
			}
		}

	}

	private void setPressedKeyboard(String tvScanCode, String tvKeyCode) {

	}

	/**
	 * Sets view text directly, so the caller must be on the main thread.
	 */
	public void onMouseDataCallback(String deviceRecord, String reportRate) {
		mTvMouseName.setText(deviceRecord);
		mTvMouseReportRate.setText(reportRate);
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		int id = compoundButton.getId();

		// The master entry is deep-copied through a Gson round trip. Lists inherited below are
		// therefore new objects, and later edits here do not change the master. Unchecking any box
		// does nothing, and the inherited values stay.
		VXBoxSubConfigBean masterConfig = ((VXBoxConfigurationSettingActivity) this.getActivity()).getVXBoxConfiguration().getVxBoxConfigContent().getConfig_list().get(0);
		if (masterConfig != null) {
			String jsonStr = new Gson().toJson(masterConfig);
			masterConfig = new Gson().fromJson(jsonStr, VXBoxSubConfigBean.class);
		}

		if (id == R.id.cb_extend_main_setting_mouse) {
			if (isChecked) {
				this.extendMainSettingMouse(masterConfig);
				loadMouseConfigParameter();
			}

		} else if (id == R.id.cb_extend_main_setting_ads) {
			if (isChecked) {
				this.extendMainSettingAds(masterConfig);
				loadAdsConfigParameter();
			}
		} else if (id == R.id.cb_extend_main_setting_rocker) {
			if (isChecked) {
				this.extendMainSettingRocker(masterConfig);
				loadLeftRockerConfigParameter();
			}
		} else if (id == R.id.cb_extend_main_setting_keyboard) {
			if (isChecked) {
				this.extendMainSettingKeyboard(masterConfig);
				loadKeyMapListView();
			}
		} else if (id == R.id.cb_inherit_master_config_macro) {
			if (isChecked) {
				this.inheritMasterConfigMacro(masterConfig);
				loadMacroList();
			}
		} else if (id == R.id.cb_inherit_master_config_recoil_gun_macro) {
			if (isChecked) {
				this.inheritMasterConfigRecoilMacro(masterConfig);
				loadRecoilMacroList();
			}
		}
	}

	/**
	 * Replaces the whole macro list with the copy of the master's list, discarding this
	 * configuration's own macros.
	 */
	private void inheritMasterConfigMacro(VXBoxSubConfigBean masterConfig) {
		if (this.mVXBoxSubConfigBean != null && masterConfig != null) {
			this.mVXBoxSubConfigBean.setMacro_list(masterConfig.getMacro_list());
		}
	}

	/**
	 * Replaces the recoil list with the copied master list, in the same way as the macro case.
	 */
	private void inheritMasterConfigRecoilMacro(VXBoxSubConfigBean masterConfig) {
		if (this.mVXBoxSubConfigBean != null && masterConfig != null) {
			this.mVXBoxSubConfigBean.setRecoil_list(masterConfig.getRecoil_list());
		}
	}

	/**
	 * Locking makes the macro section intercept touches and hides its add button.
	 */
	private void lockMasterSettingView(boolean lock) {
		mCllMacroEdit.setIntercepting(lock);
		mLlAddMacro.setVisibility(lock ? View.GONE : View.VISIBLE);
	}

	private void lockRecoilMasterSettingView(boolean lock) {
		mCllRecoilGunEdit.setIntercepting(lock);
		mLlAddRecoilGunMacro.setVisibility(lock ? View.GONE : View.VISIBLE);
	}

	/**
	 * The add button is made INVISIBLE rather than GONE, so the title row keeps its layout. The
	 * adapter is refreshed so that its rows take the lock state.
	 */
	private void lockKeyMapSettingView(boolean lock) {
		mLlAddKeyMap.setVisibility(lock ? View.INVISIBLE : View.VISIBLE);
		mVXkeyboardListAdapter.setLock(lock);
		mVXkeyboardListAdapter.notifyDataSetChanged();
	}

	/**
	 * The joystick lock intercepts touches on the edit area and also disables the speed slider.
	 */
	private void lockRockerSettingView(boolean lock) {
		mCrlRockerEdit.setInterceptLocked(lock);
		mEtRockerSpeed.setDisabled(lock);
	}

	/**
	 * The sight lock intercepts touches on the section and disables its two sliders.
	 */
	private void lockADSSettingView(boolean lock) {
		mCrlAdsSettingContent.setInterceptLocked(lock);
		mEtAdsDelayTime.setDisabled(lock);
		mEtAdsSensitivity.setDisabled(lock);
	}

	/**
	 * The mouse lock intercepts touches on the section and disables its three sliders.
	 */
	private void lockMouseSettingView(boolean lock) {
		mCrlMouseSettingContent.setInterceptLocked(lock);
		mEtMouseSensitivity.setDisabled(lock);
		mEtSmoothRate.setDisabled(lock);
		mSeekBarCurve.setDisabled(lock);
	}


	/**
	 * The dialog is created once and reused. Confirming disables the configuration, and cancelling
	 * checks the box again because the click that opened the dialog had unchecked it.
	 */
	private void showCloseConfigDialog() {
		if (mCloseConfigDialog == null) {
			mCloseConfigDialog = new CloseConfigDialog(this.getContext(), new CloseConfigDialog.CloseConfigInterfase() {
				@Override
				public void closeConfig() {
					enableConfig(false);
				}

				@Override
				public void cancleCloseConfig() {
					mCbIsEnabledSubConfig.setChecked(true);

				}
			});
		}
		mCloseConfigDialog.show();
	}

	/**
	 * The flag is written to the bean that the activity shares. updateView then reads it back and
	 * refreshes, which shows or hides the settings list.
	 */
	private void enableConfig(boolean enable) {
		mVXBoxSubConfigBean.setConfig_enabled(enable);
		updateView();
	}

	/**
	 * Takes the map and func lists from the master copy and reloads the rows. onCheckedChanged
	 * reloads them a second time after this returns.
	 */
	private void extendMainSettingKeyboard(VXBoxSubConfigBean masterConfig) {
		if (this.mVXBoxSubConfigBean != null && masterConfig != null) {
			this.mVXBoxSubConfigBean.setMap_key_list(masterConfig.getMap_key_list());
			this.mVXBoxSubConfigBean.setFunc_key_list(masterConfig.getFunc_key_list());
		}
		loadKeyMapListView();
	}

	/**
	 * Copies the master's joystick speed, key and mode. The caller then reloads the joystick
	 * widgets.
	 */
	private void extendMainSettingRocker(VXBoxSubConfigBean masterConfig) {
		if (this.mVXBoxSubConfigBean != null && masterConfig != null) {
			this.mVXBoxSubConfigBean.setJoystick_sensitivity(masterConfig.getJoystick_sensitivity());
			this.mVXBoxSubConfigBean.setJoystick_key_code(masterConfig.getJoystick_key_code());
			this.mVXBoxSubConfigBean.setJoystick_mode(masterConfig.getJoystick_mode());
		}
	}

	/**
	 * Copies all five sight fields, including both parts of the sight key, so that the label built
	 * by setAdsKeyName matches the master.
	 */
	private void extendMainSettingAds(VXBoxSubConfigBean masterConfig) {
		if (this.mVXBoxSubConfigBean != null && masterConfig != null) {
			this.mVXBoxSubConfigBean.setSight_key_code(masterConfig.getSight_key_code());
			this.mVXBoxSubConfigBean.setSight_sensitivity(masterConfig.getSight_sensitivity());
			this.mVXBoxSubConfigBean.setSight_delay_time(masterConfig.getSight_delay_time());
			this.mVXBoxSubConfigBean.setSight_mode(masterConfig.getSight_mode());
			this.mVXBoxSubConfigBean.setSight_gamepad_key_left_shift_number(masterConfig.getSight_gamepad_key_left_shift_number());
		}
	}

	/**
	 * Copies the five mouse fields. The caller reloads the widgets, which also redraws the curve
	 * preview.
	 */
	private void extendMainSettingMouse(VXBoxSubConfigBean masterConfig) {
		if (this.mVXBoxSubConfigBean != null && masterConfig != null) {
			this.mVXBoxSubConfigBean.setMouse_sensitivity(masterConfig.getMouse_sensitivity());
			this.mVXBoxSubConfigBean.setMouse_y_axis_inverted(masterConfig.isMouse_y_axis_inverted());
			this.mVXBoxSubConfigBean.setMouse_smoothness(masterConfig.getMouse_smoothness());
			this.mVXBoxSubConfigBean.setMouse_frame_rate(masterConfig.getMouse_frame_rate());
			this.mVXBoxSubConfigBean.setMouse_curve(masterConfig.getMouse_curve());
		}
	}

	/**
	 * Reads the view id and discards it, so checking or unchecking a key listener view has no
	 * effect here.
	 */
	@Override
	public void onCheckedChanged(VXBoxKeyboardListenerView customViewTwo, boolean isChecked) {
		customViewTwo.getId();
	}
}

/*
 * Shows a list of preset key-mapping configurations for the connected gamepad and, when one is
 * tapped, opens the matching settings screen for that device. The first call to upData loads the
 * list: VX-family devices fetch it over the network through ConfigNetManager and can filter it by
 * host console with a radio group, while other devices take a local preset list from KeyMapConfig
 * chosen by device name and mode. defaultKeyboard is the list that the adapter, the click handler
 * and the filter all share, and defaultKeyboard_all keeps the unfiltered network result that
 * filtering reads from. A tap picks a settings activity from the device name and firmware version,
 * or offers an update dialog when the firmware is too old.
 */
package com.zenverex.ota.configManager.ui;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.zenverex.ota.R;
import com.zenverex.ota.configManager.ConfigNetManager;
import com.zenverex.ota.configManager.DEResponse;
import com.zenverex.ota.configManager.pubgMobileSetting.ui.KeyboardSettingActivity;
import com.zenverex.ota.configManager.vxSetting.VXUtil;
import com.zenverex.ota.configManager.vxSetting.ui.VXKeyboardSettingActivity;
import com.zenverex.ota.VXNewKeyboardSettingActivity;
import com.zenverex.ota.configManager.vxboxSetting.VXBoxUtil;
import com.zenverex.ota.configManager.vxboxSetting.ui.VXBoxConfigurationSettingActivity;
import com.zenverex.ota.entity.KeyBoardMap;
import com.zenverex.ota.ota.ui.OTAActivity;
import com.zenverex.ota.sdk.BluetoothBLeService;
import com.zenverex.ota.sdk.HidConnectUtil;
import com.zenverex.ota.sdk.KeyMapConfig;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.utils.DialogUtils;
import com.zenverex.ota.utils.ToastUtil2;
import com.zenverex.ota.utils.VersionUtils;
import com.zenverex.ota.views.HintDialog;
import com.zenverex.ota.views.LazyFragmentPagerAdapter2;
import com.zenverex.ota.views.ProgressDialog2;

import java.util.ArrayList;
import java.util.List;

public class OfficialConfigFragment extends BaseFragment implements LazyFragmentPagerAdapter2.LazyItem {
	/**
	 * Log tag passed to every Logger call in this fragment.
	 */
	public static final String TAG="DefaultSettingFragment";
	/**
	 * Static, so it is shared by every instance: upData loads only while this is true and clears
	 * it first, so loading happens once until the flag is set back to true.
	 */
	public static boolean isNeedUP=true;
	/**
	 * Created in onCreateView on the main thread's looper; it runs the delayed reload and the
	 * delayed re-enabling of the list.
	 */
	private Handler mHandler;

	private ListView mLvConfig;
	/**
	 * The list the adapter draws and item clicks index into. It is replaced rather than edited, so
	 * each replacement must be followed by notifyDataSetChanged.
	 */
	private List<KeyBoardMap.DataBean> defaultKeyboard = new ArrayList<>();
	private RadioGroup rg_mainframe_list;
	private RadioButton rb_mainframe_ps3,rb_mainframe_ps5;
	private RelativeLayout rl_select_mainframe;
	private View mRlContent,mRlConnectFail;
	private TextView tv_cancle_updata,tv_content,tv_go_to_updata;

	private ProgressDialog2 loadKeyBoardSettingDialog;
	/**
	 * Mouse sensitivity passed as an extra to the settings screens; set to 10 on both loading
	 * paths.
	 */
	private int mouseSensity;
	/**
	 * Unfiltered network result. It stays null until a successful load with a non-null map, and
	 * setDefaultKeyboard filters from it.
	 */
	private List<KeyBoardMap.DataBean> defaultKeyboard_all;
	private MyListViewAdapter myListViewAdapter;
	private View rootView;
	private RelativeLayout rl_lv_d_empty;
	/**
	 * openSTSensity and openSTModel are set to 10 and 1 after a successful network load and are
	 * passed only to the VX settings screens.
	 */
	private int openSTSensity;
	private int openSTModel;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 Bundle savedInstanceState) {
		Logger.debug(TAG,"onCreateView be called");
		// The inflated view is cached and reused when the view is recreated, so widgets and list
		// state survive.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_defaultsetting,
					container, false);
		}
		// A view can have only one parent; a reused root still attached to an old container would
		// make the new attach throw IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		mHandler=new Handler();
		return rootView;
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.debug(TAG,"onActivityCreated be called");
		if (conncetUtil==null){
			conncetUtil = new HidConnectUtil(getActivity());
		}

		// initViews must run before upData, because upData and getKeyboardConfig use mLvConfig,
		// rl_select_mainframe and the adapter that it sets up.
		initViews();
		upData();

	}

	private void initViews() {
		View view=getView();
		rl_select_mainframe=(RelativeLayout)view.findViewById(R.id.rl_select_mainframe);
		rg_mainframe_list=(RadioGroup) view.findViewById(R.id.rg_mainframe_list);
		// A change of host console filters defaultKeyboard_all again into defaultKeyboard and
		// redraws the list.
		rg_mainframe_list.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, final int i) {
				setDefaultKeyboard(i);
				myListViewAdapter.notifyDataSetChanged();
			}
		});

		mRlContent=view.findViewById(R.id.rl_content);
		mRlConnectFail=view.findViewById(R.id.rl_connect_fail);

		// Retry button on the load-failure panel: it shows the loading dialog, then reloads one
		// second later with the current device model. The dialog is dismissed in onGetConfigList,
		// which only the network (VX) path reaches.
		view.findViewById(R.id.id_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showLoadKeyBoardSettingDialog(getString(R.string.Loading));
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getKeyboardConfig(OTAUtils.getInstance().getDeviceModel());
					}
				},1*1000);
			}
		});

		rb_mainframe_ps3 = (RadioButton) view.findViewById(R.id.rb_mainframe_ps3);
		rb_mainframe_ps5 = (RadioButton) view.findViewById(R.id.rb_mainframe_ps5);


		rl_lv_d_empty = (RelativeLayout)view.findViewById(R.id.rl_lv_d_empty);
		mLvConfig = (ListView)view.findViewById(R.id.lv_config);
		myListViewAdapter = new MyListViewAdapter();
		mLvConfig.setAdapter(myListViewAdapter);
		// The list is disabled for 300 ms after a tap so that a quick double tap cannot start two
		// activities. onResume enables it again as well.
		mLvConfig.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				mLvConfig.setEnabled(false);
				// The position indexes defaultKeyboard directly, because the adapter draws the
				// same list.
				KeyBoardMap.DataBean dataBean = defaultKeyboard.get(i);
				toConfigSettingActivity(dataBean);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mLvConfig.setEnabled(true);
					}
				},300);
			}
		});
	}

	/**
	 * 先判断当前手柄是否支持按键设置。 不支持则显示提示框，支持则进行接下来的逻辑
	 * vx 版本大于等于1.32  用 新版的页面 VXNewKeyboardSettingActivity
	 */
	private void toConfigSettingActivity(KeyBoardMap.DataBean keyBoardMap) {
		String deviceName = OTAUtils.getInstance().getDeviceName();
		String deviceVersion = OTAUtils.getInstance().getConnectedDeviceVersion();

		// Routing order matters: VX and VX2 names are checked first, then VX Box, and only then
		// the firmware version. "Gamesir-VX_" is matched case-sensitively, while VX2 and VX Box
		// are matched ignoring case.
		if (OTAUtils.getInstance().getDeviceName().contains("Gamesir-VX_") || OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
			toVXConfigSettingActivity(keyBoardMap,deviceName,deviceVersion);
		}else if(OTAUtils.getInstance().getDeviceName().toLowerCase().contains("Gamesir-vx box_".toLowerCase())){
			toVXBoxConfigSettingActivity(keyBoardMap);
		}else if (VersionUtils.isVersionSupported(deviceName, deviceVersion) ) {
			// A G6 whose name lacks "Gamesir-G6_A_" gets a hint toast telling the user to switch
			// mode, and no screen opens.
			if(deviceName.contains("Gamesir-G6") && !(deviceName.contains("Gamesir-G6_A_")) ) {
				ToastUtil2.showToast(getActivity(), getString(R.string.switch_g6_mode_hint),Toast.LENGTH_SHORT);
				return;
			}

			toCJConfigSettingPage(keyBoardMap);
		}else {
			// Firmware too old: the dialog text is hint_1 + required version + hint_2, and
			// confirming it leads to the OTA update screen.
			String requiredVersion = VersionUtils.getDefaultVersion(OTAUtils.getInstance().getDeviceName());
			showGoToUpPageDialog(getString(R.string.notSupport_keyboard_setting_hint_1) + requiredVersion+ getString(R.string.notSupport_keyboard_setting_hint_2));
		}
	}

	private void toVXBoxConfigSettingActivity(KeyBoardMap.DataBean dataBean) {
		Intent intent = new Intent(getContext(), VXBoxConfigurationSettingActivity.class);
		String mainframeName = dataBean.getDevice();
		// Turns the server's host name into the mode integer that the VX Box settings screen
		// expects.
		int mainframeMode = VXBoxUtil.serviceMainframeNameToMainframeMode(mainframeName);
		intent.putExtra("mainframeMode", mainframeMode);
		BluetoothDevice device = OTAUtils.getInstance().getDeviceInfoBluetooth();
		// Without a Bluetooth device the screen cannot work, so the user sees a toast and the
		// hosting activity is closed.
		if (device == null) {
			ToastUtil2.showToast(getContext(), getString(R.string.device_disconnected), Toast.LENGTH_SHORT);
			if (getActivity() != null) {
				getActivity().finish();
			}
			return;
		}
		intent.putExtra("blue_address", device.getAddress());
		intent.putExtra("config_model", 1);
		intent.putExtra("keyboard_action", dataBean.getJson_config());
		intent.putExtra("package", dataBean.getPackageX());
		intent.putExtra("id", dataBean.getId());
		intent.putExtra("game_name", dataBean.getGame_name());
		startActivity(intent);
	}

	private void toVXConfigSettingActivity( KeyBoardMap.DataBean keyBoardMap,String deviceName,String deviceVersion) {

		if (keyBoardMap==null){
			return;
		}
		Intent intent = null;
		// Dots are removed before parsing, so "1.31" becomes 131, which is below 132, and a
		// "Gamesir-VX_" device opens the old screen. "1.32" becomes 132 and opens the new one. VX2
		// names do not contain "Gamesir-VX_", so they open the new screen whatever their version.
		if( ((Integer.parseInt(VersionUtils.removeDots(OTAUtils.getInstance().getConnectedDeviceVersion())) < 132)) && (OTAUtils.getInstance().getDeviceName().contains("Gamesir-VX_") )) {
			intent = new Intent(getActivity(),VXKeyboardSettingActivity.class);
		}else {
			intent = new Intent(getActivity(),VXNewKeyboardSettingActivity.class);
		}

		// The host name goes out both as it came and mapped to a mode integer by VXUtil.
		String mainframeName = keyBoardMap.getDevice();
		int mainframeMode = VXUtil.serviceMainframeNameToMainframeMode(mainframeName);
		intent.putExtra("openSTSensity", this.openSTSensity);
		intent.putExtra("openSTModel", this.openSTModel);
		intent.putExtra("package", keyBoardMap.getPackageX());
		intent.putExtra("id", keyBoardMap.getId());
		intent.putExtra("game_name", keyBoardMap.getGame_name());
		intent.putExtra("mainframeName", keyBoardMap.getDevice());
		intent.putExtra("mainframeMode", mainframeMode);
		intent.putExtra("keyboard_action", keyBoardMap.getJson_config());
		intent.putExtra("mouseSensity", this.mouseSensity);
		intent.putExtra("config_model", 1);
		startActivity(intent);
	}

	private void toCJConfigSettingPage(KeyBoardMap.DataBean keyBoardMap) {
		Intent intent = new Intent(getActivity(),KeyboardSettingActivity.class);
		intent.putExtra("keyboard_action",keyBoardMap.getJson_config());
		intent.putExtra("mouseSensity",this.mouseSensity);
		String deviceName = OTAUtils.getInstance().getDeviceName();
		// Only G5 devices send their real mode; every other device sends 0.
		int deviceModel = 0;
		if (deviceName.contains("Gamesir-G5")){
			deviceModel=OTAUtils.getInstance().getDeviceModel();
		}
		intent.putExtra("deviceModel",deviceModel);
		startActivity(intent);
	}

	/**
	 * G6 要进行提示，提示用户切换到G6模式
	 */
	static boolean mIsNeedShowG6ModeHint = false;
	private void showSwitchG6ModeDialog(){
		if(mIsNeedShowG6ModeHint) {
			String deviceName = OTAUtils.getInstance().getDeviceName();
			if(deviceName.contains("Gamesir-G6") && !(deviceName.contains("Gamesir-G6_A_")) ) {
				new HintDialog(getActivity())
						.setMessage(R.string.switch_g6_mode_hint)
						.show();
			}
			mIsNeedShowG6ModeHint = false;
		}
	}


	/**
	 * Built once on first use and then reused, with only the message replaced on each show.
	 */
	private HintDialog goToUpPageDialog;
	private void showGoToUpPageDialog(String hint){
		if (goToUpPageDialog==null && getActivity()!= null){
			goToUpPageDialog = new HintDialog(getActivity())
					.setCancelText(R.string.cancle)
					.setConfirmText(R.string.To_Update)
					.setListener(new HintDialog.HintDialogListener() {
						@Override
						public void onConfirm(Dialog dialog) {
							toOTAActivity();
						}

						@Override
						public void onCancel(Dialog dialog) {

						}
					});
		}
		goToUpPageDialog.setMessage(hint)
				.show();
	}

	private void toOTAActivity() {
		BluetoothDevice device = OTAUtils.getInstance().getDeviceInfoBluetooth();
		// Opening the OTA screen needs a live connection, a known device and an attached context.
		// If any is missing, the user gets a disconnect toast and the activity is closed.
		if (OTAUtils.getInstance().isConnected()&&device!=null && getContext()!=null){
				String blue_address = device.getAddress();
				Intent intent = new Intent(getContext(), OTAActivity.class);
				intent.putExtra("blue_address",blue_address);
				intent.putExtra("curTabs",1);
				getContext().startActivity(intent);
		}else {
			ToastUtil2.showToast(getContext(),getString(R.string.device_disconnected), Toast.LENGTH_SHORT);
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	}

	/**
	 * 显示或隐藏配置列表
	 */
	private void upUI(boolean mIsMachine) {
		Logger.info(TAG,"upUI  isGetKeyboardConfiguration "+ mIsMachine);
		if(mIsMachine){
			mLvConfig.setVisibility(View.VISIBLE);
			mLvConfig.setEmptyView(rl_lv_d_empty);
		}else{
			mLvConfig.setVisibility(View.GONE);
			mLvConfig.setEmptyView(null);
			rl_lv_d_empty.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示该主机下载下来的配置列表
	 */
	private void setDefaultKeyboard(int checkedId) {
		// Filtering uses an exact, case-sensitive match on the entry's device string. An id
		// matching no branch, such as -1 when nothing is checked, leaves an empty list. For
		// example, choosing PS4 keeps only the entries whose device equals "PS4".
		List<KeyBoardMap.DataBean> temp = new ArrayList<>();;
		if(checkedId == R.id.rb_mainframe_all) {
			temp.addAll(defaultKeyboard_all);
		}else if(checkedId == R.id.rb_mainframe_ps4){
			for(KeyBoardMap.DataBean dataBean : defaultKeyboard_all){
				if(dataBean.getDevice().equals("PS4")){
					temp.add(dataBean);
				}
			}
		}else if(checkedId == R.id.rb_mainframe_Xboxoone){
			for(KeyBoardMap.DataBean dataBean : defaultKeyboard_all){
				if(dataBean.getDevice().equals("Xboxone")){
					temp.add(dataBean);
				}
			}
		}else if(checkedId == R.id.rb_mainframe_Switch){
			for(KeyBoardMap.DataBean dataBean : defaultKeyboard_all){
				if(dataBean.getDevice().equals("Switch")){
					temp.add(dataBean);
				}
			}
		}else if(checkedId == R.id.rb_mainframe_ps3){
			for(KeyBoardMap.DataBean dataBean : defaultKeyboard_all){
				if(dataBean.getDevice().equals("PS3")){
					temp.add(dataBean);
				}
			}
		}else if(checkedId == R.id.rb_mainframe_ps5){
			for(KeyBoardMap.DataBean dataBean : defaultKeyboard_all){
				if(dataBean.getDevice().equals("PS5")){
					temp.add(dataBean);
				}
			}
		}else if(checkedId == R.id.rb_mainframe_xboxseries){
			for(KeyBoardMap.DataBean dataBean : defaultKeyboard_all){
				if(dataBean.getDevice().equals("XboxSeries")){
					temp.add(dataBean);
				}
			}
		}
		// The reference is swapped rather than the list edited, so callers must call
		// notifyDataSetChanged afterwards.
		defaultKeyboard = temp;

	}

	@Override
	public void upData() {
		// Loading runs only once per flag reset. The flag is cleared before the connection check,
		// so if the device is not connected and ready yet, nothing loads until the flag is set
		// again or the user presses retry.
		if (!isNeedUP){
			return;
		}
		isNeedUP=false;
		mLvConfig.setEnabled(true);
		Logger.debug(TAG,"upData be called");
		if(OTAUtils.getInstance().isConnected() && OTAUtils.getInstance().isDeviceReady()) {
			getKeyboardConfig(OTAUtils.getInstance().getDeviceModel());
		}

	}

	/**
	 * Gathers the connection, scan-end, data-notify and G5-mode-change broadcast actions into one
	 * IntentFilter.
	 */
	public IntentFilter makeGattUpdateIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTING");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_INITIALIZE_COMPLETE");
		intentFilter.addAction("ACTION_GATT_SCANEND");
		intentFilter.addAction("com.example.ti.ble.common.ACTION_DATA_NOTIFY");
		intentFilter.addAction("ACTION_G5MODEL_CHANGED");

		return intentFilter;
	}


	@Override
	public void onPause() {
		Logger.debug(TAG,"onPause be called");
		// Any Bluetooth scan is stopped when the fragment leaves the foreground.
		OTAUtils.getInstance().stopScan();
		super.onPause();
	}


	private void getKeyboardConfig(int deviceModle) {
		// The host selector is hidden at the start of every load; only a successful network load
		// shows it again.
		rl_select_mainframe.setVisibility(View.GONE);
			String deviceName = OTAUtils.getInstance().getDeviceName();
			// VX-family devices load over the network and return early, skipping the local preset
			// naming below. This check matches "GameSir-VX Box" without an underscore.
			if(deviceName.contains("Gamesir-VX_")
					||deviceName.toLowerCase().contains("GameSir-VX2_".toLowerCase())
					||deviceName.toLowerCase().contains("GameSir-VX Box".toLowerCase())
			) {
				getVXKeyboardConfiguration(deviceName);
				return;
			} else  if (deviceName.contains("Gamesir-Z1")){
				defaultKeyboard = KeyMapConfig.getPresetConfigB();
			} else  if (deviceName.contains("Gamesir-Z2")){
				defaultKeyboard = KeyMapConfig.getPresetConfigC();
			}else if(deviceName.contains("Gamesir-X1") || deviceName.contains("GS-B05") || deviceName.contains("DELUX-S2")) {
				defaultKeyboard = KeyMapConfig.getPresetConfigA();
			} else if(deviceName.contains("Gamesir-G5")) {

				// For a G5, the mode picks the preset set. A mode that is neither G5 nor X1 keeps
				// whatever list was there before.
				if (deviceModle==BluetoothBLeService.MODE_G5){
					defaultKeyboard= KeyMapConfig.getPresetConfigD();
					Logger.info(TAG,"get G5 setting defaultKeyboard size is " + defaultKeyboard.size());
				}else if (deviceModle==BluetoothBLeService.MODE_X1){
					defaultKeyboard= KeyMapConfig.getPresetConfigE();
					Logger.info(TAG,"get G5X1 setting defaultKeyboard size is " + defaultKeyboard.size());
				}
			}else if (deviceName.contains("Gamesir-G6")) {
				defaultKeyboard = KeyMapConfig.getPresetConfigF();
			}else if (deviceName.contains("Gamesir-T6")) {
				defaultKeyboard = KeyMapConfig.getPresetConfigG();
			}
				Logger.info(TAG,"defaultKeyboard modle is " + deviceModle + defaultKeyboard.size());
				// Local presets always use a mouse sensitivity of 10.
				mouseSensity = 10;
			// Each preset is renamed to the "Default configuration" text plus its 1-based
			// position, so three presets become …1, …2 and …3. The objects returned by
			// KeyMapConfig are changed in place.
			for (int i = 0; i < defaultKeyboard.size(); i++) {
				defaultKeyboard.get(i).setGame_name(getString(R.string.Default_configuration)  + (i+1));
			}
				// The view changes are posted through runOnUiThread so they run on the main
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						upUI(true);
						myListViewAdapter.notifyDataSetChanged();
					}
				});

	}

	/**
	 * Skips the runnable entirely when the fragment is not attached to an activity.
	 */
	private void runOnUiThread(Runnable runnable) {
		FragmentActivity activity = getActivity();
		if (activity!=null){
			activity.runOnUiThread(runnable);
		}
	}

	private HidConnectUtil conncetUtil;



	private static final int STATE_CONNECT = 0;
	private static final int STATE_GET_KEYBOARD_SETTING = 1;



	/**
	 * Uses two row layouts: entries whose device is "not_vx" show only a name, and all others show
	 * an icon, game name and host console name.
	 */
	public class MyListViewAdapter extends BaseAdapter {
		final int TYPE_KEYBOARD = 0;
		final int TYPE_VX = 1;
		@Override
		public int getCount() {
			return defaultKeyboard.size();
		}

		@Override
		public Object getItem(int i) {
			return defaultKeyboard.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public int getItemViewType(int position) {
			if(defaultKeyboard.get(position).getDevice()!=null && defaultKeyboard.get(position).getDevice().equals("not_vx") ) {
				return TYPE_KEYBOARD;
			}
			return TYPE_VX;
		}

		@Override
		public int getViewTypeCount() {
			// Must equal the number of distinct values from getItemViewType, so the ListView
			// recycles rows only within the same type.
			return 2;
		}

		// 写adapter 一般会用到打格子  convertView,getItemViewType,getViewTypeCount
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder keyboardHolder=null;
			ViewHolderVX vxHolder=null;

			int type = getItemViewType(position);
			// A recycled row is reused only when its tag holder matches the needed type; otherwise
			// a new row of the right layout is inflated and tagged.
			if (convertView==null){
				LayoutInflater inflater = LayoutInflater.from(getActivity());// 把xml 布局==》 view 对象
				if (type==TYPE_KEYBOARD){
					convertView = inflater.inflate(R.layout.list_item_mykeyboardmap,null);
					keyboardHolder = new ViewHolder(convertView);
					convertView.setTag(keyboardHolder);
				}else if (type==TYPE_VX){
					convertView = inflater.inflate(R.layout.list_item_official_keyboardmap_vx,null);
					vxHolder = new ViewHolderVX(convertView);
					convertView.setTag(vxHolder);
				}
			}else {
				if (type==TYPE_KEYBOARD){
					if (convertView.getTag() instanceof ViewHolder){
						keyboardHolder = (ViewHolder) convertView.getTag();
					}else {
						LayoutInflater inflater = LayoutInflater.from(getActivity());// 把xml 布局==》 view 对象
						convertView = inflater.inflate(R.layout.list_item_mykeyboardmap,null);
						keyboardHolder = new ViewHolder(convertView);
						convertView.setTag(keyboardHolder);
					}
				}else if (type==TYPE_VX){
					if (convertView.getTag() instanceof ViewHolderVX){
						vxHolder = (ViewHolderVX) convertView.getTag();
					}else {
						LayoutInflater inflater = LayoutInflater.from(getActivity());// 把xml 布局==》 view 对象
						convertView = inflater.inflate(R.layout.list_item_official_keyboardmap_vx,null);
						vxHolder = new ViewHolderVX(convertView);
						convertView.setTag(vxHolder);
					}
				}
			}
			if (type==TYPE_KEYBOARD){
				keyboardHolder.tv_keyboardMapName.setText(defaultKeyboard.get(position).getGame_name());
			}else if(type==TYPE_VX){
				// The server's host name is mapped to a display name, and Glide loads the entry's
				// icon into the row's image view.
				String mainframeName = ConfigNetManager.serviceMainframeNameToMainframeName(defaultKeyboard.get(position).getDevice(),getContext());
				Glide.with(getActivity())
						.load(defaultKeyboard.get(position).getIcon())
						.into( vxHolder.iv_gameImage);
				vxHolder.tv_gameName.setText(defaultKeyboard.get(position).getGame_name());
				vxHolder.tv_mainframeName.setText(mainframeName);
			}

			return convertView;
		}
	}


	public class ViewHolder {
		public TextView tv_keyboardMapName;
		public ViewHolder(View view){
			tv_keyboardMapName = (TextView) view.findViewById(R.id.tv_keyboardMapName);
		}
	}

	public class ViewHolderVX {
		public ImageView iv_gameImage;
		public TextView tv_gameName;
		public TextView tv_mainframeName;
		public ViewHolderVX(View view){
			iv_gameImage=(ImageView) view.findViewById(R.id.iv_gameImage);
			tv_gameName=(TextView) view.findViewById(R.id.tv_gameName);
			tv_mainframeName=(TextView) view.findViewById(R.id.tv_mainframeName);
		}
	}

	/**
	 * Fetches the official list for this device name. A success result is cast to KeyBoardMap, and
	 * any failure reaches onGetConfigList with null and false.
	 */
	private void getVXKeyboardConfiguration(String machineName) {
		ConfigNetManager.getOfficialConfigList(getContext(), machineName, new DEResponse() {
			@Override
			public void onSuccessful(Object result) {
				onConfigLoaded((KeyBoardMap) result);
			}

			@Override
			public void onFailed(Exception e) {
				onGetConfigList(null, false);
			}

			public void onConfigLoaded(KeyBoardMap keyBoardMap) {
				onGetConfigList(keyBoardMap, true);
			}

		});
	}


	/**
	 * Posts to the main thread so the view changes are safe whichever thread delivers the network
	 * callback. It always dismisses the loading dialog first.
	 */
	private void onGetConfigList(final KeyBoardMap keyBoardMap, final boolean success) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 关闭正在loading的弹窗
				if (loadKeyBoardSettingDialog != null && loadKeyBoardSettingDialog.isShowing()) {
					loadKeyBoardSettingDialog.dismiss();
				}

				if (success) {
					mRlContent.setVisibility(View.VISIBLE);
					mRlConnectFail.setVisibility(View.GONE);
					// On success, the sensitivity and mode values are reset to their defaults
					// before the list is shown.
					mouseSensity =10 ;
					openSTSensity = 10;
					openSTModel = 1;
					// A success that carries a null map keeps the previous list but still shows
					// the content panel and the host selector.
					if (keyBoardMap!= null) {
							defaultKeyboard_all = keyBoardMap.getData();
						upUI(true);
						// The current radio choice is applied again so that the new data respects
						// the filter the user already picked.
						setDefaultKeyboard(rg_mainframe_list.getCheckedRadioButtonId());
						myListViewAdapter.notifyDataSetChanged();
					}
					rl_select_mainframe.setVisibility(View.VISIBLE);
					String deviceName = OTAUtils.getInstance().getDeviceName();
					// VX2 and VX Box hide both the PS3 and PS5 choices; other VX devices show PS3
					// and hide PS5.
					if(deviceName.toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
						rb_mainframe_ps3.setVisibility(View.GONE);
						rb_mainframe_ps5.setVisibility(View.GONE);
					}else  if(deviceName.toLowerCase().contains("GameSir-VX Box".toLowerCase())) {
						rb_mainframe_ps3.setVisibility(View.GONE);
						rb_mainframe_ps5.setVisibility(View.GONE);
					}else {
						rb_mainframe_ps5.setVisibility(View.GONE);
						rb_mainframe_ps3.setVisibility(View.VISIBLE);
					}
				} else {
					// On failure, the retry panel (id_reload) replaces the content and a toast
					// reports that loading failed.
					mRlConnectFail.setVisibility(View.VISIBLE);
					mRlContent.setVisibility(View.GONE);
					ToastUtil2.showToast(getActivity(), getString(R.string.Unable_to_load), Toast.LENGTH_SHORT);
				}
			}
		});
	}


	/**
	 * The dialog is created once and reused; only its message changes, and it is shown only when
	 * it is not already visible.
	 */
	private void showLoadKeyBoardSettingDialog(String str) {
		if (loadKeyBoardSettingDialog == null) {
			loadKeyBoardSettingDialog =  DialogUtils.createLoadingDialog(getActivity(), false);
		}
		loadKeyBoardSettingDialog.setMessage(str);
		if (loadKeyBoardSettingDialog != null && !loadKeyBoardSettingDialog.isShowing()) {
			loadKeyBoardSettingDialog.show();
		}

	}


	@Override
	public void onStart() {
		Logger.debug(TAG,"onStart be called");
		super.onStart();
	}

	@Override
	public void onResume() {
		Logger.debug(TAG,"onResume be called");
		// Enables taps again when returning from a settings screen, whatever happened to the
		// delayed re-enable.
		mLvConfig.setEnabled(true);
		super.onResume();
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		Logger.debug(TAG,"onCreate be called");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		Logger.debug(TAG,"onDestroy be called");
		super.onDestroy();
	}

	@Override
	public void onStop() {
		Logger.debug(TAG,"onStop be called");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		Logger.debug(TAG,"onDestroyView be called");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		Logger.debug(TAG,"onDetach be called");
		super.onDetach();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onAttach(Context context) {
		Logger.debug(TAG,"onAttach be called");
		super.onAttach(context);

	}
}

/*
 * Edits one of four secondary key-mapping configurations on a list screen. Header views hold the
 * name, mouse, ADS, rocker dead-zone and key-mapping sections, and the mapping rows sit below
 * them. updateView picks this fragment's slot from the activity's shared config content by tag,
 * and reflashSelfData copies its fields into the widgets and rebuilds the rows. saveData writes
 * the widget values back into the same ConfigBean, while the mapping dialog and the list callbacks
 * change the mapping lists directly. Key presses reach onKeyboardData from the activity and go to
 * the one active receiver: the mapping dialog, the ADS shortcut field or the config shortcut
 * field.
 */
package com.zenverex.ota.configManager.vxSetting.ui;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.internal.LinkedTreeMap;
import com.zenverex.ota.R;
import com.zenverex.ota.VXNewKeyboardSettingActivity;
import com.zenverex.ota.configManager.vxSetting.entity.ConfigBean;
import com.zenverex.ota.configManager.vxSetting.entity.ContentBean;
import com.zenverex.ota.configManager.vxSetting.entity.VXNewkeyboardConfigContent;
import com.zenverex.ota.listener2.ListItemListener;
import com.zenverex.ota.sdk.KeyMapConfig;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.utils.BrowserUtils;
import com.zenverex.ota.utils.CheckedTextUtils;
import com.zenverex.ota.utils.InputFilterUtils;
import com.zenverex.ota.utils.LocaleUtils2;
import com.zenverex.ota.utils.NewKeyboardConfigUtils;
import com.zenverex.ota.utils.StringUtils;
import com.zenverex.ota.utils.ToastUtil2;
import com.zenverex.ota.utils.VersionUtils;
import com.zenverex.ota.views.CanPitchOnTextView;
import com.zenverex.ota.views.CustomListView;
import com.zenverex.ota.views.CustomProgressView1;
import com.zenverex.ota.views.CustomRelativeLayout;
import com.zenverex.ota.views.CustomSpinner;
import com.zenverex.ota.views.KeyboardListenerView;
import com.zenverex.ota.views.LazyFragmentPagerAdapter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, checkbox, list-item and shortcut-field listener, so each callback
 * dispatches on the view id. initViews must have run, after the activity exists, before updateView
 * or saveData is called, since both touch the header widgets and the adapter that initViews
 * creates.
 */
public class VXSonboardSettingFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ListItemListener, CanPitchOnTextView.OnCheckedChangeListener, LazyFragmentPagerAdapter2.LazyItem {
	/**
	 * setTag rewrites this to include the slot number, so log lines show which tab wrote them.
	 */
	private String TAG = "VXSonboardSettingFragment";
	/**
	 * Static, so this one switch controls verbose logging for every instance.
	 */
	private static boolean printLog = true;

	private View rootView;
	private CustomListView lv_keyboard_setting;
	private View layout_main_keyboard_setting_tittle;
	private View layout_vx_main_setting_name;
	private View layout_rocker_dead_zone_setting;
	private View layout_vx_mouse_setting;
	private View layout_vx_ads_setting;
	private LinearLayout ll_content;
	private TextView tv_cancle_close;
	private TextView tv_content;
	private TextView tv_close;
	private EditText et_setting_name;
	private CustomProgressView1 et_gamepad_delay;
	private TextView tv_mouse_name;
	private TextView tv_mouse_reportRate;
	private CustomProgressView1 et_mouse_sensitivity;
	private LinearLayout ll_mouse_more_setting;

	private TextView tv_presskey_hint;
	private CustomProgressView1 et_ads_sensitivity;
	private CustomProgressView1 et_ads_delay_time;
	/**
	 * Maps a refresh-rate code to its label. It is the ordered source for mouseFramesKey and
	 * mouseFramesValue, and reflashSelfData looks stored codes up here to show them.
	 */
	private LinkedHashMap<Integer,String> mouseFramesAdaptationMap;

	private CustomProgressView1 et_ads_smooth_rate;
	private CustomProgressView1 et_ads_x;
	private CustomProgressView1 et_ads_y;
	private CheckBox cb_inversion;
	private EditText et_set_describe;
	private CustomProgressView1 et_mouse_smooth_rate;
	private CustomProgressView1 et_mouse_x;
	private CustomProgressView1 et_mouse_y;
	private FrameLayout fl_mouse_frames_adaptation;

	private ImageView iv_single_key;
	private RelativeLayout rl_keyboard;

	private RadioGroup rg_setting;

	private RelativeLayout rl_gamepad_1;
	private RelativeLayout rl_gamepad_2;
	private TextView tv_clear;
	private CustomProgressView1 et_left_rocker_sensitivity;
	private CustomProgressView1 et_right_rocker_sensitivity;

	private Dialog closeConfigDialog;
	private Dialog keyboardSettingDialog;
	private LinearLayout ll_ads_more_setting;
	private RelativeLayout rl_ads_more_setting_open;
	private RelativeLayout rl_ads_more_setting_close;
	private LinearLayout ll_add_btn_gamepad_map;
	private RelativeLayout rl_mouse_more_setting_open;
	private RelativeLayout rl_mouse_more_setting_close;
	private TextView tv_cancle;
	private TextView tv_confirm;
	private CheckBox cb_isEnabled;
	private CheckBox cb_extend_main_setting_mouse;
	private CheckBox cb_extend_main_setting_ads;
	private CheckBox cb_extend_main_setting_rocker;
	private CheckBox cb_extend_main_setting_keyboard;
	private CheckBox cb_long_press_switch;

	private Map<String, String> gamepadKeyboardName;
	private Map<String, Integer> gamepadImageMap;
	private Map<String, Integer> vxBtnImageMap;

	/**
	 * Parallel to gamepadImageResIdList: spinner position i in the mapping dialog stands for
	 * gamepad code gamepadCodeList.get(i) and shows icon gamepadImageResIdList.get(i).
	 */
	private ArrayList<String> gamepadCodeList;
	private ArrayList<Integer> gamepadImageResIdList;

	/**
	 * Config for this fragment's slot, loaded in updateView. saveData, the mapping dialog and the
	 * extend handlers all write into this object. It stays null until the slot holds a config.
	 */
	private ConfigBean keyboard_config;
	private NewVXkeyboardListViewAdapter mVXkeyboardListAdapter;

	private FrameLayout fl_ads_frames_adaptation;
	private RadioButton rb_hold_to_ads;
	private RadioButton rb_lock_ads;
	private RadioGroup rg_switch_ads_btn;
	private CustomSpinner ads_frames_adaptation;

	private CustomSpinner gamepadSpinner;
	private CustomSpinner gamepadSpinner2;
	private CustomSpinner mouse_frames_adaptation;
	/**
	 * Parallel lists built from mouseFramesAdaptationMap. saveData turns the label shown in a
	 * frames spinner back into its code by taking the same index in mouseFramesKey.
	 */
	private ArrayList<String> mouseFramesValue;
	private ArrayList<Integer> mouseFramesKey;

	private CanPitchOnTextView tv_ads_shortcut_key;
	private CanPitchOnTextView tv_setting_shortcut_key;
	/**
	 * First key caught while the ADS shortcut field is armed. Arming clears it, and
	 * setAdsShortcutKey only accepts a key while it is empty.
	 */
	private String pressedAdsShortcutKey1;
	private String pressedAdsShortcutKey2;
	private String pressedConfigShutcutKey1;
	private String pressedConfigShutcutKey2;
	/**
	 * Keys captured in the dialog's composite mode: the first press fills slot one, and a
	 * different second key fills slot two.
	 */
	private String pressedKeyboard1Value;
	private String pressedKeyboard2Value;
	/**
	 * Key captured in the dialog's single-key mode; each later press replaces it.
	 */
	private String pressedSingleKey;//单键

	private View inflate;
	private View keypress_one_view;// 一键view
	private View layout_keypress_two;// 两个按键view
	private ImageView combination_key_1;
	private ImageView combination_key_2;

	private CustomRelativeLayout crl_ads_setting_content;
	private CustomRelativeLayout crl_mouse_setting_content;

	/**
	 * True when onCreateView reused the cached rootView, which tells onActivityCreated not to
	 * build the widgets a second time.
	 */
	private boolean initView;

	/**
	 * Backing list of the adapter, one map per visible mapping row. It is cleared and refilled in
	 * place and never replaced, so the adapter made in aboutLv_keyboard still sees the current
	 * rows after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> db_action_keyboardName = new ArrayList<HashMap<String, String>>();
	// 存储备注数据
	private HashMap<String, LinkedTreeMap<String, String>> remarkMap;
	/**
	 * Config slot number, 1 to 4. updateView reads the restore flags at tag-1 and picks config2 to
	 * config5 by it, so setTag must be called before the first update.
	 */
	private int tag;

	/**
	 * Also rewrites TAG so later log output carries the slot number.
	 */
	public void setTag(int tag) {
		TAG = "VXSonboardSettingFragment "+tag;
		this.tag = tag;
	}

	public int gettag() {
		return tag;
	}

	/**
	 * Inflates the layout only on the first call and returns the cached rootView on later calls,
	 * recording in initView whether this call reused it.
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Logger.log(TAG, "onCreateView be Called");
		if (rootView == null) {
			initView = false;
			rootView = inflater.inflate(R.layout.fragment_vxsonboardsettingfragment, container, false);
		}else{
			initView = true;
		}

		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，
		// 要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;

	}

	/**
	 * Builds the lookups and widgets only on a first creation. The icon maps must be loaded before
	 * getMapKeyAndValueList, and that must run before initViews. The frames spinners built there
	 * read mouseFramesValue.get(0), so at least one refresh-rate label is needed.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(!initView){
			// The icon map for gamepad codes depends on the activity's mainframe mode.
			gamepadImageMap = KeyMapConfig.getIconMapForDevice(((VXNewKeyboardSettingActivity) getActivity()).getMainframeMode());
			// Button icons use map 24 when the connected device's name contains the marker string
			// checked here, ignoring case, and map 23 otherwise.
			if (OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
				vxBtnImageMap = KeyMapConfig.getIconMapForDevice(24);
			} else {
				vxBtnImageMap = KeyMapConfig.getIconMapForDevice(23);
			}
			mouseFramesAdaptationMap = KeyMapConfig.getRefreshRateLabels(getActivity());
			getMapKeyAndValueList();
			initViews();
		}
	}

	/**
	 * aboutLv_keyboard has to come first, since the touch wiring and the read-only locking below
	 * act on the header widgets and the adapter it creates.
	 */
	private void initViews() {
		View view = getView();
		lv_keyboard_setting = (CustomListView) view.findViewById(R.id.lv_keyboard_setting);
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		lv_keyboard_setting.setFocusView(ll_content);
		et_setting_name = (EditText) view.findViewById(R.id.et_setting_name);
		// The name is capped at 20 characters and passed through both character filters, which
		// share one hint text.
		InputFilter[] filters = {new InputFilter.LengthFilter(20),
				InputFilterUtils.createInvalidCharFilter(getContext(), getString(R.string.Not_support_emoticon_yet)),
				InputFilterUtils.createSpecialCharFilter(getContext(), getString(R.string.Not_support_emoticon_yet))};
		et_setting_name.setFilters(filters);
		cb_isEnabled = (CheckBox) view.findViewById(R.id.cb_isEnabled);
		cb_isEnabled.setOnClickListener(this);
		aboutLv_keyboard();
		gamepadKeyboardName = ((VXNewKeyboardSettingActivity) getActivity()).getKeyNameMap();
		setCanPitchOnTextViewUnChecked();
		setViewCanNotEnable();
	}

	/**
	 * Gives the same two shortcut fields to CheckedTextUtils once for each of the five header
	 * layouts and once for the fragment's root view.
	 */
	private void setCanPitchOnTextViewUnChecked() {
		View view = getView();
		List<KeyboardListenerView> list = new ArrayList<>();
		list.add(tv_ads_shortcut_key);
		list.add(tv_setting_shortcut_key);
		CheckedTextUtils.attachTouchListeners(layout_main_keyboard_setting_tittle,getActivity(),list);
		CheckedTextUtils.attachTouchListeners(layout_vx_main_setting_name,getActivity(),list);
		CheckedTextUtils.attachTouchListeners(layout_vx_mouse_setting,getActivity(),list);
		CheckedTextUtils.attachTouchListeners(layout_vx_ads_setting,getActivity(),list);
		CheckedTextUtils.attachTouchListeners(layout_rocker_dead_zone_setting,getActivity(),list);
		CheckedTextUtils.attachTouchListeners(view,getActivity(),list);
	}

	/**
	 * Config models 1, 5 and 6 make the whole page read-only. Every section is expanded with its
	 * expand and collapse rows hidden, and the extend checkboxes and add button disappear. The
	 * name, enable switch, long-press switch, config shortcut and all four sections are disabled.
	 * Any other model leaves the page editable.
	 */
	private void setViewCanNotEnable() {
		int config_model = ((VXNewKeyboardSettingActivity)getActivity()).getConfigModel();
		if(config_model == 1 || config_model == 6 || config_model == 5) {
			lv_keyboard_setting.setClickable(false);
			rl_mouse_more_setting_open.setVisibility(View.GONE);
			ll_mouse_more_setting.setVisibility(View.VISIBLE);
			rl_mouse_more_setting_close.setVisibility(View.GONE);
			rl_ads_more_setting_open.setVisibility(View.GONE);
			ll_ads_more_setting.setVisibility(View.VISIBLE);
			rl_ads_more_setting_close.setVisibility(View.GONE);
			cb_extend_main_setting_ads.setVisibility(View.GONE);
			cb_extend_main_setting_mouse.setVisibility(View.GONE);
			cb_extend_main_setting_rocker.setVisibility(View.GONE);
			cb_extend_main_setting_keyboard.setVisibility(View.GONE);
			ll_add_btn_gamepad_map.setVisibility(View.GONE);
			et_setting_name.setEnabled(false);
			cb_isEnabled.setEnabled(false);
			cb_long_press_switch.setClickable(false);
			tv_setting_shortcut_key.setDisabled(true);
			setVXKeyboardSettingTitleLock(true);
			setVXMouseSettingViewLock(true);
			setVXADSSettingViewLock(true);
			setVXRockerSettingViewLock(true);
		}
	}

	@Override
	public void onResume() {
		if (printLog) {
			Logger.log(TAG+tag, "onResume be called");
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (printLog) {
			Logger.log(TAG+tag, "onPause be called");
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (printLog) {
			Logger.log(TAG+tag, "onDestroy be called");
		}
		super.onDestroy();
	}

	/**
	 * ListView shows header views in the order they are added, so the sections appear as name,
	 * mouse, ADS, rocker and keyboard title, with the mapping rows after them. The adapter is set
	 * only after all headers are added, which ListView expects on older platform levels.
	 */
	private void aboutLv_keyboard() {
		LayoutInflater from = LayoutInflater.from(getActivity());
		// 代码形式添加header
		addSettingName(from);
		addVXMouseSettingView(from);
		addVXADSSettingView(from);
		addVXRockerSettingView(from);
		addVXKeyboardSettingTitle(from);
		mVXkeyboardListAdapter = new NewVXkeyboardListViewAdapter(db_action_keyboardName,getActivity(), this);
		lv_keyboard_setting.setAdapter(mVXkeyboardListAdapter);
	}

	private void addVXKeyboardSettingTitle(LayoutInflater from) {
		// Inflated with no parent because addHeaderView attaches it to the list.
		layout_main_keyboard_setting_tittle = from.inflate(R.layout.layout_keyboard_setting_tittle, null);
		ll_add_btn_gamepad_map = (LinearLayout) layout_main_keyboard_setting_tittle.findViewById(R.id.ll_add_btn_gamepad_map);
		ll_add_btn_gamepad_map.setOnClickListener(this);
		cb_extend_main_setting_keyboard = (CheckBox) layout_main_keyboard_setting_tittle.findViewById(R.id.cb_extend_main_setting_keyboard);
		cb_extend_main_setting_keyboard.setOnCheckedChangeListener(this);
		et_gamepad_delay = (CustomProgressView1) layout_main_keyboard_setting_tittle.findViewById(R.id.et_gamepad_delay);
		// The gamepad delay slider runs from 8 to 40 ms.
		et_gamepad_delay.setMax(40);
		et_gamepad_delay.setMin(8);
		et_gamepad_delay.setSuffix("ms");
		lv_keyboard_setting.addHeaderView(layout_main_keyboard_setting_tittle);
	}

	private void addVXRockerSettingView(LayoutInflater from) {
		// Builds the rocker dead-zone header with its left and right sliders and its extend
		// switch.
		layout_rocker_dead_zone_setting = from.inflate(R.layout.layout_rocker_dead_zone_setting, null);
		et_left_rocker_sensitivity = (CustomProgressView1) layout_rocker_dead_zone_setting.findViewById(R.id.et_left_rocker_sensitivity);
		et_right_rocker_sensitivity = (CustomProgressView1) layout_rocker_dead_zone_setting.findViewById(R.id.et_right_rocker_sensitivity);
		cb_extend_main_setting_rocker = (CheckBox) layout_rocker_dead_zone_setting.findViewById(R.id.cb_extend_main_setting_rocker);
		// Made visible here; setViewCanNotEnable hides it again for read-only models.
		cb_extend_main_setting_rocker.setVisibility(View.VISIBLE);
		cb_extend_main_setting_rocker.setOnCheckedChangeListener(this);
		lv_keyboard_setting.addHeaderView(layout_rocker_dead_zone_setting);
	}

	private void addVXADSSettingView(LayoutInflater from) {
		layout_vx_ads_setting = from.inflate(R.layout.layout_vx_ads_setting, null);
		crl_ads_setting_content = (CustomRelativeLayout) layout_vx_ads_setting.findViewById(R.id.crl_ads_setting_content);
		rl_ads_more_setting_close = (RelativeLayout) layout_vx_ads_setting.findViewById(R.id.rl_ads_more_setting_close);
		rl_ads_more_setting_close.setOnClickListener(this);
		layout_vx_ads_setting.findViewById(R.id.tv_setting_ads_ratio_x_y).setOnClickListener(this);
		// Must follow the inflate above, because it reads the shortcut field from
		// layout_vx_ads_setting.
		initTv_ads_shortcut_key();
		rg_switch_ads_btn = (RadioGroup) layout_vx_ads_setting.findViewById(R.id.rg_switch_ads_btn);
		rb_hold_to_ads = (RadioButton) layout_vx_ads_setting.findViewById(R.id.rb_hold_to_ads);
		rb_lock_ads = (RadioButton) layout_vx_ads_setting.findViewById(R.id.rb_lock_ads);
		et_ads_sensitivity = (CustomProgressView1) layout_vx_ads_setting.findViewById(R.id.et_ads_sensitivity);
		et_ads_delay_time = (CustomProgressView1) layout_vx_ads_setting.findViewById(R.id.et_ads_delay_time);
		et_ads_sensitivity.setStep(1);
		rl_ads_more_setting_open = (RelativeLayout) layout_vx_ads_setting.findViewById(R.id.rl_ads_more_setting_open);
		rl_ads_more_setting_open.setOnClickListener(this);
		fl_ads_frames_adaptation = (FrameLayout) layout_vx_ads_setting.findViewById(R.id.fl_ads_frames_adaptation);
		// Builds the ADS frames spinner inside its placeholder; mouseFramesValue must already be
		// filled.
		addAdsFramesAdaptationView();
		et_ads_smooth_rate = (CustomProgressView1) layout_vx_ads_setting.findViewById(R.id.et_ads_smooth_rate);
		et_ads_x = (CustomProgressView1) layout_vx_ads_setting.findViewById(R.id.et_ads_x);
		et_ads_y = (CustomProgressView1) layout_vx_ads_setting.findViewById(R.id.et_ads_y);
		// The horizontal and vertical ADS ratio sliders top out at 200; the minimum is left to the
		// view.
		et_ads_x.setMax(200);
		et_ads_y.setMax(200);
		ll_ads_more_setting = (LinearLayout) layout_vx_ads_setting.findViewById(R.id.ll_ads_more_setting);
		cb_extend_main_setting_ads = (CheckBox) layout_vx_ads_setting.findViewById(R.id.cb_extend_main_setting_ads);
		cb_extend_main_setting_ads.setVisibility(View.VISIBLE);
		cb_extend_main_setting_ads.setOnCheckedChangeListener(this);
		lv_keyboard_setting.addHeaderView(layout_vx_ads_setting);
		layout_vx_ads_setting.findViewById(R.id.iv_ads_setting_question).setOnClickListener(this);

	}

	/**
	 * Sets up the ADS shortcut as a two-state field. Unchecked, it shows the stored key or a
	 * prompt; checked, it waits for a key from the device, with a hint chosen by the device-name
	 * check.
	 */
	private void initTv_ads_shortcut_key() {
		tv_ads_shortcut_key = (CanPitchOnTextView) layout_vx_ads_setting.findViewById(R.id.tv_ads_shortcut_key);
		tv_ads_shortcut_key.setOnClickListener(this);
		tv_ads_shortcut_key.setUncheckedBackground(R.drawable.spinner_gamepad_shape);
		tv_ads_shortcut_key.setCheckedBackground(R.drawable.tv_checked_shape);
		tv_ads_shortcut_key.setUncheckedHint(getString(R.string.Click_to_set_the_hotkeys));
		if (OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
			tv_ads_shortcut_key.setCheckedHint(getString(R.string.Press_any_VX2_button));
		} else {
			tv_ads_shortcut_key.setCheckedHint(getString(R.string.Press_any_VX_button));
		}
		tv_ads_shortcut_key.setOnCheckedChangeListener(this);
	}

	/**
	 * Builds the mouse header: the name and report-rate labels, the sensitivity slider, the
	 * collapsible panel with frames, smoothing, ratio and inversion, and the extend switch.
	 */
	private void addVXMouseSettingView(LayoutInflater from) {
		layout_vx_mouse_setting = from.inflate(R.layout.layout_vx_mouse_setting, null);
		crl_mouse_setting_content = (CustomRelativeLayout) layout_vx_mouse_setting.findViewById(R.id.crl_mouse_setting_content);
		layout_vx_mouse_setting.findViewById(R.id.tv_setting_mouse_ratio_x_y).setOnClickListener(this);
		rl_mouse_more_setting_close = (RelativeLayout) layout_vx_mouse_setting.findViewById(R.id.rl_mouse_more_setting_close);
		rl_mouse_more_setting_close.setOnClickListener(this);
		tv_mouse_name = (TextView) layout_vx_mouse_setting.findViewById(R.id.tv_mouse_name);
		tv_mouse_reportRate = (TextView) layout_vx_mouse_setting.findViewById(R.id.tv_mouse_reportRate);
		et_mouse_sensitivity = (CustomProgressView1) layout_vx_mouse_setting.findViewById(R.id.et_mouse_sensitivity);
		et_mouse_sensitivity.setStep(1);
		ll_mouse_more_setting = (LinearLayout) layout_vx_mouse_setting.findViewById(R.id.ll_mouse_more_setting);
		rl_mouse_more_setting_open = (RelativeLayout) layout_vx_mouse_setting.findViewById(R.id.rl_mouse_more_setting_open);
		rl_mouse_more_setting_open.setOnClickListener(this);
		fl_mouse_frames_adaptation = (FrameLayout) layout_vx_mouse_setting.findViewById(R.id.fl_mouse_frames_adaptation);
		addMouseFramesAdaptationView();
		et_mouse_smooth_rate = (CustomProgressView1) layout_vx_mouse_setting.findViewById(R.id.et_mouse_smooth_rate);
		et_mouse_x = (CustomProgressView1) layout_vx_mouse_setting.findViewById(R.id.et_mouse_x);
		et_mouse_y = (CustomProgressView1) layout_vx_mouse_setting.findViewById(R.id.et_mouse_y);
		et_mouse_x.setMax(200);
		et_mouse_y.setMax(200);
		cb_inversion = (CheckBox) layout_vx_mouse_setting.findViewById(R.id.cb_inversion);
		cb_extend_main_setting_mouse = (CheckBox) layout_vx_mouse_setting.findViewById(R.id.cb_extend_main_setting_mouse);
		cb_extend_main_setting_mouse.setVisibility(View.VISIBLE);
		cb_extend_main_setting_mouse.setOnCheckedChangeListener(this);
		lv_keyboard_setting.addHeaderView(layout_vx_mouse_setting);
	}

	/**
	 * Creates the ADS refresh-rate spinner over the labels in mouseFramesValue, starting on the
	 * first label. The listener accepts every choice, since the chosen label is only read back in
	 * saveData.
	 */
	private void addAdsFramesAdaptationView() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ads_frames_adaptation = new CustomSpinner(getActivity(),mouseFramesValue.get(0), mouseFramesValue, 0);
		ads_frames_adaptation.setSpinnerListener(new CustomSpinner.SpinnerListener() {
			@Override
			public void onSelectionCleared() {

			}

			@Override
			public boolean onItemSelected(int position) {
				return true;
			}
		});
		// This spinner also selects position 0 explicitly; reflashSelfData later selects the
		// stored label.
		ads_frames_adaptation.selectPosition(0);
		fl_ads_frames_adaptation.addView(ads_frames_adaptation, layoutParams);
	}

	/**
	 * Mouse counterpart of addAdsFramesAdaptationView, built over the same label list so both
	 * spinners use the same codes.
	 */
	private void addMouseFramesAdaptationView() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mouse_frames_adaptation = new CustomSpinner(getActivity(),mouseFramesValue.get(0),mouseFramesValue,0);

		mouse_frames_adaptation.setSpinnerListener(new CustomSpinner.SpinnerListener() {
			@Override
			public void onSelectionCleared() {

			}

			@Override
			public boolean onItemSelected(int position) {
				return true;
			}
		});
		fl_mouse_frames_adaptation.addView(mouse_frames_adaptation, layoutParams);
	}
	/*
	加入第一个header（配置名称）。
	 */
	private void addSettingName(LayoutInflater layoutinflater) {
		// Must come before initTv_setting_shortcut_key, which finds its field in this layout.
		layout_vx_main_setting_name = layoutinflater.inflate(R.layout.layout_vx_setting_name, null);
		initTv_setting_shortcut_key();
		cb_long_press_switch = (CheckBox) layout_vx_main_setting_name.findViewById(R.id.cb_long_press_switch);
		lv_keyboard_setting.addHeaderView(layout_vx_main_setting_name);
	}

	/**
	 * Same two-state setup as the ADS field, but its unchecked prompt uses the Setting_ADS_button
	 * string.
	 */
	private void initTv_setting_shortcut_key() {
		tv_setting_shortcut_key = (CanPitchOnTextView) layout_vx_main_setting_name.findViewById(R.id.tv_setting_shortcut_key);
		tv_setting_shortcut_key.setUncheckedBackground(R.drawable.spinner_gamepad_shape);
		tv_setting_shortcut_key.setCheckedBackground(R.drawable.tv_checked_shape);
		tv_setting_shortcut_key.setUncheckedHint(getString(R.string.Setting_ADS_button));
		if (OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
			tv_setting_shortcut_key.setCheckedHint(getString(R.string.Press_any_VX2_button));
		} else {
			tv_setting_shortcut_key.setCheckedHint(getString(R.string.Press_any_VX_button));
		}
		tv_setting_shortcut_key.setOnClickListener(this);
		tv_setting_shortcut_key.setOnCheckedChangeListener(this);
	}

	// 更新Adapter数据
	public void updateView(String from) {
		// enableConfig and the extend handlers also call this to redraw after they change
		// keyboard_config. With no attached activity it does nothing, and the restore flag stays
		// set for the next call.
		if (getActivity()!= null){
			remarkMap = ((VXNewKeyboardSettingActivity) getActivity()).getRemarkMap();
			// The restore flags are shared with the activity, one per slot. This slot's flag is
			// read once here and cleared at the end, so only the first update after a restore
			// resets the extend switches.
			boolean[] isRestored = ((VXNewKeyboardSettingActivity) getActivity()).getTabFlags();
			boolean restored = isRestored[tag-1];
			List<KeyboardListenerView> list = new ArrayList<>();
			list.add(tv_ads_shortcut_key);
			list.add(tv_setting_shortcut_key);
			((VXNewKeyboardSettingActivity) getActivity()).setPitchOnViews(list);
			// With no content in the activity, nothing is redrawn, but the restore flag is still
			// cleared below.
			VXNewkeyboardConfigContent content = VXNewKeyboardSettingActivity.getKeyboardConfig();
			if (content != null) {
				// Tags 1 to 4 map to config2 to config5; config1 is the main config that the
				// extend switches copy from. Any other tag leaves keyboard_config as it was.
				switch (tag){
					case 1:
						keyboard_config = content.getConfig2();
						break;
					case 2:
						keyboard_config = content.getConfig3();
						break;
					case 3:
						keyboard_config = content.getConfig4();
						break;
					case 4:
						keyboard_config = content.getConfig5();
						break;
				}
				if (printLog) {
					Logger.log(TAG,"VXSonboardSettingFragment"+tag+" updateView");
					Logger.log(TAG, "reflashSelfData be called tag is " + tag+ " isRestored "+restored);
					Logger.log(TAG, "reflashSelfData be called " + from);
				}
				reflashSelfData(restored);
			}
			isRestored[tag-1] = false;
		}

	}

	/**
	 * Copies keyboard_config into every widget and rebuilds the rows. A disabled config (enabled
	 * 0) only updates the switch and hides the list, leaving the other fields as they were. A null
	 * config does the same with the switch off.
	 */
	private void reflashSelfData(boolean restored) {
		// After a restore the extend switches are reset. Unchecking fires onCheckedChanged, which
		// unlocks the matching section when the main config exists.
		if (restored){
			cb_extend_main_setting_keyboard.setChecked(false);
			cb_extend_main_setting_rocker.setChecked(false);
			cb_extend_main_setting_mouse.setChecked(false);
			cb_extend_main_setting_ads.setChecked(false);
		}
		if (keyboard_config!=null){
			//    获取config
			if (keyboard_config.getEnabled()==0){
				Logger.log(TAG,"cb_isEnabled setChecked 1"+(keyboard_config.getEnabled()!=0));
				cb_isEnabled.setChecked(keyboard_config.getEnabled() != 0);
				lv_keyboard_setting.setVisibility(View.GONE);
			}else{
				lv_keyboard_setting.setVisibility(View.VISIBLE);
				String config_name = keyboard_config.getConfig_name();

				et_setting_name.setText(config_name);
				et_gamepad_delay.setProgress(keyboard_config.getGamepad_delay());
				tv_setting_shortcut_key.setText(getConfig_shutcut_key());
				Logger.log(TAG,"cb_isEnabled setChecked 2"+(keyboard_config.getEnabled()!=0));
				cb_isEnabled.setChecked(keyboard_config.getEnabled() != 0);
				// The long-press switch shows any nonzero shortcut mode as on; saveData writes it
				// back as 1 or 0.
				cb_long_press_switch.setChecked(keyboard_config.getConfig_shutcut_mode() != 0);
				tv_mouse_name.setText(((VXNewKeyboardSettingActivity) getActivity()).getMouseName());
				tv_mouse_reportRate.setText(((VXNewKeyboardSettingActivity) getActivity()).getReportRate());
				// Sensitivity is stored as a hex string, so "1e" shows as 30 and saveData turns 30
				// back into "1e".
				et_mouse_sensitivity.setProgress(Integer.parseInt(keyboard_config.getMouse_sensitivity(), 16));
				// Mouse_AC holds the frames code, smoothing, X ratio, Y ratio and inversion at
				// indices 0 to 4, the same order saveData builds. The frames code is shown through
				// its label in mouseFramesAdaptationMap.
				mouse_frames_adaptation.selectText(mouseFramesAdaptationMap.get(keyboard_config.getMouse_AC().get(0)));
				et_mouse_smooth_rate.setProgress(keyboard_config.getMouse_AC().get(1));
				et_mouse_x.setProgress(keyboard_config.getMouse_AC().get(2));
				et_mouse_y.setProgress(keyboard_config.getMouse_AC().get(3));
				cb_inversion.setChecked(keyboard_config.getMouse_AC().get(4) != 0);
				// getShortcutKeyStr labels only its first argument, so the field shows the first
				// ADS key.
				String ads = getShortcutKeyStr(keyboard_config.getAds_key().get(0), keyboard_config.getAds_key().get(1));
				tv_ads_shortcut_key.setText(ads);
				// Lock mode is offered when the firmware version, with its dots removed and read
				// as one integer, is above 134. There, mode 1 shows hold, 2 shows lock and
				// anything else shows switch. Older firmware hides lock and shows every nonzero
				// mode as hold, so a stored 2 is saved back as 1.
				if (Integer.parseInt(VersionUtils.removeDots(OTAUtils.getInstance().getConnectedDeviceVersion())) > 134) {
					rb_lock_ads.setVisibility(View.VISIBLE);
					if (keyboard_config.getAds_shutcut_mode() == 1) {
						rg_switch_ads_btn.check(R.id.rb_hold_to_ads);
					} else if (keyboard_config.getAds_shutcut_mode() == 2) {
						rg_switch_ads_btn.check(R.id.rb_lock_ads);
					} else {
						rg_switch_ads_btn.check(R.id.rb_switch_ads);
					}
				} else {
					rb_lock_ads.setVisibility(View.GONE);
					if (keyboard_config.getAds_shutcut_mode() == 0) {
						rg_switch_ads_btn.check(R.id.rb_switch_ads);
					} else {
						rg_switch_ads_btn.check(R.id.rb_hold_to_ads);
					}
				}

				// Ads_parameters holds sensitivity then delay; Ads_AC holds frames code,
				// smoothing, X and Y, the same order saveData builds.
				et_ads_sensitivity.setProgress(keyboard_config.getAds_parameters().get(0));
				et_ads_delay_time.setProgress(keyboard_config.getAds_parameters().get(1));
				ads_frames_adaptation.selectText(mouseFramesAdaptationMap.get(keyboard_config.getAds_AC().get(0)));
				et_ads_smooth_rate.setProgress(keyboard_config.getAds_AC().get(1));
				et_ads_x.setProgress(keyboard_config.getAds_AC().get(2));
				et_ads_y.setProgress(keyboard_config.getAds_AC().get(3));
				et_left_rocker_sensitivity.setProgress(keyboard_config.getL_dead_rate());
				et_right_rocker_sensitivity.setProgress(keyboard_config.getR_dead_rate());
				//    获取Action_keyboardName 并更新ListView
				setAction_keyboardName();
				// The rows are rebuilt just before this, so the adapter redraws from the new list.
				mVXkeyboardListAdapter.notifyDataSetChanged();
			}
		}else{
			Logger.log(TAG,"cb_isEnabled setChecked 3 false");
			cb_isEnabled.setChecked(false);
			lv_keyboard_setting.setVisibility(View.GONE);
		}

	}

	/**
	 * Rebuilds the rows from scratch: single-key entries first, then composite entries, each in
	 * list order. Does nothing when no config is loaded.
	 */
	private void setAction_keyboardName() {
		if (keyboard_config != null) {
			db_action_keyboardName.clear();
			setDb_action_keyboardName(0);
			setDb_action_keyboardName(1);
		}
	}

	/**
	 * Turns one list of the config into row maps for the adapter. keyType 0 reads single keys; any
	 * other value reads composite keys and is stored as 1.
	 */
	private void setDb_action_keyboardName(int keyType){
		List<ContentBean> list;
		if(keyType == 0){
			list = keyboard_config.getSingle_key();
		}else{
			list = keyboard_config.getComposite_key();
			keyType = 1;
		}
		// A null or empty list adds no rows.
		if (list != null && list.size() != 0) {
			// Counts from 0 separately for each list, and every entry advances it, shown or not.
			int keyPosition = 0;
			for (ContentBean contentBean : list){
				// 四个值全为"00"的空映射不显示
				if(contentBean.getB1()==null||contentBean.getB2()==null||contentBean.getG1()==null||contentBean.getG2()==null||(!((contentBean.getB1().equals("00")))||!(contentBean.getB2().equals("00"))||!((contentBean.getG1().equals("00")))||!(contentBean.getG2().equals("00"))))  {
					// Each of g1, g2, b1 and b2 ends up as a drawable resource id in decimal text,
					// or null when the code is null or has no icon. Gamepad codes use
					// gamepadImageMap and button codes use vxBtnImageMap.
					HashMap<String, String> hashMap = new HashMap<String, String>();
					Integer g1ResId = null;
					String g1 = contentBean.getG1();
					if (g1 != null) {
						g1ResId = gamepadImageMap.get(contentBean.getG1());
						if (g1ResId != null) {
							g1 = g1ResId.toString();
						}else{
							g1 = null;
						}
					}
					Integer g2ResId = null;
					String g2 = contentBean.getG2();
					if (contentBean.getG2() != null) {
						g2ResId = gamepadImageMap.get(contentBean.getG2());
						if (g2ResId != null) {
							g2 = g2ResId.toString();
						}else{
							g2 = null;
						}
					}
					Integer b1ResId = null;
					String b1ResIdStr = contentBean.getB1();
					if (contentBean.getB1() != null) {
						b1ResId = vxBtnImageMap.get(contentBean.getB1());
						if (b1ResId != null) {
							b1ResIdStr = b1ResId.toString();
						}else{
							b1ResIdStr = null;
						}
					}
					Integer b2ResId = null;
					String b2ResIdStr = null;
					if (contentBean.getB2() != null) {
						b2ResId = vxBtnImageMap.get(contentBean.getB2());
						if (b2ResId != null) {
							b2ResIdStr = b2ResId.toString();
						}
					}
					String des = contentBean.getDes();

					hashMap.put("g1", g1);
					hashMap.put("g2", g2);
					hashMap.put("b1", b1ResIdStr);
					hashMap.put("b2", b2ResIdStr);
					hashMap.put("des", des);
					// key_type and key_position locate the entry: key_position is its index in the
					// source list, the kind of index onListItemDelete and
					// initkeyboardSettingDialog work with. For a list [A, an all-"00" entry, B],
					// the two rows carry positions 0 and 2.
					hashMap.put("key_type", "" + keyType);
					hashMap.put("key_position", "" + keyPosition);
					db_action_keyboardName.add(hashMap);
				}
				++keyPosition;
			}
		}
	}

	/*
	获取ADS快捷键的键名。
	 */
	private String getShortcutKeyStr(String keyCode1, String keyCode2) {
		// Looks up the label of keyCode1 in the device's key-label map; keyCode2 does not affect
		// the result. Returns null without a config or when the code has no label.
		String keyName = null;
		if (keyboard_config != null) {
			keyName = KeyMapConfig.getKeyLabels(OTAUtils.getInstance().getDeviceName(), getActivity(),0).get(keyCode1);
		}
		return keyName;
	}
	/**
	 * One handler for every view that registered this fragment as its click listener; branches go
	 * by view id.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The mouse and ADS more-settings panels each switch between the expand row and the open
		// panel with its collapse row.
		if (id == R.id.rl_mouse_more_setting_open) {
			rl_mouse_more_setting_open.setVisibility(View.GONE);
			ll_mouse_more_setting.setVisibility(View.VISIBLE);
		} else if (id == R.id.rl_mouse_more_setting_close) {
			rl_mouse_more_setting_open.setVisibility(View.VISIBLE);
			ll_mouse_more_setting.setVisibility(View.GONE);
		} else if (id == R.id.tv_setting_mouse_ratio_x_y) {

		} else if (id == R.id.rl_ads_more_setting_open) {
			rl_ads_more_setting_open.setVisibility(View.GONE);
			ll_ads_more_setting.setVisibility(View.VISIBLE);
		} else if (id == R.id.rl_ads_more_setting_close) {
			rl_ads_more_setting_open.setVisibility(View.VISIBLE);
			ll_ads_more_setting.setVisibility(View.GONE);
		} else if (id == R.id.tv_setting_ads_ratio_x_y) {

		} else if (id == R.id.tv_setting_shortcut_key) {
			// The two shortcut fields are exclusive: arming one disarms the other first, so a
			// device key press has only one receiver.
			if (tv_ads_shortcut_key.isCheckedState()){
				tv_ads_shortcut_key.setChecked(false);
			}
			tv_setting_shortcut_key.setChecked(!tv_setting_shortcut_key.isCheckedState());
		} else if (id == R.id.tv_ads_shortcut_key) {
			if (tv_setting_shortcut_key.isCheckedState()){
				tv_setting_shortcut_key.setChecked(false);
			}
			tv_ads_shortcut_key.setChecked(!tv_ads_shortcut_key.isCheckedState());
		} else if (id == R.id.ll_add_btn_gamepad_map) {
			if (keyboard_config != null) {
				// The add button refuses only when both lists are full, 30 single and 10
				// composite. If just one is full the dialog still opens, and the per-type limit is
				// checked on confirm. The -1 indices mark add mode.
				if(keyboard_config.getSingle_key() != null && keyboard_config.getComposite_key() != null &&  keyboard_config.getSingle_key().size() >= 30
				&& keyboard_config.getComposite_key() != null && keyboard_config.getComposite_key().size() >= 10 ){
					ToastUtil2.showToast(getActivity(), this.getString(R.string.Set_maximum_40), Toast.LENGTH_SHORT);
				}else {
					showSetKeyboardSettingDialog(false, -1, -1);
				}
			}
		} else if (id == R.id.cb_isEnabled) {
			// Only turning the switch off reacts here, by asking for confirmation. The click has
			// already changed the checkbox, and the dialog's buttons then keep or undo that
			// change.
			if (!cb_isEnabled.isChecked()) {
				showCloseConfigDialog();
			}
		} else if (id == R.id.iv_ads_setting_question) {
			// Picks one of three help pages by whether the language string ends with "zh" or "ja",
			// and uses the third page for any other language.
			String language = LocaleUtils2.getLanguage(getActivity());
			if(language.endsWith("zh")){
				BrowserUtils.openWebView(getActivity(),"http://www.vendor.example/url/gcrux");
			}else if(language.endsWith("ja")){
				BrowserUtils.openWebView(getActivity(),"http://www.vendor.example/url/vx-aimswitch-jp");
			}else {
				BrowserUtils.openWebView(getActivity(),"http://www.vendor.example/url/vx-button-customization");
			}
		}
	}

	// 监听ListView中删除或编辑的点击事件，更新界面数据
	@Override
	public void onListItemDelete(int keyType, int keyIndex) {
		// keyIndex indexes the single list for keyType 0 and the composite list otherwise. The
		// rows are rebuilt because every entry after the removed one moves down by one position.
		if (keyType == 0) {
			keyboard_config.getSingle_key().remove(keyIndex);
		} else {
			keyboard_config.getComposite_key().remove(keyIndex);
		}

		setAction_keyboardName();
		mVXkeyboardListAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens the mapping dialog in edit mode for the given entry.
	 */
	@Override
	public void onListItemEdit(int keyType, int keyIndex) {
		// 未继承主配置的键位时才可编辑。
		if (cb_extend_main_setting_keyboard != null && !cb_extend_main_setting_keyboard.isChecked()) {
			showSetKeyboardSettingDialog(true, keyType, keyIndex);
		}
	}
	/**
	 * The single-index variants of the list listener do nothing here, since rows always carry a
	 * key type.
	 */
	@Override
	public void onListItemDelete(int keyIndex) {
	}
	@Override
	public void onListItemEdit(int keyIndex) {
	}

	/**
	 * 保存配置数据
	 */
	public void saveData() {
		// Writes the widget values into keyboard_config, but only when isValidConfig accepts it.
		// Only the fields edited on this page are written; the mapping lists are changed directly
		// by the dialog and list callbacks, not here.
		if (printLog) {
			Logger.log(TAG,"VXSonboardSettingFragment "+tag+" saveData");
		}
		if (NewKeyboardConfigUtils.isValidConfig(keyboard_config)) {
			/* 获取基础数据 */
			keyboard_config.setEnabled(this.cb_isEnabled.isChecked() ? 1 : 0);
			// A blank name field keeps the stored name instead of clearing it.
			if (!StringUtils.isBlank(et_setting_name.getText().toString())) {
				keyboard_config.setConfig_name(et_setting_name.getText().toString());
			}
			keyboard_config.setConfig_shutcut_mode(this.cb_long_press_switch.isChecked() ? 1 : 0);

			keyboard_config.setGamepad_delay(et_gamepad_delay.getProgress());

			// 获取自定义配置数据
			// mouse
			keyboard_config.setMouse_sensitivity(String.format("%02x", et_mouse_sensitivity.getProgress()));
			// Built in the order reflashSelfData reads: frames code, smoothing, X, Y, then
			// inversion as 1 or 0.
			ArrayList<Integer> mouse_AC = new ArrayList<Integer>();
			if (printLog) {
				Logger.log(TAG, "mouse_frames_adaptation showText is " + mouse_frames_adaptation.getText() + " index is " + mouseFramesValue.indexOf(mouse_frames_adaptation.getText()));
			}
			// Turns the shown label back into its code through the parallel lists. The spinner
			// text must be one of mouseFramesValue's labels, or indexOf gives -1 and get throws.
			mouse_AC.add(mouseFramesKey.get(mouseFramesValue.indexOf(mouse_frames_adaptation.getText())));
			mouse_AC.add(et_mouse_smooth_rate.getProgress());
			mouse_AC.add(et_mouse_x.getProgress());
			mouse_AC.add(et_mouse_y.getProgress());
			mouse_AC.add(cb_inversion.isChecked() ? 1 : 0);
			keyboard_config.setMouse_AC(mouse_AC);

			// Maps the radio choice to the stored mode: hold is 1, lock is 2, and anything else,
			// including switch, is 0.
			int shutcut_mode = 0;
			if (rg_switch_ads_btn.getCheckedRadioButtonId() == R.id.rb_hold_to_ads) {
				shutcut_mode = 1;
			} else if (rg_switch_ads_btn.getCheckedRadioButtonId() == R.id.rb_lock_ads) {
				shutcut_mode = 2;
			} else {
				shutcut_mode = 0;
			}
			keyboard_config.setAds_shutcut_mode(shutcut_mode);
			ArrayList<Integer> ads_parameters = new ArrayList<Integer>();
			ads_parameters.add(et_ads_sensitivity.getProgress());
			ads_parameters.add(et_ads_delay_time.getProgress());
			keyboard_config.setAds_parameters(ads_parameters);


			// Same label-to-code step for the ADS frames spinner; the ADS list has no inversion
			// entry.
			ArrayList<Integer> ads_AC = new ArrayList<Integer>();
			ads_AC.add(mouseFramesKey.get(mouseFramesValue.indexOf(ads_frames_adaptation.getText())));
			ads_AC.add(et_ads_smooth_rate.getProgress());
			ads_AC.add(et_ads_x.getProgress());
			ads_AC.add(et_ads_y.getProgress());
			keyboard_config.setAds_AC(ads_AC);
			// Rocker dead-zone rates are stored as the sliders' raw progress values.
			keyboard_config.setL_dead_rate(et_left_rocker_sensitivity.getProgress());
			keyboard_config.setR_dead_rate(et_right_rocker_sensitivity.getProgress());
		}
	}


	/**
	 * 手柄图片、鼠标帧率的map数据转化为list
	 */
	private void getMapKeyAndValueList() {
		// Both maps must be loaded first; the spinners index into the lists built here.
		getGamepadImageAndValueList();
		getMouseFramesKeyAndValueList();
	}

	/**
	 * 手柄图片的key和value list
	 */
	private void getGamepadImageAndValueList() {
		// Walks the map once and fills both lists in the same pass, so index i in each list refers
		// to the same entry. Each call makes new lists.
		gamepadCodeList = new ArrayList<>();
		gamepadImageResIdList = new ArrayList<>();
		for (Map.Entry<String, Integer> e : gamepadImageMap.entrySet()) {
			gamepadCodeList.add(e.getKey());
			gamepadImageResIdList.add(e.getValue());
		}
	}

	/**
	 * 鼠标帧率的 key和value list
	 */
	public void getMouseFramesKeyAndValueList() {
		// Follows the LinkedHashMap's insertion order, so the spinners list the labels in that
		// order, and each label's code sits at the same index in mouseFramesKey.
		mouseFramesKey = new ArrayList<>();
		mouseFramesValue = new ArrayList<>();
		for (Map.Entry<Integer, String> e : mouseFramesAdaptationMap.entrySet()) {
			if (printLog) {
				Logger.log(TAG, " is " + e.getKey()
						+ "mouseFramesValue is " + e.getValue());
			}
			mouseFramesKey.add(e.getKey());
			mouseFramesValue.add(e.getValue());
		}
	}

	/*
	设置键位映射。
	 */
	private void showSetKeyboardSettingDialog(final boolean isConfig, final int keyType, final int keyIndex) {
		// The dialog and its views are built once and kept; later calls reuse them. isConfig false
		// means add; true edits entry keyIndex of the list chosen by keyType.
		if (keyboardSettingDialog == null) {
			keyboardSettingDialog = new Dialog(getActivity());
			keyboardSettingDialog.setCanceledOnTouchOutside(false);
			inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_newvxkeyboardsetting, null);
			keypress_one_view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_keypress_one, null);
			iv_single_key = (ImageView) keypress_one_view.findViewById(R.id.iv_single_key);
			layout_keypress_two = LayoutInflater.from(getActivity()).inflate(R.layout.layout_keypress_two, null);
			combination_key_1 = (ImageView) layout_keypress_two.findViewById(R.id.iv_combination_key_1);
			combination_key_2 = (ImageView) layout_keypress_two.findViewById(R.id.iv_combination_key_2);
			// The hint, single-key and two-key views sit outside the dialog layout, and
			// addPresskeyView swaps them into rl_keyboard.
			tv_presskey_hint = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_keypress_hint, null);

			rl_keyboard = (RelativeLayout) inflate.findViewById(R.id.rl_keyboard);
			rg_setting = (RadioGroup) inflate.findViewById(R.id.rg_setting);
			rl_gamepad_1 = (RelativeLayout) inflate.findViewById(R.id.rl_gamepad_1);

			rl_gamepad_2 = (RelativeLayout) inflate.findViewById(R.id.rl_gamepad_2);
			tv_clear = (TextView) inflate.findViewById(R.id.tv_clear);
			et_set_describe = (EditText) inflate.findViewById(R.id.et_set_describe);
			// The description uses the same 20-character limit and filters as the config name.
			InputFilter[] filters = {new InputFilter.LengthFilter(20),
					InputFilterUtils.createInvalidCharFilter(getContext(), getString(R.string.Not_support_emoticon_yet)),
					InputFilterUtils.createSpecialCharFilter(getContext(), getString(R.string.Not_support_emoticon_yet))};
			et_set_describe.setFilters(filters);

			tv_cancle = (TextView) inflate.findViewById(R.id.tv_cancle);
			tv_confirm = (TextView) inflate.findViewById(R.id.tv_confirm);


			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			// Both gamepad spinners list the same icon resources, so a position means the same
			// gamepad code in either one.
			gamepadSpinner = new CustomSpinner(getActivity(),getString(R.string.Choose_a_key),gamepadImageResIdList , true, true,R.drawable.btn_bg_bk);
			gamepadSpinner2 = new CustomSpinner(getActivity(),getString(R.string.Choose_a_key),gamepadImageResIdList , true, true,R.drawable.btn_bg_bk);

			// Refuses the position the other spinner already holds, so a mapping never names one
			// gamepad key twice. A value of -1 means the other spinner has no choice yet.
			gamepadSpinner.setSpinnerListener(new CustomSpinner.SpinnerListener() {
				@Override
				public boolean onItemSelected(int position) {
					if(gamepadSpinner2 != null){
						if (printLog) {
							Logger.log(TAG, "levelSpinner2 selectedPosition is " +gamepadSpinner2.getSelectedIndex()+" levelSpinner selectedPosition is "+position);
						}
						if(gamepadSpinner2.getSelectedIndex() != -1 && gamepadSpinner2.getSelectedIndex() == position){
							ToastUtil2.showToast(getActivity(), getString(R.string.Choose_different_keys_for_combination), Toast.LENGTH_SHORT);
							return false;
						}
					}
					return true;
				}

				@Override
				public void onSelectionCleared() {

				}
			});

			gamepadSpinner2.setSpinnerListener( new CustomSpinner.SpinnerListener() {

				@Override
				public boolean onItemSelected(int position) {
					if(gamepadSpinner != null){
						if (printLog) {
							Logger.log(TAG, "levelSpinner selectedPosition is " +gamepadSpinner.getSelectedIndex()+" levelSpinner2 selectedPosition is "+position);
						}
						if(gamepadSpinner.getSelectedIndex() != -1 && position == gamepadSpinner.getSelectedIndex()){
							ToastUtil2.showToast(getActivity(), getString(R.string.Choose_different_keys_for_combination), Toast.LENGTH_SHORT);
							return false;
						}
					}
					return true;
				}

				@Override
				public void onSelectionCleared() {

				}
			});
			rl_gamepad_1.addView(gamepadSpinner, layoutParams);
			rl_gamepad_2.addView(gamepadSpinner2, layoutParams);
			keyboardSettingDialog.setContentView(inflate);
		}
		// Listeners are set again on every call, not only on the first build. The confirm listener
		// captures this call's isConfig, keyType and keyIndex, and keeping an older one would
		// write to the wrong entry.
		tv_clear.setOnClickListener(new View.OnClickListener() { // 清空

			@Override
			public void onClick(View v) {

				// Clears only the captured key of the mode currently selected.
				if (rg_setting.getCheckedRadioButtonId() == R.id.rb_normalKeyboard) {//单键
					clearSingleKey();
				} else if (rg_setting.getCheckedRadioButtonId() == R.id.rb_compositekeyboard) {//组合键
					clearCombinationkey();
				}

			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() { // 取消

			@Override
			public void onClick(View v) {

				// Cancel drops the captured keys but leaves keyboard_config untouched.
				if (keyboardSettingDialog.isShowing()) {
					clearPresskey();
					keyboardSettingDialog.dismiss();
				}
			}
		});
		// Switching mode swaps what rl_keyboard shows: the hint when nothing is captured for the
		// new mode, its key view otherwise. Keys captured in the other mode are kept.
		rg_setting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  // 单选框按下

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				rl_keyboard.removeAllViews();
				if (checkedId == R.id.rb_normalKeyboard) {
					if(pressedSingleKey == null){
						addPresskeyView(0);
					}else{
						addPresskeyView(1);
					}
				} else if (checkedId == R.id.rb_compositekeyboard) {

					if(pressedKeyboard1Value == null){
						addPresskeyView(0);
					}else{
						addPresskeyView(1);
					}

				}
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() { // 确定

			@Override
			public void onClick(View v) {
				// Used only for the log line below.
				String checkedRadioButton = null;
				if(rg_setting.getCheckedRadioButtonId() == R.id.rb_normalKeyboard){
					checkedRadioButton = "rb_normalKeyboard";
				}else if(rg_setting.getCheckedRadioButtonId() == R.id.rb_compositekeyboard){
					checkedRadioButton = "rb_compositekeyboard";
				}
				if (printLog) {
					Logger.log(TAG, "checkedRadioButton is " + checkedRadioButton + (rg_setting.getCheckedRadioButtonId() == R.id.rb_normalKeyboard) + " pressedSingleKey is " + pressedSingleKey + " pressedKeyboard1Value is " + pressedKeyboard1Value + " pressedKeyboard2Value is " + pressedKeyboard2Value);
				}
				// Each spinner position is turned into a gamepad code, and no choice gives "00".
				// At least one of the two must be chosen, or nothing is saved.
				int selectedPosition1 = gamepadSpinner.getSelectedIndex();
				int selectedPosition2 = gamepadSpinner2.getSelectedIndex();
				String gamepad_1 = "00";
				String gamepad_2 = "00";
				if (selectedPosition1 != -1 && selectedPosition1 < gamepadCodeList.size()) {
					gamepad_1 = gamepadCodeList.get(selectedPosition1);
				}
				if (selectedPosition2 != -1 && selectedPosition2 < gamepadCodeList.size()) {
					gamepad_2 = gamepadCodeList.get(selectedPosition2);
				}
				if (gamepad_1.equals("00") && gamepad_2.equals("00")) {
					Toast.makeText(getContext(), R.string.Choose_a_controller_key, Toast.LENGTH_SHORT).show();
				} else {
					if (rg_setting.getCheckedRadioButtonId() == R.id.rb_normalKeyboard) {//单个按键
						if (pressedSingleKey != null) {
							if (isConfig) {//编辑
								// Editing a single entry overwrites it in place, with b2 forced to
								// "00".
								if (keyType == 0) {//单键
									keyboard_config.getSingle_key().get(keyIndex).setB1(pressedSingleKey);
									keyboard_config.getSingle_key().get(keyIndex).setB2("00");
									keyboard_config.getSingle_key().get(keyIndex).setG1(gamepad_1);
									keyboard_config.getSingle_key().get(keyIndex).setG2(gamepad_2);
									keyboard_config.getSingle_key().get(keyIndex).setDes(et_set_describe.getText().toString());
								} else if (keyType == 1) {//组合键转为单键
									// The single-list limit of 30 is checked before the composite
									// entry is removed, so a refused conversion leaves the
									// original mapping in place.
									List<ContentBean> singleKeys = keyboard_config.getSingle_key();
									if(singleKeys != null && singleKeys.size() >= 30){
										ToastUtil2.showToast(getActivity(), getString(R.string.Set_maximum_30_key_layouts), Toast.LENGTH_SHORT);
										return;
									}
									keyboard_config.getComposite_key().remove(keyIndex);
									ContentBean bean = new ContentBean();
									bean.setB1(pressedSingleKey);
									bean.setB2("00");
									bean.setG1(gamepad_1);
									bean.setG2(gamepad_2);
									bean.setDes(et_set_describe.getText().toString());
									// New entries go to the front, so they appear first among
									// their type's rows. A missing list is created holding just
									// the entry.
									if (singleKeys == null) {
										singleKeys = new ArrayList<>();
										singleKeys.add(bean);
										keyboard_config.setSingle_key(singleKeys);
									} else {
										singleKeys.add(0, bean);
									}
								}
							} else {//新增
								// Add mode takes the same path as a conversion, minus the removal:
								// limit check, then insert at the front.
								List<ContentBean> singleKeys = keyboard_config.getSingle_key();
								if(singleKeys != null && singleKeys.size() >= 30){
									ToastUtil2.showToast(getActivity(), getString(R.string.Set_maximum_30_key_layouts), Toast.LENGTH_SHORT);
									return;
								}
								ContentBean bean = new ContentBean();
								bean.setB1(pressedSingleKey);
								bean.setB2("00");
								bean.setG1(gamepad_1);
								bean.setG2(gamepad_2);
								bean.setDes(et_set_describe.getText().toString());
								if (singleKeys == null) {
									singleKeys = new ArrayList<>();
									singleKeys.add(bean);
									keyboard_config.setSingle_key(singleKeys);
								} else {
									singleKeys.add(0, bean);
								}
							}
							// The description is also recorded in remarkMap under the four codes.
							// setVXkeyboardRemark then applies the remarks to the config before
							// the rows are rebuilt.
							saveRemark(gamepad_1, gamepad_2, pressedSingleKey, "00",et_set_describe.getText().toString());
							setVXkeyboardRemark();
							setAction_keyboardName();
							if (keyboardSettingDialog.isShowing()) {
								clearPresskey();
								keyboardSettingDialog.dismiss();
							}
							mVXkeyboardListAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getActivity(), R.string.not_keyboard_hint, Toast.LENGTH_SHORT).show();
						}
					} else if (rg_setting.getCheckedRadioButtonId() == R.id.rb_compositekeyboard) {//组合键
						// Composite mode needs at least the first key. With only one captured key
						// the entry is stored as a single key, so this mode can add to either
						// list.
						if(pressedKeyboard1Value != null) {
							if (isConfig) {//编辑
								// With one key, a single entry is updated in place, and a
								// composite entry is converted to a single one under the 30 limit.
								if (pressedKeyboard2Value == null) {// 单Button
									if (keyType == 0) {//单键
										keyboard_config.getSingle_key().get(keyIndex).setB1(pressedKeyboard1Value);
										keyboard_config.getSingle_key().get(keyIndex).setB2("00");
										keyboard_config.getSingle_key().get(keyIndex).setG1(gamepad_1);
										keyboard_config.getSingle_key().get(keyIndex).setG2(gamepad_2);
										keyboard_config.getSingle_key().get(keyIndex).setDes(et_set_describe.getText().toString());
									} else if (keyType == 1) {//组合键、、把下面的转为单Button
										List<ContentBean> singleKeys = keyboard_config.getSingle_key();
										if(singleKeys != null && singleKeys.size() >= 30){
											ToastUtil2.showToast(getActivity(), getString(R.string.Set_maximum_30_key_layouts), Toast.LENGTH_SHORT);
											return;
										}
										keyboard_config.getComposite_key().remove(keyIndex);
										ContentBean bean = new ContentBean();
										bean.setB1(pressedKeyboard1Value);
										bean.setB2("00");
										bean.setG1(gamepad_1);
										bean.setG2(gamepad_2);
										bean.setDes(et_set_describe.getText().toString());
										if (singleKeys == null) {
											singleKeys = new ArrayList<>();
											singleKeys.add(bean);
											keyboard_config.setSingle_key(singleKeys);
										} else {
											singleKeys.add(0, bean);
										}
									}
								} else {//组合按键
									if (keyType == 1) {//组合键
										keyboard_config.getComposite_key().get(keyIndex).setB1(pressedKeyboard1Value);
										keyboard_config.getComposite_key().get(keyIndex).setB2(pressedKeyboard2Value);
										keyboard_config.getComposite_key().get(keyIndex).setG1(gamepad_1);
										keyboard_config.getComposite_key().get(keyIndex).setG2(gamepad_2);
										keyboard_config.getComposite_key().get(keyIndex).setDes(et_set_describe.getText().toString());


									} else if (keyType == 0) {//单键转为组合键

										// Converting a single entry to composite checks the 10-set
										// limit before removing the single entry.
										List<ContentBean> compositeKeys = keyboard_config.getComposite_key();
										if(compositeKeys != null && compositeKeys.size() >= 10){
											ToastUtil2.showToast(getActivity(), getString(R.string.Set_maximum_10_sets), Toast.LENGTH_SHORT);
											return;
										}
										keyboard_config.getSingle_key().remove(keyIndex);
										ContentBean bean = new ContentBean();
										bean.setB1(pressedKeyboard1Value);
										bean.setB2(pressedKeyboard2Value);
										bean.setG1(gamepad_1);
										bean.setG2(gamepad_2);
										bean.setDes(et_set_describe.getText().toString());

										if (compositeKeys == null) {
											compositeKeys = new ArrayList<>();
											compositeKeys.add(bean);
											keyboard_config.setComposite_key(compositeKeys);
										} else {
											compositeKeys.add(0, bean);
										}
									}
								}
							} else {// 新增
								// In add mode, one captured key goes to the single list and two go
								// to the composite list, each under its own limit.
								if (pressedKeyboard2Value == null) {
									List<ContentBean> singleKeys = keyboard_config.getSingle_key();
									if(singleKeys != null && singleKeys.size() >= 30){
										ToastUtil2.showToast(getActivity(), getString(R.string.Set_maximum_30_key_layouts), Toast.LENGTH_SHORT);
										return;
									}
									ContentBean bean = new ContentBean();
									bean.setB1(pressedKeyboard1Value);
									bean.setB2("00");
									bean.setG1(gamepad_1);
									bean.setG2(gamepad_2);
									bean.setDes(et_set_describe.getText().toString());
									if (singleKeys == null) {
										singleKeys = new ArrayList<>();
										singleKeys.add(bean);
										keyboard_config.setSingle_key(singleKeys);
									} else {
										singleKeys.add(0, bean);
									}
								}else{
									List<ContentBean> compositeKeys = keyboard_config.getComposite_key();
									if(compositeKeys != null && compositeKeys.size() >= 10){
										ToastUtil2.showToast(getActivity(), getString(R.string.Set_maximum_10_sets), Toast.LENGTH_SHORT);
										return;
									}
									ContentBean bean = new ContentBean();
									bean.setB1(pressedKeyboard1Value);
									bean.setB2(pressedKeyboard2Value);
									bean.setG1(gamepad_1);
									bean.setG2(gamepad_2);
									bean.setDes(et_set_describe.getText().toString());
									if (compositeKeys == null) {
										compositeKeys = new ArrayList<>();
										compositeKeys.add(bean);
										keyboard_config.setComposite_key(compositeKeys);
									} else {
										compositeKeys.add(0, bean);
									}
								}
							}
							// A missing second key is recorded as "00" in the remark key, the same
							// value stored in b2.
							saveRemark(gamepad_1, gamepad_2, pressedKeyboard1Value, pressedKeyboard2Value!=null?pressedKeyboard2Value:"00",et_set_describe.getText().toString());
							setVXkeyboardRemark();
							setAction_keyboardName();
							if (keyboardSettingDialog.isShowing()) {
								clearPresskey();
								keyboardSettingDialog.dismiss();
							}
							mVXkeyboardListAdapter.notifyDataSetChanged();
						}else{
							Toast.makeText(getActivity(), R.string.not_keyboard_hint, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		// Initialization runs after the listeners are set, because checking a radio button there
		// fires the mode listener.
		initkeyboardSettingDialog(isConfig, keyType, keyIndex);// 初始化dialog
		if (!keyboardSettingDialog.isShowing()) {
			keyboardSettingDialog.show();
		}

	}

	/**
	 * intKey 0 shows the hint; 1 shows the key view for the selected mode, one icon for single and
	 * two for composite. Everything is removed first because these views are reused, and a view
	 * that still has a parent cannot be added again.
	 */
	private void addPresskeyView(int intKey){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rl_keyboard.removeAllViews();
		if (rg_setting.getCheckedRadioButtonId() == R.id.rb_normalKeyboard){//0:提示，1：单个按键View
			if(intKey == 0){
				rl_keyboard.addView(tv_presskey_hint, layoutParams);
			}else if (intKey == 1){
				rl_keyboard.addView(keypress_one_view, layoutParams);
			}
		}else  if (rg_setting.getCheckedRadioButtonId() == R.id.rb_compositekeyboard){//0:提示，1：两个按键View
			if(intKey == 0){
				rl_keyboard.addView(tv_presskey_hint, layoutParams);
			}else if (intKey == 1){
				rl_keyboard.addView(layout_keypress_two, layoutParams);
			}
		}
	}

	/**
	 * Resets only single-mode capture and shows the hint again.
	 */
	private void clearSingleKey() {
		pressedSingleKey = null;
		iv_single_key.setImageDrawable(null);
		addPresskeyView(0);
	}

	private void clearCombinationkey() {
		pressedKeyboard1Value = null;
		pressedKeyboard2Value = null;
		combination_key_1.setImageDrawable(null);
		combination_key_2.setImageDrawable(null);
		addPresskeyView(0);
	}

	/**
	 * Clears the captured keys of both modes, so the next opening of the dialog starts empty.
	 */
	private void clearPresskey() {
		pressedSingleKey = null;
		pressedKeyboard1Value = null;
		pressedKeyboard2Value = null;
		iv_single_key.setImageDrawable(null);
		combination_key_1.setImageDrawable(null);
		combination_key_2.setImageDrawable(null);
		addPresskeyView(0);
	}

	/**
	 * Resets every dialog field, then in edit mode loads the entry from the list chosen by
	 * keyType. keyIndex must be a valid index into that list.
	 */
	private void initkeyboardSettingDialog(boolean isConfig, int keyType, int keyIndex) {
		gamepadSpinner.reset();
		gamepadSpinner2.reset();
		et_set_describe.setText(null);
		pressedSingleKey = null;
		pressedKeyboard1Value = null;
		pressedKeyboard2Value = null;
		iv_single_key.setImageDrawable(null);
		combination_key_1.setImageDrawable(null);
		combination_key_2.setImageDrawable(null);
		if (!isConfig) {// 新增，默认单选选择普通键盘
			rg_setting.check(R.id.rb_normalKeyboard);
			addPresskeyView(0);
		} else {

			if (keyType == 0) {//单个按键
				rg_setting.check(R.id.rb_normalKeyboard);
				List<ContentBean> list = keyboard_config.getSingle_key();
				et_set_describe.setText(list.get(keyIndex).getDes());
				String g1 = list.get(keyIndex).getG1();
				String g2 = list.get(keyIndex).getG2();
				// Stays -1 when the code is null or not in gamepadCodeList, and selectPosition
				// receives that value as is.
				int selectedPosition1 = -1;
				int selectedPosition2 = -1;
				if (g1!=null){
					selectedPosition1 = gamepadCodeList.indexOf(g1);
				}
				if (g2!=null){
					selectedPosition2 = gamepadCodeList.indexOf(g2);
				}
				gamepadSpinner.selectPosition(selectedPosition1);
				gamepadSpinner2.selectPosition(selectedPosition2);

				int b1ImgId = -1;
				String b1 = list.get(keyIndex).getB1();
				String b2 = list.get(keyIndex).getB2();
				// Prefers b1, using b2 only when b1 is null or has no icon. A key with no icon is
				// not captured, so confirming then needs a new press.
				if (b1!= null && vxBtnImageMap.containsKey(b1)) {
					b1ImgId = vxBtnImageMap.get(b1);
					pressedSingleKey = b1;
				}else if (b2!=null && vxBtnImageMap.containsKey(b2)) {
					b1ImgId = vxBtnImageMap.get(b2);
					pressedSingleKey = b2;
				}
				if (b1ImgId != -1) {
					iv_single_key.setImageResource(b1ImgId);
				}
				addPresskeyView(1);
			} else if (keyType == 1) {//组合按键
				rg_setting.check(R.id.rb_compositekeyboard);
				List<ContentBean> list = keyboard_config.getComposite_key();
				et_set_describe.setText(list.get(keyIndex).getDes());
				String g1 = list.get(keyIndex).getG1();
				String g2 = list.get(keyIndex).getG2();
				int selectedPosition1 = -1;
				int selectedPosition2 = -1;
				if (g1!=null){
					selectedPosition1 = gamepadCodeList.indexOf(g1);
				}
				if (g2!=null){
					selectedPosition2 = gamepadCodeList.indexOf(g2);
				}
				gamepadSpinner.selectPosition(selectedPosition1);
				gamepadSpinner2.selectPosition(selectedPosition2);

				int b1ImgId = -1;
				int b2ImgId = -1;
				String b1 = list.get(keyIndex).getB1();
				String b2 = list.get(keyIndex).getB2();
				// b1 fills slot one, and b2 fills slot two, or slot one when b1 had no icon. With
				// an iconless b1 and an iconed b2, the dialog shows b2 as the only composite key.
				if (b1!=null && vxBtnImageMap.containsKey(b1)) {
					b1ImgId = vxBtnImageMap.get(b1);
					pressedKeyboard1Value = b1;
				}
				if (b2!=null && vxBtnImageMap.containsKey(b2)) {
					b2ImgId = vxBtnImageMap.get(b2);
					if (pressedKeyboard1Value == null) {
						pressedKeyboard1Value = b2;
						b1ImgId = vxBtnImageMap.get(b2);
					} else {
						pressedKeyboard2Value = b2;
						b2ImgId = vxBtnImageMap.get(b2);
					}
				}
				if (b1ImgId != -1) {
					combination_key_1.setImageResource(b1ImgId);
				}
				if (b2ImgId != -1) {
					combination_key_2.setImageResource(b2ImgId);
				}
				addPresskeyView(1);
			}
		}
	}

	/**
	 * Stores a description in this slot's remark map, keyed by the four codes joined with '&', for
	 * example "0a&00&1c&00"; the slot's map is created on first use. A later mapping with the same
	 * four codes replaces the description. Nothing is stored while remarkMap has not been loaded
	 * by updateView.
	 */
	private void saveRemark(String gamepadLeft, String gamepadRight, String keyboardLeft, String keyboardRight,String des) {

		if (remarkMap != null) {
			LinkedTreeMap<String, String> hashMap = remarkMap.get(""+tag);
			if (hashMap == null){
				hashMap = new LinkedTreeMap<>();
				remarkMap.put(""+tag,hashMap);
			}
			hashMap.put(gamepadLeft+"&"+gamepadRight+"&"+keyboardLeft+"&"+keyboardRight,des);
		}
	}
	/**
	 * 将当前配置的备注数据写入键位描述
	 */
	private void setVXkeyboardRemark() {
		// Reads remarkMap, which updateView loads, so updateView must have run before a mapping is
		// confirmed.
		if (keyboard_config != null)
			NewKeyboardConfigUtils.applyBeanDescriptions(keyboard_config, remarkMap.get(""+tag));
	}

	public void onKeyboardData(String keyboardValue, String keyboardName) {
		// Routes a device key press. An open mapping dialog comes first, then the armed ADS field,
		// then the armed config shortcut field; with none active the press is ignored. The
		// normalized key is used for display and storage, while the conflict check gets the raw
		// value.
		String key = KeyMapConfig.normalizeKeyCode(OTAUtils.getInstance().getDeviceName(), ((VXNewKeyboardSettingActivity)getActivity()).getDeviceModel(), keyboardValue);
		if (keyboardSettingDialog!=null && keyboardSettingDialog.isShowing()){
			// These four normalized codes are always refused with the already-set hint, whichever
			// receiver is active.
			if (key.equals("24")||key.equals("25")||key.equals("26")||key.equals("27")){
				ToastUtil2.showToast(getContext(),this.getString(R.string.This_key_has_been_set_hint), Toast.LENGTH_SHORT);
			}else{
				if (((VXNewKeyboardSettingActivity)getActivity()).checkKeyConflict(tag,keyboardValue,false)){
					ToastUtil2.showToast(getActivity(), this.getString(R.string.occupied_hint), Toast.LENGTH_SHORT);
				}else{
					setPressedKeyboard(key, keyboardName);
				}
			}
		} else if(tv_ads_shortcut_key.isCheckedState()){
			if (key.equals("24")||key.equals("25")||key.equals("26")||key.equals("27")){
				ToastUtil2.showToast(getContext(),this.getString(R.string.This_key_has_been_set_hint), Toast.LENGTH_SHORT);
			}else{
				if (((VXNewKeyboardSettingActivity)getActivity()).checkKeyConflict(tag,keyboardValue,false)){
					ToastUtil2.showToast(getActivity(), this.getString(R.string.occupied_hint), Toast.LENGTH_SHORT);
				}else{
					setAdsShortcutKey(key, keyboardName);
				}
			}
		}else if (tv_setting_shortcut_key.isCheckedState()){
			if (key.equals("24")||key.equals("25")||key.equals("26")||key.equals("27")){
				ToastUtil2.showToast(getContext(),this.getString(R.string.This_key_has_been_set_hint), Toast.LENGTH_SHORT);
			}else{
				// Only the config shortcut calls checkKeyConflict with the flag set to true.
				if (((VXNewKeyboardSettingActivity)getActivity()).checkKeyConflict(tag,keyboardValue,true)){
					ToastUtil2.showToast(getActivity(), this.getString(R.string.occupied_hint), Toast.LENGTH_SHORT);
				}else{
					setConfigShutcutKey(key, keyboardName);
				}
			}
		}
	}

	/**
	 * Updates the mouse name and report-rate labels from the activity's callback, whatever
	 * keyboard_config holds.
	 */
	public void onMouseDataCallback(String name, String reportRate) {
		tv_mouse_name.setText(name);
		tv_mouse_reportRate.setText(reportRate);
	}

	/**
	 * Accepts a key only while the first ADS slot is null, blank or "00". Arming the field clears
	 * it, so one key is taken per arming, and the stored list becomes [key, "00"]. The field stays
	 * armed, but later presses are ignored until it is armed again.
	 */
	private void setAdsShortcutKey(String value, String name) {
		if (NewKeyboardConfigUtils.isValidConfig(keyboard_config)) {
			if (pressedAdsShortcutKey1 == null || pressedAdsShortcutKey1.equals("") || pressedAdsShortcutKey1.equals("00")) {
				pressedAdsShortcutKey1 = value;
				ArrayList<String> ads_key = new ArrayList<>();
				ads_key.add(pressedAdsShortcutKey1);
				ads_key.add("00");
				keyboard_config.setAds_key(ads_key);
				String ads_shortcut_key = getAds_shortcut_key();
				tv_ads_shortcut_key.setText(ads_shortcut_key);
			}
		}
	}

	/**
	 * Same one-key rule as the ADS shortcut, with the conflict check run again here and the field
	 * disarmed once a key is stored.
	 */
	private void setConfigShutcutKey(String value, String name) {
		if(printLog){
			Logger.log(TAG, "pressedConfigShutcutKey2 is null ? "+(pressedConfigShutcutKey2 == null)+" value is null?"+value);
		}
		if (NewKeyboardConfigUtils.isValidConfig(keyboard_config)) {
			if (pressedConfigShutcutKey1 == null || pressedConfigShutcutKey1.equals("") || pressedConfigShutcutKey1.equals("00")) {
				if (((VXNewKeyboardSettingActivity)getActivity()).checkKeyConflict(tag,value,true)){
					ToastUtil2.showToast(getActivity(), this.getString(R.string.occupied_hint), Toast.LENGTH_SHORT);
				}else{
					pressedConfigShutcutKey1 = value;
					ArrayList<String> config_shutcut_key = new ArrayList<>();
					config_shutcut_key.add(pressedConfigShutcutKey1);
					config_shutcut_key.add("00");
					keyboard_config.setConfig_shutcut_key(config_shutcut_key);
					String config_shutcut_key2 = getConfig_shutcut_key();
					tv_setting_shortcut_key.setText(config_shutcut_key2);
					// Disarming fires onCheckedChanged, which sets the text again from the config.
					tv_setting_shortcut_key.setChecked(false);
				}
			}
		}
	}

	/**
	 * Label of the first ADS key from the device's key-label map, or null without a valid config
	 * or a label.
	 */
	private String getAds_shortcut_key() {
		if (NewKeyboardConfigUtils.isValidConfig(keyboard_config)) {
			return KeyMapConfig.getKeyLabels(OTAUtils.getInstance().getDeviceName(), getActivity(),0).get(keyboard_config.getAds_key().get(0));
		}
		return null;
	}
	/**
	 * Joins the labels of both shortcut codes with '&': labels A and B give "A&B", only B gives
	 * "B", and neither gives null. The shortcut list must hold two entries.
	 */
	private String getConfig_shutcut_key() {
		if (NewKeyboardConfigUtils.isValidConfig(keyboard_config)) {
			String keyName1 = KeyMapConfig.getKeyLabels(OTAUtils.getInstance().getDeviceName(), getActivity(),0).get(keyboard_config.getConfig_shutcut_key().get(0));
			String keyName2 = KeyMapConfig.getKeyLabels(OTAUtils.getInstance().getDeviceName(), getActivity(),0).get(keyboard_config.getConfig_shutcut_key().get(1));
			if (keyName1 == null && keyName2 == null) {
				return null;
			}
			StringBuilder sb = null;
			if (keyName1!= null){
				sb = new StringBuilder();
				sb.append(keyName1);
			}
			if (keyName2 != null) {
				if (sb == null) {
					sb = new StringBuilder();
					sb.append(keyName2);
				} else {
					sb.append("&" + keyName2);
				}
			}
			return sb.toString();
		}
		return null;
	}

	/**
	 * Captures a key in the dialog, ignoring keys with no icon in vxBtnImageMap. Single mode
	 * replaces the captured key on every press. Composite mode fills slot one, then slot two with
	 * a different key, and ignores presses once both are filled or when the key repeats slot one.
	 */
	private void setPressedKeyboard(String number,String name) {
		if (rg_setting.getCheckedRadioButtonId() == R.id.rb_normalKeyboard){
			if (vxBtnImageMap.containsKey(number)) {
				// The first capture swaps the hint for the key view.
				if(pressedSingleKey == null){
					addPresskeyView(1);
				}
				pressedSingleKey = number;
				iv_single_key.setImageResource(vxBtnImageMap.get(number));
			}
		}else if(rg_setting.getCheckedRadioButtonId() == R.id.rb_compositekeyboard){
			if (vxBtnImageMap.containsKey(number)) {
				if(pressedKeyboard1Value == null) {
					addPresskeyView(1);
					pressedKeyboard1Value = number;
					combination_key_1.setImageResource(vxBtnImageMap.get(number));
				}else if (pressedKeyboard2Value == null&&(!pressedKeyboard1Value.equals(number))){
					pressedKeyboard2Value = number;
					combination_key_2.setImageResource(vxBtnImageMap.get(number));
				}
			}
		}
	}

	/**
	 * Extend switches: checking copies that section from the main config (config1) and locks it,
	 * while unchecking only unlocks and keeps the copied values. With no main config the switch
	 * changes but nothing else happens. getKeyboardConfig must not return null here.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		// 继承主配置的开关
		if (id == R.id.cb_isEnabled) {//开关
		} else if (id == R.id.cb_extend_main_setting_mouse) {
			ConfigBean old_config = VXNewKeyboardSettingActivity.getKeyboardConfig().getConfig1();
			if(old_config != null ){
				if(isChecked){
					// The copy runs before locking, so the locked widgets already show the main
					// config's values.
					extendMainSettingMouse(old_config);
				}
				setVXMouseSettingViewLock(isChecked);
			}
		} else if (id == R.id.cb_extend_main_setting_ads) {
			ConfigBean old_config = VXNewKeyboardSettingActivity.getKeyboardConfig().getConfig1();
			if(old_config != null) {
				if (isChecked) {
					extendMainSettingAds(old_config);
				}
				setVXADSSettingViewLock(isChecked);
			}
		} else if (id == R.id.cb_extend_main_setting_rocker) {
			ConfigBean old_config = VXNewKeyboardSettingActivity.getKeyboardConfig().getConfig1();
			if(old_config != null) {
				if (isChecked) {
					extendMainSettingRocker(old_config);
				}
				setVXRockerSettingViewLock(isChecked);
			}
		} else if (id == R.id.cb_extend_main_setting_keyboard) {
			ConfigBean old_config = VXNewKeyboardSettingActivity.getKeyboardConfig().getConfig1();
			if(old_config != null) {
				if (isChecked) {
					extendMainSettingKeyboard(old_config);
				}
				setVXKeyboardSettingTitleLock(isChecked);
			}
		}
	}

	/**
	 * Locks the mapping section: the add button becomes invisible but keeps its space, the adapter
	 * is told to lock its rows, and the delay slider is disabled. The notify redraws the rows in
	 * their new state.
	 */
	private void setVXKeyboardSettingTitleLock(boolean isChecked) {
		ll_add_btn_gamepad_map.setVisibility(isChecked?View.INVISIBLE:View.VISIBLE);
		mVXkeyboardListAdapter.setLock(isChecked);
		et_gamepad_delay.setDisabled(isChecked);
		mVXkeyboardListAdapter.notifyDataSetChanged();
	}

	/**
	 * Disables or enables both rocker sliders along with the header view itself.
	 */
	private void setVXRockerSettingViewLock(boolean isChecked) {
		layout_rocker_dead_zone_setting.setEnabled(!isChecked);
		et_left_rocker_sensitivity.setDisabled(isChecked);
		et_right_rocker_sensitivity.setDisabled(isChecked);
	}

	/**
	 * Locking also forces the more-settings panel open and hides both its expand and collapse
	 * rows. Unlocking brings back the collapse row but leaves the panel open.
	 */
	private void setVXADSSettingViewLock(boolean isChecked) {
		crl_ads_setting_content.setInterceptLocked(isChecked);
		tv_ads_shortcut_key.setDisabled(isChecked);
		et_ads_delay_time.setDisabled(isChecked);
		et_ads_sensitivity.setDisabled(isChecked);
		et_ads_smooth_rate.setDisabled(isChecked);
		et_ads_x.setDisabled(isChecked);
		et_ads_y.setDisabled(isChecked);
		ads_frames_adaptation.setDimmed(isChecked);
		rl_ads_more_setting_close.setVisibility(isChecked?View.GONE:View.VISIBLE);
		if(isChecked){
			ll_ads_more_setting.setVisibility(View.VISIBLE);
			rl_ads_more_setting_open.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirrors the ADS lock for the mouse section, including forcing its panel open.
	 */
	private void setVXMouseSettingViewLock(boolean isChecked) {
		crl_mouse_setting_content.setInterceptLocked(isChecked);
		et_mouse_sensitivity.setDisabled(isChecked);
		et_mouse_smooth_rate.setDisabled(isChecked);
		et_mouse_x.setDisabled(isChecked);
		et_mouse_y.setDisabled(isChecked);
		rl_mouse_more_setting_close.setVisibility(isChecked?View.GONE:View.VISIBLE);
		mouse_frames_adaptation.setDimmed(isChecked);
		if(isChecked){
			ll_mouse_more_setting.setVisibility(View.VISIBLE);
			rl_mouse_more_setting_open.setVisibility(View.GONE);
		}
	}

	/**
	 * Turning on creates a new config when the current one fails isValidConfig and stores it in
	 * this tag's slot, config2 to config5; otherwise it sets enabled to 1 on the existing one. It
	 * then shows the list and redraws. Turning off saves the widgets into the config and hides the
	 * list.
	 */
	private void enableConfig(boolean enabled) {
		if (enabled) {//开关打开
			if (!NewKeyboardConfigUtils.isValidConfig(keyboard_config)) {
				keyboard_config = new ConfigBean();
				// initConfig fills the new bean from the mainframe mode, the name typed so far and
				// the slot number.
				NewKeyboardConfigUtils.initConfig(((VXNewKeyboardSettingActivity) getActivity()).getMainframeMode(),keyboard_config,et_setting_name.getText().toString(),tag);
				VXNewkeyboardConfigContent content = VXNewKeyboardSettingActivity.getKeyboardConfig();
				if(content!=null){
					switch (tag){
						case 1:
							content.setConfig2(keyboard_config);
							break;
						case 2:
							content.setConfig3(keyboard_config);
							break;
						case 3:
							content.setConfig4(keyboard_config);
							break;
						case 4:
							content.setConfig5(keyboard_config);
							break;
					}
				}
			} else {
				if (keyboard_config.getEnabled() == 0) {
					this.keyboard_config.setEnabled(1);
				}
			}

			// 显示并刷新listView
			lv_keyboard_setting.setVisibility(View.VISIBLE);
			// updateView reads keyboard_config back from the content by tag, so the new config
			// must be stored there first to survive the redraw.
			updateView("this.enableConfig");
		} else {
			if (keyboard_config != null) {
				saveData();
				lv_keyboard_setting.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Saves before asking the activity to refresh this slot. Since the switch is already off when
	 * the dialog calls this, saveData stores enabled as 0.
	 */
	private void closeConfig() {
		if (keyboard_config != null) {
			saveData();
			((VXNewKeyboardSettingActivity) getActivity()).refreshPage(tag);
		}
	}

	/**
	 * saveData first captures unsaved edits in the other sections, because updateView redraws
	 * every widget from keyboard_config. The gamepad delay and both mapping lists are then taken
	 * from the main config.
	 */
	private void extendMainSettingKeyboard(ConfigBean old_config) {
		if (keyboard_config != null && old_config != null) {//都不能为空。
			saveData();
			keyboard_config.setGamepad_delay(old_config.getGamepad_delay());
			// Entries are copied field by field into new beans, so later edits here leave the main
			// config's entries unchanged.
			List<ContentBean> composite_key = new ArrayList<>();
			List<ContentBean> single_key = new ArrayList<>();
			List<ContentBean> composite_key0 = old_config.getComposite_key();
			List<ContentBean> single_key0 = old_config.getSingle_key();
			if (composite_key0 != null) {
				for (ContentBean bean : composite_key0) {
					ContentBean contentBean = new ContentBean();
					contentBean.setB1(bean.getB1());
					contentBean.setB2(bean.getB2());
					contentBean.setG1(bean.getG1());
					contentBean.setG2(bean.getG2());
					contentBean.setDes(bean.getDes());
					composite_key.add(contentBean);
				}
			}
			if (single_key0 != null) {
				for (ContentBean bean : single_key0){
					ContentBean contentBean = new ContentBean();
					contentBean.setB1(bean.getB1());
					contentBean.setB2(bean.getB2());
					contentBean.setG1(bean.getG1());
					contentBean.setG2(bean.getG2());
					contentBean.setDes(bean.getDes());
					single_key.add(contentBean);
				}
			}
			keyboard_config.setComposite_key(composite_key);
			keyboard_config.setSingle_key(single_key);
			updateView("this.extendMainSettingKeyboard");
		}
	}

	/**
	 * Saves pending edits, then takes both dead-zone rates from the main config before redrawing.
	 */
	private void extendMainSettingRocker(ConfigBean old_config) {
		if (keyboard_config != null && old_config != null) {//都不能为空。
			saveData();
			keyboard_config.setL_dead_rate(old_config.getL_dead_rate());
			keyboard_config.setR_dead_rate(old_config.getR_dead_rate());
			updateView("this.extendMainSettingRocker");
		}
	}

	/**
	 * Copies the ADS keys, mode, parameters, frames settings and curve into new lists; the curve
	 * has no widget on this page but is inherited too. Each source list must be non-null, since
	 * addAll throws on null.
	 */
	private void extendMainSettingAds(ConfigBean old_config) {
		if (keyboard_config != null && old_config != null) {//都不能为空。
			saveData();
			ArrayList<String> ads_key = new ArrayList<>();
			ads_key.addAll(old_config.getAds_key());
			keyboard_config.setAds_key(ads_key);
			keyboard_config.setAds_shutcut_mode(old_config.getAds_shutcut_mode());
			ArrayList<Integer> ads_parameters = new ArrayList<>();
			ads_parameters.addAll(old_config.getAds_parameters());
			keyboard_config.setAds_parameters(ads_parameters);
			ArrayList<Integer> ads_AC = new ArrayList<>();
			ads_AC.addAll(old_config.getAds_AC());
			keyboard_config.setAds_AC(ads_AC);
			ArrayList<Integer> ads_curve = new ArrayList<>();
			ads_curve.addAll(old_config.getAds_curve());
			keyboard_config.setAds_curve(ads_curve);
			updateView("this.extendMainSettingAds");
		}

	}

	/**
	 * Saves pending edits, then copies the hex sensitivity and the mouse list into a new list
	 * before redrawing.
	 */
	private void extendMainSettingMouse(ConfigBean old_config) {
		if (keyboard_config != null && old_config != null) {//都不能为空。
			saveData();
			keyboard_config.setMouse_sensitivity(old_config.getMouse_sensitivity());
			ArrayList<Integer> mouse_AC = new ArrayList<>();
			mouse_AC.addAll(old_config.getMouse_AC());
			keyboard_config.setMouse_AC(mouse_AC);
			ArrayList<Integer> ads_AC = new ArrayList<>();
			ads_AC.addAll(old_config.getMouse_AC());
			keyboard_config.setMouse_AC(ads_AC);
			updateView("this.extendMainSettingMouse");
		}
	}

	/**
	 * Arming a shortcut field clears its captured keys and text so the next press is accepted.
	 * Disarming shows the stored key again, which also brings the label back if arming ended with
	 * no key pressed.
	 */
	@Override
	public void onCheckedChanged(CanPitchOnTextView canPitchOnTextView, boolean isChecked) {
		int id = canPitchOnTextView.getId();
		if (id == R.id.tv_ads_shortcut_key) {
			if (isChecked) {
				pressedAdsShortcutKey1 = null;
				pressedAdsShortcutKey2 = null;
				tv_ads_shortcut_key.setText(null);
			} else {
				String strings = getAds_shortcut_key();
				tv_ads_shortcut_key.setText(strings);
			}
		} else if (id == R.id.tv_setting_shortcut_key) {
			if (isChecked) {
				pressedConfigShutcutKey1 = null;
				pressedConfigShutcutKey2 = null;
				tv_setting_shortcut_key.setText(null);
			} else {
				String strings = getConfig_shutcut_key();
				tv_setting_shortcut_key.setText(strings);
			}
		}
	}
	/**
	 * Bounds must be set because setCompoundDrawables draws with the drawable's own bounds. Here
	 * they are its minimum size, and the image goes to the left of the text.
	 */
	private void setTextImage(TextView textView, int id) {

		Drawable image = getResources().getDrawable(id);
		image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
		textView.setCompoundDrawables(image, null, null, null);
	}
	// 显示关闭Config时的弹出框
	private void showCloseConfigDialog() {
		// Confirmation shown when the enable switch is turned off. The dialog is built once and
		// cannot be cancelled, so one of its two buttons must be picked.
		Logger.log(TAG, "cb_isEnabled onCheckedChanged be called showCloseConfigDialog ");
		if (closeConfigDialog == null) {
			closeConfigDialog = new Dialog(getActivity());
			View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_config, null);
			tv_cancle_close = (TextView) dialogView.findViewById(R.id.tv_cancle_delete);
			tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
			tv_close = (TextView) dialogView.findViewById(R.id.tv_delete);
			closeConfigDialog.setContentView(dialogView);
			closeConfigDialog.setCancelable(false);
		}

		// The texts and listeners are set again each time the dialog is shown.
		tv_content.setText(R.string.cancel_config_hint);
		tv_close.setText(R.string.sure);
		tv_cancle_close.setText(R.string.Close);

		// The button showing R.string.Close turns the switch back on and dismisses, leaving the
		// config unchanged.
		tv_cancle_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (closeConfigDialog != null && closeConfigDialog.isShowing()) {
					Logger.log(TAG,"cb_isEnabled setChecked 4 true");
					cb_isEnabled.setChecked(true);
					closeConfigDialog.dismiss();
				}
			}
		});
		// The button showing R.string.sure runs closeConfig, which saves with enabled 0 and
		// refreshes this slot.
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeConfig();
				closeConfigDialog.dismiss();
			}
		});
		if (closeConfigDialog != null && !closeConfigDialog.isShowing()) {
			closeConfigDialog.show();
		}
	}

}

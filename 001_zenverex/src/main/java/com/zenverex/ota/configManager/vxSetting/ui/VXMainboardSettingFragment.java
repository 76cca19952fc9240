/*
 * Edits one stored key-mapping configuration (a ConfigBean) for a connected device. Setting-name,
 * mouse, aim-assist (ADS), rocker dead-zone and mapping-title panels are added as header views of
 * a CustomListView, whose rows come from the config's single and composite key lists. updateView
 * pulls the config from VXNewKeyboardSettingActivity and reflashSelfData copies it into the
 * widgets; saveData writes widget values back into the same object. Physical key presses arrive
 * through onKeyboardData and go to the mapping dialog or to one of two checkable shortcut fields.
 * onActivityCreated must build the label lists before initViews, and updateView only works once
 * the views exist.
 */
package com.zenverex.ota.configManager.vxSetting.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.internal.LinkedTreeMap;
import com.zenverex.ota.R;
import com.zenverex.ota.VXNewKeyboardSettingActivity;
import com.zenverex.ota.configManager.vxSetting.VXUtil;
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
 * vx主板基本设置页面
 */

public class VXMainboardSettingFragment extends Fragment implements View.OnClickListener, ListItemListener, CanPitchOnTextView.OnCheckedChangeListener, LazyFragmentPagerAdapter2.LazyItem {

    /**
     * Log tag; the lifecycle logs append the numeric tag so that several instances can be told
     * apart.
     */
    private static final String TAG = "VXMainboardSettingFragment";
    /**
     * Gates the verbose debug logging throughout the class; the always-on start and end logs in
     * updateView are not affected.
     */
    private static boolean printLog = true;

    // 快捷键组合
    private String pressedAdsShortcutKey1;
    private String pressedAdsShortcutKey2;

    /**
     * Panel wrapping the ADS controls; setVXADSSettingViewLock makes it intercept touches so that
     * a read-only config cannot be edited.
     */
    private CustomRelativeLayout crl_ads_setting_content;

    private FrameLayout fl_ads_frames_adaptation;
    private CanPitchOnTextView tv_ads_shortcut_key;
    private RadioGroup rg_switch_ads_btn;
    private RadioButton rb_lock_ads;
    private CustomProgressView1 et_ads_sensitivity;//        灵敏度
    private CustomProgressView1 et_ads_delay_time;//         延迟时间
    private CustomProgressView1 et_ads_smooth_rate;//        平滑频率
    private LinearLayout ll_ads_more_setting;
    private RelativeLayout rl_ads_more_setting_open;
    private RelativeLayout rl_ads_more_setting_close;
    private CustomProgressView1 et_ads_x;//                  x百分比
    private CustomProgressView1 et_ads_y;//                  y百分比
    private CustomSpinner ads_frames_adaptation;
    private View layout_vx_ads_setting;

    private View layout_vx_mouse_setting;
    private CustomRelativeLayout crl_mouse_setting_content;
    private TextView tv_mouse_name;
    private TextView tv_mouse_reportRate;
    private CustomProgressView1 et_mouse_sensitivity;//      鼠标灵敏度
    private CustomProgressView1 et_mouse_smooth_rate;// 平滑频率
    private LinearLayout ll_mouse_more_setting;
    private RelativeLayout rl_mouse_more_setting_open;
    private RelativeLayout rl_mouse_more_setting_close;
    private FrameLayout fl_mouse_frames_adaptation;
    private CustomSpinner mouse_frames_adaptation;//          刷新率适配
    private CustomProgressView1 et_mouse_x;
    private CustomProgressView1 et_mouse_y;
    private CheckBox cb_inversion;

    private View layout_rocker_dead_zone_setting;
    private CustomProgressView1 et_left_rocker_sensitivity;
    private CustomProgressView1 et_right_rocker_sensitivity;

    /**
     * Refresh-rate label per stored key. mouseFramesKey and mouseFramesValue are filled from it in
     * the map's iteration order, so the same index links a stored key to its display label.
     */
    private LinkedHashMap<Integer, String> mouseFramesAdaptationMap;
    private ArrayList<Integer> mouseFramesKey;//           mouseFrames label 的key
    private ArrayList<String> mouseFramesValue;//          mouseFrames label 的value
    private Object mouseFramesKeyAndValueList;

    private CustomProgressView1 et_gamepad_delay;//           手柄延时
    private CanPitchOnTextView tv_setting_shortcut_key;
    private LinearLayout ll_add_btn_gamepad_map;

    private View layout_vx_main_setting_name;
    private TextView tv_setting_shortcut_key_hint;
    private FrameLayout fl_setting_shortcut_key;
    private CustomSpinner settingShortcutKeyView;
    private TextView tv_setting_name;
    private CheckBox cb_long_press_switch;

    private View layout_main_keyboard_setting_tittle;
    private CustomListView lv_keyboard_setting;
    /**
     * Adapter over db_action_keyboardName. That list instance is cleared and refilled in place, so
     * the adapter only needs notifyDataSetChanged after each rebuild.
     */
    private NewVXkeyboardListViewAdapter mVXkeyboardListAdapter;
    //  存储 数据库 中key名
    private ArrayList<HashMap<String, String>> db_action_keyboardName = new ArrayList<>();

    /**
     * Returns the instance tag. Its string form selects this fragment's entry in remarkMap.
     */
    public int gettag() {
        return tag;
    }

    /**
     * Sets the tag used for remarkMap lookups and log tags; it should be set before any mapping is
     * saved, since saveRemark files descriptions under it.
     */
    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Identifies this fragment instance. `tag + ""` is the outer key of remarkMap, and the value
     * is appended to lifecycle log tags.
     */
    private int tag;

    /**
     * Root of the mapping dialog layout; it and the key-display views below are inflated once and
     * reused for every dialog session.
     */
    private View inflate;
    private View keypress_one_view;
    private ImageView iv_single_key;
    private View layout_keypress_two;
    private ImageView combination_key_1;
    private ImageView combination_key_2;
    private TextView tv_presskey_hint;

    private RelativeLayout rl_keyboard;
    private RadioGroup rg_setting;
    private RelativeLayout rl_gamepad_1;
    private RelativeLayout rl_gamepad_2;
    private TextView tv_clear;
    private EditText et_set_describe;
    private TextView tv_cancle;
    private TextView tv_confirm;//   确认键
    /**
     * Created lazily on the first add or edit and then reused; its showing state decides whether
     * key presses feed the dialog or the shortcut fields.
     */
    private Dialog keyboardSettingDialog;

    private CustomSpinner gamepadSpinner;
    private CustomSpinner gamepadSpinner2;

    private View rootView;
    /**
     * True when onCreateView reused an existing rootView, which tells onActivityCreated to skip
     * the one-time setup.
     */
    private boolean initView;

    /**
     * Icon resource per gamepad key code for the activity's mainframe mode. gamepadCodeList and
     * gamepadImageResIdList are built from it in parallel.
     */
    private Map<String, Integer> gamepadImageMap;
    /**
     * Icon per device button code. setPressedKeyboard only accepts a pressed code that has an
     * entry here.
     */
    private Map<String, Integer> vxBtnImageMap;
    private ArrayList<String> gamepadCodeList;//    Arraylist<Integer> 转为 隐藏键值value
    private ArrayList<Integer> gamepadImageResIdList;

    /**
     * Config being edited, taken from getConfig1 in updateView. Dialog saves, deletions and
     * saveData mutate this object in place rather than copying it.
     */
    private ConfigBean keyboard_config;

    private Map<String, String> gamepadKeyboardName;//          key键对应的名字
    /**
     * Dialog state: null means no key captured yet; clearPresskey and initkeyboardSettingDialog
     * reset all three values.
     */
    private String pressedSingleKey; //                单键设置 时保存得到的值，格式为：“01”、“19”
    private String pressedKeyboard1Value;//            组合键设置 时保存得到的值，格式为：“01”、“19”
    private String pressedKeyboard2Value;//           组合键设置 时保存得到的值，格式为：“01”、“19”

    //  设置快捷键信息
    private String pressedConfigShutcutKey1;
    private String pressedConfigShutcutKey2;
    private List<String> slotKeyAndValueList;
    /**
     * Descriptions per fragment tag, each inner map keyed by "g1&g2&b1&b2" code strings; refreshed
     * from the activity in updateView.
     */
    private HashMap<String, LinkedTreeMap<String, String>> remarkMap;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView be Called");
        // The inflated view is kept across view recreation so widget state survives; initView
        // records whether this call reused it.
        if (rootView == null) {
            initView = false;
            rootView = inflater.inflate(R.layout.fragment_vxboardsettingfragment, container, false);
        } else {
            initView = true;
        }
        // A reused root may still be attached to its previous container, and a View can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One-time setup runs only for a freshly inflated root; a reused root already has its
        // widgets and listeners.
        if (!initView) {
            // Gamepad icons depend on the activity's mainframe mode, while the device-button icon
            // set is chosen by matching the connected device name, case-insensitively.
            gamepadImageMap = KeyMapConfig.getIconMapForDevice(((VXNewKeyboardSettingActivity) getActivity()).getMainframeMode());
            if (OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
                vxBtnImageMap = KeyMapConfig.getIconMapForDevice(24);
            } else {
                vxBtnImageMap = KeyMapConfig.getIconMapForDevice(23);
            }
            // Refresh-rate labels must exist before getMapKeyAndValueList, because the
            // frame-adaptation spinners read mouseFramesValue.get(0) while views are built.
            mouseFramesAdaptationMap = KeyMapConfig.getRefreshRateLabels(getActivity());

            // Builds the parallel key and label lists first; initViews creates spinners from them
            // and fails on missing lists.
            getMapKeyAndValueList();
            initViews();
            Logger.d(TAG, "onActivityCreated be called");
        }
    }

    /**
     * Produces the spinner sources: gamepad codes and icons, refresh-rate keys and labels, and the
     * storage-slot list used by settingShortcutKeyView.
     */
    private void getMapKeyAndValueList() {
        getGamepadImageAndValueList();

        getMouseFramesKeyAndValueList();

        slotKeyAndValueList = VXUtil.getSlotKeyAndValueList(getContext());
    }

    /**
     * Routes one device key press. The open mapping dialog has priority, then a checked ADS field,
     * then a checked setting field; with none of these active, the press is ignored.
     */
    public void onKeyboardData(String code, String keyboardName) {
        // The raw code is normalized per device name and model. Reserved-code checks and storage
        // use the normalized form, while checkKeyConflict receives the raw code.
        String normalizedCode = KeyMapConfig.normalizeKeyCode(OTAUtils.getInstance().getDeviceName(), ((VXNewKeyboardSettingActivity) getActivity()).getDeviceModel(), code);
        if (keyboardSettingDialog != null && keyboardSettingDialog.isShowing()) {
            // 设置按键时，回调
            if (normalizedCode.equals("24") || normalizedCode.equals("25") || normalizedCode.equals("26") || normalizedCode.equals("27")) {
                ToastUtil2.showToast(getContext(), getString(R.string.This_key_has_been_set_hint), Toast.LENGTH_SHORT);
            } else if (((VXNewKeyboardSettingActivity) getActivity()).checkKeyConflict(0, code, false)) {//  此键已经分配用作其他功能
                ToastUtil2.showToast(getContext(), getString(R.string.occupied_hint), Toast.LENGTH_SHORT);
            } else {
                setPressedKeyboard(normalizedCode, keyboardName);
            }
        } else if (tv_ads_shortcut_key.isCheckedState()) {
            if (normalizedCode.equals("24") || normalizedCode.equals("25") || normalizedCode.equals("26") || normalizedCode.equals("27")) {
                ToastUtil2.showToast(getContext(), getString(R.string.This_key_has_been_set_hint), Toast.LENGTH_SHORT);
            } else if (((VXNewKeyboardSettingActivity) getActivity()).checkKeyConflict(0, code, false)) {//  此键已经分配用作其他功能
                ToastUtil2.showToast(getContext(), getString(R.string.occupied_hint), Toast.LENGTH_SHORT);
            } else {
                setAdsShortcutKey(normalizedCode, keyboardName);
            }

        } else if (tv_setting_shortcut_key.isCheckedState()) {
            if (normalizedCode.equals("24") || normalizedCode.equals("25") || normalizedCode.equals("26") || normalizedCode.equals("27")) {
                ToastUtil2.showToast(getContext(), getString(R.string.This_key_has_been_set_hint), Toast.LENGTH_SHORT);
            } else if (((VXNewKeyboardSettingActivity) getActivity()).checkKeyConflict(0, code, true)) {//  此键已经分配用作其他功能
                ToastUtil2.showToast(getActivity(), getString(R.string.occupied_hint), Toast.LENGTH_SHORT);
            } else {
                setConfigShutcutKey(normalizedCode, keyboardName);
            }

        }
    }

    // 设置配置快捷键设置
    private void setConfigShutcutKey(String configShutcutKey1, String configShutcutKey2) {
        if (printLog)
            Logger.d(TAG, "pressedConfigShutcutKey2 is null ? " + (pressedConfigShutcutKey2 == null) + " value is null?" + configShutcutKey1);

        // Nothing is stored unless NewKeyboardConfigUtils accepts the config.
        if (!NewKeyboardConfigUtils.isValidConfig(keyboard_config)) return;

        // Null, empty and "00" all count as "no key yet"; "00" is also the filler written into the
        // unused second slot.
        if (pressedConfigShutcutKey1 == null || pressedConfigShutcutKey1.equals("") || pressedConfigShutcutKey1.equals("00")) {
            pressedConfigShutcutKey1 = configShutcutKey1;

            {
                // The config holds the shortcut as a two-element list: the pressed code, then
                // "00".
                ArrayList<String> config_shutcut_key = new ArrayList<>();
                config_shutcut_key.add(pressedConfigShutcutKey1);
                config_shutcut_key.add("00");
                keyboard_config.setConfig_shutcut_key(config_shutcut_key);
            }

            // The label is read back from the config rather than the argument, so the text matches
            // exactly what was stored.
            String config_shutcut_key = getConfig_shutcut_key();

            tv_setting_shortcut_key.setText(config_shutcut_key);

            // Unchecking ends capture, so further presses fall through to the other branches of
            // onKeyboardData.
            tv_setting_shortcut_key.setChecked(false);
        }
    }

    /**
     * Display label for the first stored shortcut code, looked up in the device's key-label map;
     * null when the config is invalid or the code has no label.
     */
    private String getConfig_shutcut_key() {
        if (!NewKeyboardConfigUtils.isValidConfig(keyboard_config)) {
            return null;
        }
        return KeyMapConfig.getKeyLabels(OTAUtils.getInstance().getDeviceName(), getActivity(), 0)
                .get(keyboard_config.getConfig_shutcut_key().get(0));
    }

    // 鼠标回调,name,refreshRate
    public void onMouseDataCallback(String name, String refreshRate) {
        tv_mouse_name.setText(name);
        tv_mouse_reportRate.setText(refreshRate);
    }


    // ads 快捷键设置
    private void setAdsShortcutKey(String adsKey1, String adsKey2) {

        if (!NewKeyboardConfigUtils.isValidConfig(keyboard_config)) return;

        if (pressedAdsShortcutKey1 == null || pressedAdsShortcutKey1.equals("") || pressedAdsShortcutKey1.equals("00")) {
            pressedAdsShortcutKey1 = adsKey1;

            {
                ArrayList<String> ads_key = new ArrayList<>();
                ads_key.add(pressedAdsShortcutKey1);
                ads_key.add("00");
                keyboard_config.setAds_key(ads_key);
            }

            String ads_shortcut_key = getAds_shortcut_key();
            tv_ads_shortcut_key.setText(ads_shortcut_key);

            tv_ads_shortcut_key.setChecked(false);
        }
    }

    // 锁定/解锁组件
    private void setVXKeyboardSettingTitleLock(boolean lock) {
        ll_add_btn_gamepad_map.setVisibility(lock ? View.INVISIBLE : View.VISIBLE);
        et_gamepad_delay.setDisabled(lock);
    }

    /**
     * Rocker panel lock: disables the header and both dead-zone bars.
     */
    private void setVXRockerSettingViewLock(boolean lock) {
        layout_rocker_dead_zone_setting.setEnabled(!lock);
        et_left_rocker_sensitivity.setDisabled(lock);//灵敏度
        et_right_rocker_sensitivity.setDisabled(lock);//灵敏度
    }

    /**
     * ADS panel lock. A locked panel also shows its extra settings expanded and hides the collapse
     * control, so every value stays readable but cannot be toggled away.
     */
    private void setVXADSSettingViewLock(boolean lock) {
        crl_ads_setting_content.setInterceptLocked(lock);
        tv_ads_shortcut_key.setDisabled(lock);
        et_ads_delay_time.setDisabled(lock);
        et_ads_sensitivity.setDisabled(lock);
        et_ads_smooth_rate.setDisabled(lock);
        et_ads_x.setDisabled(lock);
        et_ads_y.setDisabled(lock);
        ads_frames_adaptation.setDimmed(lock);

        rl_ads_more_setting_close.setVisibility(lock ? View.GONE : View.VISIBLE);
        if (lock) {
            ll_ads_more_setting.setVisibility(View.VISIBLE);
            rl_ads_more_setting_open.setVisibility(View.GONE);
        }
    }

    /**
     * Mouse panel lock, same pattern as the ADS panel: touch interception, disabled bars, dimmed
     * rate spinner, and extra settings forced open.
     */
    private void setVXMouseSettingViewLock(boolean lock) {
        crl_mouse_setting_content.setInterceptLocked(lock);
        et_mouse_sensitivity.setDisabled(lock);
        et_mouse_smooth_rate.setDisabled(lock);
        et_mouse_x.setDisabled(lock);
        et_mouse_y.setDisabled(lock);
        rl_mouse_more_setting_close.setVisibility(lock ? View.GONE : View.VISIBLE);
        mouse_frames_adaptation.setDimmed(lock);
        if (lock) {
            ll_mouse_more_setting.setVisibility(View.VISIBLE);
            rl_mouse_more_setting_open.setVisibility(View.GONE);
        }
    }

    /**
     * 获取 展示 的 快捷键字符串，两个键名以 "&" 连接
     */
    private String getShortcutKeyStr(String keyCode1, String keyCode2) {
        if (keyboard_config == null) return null;

        String keyCodeStr1 = KeyMapConfig.getKeyLabels(OTAUtils.getInstance().getDeviceName(), getActivity(), 0).get(keyCode1);
        String keyCodeStr2 = KeyMapConfig.getKeyLabels(OTAUtils.getInstance().getDeviceName(), getActivity(), 0).get(keyCode2);

        if (keyCodeStr1 == null && keyCodeStr2 == null) return null;

        StringBuilder builder = null;
        if (keyCodeStr1 != null) {
            builder = new StringBuilder();
            builder.append(keyCodeStr1);
        }

        if (keyCodeStr2 != null) {
            if (builder == null) {
                builder = new StringBuilder();
                builder.append(keyCodeStr2);
            } else {
                builder.append("&");
                builder.append(keyCodeStr2);
            }
        }

        return builder.toString();
    }

    /**
     * Captures a dialog key press according to the selected radio mode. Codes without a
     * device-button icon are ignored in both modes.
     */
    private void setPressedKeyboard(String keyCodePressed, String value) {
        if (rg_setting.getCheckedRadioButtonId() == R.id.rb_normalKeyboard) {
            // Single mode: the first press swaps the hint for the key view, and each later press
            // replaces the shown key.
            if (vxBtnImageMap.containsKey(keyCodePressed)) {
                //都没有
                if (pressedSingleKey == null) {
                    addPresskeyView(1);
                }
                //更新值
                pressedSingleKey = keyCodePressed;
                iv_single_key.setImageResource(vxBtnImageMap.get(keyCodePressed));
            }
        } else if (rg_setting.getCheckedRadioButtonId() == R.id.rb_compositekeyboard) {
            // Composite mode fills slot 1, then slot 2 with a different code. A repeat of slot 1's
            // code, or any press once both slots are set, changes nothing until the user clears.
            if (vxBtnImageMap.containsKey(keyCodePressed)) {
                //都没有
                if (pressedKeyboard1Value == null) {
                    addPresskeyView(1);
                    pressedKeyboard1Value = keyCodePressed;
                    combination_key_1.setImageResource(vxBtnImageMap.get(keyCodePressed));
                }
                //有一
                else if (pressedKeyboard2Value == null) {
                    //和第一个不一样
                    if (pressedKeyboard1Value.equals(keyCodePressed)) {
                        return;
                    }
                    pressedKeyboard2Value = keyCodePressed;
                    combination_key_2.setImageResource(vxBtnImageMap.get(pressedKeyboard2Value));
                }
            }
        }
    }

    /**
     * 将 Arraylist<Integer> 转为  hashmap中的key,vlaue(隐藏键值),Arraylist<Resid> image res id list, 以便与spinner 工作
     */
    private void getGamepadImageAndValueList() {
        gamepadCodeList = new ArrayList<>();
        gamepadImageResIdList = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : gamepadImageMap
                .entrySet()) {
            gamepadCodeList.add(entry.getKey());//String
            gamepadImageResIdList.add(entry.getValue());
        }
    }

    /**
     * Runs once after the root view exists; header panels are built before the touch listeners and
     * locking, which reference their widgets.
     */
    private void initViews() {
        View view = getView();
        lv_keyboard_setting = (CustomListView) view.findViewById(R.id.lv_keyboard_setting);
        tv_setting_name = (TextView) view.findViewById(R.id.tv_setting_name);

        fl_setting_shortcut_key = (FrameLayout) view.findViewById(R.id.fl_setting_shortcut_key);
        tv_setting_shortcut_key_hint = (TextView) view.findViewById(R.id.tv_setting_shortcut_key_hint);

        // The slot spinner is created before the headers because it only needs the
        // fl_setting_shortcut_key container found just above.
        addSettingShortcutKeyView();

        aboutLv_keyboard();

        // Key-name map taken from the activity and kept for later use.
        gamepadKeyboardName = ((VXNewKeyboardSettingActivity) getActivity()).getKeyNameMap();

        // 强制 未被选中
        setCanPitchOnTextViewUnChecked();

        // Applies the read-only layout for certain config models immediately after the views are
        // built.
        setViewCanNotEnable();
    }

    /**
     * Passes both checkable shortcut fields, together with every header panel and the root, to
     * CheckedTextUtils. Header views inflated for the list are attached separately from the root,
     * so each panel is registered on its own.
     */
    private void setCanPitchOnTextViewUnChecked() {
        View view = getView();

        List<KeyboardListenerView> listViewList = new ArrayList<>();
        listViewList.add(tv_ads_shortcut_key);
        listViewList.add(tv_setting_shortcut_key);

        CheckedTextUtils.attachTouchListeners(layout_main_keyboard_setting_tittle, getActivity(), listViewList);
        CheckedTextUtils.attachTouchListeners(layout_vx_mouse_setting, getActivity(), listViewList);
        CheckedTextUtils.attachTouchListeners(layout_vx_ads_setting, getActivity(), listViewList);
        CheckedTextUtils.attachTouchListeners(layout_rocker_dead_zone_setting, getActivity(), listViewList);
        CheckedTextUtils.attachTouchListeners(view, getActivity(), listViewList);
    }

    /**
     * Header order here is the on-screen order: setting name, mouse, ADS, rocker, mapping title,
     * then the mapping rows. Headers are added before setAdapter, which older ListView versions
     * require.
     */
    private void aboutLv_keyboard() {
        final LayoutInflater layoutInflater = getLayoutInflater();
        addMainSettingNameView(layoutInflater);
        addSettingName(layoutInflater);
        addVXMouseSettingView(layoutInflater);
        addVXADSSettingView(layoutInflater);
        addVXRockerSettingView(layoutInflater);
        addVXKeyboardSettingTitle(layoutInflater);

        mVXkeyboardListAdapter = new NewVXkeyboardListViewAdapter(db_action_keyboardName, getActivity(), this);
        lv_keyboard_setting.setAdapter(mVXkeyboardListAdapter);

    }

    /**
     * The mapping title holds the add button and the controller delay bar, whose upper bound is 40
     * with a step of 8 and values shown in ms.
     */
    private void addVXKeyboardSettingTitle(LayoutInflater layoutInflater) {
        layout_main_keyboard_setting_tittle = layoutInflater.inflate(R.layout.layout_main_keyboard_setting_tittle, null);
        ll_add_btn_gamepad_map = (LinearLayout) layout_main_keyboard_setting_tittle.findViewById(R.id.ll_add_btn_gamepad_map);
        ll_add_btn_gamepad_map.setOnClickListener(this);

        et_gamepad_delay = (CustomProgressView1) layout_main_keyboard_setting_tittle.findViewById(R.id.et_gamepad_delay);
        et_gamepad_delay.setMax(40);
        et_gamepad_delay.setStep(8);
        et_gamepad_delay.setSuffix("ms");

        lv_keyboard_setting.addHeaderView(layout_main_keyboard_setting_tittle);
    }

    /**
     * Rocker dead-zone panel; its two bars are filled from getL_dead_rate and getR_dead_rate and
     * written back in saveData.
     */
    private void addVXRockerSettingView(LayoutInflater layoutInflater) {
        layout_rocker_dead_zone_setting = layoutInflater.inflate(R.layout.layout_rocker_dead_zone_setting, null);
        et_left_rocker_sensitivity = (CustomProgressView1) layout_rocker_dead_zone_setting.findViewById(R.id.et_left_rocker_sensitivity);
        et_right_rocker_sensitivity = (CustomProgressView1) layout_rocker_dead_zone_setting.findViewById(R.id.et_right_rocker_sensitivity);

        lv_keyboard_setting.addHeaderView(layout_rocker_dead_zone_setting);
    }

    /**
     * Builds the ADS panel. The shortcut field switches between an unchecked hint and a checked
     * "press a button" hint, the wording of which depends on the device name.
     */
    private void addVXADSSettingView(LayoutInflater layoutInflater) {
        layout_vx_ads_setting = layoutInflater.inflate(R.layout.layout_vx_ads_setting, null);
        crl_ads_setting_content = (CustomRelativeLayout) layout_vx_ads_setting.findViewById(R.id.crl_ads_setting_content);
        rl_ads_more_setting_close = (RelativeLayout) layout_vx_ads_setting.findViewById(R.id.rl_ads_more_setting_close);
        rl_ads_more_setting_close.setOnClickListener(this);
        layout_vx_ads_setting.findViewById(R.id.tv_setting_ads_ratio_x_y).setOnClickListener(this);

        tv_ads_shortcut_key = (CanPitchOnTextView) layout_vx_ads_setting.findViewById(R.id.tv_ads_shortcut_key);
        tv_ads_shortcut_key.setOnClickListener(this);
        tv_ads_shortcut_key.setUncheckedBackground(R.drawable.spinner_gamepad_shape);
        tv_ads_shortcut_key.setCheckedBackground(R.drawable.tv_checked_shape);
        tv_ads_shortcut_key.setUncheckedHint(getString(R.string.Setting_ADS_button));

        if (OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
            tv_ads_shortcut_key.setCheckedHint(getString(R.string.Press_any_VX2_button));
        } else {
            tv_ads_shortcut_key.setCheckedHint(getString(R.string.Press_any_VX_button));
        }

        // This fragment's onCheckedChanged clears or restores the field text when capture starts
        // or ends.
        tv_ads_shortcut_key.setOnCheckedChangeListener(this);

        rg_switch_ads_btn = (RadioGroup) layout_vx_ads_setting.findViewById(R.id.rg_switch_ads_btn);
        rb_lock_ads = (RadioButton) layout_vx_ads_setting.findViewById(R.id.rb_lock_ads);
        et_ads_sensitivity = (CustomProgressView1) layout_vx_ads_setting.findViewById(R.id.et_ads_sensitivity);
        // Sensitivity starts at 1, which matches the mouse sensitivity bar.
        et_ads_sensitivity.setMin(1);
        et_ads_delay_time = (CustomProgressView1) layout_vx_ads_setting.findViewById(R.id.et_ads_delay_time);
        rl_ads_more_setting_open = (RelativeLayout) layout_vx_ads_setting.findViewById(R.id.rl_ads_more_setting_open);
        rl_ads_more_setting_open.setOnClickListener(this);

        fl_ads_frames_adaptation = (FrameLayout) layout_vx_ads_setting.findViewById(R.id.fl_ads_frames_adaptation);
        // The spinner is created from mouseFramesValue, so getMapKeyAndValueList must already have
        // run.
        addAdsFramesAdaptationView();

        et_ads_smooth_rate = (CustomProgressView1) layout_vx_ads_setting.findViewById(R.id.et_ads_smooth_rate);
        et_ads_x = (CustomProgressView1) layout_vx_ads_setting.findViewById(R.id.et_ads_x);
        et_ads_y = (CustomProgressView1) layout_vx_ads_setting.findViewById(R.id.et_ads_y);
        // The X and Y values reach 200, matching the mouse panel.
        et_ads_x.setMax(200);
        et_ads_y.setMax(200);

        ll_ads_more_setting = (LinearLayout) layout_vx_ads_setting.findViewById(R.id.ll_ads_more_setting);
        lv_keyboard_setting.addHeaderView(layout_vx_ads_setting);

        layout_vx_ads_setting.findViewById(R.id.iv_ads_setting_question).setOnClickListener(this);
    }

    /**
     * Builds the mouse panel. Name and report rate are display-only text; sensitivity, smoothing,
     * X/Y and inversion are written back in saveData.
     */
    private void addVXMouseSettingView(LayoutInflater layoutInflater) {
        layout_vx_mouse_setting = layoutInflater.inflate(R.layout.layout_vx_mouse_setting, null);
        crl_mouse_setting_content = (CustomRelativeLayout) layout_vx_mouse_setting.findViewById(R.id.crl_mouse_setting_content);
        layout_vx_mouse_setting.findViewById(R.id.tv_setting_mouse_ratio_x_y).setOnClickListener(this);
        rl_mouse_more_setting_close = (RelativeLayout) layout_vx_mouse_setting.findViewById(R.id.rl_mouse_more_setting_close);
        rl_mouse_more_setting_close.setOnClickListener(this);

        tv_mouse_name = (TextView) layout_vx_mouse_setting.findViewById(R.id.tv_mouse_name);
        tv_mouse_reportRate = (TextView) layout_vx_mouse_setting.findViewById(R.id.tv_mouse_reportRate);
        et_mouse_sensitivity = (CustomProgressView1) layout_vx_mouse_setting.findViewById(R.id.et_mouse_sensitivity);
        et_mouse_sensitivity.setMin(1);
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

        lv_keyboard_setting.addHeaderView(layout_vx_mouse_setting);
    }

    /**
     * Frame-adaptation spinner for ADS, starting on the first refresh-rate label. Its listener
     * accepts every choice, and saveData reads the shown text back to get the stored key.
     */
    private void addAdsFramesAdaptationView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ads_frames_adaptation = new CustomSpinner(getActivity(), mouseFramesValue.get(0), mouseFramesValue);
        ads_frames_adaptation.setSpinnerListener(new CustomSpinner.SpinnerListener() {
            @Override
            public void onSelectionCleared() {

            }

            @Override
            public boolean onItemSelected(int itemPos) {
                return true;
            }
        });
        fl_ads_frames_adaptation.addView(ads_frames_adaptation, layoutParams);
    }

    /**
     * The mouse version of the same spinner, with the same label list and the same accept-all
     * listener.
     */
    private void addMouseFramesAdaptationView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mouse_frames_adaptation = new CustomSpinner(getActivity(), mouseFramesValue.get(0), mouseFramesValue);
        mouse_frames_adaptation.setSpinnerListener(new CustomSpinner.SpinnerListener() {
            @Override
            public void onSelectionCleared() {

            }

            @Override
            public boolean onItemSelected(int itemPos) {
                return true;
            }
        });
        fl_mouse_frames_adaptation.addView(mouse_frames_adaptation, layoutParams);
    }

    private void addMainSettingNameView(LayoutInflater layoutInflater) {
    }


    /**
     * Setting-name header. The long-press checkbox is hidden, yet reflashSelfData and saveData
     * still read and write its checked state.
     */
    private void addSettingName(LayoutInflater layoutInflater) {
        layout_vx_main_setting_name = layoutInflater.inflate(R.layout.layout_vx_setting_name, null);
        initTv_setting_shortcut_key();
        cb_long_press_switch = (CheckBox) layout_vx_main_setting_name.findViewById(R.id.cb_long_press_switch);
        cb_long_press_switch.setVisibility(View.GONE);
        lv_keyboard_setting.addHeaderView(layout_vx_main_setting_name);
    }

    /**
     * Configures the setting-shortcut capture field with the same checked and unchecked
     * backgrounds and device-dependent hint as the ADS field.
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

    /**
     * Storage-slot spinner. The chosen index becomes the activity's current slot, and clearing the
     * selection sets slot 0.
     */
    private void addSettingShortcutKeyView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        settingShortcutKeyView = new CustomSpinner(getActivity(), getString(R.string.Not_assign), slotKeyAndValueList);
        settingShortcutKeyView.setSpinnerListener(new CustomSpinner.SpinnerListener() {
            @Override
            public boolean onItemSelected(int itemPos) {
                ((VXNewKeyboardSettingActivity) getActivity()).setCurrentSlot(itemPos);

                // Only positions above 0 hide the "choose a storage location first" hint; position
                // 0 leaves it as it is.
                if (itemPos > 0) {
                    //隐藏  提示 先选择存储位置
                    tv_setting_shortcut_key_hint.setVisibility(View.GONE);
                }
                return true;
            }

            @Override
            public void onSelectionCleared() {

                ((VXNewKeyboardSettingActivity) getActivity()).setCurrentSlot(0);
            }
        });
        fl_setting_shortcut_key.addView(settingShortcutKeyView, layoutParams);
    }

    /**
     * Reloads the screen from the activity's current config. Without an attached activity it
     * returns at once, so calls made before attach or after detach have no effect.
     */
    public void updateView() {
        if (printLog) Logger.d(TAG, "updateView start");
        if (printLog)
            Logger.d(TAG, "getActivity is null ? " + (getActivity() == null));

        if (printLog) Logger.d(TAG, "updateView ");
        if (getActivity() == null) {
            Logger.d(TAG, "updateView end");
            return;
        }

        // remarkMap is fetched again on each update, so saveRemark writes into the activity's
        // current map.
        remarkMap = ((VXNewKeyboardSettingActivity) getActivity()).getRemarkMap();

        // The keyboard config comes from a static accessor on the activity; when it returns null
        // the widgets keep their previous values and the hint is left unchanged.
        VXNewkeyboardConfigContent vXkeyboardConfigContent = VXNewKeyboardSettingActivity.getKeyboardConfig();

        // Registers the two capture fields with the activity, the same pair used for the touch
        // listeners.
        List<KeyboardListenerView> listViewList = new ArrayList<>();
        listViewList.add(tv_ads_shortcut_key);
        listViewList.add(tv_setting_shortcut_key);
        ((VXNewKeyboardSettingActivity) getActivity()).setPitchOnViews(listViewList);

        boolean hintSelecteStorageLocation = ((VXNewKeyboardSettingActivity) getActivity()).isStorageSelecting();
        if (printLog) Logger.d(TAG, "updateView " + hintSelecteStorageLocation);

        if (null != vXkeyboardConfigContent) {
            // Only the first config of the content object is edited here, and it replaces
            // keyboard_config before the refresh.
            keyboard_config = vXkeyboardConfigContent.getConfig1();
            reflashSelfData();

            if (hintSelecteStorageLocation) {
                tv_setting_shortcut_key_hint.setVisibility(View.VISIBLE);
            } else {
                tv_setting_shortcut_key_hint.setVisibility(View.GONE);
            }
        }

        Logger.d(TAG, "updateView end");
    }

    /**
     * Shows or hides the storage-location hint. Scrolling needs the fragment's root view to be a
     * ScrollView; it jumps to the top so the hint at the top is visible.
     */
    public void hintSelecteStorageLocation(boolean hintSelecteStorageLocation) {
        if (hintSelecteStorageLocation) {
            ((ScrollView) getView()).fullScroll(ScrollView.FOCUS_UP);
            tv_setting_shortcut_key_hint.setVisibility(View.VISIBLE);
        } else {
            tv_setting_shortcut_key_hint.setVisibility(View.GONE);
        }
    }

    /**
     * Config models 1, 5 and 6 are shown read-only: extra settings are expanded with their toggles
     * hidden, the add button is gone, and every panel is locked.
     */
    private void setViewCanNotEnable() {
        int config_model = ((VXNewKeyboardSettingActivity) getActivity()).getConfigModel();
        if (config_model == 1 || config_model == 6 || config_model == 5) {
            lv_keyboard_setting.setClickable(false);

            rl_mouse_more_setting_open.setVisibility(View.GONE);
            ll_mouse_more_setting.setVisibility(View.VISIBLE);
            rl_mouse_more_setting_close.setVisibility(View.GONE);

            rl_ads_more_setting_open.setVisibility(View.GONE);
            ll_ads_more_setting.setVisibility(View.VISIBLE);
            rl_ads_more_setting_close.setVisibility(View.GONE);

            ll_add_btn_gamepad_map.setVisibility(View.GONE);

            tv_setting_shortcut_key.setDisabled(true);

            setVXKeyboardSettingTitleLock(true);
            setVXMouseSettingViewLock(true);
            setVXADSSettingViewLock(true);
            setVXRockerSettingViewLock(true);

            // The hidden long-press checkbox is also made unclickable, in case it is shown.
            cb_long_press_switch.setClickable(false);
        }
    }

    @Override
    public void onResume() {
        if (printLog) Logger.d(TAG + tag, "onResume be called");
        super.onResume();
    }

    @Override
    public void onPause() {
        if (printLog) Logger.d(TAG + tag, "onPause be called");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (printLog) Logger.d(TAG + tag, "onDestroy be called");
        super.onDestroy();
    }

    /**
     * Copies every field of keyboard_config into the widgets and then rebuilds the mapping rows;
     * it returns early while no config has been loaded.
     */
    private void reflashSelfData() {
        if (printLog)
            Logger.d(TAG, "keyboard_config is null? " + (keyboard_config == null));
        if (keyboard_config == null) return;
        if (printLog)
            Logger.d(TAG, "keyboard_config.getMouse_sensitivity() is " + keyboard_config.getMouse_sensitivity());
        keyboard_config.getConfig_name();
        tv_setting_name.setText(((VXNewKeyboardSettingActivity) getActivity()).getGameName());

        tv_setting_shortcut_key.setText(getConfig_shutcut_key());

        et_gamepad_delay.setProgress(keyboard_config.getGamepad_delay());

        settingShortcutKeyView.selectPosition(((VXNewKeyboardSettingActivity) getActivity()).getCurrentSlot());

        cb_long_press_switch.setChecked(keyboard_config.getConfig_shutcut_mode() != 0);

        //鼠标
        tv_mouse_name.setText(((VXNewKeyboardSettingActivity) getActivity()).getMouseName());
        tv_mouse_reportRate.setText(((VXNewKeyboardSettingActivity) getActivity()).getReportRate());

        // Mouse sensitivity is stored as a hex string: "1e" parses to 30. saveData writes it back
        // with %02x, so 30 becomes "1e" and 5 becomes "05".
        int mouse_sensitivity = Integer.parseInt(keyboard_config.getMouse_sensitivity(), 16);
        et_mouse_sensitivity.setProgress(mouse_sensitivity);

        // Mouse_AC layout: 0 = refresh-rate key (turned into its label for the spinner), 1 =
        // smoothing, 2 = X, 3 = Y, 4 = inversion flag, where any non-zero value means checked.
        mouse_frames_adaptation.selectText(mouseFramesAdaptationMap.get(keyboard_config.getMouse_AC().get(0)));
        et_mouse_smooth_rate.setProgress(keyboard_config.getMouse_AC().get(1));
        et_mouse_x.setProgress(keyboard_config.getMouse_AC().get(2));
        et_mouse_y.setProgress(keyboard_config.getMouse_AC().get(3));
        cb_inversion.setChecked(keyboard_config.getMouse_AC().get(4) != 0);

        //自瞄
        String ads_shortcut_key = getAds_shortcut_key();
        tv_ads_shortcut_key.setText(ads_shortcut_key);

        // The firmware version has its dots removed and is parsed as an integer; for example
        // "1.3.5" becomes 135, which is above 134, so the three-mode choice including lock is
        // offered.
        if (Integer.parseInt(VersionUtils.removeDots(OTAUtils.getInstance().getConnectedDeviceVersion())) > 134) {
            rb_lock_ads.setVisibility(View.VISIBLE);
            // Mode 1 = hold, 2 = lock, and anything else = switch. saveData uses the same numbers
            // in reverse.
            if (keyboard_config.getAds_shutcut_mode() == 1) {
                rg_switch_ads_btn.check(R.id.rb_hold_to_ads);
            } else if (keyboard_config.getAds_shutcut_mode() == 2) {
                rg_switch_ads_btn.check(R.id.rb_lock_ads);
            } else {
                rg_switch_ads_btn.check(R.id.rb_switch_ads);
            }
        } else {
            rb_lock_ads.setVisibility(View.GONE);
            // When the lock option is hidden, only 0 maps to switch; any other stored mode,
            // including 2, is shown as hold.
            if (keyboard_config.getAds_shutcut_mode() == 0) {
                rg_switch_ads_btn.check(R.id.rb_switch_ads);
            } else {
                rg_switch_ads_btn.check(R.id.rb_hold_to_ads);
            }
        }
        // Ads_parameters: index 0 is sensitivity and index 1 is delay.
        et_ads_sensitivity.setProgress(keyboard_config.getAds_parameters().get(0));
        et_ads_delay_time.setProgress(keyboard_config.getAds_parameters().get(1));

        // Ads_AC uses the same first four slots as Mouse_AC but has no inversion flag.
        ads_frames_adaptation.selectText(mouseFramesAdaptationMap.get(keyboard_config.getAds_AC().get(0)));
        et_ads_smooth_rate.setProgress(keyboard_config.getAds_AC().get(1));
        et_ads_x.setProgress(keyboard_config.getAds_AC().get(2));
        et_ads_y.setProgress(keyboard_config.getAds_AC().get(3));

        // 左右摇杆 设置
        et_left_rocker_sensitivity.setProgress(keyboard_config.getL_dead_rate());
        et_right_rocker_sensitivity.setProgress(keyboard_config.getR_dead_rate());

        // Rows are rebuilt from the freshly loaded lists before the adapter is notified.
        setAction_keyboardName();

        mVXkeyboardListAdapter.notifyDataSetChanged();
    }

    /**
     * Label of the first stored ADS key code, or null without a config or a matching label.
     */
    private String getAds_shortcut_key() {
        if (keyboard_config == null) return null;

        return KeyMapConfig.getKeyLabels(OTAUtils.getInstance().getDeviceName(), getActivity(), 0)
                .get(keyboard_config.getAds_key().get(0));

    }

    /**
     * Clears the shared row list and refills it with all single-key rows first, then all composite
     * rows.
     */
    private void setAction_keyboardName() {
        if (keyboard_config == null) {
            return;
        }
        db_action_keyboardName.clear();
        Logger.d(TAG, "set singleness action_keyboardName start");
        setDb_action_keyboardName(0);
        Logger.d(TAG, "set singleness action_keyboardName end");
        Logger.d(TAG, "set group action_keyboardName start");
        setDb_action_keyboardName(1);
        Logger.d(TAG, "set group action_keyboardName end");
    }


    /**
     * This builds one list row per stored mapping. The row holds image resource ids as strings,
     * the description, the key type (0 single, 1 combination) and key_position. key_position
     * is the entry's index in the stored list, and the row callbacks use it as the list index.
     */
    private void setDb_action_keyboardName(int key_type) {
        // key_type arrives as 0 or 1 and is pinned to exactly 0 or 1; any non-zero value selects
        // the composite list.
        List<ContentBean> list = null;

        if (key_type == 0) { //单键数组
            list = keyboard_config.getSingle_key();
            key_type = 0;
        }  //组合键数据
        else {
            list = keyboard_config.getComposite_key();
            key_type = 1;//“1”表示组合键
        }

        if (list == null || list.size() == 0) return;

        int key_position = 0;
        for (ContentBean contentBean : list) {

            // A placeholder entry with all four codes "00" gets no row, but key_position still
            // advances. For example, with [placeholder, X], X gets key_position 1, so the row
            // still points at X's real list index.
            if ((contentBean.getB1() != null && contentBean.getB2() != null && contentBean.getG1() != null && contentBean.getG2() != null)
                    && (contentBean.getB1().equals("00") && contentBean.getB2().equals("00") && contentBean.getG1().equals("00") && contentBean.getG2().equals("00"))) {
                key_position++;
                continue;
            }

            HashMap<String, String> hashMap = new HashMap<>();

            Integer g1ResId = null;
            Integer g2ResId = null;
            Integer b1ResId = null;
            Integer b2ResId = null;

            // Each code is resolved to an icon through its own map: g codes through the gamepad
            // icons and b codes through the device-button icons. A null code, or one without an
            // icon, leaves null in the row.
            if (contentBean.getG1() != null) {
                g1ResId = gamepadImageMap.get(contentBean.getG1());
            }
            String g1ResIdStr = null;
            if (g1ResId != null) {
                g1ResIdStr = g1ResId.toString();
            }

            if (contentBean.getG2() != null) {
                g2ResId = gamepadImageMap.get(contentBean.getG2());
            }
            String g2ResIdStr = null;
            if (g2ResId != null) {
                g2ResIdStr = g2ResId.toString();
            }

            if (contentBean.getB1() != null) {
                b1ResId = vxBtnImageMap.get(contentBean.getB1());
            }
            String b1ResIdStr = null;
            if (b1ResId != null) {
                b1ResIdStr = b1ResId.toString();
            }

            if (contentBean.getB2() != null) {
                b2ResId = vxBtnImageMap.get(contentBean.getB2());
            }
            String b2ResIdStr = null;
            if (b2ResId != null) {
                b2ResIdStr = b2ResId.toString();
            }

            String des = contentBean.getDes();

            hashMap.put("g1", g1ResIdStr);
            hashMap.put("g2", g2ResIdStr);
            hashMap.put("b1", b1ResIdStr);
            hashMap.put("b2", b2ResIdStr);
            hashMap.put("des", des);
            // Type and position are stored as strings because the row map holds only strings.
            hashMap.put("key_type", key_type + "");
            hashMap.put("key_position", key_position + "");
            db_action_keyboardName.add(hashMap);

            key_position++;
        }
    }

    /**
     * Dispatches clicks for the panel toggles, the two capture fields, the add button and the help
     * icon; the two ratio text views are registered but do nothing here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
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
        } else if (id == R.id.tv_ads_shortcut_key) {
            // The two capture fields are mutually exclusive: checking one first unchecks the
            // other, so onKeyboardData has at most one target.
            if (tv_setting_shortcut_key.isCheckedState()) {
                tv_setting_shortcut_key.setChecked(false);
            }
            tv_ads_shortcut_key.setChecked(!tv_ads_shortcut_key.isCheckedState());

        } else if (id == R.id.tv_setting_shortcut_key) {
            if (tv_ads_shortcut_key.isCheckedState()) {
                tv_ads_shortcut_key.setChecked(false);
            }
            tv_setting_shortcut_key.setChecked(!tv_setting_shortcut_key.isCheckedState());

        } else if (id == R.id.ll_add_btn_gamepad_map) {//设置手柄映射（添加数据）

            if (keyboard_config == null) {
                return;
            } else if (keyboard_config.getSingle_key() != null && keyboard_config.getComposite_key() != null && keyboard_config.getSingle_key().size() >= 30 && keyboard_config.getComposite_key().size() >= 10) {
                ToastUtil2.showToast(getActivity(), getString(R.string.Set_maximum_40), Toast.LENGTH_SHORT);
                return;
            }

            // Opens the dialog in add mode; -1 is passed for key type and position, which are not
            // used in that mode.
            showSetKeyboardSettingDialog(false, -1, -1);

        } else if (id == R.id.iv_ads_setting_question) {

            // The help page follows the app language: suffix "zh" and suffix "ja" each get their
            // own page, and every other language gets the default page.
            String language = LocaleUtils2.getLanguage(getActivity());
            if (language.endsWith("zh")) {
                BrowserUtils.openWebView(getActivity(), "http://www.vendor.example/url/gcrux");
            } else if (language.endsWith("ja")) {
                BrowserUtils.openWebView(getActivity(), "http://www.vendor.example/url/vx-aimswitch-jp");
            } else {
                BrowserUtils.openWebView(getActivity(), "http://www.vendor.example/url/vx-button-customization");
            }
        }
    }

    // listView的 item 从0开始
    @Override
    public void onListItemDelete(int keyType, int position) {
        if (keyType == 0) {
            keyboard_config.getSingle_key().remove(position);
        } else {
            keyboard_config.getComposite_key().remove(position);
        }
        setAction_keyboardName();
        mVXkeyboardListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemEdit(int keyType, int position) {
        // Edit mode preloads the dialog from the entry at keyType/position.
        showSetKeyboardSettingDialog(true, keyType, position);
    }

    /**
     * Writes widget values back into keyboard_config; it does nothing unless
     * NewKeyboardConfigUtils accepts the config. Mapping lists and shortcuts are not touched here,
     * because they were already changed in place.
     */
    public void saveData() {
        if (!NewKeyboardConfigUtils.isValidConfig(keyboard_config)) return;
        if (printLog) Logger.d(TAG, "saveData");

        // Enabled is always set to 1 here.
        keyboard_config.setEnabled(1);//暂时默认
        //组合键
        keyboard_config.setConfig_shutcut_mode(cb_long_press_switch.isChecked() ? 1 : 0);

        keyboard_config.setGamepad_delay(et_gamepad_delay.getProgress());

        //鼠标
        keyboard_config.setMouse_sensitivity(String.format("%02x", et_mouse_sensitivity.getProgress()));

        ArrayList<Integer> mouse_AC = new ArrayList<>();
        // The stored rate key is found in reverse: the spinner text's index in mouseFramesValue
        // gives the key at the same index in mouseFramesKey. With labels ["A","B"], text "B" gives
        // index 1 and key mouseFramesKey[1].
        mouse_AC.add(mouseFramesKey.get(mouseFramesValue.indexOf(mouse_frames_adaptation.getText())));

        mouse_AC.add(et_mouse_smooth_rate.getProgress());
        mouse_AC.add(et_mouse_x.getProgress());
        mouse_AC.add(et_mouse_y.getProgress());
        // The slot order here must match what reflashSelfData reads: rate key, smoothing, X, Y,
        // inversion.
        mouse_AC.add(cb_inversion.isChecked() ? 1 : 0);
        keyboard_config.setMouse_AC(mouse_AC);

        //自瞄
        int ads_shutcut_mode = 0;
        if (rg_switch_ads_btn.getCheckedRadioButtonId() == R.id.rb_hold_to_ads) {
            ads_shutcut_mode = 1;
        } else if (rg_switch_ads_btn.getCheckedRadioButtonId() == R.id.rb_lock_ads) {
            ads_shutcut_mode = 2;
        }
        keyboard_config.setAds_shutcut_mode(ads_shutcut_mode);
        ArrayList<Integer> ads_parameters = new ArrayList<>();
        ads_parameters.add(et_ads_sensitivity.getProgress());
        ads_parameters.add(et_ads_delay_time.getProgress());
        keyboard_config.setAds_parameters(ads_parameters);

        ArrayList<Integer> ads_AC = new ArrayList<>();
        ads_AC.add(mouseFramesKey.get(mouseFramesValue.indexOf(ads_frames_adaptation.getText())));

        ads_AC.add(et_ads_smooth_rate.getProgress());
        ads_AC.add(et_ads_x.getProgress());
        ads_AC.add(et_ads_y.getProgress());
        keyboard_config.setAds_AC(ads_AC);

        // 左右摇杆 设置
        keyboard_config.setL_dead_rate(et_left_rocker_sensitivity.getProgress());
        keyboard_config.setR_dead_rate(et_right_rocker_sensitivity.getProgress());

    }

    /**
     * Splits mouseFramesAdaptationMap into key and label lists in one pass so that both share
     * indices; spinners show the labels and saveData maps a label index back to the key.
     */
    public void getMouseFramesKeyAndValueList() {
        mouseFramesKey = new ArrayList<>();
        mouseFramesValue = new ArrayList<>();

        for (Map.Entry<Integer, String> entry : mouseFramesAdaptationMap
                .entrySet()) {
            mouseFramesKey.add(entry.getKey());
            mouseFramesValue.add(entry.getValue());
        }
    }

    // 设置按键映射（添加&修改）
    private void showSetKeyboardSettingDialog(final boolean isUpdate, final int keyType, final int position) {
        if (keyboardSettingDialog == null) {
            keyboardSettingDialog = new Dialog(getActivity());
            keyboardSettingDialog.setCanceledOnTouchOutside(false);
            inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_newvxkeyboardsetting, null);
            keypress_one_view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_keypress_one, null);
            iv_single_key = (ImageView) keypress_one_view.findViewById(R.id.iv_single_key);
            layout_keypress_two = LayoutInflater.from(getActivity()).inflate(R.layout.layout_keypress_two, null);
            combination_key_1 = (ImageView) layout_keypress_two.findViewById(R.id.iv_combination_key_1);
            combination_key_2 = (ImageView) layout_keypress_two.findViewById(R.id.iv_combination_key_2);
            tv_presskey_hint = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_keypress_hint, null);

            rl_keyboard = (RelativeLayout) inflate.findViewById(R.id.rl_keyboard);
            rg_setting = (RadioGroup) inflate.findViewById(R.id.rg_setting);
            rl_gamepad_1 = (RelativeLayout) inflate.findViewById(R.id.rl_gamepad_1);
            rl_gamepad_2 = (RelativeLayout) inflate.findViewById(R.id.rl_gamepad_2);
            tv_clear = (TextView) inflate.findViewById(R.id.tv_clear);
            et_set_describe = (EditText) inflate.findViewById(R.id.et_set_describe);
            // The description is limited to 20 characters and passes through two character filters
            // from InputFilterUtils, both reporting with the same message.
            InputFilter[] list = new InputFilter[3];
            list[0] = new InputFilter.LengthFilter(20);
            list[1] = InputFilterUtils.createInvalidCharFilter(getContext(), getString(R.string.Not_support_emoticon_yet));
            list[2] = InputFilterUtils.createSpecialCharFilter(getContext(), getString(R.string.Not_support_emoticon_yet));
            et_set_describe.setFilters(list);

            tv_cancle = (TextView) inflate.findViewById(R.id.tv_cancle);
            tv_confirm = (TextView) inflate.findViewById(R.id.tv_confirm);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Both gamepad spinners list every icon from gamepadImageResIdList, so a selected
            // index maps directly into gamepadCodeList.
            gamepadSpinner = new CustomSpinner(getActivity(), getString(R.string.Choose_a_key), gamepadImageResIdList, true, true, R.drawable.btn_bg_bk);
            gamepadSpinner2 = new CustomSpinner(getActivity(), getString(R.string.Choose_a_key), gamepadImageResIdList, true, true, R.drawable.btn_bg_bk);

            gamepadSpinner.setSpinnerListener(new CustomSpinner.SpinnerListener() {
                @Override
                public void onSelectionCleared() {

                }

                @Override
                public boolean onItemSelected(int itemPos) {
                    // Returning false rejects a choice that equals the other spinner's current
                    // index, so the two gamepad keys of one mapping can never be the same; -1
                    // means the other spinner has nothing selected.
                    if (gamepadSpinner2 != null && gamepadSpinner2.getSelectedIndex() != -1 && gamepadSpinner2.getSelectedIndex() == itemPos) {
                        ToastUtil2.showToast(getActivity(), getString(R.string.Choose_different_keys_for_combination), Toast.LENGTH_SHORT);

                        return false;
                    }

                    return true;
                }
            });
            gamepadSpinner2.setSpinnerListener(new CustomSpinner.SpinnerListener() {
                @Override
                public void onSelectionCleared() {

                }

                @Override
                public boolean onItemSelected(int itemPos) {
                    if (gamepadSpinner != null && gamepadSpinner.getSelectedIndex() != -1 && itemPos == gamepadSpinner.getSelectedIndex()) {
                        ToastUtil2.showToast(getActivity(), getString(R.string.Choose_different_keys_for_combination), Toast.LENGTH_SHORT);
                        return false;
                    }

                    return true;
                }
            });


            // Added only once, inside the lazy block; adding them again would fail because each
            // view can have only one parent.
            rl_gamepad_1.addView(gamepadSpinner, layoutParams);
            rl_gamepad_2.addView(gamepadSpinner2, layoutParams);

            keyboardSettingDialog.setContentView(inflate);
        }
        // Clear affects only the mode shown: single mode clears the single key, and composite mode
        // clears both combination slots.
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rg_setting.getCheckedRadioButtonId() == R.id.rb_normalKeyboard) {
                    clearSingleKey();
                } else if (rg_setting.getCheckedRadioButtonId() == R.id.rb_compositekeyboard) {
                    clearCombinationkey();
                }

            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling drops the captured keys but leaves the spinners and description as
                // they are; initkeyboardSettingDialog resets those the next time the dialog opens.
                if (keyboardSettingDialog.isShowing()) {
                    clearPresskey();
                    keyboardSettingDialog.dismiss();
                }
            }
        });


        //设置监听器
        rg_setting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int keyboardIndex) {
                // Switching mode swaps the key display: the hint when the mode's first key is not
                // captured, otherwise that mode's key view. Captured keys are kept across
                // switches.
                rl_keyboard.removeAllViews();

                //单键
                if (keyboardIndex == R.id.rb_normalKeyboard) {
                    if (pressedSingleKey == null) {
                        addPresskeyView(0);
                    } else {
                        addPresskeyView(1);
                    }
                }
                //组合键
                else if (keyboardIndex == R.id.rb_compositekeyboard) {
                    if (pressedKeyboard1Value == null) {
                        addPresskeyView(0);
                    } else {
                        addPresskeyView(1);
                    }
                }
            }
        });

        //确认键 点击保存映射并关闭dialog
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String checkedRadioButton = null;
                if (rg_setting.getCheckedRadioButtonId() == R.id.rb_normalKeyboard) {
                    checkedRadioButton = "rb_normalKeyboard";
                } else if (rg_setting.getCheckedRadioButtonId() == R.id.rb_compositekeyboard) {
                    checkedRadioButton = "rb_compositekeyboard";
                }
                if (printLog)
                    Logger.d(TAG, "checkedRadioButton is " + checkedRadioButton + (rg_setting.getCheckedRadioButtonId() == R.id.rb_normalKeyboard) + " pressedSingleKey is " + pressedSingleKey + " pressedKeyboard1Value is " + pressedKeyboard1Value + " pressedKeyboard2Value is " + pressedKeyboard2Value);

                // An index of -1, or one past the code list, leaves "00", which means "no gamepad
                // key". At least one of the two must be set or the save is refused.
                int selectedIndex = gamepadSpinner.getSelectedIndex();
                int selectedIndex2 = gamepadSpinner2.getSelectedIndex();
                String gamepadKetStr1 = "00";
                String gamepadKetStr2 = "00";
                if (selectedIndex != -1 && selectedIndex < gamepadCodeList.size()) {
                    gamepadKetStr1 = gamepadCodeList.get(selectedIndex);
                }
                if (selectedIndex2 != -1 && selectedIndex2 < gamepadCodeList.size()) {
                    gamepadKetStr2 = gamepadCodeList.get(selectedIndex2);
                }

                if (gamepadKetStr1.equals("00") && gamepadKetStr2.equals("00")) {
                    Toast.makeText(getContext(), R.string.Choose_a_controller_key, Toast.LENGTH_SHORT).show();
                    return;
                }

                //单键
                if (rg_setting.getCheckedRadioButtonId() == R.id.rb_normalKeyboard) {
                    // Single mode needs a captured key. B2 is always stored as "00" for single
                    // entries.
                    if (pressedSingleKey != null) {
                        if (isUpdate) {
                            // Editing a single entry updates it in place at its list index.
                            if (keyType == 0) {
                                keyboard_config.getSingle_key().get(position).setB1(pressedSingleKey);
                                keyboard_config.getSingle_key().get(position).setB2("00");
                                keyboard_config.getSingle_key().get(position).setG1(gamepadKetStr1);
                                keyboard_config.getSingle_key().get(position).setG2(gamepadKetStr2);
                                keyboard_config.getSingle_key().get(position).setDes(et_set_describe.getText().toString());
                            }
                            //位双组合--》单键
                            else if (keyType == 1) {
                                // A composite entry saved in single mode moves lists: the 30-entry
                                // single limit is checked before the composite entry is removed,
                                // so a refusal leaves both lists untouched.
                                List<ContentBean> single_key = keyboard_config.getSingle_key();
                                if (single_key != null && single_key.size() >= 30) {
                                    ToastUtil2.showToast(getActivity(), getString(R.string.Set_maximum_30_key_layouts), Toast.LENGTH_SHORT);
                                    return;
                                }

                                keyboard_config.getComposite_key().remove(position);

                                ContentBean config_single = new ContentBean();
                                config_single.setB1(pressedSingleKey);
                                config_single.setB2("00");
                                config_single.setG1(gamepadKetStr1);
                                config_single.setG2(gamepadKetStr2);
                                config_single.setDes(et_set_describe.getText().toString());

                                if (single_key == null) {
                                    List<ContentBean> config_Single_keyboard = new ArrayList<>();
                                    config_Single_keyboard.add(config_single);
                                    keyboard_config.setSingle_key(config_Single_keyboard);
                                } else {
                                    // New and moved entries are inserted at the head of the list,
                                    // so they appear first and every older entry's key_position
                                    // rises by one.
                                    single_key.add(0, config_single);
                                }
                            }
                        }
                        // add data
                        else {

                            // Add mode in single mode: refused once the single list holds 30
                            // entries, otherwise inserted at the front, or into a new list when
                            // the config has none.
                            List<ContentBean> single_key = keyboard_config.getSingle_key();
                            if (single_key != null && single_key.size() >= 30) {
                                ToastUtil2.showToast(getActivity(), getString(R.string.Set_maximum_30_key_layouts), Toast.LENGTH_SHORT);
                                return;
                            }
                            ContentBean config_single = new ContentBean();
                            config_single.setB1(pressedSingleKey);
                            config_single.setB2("00");
                            config_single.setG1(gamepadKetStr1);
                            config_single.setG2(gamepadKetStr2);
                            config_single.setDes(et_set_describe.getText().toString());

                            if (single_key == null) {
                                List<ContentBean> config_Single_keyboard = new ArrayList<>();
                                config_Single_keyboard.add(config_single);
                                keyboard_config.setSingle_key(config_Single_keyboard);
                            } else {
                                single_key.add(0, config_single);
                            }
                        }
                        // The description is filed under this mapping's codes and then applied
                        // back to the config, before the rows are rebuilt so that they show it.
                        saveRemark(gamepadKetStr1, gamepadKetStr2, pressedSingleKey, "00", et_set_describe.getText().toString());// more list dialog data save remark
                        setVXkeyboardRemark();// more list list data save remark

                        //add or update action_keyboardName
                        setAction_keyboardName();
                        // On success the captured keys are reset and the dialog closes; refused
                        // saves return earlier and keep the dialog open.
                        if (keyboardSettingDialog.isShowing()) {
                            clearPresskey();
                            keyboardSettingDialog.dismiss();
                        }
                        mVXkeyboardListAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(getActivity(), R.string.not_keyboard_hint, Toast.LENGTH_SHORT).show();
                    }
                }
                //组合键
                else if (rg_setting.getCheckedRadioButtonId() == R.id.rb_compositekeyboard) {
                    // Composite mode needs at least the first key. With only one key captured, the
                    // entry is stored as a single mapping.
                    if (pressedKeyboard1Value != null) {
                        if (isUpdate) {
                            // Edit with one key: a single entry is updated in place, and a
                            // composite entry moves to the single list under the 30 limit.
                            if (pressedKeyboard2Value == null) {
                                if (keyType == 0) {
                                    keyboard_config.getSingle_key().get(position).setB1(pressedKeyboard1Value);
                                    keyboard_config.getSingle_key().get(position).setB2("00");
                                    keyboard_config.getSingle_key().get(position).setG1(gamepadKetStr1);
                                    keyboard_config.getSingle_key().get(position).setG2(gamepadKetStr2);
                                    keyboard_config.getSingle_key().get(position).setDes(et_set_describe.getText().toString());
                                }
                                //位双组合--》单键
                                else if (keyType == 1) {
                                    List<ContentBean> single_key = keyboard_config.getSingle_key();
                                    if (single_key != null && single_key.size() >= 30) {
                                        ToastUtil2.showToast(getActivity(), getString(R.string.Set_maximum_30_key_layouts), Toast.LENGTH_SHORT);
                                        return;
                                    }

                                    keyboard_config.getComposite_key().remove(position);

                                    ContentBean config_single = new ContentBean();
                                    config_single.setB1(pressedKeyboard1Value);
                                    config_single.setB2("00");
                                    config_single.setG1(gamepadKetStr1);
                                    config_single.setG2(gamepadKetStr2);
                                    config_single.setDes(et_set_describe.getText().toString());

                                    if (single_key == null) {
                                        List<ContentBean> config_Single_keyboard = new ArrayList<>();
                                        config_Single_keyboard.add(config_single);
                                        keyboard_config.setSingle_key(config_Single_keyboard);
                                    } else {
                                        single_key.add(0, config_single);
                                    }
                                }

                            } else {
                                // Edit with two keys: a composite entry is updated in place, and a
                                // single entry moves to the composite list if it has fewer than 10
                                // entries.
                                if (keyType == 1) {
                                    keyboard_config.getComposite_key().get(position).setB1(pressedKeyboard1Value);
                                    keyboard_config.getComposite_key().get(position).setB2(pressedKeyboard2Value);
                                    keyboard_config.getComposite_key().get(position).setG1(gamepadKetStr1);
                                    keyboard_config.getComposite_key().get(position).setG2(gamepadKetStr2);
                                    keyboard_config.getComposite_key().get(position).setDes(et_set_describe.getText().toString());
                                }
                                //单键--》位双组合
                                else if (keyType == 0) {
                                    List<ContentBean> composite_key = keyboard_config.getComposite_key();
                                    if (composite_key != null && composite_key.size() >= 10) {
                                        ToastUtil2.showToast(getActivity(), getString(R.string.Set_maximum_10_sets), Toast.LENGTH_SHORT);
                                        return;
                                    }

                                    // Removal comes after the limit check, matching the other move
                                    // direction.
                                    keyboard_config.getSingle_key().remove(position);

                                    ContentBean config_single = new ContentBean();
                                    config_single.setB1(pressedKeyboard1Value);
                                    config_single.setB2(pressedKeyboard2Value);
                                    config_single.setG1(gamepadKetStr1);
                                    config_single.setG2(gamepadKetStr2);
                                    config_single.setDes(et_set_describe.getText().toString());

                                    if (composite_key == null) {
                                        List<ContentBean> config_Single_keyboard = new ArrayList<>();
                                        config_Single_keyboard.add(config_single);
                                        keyboard_config.setComposite_key(config_Single_keyboard);
                                    } else {
                                        composite_key.add(0, config_single);
                                    }
                                }
                            }
                        }
                        // add data
                        else {
                            //只按了一个键，按单键保存
                            if (pressedKeyboard2Value == null) {
                                List<ContentBean> single_key = keyboard_config.getSingle_key();
                                if (single_key != null && single_key.size() >= 30) {
                                    ToastUtil2.showToast(getActivity(), getString(R.string.Set_maximum_30_key_layouts), Toast.LENGTH_SHORT);

                                    return;
                                }

                                ContentBean config_single = new ContentBean();
                                config_single.setB1(pressedKeyboard1Value);
                                config_single.setB2("00");
                                config_single.setG1(gamepadKetStr1);
                                config_single.setG2(gamepadKetStr2);
                                config_single.setDes(et_set_describe.getText().toString());

                                if (single_key == null) {
                                    List<ContentBean> config_Single_keyboard = new ArrayList<>();
                                    config_Single_keyboard.add(config_single);
                                    keyboard_config.setSingle_key(config_Single_keyboard);
                                } else {
                                    single_key.add(0, config_single);
                                }
                            }
                            //位双组合
                            else {
                                // Two captured keys make a composite entry, refused once the
                                // composite list holds 10.
                                List<ContentBean> composite_key = keyboard_config.getComposite_key();
                                if (composite_key != null && composite_key.size() >= 10) {
                                    ToastUtil2.showToast(getActivity(), getString(R.string.Set_maximum_10_sets), Toast.LENGTH_SHORT);
                                    return;
                                }
                                ContentBean config_Compose = new ContentBean();
                                config_Compose.setB1(pressedKeyboard1Value);
                                config_Compose.setB2(pressedKeyboard2Value);
                                config_Compose.setG1(gamepadKetStr1);
                                config_Compose.setG2(gamepadKetStr2);
                                config_Compose.setDes(et_set_describe.getText().toString());

                                if (composite_key == null) {
                                    List<ContentBean> config_Single_keyboard = new ArrayList<>();
                                    config_Single_keyboard.add(config_Compose);
                                    keyboard_config.setComposite_key(config_Single_keyboard);
                                } else {
                                    composite_key.add(0, config_Compose);
                                }
                            }
                        }
                        // A missing second key is written as "00" in the remark key, matching what
                        // was stored.
                        saveRemark(gamepadKetStr1, gamepadKetStr2, pressedKeyboard1Value, pressedKeyboard2Value != null ? pressedKeyboard2Value : "00", et_set_describe.getText().toString());// more list dialog data save remark
                        setVXkeyboardRemark();
                        // update db_keyboard_name
                        setAction_keyboardName();
                        if (keyboardSettingDialog.isShowing()) {
                            clearPresskey();
                            keyboardSettingDialog.dismiss();
                        }
                        mVXkeyboardListAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(getActivity(), R.string.not_keyboard_hint, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Dialog state is reset and preloaded for this call before showing; show is skipped when
        // the dialog is already visible.
        initkeyboardSettingDialog(isUpdate, keyType, position);
        if (!keyboardSettingDialog.isShowing()) {
            keyboardSettingDialog.show();
        }
    }

    /**
     * Copies this tag's remark descriptions onto the config's entries via NewKeyboardConfigUtils;
     * it returns when no config is loaded.
     */
    private void setVXkeyboardRemark() {
        if (null == keyboard_config) return;

        NewKeyboardConfigUtils.applyBeanDescriptions(keyboard_config, remarkMap.get(tag + ""));
    }

    /**
     * Files a description under this fragment's tag and the four codes joined with "&", in the
     * order g1, g2, b1, b2. The inner map is created on first use, and a later save with the same
     * four codes overwrites the text. Nothing is stored while remarkMap is null.
     */
    private void saveRemark(String g1, String g2, String b1, String b2, String describe) {
        if (remarkMap != null) {
            LinkedTreeMap<String, String> linkedTreeMap = remarkMap.get(tag + "");
            if (linkedTreeMap == null) {
                linkedTreeMap = new LinkedTreeMap<>();
                remarkMap.put(tag + "", linkedTreeMap);
            }
            linkedTreeMap.put(g1 + "&" + g2 + "&" + b1 + "&" + b2, describe);
        }
    }

    /**
     * Shows one of the reused displays in rl_keyboard: type 0 shows the press-a-key hint, type 1
     * shows the single or pair view for the current mode. The container is emptied first because
     * each view instance can sit in only one parent.
     */
    private void addPresskeyView(int type) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_keyboard.removeAllViews();
        if (rg_setting.getCheckedRadioButtonId() == R.id.rb_normalKeyboard) {
            if (type == 0) {
                rl_keyboard.addView(tv_presskey_hint, layoutParams);
            } else if (type == 1) {
                rl_keyboard.addView(keypress_one_view, layoutParams);
            }

        } else if (rg_setting.getCheckedRadioButtonId() == R.id.rb_compositekeyboard) {

            if (type == 0) {
                rl_keyboard.addView(tv_presskey_hint, layoutParams);
            } else if (type == 1) {
                rl_keyboard.addView(layout_keypress_two, layoutParams);
            }
        }
    }

    /**
     * Resets the single key and its icon, back to the hint.
     */
    private void clearSingleKey() {
        pressedSingleKey = null;
        iv_single_key.setImageDrawable(null);
        addPresskeyView(0);
    }

    /**
     * Resets both combination slots and icons so that the next press starts again at slot 1.
     */
    private void clearCombinationkey() {
        pressedKeyboard1Value = null;
        pressedKeyboard2Value = null;
        combination_key_1.setImageDrawable(null);
        combination_key_2.setImageDrawable(null);
        addPresskeyView(0);
    }

    /**
     * Resets all captured keys in both modes; used on cancel and after a successful save.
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
     * Resets spinners, description and captured keys, then preloads them from the entry when
     * editing. rg_setting.check also fires the mode listener set earlier in
     * showSetKeyboardSettingDialog, and the explicit addPresskeyView calls then pick the display.
     */
    private void initkeyboardSettingDialog(boolean isUpdate, int keyType, int position) {
        gamepadSpinner.reset();
        gamepadSpinner2.reset();
        et_set_describe.setText(null);

        pressedSingleKey = null;
        pressedKeyboard1Value = null;
        pressedKeyboard2Value = null;
        iv_single_key.setImageDrawable(null);
        combination_key_1.setImageDrawable(null);
        combination_key_2.setImageDrawable(null);

        if (isUpdate) {
            //singleness
            if (keyType == 0) {
                rg_setting.check(R.id.rb_normalKeyboard);
                List<ContentBean> list = keyboard_config.getSingle_key();

                // The edit text, both spinners and the captured key all come from the entry at the
                // given list index, which must be valid for that list.
                et_set_describe.setText(list.get(position).getDes());

                String g1Code = list.get(position).getG1();
                String g2Code = list.get(position).getG2();
                int index1 = -1;
                int index2 = -1;
                // Gamepad codes are turned back into spinner indices; a null code, or one not in
                // gamepadCodeList, gives -1 and the spinner stays empty.
                if (g1Code != null) {
                    index1 = gamepadCodeList.indexOf(g1Code);
                }

                if (g2Code != null) {
                    index2 = gamepadCodeList.indexOf(g2Code);
                }
                gamepadSpinner.selectPosition(index1);
                gamepadSpinner2.selectPosition(index2);

                String b1Code = list.get(position).getB1();
                String b2Code = list.get(position).getB2();
                int b1ImgId = -1;
                // For a single entry, b1 is used when it has an icon, with b2 as the fallback.
                if (b1Code != null && vxBtnImageMap.containsKey(b1Code)) {
                    b1ImgId = vxBtnImageMap.get(b1Code);
                    pressedSingleKey = b1Code;
                } else if (b2Code != null && vxBtnImageMap.containsKey(b2Code)) {
                    b1ImgId = vxBtnImageMap.get(b2Code);
                    pressedSingleKey = b2Code;
                }
                if (b1ImgId != -1) {
                    iv_single_key.setImageResource(b1ImgId);
                }
                addPresskeyView(1);

            }
            //双组合
            else if (keyType == 1) {
                rg_setting.check(R.id.rb_compositekeyboard);
                List<ContentBean> list = keyboard_config.getComposite_key();

                et_set_describe.setText(list.get(position).getDes());

                String g1Code = list.get(position).getG1();
                String g2Code = list.get(position).getG2();
                int index1 = -1;
                int index2 = -1;
                if (g1Code != null) {
                    index1 = gamepadCodeList.indexOf(g1Code);
                }
                if (g2Code != null) {
                    index2 = gamepadCodeList.indexOf(g2Code);
                }
                gamepadSpinner.selectPosition(index1);
                gamepadSpinner2.selectPosition(index2);

                String b1Code = list.get(position).getB1();
                String b2Code = list.get(position).getB2();
                int b1ImgId = -1;
                int b2ImgId = -1;
                // For a composite entry, a b1 without an icon lets b2 move up into slot 1, so slot
                // 2 is filled only when both codes resolve.
                if (b1Code != null && vxBtnImageMap.containsKey(b1Code)) {
                    b1ImgId = vxBtnImageMap.get(b1Code);
                    pressedKeyboard1Value = b1Code;
                }
                if (b2Code != null && vxBtnImageMap.containsKey(b2Code)) {
                    b2ImgId = vxBtnImageMap.get(b2Code);
                    if (pressedKeyboard1Value == null) {
                        pressedKeyboard1Value = b2Code;
                        b1ImgId = vxBtnImageMap.get(b2Code);
                    } else {
                        pressedKeyboard2Value = b2Code;
                        b2ImgId = vxBtnImageMap.get(b2Code);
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
        } else {
            // Add mode always starts in single mode with the hint.
            rg_setting.check(R.id.rb_normalKeyboard);
            addPresskeyView(0);
        }
    }

    // 下拉组件被点击
    @Override
    public void onCheckedChanged(CanPitchOnTextView canPitchOnTextView, boolean isChecked) {
        int id = canPitchOnTextView.getId();
        if (id == R.id.tv_ads_shortcut_key) {
            if (isChecked) {
                pressedAdsShortcutKey1 = null;
                pressedAdsShortcutKey2 = null;
                tv_ads_shortcut_key.setText(null);
            } else {
                String ads_shortcut_key = getAds_shortcut_key();
                tv_ads_shortcut_key.setText(ads_shortcut_key);
            }
        } else if (id == R.id.tv_setting_shortcut_key) {
            if (isChecked) {
                pressedConfigShutcutKey1 = null;
                pressedConfigShutcutKey2 = null;
                tv_setting_shortcut_key.setText(null);
            } else {
                String config_shutcut_key = getConfig_shutcut_key();
                tv_setting_shortcut_key.setText(config_shutcut_key);
            }
        }
    }

    /**
     * Left empty; deletion in this fragment goes through the overload that also takes a key type.
     */
    @Override
    public void onListItemDelete(int position) {
    }

    /**
     * Left empty; editing goes through onListItemEdit(keyType, position).
     */
    @Override
    public void onListItemEdit(int position) {
    }
}

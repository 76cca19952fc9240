/*
 * Guides the user to connect a supported Bluetooth controller, then shows up to three tabbed
 * configuration pages for it. The connect button checks location permission and asks to turn
 * Bluetooth on. It then looks for already-connected HID devices and connects to the first
 * supported one, or starts a scan whose listener does the same. Local broadcasts and the OTA
 * status listener feed upUI, which keeps the single state field and switches between the connect
 * panel and the tab pager whose page list lives in mViewPagerDatas. When the device reports step
 * mode 1 with a firmware version of 134 or above, the listener reads modes 1 to 4 one after
 * another, converts and stores them in shared preferences, then rebuilds the tabs and shows a hint
 * dialog. The receiver and listener are attached in onResume and detached in onPause, so updates
 * arrive only while the fragment is resumed.
 */
package com.zenverex.ota.configManager.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.internal.LinkedTreeMap;
import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxSetting.entity.VXkeyboardConfigContent;
import com.zenverex.ota.sdk.BluetoothBLeService;
import com.zenverex.ota.sdk.FoundDevice;
import com.zenverex.ota.sdk.HidConnectUtil;
import com.zenverex.ota.sdk.KeyMapConfig;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.sdk.OtaStatusListener;
import com.zenverex.ota.sdk.DeviceScanListener;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.utils.VersionUtils;
import com.zenverex.ota.utils.BrowserUtils;
import com.zenverex.ota.utils.NewKeyboardConfigUtils;
import com.zenverex.ota.utils.SharedPreferencesUtil;
import com.zenverex.ota.views.LazyFragmentPagerAdapter2;
import com.zenverex.ota.views.LazyViewPager;
import com.zenverex.views.HintDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for the back and connect controls through one onClick switch on view id, and
 * receives pager page selections to keep the lazy adapter's current view in sync.
 */
public class BroadSettingFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener{
    private static final String TAG = "BroadSettingFragment";
    /**
     * Tab model: each entry holds a "title" and a numeric "tag" from 0 to 2, where the tag picks
     * the child fragment type and the page id. setTitles replaces this list rather than editing
     * it, so the adapter must be notified after each call.
     */
    private ArrayList<Map<String, String>> mViewPagerDatas;
    public View rootView;
    public TabLayout mIndicator;
    public LazyViewPager mViewPager;
    private LazyFragmentPagerAdapter2 lazyFragmentPagerAdapter;
    /**
     * Guards the one-time setup in onActivityCreated, because rootView is kept across view
     * recreation and its views and adapter must not be wired twice.
     */
    private boolean isInitViews;
    private int myConfigurationIndex = 0;
    private int officialConfigurationIndex = 1;

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_HAS_BEEN_SET_NOTIFY = 3;
    private static final int STATE_SEARCHING = 4;
    private static final int STATE_READY_GET_CONFIG = 5;

    /**
     * Last state applied by upUI. A repeated call with the same value returns early, so each
     * branch's side effects run only on a real change.
     */
    private int state = STATE_DISCONNECTED;

    private View mRlConnect;
    private TextView mTvConnect;
    private ImageView mIvConnectState;
    private TextView mTvConnectState;
    private TextView mTvConnectHelp;
    private TextView mTvSystemBluetooth;
    /**
     * Set whenever the disconnected UI is shown and cleared when the ready state jumps to page 0.
     * onResume also checks it before restarting the ready flow for an already-ready device.
     */
    private boolean mNeedGotoFirstPage;
    private ImageView iv_back;

    private HidConnectUtil conncetUtil;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True while the system enable-Bluetooth request is pending, so connect does not launch a
     * second one. onActivityResult clears it.
     */
    private boolean isOpenBluetoothing;
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * True from the start of connect's HID query until its callback ends. onResume treats it as
     * busy, so it does not show the disconnected screen mid-query.
     */
    private boolean mScanning;
    /**
     * Set in the HID query callback when at least one connected device passes
     * isDeviceSupportKeySetting. When it stays false, a scan is started.
     */
    private boolean hasHidDevice;
    private HintDialog mGotoAppSettingsDialog;

    private Dialog dialog_save_vx_config_hint;
    private View tv_confirm;
    /**
     * True only during the mode-by-mode read started by saveOldVXKeyboardConfig. Key lists that
     * arrive at other times are ignored by onListLoaded.
     */
    private boolean isSaveOldVXKeyboardConfig;
    /**
     * Mode currently being read, from 1 to 4 during the walk. It is also the key for the per-mode
     * remark map and the converted-content map.
     */
    private int serchMainframeModel;

    /**
     * Drives the multi-mode read. onValues caches the six mouse values, onListLoaded turns them
     * plus the key list into one stored mode and requests the next, and onStep decides whether the
     * read happens at all.
     */
    private OtaStatusListener mIGamesirKeyBoardListener = new OtaStatusListener() {
        @Override
        public void onListLoaded(List<String> curGamesirKeys, boolean isSettingNewMode) {
            Logger.info(TAG,"currentCjKeyboardMapCallback be called serchMainframeModel is " + serchMainframeModel + " isSaveOldVXKeyboardConfig " + isSaveOldVXKeyboardConfig);
            // Results that are not part of a running read are dropped here, so ordinary key list
            // loads do not overwrite the saved map.
            if (!isSaveOldVXKeyboardConfig) return;
            if (serchMainframeModel < 5) {
                //获取备注内容
                remarkMap = SharedPreferencesUtil.getMap("" + serchMainframeModel);
                // Combines the key list with the mouse values cached by the latest onValues call
                // for this mode.
                VXkeyboardConfigContent vXkeyboardConfigContent = getVXkeyboardConfigContent(curGamesirKeys, mouseParameters_search);
                vXkeyboardConfigContent.setItemDescribe(remarkMap);
                String newContent = NewKeyboardConfigUtils.convertLegacyContent(vXkeyboardConfigContent, serchMainframeModel, 1, 2);
                // Keyed by the mode as a string. A finished walk holds four entries "1" to "4", in
                // insertion order.
                vx_machine_config.put("" + serchMainframeModel, newContent);
                // Mode 4 is the last requested. Reaching it stops the walk, persists the map under
                // mode 1 and the connected address, and refreshes the UI.
                if (serchMainframeModel == 4) {
                    //所有模式的配置已读取完毕，保存旧配置
                    isSaveOldVXKeyboardConfig = false;
                    saveOldVXConfig(1, BluetoothBLeService.getConnectedAddress(), vx_machine_config);
                    // The remaining work touches views and the adapter, so it is posted with
                    // runOnUiThread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<Integer> titleIds = new ArrayList();
                            // Tabs 0 and 1 are always added. Tab 2 is added only if the device
                            // name contains one of two prefixes, the second matched
                            // case-insensitively. A name containing neither gives [0, 1].
                            for (int i = 0; i < 3; i++) {
                                if (i == 2 && !OTAUtils.getInstance().getDeviceName().contains("Gamesir-VX_") &&
                                        !OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
                                    continue;
                                }
                                titleIds.add(i);
                            }
                            setTitles(titleIds);
                            // Child fragments are flagged before notifyDataSetChanged, so they
                            // reload for the newly connected device.
                            setFragmentUpFlag();
                            lazyFragmentPagerAdapter.notifyDataSetChanged();
                            mViewPager.setCurrentItem(0);
                            // The hint dialog appears only after the tabs are rebuilt, once the
                            // saved copy exists.
                            showSaveVXConfigDialog();
                        }
                    });

                } else {
                    // Advances to the next mode and clears the cached mouse values, so a missing
                    // onValues reply cannot carry the previous mode's values into this one.
                    ++serchMainframeModel;
                    mouseParameters_search = new int[6];
                    OTAUtils.getInstance().sendMouseAndKeyBoardDelayed(true, 500, (byte) serchMainframeModel, mouseParameters);
                }
            }

        }

        @Override
        public void onValues(int mode, int[] parameters) {
            // Only caches the array for the next onListLoaded. The mode argument is not checked.
            mouseParameters_search = parameters;
        }

        @Override
        public void onStep(int mode) {
            // The version string has its dots removed and is parsed as an integer.
            // Integer.parseInt throws NumberFormatException if anything non-numeric remains.
            int currentVersion = Integer.parseInt(VersionUtils.removeDots(OTAUtils.getInstance().getConnectedDeviceVersion()));
            // Only step mode 1 on version 134 or above starts the four-mode read. Every other case
            // rebuilds the tabs straight away.
            if (mode == 1 && currentVersion >= 134) {
                saveOldVXKeyboardConfig();
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<Integer> titleIds = new ArrayList();
                        for (int i = 0; i < 3; i++) {
                            if (i == 2 && !OTAUtils.getInstance().getDeviceName().contains("Gamesir-VX_") &&
                                    !OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
                                continue;
                            }
                            titleIds.add(i);
                        }
                        setTitles(titleIds);
                        setFragmentUpFlag();
                        lazyFragmentPagerAdapter.notifyDataSetChanged();
                        mViewPager.setCurrentItem(0);
                    }
                });
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onPageInfo(int id, String pageName, int keys) {

        }

        @Override
        public void onLog(String msg, String pk) {

        }

        @Override
        public void onGroupsLoaded(HashMap<Integer, List<String>> pageTypeGamesirKeys) {

        }

        @Override
        public void onResult(boolean isUpdateFlag) {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onError(int mode) {

        }

        @Override
        public void onRetry(int timeCount) {

        }
    };

    /**
     * Ordered map from mode string to converted config content, filled during the walk and handed
     * to saveOldVXConfig once mode 4 arrives.
     */
    private LinkedTreeMap<String, String> vx_machine_config;
    /**
     * Six values read by position: mouse, mirror, mirror type, R3 dead zone, smooth and smooth
     * aim, matching indexes 0 to 5 in getVXkeyboardConfigContent.
     */
    private int[] mouseParameters_search;
    /**
     * Updated from the mode-change broadcast and from matching data-notify packets.
     */
    private int currentG5Mode = 0xC5;

    /**
     * Starts the walk. It resets the cached values, begins at mode 1 with an empty map and sends
     * the first request. Each later mode is requested from onListLoaded.
     */
    private void saveOldVXKeyboardConfig() {
        isSaveOldVXKeyboardConfig = true;
        mouseParameters_search = new int[6];
        serchMainframeModel = 1;
        vx_machine_config = new LinkedTreeMap<>();
        OTAUtils.getInstance().sendMouseSensityAndKeyBoardAfterDelay(true, (byte) (serchMainframeModel), mouseParameters);
    }

    private void saveOldVXConfig(int mode, String address, LinkedTreeMap<String, String> vx_machine_config) {
        // All devices' configs for one mode share one stored map under
        // buildMachineConfigKey(mode). Each device entry is keyed by mode and address, e.g.
        // "vx_machine_config_1_" followed by the address.
        HashMap gamepadConfig = SharedPreferencesUtil.getMap(KeyMapConfig.buildMachineConfigKey(mode));
        // A missing stored map is replaced by an empty one, so the put below always has a target.
        if (gamepadConfig == null) {
            gamepadConfig = new HashMap<>();
        }
        gamepadConfig.put("vx_machine_config_" + mode + "_" + address, vx_machine_config);
        // The shared map is written back only when a config map was actually passed in.
        if (vx_machine_config != null) {
            SharedPreferencesUtil.putMap(KeyMapConfig.buildMachineConfigKey(mode), gamepadConfig);
        }

    }

    /**
     * Every field is stored as a string. The array must hold at least six values or an
     * ArrayIndexOutOfBoundsException is thrown. clearInvalidData runs only after the key beans are
     * filled in.
     */
    private VXkeyboardConfigContent getVXkeyboardConfigContent(List<String> curGamesirKeys, int[] mouseParameters_search) {
        VXkeyboardConfigContent vXkeyboardConfigContent = new VXkeyboardConfigContent();
        vXkeyboardConfigContent.setMouse(mouseParameters_search[0] + "");
        vXkeyboardConfigContent.setMirror(mouseParameters_search[1] + "");
        vXkeyboardConfigContent.setMirrorType(mouseParameters_search[2] + "");
        vXkeyboardConfigContent.setR3dDeadzone(mouseParameters_search[3] + "");
        vXkeyboardConfigContent.setSmooth(mouseParameters_search[4] + "");
        vXkeyboardConfigContent.setSmoothAim(mouseParameters_search[5] + "");
        List<VXkeyboardConfigContent.ContentBean> beans = new ArrayList<>();
        vXkeyboardConfigContent.setContent(beans);
        setContentBean(beans, curGamesirKeys);

        vXkeyboardConfigContent.clearInvalidData();

        return vXkeyboardConfigContent;
    }

    /**
     * Reads the key list as triples of button, first gamepad button and second gamepad button. The
     * bound size minus 2 keeps i + 2 in range, so one or two trailing entries are ignored. For
     * example, size 8 reads triples at 0 and 3 only.
     */
    private void setContentBean(List<VXkeyboardConfigContent.ContentBean> beans, List<String> curGamesirKeys) {
        if (curGamesirKeys == null) {
            return;
        }
        int index = 0;
        for (int i = 0; i < curGamesirKeys.size() - 2; i += 3) {
            // An all-"00" triple creates no bean but still advances index. With the fresh empty
            // list passed in by getVXkeyboardConfigContent, index only decides whether to reuse or
            // append. Keys [a,b,c, 00,00,00, d,e,f] give two beans, appended in order.
            if (curGamesirKeys.get(i).equals("00") && curGamesirKeys.get(i + 1).equals("00") && curGamesirKeys.get(i + 2).equals("00")) {
                // 空的按键组合也占用一个位置
                index++;
                continue;
            }
            VXkeyboardConfigContent.ContentBean bean;
            if (beans != null && beans.size() > index && beans.get(index) != null) {
                bean = beans.get(index);
                bean.setBtn(curGamesirKeys.get(i));
                bean.setGamepadbtn1(curGamesirKeys.get(i + 1));
                bean.setGamepadbtn2(curGamesirKeys.get(i + 2));
            } else {
                bean = new VXkeyboardConfigContent.ContentBean();
                bean.setBtn(curGamesirKeys.get(i));
                bean.setGamepadbtn1(curGamesirKeys.get(i + 1));
                bean.setGamepadbtn2(curGamesirKeys.get(i + 2));
                beans.add(bean);
            }
            index++;

        }
    }

    /**
     * The dialog and its confirm view are built once and reused. The click listener is reattached
     * on every show and only dismisses the dialog when it is showing.
     */
    private void showSaveVXConfigDialog() {
        if (dialog_save_vx_config_hint == null && getActivity() != null) {
            dialog_save_vx_config_hint = new Dialog(getActivity());
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_save_vx_config_hint, null);
            tv_confirm = view.findViewById(R.id.tv_confirm);
            dialog_save_vx_config_hint.setContentView(view);
        }
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog_save_vx_config_hint != null && dialog_save_vx_config_hint.isShowing()) {
                    dialog_save_vx_config_hint.dismiss();
                }
            }
        });


        dialog_save_vx_config_hint.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.info("BroadSettingFragmentlifeCycle", "onCreate be called");
        super.onCreate(savedInstanceState);
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.info("BroadSettingFragment_lifeCycle", "onCreateView be called");
        // The inflated view is cached. If it is still attached to an old parent, it is removed
        // first, because Android refuses to add a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mybroad1, container, false);
        }
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One HID connection helper per fragment instance, reused by every connect attempt.
        if (conncetUtil == null) {
            conncetUtil = new HidConnectUtil(getActivity());
        }

        if (!isInitViews) {
            // The first setup builds the views, starts with an empty tab list and then creates the
            // adapter. initDatas must run after initViews, because it needs mIndicator and
            // mViewPager.
            initViews();
            isInitViews = true;
            setTitles(null);
            initDatas();
        }


    }

    /**
     * Looks up the connect panel and pager views, attaches click handlers, and turns two text
     * views into links: one opens the system Bluetooth settings and one opens the connect help
     * page.
     */
    public void initViews() {
        mIndicator = rootView.findViewById(R.id.id_tabLayout);
        mViewPager = rootView.findViewById(R.id.id_stickynavlayout_viewpager);
        View ivMy = rootView.findViewById(R.id.iv_my);

        ivMy.setOnClickListener(this);

        mRlConnect = rootView.findViewById(R.id.rl_connect);
        mTvConnect = rootView.findViewById(R.id.id_connect);
        mTvConnect.setOnClickListener(this);

        mViewPager.setLazyItemOffset(3.0F);

        mIvConnectState = rootView.findViewById(R.id.iv_connect_state);
        mTvConnectState = rootView.findViewById(R.id.tv_connect_state);
        mTvSystemBluetooth = rootView.findViewById(R.id.tv_system_bluetooth);

        // The span covers the whole string so the entire text is clickable. The LinkMovementMethod
        // set below is what lets a ClickableSpan receive taps.
        SpannableString spannableString_Bluetooth = new SpannableString(getString(R.string.System_Bluetooth_conn));
        spannableString_Bluetooth.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorgrayness6));
            }
        }, 0, spannableString_Bluetooth.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvSystemBluetooth.append(spannableString_Bluetooth);
        mTvSystemBluetooth.setMovementMethod(new LinkMovementMethod());

        mTvConnectHelp =  rootView.findViewById(R.id.tv_connect_help);
        SpannableString spannableString_help = new SpannableString(getString(R.string.connect_help));
        spannableString_help.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showConnectHelp();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorgrayness6));
            }
        }, 0, spannableString_help.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvConnectHelp.append(spannableString_help);
        mTvConnectHelp.setMovementMethod(new LinkMovementMethod());

        iv_back = rootView.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    private HashMap<String, String> remarkMap;

//根据开放的功能添加头部标签

    public void setTitles(List<Integer> groupdIds) {
        mViewPagerDatas = new ArrayList<>();
        if (groupdIds == null) return;
        for (int i = 0; i < groupdIds.size(); i++) {
            int groupId = groupdIds.get(i);
            if (i >= 3) {
                break;
            }
            switch (groupId) {
                case 0:
                    Map<String, String> map0 = new HashMap<>();
                    map0.put("title", getString(R.string.My_configuration));
                    map0.put("tag", "0");
                    mViewPagerDatas.add(map0);
                    break;
                case 1:
                    Map<String, String> map = new HashMap<>();
                    map.put("title", getString(R.string.Official_Configuration));
                    map.put("tag", "1");
                    mViewPagerDatas.add(map);
                    break;
                case 2:
                    Map<String, String> map2 = new HashMap<>();
                    map2.put("title", getString(R.string.network_friends_sharing));
                    map2.put("tag", "2");
                    mViewPagerDatas.add(map2);
                    break;


            }
        }


    }

    @Override
    public void onResume() {
        Logger.info("BroadSettingFragment+lifeCycle", "onResume be called");
        //注册监听广播
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mGattUpdateReceiver,
                makeGattUpdateIntentFilter());


        OTAUtils.getInstance().setKeyboardListener(mIGamesirKeyBoardListener);
        if (OTAUtils.getInstance().isDisconnected() && !OTAUtils.getInstance().isScanning() && !mScanning) {
            upUI(STATE_DISCONNECTED);
        } else {
            if (OTAUtils.getInstance().isConnected() && !OTAUtils.getInstance().isDeviceReady()) {
                upUI(STATE_HAS_BEEN_SET_NOTIFY);
            } else if (OTAUtils.getInstance().isConnecting()) {
                upUI(STATE_CONNECTING);
            } else {
                if (OTAUtils.getInstance().isConnected() && OTAUtils.getInstance().isDeviceReady()) {
                    if (mNeedGotoFirstPage) {
                        upUI(STATE_HAS_BEEN_SET_NOTIFY);
                        // A G5-named device first has its mode queried. The ready state then comes
                        // from the mode broadcast or data notification handled in
                        // mGattUpdateReceiver.
                        if (OTAUtils.getInstance().getDeviceName().contains("Gamesir-G5")) {
                            OTAUtils.getInstance().sendVxModeQuery();
                        } else {
                            upUI(STATE_READY_GET_CONFIG);
                        }
                    }
                }
            }
        }
        super.onResume();
    }

    /**
     * Applies a state to the screen only when it differs from the current one. Most states just
     * change the button text, while disconnected and ready swap between the connect panel and the
     * tab pager.
     */
    private void upUI(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;

        switch (state) {
            // Clears the tabs, flags the child fragments and arms mNeedGotoFirstPage, so the next
            // ready state returns to page 0. It relies on initDatas having created the adapter,
            // which onActivityCreated does before onResume.
            case STATE_DISCONNECTED:
                mTvConnect.setText(getString(R.string.reconnect));
                changeTvConnectBackground(false);
                mTvConnect.setEnabled(true);
                setTitles(null);
                setFragmentUpFlag();
                mNeedGotoFirstPage = true;
                lazyFragmentPagerAdapter.notifyDataSetChanged();

                mRlConnect.setVisibility(View.VISIBLE);
                mIndicator.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);


                upConncetUI(state);

                break;
            case STATE_CONNECTING:
                mTvConnect.setText(getString(R.string.is_connecting));
                break;
            case STATE_CONNECTED:
                mTvConnect.setText(R.string.Getting_key_configuration);
                break;
            // Records the state without changing the views, so the ready state that follows counts
            // as a change and runs.
            case STATE_HAS_BEEN_SET_NOTIFY:
                break;
            case STATE_SEARCHING:
                mTvConnect.setText(R.string.is_searching);
                changeTvConnectBackground(true);
                upConncetUI(state);
                break;
            // Shows the pager and rebuilds the tabs for the connected device, using the same tab
            // rule as the listener. It jumps to the first page only once after each disconnect.
            case STATE_READY_GET_CONFIG:
                mRlConnect.setVisibility(View.GONE);
                mIndicator.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.VISIBLE);

                List<Integer> titleIds = new ArrayList();
                for (int i = 0; i < 3; i++) {
                    if (i == 2 && !OTAUtils.getInstance().getDeviceName().contains("Gamesir-VX_") &&
                            !OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
                        continue;
                    }
                    titleIds.add(i);
                }
                setTitles(titleIds);
                setFragmentUpFlag();
                lazyFragmentPagerAdapter.notifyDataSetChanged();

                if (mNeedGotoFirstPage) {
                    mNeedGotoFirstPage = false;
                    mViewPager.setCurrentItem(0);
                }


                break;

        }

    }

    /**
     * Sets the connect panel's image, text and help links. Only the disconnected and searching
     * states have entries, and any other state leaves the panel unchanged.
     */
    private void upConncetUI(int state) {
        switch (state) {
            case STATE_DISCONNECTED://连接失败
                mIvConnectState.setImageResource(R.drawable.home_bg_fail);
                mTvConnectState.setText(R.string.device_connect_failure);
                mTvConnect.setText(R.string.reconnect);

                mTvConnectHelp.setVisibility(View.VISIBLE);
                mTvSystemBluetooth.setVisibility(View.VISIBLE);
                break;

            case STATE_SEARCHING:
                mIvConnectState.setImageResource(R.drawable.home_bg_nomal);
                mTvConnectState.setText(R.string.my_key_connect_hint);


                mTvConnectHelp.setVisibility(View.GONE);
                mTvSystemBluetooth.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sets static flags on the three child fragment classes so each one reloads the next time it
     * is used. Callers set them just before notifyDataSetChanged.
     */
    private void setFragmentUpFlag() {
        OfficialConfigFragment.isNeedUP = true;
        UsersShareConfigFragment.isNeedUP = true;
        MyConfigFragment.isNeedUP = true;
    }

    /**
     * Actions handled by mGattUpdateReceiver. An action missing here never reaches onReceive.
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTING");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_INITIALIZE_COMPLETE");
        intentFilter.addAction("ACTION_GATT_SCANEND");

        intentFilter.addAction("com.example.ti.ble.common.ACTION_DATA_NOTIFY");
        intentFilter.addAction("ACTION_G5MODEL_CHANGED");
        return intentFilter;
    }

    @Override
    public void onPause() {
        // Undoes the onResume registration. Clearing the listener also means a read still in
        // progress gets no further callbacks while paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mGattUpdateReceiver);
        OTAUtils.getInstance().setKeyboardListener(null);
        Logger.info("BroadSettingFragmentlifeCycle", "onPause be called");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Logger.info("BroadSettingFragmentlifeCycle", "onDestroy be called");
        super.onDestroy();
    }

    private void initDatas() {
        // The adapter reads mViewPagerDatas on every call instead of copying it, so setTitles
        // followed by notifyDataSetChanged is enough to change the pages.
        lazyFragmentPagerAdapter = new LazyFragmentPagerAdapter2(getChildFragmentManager()) {

            @Override
            protected Object createItem(ViewGroup container, int position) {
                return getFragmentItem(container, position);
            }

            @Override
            public int getPageId(int position) {
                // Returns the entry's tag as the page id, or -1 for a position outside the current
                // list.
                if (null != mViewPagerDatas && position < mViewPagerDatas.size()) {
                    return Integer.parseInt(mViewPagerDatas.get(position).get("tag"));
                } else {
                    return -1;
                }
            }

            protected Fragment getFragmentItem(ViewGroup container, int position) {
                return getFragment(position);
            }

            @Override
            public int getCount() {
                return getFragmentCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (null != mViewPagerDatas && position < mViewPagerDatas.size())
                    return mViewPagerDatas.get(position).get("title");
                else
                    return null;
            }
        };
        mIndicator.setupWithViewPager(mViewPager);

        mViewPager.setAdapter(lazyFragmentPagerAdapter);
    }

    /**
     * 添加Fragment
     */


    public Fragment getFragment(int index) {
        Fragment fragment = null;

        if (null != mViewPagerDatas && mViewPagerDatas.size() > index) {
            int tag = Integer.parseInt(mViewPagerDatas.get(index).get("tag"));
            switch (tag) {
                case 0:
                    fragment = new MyConfigFragment();
                    break;
                case 1:
                    fragment = new OfficialConfigFragment();
                    break;
                case 2:
                    fragment = new UsersShareConfigFragment();
                    break;

            }
        }

        return fragment;
    }

    /**
     * A null list counts as zero pages.
     */
    public int getFragmentCount() {
        return mViewPagerDatas == null ? 0 : mViewPagerDatas.size();
    }

    @Override
    public void onClick(View v) {
        // Back closes the host activity and the connect button starts connect. The iv_my id is
        // matched but does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.iv_my:
                break;
            case R.id.id_connect:
                connect();
                break;
        }
    }

    /**
     * A locale language code ending in "zh" opens one help page, and any other language opens the
     * general tutorials page.
     */
    private void showConnectHelp() {
        String language = getResources().getConfiguration().locale.getLanguage();

        if (language.endsWith("zh")) {
            BrowserUtils.openWebView(getActivity(), "http://www.vendor.example/url/gcrux-keys-help");
        } else {
            BrowserUtils.openWebView(getActivity(), "http://www.vendor.example/url/tutorials-manuals");
        }
    }

    /**
     * On API 23 and above, missing location permission triggers a request and stops here.
     * onRequestPermissionsResult calls connect again once the permission is granted.
     */
    private void connect() {
        if (!hasLocationPermission() && Build.VERSION.SDK_INT >= 23) {
            requestLocationPermission(REQUEST_ENABLE_BT);
            return;
        }
        // The button stays disabled until onActivityResult, or until a later disconnected state
        // re-enables it.
        mTvConnect.setEnabled(false);
        // When Bluetooth is off and no request is pending, the system enable dialog is launched.
        // When Bluetooth is off and a request is already pending, neither branch runs.
        if (!mBluetoothAdapter.isEnabled() && !isOpenBluetoothing) {
            isOpenBluetoothing = true;
            conncetUtil.queryConnectedDevices(null);
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else if (mBluetoothAdapter.isEnabled()) {
            mScanning = true;
            upUI(STATE_SEARCHING);
            Logger.error(TAG, "connect be called ");
            hasHidDevice = false;
            // 先查找已连接的HID设备，没有可用设备时再扫描
            conncetUtil.queryConnectedDevices(new HidConnectUtil.ConnectedDeviceCallback() {
                @Override
                public void onDevicesLoaded(ArrayList<BluetoothDevice> devices) {
                    conncetUtil.queryConnectedDevices(null);

                    if (devices == null || devices.size() == 0) {
                        Logger.error(TAG, "not find hid device ");
                    } else {
                        Logger.info(TAG, "get BluetoothDevice success " + devices.size());

                        for (BluetoothDevice device : devices) {
                            Logger.info(TAG, " find hid device " + device.getName());
                            if (isDeviceSupportKeySetting(device)) {

                                hasHidDevice = true;
                                if (OTAUtils.getInstance().isDisconnected()) {
                                    mTvConnect.setText(getString(R.string.is_connecting));
                                    OTAUtils.getInstance().stopScan();
                                    Logger.info("dfuconnect", "connectToBle HID name" + device.getName() + " address " + device.getAddress());

                                    OTAUtils.getInstance().connect(getActivity(), device);
                                }
                            }

                        }
                    }

                    // Scans only when no connected supported device was found, passing a name
                    // filter string to startScan.
                    if (!hasHidDevice) {
                        Logger.info(TAG, "is going scan");
                        OTAUtils.getInstance().startScan(getActivity(), scanDeviceListener, "Gamesir-X1");
                    }
                    // Cleared only after the callback, so onResume sees a busy state for the whole
                    // query.
                    mScanning = false;

                }
            });

        }
    }

    /**
     * Returns false for a null device or an empty address or name. Otherwise it does a
     * case-insensitive substring match against each supported name. For example, "Pad-A_01"
     * matches an entry "pad-a".
     */
    public boolean isDeviceSupportKeySetting(BluetoothDevice bleDevice) {
        if (bleDevice == null || TextUtils.isEmpty(bleDevice.getAddress()) || TextUtils.isEmpty(bleDevice.getName())) {
            return false;
        }
        String name = bleDevice.getName();


        for (String supportName : KeyMapConfig.SUPPORTED_DEVICES_EXTENDED) {
            boolean isSupport = bleDevice.getName().toLowerCase().contains(supportName.toLowerCase());
            if (isSupport) {
                return true;
            }
        }
        return false;
    }

    /**
     * True selects the light style used while searching. False selects the dark style used in the
     * disconnected state.
     */
    private void changeTvConnectBackground(Boolean isConnected) {
        if (isConnected) {
            mTvConnect.setTextColor(getResources().getColor(R.color.color_theme));
            mTvConnect.setBackgroundResource(R.drawable.btn_light_background_corners_small_shape);
        } else {
            mTvConnect.setTextColor(getResources().getColor(R.color.colorwhite));
            mTvConnect.setBackgroundResource(R.drawable.btn_dark_background_corners_small_shape);
        }
    }

    // 扫描到第一个支持按键设置的设备时停止扫描并连接
    DeviceScanListener scanDeviceListener = new DeviceScanListener() {
        @Override
        public void onDevicesFound(ArrayList<FoundDevice> currentFoundDevices) {
            // Results are ignored unless OTAUtils reports disconnected. The break makes each batch
            // trigger at most one connect.
            if (OTAUtils.getInstance().isDisconnected()) {
                for (FoundDevice currentFoundDevice : currentFoundDevices) {
                    Logger.info("dfu", "foundDevice" + currentFoundDevice.getName());
                    BluetoothDevice device = currentFoundDevice.getDevice();
                    if (isDeviceSupportKeySetting(device)) {
                        mTvConnect.setText(getString(R.string.is_connecting));
                        OTAUtils.getInstance().stopScan();
                        Logger.info("dfuconnect", "connectToBle " + device.getName() + " " + currentFoundDevice.getRssi());
                        OTAUtils.getInstance().connect(getActivity(), device);
                        break;
                    }
                }
            }
        }

        @Override
        public void onScanStarted() {

        }

        @Override
        public void onScanFinished() {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            mTvConnect.setEnabled(true);
            isOpenBluetoothing = false;
            Toast.makeText(getActivity(), getString(R.string.open_bluetooth_failure), Toast.LENGTH_SHORT).show();

        } else if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            mTvConnect.setEnabled(true);
            isOpenBluetoothing = false;
            Toast.makeText(getActivity(), getString(R.string.open_bluetooth_successful), Toast.LENGTH_SHORT).show();

        }
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission(int requestCode) {
        Logger.info(TAG, "request location permission");
        requestPermissions(
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.info(TAG, "onRequestPermissionsResult");

        // Returns early when the activity is gone or finishing, because connect and the dialog
        // both need it.
        if (getActivity() == null || getActivity().isFinishing()) return;

        for (int i = 0; i < grantResults.length; i++) {
            Logger.info(TAG, "onRequestPermissionsResult permission:" + permissions[i] + " grantResults:" + grantResults[i] + " requestCode:" + requestCode);
            boolean isGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (TextUtils.equals(Manifest.permission.ACCESS_FINE_LOCATION, permissions[i])) {
                if (isGranted) {
                    if (requestCode == REQUEST_ENABLE_BT) {
                        connect();
                    }
                } else {
                    boolean showRequestPermission =
                            ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]);
                    if (!showRequestPermission) {
                        showGotoAppSettingsDialog();
                    }
                }
            }
        }
    }

    /**
     * Built once and not cancelable, so the user must pick one of the two buttons. Confirm opens
     * the app's system settings page before dismissing.
     */
    private void showGotoAppSettingsDialog() {
        if (mGotoAppSettingsDialog == null) {
            mGotoAppSettingsDialog = new HintDialog(getActivity());
            mGotoAppSettingsDialog.setCancelable(false);
            mGotoAppSettingsDialog.setCancelText(getString(R.string.not_now), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGotoAppSettingsDialog.dismiss();
                }
            });
            mGotoAppSettingsDialog.setConfirmText(getString(R.string.Enable), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoAppSettings();
                    mGotoAppSettingsDialog.dismiss();
                }
            });
            mGotoAppSettingsDialog.setHint(getString(R.string.connect_device_open_location_hint));
        }
        mGotoAppSettingsDialog.show();
    }

    private void gotoAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        // startActivity throws when no activity handles the settings intent. The exception is
        // caught and logged so the fragment keeps running.
        try {
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Tells the lazy adapter which page is now current, but only once initDatas has created
        // it.
        if (lazyFragmentPagerAdapter != null) {
            lazyFragmentPagerAdapter.updateCurrentView(mViewPager, position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Six-byte array passed with every mode read request in saveOldVXKeyboardConfig and
     * onListLoaded.
     */
    byte[] mouseParameters = new byte[6];

    /**
     * Turns local connection broadcasts into upUI states. It also handles the G5 mode reply, which
     * is the step between initialization and the ready state for those devices.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if ("ACTION_GATT_SCANEND".equals(action)) {
                // Scan end resets the UI only while the button still shows the searching text.
                // Once a connect has changed the text to connecting, a scan end is ignored.
                if (mTvConnect.getText().toString().equals(getString(R.string.is_searching))) {
                    upUI(STATE_DISCONNECTED);
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                upUI(STATE_CONNECTED);
            } else if ("com.example.bluetooth.le.ACTION_GATT_CONNECTING".equals(action)) {
                upUI(STATE_CONNECTING);
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                // The host activity is finished first. The disconnected UI update then runs on the
                // finishing fragment.
                getActivity().finish();
                upUI(STATE_DISCONNECTED);

            } else if ("com.example.bluetooth.le.ACTION_GATT_INITIALIZE_COMPLETE".equals(action)) {
                upUI(STATE_HAS_BEEN_SET_NOTIFY);
                // As in onResume, a G5-named device waits for its mode reply before the ready
                // state, and other devices go to it at once.
                if (OTAUtils.getInstance().getDeviceName().contains("Gamesir-G5")) {
                    OTAUtils.getInstance().sendVxModeQuery();
                } else {
                    upUI(STATE_READY_GET_CONFIG);
                }

            } else if ("ACTION_G5MODEL_CHANGED".equals(action)) {
                int mode = intent.getIntExtra("g5Model", 0);
                // A zero extra, including a missing one since 0 is the default, is ignored, so no
                // mode is stored and the ready state is not entered.
                if (mode != 0) {
                    currentG5Mode = mode;
                    upUI(STATE_READY_GET_CONFIG);
                }

            } else if ("com.example.ti.ble.common.ACTION_DATA_NOTIFY".equals(action)) {

                // Only packets for a G5-named device on one fixed characteristic are handled. A
                // five-byte packet whose first three bytes match the fixed header carries the mode
                // in byte 3, read as unsigned.
                final String uuid = intent.getStringExtra("com.example.ti.ble.common.EXTRA_UUID");
                byte[] data = intent.getByteArrayExtra("com.example.ti.ble.common.EXTRA_DATA");
                if (OTAUtils.getInstance().getDeviceName().contains("Gamesir-G5")) {
                    if (uuid.equals("0000865f-0000-1000-8000-00805f9b34fb")) {
                        if (data != null && data.length == 5) {
                            if ((data[0] & 0xff) == 0x0A && (data[1] & 0xff) == 0x04 && (data[2] & 0xff) == 0x05) {
                                currentG5Mode = data[3] & 0xff;
                                upUI(STATE_READY_GET_CONFIG);
                            }

                        }

                    }
                }

            }
        }

    };


    /**
     * Always returns false.
     */
    public boolean onBackPressed() {
        return false;
    }
}

/*
 * Shows a three-tab pager of key-mapping configurations for a connected Bluetooth controller and
 * keeps it in step with the connection. onResume registers a status listener with the OTAUtils
 * singleton and a local broadcast receiver. Both feed connection events into upUI, a small state
 * machine that builds tab descriptors with setTitles and refreshes the lazy pager adapter once the
 * device is ready. When the device reports step 1 with firmware 134 or later, the listener first
 * reads the stored mappings for models 1 to 4 one at a time, converts each one and saves them
 * under the connected address, then shows the tabs and a hint dialog. onPause unregisters both, so
 * neither delivers to this activity while it is paused.
 */
package com.zenverex.ota.configManager.ui;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.internal.LinkedTreeMap;
import com.zenverex.ota.R;
import com.zenverex.ota.activitys.BluetoothBaseActivity;
import com.zenverex.ota.configManager.vxSetting.entity.VXkeyboardConfigContent;
import com.zenverex.ota.sdk.BluetoothBLeService;
import com.zenverex.ota.sdk.HidConnectUtil;
import com.zenverex.ota.sdk.KeyMapConfig;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.sdk.OtaStatusListener;
import com.zenverex.ota.utils.BrowserUtils;
import com.zenverex.ota.utils.NewKeyboardConfigUtils;
import com.zenverex.ota.utils.SharedPreferencesUtil;
import com.zenverex.ota.utils.VersionUtils;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.views.LazyFragmentPagerAdapter2;
import com.zenverex.ota.views.LazyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the back icon and as a page-change listener whose
 * onPageSelected forwards the selection to the adapter.
 */
public class BroadSettingActivity extends BluetoothBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Connection states handled by upUI. Only equality is ever tested, so the values just need to
     * differ. STATE_NOTCONNECTED is the starting value, which keeps onResume from finishing an
     * activity that never saw a connection.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_NOTCONNECTED = -1;
    private static final int STATE_READY_GET_CONFIG = 5;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_SEARCHING = 4;
    private static final int STATE_HAS_BEEN_SET_NOTIFY = 3;
    private static final String TAG = "BroadSettingFragment";
    private HidConnectUtil conncetUtil;
    /**
     * Last state accepted by upUI; a repeated state is ignored.
     */
    private int state = STATE_NOTCONNECTED;
    public TabLayout mIndicator;
    public LazyViewPager mViewPager;
    private ArrayList<Map<String, String>> mViewPagerDatas;

    /**
     * Stays true until the first STATE_READY_GET_CONFIG jumps to page 0. It also gates the ready
     * branch of onResume, so returning to the activity does not reload the tabs again.
     */
    private boolean mNeedGotoFirstPage = true;
    private LazyFragmentPagerAdapter2 lazyFragmentPagerAdapter;
    /**
     * Converted configuration per model, keyed by the model number as a string, filled during the
     * migration and saved once model 4 is done.
     */
    private LinkedTreeMap<String, String>   vx_machine_config;
    /**
     * Model currently requested during the migration; it runs from 1 to 4.
     */
    private int serchMainframeModel;

    /**
     * Six-byte buffer passed with every mapping request.
     */
    byte[] mouseParameters = new byte[6];
    /**
     * True only while the migration runs; onListLoaded ignores key lists at any other time.
     */
    private boolean isSaveOldVXKeyboardConfig;
    /**
     * Last six setting values given to onValues, reset to zeros before each request so one model's
     * values are not reused for the next.
     */
    private int[] mouseParameters_search;
    private Dialog dialog_save_vx_config_hint;
    private View tv_confirm;
    /**
     * Item descriptions for the current model, read from preferences using the model number as the
     * key.
     */
    private HashMap<String, String> remarkMap;
    private OtaStatusListener mIGamesirKeyBoardListener = new OtaStatusListener() {
        @Override
        public void onGroupsLoaded(HashMap<Integer, List<String>> groups) {

        }

        @Override
        public void onListLoaded(List<String> keymap, boolean isQuiet) {
            // Each key list that arrives during the migration belongs to the model in
            // serchMainframeModel. It is combined with whatever onValues last stored.
            Logger.debug(TAG, "currentCjKeyboardMapCallback be called" +
                    "" +
                    " serchMainframeModel is " + serchMainframeModel + " isSaveOldVXKeyboardConfig " + isSaveOldVXKeyboardConfig);
            // Four round trips: model 1's list is stored under "1" and model 2 is requested, and
            // so on. The reply for model 4 ends the run.
            if (isSaveOldVXKeyboardConfig && serchMainframeModel < 5) {
                remarkMap = SharedPreferencesUtil.getMap(serchMainframeModel+"");
                VXkeyboardConfigContent vXkeyboardConfigContent = getVXkeyboardConfigContent(keymap, mouseParameters_search);
                vXkeyboardConfigContent.setItemDescribe(remarkMap);
                String vx_data = NewKeyboardConfigUtils.convertLegacyContent(vXkeyboardConfigContent, serchMainframeModel, 1, 2);
                vx_machine_config.put(serchMainframeModel + "", vx_data);
                if (serchMainframeModel == 4) {
                    // Cleared before saving, so any later list callbacks fall through the check
                    // above and cannot restart the chain.
                    isSaveOldVXKeyboardConfig = false;
                    // The collected map is stored for function 1 under the currently connected
                    // address.
                    saveOldVXConfig(1, BluetoothBLeService.getConnectedAddress(), vx_machine_config);
                    // Tab and dialog updates are posted to the main thread because the callback
                    // does not run on a known thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<Integer> titleIds = new ArrayList<>();
                            // Tabs 0 and 1 are always added. Tab 2 is added only when the device
                            // type matches one of the listed types.
                            for (int i = 0; i < 3; i++) {
                                if (i == 2){
                                    if(OTAUtils.getInstance().getGamesirType().equals("Gamesir-VX") || OTAUtils.getInstance().getGamesirType().equals("GameSir-VX2".toLowerCase()) || OTAUtils.getInstance().getGamesirType().equals("GameSir-VX Box".toLowerCase())){
                                        titleIds.add(i);
                                    }
                                }else{
                                    titleIds.add(i);
                                }
                            }
                            setTitles(titleIds);
                            setFragmentUpFlag();
                            lazyFragmentPagerAdapter.notifyDataSetChanged();
                            mViewPager.setCurrentItem(0);
                            // The hint dialog appears only after the tabs are rebuilt, marking the
                            // end of the migration.
                            showSaveVXConfigDialog();
                        }
                    });

                } else {
                    // Moves to the next model and asks for its mapping after 500 ms. The reply
                    // comes back through onListLoaded, which continues the loop.
                    serchMainframeModel = serchMainframeModel + 1;
                    mouseParameters_search = new int[6];
                    OTAUtils.getInstance().sendMouseAndKeyBoardDelayed(true,500, (byte) serchMainframeModel,mouseParameters);
                }
            }
        }

        @Override
        public void onValues(int type, int[] result) {
            // Stores the array as it is, whatever the type, for the next onListLoaded to use.
            mouseParameters_search = result;
        }

        @Override
        public void onStep(int state) {
            // Dots are removed before parsing, so a version such as "1.3.4" becomes 134.
            int version = Integer.parseInt(VersionUtils.removeDots(OTAUtils.getInstance().getConnectedDeviceVersion()));
            // Step 1 on firmware 134 or later starts the migration, and the tabs appear when it
            // finishes. Any other step shows the tabs at once.
            if (state == 1 && version>=134){
                saveOldVXKeyboardConfig();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<Integer> titleIds = new ArrayList<>();
                        for (int i = 0; i < 3; i++) {
                            if (i == 2){
                                // Here tab 2 depends on the device name matching, not on the
                                // device type.
                                if(OTAUtils.getInstance().getDeviceName().contains("Gamesir-VX_") || OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase()) || OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX Box".toLowerCase())){
                                    titleIds.add(i);
                                }
                            }else {
                                titleIds.add(i);
                            }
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
        public void onPageInfo(int page, String encrypt, int remain) {

        }

        @Override
        public void onLog(String message, String raw) {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onResult(boolean success) {

        }

        @Override
        public void onProgress(int percent) {

        }

        @Override
        public void onRetry(int state) {

        }

        @Override
        public void onError(int code) {

        }
    };

    /**
     * Resets the migration state and requests model 1. Each later model is requested from
     * onListLoaded.
     */
    private void saveOldVXKeyboardConfig() {
        isSaveOldVXKeyboardConfig = true;
        mouseParameters_search = new int[6];
        serchMainframeModel = 1;
        // A fresh map keeps entries from an earlier run out of this one.
        vx_machine_config = new LinkedTreeMap<>();;
        OTAUtils.getInstance().sendMouseSensityAndKeyBoardAfterDelay(true,(byte) serchMainframeModel,mouseParameters);
    }

    /**
     * Reads the preference map for the function, sets the entry keyed
     * "vx_machine_config_<function>_<address>" and writes the map back. Other entries in the same
     * file are kept.
     */
    private void saveOldVXConfig(int function, String connectedAddress, LinkedTreeMap<String, String> content) {
        String fileName = KeyMapConfig.buildMachineConfigKey(function);
        HashMap gamepadConfig = SharedPreferencesUtil.getMap(fileName);
        // A missing file starts as an empty map, so the first save still works.
        if (gamepadConfig == null) {
            gamepadConfig = new HashMap<>();
        }
        String connectConfigKey = "vx_machine_config_" + function + "_" + connectedAddress;
        gamepadConfig.put(connectConfigKey, content);
        // A null content changes only the in-memory map; nothing is written.
        if (content != null)
            SharedPreferencesUtil.putMap(fileName, gamepadConfig);
    }

    /**
     * Indexes 0 to 5 of the array become the six settings as decimal strings, so the array must
     * hold at least six values.
     */
    private VXkeyboardConfigContent getVXkeyboardConfigContent(List<String> datas, int[] mouseParameters) {
        VXkeyboardConfigContent vXkeyboardConfigContent = new VXkeyboardConfigContent();
        vXkeyboardConfigContent.setMouse(mouseParameters[0] + "");
        vXkeyboardConfigContent.setMirror(mouseParameters[1] + "");
        vXkeyboardConfigContent.setMirrorType(mouseParameters[2] + "");
        vXkeyboardConfigContent.setR3dDeadzone(mouseParameters[3] + "");
        vXkeyboardConfigContent.setSmooth(mouseParameters[4] + "");
        vXkeyboardConfigContent.setSmoothAim(mouseParameters[5] + "");
        List<VXkeyboardConfigContent.ContentBean> contentList = new ArrayList<>();
        vXkeyboardConfigContent.setContent(contentList);
        setContentBean(contentList, datas);
        vXkeyboardConfigContent.clearInvalidData();
        return vXkeyboardConfigContent;
    }

    /**
     * Reads datas as triples of key, first pad button and second pad button. With 7 entries the
     * loop runs for i = 0 and i = 3, and the unpaired last entry is ignored.
     */
    private void setContentBean(List<VXkeyboardConfigContent.ContentBean> contentList, List<String> datas) {
        if (datas != null) {
            int valueIndex = 0;
            for (int i = 0; i < datas.size() - 2; i = i + 3) {
                // A triple of three "00" entries is skipped, but valueIndex still advances, so
                // slot numbers follow triple positions.
                if (!(datas.get(i).equals("00") && datas.get(i + 1).equals("00") && datas.get(i + 2).equals("00"))) {
                    // An existing bean at the same slot is overwritten in place. Otherwise a new
                    // bean is appended; that is always the case for the empty list built by
                    // getVXkeyboardConfigContent.
                    if (contentList != null && contentList.size() > valueIndex && contentList.get(valueIndex) != null) {
                        VXkeyboardConfigContent.ContentBean contentBean = contentList.get(valueIndex);
                        contentBean.setBtn(datas.get(i));
                        contentBean.setGamepadbtn1(datas.get(i + 1));
                        contentBean.setGamepadbtn2(datas.get(i + 2));
                    } else {
                        VXkeyboardConfigContent.ContentBean contentBean = new VXkeyboardConfigContent.ContentBean();
                        contentBean.setBtn(datas.get(i));
                        contentBean.setGamepadbtn1(datas.get(i + 1));
                        contentBean.setGamepadbtn2(datas.get(i + 2));
                        contentList.add(contentBean);
                    }

                }
                valueIndex++;
            }
        }
    }


    /**
     * The dialog is built once and reused. The confirm listener is attached again on every call
     * and only dismisses the dialog.
     */
    private void showSaveVXConfigDialog() {
        if (dialog_save_vx_config_hint == null) {
            dialog_save_vx_config_hint = new Dialog(this);
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_save_vx_config_hint, null);
            tv_confirm = inflate.findViewById(R.id.tv_confirm);
            dialog_save_vx_config_hint.setContentView(inflate);
        }
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog_save_vx_config_hint != null && dialog_save_vx_config_hint.isShowing()) {
                    dialog_save_vx_config_hint.dismiss();
                }
            }
        });
        dialog_save_vx_config_hint.show();
    }

    /**
     * Order matters: views first, then an empty tab list, then the adapter. The adapter reports
     * zero pages until upUI or onStep fills in the tabs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate be called");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadsetting);
        // Created once per activity instance.
        if (conncetUtil == null) {
            conncetUtil = new HidConnectUtil(this);
        }
        initViews();
        setTitles(null);
        initDatas();
    }

    public void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mIndicator = (TabLayout) findViewById(R.id.id_tabLayout);
        mViewPager = (LazyViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        mViewPager.setLazyItemOffset(3.0F);
    }

    /**
     * Always replaces the descriptor list, so null leaves no tabs. Only the first three ids are
     * used and unknown ids are skipped; for example [0, 1] gives two tabs tagged "0" and "1". The
     * tag is later parsed back by getPageId and getFragment.
     */
    public void setTitles(List<Integer> arryList) {
        mViewPagerDatas = new ArrayList<Map<String, String>>();
        if (arryList == null) {
            return;
        }
        for (int i = 0; i < arryList.size(); i++) {
            if (i >= 3) {
                break;
            }
            switch (arryList.get(i)) {
                case 0:
                    Map<String, String> pageTag0 = new HashMap<>();
                    pageTag0.put("title", this.getString(R.string.My_configuration));
                    pageTag0.put("tag", "0");
                    mViewPagerDatas.add(pageTag0);
                    break;
                case 1:
                    Map<String, String> pageTag1 = new HashMap<>();
                    pageTag1.put("title", this.getString(R.string.Official_Configuration));
                    pageTag1.put("tag", "1");
                    mViewPagerDatas.add(pageTag1);
                    break;
                case 2:
                    Map<String, String> pageTag2 = new HashMap<>();
                    pageTag2.put("title", this.getString(R.string.network_friends_sharing));
                    pageTag2.put("tag", "2");
                    mViewPagerDatas.add(pageTag2);
                    break;
            }
        }
    }

    /**
     * Checks run in order. A disconnect after any state change finishes the activity. A connected
     * device that is not ready waits, and a connecting device is recorded. A ready device on the
     * first visit either sends a mode query for one device family, whose reply later arrives by
     * broadcast, or loads the tabs directly.
     */
    @Override
    public void onResume() {
        Logger.debug(TAG + "+lifeCycle", "onResume be called");
        OTAUtils.getInstance().setKeyboardListener(mIGamesirKeyBoardListener);
        if (OTAUtils.getInstance().isDisconnected() && state != STATE_NOTCONNECTED) {
            finish();
        } else if (OTAUtils.getInstance().isConnected() && !OTAUtils.getInstance().isDeviceReady()) {
            upUI(STATE_HAS_BEEN_SET_NOTIFY);
        } else if (OTAUtils.getInstance().isConnecting()) {
            upUI(STATE_CONNECTING);
        } else if (OTAUtils.getInstance().isConnected() && OTAUtils.getInstance().isDeviceReady() && mNeedGotoFirstPage) {
            upUI(STATE_HAS_BEEN_SET_NOTIFY);
            if (OTAUtils.getInstance().getDeviceName().contains("Gamesir-G5")) {
                OTAUtils.getInstance().sendVxModeQuery();
            } else {
                upUI(STATE_READY_GET_CONFIG);
            }
        }
        // Registered on every resume and paired with the unregister in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        super.onResume();
    }

    /**
     * A repeated state returns at once, so the tabs are rebuilt only on a change into
     * STATE_READY_GET_CONFIG. For example, a mode-change broadcast after the tabs are already
     * ready does nothing.
     */
    private void upUI(int channel) {
        if (state == channel) {
            return;
        }
        state = channel;
        switch (state) {
            // A lost connection closes the activity.
            case STATE_DISCONNECTED:
                finish();
                break;
            // Intermediate states are only recorded, which lets a later STATE_READY_GET_CONFIG
            // count as a change.
            case STATE_CONNECTED:
            case STATE_HAS_BEEN_SET_NOTIFY:
            case STATE_CONNECTING:
            case STATE_SEARCHING:
                break;
            case STATE_READY_GET_CONFIG:
                mIndicator.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.VISIBLE);
                List<Integer> titleIds = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    if (i == 2){
                        if(OTAUtils.getInstance().getDeviceName().contains("Gamesir-VX_") || OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase()) || OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX Box".toLowerCase())){
                            titleIds.add(i);
                        }
                    }else {
                        titleIds.add(i);
                    }
                }
                setTitles(titleIds);
                setFragmentUpFlag();
                lazyFragmentPagerAdapter.notifyDataSetChanged();
                // Only the first load jumps to page 0; later rebuilds leave the current page
                // alone.
                if (mNeedGotoFirstPage) {
                    mNeedGotoFirstPage = false;
                    mViewPager.setCurrentItem(0);
                }
                break;
        }
    }

    /**
     * Sets the static isNeedUP flag on each of the three fragment classes before the adapter is
     * refreshed.
     */
    private void setFragmentUpFlag() {
        OfficialConfigFragment.isNeedUP = true;
        UsersShareConfigFragment.isNeedUP = true;
        MyConfigFragment.isNeedUP = true;
    }

    /**
     * Turns connection and data broadcasts into upUI states.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The end of a scan is deliberately ignored.
            if ("ACTION_GATT_SCANEND".equals(action)) {

            } else if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                upUI(STATE_CONNECTED);
            } else if ("com.example.bluetooth.le.ACTION_GATT_CONNECTING".equals(action)) {
                upUI(STATE_CONNECTING);
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                upUI(STATE_DISCONNECTED);
            } else if ("com.example.bluetooth.le.ACTION_GATT_INITIALIZE_COMPLETE".equals(action)) {
                upUI(STATE_HAS_BEEN_SET_NOTIFY);
                // Same branch as in onResume: one family must answer a mode query before its tabs
                // load.
                if (OTAUtils.getInstance().getDeviceName().contains("Gamesir-G5")) {
                    OTAUtils.getInstance().sendVxModeQuery();
                } else {
                    upUI(STATE_READY_GET_CONFIG);
                }
            } else if ("ACTION_G5MODEL_CHANGED".equals(action)) {//g5模式切换
                // A missing extra reads as 0 and, like an explicit 0, is ignored; any other mode
                // value loads the tabs.
                if (intent.getIntExtra("g5Model", 0) != 0) {
                    upUI(STATE_READY_GET_CONFIG);
                }
            } else if ("com.example.ti.ble.common.ACTION_DATA_NOTIFY".equals(action)) {
                String uuid = intent.getStringExtra("com.example.ti.ble.common.EXTRA_UUID");
                byte[] dataVal = intent.getByteArrayExtra("com.example.ti.ble.common.EXTRA_DATA");
                // For that family only, a notification on the one characteristic UUID whose
                // payload is exactly five bytes and starts with the three fixed bytes counts as
                // the mode reply.
                if (OTAUtils.getInstance().getDeviceName().contains("Gamesir-G5")) {
                    if (uuid.equals("0000865f-0000-1000-8000-00805f9b34fb")) {
                        if (dataVal != null) {
                            if (dataVal.length == 5 && (dataVal[0] & 0xff) == 0x0A && (dataVal[1] & 0xff) == 0x04 && (dataVal[2] & 0xff) == 05) {//g5模式切换
                                upUI(STATE_READY_GET_CONFIG);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Lists the seven actions that the receiver handles.
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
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
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause be called");
        // The application context finds the same manager that the activity context did in
        // onResume, because LocalBroadcastManager keys its singleton on the application context.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(mGattUpdateReceiver);
        // Detaching the listener stops migration and step callbacks from reaching a paused
        // activity.
        OTAUtils.getInstance().setKeyboardListener(null);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy be called");
        super.onDestroy();
    }

    @Override
    public void onPageSelected(int i) {
        // Lets the adapter refresh the newly selected page; the adapter can be null only before
        // initDatas runs.
        if (lazyFragmentPagerAdapter != null) {
            lazyFragmentPagerAdapter.updateCurrentView(mViewPager, i);
        }
    }

    private void initDatas() {
        // The adapter reads mViewPagerDatas live, so a new list from setTitles followed by
        // notifyDataSetChanged changes the pages.
        lazyFragmentPagerAdapter = new LazyFragmentPagerAdapter2(this.getSupportFragmentManager()) {


            @Override
            protected Object createItem(ViewGroup container, int position) {
                return getItem(container, position);
            }

            @Override
            public int getPageId(int position) {
                // Returns -1 for a position outside the current tab list.
                int pageId = -1;
                if (mViewPagerDatas != null && position < mViewPagerDatas.size()) {
                    pageId = Integer.parseInt(mViewPagerDatas.get(position).get("tag"));
                }
                return pageId;
            }

            protected Fragment getItem(ViewGroup container, int position) {
                return getFragment(position);
            }

            @Override
            public int getCount() {
                return getFragmentCount();
            }


            @Override
            public CharSequence getPageTitle(int position) {
                if (mViewPagerDatas == null || position >= mViewPagerDatas.size()) {
                    return null;
                }

                return mViewPagerDatas.get(position).get("title");
            }




        };
        // TabLayout follows the pager's adapter after setup, so its tabs are filled when the
        // adapter is attached and again on each notifyDataSetChanged.
        mIndicator.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(lazyFragmentPagerAdapter);
    }

    /**
     * Builds a new fragment on each call, chosen by the tab's tag rather than its position. For
     * example, with tabs [0, 2], position 1 has tag "2" and gets a UsersShareConfigFragment. Out
     * of range, it returns null.
     */
    public Fragment getFragment(int position) {
        Fragment fragment = null;
        if (mViewPagerDatas != null && mViewPagerDatas.size() > position) {
            int tab = Integer.parseInt(mViewPagerDatas.get(position).get("tag"));
            switch (tab) {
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
     * 得到的fragment的数目
     */
    public int getFragmentCount() {
        // Zero until setTitles has been given a non-null id list.
        return mViewPagerDatas == null ? 0 : mViewPagerDatas.size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Picks one of two help pages by whether the system language code ends in "zh".
     */
    private void showConnectHelp() {
        String lang = getResources().getConfiguration().locale.getLanguage();
        if (lang.endsWith("zh")) {
            BrowserUtils.openWebView(getApplicationContext(), "http://www.vendor.example/url/gcrux-keys-help");
        } else {
            BrowserUtils.openWebView(getApplicationContext(), "http://www.vendor.example/url/tutorials-manuals");
        }
    }

    /**
     * Needs a non-empty address and name. The name is matched case-insensitively as a substring
     * against each supported entry, and the first match accepts the device.
     */
    @Override
    public boolean isDeviceSupportConnect(BluetoothDevice device) {
        if (device != null && !TextUtils.isEmpty(device.getAddress()) && !TextUtils.isEmpty(device.getName())) {
            String deviceName = device.getName();
            for (String s : KeyMapConfig.SUPPORTED_DEVICES_EXTENDED) {
                if (deviceName.toLowerCase().contains(s.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }
}

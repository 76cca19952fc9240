/*
 * Builds and runs the settings panel for one on-screen keyboard button. It reads a ButtonIds from
 * the tag of a DragImageView, lists the modes allowed by the device and firmware, and shows one
 * ViewPager page per mode. Picking a row moves the pager, and the page listener writes that row's
 * mode code into the button's config through ConfigUtil at once, so browsing edits the stored
 * config live. OK saves the selected page's settings; close writes back a snapshot of mode,
 * reverse flag, speed and radius ratio taken when the button was bound. refreshFromBtn reads the
 * stored config back into the widgets after most clicks and whenever the window becomes visible.
 * The script page keeps parallel lists of step icons and delay groups, can time delays from key
 * presses through KeyboardEditService, and saves them as ihml text.
 */
package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayout;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.utils.TickTimer;
import com.zenverex.gwlibrary.utils.ToastUtil2;
import com.zenverex.gwlibrary.view.AddSubGroup;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;
import com.zenverex.sdk.bluetooth.ble.BleCommandSender;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.config.ConfigManager;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.net.api.GameApi;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.AppConfig;
import com.zenverex.virtualtouchutil1.KeyboardEditService;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.adapter.ModeListAdapter;
import com.zenverex.virtualtouchutil1.cloudconfig.CloudConfigPrefs;
import com.zenverex.virtualtouchutil1.cloudconfig.ViewPagerAdapter;
import com.zenverex.virtualtouchutil1.entity.Url;
import com.zenverex.virtualtouchutil1.ipc.BinderPoolService;
import com.zenverex.virtualtouchutil1.ipc.ServiceConnector;
import com.zenverex.virtualtouchutil1.core.KeyboardManager;
import com.zenverex.vtouch.interaction.IZenveRexInterface;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * The class is its own listener for three jobs. onClick handles every control registered with
 * setOnClickListener(this). onTouch adds press-and-hold repetition to the four +/- buttons.
 * onCheckedChanged reacts to the separate up/down radio, the only view that registers it.
 */
public class BtnSettingDialogView extends PercentRelativeLayout implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "BtnSettingDialogView";

    private Context context;
    /**
     * The button being edited. Its tag must hold the ButtonIds that every getter and setter here
     * works on, and its width converts the stored roulette ratio to pixels and back.
     */
    private DragImageView dragView;
    /**
     * Set through setKeyboardView. OK, close, gesture, seek-bar tracking, hideSelf and showSelf
     * all call into it, so it must be set before the user can act on the panel.
     */
    private KeyboardViewNew keyboardView;  //主页面

    /**
     * Every config read and write in this class targets this value. bindDragView and onBtnSwitched
     * replace it.
     */
    private ButtonIds btnInfo;             //按键
    private String btnName = "";
    private ImageView iconView;            //内容区
    private ImageView changeButton;       //切换
    private ImageView closeButton;
    private RoundButton okButton;
    private DialogSwitchBtn switchDialog; //切换的弹出层

    private TextView descriptionText;
    private TextView propertyText;
    /**
     * Passed as the format argument of the click-mode description strings. It stays empty unless
     * the button code is 14 or 15.
     */
    private String hitModeTip;

    /**
     * Snapshot of mode, reverse flag, combo speed and radius ratio, taken whenever a button is
     * bound or switched. The close branch of onClick writes these four back to undo the live
     * writes made while browsing pages.
     */
    private int originalMode;
    private Boolean originalReverse;
    private int originalSpeed;
    private int originalRatio;

    private RadioGroup sepUpDownGroup;  //轻触映射方式
    private RadioButton sepRadio;
    private RadioButton downClickRadio;
    private RadioButton normalRadio;
    private RadioGroup mouseAssociateGroup;
    private RadioButton mouseAssociateMoveRadio;
    private RadioButton mouseAssociateNormalRadio;
    private RadioButton mouseAssociatePointerRadio;
    private RadioButton gyroCheckBox;
    private TextView speedValueText;
    private SeekBarRelativeLayout hitSpeedSeekBar;    //timer-connect速度

    private SeekBarRelativeLayout discreteSeekBar;    //discrete
    private View discreteView;

    private SeekBarRelativeLayout slideFSeekBar;
    private SeekBarRelativeLayout slideLSeekBar;

    private TextView rouletteRangeText;        //轮盘范围-
    private SeekBarRelativeLayout rouletteRangeSeekBar;   //轮盘范围seekbar
    private ImageView leftRockRadio;         //左摇杆
    private ImageView rightRockRadio;        //右摇杆
    private ImageView leftRightRockRadio;
    private ImageView positiveRadio;         // 正向
    private ImageView reverseRadio;          // 反向

    private RoundButton gestureButton;   //手势按钮
    private View gestureEditLayout;
    private TextView tutorialText;

    /**
     * Number of script steps in use. setScriptButtonCount keeps it at 2 or more, but
     * removeScriptItems sets it straight from the icon count.
     */
    private int scriptButtonCount = 2;
    /**
     * scriptIcons holds one icon per step and scriptGroups one delay group per gap between steps,
     * so the group list is one shorter. Group i sits between icon i and icon i + 1 inside
     * scriptWrap.
     */
    private ArrayList<ImageView> scriptIcons = new ArrayList<>();
    private ArrayList<AddSubGroup> scriptGroups = new ArrayList<>();
    /**
     * Index of the delay group being timed by key presses, or -1. The add, delete and
     * startRecording paths refuse to run while it is not -1.
     */
    private int recordingIndex = -1;
    /**
     * Counts confirmed single-step deletions. The long-press hint toast appears only when this
     * reaches exactly 2.
     */
    private int deleteClickCount = 0;
    /**
     * startRecording stops this timer and replaces it with a new instance. stopRecording stops
     * whichever instance is current.
     */
    private TickTimer recordTimer = new TickTimer();

    private SeekBarRelativeLayout radiusSeekBar;     //半径设置 seekbar

    private View scriptSetView;
    private View scriptRecordTimeView;
    private View scriptAddView;
    private RadioGroup touchModeGroup;

    private DialogBtnScript scriptDialog;
    private DialogBtnMuilt multiDialog;
    private TextView touchDescribeText;
    private ViewGroup scriptWrap;
    private View clickView;
    private View hitView;
    private View accurateView;
    private View gestureView;
    private View cancelView;
    private View scriptView;
    private View multiView;
    private View slideView;

    private XViewPager viewPager;
    private RoundButton associateButton;
    private RoundButton vibrateButton;

    private FrameLayout associateBtnWrap;
    private ViewGroup vibrateWrap;
    private TextView associateBtnText;
    private TextView vibrateText;
    private RoundButton multiSetButton;
    private ArrayList<View> pageViews;
    private ModeListAdapter modeAdapter;
    private List<String> modeNames;
    private ListView titleListView;

    /**
     * Filled from the binder pool by the runnable handed to ServiceConnector.execute in the
     * constructor. initViews asks it for the firmware version only when it is non-null, so the
     * firmware-gated rows and pages appear only if it is set by then.
     */
    private IZenveRexInterface interactionService;
    /**
     * Grid of direction cells on the slide page. The index of the selected child is the value
     * stored with setBtnStepChange.
     */
    GridLayout directionLayout;
    /**
     * Slide loop flag, stored as stepY 1 when checked and 0 otherwise.
     */
    CheckBox loopCheckBox;

    /**
     * dragView's tag is cast to ButtonIds, so any other tag throws ClassCastException. The
     * snapshot fields are read before setup runs, so they hold the stored config as it was when
     * the panel opened.
     */
    public BtnSettingDialogView(Context context, DragImageView dragView) {
        super(context);
        this.context = context;

        ServiceConnector.execute(new Runnable() {
            @Override
            public void run() {
                ServiceConnector serviceConnector = ServiceConnector.getInstance(context);
                interactionService = IZenveRexInterface.Stub.asInterface(serviceConnector
                        .getBinder(BinderPoolService.BINDER_INJECT));
            }
        });

        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.dialog_config_settingview, this, true);
        this.dragView = dragView;

        btnInfo = (ButtonIds) dragView.getTag();
        btnName = btnInfo.name();
        originalMode = getMode(btnInfo);
        originalReverse = getReverseDirection(btnInfo);
        originalSpeed = getSpeed(btnInfo);
        originalRatio = getRadiusRatio(btnInfo);

        setup();
    }

    private void placeSeekBar() {
        int[] locaSeekBar = new int[2];
        View placeHolder = findViewById(R.id.place_holder);
        placeHolder.getLocationOnScreen(locaSeekBar);
        Logger.info(TAG, "locaSeekBar: "+locaSeekBar[0]+"="+locaSeekBar[1]);
        radiusSeekBar.setX(locaSeekBar[0]);
        radiusSeekBar.setY(locaSeekBar[1]);
        placeHolder.setVisibility(INVISIBLE);
        radiusSeekBar.setVisibility(VISIBLE);
    }

    /**
     * The order matters. initViews creates the views and the mode list, bindListeners needs those
     * views, and refreshFromBtn then pushes the stored config into them. The two sub-dialogs are
     * created only once and bring this panel back through showSelf when they close or save.
     */
    private void setup() {
        initViews();
        bindListeners();
        refreshFromBtn(btnInfo);  //同步界面数据
        ActivityHelper.applyTo(getRootView());

        if (scriptDialog == null) {
            scriptDialog = new DialogBtnScript(context);
            scriptDialog.setCallback(new DialogBtnScript.CloseCallback() {
                @Override
                public void onClose() {
                    showSelf();
                }
            });
        }
        if (multiDialog == null) {
            multiDialog = new DialogBtnMuilt(context);
            multiDialog.setCallback(new DialogBtnMuilt.SaveCallback() {
                @Override
                public void onSaved() {
                    showSelf();
                }
            });
        }
    }

    /**
     * Rebinds the panel to another button without rebuilding it. The mode rows and pages built by
     * initViews for the first button stay as they are; only the snapshot, title, icon and widget
     * values change.
     */
    public void bindDragView(DragImageView dragView) {
        this.dragView = dragView;
        btnInfo = (ButtonIds) dragView.getTag();
        btnName = btnInfo.name();
        originalMode = getMode(btnInfo);
        originalReverse = getReverseDirection(btnInfo);
        originalSpeed = getSpeed(btnInfo);
        originalRatio = getRadiusRatio(btnInfo);
        // The title is rebuilt from the string resource here, whereas initViews appended the name
        // to the text already in the layout.
        propertyText.setText(btnName + " " + context.getString(R.string.property_settings));
        iconView.setImageDrawable(btnInfo.getIcon(getContext()));
        TextView tvTitle = (TextView) findViewById(R.id.tv_setting_title);
        tvTitle.setText(R.string.btn_size);
        refreshFromBtn(btnInfo);
    }

    public String getBtnName() {
        return btnName;
    }

    public void setKeyboardView(KeyboardViewNew keyboardView) {
        this.keyboardView = keyboardView;
    }

    // checks whether the device firmware version is new enough
    private boolean isFirmwareSupported(String version) {

        // The version must split at '-' into at least two parts. Dots are stripped from the first
        // two parts, and each part is read as one integer.
        if(!TextUtils.isEmpty(version)) {
            String [] deviceFirmwareVer = version.split("-");
            if (deviceFirmwareVer != null && deviceFirmwareVer.length >= 2) {
                String uiVer = deviceFirmwareVer[0].replace(".","");
                String fwVer = deviceFirmwareVer[1].replace(".","");
                // Both thresholds must hold. For example, 1.1.8-1.3 gives 118 and 13 and passes,
                // while 1.1.7-2.0 gives 117 and fails. A part that isn't all digits after removing
                // dots makes Integer.parseInt throw NumberFormatException, which nothing here
                // catches.
                if(Integer.parseInt(uiVer) >= 118 && Integer.parseInt(fwVer) >= 13) {
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds the mode names and the mode pages as two parallel sequences. onItemClick uses the row
     * index as the page index, so both must be added in the same order and under the same device
     * conditions.
     */
    private void initViews() {

        // Clears the first_teach flag in the cloud-config preferences every time the panel's views
        // are built.
        CloudConfigPrefs.getPreferences(getContext()).edit().putBoolean("first_teach", false).apply();

        propertyText = (TextView) findViewById(R.id.property_tv);
        // Puts the button name in front of whatever text the layout already holds.
        propertyText.setText(btnName + " " + propertyText.getText());

        hitModeTip = "";
        if (btnInfo.getCode() == 14) {  //LS
            hitModeTip = getResources().getString(R.string.hitmode_l3);
        } else if (btnInfo.getCode() == 15) { //RS
            hitModeTip = getResources().getString(R.string.hitmode_r3);
        }

        //设置对话框中间的内容区
        iconView = (ImageView) findViewById(R.id.iv_setting_icon);
        iconView.setImageDrawable(btnInfo.getIcon(getContext()));
        TextView tvTitle = (TextView) findViewById(R.id.tv_setting_title);
        tvTitle.setText(R.string.btn_size);
        changeButton = (ImageView) findViewById(R.id.btn_setting_change);  //切换
        // Buttons with code 100 get a toast instead. Any other button opens DialogSwitchBtn, whose
        // callback ends in onBtnSwitched.
        changeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnInfo.getCode() == 100) {
                    ToastUtil2.makeText(context, R.string.mix_btn_cant_switch, 3000L).show();
                    return;
                }
                showSwitchDialog();
                KeyboardManager.getInstance().getMousePointer().rebuildWindow();
            }
        });

        radiusSeekBar = (SeekBarRelativeLayout) findViewById(R.id.radius_edit_value_seekbar);  //半径调整
        radiusSeekBar.setTag(R.id.radius_edit_value_seekbar);
        // Radius range is 10 to 200, starting at the stored BtnR value.
        radiusSeekBar.setMinMax(10, 200);
        radiusSeekBar.setProgress(ConfigUtil.getBtnR(btnInfo));
        radiusSeekBar.setOnSeekBarChangeListener(seekBarListener);

        modeNames = new ArrayList<>();
        modeNames.add(context.getString(R.string.dialog_item_click_mode_txt));
        // A code-100 button gets only the click-mode row. Every other button gets hit, roulette
        // and cancel, plus the rows below.
        if (btnInfo.getCode() != 100) {
            modeNames.add(context.getString(R.string.dialog_item_hitclick_mode_txt));  // 连点  timer-connect
            modeNames.add(context.getString(R.string.dialog_item_roulette_mode_txt));  //轮盘
            modeNames.add(context.getString(R.string.dialog_item_cancle_mode_txt));    //取消

            // check if support by firmware
            if (DeviceModel.isX2TypeC() && interactionService != null) {
                // When isX2TypeC is true, the script and gesture rows depend on the firmware
                // check, and the script row also needs macroEnabled. A RemoteException is only
                // printed, so those rows are left out.
                try {
                    String deviceVersion = interactionService.getDeviceFirmwareVer();
                    if (!TextUtils.isEmpty(deviceVersion) && isFirmwareSupported(deviceVersion)) {
                        if (AppConfig.SettingDefaults.macroEnabled)
                            modeNames.add(context.getString(R.string.dialog_item_script_mode_txt));
                        modeNames.add(context.getString(R.string.dialog_item_gesture_mode_txt));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // Every other device gets the full row list. The script row is skipped when
            // macroEnabled is off.
            if (!DeviceModel.isX2TypeC()) {
                if (AppConfig.SettingDefaults.macroEnabled)
                    modeNames.add(context.getString(R.string.dialog_item_script_mode_txt));
                modeNames.add(context.getString(R.string.dialog_item_gesture_mode_txt));//手势操作
                modeNames.add(context.getString(R.string.dialog_item_muti_mode_txt));   //多宏
                modeNames.add(context.getString(R.string.disctete_mode));   //discrete
                modeNames.add(context.getString(R.string.btnslide_mode));  //轨迹
            }
        }

        titleListView = (ListView) findViewById(R.id.title_listview);  //模式 标题
        // The adapter's selected row, read through getSelectedMode, decides which mode code
        // onPageSelected and OK write.
        modeAdapter = new ModeListAdapter(modeNames, context, 0);
        titleListView.setAdapter(modeAdapter);
        okButton = (RoundButton) findViewById(R.id.ok_btn);
        closeButton = (ImageView) findViewById(R.id.close_btn);
        findViewById(R.id.close_wrap).setOnClickListener(this);

        clickView = LayoutInflater.from(context).inflate(R.layout.modeview_btn_click, null);
        normalRadio = (RadioButton) clickView.findViewById(R.id.rb_sep_normal);
        sepRadio = (RadioButton) clickView.findViewById(R.id.rb_sep_sep);
        downClickRadio = (RadioButton) clickView.findViewById(R.id.rb_downclick);

        // check if support by firmware
        if (DeviceModel.isX2TypeC() && interactionService != null) {
            // The down-click radio is hidden when the firmware passes the check and shown when it
            // fails.
            try {
                String deviceVersion = interactionService.getDeviceFirmwareVer();
                if (!TextUtils.isEmpty(deviceVersion) && isFirmwareSupported(deviceVersion)) {
                    downClickRadio.setVisibility(GONE);
                } else {
                    downClickRadio.setVisibility(VISIBLE);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        mouseAssociateNormalRadio = (RadioButton) clickView.findViewById(R.id.rb_mouse_associate_normal);
        mouseAssociatePointerRadio = (RadioButton) clickView.findViewById(R.id.rb_mouse_associate_pointer);
        // The associate row is shown only when at least one associate exists, the pointer option
        // is unchecked and separate up/down is unchecked. onCheckedChanged applies the same test
        // from the separate radio's side.
        mouseAssociatePointerRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(ConfigManager.getInstance().getAssociateCount() > 0 && !isChecked && !sepRadio.isChecked()) {
                    associateBtnWrap.setVisibility(VISIBLE);
                } else {
                    associateBtnWrap.setVisibility(GONE);
                }
            }
        });
        mouseAssociateMoveRadio = (RadioButton) clickView.findViewById(R.id.rb_mouse_associate_move);
        descriptionText = (TextView) clickView.findViewById(R.id.description_text);
        gyroCheckBox = (RadioButton) clickView.findViewById(R.id.rb_gyro_checked);
        // The gyro row is hidden unless the GYRO_BUTTON config has bit 0x100 set and the device is
        // in the isX1Family group.
        if((ConfigUtil.getBtnStepChange(ButtonIds.GYRO_BUTTON) & 0x100) != 0x100 | !DeviceModel.isX1Family())
            clickView.findViewById(R.id.gyro_layout).setVisibility(GONE);

        sepRadio.setOnCheckedChangeListener(this);
        String description = getResources().getString(R.string.clickmode_des1, hitModeTip);
        descriptionText.setText(description);
        if (DeviceModel.isX1Family()) {
            clickView.findViewById(R.id.associated_mouse_layout).setVisibility(View.VISIBLE);
        } else {
            clickView.findViewById(R.id.associated_mouse_layout).setVisibility(View.GONE);
        }
        // The button-function block is hidden for code-100 buttons and shown for all others.
        if (btnInfo.getCode() != 100) {
            clickView.findViewById(R.id.layout_button_function).setVisibility(View.VISIBLE);
        } else {
            clickView.findViewById(R.id.layout_button_function).setVisibility(View.GONE);
        }

        hitView = LayoutInflater.from(context).inflate(R.layout.modeview_btn_hit, null);
        speedValueText = (TextView) hitView.findViewById(R.id.speed_edit_value);
        hitSpeedSeekBar = (SeekBarRelativeLayout) hitView.findViewById(R.id.hitspeed_edit_value_seekbar);
        // Combo speed range is 1 to 10.
        hitSpeedSeekBar.setMinMax(1, 10);
        hitSpeedSeekBar.setTag(R.id.hitspeed_edit_value_seekbar);

        accurateView = LayoutInflater.from(context).inflate(R.layout.modeview_btn_accurate, null);
        leftRockRadio = (ImageView) accurateView.findViewById(R.id.left_rock_radio);
        rightRockRadio = (ImageView) accurateView.findViewById(R.id.right_rock_radio);
        leftRightRockRadio = (ImageView) accurateView.findViewById(R.id.leftright_rock_radio);
        // In the isX1Family group only the right-stick option stays. It is preselected and its
        // label becomes the mouse-control text.
        if (DeviceModel.isX1Family()) {
            // 指定右摇杆作为鼠标控制摇杆
            rightRockRadio.setSelected(true);
            leftRockRadio.setVisibility(View.GONE);
            leftRightRockRadio.setVisibility(View.GONE);
            accurateView.findViewById(R.id.left_rock_tv).setVisibility(View.GONE);
            ((TextView) accurateView.findViewById(R.id.right_rock_tv)).setText(R.string.mouse_ctrl_rocker);
            accurateView.findViewById(R.id.leftright_rock_tv).setVisibility(View.GONE);
        }

        // isG6Device and isT6 keep only the left-stick option. refreshFromBtn also forces the
        // left-stick selection on these devices, whatever mode is stored.
        if (DeviceModel.isG6Device() || DeviceModel.isT6()) {
            rightRockRadio.setVisibility(View.GONE);
            accurateView.findViewById(R.id.right_rock_tv).setVisibility(View.GONE);
            leftRightRockRadio.setVisibility(View.GONE);
            accurateView.findViewById(R.id.leftright_rock_tv).setVisibility(View.GONE);
        }
        if (DeviceModel.isX2TypeC() || DeviceModel.isG4Pro() || DeviceModel.isX2Standard()) {
            leftRightRockRadio.setVisibility(View.GONE);
            accurateView.findViewById(R.id.leftright_rock_tv).setVisibility(View.GONE);
        }

        rouletteRangeText = (TextView) accurateView.findViewById(R.id.roulette_range_edit_value);
        positiveRadio = (ImageView) accurateView.findViewById(R.id.positive_radio);
        reverseRadio = (ImageView) accurateView.findViewById(R.id.reverse_radio);
        rouletteRangeSeekBar = (SeekBarRelativeLayout) accurateView.findViewById(R.id.roulette_range_edit_value_seekbar);
        // Roulette range is 1 to 500 pixels. The config stores a ratio instead, converted through
        // the drag view's width in seekBarListener and refreshFromBtn.
        rouletteRangeSeekBar.setMinMax(1, 500);
        rouletteRangeSeekBar.setTag(R.id.roulette_range_edit_value_seekbar);

        gestureView = LayoutInflater.from(context).inflate(R.layout.modeview_btn_gesture, null);
        gestureButton = (RoundButton) gestureView.findViewById(R.id.gesture_tvbtn);
        gestureEditLayout = gestureView.findViewById(R.id.gesture_ed_layout);
        tutorialText = (TextView) gestureView.findViewById(R.id.tutorial_tv);

        cancelView = LayoutInflater.from(context).inflate(R.layout.modeview_btn_cancle, null);

        scriptView = LayoutInflater.from(context).inflate(R.layout.modeview_btn_script, null);
        scriptSetView = scriptView.findViewById(R.id.btn_script_set);
        scriptRecordTimeView = scriptView.findViewById(R.id.btn_script_record_time);
        scriptAddView = scriptView.findViewById(R.id.iv_btn_script_add);
        // The set, record and add controls on the script page all route to onClick.
        scriptSetView.setOnClickListener(this);
        scriptRecordTimeView.setOnClickListener(this);
        scriptAddView.setOnClickListener(this);
        scriptWrap = (ViewGroup) scriptView.findViewById(R.id.flexbox_script_wrap);  //多宏displayview
        touchModeGroup = (RadioGroup) scriptView.findViewById(R.id.rg_touch_mode);  //模式 跟多宏相关 点击方式.
        touchDescribeText = (TextView) scriptView.findViewById(R.id.tv_touch_describe);
        touchModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String currentTag;
                // Shows the tip text that matches the checked touch mode.
                if(checkedId == R.id.rb_touch_up) {
                        touchModeGroup.check(R.id.rb_touch_up);
                        currentTag = getResources().getString(R.string.tv_releasing_tips);
                 } else if (checkedId == R.id.rb_touch_down) {
                         touchModeGroup.check(R.id.rb_touch_down);
                         currentTag = getResources().getString(R.string.tv_pressing_tips);
                 } else if ( checkedId == R.id.rb_touch_long_press) {
                         touchModeGroup.check(R.id.rb_touch_long_press);
                         currentTag = getResources().getString(R.string.tv_holding_tips);
                     }
                else {
                    touchModeGroup.check(R.id.rb_touch_up);
                    currentTag = getResources().getString(R.string.tv_holding_tips);
                }
                touchDescribeText.setText(currentTag);
            }
        });

        // init multi view
        multiView = LayoutInflater.from(context).inflate(R.layout.modeview_btn_muti, null);
        multiSetButton = (RoundButton) multiView.findViewById(R.id.btn_multi_set);
        multiSetButton.setOnClickListener(this);

        //discrete
        discreteView = LayoutInflater.from(context).inflate(R.layout.modeview_btn_discrete, null);
        discreteSeekBar = (SeekBarRelativeLayout) discreteView.findViewById(R.id.discrete_edit_value_seekbar);
        // The discrete bar runs from 100 to 800. The config keeps progress / 10, which gives 10 to
        // 80.
        discreteSeekBar.setMinMax(100, 800);
        discreteSeekBar.setTag(R.id.discrete_edit_value_seekbar);
        discreteSeekBar.setOnSeekBarChangeListener(seekBarListener);

        slideView = LayoutInflater.from(context).inflate(R.layout.modeview_btn_slide, null);
        directionLayout = (GridLayout) slideView.findViewById(R.id.direction_layout);
        loopCheckBox = (CheckBox) slideView.findViewById(R.id.cb_loop_open);
        slideFSeekBar = (SeekBarRelativeLayout) slideView.findViewById(R.id.slide_edit_f_seekbar);
        slideLSeekBar = (SeekBarRelativeLayout) slideView.findViewById(R.id.slide_edit_l_seekbar);
        slideFSeekBar.setMinMax(1, 100);
        slideFSeekBar.setTag(R.id.slide_edit_f_seekbar);
        slideFSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // The length limit is the screen diagonal in pixels. A 1080 × 1920 screen gives
        // sqrt(4,852,800) ≈ 2202.9, which the cast cuts to 2202.
        slideLSeekBar.setMinMax(1, (int) Math.sqrt(ConfigUtil.getScreenWidth() * ConfigUtil.getScreenWidth() + ConfigUtil.getScreenHeight() * ConfigUtil.getScreenHeight()));
        slideLSeekBar.setTag(R.id.slide_edit_l_seekbar);
        slideLSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // Pages follow the row order: click, hit, roulette and cancel, then script, gesture,
        // multi, discrete and slide where the device allows them. A code-100 button lists only the
        // click row, but its pages are still all added.
        pageViews = new ArrayList<>();
        pageViews.add(clickView);
        pageViews.add(hitView);
        pageViews.add(accurateView);
        pageViews.add(cancelView);
        // check if support by firmware
        if (DeviceModel.isX2TypeC() && interactionService != null) {
            try {
                String deviceVersion = interactionService.getDeviceFirmwareVer();
                if (!TextUtils.isEmpty(deviceVersion) && isFirmwareSupported(deviceVersion)) {
                    pageViews.add(scriptView);
                    pageViews.add(gestureView);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (!DeviceModel.isX2TypeC()) {
            pageViews.add(scriptView);
            pageViews.add(gestureView);
            pageViews.add(multiView);
            pageViews.add(discreteView);
            pageViews.add(slideView);
        }

        viewPager = (XViewPager) findViewById(R.id.info_vpager);
        new ViewPagerAdapter(viewPager, pageViews);
        // Wires every modeview_help1, modeview_help2 and modeview_help3 view found on the pages to
        // groupClickListener.
        bindHelpButtons(pageViews);

        associateButton = (RoundButton) findViewById(R.id.associate_btn);
        associateBtnWrap = (FrameLayout) findViewById(R.id.associate_btn_wrap);
        associateBtnText = (TextView) findViewById(R.id.associate_btn2);
        String text = getContext().getString(R.string.associate);
        associateButton.setVisibility(View.VISIBLE);
        // When an associate is already stored, the button text gets a check mark and both the
        // associate button and the pointer option are hidden.
        if( !ConfigUtil.getBtnAssociate(btnInfo).isEmpty()) {
            text += " √";
            mouseAssociatePointerRadio.setVisibility(View.GONE);
            associateButton.setVisibility(View.GONE);
        }
        associateButton.setText(text);
        associateButton.setOnClickListener(BtnSettingDialogView.this);
        associateBtnText.setOnClickListener(BtnSettingDialogView.this);

        // The associate row is visible only while ConfigManager reports at least one associate.
        associateBtnWrap.setVisibility(ConfigManager.getInstance().getAssociateCount() > 0 ? View.VISIBLE : View.GONE);

        vibrateWrap = (ViewGroup)findViewById(R.id.vibrate_btn_wrap);
        vibrateButton = (RoundButton)findViewById(R.id.vibrate_btn);
        vibrateText = (TextView) findViewById(R.id.vibrate_btn2);
        vibrateButton.setOnClickListener(BtnSettingDialogView.this);
        vibrateText.setOnClickListener(BtnSettingDialogView.this);
        // Vibration settings are offered only when isG6Device is true.
        vibrateWrap.setVisibility(DeviceModel.isG6Device() ? View.VISIBLE : View.GONE);
    }

    private void bindHelpButtons(ArrayList<View> pageViews) {
        // A page without a given help id returns null from findViewById and is skipped.
        for (View oneView : pageViews) {
            View help1 = oneView.findViewById(R.id.modeview_help1);
            View help2 = oneView.findViewById(R.id.modeview_help2);
            View help3 = oneView.findViewById(R.id.modeview_help3);
            for (View help : new View[]{help1, help2, help3}) {
                if (help != null) {
                    help.setOnClickListener(groupClickListener);
                }
            }
        }
    }

    private void showSwitchDialog() {
        // A new DialogSwitchBtn is built on every call rather than reused.
        switchDialog = new DialogSwitchBtn(getContext());
        switchDialog.setConfig(btnInfo);
        switchDialog.setCallback(new DialogSwitchBtn.SwitchCallback() {
            @Override
            public void onSwitched(ButtonIds buttonIds) {
                onBtnSwitched(buttonIds);
            }
        });
        switchDialog.show();
    }

    private void bindListeners() {   //绑定componet
        // Each +/- button gets a click listener for single steps and a touch listener that repeats
        // the click while the button is held.
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        hitView.findViewById(R.id.speed_edit_decrease).setOnClickListener(this);
        hitView.findViewById(R.id.speed_edit_increase).setOnClickListener(this);
        hitView.findViewById(R.id.speed_edit_decrease).setOnTouchListener(this);
        hitView.findViewById(R.id.speed_edit_increase).setOnTouchListener(this);

        sepUpDownGroup = (RadioGroup) clickView.findViewById(R.id.rg_sep_up_down);
        mouseAssociateGroup=(RadioGroup) clickView.findViewById(R.id.rg_mouse_associate);
        sepUpDownGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The description follows the chosen click variant. clickmode_des1 stays as the
                // fallback for any other id.
                String description = getResources().getString(R.string.clickmode_des1, hitModeTip);
                if (checkedId == R.id.rb_sep_normal) {
                    description = getResources().getString(R.string.clickmode_des1, hitModeTip);
                } else if (checkedId == R.id.rb_sep_sep) {
                    description = getResources().getString(R.string.clickmode_des3, hitModeTip);
                } else if (checkedId == R.id.rb_downclick) {
                    description = getResources().getString(R.string.clickmode_des2, hitModeTip);
                }
                descriptionText.setText(description);
            }
        });

        leftRockRadio.setOnClickListener(this);
        accurateView.findViewById(R.id.left_rock_tv).setOnClickListener(this);
        rightRockRadio.setOnClickListener(this);
        accurateView.findViewById(R.id.right_rock_tv).setOnClickListener(this);
        leftRightRockRadio.setOnClickListener(this);
        accurateView.findViewById(R.id.leftright_rock_tv).setOnClickListener(this);
        accurateView.findViewById(R.id.roulette_range_edit_decrease).setOnClickListener(this);
        accurateView.findViewById(R.id.roulette_range_edit_increase).setOnClickListener(this);
        accurateView.findViewById(R.id.roulette_range_edit_decrease).setOnTouchListener(this);
        accurateView.findViewById(R.id.roulette_range_edit_increase).setOnTouchListener(this);

        positiveRadio.setOnClickListener(this);
        accurateView.findViewById(R.id.positive_tv).setOnClickListener(this);
        reverseRadio.setOnClickListener(this);
        accurateView.findViewById(R.id.reverse_tv).setOnClickListener(this);
        gestureButton.setOnClickListener(this);
        gestureView.findViewById(R.id.re_gesture_tvbtn).setOnClickListener(this);

        tutorialText.setOnClickListener(this);
        titleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //模式更改action.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Logger.info(TAG, "onItemClick: " + pos);
                // The adapter selection is set before the pager moves, because onPageSelected
                // takes the mode from getSelectedMode rather than from the page position.
                modeAdapter.setSelection(pos);
                int offset = 0;
                // With macroEnabled off, the script name is missing from modeNames while scriptView
                // stays in pageViews; the offset of 1 is added to every row from row 4 on.
                if(!AppConfig.SettingDefaults.macroEnabled && pos > 3){
                    offset = 1;
                }
                viewPager.setCurrentItem(pos + offset);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {    // chose the mode type
                // The associate row shows only on page 0, with separate up/down unchecked and at
                // least one associate present.
                associateBtnWrap.setVisibility((position == 0 && !sepRadio.isChecked() && ConfigManager.getInstance().getAssociateCount() > 0) ? VISIBLE : GONE);
                // Writes the mode code for the selected row into the config right away. The close
                // button undoes this with the snapshot.
                String mode = modeAdapter.getSelectedMode();
                if (mode.equals(context.getString(R.string.dialog_item_click_mode_txt))) {
                    setMode(btnInfo, 0);
                } else if (mode.equals(context.getString(R.string.dialog_item_hitclick_mode_txt))) {
                    setMode(btnInfo, 4);
                } else if (mode.equals(context.getString(R.string.dialog_item_roulette_mode_txt))) {
                    // On the roulette row the selected stick picks the code: left gives 1, both
                    // gives 5, and anything else gives 2.
                    if (leftRockRadio.isSelected()) {
                        setMode(btnInfo, 1);
                    } else if (leftRightRockRadio.isSelected()) {
                        setMode(btnInfo, 5);
                    } else {
                        setMode(btnInfo, 2);
                    }
                } else if (mode.equals(context.getString(R.string.dialog_item_script_mode_txt))) {
                    setMode(btnInfo, 10);
                } else if (mode.equals(context.getString(R.string.dialog_item_gesture_mode_txt))) {
                    setMode(btnInfo, 3);
                } else if (mode.equals(context.getString(R.string.dialog_item_cancle_mode_txt))) {
                    setMode(btnInfo, 6);
                }else if (mode.equals(context.getString(R.string.dialog_item_muti_mode_txt))) {
                    setMode(btnInfo, 11);
                } else if (mode.equals(context.getString(R.string.disctete_mode))) {
                    setMode(btnInfo, 12);
                } else if (mode.equals(context.getString(R.string.btnslide_mode))) {
                    setMode(btnInfo, 13);
                }
                // Moving to any page ends a running key recording before the widgets are refilled
                // from the config.
                stopRecording();

                refreshFromBtn(btnInfo);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        hitSpeedSeekBar.setOnSeekBarChangeListener(seekBarListener);
        rouletteRangeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // The direction cells act as a single-choice group. A click clears every child and selects
        // the clicked one, and clicking the already selected cell changes nothing.
        for (int i = 0; i < directionLayout.getChildCount(); i++) {
            View child = directionLayout.getChildAt(i);
            if (child instanceof TextView) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.isSelected())
                            return;
                        for (int j = 0; j < directionLayout.getChildCount(); j++) {
                            directionLayout.getChildAt(j).setSelected(false);
                        }
                        v.setSelected(true);
                    }
                });
            }
        }
    }

    /**
     * Reads the stored mode, marks its row as current, and then, per mode, selects the row and
     * page and fills that page's widgets. Codes 7 and 8 are shown as variants on the click page. A
     * code outside the switch leaves the selection and page unchanged.
     */
    public void refreshFromBtn(ButtonIds info) {
        int mode = getMode(info); // current btn's mode
        modeAdapter.setCurrentMode(indexOfMode(mode));
        switch (mode) {
            case 0:  //映射
                modeAdapter.setSelection(0);
                // The low byte of stepChange picks the mouse-associate radio: 0 normal, 1 pointer,
                // 2 move.
                if((getMouseAssociateFlag(info)&0xFF) == 0)
                    mouseAssociateNormalRadio.setChecked(true);
                else if((getMouseAssociateFlag(info)&0xFF) == 1)
                    mouseAssociatePointerRadio.setChecked(true);
                else if((getMouseAssociateFlag(info)&0xFF) == 2)
                    mouseAssociateMoveRadio.setChecked(true);

                gyroCheckBox.setChecked(isGyroEnabled(info));
                // The gyro checkbox is hidden when GYRO_BUTTON itself does not have the gyro bit
                // set.
                if(!isGyroEnabled(ButtonIds.GYRO_BUTTON))
                    gyroCheckBox.setVisibility(GONE);

                viewPager.setCurrentItem(0);
                break;
            case 1:
            case 2:
            case 5:
                modeAdapter.setSelection(2);
                leftRockRadio.setSelected(mode == 1);
                rightRockRadio.setSelected(mode == 2);
                leftRightRockRadio.setSelected(mode == 5);

                if (DeviceModel.isG6Device() || DeviceModel.isT6()) {
                    leftRockRadio.setSelected(true);
                    rightRockRadio.setSelected(false);
                    leftRightRockRadio.setSelected(false);
                }

                // The range is shown in pixels as ratio / 10 × half the drag view width. Ratio 20
                // on a 100 px view gives 2.0 × 50 = 100.0.
                rouletteRangeText.setText(String.format("%.1f", (getRadiusRatio(info)/10f)* dragView.getWidth()/2f));
                rouletteRangeSeekBar.setProgress(Math.round(((getRadiusRatio(info)/10f)* (dragView.getWidth()/2))));

                if (getReverseDirection(info)) {
                    positiveRadio.setSelected(false);
                    reverseRadio.setSelected(true);
                } else {
                    positiveRadio.setSelected(true);
                    reverseRadio.setSelected(false);
                }

                viewPager.setCurrentItem(2);
                break;
            case 3:
                modeAdapter.setSelection(indexOfMode(mode));
                if (getScriptData(info).length() > 0 && getScriptData(info).startsWith("")) {
                    gestureButton.setVisibility(View.GONE);
                    gestureEditLayout.setVisibility(View.VISIBLE);
                } else {
                    gestureButton.setVisibility(View.VISIBLE);
                    gestureEditLayout.setVisibility(View.GONE);
                }
                viewPager.setCurrentItem(5);
                break;
            case 4:
                modeAdapter.setSelection(1);
                // Stored speeds above 10 are shown as 10, the seek bar's maximum.
                int speed = getSpeed(btnInfo);
                if (speed > 10) {
                    speed = 10;
                }
                speedValueText.setText(speed + "");
                hitSpeedSeekBar.setProgress(speed);
                viewPager.setCurrentItem(1);
                break;
            case 6:
                modeAdapter.setSelection(3);
                viewPager.setCurrentItem(3);
                break;
            case 7:
                modeAdapter.setSelection(0);
                sepRadio.setChecked(true);
                if((getMouseAssociateFlag(info)&0xFF) == 0)
                    mouseAssociateNormalRadio.setChecked(true);
                else if((getMouseAssociateFlag(info)&0xFF) == 1)
                    mouseAssociatePointerRadio.setChecked(true);
                gyroCheckBox.setChecked(isGyroEnabled(info));
                viewPager.setCurrentItem(0);
                break;
            case 8:
                modeAdapter.setSelection(0);
                downClickRadio.setChecked(true);
                if((getMouseAssociateFlag(info)&0xFF) == 0)
                    mouseAssociateNormalRadio.setChecked(true);
                else if((getMouseAssociateFlag(info)&0xFF) == 1)
                    mouseAssociatePointerRadio.setChecked(true);
                else if((getMouseAssociateFlag(info)&0xFF) == 2)
                    mouseAssociateMoveRadio.setChecked(true);
                gyroCheckBox.setChecked(isGyroEnabled(info));
                viewPager.setCurrentItem(0);
                break;
            case 10:
                modeAdapter.setSelection(4);// 设置页面
                loadScript();
                viewPager.setCurrentItem(4);
                // Sub mode 0 selects release, 1 press and 2 hold. Any other value falls back to
                // release.
                int loadSMode = getTouchMode(info);
                String loadTag;
                switch(loadSMode){
                    case 0x00:
                        touchModeGroup.check(R.id.rb_touch_up);
                        loadTag = getResources().getString(R.string.tv_releasing_tips);
                        break;
                    case 0x01:
                        touchModeGroup.check(R.id.rb_touch_down);
                        loadTag = getResources().getString(R.string.tv_pressing_tips);
                        break;
                    case 0x02:
                        touchModeGroup.check(R.id.rb_touch_long_press);
                        loadTag = getResources().getString(R.string.tv_holding_tips);
                        break;
                    default:
                        touchModeGroup.check(R.id.rb_touch_up);
                        loadTag = getResources().getString(R.string.tv_releasing_tips);
                }
                touchDescribeText.setText(loadTag);
                break;
            case 11:
                modeAdapter.setSelection(indexOfMode(mode));
                viewPager.setCurrentItem(6);
                onEmpty();
                break;
            case 12:
                modeAdapter.setSelection(indexOfMode(mode));
                viewPager.setCurrentItem(7);
                // This is the inverse of the discrete seek-bar write, so ratio 35 shows progress
                // 350.
                discreteSeekBar.setProgress(getRadiusRatio(info)*10);
                break;
            case 13:
                modeAdapter.setSelection(indexOfMode(mode));

                viewPager.setCurrentItem(8);
                for(int i = 0;i < directionLayout.getChildCount();i++){
                    directionLayout.getChildAt(i).setSelected(false);
                }
                // The stored stepChange value is used as the child index. If no child exists at
                // that index, no cell is selected.
                View directionCell = directionLayout.getChildAt(ConfigUtil.getBtnStepChange(info));
                if (directionCell != null) {
                    directionCell.setSelected(true);
                }
                loopCheckBox.setChecked(ConfigUtil.getBtnStepY(info) == 1);
                if(getMode(info) == 13) {// from config
                    slideFSeekBar.setProgress(ConfigUtil.getBtnF(info));
                    slideLSeekBar.setProgress(ConfigUtil.getBtnStepX(info));
                }else {
                    slideFSeekBar.setProgress(15);
                    slideLSeekBar.setProgress(30);
                }
                break;
        }

        // Scrolls the list so the selected row is visible. The vibrate button shows while
        // vibration is off, and the text view replaces it once vibration is on.
        titleListView.smoothScrollToPosition(modeAdapter.getSelection());
        boolean vibrate = ConfigUtil.isBtnVibrateEnable(btnInfo);
        vibrateButton.setVisibility(vibrate ? View.GONE : View.VISIBLE);
        vibrateText.setVisibility(vibrate ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps a mode code to its row in the mode list. When macroEnabled is off the script row is
     * missing, so every later row shifts up by one. Unknown codes map to row 0.
     */
    private int indexOfMode(int mode) {
        // The row index is the position of the group that contains the code. Mode 5 falls in the
        // {1, 2, 5} group and gives row 2; mode 3 gives row 5, or row 4 when macroEnabled is off.
        int[][] modeList = new int[][]{
                {0},//映射
                {4},//连点
                {1, 2, 5},//轮盘
                {6},//取消
                {10},//多宏
                {3},//手势
                {11},//多宏
                {12},//排列多宏
                {13},//轨迹
        };

        if(!AppConfig.SettingDefaults.macroEnabled){
            modeList = new int[][]{
                    {0},//映射
                    {4},//连点
                    {1, 2, 5},//轮盘
                    {6},//取消
                    {3},//手势
                    {11},//多宏
                    {12},//排列多宏
                    {13},//轨迹
            };
        }
        for (int i = 0; i < modeList.length; i++) {
            int[] modes = modeList[i];
            for (int j = 0; j < modes.length; j++) {
                if (modes[j] == mode) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * A lighter re-sync used after the roulette stick buttons. The list row is shifted by -1 when
     * macroEnabled is off.
     */
    public void syncUiFromBtn(ButtonIds info) {
        int mode = getMode(info); // current btn mode
        // The offset is -1 without macroEnabled. It is applied only to the modeAdapter row, never
        // to the pager page.
        int offset = AppConfig.SettingDefaults.macroEnabled ? 0 : -1;
        switch (mode) {
            case 0:
                modeAdapter.setSelection(0);
                viewPager.setCurrentItem(0);
                if((getMouseAssociateFlag(info)&0xFF) == 0)
                    mouseAssociateNormalRadio.setChecked(true);
                else if((getMouseAssociateFlag(info)&0xFF) == 1)
                    mouseAssociatePointerRadio.setChecked(true);
                else if((getMouseAssociateFlag(info)&0xFF) == 2)
                    mouseAssociateMoveRadio.setChecked(true);
                break;
            case 1:
            case 2:
            case 5:
                modeAdapter.setSelection(2);
                viewPager.setCurrentItem(2);
                leftRockRadio.setSelected(mode == 1);
                rightRockRadio.setSelected(mode == 2);
                leftRightRockRadio.setSelected(mode == 5);
                // Only the range text is updated here; the range seek bar keeps its position.
                rouletteRangeText.setText(String.format("%.1f", (getRadiusRatio(info)/10f)* dragView.getWidth()/2f));

                if (getReverseDirection(info)) {
                    positiveRadio.setSelected(false);
                    reverseRadio.setSelected(true);
                } else {
                    positiveRadio.setSelected(true);
                    reverseRadio.setSelected(false);
                }
                break;
            case 3:
                modeAdapter.setSelection(3 + offset);
                viewPager.setCurrentItem(3);
                if (getScriptData(info).length() > 0) {
                    gestureButton.setVisibility(View.GONE);
                    gestureEditLayout.setVisibility(View.VISIBLE);
                } else {
                    gestureButton.setVisibility(View.VISIBLE);
                    gestureEditLayout.setVisibility(View.GONE);
                }
                break;
            case 4:
                modeAdapter.setSelection(5 + offset);
                viewPager.setCurrentItem(5);
                int speed = getSpeed(btnInfo);
                if (speed > 10) {
                    speed = 10;
                }
                speedValueText.setText(speed + "");
                hitSpeedSeekBar.setProgress(speed);
                break;
            case 6:
                modeAdapter.setSelection(4 + offset);
                viewPager.setCurrentItem(4);
                break;
            case 7:
                modeAdapter.setSelection(0);
                viewPager.setCurrentItem(0);
                sepRadio.setChecked(true);
                if((getMouseAssociateFlag(info)&0xFF) == 0)
                    mouseAssociateNormalRadio.setChecked(true);
                else if((getMouseAssociateFlag(info)&0xFF) == 1)
                    mouseAssociatePointerRadio.setChecked(true);
                break;
            case 8:
                modeAdapter.setSelection(0);
                viewPager.setCurrentItem(0);
                downClickRadio.setChecked(true);
                if((getMouseAssociateFlag(info)&0xFF) == 0)
                    mouseAssociateNormalRadio.setChecked(true);
                else if((getMouseAssociateFlag(info)&0xFF) == 1)
                    mouseAssociatePointerRadio.setChecked(true);
                else if((getMouseAssociateFlag(info)&0xFF) == 2)
                    mouseAssociateMoveRadio.setChecked(true);
                break;
            case 10:
                modeAdapter.setSelection(1);
                viewPager.setCurrentItem(1);
                loadScript();
                break;
            case 11:
                modeAdapter.setSelection(6 + offset);
                viewPager.setCurrentItem(6);
                onEmpty();
                break;
            case 12:
                modeAdapter.setSelection(7 + offset);
                viewPager.setCurrentItem(7);
                discreteSeekBar.setProgress(getRadiusRatio(btnInfo)*10);
                break;
            case 13:
                modeAdapter.setSelection(8 + offset);
                viewPager.setCurrentItem(8);
                for(int i = 0;i < directionLayout.getChildCount();i++){
                    directionLayout.getChildAt(i).setSelected(false);
                }
                directionLayout.getChildAt(ConfigUtil.getBtnStepChange(info)).setSelected(true);
                loopCheckBox.setChecked(ConfigUtil.getBtnStepY(info) == 1);
                if(getMode(info) == 13) {// from config
                    slideFSeekBar.setProgress(ConfigUtil.getBtnF(info));
                    slideLSeekBar.setProgress(ConfigUtil.getBtnStepX(info));
                }else {
                    slideFSeekBar.setProgress(15);
                    slideLSeekBar.setProgress(30);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Branches that return skip the closing
        // refreshFromBtn; all others, OK and close included, fall through to it.
        int id = v.getId();
        if (id == R.id.ok_btn) {
            // OK ends any recording first, then saves the settings of the selected row.
            stopRecording();
            String mode = modeAdapter.getSelectedMode();       //模式点击保存
            // Associates belong only to the click mode, so saving any other mode clears them.
            if(!mode.equals(context.getString(R.string.dialog_item_click_mode_txt))) {
                ConfigUtil.setBtnAssociate(btnInfo, "");
            }
            if (mode.equals(context.getString(R.string.dialog_item_click_mode_txt))) {
                // The gyro flag and the mouse-associate choice share one stepChange int. Gyro is
                // bit 8 and the associate choice is the low byte.
                setGyroEnabled(btnInfo, gyroCheckBox.isChecked());
                if (mouseAssociateGroup.getCheckedRadioButtonId()==R.id.rb_mouse_associate_normal){
                    // getMouseAssociateFlag already masks to the low byte, so & 0xFF00 yields 0
                    // and the flag passed on is just 0, 1 or 2. setMouseAssociate keeps the upper
                    // bytes, so a stored 0x105 with pointer chosen becomes 1 | 0x100 = 0x101.
                    setMouseAssociate(btnInfo,(getMouseAssociateFlag(btnInfo) & 0xFF00));
                } else if (mouseAssociateGroup.getCheckedRadioButtonId()==R.id.rb_mouse_associate_pointer){
                    setMouseAssociate(btnInfo,(getMouseAssociateFlag(btnInfo) & 0xFF00|1));
                } else if (mouseAssociateGroup.getCheckedRadioButtonId()==R.id.rb_mouse_associate_move){
                    setMouseAssociate(btnInfo,(getMouseAssociateFlag(btnInfo) & 0xFF00|2));
                }

                if (sepUpDownGroup.getCheckedRadioButtonId() == R.id.rb_sep_normal) {
                    ConfigUtil.setBtnM(btnInfo, 0);
                } else if (sepUpDownGroup.getCheckedRadioButtonId() == R.id.rb_sep_sep) {
                    // If the button is already in separate mode, OK closes here and does not copy
                    // the press point again.
                    if (getMode(btnInfo) == 7) {
                        keyboardView.dismissBtnDialog();
                        return;
                    }
                    ConfigUtil.setBtnM(btnInfo, 7);
                    // Separate mode starts with the release point equal to the press point, by
                    // copying RowX and RowY into UpRowX and UpRowY.
                    ConfigUtil.setBtnUpRowX(btnInfo, ConfigUtil.getBtnRowX(btnInfo));
                    ConfigUtil.setBtnUpRowY(btnInfo, ConfigUtil.getBtnRowY(btnInfo));

                } else if (sepUpDownGroup.getCheckedRadioButtonId() == R.id.rb_downclick) {
                    ConfigUtil.setBtnM(btnInfo, 8);
                }

            } else if (mode.equals(context.getString(R.string.dialog_item_hitclick_mode_txt))) {
                setMode(btnInfo, 4);
            } else if (mode.equals(context.getString(R.string.dialog_item_roulette_mode_txt))) {
                if (leftRockRadio.isSelected()) {
                    setMode(btnInfo, 1);
                } else if (leftRightRockRadio.isSelected()) {
                    setMode(btnInfo, 5);
                } else {
                    setMode(btnInfo, 2);
                }
            } else if (mode.equals(context.getString(R.string.dialog_item_script_mode_txt))) {
                // Touch radios map to a sub mode: down gives 1, long press gives 2, and up or
                // nothing gives 0.
                int proSelect = 0x00;
                if(touchModeGroup.getCheckedRadioButtonId()==R.id.rb_touch_down){
                    proSelect = 0x01;
                }else if(touchModeGroup.getCheckedRadioButtonId()==R.id.rb_touch_up) {
                    // do nothing
                }else if(touchModeGroup.getCheckedRadioButtonId()==R.id.rb_touch_long_press) {
                    proSelect = 0x02;
                }
                setSubMode(btnInfo,proSelect);
                setMode(btnInfo, 10);

                // If saveScript rejects the points, the panel stays open, but mode 10 and the sub
                // mode are already written.
                if(!saveScript()) return;
            } else if (mode.equals(context.getString(R.string.dialog_item_gesture_mode_txt))) {
                setMode(btnInfo, 3);
            } else if (mode.equals(context.getString(R.string.dialog_item_cancle_mode_txt))) {
                setMode(btnInfo, 6);
            } else if (mode.equals(context.getString(R.string.dialog_item_muti_mode_txt))) {
                setMode(btnInfo, 11);
            } else if (mode.equals(context.getString(R.string.disctete_mode))) {
                setMode(btnInfo, 12);
                // Choosing the discrete mode on OK also stores 80 as stepX.
                ConfigUtil.setBtnStepX(btnInfo, 80);
            } else if (mode.equals(context.getString(R.string.btnslide_mode))) {
                // The F value must not exceed the length value; otherwise a toast is shown and the
                // panel stays open with nothing saved.
                if(slideFSeekBar.getProgress() > slideLSeekBar.getProgress()){
                    ToastUtil2.makeText(getContext(), getResources().getString(R.string.tv_slide_f_seekbar),
                            3000L).show();
                    return;
                }
                setMode(btnInfo, 13);

                // Stores the index of the first selected direction cell, or 0 when none is
                // selected.
                int change = 0;
                for(int i = 0; i < directionLayout.getChildCount(); i++){
                    if(directionLayout.getChildAt(i).isSelected()){
                        change = i;
                        break;}
                }
                ConfigUtil.setBtnStepY(btnInfo,loopCheckBox.isChecked() ? 1 : 0); //loop
                ConfigUtil.setBtnStepChange(btnInfo, change);
                ConfigUtil.setBtnF(btnInfo, slideFSeekBar.getProgress());
                ConfigUtil.setBtnStepX(btnInfo, slideLSeekBar.getProgress());
            }
            keyboardView.dismissBtnDialog();

        } else if (id == R.id.close_btn | id == R.id.close_wrap) {
            // just close dialog
            stopRecording();
            // Close undoes the live edits: it writes back the four snapshot values and syncs the
            // separate radio to the restored mode before dismissing.
            setReverseDirection(btnInfo, originalReverse);
            setMode(btnInfo, originalMode);
            setSpeed(btnInfo, originalSpeed);
            setRadiusRatio(btnInfo, originalRatio);
            syncSepGroup(btnInfo);
            keyboardView.dismissBtnDialog();
        } else if (id == R.id.speed_edit_decrease) {
            setMode(btnInfo, 4);
            // Keeps a floor of 1, so a stored speed of 1 gives 0, which is raised back to 1.
            int speed = getSpeed(btnInfo) - 1;
            if (speed > 10) {
                speed = 9;
            }
            if(speed==0)
                speed=1;
            if (speed > 0) {
                setSpeed(btnInfo, speed);
            }
        } else if (id == R.id.speed_edit_increase) {
            // Stepping the speed also switches the button to mode 4, and the result is capped at
            // 10.
            setMode(btnInfo, 4);
            int speed = getSpeed(btnInfo) + 1;
            if (speed > 10) {
                speed = 10;
            }
            setSpeed(btnInfo, speed);
        } else if (id == R.id.left_rock_radio | id == R.id.left_rock_tv) {
            // The stick choice is stored at once and only the roulette widgets are re-synced.
            // Returning skips the full refresh.
            setMode(btnInfo, 1);
            syncUiFromBtn(btnInfo);
            return;
        } else if (id == R.id.right_rock_radio | id == R.id.right_rock_tv) {
            setMode(btnInfo, 2);
            syncUiFromBtn(btnInfo);
            return;
        } else if (id == R.id.leftright_rock_radio | id == R.id.leftright_rock_tv) {
            setMode(btnInfo, 5);
            syncUiFromBtn(btnInfo);
            return;
        } else if (id == R.id.roulette_range_edit_decrease) {
            // Stepping the ratio only acts while a roulette mode (1, 2 or 5) is stored, and
            // decreasing stops at 1.
            if (getMode(btnInfo) == 1 || getMode(btnInfo) == 2 || getMode(btnInfo) == 5) {
                int ratio = getRadiusRatio(btnInfo) - 1;
                if (ratio == 0) {
                    ratio = 1;
                }
                setRadiusRatio(btnInfo, ratio);
            }
        } else if (id == R.id.roulette_range_edit_increase) {
            if (getMode(btnInfo) == 1 || getMode(btnInfo) == 2 || getMode(btnInfo) == 5) {
                int ratio = getRadiusRatio(btnInfo) + 1;
                // Caps the ratio so the pixel range cannot pass the seek bar's maximum of 500. On
                // a 100 px drag view, ratio 101 would be 505 px, so ratio (int)(500 × 2 / 100 ×
                // 10) = 100 is stored instead.
                int actualRange = (int) (ratio / 10f * dragView.getWidth()/2f);
                if(actualRange > rouletteRangeSeekBar.getMax()){
                    setRadiusRatio(btnInfo, (int)(rouletteRangeSeekBar.getMax()*2f/dragView.getWidth()*10f));
                }else {
                    setRadiusRatio(btnInfo, ratio);
                }
            }
        } else if (id == R.id.positive_radio | id == R.id.positive_tv) {
            // Direction choices update their two images directly and return, skipping the full
            // refresh.
            setReverseDirection(btnInfo, false);
            positiveRadio.setSelected(true);
            reverseRadio.setSelected(false);
            return;
        } else if (id == R.id.reverse_radio | id == R.id.reverse_tv) {
            setReverseDirection(btnInfo, true);
            positiveRadio.setSelected(false);
            reverseRadio.setSelected(true);
            return;
        } else if (id==R.id.gesture_tvbtn|id==R.id.re_gesture_tvbtn) {
            // The gesture editor replaces this panel, which is dismissed right after.
            keyboardView.showGestureView(btnInfo);
            keyboardView.dismissBtnDialog();
        } else if (id == R.id.tutorial_tv) {
            // Fetches the tutorial link and opens it with ACTION_VIEW, then dismisses the panel.
            // Status -1 or a request error shows a toast instead.
            GameApi.getInstance(context).requestUrl("gtvideo", new JsonCallback<Url>() {
                @Override
                public void onResponse(Url response, int id) {
                    if (response.getStatus() == -1) {
                        ToastUtil2.makeText(context, R.string.havnt_url, 3000L).show();
                        return;
                    }
                    Uri uri = Uri.parse(response.getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                    keyboardView.dismissBtnDialog();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil2.makeText(context, R.string.havnt_url, 3000L).show();

                }
            });

        } else if (id == R.id.btn_script_set) {
            // The panel is hidden rather than dismissed. DialogBtnScript's close callback brings
            // it back through showSelf.
            hideSelf();
            scriptDialog.setButtonCount(scriptButtonCount);
            scriptDialog.setConfig(btnInfo);
            scriptDialog.show();
            KeyboardManager.getInstance().getMousePointer().rebuildWindow();
            return;
        } else if (id == R.id.btn_script_record_time) {
            ToastUtil2.makeText(context, R.string.record_btn_tip, 3000L).show();
            // Arms key recording. Timing starts only with the first key press, as handled in
            // startRecording.
            startRecording();
            return;
        } else if (id == R.id.iv_btn_script_add) {
            addScriptButton();
            return;
        } else if (id == R.id.btn_multi_set) {
            Logger.info(TAG, "onClick: btn_multi_set");
            hideSelf();
            multiDialog.setConfig(btnInfo);
            multiDialog.show();
            return;
        } else if (id == R.id.associate_btn || id == R.id.associate_btn2) {
                // Builds a new DialogAssociate on every click. On dismiss, the check mark and the
                // visibility of the associate button and pointer option follow whether an
                // associate is now stored.
                DialogAssociate associate = new DialogAssociate(context);
                associate.setConfig(btnInfo);
                associate.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        String text = getContext().getString(R.string.associate);
                        if(!ConfigUtil.getBtnAssociate(btnInfo).isEmpty()) {
                            text += " √";
                            associateButton.setVisibility(View.GONE);
                            mouseAssociatePointerRadio.setVisibility(View.GONE);
                        }
                        else {
                            associateButton.setVisibility(View.VISIBLE);
                            mouseAssociatePointerRadio.setVisibility(View.VISIBLE);
                        }
                        associateButton.setText(text);
                    }
                });
                associate.show();
                KeyboardManager.getInstance().getMousePointer().rebuildWindow();
        } else if (id == R.id.vibrate_btn || id == R.id.vibrate_btn2) {
            // Closing the vibration dialog re-runs refreshFromBtn, which swaps the vibrate button
            // and text to match the new setting.
            DialogVibrateSetting mVibrateSetting = new DialogVibrateSetting(context);
            mVibrateSetting.setTarget(btnInfo);
            mVibrateSetting.showDialog();
            mVibrateSetting.setCloseCallback(new DialogBaseImp.CloseCallback() {
                @Override
                public void onClose() {
                    refreshFromBtn(btnInfo);
                }
            });
            KeyboardManager.getInstance().getMousePointer().rebuildWindow();
            return;
        }
        refreshFromBtn(btnInfo);
    }

    /**
     * One listener serves six seek bars, told apart by the resource id stored as each bar's tag in
     * initViews. The two slide bars match no branch in onProgressChanged, so their values are read
     * only when OK is pressed.
     */
    private SeekBarRelativeLayout.OnSeekBarChangeListener seekBarListener = new SeekBarRelativeLayout.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Logger.debug(TAG, "onProgressChanged() called with: seekBar = [" + seekBar + "], i = [" + progress + "], b = [" + fromUser + "]");
            if ((Integer) seekBar.getTag() == R.id.hitspeed_edit_value_seekbar) {  //speed
                if (progress == 0) {
                    hitSpeedSeekBar.setProgress(1);
                    progress = 1;
                }
                setMode(btnInfo, 4);
                // Dragging the speed bar also switches the button to mode 4, with 1 as the lowest
                // stored speed.
                setSpeed(btnInfo, progress);

            } else if ((Integer) seekBar.getTag() == R.id.roulette_range_edit_value_seekbar) {  //轮盘
                if (progress <= 0) {
                    rouletteRangeSeekBar.setProgress(1);
                    progress = 1;
                }
                // This is the inverse of the display formula: progress 100 on a 100 px drag view
                // gives (int)(100 × 2 / 100 × 10) = 20. The cast truncates, so one ratio unit
                // spans width / 20 pixels, which is 5 px here.
                setRadiusRatio(btnInfo, (int) (progress * 2f / dragView.getWidth() * 10f));

            }
            else if ((Integer) seekBar.getTag() == R.id.radius_edit_value_seekbar){  //半径
                if(progress<=10){
                    radiusSeekBar.setProgress(10);
                    progress = 10;
                }
                // The radius is stored directly in pixels, with 10 as the floor.
                ConfigUtil.setBtnR(btnInfo,progress);
            }
            else if((Integer) seekBar.getTag() == R.id.discrete_edit_value_seekbar){   //discrete
                if(progress<=0){
                    discreteSeekBar.setProgress(1);
                    progress = 1;
                }
                // Integer division drops the last digit, so progress 355 stores ratio 35.
                setRadiusRatio(btnInfo,progress/10);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While resizing, only the settings card is hidden and the shade removed, so the
            // button stays in view. The range bars hide the whole panel instead.
            if ((Integer) seekBar.getTag() == R.id.radius_edit_value_seekbar){
                findViewById(R.id.config_settings_view).setVisibility(INVISIBLE);
                findViewById(R.id.config_settings_out).setBackgroundColor(0);
                keyboardView.unlock();
            } else if ((((Integer) seekBar.getTag() == R.id.roulette_range_edit_value_seekbar)
                    | ((Integer) seekBar.getTag() == R.id.discrete_edit_value_seekbar))) {
                setVisibility(INVISIBLE);
                keyboardView.unlock();
            }
        }


        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Releasing any tracked bar, the slide bars included, restores the panel, the card and
            // the shade, and calls onStart on the keyboard view.
            setVisibility(VISIBLE);
            findViewById(R.id.config_settings_view).setVisibility(VISIBLE);
            findViewById(R.id.config_settings_out).setBackgroundResource(R.color.shade);
            keyboardView.onStart();
        }
    };

    @Override
    public boolean onTouch(final View v, MotionEvent event) {

        int id = v.getId();
        // Returning false below leaves the event to the normal click handling, so a tap still
        // steps once through onClick.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // repeat the click while the button is held down
                repeatTask = new TimerTask() {
                    Handler handler = new Handler();

                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                v.callOnClick();
                            }
                        });
                    }
                };
                // After 800 ms the click repeats every 150 ms. The Handler is created while
                // onTouch runs, so it posts callOnClick back to that thread instead of running it
                // on the Timer thread.
                repeatTimer.schedule(repeatTask, 800, 150);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // UP, CANCEL and any other action except MOVE end the repetition.
            default:
                if (repeatTask != null) {
                    repeatTask.cancel();
                }
                break;
        }

        return false;
    }

    /**
     * These are static, so every instance shares one timer thread and one current repeat task. A
     * new ACTION_DOWN replaces the reference to the previous task.
     */
    private static TimerTask repeatTask;
    private static Timer repeatTimer = new Timer();


    //get and set data
    private String getScriptData(ButtonIds info) {
        // The accessors below go straight to ConfigUtil. For a null button they return fixed
        // defaults (empty script, mode 0, sub mode 0, speed 5, ratio 20, reverse false, flag 0,
        // gyro off), and the setters do nothing.
        if (info == null) {
            return "";
        }
        return ConfigUtil.getBtnScript(info);
    }

    private void setMode(ButtonIds info, int mode) {
        if (info == null) {
            return;
        }
        ConfigUtil.setBtnM(info, mode);
    }

    private int getMode(ButtonIds info) {
        if (info == null) {
            return 0;
        }
        return ConfigUtil.getBtnM(info);
    }

    private void setSubMode(ButtonIds info, int subMode) {if (info == null) {return;} ConfigUtil.setBtnSMode(info, subMode);}

    private int getTouchMode(ButtonIds info) {if (info == null) {return 0;} return ConfigUtil.getBtnSMode(info);}

    private void setSpeed(ButtonIds info, int speed) {
        if (info == null) {
            return;
        }
        ConfigUtil.setBtnComboSpeed(info, speed);
    }

    private int getSpeed(ButtonIds info) {
        if (info == null) {
            return 5;
        }
        return ConfigUtil.getBtnComboSpeed(info);
    }

    private void setRadiusRatio(ButtonIds btn, int radiusratioValue) {
        if (btn == null) {
            return;
        }
        Logger.debug(TAG, "saveBtnRadiusRatio() called with: btn = [" + btn + "], radiusratioValue = [" + radiusratioValue + "]");
        ConfigUtil.setBtnRadiusRatio(btn,radiusratioValue);
    }

    private int getRadiusRatio(ButtonIds btn) {
        if (btn == null) {
            return 20;
        }
        return ConfigUtil.getBtnRadiusRatio(btn);
    }

    private void setReverseDirection(ButtonIds info, Boolean reverse) {
        if (info == null) {
            return;
        }
        // The reverse flag is stored as the text "true" or "false" and read back with
        // Boolean.valueOf, so any other stored text reads as false.
        ConfigUtil.setBtnReverse(info, String.valueOf(reverse));
    }

    private Boolean getReverseDirection(ButtonIds info) {
        if (info == null) {
            return false;
        }
        return Boolean.valueOf(ConfigUtil.getBtnReverse(info));
    }
    private void setMouseAssociate(ButtonIds info, int flag) {
        if(info == null) {
            return;
        }
        // Replaces only the low byte. & binds tighter than |, so this computes flag | (stored &
        // 0xffffff00).
        ConfigUtil.setBtnStepChange(info,(flag | ConfigUtil.getBtnStepChange(info) & 0xffffff00));
    }

    private int getMouseAssociateFlag(ButtonIds info) {
        if(info == null) {
            return 0;
        }
        return ConfigUtil.getBtnStepChange(info) & 0x000000ff ;
    }

    private boolean isGyroEnabled(ButtonIds info) {
        if(info == null) {
            return false;
        }
        // Gyro is bit 8 (0x100) of the same stepChange value that holds the mouse-associate byte.
        return (ConfigUtil.getBtnStepChange(info) & 0x00000100) == 0x00000100;
    }

    private void setGyroEnabled(ButtonIds info, boolean enable) {
        if(info == null)
            return;
        int val_int = ConfigUtil.getBtnStepChange(info);
        // Enabling sets bit 8. Disabling clears the whole second byte, so 0x0301 becomes 0x0001.
        ConfigUtil.setBtnStepChange(info,(enable ? (val_int | 0x00000100) : (0xffff00ff & val_int)));
    }
    private void syncSepGroup(ButtonIds info) {
        int mode = ConfigUtil.getBtnM(info);
        // Mode 7 checks the separate radio; any other mode checks the normal radio.
        sepUpDownGroup.check(mode == 7 ? R.id.rb_sep_sep : R.id.rb_sep_normal);
    }

    private boolean isSpecialMode() {
        return btnInfo.getCode() == 17 ||
                btnInfo.getCode() == 18;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires for sepRadio. Separate up/down cannot combine with the move option, so checking it
        // falls back to normal and hides both move and the associate row. Unchecking shows move
        // again, and shows the associate row when associates exist and pointer is unchecked.
        if(isChecked) {
            if(mouseAssociateMoveRadio.isChecked())
                mouseAssociateNormalRadio.setChecked(true);

            mouseAssociateMoveRadio.setVisibility(GONE);
            associateBtnWrap.setVisibility(View.GONE);
        }
        else {
            mouseAssociateMoveRadio.setVisibility(VISIBLE);
            if(ConfigManager.getInstance().getAssociateCount() > 0 && !mouseAssociatePointerRadio.isChecked())
                associateBtnWrap.setVisibility(View.VISIBLE);
            else
                associateBtnWrap.setVisibility(View.GONE);
        }
    }

    /**
     * The original* snapshot is re-read here for the new button.
     */
    public void onBtnSwitched(ButtonIds info) {
        btnInfo = info;
        originalMode = getMode(btnInfo);
        originalReverse = getReverseDirection(btnInfo);
        originalSpeed = getSpeed(btnInfo);
        originalRatio = getRadiusRatio(btnInfo);
        iconView.setImageDrawable(btnInfo.getIcon(context));


        // The mode list, the pages and the widget values stay as they are. Only the step icons are
        // redrawn with the new button's numbered icons, and the script dialog is pointed at the
        // new button.
        refreshIcons();
        scriptDialog.setButtonCount(scriptButtonCount);
        scriptDialog.setConfig(btnInfo);
        ToastUtil2.makeText(context, R.string.siwtch_success, 3000L).show();
    }

    private OnClickListener groupClickListener = new OnClickListener() {  //跳转url
        @Override
        public void onClick(View v) {
            // A help view carries its topic as a String tag, and views with any other tag are
            // ignored. The help page opens in a DialogWebView, and request errors are dropped
            // without feedback.
            Object tag = v.getTag();
            if (tag instanceof String) {
                String btnid = (String) tag;
                GameApi.getInstance(context).requestHelpUrl(btnid, new JsonCallback<Url>() {
                    @Override
                    public void onResponse(Url response, int id) {
                        DialogWebView webView = new DialogWebView(context);
                        webView.setUrl(response.getUrl());
                        webView.showDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
            }
        }
    };

    private void onEmpty(){

    }

    private void setScriptButtonCount(int count) {
        int colorActive = getResources().getColor(R.color.color_kbv_active);
        int colorDisable = getResources().getColor(R.color.color_script_disable);
        // With count 3, icons 0 to 2 get the active colour and groups 0 and 1 are enabled. Group i
        // is the delay after icon i, so nothing is enabled after the last active icon.
        scriptButtonCount = Math.max(count, 2);
        for (int i = 0; i < scriptIcons.size(); i++) {
            scriptIcons.get(i).setColorFilter(i < scriptButtonCount ? colorActive : colorDisable);
        }
        for (int i = 0; i < scriptGroups.size(); i++) {
            scriptGroups.get(i).setEnable(i < scriptButtonCount - 1);
        }

    }


    private void refreshIcons() {
        for (int i = 0; i < scriptIcons.size(); i++) {
            // Tags are reset to list positions, so after a removal the delete listeners get the
            // right index. Icon i shows the number i + 1.
            scriptIcons.get(i).setTag(i);
            scriptIcons.get(i).setImageDrawable(btnInfo.getNumberedIcon(getContext(), i + 1));
        }
    }

    private View.OnClickListener shortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final int index = (int) v.getTag();
            // Steps 0 and 1 cannot be deleted, which keeps at least two steps. Deleting while a
            // recording is timing is refused.
            if (index < 2) {
                ToastUtil2.makeText(context, R.string.at_least_two, 3000L).show();
                return;
            }
            if (recordingIndex != -1) {
                ToastUtil2.makeText(context, R.string.recording_not_add, 3000L).show();
                return;
            }
            AlertDialogView.create(context).setMessageRes(R.string.sure_delete)
                    .setListener(new AlertDialogView.AlertListener() {
                        @Override
                        public void onOk() {
                            deleteClickCount++;
                            if (deleteClickCount == 2) {
                                ToastUtil2.makeText(context, R.string.long_click_to_delete, 3000L).show();
                            }
                            removeScriptItems(index, false);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).showFloating();

        }
    };

    private OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final int index = (int) v.getTag();
            // A confirmed long press removes this step and every later one. Steps 0 and 1 are
            // again protected.
            if (index < 2) {
                ToastUtil2.makeText(context, R.string.at_least_two, 3000L).show();
                return true;
            }
            AlertDialogView.create(context).setMessageRes(R.string.sure_delete_each)
                    .setListener(new AlertDialogView.AlertListener() {
                        @Override
                        public void onOk() {
                            removeScriptItems(index, true);
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .showFloating();
            return true;
        }
    };

    private void removeScriptItems(int index, boolean clearAll) {
        // Icons are removed from index on, and delay groups from index - 1 on, because group index
        // - 1 sits just before icon index. With clearAll false only that one pair goes, so
        // removing step 3 drops icon 3 and group 2.
        int i;
        for (i = 0; i < scriptIcons.size(); i++) {
            if (i >= index) {
                scriptWrap.removeView(scriptIcons.get(i));
                if (!clearAll) {
                    break;
                }
            }
        }
        for (i = 0; i < scriptIcons.size(); i++) {
            if (i >= index) {
                scriptIcons.remove(i);
                if (!clearAll) {
                    break;
                }
                i = 0;
            }
        }
        for (i = 0; i < scriptGroups.size(); i++) {
            if (i >= index - 1) {
                scriptWrap.removeView(scriptGroups.get(i));
                if (!clearAll) {
                    break;
                }
            }
        }
        for (i = 0; i < scriptGroups.size(); i++) {
            if (i >= index - 1) {
                scriptGroups.remove(i);
                if (!clearAll) {
                    break;
                }
                i = 0;
            }
        }
        // The count is taken from the remaining icons without the minimum of 2 that
        // setScriptButtonCount applies.
        scriptButtonCount = scriptIcons.size();
        refreshIcons();
    }

    private boolean saveScript() {
        // Takes the points from scriptDialog and pads them with (0, 0) or trims them to
        // scriptButtonCount. The save is refused with a toast if any point is still (0, 0).
        List<PointF> points = new LinkedList<>();
        if(scriptDialog != null)
        {
            points.addAll(scriptDialog.points);
        }
        while (points.size() < scriptButtonCount) {
            points.add(new PointF(0, 0));
        }
        while (points.size() > scriptButtonCount) {
            points.remove(points.size() - 1);
        }
        // check all
        for (PointF point : points) {
            if (point.x == 0 && point.y == 0) {
                ToastUtil2.makeText(context, R.string.script_btn_set_tip, 3000L).show();
                return false;
            }
        }
        // The output is an ihml:true line, a Screen line, and then for each step a press (Action
        // 0) and a release (Action 1) at the point 50 ms apart, with the group's delay written
        // between consecutive steps.
        StringBuilder scriptBuilder = new StringBuilder();
        scriptBuilder.append("ihml:true\n");
        int longSide = Math.max(ConfigUtil.getScreenWidth(), ConfigUtil.getScreenHeight());
        int shortSide = Math.min(ConfigUtil.getScreenWidth(), ConfigUtil.getScreenHeight());
        // Screen size is written in the panel's current orientation, so landscape puts the long
        // side first.
        if (getWidth() > getHeight()) {
            scriptBuilder.append(String.format("Screen:%d,%d\n", longSide, shortSide));
        } else {
            scriptBuilder.append(String.format("Screen:%d,%d\n", shortSide, longSide));
        }
        for (int i = 0; i < scriptButtonCount; i++) {
            PointF point = points.get(i);
            // Locale.US keeps a dot as the decimal separator in the %f coordinates.
            scriptBuilder.append(String.format(Locale.US, "Action:%d,%f,%f,%d\n", 0, point.x, point.y, 0));
            scriptBuilder.append("time:50\n");
            scriptBuilder.append(String.format(Locale.US, "Action:%d,%f,%f,%d\n", 1, point.x, point.y, 0));
            // No delay follows the last step. With three steps the delays come from groups 0 and
            // 1, and a group value of 0.25 is written as time:250.
            if (i > scriptButtonCount - 2) {
                break;
            }
            scriptBuilder.append(String.format("time:%d\n", (int) (scriptGroups.get(i).getValue() * 1000)));
        }
        ConfigUtil.setBtnScript(btnInfo, scriptBuilder.toString());
        return true;
    }

    /**
     * Rebuilds the script row from the stored ihml text. A first pass counts the delays, the icons
     * and groups are then created, and a second pass fills in the delay values and counts the
     * steps.
     */
    private void loadScript() {   //loadscript method
        scriptIcons.clear();
        scriptGroups.clear();

        // The last child of scriptWrap is kept and added back after clearing. Every new view is
        // inserted just before it.
        View addView = scriptWrap.getChildAt(scriptWrap.getChildCount() - 1);
        scriptWrap.removeAllViews();
        scriptWrap.addView(addView);

        int count = 0;
        // 加载设置的映射到scriptWarp中
        String script = ConfigUtil.getIhmlScript(btnInfo);
        Logger.info(TAG, "loadScript: " + script);
        String[] scriptLines = script.split("\n");
        boolean isAction = false;
        // A time line counts as a delay only when it follows an Action:1 line; any other non-empty
        // line in between resets that. The 50 ms time line inside each press-release pair follows
        // Action 0, so it is not counted.
        for (String scriptLine : scriptLines) {
            if (scriptLine.isEmpty()) {
                continue;
            }
            if (scriptLine.startsWith("Action:1")) {
                isAction = true;
            } else if (scriptLine.startsWith("time:")) {
                if (isAction) {
                    if (isAction && scriptLine.startsWith("time:")) {
                        count++;
                    }
                }
            } else {
                isAction = false;
            }
        }

        // At least one delay group is built, so an empty script still shows two steps.
        count = Math.max(count, 1);
        ImageView icon = new ImageView(context);
        scriptWrap.addView(icon, scriptWrap.getChildCount() - 1,
                new FlexboxLayout.LayoutParams(
                        ActivityHelper.dpToPx(context, 32),
                        ActivityHelper.dpToPx(context, 32)));
        scriptIcons.add(icon);
        // Each pass adds a delay group followed by the next step icon. Tags start at 1, and only
        // these tagged icons get the delete listeners.
        for (int i = 0; i < count; i++) {
            AddSubGroup group = new AddSubGroup(context);
            ImageView stepIcon = new ImageView(context);
            stepIcon.setTag(i + 1);
            stepIcon.setOnClickListener(shortClickListener);
            stepIcon.setOnLongClickListener(longClickListener);
            scriptWrap.addView(group, scriptWrap.getChildCount() - 1,
                    new FlexboxLayout.LayoutParams(
                            FlexboxLayout.LayoutParams.WRAP_CONTENT,
                            FlexboxLayout.LayoutParams.WRAP_CONTENT));
            scriptWrap.addView(stepIcon, scriptWrap.getChildCount() - 1,
                    new FlexboxLayout.LayoutParams(
                            ActivityHelper.dpToPx(context, 32),
                            ActivityHelper.dpToPx(context, 32)));
            scriptGroups.add(group);
            scriptIcons.add(stepIcon);
        }
        int index = 0;
        isAction = false;

        // Each Action:1 line advances index, and the time line after it sets group index - 1. For
        // Action:0, time:50, Action:1, time:300, Action:0, time:50, Action:1, group 0 gets 0.3 s
        // and index ends at 2.
        for (String scriptLine : scriptLines) {
            if (scriptLine.startsWith("Action:1")) {
                index++;
                isAction = true;
            } else if (scriptLine.startsWith("time:")) {
                if (isAction && scriptLine.startsWith("time:")) {
                    String[] parts = scriptLine.split(":");
                    scriptGroups.get(index - 1).setValue(Double.parseDouble(parts[1]) / 1000.f);
                }
            } else {
                isAction = false;
            }
        }

        if (scriptDialog == null) {
            scriptDialog = new DialogBtnScript(context);
            scriptDialog.setCallback(new DialogBtnScript.CloseCallback() {
                @Override
                public void onClose() {
                    showSelf();
                }
            });
        }
        // The number of Action:1 lines becomes the step count, raised to at least 2 by
        // setScriptButtonCount.
        scriptDialog.setButtonCount(index);
        scriptDialog.setConfig(btnInfo);

        setScriptButtonCount(index);
        refreshIcons();
    }

    private void startRecording() {
        // Installs a key listener on the static KeyboardEditService.listener. The first key down
        // starts timing group 0, each further key down moves to the next group and restarts the
        // timer, and a key down on the last group ends recording.
        if (recordingIndex != -1) {
            return;
        }
        // The delay groups stay locked while recording; stopRecording unlocks them.
        for (AddSubGroup group : scriptGroups) {
            group.setEnable(false);
        }
        recordingIndex = -1;
        recordTimer.stop();
        recordTimer = new TickTimer();
        KeyboardEditService.listener = new KeyboardEditService.KeyboardEditListener() {
            @Override
            public void onKeyDown(int key) {
                // recordingIndex stays -1 until this first key down, so between arming and that
                // key the add and delete actions still run.
                if (recordingIndex < 0) {
                    recordingIndex = 0;
                    recordTimer.start(50, new TickTimer.TickListener() {
                        @Override
                        public void onTick(long ms) {
                            try {
                                // Every 50 ms tick writes the elapsed seconds into the current
                                // group. When setValue returns true on the last group, recording
                                // ends. Any exception thrown in the tick is swallowed.
                                if (scriptGroups.get(recordingIndex).setValue(ms / 1000.f)) {
                                    if (recordingIndex == scriptGroups.size() - 1) {
                                        recordingIndex++;
                                        stopRecording();
                                    }
                                }
                            } catch (Exception ignored) {

                            }
                        }
                    });
                } else {
                    if (recordingIndex < scriptGroups.size() - 1) {
                        recordingIndex++;
                        recordTimer.restart();
                    } else {
                        stopRecording();
                    }
                }
            }

            @Override
            public void onKeyUp(int key) {

            }

            @Override
            public void onKeyCombo(String key, boolean isCombo) {

            }
        };
    }

    private void stopRecording() {
        // Called from OK, close and page changes even when nothing is recording. It detaches the
        // key listener, resets the index, stops the timer and re-enables every delay group.
        KeyboardEditService.listener = null;
        recordingIndex = -1;
        recordTimer.stop();
        for (AddSubGroup group : scriptGroups) {
            group.setEnable(true);
        }
    }

    private void addScriptButton() {
        // While getInverted is true the row is limited to eight steps, so adding is refused once
        // more than seven icons exist.
        if(BleCommandSender.getInverted() && scriptIcons.size() > 7)
        {
            ToastUtil2.makeText(context, R.string.magicbtn_oop, 3000L).show();
            return;
        }
        if (recordingIndex != -1) {
            ToastUtil2.makeText(context, R.string.recording_not_add, 3000L).show();
            return;
        }
        scriptButtonCount++;
        AddSubGroup group = new AddSubGroup(context);
        ImageView stepIcon = new ImageView(context);
        // The new icon's tag is its position, which is the list size before adding.
        stepIcon.setTag(scriptIcons.size());
        stepIcon.setOnClickListener(shortClickListener);
        stepIcon.setOnLongClickListener(longClickListener);
        scriptWrap.addView(group, scriptWrap.getChildCount() - 1,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        scriptWrap.addView(stepIcon, scriptWrap.getChildCount() - 1,
                new ViewGroup.LayoutParams(
                        ActivityHelper.dpToPx(context, 32),
                        ActivityHelper.dpToPx(context, 32)));
        scriptGroups.add(group);
        scriptIcons.add(stepIcon);
        refreshIcons();
        // Recolours the icons and enables the groups for the new count, which equals the icon
        // count.
        setScriptButtonCount(scriptIcons.size());
    }

    private void hideSelf() {
        // Used around the script and multi dialogs. The panel is only hidden, and showSelf
        // restores the card, the shade and the keyboard view's state.
        setVisibility(View.INVISIBLE);
        keyboardView.unlock();
    }

    private void showSelf() {
        setVisibility(View.VISIBLE);
        findViewById(R.id.config_settings_view).setVisibility(VISIBLE);
        findViewById(R.id.config_settings_out).setBackgroundResource(R.color.shade);
        keyboardView.onStart();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Each time the window becomes visible, the widgets are reloaded from the stored config.
        if (visibility == VISIBLE) {
            if (null != btnInfo) {
                refreshFromBtn(btnInfo);
            }
        }
    }
}

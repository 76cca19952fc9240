/*
 * Runs an on-screen editor in which the user places virtual buttons over a game and saves the
 * layout. Palette icons in a tabbed, vertically paging menu are dragged onto mainFrame; onDrag
 * turns each drop into a DragImageView and writes its centre and radius to ConfigUtil. reset()
 * rebuilds every placed view from ConfigUtil, and the btnViews arrays and btnViewMap maps track
 * those views so they can be removed or hidden later. A compact six-button menu (shortMenuView)
 * and the full menu (realMenuLayout) are swapped by lock and unlock, which read switchShowFlag and
 * sortModeActive, so callers set those flags before calling them. Saving goes to a local file and,
 * when BleCommandSender.getInverted() is true, to the device through
 * EventInjectUtil.sendDeviceConfig.
 */
package com.zenverex.virtualtouchutil1.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayout;
import com.zenverex.baselib.utils.AnimationUtil;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.overlay.PermissionManager;
import com.zenverex.gwlibrary.task.TaskDispatcher;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.utils.LocaleUtil;
import com.zenverex.gwlibrary.utils.SpUtils;
import com.zenverex.gwlibrary.utils.ToastUtil2;
import com.zenverex.gwlibrary.view.EditRectBox;
import com.zenverex.gwlibrary.view.VerticalViewPagerTransformer;
import com.zenverex.sdk.bluetooth.ble.BleCommandSender;
import com.zenverex.sdk.bluetooth.model.BTEventData;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.config.CloudConfigManager;
import com.zenverex.sdk.config.ConfigManager;
import com.zenverex.sdk.config.entity.CloudConfigReturn;
import com.zenverex.virtualtouchutil1.dialog.FullScreenDialog;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.net.api.GameApi;
import com.zenverex.sdk.util.ConfigHelper;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.sdk.util.FileHelper;
import com.zenverex.sdk.util.SdkJsonUtil;
import com.zenverex.virtualtouchutil1.AppConfig;
import com.zenverex.virtualtouchutil1.KeyboardEditService;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.abstracts.BaseOverlayView;
import com.zenverex.virtualtouchutil1.cloudconfig.CloudConfigPrefs;
import com.zenverex.virtualtouchutil1.cloudconfig.ShareController;
import com.zenverex.virtualtouchutil1.cloudconfig.ViewPagerAdapter;
import com.zenverex.virtualtouchutil1.entity.ShootLimit;
import com.zenverex.virtualtouchutil1.entity.StateAllInfo;
import com.zenverex.virtualtouchutil1.entity.StateAllInfoList;
import com.zenverex.virtualtouchutil1.core.KeyboardManager;
import com.zenverex.virtualtouchutil1.util.LogUtil;
import com.zenverex.virtualtouchutil1.util.ViewKeyEventTranslator;
import com.zenverex.widget.KBViewMenuTabs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

/**
 * 虚拟按键面板的view
 */
public class KeyboardViewNew extends BaseOverlayView implements View.OnClickListener,
        View.OnDragListener, DragImageView.DoubleTapListener, DragImageView.DragListener, DragImageView.ZoomListener {
    protected static final String LOG_TAG = "KeyboardViewNew";
    protected View realMenuLayout;//右边菜单View
    TextView recordButton;
    protected com.zenverex.gwlibrary.view.RoundedImageView hideButton;//展开收起按钮
    TextView deviceTipView;
    View devInfoLayout;
    TextView systemVerTipView;
    TextView resolutionTipView;
    TextView handleStateTipView;
    TextView g5TouchPadTipView;
    TextView injectStateTipView;
    com.zenverex.gwlibrary.view.RoundButton clearButton;
    protected View menuContentView;

    protected View resaveButton;
    protected View configButton;
    protected View testButton;
    protected View clearConfigButton;
    protected View changeTipsLayout;

    protected FlexboxLayout mainBtnsFlexbox;
    protected FlexboxLayout extraBtnsFlexbox;

    protected ImageView leftRockerView;//左摇杆view
    protected ImageView rightRockerView;//右摇杆view
    protected ImageView tenBtnView;//十字键view
    protected ImageView e1View;
    protected ImageView e2View;
    protected ImageView e3View;
    protected ImageView e4View;
    protected ImageView kbAddView;//添加按键view
    protected ImageView kbMouseLeftView;//鼠标左键view
    protected ImageView kbMouseRightView;//鼠标右键view
    protected ImageView kbAimView;//鼠标瞄准按键view
    protected ImageView kbRockView;//摇杆按键view
    protected ImageView kbTenView;//十字键按键view
    protected ImageView kbWheelView;//滚轮按键view
    protected ImageView addMixView;//创建组合按键view

    protected AdjustView adjustView;//按键调整框view

    protected View.OnTouchListener hideTouchListener;//面板拖拽布局listener
    protected View.OnTouchListener dragStartListener;

    protected ViewGroup settingsContainer;
    protected ViewGroup editPlansContainer;

    protected ExpandController expandController;
    protected SettingsController settingsController;
    /**
     * True from onDragStart until an onDragEnd for a tagged view; while it is set,
     * LayoutDragTouchListener consumes every touch, so the menu frame cannot be moved while a
     * placed button is being dragged.
     */
    protected boolean dragInProgress;

    public RelativeLayout gameConfigDialog = null;
    /**
     * lock() sets this to false when it shows the full menu, and unlock() sets it to true when it
     * hides it; onDragStart saves and restores it around its own unlock() call.
     */
    protected boolean menuExpanded = true;
    /**
     * Written by setActive and read back by isRunning; nothing else in this class reads it.
     */
    protected boolean keyboardEnabled = false;
    protected boolean myBtnsVisible = true;//按键是否可见
    /**
     * Cached result of "touch-button manager mode == 2", recomputed in updateG5BtnStyle;
     * BtnDragStartListener uses it to refuse some palette drags.
     */
    protected boolean isMode2 = false;
    /**
     * Set when a placed button or a platform drag starts and cleared when it ends or drops;
     * isLocked() returns it.
     */
    private boolean draggingFlag = false;
    /**
     * Set on ACTION_DRAG_EXITED; once set, an ACTION_DRAG_ENDED is handled by the same placement
     * branch as ACTION_DROP.
     */
    private boolean dragEnteredFlag = false;
    /**
     * VISIBLE when updateG5BtnStyle finds a connected or previously remembered device of that
     * family, else GONE; it is only written in this class.
     */
    protected int g5ViewVisibility = View.INVISIBLE;
    /**
     * Screen position of mainFrame, filled once by reset() while x is still 0 or less; reset
     * subtracts it from margins so stored coordinates line up with the frame.
     */
    int[] screenOffset = new int[2];

    private KBViewMenuTabs menuTabs;
    private ViewPager contentPager;
    private ViewGroup editPaneView;
    private ViewGroup recommendPaneView;
    private ViewGroup minePaneView;
    private ViewGroup advPaneView;
    private MinePanel minePanel;
    private AdvPanel advPanel;
    private ConfigNetPanel recommendPanel;
    private EditRectBox editRectBox;
    private View popCloseBtn;
    private View actionCloseView;
    private View actionHelpView;
    private View actionSaveView;
    private TextView gtouchModeTitleView;

    private RelativeLayout mainBtnsWrapper;
    private RelativeLayout sortBtnsWrapper;
    private View addKeyLayout;
    private View switchModeView;
    /**
     * When true, the compact six-button menu is the active mode: unlock() only hides shortMenuView
     * and lock() only shows it, skipping the full-menu changes below their early returns.
     */
    private boolean switchShowFlag = true;
    /**
     * Counts mode choices made in the switch-mode panel; with an inject mode of -1, fewer than 2
     * choices leave the saved mode at -1 when the panel closes.
     */
    private int switchAttemptCount = 0;
    private boolean sortModeActive; // 标记是否处于排序模式
    // A missing or empty config is fetched from the cloud when the editor opens.
    private boolean autoLoadConfig = true;
    private View sortHideBtn;//按键排序面板的收起按钮

    FrameLayout menuFrame;
    FrameLayout menuFrame2;
    protected FrameLayout mainFrame;
    private View shortMenuView;// 简化的六个按钮
    /**
     * Set while the advanced tab (index 3) is selected; onVisibilityChanged then returns to tab 0
     * the next time this view becomes visible.
     */
    public boolean pendingModeSwitch = false;

    private View floatMenuView;
    private View lineXView;
    private View lineYView;
    ImageView joystickView;
    /**
     * Palette icon whose platform drag is in progress; BtnDragStartListener sets it and onDrag
     * uses it to choose the button, then clears it after placing.
     */
    View dragSourceView;
    View pointerLocationView;

    GestureView gestureTestView;
    /**
     * Both arrays are sized ButtonIds.SIZE and indexed by ButtonIds.getIndex(); btnViews holds the
     * placed view of each ordinary button, and mixBtnViews holds the second icon of a mode-7
     * button.
     */
    protected ImageView[] btnViews;
    protected ImageView[] mixBtnViews;
    /**
     * Views for type-100 buttons, keyed by ButtonIds.name(); mixBtnViewMap holds their second
     * icons. They are concurrent maps, so onInit can remove entries while iterating btnViewMap.
     */
    protected ConcurrentHashMap<String, ImageView> btnViewMap;
    protected ConcurrentHashMap<String, ImageView> mixBtnViewMap;

    protected TextView tipTextView;
    /**
     * The content view of the current per-button settings dialog; showBtnDialog drops it and
     * builds a new one unless btnDialog is still showing.
     */
    View btnDialogView = null;
    Dialog btnDialog = null;
    Dialog mixDialog = null;
    ImageView mixSlotOneView;
    ImageView mixSlotTwoView;
    TextView mixConflictTipView;
    com.zenverex.gwlibrary.view.RoundButton backBtn;
    com.zenverex.gwlibrary.view.RoundButton testBtn;
    TextView saveBtn;

    /**
     * Scratch list that onDraw refills on each pass with all placed views before drawing range
     * circles.
     */
    List<ImageView> collectedViews = new ArrayList<>();


    public KeyboardViewNew(Context context) {
        super(context);
    }

    // The overlay's contract (BaseOverlayView) names these jobs differently from this view.
    @Override
    public void setMode(int keyCode) {
        // KeyEvent codes sent to setMode reach handleKeyDown, which can replace the pending "add
        // key" placeholder with the pressed key.
        handleKeyDown(keyCode);
    }

    @Override
    public void pause() {
        open();
    }

    @Override
    public void exitEdit() {
        hideGestureView();
    }

    @Override
    public void showHelp() {
        showGameConfigDialog();
    }

    @Override
    public void hideHelp() {
        hideGameConfigDialog();
    }

    @Override
    public void switchMode() {
        hidePointerLocation();
    }

    @Override
    public boolean isMouseMode() {
        return isPointerLocationShown();
    }

    @Override
    public boolean isEditing() {
        return isGestureViewShown();
    }

    @Override
    public void onStart() {
        lock();
    }

    @Override
    public void stop() {
        destroy();
    }

    @Override
    protected void setupListeners() {
        // Inflates the whole overlay layout into this view; the later setup steps find their
        // children in it, so this inflation has to happen before them.
        LayoutInflater.from(context).inflate(R.layout.view_keyboard_new, this, true);
    }

    @Override
    public void setActive(boolean active) {
        keyboardEnabled = active;
    }

    @Override
    public boolean isRunning() {
        return keyboardEnabled;
    }

    @Override
    protected void setupKeyboard() {
        // Requests feature limits from the server; the result arrives asynchronously and only
        // changes AppConfig flags and the palette.
        GameApi.getInstance(context).requestShootLimit(new JsonCallback<ShootLimit>() {
            @Override
            public void onResponse(ShootLimit response, int id) {
                handleLimit(response, id);
            }

            public void handleLimit(ShootLimit response, int id) {
                // The three AppConfig values are read later by updateAddMixLayout and
                // updateG5Layout; a field value of 1 means enabled, and any other value disables
                // the feature.
                AppConfig.SettingDefaults.pressGunEnabled = response.getIsenable_pressing_gun() == 1;
                AppConfig.SettingDefaults.macroEnabled = response.getIsenable_macro() == 1;
                AppConfig.SettingDefaults.shootLimitType = response.getType();
                KeyboardViewNew.this.refreshG5Layout();
            }

            // On a network error the AppConfig defaults stay as they were and the layout is not
            // refreshed.
            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    @Override
    protected void setupView() {
        // The listener is registered under the tag "keyboardView"; destroy() removes it by the
        // same tag, so the two strings must match.
        BTDeviceManager.addListener(new BTDeviceManager.DeviceListener("keyboardView") {

            @Override
            public void onDeviceChanged(BTDeviceManager.DeviceWrap device) {
                // The device callback is re-posted through this view's message queue so that
                // refreshG5Layout runs on the UI thread.
                KeyboardViewNew.this.post(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardViewNew.this.refreshG5Layout();
                    }
                });
            }

            @Override
            public void onInfoChanged(BTEventData eventData) {
            }
        });
    }

    @Override
    protected void setupMouse() {
        // Storage for placed button views is allocated before any reset() or onDrag can index into
        // it.
        btnViews = new ImageView[ButtonIds.SIZE];
        mixBtnViews = new ImageView[ButtonIds.SIZE];

        btnViewMap = new ConcurrentHashMap<>();
        mixBtnViewMap = new ConcurrentHashMap<>();
    }

    @Override
    protected void setupGamepad() {
        menuTabs = findViewById(R.id.kbv_menu_tabs);
        contentPager = findViewById(R.id.vp_kbv_content);

        // The four tab pages are inflated without a parent; setupOverlay hands them to the
        // ViewPager as its pages.
        editPaneView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_keyboard_menu_content_edit, null, false);
        recommendPaneView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_keyboard_menu_content_recommend, null, false);
        minePaneView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_keyboard_menu_content_mine, null, false);
        advPaneView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_keyboard_menu_content_adv, null, false);

        mainFrame = findViewById(R.id.fl_main);
        menuFrame = findViewById(R.id.fl_menu);
        menuFrame2 = findViewById(R.id.fl_menu2);
        editPlansContainer = findViewById(R.id.fl_editconfig_plans);
        settingsContainer = findViewById(R.id.ll_editconfig_settings);

        findViewById(R.id.iv_menu).setVisibility(GONE);

        joystickView = (ImageView) findViewById(R.id.iv_joystick);
        pointerLocationView = findViewById(R.id.view_pointer_location);
        gestureTestView = findViewById(R.id.view_gesture_test);
        tipTextView = (TextView) findViewById(R.id.tv_tip);
        devInfoLayout = findViewById(R.id.devinfo_layout);
        deviceTipView = (TextView) findViewById(R.id.device_tip);
        systemVerTipView = (TextView) findViewById(R.id.systemver_tip);
        resolutionTipView = (TextView) findViewById(R.id.resolution_tip);
        handleStateTipView = (TextView) findViewById(R.id.handlestate_tip);
        g5TouchPadTipView = (TextView) findViewById(R.id.g5_touch_pad_tip);
        injectStateTipView = (TextView) findViewById(R.id.injectservicestate_tip);
        hideButton = (com.zenverex.gwlibrary.view.RoundedImageView) findViewById(R.id.hide_btn);
        popCloseBtn = findViewById(R.id.pop_close_btn);
        actionCloseView = findViewById(R.id.tv_kbv_action_close);
        actionHelpView = findViewById(R.id.tv_kbv_action_help);
        actionSaveView = findViewById(R.id.tv_kbv_action_save_md);

        realMenuLayout = findViewById(R.id.real_fl_menu);
        // These controls live inside the detached edit page, so they are looked up on editPaneView
        // rather than on this view.
        resaveButton = editPaneView.findViewById(R.id.resave_btn);
        testButton = editPaneView.findViewById(R.id.test_btn);
        clearConfigButton = editPaneView.findViewById(R.id.clear_btn);

        changeTipsLayout = editPaneView.findViewById(R.id.layout_btn_change_tips);

        extraBtnsFlexbox = findViewById(R.id.ll_keyboard_ex_btns);
        mainBtnsFlexbox = editPaneView.findViewById(R.id.flexbox_btns_main);
        // Wires the palette icons inside the edit page to start platform drags; it also fills the
        // fields leftRockerView to addMixView used by every palette visibility method.
        bindKeyboardBtns(mainBtnsFlexbox);
        backBtn = (com.zenverex.gwlibrary.view.RoundButton) findViewById(R.id.iv_back);
        testBtn = (com.zenverex.gwlibrary.view.RoundButton) findViewById(R.id.iv_test);
        saveBtn = (TextView) findViewById(R.id.iv_save);
        clearButton = (com.zenverex.gwlibrary.view.RoundButton) findViewById(R.id.iv_clear);
        recordButton = (TextView) findViewById(R.id.iv_record);
        adjustView = (AdjustView) findViewById(R.id.adjust_keyboard_btn);

        gtouchModeTitleView = (TextView) findViewById(R.id.tv_gtouch_mode_title);


        shortMenuView = findViewById(R.id.menu_short_content);//简化的六个按钮


        addKeyLayout = findViewById(R.id.view_keyboard_addkey);//按键排序的view
        sortHideBtn = findViewById(R.id.sort_btn_hide);
        sortBtnsWrapper = findViewById(R.id.sort_flexbox_btns_main_wrapper);
        mainBtnsWrapper = editPaneView.findViewById(R.id.flexbox_btns_main_wrapper);


        // The hide button of the sort panel doubles as its drag handle; BbDragTouchListener
        // returns false, so the click listener below still runs.
        sortHideBtn.setOnTouchListener(new BbDragTouchListener());
        sortHideBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //addKeyLayout 隐藏
                sortBtnsWrapper.removeView(mainBtnsFlexbox);
                // Moves the palette flexbox back from the sort panel into the edit page; it must
                // leave one parent before joining another.
                mainBtnsWrapper.addView(mainBtnsFlexbox, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                addKeyLayout.setVisibility(GONE);
                sortModeActive = false;
                //shortMenuView 显示简化的六个按钮
                shortMenuView.setVisibility(View.VISIBLE);
                // Returns lock() and unlock() to compact-menu behaviour now that sort mode has
                // ended.
                switchShowFlag = true;
            }
        });

    }

    @Override
    protected void setupSensors() {

        Log.d("kbview111111111111111", "switchShowView  ");
        // Called during setup and again from open(). A layout with no buttons goes straight to the
        // full menu; otherwise the compact six-button menu is shown.
        if (ConfigUtil.isConfigEmpty()) {
            Log.d("kbview111111111111111", "switchShowView  11111111111");
            //空方案时直接显示完整菜单
            switchShowFlag = false;
            shortMenuView.setVisibility(View.INVISIBLE);
            realMenuLayout.setVisibility(View.VISIBLE);

        } else {
            Log.d("kbview111111111111111", "switchShowView  222222222222");
            //显示简化的六个按钮
            switchShowFlag = true;
            shortMenuView.setVisibility(View.VISIBLE);
            realMenuLayout.setVisibility(View.INVISIBLE);
        }

        // Each of these shortcuts clears switchShowFlag before lock(), so lock takes its full-menu
        // branch and shows realMenuLayout, then opens a tab: 0 here, 2 and 3 in the next two
        // handlers.
        shortMenuView.findViewById(R.id.btn_setkey).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shortMenuView.setVisibility(View.INVISIBLE);
                switchShowFlag = false;
                lock();
                menuTabs.selectTab(0);
            }
        });
        shortMenuView.findViewById(R.id.btn_mine).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shortMenuView.setVisibility(View.INVISIBLE);
                switchShowFlag = false;
                lock();
                menuTabs.selectTab(2);
            }
        });
        shortMenuView.findViewById(R.id.btn_comm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shortMenuView.setVisibility(View.INVISIBLE);
                switchShowFlag = false;
                lock();
                menuTabs.selectTab(3);
            }
        });
        // Enters sort mode: the palette flexbox is moved into the sort panel, and sortModeActive
        // makes lock() skip its compact-menu shortcut and makes mainFrame touches pass through.
        shortMenuView.findViewById(R.id.btn_s_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shortMenuView.setVisibility(View.INVISIBLE);

                mainBtnsWrapper.removeView(mainBtnsFlexbox);
                if (mainBtnsFlexbox != null) {
                    ViewGroup parent = (ViewGroup) mainBtnsFlexbox.getParent();
                    if (parent != null) {
                        // A View may have only one parent and addView throws if the child is still
                        // attached, so any remaining parent is cleared first.
                        parent.removeView(mainBtnsFlexbox); // 从现有父容器中移除
                    }
                    sortBtnsWrapper.addView(mainBtnsFlexbox, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                }

                switchShowFlag = true;
                realMenuLayout.setVisibility(View.INVISIBLE);
                addKeyLayout.setVisibility(View.VISIBLE);
                sortModeActive = true;
            }
        });
        shortMenuView.findViewById(R.id.btn_switch_mode).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //部分设备不支持切换模式
                if (DeviceModel.isG4Pro() || DeviceModel.isNoDpadModel() || DeviceModel.isModeLocked()) {
                    ToastUtil2.makeText(context, context.getString(R.string.tips_model_change), 3000).show();
                } else {
                    showModeSwitchDialog();
                }
            }
        });
        shortMenuView.findViewById(R.id.short_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes or saves the configuration before leaving the editor; see confirmExit.
                confirmExit();
            }
        });
        Log.d("@@#!", "switchShowView");
    }

    /**
     * 选择操作模式
     */
    private void showModeSwitchDialog() {
        // With no device connected, only an alert is shown and the panel stays closed.
        if (!DeviceModel.isConnected()) {
            AlertDialogView.create(context)
                    .setMessageRes(R.string.alert_device_status_title)
                    .setOkTextRes(R.string.alert_swtich_sure)
                    .hideCancelButton()
                    .setListener(new AlertDialogView.AlertListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onOk() {
                        }
                    }).showFloating();
            return;
        }

        // X2
        if (DeviceModel.isX2()) {
            // On this device family the mode cannot be picked in the panel; one of two tip texts
            // is chosen from the current inverted state.
            int detailRes = BleCommandSender.getInverted() ? R.string.alert_swtich_x2_ble_vtouch_tips : R.string.alert_swtich_x2_ble_gtouch_tips;
            AlertDialogView.create(context)
                    .setMessageRes(detailRes)
                    .setOkTextRes(R.string.alert_swtich_sure)
                    .hideCancelButton()
                    .setListener(new AlertDialogView.AlertListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onOk() {
                        }
                    }).showFloating();
            return;
        }
        // These views belong to the included switch-mode layout, found on this view each time the
        // panel opens.
        SwitchCompat switchEnhance = (SwitchCompat) findViewById(R.id.switch_adv_enhance);
        ConstraintLayout gtouchLayout = (ConstraintLayout) findViewById(R.id.layout_gtouch);
        ConstraintLayout vtouchLayout = (ConstraintLayout) findViewById(R.id.layout_vtouch);

        // Both menus are hidden and the panel is brought to the front, so only the panel takes
        // touches.
        shortMenuView.setVisibility(View.INVISIBLE);
        realMenuLayout.setVisibility(View.INVISIBLE);

        switchModeView = findViewById(R.id.include_switch_mode);
        switchModeView.bringToFront();
        switchModeView.setVisibility(View.VISIBLE);

        // Closing the panel is where choices are saved: the enhance switch, then the inject mode,
        // then a save of a dirty configuration.
        findViewById(R.id.iv_switch_mode_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                switchModeView.setVisibility(GONE);
                shortMenuView.setVisibility(View.VISIBLE);

                //兼容切换增强模式
                if (!EventInjectUtil.getController().isEnhanced() && switchEnhance.isChecked() != ConfigUtil.isInjectEnabled()) {
                    // Only called when the controller is not already enhanced and the switch
                    // differs from the saved setting; the saved setting is written on the next
                    // line either way.
                    EventInjectUtil.getController().setEnhanced(switchEnhance.isChecked());
                }
                ConfigUtil.setInjectEnabled(switchEnhance.isChecked());

                Log.e("kbmode", "fb package:" + ConfigUtil.getGamePackage() + "  mode:" + ConfigUtil.getInjectMode() + "  isGTouch:" + BleCommandSender.getInverted());
                // Mode -1 means "use the default". Example: mode is -1 and the user opened the
                // panel and closed it without choosing; the performClick at the end of
                // showModeSwitchDialog may add 1, leaving the count below 2, so -1 is kept. One
                // more choice pushes the count to 2 and saves 1 (inverted) or 2. A device name
                // that is not a gamepad name always saves -1.
                if ((ConfigUtil.getInjectMode() == -1 && switchAttemptCount < 2) || !BleCommandSender.isGamepadName(DeviceModel.getDeviceName())) {
                    ConfigUtil.setInjectMode(-1);
                    Log.e("kbmode", "您没有修改过模mGamePkgName式，使用默认配置");
                } else {
                    Log.e("kbmode", "您修改过模式，使用您的配置");
                    if (BleCommandSender.getInverted()) {
                        ConfigUtil.setInjectMode(1);
                    } else {
                        ConfigUtil.setInjectMode(2);
                    }

                    // After saving, a dirty flag is set again while inverted, because
                    // startTestMode and confirmExit push to the device only when the configuration
                    // is dirty and inverted.
                    if (ConfigUtil.isDirty()) {
                        ConfigUtil.saveConfig(getContext());
                        if (BleCommandSender.getInverted()) {
                            ConfigUtil.setDirty(true);
                        }
                    }
                }
            }
        });
        // Shows a two-tip help dialog about the enhance option.
        findViewById(R.id.iv_enhance_help).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogBig dialog = new AlertDialogBig(getContext());
                dialog.setTitle(R.string.enhance_inject2);
                dialog.setFirstTip(R.string.enhance_inject_tip1);
                dialog.setSecondTip(R.string.enhance_inject_tip2);
                dialog.showDialog();
            }
        });
        //判断是否支持注入增强模式
        ((ViewGroup) findViewById(R.id.vg_adv_enhance)).setVisibility(!BleCommandSender.isVivoIotRunning() && FileHelper.isInjectAvailable() ? View.VISIBLE : View.GONE);

        //设置注入增强模式是否打开
        switchEnhance.setChecked(ConfigUtil.isInjectEnabled());
        // These check marks and the tip are toggled by the mode click handlers below.
        ImageView gTouchCheck = (ImageView) findViewById(R.id.iv_g_touch_checklist);
        ImageView vTouchCheck = (ImageView) findViewById(R.id.iv_v_touch_checklist);
        TextView noInjectTip = (TextView) findViewById(R.id.tv_no_inject_tip);

        noInjectTip.setVisibility(View.GONE);

        // Choosing this mode flips BleCommandSender to inverted and updates the checks, the
        // device-save action and the title; it is also triggered programmatically at the end of
        // this method.
        gtouchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An already selected option does nothing, which also makes the later performClick
                // harmless when the state already matches.
                if (v.isSelected()) {
                    return;
                }

                if (!DeviceModel.isConnected()) {
                    AlertDialogView.create(context)
                            .setMessageRes(R.string.alert_device_status_title)
                            .setOkTextRes(R.string.alert_swtich_sure)
                            .hideCancelButton()
                            .setListener(new AlertDialogView.AlertListener() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onOk() {
                                }
                            }).showFloating();
                    return;
                }
                //切换为gtouch模式
                if (BleCommandSender.isGamepadName(DeviceModel.getDeviceName()) && !BleCommandSender.isLegacyMode()) {
                    // Counts toward the threshold used when the panel closes.
                    switchAttemptCount++;
                    BleCommandSender.toggleInverted(true);
                    gtouchLayout.setVisibility(View.VISIBLE);
                    gtouchLayout.requestFocus();
                    gtouchLayout.setSelected(true);
                    vtouchLayout.setSelected(false);
                    gTouchCheck.setVisibility(View.VISIBLE);
                    vTouchCheck.setVisibility(View.GONE);
                    actionSaveView.setVisibility(View.VISIBLE);
                    gtouchModeTitleView.setText(R.string.gtouch_mode_title); // 切换文本为 G-Touch

                    return;
                }

                // When the device cannot switch here, a tip for its family is shown. For other
                // families the panel is closed through its close button first, so its save logic
                // runs before the tip.
                int resId;
                if (DeviceModel.isG6()) {
                    resId = BleCommandSender.isLegacyMode() ? R.string.alert_swtich_g6_mt_tips : R.string.alert_swtich_g6_touch_tips;
                } else if (DeviceModel.isG5()) {
                    resId = BleCommandSender.isLegacyMode() ? R.string.alert_swtich_g5_mt_tips : R.string.alert_swtich_g5_touch_tips;
                } else {
                    resId = R.string.alert_swtich_mtk_tips;
                    findViewById(R.id.iv_switch_mode_close).performClick();
                }
                AlertDialogView.create(context)
                        .setMessageRes(resId)
                        .setOkTextRes(R.string.alert_swtich_sure)
                        .hideCancelButton()
                        .setListener(new AlertDialogView.AlertListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onOk() {
                            }
                        }).showFloating();
            }
        });
        // Choosing this mode needs the inject service; without it a tip and a dialog with a help
        // page are shown and nothing changes.
        vtouchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    return;
                }

                if (!DeviceModel.isConnected()) {
                    AlertDialogView.create(context)
                            .setMessageRes(R.string.alert_device_status_title)
                            .setOkTextRes(R.string.alert_swtich_sure)
                            .hideCancelButton()
                            .setListener(new AlertDialogView.AlertListener() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onOk() {
                                }
                            }).showFloating();
                    return;
                }
                if (!FileHelper.isInjectAvailable()) {
                    noInjectTip.setVisibility(View.VISIBLE);
                    //弹出提示弹窗，提醒用户去设置，并提供链接
                    AlertDialogView.create(context)
                            .setMessageRes(R.string.alert_switch_tips)
                            .setOkTextRes(R.string.alert_help_tip)
                            .setCancelTextRes(R.string.alert_no_switch)
                            .setListener(new AlertDialogView.AlertListener() {
                                @Override
                                public void onOk() {
                                    // Opens the help page in an in-app web dialog.
                                    DialogWebView dialog = new DialogWebView(getContext());
                                    dialog.setUrl("http://m.gamepad-help.example/help/gw/2274.html");
                                    dialog.showDialog();
                                }

                                @Override
                                public void onCancel() {
                                }
                            }).showFloating();

                    return;
                }
                //切换为vtouch模式
                switchAttemptCount++;

                // Read as "(none of isG6, isG5, isG4Pro) or legacy mode": in those cases the other
                // option is hidden, since this device cannot switch back from here.
                if (!DeviceModel.isG6() && !DeviceModel.isG5() && !DeviceModel.isG4Pro() || BleCommandSender.isLegacyMode()) {
                    gtouchLayout.setVisibility(View.GONE);
                } else {
                    gtouchLayout.setVisibility(View.VISIBLE);
                }

                // Clears the inverted state, then updates the UI to match; the device-save action
                // is hidden because pushing to the device only applies while inverted.
                BleCommandSender.toggleInverted(false);
                noInjectTip.setVisibility(View.GONE);
                vtouchLayout.requestFocus();
                vtouchLayout.setSelected(true);
                gtouchLayout.setSelected(false);
                gTouchCheck.setVisibility(View.GONE);
                vTouchCheck.setVisibility(View.VISIBLE);
                actionSaveView.setVisibility(View.GONE);
                gtouchModeTitleView.setText(R.string.vtouch_mode_title); // 切换文本为 V-Touch
            }
        });

        //判断是否修改过模式
        ConfigUtil.reloadConfig(getContext());
        // A saved mode of 1 or 2 overrides the current inverted state before the UI is synced; -1
        // leaves it as it is.
        if (ConfigUtil.getInjectMode() != -1) {
            switch (ConfigUtil.getInjectMode()) {
                case 1:
                    BleCommandSender.toggleInverted(true);
                    break;
                case 2:
                    BleCommandSender.toggleInverted(false);
                    break;
            }
        }

        // Clicking the option that matches the current state selects it in the UI through the same
        // handlers a user tap would use.
        if (BleCommandSender.getInverted()) {
            gtouchLayout.performClick();
        } else {
            vtouchLayout.performClick();
        }

        // The no-inject tip reflects availability whichever option ended up selected.
        if (!FileHelper.isInjectAvailable()) {
            noInjectTip.setVisibility(View.VISIBLE);
        } else {
            noInjectTip.setVisibility(View.GONE);
        }

    }

    /**
     * Restarts the link for the current mode and marks inject as started. When inverted, the
     * device is reset, and when BleCommandSender reports a particular runtime, a broadcast
     * carrying this app's package and the game package is sent; otherwise the device is
     * reconnected. Any exception is only printed.
     */
    private static void startInjectService(Context context) {
        try {
            if (BleCommandSender.getInverted()) {
                BleCommandSender.getInstance(context).resetDevice();
                FileHelper.setInjectStarted(true);
                if (BleCommandSender.isVivoIotRunning()) {
                    Intent intentLaunchGame = new Intent("gamepad.vendor.launch.game");
                    intentLaunchGame.putExtra("vendorPkg", context.getPackageName());
                    intentLaunchGame.putExtra("gamePkg", ConfigUtil.getGamePackage());
                    context.sendBroadcast(intentLaunchGame);
                }
            } else {
                BleCommandSender.getInstance(context).reconnectDevice();
                FileHelper.setInjectStarted(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Collects the fifteen palette icons from the given flexbox and gives them one shared
     * BtnDragStartListener, created on first use; the returned array is in the same order as the
     * arrays built in resume and refreshG5Layout.
     */
    public ImageView[] bindKeyboardBtns(FlexboxLayout mainBtnsFlexbox) {
        leftRockerView = (ImageView) mainBtnsFlexbox.findViewById(R.id.rocker_left);
        tenBtnView = (ImageView) mainBtnsFlexbox.findViewById(R.id.ten);
        rightRockerView = (ImageView) mainBtnsFlexbox.findViewById(R.id.rocker_right);
        e1View = (ImageView) mainBtnsFlexbox.findViewById(R.id.e1);
        e2View = (ImageView) mainBtnsFlexbox.findViewById(R.id.e2);
        e3View = (ImageView) mainBtnsFlexbox.findViewById(R.id.e3);
        e4View = (ImageView) mainBtnsFlexbox.findViewById(R.id.e4);
        kbAddView = (ImageView) mainBtnsFlexbox.findViewById(R.id.kb_add);
        kbMouseLeftView = (ImageView) mainBtnsFlexbox.findViewById(R.id.kb_mouse_left);
        kbMouseRightView = (ImageView) mainBtnsFlexbox.findViewById(R.id.kb_mouse_right);
        kbAimView = (ImageView) mainBtnsFlexbox.findViewById(R.id.kb_aim);
        kbRockView = (ImageView) mainBtnsFlexbox.findViewById(R.id.kb_rock);
        kbTenView = (ImageView) mainBtnsFlexbox.findViewById(R.id.kb_ten);
        kbWheelView = (ImageView) mainBtnsFlexbox.findViewById(R.id.kb_wheel);
        addMixView = mainBtnsFlexbox.findViewById(R.id.add_mix);
        final ImageView[] draggingImageViews = new ImageView[]{leftRockerView, rightRockerView, tenBtnView, e1View, e2View, e3View, e4View, kbAddView, kbMouseLeftView, kbMouseRightView, kbAimView, kbRockView, kbTenView, kbWheelView, addMixView};

        if (dragStartListener == null) {
            dragStartListener = new BtnDragStartListener();
        }
        for (final ImageView btn : draggingImageViews) {
            btn.setOnTouchListener(dragStartListener);
        }

        return draggingImageViews;

    }


    @Override
    protected void setupOverlay() {

        // mainFrame receives the platform drag events and so is where palette drops become placed
        // buttons; the click targets below all go to onClick.
        mainFrame.setOnDragListener(this);
        hideButton.setOnClickListener(this);
        popCloseBtn.setOnClickListener(this);
        actionCloseView.setOnClickListener(this);
        actionHelpView.setOnClickListener(this);
        actionSaveView.setOnClickListener(this);
        resaveButton.setOnClickListener(this);
        testButton.setOnClickListener(this);
        clearConfigButton.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        testBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);

        if (hideTouchListener == null) {
            // The same listener instance keeps its measured bounds between touches, so it is
            // created once; reset() also feeds it a synthetic ACTION_DOWN.
            hideTouchListener = new LayoutDragTouchListener();
        }
        hideButton.setOnTouchListener(hideTouchListener);
        editPaneView.findViewById(R.id.defualt_btn_1).setOnClickListener(this);
        editPaneView.findViewById(R.id.config_btn).setOnClickListener(this);
        // Device, system and resolution details are appended to each label's existing text, which
        // serves as the prefix.
        deviceTipView.setText(deviceTipView.getText() + Build.BRAND + " " + Build.MODEL);
        systemVerTipView.setText(systemVerTipView.getText() + "Android " + Build.VERSION.RELEASE + "(" + ActivityHelper.getVersionName(getContext(), getContext().getPackageName()) + ":" + FileHelper.getVersion() + ")");
        resolutionTipView.setText(resolutionTipView.getText().toString() + ConfigUtil.getScreenWidth() + "x" + ConfigUtil.getScreenHeight());


        adjustView.setOnAdjustListener(new AdjustView.OnAdjustListener() {
            @Override
            public void onAdjust(AdjustView.Direction direction, View v) {

                // Same conversion as onDragEnd: Y is stored from the bottom of the short side.
                // Example: sScreenShortSide 1080, getY 500, height 80 gives 1080 - 500 - 40 = 540;
                // getX 100, width 80 gives x 140.
                int top = KeyboardViewNew.sScreenShortSide - (int) v.getY() - v.getHeight() / 2;
                int x = (int) v.getX() + v.getWidth() / 2;
                ConfigUtil.setBtnY((ButtonIds) v.getTag(), top);
                ConfigUtil.setBtnX((ButtonIds) v.getTag(), x);

                int location[] = new int[2];
                v.getLocationOnScreen(location);
                // The "row" coordinates are the view centre in absolute screen pixels, taken from
                // getLocationOnScreen.
                ConfigUtil.setBtnRowX((ButtonIds) v.getTag(), location[0] + v.getWidth() / 2);
                ConfigUtil.setBtnRowY((ButtonIds) v.getTag(), location[1] + v.getHeight() / 2);
            }
        });

        // Expand and settings controllers own the plan list and settings containers;
        // expandController.isExpanded() decides several hide-button and close-button visibilities
        // later.
        expandController = new ExpandController(this, editPlansContainer);

        settingsController = new SettingsController(settingsContainer);

        List<View> contentList = new ArrayList<>();
        contentList.add(editPaneView);
        contentList.add(recommendPaneView);
        contentList.add(minePaneView);
        contentList.add(advPaneView);
        // The adapter is used only for its constructor, which attaches the four pages to
        // contentPager; no reference to it is kept.
        new ViewPagerAdapter(contentPager, contentList);
        menuTabs.setOnTabSelectedListener(new KBViewMenuTabs.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int tabIndex) {
                // Tab index and page index are the same. Recommend (1) reloads from the network
                // and mine (2) refreshes its list on every selection.
                contentPager.setCurrentItem(tabIndex);

                if (tabIndex == 1) {
                    recommendPanel.reload();
                } else if (tabIndex == 2) {
                    minePanel.refresh();
                }

                pendingModeSwitch = (tabIndex == 3); // 检测是否到达高级控制页面
            }
        });

        // Pages slide vertically instead of the default horizontal transition.
        contentPager.setPageTransformer(false, new VerticalViewPagerTransformer());

        recommendPanel = new ConfigNetPanel(recommendPaneView, this);
        minePanel = new MinePanel(minePaneView, this);
        advPanel = new AdvPanel(advPaneView, this);


        lineXView = findViewById(R.id.line_x);
        lineYView = findViewById(R.id.line_y);
        floatMenuView = findViewById(R.id.view_float_menu);
        floatMenuView.findViewById(R.id.view_float_menu_edit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "编辑", Toast.LENGTH_SHORT).show();
            }
        });
        floatMenuView.findViewById(R.id.view_float_menu_del).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "删除", Toast.LENGTH_SHORT).show();
            }
        });


        // One shared selection box is added to mainFrame and bound to every placed button by
        // bindDragListeners.
        editRectBox = new EditRectBox(getContext());
        editRectBox.setVisibility(INVISIBLE);
        mainFrame.addView(editRectBox);

        editRectBox
                .setModeSquare(true)
                .setModeRelayoutAnchor(true)
                .setDeleteClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The box's delete view carries the selected button's id as its tag;
                        // removing it and then calling reset() rebuilds the remaining views.
                        if (v.getTag() != null) {
                            ButtonIds btnIds = (ButtonIds) v.getTag();
                            onDeviceReady(btnIds);
                        }
                        reset();
                    }
                });


        floatMenuView.findViewById(R.id.view_float_menu_edit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the settings dialog of the button the selection box is anchored to, the
                // same way a zoom gesture does.
                if (editRectBox != null) {
                    View anchorView = editRectBox.getAnchorView();
                    onZoomStart(anchorView);
                }
            }
        });

        floatMenuView.findViewById(R.id.view_float_menu_del).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editRectBox != null) {
                    View anchorView = editRectBox.getAnchorView();
                    // Deletes the anchored button from the views and from ConfigUtil, then
                    // rebuilds the layout.
                    if (anchorView.getTag() != null) {
                        ButtonIds btnIds = (ButtonIds) anchorView.getTag();
                        onDeviceReady(btnIds);
                    }
                    reset();
                }
            }
        });

        mainFrame.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN on empty frame space is handled, and false is always returned,
                // so the gesture is never consumed here.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A first tap dismisses an open selection box; only a later tap toggles the
                    // menus.
                    if (editRectBox != null && editRectBox.getVisibility() == VISIBLE) {
                        hideEditOverlay();
                    } else if (realMenuLayout != null) {

                        // In sort mode, taps on the frame leave the menus unchanged.
                        if (addKeyLayout.getVisibility() == View.VISIBLE) {
                            return false;
                        }

                        // Clearing switchShowFlag first makes unlock() take its full path (hide
                        // the real menu and extras); the flag is then set again so lock and unlock
                        // return to compact behaviour.
                        if (realMenuLayout.getVisibility() == View.VISIBLE) {
                            //点击任意地方收回右菜单面板
                            switchShowFlag = false;
                            unlock();
                            shortMenuView.setVisibility(View.VISIBLE);
                            switchShowFlag = true;
                        } else {//显示右菜单面板
                            extraBtnsFlexbox.setVisibility(VISIBLE);
                            realMenuLayout.setVisibility(View.VISIBLE);
                            shortMenuView.setVisibility(View.GONE);
                            switchShowFlag = false;
                        }

                    }
                }
                return false;
            }
        });

        addKeyLayout.findViewById(R.id.sort_btn_clean).setOnClickListener(this);

    }

    /**
     * Gives a placed button the guide lines, selection box and floating menu it shows while being
     * dragged or selected.
     */
    private void bindDragListeners(DragImageView dragImageView) {
        dragImageView.setGuideViews(lineXView, lineYView);
        dragImageView.bindEditRectBox(editRectBox);
        dragImageView.setAttachedView(floatMenuView);
    }

    /**
     * Hides every edit aid (guides, selection box, floating menu); each step is skipped if its
     * view was never found.
     */
    private void hideEditOverlay() {
        if (lineXView != null && lineYView != null) {
            lineXView.setVisibility(INVISIBLE);
            lineYView.setVisibility(INVISIBLE);
        }
        if (editRectBox != null) {
            editRectBox.gone();
        }
        if (floatMenuView != null) {
            floatMenuView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Icons come from ButtonIds.getIcon with the current context, so they are re-read whenever the
     * layout is rebuilt.
     */
    protected void refreshBtnIcons() {
        leftRockerView.setImageDrawable(ButtonIds.LEFT_STICK.getIcon(getContext()));
        tenBtnView.setImageDrawable(ButtonIds.DPAD.getIcon(getContext()));
        e1View.setImageDrawable(ButtonIds.E1.getIcon(getContext()));
        e2View.setImageDrawable(ButtonIds.E2.getIcon(getContext()));
        e3View.setImageDrawable(ButtonIds.E3.getIcon(getContext()));
        e4View.setImageDrawable(ButtonIds.E4.getIcon(getContext()));
    }


    @Override
    public void reset() {
        // Rebuilds every placed button view from ConfigUtil: old views are removed, buttons with a
        // non-positive X or Y are skipped as unplaced, and the rest are created with listeners and
        // margins from the stored centre and radius.
        editRectBox.gone();

        refreshBtnIcons();
        Logger.debug(LOG_TAG, "loadUi() called");

        if (screenOffset[0] <= 0) {
            // The frame's screen offset is measured only once; later calls reuse it.
            mainFrame.getLocationOnScreen(screenOffset);
        }

        for (ButtonIds btnIds : ButtonIds.all()) {
            if (btnIds.getType() == -2) {
                // For type -2 a synthetic ACTION_DOWN is sent to the menu drag listener so it
                // records its screen size and down offsets, and the menu frame's own layout params
                // are set again to request a layout.
                hideTouchListener.onTouch(hideButton, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                ViewGroup.LayoutParams layoutParams = menuFrame.getLayoutParams();
                menuFrame.setLayoutParams(layoutParams);
                continue;
            } else if (btnIds.getType() == 100) { //组合按键
                // Type-100 (combination) buttons are built by addMixBtns, which clears and
                // rebuilds both maps each time, so repeated calls do not add duplicates. Cloud
                // apps need cloud version 39 or later; otherwise they are built unless the mode is
                // inverted and BleCommandSender is not enabled.
                if (ConfigUtil.isCloudApp()) {
                    if (ConfigUtil.getCloudVersionCode() >= 39) {
                        addMixBtns();
                    }
                } else {
                    if (!BleCommandSender.getInverted() || BleCommandSender.getInverted() && BleCommandSender.isEnabled()) {
                        addMixBtns();
                    }
                }

                continue;
            }

            // The previous view of this id, if any, is removed from the frame before anything new
            // is created.
            DragImageView draggingImageView = (DragImageView) btnViews[btnIds.getIndex()];
            if (draggingImageView != null) {
                mainFrame.removeView(btnViews[btnIds.getIndex()]);
                btnViews[btnIds.getIndex()] = null;
            }

            if (mixBtnViews[btnIds.getIndex()] != null) {
                mainFrame.removeView(mixBtnViews[btnIds.getIndex()]);
                mixBtnViews[btnIds.getIndex()] = null;
            }


            // A stored X or Y of 0 or less means the button is not placed, so no view is created
            // for it.
            if (ConfigUtil.getBtnX(btnIds) <= 0 || ConfigUtil.getBtnY(btnIds) <= 0) {
                if (draggingImageView != null) {
                    mainFrame.removeView(btnViews[btnIds.getIndex()]);
                    btnViews[btnIds.getIndex()] = null;
                }
                continue;
            }

            // dvc is sScreenShortSide minus the stored Y, plus the status bar height when not full
            // screen; topMargin below subtracts it from sScreenShortSide again, so it equals the
            // stored Y less that status bar height. Example: short side 1080, Y 540, status bar 60
            // gives dvc 600 and topMargin 480.
            int dvc = sScreenShortSide - ConfigUtil.getBtnY(btnIds) + (screenFullSize ? 0 : sStatusBarHeight);

            int x = ConfigUtil.getBtnX(btnIds);
            LogUtil.d("loadUi", "dvc~~~" + dvc + ":" + x + " " + btnIds.getIndex() + " " + btnIds.name());
            draggingImageView = new DragImageView(getContext());
            draggingImageView.setScreenSize(sScreenLongSide, sScreenShortSide);
            Drawable btnDrawable = btnIds.getIcon(context);

            // Mode 7 buttons get a numbered first icon and, when up-row coordinates are stored, a
            // second draggable icon tagged Gravity.TOP; on inverted devices without version
            // support they are skipped entirely.
            if (ConfigUtil.getBtnM(btnIds) == 7) { //组合按键
                if (BleCommandSender.getInverted() && !BleCommandSender.isVersionSupported()) {
                    continue;
                }
                btnDrawable = btnIds.getNumberedIcon(context, 0);
                draggingImageView.setTag(R.id.tag_mode, Gravity.BOTTOM);

                if (ConfigUtil.getBtnUpRowX(btnIds) >= 0 && ConfigUtil.getBtnUpRowY(btnIds) >= 0) {
                    DragImageView iv = new DragImageView(getContext());
                    Drawable btnDrawable2 = btnIds.getNumberedIcon(context, 1);
                    if (btnDrawable2 != null) {
                        iv.setImageDrawable(btnDrawable2);
                        iv.setTag(btnIds);
                        iv.setTag(R.id.tag_mode, Gravity.TOP);
                        iv.setDragListener(this);
                        iv.setZoomListener(this);
                        iv.setDoubleTapListener(this);
                        // The second icon uses the same conversion as the main one, with the
                        // up-row coordinates in place of X and Y.
                        int dvc1 = sScreenShortSide - ConfigUtil.getBtnUpRowY(btnIds) + (screenFullSize ? 0 : sStatusBarHeight);

                        int x1 = ConfigUtil.getBtnUpRowX(btnIds);
                        int r1 = ConfigUtil.getBtnR(btnIds);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = x1;
                        params.topMargin = sScreenShortSide - dvc1;

                        // With a radius, the view becomes a 2r square whose margins are shifted by
                        // r so the stored point is its centre, and then by the frame's screen
                        // offset.
                        if (r1 > 0) {
                            params.width = r1 * 2;
                            params.height = params.width;
                            params.leftMargin -= r1;
                            params.topMargin -= r1;
                            params.leftMargin -= screenOffset[0];
                            params.topMargin -= screenOffset[1];
                        }

                        // A margin of exactly -1 is treated as not positioned, and the view is not
                        // added.
                        if (params.leftMargin != -1 && params.topMargin != -1) {
                            mainFrame.addView(iv, params);
                            mixBtnViews[btnIds.getIndex()] = iv;
                            bindDragListeners(iv);
                        }
                    }
                }
            }

            // If the id has no icon the view is still added, with no image.
            if (btnDrawable != null) {
                draggingImageView.setImageDrawable(btnDrawable);
            }
            draggingImageView.setTag(btnIds);
            draggingImageView.setDragListener(this);
            draggingImageView.setZoomListener(this);
            draggingImageView.setDoubleTapListener(this);
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mainParams.leftMargin = x;
            mainParams.topMargin = sScreenShortSide - dvc;

            int r = ConfigUtil.getBtnR(btnIds);
            // Example: X 300, r 60 and screenOffset[0] 0 give a 120 by 120 view with leftMargin
            // 240.
            if (r > 0) {
                mainParams.width = r * 2;
                mainParams.height = mainParams.width;
                mainParams.leftMargin -= r;
                mainParams.topMargin -= r;
                mainParams.leftMargin -= screenOffset[0];
                mainParams.topMargin -= screenOffset[1];
            }
            if (mainParams.leftMargin != -1 && mainParams.topMargin != -1) {
                mainFrame.addView(draggingImageView, mainParams);
                btnViews[btnIds.getIndex()] = draggingImageView;
                bindDragListeners(draggingImageView);
            }
        }

        // resume() re-applies palette visibility, so palette icons of placed buttons are hidden,
        // and then the edit aids are hidden.
        resume();
        hideEditOverlay();
    }


    /**
     * Removes every combination-button view listed in both maps, then recreates one per entry of
     * ConfigUtil.getMixButtonTable(), keyed by name, using the same geometry as reset().
     */
    protected void addMixBtns() {
        for (Map.Entry<String, ImageView> entry :
                btnViewMap.entrySet()) {
            ImageView iv = entry.getValue();
            if (iv != null) {
                mainFrame.removeView(iv);
            }
        }

        btnViewMap.clear();

        for (Map.Entry<String, ImageView> entry :
                mixBtnViewMap.entrySet()) {
            ImageView iv = entry.getValue();
            if (iv != null) {
                mainFrame.removeView(iv);
            }
        }

        mixBtnViewMap.clear();

        for (Map.Entry<String, BtnParams> entry :
                ConfigUtil.getMixButtonTable().entrySet()) {
            ButtonIds btnIds = ButtonIds.fromName(entry.getKey());
            // Unlike reset(), only negative coordinates skip an entry here, so a 0 coordinate
            // still produces a view.
            if (ConfigUtil.getBtnX(btnIds) < 0 || ConfigUtil.getBtnY(btnIds) < 0) {
                continue;
            }
            int dvc = sScreenShortSide - ConfigUtil.getBtnY(btnIds) + (screenFullSize ? 0 : sStatusBarHeight);

            int x = ConfigUtil.getBtnX(btnIds);
            LogUtil.d("loadmixbtn", "dvc~~~" + dvc + ":" + x + " " + btnIds.getIndex() + " " + btnIds.name());
            DragImageView draggingImageView = new DragImageView(getContext());
            draggingImageView.setScreenSize(sScreenLongSide, sScreenShortSide);

            Drawable btnDrawable = btnIds.getIcon(context);

            // Mode 7 entries also get a second numbered icon at the up-row coordinates, stored in
            // mixBtnViewMap.
            if (ConfigUtil.getBtnM(btnIds) == 7) { //组合按键
                btnDrawable = btnIds.getNumberedIcon(context, 0);

                if (ConfigUtil.getBtnUpRowX(btnIds) >= 0 && ConfigUtil.getBtnUpRowY(btnIds) >= 0) {
                    DragImageView iv = new DragImageView(getContext());
                    Drawable btnDrawable2 = btnIds.getNumberedIcon(context, 1);
                    if (btnDrawable2 != null) {
                        iv.setImageDrawable(btnDrawable2);
                        iv.setTag(btnIds);
                        iv.setTag(R.id.tag_mode, Gravity.TOP);
                        iv.setDragListener(this);
                        iv.setZoomListener(this);
                        iv.setDoubleTapListener(this);
                        int dvc1 = sScreenShortSide - ConfigUtil.getBtnUpRowY(btnIds) + (screenFullSize ? 0 : sStatusBarHeight);

                        int x1 = ConfigUtil.getBtnUpRowX(btnIds);
                        int r1 = ConfigUtil.getBtnR(btnIds);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = x1;
                        params.topMargin = sScreenShortSide - dvc1;

                        // Unlike reset(), no screen offset is subtracted here; the margins are
                        // only shifted by the radius.
                        if (r1 > 0) {
                            params.width = r1 * 2;
                            params.height = params.width;
                            params.leftMargin -= r1;
                            params.topMargin -= r1;
                        }

                        if (params.leftMargin != -1 && params.topMargin != -1) {
                            mainFrame.addView(iv, params);
                            mixBtnViewMap.put(btnIds.name(), iv);
                            bindDragListeners(iv);
                        }

                        LogUtil.i(LOG_TAG, "loadmixbtn: put");
                    }
                }
            }

            if (btnDrawable != null) {
                draggingImageView.setImageDrawable(btnDrawable);
            }
            draggingImageView.setTag(btnIds);
            // Main combination icons are tagged Gravity.BOTTOM, so onDragEnd saves their normal
            // coordinates instead of the up-row ones.
            draggingImageView.setTag(R.id.tag_mode, Gravity.BOTTOM);
            draggingImageView.setDragListener(this);
            draggingImageView.setZoomListener(this);
            draggingImageView.setDoubleTapListener(this);
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mainParams.leftMargin = x;
            mainParams.topMargin = sScreenShortSide - dvc;

            int r = ConfigUtil.getBtnR(btnIds);
            if (r > 0) {
                mainParams.width = r * 2;
                mainParams.height = mainParams.width;
                mainParams.leftMargin -= r;
                mainParams.topMargin -= r;
            }
            if (mainParams.leftMargin != -1 && mainParams.topMargin != -1) {
                mainFrame.addView(draggingImageView, mainParams);
                btnViewMap.put(btnIds.name(), draggingImageView);
                bindDragListeners(draggingImageView);
            }
        }
    }

    protected void showGameConfig(Context context) {
        // Switches ConfigUtil to full-screen mode before the dialog opens.
        ConfigUtil.fullScreen = true;

        // Any earlier dialog is dismissed and replaced, so at most one is tied to this view
        // through gameConfigDialog.
        if (gameConfigDialog != null) {
            ((GameConfigDialogView) gameConfigDialog).dismissDialog();
        }

        gameConfigDialog = new GameConfigDialogView(context);
        ((GameConfigDialogView) gameConfigDialog).setKeyboard(this);
        ((GameConfigDialogView) gameConfigDialog).showDialog();
    }

    @Override
    protected void onAttach(Context context1) {

        // Downloads the cloud configuration for the current game package; the reply replaces all
        // placed buttons.
        final String gamePkg = ConfigUtil.getGamePackage();

        CloudConfigManager.getInstance(context1)
                .fetchConfig(context1, gamePkg, new JsonCallback<CloudConfigReturn>() {

                    @Override
                    public void onResponse(CloudConfigReturn response, int id) {
                        handleConfigResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error only a toast is shown; the current layout stays.
                        ToastUtil2.make(getContext(), R.string.network_fail, 3000).show();
                    }

                    public void handleConfigResponse(CloudConfigReturn response, int id) {
                        String version = GameApi.getInstance(context1).getConfigKey(gamePkg);
                        String fileName = GameApi.getInstance(context1).getConfigFileName(version);

                        // Status "1" means content was returned. JSON content is written next to
                        // the app's files directory under the versioned file name; any other
                        // content goes to the local config file.
                        if (response != null && response.getStatus().equals("1")) {
                            if (ConfigUtil.isJsonContent(response.getContent())) {//方案内容json字符串，非链接格式
                                FileHelper.writeFile(response.getContent(), context1.getFilesDir().getAbsolutePath() + "/../" + fileName);
                            } else {
                                FileHelper.writeFile(response.getContent(), ConfigHelper.getConfigFile(context1, true).getAbsolutePath());
                            }

                            // onInit clears all placed buttons and config entries, reloadState
                            // loads from the new file, and the compact menu is shown again.
                            KeyboardViewNew.this.onInit(getContext());
                            KeyboardViewNew.this.reloadState();

                            ToastUtil2.make(getContext(), R.string.loadconfig_succress, 3000).show();

                            KeyboardViewNew.this.unlock();
                            shortMenuView.setVisibility(View.VISIBLE);
                            switchShowFlag = true;
                            // Marked dirty so the loaded configuration is saved or pushed to the
                            // device on test or exit.
                            ConfigUtil.setDirty(true);
                        } else {
                            // With no configuration, the full menu opens on the edit tab so the
                            // user can build one.
                            ToastUtil2.make(getContext(), R.string.havenot_config, 3000).show();
                            shortMenuView.setVisibility(View.INVISIBLE);
                            switchShowFlag = false;
                            KeyboardViewNew.this.lock();
                            menuTabs.selectTab(0);
                        }
                    }
                });

    }

    /**
     * Recomputes which palette icons are visible from the device state and from the placed
     * buttons, then updates the mode title and the device-save action.
     */
    public void refreshG5Layout() {
        LogUtil.i(LOG_TAG, "reFreshG5: ");


        // The tip text is visible in pointer-location and gesture-test screens; the palette is
        // left alone there.
        if (tipTextView.getVisibility() == VISIBLE) {
            return;
        }

        // Starts from all fifteen icons hidden and five shown; the calls below then hide or show
        // more, and later calls win.
        final ImageView[] paletteViews = new ImageView[]{leftRockerView, rightRockerView, tenBtnView, e1View, e2View, e3View, e4View, kbAddView, kbMouseLeftView, kbMouseRightView, kbAimView, kbRockView, kbTenView, kbWheelView, addMixView};
        for (ImageView btn : paletteViews) {
            btn.setVisibility(View.GONE);
        }

        ImageView[] needShowViews = new ImageView[]{leftRockerView, rightRockerView, tenBtnView, kbAddView, addMixView};
        for (ImageView btn : needShowViews) {
            btn.setVisibility(View.VISIBLE);
        }

        // In mouse mode the palette switches to the mouse-style icons.
        updateG5Layout(DeviceModel.isMouseMode());
        // Uses the non-short-circuit | so both sides are evaluated; either a present device of
        // that family or a connected HID device with the minimal layout counts.
        updateG5BtnStyle((DeviceModel.hasDevice() && DeviceModel.isG5())
                | (DeviceModel.isHidConnected() && DeviceModel.isMinimalLayout()));
        updateAddMixLayout(DeviceModel.isG6() | DeviceModel.isG6Series());
        //十字键
        updateTenBtnLayout(DeviceModel.isNoDpadModel());
        // Placed buttons have their palette source hidden, so each can be placed only once.
        hideUsedBtns();

        // This runs after hideUsedBtns, so the combination icon's final visibility depends only on
        // the inverted and enabled states.
        if (BleCommandSender.getInverted() && !BleCommandSender.isEnabled()) {
            addMixView.setVisibility(GONE);
        } else {
            addMixView.setVisibility(View.VISIBLE);
        }

        // The device-save action and "G-Touch" title appear only while inverted.
        if (!BleCommandSender.getInverted()) {
            actionSaveView.setVisibility(GONE);
            gtouchModeTitleView.setText(R.string.vtouch_mode_title);
        } else {
            actionSaveView.setVisibility(VISIBLE);
            gtouchModeTitleView.setText(R.string.gtouch_mode_title);
        }
    }

    /**
     * For devices in the G6 group, the D-pad and right stick icons are hidden, and the advanced
     * panel's mode and press-gun sections follow the inverted, enabled and pressGunEnabled states.
     */
    private void updateAddMixLayout(boolean hideStickAndDpad) {
        if (hideStickAndDpad) {
            tenBtnView.setVisibility(GONE);
            rightRockerView.setVisibility(GONE);
            if (BleCommandSender.getInverted()) {
                advPanel.setModeSectionVisibility(BleCommandSender.isEnabled() ? View.VISIBLE : View.GONE);
            } else {
                advPanel.setModeSectionVisibility(View.VISIBLE);
            }

            advPanel.setPressGunVisibility(AppConfig.SettingDefaults.pressGunEnabled ? View.VISIBLE : View.GONE);
        }
    }

    private void updateTenBtnLayout(boolean hideOrShowTenBtn) {
        if (hideOrShowTenBtn)
            tenBtnView.setVisibility(GONE);
    }

    /**
     * Hides the palette source of each placed ordinary button by its ButtonIds type; combination
     * buttons in btnViewMap are not scanned here.
     */
    protected void hideUsedBtns() {

        for (ImageView btnView : btnViews) {
            if (btnView == null) {
                continue;
            }

            switch (((ButtonIds) btnView.getTag()).getType()) {
                case 16: //十字键
                    tenBtnView.setVisibility(GONE);
                    kbTenView.setVisibility(GONE);
                    break;
                case 22: //轮盘
                    kbWheelView.setVisibility(GONE);
                    break;
                case -3: //组合
                    addMixView.setVisibility(GONE);
                    break;
                case 17: //摇杆
                    leftRockerView.setVisibility(GONE);
                    kbRockView.setVisibility(GONE);
                    break;
                case 18: //摇杆
                    rightRockerView.setVisibility(GONE);
                    break;
                case 19: //鼠标
                    kbAimView.setVisibility(GONE);
                    break;
                case 6: //鼠标左键
                    kbMouseLeftView.setVisibility(GONE);
                    break;
                case 14: //鼠标右键
                    kbMouseRightView.setVisibility(GONE);
                    break;
                case -1: //添加按键
                    kbAddView.setVisibility(GONE);
                    break;
                case 41: //E
                    e1View.setVisibility(GONE);
                    break;
                case 42: //E
                    e2View.setVisibility(GONE);
                    break;
                case 43: //E
                    e3View.setVisibility(GONE);
                    break;
                case 44: //E
                    e4View.setVisibility(GONE);
                    break;
            }
        }
    }


    @Override
    protected void onDeviceReady(ButtonIds selectIdentify) {

        // Removes one placed button: its views (both icons for mode 7) and its ConfigUtil entry,
        // then refreshes the palette with resume().
        if (selectIdentify == null) {
            return;
        }

        Log.e("KeyboardViewNew", "removeBtn: index=" + selectIdentify.getType() + " name=" + selectIdentify.name());
        // Type 100 views live in the name-keyed maps; all other types live in the index-based
        // arrays.
        if (selectIdentify.getType() == 100) {
            ImageView iv = btnViewMap.get(selectIdentify.name());
            mainFrame.removeView(iv);
            btnViewMap.remove(selectIdentify.name());

            // The mode is read while the config entry still exists; ConfigUtil.removeButton is
            // called only after the views are gone.
            if (ConfigUtil.getBtnM(selectIdentify) == 7) {
                iv = mixBtnViewMap.get(selectIdentify.name());
                mainFrame.removeView(iv);
                LogUtil.i(LOG_TAG, "removeBtn: remove" + selectIdentify.name());
                mixBtnViewMap.remove(selectIdentify.name());
            }
        } else {
            mainFrame.removeView(btnViews[selectIdentify.getIndex()]);
            btnViews[selectIdentify.getIndex()] = null;

            if (ConfigUtil.getBtnM(selectIdentify) == 7) {
                mainFrame.removeView(mixBtnViews[selectIdentify.getIndex()]);
                mixBtnViews[selectIdentify.getIndex()] = null;
            }
        }

        ConfigUtil.removeButton(selectIdentify);

        // resume() makes the palette icon of the removed button visible again.
        resume();
    }

    @Override
    protected void onDeviceChanged(ButtonIds selectIdentify) {
        // Same removal as onDeviceReady but without resume(), so callers that remove many buttons
        // in a row refresh only once.
        if (selectIdentify == null) {
            return;
        }

        if (selectIdentify.getType() == 100) {
            ImageView iv = btnViewMap.get(selectIdentify.name());
            mainFrame.removeView(iv);
            btnViewMap.remove(selectIdentify.name());

            if (ConfigUtil.getBtnM(selectIdentify) == 7) {
                iv = mixBtnViewMap.get(selectIdentify.name());
                mainFrame.removeView(iv);
                LogUtil.i(LOG_TAG, "removeBtn: remove" + selectIdentify.getMask());
                mixBtnViewMap.remove(selectIdentify.name());
            }
        } else {
            mainFrame.removeView(btnViews[selectIdentify.getIndex()]);
            btnViews[selectIdentify.getIndex()] = null;

            if (ConfigUtil.getBtnM(selectIdentify) == 7) {
                mainFrame.removeView(mixBtnViews[selectIdentify.getIndex()]);
                mixBtnViews[selectIdentify.getIndex()] = null;
            }
        }

        ConfigUtil.removeButton(selectIdentify);
    }

    @Override
    public void onInit(Context context) {
        // Clears every placed button: all ids, then every remaining combination view, then the
        // mouse map list and all ConfigUtil buttons. resume() runs before clearButtons, so it
        // refreshes from the partly cleared state.
        ButtonIds[] allBtns = ButtonIds.all();
        for (ButtonIds btn : allBtns) {
            onDeviceChanged(btn);
        }

        // onDeviceChanged removes entries from btnViewMap during this loop; ConcurrentHashMap
        // allows that without an exception.
        for (Map.Entry<String, ImageView> entry :
                btnViewMap.entrySet()) {
            onDeviceChanged(ButtonIds.fromName(entry.getKey()));
        }

        btnViewMap.clear();

        ConfigUtil.mouseMapList.clear();
        resume();
        // 隐藏编辑选中框及菜单
        editRectBox.gone();

        ConfigUtil.clearButtons();

        hideEditOverlay();
    }

    @Override
    public void resume() {
        Logger.debug(LOG_TAG, "updataBtnLayout() called");
        // Shows all fifteen palette icons, or only the three stick and D-pad icons with the
        // minimal layout, then hides E1 to E4; refreshG5Layout then applies the device rules.
        ImageView draggingImageViews[] = new ImageView[]{leftRockerView, rightRockerView, tenBtnView, e1View, e2View, e3View, e4View, kbAddView, kbMouseLeftView, kbMouseRightView, kbAimView, kbRockView, kbTenView, kbWheelView, addMixView};

        if (DeviceModel.isMinimalLayout()) {
            draggingImageViews = new ImageView[]{leftRockerView, rightRockerView, tenBtnView};
        }
        //显示本地按键
        for (ImageView btn : draggingImageViews) {
            btn.setVisibility(VISIBLE);
        }

        draggingImageViews = new ImageView[]{e1View, e2View, e3View, e4View};
        for (ImageView btn : draggingImageViews) {
            btn.setVisibility(View.GONE);
        }

        refreshG5Layout();
        // Re-applies the last shown or hidden state to the placed views, since the palette refresh
        // does not touch them.
        setVisible(myBtnsVisible);
        onBtnLayoutUpdated();
    }

    protected RectF getViewRect(View v) {
        // Returns the view's bounds in absolute screen pixels, or null for a null view.
        if (v == null) {
            return null;
        }
        int location[] = new int[2];
        v.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
    }


    @Override
    public void onReady(Context context) {
        // Copies the shared-preferences file named after the configuration description to external
        // storage with a "_template" suffix; if the file is missing the user is asked to save
        // first.
        String description = ConfigUtil.getDescription();
        String configName = description + ".xml";
        String configSaveName = description + "_template.xml";
        String src = getContext().getFilesDir().getAbsolutePath() + "/../shared_prefs";
        String dst = Environment.getExternalStorageDirectory() + "/shared_prefs";

        if (new File(src + "/" + configName).exists()) {
            new File(dst).mkdirs();
            if (FileHelper.copyFile(src + "/" + configName, dst + "/" + configSaveName)) {
                ToastUtil2.makeText(getContext(), "拷贝按键配置方案到sdcard/shared_prefs成功", 3000).show();
            } else {
                ToastUtil2.makeText(getContext(), "拷贝按键配置方案到sdcard/shared_prefs失败", 3000).show();
            }
        } else {
            ToastUtil2.makeText(getContext(), "请先 保存 按键配置", 3000).show();
        }
    }


    @Override
    public void saveState() {
        // Closes the dialog if it supports ShareController and drops the reference in every case.
        if (gameConfigDialog != null) {
            if (gameConfigDialog instanceof ShareController) {
                ((ShareController) gameConfigDialog).close();
            }
            gameConfigDialog = null;
        }
    }

    @Override
    public boolean isGameMode() {
        // True only while a button settings dialog is on screen; showBtnDialog uses this to avoid
        // opening a second one.
        if (btnDialog == null) {
            return false;
        }
        return btnDialog.isShowing();
    }

    protected void showBtnDialog(DragImageView v) {
        // Hides the adjust panel while a button's settings dialog is open.
        adjustView.setVisibility(INVISIBLE);

        ButtonIds interacterBtn = (ButtonIds) v.getTag();

        Logger.info(LOG_TAG, "showBtnDialog: " + interacterBtn.name());

        if (interacterBtn == null) {
            return;
        }

        FrameLayout.LayoutParams layoutParams = null;
        // While a dialog is still showing, the new request is ignored; otherwise the stale content
        // view is dropped.
        if (btnDialogView != null) {
            if (isGameMode()) {
                return;
            } else {
                btnDialogView = null;
            }
        }

        // Stick, D-pad and aim buttons get the rocker dialog, type 22 gets the wheel dialog, and
        // every other button gets the generic settings dialog.
        if (interacterBtn.name().equals(ButtonIds.LEFT_STICK.name())
                || interacterBtn.name().equals(ButtonIds.RIGHT_STICK.name())
                || interacterBtn.name().equals(ButtonIds.DPAD.name())
                || interacterBtn.name().equals(ButtonIds.MOUSE_AIM.name())) {
            btnDialogView = new RockerBtnDialog(context, v);
        } else if (interacterBtn.getType() == 22) {
            btnDialogView = new WheelSettingDialogView(context, v);
        } else {
            //其他配置界面
            btnDialogView = new BtnSettingDialogView(context, v);
        }


        // Only the rocker dialog wraps its content; the other two fill the screen.
        if (btnDialogView instanceof RockerBtnDialog) {
            ((RockerBtnDialog) btnDialogView).setKeyboardView(this);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (btnDialogView instanceof BtnSettingDialogView) {
            ((BtnSettingDialogView) btnDialogView).setKeyboardView(this);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (btnDialogView instanceof WheelSettingDialogView) {
            ((WheelSettingDialogView) btnDialogView).setKeyboardView(this);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        layoutParams.gravity = Gravity.CENTER;
        btnDialog = new FullScreenDialog(context, btnDialogView, layoutParams);
        // The dialog window uses the overlay window type so it can appear above other apps.
        btnDialog.getWindow().setType(PermissionManager.getOverlayWindowType());
        btnDialog.show();
        KeyboardManager.getInstance().getArcMenu().update();
    }

    public void dismissBtnDialog() {
        // reset() rebuilds the placed views so edits made in the dialog (radius, mode, second
        // icon) are shown.
        btnDialog.dismiss();
        reset();
        adjustView.setVisibility(INVISIBLE);

        Logger.info(LOG_TAG, "dismissBtnDialog: ");
    }

    @Override
    public void toggleMouse() {
        // A dialog that exists but is hidden is shown again with its current slots instead of
        // being rebuilt.
        if (mixDialog != null && !mixDialog.isShowing()) {
            mixDialog.show();
            return;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // The combination dialog has two slots; bindDevice fills them from key presses.
        mixDialog = new FullScreenDialog(context, View.inflate(context, R.layout.create_mixbtn_view, null), params);

        mixSlotOneView = (ImageView) mixDialog.findViewById(R.id.btn1);
        mixSlotTwoView = (ImageView) mixDialog.findViewById(R.id.btn2);
        mixConflictTipView = (TextView) mixDialog.findViewById(R.id.mixbtn_conflict_tips);
        // Touching the background cancels the combination through toggleKeyboard; false leaves the
        // touch unconsumed.
        mixDialog.findViewById(R.id.bg).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                toggleKeyboard();
                return false;
            }
        });
        mixDialog.getWindow().setType(PermissionManager.getOverlayWindowType());
        mixDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back cancels the combination; every other key is passed to
                // ViewKeyEventTranslator and consumed by the dialog.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    toggleKeyboard();
                    return true;
                } else {
                    ViewKeyEventTranslator.getInstance().sendKeyEvent(event);
                    return true;
                }
            }
        });
        mixDialog.show();

    }

    @Override
    public void toggleKeyboard() {
        // Cancelling clears both slots, removes the ADD_MIX placeholder that was placed when the
        // combination icon was dropped, and rebuilds the layout.
        if (mixDialog != null && mixDialog.isShowing()) {
            mixDialog.dismiss();
            menuFrame.bringToFront();
            mixSlotOneView.setTag(null);
            mixSlotOneView.setImageResource(R.drawable.sp_btnbg);
            mixSlotTwoView.setTag(null);
            mixSlotTwoView.setImageResource(R.drawable.sp_btnbg);
            onDeviceReady(ButtonIds.ADD_MIX);
            reset();
        }
    }

    @Override
    public void bindDevice(int index, final ButtonIds mouseMapBtn) {

        // Only acts while the combination dialog is showing; presses of the type -1 button are
        // refused with a toast.
        if (mixDialog != null && mixDialog.isShowing()) {
            if (mouseMapBtn.getType() == -1) {
                ToastUtil2.make(getContext(), R.string.g5_cant_mix, 3000).show();
                return;
            }
            boolean stopTest = false;

            // Slots fill in order on index 0: the first press goes to slot one; a different second
            // press goes to slot two; pressing the slot-one button again is ignored.
            if (index == 0) {
                if (mixSlotOneView.getTag() == null) {
                    mixSlotOneView.setTag(mouseMapBtn);
                    mixSlotOneView.setImageDrawable(mouseMapBtn.getIcon(context));
                    if (checkMixConflict(mouseMapBtn)) {
                        stopTest = true;
                    }
                } else if (!((ButtonIds) mixSlotOneView.getTag()).equals(mouseMapBtn)) {
                    if (mixSlotTwoView.getTag() == null) {
                        mixSlotTwoView.setTag(mouseMapBtn);
                        mixSlotTwoView.setImageDrawable(mouseMapBtn.getIcon(context));
                        if (checkMixConflict((ButtonIds) mixSlotOneView.getTag())
                                || checkMixConflict((ButtonIds) mixSlotTwoView.getTag())) {
                            stopTest = true;
                        }
                    }
                }
            }

            // Once both slots are filled the combination is committed after 500 ms, or after 3000
            // ms when a conflict tip was shaken so the user can read it.
            if (index == 0 && mixSlotOneView.getTag() != null && mixSlotTwoView.getTag() != null) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // A cancel during the delay clears the slots, so the delayed task stops
                        // here.
                        if (KeyboardViewNew.this.mixSlotOneView.getTag() == null || KeyboardViewNew.this.mixSlotTwoView.getTag() == null) {
                            return;
                        }
                        // The combination key is built from the two buttons in slot order; an
                        // existing key is not added again.
                        String key = ButtonIds.mixName((ButtonIds) KeyboardViewNew.this.mixSlotOneView.getTag(), (ButtonIds) KeyboardViewNew.this.mixSlotTwoView.getTag());
                        if (!ConfigUtil.hasMixButton(key)) {
                            ConfigUtil.addMixButton(key);
                            reset();
                            //保存
                            ConfigUtil.setDirty(true);
                        } else {
                            ToastUtil2.make(context, R.string.mixten_ishad_tips, 3000).show();
                        }
                        // The ADD_MIX placeholder is removed whether or not a new combination was
                        // added.
                        onDeviceReady(ButtonIds.ADD_MIX);
                        mixDialog.dismiss();

                        mixSlotOneView.setTag(null);
                        mixSlotOneView.setImageResource(R.drawable.sp_btnbg);
                        mixSlotTwoView.setTag(null);
                        mixSlotTwoView.setImageResource(R.drawable.sp_btnbg);

                        // A null argument makes checkKeyConflict pick the first combination
                        // containing a D-pad direction as the one to remove.
                        checkKeyConflict(null);
                    }
                }, stopTest ? 3000 : 500);
            }
        }
    }

    private boolean checkMixConflict(ButtonIds button) {
        // Shakes the conflict tip and returns true when ConfigUtil reports the button conflicts
        // with an existing combination; false when the dialog is not showing.
        if (mixDialog != null && mixDialog.isShowing() && ConfigUtil.isMixConflict(button)) {
            mixConflictTipView.startAnimation(AnimationUtil.shakeAnimation());
            return true;
        }
        return false;
    }


    public void showGameConfigDialog() {
        if (gameConfigDialog != null) {
            ((GameConfigDialogView) gameConfigDialog).showDialog();
        }
    }

    public void hideGameConfigDialog() {
        if (gameConfigDialog != null) {
            ((GameConfigDialogView) gameConfigDialog).dismissDialog();
        }
    }

    public boolean isPointerLocationShown() {
        return pointerLocationView.getVisibility() == VISIBLE;
    }

    public void showPointerLocation() {
        // The pointer screen and the second menu frame are brought above the buttons; the main
        // menu is hidden and the back button, tip and device info are shown.
        pointerLocationView.bringToFront();
        menuFrame2.bringToFront();
        menuFrame.setVisibility(View.INVISIBLE);
        backBtn.setVisibility(VISIBLE);
        tipTextView.setVisibility(VISIBLE);
        devInfoLayout.setVisibility(VISIBLE);
        devInfoLayout.bringToFront(); //显示在上层
        tipTextView.setText(R.string.tip_pointer_location);
        pointerLocationView.setVisibility(VISIBLE);

        updateDeviceInfo();

        // The mouse callback, if one is set, learns that the pointer screen is active.
        if (mouseCallback != null) {
            mouseCallback.onConnected();
        }
    }

    protected void updateDeviceInfo() {
        // Text is only updated while the pointer screen is visible. A connection is reported in
        // the order GCM, SPP, HID; with none, a search prompt is shown.
        if (isPointerLocationShown()) {
            if (DeviceModel.isConnected()) {
                handleStateTipView.setText(DeviceModel.getGcmName() + context.getString(R.string.connected) + "(GCM " + BTDeviceManager.getVersion() + ")" + BTDeviceManager.getInfo().getFirmware());
            } else if (DeviceModel.isSppConnected()) {
                handleStateTipView.setText(DeviceModel.getSppName() + context.getString(R.string.connected) + "(SPP)");
            } else if (DeviceModel.isHidConnected()) {
                handleStateTipView.setText(DeviceModel.getHidName() + context.getString(R.string.connected) + "(HID)");
            } else {
                handleStateTipView.setText(context.getString(R.string.search_zenverex_handle_dialog));
            }

            // Green "rooted" when the inject service is running, red "start service" otherwise.
            if (EventInjectUtil.getController().isServiceRunning()) {
                injectStateTipView.setTextColor(Color.rgb(109, 123, 108));
                injectStateTipView.setText(R.string.rooted);
            } else {
                injectStateTipView.setTextColor(Color.rgb(255, 0, 0));
                injectStateTipView.setText(R.string.start_service_title);
            }

            if (DeviceModel.isG5()) {
                g5TouchPadTipView.setVisibility(View.VISIBLE);
                // Shows whether the touch buttons are in touchpad mode (mode 2) or button mode.
                g5TouchPadTipView.setText(getContext().getString(R.string.g5_touchpad_tip, ConfigUtil.getTouchBtnsManager().getMode() == 2 ? "TouchPad" : "Button"));
            } else {
                g5TouchPadTipView.setVisibility(View.GONE);
            }

        }
    }

    public void hidePointerLocation() {
        // Reverses showPointerLocation and then refreshes the palette through resume().
        if (mouseCallback != null) {
            mouseCallback.onDisconnected();
        }
        menuFrame.setVisibility(VISIBLE);
        menuFrame.bringToFront();
        tipTextView.setVisibility(INVISIBLE);
        backBtn.setVisibility(INVISIBLE);
        devInfoLayout.setVisibility(INVISIBLE);
        pointerLocationView.setVisibility(INVISIBLE);

        resume();
    }

    public boolean isGestureViewShown() {
        return gestureTestView.getVisibility() == View.VISIBLE;
    }

    public void showGestureView(ButtonIds buttonIds) {
        // Opens the gesture recorder for one button; placed buttons are hidden so they do not
        // cover the recording area.
        Logger.debug(LOG_TAG, "showGestureView() called with: btn = [" + buttonIds + "]");
        gestureTestView.bringToFront();
        menuFrame2.bringToFront();
        menuFrame.setVisibility(View.GONE);
        backBtn.setVisibility(VISIBLE);
        testBtn.setVisibility(VISIBLE);
        clearButton.setVisibility(VISIBLE);
        tipTextView.setVisibility(VISIBLE);
        tipTextView.setText(R.string.tip_gesture_location);
        gestureTestView.setButton(buttonIds);
        gestureTestView.setVisibility(VISIBLE);
        setVisible(false);
        gestureTestView.startTest();
        // When the button already has a script, the clear button is relabelled to change.
        if (ConfigUtil.getBtnScript(buttonIds).length() > 0) {
            clearButton.setText(getResources().getString(R.string.dialog_item_change_txt));
        }

    }

    public void hideGestureView() {
        // hideUsedBtns runs again because the palette may have been reset while the recorder was
        // open; the clear button gets its default label back.
        menuFrame.setVisibility(VISIBLE);
        menuFrame.bringToFront();
        backBtn.setVisibility(INVISIBLE);
        testBtn.setVisibility(INVISIBLE);
        clearButton.setVisibility(INVISIBLE);
        tipTextView.setVisibility(INVISIBLE);
        gestureTestView.setVisibility(INVISIBLE);
        setVisible(true);
        hideUsedBtns();
        clearButton.setText(getResources().getString(R.string.btn_clear));

    }

    @Override
    public void setVisible(boolean state) {
        // Stores the state so resume() can re-apply it; the concurrent map lets this run even
        // while the map is being changed.
        myBtnsVisible = state;
        Logger.debug(LOG_TAG, "visiblemyBtn() called with: state = [" + state + "]");
        for (ImageView btnView : btnViews) {
            if (btnView != null) {
                btnView.clearAnimation();
                btnView.setVisibility(state ? VISIBLE : INVISIBLE);
            }
        }

        for (ImageView btnView : mixBtnViews) {
            if (btnView != null) {
                btnView.clearAnimation();
                btnView.setVisibility(state ? VISIBLE : INVISIBLE);
            }
        }

        for (Map.Entry<String, ImageView> btnView :
                btnViewMap.entrySet()) {
            if (btnView.getValue() != null) {
                btnView.getValue().setVisibility(state ? VISIBLE : INVISIBLE);
            }
        }
    }


    protected void updateG5BtnStyle(boolean connect2G5) {
        // "back" is the stored value from an earlier call. It is rewritten when it differs from
        // the current connection and a device is present, but this call still uses the old value.
        boolean back = configStore.getBoolean("key_g5_first_connect");

        Logger.debug(LOG_TAG, "updateG5BtnStyle() called with: connect2G5 = [" + connect2G5 + "] back=[" + back + "]");

        if ((back != connect2G5) && DeviceModel.hasDevice()) {
            configStore.put("key_g5_first_connect", Boolean.valueOf(connect2G5));
        }

        // filter1 keeps colour when the remembered flag is set and turns grey otherwise; filter2
        // turns grey when connected now.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(back ? 1 : 0);
        ColorMatrixColorFilter filter1 = new ColorMatrixColorFilter(colorMatrix);


        ImageView[] eViews = new ImageView[]{e1View, e2View, e3View, e4View};
        for (ImageView btn : eViews) {
            btn.setVisibility(back ? View.VISIBLE : View.GONE);
        }

        colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(connect2G5 ? 0 : 1);
        ColorMatrixColorFilter filter2 = new ColorMatrixColorFilter(colorMatrix);

        // In mode 2 on an active device the right stick gets filter1 and E1 to E4 get filter2; in
        // every other case the two filters are swapped.
        isMode2 = ConfigUtil.getTouchBtnsManager().getMode() == 2;
        boolean g5Active = connect2G5 | back;

        if (g5Active & isMode2) {
            rightRockerView.setColorFilter(filter1);

            e1View.setColorFilter(filter2);
            e2View.setColorFilter(filter2);
            e3View.setColorFilter(filter2);
            e4View.setColorFilter(filter2);
        } else if (!isMode2 & g5Active) {
            rightRockerView.setColorFilter(filter2);

            e1View.setColorFilter(filter1);
            e2View.setColorFilter(filter1);
            e3View.setColorFilter(filter1);
            e4View.setColorFilter(filter1);
        } else {
            rightRockerView.setColorFilter(filter2);

            e1View.setColorFilter(filter1);
            e2View.setColorFilter(filter1);
            e3View.setColorFilter(filter1);
            e4View.setColorFilter(filter1);
        }

        // The advanced panel's section follows the remembered flag, and g5ViewVisibility follows
        // either flag.
        advPanel.setG5SectionVisibility(back ? View.VISIBLE : View.GONE);
        g5ViewVisibility = g5Active ? View.VISIBLE : View.GONE;

        // The mode section is shown only while not inverted; later calls in refreshG5Layout can
        // change it again.
        advPanel.setModeSectionVisibility(BleCommandSender.getInverted() ? View.GONE : View.VISIBLE);
    }

    protected void updateG5Layout(boolean show) {
        advPanel.setModeSectionVisibility(View.VISIBLE);
        // The press-gun section needs the server flag, overlay permission and mouse mode together.
        advPanel.setPressGunVisibility((AppConfig.SettingDefaults.pressGunEnabled
                && ActivityHelper.isOverlayEnabled(getContext()))
                & show
                ? View.VISIBLE : View.GONE);
        advPanel.setExtraSectionVisibility(View.VISIBLE);

        // In mouse mode the stick, D-pad and E icons are replaced by the mouse, aim, rock, cross
        // and wheel icons.
        if (show) {
            refreshBtnIcons();

            ImageView[] needHideViews = new ImageView[]{leftRockerView, rightRockerView, tenBtnView, e1View, e2View, e3View, e4View};
            for (ImageView btn : needHideViews) {
                btn.setVisibility(View.GONE);
            }

            ImageView[] needShowViews = new ImageView[]{kbMouseLeftView, kbMouseRightView, kbAimView, kbRockView, kbTenView, kbWheelView};
            for (ImageView btn : needShowViews) {
                btn.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void onZoomEnd(View v) {
        if (v.getTag() == null) {
            return;
        }
        // Stores the new radius as half the view width; example: a width of 150 stores 75.
        ConfigUtil.setBtnR((ButtonIds) v.getTag(), v.getWidth() / 2);
    }

    @Override
    public void onDragStart(View v) {
        draggingFlag = true;

        // unlock() resets menuExpanded, so its value is saved and restored around the call; if the
        // menu was not expanded the full menu is also hidden.
        boolean lastExpandState = menuExpanded;
        unlock();
        menuExpanded = lastExpandState;

        extraBtnsFlexbox.setVisibility(View.GONE);
        dragInProgress = true;
        adjustView.setVisibility(INVISIBLE);
        if (!menuExpanded) {
            realMenuLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDragEnd(View v, MotionEvent motionEvent) {
        draggingFlag = false;

        // The full menu is hidden at every drag end; the compact menu returns unless sort mode is
        // on.
        realMenuLayout.setVisibility(View.GONE);


        if (!sortModeActive) {
            shortMenuView.setVisibility(View.VISIBLE);
        }
        Log.e("KeyboardViewNew", "onDragFinish: " + menuExpanded + switchShowFlag + sortModeActive);

        // Untagged views carry no button, so nothing is saved for them.
        if (v.getTag() == null) {
            return;
        }

        dragInProgress = false;

        if (realMenuLayout.getVisibility() != View.GONE) {
            extraBtnsFlexbox.setVisibility(View.VISIBLE);
        }

        // With the default isOverlapping, which returns false, the position-saving branch is
        // taken.
        if (isOverlapping(v, hideButton)) {
            onDeviceReady((ButtonIds) v.getTag());
            reset();
        } else {
            // The second icon of a mode 7 button stores only its screen centre in the up-row
            // fields and returns without marking the configuration dirty.
            if (ConfigUtil.getBtnM((ButtonIds) v.getTag()) == 7
                    && (int) v.getTag(R.id.tag_mode) == Gravity.TOP) {//保存组合按键第二个图标的位置
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                ConfigUtil.setBtnUpRowX((ButtonIds) v.getTag(), location[0] + (v.getWidth() / 2));
                ConfigUtil.setBtnUpRowY((ButtonIds) v.getTag(), location[1] + (v.getHeight() / 2));
                return;
            }

            // Example: sScreenShortSide 1080, getY 400, height 100 gives top 1080 - 400 - 50 =
            // 630, the centre measured from the bottom; getX 200, width 100 gives x 250.
            int top = KeyboardViewNew.sScreenShortSide - (int) v.getY() - v.getHeight() / 2;
            int x = (int) v.getX() + v.getWidth() / 2;
            ConfigUtil.setBtnY((ButtonIds) v.getTag(), top);
            ConfigUtil.setBtnX((ButtonIds) v.getTag(), x);

            int location[] = new int[2];
            v.getLocationOnScreen(location);
            ConfigUtil.setBtnRowX((ButtonIds) v.getTag(), location[0] + v.getWidth() / 2);
            ConfigUtil.setBtnRowY((ButtonIds) v.getTag(), location[1] + v.getHeight() / 2);
            ConfigUtil.setDirty(true);
        }
    }

    @Override
    public void onZoomStart(View v) {
        if (v.getTag() == null) {
            return;
        }

        // On inverted devices without version support, no settings dialog opens.
        if (BleCommandSender.getInverted() && !BleCommandSender.isVersionSupported()) {
            return;
        }

        hideEditOverlay();

        // Type -1 has no settings. Type 16 (D-pad) opens settings only in mouse mode, otherwise a
        // toast explains it cannot be configured; every other type opens its dialog.
        switch (((ButtonIds) v.getTag()).getType()) {
            case -1:
                return;
            case 16: //十字键
                if (DeviceModel.isMouseMode()) {
                    showBtnDialog((DragImageView) v);
                    return;
                }
                ToastUtil2.make(context, R.string.tenbtn_notconfig, 3000).show();
                return;
            default:
                showBtnDialog((DragImageView) v);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.config_btn) {
            showGameConfig(context);

        } else if (v.getId() == R.id.resave_btn) {
            // Re-save: write the config, re-initialise injection, export, reconnect the socket,
            // then ask the user for a name to store the layout in their saved list.
            ConfigUtil.saveConfig(getContext());

            EventInjectUtil.init(context);

            ConfigUtil.exportConfig(context, false);
            EventInjectUtil.connectSocket();

            saveConfigName();
        } else if (v.getId() == R.id.test_btn) {
            startTestMode();

        } else if (v.getId() == R.id.settings_btn) {
            extraBtnsFlexbox.setVisibility(GONE);
            settingsController.show();
        } else if (v.getId() == R.id.clear_btn || v.getId() == R.id.sort_btn_clean) {
            // After confirmation, a fresh touch-button manager replaces the old one and onInit
            // removes every placed button.
            AlertDialogView.create(v.getContext()).setMessageRes(R.string.if_clear).setListener(new AlertDialogView.AlertListener() {
                @Override
                public void onOk() {
                    //清空配置
                    ConfigUtil.setTouchBtnsManager(new G5TouchBtnsManager());
                    adjustView.setVisibility(INVISIBLE);
                    onInit(context);
                }

                @Override
                public void onCancel() {
                }
            }).showFloating();
            KeyboardManager.getInstance().getArcMenu().update();

        } else if (v.getId() == R.id.defualt_btn_1) {
            // Reloads the cloud configuration, replacing the current layout.
            onAttach(getContext());
        } else if (v.getId() == R.id.hide_btn) {
            // Three states: with the plan list expanded, it collapses; with the full menu visible,
            // the menu closes to the compact one; otherwise the full menu opens.
            if (expandController.isExpanded()) {
                hideButton.setImageResource(R.drawable.pop_icon_collapse);
                expandController.collapse();
                popCloseBtn.setVisibility(VISIBLE);
                actionCloseView.setVisibility(VISIBLE);
            } else if (realMenuLayout.getVisibility() == View.VISIBLE) {
                menuExpanded = true;
                realMenuLayout.setVisibility(View.GONE);
                extraBtnsFlexbox.setVisibility(View.GONE);
                unlock();
                shortMenuView.setVisibility(View.VISIBLE);
                if (v instanceof ImageView) {
                    ((ImageView) v).setImageResource(R.drawable.pop_icon_collapse2);
                }
            } else {
                menuExpanded = false;
                realMenuLayout.setVisibility(View.VISIBLE);
                extraBtnsFlexbox.setVisibility(View.VISIBLE);

                if (v instanceof ImageView) {
                    ((ImageView) v).setImageResource(R.drawable.pop_icon_collapse);
                }
            }
        } else if (v.getId() == R.id.tv_kbv_action_close) {
            confirmExit();
        } else if (v.getId() == R.id.pop_close_btn) {//收起右菜单面板
            // Closes the full menu in the same two steps as a tap on empty frame space.
            if (realMenuLayout.getVisibility() == View.VISIBLE) {
                switchShowFlag = false;
                unlock();
                shortMenuView.setVisibility(View.VISIBLE);
                switchShowFlag = true;
            }
        } else if (v.getId() == R.id.tv_kbv_action_help) {
            openHelpPage();
        } else if (v.getId() == R.id.tv_kbv_action_save_md) {
            // The action is disabled for one second so repeated taps do not start several pushes.
            actionSaveView.setClickable(false);
            ToastUtil2.make(getContext(), R.string.saveto_md_tips_process, 10000).show();
            if (ConfigUtil.isDirty()) {
                ConfigUtil.saveConfig(getContext());
                ConfigUtil.saveConfig(getContext());
            }
            // The result is posted to the main looper; a failed push marks the configuration dirty
            // again so a later test or exit retries it.
            EventInjectUtil.sendDeviceConfig(getContext(), true, new BleCommandSender.ResultCallback() {
                @Override
                public void onResult(final boolean result) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (result) {
                                ToastUtil2.make(getContext(), R.string.saveto_md_tips, 3000).show();
                            } else {
                                ConfigUtil.setDirty(true);
                                ToastUtil2.make(getContext(), R.string.saveto_md_tips_error, 3000).show();
                            }
                        }
                    });
                }
            });

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    actionSaveView.setClickable(true);
                }
            }, 1000);
        } else if (v.getId() == R.id.iv_back) {
            // Back leaves the pointer screen, or ends a gesture recording by saving it and
            // reopening the button's settings dialog.
            if (isPointerLocationShown()) {
                hidePointerLocation();
            } else if (isGestureViewShown()) {
                gestureTestView.stopTest();
                hideGestureView();
                gestureTestView.save();
                ToastUtil2.make(getContext(), R.string.save_success, 3000).show();
                btnDialog.show();
            }
        } else if (v.getId() == R.id.iv_test) {
            if (isGestureViewShown()) {
                gestureTestView.startTest();
            }
        } else if (v.getId() == R.id.iv_save) {
            if (isGestureViewShown()) {
                gestureTestView.save();
                ToastUtil2.make(getContext(), R.string.save_success, 3000).show();
            }
        } else if (v.getId() == R.id.iv_clear) {
            if (isGestureViewShown()) {
                gestureTestView.clear();
            }
        } else if (v.getId() == R.id.iv_record) {
            onReady(getContext());
        }
    }

    private void startTestMode() {
        hideEditOverlay();
        // When the device supports reset while inverted, the configuration is treated as dirty so
        // it is always pushed before testing.
        if (BleCommandSender.isResetSupported() && BleCommandSender.getInverted()) {
            ConfigUtil.setDirty(true);
        }

        // While inverted, a dirty configuration is pushed to the device first; the pointer test
        // starts only after a successful push, which also clears the dirty flag and unpauses the
        // sender.
        if (ConfigUtil.isDirty() && BleCommandSender.getInverted()) {
            ToastUtil2.make(getContext(), R.string.saveto_md_tips_process, 10000).show();
            ConfigUtil.saveConfig(getContext());
            EventInjectUtil.sendDeviceConfig(getContext(), true, new BleCommandSender.ResultCallback() {
                @Override
                public void onResult(final boolean result) {
                    TaskDispatcher.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (result) {
                                ToastUtil2.make(getContext(), R.string.saveto_md_tips, 3000).show();
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                showPointerLocation();
                                ConfigUtil.setDirty(false);
                                BleCommandSender.setPaused(false);
                            } else {
                                ConfigUtil.setDirty(true);
                                ToastUtil2.make(getContext(), R.string.saveto_md_tips_error, 3000).show();
                            }
                        }
                    });

                }
            });
        } else {
            // Otherwise the configuration is only saved locally and testing starts at once.
            ConfigUtil.saveConfig(context);
            showPointerLocation();
        }
    }

    private void openHelpPage() {
        String URL;
        // With a device, the help page is opened for that device name; without one, a
        // device-selection page is opened, both in the current language.
        if (DeviceModel.hasDevice()) {
            URL = "https://doc.gamepad-help.example/help.html?lang=" + LocaleUtil.getLanguage(getContext()) + "&device=" + DeviceModel.getDeviceName() + "&platform=gsw";
        } else {
            URL = "https://doc.gamepad-help.example/selectdevice.html?lang=" + LocaleUtil.getLanguage(getContext()) + "&platform=gsw";
        }

        DialogWebView dialog = new DialogWebView(getContext());
        dialog.setUrl(URL);
        dialog.showDialog();
    }

    public void showInfoDialog() {
        InfoDialog dialog = new InfoDialog(context);
        dialog.show();
    }

    public void showDeviceSettingDialog() {
        DeviceSettingDialog dialog = new DeviceSettingDialog(context);
        dialog.setListener(new OnSettingChangedListener() {
            @Override
            public void onChanged() {
                refreshG5Layout();
            }
        });
        dialog.show();
    }

    protected void saveConfigName() {
        // An empty layout cannot be named and saved.
        if (ConfigUtil.isConfigEmpty()) {
            ToastUtil2.make(context, R.string.empty_config, 3000).show();
            return;
        }

        final FullScreenDialog dialog = new FullScreenDialog(context, R.layout.dialog_edit_configname);
        ActivityHelper.setImmersive(dialog.getWindow().getDecorView());
        // Saved layouts are stored as one JSON list per game package and device type in the
        // cloud-config preferences.
        final SharedPreferences preferences = CloudConfigPrefs.getPreferences(getContext());

        dialog.show();

        final EditText titleEdit = (EditText) dialog.findViewById(R.id.title_edittext);
        TextView cancelView = (TextView) dialog.findViewById(R.id.cancel);
        final TextView okView = (TextView) dialog.findViewById(R.id.ok);
        titleEdit.setHint(R.string.give_name);

        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or unparsable list is treated as empty.
                StateAllInfoList savedList = (StateAllInfoList) SdkJsonUtil.fromJson(preferences.getString(ConfigUtil.getGamePackage() + "_" + DeviceModel.getDeviceType() + "_MyConfigList", ""));
                List<StateAllInfo> list = null;
                if (savedList != null) {
                    list = savedList.getList();
                } else {
                    savedList = new StateAllInfoList();
                }
                if (list == null) {
                    list = new ArrayList<>();
                }

                final String title = titleEdit.getText().toString().trim();

                // Titles must be non-empty after trimming and at most 20 bytes in GBK. Example:
                // ten two-byte Chinese characters (20 bytes) pass, eleven (22 bytes) fail; ASCII
                // counts one byte per character.
                if (title.length() < 1) {
                    ToastUtil2.make(context, R.string.please_write_title, 3000).show();
                    return;
                } else {
                    try {
                        if (title.getBytes("GBK").length > 20) {
                            ToastUtil2.make(context, R.string.name_length_limit, 3000).show();
                            return;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // Titles must be unique within the list.
                for (StateAllInfo saved :
                        list) {
                    if (saved.getDescription() != null && saved.getDescription().equals(title)) {
                        ToastUtil2.make(context, R.string.title_is_had, 3000).show();
                        return;
                    }
                }


                final String gamePackageName = ConfigUtil.getGamePackage();
                // The OK button is disabled once validation has passed.
                v.setClickable(false);
                String key_config;
                try {
                    // The whole config file is read as UTF-8 into the entry; a missing file asks
                    // the user to save first.
                    File file = ConfigHelper.getConfigFile(context, false);
                    InputStream in = new FileInputStream(file);

                    // The buffer is sized from available() and filled by a single read.
                    int length = in.available();
                    byte[] buffer = new byte[length];
                    in.read(buffer);
                    key_config = new String(buffer, "utf-8");
                    in.close();
                } catch (FileNotFoundException e) {
                    ToastUtil2.make(context, R.string.please_save_yourconfig, 3000).show();
                    return;
                } catch (IOException e) {
                    ToastUtil2.make(context, R.string.save_fail, 3000).show();
                    return;
                }

                StateAllInfo info = new StateAllInfo();
                info.setGamePkg(gamePackageName);
                info.setContent(key_config);
                info.setDescription(title);

                // The entry is appended and the list is committed synchronously before the dialog
                // closes.
                list.add(info);
                savedList.setList(list);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(ConfigUtil.getGamePackage() + "_" + DeviceModel.getDeviceType() + "_MyConfigList", SdkJsonUtil.toJson(savedList));
                editor.commit();
                ToastUtil2.make(context, R.string.save_success, 3000).show();
                dialog.dismiss();
            }
        });

        KeyboardManager.getInstance().getArcMenu().update();
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        int action = event.getAction();
        // A drag labelled "adjust" moves the adjust panel rather than placing a button. Other
        // drags reset the exit flag so only an exit during this drag counts.
        if (action == DragEvent.ACTION_DRAG_STARTED) {//拖拽被触发
            if (event.getClipDescription() != null && event.getClipDescription().getLabel().equals("adjust")) {
                adjustView.setVisibility(INVISIBLE);
                return true;
            }
            draggingFlag = true;
            dragEnteredFlag = false;
        } else if (action == DragEvent.ACTION_DRAG_EXITED) {//离开可释放区域
            dragEnteredFlag = true;
        } else if (action == DragEvent.ACTION_DROP || action == DragEvent.ACTION_DRAG_ENDED && dragEnteredFlag) {
            draggingFlag = false;
            if (event.getClipDescription() != null && event.getClipDescription().getLabel().equals("adjust")) {
                // The adjust panel is centred on the drop point.
                adjustView.setTranslationX(event.getX() - adjustView.getWidth() / 2);
                adjustView.setTranslationY(event.getY() - adjustView.getHeight() / 2);
                adjustView.setVisibility(VISIBLE);
                return true;
            }

            // Without a recorded palette source there is nothing to place.
            if (dragSourceView == null) {
                return true;
            }

            // The default radius is half the palette icon's width; sticks and D-pad use half of
            // joystickView's width instead.
            int r = (int) (dragSourceView.getWidth() * 0.5f);

            DragImageView draggingImageView = new DragImageView(getContext());
            draggingImageView.setScreenSize(getWidth(), getHeight());
            ButtonIds btnIds;
            // The palette view's id decides the button; unknown ids fall back to the view's
            // ButtonIds tag, and without a tag nothing is placed.
            if (dragSourceView.getId() == R.id.e1) {
                btnIds = ButtonIds.E1;
            } else if (dragSourceView.getId() == R.id.e2) {
                btnIds = ButtonIds.E2;
            } else if (dragSourceView.getId() == R.id.e3) {
                btnIds = ButtonIds.E3;
            } else if (dragSourceView.getId() == R.id.e4) {
                btnIds = ButtonIds.E4;
            } else if (dragSourceView.getId() == R.id.kb_add) {//添加按钮
                btnIds = ButtonIds.ADD_KEY;
            } else if (dragSourceView.getId() == R.id.kb_mouse_left) {//鼠标左键
                btnIds = ButtonIds.MOUSE_LEFT;
            } else if (dragSourceView.getId() == R.id.kb_mouse_right) {//鼠标右键
                btnIds = ButtonIds.MOUSE_RIGHT;
            } else if (dragSourceView.getId() == R.id.kb_aim) {//鼠标瞄准
                btnIds = ButtonIds.MOUSE_AIM;
            } else if (dragSourceView.getId() == R.id.kb_wheel) {//滚轮
                btnIds = ButtonIds.MOUSE_WHEEL;
                // A wheel starts with its reverse value set to "true" and its F value set to 35.
                ConfigUtil.setBtnReverse(btnIds, "true");
                ConfigUtil.setBtnF(btnIds, 35);
            } else if (dragSourceView.getId() == R.id.rocker_left
                    || dragSourceView.getId() == R.id.kb_rock) {//左摇杆
                btnIds = ButtonIds.LEFT_STICK;
                r = joystickView.getWidth() / 2;
            } else if (dragSourceView.getId() == R.id.rocker_right) {//右摇杆
                btnIds = ButtonIds.RIGHT_STICK;
                r = joystickView.getWidth() / 2;
            } else if (dragSourceView.getId() == R.id.ten
                    || dragSourceView.getId() == R.id.kb_ten) {//十字键
                btnIds = ButtonIds.DPAD;
                r = joystickView.getWidth() / 2;
            } else if (dragSourceView.getId() == R.id.add_mix) {//组合按键
                btnIds = ButtonIds.ADD_MIX;
                // Dropping the combination icon places the ADD_MIX placeholder and opens the
                // dialog in which the two buttons are chosen.
                toggleMouse();
            } else {
                if (dragSourceView.getTag() == null) {
                    return true;
                }
                btnIds = (ButtonIds) dragSourceView.getTag();
            }

            ConfigUtil.addKeyButton(btnIds);
            // The D-pad gets mode 4 for its SMode setting; every other button gets 0.
            if (btnIds == ButtonIds.DPAD) {
                ConfigUtil.setBtnSMode(btnIds, 4);
            } else {
                ConfigUtil.setBtnSMode(btnIds, 0);
            }
            float x = event.getX();
            float y = event.getY();

            // The centre is clamped so the circle stays on screen. Example: r 60, width 1920: x 30
            // becomes 60 and x 1900 becomes 1860; y is clamped the same way against the height.
            if (x < r) {
                x = r;
            } else if (x > ConfigUtil.getScreenWidth() - r) {
                x = ConfigUtil.getScreenWidth() - r;
            }
            if (y < r) {
                y = r;
            } else if (y > ConfigUtil.getScreenHeight() - r) {
                y = ConfigUtil.getScreenHeight() - r;
            }
            draggingImageView.setTag(btnIds);
            // Type 100 buttons are tracked by name, all others by index.
            if (btnIds.getType() == 100) {
                btnViewMap.put(btnIds.name(), draggingImageView);
            } else {
                btnViews[btnIds.getIndex()] = draggingImageView;
            }

            // Y is stored from the bottom of the short side, X as-is, the row coordinates shifted
            // by the frame's screen x offset, and the radius.
            ConfigUtil.setBtnY(btnIds, KeyboardViewNew.sScreenShortSide - (int) y);
            ConfigUtil.setBtnX(btnIds, (int) x);
            ConfigUtil.setBtnRowX(btnIds, screenOffset[0] + (int) x);
            ConfigUtil.setBtnRowY(btnIds, (int) y);
            ConfigUtil.setBtnR(btnIds, r);
            Drawable btnDrawable = ((ButtonIds) draggingImageView.getTag()).getIcon(context);
            if (btnDrawable != null) {
                draggingImageView.setImageDrawable(btnDrawable);
            }
            draggingImageView.setDragListener(this);
            draggingImageView.setZoomListener(this);
            draggingImageView.setDoubleTapListener(this);
            // The view is a 2r square centred on the drop point.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = ((int) x) - r;
            params.topMargin = ((int) y) - r;
            params.width = r * 2;
            params.height = r * 2;
            mainFrame.addView(draggingImageView, params);
            bindDragListeners(draggingImageView);
            // Clearing the source ends this placement; a later drag sets a new one.
            dragSourceView = null;

            extraBtnsFlexbox.setVisibility(View.VISIBLE);

            onBtnLayoutUpdated();

            hideButton.setImageResource(R.drawable.pop_icon_collapse);
            // Shows the hide button when the plan list is collapsed and the close button when it
            // is expanded.
            hideButton.setVisibility(expandController.isExpanded() ? GONE : VISIBLE);
            popCloseBtn.setVisibility(!expandController.isExpanded() ? VISIBLE : GONE);
            RectF dragRectF = new RectF(params.leftMargin, params.topMargin, params.leftMargin + v.getWidth(), params.topMargin + v.getHeight());
            // With the default isInRect, which returns false, the new button is kept.
            if (isInRect(dragRectF, hideButton)) {
                onDeviceReady(btnIds);
                reset();
            }

            // Every new button is checked against the D-pad conflict rules.
            checkKeyConflict(btnIds);
        }
        return true;
    }

    protected void showFirstAddTip() {
        // The tip is shown once; the stored flag stops it from appearing again.
        if (!configStore.getBoolean("first_x1_add")) {
            ToastUtil2.make(context, R.string.please_down_key, 3000).show();
            configStore.put("first_x1_add", Boolean.valueOf(true));
        }
    }

    protected void showAdjustPanel(final View view) {
        // After 100 ms the adjust panel is sized to the screen and attached to the given view.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustView.setVisibility(VISIBLE);
                adjustView.setScreenHeight(ConfigUtil.getScreenHeight());
                adjustView.setScreenWidth(ConfigUtil.getScreenWidth());
                adjustView.attachTo(view);
            }
        }, 100);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Dashed range circles are drawn only outside the gesture recorder, around placed ordinary
        // and combination buttons.
        if (!isGestureViewShown()) {
            invalidate();
            collectedViews.clear();

            for (ImageView btnView : btnViews) {
                collectedViews.add(btnView);
            }
            for (Map.Entry<String, ImageView> entry :
                    btnViewMap.entrySet()) {
                ImageView iv = entry.getValue();
                collectedViews.add(iv);
            }

            for (ImageView btnView : collectedViews) {
                if (btnView == null || btnView.getTag() == null) {
                    continue;
                }
                ButtonIds ids = (ButtonIds) btnView.getTag();

                // Sticks, D-pad, aim and wheel never get a circle.
                if (ids == ButtonIds.LEFT_STICK
                        || ids == ButtonIds.RIGHT_STICK
                        || ids == ButtonIds.DPAD
                        || ids == ButtonIds.MOUSE_AIM
                        || ids == ButtonIds.MOUSE_WHEEL) { // 摇杆和鼠标不画圈圈
                    continue;
                }

                // Only buttons in modes 1, 2, 5 and 12 get a circle, and mode 12 gets the second
                // colour.
                if (ConfigUtil.getBtnM(ids) == 1
                        || ConfigUtil.getBtnM(ids) == 2
                        || ConfigUtil.getBtnM(ids) == 5
                        || ConfigUtil.getBtnM(ids) == 12) {
                    int r = btnView.getWidth() / 2;
                    int x = btnView.getLeft() + r;
                    int y = btnView.getTop() + r;

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(getResources().getColor(R.color.color_filter_btn_radio));

                    if (ConfigUtil.getBtnM(ids) == 12) {
                        paint.setColor(getResources().getColor(R.color.color_filter_btn_radio_discrete));
                    }

                    paint.setStrokeWidth(5);
                    PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
                    paint.setPathEffect(effects);
                    // The radius is a tenth-scaled ratio of half the width. Example: width 120 and
                    // ratio 8 give 60 * 8 / 10 = 48.
                    int radius = r * ConfigUtil.getBtnRadiusRatio(ids) / 10;
                    canvas.drawCircle(x, y, radius, paint);
                }
            }
        }

        super.onDraw(canvas);
    }

    @Override
    public void unlock() {
        // In compact mode unlock() only hides the compact menu; otherwise it closes the full menu
        // and extras and sets the button visibilities from the plan state.
        if (switchShowFlag) {
            shortMenuView.setVisibility(View.INVISIBLE);
            return;
        }

        menuExpanded = true;
        realMenuLayout.setVisibility(View.GONE);
        extraBtnsFlexbox.setVisibility(View.GONE);
        hideButton.setImageResource(R.drawable.pop_icon_collapse);
        hideButton.setVisibility(expandController.isExpanded() ? GONE : VISIBLE);
        popCloseBtn.setVisibility(expandController.isExpanded() ? GONE : VISIBLE);
        actionCloseView.setVisibility(expandController.isExpanded() ? GONE : VISIBLE);
        adjustView.setVisibility(GONE);
    }

    @Override
    public void lock() {
        // In compact mode outside sort mode, lock() shows the compact menu and hides the full one;
        // otherwise it opens the full menu and hides the compact one.
        if (switchShowFlag && !sortModeActive) {
            shortMenuView.setVisibility(View.VISIBLE);
            realMenuLayout.setVisibility(View.GONE);
            return;
        }

        menuExpanded = false;
        shortMenuView.setVisibility(View.GONE);
        realMenuLayout.setVisibility(View.VISIBLE);
        extraBtnsFlexbox.setVisibility(View.VISIBLE);
        hideButton.setImageResource(R.drawable.pop_icon_collapse);
        hideButton.setVisibility(expandController.isExpanded() ? GONE : VISIBLE);
        popCloseBtn.setVisibility(expandController.isExpanded() ? GONE : VISIBLE);
        actionCloseView.setVisibility(expandController.isExpanded() ? GONE : VISIBLE);
    }

    @Override
    public boolean isLocked() {
        // Reports whether a drag is in progress.
        return draggingFlag;
    }

    private boolean checkKeyConflict(ButtonIds btnIds) {
        // Counts active D-pad direction buttons and D-pad buttons; both present together means a
        // conflict.
        int drivingGameKeyCount = 0;
        int tenBtnCount = 0;
        ButtonIds[] drivingGameBtns = new ButtonIds[]{ButtonIds.DPAD_LEFT, ButtonIds.DPAD_UP, ButtonIds.DPAD_RIGHT, ButtonIds.DPAD_DOWN};
        // An entry whose X, Y and R are all -1 has been removed and is skipped.
        for (Map.Entry entry : ConfigUtil.getKeyButtons().entrySet()) {
            // 跳过已移除的按键
            if (entry.getValue() != null
                    && ((BtnParams) entry.getValue()).getX() == -1
                    && ((BtnParams) entry.getValue()).getY() == -1
                    && ((BtnParams) entry.getValue()).getR() == -1) {
                continue;
            }
            if (Arrays.asList(drivingGameBtns).contains(entry.getKey())) {
                drivingGameKeyCount++;
            }
            if (ButtonIds.DPAD == entry.getKey()) {
                tenBtnCount++;
            }

            Logger.error(LOG_TAG, "keyName:" + ((ButtonIds) entry.getKey()).name() + " keCode:" + ((ButtonIds) entry.getKey()).getKeyCode() + " value:" + entry.getValue() + " keyCount:" + drivingGameKeyCount + " tenCount:" + tenBtnCount);
        }

        // Combination buttons add their D-pad direction sub-keys to the count; the first such
        // combination becomes the removal target when no button was passed in.
        Iterator<Map.Entry<String, BtnParams>> iterator = ConfigUtil.getMixButtonTable().entrySet().iterator();
        ButtonIds mixBtnSlot = btnIds;
        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            ButtonIds mixKey = ButtonIds.fromName((String) entry.getKey());

            // Combination entries are counted when the value is null or any coordinate differs
            // from -1.
            if (entry.getValue() == null
                    || ((BtnParams) entry.getValue()).getX() != -1
                    || ((BtnParams) entry.getValue()).getY() != -1
                    || ((BtnParams) entry.getValue()).getR() != -1) {

                for (ButtonIds subKey : mixKey.getSubKeys()) {
                    boolean containDrivingGameKey = Arrays.asList(drivingGameBtns).contains(subKey);
                    if (containDrivingGameKey) {
                        drivingGameKeyCount++;
                    }
                    if (containDrivingGameKey && mixBtnSlot == null) {
                        mixBtnSlot = mixKey;
                    }

                    Logger.error(LOG_TAG, "isMixBtn:" + containDrivingGameKey + " keyName:" + subKey.name() + " keyCode:" + subKey.getKeyCode() + " bitValue:" + subKey.getMask() + " value:" + entry.getValue() + " keyCount:" + drivingGameKeyCount);
                }
            }
        }

        // On conflict, confirming removes the target button; the cancel button is hidden.
        if (drivingGameKeyCount > 0 && tenBtnCount > 0) {
            final ButtonIds conflictKey = mixBtnSlot;
            AlertDialogView.create(context)
                    .setMessageRes(R.string.key_setting_dialog_title6)
                    .setCancelTextRes(R.string.not_show_again)
                    .hideCancelButton()
                    .setListener(new AlertDialogView.AlertListener() {
                        @Override
                        public void onOk() {
                            if (conflictKey != null) {
                                onDeviceReady(conflictKey);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    })
                    .showFloating();

            return true;
        }

        // A second check runs only on that device family and only until the user picks "don't show
        // again": D-pad keys against the S key.
        if (SpUtils.getInstance().getBoolean("isG4ProKeyConflict", true) && DeviceModel.isG4Pro()) {
            int g4KeyCount = 0;
            int sKeyCount = 0;
            ButtonIds[] g4ConflictBtns = new ButtonIds[]{ButtonIds.DPAD_LEFT, ButtonIds.DPAD_UP, ButtonIds.DPAD_RIGHT, ButtonIds.DPAD_DOWN, ButtonIds.DPAD};
            for (Map.Entry entry : ConfigUtil.getKeyButtons().entrySet()) {
                if (entry.getValue() != null
                        && ((BtnParams) entry.getValue()).getX() == -1
                        && ((BtnParams) entry.getValue()).getY() == -1
                        && ((BtnParams) entry.getValue()).getR() == -1) {
                    continue;
                }
                if (Arrays.asList(g4ConflictBtns).contains(entry.getKey())) {
                    g4KeyCount++;
                }
                if (ButtonIds.KEY_S == entry.getKey()) {
                    sKeyCount++;
                }

                Logger.error(LOG_TAG, "g4pro keyName:" + ((ButtonIds) entry.getKey()).name() + " keCode:" + ((ButtonIds) entry.getKey()).getKeyCode() + " value:" + entry.getValue() + " keyCount:" + g4KeyCount + " SKeyCount:" + sKeyCount);
            }

            for (Map.Entry entry : ConfigUtil.getMixButtonTable().entrySet()) {
                ButtonIds mixKey = ButtonIds.fromName((String) entry.getKey());

                if (entry.getValue() != null
                        && ((BtnParams) entry.getValue()).getX() == -1
                        && ((BtnParams) entry.getValue()).getY() == -1
                        && ((BtnParams) entry.getValue()).getR() == -1) {
                    continue;
                }

                for (ButtonIds subKey : mixKey.getSubKeys()) {
                    boolean containDrivingGameKey = Arrays.asList(g4ConflictBtns).contains(subKey);
                    if (containDrivingGameKey) {
                        g4KeyCount++;
                    }

                    Logger.error(LOG_TAG, "isMixBtn:" + containDrivingGameKey + " keyName:" + subKey.name() + " keyCode:" + subKey.getKeyCode() + " bitValue:" + subKey.getMask() + " value:" + entry.getValue() + " keyCount:" + g4KeyCount);
                }
            }

            // Cancel stores false so this warning is never shown again.
            if (g4KeyCount > 0 && sKeyCount > 0) {
                AlertDialogView.create(context)
                        .setMessageRes(R.string.g4pro_key_conflict)
                        .setCancelTextRes(R.string.not_show_again)
                        .setListener(new AlertDialogView.AlertListener() {
                            @Override
                            public void onCancel() {
                                SpUtils.getInstance().putBoolean("isG4ProKeyConflict", false);
                            }

                            @Override
                            public void onOk() {
                            }
                        })
                        .showFloating();

                return true;
            }
        }

        return false;
    }

    public void handleKeyDown(int keycode) {
        Logger.debug(LOG_TAG, "handleKeyDown() called with: keycode = [" + keycode + "]");
        // F10~F12 不可作为按键
        if (keycode == KeyEvent.KEYCODE_F12 | keycode == KeyEvent.KEYCODE_F10 | keycode == KeyEvent.KEYCODE_F11) {
            // F10 to F12 cannot be bound; when a placeholder is waiting, the next key is skipped
            // and a toast explains why.
            if (btnViews[ButtonIds.ADD_KEY.getIndex()] != null) {
                KeyboardEditService.skipNextKey = true;
                post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil2.make(getContext(), R.string.x1_f10_f12_not_used, 3000).show();
                    }
                });
            }
            return;
        }
        // Other keys are mapped first and then replace the "add key" placeholder, if one is
        // placed.
        int mappedKeyCode = ConfigUtil.mapMouseKey(keycode, true);
        if (btnViews[ButtonIds.ADD_KEY.getIndex()] != null) {
            replaceNotSureBtn(mappedKeyCode);
        }
    }

    protected void replaceNotSureBtn(int keycode) {
        Logger.debug(LOG_TAG, "replaceNotSureBtn() called with: keycode = [" + keycode + "]");
        // The placeholder's settings move to the pressed key's id, its own entry and view are
        // removed, conflicts are checked, and reset() redraws the button with the real icon.
        ConfigUtil.swapButtons(ButtonIds.ADD_KEY, ButtonIds.fromKeyCode(keycode));
        ConfigUtil.removeButton(ButtonIds.ADD_KEY);
        onDeviceReady(ButtonIds.ADD_KEY);
        checkKeyConflict(ButtonIds.fromKeyCode(keycode));
        reset();
    }

    public void open() {
        // Opening the editor always leaves sort mode and returns the palette to the edit page.
        if (sortModeActive) {
            sortBtnsWrapper.removeView(mainBtnsFlexbox);
            mainBtnsWrapper.addView(mainBtnsFlexbox, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            addKeyLayout.setVisibility(GONE);
            sortModeActive = false;
        }
        extraBtnsFlexbox.setVisibility(VISIBLE);
        lock();
        // When a reload is due and auto-load is on, the cloud configuration is fetched; otherwise
        // the local one is reloaded and shown.
        if (ConfigUtil.shouldReloadConfig(context) && autoLoadConfig) {
            onAttach(getContext());
        } else {
            // The selected plan is 1-based, with 0 meaning none. Example: plan 2 expands the list
            // and selects index 1.
            int plan = ConfigManager.getInstance().getSelectedPlan();
            ConfigUtil.reloadConfig(context);
            reset();
            if (plan > 0) {
                expandController.expand();
                plan--;
                expandController.selectPlan(plan);
            } else {
                expandController.collapse();
            }
            // setupSensors re-chooses the compact or full menu for the reloaded layout and rebinds
            // the compact menu's buttons.
            setupSensors();
        }
    }

    public void destroy() {
        super.onDetachedFromWindow();
        // Removes the device listener registered in setupView under the same tag.
        BTDeviceManager.removeListener("keyboardView");
        // removeOnGlobalLayoutListener exists only from API 16.
        if (Build.VERSION.SDK_INT >= 16) {
            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
        // Palette listeners are cleared and the main references are dropped.
        ImageView[] draggingImageViews = new ImageView[]{leftRockerView, rightRockerView, tenBtnView, e1View, e2View, e3View, e4View, kbAddView, kbMouseLeftView, kbMouseRightView, kbAimView, kbRockView, kbTenView, kbWheelView, addMixView};
        for (ImageView btn : draggingImageViews) {
            btn.setOnTouchListener(null);
        }
        realMenuLayout = null;
        shortMenuView = null;
        mainFrame = null;
        extraBtnsFlexbox = null;
        adjustView = null;
        context = null;
        editPlansContainer = null;
        settingsContainer = null;
        expandController = null;
        settingsController = null;
        dragStartListener = null;
        hideTouchListener = null;
        collectedViews.clear();
        collectedViews = null;
        btnViews = null;
        mixBtnViews = null;
        btnViewMap = null;
        mixBtnViewMap = null;
        ActivityHelper.release(getContext());
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The pending return to tab 0 is applied only when this view becomes visible.
        if (visibility == VISIBLE && pendingModeSwitch) {
            menuTabs.selectTab(0);
            pendingModeSwitch = false;
        }
        // The button-change tips are shown only while not inverted.
        if (visibility == VISIBLE) {
            if (BleCommandSender.getInverted()) {
                changeTipsLayout.setVisibility(INVISIBLE);
            } else {
                changeTipsLayout.setVisibility(VISIBLE);
            }
        }
    }

    public void showPlans() {
        // The configuration is saved before the plan list opens; the hide, close and action
        // buttons are hidden while it is open.
        ConfigUtil.saveConfig(getContext());
        expandController.expand();
        hideButton.setVisibility(GONE);
        popCloseBtn.setVisibility(GONE);
        actionCloseView.setVisibility(GONE);
    }

    private void confirmExit() {
        // The inject link is restarted before exiting in every case.
        startInjectService(getContext());
        // While inverted with unsaved changes, the user chooses to exit without pushing or to push
        // to the device first.
        if (ConfigUtil.isDirty() && BleCommandSender.getInverted()) {
            final FullScreenDialog dialog = new FullScreenDialog(context, R.layout.dialog_alert);
            ((TextView) dialog.findViewById(R.id.tv_alert_dialog_text)).setText(R.string.if_saveback);
            TextView cancelView = (TextView) dialog.findViewById(R.id.btn_alert_dialog_cancel);
            cancelView.setText(R.string.still_exit);
            TextView okView = (TextView) dialog.findViewById(R.id.btn_alert_dialog_ok);
            okView.setText(R.string.saveto_md);
            cancelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exit without pushing clears the dirty flag.
                    ConfigUtil.setDirty(false);
                    keyCallback.execute();
                    dialog.dismiss();
                }
            });
            okView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil2.make(getContext(), R.string.saveto_md_tips_process, 10000).show();
                    ConfigUtil.saveConfig(getContext());
                    // On success the editor exits; on failure the dialog stays open and the
                    // configuration is marked dirty again.
                    EventInjectUtil.sendDeviceConfig(getContext(), true, new BleCommandSender.ResultCallback() {
                        @Override
                        public void onResult(final boolean result) {
                            TaskDispatcher.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (result) {
                                        ToastUtil2.make(getContext(), R.string.saveto_md_tips, 3000).show();
                                        keyCallback.execute();
                                        dialog.dismiss();
                                    } else {
                                        ConfigUtil.setDirty(true);
                                        ToastUtil2.make(getContext(), R.string.saveto_md_tips_error, 3000).show();
                                    }
                                }
                            });
                        }
                    });
                }
            });
            dialog.show();
        } else {
            // Otherwise the configuration is saved locally and the exit callback runs at once.
            ConfigUtil.saveConfig(getContext());
            keyCallback.execute();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Called after resume and after each drop; empty here, so subclasses can react to layout
     * changes.
     */
    protected void onBtnLayoutUpdated() {
    }

    protected boolean isInRect(RectF rectF, View view) {
        // Returns false in this class; the hide-button removal in onDrag depends on an override.
        return false;
    }

    protected boolean isOverlapping(View view, View target) {
        // Returns false in this class; the removal branch in onDragEnd depends on an override.
        return false;
    }

    @Override
    public void onDoubleTap(View v) {
    }

    /**
     * Moves the sort panel (addKeyLayout) with one finger, keeping it inside the screen and
     * storing its margins as the keyboard position.
     */
    class BbDragTouchListener implements OnTouchListener {
        protected int downOffsetX;
        protected int downOffsetY;
        protected int lastRawX;
        protected int lastRawY;
        int parentTop, parentLeft, screenWidth, screenHeight;
        boolean firstTouch = true;
        int moveCount = 0;
        long downTime = 0;

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            // On the first touch the panel's left and the full display size are measured;
            // getRealSize is used from API 17, getSize before that.
            if (firstTouch) {
                firstTouch = false;
                parentTop = 0;
                parentLeft = addKeyLayout.getLeft();
                Log.d("onTouch", "isfrist init_top = " + parentTop + "\t init_left = " + parentLeft);

                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

                if (Build.VERSION.SDK_INT <= 12) {
                    screenWidth = wm.getDefaultDisplay().getWidth();
                    screenHeight = wm.getDefaultDisplay().getHeight();
                } else {
                    Point point = new Point();
                    if (Build.VERSION.SDK_INT >= 17) {
                        wm.getDefaultDisplay().getRealSize(point);
                    } else {
                        wm.getDefaultDisplay().getSize(point);
                    }
                    screenWidth = point.x;
                    screenHeight = point.y;
                }
            }

            Log.d("kbviewtouch", "" + (motionEvent.getAction() & MotionEvent.ACTION_MASK));
            int action = motionEvent.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                // The down offsets are the finger position minus the panel's current left and top.
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();

                    //与初始化位置的偏移量
                    lastRawX = (int) motionEvent.getRawX();
                    lastRawY = (int) motionEvent.getRawY();
                    downOffsetX = ((int) motionEvent.getRawX()) - addKeyLayout.getLeft();
                    downOffsetY = lastRawY - addKeyLayout.getTop();
                    moveCount = 0;
                    Log.d("kbviewtouch", "mStartX =  " + downOffsetX + "\t mStartY = " + downOffsetY);
                    break;
                case MotionEvent.ACTION_UP:
                    Log.d("kbviewtouch", "6666666666666666666666");
                    if (moveCount > 4) {
                        return false;
                    }
                    break;
                // Moves only with a single pointer; the margins come from the previous raw
                // position, which is updated after each move.
                case MotionEvent.ACTION_MOVE:
                    if (motionEvent.getPointerCount() == 1) {
                        moveCount++;
                        int left = this.lastRawX - downOffsetX - parentLeft;
                        int right = this.lastRawX + addKeyLayout.getWidth() - downOffsetX;
                        int top = this.lastRawY - downOffsetY - parentTop;
                        int bottom = this.lastRawY - downOffsetY + addKeyLayout.getHeight();

                        // Clamping keeps the panel on screen. Example: parentLeft 0, width 400,
                        // screen 1920, lastRawX 1600, downOffsetX 50: left 1550, right 1950, so
                        // left becomes 1520.
                        if (left <= -parentLeft) {
                            left = -parentLeft;
                            right = addKeyLayout.getWidth() - parentLeft;
                        }
                        if (right >= screenWidth) {
                            left = screenWidth - addKeyLayout.getWidth() - parentLeft;
                        }
                        if (top <= -parentTop) {
                            top = -parentTop;
                            bottom = addKeyLayout.getHeight() - parentTop;
                        }
                        if (bottom >= screenHeight) {
                            top = screenHeight - addKeyLayout.getHeight() - parentTop;
                        }

                        // Margins are applied only with frame layout params; the position is
                        // stored in the keyboard config.
                        ViewGroup.LayoutParams layoutParams = addKeyLayout.getLayoutParams();
                        if (layoutParams instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) layoutParams).leftMargin = left;
                            ((FrameLayout.LayoutParams) layoutParams).topMargin = top;
                            ConfigManager.getInstance().getKeyboardConfig().setKeyboard_x(left);
                            ConfigManager.getInstance().getKeyboardConfig().setKeyboard_y(top);
                        }
                        addKeyLayout.setLayoutParams(layoutParams);
                        this.lastRawX = (int) motionEvent.getRawX();
                        this.lastRawY = (int) motionEvent.getRawY();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Starts a platform drag from a palette icon on ACTION_DOWN, unless the device rules below
     * refuse that icon.
     */
    class BtnDragStartListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);

                // The D-pad icon is never refused. Combination-type icons never start a drag.
                if (v.getId() != R.id.ten) {
                    if (v.getTag() != null && ((ButtonIds) v.getTag()).getType() == ButtonIds.MIX.getType()) {
                        return false;
                    } else if (DeviceModel.hasDevice() && !DeviceModel.isG5() && !DeviceModel.isMinimalLayout() && !DeviceModel.isMouseMode()) {
                        int id = v.getId();

                        ImageView[] eViews = new ImageView[]{e1View, e2View, e3View, e4View};
                        for (ImageView btn : eViews) {
                            if (id == btn.getId()) {
                                ToastUtil2.make(context, R.string.g5_only, 3000).show();
                                return false;
                            }
                        }

                    } else if (DeviceModel.isG5()) {
                        // On G5 devices the right stick needs mode 2, and E1 to E4 are refused in
                        // mode 2.
                        int id = v.getId();

                        // On a G5 the right stick needs touchpad mode 2, and E1 to E4 are refused
                        // in mode 2. isMode2 is the value last computed by updateG5BtnStyle.
                        if (id == rightRockerView.getId() && !isMode2) {
                            ToastUtil2.make(context, R.string.g5_cant_abxy, 3000).show();
                            return false;
                        }
                        if (isMode2 && ((id == e1View.getId())
                                | (id == e2View.getId())
                                | (id == e3View.getId())
                                | (id == e4View.getId()))) {
                            ToastUtil2.make(context, R.string.g5_cant_touch, 3000).show();
                            return false;
                        }
                    }
                }

                // The source is recorded for onDrag and hidden; the menus are hidden so the drop
                // area is free.
                dragSourceView = v;
                v.setVisibility(INVISIBLE);
                realMenuLayout.setVisibility(View.INVISIBLE);
                extraBtnsFlexbox.setVisibility(View.GONE);

                // startDragAndDrop exists from API 24; older versions use startDrag.
                if (Build.VERSION.SDK_INT >= 24)
                    v.startDragAndDrop(null, shadowBuilder, null, 0);

                else
                    v.startDrag(null, shadowBuilder, null, 0);
            }
            return false;
        }
    }

    /**
     * Moves the menu frame with one finger, unless a button drag is in progress, clamped to the
     * screen and stored as the keyboard position.
     */
    class LayoutDragTouchListener implements OnTouchListener {
        protected int downOffsetX;
        protected int downOffsetY;
        protected int lastRawX;
        protected int lastRawY;
        int parentTop, parentLeft, screenWidth, screenHeight;
        boolean firstTouch = true;
        int moveCount = 0;

        @Override
        public boolean onTouch(final View v, MotionEvent motionEvent) {

            Logger.debug(LOG_TAG, "onTouch() called with: view = [" + v + "], motionEvent = [" + motionEvent + "]");

            // Consumes every touch during a button drag so the frame stays put.
            if (dragInProgress) {
                return true;
            }

            // The frame's top and left are read through posts so they are measured after layout.
            if (firstTouch) {
                firstTouch = false;
                menuFrame.post(new Runnable() {
                    @Override
                    public void run() {
                        LayoutDragTouchListener.this.parentTop = menuFrame.getTop();
                    }
                });
                menuFrame.post(new Runnable() {
                    @Override
                    public void run() {
                        LayoutDragTouchListener.this.parentLeft = menuFrame.getLeft();
                    }
                });
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                if (Build.VERSION.SDK_INT <= 12) {
                    screenWidth = wm.getDefaultDisplay().getWidth();
                    screenHeight = wm.getDefaultDisplay().getHeight();
                } else {
                    Point point = new Point();
                    if (Build.VERSION.SDK_INT >= 17) {
                        wm.getDefaultDisplay().getRealSize(point);
                    } else {
                        wm.getDefaultDisplay().getSize(point);
                    }
                    screenWidth = point.x;
                    screenHeight = point.y;
                }
            }

            int action = motionEvent.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    //与初始化位置的偏移量
                    lastRawX = (int) motionEvent.getRawX();
                    lastRawY = (int) motionEvent.getRawY();

                    // The down offsets are the finger position minus the frame's current left and
                    // top.
                    downOffsetX = ((int) motionEvent.getRawX()) - menuFrame.getLeft();
                    downOffsetY = lastRawY - menuFrame.getTop();

                    moveCount = 0;
                    break;
                case MotionEvent.ACTION_UP:
                    // 拖动过则消费事件，不触发点击
                    if (moveCount > 10) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (motionEvent.getPointerCount() == 1) {
                        moveCount++;

                        // Same clamping as the sort panel. Example: parentLeft 0, width 400,
                        // screen 1920, lastRawX 1600, downOffsetX 50: dx 1550, px 1950, so dx
                        // becomes 1520.
                        int dx = this.lastRawX - downOffsetX - parentLeft;
                        int px = this.lastRawX + menuFrame.getWidth() - downOffsetX;
                        int dy = this.lastRawY - downOffsetY - parentTop;
                        int py = this.lastRawY - downOffsetY + menuFrame.getHeight();
                        if (dx <= -parentLeft) {
                            dx = -parentLeft;
                            px = menuFrame.getWidth() - parentLeft;
                        }
                        if (px >= screenWidth) {
                            dx = screenWidth - menuFrame.getWidth() - parentLeft;
                        }
                        if (dy <= -parentTop) {
                            dy = -parentTop;
                            py = menuFrame.getHeight() - parentTop;
                        }
                        if (py >= screenHeight) {
                            dy = screenHeight - menuFrame.getHeight() - parentTop;
                        }

                        // Margins are applied only with frame layout params and saved as the
                        // keyboard position.
                        ViewGroup.LayoutParams layoutParams = menuFrame.getLayoutParams();
                        if (layoutParams instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) layoutParams).leftMargin =
                                    dx;
                            ((FrameLayout.LayoutParams) layoutParams).topMargin =
                                    dy;
                            ConfigManager.getInstance().getKeyboardConfig().setKeyboard_x(dx);
                            ConfigManager.getInstance().getKeyboardConfig().setKeyboard_y(dy);
                        }
                        menuFrame.setLayoutParams(layoutParams);

                        this.lastRawX = (int) motionEvent.getRawX();
                        this.lastRawY = (int) motionEvent.getRawY();
                    }
                    break;
                default:
                    break;
            }

            return false;
        }
    }

}

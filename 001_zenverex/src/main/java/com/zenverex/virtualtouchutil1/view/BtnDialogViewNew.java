/*
 * Edits one button's touch mode on a three-page pager of click, joystick and gesture settings.
 * setConfig binds a ButtonIds entry and moves the pager and tab to the page for its stored mode.
 * Every click goes through onClick, which writes the mode, combo speed or radius ratio back
 * through ConfigUtil and then calls refreshUi to redraw the radios and values from the stored
 * config. Swiping to the gesture page also stores the gesture mode. Gesture and exit clicks call
 * the KeyboardView given to setKeyboardView, so it must be set before those clicks.
 */
package com.zenverex.virtualtouchutil1.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewpager.widget.ViewPager;

import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.cloudconfig.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 	摇杆操作视图
 */
@Deprecated
public class BtnDialogViewNew extends PercentRelativeLayout implements View.OnClickListener {
	/**
	 * Each index equals the mode number stored by setMode: 0 single click, 1 left joystick, 2
	 * right joystick, 3 gesture. The repeated-click mode is the bare literal 4 and has no entry
	 * here.
	 */
	public enum TabMode {
		Click(0), Roulette(1), Accurate(2), Gesture(3);
		public int index;
		private TabMode(int index) {
			this.index = index;
		}
	}
	
    RelativeLayout clickTab, rouletteTab, gestureTab;
    /**
     * Remembered so that selectTab can clear the previous tab; only one tab shows as selected at a
     * time.
     */
    private View selectedTab;
    View clickModeView, rouletteModeView, gestureModeView;
    
    TextView comboSpeedTitle;
    TextView comboSpeedValue;
    TextView comboSpeedDecrease;
    TextView comboSpeedIncrease;
    ImageView oneClickRadio;
    ImageView hitsRadio;
    
    TextView radiusRatioDecrease;
    TextView radiusRatioValue;
    TextView radiusRatioIncrease;
    ImageView leftRockRadio;
    ImageView rightRockRadio;
    
    RelativeLayout gestureLayout;
    LinearLayout gestureEditLayout;
    RoundButton gestureButton;
    TextView reGestureButton;
    TextView exitButton;
    
    ViewPager viewPager;
    /**
     * The list order fixes the page indexes: 0 click, 1 joystick, 2 gesture. onPageSelected,
     * syncTabWithConfig and the tab clicks all depend on this order.
     */
    ArrayList<View> pageViews;

	private Context context;
    private ButtonIds currentConfig;
	
	/**
	 * Working copies of the last speed and ratio read or adjusted. The values that persist live in
	 * the config through ConfigUtil and are re-read on each click.
	 */
	private int comboSpeed;
	private int radiusRatio;
	
	/**
	 * The layout must be inflated into this view before initViews, because findViews looks up the
	 * tab, pager and exit ids in it.
	 */
	public BtnDialogViewNew(Context context) {
		super(context);
		this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_mode_edit, this, true);
		initViews();
	}
	
	public BtnDialogViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_mode_edit, this, true);
		initViews();
	}
    
    private String configKey = "";
	/**
	 * config must not be null, since getKey is called on it. Only the pager and tab move here; the
	 * radios and values change when refreshUi is called.
	 */
	public void setConfig(ButtonIds config) {
    	this.configKey = config.getKey();
        currentConfig = config;
		syncTabWithConfig();
	}
    
	private KeyboardView keyboardView;// 虚拟键盘
	/**
	 * Must be set before a gesture or exit click reaches onClick, which calls methods on it
	 * directly.
	 */
	public void setKeyboardView(KeyboardView keyboardView) {
		this.keyboardView = keyboardView;
	}
    
	private void initViews() {
		findViews();
		bindClickListeners();
        ActivityHelper.adaptView(getRootView());
	}
	
	/**
	 * The three child pages are inflated with no parent, so their controls are looked up on each
	 * page view and not on this layout.
	 */
	private void findViews() {
        clickTab = (RelativeLayout) findViewById(R.id.mode_click_tab);  // 连点标签
        rouletteTab = (RelativeLayout) findViewById(R.id.mode_roulette_tab);  // 轮盘标签
        gestureTab = (RelativeLayout) findViewById(R.id.mode_gesture_tab);  // 手势标签

        viewPager = (ViewPager) findViewById(R.id.mode_viewpage);

        // 获取子界面view
        clickModeView = LayoutInflater.from(context).inflate(R.layout.dialog_click_mode_view, null);
        rouletteModeView = LayoutInflater.from(context).inflate(R.layout.dialog_roulette_mode_view, null);
        gestureModeView = LayoutInflater.from(context).inflate(R.layout.dialog_gesture_mode_view, null);

        // 获取连点设置子界面按钮
        oneClickRadio = (ImageView) clickModeView.findViewById(R.id.oneclick_radio);
        hitsRadio = (ImageView) clickModeView.findViewById(R.id.hits_radio);
        comboSpeedTitle = (TextView) clickModeView.findViewById(R.id.combo_speed_edit_title);
        comboSpeedValue = (TextView) clickModeView.findViewById(R.id.combo_speed_edit_value);
        comboSpeedDecrease = (TextView) clickModeView.findViewById(R.id.combo_speed_edit_decrease);
        comboSpeedIncrease = (TextView) clickModeView.findViewById(R.id.combo_speed_edit_increase);

        // 获取轮盘设置子界面按钮
        leftRockRadio = (ImageView) rouletteModeView.findViewById(R.id.left_rock_radio);
        rightRockRadio = (ImageView) rouletteModeView.findViewById(R.id.right_rock_radio);
        radiusRatioDecrease = (TextView) rouletteModeView.findViewById(R.id.radius_ratio_edit_decrease);
        radiusRatioValue = (TextView) rouletteModeView.findViewById(R.id.radius_ratio_edit_value);
        radiusRatioIncrease = (TextView) rouletteModeView.findViewById(R.id.radius_ratio_edit_increase);

        // 获取手势设置子界面按钮
        gestureLayout = (RelativeLayout) gestureModeView.findViewById(R.id.gesture_layout);
        gestureEditLayout = (LinearLayout) gestureModeView.findViewById(R.id.gesture_ed_layout);
        gestureButton = (RoundButton) gestureModeView.findViewById(R.id.gesture_tvbtn);
        reGestureButton = (TextView) gestureModeView.findViewById(R.id.re_gesture_tvbtn);

        pageViews = new ArrayList<View>();
        pageViews.add(clickModeView);
        pageViews.add(rouletteModeView);
        pageViews.add(gestureModeView);

		exitButton = (TextView) findViewById(R.id.dialog_keybard_rock_edit_exit);

        new ViewPagerAdapter(viewPager, pageViews);

        // Selecting pages 0 and 1 only highlights their tabs. Selecting page 2 also stores mode 3
        // in the config.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        selectTab(clickTab);
                        break;
                    case 1:
                        selectTab(rouletteTab);
                        break;
					case 2:
						// A non-empty stored script shows the edit panel with re-record; an empty
						// one (or a null config, which yields "") shows the record area.
						if(getKeyString(currentConfig).length() > 0){
				        	gestureLayout.setVisibility(View.GONE);
							gestureEditLayout.setVisibility(View.VISIBLE);
						}else{
							gestureLayout.setVisibility(View.VISIBLE);
							gestureEditLayout.setVisibility(View.GONE);
						}
						selectTab(gestureTab);
						setMode(currentConfig, Integer.valueOf(TabMode.Gesture.index));
						break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
	}
	
	/**
	 * All controls route to this view's onClick. Ids that onClick has no branch for, such as the
	 * value labels, the combo title and the gesture edit layout, only trigger the final refreshUi.
	 */
	private void bindClickListeners() {
        clickTab.setOnClickListener(this);
        rouletteTab.setOnClickListener(this);
        gestureTab.setOnClickListener(this);
        
        oneClickRadio.setOnClickListener(this);
        hitsRadio.setOnClickListener(this);
        comboSpeedTitle.setOnClickListener(this);
        comboSpeedValue.setOnClickListener(this);
        comboSpeedDecrease.setOnClickListener(this);
        comboSpeedIncrease.setOnClickListener(this);
        leftRockRadio.setOnClickListener(this);
        rightRockRadio.setOnClickListener(this);
        radiusRatioDecrease.setOnClickListener(this);
        radiusRatioValue.setOnClickListener(this);
        radiusRatioIncrease.setOnClickListener(this);
        
        gestureLayout.setOnClickListener(this);
        gestureEditLayout.setOnClickListener(this);
        gestureButton.setOnClickListener(this);
        reGestureButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }
	
	/**
     * 根据配置项，选择tab
     */
    private void syncTabWithConfig() {
    	// Modes 0 and 4 share the click page and modes 1 and 2 share the joystick page. Any other
    	// value leaves the pager and tab unchanged.
    	switch(getMode(currentConfig)){
    	case 0:
    	case 4:
    		viewPager.setCurrentItem(0);
    		selectTab(clickTab);
    		break;
    	case 1:
    	case 2:
    		viewPager.setCurrentItem(1);
    		selectTab(rouletteTab);
    		break;
    	case 3:
    		viewPager.setCurrentItem(2);
    		selectTab(gestureTab);
    		break;
    	}
    }
    
    /**
     * Rebuilds the settings pages from the stored mode, not from the view's own state. All four
     * radios are cleared first, then only the one matching the mode is set.
     */
    public void refreshUi(ButtonIds config){
		int mode = getMode(config);
		
    	oneClickRadio.setSelected(false);
     	hitsRadio.setSelected(false);
   	
    	leftRockRadio.setSelected(false);
     	rightRockRadio.setSelected(false);
     	
    	switch(mode){
    	case 0:
    		oneClickRadio.setSelected(true);

			// Single click has no speed, so the combo speed controls are greyed; mode 4 turns them
			// black again below.
			comboSpeedTitle.setTextColor(getResources().getColor(R.color.grey));
			comboSpeedDecrease.setTextColor(getResources().getColor(R.color.grey));
			comboSpeedValue.setTextColor(getResources().getColor(R.color.grey));
			comboSpeedIncrease.setTextColor(getResources().getColor(R.color.grey));
			break;
    	case 1:
        case 2:
        	
        	if(mode == 1)
        		leftRockRadio.setSelected(true);
        	if(mode == 2)
         		rightRockRadio.setSelected(true);
        	
        	// The ratio is stored as tenths, so a stored 20 is shown as "2.0" and 15 as "1.5".
        	radiusRatioValue.setText(String.format("%.1f",  getRadiusRatio(config) / 10f));
        	break;
        case 3:
	    	if(getKeyString(config).length() > 0){
	        	gestureLayout.setVisibility(View.GONE);
				gestureEditLayout.setVisibility(View.VISIBLE);
			}else{
				gestureLayout.setVisibility(View.VISIBLE);
				gestureEditLayout.setVisibility(View.GONE);
			}
			break;
        case 4:
        	hitsRadio.setSelected(true);

			comboSpeedTitle.setTextColor(getResources().getColor(R.color.black));
			comboSpeedDecrease.setTextColor(getResources().getColor(R.color.black));
			comboSpeedValue.setTextColor(getResources().getColor(R.color.black));

        	// Only the displayed value is capped at 10; a stored 15 shows as 10, and the config
        	// keeps 15 until the speed is changed.
        	comboSpeed = getComboSpeed(config);
        	if(getComboSpeed(config) > 10){
        		// 舍弃10(不含)以后的值
        		comboSpeed = 10;
        	}
        	comboSpeedValue.setText("" + comboSpeed);
			comboSpeedIncrease.setTextColor(getResources().getColor(R.color.black));
        	break;
    	}
    }
   
    /**
     * tab must be non-null. The previous tab is deselected before the new one is marked.
     */
    private void selectTab(View tab) {
        if (this.selectedTab != null) {
            this.selectedTab.setSelected(false);
        }
        tab.setSelected(true);
        this.selectedTab = tab;
    }
    
	@Override
	public void onClick(View v) {
    	if (v.getId() == R.id.mode_click_tab) {
            // 切换到连点
            viewPager.setCurrentItem(0);

            selectTab(clickTab);
        } else if (v.getId() == R.id.mode_roulette_tab) {
            // 切换到轮盘
            viewPager.setCurrentItem(1);

            selectTab(rouletteTab);
        } else if (v.getId() == R.id.mode_gesture_tab) {
        	// 切换到手势
            selectTab(gestureTab);

            viewPager.setCurrentItem(2);
        } else if (v.getId() == R.id.oneclick_radio) {
        	// 单击
    		setMode(currentConfig, TabMode.Click.index);
        } else if (v.getId() == R.id.hits_radio) {
        	// 连点

    		setMode(currentConfig, 4);
        } else if (v.getId() == R.id.combo_speed_edit_decrease) {
        	// 连点速度-
    		if (getMode(currentConfig) == 4) {
    			// Speed is only editable in mode 4. A stored 15 becomes 14 and is then pulled to
    			// 9, while a stored 11 becomes 10 and stays.
    			comboSpeed = getComboSpeed(currentConfig);
    			comboSpeed -= 1;
    			
    			if (comboSpeed > 10)
    				comboSpeed = 9;
    			
    			// A stored 1 decremented to 0 is raised back to 1, so one click at the bottom
    			// stores 1 again.
    			if (comboSpeed == 0)
    				comboSpeed = 1;
    			
    			// A result of 0 or below is not written. For example, a stored 0 gives -1, which
    			// is skipped.
    			if (comboSpeed > 0) {
    				setComboSpeed(currentConfig, comboSpeed);
    			}
    		}
        } else if (v.getId() == R.id.combo_speed_edit_increase) {
        	// 连点速度+
    		if (getMode(currentConfig) == 4) {
    			// A stored 10 becomes 11 and is capped back to 10. A stored 15 becomes 16 and is
    			// saved as 10.
    			comboSpeed = getComboSpeed(currentConfig);
    			comboSpeed += 1;

    			if (comboSpeed > 10)
    				comboSpeed = 10;

    			setComboSpeed(currentConfig, comboSpeed);
    		}
        } else if (v.getId() == R.id.left_rock_radio) {
    		// 左摇杆
    		setMode(currentConfig, TabMode.Roulette.index);
        } else if (v.getId() == R.id.right_rock_radio) {
       		// 右摇杆
    		setMode(currentConfig, TabMode.Accurate.index);
        } else if (v.getId() == R.id.radius_ratio_edit_decrease) {
        	// 以摇杆中心为起点的滑动半径
    		if (getMode(currentConfig) == TabMode.Roulette.index || getMode(currentConfig) == TabMode.Accurate.index) {
    			// The ratio is only editable in modes 1 and 2. A stored 1 would drop to 0 and is
    			// kept at 1, so the lowest stored ratio is 1 (shown as "0.1").
    			radiusRatio = getRadiusRatio(currentConfig);
    			radiusRatio -= 1;
    			
    			if (radiusRatio == 0)
    				radiusRatio = 1;
    			
    			setRadiusRatio(currentConfig, radiusRatio);
    		}
        } else if (v.getId() == R.id.radius_ratio_edit_increase) {
            // 以摇杆中心为起点的滑动半径
            // 滑动半径+
    		if (getMode(currentConfig) == TabMode.Roulette.index || getMode(currentConfig) == TabMode.Accurate.index) {
    			// The increase branch sets no ceiling, so each click adds 0.1 to the displayed
    			// ratio.
    			radiusRatio = getRadiusRatio(currentConfig);
    			radiusRatio += 1;
    			
    			setRadiusRatio(currentConfig, radiusRatio);
    		}
        } else if (v.getId() == R.id.gesture_layout
        		|| v.getId() == R.id.gesture_tvbtn
        		|| v.getId() == R.id.re_gesture_tvbtn) {
            // 手势
    		keyboardView.setGestureBtn(currentConfig);
    		// The target button is handed over first so that recording applies to it; the dialog
    		// is hidden afterwards.
    		keyboardView.startGestureRecord();
    		keyboardView.hideBtnDialog();
        } else if (v.getId() == R.id.dialog_keybard_rock_edit_exit) {
            // 退出
    		keyboardView.hideBtnDialog();
        }
    	// Runs after every branch, including the exit and gesture branches that have just hidden
    	// the dialog.
    	refreshUi(currentConfig);
	}
    ///////////////数据接口///////////
	private int getIntPref(String key, int def) {
		// Reads from the shared preferences file named by ConfigUtil.getConfigPath in
		// multi-process mode; def is returned when the key is absent.
		return context.getSharedPreferences(ConfigUtil.getConfigPath(), Context.MODE_MULTI_PROCESS).getInt(key, def);
    }
    
    @SuppressLint("NewApi")
	private void putIntPref(String key, int val) {
		// apply() queues the write asynchronously instead of blocking like commit().
		context.getSharedPreferences(ConfigUtil.getConfigPath(), Context.MODE_MULTI_PROCESS).edit().putInt(key, val).apply();
    }
    
    ////////////虚拟摇杆配置相关
    private void setKeyString(ButtonIds config, String keyStr){
    	// Each setter silently ignores a null config, and most getters return a fixed fallback
    	// instead of calling ConfigUtil.
    	if(config == null)
    		return;

		ConfigUtil.setBtnScript(config, keyStr);
    }
    
    private String getKeyString(ButtonIds config){
    	if(config == null)
    		return "";

		return ConfigUtil.getBtnScript(config);
    }
    
    private void setMode(ButtonIds config, int mode){
    	if(config == null)
    		return;

		ConfigUtil.setBtnM(config, mode);
    }
    
    private int getMode(ButtonIds config){
    	// A null config reads as mode 0, so syncTabWithConfig shows the click page.
    	if(config == null)
    		return 0;

		return ConfigUtil.getBtnM(config);
    }
    
    private void setTabValue(ButtonIds config, int tabValue){
    	if(config == null)
    		return;

		ConfigUtil.setBtnStepX(config, tabValue);
    }
    
    private int getTabValue(ButtonIds config){
		return ConfigUtil.getBtnStepX(config);
    }
    
    private void setTabFlag(ButtonIds config, int flag){
    	if(config == null)
    		return;

		ConfigUtil.setBtnF(config, flag);
    }
    
    private int getTabFlag(ButtonIds config){
    	// Fallback flag of 30 when no config is bound.
    	if(config == null)
    		return 30;
    	
		return ConfigUtil.getBtnF(config);
    }
    
    private void setComboSpeed(ButtonIds config, int comboSpeed){
    	if(config == null)
    		return;

		ConfigUtil.setBtnComboSpeed(config, comboSpeed);
    }
    
    private int getComboSpeed(ButtonIds config){
    	// Fallback combo speed of 5 when no config is bound.
    	if(config == null)
    		return 5;
    	
		return ConfigUtil.getBtnComboSpeed(config);
    }
    
    private void setRadiusRatio(ButtonIds config, int radius){
    	if(config == null)
    		return;
    	
		ConfigUtil.setBtnRadiusRatio(config, radius);
    }
    
    private int getRadiusRatio(ButtonIds config){
    	// Fallback ratio of 20, which refreshUi shows as "2.0".
    	if(config == null)
    		return 20;
    	
		return ConfigUtil.getBtnRadiusRatio(config);
    }
    /**
     * 获得布尔值配置项
     */
	private Boolean getBoolPref(String key, Boolean def) {
		// Uses the application context, unlike the int helpers, which use the stored context
		// directly.
		return context.getApplicationContext().getSharedPreferences(ConfigUtil.getConfigPath(), Context.MODE_MULTI_PROCESS).getBoolean(key, def);
    }

    /**
     * 存储布尔值配置项
     */
	@SuppressLint("NewApi")
	private void putBoolPref(String key, Boolean val) {
		context.getApplicationContext().getSharedPreferences(ConfigUtil.getConfigPath(), Context.MODE_MULTI_PROCESS).edit().putBoolean(key, val).apply();
    }
	
}

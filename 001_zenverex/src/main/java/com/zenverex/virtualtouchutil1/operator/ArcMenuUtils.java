/*
 * Runs a floating overlay made of an arc menu and a draggable icon. show adds both views to the
 * window manager, starts a one-second timer and tries to reconnect the last Bluetooth handle; hide
 * removes them and stops the timer. The timer task changes no visibility itself but posts numbered
 * messages or runnables to a main-looper handler, which updates the handle item, collapses the
 * menu and refreshes or hides the views. The menu's open time is shared: click handlers reset it
 * to 0, and the timer adds 1000 per tick and collapses the menu once it reaches 3000. On login the
 * class asks the server for the shooting-limit switches and stores them in shared settings.
 */
package com.zenverex.virtualtouchutil1.operator;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.zenverex.gwlibrary.utils.AlertUtils;
import com.zenverex.gwlibrary.utils.PreferenceHelper;
import com.zenverex.sdk.bluetooth.ble.BleUtils;
import com.zenverex.sdk.bluetooth.ble.BleStatus;
import com.zenverex.sdk.bluetooth.util.BluetoothState;
import com.zenverex.virtualtouchutil.HandleSearchActivity;
import com.zenverex.virtualtouchutil1.AppConfig;
import com.zenverex.virtualtouchutil1.InjectService;
import com.zenverex.virtualtouchutil1.KeyboardEditService;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.abstracts.BaseFloatMenu;
import com.zenverex.virtualtouchutil1.entity.ShootLimit;
import com.zenverex.virtualtouchutil1.entity.Url;
import com.zenverex.virtualtouchutil1.view.ArcMenuLayout;
import com.zenverex.virtualtouchutil1.view.DialogWebView;
import com.zenverex.virtualtouchutil1.view.FWMoveImageView;
import com.zenverex.virtualtouchutil1.view.GameConfigDialogView;
import com.zenverex.virtualtouchutil1.view.TipManager;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import com.zenverex.gwlibrary.json.JsonCallback;
import support.WindowTypes;
import com.zenverex.sdk.net.api.GameApi;
import support.FlagConfig;
import support.RootChecker;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.config.ConfigManager;
import support.DialogManager;

/**
 * Extends BaseFloatMenu so that the owning code drives it through show, hide, refresh, hideViews,
 * toggleTip, onLoginStatusChanged and isTipShown.
 */
public class ArcMenuUtils extends BaseFloatMenu{
	protected ArcMenuLayout.MenuItem[] menuItems;
	protected FWMoveImageView floatIcon;
	protected ArcMenuLayout arcMenuLayout;
	protected TipManager tipHelper;
	protected Timer refreshTimer = null;
	protected MenuRefreshTask refreshTask = null;
	protected BleUtils bleManager = null;
	protected boolean isMenuShown = false;
	/**
	 * Set on a tap and cleared by a runnable posted to the menu view, so a second tap handled
	 * before that runnable runs is dropped.
	 */
	protected volatile boolean isToggling = false;
	protected WindowManager windowManager;
	protected SharedPreferences preferences;
	protected PreferenceHelper settings;
	protected Context context;
	protected BluetoothAdapter bluetoothAdapter;
	protected GameConfigDialogView gameConfigDialog;
	private boolean isRequesting = false;
	/**
	 * Flipped by toggleTip. refresh reads it only when the icon was added to the window (tag
	 * false), the menu is collapsed and no dialog is showing.
	 */
	boolean isFloatIconVisible = true;
	/**
	 * Bound to the main looper so that messages sent from the timer thread touch views on the UI
	 * thread.
	 */
	Handler messageHandler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			// Codes 0 and 1 arrive on every tick, and only 1 sets the item text, so a linked
			// handle keeps whatever text item 1 already had.
			if(msg.what == 0){
				arcMenuLayout.setItemIcon(1, R.drawable.floating_icon_handle_linked);
			}else if(msg.what == 1){
				arcMenuLayout.setItemIcon(1, R.drawable.floating_icon_handle_nomal);
				arcMenuLayout.setItemText(1, R.string.unconnect);
			}else if(msg.what == 2){
				arcMenuLayout.collapse();
			}else if(msg.what == 3){
				refresh();
			}else if(msg.what == 4){
				hideViews();
			}else if(msg.what == 5){
				// Sent on every tick, so item 0's icon catches up with keyTagsShown within about a
				// second of any change to the flag.
				if(AppConfig.SettingDefaults.keyTagsShown){
					arcMenuLayout.setItemIcon(0, R.drawable.floating_icon_hide);
				}else{
					arcMenuLayout.setItemIcon(0, R.drawable.floating_icon_display);
				}
			}
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Builds the views and the BLE helper but adds nothing to the window; nothing appears until
	 * show is called. getDefaultAdapter returns null on devices without Bluetooth.
	 */
	public ArcMenuUtils(Context context, WindowManager windowManager){
		this.context = context;
		this.windowManager = windowManager;
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		bleManager = new BleUtils(bluetoothAdapter,this.context);
		arcMenuLayout = (ArcMenuLayout) LayoutInflater.from(context).inflate(R.layout.arcmenu, null);
		floatIcon = new FWMoveImageView(context);
		floatIcon.setImageResource(R.drawable.fw_icon);
		preferences = context.getSharedPreferences("arcmenu", Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
		settings = new PreferenceHelper(context);
		settings.setFileName(PreferenceHelper.DEFAULT_FILE);
		// Acts only while the menu is collapsed: it expands the menu, hides the icon and restarts
		// the auto-collapse count at 0.
		floatIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (arcMenuLayout.isCollapsed()) {
					arcMenuLayout.expand();
					floatIcon.setVisibility(View.GONE);
					arcMenuLayout.setOpenTime(0);
				}
			}
		});
		
		// The item order fixes the indexes used by the handler: 0 is the key-tag toggle and 1 is
		// the handle connection. Each click resets the open time, so the menu stays open about 3 s
		// after the last tap.
		menuItems = new ArcMenuLayout.MenuItem[] {
				new ArcMenuLayout.MenuItem(R.drawable.floating_icon_hide, R.string.layout_show_close, new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						toggleKeyState();
						arcMenuLayout.setOpenTime(0);
					}
				}),
				new ArcMenuLayout.MenuItem(R.drawable.floating_icon_handle_nomal, R.string.unconnect, new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						openBluetoothSettings();
						arcMenuLayout.setOpenTime(0);
					}
				}),
				new ArcMenuLayout.MenuItem(R.drawable.floating_icon_setting, R.string.config_setting, new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						toggleKeyboardEditView();
						arcMenuLayout.setOpenTime(0);
					}
				}),

				new ArcMenuLayout.MenuItem(R.drawable.floating_icon_help, R.string.common_problem, new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						showTutorial();
						arcMenuLayout.setOpenTime(0);
					}
				})
		};

		arcMenuLayout.setMenuItems(menuItems);

		tipHelper = new TipManager(this.context);
	
	}
	
	@SuppressLint("NewApi")
	protected void openBluetoothSettings(){
		// On API 18 to 24 this turns Bluetooth on if it is off and restarts a BLE scan in place.
		// On every other level, including 17 and below, it opens HandleSearchActivity instead.
		if(Build.VERSION.SDK_INT <= 24 && Build.VERSION.SDK_INT > 17){
			if(Build.VERSION.SDK_INT > 17){

				if(bluetoothAdapter == null){
					bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				}

				if(bluetoothAdapter != null){
					if (!bluetoothAdapter.isEnabled()) {
						bluetoothAdapter.enable();
					}
				}

				// Stopping any running scan first makes each tap begin a fresh scan.
				bleManager.scanLeDevices(false);
				bleManager.scanLeDevices(true);
			}
		}else{
			Intent intentBluetooth = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
			// setClass makes the intent explicit, so HandleSearchActivity is started rather than
			// the system settings screen.
			intentBluetooth.setClass(context, HandleSearchActivity.class);
			// NEW_TASK is required when starting an activity from a non-Activity context. Start
			// failures are only logged.
			intentBluetooth.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
	    	try {
				context.startActivity(intentBluetooth);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		
	}
	
	protected void toggleKeyState() {
        // Cloud apps get the action as a broadcast. Otherwise the same action goes to
        // KeyboardEditService with state=true.
        if (ConfigUtil.isCloudApp()) {
            Intent intent = new Intent("com.zenverex.eventmonitor.action.START_KEY_STATE");
            context.sendBroadcast(intent);
        } else {
            Intent intent = new Intent(context, KeyboardEditService.class);
            intent.setAction("com.zenverex.eventmonitor.action.START_KEY_STATE");
            intent.putExtra("state", true);
            context.startService(intent);
        }
	}
	
	protected void openGameConfig(){
		gameConfigDialog = new GameConfigDialogView(context);
		gameConfigDialog.showDialog();
        Intent intent = new Intent(context,KeyboardEditService.class);
		intent.setAction("com.zenverex.eventmonitor.action.START_KEY_STATE");
		intent.putExtra("state", true);
		// Same request as toggleKeyState's service path, with expect=1 added after the dialog is
		// shown.
		intent.putExtra("expect", 1);
		context.startService(intent);
	}
	
	protected void toggleKeyboardEditView() {

		if(isToggling){
			return;
		}else{
			isToggling = true;
		}
		
		//防止连点出现
		arcMenuLayout.post(new Runnable() {
			@Override
			public void run() {
				// 如果该任务被调用到了，就证明runnable队列已经执行
				isToggling = false;
			}
		});
		
		// A tap while collapsed only expands the menu. A tap while expanded toggles the edit view
		// through the service and then collapses the menu.
		if(arcMenuLayout.isCollapsed()){
			arcMenuLayout.expand();
        }else{
        	Intent intent = new Intent(context,KeyboardEditService.class);
        	intent.setAction("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW");
        	
        	if(ConfigUtil.isCloudApp()){
        		// Intent extras are looked up by exact key, so formCloudApp, AppName and
        		// APPpackageName must keep this spelling.
        		intent.putExtra("formCloudApp", true);
        		intent.putExtra("AppName", ConfigUtil.getDescription());
        		intent.putExtra("APPpackageName", ConfigUtil.getGamePackage());
        	}else{
        		intent.putExtra("formCloudApp", false);
			}
        	
        	context.startService(intent);
			arcMenuLayout.collapse();
        }
	}

	protected void showTutorial() {

		// The fetch is asynchronous. Errors and replies whose status is not 1 are ignored, so a
		// tap may show nothing.
		GameApi.getInstance(context).requestUrl("tutorial",new JsonCallback<Url>() {

            @Override
            public void onError(Call e, Exception error, int id) {
            }

            @Override
            public void onResponse(Url url, int id) {
                if (1 != url.getStatus()) {
                    return;
                }
                
                DialogWebView dialogWebView = new DialogWebView(context);
				dialogWebView.setUrl(url.getUrl());
				dialogWebView.showDialog();

            }

        });
    }

	@Override
	public void show(boolean firstShow) {
		// A call while already shown only refreshes, and the firstShow value of the first call
		// stays in the icon's tag.
		if (!this.isMenuShown) {
			this.isMenuShown = true;

			WindowManager.LayoutParams menuParams = new WindowManager.LayoutParams();
			menuParams.type = WindowTypes.getOverlayType();
			menuParams.format = PixelFormat.RGBA_8888;
			menuParams.flags = 552;
			menuParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			menuParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			menuParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			menuParams.x = 0;
			menuParams.y = 0;
			windowManager.addView(arcMenuLayout, menuParams);
			arcMenuLayout.attach(windowManager, menuParams);
			arcMenuLayout.setOpenTime(0);
			// The menu starts expanded with open time 0. Ticks at 0 s, 1 s and 2 s raise it to
			// 1000, 2000 and 3000, and the tick at 3 s collapses it.
			arcMenuLayout.expand();

			WindowManager.LayoutParams iconParams = createLayoutParams();
			iconParams.type = WindowTypes.getOverlayType();
			iconParams.format = PixelFormat.RGBA_8888;

			iconParams.flags = 808;

			iconParams.gravity = Gravity.LEFT|Gravity.TOP;

			// Tag true means the icon is never added to the window. hide and refresh read this
			// tag; with it true, refresh clicks the icon instead of showing it, which re-expands
			// the menu whenever it collapses.
			floatIcon.setTag(firstShow);

			if (!firstShow) {
				floatIcon.attachWindow(windowManager, iconParams);
				floatIcon.show();
			}


			// A cancelled Timer cannot schedule again, so hide nulls this field and a later show
			// creates a new one.
			if (this.refreshTimer == null) {
				this.refreshTimer = new Timer();
				this.refreshTask = new MenuRefreshTask();
				//每隔1秒执行一次
				this.refreshTimer.scheduleAtFixedRate(refreshTask, 0, 1 * 1000);
			}

			//如果是非手柄模式，不连接蓝牙
			if (Build.VERSION.SDK_INT > 17 && !BluetoothState.isNonHandleMode()) {
				
				if (bleManager != null) {
					// With a bound device, show reconnects to the saved address every time.
					// Otherwise a saved address is tried once and then cleared to an empty string,
					// so later calls skip it.
					if(BluetoothState.isDeviceBound()){
						bleManager.connect(BleUtils.getLastConnectionDevice(context));
					}else{
						if(BleUtils.getLastConnectionDevice(context).length() > 0){
				    		bleManager.connect(BleUtils.getLastConnectionDevice(context));
				    		BleUtils.saveLastConnectionDevice(context,"");
				    	}
					}
				}
			}

		}else{
			refresh();
		}
		
	}
	
	private void checkStartTip(){

		// The flag is saved before the request, so the load and the tip run on the first login
		// only, even if the request fails.
		if(!settings.getBoolean("start_tip_not_show")){
			settings.put("start_tip_not_show", true);
			loadShootLimit();
		}
		
	}

	//请求压枪与宏的开关配置
	private void loadShootLimit() {

		GameApi.getInstance(context).requestShootLimit(new JsonCallback<ShootLimit>() {
			@Override
			public void onError(Call e, Exception error, int id) {

			}

			@Override
			public void onResponse(ShootLimit limit, int id) {
				// Any value other than 1 turns the feature off.
				AppConfig.SettingDefaults.pressGunEnabled = limit.getIsenable_pressing_gun() == 1;
				AppConfig.SettingDefaults.macroEnabled = limit.getIsenable_macro() == 1;
				AppConfig.SettingDefaults.shootLimitType = limit.getType();

				// The start tip is skipped while a BLE handle is in use.
				if(!BleStatus.isBleHandle()){
					tipHelper.showTip();
				}
			}
		});
	}

	//请求压枪与宏的开关配置
	private void requestSignLimit() {

		// Blocks overlapping requests. It is cleared on error or when a reply carries no sign URL.
		if(isRequesting){
			return;
		}else{
			isRequesting = true;
		}

		// from is 1 normally and 2 while a BLE handle is in use. It is sent to the server with the
		// game package.
		int from = 1;

		if(BleStatus.isBleHandle()){
			from = 2;
		}

		GameApi.getInstance(context).getShootLimit(from,ConfigUtil.getGamePackage(),new JsonCallback<ShootLimit>() {
			@Override
			public void onError(Call e, Exception error, int id) {
				isRequesting = false;
			}

			@Override
			public void onResponse(final ShootLimit limit, int id) {
				AppConfig.SettingDefaults.pressGunEnabled = limit.getIsenable_pressing_gun() == 1;
				AppConfig.SettingDefaults.macroEnabled = limit.getIsenable_macro() == 1;
				AppConfig.SettingDefaults.shootLimitType = limit.getType();

				if(limit.getSign_url() == null || limit.getSign_url().isEmpty()){
					isRequesting = false;
				}else{
					limit.getSign_url();
				}
			}
		});
	}

	private void exitApp(String msg){
		isRequesting = false;
		
		// Shows the alert, stops both services and then ends the process.
		AlertUtils.show(context, msg, R.string.network_fail);
		context.stopService(new Intent(context,KeyboardEditService.class));
		context.stopService(new Intent(context,InjectService.class));
		System.exit(0);
		Process.killProcess(Process.myPid());
	}

	@Override
	public void hide() {
		if (isMenuShown) {
			isMenuShown = false;
			windowManager.removeView(arcMenuLayout);
			// Removes the icon only if show added it, meaning firstShow was false. Calling hide
			// while not shown does nothing.
			if (!(Boolean) floatIcon.getTag()) {
				windowManager.removeView(floatIcon);
			}

			if (this.refreshTimer != null) {
				// The task and the timer are both cancelled so that no tick posts messages after
				// the views are removed.
				this.refreshTask.cancel();
				this.refreshTimer.cancel();
				this.refreshTimer = null;
			}
		}
	}

	@Override
	public void refresh() {

		if (isMenuShown) {
			// The menu window is visible only while the menu is expanded.
			arcMenuLayout.setVisibility(arcMenuLayout.isCollapsed() ? View.GONE : View.VISIBLE);

			boolean isDialogHide = DialogManager.getInstance().getCurrentDialog() == null || !DialogManager.getInstance().getCurrentDialog().isShown();

			// The icon appears only when the menu is collapsed and the DialogManager has no shown
			// dialog; in any other case it is hidden.
			if (arcMenuLayout.isCollapsed() && isDialogHide) {
				if ((Boolean) floatIcon.getTag()) {
					floatIcon.callOnClick();
				} else {
					floatIcon.setVisibility(isFloatIconVisible ? View.VISIBLE : View.GONE);
				}

			}else{
				floatIcon.setVisibility(View.GONE);
			}

		}


		//如果是非手柄模式，不连接蓝牙
		if (Build.VERSION.SDK_INT > 17 && !BluetoothState.isNonHandleMode()) {
			
			if (bleManager != null) {
				if(BluetoothState.isDeviceBound()){
					bleManager.connect(BleUtils.getLastConnectionDevice(context));
				}else{
					if(BleUtils.getLastConnectionDevice(context).length() > 0){
			    		bleManager.connect(BleUtils.getLastConnectionDevice(context));
			    		BleUtils.saveLastConnectionDevice(context,"");
			    	}
				}
				
			}
		}
	
	}
	
	@Override
	public void hideViews(){
		if(isMenuShown){
			// Hides both views without removing them, and the next refresh sets their visibility
			// again.
			arcMenuLayout.setVisibility(View.GONE);
			floatIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void toggleTip() {
		isFloatIconVisible = !isFloatIconVisible;
	}

	@Override
	public void onLoginStatusChanged(boolean login){
		// Only a login starts the requests; a logout does nothing.
		if(login){
			requestSignLimit();
			checkStartTip();
		}
	}

	@Override
	public boolean isTipShown(){
		return tipHelper.isTipShowing();
	}

	public boolean isShowing(){
		return this.isMenuShown;
	}

	/**
	 * Runs on the Timer thread every 1000 ms, starting right away.
	 */
	class MenuRefreshTask extends TimerTask {

		public MenuRefreshTask() {
		}
		
		@Override
		public void run() {
			Message message = null;
			
			/**
			 * 0-连接成功 1-连接失败 2-menu显示时间到 3-刷新菜单 4-隐藏所有view 5-更改隐藏键的状态
			 */
			
			if(BluetoothState.isConnected()){
				message = messageHandler.obtainMessage();
				message.what = 0;
				messageHandler.sendMessage(message);
			}else{
				message = messageHandler.obtainMessage();
				message.what = 1;
				messageHandler.sendMessage(message);
			}
			
			

			//菜单打开计时
			if(arcMenuLayout.getOpenTime() >= 3000){
				messageHandler.post(new Runnable() {
					@Override
					public void run() {
						arcMenuLayout.collapse();
					}
				});
			}else{
				// This write happens on the timer thread, while click handlers reset the value on
				// the UI thread.
				arcMenuLayout.setOpenTime(arcMenuLayout.getOpenTime() + 1000);
			}
			
			// 判断当前层级状态
			if (isShowing() && !ConfigUtil.isCloudApp()) {
				if(FlagConfig.requireConfig  && !ConfigManager.getInstance().isLoaded()){
				
				}else{
					if (RootChecker.check()) {
						message = messageHandler.obtainMessage();
						message.what = 3;
						messageHandler.sendMessage(message);
					} else {
						message = messageHandler.obtainMessage();
						message.what = 4;
						messageHandler.sendMessage(message);
					}
				}
				
			}
			
			// Sent on every tick, even while the menu is hidden.
			messageHandler.sendEmptyMessage(5);
		
		}
		
	}
	
}

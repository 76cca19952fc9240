package com.zenverex.sdk.control;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.gwlibrary.utils.SpUtils;
import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.bluetooth.ble.BleCommandSender;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.util.ConfigUtil;

public abstract class InputController {
	protected boolean inputEnabled = true;
	protected boolean started = false;
    protected boolean enhanced = false;
    protected boolean ready = false;
	protected boolean connected = false;
	protected boolean enhanceInject = false;
	protected Boolean cachedEnhance = null;
	protected boolean restartPending = false;
	protected boolean backgroundMode = false;
	protected int state = 0;

	public boolean isFirstEnhanceTipShown() {
		 return SpUtils.getInstance("state", Context.MODE_MULTI_PROCESS).getBoolean("first_choose_enhance_tip_tag", false);
	}

	public void setFirstEnhanceTipShown(boolean isShown) {
		SpUtils.getInstance("state", Context.MODE_MULTI_PROCESS).putBoolean("first_choose_enhance_tip_tag", isShown ,true);
	}

	public boolean isEnhanceTipEnabled() {
		return SpUtils.getInstance("state", Context.MODE_MULTI_PROCESS).getBoolean("choose_enhance_tip", true);
	}

	public void setEnhanceTipEnabled(boolean isEnabled) {
		SpUtils.getInstance("state", Context.MODE_MULTI_PROCESS).putBoolean("choose_enhance_tip", isEnabled ,true);
	}

	public boolean isFirstInjectModeChosen() {
		 return SpUtils.getInstance("state", Context.MODE_MULTI_PROCESS).getBoolean("first_choose_inject_mode", false);
	}

	public void setFirstInjectModeChosen(boolean first) {
		SpUtils.getInstance("state", Context.MODE_MULTI_PROCESS).putBoolean("first_choose_inject_mode", first);
	}

	public int getInjectMode() {
		return SpUtils.getInstance("state", Context.MODE_MULTI_PROCESS).getInt("choose_inject_mode", -1);
	}

	public void setInjectMode(int mode) {
		SpUtils.getInstance("state", Context.MODE_MULTI_PROCESS).putInt("choose_inject_mode",mode);
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isInputEnabled() {
		return inputEnabled;
	}

	public void setInputEnabled(boolean enabled) {
		inputEnabled = enabled;
	}

	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

    public boolean isEnhanced() {
        return enhanced;
    }

    public void setEnhanced(boolean enhanced) {
        this.enhanced = enhanced;
        ConfigUtil.setEnhanced(enhanced);
    }

	public void start() {
		if (started) {return;}
		started = true;
        setGamepadMode(started);
		onResume();
        if(BleCommandSender.getInverted()) {
            BleCommandSender.getInstance(BaseApplication.getContext()).resetDevice();
        } else if(DeviceModel.isSupported()){
			BleCommandSender.getInstance(BaseApplication.getContext()).reconnectDevice();
		} else {
            BleCommandSender.getInstance(BaseApplication.getContext()).reconnectDevice();
        }
    }

    public void stop() {
		if (!started) {return;}
		started = false;
        onResume();
        setGamepadMode(started);
		if(BleCommandSender.getInverted()) {
            BleCommandSender.getInstance(BaseApplication.getContext()).reconnectDevice();
        }
	}

	/** The link to the privileged injection helper is up. */
	public boolean isConnected() {
		return connected;
	}

	public boolean isServiceRunning() {
		return connected;
	}

	/** Takes the pad state read by the game watch: bit 0 set while a pad is connected. */
	public void refresh(int state) {
		this.state = state;
	}

	public boolean hasGamepad() {
		return (state & 1) == 1;
	}

	public boolean isEnhanceInject() {
		return enhanceInject;
	}

	/** The user's enhanced-injection choice, kept for the next game launch. */
	public void setEnhanceInject(boolean enhanceInject) {
		this.enhanceInject = enhanceInject;
		cachedEnhance = enhanceInject;
	}

	public boolean hasCachedEnhance() {
		return cachedEnhance != null;
	}

	public boolean getCachedEnhance() {
		return cachedEnhance != null && cachedEnhance;
	}

	public boolean isRestartPending() {
		return restartPending;
	}

	public void setRestartPending(boolean restartPending) {
		this.restartPending = restartPending;
	}

	public void setBackgroundMode(boolean backgroundMode) {
		this.backgroundMode = backgroundMode;
	}

	/** Drops the helper link and sends the current key layout again on the next connect. */
	public abstract void refresh();

	public void releaseAll() {
		release();
	}

	public abstract void moveCursor(int dx, int dy);

	public abstract void handleTouchDown(int action, int x, int y);

	public abstract void handleTouchRect(int x, int y, int state, int deviceId);

	public abstract void bindContext(Context context);

	public abstract void dispatchKeyEvent(KeyEvent event);

	public abstract void setSpeed(int speed);

	public abstract void setPosition(int width, int height);

	public abstract void unbindContext(Context context);

	public abstract void setDelay(int delay);

	public abstract <T> void sendObject(T id);

	public abstract <T> void sendObjectTo(T id, String script);

	public abstract void setGamepadMode(boolean enabled);

	public abstract void setMouseMode(boolean enabled);

	public abstract void setAutoFire(boolean enabled);

	public abstract void setVibration(boolean enabled);

	public abstract void setSmoothing(boolean enabled);

	public abstract void setRelative(boolean enabled);

	public abstract void sendString(String string);

	public abstract void release();

	public abstract void setHoldMode(boolean enabled);

	public abstract void cancel();

	public abstract void setDebug(boolean debug);

	public abstract void onPause();

	public abstract void onResume();

	public abstract void onDestroy();

	public abstract void runScript(String id, float rowX, float rowY, float r, int m,
								   int stepX, int stepY, int stepChange, int f,
								   int comboSpeed, int radiusRatio, String reverse, int upRowX,
								   int upRowY, int fPointDelay, int maxStepX,
								   int maxStepY, int overXDelay, int overYDelay,
								   int sMode);

    // The longer screen side is always passed first.
    public void applyDisplaySize(){
		if (ConfigUtil.screenWidth >= ConfigUtil.screenHeight){
			setPosition(ConfigUtil.screenWidth, ConfigUtil.screenHeight);
		} else {
			setPosition(ConfigUtil.screenHeight, ConfigUtil.screenWidth);
		}
	}

	public <T> void applyParams(T ids, BtnParams param) {
		if (ids instanceof ButtonIds) {
			ButtonIds btnIds = (ButtonIds) ids;
			runScript(String.valueOf(btnIds.getId()),
					param.getRowX(), param.getRowY(),param.getR(), param.getM(),
					param.getStep_x(),param.getStep_y(),param.getStepChage(),
					param.getF(),param.getCombospeed(),param.getRadiusratio(),
					param.getIsReverse(),param.getUpRowX(),param.getUpRowY(),
					param.getFpointdelay(),param.getMaxstep_x(),param.getMaxstep_y(),
					param.getOverXdelay(),param.getOverYdelay(),param.getSMode());
			sendObjectTo(btnIds.getId(), param.getScript());
		} else if (ids instanceof String) {
			runScript((String) ids,
					param.getRowX(), param.getRowY(),param.getR(), param.getM(),
					param.getStep_x(),param.getStep_y(),param.getStepChage(),
					param.getF(),param.getCombospeed(),param.getRadiusratio(),
					param.getIsReverse(),param.getUpRowX(),param.getUpRowY(),
					param.getFpointdelay(),param.getMaxstep_x(),param.getMaxstep_y(),
					param.getOverXdelay(),param.getOverYdelay(),param.getSMode());
			sendObjectTo(ids, param.getScript());
		}
	}

    public void dispatchMotionEvent(MotionEvent event) {
        dispatchTouchEvent(new BluetoothCommand(event));
    }

    public abstract void dispatchTouchEvent(BluetoothCommand command);
}

/*
 * Serves as an abstract FrameLayout whose constructors call initData, initViews and initListeners
 * in order, then reload the config, update scale factors, connect the injection socket and measure
 * the screen. updateScreenMetrics stores the display's long and short sides per instance and
 * registers a global-layout listener. On each layout pass the listener re-checks whether the view
 * spans those sides, and on the first pass it calls refreshLayout once. refresh lets callers rerun
 * onContextReady and refreshLayout later.
 */
package com.zenverex.virtualtouchutil1.abstracts;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.sdk.DeviceFlags;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.config.ConfigManager;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;

import java.lang.reflect.Field;

public abstract class KeyboardTagInteraction extends FrameLayout{
	
	protected abstract void initData();
	protected abstract void initViews();
	protected abstract void initListeners();
	
	protected abstract void refreshLayout();
	protected abstract void onEventReceived(ButtonIds keyCode);
	protected abstract void onConfigChanged(ButtonIds keyCode);
	protected abstract void onContextReady(Context context);

	protected abstract void release();
	
	protected Context context;

	/**
	 * Arms the one-time refreshLayout call in the layout listener, which clears it after the first
	 * pass.
	 */
	protected boolean needsInit = true;
	/**
	 * Both sides are -1 until updateScreenMetrics runs at the end of each constructor.
	 */
	protected int maxSide = -1;
	protected int minSide = -1;
	private int selectedPlan = -1;
	/**
	 * An instance field, so each view repeats the status bar lookup.
	 */
	protected int statusBarHeight = 0;
	protected int orientation = Configuration.ORIENTATION_PORTRAIT;
	protected boolean keyboardShown = false;
	
	/**
	 * Unlike the single-argument constructor, this one neither updates DeviceFlags.isC1 nor reads
	 * or switches the selected plan.
	 */
	public KeyboardTagInteraction(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initData();
		// The view has no parent yet during construction, so getRootView returns this view itself.
		ActivityHelper.init(getRootView());
		initViews();
		initListeners();
		
		needsInit = true;
		ConfigUtil.reloadConfig(getContext());
		ConfigUtil.updateScaleFactors(getContext(), false);
		com.zenverex.sdk.util.EventInjectUtil.connectSocket();
		updateScreenMetrics();
	}
	
	public KeyboardTagInteraction(Context context) {
		super(context);
		this.context = context;
		if (DeviceModel.isC1()) {
			DeviceFlags.isC1 = true;
		} else {
			DeviceFlags.isC1 = false;
		}
		initData();
		ActivityHelper.init(getRootView());
		initViews();
		initListeners();
		
		needsInit = true;
		// Only this constructor reads the selected plan. The attribute constructor leaves it at -1
		// and never switches plan. A plan is applied only when it is not the main one.
		selectedPlan = ConfigManager.getInstance().getSelectedPlan();
		ConfigUtil.reloadConfig(getContext());
		ConfigUtil.updateScaleFactors(getContext(), false);
		com.zenverex.sdk.util.EventInjectUtil.connectSocket();
		if (selectedPlan > 0) ConfigUtil.switchPlan(selectedPlan);
		updateScreenMetrics();
	}
	
	public void refresh() {
		onContextReady(getContext());
		refreshLayout();
	}
	
	private void updateScreenMetrics() {
		// Orientation is recorded only here, at construction, and is not refreshed on later
		// configuration changes.
		orientation = context.getResources().getConfiguration().orientation;
		
		if (statusBarHeight <= 0)
			statusBarHeight = getStatusBarHeight(context);
		
		Point screenSize;
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = 0, height = 0;
        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT <= 12) {
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
        }
        else if (Build.VERSION.SDK_INT > 12) {

            screenSize = new Point();
            if (Build.VERSION.SDK_INT >= 17)
                wm.getDefaultDisplay().getRealSize(screenSize);
            else
                wm.getDefaultDisplay().getSize(screenSize);
            width = screenSize.x;
            height = screenSize.y;
        }
		
		maxSide = Math.max(width, height);
		minSide = Math.min(width, height);
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// keyboardShown becomes true when the height matches a stored side, and
						// the stored sides become width then height. For example, a 1080x2340 view
						// stores maxSide=1080, minSide=2340.
						if (getHeight() == maxSide || getHeight() == minSide) {
							keyboardShown = true;
							maxSide = getWidth();
							minSide = getHeight();
						} else {
							// Otherwise the flag is true only if the view is at least as large as
							// both stored sides. A smaller view leaves the sides unchanged and
							// sets the flag false.
							if (getWidth() >= maxSide & getHeight() >= minSide) {
								keyboardShown = true;
								maxSide = getWidth();
								minSide = getHeight();
							} else {
								keyboardShown = false;
							}
						}
						
						if (needsInit) {
							refreshLayout();
							needsInit = false;
						}
					}
				});
	}
	
	/**
	 * Looks up the internal status_bar_height dimension through reflection. Any failure is printed
	 * and the method returns 0.
	 */
	public int getStatusBarHeight(Context context) {
        int sbar = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimens = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            int dimenId = Integer.parseInt(field.get(dimens).toString());
            sbar = context.getResources().getDimensionPixelSize(dimenId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbar;
    }
}

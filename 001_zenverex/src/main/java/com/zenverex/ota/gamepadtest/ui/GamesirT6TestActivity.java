/*
 * Shows live gamepad input on a test screen. A key-state listener is registered with the shared
 * OTAUtils instance while the activity is in the foreground, and it hands each InputKeyState to
 * the UI thread, where the left stick axes move a thumb image inside its frame and four labels
 * show their button state. onResume switches the device to mode 0 and onPause switches it to mode
 * 1, but only when VersionUtils accepts the connected device name and version; the same two
 * callbacks set and clear the listener. A local GATT-disconnect broadcast shows a toast and closes
 * the screen, and its receiver lives from onCreate to onDestroy.
 */
package com.zenverex.ota.gamepadtest.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenverex.ota.BaseActivity;
import com.zenverex.ota.R;
import com.zenverex.ota.entity.InputKeyState;
import com.zenverex.ota.sdk.KeyStateListener;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.utils.ToastUtil2;
import com.zenverex.ota.utils.VersionUtils;

import me.jessyan.autosize.internal.CancelAdapt;

public class GamesirT6TestActivity extends BaseActivity implements CancelAdapt {

    private static final String TAG = GamesirT6TestActivity.class.getSimpleName();
    private ImageView backButton;
    private RelativeLayout rockerLayout;
    private ImageView rockerImage;
    private TextView textA;
    private TextView textB;
    private TextView textLB;
    private TextView textLT;

    /**
     * Cache of view sizes for moveRocker, filled on the first call after the frame has a nonzero
     * width, so the views are not measured again on every key state.
     */
    private boolean centerReady = false;
    private int rockerHalfWidth;
    private int rockerHalfHeight;
    private int thumbHalfWidth;
    private int thumbHalfHeight;

    /**
     * Views may only be touched on the UI thread, so each state is posted through runOnUiThread
     * before the thumb is moved and the labels are updated.
     */
    KeyStateListener inputListener = new KeyStateListener() {
        @Override
        public void onKeyState(final InputKeyState state) {
            GamesirT6TestActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    moveRocker(state.AXIS_LX, state.AXIS_LY);
                    updateButtons(state);
                }
            });
        }
    };

    private final BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The action must match the one added in createFilter; any other action is ignored and
            // the screen stays open.
            if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                ToastUtil2.showToast(GamesirT6TestActivity.this, GamesirT6TestActivity.this.getString(R.string.device_disconnected), Toast.LENGTH_SHORT);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamesirt6test);
        initViews();

        // Registered with LocalBroadcastManager, so only broadcasts sent through that manager in
        // this process reach it; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(disconnectReceiver, createFilter());
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GamesirT6TestActivity.this.onBackPressed();
            }
        });
        rockerLayout = (RelativeLayout) findViewById(R.id.rl_rocker);
        rockerImage = (ImageView) findViewById(R.id.iv_rocker);
        textA = (TextView) findViewById(R.id.tv_A);
        textB = (TextView) findViewById(R.id.tv_B);
        textLB = (TextView) findViewById(R.id.tv_LB);
        textLT = (TextView) findViewById(R.id.tv_LT);
    }

    @Override
    protected void onResume() {
        if (VersionUtils.isUpdateSupported(OTAUtils.getInstance().getDeviceName(), OTAUtils.getInstance().getConnectedDeviceVersion())) {
            OTAUtils.getInstance().setMode(0);
        }
        // States reach this screen only between onResume and onPause, because onPause sets the
        // listener back to null.
        OTAUtils.getInstance().setInputKeyListener(inputListener);

        super.onResume();
    }

    @Override
    protected void onPause() {
        if (VersionUtils.isUpdateSupported(OTAUtils.getInstance().getDeviceName(), OTAUtils.getInstance().getConnectedDeviceVersion())) {
            OTAUtils.getInstance().setMode(1);
        }
        OTAUtils.getInstance().setInputKeyListener(null);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(disconnectReceiver);
    }

    private static IntentFilter createFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        return intentFilter;
    }

    /**
     * Math.round rounds halves upward: 2.5 gives 3 and -2.5 gives -2.
     */
    private static int roundToInt(float value) {
        return Math.round(value);
    }

    /**
     * Axis values scale the half size of the rocker layout. Example: layout 400 px wide, so the
     * half width is 200; axisX 0.5 puts the left edge at 200 + 100 = 300 and the right edge at
     * 300 plus the thumb width.
     */
    public void moveRocker(Float axisX, Float axisY) {
        Logger.logInfo(TAG, "摇杆x值为：" + axisX + "摇杆y值为: " + axisY + " rl_rocker_width is " + rockerHalfWidth + " rl_rocker_height is " + rockerHalfHeight);

        // A frame that has not been measured yet reports width 0, so the sizes are read again
        // until the half width is nonzero; after that they are kept even if the views later change
        // size.
        if (!centerReady || rockerHalfWidth == 0) {
            rockerHalfWidth = rockerLayout.getWidth() / 2;
            rockerHalfHeight= rockerLayout.getHeight() / 2;
            thumbHalfWidth = rockerImage.getWidth() / 2;
            thumbHalfHeight = rockerImage.getHeight() / 2;
            centerReady = true;
        }
        // Only the thumb's top-left corner follows the axis, so axis 0 puts that corner at the
        // frame centre. With axisX -1 the left edge is 0, and with axisX 1 it is the full frame
        // width.
        rockerImage.layout(rockerHalfWidth + roundToInt(rockerHalfWidth * axisX),
                rockerHalfHeight  + roundToInt((rockerHalfHeight) * axisY),
                rockerHalfWidth + roundToInt(rockerHalfWidth * axisX) + thumbHalfWidth * 2,
                rockerHalfHeight  + roundToInt((rockerHalfHeight) * axisY) + thumbHalfHeight * 2);
    }

    private void updateButtons(InputKeyState state) {
        // A label is selected only when its field is exactly 1, and any other value clears it; LB
        // follows BTN_L1 and LT follows BTN_L2.
        textA.setSelected(state.BTN_A == 1);
        textB.setSelected(state.BTN_B == 1);
        textLB.setSelected(state.BTN_L1 == 1);
        textLT.setSelected(state.BTN_L2 == 1);
    }
}

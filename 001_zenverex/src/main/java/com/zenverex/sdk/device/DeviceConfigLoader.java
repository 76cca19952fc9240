package com.zenverex.sdk.device;

import android.content.Context;

import com.zenverex.sdk.config.ConfigManager;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.protocol.packet.TouchPacket;
import com.zenverex.sdk.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the key-map packet that a pad which touches by itself takes over BLE: the current plan's
 * buttons, on this screen, with the recoil plans.
 */
public class DeviceConfigLoader {

    private static DeviceConfigLoader instance;
    private final Context context;

    private DeviceConfigLoader(Context context) {
        this.context = context;
    }

    public static synchronized DeviceConfigLoader getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceConfigLoader(context.getApplicationContext());
        }
        return instance;
    }

    public static byte[] loadBleConfig(Context context) {
        return getInstance(context).getConfigBytes();
    }

    public byte[] getConfigBytes() {
        List<BtnParams> buttons = new ArrayList<>();
        for (BtnParams params : ConfigManager.getInstance().getCurrentPlan().getBtns()) {
            if (params != null && params.getRowX() > 0) {
                buttons.add(params);
            }
        }
        int width = Math.max(ConfigUtil.screenWidth, ConfigUtil.screenHeight);
        int height = Math.min(ConfigUtil.screenWidth, ConfigUtil.screenHeight);
        return new TouchPacket(ConfigUtil.getDescription(), width, height, buttons, ConfigUtil.getShootingPlans()).encode();
    }
}

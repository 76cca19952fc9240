package com.zenverex.ota.configManager.vxboxSetting.entity;

/**
 * Settings of a VX Box function key's mode (sight, left stick speed, sub-config switch).
 */
public abstract class FunctionMode {
}

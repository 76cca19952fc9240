package com.zenverex.ota.configManager.vxboxSetting.entity;

/**
 * A row of a VX Box key map: a plain key mapping (VXBoxMapKey) or a function key (VXBoxFuncKey).
 */
public interface KeyMap {
}

package com.zenverex.ota.configManager.vxboxSetting.entity;

import java.util.List;

/**
 * A VX Box config: its sub-configs, the master config first (config_id 0).
 */
public class VXBoxConfigContent {
    private List<VXBoxSubConfigBean> config_list;

    public List<VXBoxSubConfigBean> getConfig_list() {
        return config_list;
    }

    public void setConfig_list(List<VXBoxSubConfigBean> config_list) {
        this.config_list = config_list;
    }
}

/*
 * Holds a configuration's name and content as two mutable strings. They are read and written
 * through getters and setters that do no checks.
 */
package com.zenverex.ota.configManager;

public class Config {
    protected String configName;
    protected String configContent;


    public String getConfigName() {
        return configName;
    }

    public String getConfigContent() {
        return configContent;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setConfigContent(String configContent) {
        this.configContent = configContent;
    }
}

package com.zenverex.ota.entity;

/**
 * One backed-up config: its name, content (the config JSON), console (device) and pad type.
 */
public class GamepadConfig {
    private String vss_id;
    private String name;
    private String content;
    private String device;
    private String type;

    public String getVss_id() {
        return vss_id;
    }

    public void setVss_id(String vss_id) {
        this.vss_id = vss_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

package com.zenverex.gameworld.entity;

/**
 * A gift pack of a game; status 1 can be received, 0 was received (code holds the code).
 */
public class GiftItem {

    private long giftbagid;
    private String name;
    private String description;
    private String getstatus;
    private String code;
    private int status;

    public long getGiftbagid() {
        return giftbagid;
    }

    public void setGiftbagid(long giftbagid) {
        this.giftbagid = giftbagid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGetstatus() {
        return getstatus;
    }

    public void setGetstatus(String getstatus) {
        this.getstatus = getstatus;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

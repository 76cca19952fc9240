package com.zenverex.gameworld.entity;

/**
 * The gift packs of a game.
 */
public class GiftListResult {

    private int status;
    private String msg;
    private java.util.List<GiftItem> giftlist;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public java.util.List<GiftItem> getGiftlist() {
        return giftlist;
    }

    public void setGiftlist(java.util.List<GiftItem> giftlist) {
        this.giftlist = giftlist;
    }
}

package com.zenverex.gameworld.entity;

/**
 * The home page: the recommended promotions shown on the splash screen.
 */
public class HomePage {

    private int status;
    private String msg;
    private java.util.List<Generalize> recommendtop;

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

    public java.util.List<Generalize> getRecommendtop() {
        return recommendtop;
    }

    public void setRecommendtop(java.util.List<Generalize> recommendtop) {
        this.recommendtop = recommendtop;
    }
}

package com.zenverex.gameworld.entity;

/**
 * The app config: banners, popups, recommended lists, home sections, the packages of known games and the SMS provider.
 */
public class BaseInfo {

    private int status;
    private String msg;
    private int sms;
    private java.util.List<Generalize> indextop;
    private java.util.List<Generalize> popup;
    private java.util.List<Generalize> recommendtop;
    private java.util.List<HomeGameList> classification;
    private java.util.List<String> packagelist;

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

    public int getSms() {
        return sms;
    }

    public void setSms(int sms) {
        this.sms = sms;
    }

    public java.util.List<Generalize> getIndextop() {
        return indextop;
    }

    public void setIndextop(java.util.List<Generalize> indextop) {
        this.indextop = indextop;
    }

    public java.util.List<Generalize> getPopup() {
        return popup;
    }

    public void setPopup(java.util.List<Generalize> popup) {
        this.popup = popup;
    }

    public java.util.List<Generalize> getRecommendtop() {
        return recommendtop;
    }

    public void setRecommendtop(java.util.List<Generalize> recommendtop) {
        this.recommendtop = recommendtop;
    }

    public java.util.List<HomeGameList> getClassification() {
        return classification;
    }

    public void setClassification(java.util.List<HomeGameList> classification) {
        this.classification = classification;
    }

    public java.util.List<String> getPackagelist() {
        return packagelist;
    }

    public void setPackagelist(java.util.List<String> packagelist) {
        this.packagelist = packagelist;
    }
}

package com.zenverex.virtualtouchutil1.entity;

import com.google.gson.annotations.SerializedName;

/** The app account that a QQ sign-in is bound to: its uid and the ticket that signs its requests. */
public class XJLoginBody {
    private String status;
    private long uid;
    @SerializedName(value = "vtouch_ticket", alternate = {"ticket"})
    private String vtouch_ticket;

    public String getStatus() {
        return status;
    }

    public long getUid() {
        return uid;
    }

    public String getVtouch_ticket() {
        return vtouch_ticket;
    }
}

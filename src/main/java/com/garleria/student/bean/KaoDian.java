/*
 * Gson record for one exam location with its address and exam, confirmation and online
 * registration times, all strings; registr fills onlineTime.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KaoDian implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("address")
    public String address;

    @SerializedName("examtime")
    public String examTime;

    @SerializedName("confirmtime")
    public String confirmTime;

    @SerializedName("registr")
    public String onlineTime;

}

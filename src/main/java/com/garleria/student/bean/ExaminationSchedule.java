/*
 * Gson record for one major's exam arrangement: exam and confirmation times, school, address,
 * scope, online registration and a nested Schedule.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExaminationSchedule implements Serializable {

    /**
     * The JSON id and ptitle map to major_id and major, and title maps to school.
     */
    @SerializedName("id")
    public int major_id;

    @SerializedName("ptitle")
    public String major;

    @SerializedName("examtime")
    public String date;

    @SerializedName("confirmtime")
    public String confirm;

    @SerializedName("title")
    public String school;

    @SerializedName("address")
    public String site;

    @SerializedName("examscope")
    public String range;

    @SerializedName("content")
    public Schedule schedules;

    @SerializedName("registr")
    public String online;

}

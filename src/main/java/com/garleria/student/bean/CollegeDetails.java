/*
 * Gson-mapped detail record for a college: title, image, enrolment count, flags, registration text
 * and its Major entries under proList.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CollegeDetails implements Serializable {
    @SerializedName("isCollect")
    public Boolean isCollect;

    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("litpic")
    public String litpic;

    @SerializedName("people")
    public int people;

    @SerializedName("flag")
    public String flag;

    /**
     * The JSON key year is read into recruit.
     */
    @SerializedName("year")
    public String recruit;

    @SerializedName("reg")
    public String reg;

    /**
     * The regurl key is read into online.
     */
    @SerializedName("regurl")
    public String online;

    @SerializedName("proList")
    public List<Major> proList;

}

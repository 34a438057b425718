/*
 * College major record decoded by Gson, held in CollegeDetails.proList.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

public class Major {

    @SerializedName("id")
    public String majorId;

    @SerializedName("aid")
    public String collegeId;

    @SerializedName("title")
    public String majorName;

    @SerializedName("collegeName")
    public String collegeName;

    /**
     * flag is read into batch and people into the int recruit_count.
     */
    @SerializedName("flag")
    public String batch;

    @SerializedName("litpic")
    public String avatar;

    @SerializedName("body")
    public String body;

    @SerializedName("people")
    public int recruit_count;

    @SerializedName("reg")
    public String reg;

    /**
     * isReg arrives as a string in isJoin, while ishidden is a nullable Boolean.
     */
    @SerializedName("isReg")
    public String isJoin;

    @SerializedName("ishidden")
    public Boolean isHidden;

}

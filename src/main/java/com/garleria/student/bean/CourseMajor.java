/*
 * One college and major pairing inside a Course: title fills college_name and ptitle fills
 * major_name.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseMajor implements Serializable {

    @SerializedName("id")
    public int id;

    @SerializedName("title")
    public String college_name;

    @SerializedName("ptitle")
    public String major_name;


}

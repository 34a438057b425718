/*
 * Serializable course record decoded by Gson; several JSON keys are renamed, and body holds
 * CourseMajor entries linking the course to colleges and majors.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Course implements Serializable {

    private static final long serialVersionUID = 8295906545005231471L;

    @SerializedName("title")
    public String courseName;

    /**
     * registered is read into baoCount as a string.
     */
    @SerializedName("registered")
    public String baoCount;

    @SerializedName("litpic")
    public String image;

    @SerializedName("isBuy")
    public int isBuy;

    /**
     * The JSON keys first and second fill attr and name.
     */
    @SerializedName("first")
    public String attr;

    @SerializedName("second")
    public String name;

    @SerializedName("describe")
    public String describe;

    @SerializedName("body")
    public List<CourseMajor> body;

    @SerializedName("classid")
    public String classId;

    @SerializedName("id")
    public String id;

    @SerializedName("orgtitle")
    public String orgName;

    /**
     * price becomes oldPrice and discount becomes newPrice, both kept as strings.
     */
    @SerializedName("price")
    public String oldPrice;

    @SerializedName("discount")
    public String newPrice;

    @SerializedName("parentstatus")
    public boolean parentstatus;

    @SerializedName("parentid")
    public String parentid;

    @SerializedName("sort")
    public String sort;

}

/*
 * Serializable institution listing decoded by Gson: numeric id, province, title, image address and
 * a classtype string.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Institutions implements Serializable {

    private static final long serialVersionUID = 3823022499401620105L;

    @SerializedName("id")
    public int id;

    @SerializedName("province")
    public String province;

    @SerializedName("title")
    public String title;

    @SerializedName("litpic")
    public String litpic;

    @SerializedName("classtype")
    public String classtype;

}

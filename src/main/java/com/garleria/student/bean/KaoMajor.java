/*
 * Wraps a data array of College entries with the total count, kept as a string.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class KaoMajor implements Serializable {

    @SerializedName("data")
    public List<College> collegesList;

    @SerializedName("count")
    public String countString;

}

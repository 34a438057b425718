/*
 * A titled group of Exam entries, decoded by Gson from title and the exam array.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Examination implements Serializable {

    @SerializedName("title")
    public String title;

    @SerializedName("exam")
    public List<Exam> exam;

}

/*
 * Gson record of enrolment detail for a subject and province, with the people count kept as a
 * string, a body text and numeric id.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnrollDetail implements Serializable {

    @SerializedName("subject")
    public String subject;

    @SerializedName("province")
    public String province;

    @SerializedName("people")
    public String people;

    @SerializedName("body")
    public String body;

    @SerializedName("id")
    public int id;
}

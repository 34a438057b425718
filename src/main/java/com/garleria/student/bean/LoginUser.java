/*
 * Profile of the signed-in user as Gson decodes it: identity, secret key, role flags, activity
 * counts, avatar and study settings such as category, course, province and major. Many JSON keys
 * are renamed to other field names.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

public class LoginUser {

    @SerializedName("id")
    public String id;

    @SerializedName("username")
    public String userName;

    @SerializedName("secretkey")
    public String secretkey;

    @SerializedName("oid")
    public String oid;

    /**
     * Both isteacher and isTeacher keys are read, each into its own nullable Boolean, since Gson
     * matches keys by exact case.
     */
    @SerializedName("isteacher")
    public Boolean isteacher;

    @SerializedName("isTeacher")
    public Boolean isTeacher;

    /**
     * The status key fills isVerify.
     */
    @SerializedName("status")
    public Boolean isVerify;

    @SerializedName("isOrg")
    public boolean isOrg;

    @SerializedName("grade")
    public String grade;

    /**
     * ask, answer, fans, follow and collect fill the matching int count fields.
     */
    @SerializedName("ask")
    public int askCount;

    @SerializedName("answer")
    public int answerCount;

    @SerializedName("fans")
    public int fansCount;

    @SerializedName("follow")
    public int focusCount;

    @SerializedName("collect")
    public int collectCount;

    @SerializedName("face")
    public String avatarUrl;

    @SerializedName("sex")
    public String gender;

    /**
     * volunteer, course and trip are read as strings into volunteerNum, courseNum and scheduleNum.
     */
    @SerializedName("volunteer")
    public String volunteerNum;

    @SerializedName("course")
    public String courseNum;

    @SerializedName("trip")
    public String scheduleNum;

    @SerializedName("category")
    public String type;

    @SerializedName("categorytitle")
    public String typeTitle;

    @SerializedName("course1")
    public String property;

    @SerializedName("coursetitle")
    public String propertyTitle;

    @SerializedName("ename")
    public String ename;

    /**
     * province gives an id in originId, while provincetitle gives its name in origin.
     */
    @SerializedName("province")
    public String originId;

    @SerializedName("provincetitle")
    public String origin;

    /**
     * eid and direction are numeric ids; directionname gives the second major's name.
     */
    @SerializedName("eid")
    public int majorId;

    @SerializedName("direction")
    public int secondMajorId;

    @SerializedName("directionname")
    public String secondMajorName;

    @SerializedName("isFocus")
    public int isFocus;

    @SerializedName("message")
    public String message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}

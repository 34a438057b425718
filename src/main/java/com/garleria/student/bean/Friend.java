/*
 * Serializable friend record decoded by Gson; isNativeJoin has no JSON key and is set locally,
 * alongside the server's isJoin.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Friend implements Serializable {

    private static final long serialVersionUID = -7085959536740293920L;

    @SerializedName("id")
    public String id;

    @SerializedName("username")
    public String userName;

    @SerializedName("sex")
    public String sex;


    @SerializedName("face")
    public String avatarUrl;


    @SerializedName("content")
    public String content;

    @SerializedName("studentid")
    public String studentId;

    @SerializedName("isJoin")
    public boolean isJoin;
    public boolean isNativeJoin;

    @SerializedName("isTeacher")
    public boolean isTeacher;

    /**
     * Two friends are equal when their ids match, so list lookups and removals find a friend by id
     * alone; anything that is not a Friend is unequal.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof Friend) {
            return id.equals(((Friend) object).id);
        }
        return false;
    }

}

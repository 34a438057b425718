/*
 * Serializable group record decoded by Gson: identity, description, images, creation date, member
 * count, owner and join state; GroupDetail extends it with member lists.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupBean implements Serializable {

    private static final long serialVersionUID = -6745691738959434318L;

    @SerializedName("groupid")
    public String groupId;

    @SerializedName("groupname")
    public String groupName;

    @SerializedName("content")
    public String content;

    /**
     * The JSON key litpic fills litpic2 while pic fills litpic; both are Image objects.
     */
    @SerializedName("litpic")
    public Image litpic2;

    @SerializedName("pic")
    public Image litpic;

    @SerializedName("pubdate")
    public String dateCreate;

    @SerializedName("affiliationscount")
    public String affiliationscount;

    @SerializedName("isJoin")
    public boolean isJoin;

    /**
     * The member object is read into groupMaster.
     */
    @SerializedName("member")
    public Member groupMaster;

    @SerializedName("status")
    public boolean status;

    @SerializedName("maxusers")
    public String maxusers;

    @SerializedName("isOwner")
    public boolean isOwner;

}

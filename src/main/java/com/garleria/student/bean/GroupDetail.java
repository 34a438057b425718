/*
 * Adds the group's member list, a picid and a groupscount to the GroupBean fields, all read from
 * the same JSON object.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupDetail extends GroupBean {

    private static final long serialVersionUID = 6851662027319292677L;

    @SerializedName("groupmember")
    public List<Member> groupmember;

    @SerializedName("picid")
    public String picid;

    @SerializedName("groupscount")
    public int groupscount;

}

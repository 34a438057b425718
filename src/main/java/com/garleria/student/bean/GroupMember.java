/*
 * Serializable group member entry decoded by Gson with id, name, join and teacher flags and face
 * image.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupMember implements Serializable {

    private static final long serialVersionUID = -8859806727354765254L;

    @SerializedName("id")
    public String id;

    @SerializedName("username")
    public String username;

    @SerializedName("isJoin")
    public boolean isJoin;

    @SerializedName("isTeacher")
    public boolean isTeacher;

    @SerializedName("face")
    public String face;

    /**
     * Equality is by id only, and two members with null ids count as equal, e.g. a member with id
     * "7" equals any other member whose id is "7".
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof GroupMember) {
            String otherId = ((GroupMember) o).id;
            return this.id == null ? otherId == null : this.id.equals(otherId);
        }
        return false;
    }

}

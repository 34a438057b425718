/*
 * Group notification that is either decoded from the server by Gson or built locally;
 * notificationId doubles as the xUtils database key. The local constructors set isFromLocal, stamp
 * the current time and turn a type code into the isNeedDeal and isInvitation flags.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class GroupNotification implements Serializable {

    private static final long serialVersionUID = 3911389383325670783L;
    /**
     * Type codes for the five-argument constructor: 0 needs no action, 1 is an application needing
     * action, 2 is an invitation needing action.
     */
    private static int TYPE_READ = 0;
    public static int TYPE_APPLICATION = 1;
    public static int TYPE_INVITATION = 2;

    public boolean isFromLocal;

    @SerializedName("isNeedDeal")
    public boolean isNeedDeal;

    @SerializedName("isInvitation")
    public boolean isInvitation;

    public boolean isAgree;

    @SerializedName("id")
    @Id
    public int notificationId;

    @SerializedName("member")
    public Member member;

    @SerializedName("mid")
    public String userId;

    @SerializedName("groupid")
    public String groupId;

    /**
     * The groupname key is read into userName, which the local constructors fill from the username
     * argument.
     */
    @SerializedName("groupname")
    public String userName;

    @SerializedName("message")
    public String message;

    @SerializedName("pubdate")
    public String time;

    public GroupNotification() {

    }

    public GroupNotification(String group_id, String user_id, String username, String content, int type) {
        this.groupId = group_id;
        this.userName = username;
        this.userId = user_id;
        this.message = content;
        this.isFromLocal = true;
        // The id is the sum of two string hash codes, so int addition may wrap; the same user id
        // and message always give the same id.
        notificationId = userId.hashCode() + message.hashCode();

        // time holds epoch milliseconds as text.
        time = System.currentTimeMillis() + "";

        // Any type outside 0 to 2 leaves both flags false.
        switch (type) {
            case 0:
                isNeedDeal = false;
                break;
            case 1:
                isNeedDeal = true;
                break;
            case 2:
                isNeedDeal = true;
                isInvitation = true;
                break;
        }

    }

    /**
     * Defaults to TYPE_READ, so the result needs no action.
     */
    public GroupNotification(String group_id, String user_id, String username, String content) {
        this(group_id, user_id, username, content, TYPE_READ);
    }

}

/*
 * Shows one group's details: an id, member count, capacity, creation time, intro, admin, a row of
 * member avatars, a group photo and a button to enter the chat or ask to join. The group id comes
 * from the "groupid" query parameter of the launching URI when it is present, and otherwise from
 * the "id" extra set by getInstance. onCreate injects the annotated views before issuing the
 * request so the response callback can write to them. All screen filling happens in one pass
 * inside that callback.
 */
package com.garleria.student.ui.group;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.view.FlowLayout;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.GroupDetail;
import com.garleria.student.bean.Member;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.customui.RoundAngleAvatarImageView;
import com.garleria.student.ui.global.GesImage;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.usercenter.StudentDetailActivityV2;
import com.garleria.student.ui.usercenter.TeacherDetailActivity;
import com.garleria.student.ui.view.ImageTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

public class GroupIntroduceActivity extends CustomActionBarActivity{

    /**
     * These fields are filled by ViewUtils.inject in onCreate and stay null until then.
     */
    @ViewInject(R.id.groupAblum)
    private FlowLayout groupAblum;
    @ViewInject(R.id.createTime)
    private TextView createTime;
    @ViewInject(R.id.groupMember)
    private LinearLayout groupMember;
    @ViewInject(R.id.groupAdminName)
    private TextView groupAdminName;
    @ViewInject(R.id.groupRank)
    private TextView groupRank;
    @ViewInject(R.id.memberNum)
    private TextView memberNum;
    @ViewInject(R.id.groupID)
    private TextView groupIDTV;
    @ViewInject(R.id.enterGroup)
    private ImageTextView enterGroup;
    @ViewInject(R.id.groupIntroduce)
    private TextView groupIntroduce;
    @ViewInject(R.id.groupMaster)
    private View groupMaster;
    @ViewInject(R.id.groupAdminAvatar)
    private RoundAngleAvatarImageView groupAdminAvatar;
    @ViewInject(R.id.groupMemberContainer)
    private View groupMemberContainer;

    /**
     * Set once in onCreate, then used in the detail URL, the member URL and the chat and join
     * click handlers.
     */
    private String groupId;

    /**
     * Stores the id under "id", which onCreate reads only when the launching URI carries no group
     * id.
     */
    public static Intent getInstance(Context context, String id) {
        Intent intent = new Intent(context, GroupIntroduceActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_introduce_layout);
        // Must run after setContentView, so the views exist, and before getData, whose callback
        // writes to them.
        ViewUtils.inject(this);
        // The URI id takes priority. A URI with groupid=42 plus an extra of "7" loads group 42.
        if (!extractGroupIdFromUri()) {
            groupId = getIntent().getStringExtra("id");
        }
        getData();

    }

    /**
     * Returns true only when the intent has a data URI with a non-empty groupid, and as a side
     * effect stores that value in the field.
     */
    private boolean extractGroupIdFromUri() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            String groupId = uri.getQueryParameter("groupid");
            if (!TextUtils.isEmpty(groupId)) {
                try {
                    this.groupId = groupId;
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * isJoin picks the label, icon and action. Members go straight to the group chat with this id
     * and name, and others go to the join screen only when isLogin() returns true.
     */
    private void init(final GroupDetail detail) {
        if (detail.isJoin) {
            enterGroup.setText("进入群聊");
            enterGroup.setImageResource(R.drawable.chat_group);
            enterGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(ChatActivity.getGroupChatInstance(mContext,groupId,detail.groupName));
                }
            });

        } else {
            enterGroup.setText("申请加入");
            enterGroup.setImageResource(R.drawable.add_group);
            enterGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isLogin()){
                        startActivity(GroupJoinActivity.getInstance(mContext, groupId));
                    }
                }
            });
        }

    }

    private void getData() {

        String url = UrlConstants.GROUP_DETAIL + "&groupid=" + groupId
                + "&mid=" + YiKaoApplication.getUserId_2();
        RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Any response without success=true is ignored, so the layout stays unfilled.
                // Otherwise the "data" object is parsed by Gson into a GroupDetail.
                if (response != null && response.optBoolean("success")) {
                    Gson gson = new Gson();
                    final GroupDetail groupBean = gson.fromJson(response.optJSONObject("data").toString(), new TypeToken<GroupDetail>() {
                    }.getType());

                    groupIDTV.setText(groupBean.groupId);
                    memberNum.setText(groupBean.affiliationscount);
                    groupRank.setText(groupBean.maxusers + "人群");

                    // When the reported member count equals the capacity, the button is hidden.
                    // init below changes only its label, icon and listener, so it stays hidden.
                    if(groupBean.maxusers==groupBean.affiliationscount){
                        enterGroup.setVisibility(View.INVISIBLE);
                    }

                    //管理员信息
                    imageLoader.displayImage(groupBean.groupMaster.avatar, groupAdminAvatar);
                    groupAdminName.setText(groupBean.groupMaster.userName);
                    groupMaster.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The master's profile opens as a teacher or a student page according
                            // to isTeacher, using teacherid or studentId respectively.
                            if(groupBean.groupMaster.isTeacher){
                                startActivity(TeacherDetailActivity.newIntent(groupBean.groupMaster.teacherid));
                            }else {
                                startActivity(StudentDetailActivityV2.newCommunicationIntent(groupBean.groupMaster.studentId));
                            }
                        }
                    });

                    //动态设置加群或者进入群聊按钮
                    init(groupBean);

                    createTime.setText(groupBean.dateCreate);
                    groupIntroduce.setText(groupBean.content);
                    setFirstTitle(groupBean.groupName);

                    //判断群成员，动态添加群成员
                    for (final Member member : groupBean.groupmember) {
                        // One avatar is made per member, as a 40dp square converted to pixels.
                        // setMargins takes raw pixels, so the 10 is not scaled by density.
                        RoundAngleAvatarImageView roundAngleAvatarImageView = new RoundAngleAvatarImageView(mContext);
                        int length = Util.Dp2Px(mContext, 40);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(length, length);
                        lp.setMargins(10, 10, 10, 10);
                        roundAngleAvatarImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        roundAngleAvatarImageView.setLayoutParams(lp);
                        roundAngleAvatarImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(member.isTeacher){
                                    startActivity(TeacherDetailActivity.newIntent(member.teacherid));
                                }else {
                                    startActivity(StudentDetailActivityV2.newCommunicationIntent(member.studentId));
                                }
                            }
                        });
                        // Avatars are appended to the row. getData runs once, from onCreate, so
                        // each member appears once.
                        groupMember.addView(roundAngleAvatarImageView);
                        imageLoader.displayImage(member.avatar, roundAngleAvatarImageView);
                    }

                    //动态添加群照片
                    RoundAngleAvatarImageView roundAngleAvatarImageView = new RoundAngleAvatarImageView(mContext);
                    if (groupBean.litpic != null) {

                        roundAngleAvatarImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageLoader.displayImage(groupBean.litpic.thumbPic, roundAngleAvatarImageView);
                        roundAngleAvatarImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = GesImage.newIntent(groupBean.litpic.pic);
                                startActivity(intent);
                            }
                        });
                    }
                    groupAblum.addView(roundAngleAvatarImageView, new FlowLayout.LayoutParams(Util.dip2px(mContext, 80), Util.dip2px(mContext, 80)));

                    // Opens the member list for this group. The title becomes the
                    // member-management label when the master's studentId equals the current user
                    // id, and the group name otherwise.
                    groupMemberContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mContext, GroupMemberActivity.class)
                                    .putExtra("url", UrlConstants.GROUP_MEMBER + "&groupid=" + groupId)
                                    .putExtra("title", groupBean.groupMaster.studentId.equals(YiKaoApplication.getUserId_2()) ? "成员管理" : groupBean.groupName)
                            );
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, and the screen keeps its unfilled layout.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }
        );
    }
}

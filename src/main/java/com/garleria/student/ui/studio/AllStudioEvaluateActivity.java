/*
 * Shows the full list of reviews for one studio and offers three actions: writing a review,
 * phoning the studio, and opening an online chat with it. onCreate fills the contact fields either
 * from a serialized StudioDetailsBean or from separate extras. The click handlers later read those
 * fields. The list is an AllStudioEvaluateFragment, which gets the URL passed in under the "url"
 * extra.
 */
package com.garleria.student.ui.studio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.StudioDetailsBean;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.XUtils;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 *  更多评论
 */
@SuppressLint("ResourceAsColor")
public class AllStudioEvaluateActivity extends CustomActionBarActivity {
    private String telPhone;
    private int orgId;
    private String institutionName;
    private String institutionAvatar;
    private String institutionId;
    @ViewInject(R.id.phone_consult_studio_details_rl)
    private RelativeLayout phone_consult_studio_details_rl;
    @ViewInject(R.id.online_consult_studio_details_rl)
    private RelativeLayout online_consult_studio_details_rl;
    private boolean auth;
    @ViewInject(R.id.online_consult_studio_details_tv)
    private TextView online_consult_studio_details_tv;
    /**
     * Replaced in onCreate by the "class" extra.
     */
    private String mFragmentClass = "com.garleria.student.ui.messagev7.MyReplyFragment";
    /**
     * Replaced in onCreate by the "url" extra, and that value is what the fragment receives.
     */
    private String mRequestUrl = UrlConstants.MY_REPLY;
    /**
     * Sends each contact field as its own extra. onCreate falls back to these extras only when no
     * "school_exam_query" bean is present. An activity opened this way has no bean, so its review
     * button does nothing for students.
     */
    public static Intent getIntent(Context context, String className, String url,String tel,int id,String title,String lipic,String institutionId, boolean auth) {
        Intent intent = new Intent(context, AllStudioEvaluateActivity.class);
        intent.putExtra("class", className);
        intent.putExtra("url", url);
        intent.putExtra("phone",tel);
        intent.putExtra("org_id",id);
        intent.putExtra("title",title);
        intent.putExtra("pic",lipic);
        intent.putExtra("institutionid",institutionId);
        intent.putExtra("auth",auth);
        return intent;
    }
    /**
     * Sends the whole bean. onCreate takes the phone, id, member name, avatar, teacher id and auth
     * flag from it.
     */
    public static Intent getIntent(Context context, String className, String url,StudioDetailsBean bean) {
        Intent intent = new Intent(context, AllStudioEvaluateActivity.class);
        intent.putExtra("class", className);
        intent.putExtra("url", url);
        intent.putExtra("school_exam_query", bean);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_studio_evaluate_layout);
        // Binds the @ViewInject fields. It must run after setContentView, or the views it looks up
        // would not exist yet.
        ViewUtils.inject(this);
        Intent intent = getIntent();
        mFragmentClass = intent.getStringExtra("class");
        mRequestUrl = intent.getStringExtra("url");
        // A null result means the activity was opened with the separate-extras factory, and the
        // else branch is used.
        final StudioDetailsBean bean = (StudioDetailsBean) intent.getSerializableExtra("school_exam_query");
        if(bean != null){
            telPhone = bean.tel;
            orgId = bean.id;
            institutionName = bean.member.userName;
            institutionAvatar = bean.member.avatar;
            institutionId = bean.member.teacherid;
            auth = bean.auth;
        }else{
            telPhone = intent.getStringExtra("phone");
            // orgId falls back to 0 and auth to false when these extras are missing.
            orgId = intent.getIntExtra("org_id", 0);
            institutionAvatar = intent.getStringExtra("pic");
            institutionName = intent.getStringExtra("title");
            institutionId =  intent.getStringExtra("institutionid");
            auth =  intent.getBooleanExtra("auth",false);
        }
        changeBackImageButton(R.drawable.actionbar_back_v7);
        setFirstTitle("更多评价");
        setOperationLayoutText("我要点评");
        // operationTextView is the action-bar text set just above, restyled here as a white 16sp
        // button.
        operationTextView.setBackgroundResource(R.drawable.comment_bg);
        operationTextView.setTextColor(Color.rgb(255,255,255));
        operationTextView.setTextSize(16.0f);
        operationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Teachers only see a toast and never reach the review screen.
                if(YiKaoApplication.isTeacher()){
                    Toast.makeText(AllStudioEvaluateActivity.this, "亲爱的老师!暂不支持你发表评论奥...",Toast.LENGTH_SHORT).show();
                }else{
                    // Only a bean-launched activity opens NewEvaluateActivity. It passes orgId and
                    // the bean's classId turned into a string.
                    if(bean !=null){
                        Intent mIntent =  NewEvaluateActivity.newIntent(orgId, bean.classId+"");
                        startActivity(mIntent);
                    }
                }
            }
        });
        AllStudioEvaluateFragment fragment = AllStudioEvaluateFragment.getInstance(mRequestUrl);
        // commitAllowingStateLoss lets the fragment be added even if the activity state has
        // already been saved, instead of throwing.
        getSupportFragmentManager().beginTransaction().add(R.id.content_all_studio_evaluate_rl,fragment).commitAllowingStateLoss();
        // Both bottom rows send their clicks to this activity's onClick below.
        phone_consult_studio_details_rl.setOnClickListener(this);
        online_consult_studio_details_rl.setOnClickListener(this);
        // When auth is false, the online-consult label is greyed and gets the alternate drawable.
        // The row stays clickable, and onClick answers it with a toast.
        if(!auth){
            XUtils.setTextColorDrawable(online_consult_studio_details_tv,
                            R.color.light2_grey,getResources().getDrawable(R.drawable.online_consult_studio_details_false),0);
        }
    }
        @Override
    public void onClick(View view) {
        // The base class gets the click first, then the studio-specific ids are handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.phone_consult_studio_details_rl:
                // This report, with types=2, is sent before the dial attempt, so it happens even
                // if no dialer is available.
                XUtils.RTS(UrlConstants.CONSULT + "&id=" + orgId+ "&mid="+ YiKaoApplication.getUserId_2()+"&types="+2);
                try {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. If no app can handle it, startActivity throws and the catch shows
                    // a toast.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telPhone));
                    startActivity(intent);
                }catch (Exception e){
                    toast("你的设备不支持打电话");
                }
                break;
            case R.id.online_consult_studio_details_rl://在线咨询
                // When isLogin() is false, this handler does nothing more here.
                if(isLogin()){
                    if(auth){
                        // The same report as the phone row, but with types=3. It is sent only when
                        // chat is actually opened.
                        XUtils.RTS(UrlConstants.CONSULT + "&id=" + orgId+ "&mid="+ YiKaoApplication.getUserId_2()+"&types="+3);
                        // Opens chat with chatType 1, using the institution's teacher id as the
                        // peer user name, along with its name and avatar for display.
                        Intent intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("chatType", 1);
                        intent.putExtra("extra_to_em_username", institutionId);
                        intent.putExtra("extra_to_nickname", institutionName);
                        intent.putExtra("extra_to_avatar", institutionAvatar);
                        startActivity(intent);
                    }else{
                        Toast.makeText(this, "该机构暂未开通在线咨询功能！",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}

/*
 * Shows the signed-in user's teacher profile and lets them edit it. onCreate binds the views,
 * registers this activity as the click listener for the editable rows, loads the profile through
 * getData and registers a refresh receiver. getData is the only method that copies a server
 * profile into the views, and it runs again after an event-bus message, a refresh broadcast,
 * result codes 4 and 5, and a successful change of teaching direction. Some fields open their own
 * input screens; sex, teaching direction and organisation are sent straight from here as GET
 * requests. A new avatar goes from camera or gallery, through cropping and a token request, to an
 * upload whose callbacks land in this class.
 */
package com.garleria.student.ui.usercenter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Conditions;
import com.garleria.student.bean.MessageEvent;
import com.garleria.student.bean.Myresume;
import com.garleria.student.support.BitmapToFile;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.support.database.CourseCategoryDBTask;
import com.garleria.student.support.network.ObjectRequest;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.QiNiuUploadUtils;
import com.garleria.student.support.utils.RegisterReceiverUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.customui.RoundAngleAvatarImageView;
import com.garleria.student.ui.lesson.InputStringActivity;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.social.IncludeFragmentActivity;
import com.garleria.student.ui.usercenter.institutions.InstitutionsMainActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.utils.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Serves as the single click handler for every profile row, branching on view id, and as the
 * listener for the avatar upload helper's token, progress, success, error and cancel callbacks.
 */
public class MyResumeActivity extends CustomActionBarActivity implements View.OnClickListener, QiNiuUploadUtils.QiniuUploadUitlsListener{

    private static final String TAG = "MyResumeActivity";
    private TextView sex_myresume_tv,graduate_aca_myresume_tv,attend_pro_myresume_tv;
    @ViewInject(R.id.phone_myresume_iv)
    private TextView phone_myresume_iv;
    @ViewInject(R.id.comeFrom)
    private TextView comeFrom;
    private LinearLayout name_myresume_ll;
    private LinearLayout sex_myresume_ll;
    private LinearLayout graduate_aca_myresume_ll;
    //颁发的证书
    private ViewGroup certificate_myresume_ll;
    //代表作
    private ViewGroup producetion_myresume_rl;
    //执教专业
    private LinearLayout attend_pro_myresume_ll;
    //用户名
    private TextView name_myresume_tv;
    /**
     * Bound to the same view id as name_myresume_tv in initView, so reading this field returns
     * whatever getData or a name result last wrote there.
     */
    private TextView name_myresume_iv;
    @ViewInject(R.id.age_myresume_ll)
    private LinearLayout age_myresume_ll;
    @ViewInject(R.id.age_myresume_iv)
    private TextView age_myresume_iv;
    @ViewInject(R.id.content)
    private TextView content;
    @ViewInject(R.id.contentLL)
    private LinearLayout contentLL;
    @ViewInject(R.id.comeFromLL)
    private LinearLayout comeFromLL;
    @ViewInject(R.id.verificationOfIdentity)
    private TextView verificationOfIdentity;
    @ViewInject(R.id.identityTip)
    private TextView identityTip;
    private RoundAngleAvatarImageView avatar_myresume_iv;
    private ViewGroup avatar_myresume_ll;
    //执教专业的id
    private int alreadyMajorId;
    //执教专业
    private String alreadyMajorName;

    /**
     * Shared by the name, school, major, works and certificate screens; onActivityResult does not
     * check it and tells those results apart by resultCode instead.
     */
    private static final int REQUEST_CODE = 8888;
    @ViewInject(R.id.lesson_myresume_ll)
    private LinearLayout lesson_myresume_ll;
    @ViewInject(R.id.lesson_myresume_iv)
    private TextView lesson_myresume_iv;
    @ViewInject(R.id.eduList)
    private TextView eduList;
    @ViewInject(R.id.eduListLL)
    private LinearLayout eduListLL;
    @ViewInject(R.id.experience)
    private TextView experience;
    @ViewInject(R.id.experienceLL)
    private LinearLayout experienceLL;
    //最佳讲课方向
    private LinearLayout lesssson_direction_myresume_ll;
    //最佳讲课方向(内容)
    private TextView lesssson_direction_myresume_tv;
    //个人代表作
    private ArrayList<String> arrayList;
    //代表作三张图片
    private ImageView  ima_myresume_iv2,ima_myresume_iv1,ima_myresume_iv3,
            producetion_myresume_iv1,producetion_myresume_iv2,producetion_myresume_iv3;
    //我的资料
    private Myresume myresume;
    /**
     * Drives the camera and gallery choice and the crop step whose results come back as request
     * codes 1001 to 1003.
     */
    private ImageCrop imageCrop;
    /**
     * Obtained via getInstance with this activity; the token and upload results arrive in getToken
     * and onSucess.
     */
    private QiNiuUploadUtils qiNiuUploadUtils;


    //跳转到我的资料界面
    public static Intent newIntent(Context context){
        Intent intent=new Intent(context, MyResumeActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myresume);
        setFirstTitleVisible();
        setFirstTitle("我的资料");
        // Must run after setContentView so the annotated fields can find their views, and before
        // eventManeger, which sets listeners on several of those fields.
        ViewUtils.inject(this);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        arrayList=new ArrayList<>();
        imageCrop = new ImageCrop(this);
        qiNiuUploadUtils = QiNiuUploadUtils.getInstance(this);
        // initView fills the fields that are not annotated, so it too has to finish before
        // eventManeger attaches listeners.
        initView();
        eventManeger();
        getData();
        // The receiver is kept in a field so onDestroy can unregister the same instance.
        receiver=new NeedRefreshBroadcastReceiver();
        RegisterReceiverUtils.RegisterBroadcastReceiver(mContext,receiver, StringConstants.NEED_REFRESH_BROADCAST_RECEIVER);
    }

    @Override
    public void onEvent(MessageEvent event) {
        if(event.type== MessageEvent.MessageType.MY_RESUME_ACTIVITY){
            // The message is expected as "id,name"; for "12,Art School" the first part becomes
            // orgid and the second orgname.
            final String[] temps = event.message.split(",");
                lesson_myresume_iv.setText("正在提交更改");
                try {
                    // URLEncoder encodes spaces as plus signs, so "Art School" is sent as
                    // "Art+School"; the status text changes to under review only when the reply
                    // has success set to true.
                    RequestUtils.requesGet(UrlConstants.EDIT_ORG + "&mid=" + YiKaoApplication.getUserId_2() + "&orgid=" + temps[0] + "&orgname=" + URLEncoder.encode(temps[1], "utf-8"), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response.optBoolean("success")) {
                               lesson_myresume_iv.setText("正在审核中...");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            lesson_myresume_iv.setText("修改失败，请稍后重试");
                        }
                    });
                } catch (UnsupportedEncodingException e) {}
        }else if(event.type==MessageEvent.MessageType.MY_RESUME_ACTIVITY_RESUME){
            // Reloads the whole profile so every row reflects the server copy.
            getData();
        }
    }

    /**
     * Requests the profile for the current user id and, when the parsed reply is not null, stores
     * it in myresume and rewrites every row; a null or failed reply leaves the views as they were.
     */
    private void getData() {
        ObjectRequest<Myresume> request = new ObjectRequest<Myresume>(UrlConstants.MY_RESUME + "&mid=" + YiKaoApplication.getUserId_2(),
                new Response.Listener<Myresume>() {
                    @Override
                    public void onResponse(Myresume response) {
                        if (response != null) {
                            myresume = response;
                            for (int i = 0; i < response.teacherWorks.size(); i++) {
                                arrayList.add(response.teacherWorks.get(i).pic);
                            }
                            lesssson_direction_myresume_tv.setText(response.ename+" "+response.dname);
                            imageLoader.displayImage(response.face, avatar_myresume_iv);
                            name_myresume_tv.setText(response.username);
                            // Sex 0 shows female, 1 shows male, and any other value, such as 2 or
                            // minus 1, shows private.
                            if (response.sex == 0) {
                                sex_myresume_tv.setText("女");
                            } else if (response.sex == 1) {
                                sex_myresume_tv.setText("男");
                            }else{
                                sex_myresume_tv.setText("保密");
                            }
                            graduate_aca_myresume_tv.setText(response.school);
                            lesson_myresume_iv.setText(response.orgname);
                            if (!TextUtils.isEmpty(myresume.content)) {
                                content.setVisibility(View.VISIBLE);
                                content.setText(myresume.content);
                            }
                            attend_pro_myresume_tv.setText(response.pro);
                            age_myresume_iv.setText(response.age+"");

                            // All six thumbnails are made visible first, because a previous load
                            // may have hidden some and the branches below only hide, never
                            // restore.
                            ima_myresume_iv1.setVisibility(View.VISIBLE);
                            ima_myresume_iv2.setVisibility(View.VISIBLE);
                            ima_myresume_iv3.setVisibility(View.VISIBLE);
                            producetion_myresume_iv2.setVisibility(View.VISIBLE);
                            producetion_myresume_iv3.setVisibility(View.VISIBLE);
                            producetion_myresume_iv1.setVisibility(View.VISIBLE);
                            // Teaching works fill the thumbnails out of order: with three or more,
                            // items 0, 1 and 2 go to iv1, iv3 and iv2; with exactly two they go to
                            // iv1 and iv2 and iv3 is hidden; items past the third are not shown.
                            if (response.teacherWorks.size() > 2) {
                                imageLoader.displayImage(response.teacherWorks.get(0).pic, ima_myresume_iv1);
                                imageLoader.displayImage(response.teacherWorks.get(1).pic, ima_myresume_iv3);
                                imageLoader.displayImage(response.teacherWorks.get(2).pic, ima_myresume_iv2);
                            } else if (response.teacherWorks.size() > 1) {
                                ima_myresume_iv3.setVisibility(View.INVISIBLE);
                                imageLoader.displayImage(response.teacherWorks.get(0).pic, ima_myresume_iv1);
                                imageLoader.displayImage(response.teacherWorks.get(1).pic, ima_myresume_iv2);

                            } else if (response.teacherWorks.size() > 0) {
                                ima_myresume_iv2.setVisibility(View.INVISIBLE);
                                ima_myresume_iv3.setVisibility(View.INVISIBLE);
                                imageLoader.displayImage(response.teacherWorks.get(0).pic, ima_myresume_iv1);

                            } else {
                                ima_myresume_iv2.setVisibility(View.INVISIBLE);
                                ima_myresume_iv3.setVisibility(View.INVISIBLE);
                                ima_myresume_iv1.setVisibility(View.INVISIBLE);

                            }
                            // Representative works fill the three thumbnails in order; with one
                            // item, only iv1 shows and iv2 and iv3 are hidden.
                            if (response.representWorks.size() > 2) {
                                imageLoader.displayImage(response.representWorks.get(0).pic, producetion_myresume_iv1);
                                imageLoader.displayImage(response.representWorks.get(1).pic, producetion_myresume_iv2);
                                imageLoader.displayImage(response.representWorks.get(2).pic, producetion_myresume_iv3);
                            } else if (response.representWorks.size() > 1) {
                                producetion_myresume_iv3.setVisibility(View.INVISIBLE);
                                imageLoader.displayImage(response.representWorks.get(0).pic, producetion_myresume_iv1);
                                imageLoader.displayImage(response.representWorks.get(1).pic, producetion_myresume_iv2);
                            } else if (response.representWorks.size() > 0) {
                                producetion_myresume_iv3.setVisibility(View.INVISIBLE);
                                producetion_myresume_iv2.setVisibility(View.INVISIBLE);
                                imageLoader.displayImage(response.representWorks.get(0).pic, producetion_myresume_iv1);
                            } else {
                                producetion_myresume_iv2.setVisibility(View.INVISIBLE);
                                producetion_myresume_iv3.setVisibility(View.INVISIBLE);
                                producetion_myresume_iv1.setVisibility(View.INVISIBLE);
                            }
                            comeFrom.setText(response.provincename+" "+response.cityname);
                            phone_myresume_iv.setText(response.phone);

                            // An isAuth of 0 leaves the verification button as it is; 1 greys and
                            // disables it with a waiting tip; any other value hides the button and
                            // tip and marks the title as verified.
                            switch (response.isAuth){
                                case 0:
                                    break;
                                case 1:
                                    verificationOfIdentity.setBackgroundColor(getResources().getColor(R.color.light5_grey));
                                    identityTip.setText("小艺正在验证中，请稍等");
                                    verificationOfIdentity.setEnabled(false);
                                    break;
                                default:
                                    verificationOfIdentity.setVisibility(View.GONE);
                                    identityTip.setVisibility(View.GONE);
                                    setFirstTitle("我的资料(已验证)");
                                    break;
                            }
                        }
                    }
                }, new TypeToken<Myresume>() {
        }.getType());
        // The request goes on the queue inherited from the base activity, and the callback runs
        // after the reply arrives, not during this call.
        queue.add(request);
        queue.start();
    }

    /**
     * Every listener set here is this activity, so each of these view ids needs a case in onClick
     * or the tap falls through to default and does nothing.
     */
    private void eventManeger() {
        age_myresume_ll.setOnClickListener(this);
        avatar_myresume_ll.setOnClickListener(this);
        name_myresume_ll.setOnClickListener(this);
        sex_myresume_ll.setOnClickListener(this);
        graduate_aca_myresume_ll.setOnClickListener(this);
        attend_pro_myresume_ll.setOnClickListener(this);
        certificate_myresume_ll.setOnClickListener(this);
        producetion_myresume_rl.setOnClickListener(this);
        lesssson_direction_myresume_ll.setOnClickListener(this);
        avatar_myresume_iv.setOnClickListener(this);
        experienceLL.setOnClickListener(this);
        eduListLL.setOnClickListener(this);
        contentLL.setOnClickListener(this);
        comeFromLL.setOnClickListener(this);
        verificationOfIdentity.setOnClickListener(this);
        lesson_myresume_ll.setOnClickListener(this);
    }

    /**
     * Covers only the views that have no ViewInject annotation; the layout must contain each id,
     * or the later setOnClickListener and setText calls fail on a null field.
     */
    private void initView() {
        avatar_myresume_ll= (ViewGroup)findViewById(R.id.avatar_myresume_ll);
        name_myresume_ll= (LinearLayout)findViewById(R.id.name_myresume_ll);
        sex_myresume_ll= (LinearLayout)findViewById(R.id.sex_myresume_ll);
        graduate_aca_myresume_ll= (LinearLayout)findViewById(R.id.graduate_aca_myresume_ll);
        certificate_myresume_ll=(RelativeLayout)findViewById(R.id.certificate_myresume_ll);
        producetion_myresume_rl=(RelativeLayout)findViewById(R.id.producetion_myresume_rl);
        attend_pro_myresume_ll= (LinearLayout)findViewById(R.id.attend_pro_myresume_ll);

        name_myresume_tv= (TextView)findViewById(R.id.name_myresume_iv);
        sex_myresume_tv= (TextView)findViewById(R.id.sex_myresume_iv);
        graduate_aca_myresume_tv= (TextView)findViewById(R.id.graduate_aca_myresume_iv);
        attend_pro_myresume_tv= (TextView)findViewById(R.id.attend_pro_myresume_tv);
        avatar_myresume_iv= (RoundAngleAvatarImageView)findViewById(R.id.avatar_myresume_iv);
        ima_myresume_iv2=(ImageView)findViewById(R.id.ima_myresume_iv2);
        ima_myresume_iv1=(ImageView)findViewById(R.id.ima_myresume_iv1);
        ima_myresume_iv3=(ImageView)findViewById(R.id.ima_myresume_iv3);
        producetion_myresume_iv1=(ImageView)findViewById(R.id.producetion_myresume_iv1);
        producetion_myresume_iv2=(ImageView)findViewById(R.id.producetion_myresume_iv2);
        producetion_myresume_iv3=(ImageView)findViewById(R.id.producetion_myresume_iv3);
        name_myresume_iv=(TextView)findViewById(R.id.name_myresume_iv);
        lesssson_direction_myresume_ll=(LinearLayout)findViewById(R.id.lesssson_direction_myresume_ll);
        lesssson_direction_myresume_tv=(TextView)findViewById(R.id.lesssson_direction_myresume_tv);
    }

    @Override
    public void onClick(View v) {
        // The avatar row and the avatar image share one case, so tapping either opens the same
        // source dialog.
        switch (v.getId()) {
            case R.id.avatar_myresume_ll:
            case R.id.avatar_myresume_iv:
                imageCrop.showDialog("选择图片来源");
                break;
            case R.id.name_myresume_ll:
                Intent intent=new Intent(this,InputNameActivity.class);
                intent.putExtra("name", name_myresume_iv.getText().toString().trim());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.sex_myresume_ll:
                final String[] strings1 = new String[]{"女", "男","保密"};
                // Starts on the third item, private, unless the current text is exactly female or
                // male.
                int checkSexItem=2;
                if ("女".equals(sex_myresume_tv.getText().toString().trim())) {
                    checkSexItem = 0;
                } else if("男".equals(sex_myresume_tv.getText().toString().trim())){
                    checkSexItem = 1;
                }
                new AlertDialog.Builder(MyResumeActivity.this)
                        .setTitle("请选择性别")
                        .setSingleChoiceItems(strings1, checkSexItem,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, final int which) {
                                        dialog.dismiss();
                                        // The label changes before the request is sent, so it
                                        // shows the new choice even if the request fails, because
                                        // no error listener is given.
                                        sex_myresume_tv.setText(strings1[which]);
                                        // 0 = GET
                                        JsonObjectRequest request = new JsonObjectRequest(0,
                                                UrlConstants.EDID_USER_INFO + "&mid=" + YiKaoApplication.getUserId_2() + "&sex=" + (which + 1), null, new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                if (response != null && response.optBoolean("success")) {
                                                    sex_myresume_tv.setText(strings1[which]);
                                                }
                                            }
                                        }, null);
                                        queue.add(request);
                                        queue.start();
                                    }

                                }).setNegativeButton("取消", null).show();
                break;
            case R.id.age_myresume_ll:
                // Skipped until the first load succeeds, because the current age is read from
                // myresume.
                if (myresume == null) {
                    break;
                }
                startActivity(InputStringActivity.getInstance(mContext,"年龄","请输入年龄",2,UrlConstants.EDID_USER_INFO,"age",myresume.age,new int[]{1}));
                break;
            case R.id.lesssson_direction_myresume_ll:
                changeMajor();
                break;
            case R.id.graduate_aca_myresume_ll:
                Intent intent1=new Intent(this,GraduateAcaActivity.class);
                intent1.putExtra("gra_aca",graduate_aca_myresume_tv.getText().toString().trim());
                startActivityForResult(intent1,REQUEST_CODE);
                break;
            case R.id.producetion_myresume_rl:
                Intent intent2=new Intent(this,NewGraduateCerfiticateActivity.class);
                Bundle bundle2=new Bundle();
                // myresume is put into the bundle as is, so it is null if this row is tapped
                // before the first load finishes.
                bundle2.putSerializable("re_pro",myresume);
                intent2.putExtras(bundle2);
                startActivityForResult(intent2, REQUEST_CODE);
                break;
            case R.id.contentLL:
                if (myresume == null) {
                    break;
                }
                // Only opens the editor; the new text shows after a later reload brings the
                // updated content.
                startActivity(InputStringActivity.getInstance(mContext,"个人简介","来描述描述自己吧~",1000, UrlConstants.PER_INFO,"content",myresume.content,new int[0]));
                break;
            case R.id.lesson_myresume_ll:
                startActivity(InstitutionsMainActivity.getInstance(mContext));
                break;
            case R.id.attend_pro_myresume_ll:
                Intent intent3=new Intent(this,AttendMajorActivity.class);
                intent3.putExtra("attend_major",attend_pro_myresume_tv.getText().toString().trim());
                startActivityForResult(intent3,REQUEST_CODE);
                break;
            case R.id.comeFromLL:
                // The chosen place is not read back here; comeFrom changes only when a later
                // reload fetches it.
                startActivity(ProvinceChooseActivity.getInstance(mContext));
                break;
            case R.id.certificate_myresume_ll:
                Intent intent4=new Intent(this,CertificateOfHonorActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("honor_cer",myresume);
                intent4.putExtras(bundle);
                startActivityForResult(intent4,REQUEST_CODE);
                break;
            case R.id.eduListLL:
                // The fragment is named by a string, so renaming or moving that class breaks this
                // screen without a compile error.
                startActivity(IncludeFragmentActivity.getIntent(mContext,"com.garleria.student.ui.usercenter.EduListFragment",UrlConstants.EDU_LIST, "教育经历"));
                break;
            case R.id.experienceLL:
                if (myresume == null) {
                    break;
                }
                startActivity(InputStringActivity.getInstance(mContext,"授课寄语","跟孩子们说点什么吧~",300,UrlConstants.MY_EXPERIENCE_EDIT,"experience",myresume.experience,new int[0]));
                break;
            case R.id.verificationOfIdentity:
                startActivity(new Intent(this, TeacherVerificationActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * Reads the stored categories into two parallel arrays, so the index of the tapped dialog item
     * picks both the name and the id; an empty query gives a dialog with no items.
     */
    private void changeMajor(){
        ArrayList<Conditions> mCategorys = CourseCategoryDBTask.getInstance().query(668,0);
        final String[] majorName = new String[mCategorys.size()];
        final int[] majorId=new int[mCategorys.size()];
        int i = 0;
        for (Conditions c : mCategorys) {
            majorName[i] = c.getEname();
            majorId[i] = c.getId();
            i++;
        }
        AlertDialog.Builder builder=  DialogTools.getAlertDialog(this,majorName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                alreadyMajorName = majorName[which];
                // The label and fields change before the server replies; they are saved to the
                // application only in saveAfterRequestNetwork, after success.
                lesssson_direction_myresume_tv.setText(alreadyMajorName);
                alreadyMajorId = majorId[which];
                // Index 3 is the only value saveAfterRequestNetwork acts on, so changing it here
                // or there stops the major being stored.
                requestNetwork("&category=" + alreadyMajorId, 3);
            }
        });
        builder.create().show();
    }

    /**
     * Appends param to the edit URL for the current user and shows a loading dialog, which is
     * dismissed in both the success and error listeners; a reply without success set to true is
     * silently ignored.
     */
    public void requestNetwork(String param, final int index){
        showLoadingDialog();
        RequestUtils.requesGet(UrlConstants.EDIT_USER_INFO_V9 + "&mid=" +YiKaoApplication.getUserId_2() + param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissLoadingDialog();
                if (response != null && response.optBoolean("success")) {
                    toast("操作成功");
                    saveAfterRequestNetwork(index);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
            }
        });
    }
    /**
     * Runs only after a successful edit; any index other than 3 does nothing.
     */
    private void saveAfterRequestNetwork(int index){
        switch (index) {
            case 3:
                YiKaoApplication.putMajorInfo(alreadyMajorName, alreadyMajorId);
                //发送广播
                Intent intent = new Intent();
                // The same action onBackPressed sends, so the receivers of this action are told to
                // refresh after a major change and again on leaving.
                intent.setAction("com.garleria.student.action.refreshCenterAsk");
                sendBroadcast(intent);
                getData();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the code the child screen returns: 1 to 3 copy a single string extra into a
        // row, 4 and 5 reload everything; data is read without a null check in cases 1 to 3.
        switch (resultCode){
            case 1:
                String input_name=data.getStringExtra("input_name");
                name_myresume_tv.setText(input_name);
                break;
            case 2:
                String gra_aca=data.getStringExtra("graduate_aca");
                graduate_aca_myresume_tv.setText(gra_aca);
                break;
            case 3:
                String att_pro=data.getStringExtra("att_pro");
                attend_pro_myresume_tv.setText(att_pro);
                break;
            case 4:
                getData();
                break;
            case 5:
                getData();
                break;
            default:
                break;
        }
        // Runs for every result after the first switch; RESULT_OK is minus 1 and a cancel is 0, so
        // the camera and gallery results do not collide with cases 1 to 5 above.
        switch (requestCode){
            // 拍照
            case 1001:
                if (resultCode == RESULT_OK) {
                    Util.doCropCameraImage(imageCrop);
                }
                break;
            // 相册选择
            case 1002:
                if (resultCode == RESULT_OK && null != data) {
                    Util.doCropPhotoImage(MyResumeActivity.this, data.getData(), imageCrop);
                }
                break;
            // 裁剪完成
            case 1003:
                if (null != data) {
                    // The cropped image is compressed and written back over the same file, which
                    // the upload helper then sends.
                    Bitmap mBitmap = Util.getCompressedBitmap(MyResumeActivity.this, YiKaoApplication.GLOBAL_CROPPED_PATH);
                    BitmapToFile.saveBitmap(mBitmap, YiKaoApplication.GLOBAL_CROPPED_PATH);
                    if (null != mBitmap) {
                        avatar_myresume_iv.setImageBitmap(mBitmap);
                    }
                    String tokenUrl = UrlConstants.GET_OTHER_TOKEN+"&secretkey="+YiKaoApplication.getSecretkey()+"&mid="+YiKaoApplication.getUserId_2();
                    // The new avatar is already shown locally at this point; only the upload is
                    // skipped when the user is not logged in.
                    if (!isLogin()) {
                        return;
                    }
                    showLoadingDialog();
                    // The loading dialog shown here is closed by getToken on failure, or by
                    // onSucess, onError or onCancel.
                    qiNiuUploadUtils.getToken(tokenUrl);
                }
                break;
        }
    }
    @Override
    public void onResume() {
        // Only delegates; the profile is reloaded by events, broadcasts and results rather than on
        // every resume.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onSucess(String filePath, JSONObject response) {
        Log.d(TAG, response.toString());
        dismissLoadingDialog();
        YiKaoApplication.setAvatarUrl(response.optString("filename"));
    }

    @Override
    public void onError(int errorCode, String msg) {
        dismissLoadingDialog();
    }

    /**
     * Progress is ignored, so only the loading dialog shows while the upload runs.
     */
    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onCancel() {
        dismissLoadingDialog();
    }

    @Override
    public void getToken(JSONObject result) {
        if (result!=null && result.optBoolean("success")) {
            qiNiuUploadUtils.uploadFile(8,result.optString("data"));
        } else {
            dismissLoadingDialog();
        }
    }
    private NeedRefreshBroadcastReceiver receiver;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        mContext.unregisterReceiver(receiver);
    }

    /**
     * Reacts to the refresh broadcast by reloading the whole profile.
     */
    private class NeedRefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setAction("com.garleria.student.action.refreshCenterAsk");
        sendBroadcast(intent);
        super.onBackPressed();
    }
}

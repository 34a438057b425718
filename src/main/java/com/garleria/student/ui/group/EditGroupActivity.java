/*
 * Creates a new chat group or edits an existing one, depending on whether the "id" extra holds a
 * group id. In create mode the submit action checks the picture, name and introduction. It then
 * creates a public group through the EaseMob chat SDK on a background thread and registers that
 * group with the app server using the returned group id, after which the group waits for review.
 * In edit mode the screen first loads the group's details from the server; submit then sends the
 * name, the introduction and an optional new picture, and renames the SDK group. A new picture
 * comes from a crop flow, then an upload token and an upload; the returned file id is stored in
 * imageId, which both submit paths read.
 */
package com.garleria.student.ui.group;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.view.FlowLayout;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.GroupBean;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.support.network.ObjectRequest;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.QiNiuUploadUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.customui.RoundAngleAvatarImageView;
import com.garleria.student.ui.global.LargeImagesActivity;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 编辑群资料，创建群
 *
 */
public class EditGroupActivity extends CustomActionBarActivity implements QiNiuUploadUtils.QiniuUploadUitlsListener,View.OnClickListener {
    private static final String TAG = "EditGroupActivity";
    private List<RoundAngleAvatarImageView> imageList = new ArrayList<RoundAngleAvatarImageView>();
    private Map<FrameLayout, Integer> imageMapOnFL = new HashMap<FrameLayout, Integer>();
    /**
     * imageUrlList and imageIdList are read by position together: index i of one belongs to index
     * i of the other, and requestNetworkAboutAvatar reorders both in the same way.
     */
    private List<String> imageUrlList = new ArrayList<String>();
    private List<FrameLayout> layoutList = new ArrayList<FrameLayout>();
    private List<Integer> imageIdList = new ArrayList<Integer>();
    private ImageView add_iv;
    private EditText name_et,intro_et;
    private Resources resources;
    /**
     * Side of one square picture tile in pixels, computed once in onCreate.
     */
    private int imageWidth;
    private ImageCrop imageCrop;
    /**
     * Group id from the "id" extra; null when the screen was opened for creation.
     */
    private String groupID;
    /**
     * File id returned by the last successful upload; 0 means no picture was uploaded on this
     * screen, which blocks creation and leaves picid out of the edit request.
     */
    private int imageId;
    private int imageLoc;
    private boolean isEdit;
    private ProgressBar progressBar;
    private QiNiuUploadUtils qiNiuUploadUtils;
    /**
     * Sent both to the SDK's createPublicGroup and to the server as maxusers, so the two records
     * agree.
     */
    private int maxUsers = 200;

    /**
     * Intent without a group id, which opens the screen in create mode.
     */
    public static Intent getInstance(Context context){
        Intent intent = new Intent(context,EditGroupActivity.class);
        return intent;
    }

    /**
     * Intent carrying the group id under "id", which opens the screen in edit mode.
     */
    public static Intent getInstance(Context context,String groupID){
        Intent intent = new Intent(context,EditGroupActivity.class);
        intent.putExtra("id",groupID);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);
        groupID = getIntent().getStringExtra("id");
        // Any non-empty id switches the screen to edit mode; isEdit stays false otherwise.
        if(!TextUtils.isEmpty(groupID)){
            isEdit = true;
        }
        add_iv = (ImageView) findViewById(R.id.add_edit_group_iv);
        name_et = (EditText)findViewById(R.id.name_edit_group_et);
        intro_et = (EditText)findViewById(R.id.intro_edit_group_et);
        progressBar = (ProgressBar) findViewById(R.id.loadingProgressbar);
        resources = getResources();
        imageCrop = new ImageCrop(this);
        qiNiuUploadUtils = QiNiuUploadUtils.getInstance(this);
        // A quarter of the screen width left after 25dp of margins, so four tiles fit in a row. If
        // dip2px returns 75 for 25, a 1080-pixel screen gives (1080-75)/4 = 251.
        imageWidth = (Util.getScreenWidth(this) - Util.dip2px(this, 5 * 3 + 10)) / 4;
        add_iv.setOnClickListener(this);
        if(isEdit){
            setFirstTitle("编辑群资料");
        }else{
            setFirstTitle("创建群组");
        }
        setOperationLayoutText("提交");
        if(!isEdit){
            operationTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click does nothing unless the user is logged in to the app.
                    if (Util.isLogin(mContext)) {
                        // The group is created through the chat SDK, so its session must also be
                        // logged in.
                        if (!EMChat.getInstance().isLoggedIn()) {
                            toast("群资料提交遇到问题，请重新登录后再试");
                            return;
                        } else {
                            final String groupName = name_et.getText().toString().trim();
                            final String desc = intro_et.getText().toString().trim();
                            // Checks run in order: uploaded picture, name, then an introduction of
                            // 10 to 300 characters. A trimmed introduction of 9 characters stops
                            // at the length toast.
                            if (imageId == 0) {
                                toast("请上传群头像!");
                            } else if(TextUtils.isEmpty(groupName)){
                                toast("请输入你的群名称");
                            } else if(TextUtils.isEmpty(desc)){
                                toast("请输入你的群介绍");
                            } else if (desc.length() < 10 || desc.length() > 300) {
                                toast("群介绍在10-300个字以内");
                            } else {
                                //创建群组的参数--picid:(图片id） groupname (群名称) content(群介绍 ) maxusers:(群最大人数)
                                //申请创建群组
                                showLoadingDialog();
                                // The SDK call runs off the main thread in doInBackground;
                                // onPostExecute returns to the UI thread to issue the server
                                // request and show the results.
                                new AsyncTask<Void, Void, EMGroup>() {

                                    @Override
                                    protected EMGroup doInBackground(Void... params) {
                                        EMGroup group = null;
                                        try {
                                            // An empty member array is passed, so no members are
                                            // added when the group is created.
                                            String[] members = new ArrayList<String>().toArray(new String[0]);
                                            group = EMGroupManager.getInstance().createPublicGroup(groupName, desc,
                                                    members, true, maxUsers);

                                        } catch (EaseMobException e) {
                                            // On an SDK exception the group stays null, which
                                            // onPostExecute treats as a failed creation.
                                            e.printStackTrace();
                                        }
                                        return group;
                                    }

                                    @Override
                                    protected void onPostExecute(EMGroup result) {
                                        super.onPostExecute(result);
                                        // The server is called only once the SDK group exists,
                                        // because its id is sent as groupid.
                                        if (result != null) {
                                            String requesUrl = "";
                                            try {
                                                // Name and introduction are UTF-8 URL-encoded; the
                                                // picture id, SDK group id and maxUsers go in as
                                                // plain values.
                                                requesUrl = UrlConstants.CREATE_GROUP + "&mid=" + YiKaoApplication.getUserId_2() + "&eid=" + YiKaoApplication.getMajorCategory() + "&groupid=" + result.getGroupId() + "&picid=" + imageId + "&groupname=" + URLEncoder.encode(groupName, "UTF-8") + "&content=" + URLEncoder.encode(desc, "UTF-8") + "&maxusers=" + maxUsers;
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            // requesUrl stays empty only if encoding threw, and
                                            // then no server request is sent.
                                            if (!TextUtils.isEmpty(requesUrl)) {
                                                RequestUtils.requesGet(requesUrl, new Response.Listener<JSONObject>() {
                                                    @Override
                                                    public void onResponse(JSONObject response) {
                                                        // A reply without the success flag counts as a
                                                        // failure. Otherwise the user is told the
                                                        // group awaits review.
                                                        dismissLoadingDialog();
                                                        if (response == null || !response.optBoolean("success")) {
                                                            toast("群组创建失败");
                                                            return;
                                                        }
                                                        // Confirming the dialog closes this screen and
                                                        // broadcasts NEED_REFRESH_BROADCAST_RECEIVER with
                                                        // "book" set to true for receivers of that action.
                                                        DialogTools.getAlertDialog(mContext, "提示", "你创建的群已提交后台审核，请耐心等待", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                EditGroupActivity.this.finish();
                                                                //发送刷新界面广播
                                                                Intent intent = new Intent(StringConstants.NEED_REFRESH_BROADCAST_RECEIVER);
                                                                intent.putExtra("book", true);
                                                                sendBroadcast(intent);
                                                            }
                                                        }).show();
                                                    }


                                                }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        dismissLoadingDialog();
                                                        toast("群组创建失败");
                                                    }
                                                });
                                            }
                                        } else {
                                            // The SDK returned no group, so nothing is sent to the
                                            // server.
                                            dismissLoadingDialog();
                                            toast("群组创建失败");
                                        }
                                    }

                                }.execute();
                            }
                        }
                    }
                }
            });
        }else{
            // In edit mode the submit text only runs uploadInfo; its checks happen there.
            operationTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadInfo();
                }
            });
        }
        // Existing details are loaded only in edit mode, so the fields start filled for editing.
        if(isEdit){
            getData();
        }
    }

    /**
     * 获取群数据
     */
    private void getData() {
        showLoadingDialog();
        // The reply is parsed into a GroupBean through the TypeToken; a failed request closes the
        // dialog. The request is added to the shared queue, and the queue is then started.
        ObjectRequest<GroupBean> request = new ObjectRequest<GroupBean>(UrlConstants.GROUP_DETAIL + "&groupid=" + groupID + "&mid=" + YiKaoApplication.getUserId_2(), new Response.Listener<GroupBean>() {
            @Override
            public void onResponse(GroupBean response) {
                dismissLoadingDialog();
                // A null result leaves the fields empty; otherwise the stored thumbnail appears in
                // the picture slot and the name and introduction fill the two inputs.
                if(response != null){
                    imageLoader.displayImage(response.litpic.thumbPic,add_iv);
                    name_et.setText(response.groupName);
                    intro_et.setText(response.content);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
            }
        },new TypeToken<GroupBean>(){}.getType());
        queue.add(request);
        queue.start();
    }

    /**
     * 上传群数据
     */
    private void uploadInfo(){
        // The inputs are not trimmed here. The name must be 1 to 10 characters and the
        // introduction 10 to 300, so an 11-character name is rejected.
        final String name = name_et.getText().toString();
        String content = intro_et.getText().toString();
        if(TextUtils.isEmpty(name)){
            toast("群名称不能为空");
        }else if(name.length()>10){
            toast("群名称最多10个字");
        }else if(TextUtils.isEmpty(content)){
            toast("群介绍不能为空");
        }else if(content.length() < 10 || content.length() > 300){
            toast("群介绍必须在10-300字");
        }else{
            try {
                String url = "";
                // picid is sent only when a new picture was uploaded on this screen; otherwise the
                // group keeps its current picture.
                if(imageId == 0){
                    url = UrlConstants.EDIT_GROUP_INFOR + "&mid=" + YiKaoApplication.getUserId_2() + "&groupid=" + groupID  + "&groupname=" + URLEncoder.encode(name, "UTF-8") + "&content=" + URLEncoder.encode(content,"UTF-8");
                }else{
                    url = UrlConstants.EDIT_GROUP_INFOR + "&mid=" + YiKaoApplication.getUserId_2() + "&groupid=" + groupID  + "&groupname=" + URLEncoder.encode(name, "UTF-8") + "&content=" + URLEncoder.encode(content,"UTF-8") + "&picid=" + imageId;
                }
                RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // On success the SDK rename runs on a separate thread and the screen
                        // finishes without waiting for it.
                        if(response != null && response.optBoolean("success")){
                            toast("群资料修改成功,进入后台审核通过后才可显示修改后的信息");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        EMGroupManager.getInstance().changeGroupName(groupID,name);
                                    } catch (EaseMobException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                            finish();
                        }
                    }
                },null,false);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Attaches this activity as click listener to the action view of the submit item; onClick
        // then routes it to uploadInfo, and the loop stops at the first match.
        getMenuInflater().inflate(R.menu.upload_work, menu);
        for (int index=0; index<menu.size(); index++) {
            MenuItem menuItem = menu.getItem(index);
            if (menuItem.getItemId() == R.id.submit_upload_work) {
                View itemChooser = menuItem.getActionView();
                if (itemChooser != null) {
                    itemChooser.setOnClickListener(this);
                }
                break;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1001 crops a camera photo, 1002 crops a gallery image from the returned
        // URI, and 1003 starts the upload.
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    //裁剪拍照取得的图片
                    Util.doCropCameraImage(imageCrop);
                }
                break;
            case 1002:
                if (resultCode == RESULT_OK && data != null) {
                    //裁剪相册选取的图片
                    Util.doCropPhotoImage(this, data.getData(), imageCrop);
                }
                break;
            // For 1003 the result code is not checked; returned data alone shows the progress bar
            // and fetches an upload token.
            case 1003:
                if(data != null){
                    progressBar.setVisibility(View.VISIBLE);
                    qiNiuUploadUtils.getToken(UrlConstants.GET_TOKEN_TO_GROUP);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this class handles its own view ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_edit_group_iv:
                imageCrop.showDialog("选择图片来源");
                break;
            case R.id.submit_upload_work:
                uploadInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 显示图片的对话框
     *
     * @param imageTag
     */
    private void showImageChioceDialog(final int imageTag) {
        // The chosen item index becomes the which argument of imageOperation, together with the
        // tapped tile's position.
        String[] avatarImageChioce = resources.getStringArray(R.array.image_choose_avatar_user_center);
        resources.getStringArray(R.array.image_choose_user_center);
        AlertDialog.Builder builder = DialogTools.getAlertDialog(this, avatarImageChioce, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                imageOperation(which, imageTag);
            }
        });
        builder.create().show();
    }

    /**
     * 图片的操作
     *
     * @param which
     * @param imageTag
     */
    private void imageOperation(final int which, final int imageTag) {
        // which picks the action: 0 opens the image viewer at imageTag, 1 sets that image as the
        // avatar, and 2 deletes it. Both lists must hold an entry at imageTag.
        switch (which) {
            case 0:
                Intent intent = LargeImagesActivity.newIntent(LargeImagesActivity.imageUrlConvertArrayList(imageUrlList), imageTag);
                startActivity(intent);
                break;
            case 1:	//设为头像,先得到id,再设为头像
                requestNetworkAboutAvatar(UrlConstants.SETTING_AVATAR + "&id=" + String.valueOf(imageIdList.get(imageTag)) + "&pic=" + imageUrlList.get(imageTag), 0, imageTag);
                break;
            case 2:
                //删除头像,先得到照片id,再删除
                if (imageTag == 0) {
                    toast("不能删除头像");
                } else {
                    requestNetworkAboutAvatar(UrlConstants.DEL_AVATAR + "&id=" + String.valueOf(imageIdList.get(imageTag)), 1, imageTag);
                }
                break;
            default:
                break;
        }
    }

    private void setImageSize(ImageView imageView) {
        // A square tile imageWidth wide, with 5dp left and 10dp top margins, for an image inside a
        // FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageWidth);
        params.setMargins(Util.dip2px(this, 5), Util.dip2px(this, 10), 0, 0);
        imageView.setLayoutParams(params);
    }

    private void setAddImageSize(ImageView imageView) {
        // The same square size and margins, in FlowLayout parameters for an image placed directly
        // in a flow layout.
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(imageWidth, imageWidth);
        params.setMargins(Util.dip2px(this, 5), Util.dip2px(this, 10), 0, 0);
        imageView.setLayoutParams(params);
    }

    /**
     * 创建上传图片的View
     * @return
     */
    private FrameLayout createImageLayout() {
        // The parent is passed only for layout parameters; false keeps the view detached until it
        // is added elsewhere.
        FrameLayout view = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.item_activity_other_user_center, (LinearLayout) findViewById(R.id.parent_edit_group_ll), false);
        return view;
    }

    private void addImageView(String url, int id) {
        // The uploaded picture is shown in the add button itself, so the button doubles as the
        // avatar preview.
        imageLoader.displayImage(url, add_iv);
        showAddImageView();
    }

    private void showAddImageView(){
    }

    /**
     * index tells the operation apart, 0 for set-avatar and 1 for delete. The parameter imageLoc
     * hides the field of the same name, and the user id is appended to every request.
     */
    private void requestNetworkAboutAvatar(final String requestUrl,final int index,final int imageLoc) {
        showLoadingDialog();
        RequestUtils.requesGet(requestUrl + "&mid=" + YiKaoApplication.getUserId_2(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissLoadingDialog();
                if (response != null) {
                    if (response.optBoolean("success")) {
                        // Moves the chosen entry to the front of both lists so position 0 stays
                        // the avatar. For example, [a,b,c] with imageLoc 2 becomes [c,a,b]; a
                        // delete changes neither list.
                        if (index == 0) {
                            Integer id = imageIdList.remove(imageLoc);
                            imageIdList.add(0, id);
                            String urlString = imageUrlList.remove(imageLoc);
                            imageUrlList.add(0, urlString);
                            LogUtils.showInfoLog(TAG,"imageUrlList.size="+imageUrlList.size());
                        }else if(index == 1){
                        }
                    }
                }

            }
        }, null);
    }

    @Override
    public void onSucess(String hashCode, JSONObject jsonObject) {
        progressBar.setVisibility(View.GONE);
        dismissLoadingDialog();
        LogUtils.showInfoLog(TAG,"upload success = " + jsonObject);
        if (jsonObject.optBoolean("success")) {
            String url = jsonObject.optString("filename");
            // Storing the file id lets the create checks pass and adds picid to the edit request.
            imageId = jsonObject.optInt("fileID");
            addImageView(url, imageId);
        }
    }

    @Override
    public void onError(int request, String requestErrorMessage) {

    }

    @Override
    public void onProgress(int percent) {
        // Upload progress goes straight to the progress bar made visible for request 1003.
        progressBar.setProgress(percent);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void getToken(JSONObject jsonObject) {
        if(jsonObject != null && jsonObject.optBoolean("success")){
            qiNiuUploadUtils.uploadFile(jsonObject.optString("data"),groupID,false);
        }
    }
}

/*
 * Lets the user write a post of at most 140 characters, attach up to nine pictures, and send both
 * to the server for the circle given in the start intent. Pictures live in Bimp's static lists. A
 * picker result adds a path to Bimp.drr and sends a broadcast, the receiver sets isCanUpload, and
 * the adapter's listener() callback then requests an upload token. The token reply leads to a
 * QiNiuUploadUtils upload on a worker thread. Each uploaded file's ID is collected in picIds, and
 * the send button joins those IDs into the post request. A successful post sets needRefresh so
 * that onDestroy announces it by broadcast.
 */
package com.garleria.student.ui.messagev7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Conditions;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.FileUtils;
import com.garleria.student.support.utils.QiNiuUploadUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.UploadMorePicGridAdapter;
import com.garleria.student.ui.global.ListDialogFragment;
import com.garleria.student.ui.messagev7.imagesupload.Bimp;
import com.garleria.student.ui.messagev7.imagesupload.PhotoActivity;
import com.garleria.student.ui.messagev7.imagesupload.UploadMorePicUtils;
import com.garleria.student.ui.messagev7.imagesupload.popupwindow.UploadMorePicPopupWindows;
import com.garleria.student.ui.setting.LoginUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Serves as its own click, dialog, crop, upload and adapter callback target; the dialog, crop and
 * second item-click callbacks are left empty here.
 */
public class NewTopicActivity2 extends CustomActionBarActivity
        implements View.OnClickListener, ListDialogFragment.DialogItemClick, QiNiuUploadUtils.QiniuUploadUitlsListener
        ,AdapterView.OnItemClickListener, ImageCrop.ImageCropInterface, UploadMorePicGridAdapter.UploadQiNiuCallBack {


    private static final String TAG = "NewTopicActivity";

    public static final int IMAGE_NUM = 9;


    @ViewInject(R.id.count_newtopic_v7_tv) //显示字数
    private TextView countTextView;

    @ViewInject(R.id.content_newtopic_v7_edit)
    private EditText contentEditText;

    @ViewInject(R.id.newTopicImageLayout)
    private GridView newTopicImageLayout;

    @ViewInject(R.id.uploadFileProgressBar)
    private ProgressBar uploadFileProgressBar;

    private UploadMorePicGridAdapter adapter;

    private BroadcastReceiver receiver;

    private String contentString;

    private ImageCrop imageCrop;


    //上传图片id
    private ArrayList<Integer>picIds;

    //七牛上传七牛云工具类
    private QiNiuUploadUtils qiNiuUploadUtils;



    //收到添加图片的广播后置为true，下次刷新图片列表时开始上传
    public boolean isCanUpload = false;


    //上传是否成功，需要刷新就修改这个标志位，关闭界面时再发通知。
    private boolean needRefresh = false;

    /**
     * Circle ID from the "circle_id" extra; it is 0 when the activity was started through the
     * no-argument newIntent, and it is sent as the sid parameter of the post.
     */
    private int sid;

    public static Intent newIntent()
    {
        Intent intent = new Intent(YiKaoApplication.getInstance(), NewTopicActivity2.class);
        return intent;
    }

    public static Intent newIntent(int sid)
    {
        Intent intent = new Intent(YiKaoApplication.getInstance(), NewTopicActivity2.class);
        intent.putExtra("circle_id",sid);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newtopic_v7);
        YiKaoApplication.getLocation();
        sid = getIntent().getIntExtra("circle_id",0);
        ViewUtils.inject(this);
        imageCrop = new ImageCrop(this);
        imageCrop.setImageCropInter(this);
        qiNiuUploadUtils = QiNiuUploadUtils.getInstance(this);
        changeBackImageButton(R.drawable.blue_back_btn);
        setFirstTitle("下课聊");
        setOperationLayoutText("发送");
        // eventManager registers this activity as the grid's item listener, and the anonymous
        // listener set a few lines below replaces it. This call must stay before that one, or the
        // empty onItemClick would take over and picture taps would do nothing.
        eventManager();
        newTopicImageLayout.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new UploadMorePicGridAdapter(this);
        adapter.setUploadCallBack(this);
        adapter.update();
        newTopicImageLayout.setAdapter(adapter);
        newTopicImageLayout.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // The cell just past the last picture is the add cell. With three pictures,
                // positions 0 to 2 open PhotoActivity with that index as "ID", and position 3
                // opens the picker popup.
                if (position ==Bimp.bmp.size()) {
                    new UploadMorePicPopupWindows(NewTopicActivity2.this, newTopicImageLayout);
                    Util.closeInputMethod(NewTopicActivity2.this);
                }
                else
                {
                    Intent intent = new Intent(NewTopicActivity2.this,
                            PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }

        });
        picIds = new ArrayList<Integer>();
        // Registered here and unregistered in onDestroy.
        receiver = new uploadQiNiuBroadCastReceiver();
        IntentFilter filter = new IntentFilter(StringConstants.UPLOAD_QINIU_MORE_PIC);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(receiver, filter);
    }

    private void eventManager()
    {
        clickManager();

        contentEditText.addTextChangedListener(new TextWatcher()
        {
            // Holds the latest text from onTextChanged, which fires before afterTextChanged, so
            // temp is set by the time it is read.
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                int number = temp.length();
                // Shows the characters left out of 140. Pasting 150 characters shows -10; the send
                // handler rejects anything over 140 after trimming.
                countTextView.setText("" + (140 - number));
            }
        });


    }



    /**
     * Starts one upload round. picIds is emptied so that IDs from an earlier round are not sent
     * twice. If any bitmap is held, the token URL carrying the user ID and key is requested, and
     * the dialog and progress bar stay up until a callback closes them.
     */
    private void UploadQiNiu() {

        if (!picIds.isEmpty()) {
            picIds = null;
            picIds = new ArrayList<Integer>();
        }

        if (Bimp.bmp.size() != 0 && Bimp.bmp != null) {


            String url = UrlConstants.UPLOAD_THEME_PIC
                    + "&mid=" + YiKaoApplication.getUserId_2()
                    + "&secretkey=" + YiKaoApplication.getSecretkey();
            showLoadingDialog();
            uploadFileProgressBar.setVisibility(View.VISIBLE);

            // The reply arrives through getToken(JSONObject) below.
            qiNiuUploadUtils.getToken(url);

        }

    }


    private void clickManager() {

        backImageButton.setOnClickListener(this);
        operationTextView.setOnClickListener(this);
        newTopicImageLayout.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Only non-blank text prompts before leaving; attached pictures alone do not.
        if(!TextUtils.isEmpty(contentEditText.getText().toString().trim())){
            DialogTools.getCustomDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.closeInputMethod(NewTopicActivity2.this);
                    finish();
                }
            },  "提示", "放弃这条内容？", "放弃编辑", "继续编辑");
        }else{
            Util.closeInputMethod(this);
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.operation_myactionbar_v7_tv://发送
                if(Util.isLogin(mContext)){
                    contentString = contentEditText.getText().toString().trim();
                    // Disabled to block repeated sends while the request runs; each early return
                    // below re-enables it.
                    v.setClickable(false);
                    if(!isLogin()){
                        v.setClickable(true);
                        return;
                    }
                    if(TextUtils.isEmpty(contentString)){
                        toast("请填写文字信息!");
                        v.setClickable(true);
                        return;
                    }
                    if (contentString.length() > 140)
                    {
                        toast("亲,文字长度不能超过140字...");
                        v.setClickable(true);
                        return;
                    }

                    showLoadingDialog();
                    StringBuffer picString = new StringBuffer();
                    // Joins the uploaded file IDs with commas and drops the trailing one, so IDs
                    // 12 and 15 become "12,15". With no pictures, picid is sent empty.
                    for (Integer temp : picIds)
                    {
                        picString.append(temp + ",");
                    }

                    if (picString.length() > 0)
                        picString.deleteCharAt(picString.length() - 1);

                    LogUtils.showDebugLog("picString =" + picString);

                    String urlString = null;

                    try
                    {
                        // Free text and location are URL-encoded as UTF-8, while the numeric IDs
                        // and the comma-joined picture list are appended as they are. If encoding
                        // throws, urlString stays null and upload reports the failure.
                        urlString = UrlConstants.ADD_THEME
                                + "&mid=" + YiKaoApplication.getUserId_2()
                                + "&content=" + URLEncoder.encode(contentString, "UTF-8")
                                + "&province=" + URLEncoder.encode(YiKaoApplication.getProvince(), "UTF-8")
                                + "&city=" + URLEncoder.encode(YiKaoApplication.getCity(), "UTF-8")
                                + "&eid=" + YiKaoApplication.getMajorCategory()
                                + "&sid=" + sid
                                + "&picid=" + picString;
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }

                    upload(urlString, v);

                }
                break;
            case R.id.back_myactionbar_v7_ibtn: //返回按钮
                onBackPressed();
                break;
            default:
                break;
        }

    }

    //发送内容到服务器
    private void upload(String url, final View v) {

        // A null URL means onClick could not build the request, so the attempt ends here and the
        // button is enabled again.
        if(null == url){
            toast("上传话题失败！");
            v.setClickable(true);
        }else{
            final String urlString = url;
            // Method 0 is Volley's GET, so every field travels in the URL built by onClick.
            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(
                            0,
                            urlString,
                            null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    NewTopicActivity2.this.dismissLoadingDialog();
                                    if (jsonObject != null){
                                        // ecode -5 resets the login state instead of reporting
                                        // success or failure.
                                        if(jsonObject.optInt("ecode") == -5){
                                            LoginUtil.initLoginState(mContext);
                                        }else if (jsonObject.optBoolean("success")){
                                            v.setClickable(true);
                                            toast("上传成功");
                                            Util.closeInputMethod(NewTopicActivity2.this);
                                            // Read in onDestroy, which runs after finish() and
                                            // sends the refresh broadcast.
                                            needRefresh=true;
                                            finish();
                                        }else{
                                            v.setClickable(true);
                                        }
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    NewTopicActivity2.this.dismissLoadingDialog();
                                    v.setClickable(true);
                                }
                            });
            queue.add(jsonObjectRequest);
            queue.start();
        }


    }

    @Override
    public void dialogItemClickedListener(Conditions conditions)
    {

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible again, such as after PhotoActivity or the
        // picker, so the grid matches Bimp's current lists.
        adapter.update();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a successful post sends the refresh broadcast, so its "book" extra is true whenever
        // it is sent.
        if(needRefresh){
            Intent intent = new Intent(StringConstants.NEED_REFRESH_BROADCAST_RECEIVER);
            intent.putExtra("book",needRefresh);
            sendBroadcast(intent);
        }
        // Bimp's lists are static and outlive this activity, so clearBimp runs on every teardown,
        // including after a discarded draft.
        mContext.unregisterReceiver(receiver);
        UploadMorePicUtils.clearBimp();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void pickFromCrop(File saveBitmapFile, Bitmap compressedBitmap) {

    }

    @Override
    public void onSucess(String fileUrl, JSONObject jsonObject) {
        // Each success adds one file ID; optInt yields 0 if the reply lacks "fileID".
        picIds.add(Integer.valueOf(jsonObject.optInt("fileID")));
        // The dialog stays until every picture is in, so that nothing is sent without them.
        if (picIds.size() >= Bimp.bmp.size()) {
            uploadFileProgressBar.setVisibility(View.GONE);
            dismissLoadingDialog();
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        // Closes the dialog and progress bar without touching picIds, so IDs already collected are
        // still sent with the post.
        dismissLoadingDialog();
        uploadFileProgressBar.setVisibility(View.GONE);
        toast(msg);
    }

    @Override
    public void onProgress(int progress) {
        uploadFileProgressBar.setProgress(progress);
    }

    @Override
    public void onCancel() {
        dismissLoadingDialog();
    }




    /**
     * Waits on a worker thread, not the UI thread. The 2 s pause gives the picked image time to be
     * written, and the grid's decoder holds Bimp's lock until it is. No upload starts unless
     * FileUtils reports the save succeeded; else, or on a refused token, the dialog closes.
     */
    @Override
    public void getToken(final JSONObject jsonObject) {
        if (null != jsonObject && jsonObject.optBoolean("success")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //防止保存图片未完成
                        Thread.sleep(2*1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The token string passed to the upload is read from the reply's "data" field.
                    synchronized (Bimp.class) {
                        if(FileUtils.fileSaveSucceed){
                            qiNiuUploadUtils.uploadFile(jsonObject.optString("data"),".JPEG");
                            return;
                        }
                    }
                    // onError touches views, so it is posted back to the UI thread with error code
                    // 0.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onError(0, "上传失败！");
                        }
                    });

                }
            }).start();

        } else {
            // A missing or unsuccessful token reply ends the round here without a message.
            dismissLoadingDialog();
            uploadFileProgressBar.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 0:
                // Request code 0 is the picker result. A path is added only when the user
                // confirmed and fewer than nine are held, matching IMAGE_NUM. The broadcast below
                // is sent even when nothing was added, so the next adapter refresh still starts an
                // upload round.
                if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
                    Bimp.drr.add(UploadMorePicUtils.path);
                }

                    Intent intent2 = new Intent(StringConstants.UPLOAD_QINIU_MORE_PIC);
                    sendBroadcast(intent2);

                break;
            default:
                break;
        }
    }

    public class uploadQiNiuBroadCastReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Delivered on the main thread, because registerReceiver was given no handler, so this
            // write and the read in listener() happen on the same thread.
            isCanUpload = true;
        }
    }

    @Override
    public void listener() {
        // The flag is cleared before UploadQiNiu, so later callbacks start no new round until
        // another picker broadcast arrives.
        adapter.notifyDataSetChanged();
        if(isCanUpload){
            isCanUpload = false;
            UploadQiNiu();
        }
    }

}

/*
 * Lets a user write a post of up to 140 characters, attach up to nine pictures and send it to the
 * server, using the circle id given by the starting intent. Each picked picture is added to the
 * grid, then a token request and an upload run through QiNiuUploadUtils, whose callbacks here
 * append the returned file id to picIds or drop the picture from the grid. Index i of picIds and
 * of the adapter's bitmap list refer to the same picture, which deletion also relies on. Sending
 * validates the text, joins the ids into a GET request, and on success closes the screen so that
 * onDestroy broadcasts a refresh.
 */
package com.garleria.student.ui.messagev7;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Conditions;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.QiNiuUploadUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.customui.RoundAngleAvatarImageView;
import com.garleria.student.ui.global.ListDialogFragment;
import com.garleria.student.ui.setting.LoginUtil;
import com.garleria.student.ui.view.SquareLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：新建话题界面
 */
public class NewTopicActivity extends CustomActionBarActivity implements
        View.OnClickListener, ListDialogFragment.DialogItemClick,
        QiNiuUploadUtils.QiniuUploadUitlsListener,
        AdapterView.OnItemClickListener, ImageCrop.ImageCropInterface {

    private static final String TAG = "NewTopicActivity";
    /**
     * Caps the grid: getCount gives 8 pictures 9 cells, the last being the add cell, but 9
     * pictures only 9 cells, so no add cell remains.
     */
    public static final int IMAGE_NUM = 9; // 允许上传的最大值
    /**
     * Trimmed text, read again from the edit box on each send press.
     */
    private String contentString;
    /**
     * Read from the "circle_id" extra in onCreate; it is 0 when the screen was started through
     * newIntent() without an id, and is sent as the sid parameter.
     */
    private int sid; // 圈子id
    /**
     * 发表成功后是否需要发送刷新广播
     */
    private boolean needRefresh = false;
    @ViewInject(R.id.content_newtopic_v7_edit)
    private EditText contentEditText;
    @ViewInject(R.id.count_newtopic_v7_tv)
    private TextView countTextView;
    /**
     * Picks and crops pictures; results from onActivityResult are forwarded to it, and it reports
     * back through pickFromCrop.
     */
    private ImageCrop imageCrop;
    private ImageAdapter adapter; // gridview适配器
    /**
     * 存放图片id的集合
     */
    private ArrayList<Integer> picIds;

    /**
     * 七牛上传工具
     */
    private QiNiuUploadUtils qiNiuUploadUtils;
    @ViewInject(R.id.newTopicImageLayout)
    private GridView newTopicImageLayout;
    @ViewInject(R.id.uploadFileProgressBar)
    private ProgressBar uploadFileProgressBar;

    /**
     * 跳转到发表话题
     */
    public static Intent newIntent() {
        // Without an id, onCreate falls back to circle id 0.
        Intent intent = new Intent(YiKaoApplication.getInstance(), NewTopicActivity.class);
        return intent;
    }

    public static Intent newIntent(int sid) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), NewTopicActivity.class);
        // 传递圈子id
        intent.putExtra("circle_id", sid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewUtils.inject must follow setContentView so the @ViewInject fields can find their
        // views, and must precede eventManager and setAdapter, which use those fields.
        setContentView(R.layout.activity_newtopic_v7);
        YiKaoApplication.getLocation();
        sid = getIntent().getIntExtra("circle_id", 0);
        ViewUtils.inject(this);
        imageCrop = new ImageCrop(this);
        imageCrop.setImageCropInter(this);
        // The activity implements the upload listener interface; getToken, onProgress, onSucess,
        // onError and onCancel below carry each upload forward.
        qiNiuUploadUtils = QiNiuUploadUtils.getInstance(this);
        /**
         * 更换标题栏
         */
        changeBackImageButton(R.drawable.blue_back_btn);
        setFirstTitle("下课聊");
        setOperationLayoutText("发送");
        eventManager();
        // Starting with an empty list makes getCount return 1, so the grid first shows a single
        // add cell.
        adapter = new ImageAdapter(mContext, new LinkedList<Bitmap>());
        newTopicImageLayout.setAdapter(adapter);
        picIds = new ArrayList<Integer>();
    }

    /**
     * 调用所有事件方法
     */
    private void eventManager() {
        clickManager();

        /** 添加输入框监听事件 */
        contentEditText.addTextChangedListener(new TextWatcher() {
            // The text from the last onTextChanged, read by afterTextChanged.
            private CharSequence temp;

            /** 这里有三个函数：beforeTextChanged, onTextChanged, afterTextChanged. */
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                int number = temp.length();
                // The counter uses the untrimmed length and can go negative: 150 characters show
                // -10. Sending checks the trimmed text instead, so 141 characters ending in a
                // space show -1 yet still pass the 140 check.
                countTextView.setText(140 - number + "");
            }

        });
    }

    /**
     * 为View添加事件
     */
    private void clickManager() {
        // Routes the back button, the send text and grid cell taps into onClick and onItemClick of
        // this activity.
        backImageButton.setOnClickListener(this);
        operationTextView.setOnClickListener(this);
        newTopicImageLayout.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        //当输入框不为空的时候拦截,不为空显示对话框
        if (!TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
            DialogTools.getCustomDialog(this, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    /** 点击对话框"放弃编辑"时,关闭软键盘 */
                    Util.closeInputMethod(NewTopicActivity.this);
                    finish();
                }
            }, "提示", "放弃这条内容？", "放弃编辑", "继续编辑");
        } else {
            /** 输入框为空，关闭软键盘，直接退出事件 */
            Util.closeInputMethod(NewTopicActivity.this);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            /** 点击左上角的返回按钮,监听onBackPressed事件 */
            case R.id.back_myactionbar_v7_ibtn:
                onBackPressed();
                break;
            /** 点击右上角的操作按钮 */
            case R.id.operation_myactionbar_v7_tv:
                // If Util.isLogin is false nothing happens and the button stays clickable.
                if (Util.isLogin(mContext)) {
                    contentString = contentEditText.getText().toString().trim();
                    // 设置发送按钮为不可用状态
                    v.setClickable(false);
                    if (!isLogin()) {
                        // 设置发送按钮为可用状态
                        v.setClickable(true);
                        return;
                    }
                    if (TextUtils.isEmpty(contentString)) {
                        toast("请填写文字信息!");
                        // 设置发送按钮为可用状态
                        v.setClickable(true);
                        return;
                    }
                    // The length is counted in Java chars of the trimmed text.
                    if (contentString.length() > 140) {
                        toast("亲,文字长度不能超过140字...");
                        // 设置发送按钮为可用状态
                        v.setClickable(true);
                        return;
                    }
                    showLoadingDialog();
                    // Joins the ids with commas and drops the trailing one: ids 12 and 34 give
                    // "12,34"; with no pictures picid is sent empty.
                    StringBuffer picString = new StringBuffer();
                    for (Integer temp : picIds) {
                        picString.append(temp + ",");
                    }
                    if (picString.length() > 0) {
                        picString.deleteCharAt(picString.length() - 1);
                    }
                    String urlString = null;
                    try {
                        // Only content, province and city are URL-encoded as UTF-8; the other
                        // values are appended as they are.
                        urlString = UrlConstants.ADD_THEME + "&mid=" + YiKaoApplication.getUserId_2()
                                + "&content=" + URLEncoder.encode(contentString, "UTF-8") + "&province="
                                + URLEncoder.encode(YiKaoApplication.getProvince(),"UTF-8")
                                + "&city="
                                + URLEncoder.encode(YiKaoApplication.getCity(),"UTF-8") + "&eid="
                                + YiKaoApplication.getMajorCategory() + "&sid=" + sid
                                + "&picid=" + picString;
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so in practice
                        // urlString is set; if not, upload treats the null URL as a failure.
                        e.printStackTrace();
                    }

                    upload(urlString, v);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Posts the topic as a GET request (method 0 in Volley) and keeps the send button disabled
     * until an answer arrives.
     */
    private void upload(String urlString, final View v) {
        if (urlString == null) {
            dismissLoadingDialog();
            toast("上传话题失败！");
            // 设置发送按钮为可用状态
            v.setClickable(true);
        } else {
            JsonObjectRequest request = new JsonObjectRequest(0,
                    urlString, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    dismissLoadingDialog();
                    if (response != null) {
                        // On an ecode of -5 the login state is reset and the screen stays open;
                        // any other answer without success re-enables the button without a
                        // message.
                        if (response.optInt("ecode") == -5) {
                            // 设置发送按钮为可用状态
                            v.setClickable(true);
                            LoginUtil.initLoginState(mContext);
                        } else if (response.optBoolean("success")) {
                            // 设置发送按钮为可用状态
                            v.setClickable(true);
                            toast("上传成功");
                            Util.closeInputMethod(NewTopicActivity.this);
                            // Set before finish so onDestroy sees it and sends the refresh
                            // broadcast.
                            needRefresh = true;
                            finish(); // 上传成功后，关闭界面,刷新界面
                        } else {
                            // 设置发送按钮为可用状态
                            v.setClickable(true);
                        }

                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoadingDialog();
                    // 设置发送按钮为可用状态
                    v.setClickable(true);
                }
            });
            queue.add(request);
            queue.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a successful post sets needRefresh, so leaving the screen any other way sends no
        // broadcast.
        if (needRefresh) {
            // 发送刷新界面的广播
            Intent intent = new Intent(StringConstants.NEED_REFRESH_BROADCAST_RECEIVER);
            intent.putExtra("book", needRefresh);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onSucess(String fileUrl, JSONObject jsonObject) {
        // Ids are appended in the order uploads finish, one at a time. If fileID is absent,
        // optInt stores 0.
        picIds.add(jsonObject.optInt("fileID"));
        // Each upload shows the bar in pickFromCrop; success and error both hide it again.
        uploadFileProgressBar.setVisibility(View.GONE);
        dismissLoadingDialog();
    }

    @Override
    public void onError(int errorCode, String msg) {
        dismissLoadingDialog();
        uploadFileProgressBar.setVisibility(View.GONE);
        // The picture that failed, the last one added, leaves the grid, so that each picture
        // keeps the place of its id in picIds.
        adapter.remove(adapter.getDataSize() - 1);
        toast(msg);
    }

    @Override
    public void onProgress(int progress) {
        uploadFileProgressBar.setProgress(progress);
    }

    @Override
    public void onCancel() {
        // A cancelled upload only closes the dialog; the grid and picIds are not touched.
        dismissLoadingDialog();
    }

    @Override
    public void getToken(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.optBoolean("success")) {
            // The "data" string of the token answer is what uploadFile receives.
            qiNiuUploadUtils.uploadFile(jsonObject.optString("data"));
        } else {
            // A refused token sends nothing, so the picture goes as a failed upload's does.
            onError(0, "上传失败！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        imageCrop.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the picked bitmaps and draws them followed by one add cell while fewer than IMAGE_NUM
     * are held.
     */
    private class ImageAdapter extends AbstBaseAdapter<Bitmap> {

        public ImageAdapter(Context context, List<Bitmap> datas) {
            super(context, datas);
        }

        /**
         * Appends at the end, so the newest picture is always the last bitmap, which onError
         * relies on when it removes the last entry.
         */
        public void addImage(Bitmap file) {
            datas.add(file);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            int size = datas.size();
            // Example: 3 bitmaps give 4 cells, positions 0 to 2 showing pictures and position 3
            // the add cell.
            return size < IMAGE_NUM ? size + 1 : IMAGE_NUM;
        }

        /**
         * 得到真实数据的数量
         */
        public int getDataSize() {
            return datas.size();
        }

        @SuppressLint("RtlHardcoded")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new layout and image view are built for every cell; position selects one of three
            // images below.
            SquareLayout layout = new SquareLayout(mContext);
            RoundAngleAvatarImageView imageView = new RoundAngleAvatarImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // 如果只有添加图片，则添加进去，否则设置图片
            if (position == 0 && datas.size() == 0) {
                imageView.setImageResource(R.drawable.append_diploma);
            } else
                // 如果等于集合的长度，则添加添加图片的按钮
                if (position == datas.size() && position < IMAGE_NUM) {
                    imageView.setImageResource(R.drawable.tianjia);
                } else {
                    imageView.setImageBitmap(datas.get(position));
                }
            // The cell fills the column width and wraps its height.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layoutParams);
            layout.addView(imageView);
            return layout;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            final int position, long id) {
        // This is the same ImageAdapter as the field used inside the delete listener.
        ImageAdapter adapter = (ImageAdapter) parent.getAdapter();
        // 如果等于集合的长度，则添加添加图片的按钮
        if (position == adapter.getDataSize() && position < IMAGE_NUM) {
            if (Util.isLogin(mContext)) {
                imageCrop.showDialog("选择图片来源");
            }
        } else {
            // 弹出一个删除对话框提示
            String[] items = new String[]{"删除"};
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Index 0 is the only item, "删除".
                        case 0:
                            // 删除图片和对应的id
                            NewTopicActivity.this.adapter.remove(position);
                            // 上传中的图片还没有对应的id
                            if (position < picIds.size()) {
                                // Example: with ids [11, 22] and a third picture still uploading,
                                // deleting position 1 removes id 22, while deleting position 2
                                // removes no id.
                                picIds.remove(position);
                            }
                            break;

                        default:
                            break;
                    }
                }
            };
            // The dialog lists the single delete item and reports the choice to the listener
            // above.
            DialogTools.showListDialog(this, items, listener);
        }
    }

    @Override
    public void pickFromCrop(File saveBitmapFile, Bitmap compressedBitmap) {
        // The bitmap is shown before its upload starts and leaves the grid if the upload fails.
        // The dialog stays until the upload ends, so that uploads finish in the grid's order.
        adapter.addImage(compressedBitmap);
        // The token request carries the user id and secret key unencoded.
        String url = UrlConstants.UPLOAD_THEME_PIC + "&mid="
                + YiKaoApplication.getUserId_2() + "&secretkey="
                + YiKaoApplication.getSecretkey();
        showLoadingDialogDisCancle();
        uploadFileProgressBar.setVisibility(View.VISIBLE);
        // Its answer arrives in getToken(JSONObject), which starts the file upload or treats the
        // picture as failed.
        qiNiuUploadUtils.getToken(url);
    }

    /**
     * Required by ListDialogFragment.DialogItemClick; nothing on this screen uses it, so it does
     * nothing.
     */
    @Override
    public void dialogItemClickedListener(Conditions conditions) {

    }

}

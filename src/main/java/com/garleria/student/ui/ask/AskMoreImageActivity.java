/*
 * Lets a student write and post a question with pictures, a chosen major and optionally chosen
 * teachers. onCreate reads the launch mode from the "photo_from" extra, may at once open the
 * gallery picker or the camera, and fills the major from stored defaults or from the launching
 * intent. Picked pictures live in the static Bimp lists that the grid adapter shows. Tapping the
 * confirm text validates the input, then either posts at once or gets an upload token, uploads the
 * pictures through QiNiuUploadUtils, gathers the returned ids in picIds and posts when their count
 * matches the picture count. onDestroy unregisters the broadcast receiver that onCreate registers
 * and clears the shared Bimp state.
 */
package com.garleria.student.ui.ask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleria.lib.view.RoundImageView;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.utils.FileUtils;
import com.garleria.student.support.utils.QiNiuUploadUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.adapter.UploadMorePicGridAdapter;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.messagev7.imagesupload.Bimp;
import com.garleria.student.ui.messagev7.imagesupload.MultiPicSelectActivity;
import com.garleria.student.ui.messagev7.imagesupload.PhotoActivity;
import com.garleria.student.ui.messagev7.imagesupload.UploadMorePicUtils;
import com.garleria.student.ui.messagev7.imagesupload.popupwindow.UploadMorePicPopupWindows;
import com.garleria.student.ui.setting.LoginUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the grid adapter's upload callback (listener), as the Qiniu upload listener (token,
 * success, error and cancel callbacks) and as click handler for the major row, the teacher row and
 * the confirm text.
 */
public class AskMoreImageActivity extends CustomActionBarActivity implements UploadMorePicGridAdapter.UploadQiNiuCallBack, QiNiuUploadUtils.QiniuUploadUitlsListener, View.OnClickListener {

    /**
     * A "photo_from" value that makes onCreate open MultiPicSelectActivity straight away.
     */
    public static final int FROM_LOCAL = 1;              // 来自图库

    /**
     * A "photo_from" value that makes onCreate start the system camera straight away, with request
     * code 0.
     */
    public static final int FROM_CAMARE = 2;             // 来自相机

    /**
     * Not matched by any case in onCreate, so it behaves like 0 and opens no picker.
     */
    public static final int JUST_TALK = 3;

    // 选择专业
    private static final int CHOOSE_MAJOR = 4;

    /**
     * Request code for the gallery picker; if the picker returns with no path in Bimp.drr, the
     * page closes.
     */
    private static final int SELECT_FROM_LOCAL = 5;

    // 联盟老师
    private static final int FROM_SPOC = 6;

    // 是否可以进行上传
    public boolean isCanUpload = false;

    /**
     * Filled by checkData with the trimmed text and read by generateUrl, so checkData must run
     * before any URL is built.
     */
    private String contentString;

    private UploadMorePicGridAdapter adapter;

    // 七牛
    private QiNiuUploadUtils qiNiuUploadUtils;

    /**
     * Server ids of the uploaded pictures, in the order the success callbacks arrive; its size
     * against Bimp.bmp.size() decides when the question is posted.
     */
    private ArrayList<Integer> picIds;

    // 选择图片的GidView
    private GridView askImageLayout;

    /**
     * Registered in onCreate for UPLOAD_QINIU_MORE_PIC and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;

    // 专业
    private RelativeLayout rl_choose_major;

    /**
     * Row of round avatars for the chosen teachers; it is emptied and refilled on each
     * teacher-picker result.
     */
    private LinearLayout ll_photo;

    // 是否同步问答
    private CheckBox isSync;

    // 指定老师提问的老师Id
    private String teachersId = "";

    private String teachersName = "";

    private EditText et_ask;

    /**
     * Shows "first/second", or only the first name when the second is empty.
     */
    private TextView tv_major;

    // 发布问题所需的每一项id
    private int first = YiKaoApplication.getMajorCategory();

    /**
     * Second-level major id, sent as the eid parameter.
     */
    private int eid;

    /**
     * Category id passed to the teacher list: the general major category when firstName is "艺考生活",
     * otherwise first.
     */
    private int third;

    /**
     * An empty firstName blocks both posting and opening the teacher picker.
     */
    private String firstName = "";

    private String secondName = "";

    // 课程名字
    private String title;

    private String topicId;

    // 评论对象
    private RelativeLayout rl_comment;

    /**
     * These three lists come back together from the teacher picker and are passed back to it, so
     * it can show the previous choice.
     */
    private ArrayList<String> teachersIdList;

    private ArrayList<String> teachersFaceList;

    private ArrayList<String> teachersNameList;

    private String hintMessage;

    /**
     * The value of from selects which picker onCreate opens; 0 opens none.
     */
    public static Intent newIntent(int from) {
        Intent askIntent = new Intent(YiKaoApplication.getInstance(), AskMoreImageActivity.class);
        askIntent.putExtra("photo_from", from);
        return askIntent;
    }

    /**
     * Launches in mode 0, so only the stored major defaults are filled in.
     */
    public static void skipTo(Context context) {
        context.startActivity(newIntent(0));
    }

    /**
     * Builds the mode for asking one given teacher; first and eid travel as strings and are parsed
     * with Integer.parseInt in onCreate, so a non-numeric value throws NumberFormatException
     * there.
     */
    public static Intent newIntent(String id, String face, String name, String first, String firstName,String eid, String secondName, String courseName) {
        Intent ask = new Intent(YiKaoApplication.getInstance(), AskMoreImageActivity.class);
        ask.putExtra("photo_from", FROM_SPOC);
        ask.putExtra("id", id);
        ask.putExtra("teacher_face", face);
        ask.putExtra("name", name);
        ask.putExtra("first_id", first);
        ask.putExtra("ename_first", firstName);
        ask.putExtra("second_id", eid);
        ask.putExtra("ename_second", secondName);
        ask.putExtra("title", courseName);
        return ask;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In the teacher mode the same "name" extra holds the teacher's name, and the switch below
        // resets topicId.
        topicId = getIntent().getStringExtra("name");

        setContentView(R.layout.activity_ask_more_image);

        et_ask = (EditText) findViewById(R.id.et_ask);

        // A missing extra gives 0, which falls to the default branch.
        int type = getIntent().getIntExtra("photo_from", 0);

        String defaultMajor = YiKaoApplication.getDefaultMajor();

        // 专业方向
        tv_major = (TextView) findViewById(R.id.tv_major);
        // A saved default major wins; its ids are stored as strings and parsed here, so a
        // non-numeric stored value throws.
        if (!TextUtils.isEmpty(defaultMajor)) {
            tv_major.setText(defaultMajor);
            firstName = YiKaoApplication.getDefaultMajorFirstName();
            secondName = YiKaoApplication.getDefaultMajorSecondName();
            first = Integer.parseInt(YiKaoApplication.getDefaultMajorFirst());
            eid = Integer.parseInt(YiKaoApplication.getDefaultMajorEid());
        } else {
            firstName = YiKaoApplication.getMajorName();
            secondName = YiKaoApplication.getSecondMajorName();
            System.out.println("secondName = " + secondName);
            first = YiKaoApplication.getMajorCategory();
            eid = YiKaoApplication.getSecondMajorCategory();
            tv_major.setText(firstName + "/" + secondName);
        }

        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);

        rl_choose_major = (RelativeLayout) findViewById(R.id.rl_choose_major);

        rl_comment.setOnClickListener(this);

        rl_choose_major.setOnClickListener(this);

        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);

        switch (type) {
            case FROM_LOCAL:
                // 从图库选取
                Intent intent = new Intent(this, MultiPicSelectActivity.class);
                startActivityForResult(intent, SELECT_FROM_LOCAL);
                break;
            case FROM_CAMARE:
                // 从照相机启动
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file name is the current time in milliseconds plus ".JPEG" under SDPATH; the
                // path goes into the static UploadMorePicUtils.path so that the case 0 result can
                // add it to Bimp.drr after the camera returns.
                File file = new File(YiKaoApplication.SDPATH, String.valueOf(System.currentTimeMillis()) + ".JPEG");
                UploadMorePicUtils.path = file.getPath();
                Uri imageUri = Uri.fromFile(file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Request code 0 is the one handled by case 0 in onActivityResult.
                startActivityForResult(openCameraIntent, 0);
                break;
            // 发布联盟老师问题
            case FROM_SPOC:
                // In the teacher mode the major and the teacher are fixed: the arrows are hidden
                // and both rows stop taking clicks.
                findViewById(R.id.iv_major_more).setVisibility(View.GONE);
                findViewById(R.id.iv_at_more).setVisibility(View.GONE);
                rl_comment.setClickable(false);
                rl_choose_major.setClickable(false);
                first = Integer.parseInt(getIntent().getStringExtra("first_id"));
                eid = Integer.parseInt(getIntent().getStringExtra("second_id"));
                firstName = getIntent().getStringExtra("ename_first");
                secondName = getIntent().getStringExtra("ename_second");
                title = getIntent().getStringExtra("title");
                teachersId = getIntent().getStringExtra("id");
                // "name" holds the teacher's name here, not a topic id
                topicId = null;
                teachersName = "@" + getIntent().getStringExtra("name");
                RoundImageView imageView = new RoundImageView(this);
                // The view is added first, because only then does getLayoutParams return the
                // LinearLayout params that the cast needs.
                ll_photo.addView(imageView);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // leftMargin is 8 raw pixels, while width and height are 25 dp converted to
                // pixels.
                layoutParams.leftMargin = 8;
                layoutParams.width = Util.dip2px(this, 25);
                layoutParams.height = Util.dip2px(this, 25);
                imageView.setLayoutParams(layoutParams);
                imageLoader.displayImage(getIntent().getStringExtra("teacher_face"), imageView);
                et_ask.setHint("关于“" + getIntent().getStringExtra("name") + "老师的" + title + "课程”，我有问题...");
                tv_major.setText(firstName + "/" + secondName);
                break;
            default:
                break;
        }
        // Blank title, "确定" as the confirm text, and the back image replaced by the back text
        // view.
        setFirstTitle("");
        setOperationLayoutText("确定");
        backImageButton.setVisibility(View.GONE);
        back_myactionbar_v7_tv.setVisibility(View.VISIBLE);

        qiNiuUploadUtils = QiNiuUploadUtils.getInstance(this);
        askImageLayout = (GridView) findViewById(R.id.askImageLayout);
        askImageLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position one past the last picture is the add cell; for example, with 3
                // pictures, positions 0 to 2 open PhotoActivity with that index as "ID", and
                // position 3 opens the add popup and hides the keyboard.
                if (position == Bimp.bmp.size()) {
                    new UploadMorePicPopupWindows(AskMoreImageActivity.this, askImageLayout, false);
                    Util.closeInputMethod(AskMoreImageActivity.this);
                } else {
                    Intent intent = new Intent(AskMoreImageActivity.this, PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });

        isSync = (CheckBox) findViewById(R.id.isSync);
        isSync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the text colour follows the box: blue when checked, grey when not.
                if (isChecked) {
                    isSync.setTextColor(Color.rgb(36, 162, 254));
                } else {
                    isSync.setTextColor(Color.rgb(155, 155, 155));
                }
            }
        });

        adapter = new UploadMorePicGridAdapter(this);
        // The callback is set before update, so listener() can refresh the grid from the first
        // load.
        adapter.setUploadCallBack(this);
        adapter.update();
        askImageLayout.setAdapter(adapter);
        picIds = new ArrayList<Integer>();

        operationTextView.setOnClickListener(this);

        // The receiver only raises isCanUpload; listener() lowers it again.
        receiver = new uploadQiNiuBroadCastReceiver();
        IntentFilter filter = new IntentFilter(StringConstants.UPLOAD_QINIU_MORE_PIC);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(receiver, filter);
    }

    /**
     * 拼接发布url
     *
     * @param picStrings：需要上传的id，id之间用逗号分隔
     * @return : 返回拼接好的URL
     */
    private String generateUrl(String picStrings) {
        // Example: ids 12 and 15 give "&picid=12,15"; with no pictures onClick passes "", so the
        // URL ends up with "&picid=" and nothing after it.
        String urlString = null;
        try {
            // Only the content is URL-encoded, as UTF-8. The id list is passed as is, and etype is
            // always 1. The major and the teachers go as in ADD_ASK, and no topic as empty. If
            // encoding fails, null is returned, and upload shows a failure toast.
            urlString = UrlConstants.SEND_NEW_ANSWER + "&mid=" + YiKaoApplication.getUserId_2() + "&content="
                    + URLEncoder.encode(contentString, "UTF-8") + "&picid=" + picStrings + "&etype=" + 1 + "&province="
                    + YiKaoApplication.getProvinceId() + "&topicid=" + (topicId == null ? "" : topicId)
                    + "&eid=" + eid + "&first=" + first + "&teacherid=" + teachersId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return urlString;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The result comes back under CHOOSE_MAJOR and replaces the major fields.
            case R.id.rl_choose_major:
                Intent intent = new Intent(AskMoreImageActivity.this, ChooseMajorActivity.class);
                startActivityForResult(intent, CHOOSE_MAJOR);
                break;
            // 选择指定老师
            case R.id.rl_comment:
                // The teacher list is filtered by a major category, so a major must be chosen
                // first.
                if (TextUtils.isEmpty(firstName)) {
                    toast("请选择专业方向！");
                } else {
                    if ("艺考生活".equals(firstName)) {
                        third = YiKaoApplication.getMajorCategory();
                    } else {
                        third = first;
                    }
                    // Request code 10 is handled by case 10 in onActivityResult; an earlier choice
                    // is sent along so the picker can restore it.
                    Intent intent2 = TeacherListSelectedActivity.newIntent(1, third);
                    if (teachersIdList != null) {
                        intent2.putStringArrayListExtra("teacher_id_list", teachersIdList);
                        intent2.putStringArrayListExtra("teacher_face_list", teachersFaceList);
                        intent2.putStringArrayListExtra("teacher_name_list", teachersNameList);
                    }
                    startActivityForResult(intent2, 10);
                }
                break;
            case R.id.operation_myactionbar_v7_tv:
                // 发布问题
                if (checkData()) {
                    showLoadingDialogDisCancle("正在发布...");
                    // The choice is made on Bimp.drr, the picked paths: any path leads to the
                    // token and upload path, none leads to a direct post with an empty id list.
                    if (Bimp.drr.size() > 0) {
                        uploadQiNiu();
                    } else {
                        upload(generateUrl(""));
                    }
                }
                break;
        }
    }

    private void upload(String url) {
        String urlString = url;
        // A null URL means generateUrl failed to encode the content, so nothing is sent.
        if (urlString == null) {
            dismissLoadingDialog();
            toast("上传失败！");
        } else {
            // Method 0 is GET in Volley; the whole question travels as query parameters.
            JsonObjectRequest request = new JsonObjectRequest(0, urlString, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    dismissLoadingDialog();
                    if (response != null) {
                        // ecode -5 resets the login state and leaves the page open with its input.
                        if (response.optInt("ecode") == -5) {
                            LoginUtil.initLoginState(mContext);
                        } else {
                            // On success the "need_refresh" broadcast is sent and the page closes;
                            // a false success only closes the dialog, with no message.
                            if (response.optBoolean("success")) {
                                Intent intent = new Intent("need_refresh");
                                sendBroadcast(intent);
                                Util.closeInputMethod(AskMoreImageActivity.this);
                                finish();
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error only closes the dialog, so the user can try again.
                    dismissLoadingDialog();
                }
            });
            // The request is added to the shared queue and the queue is started.
            queue.add(request);
            queue.start();
        }
    }

    /**
     * 检查文字信息和专业方向是否都不为空
     */
    private boolean checkData() {
        // Text is checked before the major, so when both are empty only the text toast shows.
        boolean isPass = false;
        contentString = et_ask.getText().toString().trim();
        if (TextUtils.isEmpty(contentString)) {
            toast("请填写文字信息");
        } else if (TextUtils.isEmpty(firstName)) {
            toast("请选择专业方向");
        } else {
            isPass = true;
        }
        return isPass;
    }

    /**
     * 上传图片
     */
    private void uploadQiNiu() {
        // 将picId清零
        if (!picIds.isEmpty()) {
            // A fresh list keeps ids from an earlier failed attempt from being counted, which
            // would let the post fire too soon.
            picIds = null;
            picIds = new ArrayList<Integer>();
        }
        if (Bimp.bmp.size() != 0 && Bimp.bmp != null) {
            // The token request goes to the picture-record URL, and the reply arrives in getToken.
            String url = UrlConstants.UPLOAD_ASK_PICS_RECORD + "&mid=" + YiKaoApplication.getUserId_2();
            showLoadingDialog();
            qiNiuUploadUtils.getToken(url);
        }
    }

    /**
     * 上传到七牛时，刷新图片显示
     */
    @Override
    public void listener() {
        // Called by the adapter while pictures are processed; it redraws the grid and lowers the
        // flag the receiver raised.
        adapter.notifyDataSetChanged();
        if (isCanUpload) {
            isCanUpload = false;
        }
    }

    /**
     * 上传成功
     *
     * @param fileUrl
     * @param jsonObject
     */
    @Override
    public void onSucess(String fileUrl, JSONObject jsonObject) {
        // Each success adds one id, and the post waits until the count equals Bimp.bmp.size().
        picIds.add(jsonObject.optJSONObject("data").optInt("id"));
        if (picIds.size() == Bimp.bmp.size()) {
            // Example: ids 7, 9 and 4 build "7,9,4,", and dropping the last character gives
            // "7,9,4".
            StringBuffer picString = new StringBuffer();
            for (Integer temp : picIds) {
                picString.append(temp + ",");
            }
            // The length check keeps deleteCharAt from running on an empty buffer.
            if (picString.length() > 0) {
                picString.deleteCharAt(picString.length() - 1);
            }
            upload(generateUrl(picString.toString()));
        }
        // The dialog stays while pictures remain; the ask request closes it.
    }

    @Override
    public void onError(int errorCode, String msg) {
        // Closes the dialog and shows the message; picIds keeps its ids until the next uploadQiNiu
        // call resets them.
        dismissLoadingDialog();
        toast(msg);
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onCancel() {
        // A cancelled upload only closes the dialog.
        dismissLoadingDialog();
    }

    @Override
    public void getToken(final JSONObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.optBoolean("success")) {
                // 调用获取token接口成功时启动线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 等待一段时间，让压缩图片保存到本地的操作先完成
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The grid's decoder saves the compressed pictures while it holds Bimp's
                        // lock, so this waits for it to finish
                        synchronized (Bimp.class) {
                            if (FileUtils.fileSaveSucceed) {
                                // uploadFile runs on this background thread, and the return skips
                                // the failure report.
                                qiNiuUploadUtils.uploadFile(jsonObject.optString("data"), ".JPEG");
                                return;
                            }
                        }
                        // onError touches the dialog and shows a toast, so it is posted to the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onError(0, "上传失败！");
                            }
                        });
                    }
                }).start();
                // Returning here keeps the loading dialog open while the thread works.
                return;
            }
        }
        // A refused token: the request shows the server's message
        dismissLoadingDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the grid each time the page comes back, for example from PhotoActivity or a
        // picker, since they change the shared Bimp lists.
        adapter.update();
    }

    /**
     * 回调方法
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 如果是直接从相机获取
            case 0:
                // The camera file is added only when fewer than 9 paths exist and the camera
                // returned RESULT_OK; a cancel leaves the list as it was.
                if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
                    Bimp.drr.add(UploadMorePicUtils.path);
                }
                // With no picture at all the page closes; otherwise UPLOAD_QINIU_MORE_PIC is sent,
                // which this page's receiver turns into isCanUpload = true.
                if (Bimp.drr.size() == 0) {
                    finish();
                } else {
                    Intent intent = new Intent(StringConstants.UPLOAD_QINIU_MORE_PIC);
                    sendBroadcast(intent);
                }
                break;
            // 从图库获取，未选择图片时关闭页面
            case SELECT_FROM_LOCAL:
                if (Bimp.drr.size() == 0) {
                    finish();
                }
                break;
            case CHOOSE_MAJOR:
                if (resultCode == RESULT_OK) {
                    firstName = data.getStringExtra("ename_first");
                    secondName = data.getStringExtra("ename_second");
                    first = data.getIntExtra("first_id", 0);
                    eid = data.getIntExtra("second_id", 0);
                    // A null second name becomes "", so neither the stored major nor the label
                    // shows "null".
                    if (secondName == null) {
                        secondName = "";
                    }
                    // The ids are stored as strings, which the default branch of onCreate later
                    // parses back.
                    YiKaoApplication.bindMajor(firstName, secondName, "" + first, "" + eid);
                    if (!TextUtils.isEmpty(firstName)) {
                        if (!TextUtils.isEmpty(secondName)) {
                            tv_major.setText(firstName + "/" + secondName);
                        } else {
                            tv_major.setText(firstName);
                        }
                    }
                }
                break;
            case 10:
                if (resultCode == RESULT_OK) {
                    // Old avatars are removed first, so the row shows just the latest choice, one
                    // per face URL.
                    ll_photo.removeAllViews();
                    teachersId = data.getStringExtra("teacher_id");
                    System.out.println("teachersId = " + teachersId);
                    teachersName = data.getStringExtra("teacher_name");
                    System.out.println("teachersName = " + teachersName);
                    teachersIdList = data.getStringArrayListExtra("teacher_id_list");
                    teachersFaceList = data.getStringArrayListExtra("teacher_face_list");
                    teachersNameList = data.getStringArrayListExtra("teacher_name_list");
                    // An empty id means no teacher, and generateUrl then sends "&teacherid=" with
                    // nothing after it.
                    if (teachersId == null) {
                        teachersId = "";
                    }
                    for (String face : teachersFaceList) {
                        // Same 25 dp avatar with an 8 pixel left margin as in the teacher mode of
                        // onCreate.
                        RoundImageView imageView = new RoundImageView(this);
                        ll_photo.addView(imageView);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.leftMargin = 8;
                        layoutParams.width = Util.dip2px(this, 25);
                        layoutParams.height = Util.dip2px(this, 25);
                        imageView.setLayoutParams(layoutParams);
                        imageLoader.displayImage(face, imageView);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        // Bimp is static, so clearing it here makes the next instance start with no pictures.
        UploadMorePicUtils.clearBimp();
        picIds.clear();
    }

    /**
     * Only raises isCanUpload; listener() lowers it when the adapter reports back.
     */
    public class uploadQiNiuBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isCanUpload = true;
        }
    }
}

/*
 * Shows the answers to one question. getData fetches them by askId and hands the parsed list to
 * the hosting activity through AskDetailTeacherAskInterface. Text replies go out directly as GET
 * requests. Voice and cropped-image replies first fetch an upload token and then upload through
 * QiNiuUploadUtils, whose listener callbacks on this fragment reload the list. A reply click sets
 * isReply and stores the chosen Answer, and every send path then targets that answer's thread
 * until setIsReply(false) clears it. Voice clips are cached under the global cache directory and
 * played through a MediaPlayer the owner supplies, while a background thread and mHandler drive
 * the progress bar.
 */
package com.garleria.student.ui.ask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Answer;
import com.garleria.student.bean.AskDetailTeacherAsk;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.QiNiuUploadUtils;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.support.utils.XUtils;
import com.garleria.student.ui.ask.utils.InputControlCompleteListener;
import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.global.SwipeRefreshAndLoadLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment needs the Activity in its constructor, so it is built through getInstance. The
 * suppression silences the lint check that flags fragments without a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class AskDetailAskListFragment extends BaseFragment implements
        View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject>, InputControlCompleteListener,
        SwipeRefreshAndLoadLayout.OnRefreshListener, QiNiuUploadUtils.QiniuUploadUitlsListener, Handler.Callback {
    private LinearLayout parentLayout;
    private int askId;
    protected SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected Calendar c = Calendar.getInstance();
    /**
     * The utility is obtained with this fragment, which implements its upload listener. Token
     * results therefore arrive in getToken, and upload outcomes arrive in onSucess, onError and
     * onCancel.
     */
    private QiNiuUploadUtils qiNiuUploadUtils = QiNiuUploadUtils.getInstance(this);
    /**
     * voiceInputComplete sets this to true and nothing in this class clears it, so getToken takes
     * the voice branch for every token that arrives after the first voice send.
     */
    private boolean isVoice = false;
    /**
     * The asker's user id, sent as uid when replying to the question itself. Replies to an answer
     * use the answering teacher's id instead.
     */
    private String askUserId;
    private List<AskDetailTeacherAsk> askDetailTeacherAsks = null;
    private final int MARGIN = 10;
    private final int PADDING = 5;
    public final static String ASK_FLAG = "ask";
    public final static String ASK_USER_FLAG = "askUser";
    private String studentId;
    /**
     * This becomes true after a reply click and selects the continue-ask endpoint and the replyid
     * parameter. Because those branches dereference answer, answer must be set whenever this is
     * true.
     */
    private boolean isReply;
    private AskDetailTeacherAskInterface askDetailTeacherAskInterface;
    private static AskDetailAskListFragment mInstance;
    private CallBack callBack;
    /**
     * Path of the clip that was last switched to. It starts empty, so the first comparison in
     * startPlay never matches a real path.
     */
    String currentPlayFilePath="";
    /**
     * The host and this fragment share the player. It is set through setMediaPlayer and replaced
     * in startPlay, which reports each new instance back through callBack.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Widgets of the item that is currently playing. startPlay looks them up and handleMessage
     * updates them.
     */
    ProgressBar curProgressBar;
    TextView recordTextView;
    private SwipeRefreshAndLoadLayout mRefreshAndLoadLayout;
    private ViewGroup inputControl;
    private EditText inputEditText;
    /**
     * The handler is bound to the looper of the thread that constructs the fragment, with this
     * fragment as callback. handleMessage therefore runs on that thread even when the progress
     * thread posts.
     */
    private Handler mHandler;
    /**
     * Clip length from the latest voice input. It is kept until the token arrives, then sent as
     * x:duration or passed to uploadFile.
     */
    String duration;
    /**
     * The Answer chosen by the last reply click. Its memberControl.askid and member.teacherid
     * address reply requests.
     */
    Answer answer;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Every call builds a new fragment and overwrites the static mInstance with it.
     */
    public static AskDetailAskListFragment getInstance(Activity activity) {
        mInstance = new AskDetailAskListFragment(activity);
        return mInstance;
    }

    public void setCurrentAnswer(Answer answer) {
        this.answer = answer;
    }

    public interface CallBack {
        void setNewMediaPlayer(MediaPlayer mediaPlayer);
    }

    /**
     * The activity is kept as context. When it implements AskDetailTeacherAskInterface, it also
     * receives loaded answers; otherwise addDetails drops them.
     */
    public AskDetailAskListFragment(Activity activity) {
        mContext = activity;
        if (activity instanceof AskDetailTeacherAskInterface) {
            askDetailTeacherAskInterface = (AskDetailTeacherAskInterface) activity;
        }
        studentId = YiKaoApplication.getUserId_2();
        mHandler = new Handler(this);
    }

    /**
     * A load request is issued immediately, so each call triggers one network fetch for the given
     * question.
     */
    public void setId(int id, String uid) {
        this.askId = id;
        this.askUserId = uid;

        getData();
    }

    // 获取输入框的控制
    public void setInputControl(EditText inputEditText, ViewGroup inputControl) {
        this.inputEditText = inputEditText;
        this.inputControl = inputControl;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated only on the first call. Later calls return the same hierarchy.
        if (parentLayout == null) {
            parentLayout = (LinearLayout) inflater.inflate(
                    R.layout.ask_detail_ask_list_layout, null);

            if (mContext instanceof AskDetailActivity) {
            }
        }
        LogUtils.showDebugLog("onCreateView");
        return parentLayout;
    }

    /**
     * The list is only forwarded. If the host does not implement the interface, nothing happens.
     */
    public void addDetails(List<AskDetailTeacherAsk> obj) {
        if (askDetailTeacherAskInterface != null) {
            askDetailTeacherAskInterface.update(obj);
        }
    }

    @SuppressLint("InflateParams")
    private void bondDataToView(AskDetailTeacherAsk entity, View view) {
    }

    /**
     * 将秒转换为分钟格式
     *
     * @param duration
     * @return 5 -》0:05 或 75-》1:15
     */
    public static String convertMinute(int duration) {
        int second = duration % 60;
        String tag = (":");
        // Concatenation runs left to right, so after "1:" the two digits are appended as text
        // instead of added. For 75, second is 15 and the result is "1:" + 1 + 5 = "1:15"; for 5 it
        // is "0:" + 0 + 5 = "0:05".
        return duration / 60 + tag + second / 10 + second % 10;
    }

    /**
     * This acts only on a player that is playing. The player is released, but the field still
     * refers to it afterwards; exceptions are printed and ignored.
     */
    public void stopMediaPlay() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setMediaPlayer(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }

    /**
     * The cache is searched by the last path segment of srcPath, so "dir/a1.amr" maps to
     * GLOBAL_CACHE_DIR + "a1.amr". A cached copy plays at once. Otherwise the clip is downloaded
     * to that path and played on success, and the download's error message is toasted on failure.
     */
    public synchronized void play(View v, String srcPath, String duration) {
        final String targetPath = YiKaoApplication.GLOBAL_CACHE_DIR + srcPath.substring(srcPath.lastIndexOf("/") + 1);
        final View contentV = v;
        if (new File(targetPath).exists()) {
            startPlay(contentV, targetPath, duration);
        } else {
            XUtils.downloadRecordFile(srcPath, targetPath, new RequestCallBack<File>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    startPlay(contentV, targetPath, duration);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    private void startPlay(View v, String srcPath, String duration) {
        try {
            // If a different file is playing, it is stopped and the new path is remembered. A
            // playing clip of the same file is still replaced below.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (!currentPlayFilePath.equals(srcPath)) {
                    stopMediaPlay();
                    currentPlayFilePath = srcPath;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The clicked progress bar sits two levels below the item root, so the grandparent is
        // searched for that item's bar and time label.
        ViewGroup vg = (ViewGroup) v.getParent().getParent();
        curProgressBar = (ProgressBar) vg.findViewById(R.id.progress_teacher_ask_details_item2_pro);
        recordTextView = (TextView) vg.findViewById(R.id.record_time_teacher_ask_details_item2_tv);
        try {
            // Nothing plays while mediaPlayer is null, so the player must come from setMediaPlayer
            // or an earlier play. Each play releases the old instance, builds a new one and hands
            // it to callBack so the owner holds the current player.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                if (callBack != null) {
                    callBack.setNewMediaPlayer(mediaPlayer);
                }

                // 开始缓冲监听
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        startThread();
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Message 1 on mHandler resets the display half a second after completion.
                        mHandler.sendEmptyMessageDelayed(1, 500);
                    }
                });

                mediaPlayer.setDataSource(mContext,Uri.fromFile(new File(srcPath)));
                // 设置音频流的类型
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepare blocks until the local file is ready, and then playback starts. An
                // unreadable file ends in the IOException toast; other failures are only printed.
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            toast("无法播放此文件");
        }
    }


    public static interface AskDetailTeacherAskInterface {

        public void update(List<AskDetailTeacherAsk> datas);

    }

    public void setIsReply(boolean isReply) {
        this.isReply = isReply;
    }

    /**
     * Both buttons carry their Answer in the view tag. The progress bar plays answer.content as
     * the clip source with its duration. The reply button works only for logged-in users. It sets
     * reply mode, and with an AskDetailActivity host it passes the teacher's name and id to the
     * activity and stores the answer for the next send.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.progress_teacher_ask_details_item2_pro:
                Answer answer = (Answer)v.getTag();
                play(v,answer.content,answer.duration);
                break;
            case R.id.reply:
                if (Util.isLogin()) {
                    isReply = true;
                    final Answer answers = (Answer)v.getTag();
                    if (mContext instanceof AskDetailActivity) {
                        AskDetailActivity activity = (AskDetailActivity)mContext;
                        activity.sendBody(answers.member.userName,answers.member.teacherid);
                        setCurrentAnswer(answers);
                    }
                }
                break;
        }
    }

    /**
     * src is sent as the name parameter to ASK_REPLY_IMG, with the user name URL-encoded. In reply
     * mode the answer's askid is added as replyid. The result goes to onResponse, which reloads on
     * success.
     */
    @Override
    public void faceInputComplete(String src) {
        try {
            String requestUrl = UrlConstants.ASK_REPLY_IMG
                    + "&id=" + askId + "&mid=" + YiKaoApplication.getUserId_2()
                    + "&username="+ URLEncoder.encode(YiKaoApplication.getUserName(),"utf-8")+"&uid="
                    + askUserId + "&name=" + src;
            if (isReply) {
                requestUrl += "&replyid=" + answer.memberControl.askid;
            }
            RequestUtils.requesGet(requestUrl,this,this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The member id is added only for a logged-in user, and isteacher is always appended as 1 or
     * 0. On a response the refresh spinner stops. If the success flag is set, Gson parses the data
     * array into AskDetailTeacherAsk objects, which reach the host through addDetails. Errors go
     * to onErrorResponse, which ignores them.
     */
    public void getData() {

        String url = null;
        if (Util.isLoginBase()) {
            url = UrlConstants.ASK_DETAIL_TEACHER_ANSWER_V5 + "&id=" + askId + "&mid=" + YiKaoApplication.getUserId_2();
        } else {
            url = UrlConstants.ASK_DETAIL_TEACHER_ANSWER_V5 + "&id=" + askId;
        }
        url += "&isteacher=" + (YiKaoApplication.isTeacher() ? "1" : "0");
        RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (mRefreshAndLoadLayout != null) {
                    mRefreshAndLoadLayout.setRefreshing(false);
                }
                if (response != null && response.optBoolean("success", false)) {
                    Gson gson = new Gson();
                    try {
                        askDetailTeacherAsks = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<AskDetailTeacherAsk>>() {
                        }.getType());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(mContext, "JsonSyntaxException");
                    }

                    if (askDetailTeacherAsks != null) {
                        addDetails(askDetailTeacherAsks);
                    }
                }

            }
        }, this);
    }


    /**
     * The duration is stored, the upload is marked as voice, and a token is requested with the
     * secret key. The upload itself starts in getToken when the token arrives. The loading dialog
     * stays open until onSucess, onError or onCancel.
     */
    @Override
    public void voiceInputComplete(String filePath, String duration) {
        ToastUtil.showToast(mContext, "正在发送,请稍候");
        this.duration = duration;
        String requestUrl = UrlConstants.GET_VOICE_TOKEN+"&secretkey="+YiKaoApplication.getSecretkey();
        isVoice = true;
        showLoadingDialog();
        qiNiuUploadUtils.getToken(requestUrl);
    }

    @Override
    public void bitmapInputComplete(Bitmap bitmap) {

    }

    /**
     * Here the token is taken through an inline callback that uploads the saved crop file by its
     * path, adding replyid in reply mode. Completion still arrives through the listener methods.
     */
    @Override
    public void pickFromCrop(final File saveBitmapFile, Bitmap compressedBitmap) {
        ToastUtil.showToast(mContext, "正在发送,请稍候");
        showLoadingDialog();
        qiNiuUploadUtils.getToken(new QiNiuUploadUtils.GetTokenCallBack() {
            @Override
            public void getTokenSuccess(JSONObject jsonObject) {
                Map<String, String> param = getBaseUploadParam();
                if(isReply){
                    param.put("x:replyid",""+answer.memberControl.askid);
                }
                qiNiuUploadUtils.uploadImageFile(saveBitmapFile.getAbsolutePath(), jsonObject.optString("data"), param);
            }
        });
    }

    /**
     * The list reloads after a successful image-reply request. A response without success leaves
     * the list as it is.
     */
    @Override
    public void onResponse(JSONObject response) {
        if(response.optBoolean("success")){
            getData();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    /**
     * Only logged-in users can send. A reply to the question goes to ASK_DETAIL_REPLY with the
     * question id and the asker id. In reply mode, ASK_DETAIL_CONTINUE_ASK gets the answer's askid
     * as id, the teacher's id as uid and the question id as askid. Text and user name are
     * URL-encoded, and the list reloads on any response, whether it succeeded or not.
     */
    @Override
    public void textInputComplete(Button send, final EditText textLabel, String text, String studentid) {
        if (Util.isLogin()) {
            ToastUtil.showToast(mContext, "正在发送,请稍候");
            textLabel.setSelected(true);
            textLabel.setSelection(0);
            LogUtils.showDebugLog("textInputComplete text = "+text);
            String requestUrl = null;
            try {
                if (!isReply) {
                    requestUrl = UrlConstants.ASK_DETAIL_REPLY
                            + "&mid=" + YiKaoApplication.getUserId_2() + "&content="
                            + URLEncoder.encode(text, "utf-8") + "&id=" + askId +"&username=" +URLEncoder.encode(YiKaoApplication.getUserName(),"utf-8")+"&uid=" + askUserId;
                } else {
                    requestUrl = UrlConstants.ASK_DETAIL_CONTINUE_ASK
                            + "&mid=" + YiKaoApplication.getUserId_2() + "&content="
                            + URLEncoder.encode(text, "utf-8") + "&id=" + answer.memberControl.askid + "&username="+URLEncoder.encode(YiKaoApplication.getUserName(),"utf-8")+"&uid="+ answer.member.teacherid+"&askid="+askId;
                }
                LogUtils.showDebugLog("textInputComplete requestUrl = "+requestUrl);
                RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        getData();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any playing clip stops before voice recording begins.
     */
    @Override
    public void voiceStartInput() {
        stopMediaPlay();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onSucess(String key, JSONObject obj) {
        // A finished upload closes the sending dialog and triggers a reload so the new item appears.
        dismissLoadingDialog();
        getData();
    }

    /**
     * Both failure paths, this one and onCancel, close the loading dialog and only show a toast.
     */
    @Override
    public void onError(int errorCode, String msg) {
        dismissLoadingDialog();
        Toast.makeText(mContext,"上传失败",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgress(int percent) {

    }

    @Override
    public void onCancel() {
        dismissLoadingDialog();
        Toast.makeText(mContext,"上传取消",Toast.LENGTH_SHORT).show();
    }

    /**
     * Missing or unsuccessful token responses are ignored. Reply mode builds custom parameters
     * with replyid, plus x:duration for voice, and uploads through uploadRecoderFile or
     * uploadImageFile. Otherwise uploadFile is called with 1 and the duration for voice, or with 2
     * for an image.
     */
    @Override
    public void getToken(JSONObject jsonObject) {
        if(jsonObject != null && jsonObject.optBoolean("success")){
            if(isReply){
                Map<String, String> param = getBaseUploadParam();
                param.put("x:replyid",""+answer.memberControl.askid);
                if(isVoice){
                    param.put("x:duration", duration);
                    qiNiuUploadUtils.uploadRecoderFile(jsonObject.optString("data"), param);
                }else{
                    qiNiuUploadUtils.uploadImageFile(jsonObject.optString("data"), param);
                }
            } else{
                if(isVoice){
                    qiNiuUploadUtils.uploadFile(1,jsonObject.optString("data"), YiKaoApplication.getUserId_2(), askId,duration,askUserId);
                }else{
                    qiNiuUploadUtils.uploadFile(2,jsonObject.optString("data"), YiKaoApplication.getUserId_2(), askId,askUserId);
                }
            }
        }
    }

    /**
     * Qiniu passes keys with the x: prefix through as custom variables. uid is the answering
     * teacher's id in reply mode and the asker's id otherwise, so answer must be set whenever
     * isReply is true.
     */
    private Map<String, String> getBaseUploadParam(){
        Map<String, String> param = new HashMap<String, String>();
        param.put("x:mid", YiKaoApplication.getUserId_2());
        param.put("x:id", "" + askId);
        param.put("x:token1", YiKaoApplication.getSecretkey());
        String uid = isReply ? ""+answer.member.teacherid : askUserId;
        param.put("x:uid",uid);
        param.put("x:username", YiKaoApplication.getUserName());
        return param;
    }


    /**
     * 开个线程定时发送消息来刷新进度条
     */
    private void startThread() {
        // The thread polls every 100 ms while the clip plays and posts message 0 each time. The
        // loop ends silently once isPlaying turns false or throws because the player was released.
        new Thread() {
            @Override
            public void run() {
                try {
                    while (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        try {
                            // 每100毫秒更新一次位置
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // 发送消息
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Message 0 sets the progress to position over length as a percent, so 3000 of 12000 ms gives
     * 25; the float casts keep the division from truncating to 0. Message 1 clears the bar and
     * resets the label. Only message 0 reports handled, and any exception, such as a null progress
     * bar, is swallowed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        try {
            switch (msg.what) {
                // 更新进度
                case 0: {

                    // 进度
                    float currentPosition = (float) mediaPlayer.getCurrentPosition();
                    // 总时间
                    float allTimeLen = (float) mediaPlayer.getDuration();
                    int curPro = (int) ((currentPosition / allTimeLen) * 100);

                    //  进度展示;
                    curProgressBar.setProgress(curPro);
                    handled = true;
                    break;
                }

                //播放结束
                case 1:
                    //清空播放进度
                    curProgressBar.setProgress(0);
                    // 时间恢复到默认显示
                    recordTextView.setText("0:00");
                    break;
            }
        } catch (Exception e) {

        }
        return handled;
    }
}

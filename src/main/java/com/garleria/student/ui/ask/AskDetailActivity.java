/*
 * Shows one question and its answers in a pull-to-refresh list, and handles seeking in voice
 * answers, accepting an answer, reporting, deleting and sharing. onCreate reads the intent extras.
 * When an Ask is passed, the header is bound at once from a converted AskDetailV4 and then
 * refreshed by getData; otherwise getData fetches it and boundData fills the header when the reply
 * arrives. Answers come from AskDetailAskListFragment through update(), which flattens each answer
 * group into the datas list that AnswerDetailAdapter renders behind a fixed header row. The
 * MediaPlayer field is shared with that fragment and replaced through setNewMediaPlayer and
 * callbackMediaPlayer, while a proximity sensor registered between onResume and onPause switches
 * the audio mode.
 */
package com.garleria.student.ui.ask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.view.FlowLayout;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Answer;
import com.garleria.student.bean.Ask;
import com.garleria.student.bean.AskDetailTeacherAsk;
import com.garleria.student.bean.AskDetailV4;
import com.garleria.student.bean.AskImage;
import com.garleria.student.bean.Knowledge;
import com.garleria.student.bean.Member;
import com.garleria.student.bean.MemberControl;
import com.garleria.student.bean.StudentComment;
import com.garleria.student.bean.Teacher;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.network.UploadFileAsync;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.MyOnTouchForTextView;
import com.garleria.student.support.utils.PrefHelper;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.support.utils.XUtils;
import com.garleria.student.ui.ask.utils.ImageScaleUtils;
import com.garleria.student.ui.ask.utils.InputControl;
import com.garleria.student.ui.global.GesImage;
import com.garleria.student.ui.global.SwipeRefreshAndLoadLayout;
import com.garleria.student.ui.global.UserCenterUtil;
import com.garleria.student.ui.global.VeDate;
import com.garleria.student.ui.global.listener.AskListAvatarOnClickListener;
import com.garleria.student.ui.global.listener.BookLargeImageOnClickListener;
import com.garleria.student.ui.setting.LoginUtil;
import com.garleria.student.ui.usercenter.StudentQuizActivity;
import com.garleria.student.ui.view.AdShowView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.InterruptedIOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 问答回复内容列表
 */

@SuppressLint("InflateParams")
public class AskDetailActivity extends ShareAbstActivity
        implements UploadFileAsync.CallBackResult, View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject>, SwipeRefreshAndLoadLayout.OnRefreshListener, PullToRefreshBase.OnRefreshListener2<ListView>, AskDetailAskListFragment.AskDetailTeacherAskInterface, TeacherAskDetailCommentFragment.XItemClickListener, SensorEventListener, AskDetailAskListFragment.CallBack {

    /**
     * Accuracy changes are ignored; only the distance reading handled in onSensorChanged affects
     * the audio mode.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Receives proximity readings while the activity is resumed, because the listener is
     * registered in onResume and removed in onPause.
     */
    @Override
    public void onSensorChanged(SensorEvent eventSensor) {
        // For the proximity sensor, values[0] is the distance reported by the hardware.
        float range = eventSensor.values[0];
        // Proximity sensors may report only 0 or their maximum, so equality with the maximum is
        // the "nothing near" case. Any smaller reading, for example 0 on a sensor whose maximum is
        // 5, selects MODE_IN_CALL.
        if (range == mSensor.getMaximumRange()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    //音频管理器
    AudioManager audioManager;

    //问题发布时间
    long startTime = 0;

    //音频播放
    volatile MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Sizes the single header image from its stored width and height in boundData, and is also
     * handed to imageLoader.displayImage for that image.
     */
    ImageScaleUtils scaleUtils;

    /**
     * Voice widgets of the header. voicePlay is shown only when the question has a voice value,
     * and a tap on it opens SpeedyReplyActivity.
     */
    TextView voiceDur;
    ImageView voiceWave;
    LinearLayout voicePlay;

    /**
     * Obtained in onCreate and used only to register and unregister this activity for mSensor.
     */
    SensorManager mSensorManager;
    Sensor mSensor;
    /**
     * Hold the voice row whose seek bar has progress, together with its datas index, so
     * getViewType2 and getViewType5 can hand that same view back to its own answer instead of
     * rebinding it to another row.
     */
    View playingConvertView;
    int playingPosition;

    /**
     * Read from the zhuiwen_tag extra in onCreate.
     */
    private String ZHUIWEN_TAG;


    /**
     * Adapter over datas in which list row 0 is always the header and row n shows datas.get(n -
     * 1). It also serves as the seek-bar listener for every voice row.
     */
    private class AnswerDetailAdapter extends BaseAdapter implements SeekBar.OnSeekBarChangeListener {

        @Override
        public int getCount() {
            // With no data there are two rows, the header and a placeholder. Otherwise there are
            // datas.size() + 1 rows, so 3 answers give 4 rows.
            return datas.isEmpty() ? 2 : datas.size() + 1;//添加第一项头部，typeNum=0
        }

        @Override
        public int getViewTypeCount() {
            // The row types 0 to 8 match the Answer.type values that update() assigns or copies.
            // The placeholder's -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list never
            // recycles it.
            return 9;
        }

        @Override
        public int getItemViewType(int position) {

            // Type 0 is the header, which is also the result for position 0 when datas is empty.
            int type = 0;

            if (datas.isEmpty()) {
                switch (position) {
                    case 1:
                        type = -1;//如果数据为空，添加一个空的typeNum值为-1的View
                        break;
                    default:
                        break;
                }
            } else {
                if (position == 0) {
                    type = 0;//第一项头部
                } else {
                    // The list position is shifted by one because of the header; position 3 reads
                    // datas.get(2).type.
                    if (datas.size() > 0)
                        type = datas.get(position - 1).type;
                }
            }
            return type;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item object. getItem returns null and getItemId returns 0 for every
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;

            // Read before the type lookup, so the empty placeholder is returned without consulting
            // getItemViewType.
            int size = datas.size();

            //如果数据为空，添加一个空的typeNum值为-1的View
            if (size == 0 && position == 1) {
                // The placeholder is inflated anew on every call, with 30 px top padding, because
                // ignored rows are never handed back as convertView.
                view = inflater.inflate(R.layout.empty2_imageview, null);
                view.setVisibility(View.VISIBLE);
                view.setPadding(0, 30, 0, 0);
                return view;
            }

            int type = getItemViewType(position);

            switch (type) {
                case 0:
                    // Every header request returns the one mainInfoLayout instance built in
                    // initView, so the header is never inflated again.
                    view = mainInfoLayout;
                    break;
                case 1:
                    view = getViewType1(position - 1, convertView, parent);//将position转换成对应的数据在集合的引用datas
                    break;
                case 2:
                    view = getViewType2(position - 1, convertView, parent);//将position转换成对应的数据在集合的引用datas
                    break;
                case 3:
                    view = getViewType3(position - 1, convertView, parent);//将position转换成对应的数据在集合的引用datas
                    break;
                case 4:
                    view = getViewType4(position - 1, convertView, parent);//将position转换成对应的数据在集合的引用datas
                    break;
                case 5:
                    view = getViewType5(position - 1, convertView, parent);//将position转换成对应的数据在集合的引用datas
                    break;
                case 6:
                    view = getViewType6(position - 1, convertView, parent);//将position转换成对应的数据在集合的引用datas
                    break;
                case 7:
                    view = getViewType7(position - 1, convertView, parent);//将position转换成对应的数据在集合的引用datas
                    break;
                case 8:
                    // Footer rows carry no data, so no datas index is passed.
                    view = getViewType8(convertView);//每组底部布局
                    break;
                default:
                    // An unknown type falls back to the shared header view.
                    view = mainInfoLayout;
                    break;
            }
            return view;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Recomputes the elapsed-time label while the thumb moves.
            LogUtils.showDebugLog("onProgressChanged");

            // The tag is the row's Answer, set in getViewType2 or getViewType5 on every bind.
            Answer ask = (Answer) seekBar.getTag();

            String duration = ask.duration;

            // duration must be an integer string here; a value such as "12.5" makes
            // Integer.valueOf throw NumberFormatException.
            int time = Integer.valueOf(duration);
            // Treats progress as a percentage and yields milliseconds. For duration "30" and
            // progress 50, the result is 30 × 50 × 10 = 15000.
            int currentTime = time * progress * 10;
            String timetext = SpeedyReplyActivity.getTimeString(currentTime);

            LogUtils.showDebugLog(duration + " , " + time + " , " + currentTime + " , " + timetext);

            // The label is looked up in the seek bar's parent, so the layout must keep both views
            // in the same ViewGroup.
            ViewGroup parent = (ViewGroup) seekBar.getParent();
            TextView durtation = (TextView) parent.findViewById(R.id.record_time_teacher_ask_details_item2_tv);
            durtation.setText(timetext);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            LogUtils.showDebugLog("onStartTrackingTouch");
        }

        /**
         * Debounce flag. It is set on the first stop event and cleared 500 ms later, so repeated
         * calls in that window are dropped.
         */
        boolean delayFlag = false;

        /**
         * Called both at the real end of a drag and from seekbarOntouchListener for each touch
         * event while nothing plays; the 500 ms flag lets only the first of a burst through.
         */
        @Override
        public synchronized void onStopTrackingTouch(SeekBar seekBar) {

            if (!delayFlag) {
                delayFlag = true;
                seekBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delayFlag = false;
                    }
                }, 500);
            } else {
                return;
            }

            LogUtils.showDebugLog("onStopTrackingTouch");

            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    // Seeks to the same percentage of the track. Progress 40 on a 90000 ms clip
                    // seeks to 40 × 90000 / 100 = 36000 ms.
                    mediaPlayer.seekTo(seekBar.getProgress() * mediaPlayer.getDuration() / 100);
                } else {
                    // When idle, the current player is handed to the fragment first, and the
                    // fragment's click handling then runs with the seek bar as the view.
                    askDetailAskListFragment.setMediaPlayer(mediaPlayer);

                    askDetailAskListFragment.onClick(seekBar);
                }
            } else if (mediaPlayer == null) {
                // onBackPressed sets the field to null after release, so a fresh instance is
                // created here without seeking.
                mediaPlayer = new MediaPlayer();
            }
        }

    }

    /**
     * Grade labels from R.array.classes, indexed in boundData by grade - 1, or by 0 when grade is
     * 0.
     */
    private String[] grades;

    /**
     * Values stored under the preference key isAskFageFirstStart. The default 0 means the guide
     * overlay has not been shown; 100 is written once it has.
     */
    public static final int IS_FIRST_PAGE_FLAG = 0;//问题第一次启动
    public static final int ASK_UPDATE_FLAG = 100;//更新后的问题
    //问答列表
    private PullToRefreshListView listView;
    /**
     * Created in initView and attached to listView in toggle().
     */
    private AnswerDetailAdapter answerDetailAdapter;

    private EditText content_et;//问答详情页输入框
    private TextView content_tv;//问答详情页问题内容

    /**
     * Side of each square thumbnail in grids: a third of the screen width minus 10 dp. On a 1080
     * px screen at density 3 this gives 360 - 30 = 330 px.
     */
    private int imageWidth;
    private int imageMargin;//图片之间的间隙

    private ImageCrop imageCrop;//用于剪裁图片
    private boolean shouldFocus;//设置刚进入页面，内容输入框是否处于编辑状态

    private InputControl inputControl;//输入控件

    /**
     * Taken from the intent, or from Ask.id when an Ask is passed; used in every request URL for
     * this question.
     */
    private int askId;//问答Id
    /**
     * Starts as the mid extra and is overwritten by boundData with the asker's teacherid. It is
     * used in the accept request, the comment-count link and the fragment's id setup.
     */
    private String askUserId;//问答发起人Id

    private TextView date_tv;//日期
    private TextView category_tv;//种类
    private TextView userName_tv;//用户名字
    private ImageView img_iv;//问答配图
    private ImageView avatar_iv;//用户头像
    private TextView notify_tv;//签名，线下或者线上

    private FlowLayout ninePicLayout;//处理九宫宫格图片展示
    /**
     * Loads the answer list and reports it through update(). onDestroy sets it to null, which is
     * why the refresh paths check it.
     */
    private AskDetailAskListFragment askDetailAskListFragment;
    /**
     * Pool of ImageViews shared by the header grid and image answer rows. Views taken out of a
     * FlowLayout are appended here and reused from the front before a new one is created.
     */
    private List<ImageView> recycleView;

    /**
     * Used for the header, every row layout and the placeholder.
     */
    private LayoutInflater inflater;

    /**
     * Banner area inside the header. It is initialised with the support fragment manager in
     * initView and fed askDetailV4.ad in boundData.
     */
    private AdShowView adShowView;
    private ViewGroup mainInfoLayout = null; //头布局

    private RelativeLayout inputControlLayout;//输入控件布局

    private AskDetailV4 askDetailV4 = null; //问答详情对象

    private boolean isFirstInit = true;

    private ViewGroup popupWindowLayout;//popupWindow布局
    private boolean isSelf = false; //是否是自己提出的问题
    /**
     * From the id extra. When it is not empty, it is passed on to the avatar click listener in
     * boundData.
     */
    private String currentId;

    Answer answer;//用于存储传输过来的know对象

    /**
     * Passing the Ask itself lets onCreate draw the header before the network reply. The flag
     * becomes shouldFocus, which decides whether the input field takes focus on entry.
     */
    public static Intent newIntent(Ask ask, boolean flag) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), AskDetailActivity.class);
        intent.putExtra("ask", ask);
        intent.putExtra("type", flag);
        return intent;
    }

    /**
     * Adds an id extra that onCreate stores in currentId for the avatar listener.
     */
    public static Intent newIntent(Ask ask, boolean flag, String currentId) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), AskDetailActivity.class);
        intent.putExtra("ask", ask);
        intent.putExtra("type", flag);
        intent.putExtra("id", currentId);
        return intent;
    }

    /**
     * With only an id, the header stays empty until getData's reply reaches boundData.
     */
    public static Intent newIntent(int askId, boolean flag) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), AskDetailActivity.class);
        intent.putExtra("askId", askId);
        intent.putExtra("type", flag);
        return intent;
    }

    /**
     * The Answer travels under the book_name key and is read back into the answer field; the tag
     * goes under zhuiwen_tag.
     */
    public static Intent newIntent(int askId, String TAG, boolean flag, Answer answer) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), AskDetailActivity.class);
        intent.putExtra("askId", askId);
        intent.putExtra("zhuiwen_tag", TAG);
        intent.putExtra("type", flag);
        intent.putExtra("book_name", answer);
        return intent;
    }

    public static Intent newIntent(Ask ask, int index, boolean flag) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), AskDetailActivity.class);
        intent.putExtra("ask", ask);
        intent.putExtra("index", index);
        intent.putExtra("type", flag);
        return intent;
    }

    public static Intent newIntent(int askId, int index, boolean flag) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), AskDetailActivity.class);
        intent.putExtra("askId", askId);
        intent.putExtra("index", index);
        intent.putExtra("type", flag);
        return intent;
    }

    /**
     * For students, commentName becomes the input hint "回复@name:" in initView, and the student id
     * becomes replyToStudentId.
     */
    public static Intent newIntent(int askId, int index, String commentName, String studnetId, boolean flag) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), AskDetailActivity.class);
        intent.putExtra("askId", askId);
        intent.putExtra("index", index);
        intent.putExtra("commentName", commentName);
        intent.putExtra("comment_student_id", studnetId);
        intent.putExtra("type", flag);
        return intent;
    }

    private String commentName;

    /**
     * Extras are read before initView because initView uses shouldFocus and commentName. initView
     * must precede boundData, which fills views created there. Without an Ask, getData can run
     * before initView because its reply is delivered later on the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_detail_copy);
        grades = getResources().getStringArray(R.array.classes);
        setFirstTitle("问答详情");
        recycleView = new LinkedList<ImageView>();
        // Example: a 1080 px wide screen at density 3 gives 1080 / 3 - 30 = 330 px.
        imageWidth = Util.getScreenWidth(this) / 3
                - Util.dip2px(this, 10);//每张的宽度
        imageMargin = Util.dip2px(this, 1);
        imageCrop = new ImageCrop(this);
        scaleUtils = new ImageScaleUtils(this);

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        Intent intent = getIntent();
        // The type extra controls whether the input field is focused on entry.
        shouldFocus = intent.getBooleanExtra("type", false);
        askId = intent.getIntExtra("askId", 0);
        askUserId = intent.getStringExtra("mid");
        Ask ask = (Ask) intent.getSerializableExtra("ask");
        ZHUIWEN_TAG = intent.getStringExtra("zhuiwen_tag");
        answer = (Answer) intent.getSerializableExtra("book_name");
        commentName = intent.getStringExtra("commentName");
        replyToStudentId = intent.getStringExtra("comment_student_id");
        currentId = intent.getStringExtra("id");
        // When an Ask was passed, its id replaces the askId extra.
        if (ask != null) {
            askId = ask.id;
            // The converted Ask gives an immediate header, and getData then replaces it with the
            // server's version.
            askDetailV4 = AskDetailV4.convertAskDetailV4(ask);
            initView();
            boundData();
            getData();
        } else {
            //从服务器上请求
            getData();
            initView();
        }

        // Set only now, but it is used only from sensor callbacks, which start in onResume after
        // onCreate returns.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //获取传感器管理服务
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        //获取传感器类型
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // Replaces the title bar's action icon; initView has already made that icon toggle the
        // popup menu.
        setOperationResource(R.drawable.activity_train_class_more_icon);

        //如果是自己的问题且首次进入，显示引导图
        if (ask != null && ask.userInfo.teacherid.equals(YiKaoApplication.getUserId_2()) && PrefHelper.getInt(mContext, "isAskFageFirstStart", 0) == IS_FIRST_PAGE_FLAG) {
            // The flag is written before the overlay is added, so the guide appears once per
            // install, and only for one's own question opened with an Ask object.
            PrefHelper.putInt(mContext, "isAskFageFirstStart", AskDetailActivity.ASK_UPDATE_FLAG);
            List<View.OnClickListener> lists = new ArrayList<View.OnClickListener>();
            lists.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Full-screen overlay over rootView. A tap sets it to GONE, which hides it but leaves
            // it in the hierarchy.
            View view = new View(mContext);
            view.setBackgroundResource(R.drawable.ask_detail_guide);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });

            rootView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops proximity updates while the activity is not in front, so the audio mode no longer
        // follows the sensor; onResume registers again.
        mSensorManager.unregisterListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Crop results are routed to imageCrop before the result code is checked.
        imageCrop.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // A result code of 1 from any started activity puts focus back on the input field.
            case 1:
                content_et.setFocusable(true);
                content_et.setFocusableInTouchMode(true);
                content_et.requestFocus();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds the options menu each time the activity returns from the stopped state.
        invalidateOptionsMenu();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        // The title-bar action icon shows or hides popupWindowLayout, which holds the report or
        // delete entry and the share entry.
        operationImageView.setOnClickListener(new View.OnClickListener() { //设置问答右上角的事件

            @Override
            public void onClick(View v) {
                if (popupWindowLayout.getVisibility() == View.VISIBLE)
                    popupWindowLayout.setVisibility(View.GONE);
                else popupWindowLayout.setVisibility(View.VISIBLE);
            }
        });

        TextView report = (TextView) findViewById(R.id.report);
        // When opened by id, askDetailV4 is still null here, so the label starts as report;
        // boundData sets it again once the asker is known.
        if (askDetailV4 != null && askDetailV4.member.teacherid.equals(YiKaoApplication.getUserId_2())) {
            isSelf = true;
            report.setText("删除");
        } else {
            report.setText("举报");
        }
        report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowLayout.setVisibility(View.GONE);
                // Ownership is checked again at click time, so a header refreshed by getData
                // decides whether this deletes or reports.
                if (askDetailV4 != null && askDetailV4.member.teacherid.equals(YiKaoApplication.getUserId_2())) { //自己的
                    // Delete request with the question id and the current user id. The reply's
                    // success flag decides what follows; failure does nothing.
                    String requestUrl = UrlConstants.DEL_MESSAGE
                            + "&askid="
                            + askDetailV4.id
                            + "&mid=" + YiKaoApplication.getUserId_2();
                    RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            boolean success = jsonObject.optBoolean("success");
                            if (success) {
                                toast("删除成功");

                                //添加一个广播，刷新主页
                                if (askDetailV4 != null) {
                                    // Broadcasts the deleted question, converted back to an Ask,
                                    // on the AskReceBroadcastReceiver action so another screen can
                                    // update, then closes this one.
                                    Intent intent = new Intent("AskReceBroadcastReceiver");
                                    intent.putExtra("ask", Ask.convertAskToDetailV4(askDetailV4));
                                    sendBroadcast(intent);
                                }

                                finish();
                            }
                        }
                    }, null);
                } else if (askDetailV4 != null) { //举报帖子
                    // Report request where mid is the reporter and rid is 0; only a successful
                    // reply shows a toast.
                    String requestUrl = UrlConstants.REPORT
                            + "&mid="
                            + YiKaoApplication.getUserId_2() //这里的mid是举报人的id
                            + "&askid="
                            + askDetailV4.id
                            + "&rid="
                            + 0;

                    RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            boolean success = jsonObject.optBoolean("success");
                            if (success) {
                                toast("举报成功");
                            }
                        }
                    }, null);
                }
            }
        });

        View share = findViewById(R.id.share);
        // Does nothing until details are loaded. Otherwise it fills the same content into seven
        // share targets and opens the share panel.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowLayout.setVisibility(View.GONE);
                if (askDetailV4 == null) {
                    return;
                }
                initContent(new QQShareContent());
                initContent(new WeiXinShareContent());
                initContent(new CircleShareContent());
                initContent(new RenrenShareContent());
                initContent(new QZoneShareContent());
                initContent(new TencentWbShareContent());
                initContent(new SinaShareContent());
                mController.openShare(AskDetailActivity.this, false);
            }
        });

        popupWindowLayout = (ViewGroup) findViewById(R.id.popupWindowLayout);
        // A tap on the popup's background area closes it.
        popupWindowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowLayout.setVisibility(View.GONE);
            }
        });

        //问答详情Activity中的头布局，设置点击事件，用户头像点击进入用户中心，点击文字弹出键盘，布局信息
        mainInfoLayout = (ViewGroup) inflater.inflate(R.layout.item_ask_detail_top, null);
        avatar_iv = (ImageView) mainInfoLayout.findViewById(R.id.avatar_item_ask_detail_top_iv);
        userName_tv = (TextView) mainInfoLayout.findViewById(R.id.username_item_ask_detail_top_tv);
        category_tv = (TextView) mainInfoLayout.findViewById(R.id.category_item_ask_detail_top_tv);
        notify_tv = (TextView) mainInfoLayout.findViewById(R.id.notify_tv);
        date_tv = (TextView) mainInfoLayout.findViewById(R.id.date_item_ask_detail_top_tv);
        content_tv = (TextView) mainInfoLayout.findViewById(R.id.content_item_ask_detail_top_tv);
        img_iv = (ImageView) mainInfoLayout.findViewById(R.id.img_item_ask_detail_top_iv);
        ninePicLayout = (FlowLayout) mainInfoLayout.findViewById(R.id.ninePicLayout);
        adShowView = (AdShowView) mainInfoLayout.findViewById(R.id.adShowView);
        // Gives the banner view the support fragment manager before any banner is supplied in
        // boundData.
        adShowView.init(getSupportFragmentManager());
        // Switches the fragment out of reply mode, restores the plain hint, focuses the input and
        // toggles the keyboard.
        date_tv.setOnClickListener(new View.OnClickListener() { //点击日期弹出软键盘
            @Override
            public void onClick(View v) {

                askDetailAskListFragment.setIsReply(false);
                content_et.setHint("请输入内容");

                content_et.setFocusable(true);
                content_et.setFocusableInTouchMode(true);
                content_et.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) content_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput toggles, so if the keyboard is already showing, this hides it.
                inputManager.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        inputControlLayout = ((RelativeLayout) findViewById(R.id.inputControl));
        content_et = ((EditText) findViewById(R.id.inputEdit));

        // Pull-down calls onPullDownToRefresh, which reloads the question; pull-up is ended at
        // once in onPullUpToRefresh.
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setClickable(false);//避免点击出现点击效果
        // These labels belong to the footer loading layout used by the pull-up gesture.
        listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        listView.getLoadingLayoutProxy(false, true).setPullLabel("");
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list wraps this adapter in a HeaderViewListAdapter, so the wrapper is
                // queried for the ignored placeholder type.
                HeaderViewListAdapter hvla = (HeaderViewListAdapter) parent.getAdapter();
                if (hvla.getItemViewType(position) != AdapterView.ITEM_VIEW_TYPE_IGNORE) {

                    // Teachers never start a reply from a row tap.
                    if (YiKaoApplication.isTeacher()) {
                        // 区分老师和学生 不提供回复
                        return;
                    }

                    // One is subtracted for the list's own header. Only a StudentComment object
                    // starts a reply, through sendBody with that member's name and id.
                    Object object = parent.getItemAtPosition(position - 1);
                    if (object instanceof StudentComment) {//老师回复评论
                        StudentComment studentComment = (StudentComment) object;
                        sendBody(studentComment.member.username, studentComment.member.id);
                    }
                }
            }
        });
        // Created here but attached to the list only in toggle() below.
        answerDetailAdapter = new AnswerDetailAdapter();
        content_tv.setMovementMethod(null);
        content_tv.setOnTouchListener(new MyOnTouchForTextView(content_tv));//方式vp控件触摸冲突
        // The fragment gets this activity as its interface and callback. InputControl is then
        // bound to the input layout, the fragment and imageCrop, and it runs until onDestroy calls
        // stop().
        askDetailAskListFragment = AskDetailAskListFragment.getInstance(this);
        askDetailAskListFragment.setCallBack(this);
        inputControl = new InputControl(this, inputControlLayout, askDetailAskListFragment, imageCrop);
        inputControl.startWork();
        //进入界面屏幕键盘是否自动弹出
        if (YiKaoApplication.isTeacher()) {
            // toggle() decides visibility from login state and YiKaoApplication.isTeacher()
            // itself, and it also attaches the adapter.
            toggle(true);
            if (shouldFocus) {
                content_et.setFocusable(true);
                content_et.setFocusableInTouchMode(true);
                content_et.requestFocus();
            }
        } else {
            toggle(false);
            // Only students opened with a commentName get a reply hint before any tap.
            if (!TextUtils.isEmpty(commentName) && commentName != null) {
                content_et.setHint("回复@" + commentName + ":");
            }
            if (shouldFocus) {
                content_et.setFocusable(true);
                content_et.setFocusableInTouchMode(true);
                content_et.requestFocus();
            }
        }

        voicePlay = (LinearLayout) mainInfoLayout.findViewById(R.id.voicePlay);
        voiceWave = (ImageView) mainInfoLayout.findViewById(R.id.voiceWave);
        voiceDur = (TextView) mainInfoLayout.findViewById(R.id.voiceDur);

        // Opens the voice screen with the header question converted back to an Ask; nothing
        // happens before details load.
        voicePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (askDetailV4 != null) {
                    SpeedyReplyActivity.startInstance(mContext, Ask.convertAskToDetailV4(askDetailV4));
                }
            }
        });
    }

    /**
     * The footer has no bound data, so a recycled view is returned unchanged.
     */
    private View getViewType8(View convertView) { //每组底部布局
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ask_detail_bottom_item, null);
        }
        return convertView;
    }

    /**
     * Builds a group's header row with avatar, name, relative time, organisation link, identity
     * badge, accept button and comment-count link. Listeners are attached only when a view is
     * inflated and read their data from tags set on each bind, so a recycled view acts on its
     * current row.
     */
    private View getViewType7(int position, View convertView, ViewGroup parent) {
        //分组显示，头部的问答信息
        final Answer ask = datas.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.member_info_layout_ask, null);

            ViewHolder7 vHolder1 = new ViewHolder7();

            vHolder1.roundImageView = (ImageView) convertView.findViewById(R.id.avatar_ask_detail_list_item_riv);
            vHolder1.name = (TextView) convertView.findViewById(R.id.name_ask_detail_list_item_tv);
            vHolder1.time = (TextView) convertView.findViewById(R.id.time_ask_detail_list_item_tv);
            vHolder1.few_num_ask_detail_list_item_tv = (TextView) convertView.findViewById(R.id.few_num_ask_detail_list_item_tv);
            vHolder1.select_answer = (TextView) convertView.findViewById(R.id.select_answer);
            vHolder1.time.setOnTouchListener(new MyOnTouchForTextView(vHolder1.time));
            vHolder1.identity = (ImageView) convertView.findViewById(R.id.identity);

            vHolder1.roundImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the Member stored as the tag on bind to open that user's centre.
                    Member m = (Member) v.getTag();
                    UserCenterUtil.startUserCenter(mContext, m);
                }
            });

            vHolder1.few_num_ask_detail_list_item_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens StudentQuizActivity for the asker and this teacher, titled
                    // "teacher点评asker". It reads askDetailV4, so the header must already be
                    // loaded.
                    Answer answer = (Answer) v.getTag();
                    startActivity(StudentQuizActivity.newIntent(askUserId, answer.member.teacherid, answer.member.userName + "点评" + askDetailV4.member.userName));
                }
            });

            // The accept listener is attached only to views inflated while this is one's own
            // question and nothing is accepted yet. Each such button is registered as an observer
            // so one success can hide them all.
            if (isSelf && !isAccept) { //是自己的并且没有被采纳
                vHolder1.select_answer.setVisibility(View.VISIBLE);
                Handler.Callback callback = new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        // The observer hides the button passed in msg.obj; INVISIBLE keeps its
                        // space in the row.
                        TextView texView = (TextView) msg.obj;
                        texView.setVisibility(View.INVISIBLE);
                        return true;
                    }
                };
                // Keyed by the button, so each inflated header row adds one entry until an answer
                // is accepted.
                selectorAnswerObservers.put(vHolder1.select_answer, callback);
                vHolder1.select_answer.setOnClickListener(new View.OnClickListener() { //采纳点击事件
                    @Override
                    public void onClick(final View select) {
                        // Checked again because another row may have been accepted since this
                        // listener was attached.
                        if (!isAccept) {
                            final Answer answer = (Answer) select.getTag();
                            List<View.OnClickListener> oListeners = new ArrayList<View.OnClickListener>();
                            oListeners.add(new View.OnClickListener() { //取消
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            oListeners.add(new View.OnClickListener() { //确认
                                @Override
                                public void onClick(View v) {
                                    // id is the group id copied into memberControl by update(),
                                    // askid is this question and mid is the asker.
                                    String requestUrl = UrlConstants.ASK_ACCEPT
                                            + "&id=" + answer.memberControl.askid
                                            + "&askid=" + askId
                                            + "&mid=" + askUserId;
                                    RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            boolean success = response.optBoolean("success");
                                            // On success, every observer first hides its button.
                                            // The pressed button is then restyled as accepted, so
                                            // it ends up visible.
                                            if (success) {
                                                isAccept = true;
                                                Set<Map.Entry<TextView, Handler.Callback>> entries = selectorAnswerObservers.entrySet();
                                                Iterator<Map.Entry<TextView, Handler.Callback>> iterator = entries.iterator();
                                                while (iterator.hasNext()) {
                                                    Map.Entry<TextView, Handler.Callback> next = iterator.next();
                                                    Message message = new Message();
                                                    message.obj = next.getKey();
                                                    (next.getValue()).handleMessage(message);
                                                }
                                                showSelectView(select);
                                                // Marks the row's Answer, so later rebinds take the
                                                // accepted branch below.
                                                answer.isaccept = true;
                                            }
                                        }
                                    }, null);
                                }
                            });
                            // The listeners follow the button order: cancel first, then confirm.
                            DialogTools.getCustomerDialog(mContext, null, "采纳后该答案将在本页面置顶显示", new String[]{"取消", "确认"}, oListeners).show();
                        }
                    }
                });
            }

            convertView.setTag(vHolder1);
        }

        ViewHolder7 vHolder1 = (ViewHolder7) convertView.getTag();
        imageLoader.displayImage(ask.member.avatar, vHolder1.roundImageView);
        vHolder1.name.setText(ask.member.userName);
        vHolder1.roundImageView.setTag(ask.member);
        // c and format are shared. If parsing fails, c keeps the last time set, so the label
        // measures from that older date.
        try {
            c.setTime(format.parse(ask.pubdate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // This local shadows the startTime field, which only boundData writes.
        long startTime = c.getTimeInMillis();
        long endTime = System.currentTimeMillis();
        vHolder1.time.setText(VeDate.formatTimeDuration(endTime - startTime));
        // An organisation name is appended and turned into a link to the training page, built from
        // orgid, the current user id and the application's secret key.
        if (!TextUtils.isEmpty(ask.member.orgname)) {
            vHolder1.time.append("   " + "来自 " + ask.member.orgname);
            ask.member.recommentdurl = UrlConstants.TRAINING_DETAIL
                    + "&id=" + ask.member.orgid
                    + "&mid=" + YiKaoApplication.getUserId_2()
                    + "&token=" + YiKaoApplication.getSecretkey();
            Util.extractMention2LinkWithoutAltWithSpace(vHolder1.time, ask.member.orgname, ask.member.recommentdurl);
        }

        // Priority is authenticated, then teacher, then none. setImageResource(0) clears a badge
        // left over from a recycled row.
        if (ask.member.auth) {
            vHolder1.identity.setImageResource(R.drawable.teacher_list_authentication_icon);
        } else if (ask.member.isTeacher) {
            vHolder1.identity.setImageResource(R.drawable.is_teacher_icon);
        } else {
            vHolder1.identity.setImageResource(0);
        }

        // The accept click reads this tag to know which group's answer was chosen.
        vHolder1.select_answer.setTag(ask);

        // Accepted rows get the accepted style and other rows lose the button once anything is
        // accepted. If the question is not one's own, the button keeps its layout visibility.
        if (isAccept && ask.isaccept) { //已采纳并且点评老师就是被采纳老师
            showSelectView(vHolder1.select_answer);
        } else if (isAccept) { //已有其他答案被采纳
            vHolder1.select_answer.setVisibility(View.INVISIBLE);
        } else if (isSelf) {
            vHolder1.select_answer.setVisibility(View.VISIBLE);
        }

        // The comment count appears only when it is non-zero and the viewer is either the asker or
        // this answering teacher; for example, replyCount 2 shows "第2次点评".
        if (ask.replyCount != 0 && (YiKaoApplication.getUserId_2().equals(askUserId) || YiKaoApplication.getUserId_2().equals(ask.member.teacherid))) { //第？次点评
            vHolder1.few_num_ask_detail_list_item_tv.setVisibility(View.VISIBLE);
            vHolder1.few_num_ask_detail_list_item_tv.setTag(ask);
            vHolder1.few_num_ask_detail_list_item_tv.setText("第" + ask.replyCount + "次点评");
        } else {
            vHolder1.few_num_ask_detail_list_item_tv.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void showSelectView(View select) {
        // The view must be the accept TextView; it gets the blue text, outline and accepted label
        // and is forced visible.
        TextView confirm = (TextView) select;
        confirm.setTextColor(getResources().getColor(R.color.app_theme_blue_font_color));
        confirm.setBackgroundResource(R.drawable.blue_line_background);
        confirm.setText("已采纳");
        confirm.setVisibility(View.VISIBLE);
    }

    /**
     * Text answer row. The reply button, a tap and a long press on the text all forward to the
     * fragment's onClick, with the Answer as the view's tag.
     */
    private View getViewType1(int position, View convertView, ViewGroup parent) { //文字回复
        Answer ask = datas.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ask_detail_list_item_teacher_text, null);
            ViewHolder1 viewHolder1 = new ViewHolder1();
            viewHolder1.textView = (TextView) convertView.findViewById(R.id.comment_teacher_content_ask_detail_list_item_tv);//老师回复评论
            viewHolder1.reply = convertView.findViewById(R.id.reply);
            viewHolder1.reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rewriting the view's id lets the fragment treat a tap on the text exactly
                    // like the reply button.
                    v.setId(R.id.reply);
                    askDetailAskListFragment.onClick(v);
                }
            });
            viewHolder1.textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    v.setId(R.id.reply);
                    askDetailAskListFragment.onClick(v);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            viewHolder1.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setId(R.id.reply);
                    askDetailAskListFragment.onClick(v);
                }
            });
            convertView.setTag(viewHolder1);
        }
        ViewHolder1 viewHolder1 = (ViewHolder1) convertView.getTag();
        viewHolder1.textView.setText(ask.content);
        viewHolder1.textView.setTag(ask);
        viewHolder1.reply.setTag(ask);
        return convertView;
    }

    // 学生提问 老师点评
    private View getViewType4(int position, View convertView, ViewGroup parent) { //点评学生回复文字问答的老师
        // Text reply between two members, shown as "A 回复 B:content", with both names turned into
        // links.
        Answer ask = datas.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ask_detail_list_item_teacher_text_reply, null);
            ViewHolder1 viewHolder1 = new ViewHolder1();
            viewHolder1.textView = (TextView) convertView.findViewById(R.id.comment_teacher_content_ask_detail_list_item_tv);
            viewHolder1.textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    v.setId(R.id.reply);
                    askDetailAskListFragment.onClick(v);
                    // Returning false leaves the long press unconsumed, so lifting the finger also
                    // runs the click listener and the fragment is called a second time.
                    return false;
                }
            });
            viewHolder1.textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.setId(R.id.reply);
                    askDetailAskListFragment.onClick(v);
                }
            });
            convertView.setTag(viewHolder1);

        }
        ViewHolder1 viewHolder1 = (ViewHolder1) convertView.getTag();
        viewHolder1.textView.setTag(ask);
        viewHolder1.textView.setText(ask.member.userName + " 回复 " + ask.bMember.userName + ":" + ask.content);
        // Both calls link names inside the text set just above, so the text must be set first.
        Util.extractMention2LinkWithoutAltWithSpace(viewHolder1.textView, ask.member);
        Util.extractMention2LinkWithoutAltWithSpace(viewHolder1.textView, ask.bMember);
        return convertView;
    }

    /**
     * 老师回复问答语音
     * typeNum = 2
     */
    private View getViewType2(int position, View convertView, ViewGroup parent) {
        //老师回复问答语音
        Answer ask = datas.get(position);
        // A recycled view whose seek bar has progress belongs to the playing clip. It is kept
        // aside and a fresh view is inflated instead. Example: index 5 is playing and its view is
        // offered for index 12; it is stored with playingPosition 5, and index 5 later gets it
        // back unchanged.
        if (convertView != null) {
            ViewHolder2 viewHolder2 = (ViewHolder2) convertView.getTag();
            int progress = viewHolder2.progress_teacher_ask_details_item2_pro.getProgress();
            if (progress > 0) {
                playingConvertView = convertView;
                String playingPosition = (String) viewHolder2.record_time_teacher_ask_details_item2_tv.getTag();
                this.playingPosition = Integer.valueOf(playingPosition);
                convertView = null;
            }
            if (position == this.playingPosition) {
                return playingConvertView;
            }
        }
        if (convertView == null) {
            ViewHolder2 viewHolder2 = new ViewHolder2();
            convertView = inflater.inflate(R.layout.ask_detail_list_item_teacher_voice, null);
            viewHolder2.progress_teacher_ask_details_item2_pro = (SeekBar) convertView.findViewById(R.id.progress_teacher_ask_details_item2_pro);//音频播放进度条
            // The adapter handles progress and stop events, while the touch listener decides
            // whether a drag may seek.
            viewHolder2.progress_teacher_ask_details_item2_pro.setOnSeekBarChangeListener(answerDetailAdapter);
            viewHolder2.progress_teacher_ask_details_item2_pro.setOnTouchListener(seekbarOntouchListener);
            viewHolder2.record_time_teacher_ask_details_item2_tv = (TextView) convertView.findViewById(R.id.record_time_teacher_ask_details_item2_tv);//时间显示
            viewHolder2.reply = (ImageView) convertView.findViewById(R.id.reply);//回复
            // The reply icon goes straight to the fragment's click handler, with the Answer as its
            // tag.
            viewHolder2.reply.setOnClickListener(askDetailAskListFragment);
            convertView.setTag(viewHolder2);

        }
        ViewHolder2 viewHolder2 = (ViewHolder2) convertView.getTag();
        // The duration is parsed as a float and truncated to whole seconds, so "75.6" becomes 75
        // and is shown as "1:15".
        float temp = Float.valueOf(ask.duration);
        int minuteTemp = (int) (temp);
        String time = convertMinute(minuteTemp);
        viewHolder2.record_time_teacher_ask_details_item2_tv.setText(time);
        // The datas index is kept as a string tag, and the recycling check above reads it back
        // with Integer.valueOf.
        viewHolder2.record_time_teacher_ask_details_item2_tv.setTag("" + position);
        viewHolder2.reply.setTag(ask);
        viewHolder2.progress_teacher_ask_details_item2_pro.setTag(ask);
        return convertView;
    }

    /**
     * Lets the seek bar handle a touch only while the player is playing a clip whose length is
     * within one second of this row's stated duration. When nothing plays, the touch goes to the
     * debounced stop handler, which passes it to the fragment; a touch is consumed either way.
     */
    private View.OnTouchListener seekbarOntouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean flag = true;
            //当前答案
            Answer answer = (Answer) v.getTag();
            int duration = 0;
            if (mediaPlayer.isPlaying()) duration = (mediaPlayer.getDuration() / 1000);
            // The answer's duration must be an integer string, or Integer.valueOf throws.
            int aboutDuration = Integer.valueOf(answer.duration);

            // Example: duration "30" with a 30500 ms track gives 30, which lies in [29, 31], so
            // dragging seeks. A 45 s track fails the test, and the touch is swallowed without
            // seeking.
            if (mediaPlayer != null && mediaPlayer.isPlaying() && aboutDuration != 0
                    && duration <= aboutDuration + 1 && duration >= aboutDuration - 1) {
                flag = v.onTouchEvent(event);
            } else if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                SeekBar temp = (SeekBar) v;
                answerDetailAdapter.onStopTrackingTouch(temp);
            }
            return flag;
        }
    };

    // 老师点评 学生 回复
    private View getViewType5(int position, View convertView, ViewGroup parent) {
        // Voice reply between two members. It uses the same playing-view retention as type 2 and
        // adds the "A 回复 B:" label.
        Answer ask = datas.get(position);
        if (convertView != null) {
            ViewHolder2 viewHolder2 = (ViewHolder2) convertView.getTag();
            int progress = viewHolder2.progress_teacher_ask_details_item2_pro.getProgress();
            if (progress > 0) {
                playingConvertView = convertView;
                String playingPosition = (String) viewHolder2.record_time_teacher_ask_details_item2_tv.getTag();
                this.playingPosition = Integer.valueOf(playingPosition);
                convertView = null;
            }
            if (position == this.playingPosition) {
                return playingConvertView;
            }
        }
        if (convertView == null) {
            ViewHolder2 viewHolder2 = new ViewHolder2();
            convertView = inflater.inflate(R.layout.ask_detail_list_item_teacher_voice_reply, null);
            viewHolder2.progress_teacher_ask_details_item2_pro = (SeekBar) convertView.findViewById(R.id.progress_teacher_ask_details_item2_pro);
            viewHolder2.progress_teacher_ask_details_item2_pro.setOnSeekBarChangeListener(answerDetailAdapter);
            viewHolder2.progress_teacher_ask_details_item2_pro.setOnTouchListener(seekbarOntouchListener);
            viewHolder2.record_time_teacher_ask_details_item2_tv = (TextView) convertView.findViewById(R.id.record_time_teacher_ask_details_item2_tv);
            viewHolder2.comment_teacher_content_ask_detail_list_item_tv = (TextView) convertView.findViewById(R.id.comment_teacher_content_ask_detail_list_item_tv);
            viewHolder2.reply = (ImageView) convertView.findViewById(R.id.reply);
            viewHolder2.reply.setOnClickListener(askDetailAskListFragment);
            // Set at inflation and set again on every bind below, so the touch listener always
            // sees the current row.
            viewHolder2.progress_teacher_ask_details_item2_pro.setTag(ask);

            convertView.setTag(viewHolder2);
        }

        ViewHolder2 viewHolder2 = (ViewHolder2) convertView.getTag();
        float temp = Float.valueOf(ask.duration);
        int minuteTemp = (int) (temp);
        String time = convertMinute(minuteTemp);
        viewHolder2.record_time_teacher_ask_details_item2_tv.setText(time);
        viewHolder2.record_time_teacher_ask_details_item2_tv.setTag("" + position);
        viewHolder2.comment_teacher_content_ask_detail_list_item_tv.setText(ask.member.userName + " 回复 " + ask.bMember.userName + ":");
        viewHolder2.reply.setTag(ask);
        viewHolder2.progress_teacher_ask_details_item2_pro.setTag(ask);

        Util.extractMention2LinkWithoutAltWithSpace(viewHolder2.comment_teacher_content_ask_detail_list_item_tv, ask.member);
        Util.extractMention2LinkWithoutAltWithSpace(viewHolder2.comment_teacher_content_ask_detail_list_item_tv, ask.bMember);
        return convertView;
    }

    // 老师回复图片
    private View getViewType3(int position, View convertView, ViewGroup parent) {
        // Image answer row. Thumbnails already in a recycled FlowLayout go back to the shared
        // pool, and the row is refilled from it.
        Answer ask = datas.get(position);
        if (convertView == null) {
            ViewHolder3 viewHolder3 = new ViewHolder3();
            convertView = inflater.inflate(R.layout.ask_detail_list_item_teacher_image, null);
            viewHolder3.comment_teacher_content_ask_detail_list_item_image_vp = (FlowLayout) convertView.findViewById(R.id.comment_teacher_content_ask_detail_list_item_image_vp);//老师回复评论
            viewHolder3.reply = (ImageView) convertView.findViewById(R.id.reply);
            viewHolder3.reply.setOnClickListener(askDetailAskListFragment);
            convertView.setTag(viewHolder3);
        }
        ViewHolder3 viewHolder3 = (ViewHolder3) convertView.getTag();
        int childCount = viewHolder3.comment_teacher_content_ask_detail_list_item_image_vp.getChildCount();//复用的布局中已有图片则先移除回收
        if (childCount > 0) {
            int count2 = viewHolder3.comment_teacher_content_ask_detail_list_item_image_vp.getChildCount();
            // Always removing child 0, count times, empties the layout even though indices shift
            // after each removal.
            for (int i = 0; i < count2; i++) {
                View childAt = viewHolder3.comment_teacher_content_ask_detail_list_item_image_vp.getChildAt(0);
                viewHolder3.comment_teacher_content_ask_detail_list_item_image_vp.removeView(childAt);
                recycleView.add((ImageView) childAt);
            }
        }
        int i = 0;
        for (AskImage askImage : ask.pictures) {
            ImageView iv1;
            // Pooled views keep the square imageWidth layout params they were created with,
            // because both creation sites use the same size.
            if (recycleView.size() > 0) {
                iv1 = recycleView.get(0);
                recycleView.remove(0);
            } else {
                iv1 = new ImageView(this);
                iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FlowLayout.LayoutParams flowLayout = new FlowLayout.LayoutParams(imageWidth, imageWidth);
                flowLayout.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
                iv1.setLayoutParams(flowLayout);
            }

            imageLoader.displayImage(askImage.thumbPic, iv1);
            viewHolder3.comment_teacher_content_ask_detail_list_item_image_vp.addView(iv1);

            // Each thumbnail opens the large-image view at its own index i within this answer's
            // pictures.
            iv1.setOnClickListener(new BookLargeImageOnClickListener(AskDetailActivity.this, ask.pictures, i, -1));
            i++;
        }

        viewHolder3.reply.setTag(ask);
        return convertView;
    }

    // 学生提问 老师点评
    private View getViewType6(int position, View convertView, ViewGroup parent) {
        // Image reply between two members. It reuses the pool logic of type 3 and adds the names
        // label.
        Answer ask = datas.get(position);
        if (convertView == null) {
            ViewHolder3 viewHolder3 = new ViewHolder3();
            convertView = inflater.inflate(R.layout.ask_detail_list_item_teacher_image_reply, null);
            viewHolder3.comment_teacher_content_ask_detail_list_item_image_vp = (FlowLayout) convertView.findViewById(R.id.comment_teacher_content_ask_detail_list_item_image_vp);
            viewHolder3.comment_teacher_content_ask_detail_list_item_tv = (TextView) convertView.findViewById(R.id.comment_teacher_content_ask_detail_list_item_tv);
            viewHolder3.reply = (ImageView) convertView.findViewById(R.id.reply);
            viewHolder3.reply.setOnClickListener(askDetailAskListFragment);
            convertView.setTag(viewHolder3);
        }
        ViewHolder3 viewHolder3 = (ViewHolder3) convertView.getTag();
        int childCount = viewHolder3.comment_teacher_content_ask_detail_list_item_image_vp.getChildCount();
        if (childCount > 0) {
            int count2 = viewHolder3.comment_teacher_content_ask_detail_list_item_image_vp.getChildCount();
            for (int i = 0; i < count2; i++) {
                View childAt = viewHolder3.comment_teacher_content_ask_detail_list_item_image_vp.getChildAt(0);
                viewHolder3.comment_teacher_content_ask_detail_list_item_image_vp.removeView(childAt);
                recycleView.add((ImageView) childAt);
            }
        }
        int i = 0;
        for (AskImage askImage : ask.pictures) {
            ImageView iv1;
            if (recycleView.size() > 0) {
                iv1 = recycleView.get(0);
                recycleView.remove(0);
            } else {
                iv1 = new ImageView(this);
                iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FlowLayout.LayoutParams flowLayout = new FlowLayout.LayoutParams(imageWidth, imageWidth);
                flowLayout.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
                iv1.setLayoutParams(flowLayout);
            }
            imageLoader.displayImage(askImage.thumbPic, iv1);
            viewHolder3.comment_teacher_content_ask_detail_list_item_image_vp.addView(iv1);

            // The player passed is the one held at bind time; a later replacement through
            // setNewMediaPlayer does not reach this listener.
            iv1.setOnClickListener(new BookLargeImageOnClickListener(AskDetailActivity.this, ask.pictures, i, -1, askId, true, askDetailAskListFragment, mediaPlayer));
            i++;
        }
        viewHolder3.comment_teacher_content_ask_detail_list_item_tv.setText(ask.member.userName + " 回复 " + ask.bMember.userName + ":");
        viewHolder3.reply.setTag(ask);

        Util.extractMention2LinkWithoutAltWithSpace(viewHolder3.comment_teacher_content_ask_detail_list_item_tv, ask.member);
        Util.extractMention2LinkWithoutAltWithSpace(viewHolder3.comment_teacher_content_ask_detail_list_item_tv, ask.bMember);
        return convertView;
    }

    /**
     * Holder for type 7 group header rows.
     */
    class ViewHolder7 {
        ImageView roundImageView;//用户头像
        TextView name;//用户名字
        TextView time;//问答时间
        TextView few_num_ask_detail_list_item_tv;
        TextView select_answer;//采纳用户按钮
        ImageView identity;//老师认证标示
    }

    /**
     * Holder shared by types 3 and 6; the names TextView exists only in the type 6 layout.
     */
    class ViewHolder3 {
        TextView comment_teacher_content_ask_detail_list_item_tv;//老师回复评论
        FlowLayout comment_teacher_content_ask_detail_list_item_image_vp;//老师回复图片
        ImageView reply;
    }

    /**
     * Holder shared by types 2 and 5; the comment TextView is looked up only for type 5.
     */
    class ViewHolder2 {
        SeekBar progress_teacher_ask_details_item2_pro;//音频播放进度条
        TextView record_time_teacher_ask_details_item2_tv;//时间显示
        TextView comment_teacher_content_ask_detail_list_item_tv;//针对问答语音回复
        ImageView reply;//回复控件
    }

    /**
     * Holder shared by types 1 and 4; reply stays null for type 4, whose layout has no reply
     * button.
     */
    class ViewHolder1 {
        TextView textView;//老师轧答评论是文字
        View reply;//回复
    }

    private final int PADDING = 5;

    /**
     * Static helpers that give other screens the two answer text colours.
     */
    public static int getLightColor(Context mContext) {
        return mContext.getResources().getColor(R.color.attention_text_false_color);
    }

    public static int getDarkColor(Context mContext) {
        return mContext.getResources().getColor(R.color.ask_answer);
    }

    /**
     * Fills the header from askDetailV4. It runs after initView from onCreate and after every
     * successful getData, so each step either overwrites state or empties the grid first.
     */
    private void boundData() {
        // The voice bar appears only when a voice value is present, and duration must then be an
        // integer string.
        if (!TextUtils.isEmpty(askDetailV4.voice)) {
            voicePlay.setTag(askDetailV4);
            voicePlay.setVisibility(View.VISIBLE);
            voiceDur.setText(AskItemViewCreator.getTimeString(Integer.valueOf(askDetailV4.duration)));
            voiceWave.setImageBitmap(AskItemViewCreator.getCuttedBitmap(mContext, AskItemViewCreator.getRandomWarePicId(askId), askDetailV4.duration));
        } else {
            voicePlay.setVisibility(View.GONE);
        }

        askUserId = askDetailV4.member.teacherid;//写入问答用户id
        // an ask opened by its id is known as one's own only now
        isSelf = askUserId.equals(YiKaoApplication.getUserId_2());
        ((TextView) findViewById(R.id.report)).setText(isSelf ? "删除" : "举报");
        // Hands the fragment the question id and the asker id, which is known only at this point.
        askDetailAskListFragment.setId(askId, askUserId);
        if (TextUtils.isEmpty(currentId)) {
            // Without currentId, the avatar opens the asker's page from their student id and
            // teacher flag alone.
            avatar_iv.setOnClickListener(new AskListAvatarOnClickListener(this, askDetailV4.member.studentId, askDetailV4.member.isTeacher));
        } else {
            avatar_iv.setOnClickListener(new AskListAvatarOnClickListener(this, askDetailV4.member.studentId, currentId, askDetailV4.member.isTeacher));
        }
        imageLoader.displayImage(askDetailV4.member.avatar, avatar_iv);//加载问答头像
        userName_tv.setText(askDetailV4.member.userName);
        // sex 0 shows the girl icon; any other value shows the boy icon.
        if (askDetailV4.member.sex == 0) {
            userName_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.girl, 0);
        } else {
            userName_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.boy, 0);
        }
        String category = "";
        // For isnoice questions, school and organisation are shown and notify_tv is visible.
        // Otherwise the label is province, city and grade, where grades 0 and 1 both map to
        // grades[0] and grade 3 maps to grades[2].
        if (askDetailV4.isnoice) {
            if (!TextUtils.isEmpty(askDetailV4.member.schoolname)) {
                category += askDetailV4.member.schoolname + "  ";
            }
            if (!TextUtils.isEmpty(askDetailV4.member.orgname)) {
                category += (askDetailV4.member.orgname);
            }
            category_tv.setText(category);

            notify_tv.setVisibility(View.VISIBLE);
        } else {
            category = askDetailV4.member.provincename
                    + askDetailV4.member.cityname;
            // A label made only of spaces is dropped, so the grade text stands alone.
            if (category.trim().isEmpty()) {
                category = "";
            }
            category_tv.setText(category
                    + grades[askDetailV4.member.grade != 0 ? (askDetailV4.member.grade - 1) : askDetailV4.member.grade]);

            notify_tv.setVisibility(View.GONE);
        }
        // If parsing fails, c keeps its previous time.
        try {
            c.setTime(format.parse(askDetailV4.pubDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Stored in the field so the question's start time stays available after binding.
        startTime = c.getTimeInMillis();//毫秒数
        long endTime = System.currentTimeMillis();
        date_tv.setText(VeDate.formatTimeDuration(endTime - startTime));
        content_tv.setText(askDetailV4.content);// 处理@信息
        // Each mentioned teacher's name inside the content is turned into a link.
        if (askDetailV4 != null && askDetailV4.teacherList != null
                && askDetailV4.teacherList.size() > 0) {
            for (Teacher t : askDetailV4.teacherList) {
                Util.extractMention2Link(this, content_tv, t);
            }
        }
        // Exactly one image with a non-empty pic gets the scaled single view, and more than one
        // gets the grid. With none, or one empty pic, both keep their earlier visibility.
        if (askDetailV4.askImages != null && askDetailV4.askImages.size() == 1
                && !TextUtils.isEmpty(askDetailV4.askImages.get(0).pic)) {//显示单张图片
            img_iv.setVisibility(View.VISIBLE);
            img_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the gesture image viewer with the picture, the question id, the
                    // current player and the fragment.
                    startActivity(GesImage.newIntent(askDetailV4.askImages.get(0).pic, askId, mediaPlayer, askDetailAskListFragment));
                }
            });

            ninePicLayout.setVisibility(View.GONE);

            // AdjustScale returns the view to use, and it is stored back so later calls act on it.
            img_iv = scaleUtils.AdjustScale(askDetailV4.askImages.get(0).getWidth(), askDetailV4.askImages.get(0).getHeight(), img_iv);

            imageLoader.displayImage(askDetailV4.askImages.get(0).pic, img_iv, scaleUtils);
        } else if (askDetailV4.askImages != null && askDetailV4.askImages.size() > 1) {//显示九宫格图片，展示方式和回复有顶层图片一样的处理方式
            ninePicLayout.setVisibility(View.VISIBLE);
            img_iv.setVisibility(View.GONE);

            // The grid is emptied into the pool first, because boundData runs again on every
            // refresh.
            if (ninePicLayout.getChildCount() > 0) {
                int count = ninePicLayout.getChildCount();
                for (int j = 0; j < count; j++) {
                    View childAt = ninePicLayout.getChildAt(0);
                    ninePicLayout.removeView(childAt);
                    recycleView.add((ImageView) childAt);
                }
            }
            int i = 0;
            for (AskImage askImage : askDetailV4.askImages) {
                ImageView imageView;
                if (recycleView.size() > 0) {
                    imageView = recycleView.get(0);
                    recycleView.remove(0);
                } else {
                    imageView = new ImageView(this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(imageWidth, imageWidth);
                    layoutParams.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
                    imageView.setLayoutParams(layoutParams);
                }
                // The header grid loads the full pic, while answer rows load thumbPic.
                imageLoader.displayImage(askImage.pic, imageView);
                ninePicLayout.addView(imageView);
                imageView.setOnClickListener(new BookLargeImageOnClickListener(AskDetailActivity.this, askDetailV4.askImages, i, -1, askId, true,
                        askDetailAskListFragment, mediaPlayer));
                i++;
            }
        }

        ArrayList<AdShowView.Banner> banners = new ArrayList<AdShowView.Banner>();
        // Without an ad, adShowView keeps whatever banners it already had.
        if (askDetailV4.ad != null) {
            banners.add(askDetailV4.ad);//广告
            adShowView.updateBanner(banners);
        }
    }

    /**
     * Shows the input bar only when logged in, and its teacher tools only for teachers. It also
     * attaches the adapter, which initView relies on since this is the only place the list gets
     * it.
     */
    private void toggle(boolean isTeacher) {
        content_et.setSelected(true);
        content_et.setSelection(0);
        if (isLoginV4()) {
            inputControlLayout.setVisibility(View.VISIBLE);
            if (YiKaoApplication.isTeacher()) {
                findViewById(R.id.teacherFunctionLayout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.teacherFunctionLayout).setVisibility(View.GONE);
            }
        } else {
            inputControlLayout.setVisibility(View.GONE);
        }
        listView.setAdapter(answerDetailAdapter);
        listView.setDividerDrawable(null);
    }

    /**
     * Requests the question details as a GET, adding mid only when logged in. The reply goes to
     * the listener below and failures go to onErrorResponse.
     */
    private void getData() {
        showLoadingDialog();
        String requesUrl;
        if (Util.isLoginBase()) {
            requesUrl = UrlConstants.ASK_DETAIL_V5
                    + "&id=" + askId
                    + "&mid=" + YiKaoApplication.getUserId_2();
        } else {
            requesUrl = UrlConstants.ASK_DETAIL_V5
                    + "&id=" + askId;
        }
        JsonObjectRequest request = new JsonObjectRequest(0, requesUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Completed before the isAlive check, so the pull indicator resets even after the
                // screen has closed.
                listView.onRefreshComplete();

                if (!AskDetailActivity.this.isAlive) {
                    return;
                }
                dismissLoadingDialog();

                if (null != response && response.optBoolean("success")) {
                    Gson gson = new Gson();
                    try {
                        // A missing data object or bad JSON throws inside the try and is only
                        // logged. askDetailV4 then keeps its previous value, which is rebound if
                        // it is non-null.
                        askDetailV4 = gson.fromJson(response.optJSONObject("data").toString(), AskDetailV4.class);
                        invalidateOptionsMenu();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (askDetailV4 != null) {
                        boundData();
                    }
                }
            }
        }, this);
        queue.add(request);
        // The shared queue is started again on each request.
        queue.start();
    }


    /**
     * Sends a favourite request when logged in. Index 0 toasts an add and 1 a removal, and ecode
     * -5 resets the login state. The menu is rebuilt after any non-null reply.
     */
    private void college(final int index, String urlString) {
        if (isLogin()) {
            showLoadingDialog();
            JsonObjectRequest request = new JsonObjectRequest(urlString, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    dismissLoadingDialog();
                    if (null != response) {
                        if (response.optInt("ecode") == -5) {
                            LoginUtil.initLoginState(mContext);
                        } else if (response.optBoolean("success")) {
                            switch (index) {
                                case 0:
                                    Toast.makeText(AskDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    Toast.makeText(AskDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                        invalidateOptionsMenu();
                    }
                }
            }, null);
            queue.add(request);
            queue.start();
        }
    }

    /**
     * Sends a report to the given URL, with the same handling of ecode -5 and no loading dialog.
     */
    private void report(String url) {
        JsonObjectRequest request = new JsonObjectRequest(0, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    if (response.optInt("ecode") == -5) {
                        LoginUtil.initLoginState(mContext);
                    } else if (response.optBoolean("success")) {
                        Toast.makeText(AskDetailActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, null);
        queue.add(request);
        queue.start();
    }

    /**
     * 配置社会化分享的分享内容
     *
     * @param uMediaObject
     */
    private void initContent(BaseShareContent uMediaObject) {
        // Fills one share target with the fixed share text, a title naming the asker, the question
        // image or the app icon, and a link built from the question id. Each call replaces the
        // controller's media.
        uMediaObject.setShareContent(StringConstants.shareAskContent);

        uMediaObject.setTitle("分享 " + askDetailV4.member.userName + " 的作品");

        if (askDetailV4.askImage != null && !TextUtils.isEmpty(askDetailV4.askImage.pic)) {
            uMediaObject.setShareMedia(new UMImage(this, askDetailV4.askImage.pic));
        } else {
            uMediaObject.setShareMedia(new UMImage(this, R.drawable.ic_launcher));
        }

        uMediaObject.setTargetUrl(UrlConstants.ASK_DETAIL_SHARE + askDetailV4.id);

        mController.setShareMedia(uMediaObject);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // SocketTimeoutException is an InterruptedIOException, so such failures call getData again
        // with no retry limit. Other errors only end the refresh and dismiss the dialog.
        if (error.getCause() instanceof InterruptedIOException) {
            getData();
        } else {
            listView.onRefreshComplete();
            if (AskDetailActivity.this.isAlive) {
                dismissLoadingDialog();
            }
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // Listener for requests that name this activity; a successful reply reloads the details.
        boolean success = jsonObject.optBoolean("success");
        if (success) {
            getData();
        }
    }

    @Override
    public void onResult(JSONObject jsonObject) {
        // Upload callback: the details are reloaded whatever the reply contains.
        getData();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped through the fragment before the reference is cleared. Clearing it
        // makes onRefresh, onLoadMore and the knowledge callback skip the fragment.
        askDetailAskListFragment.stopMediaPlay();
        askDetailAskListFragment = null;
        inputControl.stop();
    }

    @Override
    public void onRefresh() {
        // Both refresh gestures from SwipeRefreshAndLoadLayout reload the fragment's answer list.
        if (askDetailAskListFragment != null)
            askDetailAskListFragment.onRefresh();
    }

    @Override
    public void onLoadMore() {
        if (askDetailAskListFragment != null)
            askDetailAskListFragment.onRefresh();
    }

    @Override
    public void onBackPressed() {
        // Stops and releases the shared player and sets the field to null, so onStopTrackingTouch
        // creates a new one. Any exception from stop or release is only logged.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    /**
     * Accept buttons registered in getViewType7. One successful accept runs every callback to hide
     * them all.
     */
    private Map<TextView, Handler.Callback> selectorAnswerObservers = new HashMap<TextView, Handler.Callback>();

    private final int MARGIN = 10;//首项距离两边margin

    /**
     * Starts false and is only ever ORed by update() or set to true by a successful accept, so
     * once true it stays true.
     */
    private boolean isAccept;//该问答是否该专家已被采纳

    /**
     * Starts a reply to a member. It focuses the input, toggles the keyboard, shows "回复@name:" and
     * stores the member id for the next send.
     */
    @Override
    public void sendBody(String studentName, String studnetId) {
        content_et.setFocusable(true);
        content_et.setFocusableInTouchMode(true);
        content_et.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) content_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
        content_et.setHint("回复@" + studentName + ":");

        content_et.setSelected(true);
        content_et.setSelection(0);
        replyToStudentId = studnetId;
    }

    /**
     * Starts as an empty string, but onCreate overwrites it with the comment_student_id extra,
     * which may be null.
     */
    public String replyToStudentId = "";

    /**
     * The fragment swaps in its own player here. Later seek and back-press handling use whichever
     * instance was set last.
     */
    @Override
    public void setNewMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void callbackMediaPlayer(MediaPlayer me) {
        this.mediaPlayer = me;
    }

    /**
     * Flat row list that the adapter indexes from list position minus one.
     */
    private List<Answer> datas = new ArrayList<Answer>();

    /**
     * Rebuilds datas from the groups. Two groups, the first with two follow-ups and the second
     * with none, give [7, type, f1, f2, 8, 7, type, 8], which is 8 entries and 9 list rows.
     */
    @Override
    public void update(List<AskDetailTeacherAsk> datas2) {
        datas.clear();
        Answer memberAsk;
        Answer tempDetail;
        MemberControl control;

        for (AskDetailTeacherAsk ask : datas2) {
            // Any accepted group in the list marks the whole question as accepted.
            isAccept |= ask.isaccept;
            memberAsk = new Answer();
            memberAsk.type = 7;
            memberAsk.member = ask.member;
            memberAsk.pubdate = ask.pubdate;
            memberAsk.isaccept = ask.isaccept;
            memberAsk.replyCount = ask.replyCount;

            // One MemberControl is shared by every row of a group, so any row yields the group id
            // through memberControl.askid.
            control = new MemberControl();
            control.askid = ask.id;
            memberAsk.memberControl = control;

            datas.add(memberAsk);//type=7老师头部

            tempDetail = new Answer();
            tempDetail.type = ask.type;
            tempDetail.pictures = ask.pictures;
            tempDetail.content = ask.content;//文字内容
            tempDetail.member = ask.member;//用户回答人的信息
            tempDetail.duration = ask.duration;//语音问答的时间；
            tempDetail.memberControl = control;

            datas.add(tempDetail);//老师的第一条回答

            List<Answer> lists = ask.answers;
            // answers must not be null. The fragment's own Answer objects are changed in place to
            // carry the group control.
            for (Answer answer2 : lists) {
                answer2.memberControl = control;
            }
            datas.addAll(lists);//该老师下的后续回复

            memberAsk = new Answer();
            memberAsk.type = 8;
            datas.add(memberAsk);//type=8每组底部
        }
        // One notify after the whole rebuild, so the list is redrawn once per update.
        answerDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Formats whole seconds as minutes and a two-digit second: 125 gives "2:05" and 3725 gives
     * "62:05", because minutes are never split into hours.
     */
    public static String convertMinute(int time) {

        int sec = time % 60;
        int min = time / 60;
        return min + ":" + sec / 10 + sec % 10;
    }

    /**
     * Result of posting knowledge points: success reloads the fragment's answers, and failure is
     * only logged.
     */
    private RequestCallBack<String> callBack = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            LogUtils.showDebugLog(error.toString() + msg);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            if (askDetailAskListFragment != null)
                askDetailAskListFragment.getData();
        }
    };

    /**
     * Collects the knowledge ids as Integers, shows a sending toast and posts them with the
     * question id as a string. The result arrives in callBack.
     */
    public void sendKnowledges(Knowledge[] knowledges) {
        List<Integer> list = new ArrayList<Integer>();
        for (Knowledge k : knowledges) {
            list.add(Integer.valueOf(k.id));
        }
        ToastUtil.showToast(mContext, "发送中,请稍候");
        XUtils.HttpUtilsPostKnowledge(callBack, UrlConstants.KNOWLEDGE_ADD_URL, list, "" + askId);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down reloads the question header through getData.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up loads nothing here and only ends the gesture.
        listView.onRefreshComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for proximity updates while the activity is in front, at the normal delay;
        // onPause removes the listener.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }
}

/*
 * Shows one course video's details from the server, plays it inline, and lets the user follow its
 * teacher, open related videos, go full screen or share it. onCreate reads the movie id from the
 * intent and calls getData, whose Volley response fills the views and stores movieDetailsBean;
 * most click handlers do nothing until that bean is set. playVideo loads the bean's URL into the
 * video view and, once prepared, starts a one-second Timer whose messages go through mHandler to
 * move the clock, seek bar and playTime. playTime carries the position across video switches, the
 * full-screen player's result and onResume, while playNum records whether the current video has
 * been loaded and counted yet.
 */
package com.garleria.student.ui.course.movie;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.MovieDetailsBean;
import com.garleria.student.bean.MovieListBean;
import com.garleria.student.support.network.ObjectRequest;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.XUtils;
import com.garleria.student.ui.course.adapter.TeacherMovieAdapter;
import com.garleria.student.ui.customui.FullScreenVideoView;
import com.garleria.student.ui.customui.RoundAngleAvatarImageView;
import com.garleria.student.ui.customui.ScrollViewToGridView;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.setting.LoginUtil;
import com.garleria.student.ui.usercenter.TeacherDetailActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 视听教育详情
 */
public class CourseMovieDetailsActivity extends CustomActionBarActivity implements View.OnClickListener {
    protected static final String TAG = "CourseMovieDetailsActivity";
    /**顶部图片*/
    @ViewInject(R.id.big_course_movie_details_img)
    public ImageView movie_content;
    /**头像*/
    @ViewInject(R.id.avater_course_movie_details_riv)
    public RoundAngleAvatarImageView avater_course_movie_details_riv;
    /**关注老师*/
    @ViewInject(R.id.focus_course_movie_details_tv)
    public TextView focus_course_movie_details_tv;
    /**更多*/
    @ViewInject(R.id.more_course_movie_details_tv)
    public TextView more_course_movie_details_tv;

    /**视频控制*/
    @ViewInject(R.id.play_course_movie_details_btn)
    private ImageView mPlay;// 播放暂停
    @ViewInject(R.id.play_course_movie_details_time)
    private TextView mPlayTime;

    // 整段视频播放时长DurationTime
    @ViewInject(R.id.total_course_movie_details_time)
    private TextView mDurationTime;
    @ViewInject(R.id.bottom_course_movie_details_img)
    private View mBottomView; // 进度条控制
    @ViewInject(R.id.seekbar_course_movie_details)
    private SeekBar mSeekBar;
    /**全屏*/
    @ViewInject(R.id.full_screen_course_movie_details_iv)
    private ImageView fullScreen;
    @ViewInject(R.id.bottom_course_movie_details_lll)
    private LinearLayout bottom_course_movie_details_lll;
    /**播放按钮*/
    @ViewInject(R.id.play_movie_course_movie_details_img)
    public ImageView play_movie_course_movie_details_img;

    private boolean isClick = true;
    /**
     * playVideo assigns movieDetailsBean.url here before handing it to the video view, so playback
     * always uses the server's URL.
     */
    private String videoUrl = "http://download.adt.so/mediaFile/mediaPalyer/csjs.mp4";
    private TeacherMovieAdapter adapter;
    /**grid*/
    @ViewInject(R.id.scrollViewtoGridView_movie_details_gdv)
    private ScrollViewToGridView gridView;
    @ViewInject(R.id.auth_course_movie_details_iv)
    private ImageView auth_course_movie_details_iv;

    @ViewInject(R.id.empty_kao_iv)
    private ImageView empty_kao_iv;

    @ViewInject(R.id.scr_course_movie_details)
    private ScrollView scrollView;
    @ViewInject(R.id.name_course_movie_details_tv)
    public TextView name_course_movie_details_tv;  //老师名字
    @ViewInject(R.id.count_course_movie_details_tv)
    public TextView count_course_movie_details_tv;          //播放
    @ViewInject(R.id.category_course_movie_details_tv)
    public TextView category_course_movie_details_tv;  //分类
    @ViewInject(R.id.label_course_movie_details_tv)
    public TextView label_course_movie_details_tv;        //标签
    @ViewInject(R.id.pro_movie_course_movie_details_ll)
    private LinearLayout pro_movie_course_movie_details_ll;
    @ViewInject(R.id.category_course_movie_details_riv)
    public TextView category_course_movie_details_riv;//教师头像下的学段 本科  初中等等
    @ViewInject(R.id.rel_course_movie_details_img)
    private RelativeLayout rel_course_movie_details_img;
    @ViewInject(R.id.memberInfo)
    private RelativeLayout memberInfo;
    /**
     * Shared by the full-screen player and the teacher page; onActivityResult tells them apart by
     * resultCode (1 or 2), not by this value.
     */
    private static final int REQUEST_CODE = 9999;
    @ViewInject(R.id.videoview_course_movie_details_img)
    public static FullScreenVideoView mVideo;
    private MovieDetailsBean movieDetailsBean;
    /**
     * Comes from the "id" extra (0 if absent) and is replaced when a related video in the grid is
     * tapped; getData puts it in the request URL.
     */
    private int movie_id;
    /**
     * Playback position in milliseconds, saved on each timer tick or returned by the full-screen
     * player; onPrepared and onResume seek to it.
     */
    private int playTime;
    /**
     * One Timer per prepared video; onPrepared cancels the previous one before creating a new one,
     * and onDestroy cancels the last.
     */
    private Timer timer;
    /**
     * 1 means the current video has not yet gone through playVideo; playVideo then counts the play
     * and raises it to 2. Being static, it keeps its value between instances until the intent
     * extra or a grid tap resets it.
     */
    private static int playNum = 1;
    private UMSocialService mController;
    /**
     * Shown in the action bar and reused for the share title and the full-screen player's title.
     */
    private String title;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");
        // The layout must be inflated before ViewUtils.inject, which looks up each @ViewInject id
        // in it.
        setContentView(R.layout.activity_course_movie_details);
        ViewUtils.inject(this);
        setFirstTitleVisible();
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        movie_id = getIntent().getIntExtra("id", 0);
        // The caller can pass a value other than 1 so that starting this video neither reloads it
        // through playVideo nor counts another play.
        playNum = getIntent().getIntExtra("playNum",1);
        setFirstTitle(getIntent().getStringExtra("course_movie_title"));
        title = getIntent().getStringExtra("course_movie_title");
        adapter = new TeacherMovieAdapter(this);
        // Tapping a related video switches to it in place, without starting a new activity.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                MovieListBean movieListBean = (MovieListBean) parent.getItemAtPosition(position);
                movie_id = movieListBean.id;
                setFirstTitle(movieListBean.title);
                title = movieListBean.title;
                // Loads the new details, then returns the screen to its poster state: stopPlayback
                // ends the old stream, playTime 0 keeps onPrepared from seeking, and playNum 1
                // makes the next play go through playVideo and be counted.
                getData();
                mDurationTime.setVisibility(View.INVISIBLE);
                movie_content.setVisibility(View.VISIBLE);
                play_movie_course_movie_details_img.setVisibility(View.VISIBLE);
                pro_movie_course_movie_details_ll.setVisibility(View.INVISIBLE);
                mPlay.setImageResource(R.drawable.video_btn_down);
                mVideo.stopPlayback();
                playTime = 0;
                playNum = 1;
            }
        });
        // First load for the id from the intent; eventManager then routes clicks to onClick.
        getData();
        eventManager();
    }
    public void eventManager(){
    	movie_content.setOnClickListener(this);
    	avater_course_movie_details_riv.setOnClickListener(this);
    	focus_course_movie_details_tv.setOnClickListener(this);
    	more_course_movie_details_tv.setOnClickListener(this);
    	play_movie_course_movie_details_img.setOnClickListener(this);
    	fullScreen.setOnClickListener(this);
    	mPlay.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

    }

    /**
     * Does nothing until getData has stored a bean. The path is set and playback paused; the video
     * starts only once onPrepared fires.
     */
    private void playVideo() {
        if(movieDetailsBean!=null) {
            videoUrl = movieDetailsBean.url;
            mVideo.setVideoPath(videoUrl);
            mVideo.pause();
            mVideo.requestFocus();
            // Shows the loading indicator; the handler hides it once the position is past zero and
            // the video is playing.
            pro_movie_course_movie_details_ll.setVisibility(View.VISIBLE);
            // Counts a play only on the first load of a video: playNum 1 calls MovieNumAdd and
            // becomes 2, so a later reload, such as after full screen, is not counted again.
            if (playNum == 1) {
                MovieNumAdd();
                playNum++;
            }
            // After preparing: start, seek to the saved position if any, schedule the controls to
            // auto-hide after HIDE_TIME, show the total length, and start the tick timer.
            mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mVideo.start();
                    if (playTime != 0) {
                        mVideo.seekTo(playTime);
                    }
                    mHandler.removeCallbacks(hideRunnable);
                    mHandler.postDelayed(hideRunnable, HIDE_TIME);
                    mDurationTime.setText(formatTime(mVideo.getDuration()));
                    if (timer != null) {
                        timer.cancel();
                    }
                    // Timer runs on its own thread, so it only posts message 1 to mHandler, which
                    // updates the views on the main thread; first tick at once, then every 1000
                    // ms.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(1);
                        }
                    }, 0, 1000);

                }
            });
            // At the end of the video, resets the button icon, clock and seek bar to their idle
            // state.
            mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mPlay.setImageResource(R.drawable.video_btn_down);
                    mPlayTime.setText("00:00");
                    mSeekBar.setProgress(0);
                }
            });
            // Any touch on the video is handled by mTouchListener, which toggles the controls on
            // release.
            mVideo.setOnTouchListener(mTouchListener);
        }
    }
    /**
     * Builds the details URL from the movie id and user id and shows a loading dialog that
     * onResponse dismisses.
     */
    public void getData(){
    	String url = UrlConstants.MOVIE_DETAILS + "&id=" + movie_id + "&mid="
                + YiKaoApplication.getUserId_2();
    	showLoadingDialog();
    	ObjectRequest<MovieDetailsBean> request = new ObjectRequest<MovieDetailsBean>(url, 
    			new Response.Listener<MovieDetailsBean>() {
					@Override
					public void onResponse(MovieDetailsBean response) {
						dismissLoadingDialog();
						// A null response leaves the previous bean and views unchanged.
						if (response != null) {
							movieDetailsBean = response;
							imageLoader.displayImage(response.litpic,
                                    movie_content);
							// With an empty title the category shows the two category levels
							// joined by a dash, e.g. first "A" and second "B" give "分类:A-B".
							if (response.title.equals("")){
								category_course_movie_details_tv.setText("分类:" + response.first + "-" + response.second);
							}else {
								category_course_movie_details_tv.setText("分类:" + response.title);
							}
							count_course_movie_details_tv.setText("播放:" + response.click + "次");
							label_course_movie_details_tv.setText("标签:" + response.description);
							// Falls back to the bundled default face image when there is no member
							// or no face URL.
							if (response.member != null && response.member.face != null){
								imageLoader.displayImage(response.member.face,
										avater_course_movie_details_riv);
							}else {
								String imageUri = "assets://default_face.9.png";
								imageLoader.displayImage(imageUri, avater_course_movie_details_riv);
							}
							if (response.member != null) {
								name_course_movie_details_tv.setText(response.member.username);
								category_course_movie_details_riv.setText(response.member.pro);
							}
							// Clears both clock texts; onPrepared fills in the total length again
							// when a video is prepared.
							mDurationTime.setVisibility(View.VISIBLE);
							mPlayTime.setText("");
							mDurationTime.setText("");
							// isFocus codes: 1 followed, 2 not followed; 3 marks the viewer's own
							// video (see onClick) and, like any other value, leaves the button as
							// it was.
							if (response.isFocus == 1) {
								setFocus();
							}else if (response.isFocus == 2) {
								setCancelFocus();
							}
							// The bean's related-video list replaces the grid's first page and the
							// adapter is reattached.
							adapter.addFirstPageData(movieDetailsBean.voice);
							gridView.setAdapter(adapter);
							if (movieDetailsBean.auth) {
								auth_course_movie_details_iv
										.setVisibility(View.VISIBLE);
							} else {
								auth_course_movie_details_iv
										.setVisibility(View.INVISIBLE);
							}
							// The teacher block is hidden when the response has no member or no
							// member id.
							if (response.member == null || response.member.id == null){
								memberInfo.setVisibility(View.GONE);
							}
						}
					}
				}, new TypeToken<MovieDetailsBean>() {}.getType());
    	// The request is queued and the queue started; the same pattern is used by focus and
    	// MovieNumAdd.
    	queue.add(request);
    	queue.start();
	}

    // 视频信息控制隐藏时间
    private static final int HIDE_TIME = 5000;

    /**
     * Toggles the bottom controls. When visible, it plays the leave animation and sets INVISIBLE
     * only at its end, so the view stays drawn while it animates. When hidden, it shows the
     * controls and replaces any pending hide with a new one HIDE_TIME later.
     */
    private void showOrHide() {
        if (mBottomView.getVisibility() == View.VISIBLE) {
            mBottomView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.option_leave_from_bottom_small);
            animation.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mBottomView.setVisibility(View.INVISIBLE);
                }
            });
            mBottomView.setAnimation(animation);
        } else {
            mBottomView.setVisibility(View.VISIBLE);
            mBottomView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.option_entry_small);
            mBottomView.startAnimation(animation);
            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }
    }

    /**
     * Dragging holds the controls on screen; releasing schedules the hide again five seconds
     * later.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mHandler.postDelayed(hideRunnable, HIDE_TIME);// 拖动停止时5秒，继续隐藏进度条控制布局；
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mHandler.removeCallbacks(hideRunnable);// 拖动时不让进度条隐藏；
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            if (fromUser == true) {
                // The bar runs 0 to 100, so progress is a percentage of the length, e.g. progress
                // 25 on a 200000 ms video seeks to 50000 ms. Only user drags seek, so the
                // handler's own setProgress calls do not cause seeks.
                int time = mVideo.getDuration() * progress / 100;
                mVideo.seekTo(time);
            }
        }
    };

    /**
     * Prints minutes and seconds only; with a whole-hour time-zone offset, 75000 ms gives "01:15",
     * and since hours are not in the pattern, 3725000 ms prints "02:05".
     */
    private String formatTime(long millis) {
        DateFormat formatter = new SimpleDateFormat("mm:ss");
        Date date = new Date(millis);
        return formatter.format(date);
    }

    /**
     * Calls showOrHide, which toggles, so it hides the controls only if they are visible when it
     * runs.
     */
    private Runnable hideRunnable = new Runnable() {
        public void run() {
            showOrHide();
        };
    };
    public void onClick(View v) {
    	switch (v.getId()) {
		// The large play overlay acts only when nothing is playing: it loads through playVideo,
		// switches the button to its playing icon and hides the poster and overlay.
		case R.id.play_movie_course_movie_details_img:
			if (!mVideo.isPlaying()) {
				playVideo();
				mPlay.setImageResource(R.drawable.video_btn_on);
				movie_content.setVisibility(View.GONE);
				play_movie_course_movie_details_img.setVisibility(View.GONE);
			}
			break;
		// Pause when playing; otherwise a video not yet loaded (playNum 1) goes through playVideo
		// to load and count it, while a loaded one simply resumes.
		case R.id.play_course_movie_details_btn:
			if (mVideo.isPlaying()) {
				mVideo.pause();
				mPlay.setImageResource(R.drawable.video_btn_down);

			} else {
				if (playNum == 1) {
					playVideo();
				}else {
					mVideo.start();
				}

				if (movie_content.getVisibility() == View.VISIBLE) {
					movie_content.setVisibility(View.GONE);
					play_movie_course_movie_details_img
							.setVisibility(View.GONE);
				}
				mPlay.setImageResource(R.drawable.video_btn_on);

			}

			break;

		// Passes the URL, current position and title to the full-screen player, which returns
		// resultCode 1 with its position.
		case R.id.full_screen_course_movie_details_iv:
			if(movieDetailsBean!=null) {
				Intent intent = new Intent(this, MoviePlayerActivity.class);
				intent.putExtra("movie_url", movieDetailsBean.url);
				intent.putExtra("course_movie_playtime", playTime);
                intent.putExtra("course_movie_title",title);
				startActivityForResult(intent, REQUEST_CODE);
			}
			break;
		// Opens the teacher page; resultCode 2 brings back the follow state.
		case R.id.avater_course_movie_details_riv:
			if(movieDetailsBean!=null) {
				Intent intent = TeacherDetailActivity
						.newIntent(movieDetailsBean.member.id);
				startActivityForResult(intent, REQUEST_CODE);
			}
			break;
		// Needs a logged-in user. The button is disabled first, and only focus's callbacks enable
		// it again. isFocus 1 sends an unfollow (index 1); any other code except 3 sends a follow
		// (index 0).
		case R.id.focus_course_movie_details_tv:
			if (isLogin()) {
				focus_course_movie_details_tv.setClickable(false);
				if (movieDetailsBean != null) {
					if (movieDetailsBean.isFocus == 3) {
						Toast.makeText(this, "亲，你自己不能关注自己奥！", Toast.LENGTH_SHORT)
								.show();

					} else {
						if (movieDetailsBean.isFocus == 1) {
							String url = UrlConstants.DEL_FOCUS + "&id="
									+ YiKaoApplication.getUserId_2() + "&mid="
									+ movieDetailsBean.member.id;
							focus(url, 1, focus_course_movie_details_tv);

						} else {
							String url = UrlConstants.ADD_FOCUS + "&id="
									+ YiKaoApplication.getUserId_2() + "&mid="
									+ movieDetailsBean.member.id;
							focus(url, 0, focus_course_movie_details_tv);
							LogUtils.showDebugLog("id="
									+ YiKaoApplication.getUserId_2() + "  ---mid="+movieDetailsBean.member.id);

						}
					}

				} else {
					Toast.makeText(this,
							"亲！内容暂未加载出来，此内容不能点击。你有什么好的建议，程序员哥哥会改进的",
							Toast.LENGTH_SHORT).show();

				}
			}
			break;
		// Opens the teacher's other videos with the teacher id and name, plus this movie's id.
		case R.id.more_course_movie_details_tv:
			if(movieDetailsBean!=null) {
				Intent intent1 = new Intent(this, TeacherMovieActivity.class);
				intent1.putExtra("movie_details_teacher_id",
						movieDetailsBean.member.id);
				intent1.putExtra("movie_details_movie_id", movieDetailsBean.id);
				intent1.putExtra("movie_details_teacher_name",
						movieDetailsBean.member.username);
				startActivity(intent1);
			}
			break;

		default:
			break;
		}

    }

    /**
     * Sends a GET (method 0) to the follow or unfollow URL. On success, index 0 marks the bean
     * followed (1) and index 1 not followed (2), so the next click takes the other branch. ecode
     * -5 resets the login state. The button is enabled again on success, on failure and on a
     * network error.
     */
    private void focus(String url, final int index, final TextView item) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                0, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            LogUtils.showDebugLog("" + response.optInt("ecode")+response.optBoolean("success"));
							if (response.optInt("ecode") == -5) {
								LoginUtil.initLoginState(mContext);
							}else {
								if (response.optBoolean("success")) {

									focus_course_movie_details_tv.setClickable(true);
									if (index == 0) {
										setFocus();
										movieDetailsBean.isFocus = 1;
									} else {
										setCancelFocus();
										movieDetailsBean.isFocus = 2;
									}
								} else {
									focus_course_movie_details_tv.setClickable(true);
									if (index ==0) {
										Toast.makeText(CourseMovieDetailsActivity.this, "关注失败", Toast.LENGTH_SHORT).show();

									}else {
										Toast.makeText(CourseMovieDetailsActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();

									}
								}
							}

						}
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(CourseMovieDetailsActivity.this,
                                "网络请求错误!请重新请求", Toast.LENGTH_SHORT).show();
                        focus_course_movie_details_tv.setClickable(true);

                    }
                });
        queue.add(jsonObjectRequest);
        queue.start();
    }

    /**
     * Switches on resultCode. For 1 the full-screen position is saved and playVideo reloads the
     * video, so onPrepared seeks there. For 2 the teacher page's follow state is applied, with any
     * value other than 1 shown as not followed.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (resultCode) {
		case 1:
			playTime = data.getIntExtra("movie_player_time", 0);
            Log.d(TAG,"onActivityResult------"+playTime);
            playVideo();

            mPlay.setImageResource(R.drawable.video_btn_on);
			if (movie_content.getVisibility() == View.VISIBLE) {
				movie_content.setVisibility(View.GONE);
				play_movie_course_movie_details_img
						.setVisibility(View.GONE);
			}
			break;
		case 2:
			movieDetailsBean.isFocus = data.getIntExtra("teacher_is_focus", 0);
			if (movieDetailsBean.isFocus == 1) {
				setFocus();
			} else {
				setCancelFocus();
			}
			break;
		default:
			break;
		}
    }
    /**
     * Followed look: grey text (140,140,140), followed icon and the cancel-attention background.
     */
    private void setFocus(){
		focus_course_movie_details_tv.setText("已关注");
        XUtils.setTextColorAndDrawable(focus_course_movie_details_tv, 140, 140, 140,
							getResources().getDrawable(R.drawable.private_force_alrealy),"");
    	focus_course_movie_details_tv.setBackgroundResource(R.drawable.cancel_attention_bg);

	}
	/**
	 * Not-followed look: blue text (59,179,255) with the follow icon on the left and the
	 * add-attention background.
	 */
	private void setCancelFocus() {
		focus_course_movie_details_tv.setText("关注");
        XUtils.setTextColorAndDrawable(focus_course_movie_details_tv, 59, 179, 255,
                        getResources().getDrawable(R.drawable.private_force),"left");
        focus_course_movie_details_tv.setBackgroundResource(R.drawable.add_attention_bg);
	}
    protected void onPause() {
        super.onPause();
        // Pauses on leaving the screen; onResume starts it again.
        mVideo.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick timer so its thread no longer posts messages to mHandler after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * For a video already loaded (playNum not 1), shows the loading indicator, which the next tick
     * hides once playback runs. A video that is not playing is started and moved to the saved
     * position.
     */
    protected void onResume() {
        super.onResume();
        if(playNum != 1) {
            if (pro_movie_course_movie_details_ll.getVisibility() == View.INVISIBLE) {
                pro_movie_course_movie_details_ll.setVisibility(View.VISIBLE);
            }
        }
        if(mVideo!=null&&!mVideo.isPlaying()){
            mVideo.start();
            mVideo.seekTo(playTime);
        }
    }

    /**
     * Records the touch coordinates, acts only on ACTION_UP by toggling the controls, and returns
     * true, so the video view's own touch handling is not called.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            startX = (int) x;
            startY = (int) y;
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) x;
                startY = (int) y;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                showOrHide();
                break;
            }
            return true;
        }
    };
    private int startX;
    private int startY;
    private int threshold;
    /**
     * Listener with empty callbacks, so showOrHide overrides only onAnimationEnd.
     */
    private class AnimationImp implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
			
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
    	
    }
    /**
     * Created as a field on the main thread, so messages run there. What 1 is the timer tick; what
     * 2 toggles the controls.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                // The display is updated only for a position past zero; otherwise the clock and
                // bar show zero.
                if (mVideo.getCurrentPosition() > 0) {
                	if (mVideo.isPlaying()) {
                		// Hides the loading indicator once the video is actually running.
                		pro_movie_course_movie_details_ll.setVisibility(View.INVISIBLE);
					}
                    mPlayTime.setText(formatTime(mVideo.getCurrentPosition()));
                    // Multiplies before dividing so integer division keeps the percentage, e.g.
                    // 30000 of 120000 ms gives 25.
                    int progress = mVideo.getCurrentPosition() * 100
                            / mVideo.getDuration();
                    // Saved so that full screen, onResume and the next onPrepared continue from
                    // here.
                    playTime = mVideo.getCurrentPosition();
                    Log.d(TAG,"playTime="+playTime);

                    mSeekBar.setProgress(progress);

                    // Within the last 100 ms, the clock and bar are shown as reset, as on
                    // completion.
                    if (mVideo.getCurrentPosition() > mVideo.getDuration() - 100) {
                        mPlayTime.setText("00:00");
                        mSeekBar.setProgress(0);
                    }
                    // Buffer percentage on the same 0 to 100 scale, drawn as secondary progress.
                    mSeekBar.setSecondaryProgress(mVideo.getBufferPercentage());
                } else {
                    mPlayTime.setText("00:00");
                    mSeekBar.setProgress(0);
                }
                break;
            case 2:
            	// 控制播放时，进度条的显示和隐藏；
            	showOrHide();
            	break;
            default:
                break;
            }
        }
    };
    /**
     * Reports one play of the current movie. Called only from playVideo after its bean check. On
     * success the count shown is click plus one, computed locally without reloading the details;
     * ecode -5 resets the login state.
     */
    public void MovieNumAdd(){
    	String numUrl = UrlConstants.MOVIE_NUM_ADD + "&id="+ movieDetailsBean.id;
    	JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                0, numUrl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                        	if (response.optInt("ecode") == -5 ) {
								LoginUtil.initLoginState(mContext);
							}else {

								count_course_movie_details_tv.setText("播放:" + (movieDetailsBean.click +1) + "次");
							}
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(CourseMovieDetailsActivity.this,
                                "亲!播放失败了！请重新播放", Toast.LENGTH_SHORT).show();
                    }
                });
        queue.add(jsonObjectRequest);
        queue.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the share item handled by onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Fills the given share content with text, title, image and target URL and registers it with
     * mController. Each call also builds and registers a SinaShareContent whose text embeds the
     * same link.
     */
    private void initContent(BaseShareContent uMediaObject) {
        uMediaObject.setShareContent(StringConstants.shareMovieContent);
        uMediaObject.setTitle("分享"+title);
        Log.d("CourseMovieDetailsActivity",movieDetailsBean.litpic);
        Bitmap bitmap = null;
        try {
            // loadImageSync blocks until the cover is loaded; an exception falls back to the
            // bundled share_icon.
            bitmap = imageLoader.loadImageSync(movieDetailsBean.litpic);
            uMediaObject.setShareMedia(new UMImage(this, bitmap));
        }catch (Exception e){
            uMediaObject.setShareMedia(new UMImage(this,
                    BitmapFactory.decodeResource(getResources(),R.drawable.share_icon)));
        }

        // Target link carries the movie id and isshow=1.
        uMediaObject.setTargetUrl(UrlConstants.MOVIE_SHARE + "&id="
                + movieDetailsBean.id+"&isshow=1");
        mController.setShareMedia(uMediaObject);

        SinaShareContent sinaShareContent = new SinaShareContent(StringConstants.ShareTopMessageContent+" "+ UrlConstants.MOVIE_SHARE + "&id="
                + movieDetailsBean.id+"&isshow=1");
        sinaShareContent.setTitle("分享"+title);
        try {
            sinaShareContent.setShareMedia(new UMImage(this, bitmap));
        }catch (Exception e){
            uMediaObject.setShareMedia(new UMImage(this,
                    BitmapFactory.decodeResource(getResources(),R.drawable.share_icon)));
        }
        sinaShareContent.setTargetUrl(UrlConstants.MOVIE_SHARE + "&id="
                + movieDetailsBean.id + "&isshow=1");
        mController.setShareMedia(sinaShareContent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Share works only once details are loaded; otherwise the item goes to super.
        if (movieDetailsBean != null) {
            switch (item.getItemId()) {
            case R.id.shareItem:
                // Each share-content type is filled and registered in turn before the share panel
                // opens.
                initContent(new QQShareContent());
                initContent(new WeiXinShareContent());
                initContent(new CircleShareContent());
                initContent(new RenrenShareContent());
                initContent(new QZoneShareContent());
                initContent(new TencentWbShareContent());
                initContent(new SinaShareContent());
                mController.openShare(this, false);
                return true;
            default:
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Plays the voice answer of one ask and lets the user like, share or comment on it. If no cached
 * copy of the audio exists, the file is first downloaded into the cache directory. The play
 * checkbox and the seek bar drive the MediaPlayer. A background thread polls the player every 100
 * ms and posts message 0 to the main-thread Handler, which refreshes the time labels and the seek
 * bar. The mediaPlayer field is shared by the listeners, the polling thread and the lifecycle
 * methods, and onDestroy releases it and sets it to null.
 */
package com.garleria.student.ui.ask;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Ask;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.ask.utils.InputControl;
import com.garleria.student.ui.base.BaseActivity;
import com.garleria.student.ui.view.ImageTextView;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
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

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 极速回答详情（音频）
 */
public class SpeedyReplyActivity extends BaseActivity implements Handler.Callback {

	/**
	 * Checked means playing: the change listener starts or pauses the player to match, so setting
	 * the checkbox in code also controls playback.
	 */
	@ViewInject(R.id.play)
	private CheckBox play;

	/**
	 * Shows the time left to play: handleMessage writes duration minus position here, and the
	 * completion reset writes the full duration.
	 */
	@ViewInject(R.id.start_time)
	private TextView start_time;

	/**
	 * Created in onCreate with this activity as callback, so ticks posted from the polling thread
	 * are handled by handleMessage on the main thread.
	 */
	private Handler mHandler;

	/**
	 * Shows the elapsed time, and is reset to 0:00 when playback completes.
	 */
	@ViewInject(R.id.end_time)
	private TextView end_time;
	@ViewInject(R.id.seekbar)
	private SeekBar seekbar;

	/**
	 * Null until the audio file exists and MediaPlayer.create succeeds, and null again after
	 * onDestroy.
	 */
	private MediaPlayer mediaPlayer;

	protected UMSocialService mController;

	private Ask ask;
	private boolean isVoice = false;
	@ViewInject(R.id.comment)
	private ImageTextView comment;

	@ViewInject(R.id.share)
	private ImageView share;

	@ViewInject(R.id.like)
	private ImageTextView like;

	@ViewInject(R.id.blackArea)
	private View blackArea;
	@ViewInject(R.id.inputControl)
	private RelativeLayout inputControlLayout;
	private InputControl inputControl;

	/**
	 * Passed to InputControl and fed every activity result, so pictures picked from the comment
	 * input come back through it.
	 */
	private ImageCrop imageCrop;

	private AskDetailAskListFragment askDetailAskListFragment;

	/**
	 * Passes the ask under "bean"; onCreate reads it back with getSerializableExtra.
	 */
	public static void startInstance(Context context, Ask ask) {
		Intent intent = new Intent(context, SpeedyReplyActivity.class);
		intent.putExtra("bean", ask);
		context.startActivity(intent);
	}

	/**
	 * Also sets the "auth" extra, which onCreate reads to hide the reply layout.
	 */
	public static void startInstanceWithoutInput(Context context, Ask ask) {
		Intent intent = new Intent(context, SpeedyReplyActivity.class);
		intent.putExtra("bean", ask);
		intent.putExtra("auth", true);
		context.startActivity(intent);
	}

	/**
	 * True only when the activity was started through startInstanceWithoutInput.
	 */
	private boolean isAllowInput=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 要求无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature has to be requested before any content view is set, so it comes
		// first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_play_layout);
		// Fills the @ViewInject fields. initListener uses them, so injection must come after
		// setContentView and before initListener.
		ViewUtils.inject(this);
		ask = (Ask) getIntent().getSerializableExtra("bean");
		isAllowInput = getIntent().getBooleanExtra("auth",false);
		// Created before initListener and startPlay because their player callbacks post to it.
		mHandler = new Handler(this);
		if(isAllowInput){
			findViewById(R.id.reply_layout).setVisibility(View.GONE);
		}
		initListener();

		// Playback starts by itself once the player is prepared (see initMediaPlayer).
		startPlay();
	}

	private void initListener() {
		mController=UMServiceFactory.getUMSocialService("com.umeng.share");
		Util.initUMController(this,mController);
		share.setOnClickListener(this);
		like.setOnClickListener(this);
		comment.setOnClickListener(this);
		blackArea.setOnClickListener(this);
		// Must exist before the InputControl below is built, because that control receives it.
		imageCrop = new ImageCrop(this);
		// Resuming also starts a new polling thread. Pausing needs no stop call, because the
		// running thread exits once isPlaying turns false.
		play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mediaPlayer != null) {
					if (isChecked) {
						// 暂停状态切换成播放状态
						if (!mediaPlayer.isPlaying()) {
							mediaPlayer.start();
							startThread();
						}

					} else {
						// 播放状态切换成暂停状态
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
						}
					}
				}
			}
		});

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						// Maps the 0–100 progress to milliseconds: progress 25 of a 200000 ms clip
						// seeks to 50000 ms.
						mediaPlayer.seekTo(seekBar.getProgress() * mediaPlayer.getDuration() / 100);
					} else {
						mediaPlayer.start();
						mediaPlayer.seekTo(seekBar.getProgress() * mediaPlayer.getDuration() / 100);

						// The player is already playing here, so the checkbox listener does
						// nothing and the polling thread is started explicitly.
						play.setChecked(true);
						startThread();
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		
		// The comment input stays hidden until the comment button is tapped.
		inputControlLayout.setVisibility(View.GONE);
		askDetailAskListFragment=AskDetailAskListFragment.getInstance(this);
		// The comment fragment is keyed by the ask id and the answering teacher's id.
		askDetailAskListFragment.setId(ask.id, ask.userInfo.teacherid);
		inputControl = new InputControl(this, inputControlLayout, askDetailAskListFragment, imageCrop);
		inputControl.startWork();
		
		// Shows the like state and comment count carried by the passed ask.
		zanViewRefresh(ask);
		comment.setText(ask.commentcount+"");
	}

	/**
	 * Applies the same text, title, picture and link to one platform's share content and registers
	 * it on the controller. It uses the ask's picture when one exists, otherwise the launcher
	 * icon, and the link ends with the ask id.
	 */
	private void initContent(BaseShareContent uMediaObject) {
		uMediaObject.setShareContent(StringConstants.shareAskContent);
		uMediaObject.setTitle("分享 " + ask.userInfo.userName + " 的作品");
		if (ask.image != null && !TextUtils.isEmpty(ask.image.pic)) {
			uMediaObject.setShareMedia(new UMImage(this, ask.image.pic));
		} else {
			uMediaObject.setShareMedia(new UMImage(this, R.drawable.ic_launcher));
		}
		uMediaObject.setTargetUrl(UrlConstants.ASK_DETAIL_SHARE + ask.id);
		mController.setShareMedia(uMediaObject);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.share:
			//设置分享内容
			initContent(new QQShareContent());
			initContent(new WeiXinShareContent());
			initContent(new CircleShareContent());
			initContent(new RenrenShareContent());
			initContent(new QZoneShareContent());
			initContent(new TencentWbShareContent());
			initContent(new SinaShareContent());
			//打开分享面板
			mController.openShare(this, false);
			break;
		case R.id.blackArea:
			finish();
			break;
		case R.id.like:
			// A liked ask sends the cancel request; otherwise the like request is sent with the
			// URL-encoded user name. Either way the button is disabled until that request's
			// listener re-enables it.
			if(Util.isLogin(mContext)){
				if (ask.isZan) {
					cancel(UrlConstants.ASK_DETAIL_LIKE_CANCEL + "&zan=" + ask.zan + "&mid=" + YiKaoApplication.getUserId_2() + "&id=" + ask.id, ask);
				} else {
					try {
						setZan(UrlConstants.ASK_DETAIL_LIKE + "&username=" + URLEncoder.encode(YiKaoApplication.getUserName(), "utf-8") + "&uid=" + ask.userInfo.teacherid + "&" + "zan=" + ask.zan + "&mid=" + YiKaoApplication.getUserId_2() + "&id="
								+ ask.id, ask);

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				like.setClickable(false);
			}
			break;
		case R.id.comment:
			if (isLogin()) {
                // Opening the input also focuses its edit field and shows the soft keyboard. Users
                // who are not teachers get the teacher tools hidden.
                inputControlLayout.setVisibility(View.VISIBLE);
                View view = inputControlLayout.findViewById(R.id.inputEdit);
                view.requestFocusFromTouch();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);

                if (!YiKaoApplication.isTeacher()) {
                    inputControlLayout.findViewById(R.id.teacherFunctionLayout).setVisibility(View.GONE);
                }
            }
			break;
		}

	}
	
	/**
	 * Updates the count and icon before sending so the view changes at once. The server reply only
	 * re-enables the button; its content is not read.
	 */
	public void setZan(String url, Ask ask) {
		ask.zan++;
		ask.isZan = true;
		zanViewRefresh(ask);
		RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				like.setClickable(true);
			}
		}, null);
	}

	/**
	 * Mirrors setZan, but re-enables the button only when the reply has success set to true.
	 */
	public void cancel(String url, Ask ask) {
		ask.isZan = false;
		ask.zan--;
		zanViewRefresh(ask);
		RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					if (response.optBoolean("success")) {
						like.setClickable(true);
					}
				}
			}
		}, null);
	}

	/**
	 * A liked ask always shows its count. An unliked ask shows its count, or the word 赞 when the
	 * count is zero.
	 */
	private void zanViewRefresh(Ask ask) {
		if (ask.isZan) {
			like.setImageResource(R.drawable.like_speedy_reply);
			like.setText("" + ask.zan);
		} else {
			like.setImageResource(R.drawable.unlike_speedy_reply);
			if (ask.zan != 0) {
				like.setText("" + ask.zan);
			} else {
				like.setText("赞");
			}
		}
	}

	/**
	 * 开始刷新
	 */
	private void startThread() {
		// Posts a refresh tick every 100 ms while the player exists and is playing. The loop ends
		// by itself after a pause, completion or release.
		new Thread() {
			public void run() {
				while (mediaPlayer != null && mediaPlayer.isPlaying()) {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * 开始播放
	 */
	private void startPlay() {
		// Names the cache file after the last path segment of the voice URL, so ".../files/a1.amr"
		// becomes "a1.amr"; a URL with no slash is used whole. An existing file is played without
		// downloading.
		File file = new File(YiKaoApplication.GLOBAL_CACHE_DIR + ask.voice.substring(ask.voice.lastIndexOf("/") + 1));
		if (file.exists()) {
			initMediaPlayer(file);
		} else {
			HttpUtils_2 httpUtils = new HttpUtils_2();
			httpUtils.download(ask.voice, file.getAbsolutePath(), true, true, new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					initMediaPlayer(responseInfo.result);
				}

				// A failed download leaves mediaPlayer null, so the play and seek controls do
				// nothing.
				@Override
				public void onFailure(HttpException error, String msg) {
				}

			});
		}
	}

	/**
	 * 
	 * 将毫秒转换成分秒
	 * 
	 * @param timeLong
	 * @return
	 */
	public static String getTimeString(int timeLong) {
		/** 毫秒转换为秒 */
		timeLong /= 1000;
		/** 取秒 */
		int second = timeLong % 60; // 00 - 59
		timeLong /= 60;
		int minute = timeLong % 60;// 00 -59
		// Example: 125000 ms gives 125 s, so second 5 and minute 2, shown as "2:05". Seconds below
		// 10 get a leading zero, and minutes wrap every 60, so 3700000 ms shows "1:40".
		return minute + (second < 10 ? ":0" : ":") + second;
	}

	private void initMediaPlayer(File responseInfo) {
		// MediaPlayer.create prepares the player before returning and yields null on failure, so
		// the listeners are attached only inside the null check.
		mediaPlayer = MediaPlayer.create(mContext, Uri.fromFile(responseInfo));
		// 准备完成
		if (mediaPlayer != null) {
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// Flips the play checkbox, whose listener then starts playback and the polling
					// thread.
					play.toggle();
				}
			});
			// 播放完成
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Resets the controls half a second after completion; onDestroy removes this
					// runnable if it is still pending.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							play.setChecked(false);
							seekbar.setProgress(0);
							start_time.setText(getTimeString(mediaPlayer.getDuration()));
							end_time.setText("0:00");
						}
					}, 500);

				}
			});
			mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					LogUtils.showDebugLog("onSeekComplete");
				}
			});

			mediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {

				@Override
				public void onTimedText(MediaPlayer mp, TimedText text) {
					LogUtils.showDebugLog("onTimedText" + text.getText());
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks and the delayed completion reset before the player is released.
		mHandler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();// 停止音乐
			}
			mediaPlayer.release();
			// Setting the field to null also ends any running polling loop.
			mediaPlayer = null;
		}
		// The comment fragment's view and the input control are torn down here by direct calls.
		askDetailAskListFragment.onDestroyView();
		askDetailAskListFragment=null;
		inputControl.stop();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing ends the polling thread. Unchecking keeps the checkbox in step, and its listener
		// then finds nothing left to pause.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			play.setChecked(false);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The polling thread may post once more after onDestroy let the player go
			if (mediaPlayer == null) {
				return true;
			}
			// Example: at 30000 ms of a 90000 ms clip, the left label shows 1:00, the right label
			// 0:30, and the bar 33.
			float position = mediaPlayer.getCurrentPosition();
			float time = mediaPlayer.getDuration();
			start_time.setText(getTimeString((int) (time - position)) + "");
			end_time.setText(getTimeString((int) position));
			int position2 = (int) (position / time * 100);
			seekbar.setProgress(position2);
			return true;
		case 1:
			// Resets the bar and unchecks play; the checkbox listener pauses only if the player is
			// still playing.
			seekbar.setProgress(0);
			play.setChecked(false);
			break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to ImageCrop so picture picks and crops started from the comment
		// input can complete.
		imageCrop.onActivityResult(requestCode, resultCode, data);
	}

}

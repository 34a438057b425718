/*
 * Plays one uploaded audio file with a seek bar, elapsed and remaining time and a spinning disc
 * image, and lets the owner delete the work. The file is taken from the local cache or downloaded
 * there first. A MediaPlayer is then created and the play checkbox is toggled, and that checkbox
 * listener is what starts playback, the rotation and a polling thread. The thread posts message 0
 * every 100 ms, and handleMessage refreshes the times and the seek bar on the main thread. The
 * rotation is paused and resumed by MyAnimatorUpdateListener rather than by cancelling the
 * animator. onDestroy releases the player and sets isRelease so the thread and handler stop
 * touching it.
 */
package com.garleria.student.ui.usercenter;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.base.BaseActivity;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import org.json.JSONObject;

/**
 * 查看作品集中的语音（只能播放已上传的音频）
 *
 */
public class VoiceProductionPlayActivity extends BaseActivity implements Handler.Callback{
	private String url;
	private Handler mHandler;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private SeekBar seekbar;
	private CheckBox play;
	private MediaPlayer mediaPlayer;
	private ObjectAnimator rotate;
	/**
	 * 旋转图片
	 */
	private RotateAnimation ra ;
	private ImageView iv_back;
	private TextView tv_delete;
	private String askId;
	private boolean isSelf;
	/**
	 * Index of the item in the caller's list, -1 when not supplied; returned unchanged after a
	 * successful delete.
	 */
	private int currentPosition;
	private String picId;
	
	public static Intent newIntent(String url,String askId,boolean isSelf,int position,String picId){
		Intent i = new Intent(YiKaoApplication.getInstance(),VoiceProductionPlayActivity.class);
		i.putExtra("url", url);
		i.putExtra("askId", askId);
		i.putExtra("is_self", isSelf);
		i.putExtra("position", position);
		i.putExtra("id", picId);
		return i;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_production_play);
		Intent data = getIntent();
		url = data.getStringExtra("url");
		askId = data.getStringExtra("askId");
		isSelf = data.getBooleanExtra("is_self", false);
		currentPosition = data.getIntExtra("position", -1);
		picId = data.getStringExtra("id");
		mHandler = new Handler(this);
		LinearInterpolator lin = new LinearInterpolator();
		initView();
		// Built after initView because iv_cd is only assigned there; one full turn every 5000 ms,
		// repeated forever at constant speed.
		rotate =ObjectAnimator.ofFloat(iv_cd, "rotation", 0, 360).setDuration(5000);
		rotate.setRepeatCount(ObjectAnimator.INFINITE);
		rotate.setInterpolator(lin);
		rotate.addUpdateListener(updateListener);
		startPlay();
	}
	private ImageView iv_cd;
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		if(isSelf){
			tv_delete.setVisibility(View.VISIBLE);
		}else{
			tv_delete.setVisibility(View.GONE);
		}
		iv_cd = (ImageView) findViewById(R.id.iv_cd);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		play = (CheckBox) findViewById(R.id.play);
		initListener();
	}
	
	private MyAnimatorUpdateListener updateListener = new MyAnimatorUpdateListener();
	
	
	private void startAnimation() {
        updateListener.play();
	}
	
	private void endAnimation() {
		updateListener.pause();
	}

	private void startPlay() {
		// The cache file name is the part of the URL after the last slash, so URLs with the same
		// final segment share one cached file.
		File f = new File(YiKaoApplication.GLOBAL_CACHE_DIR + url.substring(url.lastIndexOf("/") +1));
		if(f.exists()){
			initMediaPlayer(f);
		}else{
			HttpUtils_2 http = new HttpUtils_2();
			http.download(url, f.getAbsolutePath(),true, true,new RequestCallBack<File>() {
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					initMediaPlayer(responseInfo.result);
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
		
	}
	
                                      
	/**
	 * Each call starts a new thread that ends as soon as the player stops playing or is released,
	 * so callers start one again whenever playback resumes.
	 */
	private void startThread() {
		new Thread(){
			public void run() {
				try {
					while (!isRelease&&mediaPlayer != null
							&& mediaPlayer.isPlaying()) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			};
		}.start();
	}
	
	private void initListener() {
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//删除作业集
				delWork();
			}

		});
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
		play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (mediaPlayer != null) {
					if (isChecked) {
						// The isPlaying checks make the listener do nothing when the checkbox is
						// set to match the current state, as the seek and completion handlers do.
						if(!mediaPlayer.isPlaying()){
							mediaPlayer.start();
							startAnimation();
							startThread();
						}
					} else {
						if (mediaPlayer.isPlaying()) {
							endAnimation();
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
					updateListener.play();
					if (mediaPlayer.isPlaying()) {
						// The bar runs from 0 to 100, so the target is a percentage of the
						// duration: progress 40 on a 180000 ms track seeks to 72000 ms.
						mediaPlayer.seekTo(seekBar.getProgress()
								* mediaPlayer.getDuration() / 100);
					} else {
						mediaPlayer.start();
						mediaPlayer.seekTo(seekBar.getProgress()
								* mediaPlayer.getDuration() / 100);
						// Setting the box here does not start playback twice, because the player
						// is already playing when the listener checks it; the polling thread is
						// started explicitly instead.
						play.setChecked(true);
						startThread();
					}
					
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				updateListener.pause();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}
		});
	}
	/**
	 * 删除作业
	 */
	private void delWork(){
		showLoadingDialog();
		// The request names the current user, the ask id and the picture id given in the intent.
		String url = UrlConstants.DEL_WORK+"&mid="+YiKaoApplication.getUserId_2()+"&askid="+askId+"&id="+picId;
		RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dismissLoadingDialog();
				if(response!=null&&response.optBoolean("success")){
					Intent data = new Intent();
					System.out.println("set position = "+currentPosition);
					// On success the caller gets RESULT_OK with the position so it can drop that
					// entry.
					data.putExtra("position", currentPosition);
					setResult(RESULT_OK,data);
					finish();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				System.out.println("del work error = "+error.getMessage());
			}
		});
	}
	
	private void initMediaPlayer(File f) {
		// MediaPlayer.create returns a player that is already prepared, which is why toggling the
		// checkbox at the end can start it immediately.
		mediaPlayer = MediaPlayer.create(mContext, Uri.fromFile(f));
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				rotate.start();
				play.toggle();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				updateListener.pause();
				// The reset runs through mHandler half a second later, so
				// removeCallbacksAndMessages in onDestroy cancels it if the screen closes first.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						play.setChecked(false);
						seekbar.setProgress(0);
						// Puts the labels back to the start state, with the full duration
						// remaining and nothing elapsed, in the same remaining/elapsed order that
						// handleMessage uses.
						tv_start_time.setText(getTimeString(mediaPlayer.getDuration()));
						tv_end_time.setText("0:00");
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
				LogUtils.showDebugLog("onTimedText"+text.getText());
			}
		});
		rotate.start();
		// Toggling from unchecked fires the checkbox listener, which starts the player, resumes
		// the rotation and starts the polling thread.
		play.toggle();
	}
	
	@Override
	protected void onDestroy() {
		if(mediaPlayer!=null){
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			// Set once the player is released; the polling loop and handleMessage check it before
			// touching mediaPlayer.
			isRelease = true;
			mediaPlayer = null;
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	private boolean isRelease = false;
	
	private static String getTimeString(int time){
		StringBuilder sb = new StringBuilder();
		// Converts milliseconds to mm:ss with minutes wrapped at 60: 75500 gives 01:15 and 3725000
		// gives 02:05.
		int sec = time /1000;
		int ss = sec%60;
		int mm = sec/60%60;
		sb.append(mm<10?"0":"").append(mm).append(ss<10?":0":":").append(ss);
		return sb.toString();
	}
	
	class MyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private boolean isPause = false;
        private boolean isPaused = false;
        private float fraction = 0;
        private long mCurrentPlayTime = 0;
        public boolean isPause() {
            return isPause;
        }
        public void pause() {
            isPause = true;
        }
        public void play() {
            isPause = false;
            isPaused = false;
        }
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // While paused, the first frame captures the play time and fraction. Every paused
            // frame then schedules a one-frame timer that rewinds the animator to that time, so
            // the disc stays still while the animator keeps running.
            if (isPause) {
                if (!isPaused) {
                    mCurrentPlayTime = animation.getCurrentPlayTime();
                    fraction = animation.getAnimatedFraction();
                    // freeze the rotation at the current fraction while paused
                    animation.setInterpolator(new TimeInterpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            return fraction;
                        }
                    });

                    // Guards the capture so the stored time and fraction are taken only once per
                    // pause.
                    isPaused = true;
                }

                new CountDownTimer(ValueAnimator.getFrameDelay(), ValueAnimator.getFrameDelay()) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                    	rotate.setCurrentPlayTime(mCurrentPlayTime);
                    }
                }.start();

            } else {
                // A null interpolator makes ValueAnimator fall back to linear timing, restoring
                // steady rotation after play() clears the pause flags.
                animation.setInterpolator(null);
            }
        }
    }
	
	@Override
	public boolean handleMessage(Message msg) {
		if(isRelease){
			return true;
		}
		boolean result = false;
		switch (msg.what) {
		case 0:
			
			float current = mediaPlayer.getCurrentPosition();
			float sec = mediaPlayer.getDuration();
			// tv_start_time gets the remaining time and tv_end_time the elapsed time: at 30000 ms
			// of a 120000 ms track they read 01:30 and 00:30, and the bar is set to 25.
			tv_start_time.setText(getTimeString((int)(sec-current))); 
			tv_end_time.setText(getTimeString((int)current));
			int progress = (int) (current / sec * 100);
			seekbar.setProgress(progress);
			
			result = true;
			break;
		case 1:
			seekbar.setProgress(0);
			play.setChecked(false);
			break;
		}
		return result;
	}
}

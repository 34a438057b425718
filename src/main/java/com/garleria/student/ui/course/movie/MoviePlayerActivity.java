/*
 * Plays a video full screen from "movie_url", starting at the millisecond position in
 * "course_movie_playtime". The on-screen back button and the back key both go through back(),
 * which returns the current position as "movie_player_time" with result code 1 and then closes the
 * screen.
 */
package com.garleria.student.ui.course.movie;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.ui.base.BaseActivity;
import com.garleria.student.ui.customui.FullScreenVideoView;

/**
 * 全屏播放视频：从详情页传入的位置（毫秒）继续播放，
 * 退出时以 resultCode 1 返回当前播放位置 "movie_player_time"，详情页从该位置继续。
 * 启动参数："movie_url"、"course_movie_playtime"、"course_movie_title"
 */
public class MoviePlayerActivity extends BaseActivity implements View.OnClickListener {

	private FullScreenVideoView video_vv;
	private ProgressBar progress_pb;
	private TextView play_tv;
	private int playTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_player);
		Intent intent = getIntent();
		String url = intent.getStringExtra("movie_url");
		// A missing extra gives 0, which plays from the start.
		playTime = intent.getIntExtra("course_movie_playtime", 0);

		video_vv = (FullScreenVideoView) findViewById(R.id.video_movie_player_vv);
		progress_pb = (ProgressBar) findViewById(R.id.progress_movie_player_pb);
		play_tv = (TextView) findViewById(R.id.play_movie_player_tv);
		((TextView) findViewById(R.id.title_movie_player_tv)).setText(intent.getStringExtra("course_movie_title"));
		findViewById(R.id.back_movie_player_tv).setOnClickListener(this);
		play_tv.setOnClickListener(this);

		video_vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progress_pb.setVisibility(View.GONE);
				// Seeking happens only after preparation, when the duration is known.
				if (playTime != 0) {
					video_vv.seekTo(playTime);
				}
				video_vv.start();
			}
		});
		video_vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Resets the label after playback ends by itself.
				play_tv.setText("播放");
			}
		});
		video_vv.setVideoPath(url);
		video_vv.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_movie_player_tv:
			back();
			break;
		case R.id.play_movie_player_tv:
			if (video_vv.isPlaying()) {
				video_vv.pause();
				play_tv.setText("播放");
			} else {
				video_vv.start();
				play_tv.setText("暂停");
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Without this override, the back key would finish without setting the result.
		back();
	}

	/** 带回当前播放位置 */
	private void back() {
		Intent data = new Intent();
		// The position is read before stopPlayback, which would reset it.
		data.putExtra("movie_player_time", video_vv.getCurrentPosition());
		// Code 1 tells the caller that the data carries a position.
		setResult(1, data);
		video_vv.stopPlayback();
		finish();
	}
}

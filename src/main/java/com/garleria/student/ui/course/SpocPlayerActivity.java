/*
 * Plays one lesson given under the "lesson" extra as a serializable TelephoneLessonBean. The
 * lesson URL is the key to everything: SpocDownloadManager's download state, the path handed to
 * the video view, and, through its file name, the watch position restored in onPrepared and saved
 * in onPause through YiKaoApplication. The back, play, download and ask taps all go through
 * onClick by view id.
 */
package com.garleria.student.ui.course;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Member;
import com.garleria.student.bean.TelephoneLessonBean;
import com.garleria.student.support.SpocDownloadManager;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.ask.AskMoreImageActivity;
import com.garleria.student.ui.base.BaseActivity;
import com.garleria.student.ui.customui.FullScreenVideoView;

/**
 * 私播课（SPOC）视频播放：已下载完成的课程播放本地文件，否则在线播放；可下载到本地（SpocDownloadManager）。
 * 从上次看到的位置继续播放，离开时记下看到的位置（课程列表显示"看到mm:ss"）。
 * "提问"向本课的老师提关于这节课的问题（AskMoreImageActivity 的课程提问）。
 */
public class SpocPlayerActivity extends BaseActivity implements View.OnClickListener {

	private FullScreenVideoView video_vv;
	private ProgressBar progress_pb;
	private TextView play_tv, download_tv;
	private String url;
	private String fileName;
	private TelephoneLessonBean bean;

	public static Intent newIntent(TelephoneLessonBean bean) {
		Intent intent = new Intent(YiKaoApplication.getInstance(), SpocPlayerActivity.class);
		// The key must match the one onCreate reads.
		intent.putExtra("lesson", bean);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spoc_player);
		bean = (TelephoneLessonBean) getIntent().getSerializableExtra("lesson");
		url = bean.lesson.url;
		// This file name is the key for the saved watch position.
		fileName = Util.getFileNameByUrl(url);

		video_vv = (FullScreenVideoView) findViewById(R.id.video_spoc_player_vv);
		progress_pb = (ProgressBar) findViewById(R.id.progress_spoc_player_pb);
		play_tv = (TextView) findViewById(R.id.play_spoc_player_tv);
		download_tv = (TextView) findViewById(R.id.download_spoc_player_tv);
		((TextView) findViewById(R.id.title_spoc_player_tv)).setText(bean.lesson.title);
		findViewById(R.id.back_spoc_player_tv).setOnClickListener(this);
		play_tv.setOnClickListener(this);
		download_tv.setOnClickListener(this);
		findViewById(R.id.ask_spoc_player_tv).setOnClickListener(this);

		SpocDownloadManager manager = SpocDownloadManager.getInstance();
		// A finished download takes precedence over one in progress; otherwise the label stays as
		// the layout sets it.
		if (manager.hasDownloaded(url)) {
			download_tv.setText("已下载");
		} else if (manager.isDownLoading(url)) {
			download_tv.setText("下载中");
		}
		video_vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progress_pb.setVisibility(View.GONE);
				int lastTime = YiKaoApplication.getLastWatchTime(fileName);
				// Zero means no saved position; the value is in milliseconds, as
				// getCurrentPosition gave it.
				if (lastTime != 0) {
					video_vv.seekTo(lastTime);
				}
				video_vv.start();
			}
		});
		video_vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Brings the label back in line after playback ends by itself.
				play_tv.setText("播放");
			}
		});
		// 已下载完成时是本地路径，否则是原地址
		video_vv.setVideoPath(manager.getFixedUrl(url));
		video_vv.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_spoc_player_tv:
			finish();
			break;
		case R.id.play_spoc_player_tv:
			// The label names the action the next tap will perform.
			if (video_vv.isPlaying()) {
				video_vv.pause();
				play_tv.setText("播放");
			} else {
				video_vv.start();
				play_tv.setText("暂停");
			}
			break;
		case R.id.download_spoc_player_tv:
			SpocDownloadManager manager = SpocDownloadManager.getInstance();
			// Taps while the lesson is downloaded or downloading do nothing.
			if (manager.hasDownloaded(url) || manager.isDownLoading(url)) {
				break;
			}
			// A false result is reported as the download queue being full.
			if (manager.downLoad(url)) {
				download_tv.setText("下载中");
			} else {
				toast("下载任务已满");
			}
			break;
		case R.id.ask_spoc_player_tv:
			// 老师和专业固定为本课的
			Member teacher = bean.lesson.member;
			// The question goes to this lesson's teacher, with the lesson title as its subject;
			// the category number is passed as text.
			startActivity(AskMoreImageActivity.newIntent(teacher.teacherid, teacher.avatar, teacher.userName,
					String.valueOf(teacher.category), teacher.ename, teacher.direction, teacher.dname, bean.lesson.title));
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, including before finish, so reopening the lesson resumes from here.
		YiKaoApplication.putLastWatchTime(fileName, video_vv.getCurrentPosition());
	}

	@Override
	protected void onDestroy() {
		// Playback is stopped before the activity is torn down.
		video_vv.stopPlayback();
		super.onDestroy();
	}
}

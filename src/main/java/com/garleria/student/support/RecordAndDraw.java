/*
 * Records microphone PCM on a worker thread, keeping every sample in memory and one peak amplitude
 * per read in waveBuf, which is redrawn as vertical lines on the SurfaceView as it grows. stop()
 * joins the thread, writes the samples behind a RIFF/WAVE header to amrFile and calls the
 * listener; clear() drops everything without saving. Playback through MediaPlayer runs a Timer
 * that maps the play position onto waveBuf and draws the prefix reached so far. waveBuf is guarded
 * by its own monitor because the record thread, the timer thread and the caller's thread all use
 * it.
 */
package com.garleria.student.support;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garleria.lib.utils.LogUtils;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.ui.view.TimerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音并在SurfaceView上绘制声波，录音结束后保存到 YiKaoApplication.GLOBAL_VOICE_PATH，可回放并同步绘制声波。
 * 录音文件为 PCM（WAV 封装）。
 */
public class RecordAndDraw {

	private static final String TAG = "RecordAndDraw";

	/** 回放时重绘声波的间隔 */
	private static final int REDRAW_PERIOD = 50;
	/** 每条声波线的间距（像素） */
	private static final int LINE_STEP = 3;

	/** 录音文件 */
	public File amrFile;
	/** 回放 */
	public MediaPlayer player;
	/** 回放已到达的声波下标 */
	public int endIndex;
	/** 回放时重绘声波的定时器 */
	public Timer redrawTimer;
	/** 回放时已绘制的声波 */
	public ArrayList<Short> redrawBuf = new ArrayList<Short>();

	private Context context;
	private int sampleRate;
	private int channelConfig;
	private int audioFormat;
	private int recBufSize;
	private SurfaceView sfv;
	private TimerView timerView;
	private Paint paint;

	private AudioRecord audioRecord;
	private volatile boolean isRecording = false;
	private Thread recordThread;
	/** 录到的PCM数据 */
	private ByteArrayOutputStream pcmData = new ByteArrayOutputStream();
	/** 录音的声波（每次读取的最大振幅） */
	private final ArrayList<Short> waveBuf = new ArrayList<Short>();

	private OnFinishRecordListener onFinishRecordListener;

	public interface OnFinishRecordListener {
		void onFinishRecord(File file);
	}

	public RecordAndDraw(Context context, int sampleRate, int channelConfig, int audioFormat, SurfaceView sfv,
			TimerView timerView) {
		this.context = context;
		this.sampleRate = sampleRate;
		this.channelConfig = channelConfig;
		this.audioFormat = audioFormat;
		this.sfv = sfv;
		this.timerView = timerView;
		// The minimum size can come back as zero or a negative error code for an unsupported
		// setting; the fallback is a tenth of a second at two bytes per sample, e.g. 44100 Hz
		// gives 8820 bytes.
		recBufSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		if (recBufSize <= 0) {
			recBufSize = sampleRate / 10 * 2;
		}
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1);
		player = new MediaPlayer();
		redrawTimer = new Timer();
	}

	public void setOnRecordFinishListener(OnFinishRecordListener listener) {
		this.onFinishRecordListener = listener;
	}

	/**
	 * 开始录音，声波边录边画
	 */
	public void start() {
		// A second start while recording is ignored, so only one record thread and one AudioRecord
		// exist at a time.
		if (isRecording) {
			return;
		}
		// Every recording targets the same path, so each save overwrites the previous file.
		amrFile = new File(YiKaoApplication.GLOBAL_VOICE_PATH);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat,
				recBufSize);
		audioRecord.startRecording();
		// The flag is set before the thread starts, since the read loop ends as soon as it sees
		// false.
		isRecording = true;
		timerView.start();
		recordThread = new Thread(new RecordRunnable());
		recordThread.start();
	}

	/**
	 * 停止录音，保存录音文件
	 */
	public void stop() {
		stopRecord(true);
	}

	/**
	 * 清空录音数据和声波，回到初始状态（正在录的音不保存）
	 */
	public void clear() {
		// Passing false stops the thread without writing the file, but the listener is still
		// called.
		stopRecord(false);
		stopPlay();
		pcmData.reset();
		synchronized (waveBuf) {
			waveBuf.clear();
		}
		redrawBuf.clear();
		endIndex = 0;
		// Drawing an empty list only clears the surface.
		draw(new ArrayList<Short>());
	}

	/**
	 * 结束录音线程，save 为 true 时写入录音文件，结束后回调 OnFinishRecordListener
	 */
	private void stopRecord(boolean save) {
		if (!isRecording) {
			return;
		}
		// Clearing the flag lets the read loop finish its current read and exit; the join waits
		// for that, so audioRecord is stopped and released only after the thread is done reading.
		isRecording = false;
		timerView.stop();
		try {
			recordThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		audioRecord.stop();
		audioRecord.release();
		audioRecord = null;
		if (save) {
			saveFile();
		}
		// The listener runs on the thread that called stop or clear, after saveFile has returned.
		if (onFinishRecordListener != null) {
			onFinishRecordListener.onFinishRecord(amrFile);
		}
	}

	/**
	 * 从头回放，同步绘制声波
	 */
	public void playAndDraw() {
		// Nothing plays until a save has created the file.
		if (amrFile == null || !amrFile.exists()) {
			return;
		}
		try {
			player.reset();
			player.setDataSource(amrFile.getPath());
			player.prepare();
		} catch (IOException e) {
			LogUtils.showErrorLog(TAG, "play error: " + e.getMessage());
			return;
		}
		// Playing from the start resets the drawn prefix so the wave grows again from the left
		// edge.
		endIndex = 0;
		redrawBuf.clear();
		playStart();
	}

	/**
	 * 继续回放
	 */
	public void playStart() {
		player.start();
		// A cancelled Timer takes no new tasks, so a new one is made each time; cancelling the old
		// one first leaves a single redraw task running.
		redrawTimer.cancel();
		redrawTimer = new Timer();
		// The redraw runs at once and then every REDRAW_PERIOD ms on the Timer's own thread.
		redrawTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				redraw();
			}
		}, 0, REDRAW_PERIOD);
	}

	/**
	 * 暂停回放
	 */
	public void playPause() {
		if (player.isPlaying()) {
			player.pause();
		}
		// endIndex and redrawBuf are kept, so playStart continues the wave from where it paused.
		redrawTimer.cancel();
	}

	/**
	 * 释放录音和回放资源
	 */
	public void release() {
		stop();
		redrawTimer.cancel();
		player.release();
	}

	/**
	 * 重新绘制已录的全部声波（Surface重建后）
	 */
	public void drawBackUp() {
		synchronized (waveBuf) {
			draw(new ArrayList<Short>(waveBuf));
		}
	}

	/**
	 * 是否有录音权限：能够开始录音才算有权限
	 */
	public boolean checkPermission() {
		// A granted permission is not enough: a short test recording must also reach the recording
		// state.
		if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		// During a recording the test is skipped and true is returned.
		if (isRecording) {
			return true;
		}
		AudioRecord record = null;
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat,
					recBufSize);
			if (record.getState() != AudioRecord.STATE_INITIALIZED) {
				return false;
			}
			record.startRecording();
			boolean recording = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
			record.stop();
			return recording;
		} catch (Exception e) {
			return false;
		} finally {
			// The test recorder is released on every path, including when startRecording throws.
			if (record != null) {
				record.release();
			}
		}
	}

	private void stopPlay() {
		redrawTimer.cancel();
		if (player.isPlaying()) {
			player.stop();
		}
	}

	/**
	 * 回放时按播放进度绘制声波
	 */
	private void redraw() {
		int duration = player.getDuration();
		// A non-positive duration, e.g. before the player is prepared, skips the frame and avoids
		// a division by zero.
		if (duration <= 0) {
			return;
		}
		synchronized (waveBuf) {
			// The play fraction picks how many peaks to show: 120 peaks at 1500 ms of 3000 ms
			// gives index 60. The long cast keeps size times position from overflowing int.
			int index = (int) ((long) waveBuf.size() * player.getCurrentPosition() / duration);
			// Caps the index in case the position is past the duration.
			index = Math.min(index, waveBuf.size());
			// Only peaks past endIndex are appended, so each tick adds just the part played since
			// the last one.
			while (endIndex < index) {
				redrawBuf.add(waveBuf.get(endIndex));
				endIndex++;
			}
		}
		draw(redrawBuf);
	}

	/**
	 * 录音线程：读取PCM数据，保存并绘制声波
	 */
	private class RecordRunnable implements Runnable {
		@Override
		public void run() {
			// recBufSize counts bytes and a short is two bytes, so the buffer holds half as many
			// samples.
			short[] buffer = new short[recBufSize / 2];
			while (isRecording) {
				int read = audioRecord.read(buffer, 0, buffer.length);
				// Zero or a negative error code from read adds nothing, and the loop reads again.
				if (read <= 0) {
					continue;
				}
				short max = 0;
				byte[] bytes = new byte[read * 2];
				for (int i = 0; i < read; i++) {
					short s = buffer[i];
					// Samples are stored low byte first, the little-endian order of WAV data:
					// 0x1234 gives 0x34 then 0x12.
					bytes[i * 2] = (byte) (s & 0xff);
					bytes[i * 2 + 1] = (byte) ((s >> 8) & 0xff);
					// The absolute value is taken as int and capped because -32768 has no positive
					// short; it becomes 32767.
					short abs = (short) Math.min(Math.abs((int) s), Short.MAX_VALUE);
					if (abs > max) {
						max = abs;
					}
				}
				pcmData.write(bytes, 0, bytes.length);
				ArrayList<Short> copy;
				synchronized (waveBuf) {
					waveBuf.add(max);
					// Drawing the copy lets the next read add to waveBuf without waiting for the
					// surface.
					copy = new ArrayList<Short>(waveBuf);
				}
				draw(copy);
			}
		}
	}

	/**
	 * 在SurfaceView上从左到右画声波，超出宽度时只画最新的部分
	 */
	private void draw(ArrayList<Short> buf) {
		SurfaceHolder holder = sfv.getHolder();
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		// Each call repaints the whole wave, so the previous frame is wiped first.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		int width = canvas.getWidth();
		int centerY = canvas.getHeight() / 2;
		// One line fits every LINE_STEP pixels: a 300-pixel surface fits 100 lines, so with 250
		// peaks drawing starts at peak 150 and only the newest show.
		int count = Math.max(width / LINE_STEP, 1);
		int start = Math.max(buf.size() - count, 0);
		for (int i = start; i < buf.size(); i++) {
			int x = (i - start) * LINE_STEP;
			// Height is scaled to half the surface, drawn both ways from the center: 32767 reaches
			// the edges, 16384 about halfway.
			float h = (float) buf.get(i) / Short.MAX_VALUE * centerY;
			canvas.drawLine(x, centerY - h, x, centerY + h, paint);
		}
		holder.unlockCanvasAndPost(canvas);
	}

	/**
	 * 把PCM数据加上WAV文件头写入录音文件
	 */
	private void saveFile() {
		byte[] pcm = pcmData.toByteArray();
		// Channel count and sample width for the header come from the recorder settings, e.g.
		// stereo 16-bit at 44100 Hz gives a byte rate of 176400.
		int channels = channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
		int bitsPerSample = audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
		int byteRate = sampleRate * channels * bitsPerSample / 8;
		FileOutputStream out = null;
		try {
			File dir = amrFile.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			out = new FileOutputStream(amrFile);
			out.write(new byte[] {'R', 'I', 'F', 'F'});
			// The RIFF size counts everything after this field: the 36 header bytes that follow
			// plus the PCM data.
			writeInt(out, 36 + pcm.length);
			out.write(new byte[] {'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
			// 16 is the size of the fmt chunk and 1 the PCM format tag.
			writeInt(out, 16);
			writeShort(out, 1);
			writeShort(out, channels);
			writeInt(out, sampleRate);
			writeInt(out, byteRate);
			// Block align is the bytes in one sample frame: two channels at 16 bits give 4.
			writeShort(out, channels * bitsPerSample / 8);
			writeShort(out, bitsPerSample);
			out.write(new byte[] {'d', 'a', 't', 'a'});
			writeInt(out, pcm.length);
			out.write(pcm);
		} catch (IOException e) {
			// A failed write is only logged; stopRecord still hands amrFile to the listener.
			LogUtils.showErrorLog(TAG, "save record error: " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes low byte first as the WAV header needs: 44100 (0x0000AC44) gives 44 AC 00 00.
	 */
	private static void writeInt(FileOutputStream out, int value) throws IOException {
		out.write(new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)});
	}

	/**
	 * The two-byte form of writeInt, also little-endian.
	 */
	private static void writeShort(FileOutputStream out, int value) throws IOException {
		out.write(new byte[] {(byte) value, (byte) (value >> 8)});
	}
}

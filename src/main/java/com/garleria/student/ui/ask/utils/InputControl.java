/*
 * Builds an input bar at runtime around the screen's inputEdit field, or around a new field when
 * no such view is found, and reports every entry to an InputControlCompleteListener. startWork()
 * must run once before any input. It wraps the field in a horizontal bar with a send button and
 * puts a face toggle, with its hidden face panel, at the bar's start. The voice button, plus a
 * picture button when an ImageCrop was given, goes into teacherFunctionLayout or else to the very
 * start of the bar. Recording keeps one MediaRecorder in a field shared by startRecord,
 * finishRecord and stop().
 */
package com.garleria.student.ui.ask.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.support.utils.Util;

import java.io.File;

/**
 * The answer bar: a text field with a send button, and (in the layout's teacherFunctionLayout
 * when it has one) buttons for a face, a voice message held to record, and a picture through
 * ImageCrop. Each finished entry goes to the InputControlCompleteListener.
 */
public class InputControl {

	/** Face names sent as they are (URL-safe), with the word each button shows. */
	private static final String[] FACE_NAMES = { "smile", "laugh", "like", "ok", "cry", "angry" };
	/**
	 * Matched to FACE_NAMES by index; the panel loops over FACE_NAMES, so this array must be at
	 * least as long.
	 */
	private static final String[] FACE_LABELS = { "微笑", "大笑", "赞", "好的", "哭", "生气" };

	/** Recordings shorter than this are dropped. */
	private static final long MIN_VOICE_MILLIS = 1000;

	private Activity activity;
	private RelativeLayout inputLayout;
	private InputControlCompleteListener listener;
	private ImageCrop imageCrop;

	private EditText inputEdit;
	private Button sendButton;
	private LinearLayout facePanel;
	private MediaRecorder recorder;
	/**
	 * Wall-clock time when the recorder started, used to measure the clip length.
	 */
	private long recordStart;

	public InputControl(Context context, RelativeLayout inputLayout, InputControlCompleteListener listener) {
		// Without an ImageCrop no picture button is built.
		this(context, inputLayout, listener, null);
	}

	public InputControl(Context context, RelativeLayout inputLayout, InputControlCompleteListener listener,
			ImageCrop imageCrop) {
		// The context must be an Activity, or this cast throws ClassCastException.
		this.activity = (Activity) context;
		this.inputLayout = inputLayout;
		this.listener = listener;
		this.imageCrop = imageCrop;
	}

	/** Builds the bar inside the input layout and starts listening. */
	public void startWork() {
		inputEdit = (EditText) findView(R.id.inputEdit);
		LinearLayout bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		// With no field found, a new one is made and the bar is appended to inputLayout at full
		// width.
		if (inputEdit == null) {
			inputEdit = new EditText(activity);
			inputLayout.addView(bar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			// The bar takes the field's place and layout; the field moves into it.
			ViewGroup parent = (ViewGroup) inputEdit.getParent();
			int index = parent.indexOfChild(inputEdit);
			ViewGroup.LayoutParams lp = inputEdit.getLayoutParams();
			parent.removeView(inputEdit);
			// Inserting at the same index with the field's own layout params keeps the bar where
			// the field was among its siblings.
			parent.addView(bar, index, lp);
		}
		// Zero width with weight 1 gives the field all the width the buttons leave.
		bar.addView(inputEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		sendButton = new Button(activity);
		sendButton.setText("发送");
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		bar.addView(sendButton);

		// faces are everyone's; voice and pictures go to the screen's place for the teacher's tools, where it has one
		LinearLayout faces = new LinearLayout(activity);
		faces.setOrientation(LinearLayout.VERTICAL);
		faces.addView(faceButton());
		facePanel = facePanel();
		facePanel.setVisibility(View.GONE);
		faces.addView(facePanel);
		// Index 0 puts the face column ahead of the field.
		bar.addView(faces, 0);
		View functions = findView(R.id.teacherFunctionLayout);
		// If the view is missing or is not a ViewGroup, the tools fall back to the bar itself.
		ViewGroup functionLayout = functions instanceof ViewGroup ? (ViewGroup) functions : bar;
		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.addView(voiceButton());
		if (imageCrop != null) {
			buttons.addView(pictureButton());
		}
		if (functionLayout == bar) {
			// Added at 0 after the faces, so these buttons end up first in the bar.
			bar.addView(buttons, 0);
		} else {
			functionLayout.addView(buttons);
		}
	}

	/** Looks in the input layout first, then in the whole screen. */
	private View findView(int id) {
		View view = inputLayout.findViewById(id);
		// The activity search also covers views outside the input layout, such as
		// teacherFunctionLayout.
		return view != null ? view : activity.findViewById(id);
	}

	/** Stops a recording in progress. */
	public void stop() {
		if (recorder != null) {
			try {
				// MediaRecorder.stop throws a RuntimeException when no audio was captured;
				// catching it lets release still run.
				recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder.release();
			// Null means no recording is in progress, which finishRecord checks.
			recorder = null;
		}
	}

	private void sendText() {
		String text = inputEdit.getText().toString().trim();
		// Text made only of spaces trims to empty and is rejected with a toast.
		if (TextUtils.isEmpty(text)) {
			ToastUtil.showToast(activity, "请输入内容");
			return;
		}
		Util.closeInputMethod(activity);
		listener.textInputComplete(sendButton, inputEdit, text, null);
		// The field is cleared only after the listener has received the text.
		inputEdit.setText("");
	}

	private Button faceButton() {
		Button button = new Button(activity);
		button.setText("表情");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facePanel.setVisibility(facePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		return button;
	}

	private LinearLayout facePanel() {
		LinearLayout panel = new LinearLayout(activity);
		panel.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < FACE_NAMES.length; i++) {
			// A final copy, because the anonymous click listener captures it.
			final String name = FACE_NAMES[i];
			TextView face = new TextView(activity);
			face.setText(FACE_LABELS[i]);
			int padding = Util.dip2px(activity, 8);
			face.setPadding(padding, padding, padding, padding);
			face.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					facePanel.setVisibility(View.GONE);
					listener.faceInputComplete(name);
				}
			});
			panel.addView(face);
		}
		return panel;
	}

	private Button pictureButton() {
		Button button = new Button(activity);
		button.setText("图片");
		// A finished crop reaches both listener methods, the bitmap callback first.
		imageCrop.setImageCropInter(new ImageCrop.ImageCropInterface() {
			@Override
			public void pickFromCrop(File file, Bitmap bitmap) {
				listener.bitmapInputComplete(bitmap);
				listener.pickFromCrop(file, bitmap);
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageCrop.showDialog("选择图片来源");
			}
		});
		return button;
	}

	/** Held down it records to GLOBAL_VOICE_PATH; released it sends the recording. */
	private Button voiceButton() {
		final Button button = new Button(activity);
		button.setText("按住说话");
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN must return true, or the view receives no UP or CANCEL for this gesture.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					button.setText("松开发送");
					startRecord();
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					button.setText("按住说话");
					// A cancelled touch stops the recorder without sending the clip.
					finishRecord(event.getAction() == MotionEvent.ACTION_UP);
					return true;
				default:
					// Moves and other actions are not consumed.
					return false;
				}
			}
		});
		return button;
	}

	private void startRecord() {
		// The listener is told before the recorder exists, so it hears of the start even when
		// recording then fails.
		listener.voiceStartInput();
		File file = new File(YiKaoApplication.GLOBAL_VOICE_PATH);
		// Any error from mkdirs is ignored; a missing folder makes prepare throw, which the catch
		// below handles.
		file.getParentFile().mkdirs();
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			// Timed after start() succeeds, so setup time is not counted.
			recordStart = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			// stop() releases the half-built recorder and nulls it, so the later release of the
			// button does nothing.
			stop();
			ToastUtil.showToast(activity, "无法录音");
		}
	}

	private void finishRecord(boolean send) {
		// Null when startRecord failed or the recording was already stopped.
		if (recorder == null) {
			return;
		}
		// Measured before stopping, so release time is not counted.
		long millis = System.currentTimeMillis() - recordStart;
		stop();
		if (!send) {
			return;
		}
		if (millis < MIN_VOICE_MILLIS) {
			ToastUtil.showToast(activity, "录音时间太短");
			return;
		}
		// Seconds are truncated: 2900 ms is sent as "2"; the minimum check makes the value at
		// least "1".
		listener.voiceInputComplete(YiKaoApplication.GLOBAL_VOICE_PATH, String.valueOf(millis / 1000));
	}
}

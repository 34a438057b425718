/*
 * Callback contract by which an input panel hands its host finished voice, text, bitmap,
 * cropped-file and emoticon input, and signals the start of voice input.
 */
package com.garleria.student.ui.ask.utils;

import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;

public interface InputControlCompleteListener {
	public void voiceInputComplete(String voiceurl,String duration);
	public void textInputComplete(Button sendButton,EditText replyText,String postId, String replyId);
	public void bitmapInputComplete(Bitmap bitmap);
	public void pickFromCrop(File file,Bitmap bitmap);
	public void voiceStartInput();
	public void faceInputComplete(String str);
}

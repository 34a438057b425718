// Stand-in for the EaseMob IM SDK's VoiceMessageBody: a voice message keeps the local file and its length in seconds.
package com.easemob.chat;

import java.io.File;

import android.os.Parcel;

public class VoiceMessageBody extends MessageBody {
	String localUrl;
	int length;

	public VoiceMessageBody(File voiceFile, int length) {
		this.localUrl = voiceFile.getAbsolutePath();
		this.length = length;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	/**
	 * Gives the local file path, where the SDK's body holds the server URL of the uploaded file.
	 */
	public String getRemoteUrl() {
		return localUrl;
	}

	public int getLength() {
		return length;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(localUrl);
		dest.writeInt(length);
	}

	public static final Creator<VoiceMessageBody> CREATOR = new Creator<VoiceMessageBody>() {
		public VoiceMessageBody createFromParcel(Parcel in) {
			return new VoiceMessageBody(new File(in.readString()), in.readInt());
		}

		public VoiceMessageBody[] newArray(int size) {
			return new VoiceMessageBody[size];
		}
	};

	@Override
	public String toString() {
		return "voice:" + localUrl + "," + length + "s";
	}
}

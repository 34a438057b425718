// Stand-in for the EaseMob IM SDK's ImageMessageBody: an image message keeps the local file (nothing is uploaded).
package com.easemob.chat;

import java.io.File;

import android.os.Parcel;

public class ImageMessageBody extends MessageBody {
	String localUrl;

	public ImageMessageBody(File imageFile) {
		this.localUrl = imageFile.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}

	// No file server: the remote and thumbnail addresses are the local file.
	public String getRemoteUrl() {
		return localUrl;
	}

	public String getThumbnailUrl() {
		return localUrl;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(localUrl);
	}

	public static final Creator<ImageMessageBody> CREATOR = new Creator<ImageMessageBody>() {
		public ImageMessageBody createFromParcel(Parcel in) {
			return new ImageMessageBody(new File(in.readString()));
		}

		public ImageMessageBody[] newArray(int size) {
			return new ImageMessageBody[size];
		}
	};

	@Override
	public String toString() {
		return "image:" + localUrl;
	}
}

// Stand-in for the EaseMob IM SDK's TextMessageBody: a text message's content.
package com.easemob.chat;

import android.os.Parcel;

public class TextMessageBody extends MessageBody {
	String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(message);
	}

	public static final Creator<TextMessageBody> CREATOR = new Creator<TextMessageBody>() {
		public TextMessageBody createFromParcel(Parcel in) {
			return new TextMessageBody(in.readString());
		}

		public TextMessageBody[] newArray(int size) {
			return new TextMessageBody[size];
		}
	};

	@Override
	public String toString() {
		return "txt:\"" + message + "\"";
	}
}

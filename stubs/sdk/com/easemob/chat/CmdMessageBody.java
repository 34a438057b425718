// Stand-in for the EaseMob IM SDK's CmdMessageBody: a command message naming its action.
package com.easemob.chat;

import android.os.Parcel;

public class CmdMessageBody extends MessageBody {
	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(action);
	}

	public static final Creator<CmdMessageBody> CREATOR = new Creator<CmdMessageBody>() {
		public CmdMessageBody createFromParcel(Parcel in) {
			return new CmdMessageBody(in.readString());
		}

		public CmdMessageBody[] newArray(int size) {
			return new CmdMessageBody[size];
		}
	};

	@Override
	public String toString() {
		return "cmd:\"" + action + "\"";
	}
}

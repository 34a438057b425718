// Stand-in for the EaseMob IM SDK's MessageBody: the Parcelable content of an EMMessage (kept locally, no server).
package com.easemob.chat;

import android.os.Parcelable;

public abstract class MessageBody implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}
}

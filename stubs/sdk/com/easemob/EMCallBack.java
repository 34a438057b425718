// Stand-in for the EaseMob IM SDK's EMCallBack (no chat server: see com.easemob.chat.EMChatManager).
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}

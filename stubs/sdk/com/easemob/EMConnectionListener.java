// Stand-in for the EaseMob IM SDK's EMConnectionListener; the local chat store "connects" on log-in.
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}

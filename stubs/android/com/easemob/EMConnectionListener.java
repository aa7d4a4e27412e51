/*
 * Stand-in for the Easemob chat SDK 2.x (outside code, no registry serves it): a plain in-process chat.
 * Only the members the app calls, and those the stand-in EaseUI needs, are here.
 */
package com.easemob;

/** 聊天连接状态的监听 */
public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}

/*
 * Stand-in for the Easemob chat SDK 2.x (outside code, no registry serves it): a plain in-process chat.
 * Only the members the app calls, and those the stand-in EaseUI needs, are here.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

/**
 * 登录和消息. 账号和消息都保存在内存里 (本进程就是聊天服务器), 回调直接在调用的线程上执行.
 */
public class EMChatManager {
	private static EMChatManager instance = new EMChatManager();

	private String currentUser;
	// 群id -> 该群的消息, 按发送顺序
	private Map<String, List<EMMessage>> conversations = new HashMap<String, List<EMMessage>>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** 用户名和密码都不为空即登录成功, 否则 onError */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0 || password == null
				|| password.length() == 0) {
			callback.onError(-1, "用户名或密码为空");
			return;
		}
		currentUser = username;
		// Any non-empty username and password succeed with no check of the pair, while the Easemob
		// SDK authenticates the login with its server.
		callback.onSuccess();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** 消息一直在内存里, 无需从本地加载 */
	public void loadAllConversations() {
	}

	/** 聊天服务就在本进程里, 连接不会断开, 监听不会被回调 */
	public void addConnectionListener(EMConnectionListener listener) {
	}

	public void removeConnectionListener(EMConnectionListener listener) {
	}

	/** 群id 的全部消息 */
	public List<EMMessage> getMessages(String groupId) {
		List<EMMessage> list = conversations.get(groupId);
		if (list == null) {
			list = new ArrayList<EMMessage>();
			conversations.put(groupId, list);
		}
		return list;
	}

	/** 发一条群消息: 存入该群的会话 */
	public void sendMessage(EMMessage message) {
		// The message is only kept in this process's memory, while the Easemob SDK sends it to its
		// server.
		getMessages(message.getTo()).add(message);
	}
}

/*
 * Stand-in for the Easemob chat SDK 2.x (outside code, no registry serves it): a plain in-process chat.
 * Only the members the app calls, and those the stand-in EaseUI needs, are here.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

/**
 * 群管理. 群保存在内存里; 群id 来自 app 服务器 (easemob_groupid), 第一次用到时建群.
 */
public class EMGroupManager {
	private static EMGroupManager instance = new EMGroupManager();

	private Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** 当前用户所在的群 */
	public void asyncGetGroupsFromServer(EMValueCallBack<List<EMGroup>> callback) {
		String user = EMChatManager.getInstance().getCurrentUser();
		List<EMGroup> list = new ArrayList<EMGroup>();
		for (EMGroup group : groups.values()) {
			if (group.getMembers().contains(user)) {
				list.add(group);
			}
		}
		// Only groups held in this process are returned, with no server request, unlike the
		// Easemob SDK.
		callback.onSuccess(list);
	}

	/** 群一直在内存里, 无需从本地加载 */
	public void loadAllGroups() {
	}

	/** 取群, 没有则建一个 */
	public EMGroup getGroup(String groupId) {
		// An unknown id creates an empty group here, while the Easemob SDK returns null for a
		// group it does not hold.
		EMGroup group = groups.get(groupId);
		if (group == null) {
			group = new EMGroup(groupId);
			groups.put(groupId, group);
		}
		return group;
	}

	/** 同意入群申请: 把 username 记为群成员 */
	public void acceptApplication(String username, String groupId) throws EaseMobException {
		if (groupId == null || groupId.length() == 0) {
			throw new EaseMobException("group doesn't exist:" + groupId);
		}
		getGroup(groupId).addMember(username);
	}
}

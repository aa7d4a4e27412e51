/*
 * Stand-in for the Easemob chat SDK 2.x (outside code, no registry serves it): a plain in-process chat.
 * Only the members the app calls, and those the stand-in EaseUI needs, are here.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** 一个群: 群id (即 app 服务器的 easemob_groupid) 和成员的用户名 */
public class EMGroup {
	private String groupId;
	private List<String> members = new ArrayList<String>();

	public EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public List<String> getMembers() {
		return members;
	}

	public void addMember(String username) {
		if (!members.contains(username)) {
			members.add(username);
		}
	}
}

/*
 * Stand-in for the EaseUI 2.x library of the Easemob chat SDK, as modified for this app (outside code,
 * no registry serves it). Only the parts the app uses; views are built in code, no resources.
 */
package com.easemob.easeui.controller;

import com.easemob.easeui.domain.EaseUser;

public class EaseUI {
	private static EaseUI instance = new EaseUI();

	private EaseUserProfileProvider userProvider;

	public static EaseUI getInstance() {
		return instance;
	}

	/** 聊天界面从这里取用户的昵称和头像 */
	public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
		this.userProvider = userProvider;
	}

	public EaseUserProfileProvider getUserProfileProvider() {
		return userProvider;
	}

	public interface EaseUserProfileProvider {
		EaseUser getUser(String username);
	}
}

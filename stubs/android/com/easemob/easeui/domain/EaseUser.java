/*
 * Stand-in for the EaseUI 2.x library of the Easemob chat SDK, as modified for this app (outside code,
 * no registry serves it). Only the parts the app uses; views are built in code, no resources.
 */
package com.easemob.easeui.domain;

/** 聊天用户: 用户名, 昵称, 头像地址 */
public class EaseUser {
	private String username;
	private String nick;
	private String avatar;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}

/*
 * Stand-in for the Easemob chat SDK 2.x (outside code, no registry serves it): a plain in-process chat.
 * Only the members the app calls, and those the stand-in EaseUI needs, are here.
 */
package com.easemob.chat;

/** 一条文字消息: 发送者, 接收的群id, 内容, 时间 */
public class EMMessage {
	private String from;
	private String to;
	private String text;

	/**
	 * The Easemob SDK builds messages through EMMessage.createSendMessage, not a public
	 * constructor.
	 */
	public EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}
}

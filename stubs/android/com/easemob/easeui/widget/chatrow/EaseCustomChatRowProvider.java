/*
 * Stand-in for the EaseUI 2.x library of the Easemob chat SDK, as modified for this app (outside code,
 * no registry serves it). Only the parts the app uses; views are built in code, no resources.
 */
package com.easemob.easeui.widget.chatrow;

/** 自定义消息行; app 只用默认的行 (返回 null) */
public interface EaseCustomChatRowProvider {
}

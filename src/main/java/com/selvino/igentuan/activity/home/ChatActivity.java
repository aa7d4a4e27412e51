/*
 * Hosts an EaseChatFragment for one group, named by the "group_id" extra. The member list from the
 * "group_member" extra serves two purposes: it finds this user's identity to decide muting, and it
 * feeds getUser, which EaseUI calls for avatars and nicknames. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, listens for the mute and unmute events and updates both
 * the app flag and the fragment. The static activityInstance and the profile provider are both set
 * on create and cleared on destroy.
 */
package com.selvino.igentuan.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.common.until.LLog;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.model.GroupMember;

import java.util.List;

public class ChatActivity extends EaseBaseActivity implements
		EaseUI.EaseUserProfileProvider,EaseChatFragment.EaseChatFragmentListener{
	private EaseChatFragment chatFragment;
	String toChatUsername;
	/**
	 * Holds the open chat screen while it lives; onDestroy sets it back to null.
	 */
	public static ChatActivity activityInstance;
	List<GroupMember.GroupMemberListEntity> groupMemberList;
	AgtApp app;
	String group_id;
	private boolean isBanneded;// 是否禁言
	int myIdentity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		activityInstance = this;
		IntentFilter filter = new IntentFilter();
		filter.addAction("EMNotifierEventForType6");
		filter.addAction("EMNotifierEventForType7");// 接收被禁言和解除禁言

		this.registerReceiver(receiver, filter);
		app = (AgtApp) getApplication();
		EaseUI.getInstance().setUserProfileProvider(ChatActivity.this);
		// 获取传过来的参数
		group_id = getIntent().getStringExtra("group_id");
		// The group id doubles as the chat target, which onNewIntent compares against.
		toChatUsername = group_id;

		chatFragment = new EaseChatFragment();
		chatFragment.setChatFragmentListener(this);
		GroupMember menber = (GroupMember) getIntent().getSerializableExtra("group_member");
		if (menber != null) {
			
			groupMemberList = menber.getGroupMemberList();
		}
		Bundle bundle = new Bundle();
		bundle.putString("userId", group_id);
		bundle.putString("group_code",getIntent().getStringExtra("group_code"));
		bundle.putInt( "chatType", 2);
		
		// The loop has no break, so the last entry matching this user id sets myIdentity; if none
		// matches, it stays 0.
		for (int i = 0; i < groupMemberList.size(); i++) {
			if (groupMemberList.get(i).getUser_id()
					.equals(app.getUserId_2())) {
				String identity = groupMemberList.get(i).getIdentity();
				myIdentity = Integer.parseInt(identity);

			}
		}
		// Example: identity "3" gives 3, so the user is not muted whatever the flag says; identity
		// "1" with flag "2" is muted.
		if (myIdentity >= 3) {// >=3的身份不受禁言
			isBanneded = false;
		} else if (app.getBannedFlag2().equals("2")) {// 1不禁言2禁言

			isBanneded = true;
		} else {
			isBanneded = false;
		}
		// The mute state is given to the fragment before it is added, so the first render already
		// reflects it.
		chatFragment.setIsBanneded(isBanneded);
		chatFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, chatFragment).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
		this.unregisterReceiver(receiver);
		if (EaseUI.getInstance().getUserProfileProvider() == this)
			EaseUI.getInstance().setUserProfileProvider(null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// make sure only one chat activity is opened
		String username = intent.getStringExtra("group_id");
		// The same group goes through normal handling; a different group finishes this screen and
		// restarts with the new intent, so one chat screen stays open.
		if (toChatUsername.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}

	@Override
	public void onBackPressed() {
		// Back is left entirely to the fragment; the activity's own back handling is not called
		// here.
		chatFragment.onBackPressed();
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	public void onSetMessageAttributes(EMMessage message) {
	}

	@Override
	public void onEnterToChatDetails() {
		Intent intent=new Intent(ChatActivity.this,TeamGroupDetailActivity.class);
		intent.putExtra("group_code",getIntent().getStringExtra("group_code"));
		// Request code 0 is what onActivityResult checks for.
		startActivityForResult(intent, 0);
	}

	@Override
	public void onAvatarClick(String username) {
	}

	@Override
	public boolean onMessageBubbleClick(EMMessage message) {
		return false;
	}

	@Override
	public void onMessageBubbleLongClick(EMMessage message) {
	}

	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		return false;
	}

	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		return null;
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The mute event always stores "2" in the app, but the fragment only changes for
			// identity below 3; the unmute event clears the mute for everyone.
			if (action.equals("EMNotifierEventForType6")) {
				LLog.i("聊天禁言", "禁言");
				// 更改application里的标识
				if (myIdentity >= 3) {
					// 不改变
					app.setBannedFlag2("2");
				} else {
					app.setBannedFlag2("2");
					isBanneded = true;
					chatFragment.setIsBanneded(isBanneded);
				}

			} else if (action.equals("EMNotifierEventForType7")) {

				LLog.i("聊天禁言", "不禁言");
				// 更改application里的标识
				app.setBannedFlag2("1");
				isBanneded = false;
				chatFragment.setIsBanneded(isBanneded);
			}

		}
	};
	// 绑定导游的头像和昵称
	
	@Override
	public EaseUser getUser(String username) {
		EaseUser emEaseUser=new EaseUser(username);
		
		for (GroupMember.GroupMemberListEntity groupMember : groupMemberList) {
			LLog.i("EaseUser", "username------>" + username);

			// Chat usernames arrive lowercased, so user_code is lowercased before comparing; with
			// no match, the returned user carries only the username.
			if (groupMember.getUser_code().toLowerCase().equals(username)) {
				String photo = groupMember.getPhoto();
				String user_name = groupMember.getUser_name();
				LLog.i("EaseUser", "photo------>" + photo);
				LLog.i("EaseUser", "user_name------>" + user_name);
				emEaseUser.setAvatar(photo);
				emEaseUser.setNick(user_name);
				LLog.i("EaseUser", "Avatar------>" + emEaseUser.getAvatar());
				LLog.i("EaseUser", "Nick------>" + emEaseUser.getNick());
				break;
			}
		}
		
		return emEaseUser;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the request 0 details screen with non-null data triggers
		// resultfinish.
		if (resultCode == RESULT_OK && requestCode == 0) {
			if(data!=null){
				resultfinish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

/*
 * Stand-in for the EaseUI 2.x library of the Easemob chat SDK, as modified for this app (outside code,
 * no registry serves it). Only the parts the app uses; views are built in code, no resources.
 */
package com.easemob.easeui.ui;

import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 群聊界面. 参数: "userId" 群id, "group_code" app 的团号, "chatType" (只有群聊).
 * 显示群消息 (昵称和头像来自 EaseUI 的 EaseUserProfileProvider), 发文字, 群详情按钮,
 * 以及两个游戏菜单项 (谁是幸运星, 游戏评分), 它们发广播给 JumpActivityReceiver.
 */
public class EaseChatFragment extends Fragment {
	public static final int ITEM_GAME = 1;
	public static final int ITEM_MARK = 2;

	private EaseChatFragmentListener chatFragmentListener;
	private boolean isBanneded;// 是否禁言
	private String toChatUsername;
	private String groupCode;

	private LinearLayout messageList;
	private ScrollView scrollView;
	private EditText etInput;
	private Button btnSend;

	public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
		this.chatFragmentListener = chatFragmentListener;
	}

	/** 禁言时不能输入和发送; 界面还没建好时先记下, 建好时再用 */
	public void setIsBanneded(boolean isBanneded) {
		this.isBanneded = isBanneded;
		if (etInput != null) {
			applyBanneded();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// chatType is never read, so every chat is treated as a group chat, while EaseChatFragment
		// also handles one-to-one chats.
		toChatUsername = getArguments().getString("userId");
		groupCode = getArguments().getString("group_code");
		// 进入群聊的人记为群成员
		EMGroupManager.getInstance().getGroup(toChatUsername)
				.addMember(EMChatManager.getInstance().getCurrentUser());

		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);

		// 顶部: 群详情
		LinearLayout top = new LinearLayout(getActivity());
		top.setOrientation(LinearLayout.HORIZONTAL);
		TextView tvTitle = new TextView(getActivity());
		tvTitle.setText("团队闲聊");
		top.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button btnDetails = new Button(getActivity());
		btnDetails.setText("群详情");
		btnDetails.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onEnterToChatDetails();
				}
			}
		});
		top.addView(btnDetails);
		root.addView(top);

		// 消息列表
		scrollView = new ScrollView(getActivity());
		messageList = new LinearLayout(getActivity());
		messageList.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(messageList);
		root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		// 游戏菜单
		LinearLayout menu = new LinearLayout(getActivity());
		menu.setOrientation(LinearLayout.HORIZONTAL);
		menu.addView(menuItem(ITEM_GAME, "谁是幸运星", "com.selvino.igentuan.activity.home.ChatGameActivity"));
		menu.addView(menuItem(ITEM_MARK, "游戏评分", "com.selvino.igentuan.activity.home.ChatMarkActivity"));
		root.addView(menu);

		// 输入栏
		LinearLayout inputBar = new LinearLayout(getActivity());
		inputBar.setOrientation(LinearLayout.HORIZONTAL);
		etInput = new EditText(getActivity());
		inputBar.addView(etInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		btnSend = new Button(getActivity());
		btnSend.setText("发送");
		btnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendTextMessage(etInput.getText().toString());
			}
		});
		inputBar.addView(btnSend);
		root.addView(inputBar);

		applyBanneded();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is rebuilt only here and after a send, while EaseChatFragment also updates it
		// as new messages arrive.
		refreshMessages();
	}

	/** 返回键: 关闭所在的界面 */
	public void onBackPressed() {
		getActivity().finish();
	}

	private Button menuItem(final int itemId, String text, final String action) {
		Button button = new Button(getActivity());
		button.setText(text);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatFragmentListener != null && chatFragmentListener.onExtendMenuItemClick(itemId, v)) {
					return;
				}
				Intent intent = new Intent(action);
				intent.putExtra("group_code", groupCode);
				getActivity().sendBroadcast(intent);
			}
		});
		return button;
	}

	private void applyBanneded() {
		etInput.setEnabled(!isBanneded);
		btnSend.setEnabled(!isBanneded);
		etInput.setHint(isBanneded ? "您已被禁言" : "");
	}

	private void sendTextMessage(String text) {
		if (isBanneded || text.length() == 0) {
			return;
		}
		EMMessage message = new EMMessage(EMChatManager.getInstance().getCurrentUser(), toChatUsername, text);
		if (chatFragmentListener != null) {
			chatFragmentListener.onSetMessageAttributes(message);
		}
		EMChatManager.getInstance().sendMessage(message);
		etInput.setText("");
		refreshMessages();
	}

	/** 重新列出群里的全部消息 */
	private void refreshMessages() {
		messageList.removeAllViews();
		List<EMMessage> messages = EMChatManager.getInstance().getMessages(toChatUsername);
		for (EMMessage message : messages) {
			messageList.addView(messageRow(message));
		}
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	private View messageRow(final EMMessage message) {
		String nick = message.getFrom();
		String avatar = null;
		EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
		if (provider != null) {
			EaseUser user = provider.getUser(message.getFrom());
			if (user.getNick() != null) {
				nick = user.getNick();
			}
			avatar = user.getAvatar();
		}
		int size = (int) (40 * getResources().getDisplayMetrics().density);

		LinearLayout row = new LinearLayout(getActivity());
		row.setOrientation(LinearLayout.HORIZONTAL);
		ImageView ivAvatar = new ImageView(getActivity());
		ivAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(avatar, ivAvatar);
		ivAvatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onAvatarClick(message.getFrom());
				}
			}
		});
		row.addView(ivAvatar, new LinearLayout.LayoutParams(size, size));

		LinearLayout bubble = new LinearLayout(getActivity());
		bubble.setOrientation(LinearLayout.VERTICAL);
		TextView tvNick = new TextView(getActivity());
		tvNick.setText(nick);
		bubble.addView(tvNick);
		TextView tvText = new TextView(getActivity());
		tvText.setText(message.getText());
		bubble.addView(tvText);
		// 文字消息没有默认的点击动作
		bubble.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onMessageBubbleClick(message);
				}
			}
		});
		bubble.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onMessageBubbleLongClick(message);
				}
				return true;
			}
		});
		row.addView(bubble);
		return row;
	}

	public interface EaseChatFragmentListener {
		/** 发消息前调用, 可给消息加属性 */
		void onSetMessageAttributes(EMMessage message);

		/** 点了群详情 */
		void onEnterToChatDetails();

		void onAvatarClick(String username);

		/** 返回 true 表示已处理 */
		boolean onMessageBubbleClick(EMMessage message);

		void onMessageBubbleLongClick(EMMessage message);

		/** 返回 true 表示已处理, 否则由本界面处理 (游戏菜单发广播) */
		boolean onExtendMenuItemClick(int itemId, View view);

		/**
		 * This stub never calls it, so rows are always the plain ones from messageRow, while
		 * EaseChatFragment asks the listener for custom chat rows when it sets up its views.
		 */
		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}
}

/*
 * Shows the team chat screen with two tabs, group and message, that share one fragment container.
 * initView first finds the tab views, then selects the group tab, then attaches the click
 * listeners. Each tab click recolors both labels, swaps the indicator images and replaces the
 * container's fragment with a new instance of the chosen fragment. The title bar's back button
 * reuses the same click handler to close the screen.
 */
package com.selvino.igentuan.activity.home;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.ui.CustomTitleBar;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.fragment.ChatGroupFragment;
import com.selvino.igentuan.fragment.ChatMessageFragment;

public class TeamChatActivity extends BaseActivity<AgtApp> implements View.OnClickListener
{

	private TextView tvChatGroup;
	private ImageView ivChatGroupIndicator;
	private TextView tvChatMessage;
	private ImageView ivChatMessageIndicator;

	@Override
	protected void initTitle(CustomTitleBar titleBar)
	{
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_title_bar_center)).setText("团队闲聊");
		titleBar.setContentView(view);

	}

	@Override
	protected void initView(RelativeLayout mContentView)
	{
		setMyContentView(R.layout.activity_team_chat);
		// The views must be found before changeTextColor runs, because it writes to all four
		// fields.
		initViews();
		changeTextColor(true);
		initlistener();
	}

	/**
	 * True selects the group tab: its label turns blue, its indicator shows, and ChatGroupFragment
	 * fills the container. False does the reverse and shows ChatMessageFragment.
	 */
	private void changeTextColor(boolean isGroupTab)
	{
		if (isGroupTab)
		{
			tvChatGroup.setTextColor(getResources().getColor(R.color.blue));
			tvChatMessage.setTextColor(getResources().getColor(R.color.black));
			ivChatGroupIndicator.setVisibility(View.VISIBLE);
			ivChatMessageIndicator.setVisibility(View.INVISIBLE);
			// replace removes whatever fragment sits in chat_vp, and a new instance is built on
			// every call, so even tapping the tab that is already selected recreates its fragment.
			getSupportFragmentManager().beginTransaction().replace(R.id.chat_vp, new ChatGroupFragment()).commit();
		}
		else
		{
			tvChatGroup.setTextColor(getResources().getColor(R.color.black));
			tvChatMessage.setTextColor(getResources().getColor(R.color.blue));
			ivChatGroupIndicator.setVisibility(View.INVISIBLE);
			ivChatMessageIndicator.setVisibility(View.VISIBLE);
			getSupportFragmentManager().beginTransaction().replace(R.id.chat_vp, new ChatMessageFragment()).commit();
		}

	}

	private void initlistener()
	{
		tvChatGroup.setOnClickListener(this);
		tvChatMessage.setOnClickListener(this);
	}

	private void initViews()
	{
		tvChatGroup = (TextView) findViewById(R.id.tv_chat_group);
		ivChatGroupIndicator = (ImageView) findViewById(R.id.iv_chat_group_indicator);
		tvChatMessage = (TextView) findViewById(R.id.tv_chat_message);
		ivChatMessageIndicator = (ImageView) findViewById(R.id.iv_chat_message_indicator);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_chat_group:
			changeTextColor(true);
			break;
		case R.id.tv_chat_message:
			changeTextColor(false);
			break;
		// The back button is wired in initTitle, so this handler serves the title bar as well as
		// the two tabs.
		case R.id.ib_title_bar_back:
			finish();
			break;

		default:
			break;
		}
	}
}

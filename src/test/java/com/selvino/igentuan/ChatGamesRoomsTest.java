/*
 * Tests team features reached from MainActivity: each test builds users and a team directly on the
 * backend with newCertifiedUser, newTeam and joinTeam, logs one of them in through the app and
 * drives the screens. Chat views carry no ids, so they are found by text, and games and rooms are
 * then checked against the backend's own lists. The last test sends the app's broadcast actions
 * and reads the notifications they post.
 */
package com.selvino.igentuan;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvino.igentuan.activity.NotificationActivity;
import com.selvino.igentuan.activity.home.ChatActivity;
import com.selvino.igentuan.activity.home.ChatGameActivity;
import com.selvino.igentuan.activity.home.ChatMarkActivity;
import com.selvino.igentuan.activity.home.ChatMarkResultActivity;
import com.selvino.igentuan.activity.home.HotelRoomNumActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group chat, the two chat games, hotel room numbers, and notifications. */
public class ChatGamesRoomsTest extends AgtTestBase {

	/** From MainActivity: grid tile 团友闲聊, the 团 tab's only team, then the ChatActivity it opens. */
	private ChatActivity openChat(Activity main) throws Exception {
		((AdapterView<?>) main.findViewById(R.id.mytuan_gridview)).performItemClick(null, 2, 2);
		Activity teams = followNext();
		final ListView list = (ListView) teams.findViewById(R.id.lv_tuan_group);
		// Rows arrive from a background request; clicking before they exist would click nothing.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		// Row 0 is the only team these tests join; its chat opens after a reply, hence waitNext.
		list.performItemClick(null, 0, 0);
		return (ChatActivity) waitNext();
	}

	/** Waits for the activity the app asks for next and starts it. */
	private Activity waitNext() throws Exception {
		final Activity[] next = new Activity[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// followNext consumes the intent, so the callable keeps the started activity
				// instead of polling twice.
				next[0] = followNext();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Texts of each row an adapter view shows. */
	private static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no recycled view builds each row afresh, so rows off screen are read
			// too; each row's texts become one string such as [nick, 0808].
			out.add(texts(list.getAdapter().getView(i, null, (ViewGroup) list)).toString());
		}
		return out;
	}

	/** The view of a tree showing the text (the chat stand-in builds its views in code, without ids). */
	private static View withText(View v, String text) {
		// Depth-first and exact: the first TextView, Buttons included, whose whole text equals the
		// argument wins.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static EditText input(View v) {
		// Returns the first EditText found depth-first; the chat screen is expected to hold one
		// input.
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = input(((ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	private static void waitText(final Activity a, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) a.findViewById(id)).getText().toString().equals(text);
			}
		});
	}

	/** Clicks a chat menu item: its broadcast reaches JumpActivityReceiver, which opens the game screen. */
	private Activity chatMenu(ChatActivity chat, String item) throws Exception {
		// Throws NullPointerException if no view shows that exact text.
		withText(chat.getWindow().getDecorView(), item).performClick();
		return waitNext();
	}

	@Test
	public void groupChatShowsSenderNickAndMutedMemberCannotType() throws Exception {
		String host = newCertifiedUser(unique("导游"));
		String myNick = unique("团友");
		String me = newCertifiedUser(myNick);
		String team = newTeam(host, unique("聊天团"));
		joinTeam(me, host, team);
		Activity main = loginAs(me);

		ChatActivity chat = openChat(main);
		View root = chat.getWindow().getDecorView();
		// Right after the click, the sender's nickname must be the text just before the message in
		// tree order.
		input(root).setText("大家好");
		withText(root, "发送").performClick();
		List<String> seen = texts(root);
		assertEquals(myNick, seen.get(seen.indexOf("大家好") - 1));

		// the guide mutes the team; my identity is 2, so opening the chat again I cannot type
		post("groupUserRelate_groupBanned.action", "group_code", team, "user_id", userId(host), "sessionid",
				session(host));
		// The chat is closed and reopened so it reads the muted state afresh.
		chat.finish();
		chat = openChat(main);
		EditText et = input(chat.getWindow().getDecorView());
		// Both the input and the send button are disabled for a muted member.
		assertFalse(et.isEnabled());
		assertFalse(withText(chat.getWindow().getDecorView(), "发送").isEnabled());
	}

	@Test
	public void luckyStarDrawsAMemberAndPublishes() throws Exception {
		String host = newCertifiedUser(unique("导游"));
		String memberNick = unique("幸运");
		String member = newCertifiedUser(memberNick);
		String team = newTeam(host, unique("游戏团"));
		joinTeam(member, host, team);
		ChatActivity chat = openChat(loginAs(host));

		Activity game = chatMenu(chat, "谁是幸运星");
		assertTrue(game instanceof ChatGameActivity);
		// Publishing before a draw stops with a toast and no request.
		click(game, R.id.btn_game_publish);
		assertEquals("请开始选人", ShadowToast.getTextOfLatestToast());
		click(game, R.id.btn_game_choose);
		// The draw ends by showing the member's nickname; its result comes asynchronously, hence
		// the wait.
		waitText(game, R.id.tv_game_person, memberNick);
		click(game, R.id.btn_game_publish);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// The published draw is held by the backend as a game whose score is not yet released,
		// naming the drawn member.
		JSONObject open = post("game_getListNoReleaseScore.action", "group_code", team, "sessionid", session(host));
		assertEquals(memberNick, open.getJSONObject("gameScore").getString("user_nick"));
	}

	@Test
	public void scoreAGameAndPublishTheFinalScore() throws Exception {
		String host = newCertifiedUser(unique("导游"));
		String member = newCertifiedUser(unique("团友"));
		String team = newTeam(host, unique("评分团"));
		joinTeam(member, host, team);
		// An open game and the member's score of 8 are set up before the host opens the chat.
		post("game_saveOrUpdate.action", "user_nick", "某人", "group_code", team, "sessionid", session(host));
		post("game_gradeScore.action", "user_id", userId(member), "group_code", team, "grade_score", "8",
				"sessionid", session(member));
		ChatActivity chat = openChat(loginAs(host));

		final Activity mark = chatMenu(chat, "游戏评分");
		assertTrue(mark instanceof ChatMarkActivity);
		// An empty score is refused locally.
		click(mark, R.id.btn_mark_sumbit);
		assertEquals("请输入分数", ShadowToast.getTextOfLatestToast());
		type(mark, R.id.et_game_mark, "9");
		click(mark, R.id.btn_mark_sumbit);
		waitToast("评分成功");

		click(mark, R.id.btn_get_result);
		// The result screen is started by hand from the intent, so its result must later be handed
		// back by hand.
		Intent toResult = nextStarted();
		final Activity result = start(ChatMarkResultActivity.class, toResult);
		// Two scores, 8 from the member and 9 from the host: count 2, total 17, average 17 / 2 =
		// 8.5.
		waitText(result, R.id.tv_end_score, "8.5");
		assertEquals("2", ((TextView) result.findViewById(R.id.tv_score_person)).getText().toString());
		assertEquals("17", ((TextView) result.findViewById(R.id.tv_tatal_num)).getText().toString());

		click(result, R.id.btn_publish_result);
		waitFinishing(result);
		// The result's code and intent are passed to mark by hand; on receiving them mark
		// finishes.
		shadowOf(mark).receiveResult(toResult, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
		assertTrue(mark.isFinishing());
		// After publishing, the backend has no unreleased game for the team.
		assertEquals("暂无游戏",
				post("game_getListNoReleaseScore.action", "group_code", team, "sessionid", session(host)).getString("desc"));
	}

	/** From MainActivity: grid tile 酒店房号. */
	private HotelRoomNumActivity openRooms(Activity main) throws Exception {
		((AdapterView<?>) main.findViewById(R.id.mytuan_gridview)).performItemClick(null, 3, 3);
		// Position 3 of the grid opens HotelRoomNumActivity without a team list in between.
		return (HotelRoomNumActivity) followNext();
	}

	@Test
	public void everyoneSeesTheTeamsRoomNumbers() throws Exception {
		String hostNick = unique("导游");
		String host = newCertifiedUser(hostNick);
		String me = newCertifiedUser(unique("团友"));
		String team = newTeam(host, unique("房号团"));
		joinTeam(me, host, team);
		// The host's room is stored on the backend before the member ever opens the screen.
		post("grogShopNum_addHouse.action", "group_code", team, "user_id", userId(host), "user_nick", hostNick,
				"house_num", "0808", "sessionid", session(host));

		final HotelRoomNumActivity rooms = openRooms(loginAs(me));
		final ListView list = (ListView) rooms.findViewById(R.id.lv_rm_all);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter appears once the list reply arrives, and the rows are then read in
				// one go.
				return list.getAdapter() != null;
			}
		});
		assertEquals("[[" + hostNick + ", 0808]]", rows(list).toString());
	}

	@Test
	public void recordMyRoomNumber() throws Exception {
		String myNick = unique("团友");
		String me = newCertifiedUser(myNick);
		// Here the user hosts their own team, so no join is needed.
		String team = newTeam(me, unique("房号团"));
		HotelRoomNumActivity rooms = openRooms(loginAs(me));
		click(rooms, R.id.tv_roomnum_my);
		// Runs the tab switch's posted work so the upload form is in place.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(rooms, R.id.btn_rm_upload);
		// An empty room number is refused locally.
		assertEquals("请输入房号", ShadowToast.getTextOfLatestToast());
		type(rooms, R.id.et_rm_num, "1203");
		click(rooms, R.id.btn_rm_upload);
		waitToast("保存成功");
		JSONArray held = post("grogShopNum_getList.action", "group_code", team, "sessionid", session(me))
				.getJSONArray("rows");
		// The backend holds exactly this one room, under the user's nickname.
		assertEquals(1, held.length());
		assertEquals(myNick, held.getJSONObject(0).getString("user_nick"));
		assertEquals("1203", held.getJSONObject(0).getString("house_num"));
	}

	/** Sends a broadcast to the app, starts the NotificationActivity the receiver asks for; returns the text. */
	private String notified(Intent broadcast) throws Exception {
		app().sendBroadcast(broadcast);
		// idle(0) runs the receiver, which asks for NotificationActivity.
		idle(0);
		Intent next = nextStarted();
		assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
		// NotificationActivity must already be finishing once setup returns.
		assertTrue(start(NotificationActivity.class, next).isFinishing());
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// Exactly one notification is expected on every call, so repeated calls pass only if each
		// new one replaces the last.
		assertEquals(1, all.size());
		assertEquals("来自爱跟团的消息", all.get(0).extras.getString(Notification.EXTRA_TITLE));
		return all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void eachReceiverActionPostsItsNotificationAndInvitationReloadsTeams() throws Exception {
		String host = newCertifiedUser(unique("导游"));
		String me = newCertifiedUser(unique("团友"));
		final Activity main = loginAs(me);
		// Actions EMNotifierEventForType1 to 8 each post their msg_title extra as the notification
		// text.
		for (int i = 1; i <= 8; i++) {
			assertEquals("消息" + i,
					notified(new Intent("EMNotifierEventForType" + i).putExtra("msg_title", "消息" + i)));
		}
		// The application action builds its text from the applyer extra.
		assertEquals("小明请求加入团",
				notified(new Intent("MyGroupChangeListener_onApplicationReceived").putExtra("applyer", "小明")));

		final String teamName = unique("新团");
		// The join happens on the backend first, so the reload the invitation triggers can find
		// the new team.
		joinTeam(me, host, newTeam(host, teamName));
		assertEquals("你一成功加入团", notified(new Intent("MyGroupChangeListener_onInvitationReceived")));
		// Main's title bar shows the group area only after the reload finds a team.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.ll_title_bar_group).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(teamName, ((TextView) main.findViewById(R.id.tv_title_bar_group)).getText().toString());
	}
}

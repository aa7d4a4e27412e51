/*
 * Walks the team screens as host and as member against the server: finding and joining by code,
 * creating with a photo, approving requests, settings, notice, mute, managers, removal, leaving
 * and renaming. Navigation goes through next(), which waits for the app to start an activity,
 * launches it and keeps its intent in asked. A test can later hand that activity's result back
 * with receiveResult to the screen that opened it. openChat and openSettings build on next() to
 * reach a team's chat and settings from MainActivity. identity reads the server's member list to
 * check roles: "4" for the creator, "3" after appointing a manager, "2" for a member, "" once
 * gone.
 */
package com.selvino.igentuan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.selvino.igentuan.activity.MainActivity;
import com.selvino.igentuan.activity.home.ChatActivity;
import com.selvino.igentuan.activity.home.GroupDetailActivity;
import com.selvino.igentuan.activity.home.JoinGroupActivity;
import com.selvino.igentuan.activity.home.SearchTuanActivity;
import com.selvino.igentuan.activity.home.TeamCreateActivity;
import com.selvino.igentuan.activity.home.TeamGroupDetailActivity;
import com.selvino.igentuan.activity.home.TeamSetManagerActivity;
import com.selvino.igentuan.activity.home.UseCameraActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Team screens (join, create, approve, settings, notice, mute, managers, remove, leave, name). */
public class TeamTest extends AgtTestBase {

	/** The intent of the activity next() started last; the team list and chat of the last openChat. */
	private Intent asked;
	/**
	 * Set by openChat and replaced on every call. The leaving test uses them to check that the
	 * chat and team list close through the result chain.
	 */
	private Activity teams;
	private ChatActivity chat;

	/** Waits for the app to start an activity (also from a timer thread), starts it and keeps its intent. */
	private Activity next() throws Exception {
		// asked is overwritten on every call, so tests copy it into a local variable before the
		// next navigation.
		asked = waitStarted();
		return start(Class.forName(asked.getComponent().getClassName()).asSubclass(Activity.class), asked);
	}

	/** The first view under root that is a cls, or shows the text. */
	private static View find(View root, Class<?> cls, String text) {
		// Searches depth first, children in order, and returns null when nothing matches. When
		// text is given, the root is read as a TextView and its text must match exactly.
		if (cls.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), cls, text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private static View row(ListView list, int position) {
		// Builds a fresh view for the position without a recycled view, so it always reflects the
		// adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	/** From MainActivity: grid tile 团友闲聊, the 团 tab's only team, its ChatActivity. */
	private ChatActivity openChat(Activity main) throws Exception {
		((AdapterView<?>) main.findViewById(R.id.mytuan_gridview)).performItemClick(null, 2, 2);
		// Grid position 2 is the chat tile. The team list it opens must hold exactly one team, so
		// callers log in as accounts that belong to a single team.
		teams = next();
		ListView list = (ListView) teams.findViewById(R.id.lv_tuan_group);
		waitCount(list, 1);
		list.performItemClick(null, 0, 0);
		return chat = (ChatActivity) next();
	}

	/** From MainActivity to the team settings through the chat's details button. */
	private TeamGroupDetailActivity openSettings(Activity main) throws Exception {
		// The chat's details button is found by its text, since no id is used for it here.
		find(openChat(main).getWindow().getDecorView(), TextView.class, "群详情").performClick();
		final TeamGroupDetailActivity s = (TeamGroupDetailActivity) next();
		// The member header is filled only after loading, so its prefix shows the settings have
		// their data.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(s, R.id.group_all_member).startsWith("全部团成员(");
			}
		});
		return s;
	}

	/** A member's identity in the team, as the stand-in holds it ("" when not a member). */
	private static String identity(String account, String code) throws Exception {
		// Reads the team as this account and compares user ids as strings. Only the first matching
		// entry counts.
		JSONArray l = post("group_getListBasicDao.action", "group_code", code, "sessionid", session(account))
				.getJSONArray("groupMemberList");
		for (int i = 0; i < l.length(); i++) {
			if (l.getJSONObject(i).getString("user_id").equals(userId(account))) {
				return l.getJSONObject(i).getString("identity");
			}
		}
		return "";
	}

	@Test
	public void findsATeamByCodeAndAsksToJoin() throws Exception {
		String host = newCertifiedUser(unique("团主"));
		String code = newTeam(host, "黄山团");
		String me = newCertifiedUser(unique("游客"));
		Activity main = loginAs(me);
		click(main, R.id.ib_title_bar_add);
		Activity search = next();
		assertTrue(search instanceof SearchTuanActivity);
		click(search, R.id.btn_search_group);
		// An empty code is refused with a toast on the search screen itself.
		assertEquals("请输入团号", ShadowToast.getTextOfLatestToast());

		type(search, R.id.et_group_num, "000000");
		click(search, R.id.btn_search_group);
		// An unknown code still opens a screen, which shows the toast and then closes itself.
		Activity none = next();
		waitToast("没有这个团");
		waitFinishing(none);

		type(search, R.id.et_group_num, code);
		click(search, R.id.btn_search_group);
		Activity join = next();
		assertTrue(join instanceof JoinGroupActivity);
		ListView list = (ListView) join.findViewById(R.id.lv_search_group);
		waitCount(list, 1);
		View row = row(list, 0);
		assertTrue(texts(row).contains("黄山团"));
		row.findViewById(R.id.btn_join_group).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("申请成功，请等待审核");
			}
		});
		// Once the request succeeds, the applied team's code is held in getGroupCode2.
		assertEquals(code, app().getGroupCode2());
		JSONArray asks = post("groupUserRelate_getListNoCheck.action", "group_code", code, "sessionid", session(host))
				.getJSONArray("rows");
		assertEquals(1, asks.length());
		assertEquals(userId(me), asks.getJSONObject(0).getString("user_id"));
		// The host sees exactly one pending request, from this user, with in_group_flag "1".
		assertEquals("1", asks.getJSONObject(0).getString("in_group_flag"));
		// idle(3) runs the delayed return to MainActivity.
		idle(3);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

		// the team card: asking again is refused and leads back home
		shadowOf(list).performItemClick(0);
		Activity card = next();
		assertTrue(card instanceof GroupDetailActivity);
		assertTrue(screen(card).containsAll(Arrays.asList("黄山团", code, "1/200", "介绍")));
		// A second request for the same team is answered with a toast and also leads back home.
		click(card, R.id.btn_apply_join);
		waitToast("已申请,等待审核");
		idle(3);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void createsATeamWithPhotoNameAndIntro() throws Exception {
		String me = newCertifiedUser(unique("建团"));
		Activity main = loginAs(me);
		click(main, R.id.ib_title_bar_add);
		Activity search = next();
		// The search and create intents are kept for the result chain at the end of the test.
		Intent searchIntent = asked;
		click(search, R.id.btn_create_group);
		final Activity create = next();
		assertTrue(create instanceof TeamCreateActivity);
		Intent createIntent = asked;
		click(create, R.id.btn_team_create_submit);
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

		// the camera closes the photo dialog like the gallery does
		click(create, R.id.rl_team_upload_icon);
		// Choosing the camera must close the photo dialog before the camera screen opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_cemera).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(UseCameraActivity.class.getName(), next().getClass().getName());

		// a photo from the gallery, cropped and uploaded
		galleryPhoto();
		click(create, R.id.rl_team_upload_icon);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_bendi).performClick();
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick with a content URI, as a gallery would, which leads the screen on to
		// the crop step.
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Activity crop = next();
		Intent cropIntent = asked;
		find(crop.getWindow().getDecorView(), TextView.class, "完成").performClick();
		// The crop result goes back to the create screen, which then uploads the image.
		shadowOf(create).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		waitToast("上传成功");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// A short sleep on each poll gives the image loading time to set the drawable.
				Thread.sleep(50);
				return ((ImageView) create.findViewById(R.id.civ_team_create_icon)).getDrawable() != null;
			}
		});

		click(create, R.id.btn_team_create_submit);
		// With the photo in place, the name is the next field refused.
		assertEquals("请输入团名称", ShadowToast.getTextOfLatestToast());
		type(create, R.id.tv_team_create_name, "九寨沟团");
		type(create, R.id.et_team_create_intro, "五日游");
		click(create, R.id.btn_team_create_submit);
		waitToast("建团成功");
		idle(3);
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

		// the result chain: SearchTuanActivity closes and MainActivity reloads its teams
		shadowOf(search).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
		assertTrue(search.isFinishing());
		// MainActivity gets SearchTuanActivity's result and reloads its teams, so the new team
		// becomes current.
		shadowOf(main).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "九寨沟团".equals(app().getGroupName());
			}
		});
		assertEquals("九寨沟团", text(main, R.id.tv_title_bar_group));
		// The creator's identity in the team is "4".
		assertEquals("4", app().getIdentity());
		JSONObject team = post("group_getListByGroupCode.action", "group_code", app().getGroupCode(), "sessionid",
				session(me)).getJSONArray("rows").getJSONObject(0);
		assertEquals("五日游", team.getString("group_desc"));
		// The stored photo URL lies under upload/ below the base address given by the agt.home_url
		// property.
		assertTrue(team.getString("group_photo").startsWith(System.getProperty("agt.home_url") + "upload/"));
	}

	@Test
	public void hostApprovesAJoinRequestInTheMessageTab() throws Exception {
		String host = newCertifiedUser(unique("团主"));
		final String nick = unique("申请人");
		String member = newCertifiedUser(nick);
		String code = newTeam(host, "审核团");
		// Both applicants ask to join straight through the server, so the message tab lists two
		// requests.
		for (String applicant : new String[] { member, newCertifiedUser(unique("申请人")) }) {
			post("groupUserRelate_saveOrUpdateByDao.action", "user_id", userId(applicant), "group_code", code,
					"sessionid", session(applicant));
		}
		Activity main = loginAs(host);
		((AdapterView<?>) main.findViewById(R.id.mytuan_gridview)).performItemClick(null, 2, 2);
		Activity teams = next();
		click(teams, R.id.tv_chat_message);
		idle(1);
		final ListView list = (ListView) teams.findViewById(R.id.lv_chat_message);
		waitCount(list, 2);
		// The order of the two requests is not fixed, so the row whose first text is the nick is
		// the one agreed.
		View row = row(list, texts(row(list, 0)).get(0).equals(nick) ? 0 : 1);
		assertEquals("同意", ((TextView) row.findViewById(R.id.btn_agree)).getText().toString());
		row.findViewById(R.id.btn_agree).performClick();
		waitToast("已同意");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(row(list, 0)).contains("已同意") || texts(row(list, 1)).contains("已同意");
			}
		});
		// The agreed row is located again after the list refreshes.
		int agreed = texts(row(list, 0)).contains("已同意") ? 0 : 1;
		assertEquals(nick, texts(row(list, agreed)).get(0));
		// the other applicant's row, recycled for the agreed one while scrolling, keeps no agree of its own
		View recycled = row(list, 1 - agreed);
		// Binds the agreed position into the other row's view, as scrolling would with a recycled
		// view. The button must then carry no click listener of its own.
		list.getAdapter().getView(agreed, recycled, list);
		assertFalse(recycled.findViewById(R.id.btn_agree).hasOnClickListeners());
		// The applicant becomes a member with identity "2" and is also added to the team's chat
		// group.
		assertEquals("2", identity(member, code));
		assertTrue(EMGroupManager.getInstance().getGroup(app().getEasemobGroupid()).getMembers()
				.contains(userId(member)));
	}

	@Test
	public void teamSettingsShowTheHostPanelOnlyToTheHost() throws Exception {
		String host = newCertifiedUser(unique("团主"));
		String member = newCertifiedUser(unique("团员"));
		String code = newTeam(host, "设置团");
		joinTeam(member, host, code);
		TeamGroupDetailActivity s = openSettings(loginAs(host));
		// Host and member make two, both in the header count and in the member grid.
		assertEquals("全部团成员(2)", text(s, R.id.group_all_member));
		assertEquals("设置团", text(s, R.id.group_name_tv));
		assertEquals(code, text(s, R.id.group_code_tv));
		assertEquals(View.VISIBLE, s.findViewById(R.id.is_group_host_ll).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.is_group_member_ll).getVisibility());
		assertEquals(2, ((AdapterView<?>) s.findViewById(R.id.group_member_gv)).getAdapter().getCount());

		// Logging in as the member and opening the same screens shows the member panel instead of
		// the host panel.
		s = openSettings(loginAs(member));
		assertEquals(View.GONE, s.findViewById(R.id.is_group_host_ll).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.is_group_member_ll).getVisibility());
	}

	@Test
	public void hostPublishesTheNotice() throws Exception {
		String host = newCertifiedUser(unique("团主"));
		newTeam(host, "公告团");
		final TeamGroupDetailActivity s = openSettings(loginAs(host));
		click(s, R.id.group_notice_ll);
		Activity notice = next();
		Intent noticeIntent = asked;
		click(notice, R.id.tv_title_save);
		assertEquals("请输入团公告", ShadowToast.getTextOfLatestToast());
		type(notice, R.id.group_notice_et, "明早八点酒店大堂集合");
		click(notice, R.id.tv_title_save);
		waitToast("发布成功");
		// The notice screen closes on success, and its result makes the settings reload and show
		// the text.
		waitFinishing(notice);
		shadowOf(s).receiveResult(noticeIntent, shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(s, R.id.group_desc_tv).equals("明早八点酒店大堂集合");
			}
		});
	}

	@Test
	public void muteDisablesTheChatInputOfMembersUntilUnmuted() throws Exception {
		String host = newCertifiedUser(unique("团主"));
		String member = newCertifiedUser(unique("团员"));
		String code = newTeam(host, "禁言团");
		joinTeam(member, host, code);
		TeamGroupDetailActivity s = openSettings(loginAs(host));
		CheckBox box = (CheckBox) s.findViewById(R.id.group_chat_permission);
		assertFalse(box.isChecked());
		// The box is checked only once the mute succeeds, so it is read after the success toast.
		click(s, R.id.group_chat_permission);
		waitToast("禁言成功");
		assertTrue(box.isChecked());
		// banned_flag is "2" while muted, both in the app and on the server, and "1" after
		// unmuting.
		assertEquals("2", app().getBannedFlag2());
		assertEquals("2", post("group_getListBasicDao.action", "group_code", code, "sessionid", session(host))
				.getString("banned_flag"));
		// the host (identity 4) still writes
		assertTrue(find(openChat(loginAs(host)).getWindow().getDecorView(), EditText.class, null).isEnabled());
		// Each openChat logs in again, so the chat input reflects the flag as the server holds it
		// for that user.
		EditText input = (EditText) find(openChat(loginAs(member)).getWindow().getDecorView(), EditText.class, null);
		assertFalse(input.isEnabled());
		assertEquals("您已被禁言", input.getHint().toString());

		s = openSettings(loginAs(host));
		box = (CheckBox) s.findViewById(R.id.group_chat_permission);
		assertTrue(box.isChecked());
		click(s, R.id.group_chat_permission);
		waitToast("取消禁言成功");
		assertEquals("1", app().getBannedFlag2());
		assertTrue(find(openChat(loginAs(member)).getWindow().getDecorView(), EditText.class, null).isEnabled());
	}

	@Test
	public void hostAppointsAndRemovesAManager() throws Exception {
		String host = newCertifiedUser(unique("团主"));
		String guide = newCertifiedUser(unique("导游"));
		String code = newTeam(host, "管理团");
		joinTeam(guide, host, code);
		TeamGroupDetailActivity s = openSettings(loginAs(host));
		String[] buttons = { "设置管理员", "取消管理员" };
		String[] toasts = { "设置管理员成功", "取消管理员成功" };
		// Pass 0 appoints the guide, who becomes identity "3", and pass 1 removes the role again,
		// giving "2". The candidate list holds only the guide.
		String[] after = { "3", "2" };
		for (int i = 0; i < 2; i++) {
			click(s, R.id.group_set_manager);
			Activity can = next();
			ListView list = (ListView) can.findViewById(R.id.group_member_lv);
			waitCount(list, 1);
			shadowOf(list).performItemClick(0);
			Activity set = next();
			Intent setIntent = asked;
			assertTrue(set instanceof TeamSetManagerActivity);
			assertEquals(buttons[i], text(set, R.id.btn_group_mng));
			click(set, R.id.btn_group_mng);
			waitToast(toasts[i]);
			waitFinishing(set);
			// The set screen's result makes the candidate list close too.
			shadowOf(can).receiveResult(setIntent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
			assertTrue(can.isFinishing());
			assertEquals(after[i], identity(guide, code));
		}
	}

	@Test
	public void hostRemovesAMemberButNotHimself() throws Exception {
		String host = newCertifiedUser(unique("团主"));
		String nick = unique("团员");
		String member = newCertifiedUser(nick);
		String code = newTeam(host, "移除团");
		joinTeam(member, host, code);
		loginAs(member); // the member's team is remembered
		String otherHost = newCertifiedUser(unique("团主"));
		final String otherName = unique("另一团");
		String other = newTeam(otherHost, otherName);
		// The member also joins a second team, which must become current once the first removes
		// him.
		joinTeam(member, otherHost, other);
		final TeamGroupDetailActivity s = openSettings(loginAs(host));
		click(s, R.id.ll_group_all_member);
		Activity all = next();
		Intent allIntent = asked;
		ListView list = (ListView) all.findViewById(R.id.group_member_lv);
		waitCount(list, 2);
		shadowOf(list).performItemClick(0);
		// Position 0 is the host's own entry, and its remove button is hidden.
		assertEquals(View.GONE, next().findViewById(R.id.btn_group_mb).getVisibility());

		shadowOf(list).performItemClick(1);
		Activity del = next();
		Intent delIntent = asked;
		assertTrue(screen(del).contains(nick));
		click(del, R.id.btn_group_mb);
		waitToast("移除成功");
		waitFinishing(del);
		// In the result chain the member list closes, and the settings reload to a count of one.
		shadowOf(all).receiveResult(delIntent, shadowOf(del).getResultCode(), shadowOf(del).getResultIntent());
		assertTrue(all.isFinishing());
		shadowOf(s).receiveResult(allIntent, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(s, R.id.group_all_member).equals("全部团成员(1)");
			}
		});
		// The member no longer appears in the server's member list.
		assertEquals("", identity(member, code));
		// the member's next login: the remembered team is gone, the one left becomes current
		final Activity main = loginAs(member);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(main, R.id.tv_title_bar_group).equals(otherName);
			}
		});
		// The remaining team's code is now held in getGroupCode2.
		assertEquals(other, app().getGroupCode2());
	}

	@Test
	public void memberLeavesTheTeamAndHomeForgetsIt() throws Exception {
		String host = newCertifiedUser(unique("团主"));
		String member = newCertifiedUser(unique("团员"));
		String code = newTeam(host, "退团团");
		joinTeam(member, host, code);
		final Activity main = loginAs(member);
		assertEquals(code, app().getGroupCode());
		TeamGroupDetailActivity s = openSettings(main);
		// asked still holds the settings intent from openSettings, which is needed to hand its
		// result to the chat.
		Intent settingsIntent = asked;
		click(s, R.id.delete_out_btn);
		waitToast("退团成功");
		// Leaving clears both stored team codes, and the home title hides its team picker.
		assertEquals("", app().getGroupCode2());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app().getGroupCode().equals("")
						&& main.findViewById(R.id.ll_title_bar_group).getVisibility() == View.GONE;
			}
		});
		assertEquals("", identity(member, code));
		// after 2 s the chain closes the settings, the chat and the team list
		idle(3);
		// The settings result closes the chat. The chat's result, sent with the chat's own start
		// intent, then closes the team list.
		shadowOf(chat).receiveResult(settingsIntent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertTrue(chat.isFinishing());
		shadowOf(teams).receiveResult(chat.getIntent(), shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
		assertTrue(teams.isFinishing());
	}

	@Test
	public void hostRenamesTheTeamAndAMemberIsRefused() throws Exception {
		String host = newCertifiedUser(unique("团主"));
		String member = newCertifiedUser(unique("团员"));
		String code = newTeam(host, "旧团名");
		joinTeam(member, host, code);
		final TeamGroupDetailActivity s = openSettings(loginAs(host));
		click(s, R.id.group_name_tv);
		Activity edit = next();
		Intent editIntent = asked;
		click(edit, R.id.tv_title_save);
		assertEquals("请输入团名字", ShadowToast.getTextOfLatestToast());
		// An empty name only shows the toast and keeps the screen open.
		assertFalse(edit.isFinishing());
		// Surrounding spaces are trimmed, so the settings and the server end up with 新团名.
		type(edit, R.id.et_team_edit_name, "  新团名 ");
		click(edit, R.id.tv_title_save);
		// The edit screen's result reaches the settings before the success toast is awaited.
		shadowOf(s).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitToast("修改成功");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(s, R.id.group_name_tv).equals("新团名");
			}
		});
		assertEquals("新团名", post("group_getListBasicDao.action", "group_code", code, "sessionid", session(host))
				.getString("group_name"));

		TeamGroupDetailActivity m = openSettings(loginAs(member));
		click(m, R.id.group_name_tv);
		edit = next();
		editIntent = asked;
		type(edit, R.id.et_team_edit_name, "团员改名");
		click(edit, R.id.tv_title_save);
		shadowOf(m).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// A plain member's rename is refused with a toast, and the shown name stays as the host
		// set it.
		waitToast("只有团主或管理员可以修改团信息");
		assertEquals("新团名", text(m, R.id.group_name_tv));
	}
}

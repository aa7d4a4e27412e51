/*
 * Checks how the app starts and logs in. SplashActivity leads to GuideActivity on the first run
 * and to LoginActivity afterwards, and the login form checks its fields before the server answers.
 * A stored account lets a later start reach MainActivity on its own. The last test posts sign-ins
 * through the server and follows which team the home screen treats as current as the user switches
 * teams, is removed from one and logs in again. Activities the app starts are taken from
 * nextStarted and launched by hand.
 */
package com.selvino.igentuan;

import android.app.Activity;
import android.content.Intent;

import com.selvino.igentuan.activity.GuideActivity;
import com.selvino.igentuan.activity.MainActivity;
import com.selvino.igentuan.activity.SplashActivity;
import com.selvino.igentuan.activity.regandlogin.LoginActivity;
import com.selvino.igentuan.utils.PrefUtils;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start path (splash, guide, login) and logging in. */
public class StartAndLoginTest extends AgtTestBase {

	@Test
	public void firstRunShowsGuideThenLoginAndLaterStartSkipsGuide() throws Exception {
		start(SplashActivity.class);
		// idle(3) lets the splash's delayed step run before its started intent is read.
		idle(3);
		Intent guide = nextStarted();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		Activity g = start(GuideActivity.class, guide);
		click(g, R.id.btn_guide_start);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		// The second start skips the guide, so the guide step taken above must have been
		// remembered.
		start(SplashActivity.class);
		idle(3);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void loginChecksFieldsShowsServerDescAndNextStartLogsInByItself() throws Exception {
		String phone = newCertifiedUser(unique("张"));
		final Activity login = start(LoginActivity.class);
		// Fields are checked in order, account first and then password, and each empty-field toast
		// can be read at once. The wrong password needs waitToast because that text comes from the
		// server's answer.
		click(login, R.id.btn_login);
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_account, phone);
		click(login, R.id.btn_login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_pwd, "wrong-pwd");
		click(login, R.id.btn_login);
		waitToast("账号或密码错误");

		Activity main = loginAs(phone);
		assertTrue(main instanceof MainActivity);
		assertNotNull(main.findViewById(R.id.rb_mytuan));
		assertNotNull(main.findViewById(R.id.rb_youji));
		assertNotNull(main.findViewById(R.id.rb_me));

		// the next start logs in by itself with the stored account
		app().setSessionId("");
		PrefUtils.setBoolean(app(), "is_user_guide_showed", true);
		start(SplashActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent i = nextStarted();
				return i != null && i.getComponent().getClassName().equals(MainActivity.class.getName());
			}
		});
		assertTrue(app().getSessionId().length() > 0);
	}

	/** Posts an instant sign-in with the text to the team, as the account. */
	private static void sign(String account, String code, String text) throws Exception {
		// sign_type "2" is the instant kind and the remind time lies far ahead, so each team gets
		// one plain row carrying the text.
		post("sign_saveOrUpdate.action", "sign_type", "2", "group_code", code, "user_id", userId(account), "content", text,
				"remind_time", "2099-01-01 08:00", "sessionid", session(account));
	}

	/** Waits until the title names the team and the home list shows only that team's sign-in. */
	private static void homeShows(final Activity main, final String team) throws Exception {
		final ListView list = (ListView) main.findViewById(R.id.lv_mytuan_qiandao);
		final TextView title = (TextView) main.findViewById(R.id.tv_title_bar_group);
		Callable<Boolean> shows = new Callable<Boolean>() {
			public Boolean call() {
				// The row must read the team name plus 集合, which is the text the sign calls in the
				// test post for that team.
				return team.equals(title.getText().toString()) && list.getAdapter() != null
						&& list.getAdapter().getCount() == 1
						&& texts(list.getAdapter().getView(0, null, list)).contains(team + "集合");
			}
		};
		waitFor(shows);
		// Once the condition has held, a pause and idle(1) let any late reload arrive. The check
		// is then repeated, so a list refilled with another team's rows still fails.
		Thread.sleep(300);
		idle(1);
		assertTrue(shows.call());
	}

	@Test
	public void switchesTheCurrentTeamFromTheTitleList() throws Exception {
		String host = newCertifiedUser(unique("王"));
		String me = newCertifiedUser(unique("李"));
		String first = newTeam(me, "第一团");
		String second = newTeam(host, "第二团");
		joinTeam(me, host, second);
		sign(me, first, "第一团集合");
		sign(host, second, "第二团集合");
		final Activity main = loginAs(me);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.ll_title_bar_group).getVisibility() == View.VISIBLE;
			}
		});
		// The team this user created is current first.
		assertEquals(first, app().getGroupCode());
		homeShows(main, "第一团");
		click(main, R.id.ll_title_bar_group);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_popup);
		// Position 1 in the title popup is the joined team, where the user's identity is "2", a
		// plain member.
		shadowOf(list).performItemClick(1);
		assertEquals(second, app().getGroupCode());
		assertEquals("2", app().getIdentity());
		homeShows(main, "第二团");

		// removed from the remembered team while on the 游记 tab: an invitation's reload shows the title list
		// there, and the team picked from it becomes current
		click(main, R.id.rb_youji);
		// The host removes the user from the second team, the remembered one, while the 游记 tab is
		// showing.
		post("groupUserRelate_cancelGroupMember.action", "user_id", userId(host), "target_user_id", userId(me),
				"group_code", second, "sessionid", session(host));
		app().sendBroadcast(new Intent("MyGroupChangeListener_onInvitationReceived"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.ll_title_bar_group).getVisibility() == View.VISIBLE;
			}
		});
		click(main, R.id.ll_title_bar_group);
		// Position 0 is now the first team, the only one the user still belongs to.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_popup)).performItemClick(0);
		assertEquals(first, app().getGroupCode());
		click(main, R.id.rb_mytuan);
		idle(1);
		homeShows(main, "第一团");

		// a later start remembers the chosen team, whatever team the login answer names
		homeShows(loginAs(me), "第一团");
		assertEquals(first, app().getGroupCode());
	}
}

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

/** Issue 3: the start path (splash, guide, login) and logging in. */
public class StartAndLoginTest extends AgtTestBase {

	@Test
	public void firstRunShowsGuideThenLoginAndLaterStartSkipsGuide() throws Exception {
		start(SplashActivity.class);
		idle(3);
		Intent guide = nextStarted();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		Activity g = start(GuideActivity.class, guide);
		click(g, R.id.btn_guide_start);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		start(SplashActivity.class);
		idle(3);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void loginChecksFieldsShowsServerDescAndNextStartLogsInByItself() throws Exception {
		String phone = newCertifiedUser(unique("张"));
		final Activity login = start(LoginActivity.class);
		click(login, R.id.btn_login);
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_account, phone);
		click(login, R.id.btn_login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_pwd, "wrong-pwd");
		click(login, R.id.btn_login);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "账号或密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});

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

	@Test
	public void switchesTheCurrentTeamFromTheTitleList() throws Exception {
		String host = newCertifiedUser(unique("王"));
		String me = newCertifiedUser(unique("李"));
		String first = newTeam(me, "第一团");
		String second = newTeam(host, "第二团");
		joinTeam(me, host, second);
		final Activity main = loginAs(me);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.ll_title_bar_group).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(first, app().getGroupCode());
		click(main, R.id.ll_title_bar_group);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_popup);
		shadowOf(list).performItemClick(1);
		assertEquals(second, app().getGroupCode());
		assertEquals("第二团", ((TextView) main.findViewById(R.id.tv_title_bar_group)).getText().toString());
		assertEquals("2", app().getIdentity());
	}
}

/*
 * Drives the Me tab of a logged-in main screen and each screen it opens, and checks what the UI
 * shows against data created and read back through server calls. Each test builds fresh users with
 * unique nicks, logs in, and then polls with waitFor until asynchronously loaded views hold the
 * expected text before asserting. The meTab helpers are the common entry point: they click the Me
 * radio button and block until the tab shows the account's nick, so later clicks act on a loaded
 * profile. Screens opened by a click are picked up with followNext, in the order they were
 * started.
 */
package com.selvino.igentuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvino.igentuan.activity.SplashActivity;
import com.selvino.igentuan.activity.home.MyPositionActivity;
import com.selvino.igentuan.activity.mydetail.MyDetailsActivity;
import com.selvino.igentuan.activity.mydetail.MyIsTouristActivity;
import com.selvino.igentuan.activity.mydetail.MyMessageActivity;
import com.selvino.igentuan.activity.mydetail.MyMoneyActivity;
import com.selvino.igentuan.activity.mydetail.MyMoreActivity;
import com.selvino.igentuan.activity.mydetail.MyOrderActivity;
import com.selvino.igentuan.activity.regandlogin.LoginActivity;
import com.selvino.igentuan.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home banner, the Me tab and the screens it opens, my position, and my orders. */
public class MeTabTest extends AgtTestBase {

	/** Logs in and opens the Me tab, waiting until it shows the account's nick. */
	private Activity meTab(String account, final String nick) throws Exception {
		return meTab(loginAs(account), nick);
	}

	/**
	 * Takes an already logged-in main activity, so a test can open the tab late, as
	 * balanceShowsTheAmount does after its first click.
	 */
	private Activity meTab(final Activity main, final String nick) throws Exception {
		click(main, R.id.rb_me);
		// The tab's name view is filled asynchronously, so the nick is polled rather than read
		// once; a null view counts as not ready yet.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				TextView name = (TextView) main.findViewById(R.id.tv_me_name);
				return name != null && nick.equals(name.getText().toString());
			}
		});
		return main;
	}

	/**
	 * Polls until the activity's visible text contains the string, for lists and messages that
	 * arrive after the screen opens.
	 */
	private void waitForText(final Activity a, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen(a).contains(text);
			}
		});
	}

	@Test
	public void homeBannerShowsTheServersTwoPictures() throws Exception {
		Activity main = loginAs(newCertifiedUser(unique("轮")));
		final ViewPager pager = (ViewPager) main.findViewById(R.id.mytuan_autoviewPager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The child count and drawable are checked as well as the adapter count, because
				// the pager can have its adapter before any page view or bitmap exists.
				if (pager.getAdapter() == null || pager.getAdapter().getCount() != 2 || pager.getChildCount() == 0) {
					return false;
				}
				ImageView iv = (ImageView) pager.getChildAt(0);
				return iv.getDrawable() instanceof BitmapDrawable;
			}
		});
		// the picture the stand-in serves: 64 x 32
		assertEquals(64, ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void meTabShowsNickBalanceAndCoupons() throws Exception {
		String nick = unique("赵");
		Activity main = meTab(newCertifiedUser(nick), nick);
		assertEquals("0元", text(main, R.id.tv_my_money));
		assertEquals("0张", text(main, R.id.tv_my_coupon));
	}

	@Test
	public void profileEditedAndTheMeTabShowsTheNewNick() throws Exception {
		String nick = unique("钱");
		String phone = newCertifiedUser(nick);
		Activity main = meTab(phone, nick);
		click(main, R.id.ci_my_icon);
		final Activity details = followNext();
		assertTrue(details instanceof MyDetailsActivity);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(details, R.id.et_mydetail_phone).length() > 0;
			}
		});
		assertEquals(phone, text(details, R.id.et_mydetail_phone));

		// A single space is typed, so a whitespace-only nick must be rejected with the same toast
		// as an empty one.
		type(details, R.id.et_mydetail_nick, " ");
		click(details, R.id.tv_title_save);
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

		final String newNick = unique("钱多多");
		type(details, R.id.et_mydetail_nick, newNick);
		type(details, R.id.et_mydetail_email, "qian@example.com");
		click(details, R.id.tv_title_save);
		// Saving finishes the details screen; the toast and the server's stored email are checked
		// only after that, so the save has completed.
		waitFinishing(details);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("qian@example.com", post("appUser_getInfosByApp.action", "user_id", userId(phone), "sessionid",
				session(phone)).getJSONObject("infos").getString("emails"));

		// back on the Me tab, it loads again when it resumes
		assertFalse(screen(main).contains(newNick));
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		waitForText(main, newNick);
	}

	@Test
	public void guideCardShowsTheCertifiedDetails() throws Exception {
		String nick = unique("孙");
		Activity main = meTab(newCertifiedUser(nick), nick);
		click(main, R.id.iv_me_card);
		Activity card = followNext();
		assertTrue(card instanceof MyIsTouristActivity);
		assertEquals(nick, text(card, R.id.tv_mytourist_nick));
		assertEquals(nick, text(card, R.id.tv_mytourist_name));
		assertEquals("旅行社", text(card, R.id.tv_mytourist_travel_name));
		assertEquals("020-1234567", text(card, R.id.tv_mytourist_travel_phone));
	}

	@Test
	public void balanceShowsTheAmount() throws Exception {
		String nick = unique("周");
		Activity main = loginAs(newCertifiedUser(nick));
		// tapped before the profile has loaded: the balance from login
		click(main, R.id.rb_me);
		((FragmentActivity) main).getSupportFragmentManager().executePendingTransactions();
		click(main, R.id.ll_me_money);
		assertEquals("0元", text(followNext(), R.id.tv_mymoney_money));
		meTab(main, nick);
		click(main, R.id.ll_me_money);
		Activity money = followNext();
		assertTrue(money instanceof MyMoneyActivity);
		assertEquals("0元", text(money, R.id.tv_mymoney_money));
	}

	@Test
	public void ordersListTheUsersAlbumOrdersNewestFirst() throws Exception {
		String nick = unique("吴");
		String phone = newCertifiedUser(nick);
		Activity main = meTab(phone, nick);
		click(main, R.id.rl_my_order);
		Activity none = followNext();
		assertTrue(none instanceof MyOrderActivity);
		// A new user has no orders, so the list screen must show its empty text.
		waitForText(none, "暂无订单");

		String sid = session(phone);
		String travelId = post("travel_saveOrUpdate.action", "travel_id", "", "travel_name", "海南游记", "group_code", "",
				"user_id", userId(phone), "travel_main_photo", "", "json", "[]", "sessionid", sid).getString("travel_id");
		String addressId = post("address_saveOrUpdate.action", "get_goods_name", "吴", "get_goods_phone", "13800000000",
				"at_area", "海南省", "at_street", "三亚", "at_address", "椰梦长廊", "sessionid", sid).getString("id");
		// Two orders are placed against the same note, one with page id 1 and one with ids 1 and
		// 2; the expected list pairs the two-id order with ¥20 and the one-id order with ¥10.
		String first = post("order_commitByApp.action", "travel_id", travelId, "travel_desc_ids", "1", "address_id",
				addressId, "sessionid", sid).getString("pay_bill_num");
		String second = post("order_commitByApp.action", "travel_id", travelId, "travel_desc_ids", "1,2", "address_id",
				addressId, "sessionid", sid).getString("pay_bill_num");
		click(main, R.id.rl_my_order);
		Activity orders = followNext();
		// Waiting for the first order's number is enough, since the assertion that follows also
		// needs the later order, listed above it.
		waitForText(orders, "订单号：" + first);
		assertEquals(Arrays.asList("订单号：" + second, "总价：¥20", "订单号：" + first, "总价：¥10"),
				texts(orders.findViewById(R.id.lv_my_order)));
		assertFalse(screen(orders).contains("暂无订单"));
	}

	@Test
	public void messagesShowTheApprovedJoinRequest() throws Exception {
		String host = newCertifiedUser(unique("郑"));
		String nick = unique("冯");
		String me = newCertifiedUser(nick);
		// Joining the host's team produces the approval message that the messages screen is
		// expected to list.
		joinTeam(me, host, newTeam(host, "消息团"));
		Activity main = meTab(me, nick);
		click(main, R.id.rl_my_message);
		Activity messages = followNext();
		assertTrue(messages instanceof MyMessageActivity);
		waitForText(messages, "入团申请已通过");
		assertFalse(screen(messages).contains("暂无消息"));
	}

	@Test
	public void moreShowsAboutAndLogoutLeadsToLoginNextStart() throws Exception {
		String nick = unique("陈");
		String phone = newCertifiedUser(nick);
		Activity main = meTab(phone, nick);
		assertEquals(phone, app().getAccount());
		click(main, R.id.rl_me_more);
		Activity more = followNext();
		assertTrue(more instanceof MyMoreActivity);
		waitForText(more, "关于我们");
		ListView list = (ListView) more.findViewById(R.id.lv_my_more);
		// Row 0 of the more list is expected to open the about dialog.
		shadowOf(list).performItemClick(0);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertTrue(shadowOf(about).getMessage().toString().contains("带团导游的好帮手"));

		click(more, R.id.btn_my_more_logout);
		// Logout starts the login screen, finishes the more screen and clears the stored account
		// and password to empty strings.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(more.isFinishing());
		assertEquals("", app().getAccount());
		assertEquals("", app().getPassword());

		// Marks the guide as already shown, so the splash screen's next step depends only on the
		// cleared login and goes to the login screen.
		PrefUtils.setBoolean(app(), "is_user_guide_showed", true);
		start(SplashActivity.class);
		idle(3);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void myPositionShowsTheLastKnownLocationOrTheMessage() throws Exception {
		Activity main = loginAs(newCertifiedUser(unique("卫")));
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.13);
		here.setLongitude(113.26);
		// The shadow LocationManager returns this GPS fix as the last known location, and the
		// screen prints latitude first, then longitude.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.mytuan_gridview);
		// Tile 4 of the team grid opens the position screen; the same click is repeated after the
		// fix is cleared to null, which must give the fallback message.
		shadowOf(grid).performItemClick(4);
		Activity position = followNext();
		assertTrue(position instanceof MyPositionActivity);
		assertEquals("纬度：23.13\n经度：113.26", text(position, R.id.tv_my_position));

		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		shadowOf(grid).performItemClick(4);
		assertEquals("暂时无法获取您的位置", text(followNext(), R.id.tv_my_position));
	}
}

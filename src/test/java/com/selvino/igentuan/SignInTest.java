/*
 * Drives the app's sign-in screens under Robolectric against the server. Sign-ins are either
 * published through the UI by publish or posted directly by postSigns. The tests read them back
 * from the home list (rows), the full list, the detail screen and the server's own list
 * (serverSigns). Activities the app starts are caught as intents and launched by hand, and results
 * are handed back with receiveResult, so each test runs the result chain itself. Dialogs are
 * always read through dialog(), which returns whichever AlertDialog opened last, so each call
 * depends on the order in which the screens open them.
 */
package com.selvino.igentuan;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.selvino.igentuan.activity.home.AlarmActivity;
import com.selvino.igentuan.activity.home.QainDaoAllActivity;
import com.selvino.igentuan.activity.home.TeamSignActivity;
import com.selvino.igentuan.activity.home.TeamSignDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-ins: post, the recent list and who signed, browse and delete, the reminder alarm. */
public class SignInTest extends AgtTestBase {

	/** Posts sign-ins as the account through the stand-in: each is type ("1" gather, text = address; "2" instant), text, time. */
	private static void postSigns(String account, String code, String... signs) throws Exception {
		// Every post carries this account's user id and session. The loop takes three values at a
		// time and ignores a trailing one or two, so with six values i is 0 and then 3, giving two
		// posts.
		String uid = userId(account), sid = session(account);
		for (int i = 0; i + 2 < signs.length; i += 3) {
			// Type "1" sends the text as gather_address and copies the time into gather_time. Any
			// other type sends it as content with an empty gather_time. remind_way is always "1"
			// on this path.
			boolean gather = signs[i].equals("1");
			post("sign_saveOrUpdate.action", "sign_type", signs[i], "group_code", code, "user_id", uid, "remind_way", "1",
					"remind_time", signs[i + 2], "gather_time", gather ? signs[i + 2] : "",
					gather ? "gather_address" : "content", signs[i + 1], "sessionid", sid);
		}
	}

	private static JSONArray serverSigns(String account, String code) throws Exception {
		// Gives the team's rows as this account sees them. In every test that reads it, index 0 is
		// the later sign-in.
		return post("sign_getListByApp.action", "group_code", code, "sessionid", session(account)).getJSONArray("rows");
	}

	/** Waits until the list holds n rows and returns the texts of all of them as its adapter draws them. */
	private static List<String> rows(final ListView list, final int n) throws Exception {
		// Waiting first ensures the adapter has been refilled before views are built. Each view
		// comes from getView with no recycled view, so rows outside the visible part are read as
		// well.
		waitCount(list, n);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	/**
	 * Looked up again on every call, so after a click opens another dialog this returns the new
	 * one.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Fills TeamSignActivity as a person does (date and time pickers, reminder choice) and publishes. */
	private void publish(final Activity sign, String text, int year, int month, int day, int hour, int minute,
			int remind) throws Exception {
		type(sign, R.id.sign_content, text);
		// DatePicker counts months from zero, so year 2031, month 4, day 6 reaches the server as
		// 2031-05-06.
		click(sign, R.id.sign_date);
		((DatePicker) dialog().findViewById(R.id.dialog_date_dp)).updateDate(year, month, day);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		click(sign, R.id.sign_time);
		TimePicker tp = (TimePicker) dialog().findViewById(R.id.dialog_time_tp);
		tp.setHour(hour);
		tp.setMinute(minute);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// moved, then cancelled: what is sent stays what was confirmed
		click(sign, R.id.sign_date);
		((DatePicker) dialog().findViewById(R.id.dialog_date_dp)).updateDate(year + 1, 0, 1);
		// The negative buttons must leave the confirmed date and time in place; the server checks
		// in the first test would fail if year + 1 or the shifted hour were sent. The (hour + 3) %
		// 24 keeps the shifted hour inside 0..23, so 22 becomes 1.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		click(sign, R.id.sign_time);
		((TimePicker) dialog().findViewById(R.id.dialog_time_tp)).setHour((hour + 3) % 24);
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Lets work queued by the cancelled dialogs run before the reminder row is clicked.
		idle(0);
		click(sign, R.id.ll_sign_remind);
		// remind is a list position in the reminder dialog. In the first test, position 2 sends
		// remind_way "3" with a time ten minutes early (08:30 becomes 08:20), and position 0 keeps
		// the time as set.
		shadowOf(dialog()).clickOnItem(remind);
		click(sign, R.id.tv_title_fabu);
		// Publishing waits on the server, so the toast is awaited instead of read at once.
		waitToast("发布成功");
		// 2 秒后关闭并带回 success=ok
		waitFinishing(sign);
		// The caller forwards this code and intent to MainActivity with receiveResult, and that is
		// what makes its list reload.
		assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
		assertEquals("ok", shadowOf(sign).getResultIntent().getStringExtra("success"));
	}

	@Test
	public void postsInstantAndGatherSignInsAndTheMainListReloads() throws Exception {
		String guide = newCertifiedUser(unique("导游"));
		String code = newTeam(guide, "签到团");
		Activity main = loginAs(guide);
		ListView list = (ListView) main.findViewById(R.id.lv_mytuan_qiandao);
		// A new team has no sign-ins yet, so the home list is awaited at zero rows.
		rows(list, 0);

		click(main, R.id.btn_add_qiandao);
		Intent asked = nextStarted();
		assertEquals(TeamSignActivity.class.getName(), asked.getComponent().getClassName());
		Activity sign = start(TeamSignActivity.class, asked);
		assertTrue(screen(sign).contains("随时签到"));
		click(sign, R.id.tv_title_fabu);
		// Publishing with no text is refused with a toast and the screen stays open, which is why
		// publish can still be called on it.
		assertEquals("请输入提醒内容", ShadowToast.getTextOfLatestToast());
		publish(sign, "带好护照", 2031, 4, 6, 8, 30, 2);
		shadowOf(main).receiveResult(asked, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
		List<String> shown = rows(list, 1);
		// The list shows the reminder time: 08:30 with reminder choice 2 appears as 08:20.
		assertTrue(shown.toString(), shown.contains("带好护照") && shown.contains("08:20"));

		click(main, R.id.btn_add_qiandao);
		asked = nextStarted();
		sign = start(TeamSignActivity.class, asked);
		// Switching to the gather type changes both the screen text and which empty field the
		// toast names.
		click(sign, R.id.rl_gather_sign);
		assertTrue(screen(sign).contains("集合签到"));
		click(sign, R.id.tv_title_fabu);
		assertEquals("请输入地点", ShadowToast.getTextOfLatestToast());
		publish(sign, "西湖断桥", 2031, 4, 7, 14, 5, 0);
		shadowOf(main).receiveResult(asked, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
		shown = rows(list, 2);
		assertTrue(shown.toString(), shown.contains("西湖断桥") && shown.contains("14:05"));

		JSONArray held = serverSigns(guide, code);
		// The gather sign-in, published second and timed a day later, comes first in the server's
		// list.
		JSONObject gather = held.getJSONObject(0), instant = held.getJSONObject(1);
		assertEquals("1", gather.getString("sign_type"));
		assertTrue(gather.getString("gather_time").startsWith("2031-05-07 14:05"));
		assertTrue(gather.getString("remind_time").startsWith("2031-05-07 14:05"));
		assertEquals("2", instant.getString("sign_type"));
		// remind_way "3" comes from reminder choice 2 in the UI, whereas postSigns always sends
		// "1".
		assertEquals("3", instant.getString("remind_way"));
		assertTrue(instant.getString("remind_time").startsWith("2031-05-06 08:20"));
	}

	@Test
	public void recentListShowsFourAndTheDetailShowsEveryMemberUnsigned() throws Exception {
		String guide = newCertifiedUser(unique("导游"));
		String a = unique("游客甲"), b = unique("游客乙");
		String ta = newCertifiedUser(a), tb = newCertifiedUser(b);
		String code = newTeam(guide, "看签到团");
		joinTeam(ta, guide, code);
		joinTeam(tb, guide, code);
		// Six sign-ins are posted: five instant ones on June 1 to 5 and one gather sign-in on June
		// 9. That is two more than the home list shows.
		postSigns(guide, code, "2", "第1次", "2031-06-01 09:00", "2", "第2次", "2031-06-02 09:00", "2", "第3次",
				"2031-06-03 09:00", "2", "第4次", "2031-06-04 09:00", "2", "第5次", "2031-06-05 09:00", "1", "博物馆门口",
				"2031-06-09 10:15");

		Activity main = loginAs(ta);
		ListView list = (ListView) main.findViewById(R.id.lv_mytuan_qiandao);
		// The home list keeps the four latest by time: the gather sign-in plus 第5次, 第4次 and 第3次,
		// so 第2次 is left out.
		List<String> shown = rows(list, 4);
		// Each row's labels and values are separate texts, so a value is found as the text right
		// after its label.
		assertEquals(shown.toString(), "博物馆门口", shown.get(shown.indexOf("集合地点：") + 1));
		assertTrue(shown.contains("第5次") && shown.contains("第3次") && !shown.contains("第2次"));
		assertTrue(shown.contains("10:15"));
		// Nobody has signed, and two are expected: the two tourists who joined, not the guide who
		// made the team.
		assertEquals("0", shown.get(shown.indexOf("已签到：") + 1));
		assertEquals("2", shown.get(shown.indexOf("/ 应到：") + 1));

		// Position 1 is the second row, which opens its detail screen.
		shadowOf(list).performItemClick(1);
		Activity detail = followNext();
		assertTrue(detail instanceof TeamSignDetailActivity);
		shown = rows((ListView) detail.findViewById(R.id.team_sign_detail), 2);
		assertTrue(screen(detail).contains("签到详情"));
		assertTrue(shown.toString(), shown.contains(a) && shown.contains(b));
		// Both members appear, and 未签到 occurs exactly twice, once per member.
		assertEquals(2, count(shown, "未签到"));
	}

	/**
	 * Counts exact matches only. For example, ["a", "未签到", "b", "未签到"] gives 2, while "未签到!" would
	 * not count.
	 */
	private static int count(List<String> l, String s) {
		int n = 0;
		for (String x : l) {
			n += x.equals(s) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void browsesAllAndDeletesByLongPressAndInEditMode() throws Exception {
		String guide = newCertifiedUser(unique("导游"));
		String code = newTeam(guide, "删签到团");
		postSigns(guide, code, "2", "提醒1", "2031-07-01 09:00", "2", "提醒2", "2031-07-02 09:00", "2", "提醒3",
				"2031-07-03 09:00", "2", "提醒4", "2031-07-04 09:00", "2", "提醒5", "2031-07-05 09:00", "2", "提醒6",
				"2031-07-06 09:00");
		Activity main = loginAs(guide);
		final ListView recent = (ListView) main.findViewById(R.id.lv_mytuan_qiandao);
		// Six sign-ins but four rows: 提醒6 down to 提醒3.
		rows(recent, 4);
		// Calls the listener directly with position 0, which holds 提醒6, the latest.
		recent.getOnItemLongClickListener().onItemLongClick(recent, recent.getChildAt(0), 0, 0);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The list stays at four rows after the delete because 提醒2 moves up into it. The wait
		// therefore needs the toast, the count and the absence of 提醒6 all at once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "删除成功".equals(ShadowToast.getTextOfLatestToast()) && recent.getAdapter().getCount() == 4
						&& !texts(recent).contains("提醒6");
			}
		});

		click(main, R.id.tv_qd_more);
		Activity all = followNext();
		assertTrue(all instanceof QainDaoAllActivity);
		assertTrue(screen(all).contains("发布记录"));
		ListView list = (ListView) all.findViewById(R.id.lv_all_qd);
		// The full list holds the five left, 提醒5 down to 提醒1, so position 1 is 提醒4.
		rows(list, 5);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("确定删除该签到信息？"));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(rows(list, 4).contains("提醒4"));

		// In edit mode, deleting with nothing picked only shows a toast, and item clicks then
		// select rows instead of opening them.
		click(all, R.id.tv_title_edit);
		click(all, R.id.btn_sign_delete);
		assertEquals("请选择要删除的签到", ShadowToast.getTextOfLatestToast());
		// After the earlier delete, positions 0 and 1 are 提醒5 and 提醒3, which leaves 提醒2 and 提醒1.
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(1);
		click(all, R.id.btn_sign_delete);
		List<String> left = rows(list, 2);
		assertTrue(left.toString(), left.contains("提醒2") && left.contains("提醒1"));
		// The server holds the same two sign-ins, the later one first.
		JSONArray held = serverSigns(guide, code);
		assertEquals(2, held.length());
		assertEquals("提醒2", held.getJSONObject(0).getString("content"));
		assertEquals("提醒1", held.getJSONObject(1).getString("content"));
		assertTrue(list.isLongClickable()); // out of edit mode, long-press deletes again
	}

	@Test
	public void loadingTheListSetsAnAlarmPerFutureRemindTimeAndItRingsUntilConfirmed() throws Exception {
		String guide = newCertifiedUser(unique("导游"));
		String code = newTeam(guide, "闹钟团");
		// the app compares with System.currentTimeMillis(), here Robolectric's clock
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// One sign-in an hour before now and two in 2031. Only the future remind times should get
		// an alarm, which the count of two below checks.
		long now = System.currentTimeMillis();
		postSigns(guide, code, "2", "已过", f.format(new Date(now - 3600000L)), "1", "车站", "2031-08-01 07:45", "2", "吃饭",
				"2031-08-02 12:00");

		Activity main = loginAs(guide);
		rows((ListView) main.findViewById(R.id.lv_mytuan_qiandao), 3);
		AlarmManager am = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
		List<Long> times = new ArrayList<Long>();
		for (ShadowAlarmManager.ScheduledAlarm s : alarms) {
			times.add(s.getTriggerAtMs());
		}
		// Alarms are matched by trigger time in milliseconds, parsed with the same pattern that
		// formatted the posted times.
		assertEquals(2, alarms.size());
		assertTrue(times.contains(f.parse("2031-08-01 07:45").getTime()));
		assertTrue(times.contains(f.parse("2031-08-02 12:00").getTime()));

		final MediaPlayer[] player = new MediaPlayer[1];
		// Registers the default ringtone with a 5000 ms duration and no preparation delay, so a
		// MediaPlayer opened on it can prepare and play under Robolectric.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), RingtoneManager.getDefaultUri(
				RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// The listener keeps the latest MediaPlayer created. It is overwritten when the second
		// alarm rings, so the final state check reads the second player.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer p, ShadowMediaPlayer shadow) {
				player[0] = p;
			}
		});
		// Sends the intent saved inside the alarm's PendingIntent, as the alarm going off would.
		app().sendBroadcast(shadowOf(alarms.get(0).operation).getSavedIntent());
		idle(1);
		Activity alarm = followNext();
		assertTrue(alarm instanceof AlarmActivity);
		Vibrator vibrator = (Vibrator) alarm.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(player[0].isPlaying());
		assertTrue(shadowOf(vibrator).isVibrating());
		AlertDialog d = dialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains("请注意，签到时间到了！"));
		// Confirming must stop both sound and vibration, finish the screen and start no other
		// activity.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1);
		assertFalse(player[0].isPlaying());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertTrue(alarm.isFinishing());
		assertNull(nextStarted());

		// the other reminder closed by Back: the screen closes and its ringtone is released
		app().sendBroadcast(shadowOf(alarms.get(1).operation).getSavedIntent());
		idle(1);
		// Built through a controller so that its pause, stop and destroy can be driven by hand
		// below.
		ActivityController<AlarmActivity> other = Robolectric.buildActivity(AlarmActivity.class, nextStarted()).setup();
		dialog().onBackPressed();
		idle(0);
		assertTrue(other.get().isFinishing());
		// The player is expected in the END state, that is released, only after the screen is
		// destroyed.
		other.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
	}
}

/*
 * Shared base for the Robolectric tests: a static initializer starts one AgtServer per JVM and
 * publishes its URLs as system properties, helpers drive activities and views, and static post
 * calls set up and check data on the backend directly over HTTP. Nothing the app posts to the main
 * looper runs until waitFor or idle drains it, and waitFor also polls, so replies from background
 * threads are seen once they post. Helpers that log in to the backend use the shared PASSWORD, so
 * every account they accept must have been made with it.
 */
package com.selvino.igentuan;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvino.igentuan.app.AgtApp;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import backend.AgtServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests and of its start: runs the backend stand-in on 127.0.0.1 (once per JVM), points the app's
 * server setting at it, and drives screens under Robolectric (the main looper is paused: waits idle it).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AgtTestBase {

	/**
	 * Seeded from the clock so numbers are likely to differ between JVM runs as well as within
	 * one; every unique name and new phone number draws from it.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 100000));

	static {
		// Runs when the class loads, so the properties exist before any test method runs.
		startBackend();
	}

	/**
	 * Has no initializer; one would run after the static block above and wipe the instance it
	 * stored.
	 */
	private static AgtServer server;

	/** Starts the backend stand-in once per JVM and sets agt.home_url / agt.web_url before AgtUrl is read. */
	public static synchronized void startBackend() {
		// The property doubles as the once-only guard; server is set only on the call that starts
		// it, and sentCode reads that instance.
		if (System.getProperty("agt.home_url") == null) {
			server = AgtServer.start(0);
			System.setProperty("agt.home_url", server.homeUrl());
			System.setProperty("agt.web_url", server.webUrl());
		}
	}

	protected AgtApp app() {
		return (AgtApp) RuntimeEnvironment.getApplication();
	}

	/** A name no other test has used in this JVM. */
	protected static String unique(String prefix) {
		// incrementAndGet keeps names distinct even across threads: guide may give guide12346.
		return prefix + SEQ.incrementAndGet();
	}

	/** Idles the main looper (background HTTP answers post there) until the condition holds, up to 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten seconds in nanoseconds; comparing by subtraction below stays correct even if
		// nanoTime wraps.
		long end = System.nanoTime() + 10000000000L;
		while (true) {
			// Each pass drains the main looper first, so results posted by background threads are
			// seen by the condition.
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			if (System.nanoTime() - end > 0) {
				// The failure reports the latest toast, which often names the step the app stopped
				// at.
				throw new AssertionError("condition not met in time; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			// Sleeping lets background threads answer before the next pass.
			Thread.sleep(20);
		}
	}

	/** Runs posted work and delays (the 2 s jumps) on the main looper. */
	protected static void idle(long seconds) {
		// Advances the looper clock by that many seconds and runs delayed messages that fall due;
		// idle(0) runs only what is due now.
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start, resume and visible before returning
		// it.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next activity the app asked to start, or null. */
	protected Intent nextStarted() {
		// Each call removes the intent it returns, so a later call sees the following one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity (also from a timer thread) and returns its intent. */
	protected Intent waitStarted() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = nextStarted();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Starts the activity the app asked for next, through its intent. */
	@SuppressWarnings("unchecked")
	protected Activity followNext() throws Exception {
		Intent intent = nextStarted();
		// No intent, or an implicit one without a component, means there is no screen to follow.
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		// The class is loaded by name so any activity the app opens can be started with its own
		// intent and extras.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return start(cls, intent);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Texts of the visible TextViews (and hints of empty EditTexts) of a view tree, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Gone or invisible views are skipped together with their whole subtree.
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().toString();
			// An empty EditText contributes its hint in brackets: hint 密码 gives [密码].
			if (s.length() == 0 && v instanceof EditText && t.getHint() != null) {
				s = "[" + t.getHint() + "]";
			}
			// Blank texts are dropped, and kept ones are trimmed.
			if (s.trim().length() > 0) {
				out.add(s.trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	protected static List<String> screen(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The gallery: its MediaStore row answers the picked photo's file path (_data); with no path it has no row. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself; galleryPhoto sets it before the
		 * app queries.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Every URI gets the same single-column answer; the id in the picked URI is ignored.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			if (path != null) {
				c.addRow(new Object[] { path });
			}
			return c;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Writes a small JPEG (a photo on the phone) and returns its path. */
	protected static String jpeg() throws Exception {
		File f = File.createTempFile("pick", ".jpg");
		f.deleteOnExit();
		// A 64 by 48 image whose pixels are all zero, so black, encoded as JPEG by ImageIO.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f.getPath();
	}

	/** Makes a new photo the gallery's picked one; a pick's result data is content://media/external/images/media/1. */
	protected static void galleryPhoto() throws Exception {
		Gallery.path = jpeg();
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	/** Touches a list's header row (position 0) by a tap, then by a long press: nothing opens and nothing is thrown. */
	protected void touchHeader(ListView list) throws Exception {
		// Lets the list lay out so its first child has a position to aim at.
		idle(1);
		View header = list.getChildAt(0);
		// Aims at the vertical middle of the header row, horizontally centred in the list.
		float x = list.getWidth() / 2f, y = header.getTop() + header.getHeight() / 2f;
		// Kept to prove afterwards that no new dialog appeared.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Held 0 seconds gives a tap; held 2 seconds on the looper clock passes the long-press
		// timeout.
		for (int held : new int[] { 0, 2 }) {
			long down = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
			idle(held);
			// The up event reuses the down time, so both belong to one gesture.
			list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
			idle(1);
		}
		assertNull(nextStarted());
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	protected static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static void waitFinishing(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** Waits until the list holds n rows (a header counts). */
	protected static void waitCount(final AdapterView<?> list, final int n) throws Exception {
		// Compares the adapter's count, not the children laid out, so rows off screen count too.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
	}

	/** The verification code the stand-in sent to the account (by SMS or mail); type 1 register, 2 reset. */
	protected static String sentCode(String account, String type) {
		return server.sentCode(account, type);
	}

	/** Registers a phone account through the stand-in's own endpoints and gets it certified; returns the phone. */
	protected static String newCertifiedUser(String nick) throws Exception {
		// Draws the next sequence number directly, giving 13000012346 for 12346.
		String phone = "13" + String.format("%09d", SEQ.incrementAndGet());
		post("login_getPhoneCheckCodeByTouristUser.action", "user_login_name", phone, "type", "1");
		String userId = post("login_register2TouristUser.action", "user_login_name", phone, "user_login_pwd", PASSWORD,
				"auth_code", sentCode(phone, "1")).getString("user_id");
		// The certificate photo URL points under the backend's upload path; no file is uploaded
		// here.
		post("appUser_toCheckByApp.action", "user_id", userId, "certi_photo", System.getProperty("agt.home_url") + "upload/none.jpg", "user_nick", nick,
				"user_name", nick, "travel_name", "旅行社", "travel_phone", "020-1234567");
		return phone;
	}

	protected static final String PASSWORD = "123456";

	/** The session id of a stand-in login, for setting up data as another user would. */
	protected static String session(String account) throws Exception {
		// Logs in again on every call; only the sessionid field of the reply is used.
		return post("login_byAppTouristUser.action", "user_login_name", account, "user_login_pwd", PASSWORD)
				.getString("sessionid");
	}

	/** The stand-in's user id of an account. */
	protected static String userId(String account) throws Exception {
		return post("login_byAppTouristUser.action", "user_login_name", account, "user_login_pwd", PASSWORD)
				.getJSONObject("resultInfos").getString("user_id");
	}

	/** Creates a team through the stand-in as the account (its host); returns the team code. */
	protected static String newTeam(String host, String name) throws Exception {
		// group_photo is sent empty; the host's id and a fresh session come from two more logins.
		return post("group_addGroup.action", "user_id", userId(host), "group_name", name, "group_desc", "介绍",
				"group_photo", "", "sessionid", session(host)).getString("group_code");
	}

	/** The member asks to join the team and its host approves, through the stand-in. */
	protected static void joinTeam(String member, String host, String groupCode) throws Exception {
		String memberId = userId(member);
		post("groupUserRelate_saveOrUpdateByDao.action", "user_id", memberId, "group_code", groupCode, "sessionid",
				session(member));
		String hostSession = session(host);
		// The host lists requests not yet checked and approves each one from the member; if none
		// matches, nothing is approved and no error is raised.
		org.json.JSONArray rows = post("groupUserRelate_getListNoCheck.action", "group_code", groupCode, "user_id",
				userId(host), "sessionid", hostSession).getJSONArray("rows");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("user_id").equals(memberId)) {
				post("groupUserRelate_agree.action", "id", rows.getJSONObject(i).getString("id"), "group_code",
						groupCode, "user_id", userId(host), "sessionid", hostSession);
			}
		}
	}

	/** Logs in through the app's LoginActivity and returns the MainActivity it opens. */
	protected Activity loginAs(String account) throws Exception {
		final Activity login = start(com.selvino.igentuan.activity.regandlogin.LoginActivity.class);
		type(login, R.id.et_login_account, account);
		type(login, R.id.et_login_pwd, PASSWORD);
		click(login, R.id.btn_login);
		// The intent LoginActivity starts is taken to be MainActivity's and is started with that
		// class.
		Activity main = start(com.selvino.igentuan.activity.MainActivity.class, waitStarted());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Login has finished once the app holds a non-empty session id.
				return !app().getSessionId().equals("");
			}
		});
		// The pause lets background loads of the main screen answer; idle(1) then runs what they
		// posted.
		Thread.sleep(300);
		idle(1);
		return main;
	}

	/** A form POST to the stand-in, as the app sends it; returns the JSON reply. */
	protected static JSONObject post(String path, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder();
		// Pairs are read two at a time, and a trailing key without a value is ignored; only values
		// are URL-encoded, so keys must be plain.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		// Paths are relative to agt.home_url.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("agt.home_url") + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream os = c.getOutputStream();
		os.write(body.toString().getBytes("UTF-8"));
		os.close();
		// The reply must be a JSON object or JSONException is thrown, and an error status makes
		// getInputStream throw IOException.
		return new JSONObject(read(c.getInputStream()));
	}

	/** Loads a web page as the app's WebView does, with the cookies the app set for it; a body posts a form. */
	protected static String fetch(String url, String body) throws Exception {
		StringBuilder u = new StringBuilder();
		// Only non-ASCII characters are percent-encoded, each on its own: 团 becomes %E5%9B%A2,
		// while / ? & = pass through.
		for (char ch : url.toCharArray()) {
			u.append(ch < 128 ? String.valueOf(ch) : URLEncoder.encode(String.valueOf(ch), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(u.toString()).openConnection();
		// The cookie is looked up by the original URL, the one the app's WebView used.
		String cookie = CookieManager.getInstance().getCookie(url);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = c.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
		}
		// Any status but 200 fails the test before the body is read.
		assertEquals(200, c.getResponseCode());
		return read(c.getInputStream());
	}

	/** Reads the stream to its end as UTF-8 text and closes it. */
	protected static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}

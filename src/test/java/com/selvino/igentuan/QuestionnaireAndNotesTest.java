/*
 * Exercises questionnaires and travel notes end to end: server data is prepared with post calls,
 * the app screens are opened through the team grid or tabs, and the web pages the app would load
 * are fetched and submitted directly. The helpers work together in a fixed order, with newTeam and
 * joinTeam first, then release or note to create server rows, and then openQuestionnaires or a tab
 * click to reach the UI. The list helper polls until a list has laid-out rows beyond its headers.
 * submit rebuilds a browser's form post from the page's HTML, so answers reach the server without
 * a real WebView.
 */
package com.selvino.igentuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvino.igentuan.activity.home.QuestionBackActivity;
import com.selvino.igentuan.activity.home.QuestionBackDetail;
import com.selvino.igentuan.activity.home.QuestionNaireActivity;
import com.selvino.igentuan.activity.home.QuestionNaireDetailActivity;
import com.selvino.igentuan.activity.home.QuestionNaireFabuActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Questionnaires (open and answer, publish, feedback) and the travel-note tab (browse, delete my note). */
public class QuestionnaireAndNotesTest extends AgtTestBase {

	@Test
	public void opensAQuestionnaireFromTheListAndAnswersItInItsPage() throws Exception {
		String host = newCertifiedUser(unique("王"));
		String me = newCertifiedUser(unique("李"));
		String team = newTeam(host, "问卷团");
		joinTeam(me, host, team);
		// Takes the first questionnaire the server lists for the host; release publishes it to the
		// team and returns the new release id used later to look up answers.
		JSONObject q = post("questionnaire_getListByDao.action", "sessionid", session(host)).getJSONArray("rows")
				.getJSONObject(0);
		String release = release(host, team, q);

		QuestionNaireActivity qa = openQuestionnaires(me);
		ListView list = (ListView) list(qa, R.id.lv_question_list);
		// List rows show the questionnaire name with a leading dot as the row's second text.
		assertEquals("." + q.getString("questionnaire_name"), texts(list.getChildAt(0)).get(1));
		shadowOf(list).performItemClick(0);
		Activity detail = followNext();
		assertTrue(detail instanceof QuestionNaireDetailActivity);
		assertTrue(screen(detail).contains("问题详情"));
		String url = shadowOf((WebView) detail.findViewById(R.id.question_detail)).getLastLoadedUrl();
		// The name is URL-encoded as UTF-8 in the expected URL, so non-ASCII names must appear
		// percent-encoded in the address the WebView loaded.
		assertEquals(webUrl() + "diaochawenjuan_1.html?questionnaire_id=" + q.getString("questionnaire_id")
				+ "&questionnaire_name=" + URLEncoder.encode(q.getString("questionnaire_name"), "UTF-8"), url);

		String page = fetch(url, null);
		assertTrue(page, page.contains("您对导游的服务是否满意？"));
		String done = submit(url, page);
		assertTrue(done, done.contains("提交成功"));

		// The host's view of results for this release must list exactly one answer, made by the
		// member.
		JSONArray answered = post("questionnaireResult_getListUserByDao.action", "release_id", release, "sessionid",
				session(host)).getJSONArray("rows");
		assertEquals(1, answered.length());
		assertEquals(userId(me), answered.getJSONObject(0).getString("user_id"));
	}

	@Test
	public void publishesTheTickedQuestionnairesAndAsksWhenNoneIsTicked() throws Exception {
		String host = newCertifiedUser(unique("王"));
		String team = newTeam(host, "发布团");
		QuestionNaireActivity qa = openQuestionnaires(host);
		click(qa, R.id.tv_title_fabu_question);
		final Activity fabu = followNext();
		assertTrue(fabu instanceof QuestionNaireFabuActivity);
		final ListView list = (ListView) list(fabu, R.id.lv_question_list);

		// Tapping publish with nothing ticked only shows a toast and leaves the screen open.
		click(fabu, R.id.btn_fabu);
		assertEquals("请选择需要发布的问卷", ShadowToast.getTextOfLatestToast());

		shadowOf(list).performItemClick(1);
		// The row's name without its leading dot is what the server must later list as released.
		String name = texts(list.getChildAt(1)).get(1).substring(1);
		// Ticking a single row must not tick the select-all box.
		assertFalse(((android.widget.CheckBox) fabu.findViewById(R.id.cb_check_all)).isChecked());
		click(fabu, R.id.btn_fabu);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// The progress dialog appears while the release request runs; idling afterwards lets the
		// request finish and the screen close with RESULT_OK.
		idle(3);
		assertTrue(fabu.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(fabu).getResultCode());

		JSONArray rows = post("questionnaireRelease_getListDao.action", "group_code", team, "sessionid",
				session(host)).getJSONArray("rows");
		assertEquals(1, rows.length());
		assertEquals(name, rows.getJSONObject(0).getString("questionnaire_name"));
	}

	@Test
	public void showsWhoAnsweredAReleasedQuestionnaireAndTheirAnswers() throws Exception {
		String host = newCertifiedUser(unique("王"));
		String nick = unique("游客");
		String member = newCertifiedUser(nick);
		String team = newTeam(host, "反馈团");
		joinTeam(member, host, team);
		JSONObject q = post("questionnaire_getListByDao.action", "sessionid", session(host)).getJSONArray("rows")
				.getJSONObject(1);
		String release = release(host, team, q);
		// The member's session is set as a cookie for the web base before the form is fetched and
		// submitted, so the answer is expected to be recorded for the member rather than the host.
		CookieManager.getInstance().setCookie(webUrl(), "sessionid=" + session(member));
		String form = webUrl() + "diaochawenjuan_1.html?questionnaire_id=" + q.getString("questionnaire_id");
		submit(form, fetch(form, null));

		QuestionNaireActivity qa = openQuestionnaires(host);
		click(qa, R.id.tv_question_back);
		ListView back = (ListView) list(qa, R.id.lv_question_back);
		assertEquals("." + q.getString("questionnaire_name"), texts(back.getChildAt(0)).get(1));
		shadowOf(back).performItemClick(0);
		Activity users = followNext();
		assertTrue(users instanceof QuestionBackActivity);
		// The answer list screen receives the release id as an intent extra, and it must match the
		// release made above.
		assertEquals(release, users.getIntent().getStringExtra("release_id"));
		ListView who = (ListView) list(users, R.id.lv_question_back_user);
		assertEquals(1, who.getAdapter().getCount());
		assertEquals("." + nick, texts(who.getChildAt(0)).get(1));
		shadowOf(who).performItemClick(0);
		Activity detail = followNext();
		assertTrue(detail instanceof QuestionBackDetail);
		assertTrue(screen(detail).contains(q.getString("questionnaire_name")));
		String url = shadowOf((WebView) detail.findViewById(R.id.question_detail)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(webUrl() + "diaochawenjuan_2.html?questionnaire_id="
				+ q.getString("questionnaire_id") + "&result_id="));
		String page = fetch(url, null);
		// The result page must show the member's nick, the chosen option in bold, and the bold
		// text answer that submit writes into each textarea.
		assertTrue(page, page.contains(nick) && page.contains("<b>一般</b>") && page.contains("<b>很好</b>"));
	}

	@Test
	public void travelTabListsMyNotesAndTheTeamsWithTheIndicator() throws Exception {
		String host = newCertifiedUser(unique("王"));
		String meNick = unique("李");
		String me = newCertifiedUser(meNick);
		String team = newTeam(host, "游记团");
		joinTeam(me, host, team);
		note(host, team, "主人游记", "http://127.0.0.1/cover-host.jpg", 1);
		note(me, team, "我的游记", "http://127.0.0.1/cover-me.jpg", 3);

		Activity main = loginAs(me);
		click(main, R.id.rb_youji);
		idle(1);
		ListView mine = (ListView) list(main, R.id.lv_youji_my);
		// The list has a header view, so one note of mine gives an adapter count of two.
		assertEquals(1, mine.getAdapter().getCount() - mine.getHeaderViewsCount());
		// Child 0 is the header, so child 1 is the first note card.
		View card = mine.getChildAt(1);
		assertEquals(meNick, ((TextView) card.findViewById(R.id.tv_youji_nick)).getText().toString());
		// The photo count text comes from the three comma-separated pictures that note builds for
		// this note.
		assertEquals("3张", ((TextView) card.findViewById(R.id.tv_youji_photo_num)).getText().toString());
		assertTrue(((TextView) card.findViewById(R.id.tv_youji_time)).getText().toString()
				.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		// the wide picture under the author line is the note's cover (the loader's key is the uri and a size)
		ImageView wide = (ImageView) ((ViewGroup) ((ViewGroup) card).getChildAt(1)).getChildAt(0);
		String key = ImageLoader.getInstance().getLoadingUriForView(wide);
		assertTrue(key, key != null && key.startsWith("http://127.0.0.1/cover-me.jpg_"));

		View indicator = main.findViewById(R.id.youji_indicator);
		assertTrue(main.findViewById(R.id.tv_my_youji).isSelected());
		click(main, R.id.tv_all_youji);
		idle(1);
		ViewPager pager = (ViewPager) main.findViewById(R.id.youji_viewpager);
		pager.computeScroll(); // the frame a screen would draw once the smooth scroll has run its time
		assertEquals(1, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.tv_all_youji).isSelected());
		// After switching to the second tab, the indicator has moved exactly one tab width.
		assertEquals(indicator.getLayoutParams().width, (int) indicator.getTranslationX());
		ListView all = (ListView) list(main, R.id.lv_youji_all);
		// The all list holds both the host's note and mine.
		assertEquals(2, all.getAdapter().getCount() - all.getHeaderViewsCount());
	}

	@Test
	public void longPressDeletesMyNoteAndTheLastOneLeavesAnEmptyList() throws Exception {
		String me = newCertifiedUser(unique("李"));
		String team = newTeam(me, "删除团");
		note(me, team, "第一篇", "", 1);
		note(me, team, "第二篇", "", 2);
		Activity main = loginAs(me);
		click(main, R.id.rb_youji);
		idle(1);
		final ListView mine = (ListView) list(main, R.id.lv_youji_my);
		// Three rows means the header plus two notes.
		assertEquals(3, mine.getAdapter().getCount());

		// Position 1 is the first row after the header; the server keeps the first note
		// afterwards, so that row was the second note, shown first.
		longPressAndConfirm(mine, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mine.getAdapter().getCount() == 2;
			}
		});
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		JSONArray left = post("travel_getList.action", "user_id", userId(me), "sessionid", session(me))
				.getJSONArray("rows");
		assertEquals(1, left.length());
		assertEquals("第一篇", left.getJSONObject(0).getString("travel_name"));

		longPressAndConfirm(mine, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mine.getAdapter().getCount() == 1;
			}
		});
		// After the last note is deleted the adapter holds only the header, and the server lists
		// no notes for the user.
		assertEquals(0, post("travel_getList.action", "user_id", userId(me), "sessionid", session(me))
				.getJSONArray("rows").length());
	}

	// ------------------------------------------------------------------ helpers

	/** The base of the web pages the app opens (the stand-in's). */
	private static String webUrl() {
		return com.selvino.igentuan.constant.AgtUrl.WEB_URL;
	}

	/** Logs in and opens 问卷调查 from the team grid (tile 7) once the current team is known. */
	private QuestionNaireActivity openQuestionnaires(String account) throws Exception {
		// The group title bar becomes visible once the current team is known; the questionnaire
		// tile is clicked only after that.
		final Activity main = loginAs(account);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.ll_title_bar_group).getVisibility() == View.VISIBLE;
			}
		});
		GridView grid = (GridView) main.findViewById(R.id.mytuan_gridview);
		// Passes the laid-out child, its position and an id of 7 straight to the grid's item
		// click, rather than going through a touch.
		grid.performItemClick(grid.getChildAt(7), 7, 7);
		return (QuestionNaireActivity) followNext();
	}

	/** Waits until the list has rows (beyond its headers) and lays them out. */
	private static View list(final Activity a, final int id) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) a.findViewById(id);
				// Requires both adapter rows and laid-out children beyond the headers, because
				// getChildAt on a list that is not laid out returns null.
				return l != null && l.getAdapter() != null && l.getAdapter().getCount() > l.getHeaderViewsCount()
						&& l.getChildCount() > l.getHeaderViewsCount();
			}
		});
		return a.findViewById(id);
	}

	private static void longPressAndConfirm(ListView l, int position) {
		// Calls the long-click listener directly with the laid-out row, then answers the
		// confirmation dialog that the listener must show.
		l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(position), position, position);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除该游记吗", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static String release(String host, String team, JSONObject q) throws Exception {
		post("questionnaireRelease_release.action", "questionnaire_ids", q.getString("questionnaire_id"),
				"questionnaire_names", q.getString("questionnaire_name"), "user_id", userId(host), "group_code", team,
				"sessionid", session(host));
		// Reads row 0 as the release just made, which holds because every caller uses a freshly
		// created team with no earlier releases.
		return post("questionnaireRelease_getListDao.action", "group_code", team, "sessionid", session(host))
				.getJSONArray("rows").getJSONObject(0).getString("release_id");
	}

	/** A note of the account in the team, made through the stand-in, with one page of `photos` pictures. */
	private static void note(String account, String team, String name, String cover, int photos) throws Exception {
		// Builds a comma-separated list of picture URLs; with photos 3 it gives p0.jpg, p1.jpg and
		// p2.jpg joined by commas, so the app counts three pictures.
		StringBuilder ph = new StringBuilder();
		for (int i = 0; i < photos; i++) {
			ph.append(i == 0 ? "" : ",").append("http://127.0.0.1/p").append(i).append(".jpg");
		}
		// The note has one page whose photos field is that list.
		JSONArray pages = new JSONArray().put(new JSONObject().put("travel_model", "1").put("travel_photo", ph.toString())
				.put("travel_intro", "介绍"));
		post("travel_saveOrUpdate.action", "travel_id", "", "travel_name", name, "group_code", team, "user_id",
				userId(account), "travel_main_photo", cover, "json", pages.toString(), "sessionid", session(account));
	}

	/** GET (body null) or form POST of a page, with non-ASCII characters of the URL percent-encoded as a WebView does. */
	/** Posts the page's form as a browser would: hidden fields, the second choice of each question, a text answer. */
	private static String submit(String pageUrl, String page) throws Exception {
		Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\">").matcher(page);
		assertTrue(page, form.find());
		StringBuilder body = new StringBuilder();
		// Hidden values are unescaped with &amp; replaced last, so an escaped entity such as
		// &amp;lt; becomes &lt; and is not turned into <.
		Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\">").matcher(page);
		while (hidden.find()) {
			field(body, hidden.group(1), hidden.group(2).replace("&quot;", "\"").replace("&lt;", "<")
					.replace("&gt;", ">").replace("&amp;", "&"));
		}
		Map<String, Integer> seen = new HashMap<String, Integer>();
		Matcher choice = Pattern.compile("<input type=\"(?:radio|checkbox)\" name=\"([^\"]+)\" value=\"([^\"]*)\">")
				.matcher(page);
		// Counts the inputs seen per name and sends only the second one; for options a, b and c
		// under one name, only b is posted. A name with a single option sends nothing.
		while (choice.find()) {
			Integer n = seen.get(choice.group(1));
			seen.put(choice.group(1), n == null ? 1 : n + 1);
			if (n != null && n == 1) {
				field(body, choice.group(1), choice.group(2));
			}
		}
		// Every textarea found gets the same text answer.
		Matcher text = Pattern.compile("<textarea name=\"([^\"]+)\"").matcher(page);
		while (text.find()) {
			field(body, text.group(1), "很好");
		}
		field(body, "submit", "1");
		// The form action is resolved against the page URL, so a relative action posts to the
		// page's own directory.
		return fetch(new URL(new URL(pageUrl), form.group(1)).toString(), body.toString());
	}

	private static void field(StringBuilder body, String k, String v) throws Exception {
		// Only the value is URL-encoded; the key is appended as it is, and pairs after the first
		// are joined with &.
		body.append(body.length() == 0 ? "" : "&").append(k).append('=').append(URLEncoder.encode(v, "UTF-8"));
	}
}

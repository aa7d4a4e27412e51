/*
 * Drives the free-time and optional-tour screens end to end under Robolectric against the server
 * the base class talks to. Each scenario runs twice through a pair of @Test methods that pass FREE
 * or TOUR to one shared method. An F holds one feature's view ids, screen classes, action prefix,
 * JSON keys, page names and exact toast texts, so the scenario bodies branch on the feature only
 * for the price field and the edit title. Every scenario starts with team(), which sets the host
 * and code fields; item(), rows() and open() then read those fields to seed, query and open the
 * feature.
 */
package com.selvino.igentuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.selvino.igentuan.activity.home.FreeTimeActivity;
import com.selvino.igentuan.activity.home.FreeTimeAddActivity;
import com.selvino.igentuan.activity.home.FreeTimeDetailActivity;
import com.selvino.igentuan.activity.home.FreeTimeHistoryActivity;
import com.selvino.igentuan.activity.home.OptionalTourActivity;
import com.selvino.igentuan.activity.home.OptionalTourAddActivity;
import com.selvino.igentuan.activity.home.OptionalTourDetailActivity;
import com.selvino.igentuan.activity.home.OptionalTourHistoryActivity;
import com.selvino.igentuan.activity.home.UseCameraActivity;
import com.selvino.igentuan.constant.AgtUrl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Free-time activities (自由活动) and optional tours (自费项目): browse, add, edit, delete, history. */
public class FreeTimeAndOptionalTourTest extends AgtTestBase {

	/** The ids and names one feature uses; both features have the same shape in separate classes. */
	static class F {
		/**
		 * Every int is a view id except tile, which open() uses as a grid position; price stays 0
		 * for FREE, and add() takes 0 to mean there is no price field.
		 */
		int tile, plus, addMenu, historyMenu, list, noPanel, name, price, blocks, text, camera, album, web, hList, hSend;
		/**
		 * Each is compared with the screen that a tap actually starts; edit() also starts addCls
		 * as the editor.
		 */
		Class<?> listCls, addCls, detailCls, historyCls;
		/**
		 * api is put before action names such as saveOrUpdate.action, the three keys are this
		 * feature's JSON field names on the server, page and historyPage begin the detail URLs,
		 * and refusal and noName are compared with toasts exactly.
		 */
		String api, nameKey, introKey, descKey, page, historyPage, refusal, noName;
	}

	/**
	 * Filled once in the static block below and never changed, so every test reads the same
	 * values.
	 */
	static final F FREE = new F(), TOUR = new F();
	static {
		FREE.tile = 5;
		FREE.plus = R.id.iv_add_activity;
		FREE.addMenu = R.id.ll_add_activity;
		FREE.historyMenu = R.id.ll_activity_history;
		FREE.list = R.id.lv_team_activity;
		FREE.noPanel = R.id.ll_no_activity;
		FREE.name = R.id.et_add_activity_name;
		FREE.blocks = R.id.lv_add_activity;
		FREE.text = R.id.add_activity_content;
		FREE.camera = R.id.add_activity_camera;
		FREE.album = R.id.add_activity_album;
		FREE.web = R.id.activity_detail;
		FREE.hList = R.id.lv_activity_history;
		FREE.hSend = R.id.btn_activity;
		FREE.listCls = FreeTimeActivity.class;
		FREE.addCls = FreeTimeAddActivity.class;
		FREE.detailCls = FreeTimeDetailActivity.class;
		FREE.historyCls = FreeTimeHistoryActivity.class;
		FREE.api = "freeActivity_";
		FREE.nameKey = "activity_name";
		FREE.introKey = "activity_intro";
		FREE.descKey = "activity_desc";
		FREE.page = "ziyouhuodongxiangqing.html";
		FREE.historyPage = "ziyouhuodonglishixiangqing.html";
		FREE.refusal = "你不是群管理员或者是群主，没有权限添加活动";
		FREE.noName = "请输入活动名称";

		// TOUR mirrors FREE field for field; only TOUR sets price.
		TOUR.tile = 6;
		TOUR.plus = R.id.iv_add_project;
		TOUR.addMenu = R.id.ll_add_project;
		TOUR.historyMenu = R.id.ll_project_history;
		TOUR.list = R.id.lv_own_project;
		TOUR.noPanel = R.id.ll_no_project;
		TOUR.name = R.id.et_add_tour_name;
		TOUR.price = R.id.et_add_tour_price;
		TOUR.blocks = R.id.lv_add_optional;
		TOUR.text = R.id.add_optional_content;
		TOUR.camera = R.id.add_optional_camera;
		TOUR.album = R.id.add_optional_album;
		TOUR.web = R.id.optional_detail;
		TOUR.hList = R.id.lv_oth_list;
		TOUR.hSend = R.id.btn_oth;
		TOUR.listCls = OptionalTourActivity.class;
		TOUR.addCls = OptionalTourAddActivity.class;
		TOUR.detailCls = OptionalTourDetailActivity.class;
		TOUR.historyCls = OptionalTourHistoryActivity.class;
		TOUR.api = "costItem_";
		TOUR.nameKey = "item_name";
		TOUR.introKey = "item_intro";
		TOUR.descKey = "item_desc";
		TOUR.page = "zifeixiangmuxiangqing.html";
		TOUR.historyPage = "zifeixiangmulishixiangqing.html";
		TOUR.refusal = "你不是群管理员或者是群主，没有权限添加项目";
		TOUR.noName = "请输入项目名称";
	}

	/**
	 * Both are reassigned by team() at the start of each scenario: host is the team owner's
	 * account and code is the team's code, which the fixtures read.
	 */
	String host, code;

	@Test
	public void browseAndOpenFreeTime() throws Exception {
		browseAndOpen(FREE);
	}

	@Test
	public void browseAndOpenOptionalTour() throws Exception {
		browseAndOpen(TOUR);
	}

	@Test
	public void addFreeTime() throws Exception {
		add(FREE);
	}

	@Test
	public void addOptionalTour() throws Exception {
		add(TOUR);
	}

	@Test
	public void editFreeTimeFromDetail() throws Exception {
		edit(FREE);
	}

	@Test
	public void editOptionalTourFromDetail() throws Exception {
		edit(TOUR);
	}

	@Test
	public void deleteFreeTimeByLongPress() throws Exception {
		delete(FREE);
	}

	@Test
	public void deleteOptionalTourByLongPress() throws Exception {
		delete(TOUR);
	}

	@Test
	public void freeTimeHistoryRepublishAndDelete() throws Exception {
		history(FREE);
	}

	@Test
	public void optionalTourHistoryRepublishAndDelete() throws Exception {
		history(TOUR);
	}

	// A member sees the group's list and opens an item's detail page
	void browseAndOpen(F f) throws Exception {
		// open() waits until the app's group code equals code, so the member has to be in this
		// team before the list is opened.
		team();
		String member = newCertifiedUser(unique("员"));
		joinTeam(member, host, code);
		String id = item(f, "湖边骑车", "沿湖骑行一圈");
		Activity list = open(f, member);
		waitForRow(list, f, "湖边骑车");
		// The seeded item is at position 1 because position 0 is the list header, which is also
		// why longPressAndConfirm presses the row at 1.
		shadowOf((ListView) list.findViewById(f.list)).performItemClick(1);
		Activity detail = followNext();
		assertEquals(f.detailCls, detail.getClass());
		String url = shadowOf((WebView) detail.findViewById(f.web)).getLastLoadedUrl();
		// The item id must be the first query parameter and be followed by more parameters, hence
		// the trailing '&'.
		assertTrue(url, url.startsWith(AgtUrl.WEB_URL + f.page + "?id=" + id + "&"));
		String html = fetch(url, null);
		// The fetched page must show the name, the text block and an img from the photo block that
		// item() saved.
		assertTrue(html, html.contains("湖边骑车") && html.contains("沿湖骑行一圈") && html.contains("<img"));
	}

	// A member below manager is refused; the host adds a text and a camera photo block
	void add(F f) throws Exception {
		team();
		String member = newCertifiedUser(unique("员"));
		joinTeam(member, host, code);
		Activity list = open(f, member);
		click(list, f.plus);
		click(list, f.addMenu);
		// The refusal toast and the absence of a started intent show that a plain member stays on
		// the list.
		assertEquals(f.refusal, ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextStarted());

		list = open(f, host);
		click(list, f.plus);
		click(list, f.addMenu);
		Intent addIntent = nextStarted();
		// Started by hand from the intent the list asked for; addIntent is kept so the result can
		// be passed back to the list at the end.
		final Activity add = start(f.addCls.asSubclass(Activity.class), addIntent);
		click(add, R.id.tv_title_fabu);
		assertEquals(f.noName, ShadowToast.getTextOfLatestToast());

		type(add, f.name, "夜市");
		// Only TOUR sets price, so FREE skips the price field.
		if (f.price != 0) {
			type(add, f.price, "88");
		}
		click(add, R.id.tv_title_fabu);
		// With a name but no block yet, publishing is refused for missing content.
		assertEquals("请添加内容", ShadowToast.getTextOfLatestToast());
		click(add, f.text);
		final ListView blocks = (ListView) add.findViewById(f.blocks);
		// Lets the adapter show the new text block's row before its content field is typed into.
		idle(1);
		type(add, R.id.content, "晚上七点集合");
		// a publish refused for its name, then one with an empty second block: nothing is sent
		type(add, f.name, "");
		click(add, R.id.tv_title_fabu);
		assertEquals(f.noName, ShadowToast.getTextOfLatestToast());
		// Restores the name so that the next refusal comes from the empty second block, not from
		// the name.
		type(add, f.name, "夜市");
		click(add, f.text);
		idle(1);
		click(add, R.id.tv_title_fabu);
		assertEquals("请添加内容", ShadowToast.getTextOfLatestToast());
		// Removes the empty second block, leaving one block, so the count of 2 awaited after the
		// photo means text plus photo.
		blocks.getChildAt(1).findViewById(R.id.iv_delete_icon).performClick();
		// a gallery pick that finds no photo row
		Gallery.path = null;
		// Registers the gallery provider under the authority "media", which the content URI below
		// resolves to.
		Robolectric.setupContentProvider(Gallery.class, "media");
		click(add, f.album);
		shadowOf(add).receiveResult(nextStarted(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
		click(add, f.camera);
		Intent camera = nextStarted();
		assertEquals(UseCameraActivity.class.getName(), camera.getComponent().getClassName());
		// The camera screen's result carries the JPEG's path under "image_path"; the photo block
		// then appears asynchronously, so the test polls for two blocks.
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("image_path", jpeg()));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return blocks.getAdapter().getCount() == 2;
			}
		});
		click(add, R.id.tv_title_fabu);
		// Each poll runs idle(3) so that queued main-thread work, such as the save response, is
		// processed; the add screen finishes only after a successful save.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				idle(3);
				return add.isFinishing();
			}
		});
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// The team is new, so the item just saved is row 0 of the group list.
		JSONObject row = rows(f, "getList", "group_code", code).getJSONObject(0);
		assertEquals("夜市", row.getString(f.nameKey));
		// introKey holds JSON text that is parsed again; its photo_intro array keeps the blocks in
		// order, text first and then the photo, with type "2" and its URL in descKey.
		JSONArray intro = new JSONObject(row.getString(f.introKey)).getJSONArray("photo_intro");
		assertEquals("晚上七点集合", intro.getJSONObject(0).getString(f.descKey));
		assertEquals("2", intro.getJSONObject(1).getString("type"));
		// The stored photo URL must actually return a body.
		assertTrue(get(intro.getJSONObject(1).getString(f.descKey)).length() > 0);

		// Passes the add screen's result to the list as if the add screen had closed; the list
		// then has to reload and show "夜市".
		shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		waitForRow(list, f, "夜市");
	}

	// Edit from the detail page; the editor is filled from the server and saving changes it
	void edit(F f) throws Exception {
		team();
		// Seeded as the host, so "游船" is the team's only row.
		String id = item(f, "游船", "乘船看日落");
		Activity list = open(f, host);
		waitForRow(list, f, "游船");
		shadowOf((ListView) list.findViewById(f.list)).performItemClick(1);
		Activity detail = followNext();
		click(detail, R.id.tv_title_edit);
		Intent editIntent = nextStarted();
		final Activity edit = start(f.addCls.asSubclass(Activity.class), editIntent);
		// The editor fills itself from the server asynchronously, so the test polls until the old
		// name appears before editing it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen(edit).contains("游船");
			}
		});
		// The editor title depends on the feature: 编辑活动 for FREE, 编辑项目 for TOUR.
		assertTrue(screen(edit).contains("编辑" + (f == FREE ? "活动" : "项目")));
		type(edit, f.name, "夜游船");
		click(edit, R.id.tv_title_fabu);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				idle(3);
				return edit.isFinishing();
			}
		});
		JSONObject row = rows(f, "getList", "group_code", code).getJSONObject(0);
		// An unchanged id proves the save updated the item instead of creating a second one, and
		// the intro must keep the original text.
		assertEquals(id, row.getString("id"));
		assertEquals("夜游船", row.getString(f.nameKey));
		assertTrue(row.getString(f.introKey).contains("乘船看日落"));

		// Handing the editor's result to the detail screen must reload its WebView; the last
		// loaded URL then has to serve the new name.
		shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		String url = shadowOf((WebView) detail.findViewById(f.web)).getLastLoadedUrl();
		assertTrue(fetch(url, null).contains("夜游船"));
	}

	// A manager (identity 3) deletes a current item by long-press; it stays in its author's history
	void delete(final F f) throws Exception {
		team();
		String manager = newCertifiedUser(unique("管"));
		joinTeam(manager, host, code);
		// Asks for the team members who can be made admin; in a team of host plus manager, the
		// first one is promoted with saveAdmin.
		JSONArray guides = post("groupUserRelate_getCanAdminByGroupCode.action", "group_code", code, "sessionid",
				session(host)).getJSONArray("rows");
		post("groupUserRelate_saveAdmin.action", "id", guides.getJSONObject(0).getString("id"), "sessionid",
				session(host));
		String id = item(f, "温泉", "泡温泉两小时");
		final Activity list = open(f, manager);
		// After the promotion the app reports identity "3" for the manager.
		assertEquals("3", app().getIdentity());
		waitForRow(list, f, "温泉");
		touchHeader((ListView) list.findViewById(f.list));
		ListView lv = (ListView) list.findViewById(f.list);
		// Long-presses row 1, the only item, and confirms the delete dialog.
		longPressAndConfirm(lv);
		// the delete's answer alone, the reload's still waiting: a tap on the deleted row opens nothing
		while (!"删除成功".equals(ShadowToast.getTextOfLatestToast())) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			// Each loop runs one main-looper task and sleeps briefly so a background answer can be
			// posted; the loop stops at the delete toast, before the list's reload is processed.
			Thread.sleep(20);
		}
		View row = lv.getChildAt(1);
		// A real down/up pair, 10 px inside row 1, goes through the ListView's touch handling,
		// unlike performItemClick.
		long down = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			lv.dispatchTouchEvent(MotionEvent.obtain(down, down, action, 10, row.getTop() + 10, 0));
		}
		// The empty panel appears only once the reload has landed, and by then any activity that
		// the tap started would show up in nextStarted().
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.findViewById(f.noPanel).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(null, nextStarted());
		assertEquals(0, rows(f, "getList", "group_code", code).length());
		// getListD, queried by the author's user id, is the history; the deleted item is still
		// listed there.
		assertEquals(id, rows(f, "getListD", "user_id", userId(host)).getJSONObject(0).getString("id"));
	}

	// The author's history: nothing selected once, re-publish a selected item, delete one
	void history(final F f) throws Exception {
		team();
		String gone = item(f, "古镇", "逛古镇");
		item(f, "茶园", "采茶");
		// "古镇" is released from the group but stays in the history, so the history holds two items
		// and the group one.
		post(f.api + "deleteByIdRelease.action", "id", gone, "sessionid", session(host));
		Activity list = open(f, host);
		// Two history items plus the header make three adapter rows.
		final Activity history = openHistory(list, f, 2);
		touchHeader((ListView) history.findViewById(f.hList));

		// a history row opens its history page, which still shows the item taken off the group
		shadowOf((ListView) history.findViewById(f.hList)).performItemClick(2);
		Activity detail = followNext();
		String url = shadowOf((WebView) detail.findViewById(f.web)).getLastLoadedUrl();
		// The history page's URL contains the id but not necessarily as its first parameter.
		assertTrue(url, url.startsWith(AgtUrl.WEB_URL + f.historyPage + "?") && url.contains("id=" + gone + "&"));
		assertTrue(fetch(url, null).contains("逛古镇"));

		click(history, R.id.tv_title_edit);
		click(history, f.hSend);
		// After the edit tap, re-publishing with nothing selected is refused with this toast.
		assertEquals("请选择要重新发布的项目", ShadowToast.getTextOfLatestToast());
		// Position 2 is "古镇", the same row whose page was opened above.
		shadowOf((ListView) history.findViewById(f.hList)).performItemClick(2);
		click(history, f.hSend);
		waitFinishing(history);
		assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
		// The group again holds two items: "茶园" and the re-published "古镇".
		assertEquals(2, rows(f, "getList", "group_code", code).length());
		// The list receives the result under the history screen's own intent.
		shadowOf(list).receiveResult(history.getIntent(), Activity.RESULT_OK, shadowOf(history).getResultIntent());
		waitForRow(list, f, "古镇");

		// Re-publishing leaves both items in the history, so it again shows two rows under the
		// header.
		final Activity again = openHistory(list, f, 2);
		longPressAndConfirm((ListView) again.findViewById(f.hList));
		// Deleting one history row leaves header plus one, two adapter rows.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ((ListView) again.findViewById(f.hList)).getAdapter().getCount() == 2;
			}
		});
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(f, "getListD", "user_id", userId(host)).length());
		// Deleting from the history removes nothing from the group list.
		assertEquals(2, rows(f, "getList", "group_code", code).length());
	}

	// ---------------------------------------------------------------- fixtures

	void team() throws Exception {
		host = newCertifiedUser(unique("团主"));
		code = newTeam(host, unique("团"));
	}

	/** The host saves an item with a text block and a photo block through the stand-in; returns its id. */
	String item(F f, String name, String text) throws Exception {
		// Builds two blocks ordered by sort_desc, a type "1" text block and a type "2" photo
		// block, and sends them as JSON text under introKey; item_price is sent for both features.
		String intro = new JSONObject().put("photo_intro", new JSONArray()
				.put(new JSONObject().put("sort_desc", "1").put("type", "1").put(f.descKey, text))
				.put(new JSONObject().put("sort_desc", "2").put("type", "2").put(f.descKey, "http://127.0.0.1/p.jpg")))
				.toString();
		return post(f.api + "saveOrUpdate.action", "group_code", code, "user_id", userId(host), f.nameKey, name,
				f.introKey, intro, "item_price", "50", "sessionid", session(host)).getString("id");
	}

	JSONArray rows(F f, String action, String key, String value) throws Exception {
		// Every query uses the host's session, whichever account the screen under test is logged
		// in as.
		return post(f.api + action + ".action", key, value, "sessionid", session(host)).getJSONArray("rows");
	}

	/** Logs in and taps the feature's tile of MyTuanFragment; returns the list screen. */
	Activity open(F f, String account) throws Exception {
		Activity main = loginAs(account);
		// Waits for this team's code, not just any code, so the grid shows this team's tiles.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return code.equals(app().getGroupCode());
			}
		});
		GridView grid = (GridView) main.findViewById(R.id.mytuan_gridview);
		// Clicks through the GridView itself, with a view freshly built for that position and the
		// position also passed as the id.
		grid.performItemClick(grid.getAdapter().getView(f.tile, null, grid), f.tile, f.tile);
		Activity list = followNext();
		assertEquals(f.listCls, list.getClass());
		return list;
	}

	Activity openHistory(Activity list, F f, final int count) throws Exception {
		click(list, f.plus);
		click(list, f.historyMenu);
		final Activity history = followNext();
		assertEquals(f.historyCls, history.getClass());
		final ListView lv = (ListView) history.findViewById(f.hList);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// count excludes the header row, hence count + 1.
				return lv.getAdapter().getCount() == count + 1;
			}
		});
		return history;
	}

	void waitForRow(final Activity list, final F f, final String name) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(list.findViewById(f.list)).contains(name);
			}
		});
	}

	/** Long-presses the first row under the header and confirms the dialog. */
	static void longPressAndConfirm(ListView lv) {
		// Calls the listener directly for position 1 with id 0, skipping the header at position 0;
		// the long-press must have shown a dialog for the next line to confirm.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static String get(String url) throws Exception {
		// Reads the body straight from the URL, with no session.
		return read(new URL(url).openStream());
	}
}

/*
 * Robolectric tests for the itinerary, team photo and travel-note screens, run against real server
 * calls. Each screen is started by hand from the intent the previous screen asked for. open()
 * keeps that intent in opened so that returnTo() can hand the finished screen's result code and
 * data back to its caller; tests that go two screens deep save and restore opened themselves.
 * Photos come from the Gallery provider registered before each test, with pickPhoto() pointing it
 * at a fresh JPEG. Routes and photo posts used as seed data are posted straight to the server.
 */
package com.selvino.igentuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvino.igentuan.activity.home.TeamPhotoActivity;
import com.selvino.igentuan.activity.home.TeamPhotoDetailActivity;
import com.selvino.igentuan.activity.home.TeamPhotoUploadActivity;
import com.selvino.igentuan.activity.home.TeamStrokeActivity;
import com.selvino.igentuan.activity.home.TeamStrokeAddActivity;
import com.selvino.igentuan.activity.home.TeamStrokeAlbumActivity;
import com.selvino.igentuan.activity.home.TeamStrokeDetailActivity;
import com.selvino.igentuan.activity.home.TeamStrokeHistoryActivity;
import com.selvino.igentuan.activity.mydetail.ChangeAddress2Activity;
import com.selvino.igentuan.activity.mydetail.ChangeAddressActivity;
import com.selvino.igentuan.activity.travel.TravelMadeGallerActivity;
import com.selvino.igentuan.activity.travel.TravelNoteAddActivity;
import com.selvino.igentuan.activity.travel.TravelNoteDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The itinerary list and its children's "fresh", photo post upload and detail, travel note written, read and ordered
 * as an album, from MyTuanFragment's tiles and the 游记 tab.
 */
public class ItineraryPhotoTravelTest extends AgtTestBase {

	/** The intent of the last screen opened by open(). */
	private Intent opened;

	@Before
	public void gallery() {
		// Runs before every test so that content URIs under "media" resolve to the gallery
		// provider.
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	/** Starts the screen the app asked for, keeping its intent for the result. */
	private <T extends Activity> T open(Class<T> expected) throws Exception {
		// Takes the next started intent and checks it targets the expected screen before starting
		// it.
		opened = nextStarted();
		assertEquals(expected.getName(), opened.getComponent().getClassName());
		return start(expected, opened);
	}

	/** Hands the screen's result back to the caller, as the system does when the screen closes. */
	private void returnTo(Activity caller, Activity closed) {
		// A result is only handed back once the closing screen has called finish.
		assertTrue(closed.isFinishing());
		shadowOf(caller).receiveResult(opened, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
	}

	/** Taps "本地" in the photo dialog and picks a new JPEG in the gallery. */
	private void pickPhoto(Activity a) throws Exception {
		// The latest dialog is the photo-source chooser, and tv_pop_bendi is its local option.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_bendi).performClick();
		Intent ask = nextStarted();
		assertEquals(Intent.ACTION_PICK, ask.getAction());
		// Set before the result is delivered so that handling the result finds this JPEG; the
		// free-time test sets it to null and gets 图片不存在 instead.
		Gallery.path = jpeg();
		shadowOf(a).receiveResult(ask, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
	}

	private static void shows(final Activity a, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Idles on each poll so that posted UI work runs before the screen's text is read.
				idle(1);
				return screen(a).contains(text);
			}
		});
	}

	private static View row(ListView list, int position) {
		// Idles first so pending layout places the children; getChildAt counts visible children,
		// so it matches the position only while the list is at its top.
		idle(1);
		return list.getChildAt(position);
	}

	private static void longPress(ListView list, int position) {
		// Passes the row's position as its id as well.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
	}

	/** Logs in and taps a MyTuanFragment tile once the current team is known. */
	private void tile(String account, int position) throws Exception {
		Activity main = loginAs(account);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Any non-empty code will do here; the two-team test reads which team became
				// current after this returns.
				return !TextUtils.isEmpty(app().getGroupCode());
			}
		});
		// Position 0 opens the itinerary list and 1 the team photos.
		shadowOf((AdapterView<?>) main.findViewById(R.id.mytuan_gridview)).performItemClick(position);
	}

	/** A route with dated spots, made through the stand-in as the account; returns its id. */
	private static String newRoute(String account, String group, String name, String... spots) throws Exception {
		JSONArray rows = new JSONArray();
		for (int i = 0; i < spots.length; i++) {
			// Spot i gets day i + 1 at 09:00, so the first spot is on 2024-05-01; the day is built
			// by appending a digit, which holds for at most nine spots.
			rows.put(new JSONObject().put("scenery_name", spots[i]).put("scenery_time", "2024-05-0" + (i + 1) + " 09:00:00")
					.put("scenery_photo", "http://127.0.0.1/" + i + ".jpg"));
		}
		String json = new JSONObject().put("group_code", group).put("route_name", name).put("rows", rows).toString();
		// The route and its spots go together in one JSON body, with group_code also sent as its
		// own parameter; the new route's id comes back as route_id.
		return post("route_addRouteAndRouteDesc.action", "json", json, "group_code", group, "sessionid",
				session(account)).getString("route_id");
	}

	private static JSONArray groupRoutes(String account, String group) throws Exception {
		return post("route_getGroupRouteListByApp.action", "group_code", group, "sessionid", session(account))
				.getJSONArray("rows");
	}

	private static JSONArray spots(String account, String routeId) throws Exception {
		return post("routeDesc_getList.action", "route_id", routeId, "sessionid", session(account)).getJSONArray("rows");
	}

	/** A route made in TeamStrokeAddActivity comes back "fresh" and the itinerary list reloads. */
	@Test
	public void createsARouteWithADatedSpotAndItsPhotoAndTheListReloads() throws Exception {
		String me = newCertifiedUser(unique("导游"));
		String group = newTeam(me, "行程团");
		tile(me, 0);
		TeamStrokeActivity list = open(TeamStrokeActivity.class);
		// The empty-state view shows once the first load finishes with no routes.
		final View none = list.findViewById(R.id.ll_no_stroke);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return none.getVisibility() == View.VISIBLE;
			}
		});
		click(list, R.id.ib_title_bar_add);
		click(list, R.id.ll_add_stroke);
		TeamStrokeAddActivity add = open(TeamStrokeAddActivity.class);

		click(add, R.id.tv_title_fabu_stroke);
		assertEquals("请输入行程名", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_stroke_name, "北京三日游");
		click(add, R.id.tv_title_fabu_stroke);
		assertEquals("请添加景点", ShadowToast.getTextOfLatestToast());
		click(add, R.id.rl_add_jingdian);
		// The first tap adds a spot row; the second is refused because that spot has no name yet.
		click(add, R.id.rl_add_jingdian);
		assertEquals("请输入景点名字", ShadowToast.getTextOfLatestToast());

		View spot = row((ListView) add.findViewById(R.id.lv_add_stroke_item), 0);
		((EditText) spot.findViewById(R.id.et_jd_name)).setText("故宫");
		// bound again (a recycled view) before it has a date: the name shows
		ListView spots = (ListView) add.findViewById(R.id.lv_add_stroke_item);
		// Binds row 0 again with no convertView, to check that the typed name is kept in the
		// adapter's data and not only in the old EditText.
		View again = spots.getAdapter().getView(0, null, spots);
		assertEquals("故宫", ((EditText) again.findViewById(R.id.et_jd_name)).getText().toString());
		spot.findViewById(R.id.iv_calendar_icon).performClick();
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) date.findViewById(R.id.dialog_date_dp)).updateDate(2024, 4, 1);
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		click(add, R.id.tv_title_fabu_stroke);
		// A name and a date are not enough: without a photo the first spot counts as incomplete.
		assertEquals("请完善第1个景点", ShadowToast.getTextOfLatestToast());
		row((ListView) add.findViewById(R.id.lv_add_stroke_item), 0).findViewById(R.id.iv_jingdian_img).performClick();
		pickPhoto(add);
		waitToast("上传成功");
		click(add, R.id.tv_title_fabu_stroke);
		waitToast("发布成功");
		waitFinishing(add);

		// Handing back the add screen's result is what makes the list reload and show the new
		// route with its date.
		returnTo(list, add);
		shows(list, "北京三日游");
		assertTrue(screen(list).contains("2024-05-01"));
		JSONObject route = groupRoutes(me, group).getJSONObject(0);
		assertEquals("北京三日游", route.getString("route_name"));
		// The route's main photo is the uploaded file's server path.
		assertTrue(route.getString("route_main_photo").contains("/upload/"));
		JSONObject desc = spots(me, route.getString("route_id")).getJSONObject(0);
		assertEquals("故宫", desc.getString("scenery_name"));
		assertTrue(desc.getString("scenery_time").startsWith("2024-05-01 "));
	}

	/** Past routes, a route's spots, and its photos in the zoomable pager. */
	@Test
	public void browsesPastRoutesARoutesSpotsAndItsPhotos() throws Exception {
		String nick = unique("领队");
		String me = newCertifiedUser(nick);
		String group = newTeam(me, "历史团");
		// Seeds two spots dated 2024-05-01 and 2024-05-02; "大雁塔" is the second.
		newRoute(me, group, "西安两日游", "兵马俑", "大雁塔");
		tile(me, 0);
		TeamStrokeActivity list = open(TeamStrokeActivity.class);
		shows(list, "西安两日游");
		click(list, R.id.ib_title_bar_add);
		click(list, R.id.ll_stroke_history);
		TeamStrokeHistoryActivity history = open(TeamStrokeHistoryActivity.class);
		shows(history, "西安两日游");
		ListView past = (ListView) history.findViewById(R.id.lv_stroke_history);
		// The history list has no header, so position 0 is the route.
		shadowOf(past).performItemClick(0);
		TeamStrokeDetailActivity detail = open(TeamStrokeDetailActivity.class);
		shows(detail, "大雁塔");
		// The detail shows the route name, both spots and the author's nickname.
		assertTrue(screen(detail).containsAll(Arrays.asList("西安两日游", "兵马俑", nick)));

		// Tapping the second spot's image opens the album at index 1, hence "2/2" with that spot's
		// name as the caption.
		row((ListView) detail.findViewById(R.id.lv_stroke_detail), 1).findViewById(R.id.iv_jingdian_img).performClick();
		TeamStrokeAlbumActivity album = open(TeamStrokeAlbumActivity.class);
		assertEquals("2/2", ((TextView) album.findViewById(R.id.viewpager_textview)).getText().toString());
		assertEquals("大雁塔", ((TextView) album.findViewById(R.id.content)).getText().toString());
		ViewPager pager = (ViewPager) album.findViewById(R.id.view_pager);
		assertEquals(1, pager.getCurrentItem());
		// Paging back updates the counter and the caption to the first spot.
		pager.setCurrentItem(0);
		assertEquals("1/2", ((TextView) album.findViewById(R.id.viewpager_textview)).getText().toString());
		assertEquals("兵马俑", ((TextView) album.findViewById(R.id.content)).getText().toString());
	}

	/** A past route edited, a spot added, and re-published to the current team; "fresh" reaches the list. */
	@Test
	public void editsAPastRouteAddsASpotAndRepublishesItToTheCurrentTeam() throws Exception {
		String me = newCertifiedUser(unique("领队"));
		String a = newTeam(me, "甲团");
		String b = newTeam(me, "乙团");
		tile(me, 0);
		String current = app().getGroupCode();
		// Whichever team became current at login, the route goes into the other one, so it is
		// reachable only through the history.
		String old = current.equals(a) ? b : a;
		newRoute(me, old, "杭州一日游", "西湖", "灵隐寺");
		TeamStrokeActivity list = open(TeamStrokeActivity.class);
		// The current team has no routes, so the test waits for the screen's title text instead.
		shows(list, "团队行程");
		click(list, R.id.ib_title_bar_add);
		click(list, R.id.ll_stroke_history);
		TeamStrokeHistoryActivity history = open(TeamStrokeHistoryActivity.class);
		// Kept because the open() calls below overwrite opened, and the history's result must go
		// back under this intent.
		Intent toHistory = opened;
		shows(history, "杭州一日游");
		shadowOf((ListView) history.findViewById(R.id.lv_stroke_history)).performItemClick(0);
		TeamStrokeDetailActivity detail = open(TeamStrokeDetailActivity.class);
		shows(detail, "灵隐寺");

		click(detail, R.id.tv_title_edit_stroke);
		ListView spots = (ListView) detail.findViewById(R.id.lv_stroke_detail);
		((EditText) row(spots, 0).findViewById(R.id.et_jd_name)).setText("西湖断桥");
		// Renames the first spot, then adds a third, empty one.
		click(detail, R.id.rl_detail_add_jingdian);
		click(detail, R.id.tv_title_fabu);
		// The new third spot has nothing filled in, so publishing names it as incomplete.
		assertEquals("请完善第3个景点", ShadowToast.getTextOfLatestToast());
		View added = row(spots, 2);
		((EditText) added.findViewById(R.id.et_jd_name)).setText("雷峰塔");
		added.findViewById(R.id.iv_calendar_icon).performClick();
		// Confirms the date dialog without changing the date it shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		row(spots, 2).findViewById(R.id.iv_jingdian_img).performClick();
		pickPhoto(detail);
		waitToast("上传成功");
		click(detail, R.id.tv_title_fabu);
		waitFinishing(detail);

		// Results go back in order: detail to history, then history to list under the saved
		// intent.
		returnTo(history, detail);
		opened = toHistory;
		returnTo(list, history);
		shows(list, "杭州一日游");
		// The re-published copy is row 0 of the current team; its three spots keep their order,
		// with the rename and the new spot.
		JSONObject copy = groupRoutes(me, current).getJSONObject(0);
		JSONArray rows = spots(me, copy.getString("route_id"));
		assertEquals(3, rows.length());
		assertEquals("西湖断桥", rows.getJSONObject(0).getString("scenery_name"));
		assertEquals("雷峰塔", rows.getJSONObject(2).getString("scenery_name"));
	}

	/** A route deleted from the history by long-press; the empty history says so. */
	@Test
	public void deletesAPastRouteByLongPress() throws Exception {
		String me = newCertifiedUser(unique("领队"));
		String group = newTeam(me, "删除团");
		newRoute(me, group, "苏州园林", "拙政园");
		tile(me, 0);
		TeamStrokeActivity list = open(TeamStrokeActivity.class);
		click(list, R.id.ib_title_bar_add);
		click(list, R.id.ll_stroke_history);
		TeamStrokeHistoryActivity history = open(TeamStrokeHistoryActivity.class);
		shows(history, "苏州园林");
		ListView past = (ListView) history.findViewById(R.id.lv_stroke_history);
		// Long-presses the only history row, position 0.
		longPress(past, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要删除该行程吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Once the last route is deleted, the history shows the empty-history toast.
		waitToast("没有历史行程,请新建");
		assertEquals(0, past.getAdapter().getCount());
		// The server's history for this user is empty too.
		assertEquals(0, post("route_getGroupRouteListByAppD.action", "user_id", userId(me), "sessionid", session(me))
				.getJSONArray("rows").length());
	}

	/** A photo post picked, uploaded and published; the list reloads and shows it large. */
	@Test
	public void uploadsAPhotoPostBrowsesTheTeamsPostsAndOpensOne() throws Exception {
		String host = newCertifiedUser(unique("团长"));
		String nick = unique("游客");
		String me = newCertifiedUser(nick);
		String group = newTeam(host, "摄影团");
		joinTeam(me, host, group);
		// The host's post makes the list header plus one row before the member uploads.
		post("beautyPhoto_saveOrUpdate.action", "group_code", group, "beauty_photo",
				"http://127.0.0.1/a.jpg,http://127.0.0.1/b.jpg", "sessionid", session(host));
		tile(me, 1);
		TeamPhotoActivity photos = open(TeamPhotoActivity.class);
		ListView posts = (ListView) photos.findViewById(R.id.lv_team_photo);
		waitCount(posts, 2); // 列表头 + 1

		click(photos, R.id.tv_title_upload_pic);
		TeamPhotoUploadActivity upload = open(TeamPhotoUploadActivity.class);
		click(upload, R.id.tv_title_fabu);
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		click(upload, R.id.btn_photo_upload_add);
		pickPhoto(upload);
		waitToast("上传成功");
		// After the upload the grid holds the one picked photo.
		assertEquals(1, ((AdapterView<?>) upload.findViewById(R.id.gv_photo_upload)).getAdapter().getCount());
		click(upload, R.id.tv_title_fabu);
		waitFinishing(upload);
		returnTo(photos, upload);
		// The reload adds the member's post: header plus two.
		waitCount(posts, 3);
		shows(photos, nick);

		// Position 1 is the newest post, the member's own, so the detail shows the member's
		// nickname and a single photo, "1/1".
		shadowOf(posts).performItemClick(1);
		TeamPhotoDetailActivity detail = open(TeamPhotoDetailActivity.class);
		assertTrue(screen(detail).contains(nick));
		assertEquals("1/1", ((TextView) detail.findViewById(R.id.tv_photo_detail_count)).getText().toString());
	}

	/** My own post is deleted by long-press; another member's post offers no delete. */
	@Test
	public void deletesMyOwnPhotoPostButNotAnothers() throws Exception {
		String host = newCertifiedUser(unique("团长"));
		String me = newCertifiedUser(unique("游客"));
		String group = newTeam(host, "相册团");
		joinTeam(me, host, group);
		post("beautyPhoto_saveOrUpdate.action", "group_code", group, "beauty_photo", "http://127.0.0.1/h.jpg",
				"sessionid", session(host));
		// The member posts after the host, so the member's post is newer and sits above the
		// host's.
		post("beautyPhoto_saveOrUpdate.action", "group_code", group, "beauty_photo", "http://127.0.0.1/m.jpg",
				"sessionid", session(me));
		tile(me, 1);
		TeamPhotoActivity photos = open(TeamPhotoActivity.class);
		ListView posts = (ListView) photos.findViewById(R.id.lv_team_photo);
		waitCount(posts, 3);

		longPress(posts, 2); // the host's (older) post
		// Long-pressing another member's post opens no dialog at all.
		assertNull(ShadowDialog.getLatestDialog());
		longPress(posts, 1); // mine
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除该相册吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("删除成功");
		waitCount(posts, 2);
		JSONArray left = post("beautyPhoto_getList.action", "group_code", group, "sessionid", session(me))
				.getJSONArray("rows");
		assertEquals(1, left.length());
		// Only the host's post remains on the server.
		assertEquals(userId(host), left.getJSONObject(0).getString("user_id"));
	}

	/**
	 * A travel note written from the 游记 tab, read from 我的游记, and ordered as an album; the first delivery address is
	 * added while picking one, and picked in the list that comes back.
	 */
	@Test
	public void writesATravelNoteReadsItAndOrdersAnAlbum() throws Exception {
		String me = newCertifiedUser(unique("作者"));
		newTeam(me, "游记团");
		Activity main = loginAs(me);
		click(main, R.id.rb_youji);
		idle(1);
		click(main, R.id.ib_add_youji);
		TravelNoteAddActivity add = open(TravelNoteAddActivity.class);
		// The photo strip's parent is the frame whose height follows its width at 6:9, checked
		// after layout.
		View frame = (View) add.findViewById(R.id.ll_travel_photos).getParent(); // RectW9H6: 9 wide, 6 high
		idle(1);
		assertTrue(frame.getWidth() > 0);
		assertEquals(frame.getWidth() * 6 / 9, frame.getHeight());
		type(add, R.id.et_travel_note_name, "云南之旅");
		((LinearLayout) add.findViewById(R.id.ll_travel_photos)).getChildAt(0).performClick();
		pickPhoto(add);
		waitToast("上传成功");
		type(add, R.id.et_travel_intro, "洱海边的日出");
		click(add, R.id.btn_travel_add_page);
		// Adding a page records the current photo and intro as page 1.
		assertEquals("已添加第1页", ShadowToast.getTextOfLatestToast());
		click(add, R.id.tv_title_fabu);
		waitToast("保存成功");
		waitFinishing(add);

		// back on the 游记 tab, 我的游记 lists the note
		click(main, R.id.rb_mytuan);
		click(main, R.id.rb_youji);
		idle(1);
		ListView mine = (ListView) main.findViewById(R.id.lv_youji_my);
		waitCount(mine, 2); // 列表头 + 1
		touchHeader(mine);
		// The row shows the note's photo count, "1张".
		assertTrue(texts(row(mine, 1)).contains("1张"));
		shadowOf(mine).performItemClick(1);
		TravelNoteDetailActivity detail = open(TravelNoteDetailActivity.class);
		shows(detail, "洱海边的日出");
		assertTrue(screen(detail).contains("云南之旅"));
		click(detail, R.id.btn_travel_made_galler);

		TravelMadeGallerActivity galler = open(TravelMadeGallerActivity.class);
		ListView pages = (ListView) galler.findViewById(R.id.lv_made_galler);
		waitCount(pages, 1);
		// Ordering is refused first for no selected page and then, after a page is picked, for no
		// address.
		click(galler, R.id.btn_made_order);
		assertEquals("请选择页面", ShadowToast.getTextOfLatestToast());
		shadowOf(pages).performItemClick(0);
		click(galler, R.id.btn_made_order);
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		click(galler, R.id.tv_made_address);
		// Keeps the request code so the address result can be delivered to the album screen later
		// with callOnActivityResult.
		ShadowActivity.IntentForResult ask = shadowOf(galler).getNextStartedActivityForResult();
		// Built through a controller so that, with singleTop, the same instance can later be
		// paused, given a new intent and resumed.
		ActivityController<ChangeAddressActivity> pick = Robolectric.buildActivity(ChangeAddressActivity.class,
				nextStarted()).setup();
		ChangeAddressActivity address = pick.get();
		// Makes the address screen see the album screen as its caller, as it would when started
		// for a result.
		shadowOf(address).setCallingActivity(new ComponentName(galler, TravelMadeGallerActivity.class));
		shows(address, "暂无收货地址");

		// no address yet: add one from the list, whose form checks its fields first
		click(address, R.id.btn_change_address_add);
		Activity form = open(ChangeAddress2Activity.class);
		type(form, R.id.et_address_username, "张三");
		// A ten-digit phone number is refused.
		type(form, R.id.et_address_phone, "1380000000");
		type(form, R.id.et_address_detail, "建国路1号");
		click(form, R.id.btn_address_finish);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_address_phone, "13800000000");
		click(form, R.id.btn_address_finish);
		assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
		click(form, R.id.tv_address_area);
		// Confirms the area dialog without choosing, which gives 广东省广州市天河区 as the address checked
		// below shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_address_sure).performClick();
		type(form, R.id.tv_address_street, "天河南街道");
		click(form, R.id.btn_address_finish);
		waitToast("保存成功");
		idle(3);
		waitFinishing(form);
		// the form jumps back to the list with CLEAR_TOP: the system keeps a singleTop list (new intent, resumed)
		// and otherwise finishes it and makes a new one, which no screen called for a result
		Intent back = nextStarted();
		assertEquals(ChangeAddressActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Reads the list's launch mode from the manifest to decide which of the two outcomes in
		// the comment above to reproduce.
		if (app().getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
			pick.pause().newIntent(back).resume();
		} else {
			address.finish();
			address = start(ChangeAddressActivity.class, back);
		}
		shows(address, "广东省广州市天河区天河南街道建国路1号");
		// Tapping the saved address picks it and finishes the list with a result.
		shadowOf((ListView) address.findViewById(R.id.lv_change_address)).performItemClick(0);
		assertTrue(address.isFinishing());
		shadowOf(galler).callOnActivityResult(ask.requestCode, shadowOf(address).getResultCode(),
				shadowOf(address).getResultIntent());
		// The album screen shows name and phone separated by two spaces, then the full address on
		// the next line.
		assertEquals("张三  13800000000\n广东省广州市天河区天河南街道建国路1号",
				((TextView) galler.findViewById(R.id.tv_made_address)).getText().toString());
		click(galler, R.id.btn_made_order);
		waitToast("下单成功");
		TextView result = (TextView) galler.findViewById(R.id.tv_made_order_result);
		assertEquals(View.VISIBLE, result.getVisibility());
		// With one page ordered, the result text ends with a total of ¥10.
		assertTrue(result.getText().toString(), result.getText().toString().endsWith("总价：¥10"));
	}
}

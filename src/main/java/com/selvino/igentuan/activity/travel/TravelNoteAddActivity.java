/*
 * Builds a travel note page by page and then publishes it. Picking a template in the radio group
 * rebuilds the row of photo boxes, sized from PHOTO_COUNT. Tapping a box records photoIndex and
 * opens a bottom dialog for camera or gallery; the result arrives in onActivityResult, is shrunk
 * by BitmapUntil.getSmallBitmap and uploaded, and the returned URL fills that slot of pagePhotos.
 * addPage checks every slot and the intro, appends a JSON object to pages and resets the boxes.
 * publish sends the name, the cover photo and all pages in one request, with the publish button
 * disabled while it runs.
 */
package com.selvino.igentuan.activity.travel;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.until.BitmapUntil;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.home.UseCameraActivity;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写游记: a name plus pages. Each page is a template (travel_model "1".."7"), its photos and an
 * intro; "添加一页" adds the page being edited to the note, 发布 saves the note.
 */
public class TravelNoteAddActivity extends BaseActivity<AgtApp> implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell a gallery result from a camera result.
	 */
	private static final int SELECT_PICTURE = 0;
	private static final int SELECT_CAMERA = 1;
	/**
	 * Photos needed by template 1..7 (see TravelMadeGallerAdapter).
	 */
	private static final int[] PHOTO_COUNT = { 1, 2, 2, 3, 4, 3, 2 };

	Dialog dialog;
	TextView tv_title_fabu;
	EditText et_travel_note_name;
	LinearLayout ll_travel_note_pages;
	RadioGroup rg_travel_model;
	LinearLayout ll_travel_photos;
	EditText et_travel_intro;
	Button btn_travel_add_page;

	/**
	 * The page being edited: its template, its uploaded photo URLs (one slot per box) and the box
	 * tapped last.
	 */
	String travel_model = "1";
	/**
	 * A new array is created each time initPhotoBoxes runs, and a slot stays null until its upload
	 * succeeds; sendPhotoToServer compares this reference to spot a reset.
	 */
	String[] pagePhotos;
	/**
	 * Set when a box is tapped, and read when an upload starts.
	 */
	int photoIndex;
	/**
	 * The pages added so far, as sent in "json".
	 */
	JSONArray pages = new JSONArray();

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_title_bar_center)).setText("写游记");
		tv_title_fabu = (TextView) view.findViewById(R.id.tv_title_fabu); // 发布
		tv_title_fabu.setVisibility(View.VISIBLE);
		tv_title_fabu.setOnClickListener(this);
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_travel_note_add);
		et_travel_note_name = (EditText) findViewById(R.id.et_travel_note_name);
		ll_travel_note_pages = (LinearLayout) findViewById(R.id.ll_travel_note_pages);
		rg_travel_model = (RadioGroup) findViewById(R.id.rg_travel_model);
		ll_travel_photos = (LinearLayout) findViewById(R.id.ll_travel_photos);
		et_travel_intro = (EditText) findViewById(R.id.et_travel_intro);
		btn_travel_add_page = (Button) findViewById(R.id.btn_travel_add_page);
		btn_travel_add_page.setOnClickListener(this);
		// Changing the template throws away photos already uploaded for this page, because
		// initPhotoBoxes creates a fresh pagePhotos.
		rg_travel_model.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The radio buttons carry their template number as tag.
				travel_model = (String) group.findViewById(checkedId).getTag();
				initPhotoBoxes();
			}
		});
		// Builds the boxes for the default template "1", so pagePhotos is non-null before addPage
		// can read it.
		initPhotoBoxes();
	}

	/**
	 * One empty box per photo the current template needs.
	 */
	private void initPhotoBoxes() {
		// The tag must be "1" to "7": for template "3", PHOTO_COUNT[2] gives 2 boxes; any other
		// tag makes parseInt or the array index throw.
		int count = PHOTO_COUNT[Integer.parseInt(travel_model) - 1];
		pagePhotos = new String[count];
		ll_travel_photos.removeAllViews();
		// 4dp in pixels, e.g. density 2.0 gives an 8px margin on each side.
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView iv = new ImageView(this);
			// Width 0 with weight 1 splits the row equally, e.g. three boxes take a third each.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp.setMargins(margin, margin, margin, margin);
			iv.setLayoutParams(lp);
			iv.setBackgroundColor(0xFFDDDDDD);
			iv.setScaleType(ImageView.ScaleType.CENTER);
			iv.setImageResource(android.R.drawable.ic_menu_add);
			// Final copy of the loop index, so each box's listener keeps its own slot.
			final int index = i;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					photoIndex = index;
					showDialog();
				}
			});
			ll_travel_photos.addView(iv);
		}
	}

	private void addPage() {
		// Stops at the first empty slot and names it counting from 1, e.g. an empty slot 1 asks
		// for 第2张.
		for (int i = 0; i < pagePhotos.length; i++) {
			if (TextUtils.isEmpty(pagePhotos[i])) {
				showToast("请选择第" + (i + 1) + "张图片");
				return;
			}
		}
		String intro = et_travel_intro.getText().toString().trim();
		if (TextUtils.isEmpty(intro)) {
			showToast("请输入介绍");
			return;
		}
		// Joins the URLs with commas, e.g. "a,b,c"; publish and the detail screen split them on
		// commas again.
		StringBuilder photos = new StringBuilder();
		for (int i = 0; i < pagePhotos.length; i++) {
			if (i > 0) {
				photos.append(",");
			}
			photos.append(pagePhotos[i]);
		}
		try {
			JSONObject page = new JSONObject();
			page.put("travel_model", travel_model);
			page.put("travel_photo", photos.toString());
			page.put("travel_intro", intro);
			pages.put(page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The added page is listed by number, template and intro.
		TextView tv = new TextView(this);
		// pages.length() is read after the put, so the first page added is shown as 第1页.
		tv.setText("第" + pages.length() + "页（模板" + travel_model + "）：" + intro);
		tv.setTextColor(0xFF333333);
		tv.setPadding(0, 6, 0, 6);
		ll_travel_note_pages.addView(tv);
		et_travel_intro.setText("");
		// Clears the boxes for the next page but keeps the chosen template.
		initPhotoBoxes();
		showToast("已添加第" + pages.length() + "页");
	}

	private void publish() {
		// The name is checked before the pages, so an empty name is reported first.
		String travel_name = et_travel_note_name.getText().toString().trim();
		if (TextUtils.isEmpty(travel_name)) {
			showToast("请输入游记名称");
			return;
		}
		if (pages.length() == 0) {
			showToast("请添加一页");
			return;
		}
		// The first photo of the first page is the cover.
		String travel_main_photo = pages.optJSONObject(0).optString("travel_photo").split(",")[0];
		// Disabled so the note cannot be sent twice; it is enabled again on a non-1 status or a
		// network failure, and on success the screen closes.
		tv_title_fabu.setEnabled(false);
		// travel_id is empty for a new note, and "json" carries the whole pages array as a string.
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.ADD_TRAVEL_NOTE,
				new String[] { "travel_id", "travel_name", "group_code", "user_id", "travel_main_photo", "json", "sessionid" },
				new String[] { "", travel_name, app.getGroupCode(), app.getUserId_2(), travel_main_photo, pages.toString(),
						app.getSessionId() }, new NetWorkTask.OnTaskDoneCallBack() {
					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
						try {
							JSONObject jo = new JSONObject(rawRes);
							int status = jo.getInt("status");
							String desc = jo.getString("desc");
							showToast(desc);
							if (status == 1) {
								finish();
							} else {
								tv_title_fabu.setEnabled(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
						tv_title_fabu.setEnabled(true);
						showToast("联网失败");
					}
				}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_title_bar_back:
			finish();
			break;
		case R.id.tv_title_fabu:
			publish();
			break;
		case R.id.btn_travel_add_page:
			addPage();
			break;
		// The dialog buttons share this listener; the dialog is dismissed before the next screen
		// opens.
		case R.id.tv_pop_cemera:
			dialog.dismiss();
			// UseCameraActivity hands back the saved file path in the "image_path" extra.
			startActivityForResult(new Intent(this, UseCameraActivity.class), SELECT_CAMERA);
			break;
		case R.id.tv_pop_bendi:
			getImgByBendi();
			break;
		case R.id.tv_pop_cancel:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * A new dialog is made on each tap, and the field keeps the newest one so onClick can dismiss
	 * it.
	 */
	private void showDialog() {
		View view = View.inflate(this, R.layout.layout_popup_istourist, null);
		view.findViewById(R.id.tv_pop_cancel).setOnClickListener(this);
		view.findViewById(R.id.tv_pop_bendi).setOnClickListener(this);
		view.findViewById(R.id.tv_pop_cemera).setOnClickListener(this);
		dialog = new Dialog(this, R.style.GetPhotoDialog);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	private void getImgByBendi() {
		Intent intent;
		// Before KitKat a GET_CONTENT chooser is used; from KitKat on, ACTION_PICK on the
		// MediaStore images URI returns a URI whose DATA column can be queried.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		}
		dialog.dismiss();
		startActivityForResult(intent, SELECT_PICTURE);
	}

	//相册，相机返回的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or camera result, or one without data, changes nothing.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case SELECT_PICTURE:
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// Looks up the file path behind the content URI through the DATA column.
					Cursor curcor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					if (curcor != null) {
						int columnIndex = curcor.getColumnIndex(filePathColumn[0]);
						// Null if the cursor has no row or the column is missing.
						String picturePath = curcor.moveToFirst() && columnIndex >= 0 ? curcor.getString(columnIndex) : null;
						curcor.close();
						// Rejects a null path, the literal string "null" and a path whose file
						// does not exist.
						if (picturePath != null && !picturePath.equals("null") && new File(picturePath).exists()) {
							sendPhotoToServer(BitmapUntil.getSmallBitmap(picturePath));
						} else {
							showToast("图片不存在");
						}
					}
				}
				break;
			case SELECT_CAMERA:
				// The camera path is used as given, without the existence check that gallery paths
				// get.
				sendPhotoToServer(BitmapUntil.getSmallBitmap(data.getStringExtra("image_path")));
				break;
			default:
				break;
			}
		}
	}

	//----------------------发送图片到服务器-------------------------
	private void sendPhotoToServer(String photoPath) {
		// The box is remembered now, so a template change during the upload drops the result.
		final String[] photos = pagePhotos;
		// Captured together with the array, so the URL lands in the box that was tapped even if
		// another box is tapped during the upload.
		final int index = photoIndex;
		// Sends the shrunk image as form field "file1".
		doHttpUploadFile(new NetWorkTask(1, "", AgtUrl.UPLOAD_IMAGE, new String[] { "file1" },
				new String[] { photoPath }, new NetWorkTask.OnTaskDoneCallBack() {
					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
						try {
							JSONObject jo = new JSONObject(rawRes);
							int status = jo.getInt("status");
							String desc = jo.getString("desc");
							// The reference test also fails after addPage, which makes a new
							// array, so a late upload never writes into the next page.
							if (status == 1 && photos == pagePhotos) {
								// The uploaded image's URL comes back in resultMap.message.
								pagePhotos[index] = jo.getJSONObject("resultMap").getString("message");
								// The boxes were added in slot order, so child index equals slot
								// index.
								ImageView iv = (ImageView) ll_travel_photos.getChildAt(index);
								iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
								app.IMAGE_LOADER.displayImage(pagePhotos[index], iv);
							}
							// desc is shown even when the result was dropped.
							showToast(desc);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
						showToast("图片上传失败");
					}
				}));
	}
}

/*
 * Builds a team photo post in two steps. Each photo, picked from the gallery or taken with
 * UseCameraActivity, is turned into a file path, passed through BitmapUntil.getSmallBitmap and
 * uploaded at once. The URL that comes back is appended to imgUrls, which PhotoAdapter shows in
 * the grid. Publishing sends only those URLs, joined with commas, to ADD_TEAM_PHOTO together with
 * the group and user fields held by the app. The chooser dialog must be shown before its three
 * buttons can be clicked, because they dismiss the dialog that showDialog stored.
 */
package com.selvino.igentuan.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.until.BitmapUntil;
import com.lidroid.xutils.http.RequestParams;
import com.selvino.igentuan.R;
import com.selvino.igentuan.adapter.GvViewHolder;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.utils.MyHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传照片: each picked photo is uploaded at once; 发布 saves the uploaded URLs as one team photo
 * post and returns "fresh" to TeamPhotoActivity.
 */
public class TeamPhotoUploadActivity extends BaseActivity<AgtApp> implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera shot; they
	 * only need to differ from each other.
	 */
	private static final int SELECT_PICTURE = 0;
	private static final int SELECT_CAMERA = 1;

	/**
	 * Rebuilt by every showDialog call, so the chooser buttons always dismiss the instance that
	 * was shown last.
	 */
	Dialog dialog;
	TextView tv_title_fabu;
	Button btn_photo_upload_add;
	GridView gv_photo_upload;
	PhotoAdapter adapter;
	/**
	 * The URLs returned by the upload (resultMap.message), in the order they were picked.
	 */
	List<String> imgUrls = new ArrayList<String>();

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_title_bar_center)).setText("上传照片");
		tv_title_fabu = (TextView) view.findViewById(R.id.tv_title_fabu); // 发布
		tv_title_fabu.setVisibility(View.VISIBLE);
		tv_title_fabu.setOnClickListener(this);
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_team_photo_upload);
		btn_photo_upload_add = (Button) findViewById(R.id.btn_photo_upload_add);
		gv_photo_upload = (GridView) findViewById(R.id.gv_photo_upload);
		btn_photo_upload_add.setOnClickListener(this);
		adapter = new PhotoAdapter();
		gv_photo_upload.setAdapter(adapter);
	}

	private void publish() {
		if (imgUrls.size() == 0) {
			showToast("请选择图片");
			return;
		}
		// Joins the URLs with a separator before every item but the first, so [a, b, c] becomes
		// "a,b,c" and a single URL is sent as it is.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < imgUrls.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(imgUrls.get(i));
		}
		// Disabled so repeated taps cannot post twice while the request runs.
		tv_title_fabu.setEnabled(false);
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.ADD_TEAM_PHOTO,
				new String[] { "group_code", "user_id", "user_nick", "beauty_photo", "sessionid" },
				new String[] { app.getGroupCode(), app.getUserId_2(), app.getUserNick(), sb.toString(), app.getSessionId() },
				new NetWorkTask.OnTaskDoneCallBack() {
					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
						try {
							JSONObject jo = new JSONObject(rawRes);
							int status = jo.getInt("status");
							String desc = jo.getString("desc");
							showToast(desc);
							// Status 1 returns the "fresh" extra so the caller knows to reload.
							// Any other status re-enables 发布 so the user can retry. The server's
							// desc has already been shown in both cases.
							if (status == 1) {
								Intent intent = new Intent();
								intent.putExtra("fresh", "fresh");
								setResult(RESULT_OK, intent);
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
						// Re-enabled here too, because a failed request never reaches the status
						// check.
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
		case R.id.btn_photo_upload_add:
			showDialog();
			break;
		case R.id.tv_pop_cemera:
			// The camera screen's result is read from its "image_path" extra in onActivityResult
			// under SELECT_CAMERA.
			dialog.dismiss();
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
		// Cancelled picks and results with no Intent are ignored, so leaving the gallery or camera
		// without choosing adds nothing.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case SELECT_PICTURE:
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// Turns the content URI into a file path through the MediaStore DATA column.
					// If the query returns no cursor, nothing happens and no toast is shown.
					Cursor curcor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					if (curcor != null) {
						int columnIndex = curcor.getColumnIndex(filePathColumn[0]);
						// The path is null when the cursor is empty or has no DATA column. That
						// case, the literal string "null" and a path whose file no longer exists
						// all end in the 图片不存在 toast.
						String picturePath = curcor.moveToFirst() && columnIndex >= 0 ? curcor.getString(columnIndex) : null;
						curcor.close();
						if (picturePath != null && !picturePath.equals("null") && new File(picturePath).exists()) {
							sendPhotoToServer(BitmapUntil.getSmallBitmap(picturePath));
						} else {
							showToast("图片不存在");
						}
					}
				}
				break;
			case SELECT_CAMERA:
				// The path comes from UseCameraActivity's "image_path" extra. A null result from
				// getSmallBitmap is stopped by the null check in sendPhotoToServer.
				sendPhotoToServer(BitmapUntil.getSmallBitmap(data.getStringExtra("image_path")));
				break;
			default:
				break;
			}
		}
	}

	//----------------------发送图片到服务器-------------------------
	private void sendPhotoToServer(String photoPath) {
		// getSmallBitmap's result can be null; that case ends here with a toast and sends no
		// request.
		if (photoPath == null) {
			showToast("图片不存在");
			return;
		}
		RequestParams params = new RequestParams();
		// The file goes up as the multipart field "file1", the same field name the avatar upload
		// in MyDetailsActivity pairs with UPLOAD_IMAGE.
		params.addBodyParameter("file1", new File(photoPath));
		// 上传时显示"图片正在上传中"的对话框
		MyHttpUtils.parseShareJsonFromNet(AgtUrl.UPLOAD_IMAGE, params, this, new MyHttpUtils.JsonCallBack() {
			@Override
			public void callback(String data) {
				try {
					JSONObject jo = new JSONObject(data);
					int status = jo.getInt("status");
					String desc = jo.getString("desc");
					// Only status 1 adds the URL from resultMap.message. The grid refreshes
					// straight away, so each photo appears as soon as its own upload succeeds.
					if (status == 1) {
						imgUrls.add(jo.getJSONObject("resultMap").getString("message"));
						adapter.notifyDataSetChanged();
					}
					showToast(desc);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The picked photos; the cross on each cell removes it from the post.
	 */
	class PhotoAdapter extends BaseAdapter {

		/**
		 * The grid reads imgUrls directly, so its size and order are always those of the list.
		 */
		@Override
		public int getCount() {
			return imgUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return imgUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			GvViewHolder holder;
			// Cells are inflated once and then reused; the GvViewHolder kept in the tag saves the
			// lookups on later binds.
			if (view == null) {
				view = View.inflate(TeamPhotoUploadActivity.this, R.layout.activity_team_photo_upload_item, null);
				holder = new GvViewHolder();
				holder.photo = (ImageView) view.findViewById(R.id.iv_photo_upload_item);
				holder.delImg = (ImageView) view.findViewById(R.id.iv_photo_upload_del);
				view.setTag(holder);
			} else {
				holder = (GvViewHolder) view.getTag();
			}
			app.IMAGE_LOADER.displayImage(imgUrls.get(position), holder.photo);
			// A new listener is set on every bind, so after a removal and notifyDataSetChanged
			// each cross refers to its cell's new position. For example, removing index 1 from [a,
			// b, c] leaves [a, c], and the cross on the cell now at 1 deletes c.
			holder.delImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imgUrls.remove(position);
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}
}

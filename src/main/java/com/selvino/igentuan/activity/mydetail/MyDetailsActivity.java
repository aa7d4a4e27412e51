/*
 * Loads the user's profile from appUser_getInfosByApp.action into editable fields, lets the user
 * replace the avatar, and saves everything to UPDATE_USER_DETAIL. A new avatar is picked or taken,
 * turned into a path, passed through BitmapUntil.getSmallBitmap and uploaded at once with
 * doHttpUploadFile. The URL the server returns replaces imgString. Saving sends imgString as photo
 * along with the trimmed text fields, so a new avatar is stored on the profile only after 保存
 * succeeds.
 */
package com.selvino.igentuan.activity.mydetail;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.customimageview.CircleImageView;
import com.common.until.BitmapUntil;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.home.UseCameraActivity;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.UserDetail;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：修改头像、昵称、姓名、手机和邮箱
 */
public class MyDetailsActivity extends BaseActivity<AgtApp> implements View.OnClickListener {

	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera shot.
	 */
	private static final int SELECT_PICTURE = 0;
	private static final int SELECT_CAMERA = 1;

	Dialog dialog;
	RelativeLayout rl_mydetail_icon;
	CircleImageView civ_mydetail_icon;
	EditText et_mydetail_nick, et_mydetail_name, et_mydetail_phone, et_mydetail_email;
	private TextView tv_pop_cemera, tv_pop_bendi, tv_pop_cancel;
	/**
	 * 头像的服务器地址：先是原来的头像，上传成功后换成新的
	 */
	String imgString = "";

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		TextView tv_title_save = (TextView) view.findViewById(R.id.tv_title_save); // 保存
		tv_title_save.setVisibility(View.VISIBLE);
		tv_title_save.setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_title_bar_center)).setText("个人资料");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_my_details);
		rl_mydetail_icon = (RelativeLayout) findViewById(R.id.rl_mydetail_icon);
		civ_mydetail_icon = (CircleImageView) findViewById(R.id.civ_mydetail_icon);
		et_mydetail_nick = (EditText) findViewById(R.id.et_mydetail_nick);
		et_mydetail_name = (EditText) findViewById(R.id.et_mydetail_name);
		et_mydetail_phone = (EditText) findViewById(R.id.et_mydetail_phone);
		et_mydetail_email = (EditText) findViewById(R.id.et_mydetail_email);
		rl_mydetail_icon.setOnClickListener(this);
		// The fields are filled asynchronously, so anything typed before the reply arrives is
		// overwritten by setText.
		initDate();
	}

	/**
	 * 加载个人资料（同MeFragment）
	 */
	private void initDate() {
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL + "appUser_getInfosByApp.action",
				new String[] { "user_id", "sessionid" }, new String[] { app.getUserId_2(), app.getSessionId() },
				new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
						UserDetail userDetail = new Gson().fromJson(rawRes, UserDetail.class);
						if (userDetail.getStatus().equals("1")) {
							UserDetail.InfosEntity infos = userDetail.getInfos();
							// The original URL is kept so that an unchanged avatar is sent back as
							// it is on save.
							imgString = infos.getPhoto();
							app.IMAGE_LOADER.displayImage(imgString, civ_mydetail_icon);
							et_mydetail_nick.setText(infos.getUser_nick());
							et_mydetail_name.setText(infos.getUser_name());
							et_mydetail_phone.setText(infos.getUser_phone());
							et_mydetail_email.setText(infos.getEmails());
						} else {
							showToast(userDetail.getDesc());
						}
					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
						showToast("联网失败");
					}
				}));
	}

	/**
	 * 保存个人资料
	 */
	private void submitDate() {
		// nick is final because the success callback stores it in the app. Only the nick is
		// required; an empty name, phone or email is sent as an empty string.
		final String nick = et_mydetail_nick.getText().toString().trim();
		String name = et_mydetail_name.getText().toString().trim();
		String phone = et_mydetail_phone.getText().toString().trim();
		String email = et_mydetail_email.getText().toString().trim();
		if (TextUtils.isEmpty(nick)) {
			showToast("请输入昵称");
			return;
		}
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.UPDATE_USER_DETAIL, new String[] { "user_id", "user_nick", "photo",
				"user_name", "user_phone", "emails", "sessionid" }, new String[] { app.getUserId_2(), nick, imgString,
				name, phone, email, app.getSessionId() }, new NetWorkTask.OnTaskDoneCallBack() {

			@Override
			public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
				try {
					JSONObject jo = new JSONObject(rawRes);
					int status = jo.getInt("status");
					String desc = jo.getString("desc");
					showToast(desc);
					// Status 1 updates the app-wide nick before resultfinish. Other statuses only
					// show desc and keep the screen open.
					if (status == 1) {
						app.setUserNick(nick);
						resultfinish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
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
		case R.id.tv_title_save:
			submitDate();
			break;
		case R.id.rl_mydetail_icon:
			showDialog();
			break;
		case R.id.tv_pop_cemera:
			// 调用本地相机
			dialog.dismiss();
			startActivityForResult(new Intent(this, UseCameraActivity.class), SELECT_CAMERA);
			break;
		case R.id.tv_pop_bendi:
			// 调用本地相册
			Intent intent;
			// Before KitKat a GET_CONTENT picker is used; from KitKat on, ACTION_PICK is used on
			// the MediaStore images table, whose URIs can be queried for DATA.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
			} else {
				intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			}
			dialog.dismiss();
			startActivityForResult(intent, SELECT_PICTURE);
			break;
		case R.id.tv_pop_cancel:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	//弹出选择图片的对话框
	private void showDialog() {
		// Each call creates a new dialog, and the tv_pop_* fields are repointed to that dialog's
		// buttons.
		View view = View.inflate(this, R.layout.layout_popup_istourist, null);
		tv_pop_cancel = (TextView) view.findViewById(R.id.tv_pop_cancel);
		tv_pop_bendi = (TextView) view.findViewById(R.id.tv_pop_bendi);
		tv_pop_cemera = (TextView) view.findViewById(R.id.tv_pop_cemera);
		tv_pop_cemera.setOnClickListener(this);
		tv_pop_bendi.setOnClickListener(this);
		tv_pop_cancel.setOnClickListener(this);

		dialog = new Dialog(this, R.style.GetPhotoDialog);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, including a cancelled pick, is dropped here before data
		// is read.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case SELECT_PICTURE:
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor curcor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					if (curcor != null) {
						int columnIndex = curcor.getColumnIndex(filePathColumn[0]);
						// The path is null when the cursor is empty or has no DATA column. That
						// case, the string "null" and a missing file all end in 图片不存在.
						String picturePath = curcor.moveToFirst() && columnIndex >= 0 ? curcor.getString(columnIndex) : null;
						curcor.close();
						if (picturePath != null && !picturePath.equals("null") && new File(picturePath).exists()) {
							sendImgToServer(BitmapUntil.getSmallBitmap(picturePath));
						} else {
							showToast("图片不存在");
						}
					}
				}
			}
			break;
		case SELECT_CAMERA:
			if (data != null) {
				sendImgToServer(BitmapUntil.getSmallBitmap(data.getStringExtra("image_path")));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 上传头像到服务端
	 */
	private void sendImgToServer(String path) {
		// The path is the value paired with "file1", the same field name the team photo upload
		// sends to UPLOAD_IMAGE.
		doHttpUploadFile(new NetWorkTask(1, "", AgtUrl.UPLOAD_IMAGE, new String[] { "file1" }, new String[] { path },
				new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
						try {
							JSONObject jo = new JSONObject(rawRes);
							int status = jo.getInt("status");
							String desc = jo.getString("desc");
							// Only status 1 replaces imgString and the displayed avatar. Otherwise
							// the old URL stays, so a later save keeps the previous photo.
							if (status == 1) {
								imgString = jo.getJSONObject("resultMap").getString("message");
								app.IMAGE_LOADER.displayImage(imgString, civ_mydetail_icon);
							}
							showToast(desc);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
						showToast("联网失败");
					}
				}));
	}
}

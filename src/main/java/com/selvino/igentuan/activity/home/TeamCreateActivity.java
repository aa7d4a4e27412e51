/*
 * Creates a group from a name, an introduction and an uploaded icon. Tapping the upload area, or
 * the icon while it is empty, opens a bottom dialog offering camera, gallery or cancel. The camera
 * result and the gallery result both go to ImageCropActivity. Its cropped output is uploaded, and
 * the URL the server returns is kept in imgString and shown in the icon view. submitDate checks
 * the inputs in a fixed order and then posts GROUP_CREATE, keeping the submit button disabled
 * until the request has an outcome.
 */
package com.selvino.igentuan.activity.home;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.base.LargeImageActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.customimageview.CircleImageView;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.yongchun.library.view.ImageCropActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamCreateActivity extends BaseActivity<AgtApp> implements View.OnClickListener
{

	/**
	 * Request codes for the gallery and camera results; onActivityResult tells them apart from
	 * ImageCropActivity.REQUEST_CROP in a single switch.
	 */
	private static final int SELECT_PICTURE = 0;
	private static final int SELECT_CAMERA = 1;

	Dialog dialog;

	RelativeLayout rl_team_upload_icon;
	EditText tv_team_create_name;
	CircleImageView civ_team_create_icon;
	EditText et_team_create_intro;
	Button btn_team_create_submit;
	private TextView tv_pop_cemera;
	private TextView tv_pop_bendi;
	private TextView tv_pop_cancel;
	/**
	 * The server's URL for the uploaded icon; it is set only by a successful upload, and submit
	 * refuses to proceed while it is empty.
	 */
	String imgString;

	@Override
	protected void initTitle(CustomTitleBar titleBar)
	{
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);

		((TextView) view.findViewById(R.id.tv_title_bar_center)).setText("创建团");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView)
	{
		setMyContentView(R.layout.activity_team_create);
		initViews();
		initListener();

	}

	private void initListener()
	{
		rl_team_upload_icon.setOnClickListener(this);
		btn_team_create_submit.setOnClickListener(this);
		civ_team_create_icon.setOnClickListener(this);
	}

	private void initViews()
	{
		rl_team_upload_icon = (RelativeLayout) findViewById(R.id.rl_team_upload_icon);
		tv_team_create_name = (EditText) findViewById(R.id.tv_team_create_name);
		civ_team_create_icon = (CircleImageView) findViewById(R.id.civ_team_create_icon);
		et_team_create_intro = (EditText) findViewById(R.id.et_team_create_intro);
		btn_team_create_submit = (Button) findViewById(R.id.btn_team_create_submit);
	}

	private void submitDate()
	{
		final String name = tv_team_create_name.getText().toString().trim();
		final String intro = et_team_create_intro.getText().toString().trim();
		// Checks run in order: icon shown, upload finished, name, then intro. Only the first
		// failing check shows its toast, so an empty form reports the missing picture first.
		if (civ_team_create_icon.getDrawable() == null)
		{
			showToast("请选择图片");
		}
		else if (TextUtils.isEmpty(imgString))
		{
			showToast("图片没有上传完成");
		}
		else if (TextUtils.isEmpty(name))
		{
			showToast("请输入团名称");
		}
		else if (TextUtils.isEmpty(intro))
		{
			showToast("请输入团介绍");
		}
		else
		{
			// Disabling the button blocks repeat taps from sending duplicate create requests; it
			// is enabled again on a non-1 status, a parse error or a failed request.
			btn_team_create_submit.setEnabled(false);
			doHttpRequest(new NetWorkTask(1, "", AgtUrl.GROUP_CREATE, new String[] { "user_id", "group_name",
					"group_desc", "group_photo", "sessionid" }, new String[] { app.getUserId_2(), name, intro, imgString,
					app.getSessionId() }, new NetWorkTask.OnTaskDoneCallBack()
			{

				@Override
				public void onTaskDoneSucess(String rawRes, int taskId, String taskTag)
				{
					try
					{
						JSONObject jo = new JSONObject(rawRes);
						int status = jo.getInt("status");
						String desc = jo.getString("desc");
						if (status == 1)
						{
							showToast("建团成功");
							twoSecondresultfinish();
						}
						else
						{
							showToast(desc);
							btn_team_create_submit.setEnabled(true);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						showToast("联网失败");
						btn_team_create_submit.setEnabled(true);
					}
				}

				@Override
				public void onTaskDoneFail(String rawRes, int taskId, String taskTag)
				{
					btn_team_create_submit.setEnabled(true);
				}
			}));
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rl_team_upload_icon:
			showDialog();
			break;

		case R.id.civ_team_create_icon:
			// A shown icon opens full-screen using the uploaded URL in imgString; an empty one
			// reopens the picker dialog instead.
			if (civ_team_create_icon.getDrawable() != null)
			{
				startActivity(new Intent(this, LargeImageActivity.class).putExtra("image", imgString));
			}
			else
			{
				showDialog();
			}
			break;

		case R.id.btn_team_create_submit:
			submitDate();
			break;

		case R.id.ib_title_bar_back:
			finish();
			break;

		case R.id.tv_pop_cemera:
			getImgByCemera();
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

	private void getImgByCemera()
	{
		Intent camera = new Intent(this, UseCameraActivity.class);
		// The dialog is dismissed before the camera screen starts, so it is not still showing when
		// this screen returns.
		dialog.dismiss();
		startActivityForResult(camera, SELECT_CAMERA);
	}

	private void getImgByBendi()
	{
		Intent intent;
		// Below KitKat the picker uses ACTION_GET_CONTENT with an image MIME type; from KitKat on
		// it uses ACTION_PICK on the external images collection.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}
		else
		{
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		}
		dialog.dismiss();
		startActivityForResult(intent, SELECT_PICTURE);
	}

	// 回调
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// resultCode is not checked here; each case acts only when data is non-null.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case SELECT_PICTURE:// pick from local
			if (data != null)
			{
				Uri selectedImage = data.getData();
				if (selectedImage != null)
				{
					// The gallery returns a content URI, so the file path is read from the
					// MediaStore DATA column of the matching row.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor curcor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					if (curcor != null)
					{
						int columnIndex = curcor.getColumnIndex(filePathColumn[0]);
						// The path stays null when the cursor has no row or lacks the column.
						String picturePath = curcor.moveToFirst() && columnIndex >= 0 ? curcor.getString(columnIndex) : null;
						curcor.close();
						// The literal text "null" is treated the same as a missing path.
						if (picturePath != null && picturePath.equals("null") == false)
						{
							File file = new File(picturePath);
							if (!file.exists())
							{
								showToast("图片不存在");
								return;
							}
							ImageCropActivity.startCrop(TeamCreateActivity.this, picturePath);
						}
						else
						{
							showToast("图片不存在");
						}
					}
				}
			}
			break;
		case SELECT_CAMERA:// pick from camera
			if (data != null)
			{
				String path = data.getStringExtra("image_path");
				// The camera screen returns its file path in the "image_path" extra, and that path
				// is cropped just like a gallery pick.
				ImageCropActivity.startCrop(TeamCreateActivity.this, path);
			}
			break;
		case ImageCropActivity.REQUEST_CROP:// cropped image
			if (data != null)
			{
				String path = data.getStringExtra("outputPath");
				// The crop screen's "outputPath" is the file that gets uploaded, not the original
				// picture.
				sendImgToServer(path);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A new dialog is built on every call and replaces the field. The cancel, camera and gallery
	 * handlers dismiss whichever one was built last.
	 */
	private void showDialog()
	{
		View view = View.inflate(this, R.layout.layout_popup_istourist, null);
		tv_pop_cancel = (TextView) view.findViewById(R.id.tv_pop_cancel);
		tv_pop_bendi = (TextView) view.findViewById(R.id.tv_pop_bendi);
		tv_pop_cemera = (TextView) view.findViewById(R.id.tv_pop_cemera);
		tv_pop_cemera.setOnClickListener(this);
		tv_pop_bendi.setOnClickListener(this);
		tv_pop_cancel.setOnClickListener(this);

		// The dialog is built anew on each call, so the click handler's dismiss calls act on the
		// latest one.
		dialog = new Dialog(this, R.style.GetPhotoDialog);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * 上传图片到服务端
	 */
	private void sendImgToServer(String path)
	{
		// The file is sent as the form field "file1".
		doHttpUploadFile(new NetWorkTask(1, "", AgtUrl.UPLOAD_IMAGE, new String[] { "file1" }, new String[] { path },
				new NetWorkTask.OnTaskDoneCallBack()
				{
					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag)
					{
						try
						{
							JSONObject jo = new JSONObject(rawRes);
							int status = jo.getInt("status");
							String desc = jo.getString("desc");
							// resultMap is read before the status is checked, so a reply without
							// it falls into the catch block whatever its status.
							JSONObject resultMap = jo.getJSONObject("resultMap");

							if (status == 1)
							{
								// The URL in "message" is stored first, so submitDate's upload
								// check passes from here on.
								imgString = resultMap.getString("message");
								app.IMAGE_LOADER.displayImage(imgString, civ_team_create_icon);
								showToast(desc);
							}
							else
							{
								showToast(desc);
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							showToast("图片上传失败");
						}
					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId, String taskTag)
					{

					}
				}));
	}
}

/*
 * Collects guide certification details (nickname, real name, travel agency name and phone)
 * together with a photo of a certificate. The photo comes from a bottom dialog that starts either
 * the gallery (request 0) or UseCameraActivity (request 1). onActivityResult resolves a file path,
 * and sendPhotoToServer uploads it, keeping the returned URL in imgString and showing it in
 * iv_tour_card. submitIsTourist needs both the shown image and imgString, then posts the form with
 * that URL. On success a confirmation dialog appears and the user is sent on to LoginActivity.
 */
package com.selvino.igentuan.activity.regandlogin;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.base.LargeImageActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.customdialog.ShowDialogUtil;
import com.common.until.BitmapUntil;
import com.common.until.LLog;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.home.UseCameraActivity;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class IsTouristActivity extends BaseActivity<AgtApp> implements View.OnClickListener{

	private TextView tv_get_tourcard;
	private ImageView iv_tour_card;
	private Button submit_istourist;

	private EditText et_travel_phone,et_travel_name,et_rz_name,et_rz_nickname;
	private TextView tv_pop_bendi,tv_pop_cemera,tv_pop_cancel;
	/**
	 * Holds the server URL of the uploaded certificate. Being static, it belongs to the class
	 * rather than to one activity instance. Both the submit check and the large-image viewer read
	 * it.
	 */
	private static String imgString;
	/**
	 * Assigned only in showPopupWindow, and dismissed by the three dialog options, which can only
	 * be clicked once the dialog exists.
	 */
	Dialog dialog;
	
	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		// The title back button routes to onClick, which finishes the activity.
		View view = View.inflate(getBaseContext(),R.layout.base_title_bar,null);
		ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		((TextView)view.findViewById(R.id.tv_title_bar_center)).setText("导游认证");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		// The layout must be set before initViews, or the lookups return null and initListener
		// throws.
		setMyContentView(R.layout.activity_is_tourist);
		initViews();
		initListener();
	}
	
	/**
	 * 初始化监听器
	 */
	private void initListener() {
		tv_get_tourcard.setOnClickListener(this);
		iv_tour_card.setOnClickListener(this);
		submit_istourist.setOnClickListener(this);
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		tv_get_tourcard = (TextView) findViewById(R.id.tv_get_tourcard);
		iv_tour_card = (ImageView) findViewById(R.id.iv_tour_card);
		
		et_travel_phone = (EditText) findViewById(R.id.et_travel_phone);
		et_travel_name = (EditText) findViewById(R.id.et_travel_name);
		et_rz_name = (EditText) findViewById(R.id.et_rz_name);
		et_rz_nickname = (EditText) findViewById(R.id.et_rz_nickname);
	
		submit_istourist = (Button) findViewById(R.id.submit_istourist);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_tourcard:
			showPopupWindow();
			break;
		case R.id.iv_tour_card:
			// When a drawable is set, the tap opens LargeImageActivity with the stored URL; when
			// none is set, it opens the same picker dialog as tv_get_tourcard.
			if (iv_tour_card.getDrawable()!=null) {
				startActivity(new Intent(this, LargeImageActivity.class).putExtra("image", imgString));
			}else {
				showPopupWindow();				
			}
			break;
		
		case R.id.submit_istourist:
			submitIsTourist();
			break;
		case R.id.ib_title_bar_back:
			finish();
			break;
		case R.id.tv_pop_cemera:
			// 调用本地相机
			dialog.dismiss();
			Intent camera =	new Intent(this, UseCameraActivity.class);
			// Request code 1 matches the branch in onActivityResult that reads the image_path
			// extra.
			startActivityForResult(camera, 1);
			break;
		case R.id.tv_pop_bendi:
			// 调用本地相册
			Intent intent;  
			// Below KitKat the generic content chooser is used; from KitKat on, the pick runs
			// directly against the external media store. Either way, request code 0 is resolved
			// through the DATA column in onActivityResult.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {  
			    intent = new Intent(Intent.ACTION_GET_CONTENT);  
			    intent.setType("image/*");  
			} else {  
			    intent = new Intent(Intent.ACTION_PICK, null);  
			    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
			}
			dialog.dismiss();
			startActivityForResult(intent, 0); 
			break;
		case R.id.tv_pop_cancel:
			dialog.dismiss();
			break;
		}
	}
	
	/**
	 * 提交导游信息
	 */
	private void submitIsTourist() {
		String travel_phone =et_travel_phone.getText().toString().trim();
		String travel_name =et_travel_name.getText().toString().trim();
		String name =et_rz_name.getText().toString().trim();
		String nickname =et_rz_nickname.getText().toString().trim();
		// Checks run in screen order and stop at the first empty field. No drawable means no photo
		// was chosen, while a drawable without imgString is reported as an upload still in
		// progress.
		if (TextUtils.isEmpty(nickname)) {
			showToast("请输入昵称");
		}else if (TextUtils.isEmpty(name)) {
			showToast("请输入姓名");
		}else if (TextUtils.isEmpty(travel_name)) {
			showToast("请输入旅行社名称");
		}else if (TextUtils.isEmpty(travel_phone)) {
			showToast("请输入旅行社电话");
		}else if (iv_tour_card.getDrawable()==null) {
			showToast("请上传你的证书照片");
		}else if (TextUtils.isEmpty(imgString)) {
			showToast("图片正在上传,请稍后");
		}else {
			// Values pair with names by index. user_id comes from app.getUserId_2, and certi_photo
			// is the uploaded URL rather than a local file.
			doHttpRequest(new NetWorkTask(1, "", AgtUrl.IS_TOURSIT, new String[]{"user_id","certi_photo","user_nick","user_name","travel_name","travel_phone"}, new String[]{app.getUserId_2(),imgString,nickname,name,travel_name,travel_phone}, new NetWorkTask.OnTaskDoneCallBack() {
				
				@Override
				public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
					try {
						JSONObject jo = new JSONObject(rawRes);
						int status = jo.getInt("status");
						String desc = jo.getString("desc");
						if (status==1) {
							showDialog();
						}else {
							showToast(desc);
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
	}
	//弹出导游认证 成功 dialog
	private void showDialog() {
		// Shows the success dialog, then twoSecondtoJumpOther sends the user to LoginActivity.
		ShowDialogUtil.getShowDialog(this, R.layout.dialog_tijiao_success, 0, 0, true).show();
		twoSecondtoJumpOther(this,LoginActivity.class);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or camera exit is ignored, leaving imgString and the preview as they
		// were.
		if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 0:
            	if (data!=null) {
            		Uri selectedImage = data.getData();  
            		if (selectedImage != null) {  
            		    String[] filePathColumn = { MediaStore.Images.Media.DATA };  
            		    // The content URI is turned into a file path by querying its DATA column.
            		    Cursor curcor = this.getContentResolver().query(selectedImage,  
            		            filePathColumn, null, null, null);  
            		    if (curcor != null) {  
            		        int columnIndex = curcor.getColumnIndex(filePathColumn[0]);  
            		        // An empty cursor or a missing column gives null, which leads to the
            		        // 'image missing' toast; the text "null" is treated the same way.
            		        String picturePath = curcor.moveToFirst() && columnIndex >= 0 ? curcor.getString(columnIndex) : null;
            		        curcor.close();
            		        if (picturePath != null && !picturePath.equals("null")) {  
            		            File file = new File(picturePath);  
            		            // The file must exist on disk before the string returned by
            		            // BitmapUntil.getSmallBitmap is handed to the upload.
            		            if (file.exists()) {  
            		            	sendPhotoToServer(BitmapUntil.getSmallBitmap(picturePath));
            		            }else{
                    				showToast("图片不存在");
                    			}
            		        }else{
                				showToast("图片不存在");
                			}
            		    }
            		}
				}

                break;
            case 1:
            	if (data!=null) {
            		// The camera branch takes its path from the image_path extra of the returned
            		// intent.
            		String path = data.getStringExtra("image_path");
                	sendPhotoToServer(BitmapUntil.getSmallBitmap(path));
				}
                break;
            }
        }
	}
	
	private void sendPhotoToServer(String photoPath){
		// The upload goes through doHttpUploadFile, with the path sent under field file1.
		doHttpUploadFile(new NetWorkTask(1, "", AgtUrl.UPLOAD_IMAGE, new String[]{"file1"}, new String[]{photoPath}, new NetWorkTask.OnTaskDoneCallBack() {
			
			@Override
			public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
				try {
					JSONObject jo = new JSONObject(rawRes);
					int status = jo.getInt("status");
					String desc = jo.getString("desc");
					// resultMap is read before status is checked, so a failure reply without
					// resultMap throws JSONException and ends in the catch with no toast.
					JSONObject resultMap = jo.getJSONObject("resultMap");
					if (status==1) {
						// Setting imgString here is what clears the 'uploading' check in
						// submitIsTourist; the image loader then shows the remote URL in
						// iv_tour_card.
						imgString = resultMap.getString("message");
						LLog.i("sendPhotoToServer", "success------------>" + imgString);
						app.IMAGE_LOADER.displayImage(imgString, iv_tour_card);
						showToast(desc);
					}else {
						showToast(desc);
					}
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
	
	//弹出选择图片的对话框
	private void showPopupWindow() {	
		// Each call builds a new view and Dialog, rebinding the three option fields and replacing
		// dialog, so onClick always dismisses the most recent one.
		View view = View.inflate(this, R.layout.layout_popup_istourist, null);
		tv_pop_cancel = (TextView) view.findViewById(R.id.tv_pop_cancel);
		tv_pop_bendi = (TextView) view.findViewById(R.id.tv_pop_bendi);
		tv_pop_cemera = (TextView) view.findViewById(R.id.tv_pop_cemera);
		tv_pop_cemera.setOnClickListener(this);
		tv_pop_bendi.setOnClickListener(this);
		tv_pop_cancel.setOnClickListener(this);
	
		dialog = new Dialog(IsTouristActivity.this, R.style.GetPhotoDialog);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}
	
}

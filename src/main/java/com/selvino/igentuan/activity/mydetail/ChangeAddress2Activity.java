/*
 * Form for adding a shipping address. It collects the receiver, phone, detailed address, area,
 * street and postal code. The area is filled from a ChangeAddressDialog choice. When finish is
 * pressed, the fields are checked in a fixed order, and the first failure shows a toast and stops.
 * If all checks pass, the form posts to address_saveOrUpdate.action with the user id and session
 * id. On status 1 it shows the server's desc and moves to ChangeAddressActivity through
 * twoSecondtoJumpOther.
 */
package com.selvino.igentuan.activity.mydetail;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.dialog.ChangeAddressDialog;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAddress2Activity extends BaseActivity<AgtApp> implements
		View.OnClickListener {
	/**
	 * The input fields are read in sendDateToServer; only the postal code is never checked before
	 * sending.
	 */
	EditText 
	et_address_username,/*收货人*/
	et_address_phone,/*手机号码*/
	et_address_detail,/*详细地址*/
	et_address_zip_code;/*邮政编码*/
	
	TextView tv_address_area;/*区域*/
	EditText tv_address_street;/*街道*/
	Button btn_address_finish;/*完成*/
	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view
				.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		TextView tv_title_bar_center = (TextView) view
				.findViewById(R.id.tv_title_bar_center);
		tv_title_bar_center.setText("新增收货地址");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_change_address2);
		initViews();
		initListener();
	}
	private void initListener() {
		tv_address_area.setOnClickListener(this);
		// The street field gets this listener, but onClick has no case for its id, so its click
		// does nothing here.
		tv_address_street.setOnClickListener(this);
		btn_address_finish.setOnClickListener(this);
	}
	private void initViews() {
		et_address_username = (EditText) findViewById(R.id.et_address_username);
		et_address_phone = (EditText) findViewById(R.id.et_address_phone);
		et_address_detail = (EditText) findViewById(R.id.et_address_detail);
		et_address_zip_code = (EditText) findViewById(R.id.et_address_zip_code);
		
		tv_address_area = (TextView) findViewById(R.id.tv_address_area);
		tv_address_street = (EditText) findViewById(R.id.tv_address_street);
		btn_address_finish = (Button) findViewById(R.id.btn_address_finish);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_address_area:
			showAreaDialog();
			break;
		case R.id.btn_address_finish:
			sendDateToServer();
			break;
		case R.id.ib_title_bar_back:
			finish();
			break;
		}
	}
	
	/**
	 * Checks run in this order: receiver, phone present, phone format, detailed address, area,
	 * street. The area check only passes once the text view holds text, normally set by the
	 * dialog.
	 */
	private void sendDateToServer() {
		String username= et_address_username.getText().toString().trim();
		String phone_number=et_address_phone.getText().toString().trim();
		String address=et_address_detail.getText().toString().trim();
		String area=tv_address_area.getText().toString().trim();
		String street=tv_address_street.getText().toString().trim();
		String zipcode=et_address_zip_code.getText().toString().trim();
		if(TextUtils.isEmpty(username)){
			showToast("请输入收货人");
			return;
		}
		if(TextUtils.isEmpty(phone_number)){
			showToast("请输入手机号码");
			return;
		}
		// The phone must be 11 digits starting with 1. For example, "10000000000" matches, a
		// 10-digit string fails, and one starting with 2 fails.
		Pattern p = Pattern.compile("^1\\d{10}$");
		if(!p.matcher(phone_number).matches()){
			showToast("请输入正确的手机号码");
			return;
		}
		if(TextUtils.isEmpty(address)){
			showToast("请输入详细地址");
			return;
		}
		if(TextUtils.isEmpty(area)){
			showToast("请选择区域");
			return;
		}
		if(TextUtils.isEmpty(street)){
			showToast("请输入街道");
			return;
		}
		//提交给服务器
		doHttpRequest(new NetWorkTask(1,"", 
		        AgtUrl.HOME_URL+"address_saveOrUpdate.action",
		        new String[]{"user_id","get_goods_name","get_goods_phone","at_area","at_street","at_address","post_code","sessionid"},
		        new String[]{app.getUserId_2(),username,phone_number,area,street,address,zipcode,app.getSessionId()},
		        new NetWorkTask.OnTaskDoneCallBack() {
		            @Override
		            public void onTaskDoneSucess(String rawRes,int taskId,String taskTag) {
		                try {
		                	JSONObject jo=new JSONObject(rawRes);
		    	            int status=jo.getInt("status");
		    	            String desc=jo.getString("desc");
		    	            if(status==1){
		    	            	showToast(desc);
		    	            	// On success the desc toast is shown and twoSecondtoJumpOther is
		    	            	// asked to open ChangeAddressActivity. Any other status only shows
		    	            	// desc, and onTaskDoneFail gives no message.
		    	            	twoSecondtoJumpOther(ChangeAddress2Activity.this, ChangeAddressActivity.class);
		    	            }else{
		    	            	showToast(desc);
		    	            }
		                } catch (JSONException e) {                    
		                    e.printStackTrace();
		                    // A reply that is not valid JSON, or lacks status or desc, ends up
		                    // here with a network failure toast.
		                    showToast("联网失败");
		                }
		            }
		            @Override
		            public void onTaskDoneFail(String rawRes,int taskId,String taskTag) {                      
		            }
		        }                       
		       ));
	}

	private void showAreaDialog() {
		ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(
				ChangeAddress2Activity.this);
		// The dialog is given 广东, 广州, 天河区 as its starting address before it is shown.
		mChangeAddressDialog.setAddress("广东", "广州", "天河区");
		mChangeAddressDialog.show();
		mChangeAddressDialog
				.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {

					@Override
					public void onClick(String province, String city,
							String area) {
						// The choice is joined with 省 and 市 markers. For example, 广东, 广州, 天河区
						// becomes 广东省广州市天河区, and this exact text is sent as at_area.
						tv_address_area.setText(province
								+ "省" + city + "市" + area );
					}
				});
	}

	
}

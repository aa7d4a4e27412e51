/*
 * Runs phone-number registration in two steps that share the phonenum field. Requesting a code
 * validates the number, posts it and, on success, starts a countdown on the code button.
 * Submitting the form checks every field in order and posts the number, password and code. On a
 * successful registration the returned user id is stored on the host activity's app object, and
 * two seconds later the identity-choice screen opens and the registration activity finishes.
 */
package com.selvino.igentuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.common.base.BaseFragment;
import com.common.net.NetWorkTask;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.regandlogin.IsTouristActivity;
import com.selvino.igentuan.activity.regandlogin.RegisterActivity;
import com.selvino.igentuan.activity.regandlogin.XieyiActivity;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.utils.ButtonTimeCountDown;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@功能：手机号码注册
 */
public class RegisterPhoneFragment extends BaseFragment implements View.OnClickListener{
	Button btn_phone_register;
	Button btn_reg_getcode;
	RegisterActivity activity;
	EditText et_reg_phone_num;
	EditText et_reg_phone_pwd;
	EditText et_reg_phone_pwd2;
	EditText et_reg_phone_anthcode;
	CheckBox cbx_reg_phone;
	TextView  tv_reg_phone_xieyi;
	String password2,password,authcode;
	String phonenum;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires that this fragment is only hosted by RegisterActivity; every toast,
		// the app object and every startActivity call go through this reference.
		activity=(RegisterActivity) getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_phone, container, false);
		// Views must be found before initListener attaches listeners to them, otherwise it would
		// dereference null fields.
		initView(view);
		initListener();
		return view;
	}
	private void initListener() {
		btn_phone_register.setOnClickListener(this);
		btn_reg_getcode.setOnClickListener(this);
		tv_reg_phone_xieyi.setOnClickListener(this);
	}
	private void initView(View view) {
		btn_phone_register = (Button) view.findViewById(R.id.btn_phone_register);
		btn_reg_getcode = (Button) view.findViewById(R.id.btn_reg_getcode);
		et_reg_phone_num = (EditText) view.findViewById(R.id.et_reg_phone_num);
		et_reg_phone_pwd = (EditText) view.findViewById(R.id.et_reg_phone_pwd);
		et_reg_phone_pwd2 = (EditText) view.findViewById(R.id.et_reg_phone_pwd2);
		et_reg_phone_anthcode = (EditText) view.findViewById(R.id.et_reg_phone_anthcode);
		tv_reg_phone_xieyi = (TextView) view.findViewById(R.id.tv_reg_phone_xieyi);
		cbx_reg_phone=(CheckBox) view.findViewById(R.id.cbx_reg_phone);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reg_getcode:
			getAuthCode();
			break;
		case R.id.btn_phone_register:
			  register();
			break;
		case R.id.tv_reg_phone_xieyi:
			showXieyiDialog();
			break;
		default:
			break;
		}
	}
	private void showXieyiDialog() {
		activity.startActivity(new Intent(activity,XieyiActivity.class));
	}
	private void register() {
		// Each click re-reads all four fields, trimmed, so leading or trailing spaces never count
		// toward a length or a match.
		phonenum = et_reg_phone_num.getText().toString().trim();
		password=et_reg_phone_pwd.getText().toString().trim();
		password2=et_reg_phone_pwd2.getText().toString().trim();
		authcode=et_reg_phone_anthcode.getText().toString().trim();
		// Checks run in a fixed order and stop at the first failure, showing one toast and sending
		// nothing; for example a 5-character password fails before the confirmation is looked at,
		// and the allowed length of 6 to 20 characters includes both ends.
		if (TextUtils.isEmpty(phonenum)) {
			activity.showToast("请输入手机号码");
		}else if (!Pattern.compile("^1\\d{10}$").matcher(phonenum).matches()) {
			activity.showToast("请输入正确的手机号码");
		}else if (TextUtils.isEmpty(password)) {
			activity.showToast("请输入密码");
		}else if (password.length() < 6) {
			activity.showToast("请输入不少于6位的密码");
		}else if (password.length() > 20) {
			activity.showToast("密码不能多于20位");
		}else if (TextUtils.isEmpty(password2)) {
			activity.showToast("请输入确认密码");
		}else if (!password.equals(password2)) {
			activity.showToast("确认密码要与密码相同");
		}else if (TextUtils.isEmpty(authcode)) {
			activity.showToast("请输入验证码");
		}else if (!cbx_reg_phone.isChecked()) {
			activity.showToast("你还没有同意协议，请同意。");
		}else {
				// Keys and values pair by position, so the order of the two arrays must match.
				doHttpRequest(new NetWorkTask(1, "",
						AgtUrl.REG_BY_PHONE, new String[] {"user_login_name", "user_login_pwd", "auth_code" },
						new String[] { phonenum,password,authcode}, new NetWorkTask.OnTaskDoneCallBack() {
							@Override
							public void onTaskDoneSucess(String data, int id,
									String tag) {
								try {
									JSONObject jo = new JSONObject(data);
									int status = jo.getInt("status");
									String desc = jo.getString("desc");
									if (status == 1) {
										activity.showToast(desc);
										// The stored id comes from the reply's user_id field; if
										// that field is missing, JSONException is thrown and
										// handled by the catch below.
										activity.app.setUserId(jo.getString("user_id"));
										jumptoIsTourist();
									} else {
										activity.showToast(desc);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// A reply that is not JSON or lacks status or desc shows the
									// same message as a failed request.
									activity.showToast("联网失败");
								}
							}

							@Override
							public void onTaskDoneFail(String result, int id,
									String tag) {
								activity.showToast("联网失败");
							}
						}));
		}
	}
	public void getAuthCode() {
		// The number is read into the shared field before isPhoneNum, which validates that field
		// rather than a parameter.
		phonenum = et_reg_phone_num.getText().toString().trim();
		if (isPhoneNum()) {
			doHttpRequest(new NetWorkTask(1, "",
					AgtUrl.REG_BY_PHONE_AUTHCODE, new String[] {"user_login_name", "type" },
					new String[] { phonenum, "1"}, new NetWorkTask.OnTaskDoneCallBack() {
						@Override
						public void onTaskDoneSucess(String data, int id,
								String tag) {
							try {
								JSONObject jo = new JSONObject(data);
								int status = jo.getInt("status");
								String desc = jo.getString("desc");
								if (status == 1) {
									activity.showToast(desc);
									// The countdown starts only after status 1, so a rejected
									// request leaves the button usable for another try.
									ButtonTimeCountDown.TimeCountDowm(btn_reg_getcode);
								} else {
									activity.showToast(desc);
								}
							} catch (JSONException e) {
								// Unlike register, a malformed reply here is only logged and shows
								// no toast.
								e.printStackTrace();
							}
						}

						@Override
						public void onTaskDoneFail(String result, int id,
								String tag) {
							activity.showToast("联网失败");
						}
					}));
		}
	}
	 /**
     * 判断输入的手机号码是否合法
     */
	public boolean isPhoneNum(){
		// Returns true only for a non-empty eleven-digit number beginning with 1, and shows the
		// matching toast whenever it returns false.
		boolean valid=false;
		 if(TextUtils.isEmpty(phonenum)){
			 activity.showToast("请输入手机号码");
		 }else if(!Pattern.compile("^1\\d{10}$").matcher(phonenum).matches()){
			 activity.showToast("请输入正确的手机号码");
		 }else{
			 valid=true;
		 }
		 return valid;
	}
	 /**
     * 跳转到选择身份界面
     */
    private void jumptoIsTourist() {
        // The task runs once on the Timer's own thread, two seconds after the success toast, so
        // the toast is seen before the screen changes; cancelling inside the task lets that thread
        // end.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
                activity.startActivity(new Intent(activity, IsTouristActivity.class));
                // Finishing removes the registration screen from the back stack, so Back from the
                // identity screen does not return to the form.
                activity.finish();
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 2000);// 2秒之后执行
    }

}

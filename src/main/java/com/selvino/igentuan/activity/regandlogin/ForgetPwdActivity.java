/*
 * Drives a password reset screen where the user enters an account, asks for a verification code,
 * then submits a new password twice along with that code. An account containing '@' is checked as
 * an email address and anything else as an 11-digit mobile number, and this choice also picks
 * which server endpoint each request goes to. getAuthCode and forgetPwd repeat the same account
 * check, so a change to one must be mirrored in the other. Both requests go through doHttpRequest,
 * and their callbacks read status and desc from the JSON reply. Status 1 starts the code button
 * countdown or moves the user on to LoginActivity.
 */
package com.selvino.igentuan.activity.regandlogin;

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
import com.selvino.igentuan.utils.ButtonTimeCountDown;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the one click listener for the title back button and both action buttons, and
 * onClick dispatches by view id.
 */
public class ForgetPwdActivity extends BaseActivity<AgtApp> implements View.OnClickListener{

	/**
	 * These view references are set only in initViews, which runs from initView, so no click can
	 * arrive before they exist.
	 */
	Button btn_forgetpwd_getcode;
	Button btn_forgetpwd_login;
	EditText et_fgpwd_account,et_fgpwd_pwd,et_fgpwd_pwd2,et_fgpwd_authcode;
	/**
	 * Trimmed snapshots of the inputs, overwritten on each button press rather than updated as the
	 * user types.
	 */
	String account,password,password2,authcode;

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		// The title bar content is inflated on its own, and its back button routes to onClick,
		// where ib_title_bar_back finishes the activity.
		View view = View.inflate(getBaseContext(),R.layout.base_title_bar,null);
		ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		((TextView)view.findViewById(R.id.tv_title_bar_center)).setText("找回密码");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		// The layout must be set before initViews, otherwise findViewById returns null and
		// initListener would throw.
		setMyContentView(R.layout.activity_forget_password);
		initViews();
		initListener();
	}
	
	/**
	 * 初始化监听器
	 */
	private void initListener() {
		btn_forgetpwd_getcode.setOnClickListener(this);
		btn_forgetpwd_login.setOnClickListener(this);
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		btn_forgetpwd_login = (Button) findViewById(R.id.btn_forgetpwd_login);
		btn_forgetpwd_getcode = (Button) findViewById(R.id.btn_forgetpwd_getcode);
		
		et_fgpwd_account = (EditText) findViewById(R.id.et_fgpwd_account);
		et_fgpwd_pwd = (EditText) findViewById(R.id.et_fgpwd_pwd);
		et_fgpwd_pwd2 = (EditText) findViewById(R.id.et_fgpwd_pwd2);
		et_fgpwd_authcode = (EditText) findViewById(R.id.et_fgpwd_authcode);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//获取验证码
		case R.id.btn_forgetpwd_getcode:
			getAuthCode();
			break;
		case R.id.btn_forgetpwd_login:
			forgetPwd();
			break;
		case R.id.ib_title_bar_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getAuthCode() {
		account = et_fgpwd_account.getText().toString().trim();
		String url;
		// An empty account only shows a toast and sends nothing.
		if (TextUtils.isEmpty(account)) {
			showToast("请输入账号");
		}else {
			//判断是邮箱登陆还是手机登陆
			if (account.contains("@")) {
				Pattern p=Pattern.compile("^([a-z0-9A-Z]+[-_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
				if (p.matcher(account).matches()) {
					url = AgtUrl.REG_BY_EMAILS_AUTHCODE;
					getAuthCodeMessage(account,url);
				}else{
					showToast("请输入正确的邮箱地址");
				}
			}else{
				// The number must be exactly 11 digits starting with 1. A 10-digit string or one
				// with a '+' prefix is rejected.
				Pattern p = Pattern.compile("^1\\d{10}$"); 
				if(p.matcher(account).matches()){
					url = AgtUrl.REG_BY_PHONE_AUTHCODE;
					getAuthCodeMessage(account,url);
				}else{
					showToast("请输入正确的手机号码");
				}
			}
		}
	}
	
	/**
	 * 获取验证码的网络
	 */
	private void getAuthCodeMessage(String account,String url){	
		// Names and values pair by index, so user_login_name gets the account and type gets the
		// literal "2". The task id is 1 and the tag is empty.
		doHttpRequest(new NetWorkTask(1, "", url, new String[]{"user_login_name","type"}, new String[]{account,"2"}, new NetWorkTask.OnTaskDoneCallBack() {
			
			@Override
			public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
				try {
					JSONObject jo = new JSONObject(rawRes);
					// getInt and getString throw JSONException when status or desc is missing, and
					// the catch only prints the trace, so the user sees no toast.
					int status = jo.getInt("status");
					String desc = jo.getString("desc");
					if (status==1) {
						showToast(desc);
						// The countdown starts only after the server accepts the request, so a
						// rejected request leaves the button usable for another try.
						ButtonTimeCountDown.TimeCountDowm(btn_forgetpwd_getcode);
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
	
	/**
	 * 找回密码
	 */
	private void forgetPwd() {
		// url stays unassigned on the invalid branches, which return early; Java's
		// definite-assignment rule needs those returns before url is used below.
		String url;
		account = et_fgpwd_account.getText().toString().trim();
		password = et_fgpwd_pwd.getText().toString().trim();
		password2 = et_fgpwd_pwd2.getText().toString().trim();
		authcode = et_fgpwd_authcode.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			showToast("请输入账号");
		}else {
			//判断是邮箱登陆还是手机登陆
			if (account.contains("@")) {
				Pattern p=Pattern.compile("^([a-z0-9A-Z]+[-_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
				if (p.matcher(account).matches()) {
					// Both reset endpoints are built from HOME_URL, while the code request uses
					// AgtUrl constants, so each account type needs matching endpoints in both
					// methods.
					url = AgtUrl.HOME_URL+"login_forgetLoginPwdByEmails.action";
				}else{
					showToast("请输入正确的邮箱地址");
					return;
				}
			}else{
				Pattern p = Pattern.compile("^1\\d{10}$"); 
				if(p.matcher(account).matches()){
					url = AgtUrl.HOME_URL+"login_forgetLoginPwd.action";
				}else{
					showToast("请输入正确的手机号码");
					return;
				}
			}
			//判断密码
			if (TextUtils.isEmpty(password)) {
				showToast("请输入密码");
			}else if (TextUtils.isEmpty(password2)) {
				showToast("请输入确认密码");
			}else if (password.length()<6) {
				showToast("请输入不少于6位的密码");
			}else if (password.length()>20) {
				showToast("密码不能多于20位");
			}else if (!password.equals(password2)) {
				showToast("确认密码要与密码相同");			
			}else if (TextUtils.isEmpty(authcode)) {
				showToast("请输入验证码");
			}else{
				// user_type gets "2", and both arrays pair by index, so reordering one without the
				// other sends values under the wrong names.
				doHttpRequest(new NetWorkTask(1, "", url, new String[]{"user_login_name","user_type","user_login_pwd","auth_code"}, new String[]{account,"2",password,authcode}, new NetWorkTask.OnTaskDoneCallBack() {
					
					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
						try {
							JSONObject jo = new JSONObject(rawRes);
							int status = jo.getInt("status");
							String desc = jo.getString("desc");
							if (status==1) {
								showToast(desc);
								// On success the server message is shown, and twoSecondtoJumpOther
								// is handed LoginActivity as its target.
								twoSecondtoJumpOther(ForgetPwdActivity.this, LoginActivity.class);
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
	}
	
}

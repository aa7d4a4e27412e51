/*
 * Signs the user in to the app server first and then to the chat SDK, and only then opens
 * MainActivity. onClick checks that both fields are non-empty and calls login. A status of 1 saves
 * the account and the returned profile on the app object, and certi_result picks the next step:
 * "2" continues to loginChat, anything else shows the certification dialog. loginChat chains the
 * chat login, a server group fetch, and the local group and conversation loads, returning to the
 * UI thread at each callback. It starts MainActivity and finishes only at the very end.
 */
package com.selvino.igentuan.activity.regandlogin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.until.LLog;
import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.MainActivity;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.UserInfo;

import java.util.List;

/**
 * 登陆：账号密码登陆，导游认证通过后登陆环信并进入主页
 */
public class LoginActivity extends BaseActivity<AgtApp> implements View.OnClickListener {

	EditText et_login_account, et_login_pwd;
	Button btn_login;
	TextView tv_login_register, tv_login_forgetpwd;

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		// 登陆是第一个页面，不需要返回
		view.findViewById(R.id.ib_title_bar_back).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_title_bar_center)).setText("登录");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_login);
		et_login_account = (EditText) findViewById(R.id.et_login_account);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_login_register = (TextView) findViewById(R.id.tv_login_register);
		tv_login_forgetpwd = (TextView) findViewById(R.id.tv_login_forgetpwd);
		btn_login.setOnClickListener(this);
		tv_login_register.setOnClickListener(this);
		tv_login_forgetpwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Both values are trimmed, so an entry of only spaces counts as empty, and the saved
			// password carries no surrounding blanks.
			String account = et_login_account.getText().toString().trim();
			String password = et_login_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				showToast("请输入账号");
			} else if (TextUtils.isEmpty(password)) {
				showToast("请输入密码");
			} else {
				login(account, password);
			}
			break;
		case R.id.tv_login_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.tv_login_forgetpwd:
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 登陆，成功后保存账号信息（下次启动自动登陆要用）
	 */
	private void login(final String account, final String password) {
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.LOGIN, new String[] { "user_login_name", "user_login_pwd" },
				new String[] { account, password }, new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
						UserInfo userInfo = new Gson().fromJson(rawRes, UserInfo.class);
						// The status string is parsed as an int, so "1" and "01" both count as
						// success.
						if (Integer.parseInt(userInfo.getStatus()) == 1) {
							UserInfo.ResultInfosEntity resultInfos = userInfo.getResultInfos();
							// Everything is stored before the certification check, so an
							// uncertified user's session id and profile are already on the app
							// object when the dialog appears.
							app.setAccount(account);
							app.setPassword(password);
							app.setUserId(resultInfos.getUser_id());
							app.setCertiResult(resultInfos.getCerti_result());
							app.setUserNick(resultInfos.getUser_nick());
							app.setSessionId(resultInfos.getSessionid());
							app.setGroupCode(resultInfos.getGroup_code());
							app.setEasemobGroupid(resultInfos.getEasemob_groupid());
							app.setCost(resultInfos.getCost());
							app.setIdentity(resultInfos.getIdentity());
							if ("2".equals(resultInfos.getCerti_result())) {
								// The chat login uses the lowercased user_code and the
								// user_login_pwd returned by the server, not the password typed
								// here; for example, a user_code of "GD001" logs in as "gd001".
								loginChat(resultInfos.getUser_code().toLowerCase(), resultInfos.getUser_login_pwd());
							} else {
								showCertiDialog();
							}
						} else {
							// 账号或密码错误
							showToast(userInfo.getDesc());
						}
					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
						showToast("联网失败");
					}
				}));
	}

	/**
	 * 登陆环信，加载群组和会话后进入主页（同SplashActivity）
	 */
	private void loginChat(String user_code, String user_pwd) {
		// Each SDK callback below posts its work with runOnUiThread before it shows a toast or
		// starts an activity.
		EMChatManager.getInstance().login(user_code, user_pwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				LLog.i("login------------->", "login   onSuccess");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						//加载所有群
						EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {

							@Override
							public void onSuccess(List<EMGroup> value) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// Groups and conversations are loaded only after the
										// server fetch succeeds, and before MainActivity starts.
										EMGroupManager.getInstance().loadAllGroups();
										EMChatManager.getInstance().loadAllConversations();
										startActivity(new Intent(LoginActivity.this, MainActivity.class));
										finish();
									}
								});
							}

							@Override
							public void onError(int error, String errorMsg) {
								runOnUiThread(new Runnable() {
									public void run() {
										showToast("登录失败");
									}
								});
							}
						});
					}
				});
			}

			// Progress is ignored; only success and error change what happens.
			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						showToast("登录失败");
					}
				});
			}
		});
	}

	/**
	 * 导游认证没通过：去认证或者留在登陆页重新登陆
	 */
	private void showCertiDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		// The dialog cannot be cancelled, so Back or an outside tap cannot dismiss it; one of the
		// two items must be chosen.
		builder.setCancelable(false);
		builder.setTitle("导游认证没通过或还没导游认证");
		builder.setItems(new String[] { "导游认证", "重新登录" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Item 0 (导游认证) opens IsTouristActivity and closes this screen. Item 1 (重新登录) only
				// dismisses the dialog, leaving the typed fields for another try.
				if (which == 0) {
					startActivity(new Intent(LoginActivity.this, IsTouristActivity.class));
					finish();
				}
			}
		});
		builder.show();
	}
}

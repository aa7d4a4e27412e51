/*
 * Chooses the first screen after launch and, when credentials are stored, logs in automatically.
 * If the guide screen has not been shown it goes there, and with no stored account or password it
 * goes to the login screen. Otherwise it posts the stored credentials to the login URL. On success
 * it saves the session fields on the app, signs into Easemob chat, fetches the user's groups and
 * then opens MainActivity. Each Easemob callback hops back to the UI thread with runOnUiThread
 * before it touches managers or screens, and any failure along the chain lands on LoginActivity.
 */
package com.selvino.igentuan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.selvino.igentuan.activity.regandlogin.IsTouristActivity;
import com.selvino.igentuan.activity.regandlogin.LoginActivity;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.UserInfo;
import com.selvino.igentuan.utils.PrefUtils;

import java.util.List;

/**
 * 
 * @className SplashActivity
 * @function 负责过度到不同界面
 */
public class SplashActivity extends BaseActivity<AgtApp> {

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		titleBar.setVisibility(View.GONE);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_splash);
		// 根据是否显示过引导页面,来确定是去引导页面还是登陆页面
		boolean guideShowed = PrefUtils.getBoolean(this, "is_user_guide_showed",
				false);
		if (guideShowed) {
			// Only when both values are empty does it skip the request; account "a" with an empty
			// password still calls getLoginMessage("a", "").
			if (TextUtils.isEmpty(app.getAccount())
					&& TextUtils.isEmpty(app.getPassword())) {
				twoSecondtoJumpOther(this, LoginActivity.class);
			} else {
				getLoginMessage(app.getAccount(), app.getPassword());
			}

		} else {
			twoSecondtoJumpOther(this, GuideActivity.class);
		}
	}

	private void getLoginMessage(String account, String password) {

		// The key array and value array are paired by index, so account goes out as
		// user_login_name and password as user_login_pwd.
		doHttpRequest(new NetWorkTask(1, "",
				AgtUrl.LOGIN, new String[] { "user_login_name",
						"user_login_pwd" }, new String[] { account, password },
				new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId,
							String taskTag) {
						UserInfo userInfo = new Gson().fromJson(rawRes,
								UserInfo.class);
						// Status must be numeric text; only 1 continues, and any other number
						// sends the user to the login screen, the same as with no stored
						// credentials.
						if (Integer.parseInt(userInfo.getStatus()) == 1) {
								UserInfo.ResultInfosEntity resultInfos = userInfo
										.getResultInfos();
								String sessionid = resultInfos
										.getSessionid();
								String group_code = resultInfos
										.getGroup_code();
								// Lowercased because ChatActivity.getUser matches chat usernames
								// against user_code.toLowerCase(), so the chat login id and that
								// lookup must agree.
								String user_code = resultInfos
										.getUser_code().toLowerCase();
								String easemob_groupid = resultInfos
										.getEasemob_groupid();
								String user_pwd = resultInfos
										.getUser_login_pwd();
								String cost = resultInfos.getCost();
								String identity = resultInfos.getIdentity();
								// The certification result comes from the app's stored state, not
								// from this response; only "2" proceeds to the chat login, and
								// anything else shows the certification dialog.
								if (app.getCertiResult().equals("2")) {
									// 登陆环信
									app.setSessionId(sessionid);
									app.setGroupCode(group_code);
									app.setEasemobGroupid(easemob_groupid);
									app.setCost(cost);
									app.setIdentity(identity);
									// Signs into chat with the server-returned password, not the
									// one typed at login.
									EMChatManager.getInstance().login(
											user_code, user_pwd, new EMCallBack() {

												@Override
												public void onSuccess() {
													LLog.i("login------------->",
															"login   onSuccess");
													runOnUiThread(new Runnable() {
														
														@Override
														public void run() {
															//加载所有群
															EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {

																@Override
																public void onSuccess(List<EMGroup> value) {
																	LLog.i("login------------->",
																			"asyncGetGroupsFromServer   onSuccess");
																	runOnUiThread(new Runnable() {
																		
																		@Override
																		public void run() {
																			EMGroupManager.getInstance().loadAllGroups();
																			EMChatManager.getInstance().loadAllConversations();
																			
																			// Finishing after the start removes the splash from
																			// the back stack, so Back from the main screen does
																			// not return here.
																			startActivity(new Intent(SplashActivity.this,MainActivity.class));
																			finish();
																		}
																	});
																}

																// If fetching groups fails, the login screen opens,
																// as when the chat login fails.
																@Override
																public void onError(
																		int error,
																		String errorMsg) {
																	runOnUiThread(new Runnable() {
																		public void run() {
																			showToast("登录失败");
																			twoSecondtoJumpOther(SplashActivity.this,LoginActivity.class);
																		}
																	});
																}
															});
															
														}
													});
												}

												@Override
												public void onProgress(
														int progress,
														String status) {
												}

												@Override
												public void onError(
														int code, String message) {
													runOnUiThread(new Runnable() {
														public void run() {
															showToast("登录失败");
															twoSecondtoJumpOther(SplashActivity.this,LoginActivity.class);
														}
													});

												}
											});

								} else {

									// Not cancellable, so the user must pick one of the two items:
									// index 0 opens certification, index 1 opens login.
									final AlertDialog.Builder builder = new AlertDialog.Builder(
											SplashActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
									builder.setCancelable(false);
									builder.setTitle("导游认证没通过或还没导游认证");
									builder.setItems(new String[] { "导游认证",
											"重新登录" },
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													switch (which) {
													case 0:
														startActivity(new Intent(SplashActivity.this,IsTouristActivity.class));
														finish();
														dialog.dismiss();
														break;

													case 1:
														startActivity(new Intent(SplashActivity.this,LoginActivity.class));
														finish();
														dialog.dismiss();
														break;

													default:
														break;
													}

												}
											});
									builder.show();
									builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

										public void onDismiss(
												DialogInterface dialog) {
											startActivity(new Intent(SplashActivity.this,LoginActivity.class));
											finish();
										}
									});
								}

						} else {
							twoSecondtoJumpOther(SplashActivity.this, LoginActivity.class);
							// 本地自动登陆失败
						}

					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId,
							String taskTag) {
						// A network failure only shows a toast; no navigation follows, so the
						// splash stays on screen.
						showToast("联网失败");

					}
				}));

	}
}

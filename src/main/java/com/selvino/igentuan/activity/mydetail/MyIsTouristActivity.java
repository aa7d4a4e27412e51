/*
 * Shows the user's guide certificate photo, name, nick, travel agency and agency phone from a
 * UserDetail.InfosEntity. The entity comes from the "UserDetail" Serializable extra when the
 * caller passes one. Otherwise it comes from the same appUser_getInfosByApp.action request that
 * MyDetailsActivity makes. Either way fetchDate binds it to the views. Tapping the photo opens
 * LargeImageActivity with the certificate URL.
 */
package com.selvino.igentuan.activity.mydetail;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.base.LargeImageActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.UserDetail;

/**
 * 我的导游证：显示认证照片、姓名、昵称、旅行社和旅行社电话
 */
public class MyIsTouristActivity extends BaseActivity<AgtApp> implements View.OnClickListener {

	ImageView iv_mytourist_card;
	TextView tv_mytourist_name, tv_mytourist_nick, tv_mytourist_travel_name, tv_mytourist_travel_phone;
	/**
	 * Null until the extra or the request supplies it. onClick checks it, so tapping the photo
	 * before it loads does nothing.
	 */
	UserDetail.InfosEntity infos;

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_title_bar_center)).setText("导游证");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_my_is_tourist);
		iv_mytourist_card = (ImageView) findViewById(R.id.iv_mytourist_card);
		tv_mytourist_name = (TextView) findViewById(R.id.tv_mytourist_name);
		tv_mytourist_nick = (TextView) findViewById(R.id.tv_mytourist_nick);
		tv_mytourist_travel_name = (TextView) findViewById(R.id.tv_mytourist_travel_name);
		tv_mytourist_travel_phone = (TextView) findViewById(R.id.tv_mytourist_travel_phone);
		iv_mytourist_card.setOnClickListener(this);
		// MeFragment还没加载完时传进来的是null，自己加载
		infos = (UserDetail.InfosEntity) getIntent().getSerializableExtra("UserDetail");
		if (infos != null) {
			fetchDate();
		} else {
			initDate();
		}
	}

	private void initDate() {
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL + "appUser_getInfosByApp.action",
				new String[] { "user_id", "sessionid" }, new String[] { app.getUserId_2(), app.getSessionId() },
				new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
						UserDetail userDetail = new Gson().fromJson(rawRes, UserDetail.class);
						// Only status "1" stores infos and binds the views. Otherwise infos stays
						// null and the views keep whatever the layout set.
						if (userDetail.getStatus().equals("1")) {
							infos = userDetail.getInfos();
							fetchDate();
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
	 * Needs infos to be non-null; both callers set it just before calling.
	 */
	private void fetchDate() {
		app.IMAGE_LOADER.displayImage(infos.getCerti_photo(), iv_mytourist_card);
		tv_mytourist_name.setText(infos.getUser_name());
		tv_mytourist_nick.setText(infos.getUser_nick());
		tv_mytourist_travel_name.setText(infos.getTravel_name());
		tv_mytourist_travel_phone.setText(infos.getTravel_phone());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_title_bar_back:
			finish();
			break;
		case R.id.iv_mytourist_card:
			// 查看大图
			if (infos != null) {
				// The certificate URL is passed to LargeImageActivity under the "image" key.
				startActivity(new Intent(this, LargeImageActivity.class).putExtra("image", infos.getCerti_photo()));
			}
			break;
		default:
			break;
		}
	}
}

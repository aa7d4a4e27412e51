/*
 * Shows the user's profile and opens the related detail screens. initdate posts the user id and
 * session id, and Gson parses the reply into UserDetail. On status "1" it stores the infos entity,
 * and fetchDate fills the avatar, balance, coupon count and nickname. fetchDate also writes the
 * balance back to the app object, which onClick falls back on before any load has succeeded. Each
 * tappable view routes through the single onClick switch to start its activity, and onResume
 * refreshes the data once a first load has filled infos.
 */
package com.selvino.igentuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseFragment;
import com.common.net.NetWorkTask;
import com.common.ui.customimageview.CircleImageView;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.MainActivity;
import com.selvino.igentuan.activity.mydetail.MyCouponActivity;
import com.selvino.igentuan.activity.mydetail.MyDetailsActivity;
import com.selvino.igentuan.activity.mydetail.MyIsTouristActivity;
import com.selvino.igentuan.activity.mydetail.MyMessageActivity;
import com.selvino.igentuan.activity.mydetail.MyMoneyActivity;
import com.selvino.igentuan.activity.mydetail.MyMoreActivity;
import com.selvino.igentuan.activity.mydetail.MyOrderActivity;
import com.selvino.igentuan.activity.mydetail.MyShareActivity;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.UserDetail;

public class MeFragment extends BaseFragment implements View.OnClickListener{

	MainActivity activity;
	CircleImageView ci_my_icon;
	TextView tv_me_name,tv_my_money,tv_my_coupon;
	ImageView iv_me_card; 
	RelativeLayout rl_me_more ,rl_my_share,rl_my_message,rl_my_order;
	LinearLayout ll_me_money,ll_me_coupon;
	/**
	 * Details from the last successful load. It is null until one arrives and is read by onClick
	 * and onResume.
	 */
	UserDetail.InfosEntity infos;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException unless the host is MainActivity, and every request
		// and toast goes through it.
		activity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me, null);
		initview(view);
		initListener();
		initdate();
		return view;
	}

	private void initdate() {
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL+"appUser_getInfosByApp.action", 
				new String[]{ "user_id","sessionid" }, 
				new String[]{activity.app.getUserId_2(),activity.app.getSessionId()},
				new NetWorkTask.OnTaskDoneCallBack() {
					
					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
						UserDetail userDetail = new Gson().fromJson(rawRes, UserDetail.class);
						// status is compared as the string "1". Anything else shows the server's
						// desc and leaves the values already displayed.
						if(userDetail.getStatus().equals("1")){
							infos = userDetail.getInfos();
							fetchDate(infos);
						}else{
							activity.showToast(userDetail.getDesc());
						}
					}
					
					@Override
					public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
						
					}
		}));
	}
	
	private void fetchDate(UserDetail.InfosEntity infos) {
		activity.app.IMAGE_LOADER.displayImage(infos.getPhoto(), ci_my_icon);
		// Text is built by concatenation, so the cost is shown followed by 元 and a stock count of
		// 3 shows as 3张.
		tv_my_money.setText(""+infos.getCost()+"元");
		// Keeps the app's stored balance equal to the last loaded value, which the money tap uses
		// when infos is null.
		activity.app.setCost(infos.getCost());
		tv_my_coupon.setText(""+infos.getMy_stock_num()+"张");
		tv_me_name.setText(infos.getUser_nick());
		
	}

	private void initListener() {
		ci_my_icon.setOnClickListener(this);
		iv_me_card.setOnClickListener(this);
		rl_me_more.setOnClickListener(this);
		rl_my_share.setOnClickListener(this);
		rl_my_message.setOnClickListener(this);
		rl_my_order.setOnClickListener(this);
		ll_me_money.setOnClickListener(this);
		ll_me_coupon.setOnClickListener(this);
	}

	private void initview(View view) {
		ci_my_icon = (CircleImageView) view.findViewById(R.id.ci_my_icon);
		iv_me_card = (ImageView) view.findViewById(R.id.iv_me_card);
		tv_me_name = (TextView) view.findViewById(R.id.tv_me_name);
		tv_my_money = (TextView) view.findViewById(R.id.tv_my_money);
		tv_my_coupon = (TextView) view.findViewById(R.id.tv_my_coupon);
		rl_me_more = (RelativeLayout) view.findViewById(R.id.rl_me_more);
		rl_my_share = (RelativeLayout) view.findViewById(R.id.rl_my_share);
		rl_my_message = (RelativeLayout) view.findViewById(R.id.rl_my_message);
		rl_my_order = (RelativeLayout) view.findViewById(R.id.rl_my_order);
		ll_me_money = (LinearLayout) view.findViewById(R.id.ll_me_money);
		ll_me_coupon = (LinearLayout) view.findViewById(R.id.ll_me_coupon);
	}

	@Override
	public void onClick(View v) {
      switch (v.getId()) {
		case R.id.ll_me_money:
			Intent intent = new Intent(activity,MyMoneyActivity.class);
			// Before a load succeeds infos is null; the balance is then the one from login.
			intent.putExtra("money", infos != null ? infos.getCost() : activity.app.getCost());
			startActivity(intent);
			break;
		case R.id.ll_me_coupon:
			startActivity(new Intent(activity, MyCouponActivity.class));
			break;
		case R.id.rl_my_order:
			startActivity(new Intent(activity, MyOrderActivity.class));
			break;
		case R.id.rl_my_message:
			startActivity(new Intent(activity, MyMessageActivity.class));
			break;
		case R.id.rl_my_share:
			startActivity(new Intent(activity, MyShareActivity.class));
			break;
		case R.id.rl_me_more:
			startActivity(new Intent(activity, MyMoreActivity.class));
			break;
		case R.id.ci_my_icon:
			startActivity(new Intent(activity, MyDetailsActivity.class));
			break;
		case R.id.iv_me_card:
			// Passes the loaded infos under the key "UserDetail"; before a load succeeds it is
			// null.
			Intent isTouristIntent = new Intent(activity,MyIsTouristActivity.class);
			isTouristIntent.putExtra("UserDetail", infos);
			startActivity(isTouristIntent);
			break;
}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first load comes from onCreateView, which runs before the first onResume. Checking
		// infos skips a duplicate request then and refreshes on later returns to this screen.
		// Until one load succeeds, returning does not request again.
		if(infos!=null)
			initdate();
	}

	
}

/*
 * Shows which team members have and have not signed in for one sign event. initView loads the list
 * layout and requests the sign details, sending the "sign_id" extra from the launching intent
 * along with the group code and session. Gson parses the reply; when its status is "1" the rows
 * fill the list through SignMemberAdapter, otherwise desc is shown as a toast. The back button
 * closes the screen.
 */
package com.selvino.igentuan.activity.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.customimageview.CircleImageView;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.SignMenber;

import java.util.List;

public class TeamSignDetailActivity extends BaseActivity<AgtApp> implements
		View.OnClickListener {

	/** 签到成员显示 */
	private ListView teamSignDetail;

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar,
				null);
		ImageButton ib_title_bar_back = (ImageButton) view
				.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		TextView tv_title_bar_center = (TextView) view
				.findViewById(R.id.tv_title_bar_center);
		tv_title_bar_center.setText("签到详情");
		titleBar.setContentView(view);

	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_team_sign_detail);
		teamSignDetail = (ListView) findViewById(R.id.team_sign_detail);
		initData();
	}

	/** 连接服务器获取数据 */
	private void initData() {
		String sign_id = getIntent().getStringExtra("sign_id");
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL
				+ "sign_getListSigndetailsByApp.action", new String[] {
				"group_code", "sign_id", "sessionid" },
				new String[] { app.getGroupCode(), sign_id, app.getSessionId() },
				new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId,
							String taskTag) {
						SignMenber signMenber = new Gson().fromJson(rawRes,
								SignMenber.class);
						// The status is compared as the string "1", not as a number.
						if(signMenber.getStatus().equals("1")){
							fatchData(signMenber.getRows());
						}else{
							showToast(signMenber.getDesc());
						}

					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId,
							String taskTag) {

					}
				}));
	}

	private void fatchData(List<SignMenber.RowsEntity> rows) {
		SignMemberAdapter adapter = new SignMemberAdapter(rows);
		teamSignDetail.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_title_bar_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * The adapter reads the rows list it is given and keeps no copy of it.
	 */
	class SignMemberAdapter extends BaseAdapter {

		private final List<SignMenber.RowsEntity> rows;

		public SignMemberAdapter(List<SignMenber.RowsEntity> rows) {
			super();
			this.rows = rows;
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The ViewHolder is stored in the view's tag, so recycled rows skip the findViewById
			// lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(TeamSignDetailActivity.this)
						.inflate(R.layout.lv_sign_member_item, null);
				holder.avatar = (CircleImageView) convertView
						.findViewById(R.id.sign_avatar);
				holder.name = (TextView) convertView
						.findViewById(R.id.sign_user_nick);
				holder.state = (Button) convertView
						.findViewById(R.id.sign_state);
				// The button only shows a member's state and takes no taps.
				holder.state.setClickable(false);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SignMenber.RowsEntity rowsEntity = rows.get(position);
			app.IMAGE_LOADER.displayImage(rowsEntity.getPhoto(), holder.avatar);
			holder.name.setText(rowsEntity.getUser_name());
			// Only the exact text "未签到" gets the not-signed style; any other value shows "已签到".
			if(rowsEntity.getSign_flag_name().equals("未签到")){
				holder.state.setBackgroundResource(R.mipmap.btn_ok);
				holder.state.setText("未签到");
			}else{
				holder.state.setBackgroundResource(R.mipmap.btn_cancle);
				holder. state.setText("已签到");
			}
			return convertView;
		}

		class ViewHolder {
			CircleImageView avatar;
			TextView name;
			Button state;
		}

	}

}

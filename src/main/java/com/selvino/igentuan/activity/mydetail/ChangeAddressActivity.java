/*
 * Lists the user's delivery addresses from GET_ADDRESS_ORDER and rebuilds the list each time the
 * screen resumes. AddressAdapter reads the rows field at draw time, and the network callback
 * replaces that field before installing a new adapter. A tapped row is returned only when the
 * activity was started for a result, which is detected through getCallingActivity.
 */
package com.selvino.igentuan.activity.mydetail;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's delivery addresses, with an entry to add one (ChangeAddress2Activity). When started
 * for a result, a tapped row is returned as the extra "address" (Address.RowsEntity).
 */
public class ChangeAddressActivity extends BaseActivity<AgtApp> implements
		View.OnClickListener {
	ListView lv_change_address;
	TextView tv_change_address_empty;
	/**
	 * Starts empty so the adapter always has a list to count. A reply with no rows keeps the
	 * previous contents.
	 */
	List<Address.RowsEntity> rows = new ArrayList<Address.RowsEntity>();

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view
				.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		TextView tv_title_bar_center = (TextView) view
				.findViewById(R.id.tv_title_bar_center);
		tv_title_bar_center.setText("收货地址");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_change_address);
		lv_change_address = (ListView) findViewById(R.id.lv_change_address);
		tv_change_address_empty = (TextView) findViewById(R.id.tv_change_address_empty);
		findViewById(R.id.btn_change_address_add).setOnClickListener(this);
		lv_change_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 选择地址: only when a screen asked for one
				if (getCallingActivity() != null) {
					Intent intent = new Intent();
					// The list has no header, so position indexes rows directly. RowsEntity is
					// passed as an Intent extra, so it has to stay Serializable or Parcelable.
					intent.putExtra("address", rows.get(position));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return, so an address added in ChangeAddress2Activity shows up here.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.GET_ADDRESS_ORDER,
				new String[] { "user_id", "sessionid" },
				new String[] { app.getUserId_2(), app.getSessionId() },
				new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId,
							String taskTag) {
						Address address = new Gson().fromJson(rawRes,
								Address.class);
						// Comparing from the "1" literal means a missing status counts as failure
						// instead of throwing.
						if ("1".equals(address.getStatus())) {
							if (address.getRows() != null) {
								rows = address.getRows();
							}
							// A new adapter makes the list redraw from the rows just assigned. The
							// empty view shows whenever rows has no items.
							lv_change_address.setAdapter(new AddressAdapter());
							lv_change_address.setEmptyView(tv_change_address_empty);
						} else {
							showToast(address.getDesc());
						}
					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId,
							String taskTag) {
						showToast("联网失败");
					}
				}));
	}

	class AddressAdapter extends BaseAdapter {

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
			// Views are reused without a holder, so every bind does its lookups again.
			if (convertView == null) {
				convertView = View.inflate(ChangeAddressActivity.this,
						R.layout.activity_change_address_item, null);
			}
			Address.RowsEntity row = rows.get(position);
			((TextView) convertView.findViewById(R.id.tv_address_item_name))
					.setText(row.getGet_goods_name());
			((TextView) convertView.findViewById(R.id.tv_address_item_phone))
					.setText(row.getGet_goods_phone());
			((TextView) convertView.findViewById(R.id.tv_address_item_address))
					.setText(row.getAt_area() + row.getAt_street()
							+ row.getAt_address());
			// default_flag "1" = 默认地址
			convertView.findViewById(R.id.tv_address_item_default).setVisibility(
					"1".equals(row.getDefault_flag()) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_title_bar_back:
			finish();
			break;
		case R.id.btn_change_address_add:
			// Started without a result; the new address reaches this list through the reload in
			// onResume.
			startActivity(new Intent(this, ChangeAddress2Activity.class));
			break;

		default:
			break;
		}
	}

}

/*
 * Requests the user's orders with user_id and sessionid and lists each order's bill number and
 * total price. Unlike the other list screens, the reply is read with org.json first. The numeric
 * status decides the branch, and only the "rows" array is handed to Gson. A TypeToken makes Gson
 * build that array as a List of OrderResult. The rows field is shared with OrderAdapter, which is
 * attached only after a successful reply.
 */
package com.selvino.igentuan.activity.mydetail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.OrderResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * My orders (order number and total price), newest first. "暂无订单" shows when the server returns none.
 */
public class MyOrderActivity extends BaseActivity<AgtApp> implements
		View.OnClickListener {
	ListView lv_my_order;
	TextView tv_my_order_empty;
	/**
	 * Stays an empty list when the reply has no "rows" key, so the adapter reports zero and the
	 * empty view shows.
	 */
	List<OrderResult> rows = new ArrayList<OrderResult>();

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view
				.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		TextView tv_title_bar_center = (TextView) view
				.findViewById(R.id.tv_title_bar_center);
		tv_title_bar_center.setText("我的订单");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_my_order);
		lv_my_order = (ListView) findViewById(R.id.lv_my_order);
		tv_my_order_empty = (TextView) findViewById(R.id.tv_my_order_empty);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.GET_ORDER_LIST,
				new String[] { "user_id", "sessionid" },
				new String[] { app.getUserId_2(), app.getSessionId() },
				new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId,
							String taskTag) {
						try {
							JSONObject jo = new JSONObject(rawRes);
							// getInt also accepts a numeric string such as "1". Anything else
							// throws a JSONException and lands in the catch below, which only
							// prints the trace, so no adapter or toast appears.
							if (jo.getInt("status") == 1) {
								if (jo.has("rows")) {
									// The array is turned back into text and given to Gson,
									// because a generic List needs the TypeToken's Type. A plain
									// Class object would lose OrderResult as the element type.
									rows = new Gson().fromJson(jo.getJSONArray("rows").toString(),
											new TypeToken<List<OrderResult>>() {
											}.getType());
								}
								lv_my_order.setAdapter(new OrderAdapter());
								// 没有订单时显示"暂无订单"
								lv_my_order.setEmptyView(tv_my_order_empty);
							} else {
								showToast(jo.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId,
							String taskTag) {
						showToast("联网失败");
					}
				}));
	}

	class OrderAdapter extends BaseAdapter {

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
			if (convertView == null) {
				convertView = View.inflate(MyOrderActivity.this,
						R.layout.activity_my_order_item, null);
			}
			// For pay_bill_num "A001" and a total of "99", the row shows "订单号：A001" and "总价：¥99".
			OrderResult row = rows.get(position);
			((TextView) convertView.findViewById(R.id.tv_order_num))
					.setText("订单号：" + row.getPay_bill_num());
			((TextView) convertView.findViewById(R.id.tv_order_price))
					.setText("总价：¥" + row.getOrder_total_price());
			return convertView;
		}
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

}

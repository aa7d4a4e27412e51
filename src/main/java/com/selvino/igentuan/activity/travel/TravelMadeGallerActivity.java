/*
 * Builds an album order from a travel note. The pages of the note named by the "travel_id" extra
 * are fetched into TravelMadeGallerAdapter, and tapping a row toggles its selected flag. An
 * address comes back from ChangeAddressActivity through onActivityResult. order combines the
 * selected page ids, the address id, the user id and the session into one request, then shows the
 * returned bill number and price. The selection lives on the adapter's row objects, so order reads
 * it straight from adapter.getData().
 */
package com.selvino.igentuan.activity.travel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.mydetail.ChangeAddressActivity;
import com.selvino.igentuan.adapter.TravelMadeGallerAdapter;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.Address;
import com.selvino.igentuan.model.OrderResult;
import com.selvino.igentuan.model.TravelDetail;

import java.util.List;

/**
 * 制作画册: pick pages of a travel note and a delivery address, then order the album.
 */
public class TravelMadeGallerActivity extends BaseActivity<AgtApp> implements View.OnClickListener {

	/**
	 * Request code for the address picker; onActivityResult checks it to tell that reply apart
	 * from any other.
	 */
	private static final int SELECT_ADDRESS = 0;

	String travel_id;
	ListView lv_made_galler;
	TravelMadeGallerAdapter adapter;
	TextView tv_made_address;
	Button btn_made_order;
	TextView tv_made_order_result;
	/**
	 * The address chosen in ChangeAddressActivity; null until one comes back.
	 */
	Address.RowsEntity address;

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_title_bar_center)).setText("制作画册");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_travel_made_galler);
		// Read once here; both the detail request and the order request reuse this value.
		travel_id = getIntent().getStringExtra("travel_id");
		lv_made_galler = (ListView) findViewById(R.id.lv_made_galler);
		tv_made_address = (TextView) findViewById(R.id.tv_made_address);
		btn_made_order = (Button) findViewById(R.id.btn_made_order);
		tv_made_order_result = (TextView) findViewById(R.id.tv_made_order_result);
		tv_made_address.setOnClickListener(this);
		btn_made_order.setOnClickListener(this);
		adapter = new TravelMadeGallerAdapter(this);
		lv_made_galler.setAdapter(adapter);
		// A tap on a page checks or unchecks it.
		lv_made_galler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TravelDetail.RowsEntity entity = adapter.getData().get(position);
				// The flag is kept on the row entity itself. notifyDataSetChanged redraws the
				// checked state, and order later reads it from the same entity.
				entity.setIsSelsted(!entity.getIsSelsted());
				adapter.notifyDataSetChanged();
			}
		});
		getTravelDetail();
	}

	/**
	 * Fetches the pages for travel_id. A status other than "1" leaves the adapter as it was and
	 * shows the server's desc.
	 */
	private void getTravelDetail() {
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.GET_TRAVEL_DETAIL,
				new String[] { "travel_id", "sessionid" }, new String[] { travel_id, app.getSessionId() },
				new NetWorkTask.OnTaskDoneCallBack() {
					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
						TravelDetail travelDetail = new Gson().fromJson(rawRes, TravelDetail.class);
						if (travelDetail.getStatus().equals("1")) {
							adapter.setData(travelDetail.getRows());
							adapter.notifyDataSetChanged();
						} else {
							showToast(travelDetail.getDesc());
						}
					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
						showToast("联网失败");
					}
				}));
	}

	private void order() {
		// The checked pages' travel_desc_id as a comma list.
		StringBuilder ids = new StringBuilder();
		List<TravelDetail.RowsEntity> data = adapter.getData();
		// Rows are visited in adapter order, and a comma goes before every id but the first;
		// checked rows with ids 12 and 15 give "12,15".
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getIsSelsted()) {
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(data.get(i).getTravel_desc_id());
			}
		}
		// The page check comes before the address check, so with neither chosen the toast asks for
		// pages first.
		if (ids.length() == 0) {
			showToast("请选择页面");
			return;
		}
		if (address == null) {
			showToast("请选择收货地址");
			return;
		}
		// The button is disabled before the request so a second tap cannot send another order. It
		// is re-enabled on a failed status or a network failure, but stays off after success, once
		// the result text is shown.
		btn_made_order.setEnabled(false);
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.GENERATE_ORDER_NOTE,
				new String[] { "user_id", "travel_id", "travel_desc_ids", "address_id", "sessionid" },
				new String[] { app.getUserId_2(), travel_id, ids.toString(), address.getId(), app.getSessionId() },
				new NetWorkTask.OnTaskDoneCallBack() {
					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
						OrderResult orderResult = new Gson().fromJson(rawRes, OrderResult.class);
						// The server's desc is toasted for both outcomes, before the status is
						// checked.
						showToast(orderResult.getDesc());
						if (orderResult.getStatus().equals("1")) {
							tv_made_order_result.setVisibility(View.VISIBLE);
							tv_made_order_result.setText("订单号：" + orderResult.getPay_bill_num() + "\n总价：¥"
									+ orderResult.getOrder_total_price());
						} else {
							btn_made_order.setEnabled(true);
						}
					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
						btn_made_order.setEnabled(true);
						showToast("联网失败");
					}
				}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_title_bar_back:
			finish();
			break;
		case R.id.tv_made_address:
			startActivityForResult(new Intent(this, ChangeAddressActivity.class), SELECT_ADDRESS);
			break;
		case R.id.btn_made_order:
			order();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or a reply without data or without an "address" extra, leaves the
		// previous address (or null) in place.
		if (requestCode == SELECT_ADDRESS && resultCode == RESULT_OK && data != null) {
			Address.RowsEntity rowsEntity = (Address.RowsEntity) data.getSerializableExtra("address");
			if (rowsEntity != null) {
				address = rowsEntity;
				// The label shows the name, two spaces, the phone and a line break, then area,
				// street and address run together with no separator.
				tv_made_address.setText(address.getGet_goods_name() + "  " + address.getGet_goods_phone() + "\n"
						+ address.getAt_area() + address.getAt_street() + address.getAt_address());
			}
		}
	}
}

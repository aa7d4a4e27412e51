/*
 * Shows the pages of one travel note as fetched from the server. The note's id and name come in as
 * intent extras; initView sets up the list and calls getTravelDetail. On status "1" the response
 * rows replace rows and PageAdapter redraws the list, with one row per page. The album button
 * appears only when the caller passes "isMe", and it forwards the id and name to
 * TravelMadeGallerActivity.
 */
package com.selvino.igentuan.activity.travel;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selvino.igentuan.model.TravelDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 游记详情: the pages of one travel note (photos and intro). From the "mine" list it also offers
 * 制作画册.
 */
public class TravelNoteDetailActivity extends BaseActivity<AgtApp> implements View.OnClickListener {

	String travel_id;
	String travel_name;
	ListView lv_travel_detail;
	Button btn_travel_made_galler;
	PageAdapter adapter;
	/**
	 * Starts empty so the list is blank until the response arrives; Gson may then set it to null,
	 * which getCount allows.
	 */
	List<TravelDetail.RowsEntity> rows = new ArrayList<TravelDetail.RowsEntity>();

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		// The travel_id read here is what getTravelDetail sends and what the album button passes
		// on.
		travel_id = getIntent().getStringExtra("travel_id");
		travel_name = getIntent().getStringExtra("travel_name");
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar, null);
		ImageButton ib_title_bar_back = (ImageButton) view.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_title_bar_center)).setText(travel_name);
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_travel_note_detail);
		lv_travel_detail = (ListView) findViewById(R.id.lv_travel_detail);
		btn_travel_made_galler = (Button) findViewById(R.id.btn_travel_made_galler);
		// Only the author (opened from 我的游记) may make an album of the note.
		if ("isMe".equals(getIntent().getStringExtra("isMe"))) {
			btn_travel_made_galler.setVisibility(View.VISIBLE);
			btn_travel_made_galler.setOnClickListener(this);
		}
		adapter = new PageAdapter();
		lv_travel_detail.setAdapter(adapter);
		getTravelDetail();
	}

	private void getTravelDetail() {
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.GET_TRAVEL_DETAIL,
				new String[] { "travel_id", "sessionid" }, new String[] { travel_id, app.getSessionId() },
				new NetWorkTask.OnTaskDoneCallBack() {
					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
						// The status is compared as the string "1"; any other value shows the
						// server's desc.
						TravelDetail travelDetail = new Gson().fromJson(rawRes, TravelDetail.class);
						if (travelDetail.getStatus().equals("1")) {
							// The adapter reads this field directly, so swapping the list and
							// notifying is enough.
							rows = travelDetail.getRows();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_title_bar_back:
			finish();
			break;
		case R.id.btn_travel_made_galler:
			Intent intent = new Intent(this, TravelMadeGallerActivity.class);
			intent.putExtra("travel_id", travel_id);
			intent.putExtra("travel_name", travel_name);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * One row per page: its photos one under another, then its intro.
	 */
	class PageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rows == null ? 0 : rows.size();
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
			// A recycled row still holds the previous page's images, which is why ll_detail_photos
			// is cleared below before new ones are added.
			View view = convertView;
			if (view == null) {
				view = View.inflate(TravelNoteDetailActivity.this, R.layout.activity_travel_note_detail_item, null);
			}
			LinearLayout ll_detail_photos = (LinearLayout) view.findViewById(R.id.ll_detail_photos);
			TextView tv_detail_intro = (TextView) view.findViewById(R.id.tv_detail_intro);
			TravelDetail.RowsEntity entity = rows.get(position);
			ll_detail_photos.removeAllViews();
			String photos = entity.getTravel_photo();
			if (!TextUtils.isEmpty(photos)) {
				// The comma-separated list written by the add screen, e.g. "a,b" gives two images
				// stacked one under the other.
				String[] split = photos.split(",");
				for (int i = 0; i < split.length; i++) {
					ImageView iv = new ImageView(TravelNoteDetailActivity.this);
					// Full width and 200dp tall, e.g. 600px at density 3, with a 6dp gap below
					// each photo.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, (int) (200 * getResources().getDisplayMetrics().density));
					lp.bottomMargin = (int) (6 * getResources().getDisplayMetrics().density);
					iv.setLayoutParams(lp);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ll_detail_photos.addView(iv);
					app.IMAGE_LOADER.displayImage(split[i], iv);
				}
			}
			tv_detail_intro.setText(entity.getTravel_intro());
			return view;
		}
	}
}

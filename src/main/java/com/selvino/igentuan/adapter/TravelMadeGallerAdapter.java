/*
 * Shows travel detail rows in one of seven layouts, chosen by each row's travel_model text, which
 * holds a number from 1 to 7. getItemViewType turns that number into a type from 0 to 6, and the
 * list view uses it to recycle only views of the same layout. getView inflates the matching layout
 * and stores its image views, check box and text box in a holder. It then fills them from the row:
 * the photo field is split on commas into URLs for the image slots, the intro fills the text box,
 * and the row's selected flag drives the check box. setData swaps the list without a refresh, so
 * new rows show only after the list view redraws.
 */
package com.selvino.igentuan.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.travel.TravelMadeGallerActivity;
import com.selvino.igentuan.model.TravelDetail;

import java.util.ArrayList;
import java.util.List;

public class TravelMadeGallerAdapter extends BaseAdapter {

	private List<TravelDetail.RowsEntity> data;
	private TravelMadeGallerActivity activity;

	public TravelMadeGallerAdapter(TravelMadeGallerActivity activity) {
		// Starts with an empty list, so getCount returns 0 before setData is called.
		this.data = new ArrayList<TravelDetail.RowsEntity>();
		this.activity = activity;
	}

	public void setData(List<TravelDetail.RowsEntity> list) {
		// Keeps the caller's list itself, so later edits to it show after the next refresh.
		this.data = list;
	}

	public List<TravelDetail.RowsEntity> getData() {
		return data;
	}

	@Override
	public int getItemViewType(int position) {
		// Model "1" gives type 0 and "7" gives type 6; the result must stay below
		// getViewTypeCount, and non-numeric text makes parseInt throw NumberFormatException.
		return Integer.parseInt(data.get(position).getTravel_model()) - 1;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every type that getItemViewType can return, one for each of the seven layouts
		// built in getView.
		return 7;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TravelDetail.RowsEntity rowsEntity = data.get(position);
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			// 得到position位置的item样式的布局
			int type = getItemViewType(position);
			holder = new ViewHolder();
			// Types 0 to 6 use layouts one to seven, with 1, 2, 2, 3, 4, 3 and 2 image slots.
			if (type == 0) {
				view = View.inflate(activity, R.layout.layout_module_one, null);
				holder.img1 = (ImageView) view
						.findViewById(R.id.iv_module_one);
				holder.cb = (CheckBox) view.findViewById(R.id.cb_module_one);
				holder.content = (EditText) view
						.findViewById(R.id.et_module_one);
				// The text box cannot take focus, so it only shows the intro and does not take
				// focus away from the list row.
				holder.content.setFocusable(false);
			} else if (type == 1) {
				view = View.inflate(activity, R.layout.layout_module_two, null);
				holder.img1 = (ImageView) view
						.findViewById(R.id.iv_module_two_one);
				holder.img2 = (ImageView) view
						.findViewById(R.id.iv_module_two_two);
				holder.cb = (CheckBox) view.findViewById(R.id.cb_module_two);
				holder.content = (EditText) view
						.findViewById(R.id.et_module_two);
				holder.content.setFocusable(false);
			} else if (type == 2) {
				view = View.inflate(activity, R.layout.layout_module_three,
						null);
				holder.img1 = (ImageView) view
						.findViewById(R.id.iv_module_three_1);
				holder.img2 = (ImageView) view
						.findViewById(R.id.iv_module_three_2);
				holder.cb = (CheckBox) view.findViewById(R.id.cb_module_three);
				holder.content = (EditText) view
						.findViewById(R.id.et_module_three);
				holder.content.setFocusable(false);
			} else if (type == 3) {
				view = View
						.inflate(activity, R.layout.layout_module_four, null);
				holder.img1 = (ImageView) view
						.findViewById(R.id.iv_module_four_1);
				holder.img2 = (ImageView) view
						.findViewById(R.id.iv_module_four_2);
				holder.img3 = (ImageView) view
						.findViewById(R.id.iv_module_four_3);
				holder.cb = (CheckBox) view.findViewById(R.id.cb_module_four);
				holder.content = (EditText) view
						.findViewById(R.id.et_module_four);
				holder.content.setFocusable(false);
			} else if (type == 4) {
				view = View
						.inflate(activity, R.layout.layout_module_five, null);
				holder.img1 = (ImageView) view
						.findViewById(R.id.iv_module_five_1);
				holder.img2 = (ImageView) view
						.findViewById(R.id.iv_module_five_2);
				holder.img3 = (ImageView) view
						.findViewById(R.id.iv_module_five_3);
				holder.img4 = (ImageView) view
						.findViewById(R.id.iv_module_five_4);
				holder.cb = (CheckBox) view.findViewById(R.id.cb_module_five);
				holder.content = (EditText) view
						.findViewById(R.id.et_module_five);
				holder.content.setFocusable(false);
			} else if (type == 5) {
				view = View.inflate(activity, R.layout.layout_module_six, null);
				holder.img1 = (ImageView) view
						.findViewById(R.id.iv_module_six_1);
				holder.img2 = (ImageView) view
						.findViewById(R.id.iv_module_six_2);
				holder.img3 = (ImageView) view
						.findViewById(R.id.iv_module_six_3);
				holder.cb = (CheckBox) view.findViewById(R.id.cb_module_six);
				holder.content = (EditText) view
						.findViewById(R.id.et_module_six);
				holder.content.setFocusable(false);
			} else if (type == 6) {

				view = View
						.inflate(activity, R.layout.layout_module_seven, null);
				holder.img1 = (ImageView) view
						.findViewById(R.id.iv_module_seven_1);
				holder.img2 = (ImageView) view
						.findViewById(R.id.iv_module_seven_2);
				holder.cb = (CheckBox) view.findViewById(R.id.cb_module_seven);
				holder.content = (EditText) view
						.findViewById(R.id.et_module_seven);
				holder.content.setFocusable(false);
			}
			// The tag keeps the holder, so a recycled view skips the findViewById lookups.
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		String content = rowsEntity.getTravel_intro();
		String imgUrl = rowsEntity.getTravel_photo();
		ArrayList<String> imgUrls = null;
		int module = Integer.parseInt(rowsEntity.getTravel_model());
		// Only a value containing a comma is split: "a.jpg,b.jpg" gives imgUrls [a.jpg, b.jpg],
		// while a single URL leaves imgUrls null and is used whole.
		if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains(",")) {
			String[] split = imgUrl.split(",");
			imgUrls = new ArrayList<String>();
			imgUrls.clear();
			for (int i = 0; i < split.length; i++) {
				imgUrls.add(split[i]);
			}
		}

		// The module number equals the view type plus one, so each case fills the slots its layout
		// inflated; for example, module 5 loads the first four URLs into img1 to img4.
		switch (module) {
		case 1:
			// 显示图片请在这里修改
			activity.app.IMAGE_LOADER.displayImage(imgUrl,
					holder.img1);
			break;
		case 2:
			activity.app.IMAGE_LOADER.displayImage(imgUrls.get(0),
					holder.img1);
			activity.app.IMAGE_LOADER.displayImage(imgUrls.get(1),
					holder.img2);
			break;
		case 3:
			activity.app.IMAGE_LOADER.displayImage(imgUrls.get(0),
					holder.img1);
			activity.app.IMAGE_LOADER.displayImage(imgUrls.get(1),
					holder.img2);
			break;
		case 4:
			activity.app.IMAGE_LOADER.displayImage(imgUrls.get(0),
					holder.img1);
			activity.app.IMAGE_LOADER.displayImage(imgUrls.get(1),
					holder.img2);
			activity.app.IMAGE_LOADER.displayImage(imgUrls.get(2),
					holder.img3);
			break;
		case 5:
			activity.app.IMAGE_LOADER.displayImage(imgUrls.get(0),
					holder.img1);
			activity.app.IMAGE_LOADER.displayImage(imgUrls.get(1),
					holder.img2);
			activity.app.IMAGE_LOADER.displayImage(imgUrls.get(2),
					holder.img3);
			activity.app.IMAGE_LOADER.displayImage(imgUrls.get(3),
					holder.img4);
			break;
		case 6:
			activity.app.IMAGE_LOADER.displayImage(imgUrls.get(0),
					holder.img1);
			activity.app.IMAGE_LOADER.displayImage(imgUrls.get(1),
					holder.img2);
			activity.app.IMAGE_LOADER.displayImage(imgUrls.get(2),
					holder.img3);
			break;
		case 7:
			activity.app.IMAGE_LOADER.displayImage(imgUrls.get(0),
					holder.img1);
			activity.app.IMAGE_LOADER.displayImage(imgUrls.get(1),
					holder.img2);
			break;
		default:
			break;
		}
		// Set on every bind because a recycled view may carry state from another row.
		holder.cb.setVisibility(View.VISIBLE);
		// The checked state comes from the row's own flag, so a selection stays with its data when
		// views are recycled.
		holder.cb.setChecked(rowsEntity.getIsSelsted());
		holder.content.setText(content);
		return view;
	}

	/**
	 * Fields that a layout does not use stay null; only the slots set for its type are filled.
	 */
	public class ViewHolder {

		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
		EditText content;
		public CheckBox cb;
	}

}

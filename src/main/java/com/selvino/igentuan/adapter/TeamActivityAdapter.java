/*
 * Lists free-time activities, each with an image and a name, for FreeTimeActivity. The row layout
 * is shared with a checkable list, so its checkbox is hidden here. Images load through the
 * activity's app image loader.
 */
package com.selvino.igentuan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.home.FreeTimeActivity;
import com.selvino.igentuan.model.FreeActivityInfo;

import java.util.List;

/**
 * 自由活动列表: 活动图片和名称, 这里不显示勾选框
 */
public class TeamActivityAdapter extends BaseAdapter {

	private final FreeTimeActivity activity;
	/**
	 * Kept by reference, so items the activity adds later show up after notifyDataSetChanged.
	 */
	private final List<FreeActivityInfo.RowsEntity> rows;

	public TeamActivityAdapter(FreeTimeActivity activity, List<FreeActivityInfo.RowsEntity> rows) {
		this.activity = activity;
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows == null ? 0 : rows.size();
	}

	@Override
	public FreeActivityInfo.RowsEntity getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder viewHolder;
		View view;
		if (convertView == null) {
			view = View.inflate(activity, R.layout.layout_activity_item, null);
			viewHolder = new BaseViewHolder();
			viewHolder.icon = (ImageView) view.findViewById(R.id.iv_activity_img);
			viewHolder.name = (TextView) view.findViewById(R.id.tv_activity_name);
			viewHolder.cb = (CheckBox) view.findViewById(R.id.cb_activity);
			// Hidden once when the row is created; recycled rows keep it hidden, so getView does
			// not need to hide it again.
			viewHolder.cb.setVisibility(View.GONE);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (BaseViewHolder) view.getTag();
		}
		FreeActivityInfo.RowsEntity entity = rows.get(position);
		viewHolder.name.setText(entity.getActivity_name());
		// Loads through the shared ImageLoader, so its memory and disk caching apply.
		activity.app.IMAGE_LOADER.displayImage(entity.getActivity_photo(), viewHolder.icon);
		return view;
	}
}

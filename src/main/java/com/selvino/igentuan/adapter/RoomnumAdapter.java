/*
 * Lists each group member's nickname and room number from the rows HotelRoomNumActivity passes in.
 * The list is kept by reference, so after the activity changes it, notifying the adapter is
 * enough. A null list shows as empty.
 */
package com.selvino.igentuan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.home.HotelRoomNumActivity;
import com.selvino.igentuan.model.RoomNumInfo;

import java.util.List;

/**
 * 所有房号列表: 每行显示团友昵称和房号
 */
public class RoomnumAdapter extends BaseAdapter {

	private final HotelRoomNumActivity activity;
	private final List<RoomNumInfo.RowsEntity> rows;

	public RoomnumAdapter(HotelRoomNumActivity activity, List<RoomNumInfo.RowsEntity> rows) {
		this.activity = activity;
		this.rows = rows;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still expect a real list.
		return rows == null ? 0 : rows.size();
	}

	@Override
	public RoomNumInfo.RowsEntity getItem(int position) {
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
			view = View.inflate(activity, R.layout.item_roomnum, null);
			viewHolder = new BaseViewHolder();
			viewHolder.name = (TextView) view.findViewById(R.id.tv_roomnum_nick);
			viewHolder.num = (TextView) view.findViewById(R.id.tv_roomnum_num);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (BaseViewHolder) view.getTag();
		}
		// Both texts are set on every bind, so a reused row never keeps the previous member's
		// data.
		RoomNumInfo.RowsEntity entity = rows.get(position);
		viewHolder.name.setText(entity.getUser_nick());
		// 房号按字符串显示, 保留前导0
		viewHolder.num.setText(entity.getHouse_num());
		return view;
	}
}

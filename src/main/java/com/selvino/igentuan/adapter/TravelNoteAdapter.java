/*
 * Shows travel notes in a list, each with the note's main photo, a second photo, the user's
 * nickname, the release time and a photo count. The adapter works on the list it is given. clear()
 * empties that list in place and refreshes the view, while setRows swaps in a new list without
 * refreshing.
 */
package com.selvino.igentuan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.until.DateUtils;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.MainActivity;
import com.selvino.igentuan.model.TravelNote;

import java.util.List;

public class TravelNoteAdapter extends BaseAdapter {

	private MainActivity activity;
	private List<TravelNote.RowsEntity> rows;

	public TravelNoteAdapter(MainActivity activity, List<TravelNote.RowsEntity> rows) {
		super();
		this.activity = activity;
		this.rows = rows;
	}

	/**
	 * 清空列表数据
	 */
	public void clear() {
		// Clears the list in place, so the caller's list becomes empty too; a null list is left
		// alone and no refresh happens.
		if (rows != null) {
			rows.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * 设置旅游笔记列表的数据
	 * 
	 * @param rows
	 */
	public void setRows(List<TravelNote.RowsEntity> rows) {
		// No notifyDataSetChanged here, so the new rows appear on the next refresh.
		this.rows = rows;
	}

	public int getCount() {
		return rows == null ? 0 : rows.size();
	}

	public Object getItem(int position) {
		// A null list gives null here, matching getCount's zero.
		return rows == null ? null : rows.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		BaseViewHolder holder = null;
		// Views are inflated and looked up only when none is recycled; a reused view brings its
		// holder back from its tag.
		if (view== null) {
			view = View.inflate(activity, R.layout.layout_youji_item, null);
			holder = new BaseViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.iv_youji_icon);
			holder.photo = (ImageView) view.findViewById(R.id.iv_youji_photo);
			holder.name = (TextView) view.findViewById(R.id.tv_youji_nick);
			holder.time = (TextView) view.findViewById(R.id.tv_youji_time);
			holder.num = (TextView) view.findViewById(R.id.tv_youji_photo_num);
			view.setTag(holder);
		} else {
			holder = (BaseViewHolder) view.getTag();
		}
		
		TravelNote.RowsEntity rowsEntity = rows.get(position);
		
		activity.app.IMAGE_LOADER.displayImage(rowsEntity.getTravel_main_photo(), holder.icon);
		activity.app.IMAGE_LOADER.displayImage(rowsEntity.getPhoto(), holder.photo);
		
		String time = rowsEntity.getTravel_release_time();
		holder.name.setText(rowsEntity.getUser_nick());
		// The raw release time text goes through DateUtils.getNoSecondDate, which decides the
		// shown format.
		holder.time.setText(DateUtils.getNoSecondDate(time));
		// Appends the count unit character, so a count of 12 shows as "12张".
		holder.num.setText(rowsEntity.getTravel_num() + "张");
		return view;
	}

}

/*
 * Binds team route rows to list items like the plain route list, but adds a check box to each row.
 * The check box's visibility and checked state come from two maps keyed by row position. Both maps
 * are static, so every instance and any caller using the static getters share them, and each new
 * adapter replaces them with fresh maps. The constructor fills an entry for every row, so getView
 * finds one for each position, and callers that edit the maps and then refresh the list change
 * what the rows show.
 */
package com.selvino.igentuan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.home.TeamStrokeHistoryActivity;
import com.selvino.igentuan.model.TeamStroke;

import java.util.HashMap;
import java.util.List;

public class TeamStrokeHistoryAdapter extends BaseAdapter {

	private TeamStrokeHistoryActivity activity;
	private final List<TeamStroke.RowsEntity> rows;
	/**
	 * Keyed by row position; false means that row's check box is unchecked, and isVisible holds a
	 * View visibility constant per position.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private static HashMap<Integer, Integer> isVisible;

	public TeamStrokeHistoryAdapter(TeamStrokeHistoryActivity activity,
			List<TeamStroke.RowsEntity> rows) {
		super();
		this.activity = activity;
		this.rows = rows;
		isSelected = new HashMap<Integer, Boolean>();
		isVisible = new HashMap<Integer, Integer>();

		// Must run after both maps are assigned, since it writes into them through the static
		// getters.
		initDate();
	}

	// 初始化isSelected和isVisible的数据
	private void initDate() {
		// Reads rows.size() directly, so this needs a non-null list; for three rows it stores
		// positions 0, 1 and 2 as unchecked and View.INVISIBLE.
		for (int i = 0; i < rows.size(); i++) {
			getIsSelected().put(i, false);
			getIsVisible().put(i, View.INVISIBLE);
		}
	}

	public static HashMap<Integer, Integer> getIsVisible() {
		return isVisible;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Replaces the shared map for every adapter instance, not just this one.
	 */
	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		TeamStrokeHistoryAdapter.isSelected = isSelected;
	}

	public void setIsVisible(HashMap<Integer, Integer> isVisible) {
		TeamStrokeHistoryAdapter.isVisible = isVisible;
	}

	public int getCount() {
		return rows == null ? 0 : rows.size();
	}

	public Object getItem(int position) {
		return rows == null ? 0 : rows.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			view = View.inflate(activity, R.layout.layout_stroke_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.iv_stroke_img);
			holder.name = (TextView) view.findViewById(R.id.tv_stroke_name);
			holder.time = (TextView) view.findViewById(R.id.tv_stroke_time);
			holder.cb = (CheckBox) view.findViewById(R.id.cb_stroke);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		TeamStroke.RowsEntity rowsEntity = rows.get(position);
		holder.time.setText(rowsEntity.getRoute_time());
		holder.name.setText(rowsEntity.getRoute_name());
		// The map values are unboxed here, so every shown position needs an entry; rows added
		// after construction get none from initDate.
		holder.cb.setVisibility(getIsVisible().get(position));
		holder.cb.setChecked(getIsSelected().get(position));
		activity.app.IMAGE_LOADER.displayImage(
				rowsEntity.getRoute_main_photo(), holder.icon);
		return view;
	}

	public class ViewHolder {

		public ImageView icon;
		public TextView name;
		public TextView time;
		public CheckBox cb;
	}

}

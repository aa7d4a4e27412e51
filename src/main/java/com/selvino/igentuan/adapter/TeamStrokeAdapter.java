/*
 * Binds a list of team route rows to list items, each showing the route's photo, name and time.
 * The adapter keeps the activity only to inflate layouts and reach its image loader. It keeps the
 * caller's list itself, so changes to that list appear after the list view refreshes.
 */
package com.selvino.igentuan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.home.TeamStrokeActivity;
import com.selvino.igentuan.model.TeamStroke;

import java.util.List;

public class TeamStrokeAdapter extends BaseAdapter {

	private final TeamStrokeActivity activity;
	private final List<TeamStroke.RowsEntity> rows;

	public TeamStrokeAdapter(TeamStrokeActivity activity,
			List<TeamStroke.RowsEntity> rows) {
		super();
		this.activity = activity;
		this.rows = rows;
	}

	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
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
		BaseViewHolder holder = null;
		// Inflating and looking up the three views happens only for a new row view; a recycled
		// view brings its holder back through its tag.
		if (view == null) {
			view = View.inflate(activity, R.layout.layout_stroke_item, null);
			holder = new BaseViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.iv_stroke_img);
			holder.name = (TextView) view.findViewById(R.id.tv_stroke_name);
			holder.time = (TextView) view.findViewById(R.id.tv_stroke_time);
			view.setTag(holder);
		} else {
			holder = (BaseViewHolder) view.getTag();
		}
		TeamStroke.RowsEntity rowsEntity = rows.get(position);
		holder.time.setText(rowsEntity.getRoute_time());
		holder.name.setText(rowsEntity.getRoute_name());
		activity.app.IMAGE_LOADER.displayImage(rowsEntity.getRoute_main_photo(), holder.icon);
		return view;
	}

}

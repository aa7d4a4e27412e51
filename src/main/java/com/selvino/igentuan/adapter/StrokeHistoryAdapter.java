/*
 * Binds route history rows to list items showing the route name, its time text and its main photo,
 * loaded through the activity's shared image loader. It reuses BaseViewHolder but fills only icon,
 * name and time. The row list is kept by reference, and a null list shows as empty.
 */
package com.selvino.igentuan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.home.TeamStrokeHistoryActivity;
import com.selvino.igentuan.model.TeamStroke;

import java.util.List;

public class StrokeHistoryAdapter extends BaseAdapter {

    private TeamStrokeHistoryActivity activity;
    private List<TeamStroke.RowsEntity> rows;

    public StrokeHistoryAdapter(TeamStrokeHistoryActivity activity, List<TeamStroke.RowsEntity> rows) {
        this.activity = activity;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows == null ? 0 : rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder viewHolder;
        View view;
        // Views are looked up only when a row is first inflated; recycled rows take their holder
        // from the tag.
        if (convertView == null) {
            view = View.inflate(activity, R.layout.layout_stroke_item, null);
            viewHolder = new BaseViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.iv_stroke_img);
            viewHolder.name = (TextView) view.findViewById(R.id.tv_stroke_name);
            viewHolder.time = (TextView) view.findViewById(R.id.tv_stroke_time);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (BaseViewHolder) view.getTag();
        }

        TeamStroke.RowsEntity rowsEntity = rows.get(position);
        // The route time is shown exactly as received, with no date formatting.
        viewHolder.time.setText(rowsEntity.getRoute_time());
        viewHolder.name.setText(rowsEntity.getRoute_name());
        activity.app.IMAGE_LOADER.displayImage(rowsEntity.getRoute_main_photo(),viewHolder.icon);
        return view;
    }
}

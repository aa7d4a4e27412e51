/*
 * Shows posts as rows with an avatar, a nickname, a formatted creation date and a nested grid of
 * the post's photos. getView splits the comma-separated photo field into URLs and gives each row a
 * new inner tpgvAdapter, which inflates one image cell per URL. Both levels load images through
 * the activity's shared image loader, and grid cells also use the activity's display options. Row
 * views are recycled through the holder tag, but grid cells are inflated anew every time.
 */
package com.selvino.igentuan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ui.customimageview.CircleImageView;
import com.common.until.DateUtils;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.home.TeamPhotoActivity;
import com.selvino.igentuan.model.TeamPhotoInfo;
import com.selvino.igentuan.view.GridViewWithoutScroll;

import java.util.ArrayList;
import java.util.List;

public class TeamPhotoAdapter extends BaseAdapter {
    private final TeamPhotoActivity activity;
    private final List<TeamPhotoInfo.RowsEntity> rows;


    public TeamPhotoAdapter(TeamPhotoActivity activity, List<TeamPhotoInfo.RowsEntity> rows) {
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
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(activity, R.layout.lv_team_photo_item, null);
            viewHolder.ci_img = (CircleImageView) view.findViewById(R.id.ci_tp_icon);
            viewHolder.gridview = (GridViewWithoutScroll) view.findViewById(R.id.gv_team_photo);
            viewHolder.nick = (TextView) view.findViewById(R.id.tv_tp_user_nick);
            viewHolder.time = (TextView) view.findViewById(R.id.tv_tp_create_time);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        TeamPhotoInfo.RowsEntity rowsEntity = rows.get(position);
        activity.app.IMAGE_LOADER.displayImage(rowsEntity.getPhoto(), viewHolder.ci_img);
        String create_date = rowsEntity.getCreate_date();
        // The creation date is formatted with DateUtils.getYearMouthDayEn before display.
        String cd = DateUtils.getYearMouthDayEn(create_date);

        viewHolder.time.setText(cd);
        viewHolder.nick.setText(rowsEntity.getUser_nick());

        // Focus, clicks, enabled state and pressed state are all turned off on the inner grid, so
        // it does not take focus or clicks itself.
        viewHolder.gridview.setFocusable(false);
        viewHolder.gridview.setClickable(false);
        viewHolder.gridview.setEnabled(false);
        viewHolder.gridview.setPressed(false);

        //拿到原始的数据
        String beauty_photo = rowsEntity.getBeauty_photo();
        // A null field leaves the grid without an adapter. Otherwise each comma-separated part
        // becomes one cell: "u1,u2,u3" gives three cells.
        if (beauty_photo != null) {
            //解析成数组
            String[] split = beauty_photo.split(",");
            ArrayList<String> imgUrls = new ArrayList<String>();
            for (int i = 0; i < split.length; i++) {
                imgUrls.add(split[i]);
            }
            // A new inner adapter is built from this row's URLs on every bind, so a recycled row
            // never shows a previous row's photos.
            viewHolder.gridview.setAdapter(new tpgvAdapter(imgUrls));
        } else {
            viewHolder.gridview.setAdapter(null); // 复用的行不留上一条的照片
        }


        return view;
    }

    /**
     * Its fields are looked up once per inflated row and reused through the view's tag.
     */
    class ViewHolder {
        CircleImageView ci_img;
        GridViewWithoutScroll gridview;
        TextView nick;
        TextView time;
    }

    /**
     * 每条成员风采，照片内部的一个gridview
     */
    class tpgvAdapter extends BaseAdapter {
        /**
         * The URLs of one post's photos, in the order they appeared in the photo field.
         */
        private ArrayList<String> imgUrls;

        public tpgvAdapter(ArrayList<String> imgUrls) {
            this.imgUrls = imgUrls;
        }

        @Override
        public int getCount() {
            // A null list gives an empty grid.
            return imgUrls == null ? 0 : imgUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return imgUrls == null ? 0 : imgUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh cell on every call and ignores convertView, so no image carries
            // over from another position.
            View view = View.inflate(activity, R.layout.gv_team_photo_item, null);
            ImageView gv_img = (ImageView) view.findViewById(R.id.iv_gv_item);
            String imgUrl = imgUrls.get(position);
            activity.app.IMAGE_LOADER.displayImage(imgUrl, gv_img, activity.app.displayImageOptions);
            return view;
        }

    }
}

/*
 * Shows sign records in two row layouts, chosen by each record's sign type, with an optional
 * checkbox per row whose visibility and checked state come from the record itself. Data starts as
 * an empty list. setData swaps in the caller's list by reference, and addData appends to whatever
 * list is current, so after setData, appending also grows the caller's list. getItemViewType picks
 * the layout for a position and getView inflates and binds by that same value. This keeps recycled
 * rows matched to the layout they were built with. The hosting activity supplies the inflating
 * context and the image loader.
 */
package com.selvino.igentuan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.common.ui.customimageview.CircleImageView;
import com.common.until.DateUtils;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.home.QainDaoAllActivity;
import com.selvino.igentuan.model.SignDetail;

import java.util.ArrayList;
import java.util.List;

public class QianDaoAllListAdapter extends BaseAdapter {
    private QainDaoAllActivity activity;
    /**
     * Starts empty so getCount and the list view work before any data arrives.
     */
    private List<SignDetail.RowsEntity> data = new ArrayList<SignDetail.RowsEntity>();

    public QianDaoAllListAdapter(QainDaoAllActivity activity) {
        this.activity = activity;
    }

    public List<SignDetail.RowsEntity> getData() {
        return data;
    }

    public void setData(List<SignDetail.RowsEntity> data) {
        // Keeps the passed list itself, not a copy; it must not be null, since getCount reads its
        // size.
        this.data = data;
    }

    public void addData(List<SignDetail.RowsEntity> data) {
        // Appends to the current list, which after setData is the caller's own list.
        this.data.addAll(data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SignDetail.RowsEntity getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts: type 0 for sign type 1 and type 1 for every other value. The list view
        // keeps a separate recycle pool for each type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // sign_type must be an integer string, otherwise Integer.parseInt throws. For example, "1"
        // gives view type 0 and "2" gives view type 1.
        int type = Integer.parseInt(data.get(position).getSign_type());
        if (type == 1) {
            viewType = 0;
        } else {
            viewType = 1;
        }
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;

        // Computed before inflating so a new row gets the layout that matches its type. A recycled
        // convertView already has this type, because the list view reuses rows per view type.
        int viewType = getItemViewType(position);
        if (convertView == null) {
            vh = new ViewHolder();

            switch (viewType) {
                case 0:
                    // The type 0 layout has gather address and gather time views but no content
                    // view, so those holder fields are filled only here.
                    convertView = View.inflate(activity, R.layout.jiheqd_layout, null);
                    vh.group_name = (TextView) convertView.findViewById(R.id.tv_qd_group_name);
                    vh.create_date = (TextView) convertView.findViewById(R.id.tv_qd_create_date);
                    vh.gether_address = (TextView) convertView.findViewById(R.id.tv_gether_address);
                    vh.gather_time = (TextView) convertView.findViewById(R.id.tv_qd_gather_time);
                    vh.remind_time = (TextView) convertView.findViewById(R.id.tv_qd_remind_time);
                    vh.total_num = (TextView) convertView.findViewById(R.id.tv_qd_total_num);
                    vh.sign_num = (TextView) convertView.findViewById(R.id.tv_qd_sign_num);
                    vh.avatar = (CircleImageView) convertView.findViewById(R.id.iv_touxiang);
                    vh.cb = (CheckBox) convertView.findViewById(R.id.cb_sign);

                    convertView.setTag(vh);
                    break;
                case 1:
                    // The type 1 layout has a content view but no gather address or gather time;
                    // those holder fields stay null, so binding for this type must not touch them.
                    convertView = View.inflate(activity, R.layout.suishiqd_layout, null);
                    vh.avatar = (CircleImageView) convertView.findViewById(R.id.iv_ss_touxiang);
                    vh.group_name = (TextView) convertView.findViewById(R.id.tv_qdss_group_name);
                    vh.create_date = (TextView) convertView.findViewById(R.id.tv_qdss_create_date);
                    vh.content = (TextView) convertView.findViewById(R.id.tv_qdss_content);
                    vh.remind_time = (TextView) convertView.findViewById(R.id.tv_qdss_remind_time);
                    vh.total_num = (TextView) convertView.findViewById(R.id.tv_all_personnum);
                    vh.sign_num = (TextView) convertView.findViewById(R.id.tv_yiqiandao_num);
                    vh.cb = (CheckBox) convertView.findViewById(R.id.cb_sign);

                    convertView.setTag(vh);
                    break;
            }

        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        SignDetail.RowsEntity entity = getItem(position);
        String content = entity.getContent();
        String create_date = entity.getCreate_date();
        String sign_num = entity.getSign_num();
        String gather_address = entity.getGather_address();
        String gather_time = entity.getGather_time();
        String remind_time = entity.getRemind_time();
        String total_num = entity.getTotal_num();
        String photo = entity.getPhoto();
        String user_nick = entity.getUser_nick();
        Boolean isVisible = entity.getIsVisible();
        // All three dates are formatted for both types, although type 1 uses only rt and cd.
        String gt = DateUtils.getHourAndMinute(gather_time);
        String rt = DateUtils.getHourAndMinute(remind_time);
        String cd = DateUtils.getSXHourAndMinute(create_date);

        if (viewType == 0) {
            vh.group_name.setText(user_nick);
            vh.create_date.setText(cd);
            vh.remind_time.setText(rt);
            vh.gather_time.setText(gt);
            vh.total_num.setText(total_num);
            vh.sign_num.setText(sign_num);
            vh.gether_address.setText(gather_address);
            activity.app.IMAGE_LOADER.displayImage(photo,vh.avatar);

        } else if (viewType == 1) {
            vh.group_name.setText(user_nick);
            vh.create_date.setText(cd);
            vh.content.setText(content);
            vh.remind_time.setText(rt);
            vh.total_num.setText(total_num);
            vh.sign_num.setText(sign_num);
            activity.app.IMAGE_LOADER.displayImage(photo,vh.avatar);

        }

        // The checkbox is shown only when the record's visible flag is set, and its checked state
        // is read back from the record on every bind. A tick therefore survives row recycling only
        // if it is stored in the record.
        if (isVisible) {
            vh.cb.setChecked(entity.getIsChecked());
            vh.cb.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the checkbox's space from the row layout.
            vh.cb.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Serves both layouts; fields the current layout lacks stay null. cb is public, so it can be
     * reached from outside the adapter through the row's tag.
     */
    public class ViewHolder {
        CircleImageView avatar;
        TextView group_name;
        TextView create_date;
        TextView content;
        TextView gether_address;
        TextView gather_time;
        TextView remind_time;
        TextView total_num;
        TextView sign_num;
        public CheckBox cb;
    }

}

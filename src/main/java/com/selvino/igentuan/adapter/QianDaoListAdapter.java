/*
 * Shows sign records from a list the caller supplies, in two row layouts picked by each record's
 * sign type, with no checkbox and no way to replace or extend the list after construction.
 * getItemViewType and getView use the same type value, so a recycled row always arrives with the
 * layout it was built for. Both layouts show nickname, creation time, remind time, counts and
 * avatar; only the first shows gather address and gather time, and only the second shows content.
 * The main activity supplies the inflating context and the shared image loader.
 */
package com.selvino.igentuan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.ui.customimageview.CircleImageView;
import com.common.until.DateUtils;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.MainActivity;
import com.selvino.igentuan.model.SignDetail;

import java.util.List;

public class QianDaoListAdapter extends BaseAdapter {
    /**
     * Held by reference and must not be null, since getCount reads its size.
     */
    private List<SignDetail.RowsEntity> list;
    private MainActivity activity;


    public QianDaoListAdapter(MainActivity activity, List<SignDetail.RowsEntity> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // One layout per sign-type group; the list view keeps a separate recycle pool for each.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // Compares the text rather than a parsed number, so "1" gives type 0 while "01" or "2"
        // give type 1.
        if (list.get(position).getSign_type().equals("1")) {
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
        // Worked out before the recycled check so a new row is inflated with the layout for its
        // type.
        int viewType = getItemViewType(position);
        if (convertView == null) {
            vh = new ViewHolder();

            switch (viewType) {
                case 0:
                    // This layout carries gather address and gather time views, which only type 0
                    // binds.
                    convertView = View.inflate(activity, R.layout.jiheqd_layout, null);
                    vh.group_name = (TextView) convertView.findViewById(R.id.tv_qd_group_name);
                    vh.create_date = (TextView) convertView.findViewById(R.id.tv_qd_create_date);
                    vh.gether_address = (TextView) convertView.findViewById(R.id.tv_gether_address);
                    vh.gather_time = (TextView) convertView.findViewById(R.id.tv_qd_gather_time);
                    vh.remind_time = (TextView) convertView.findViewById(R.id.tv_qd_remind_time);
                    vh.total_num = (TextView) convertView.findViewById(R.id.tv_qd_total_num);
                    vh.sign_num = (TextView) convertView.findViewById(R.id.tv_qd_sign_num);
                    vh.avatar = (CircleImageView) convertView.findViewById(R.id.iv_touxiang);

                    convertView.setTag(vh);
                    break;
                case 1:
                    // This layout has a content view but no gather views, so those holder fields
                    // stay null for type 1 rows.
                    convertView = View.inflate(activity, R.layout.suishiqd_layout, null);
                    vh.avatar = (CircleImageView) convertView.findViewById(R.id.iv_ss_touxiang);
                    vh.group_name = (TextView) convertView.findViewById(R.id.tv_qdss_group_name);
                    vh.create_date = (TextView) convertView.findViewById(R.id.tv_qdss_create_date);
                    vh.content = (TextView) convertView.findViewById(R.id.tv_qdss_content);
                    vh.remind_time = (TextView) convertView.findViewById(R.id.tv_qdss_remind_time);
                    vh.total_num = (TextView) convertView.findViewById(R.id.tv_all_personnum);
                    vh.sign_num = (TextView) convertView.findViewById(R.id.tv_yiqiandao_num);
                    
                    convertView.setTag(vh);
                    break;
            }

        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        SignDetail.RowsEntity entity = list.get(position);
        String content = entity.getContent();
        String create_date = entity.getCreate_date();
        String sign_num = entity.getSign_num();
        String gather_address = entity.getGather_address();
        String gather_time = entity.getGather_time();
        String remind_time = entity.getRemind_time();
        String total_num = entity.getTotal_num();
        String photo = entity.getPhoto();
        String user_nick = entity.getUser_nick();

        // Gather and remind times are formatted with getHourAndMinute, while the creation date
        // uses getSXHourAndMinute; both times are formatted even for type 1, which shows only the
        // remind time.
        String gt = DateUtils.getHourAndMinute(gather_time);
        String rt = DateUtils.getHourAndMinute(remind_time);
        String cd = DateUtils.getSXHourAndMinute(create_date);

        // Each branch sets only the views its layout has, because holder fields missing from that
        // layout are null.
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

        return convertView;
    }

    /**
     * Serves both layouts; fields absent from the inflated layout remain null.
     */
    class ViewHolder {
        CircleImageView avatar;
        TextView group_name;
        TextView create_date;
        TextView content;
        TextView gether_address;
        TextView gather_time;
        TextView remind_time;
        TextView total_num;
        TextView sign_num;
    }

}

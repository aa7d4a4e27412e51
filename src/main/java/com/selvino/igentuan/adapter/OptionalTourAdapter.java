/*
 * Binds a list of tour rows to list items, each showing the row's name, a yen-prefixed price and
 * the first image from its photo field. The activity serves both as the context for inflating rows
 * and, through its app field, as the source of the shared image loader. The list is kept by
 * reference, so the caller owns its contents.
 */
package com.selvino.igentuan.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.home.OptionalTourActivity;
import com.selvino.igentuan.model.OptionalTour;

import java.util.ArrayList;
import java.util.List;

public class OptionalTourAdapter extends BaseAdapter {

    private final OptionalTourActivity activity;
    private final List<OptionalTour.RowsEntity> rows;

    public OptionalTourAdapter(OptionalTourActivity activity, List<OptionalTour.RowsEntity> rows) {
        this.activity = activity;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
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
        BaseViewHolder viewHolder ;
        View view ;
        // Views are inflated and looked up only for a new row; a recycled row gets its holder back
        // from the tag set below.
        if (convertView == null){
            view = View.inflate(activity, R.layout.layout_optionaltour_item, null);

            viewHolder = new BaseViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.iv_project_photo);
            viewHolder.name = (TextView) view.findViewById(R.id.tv_project_name);
            viewHolder.price = (TextView) view.findViewById(R.id.tv_project_price);

            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (BaseViewHolder) view.getTag();
        }

        OptionalTour.RowsEntity entity = rows.get(position);

        viewHolder.name.setText(entity.getItem_name());

        String item_price = entity.getItem_price();
        // An empty or null price is shown as 0, giving ¥0.
        if (TextUtils.isEmpty(item_price)){
            item_price = "0";
        }
        viewHolder.price.setText("¥" + item_price);
        String item_photo = entity.getItem_photo();
        ArrayList<String> imgUrls = new ArrayList<String>();
        // The photo field may hold several URLs joined by commas, and only the first is displayed:
        // "a.jpg,b.jpg" shows a.jpg. A field with no comma is used whole.
        if (item_photo.contains(",")){
            String[] split = item_photo.split(",");
            for (int i = 0; i < split.length; i++) {
                imgUrls.add(split[i]);
            }
        }else{
            imgUrls.add(item_photo);
        }
        activity.app.IMAGE_LOADER.displayImage(imgUrls.get(0), viewHolder.icon);

        return view;
    }
}

/*
 * Lists questionnaire rows numbered from 1, each with a checkbox whose checked state is read from
 * the row's own flag on every bind. Data starts empty. setData swaps in a list by reference and
 * addData appends to the current one, so after setData it also grows the caller's list.
 */
package com.selvino.igentuan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.home.QuestionNaireFabuActivity;
import com.selvino.igentuan.model.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

public class QuestionNaireAdapter extends BaseAdapter {
    private QuestionNaireFabuActivity activity;
    /**
     * Starts empty so the list can be shown before data is set.
     */
    List<QuestionInfo.RowsEntity> data = new ArrayList<QuestionInfo.RowsEntity>();

    public QuestionNaireAdapter(QuestionNaireFabuActivity activity) {
        this.activity = activity;
    }

    public List<QuestionInfo.RowsEntity> getData() {
        return data;
    }

    public void setData(List<QuestionInfo.RowsEntity> data) {
        this.data = data;
    }

    public void addData(List<QuestionInfo.RowsEntity> data) {
        this.data.addAll(data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public QuestionInfo.RowsEntity getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.layout_question_item, null);
            viewHolder.questionLocation = (TextView) convertView.findViewById(R.id.tv_question_location);
            viewHolder.questionName = (TextView) convertView.findViewById(R.id.tv_question_name);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
            // Made visible once at inflation; getView never hides it, so recycled rows keep it
            // visible.
            viewHolder.checkBox.setVisibility(View.VISIBLE);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position plus one as text, so position 0 shows 1. The name is prefixed with a period, so
        // the two views together read like "1.Name".
        viewHolder.questionLocation.setText((position+1)+"");
        viewHolder.questionName.setText("."+data.get(position).getQuestionnaire_name());

        // The checked state is restored from the row on every bind, so a recycled view does not
        // keep the previous row's tick.
        viewHolder.checkBox.setChecked(data.get(position).getIsChecked());

        return convertView;
    }

    /**
     * checkBox is public, so it can be reached through the row's tag from outside the adapter.
     */
    public static class ViewHolder {
        TextView questionLocation;
        TextView questionName;
        public CheckBox checkBox;
    }

}

/*
 * Lists available questionnaires and opens QuestionNaireDetailActivity for the tapped one.
 * onCreateView fires a single request with the session id. Gson maps the reply onto QuestionInfo,
 * and on a status of 1 its rows list is handed to a new QuestionAdapter that keeps that list as
 * its own field. The click handler reads items back through the adapter, so navigation always
 * matches what is displayed. Unlike the release list, this list is loaded only when the view is
 * created.
 */
package com.selvino.igentuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.BaseFragment;
import com.common.net.NetWorkTask;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.home.QuestionNaireActivity;
import com.selvino.igentuan.activity.home.QuestionNaireDetailActivity;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.QuestionInfo;

import java.util.List;

public class QurstionListlFragment extends BaseFragment{

    QuestionNaireActivity activity;
    ListView lv_question_list;
    QuestionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a QuestionNaireActivity; it provides the session id, toasts and the
        // Intent context.
        activity = (QuestionNaireActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_list, null);
        initView(view);
        initData();
        initListener();
        return view;
    }


    private void initListener() {
        lv_question_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast to RowsEntity relies on the adapter holding a non-null list. The
                // adapter is only installed after a successful load.
                QuestionInfo.RowsEntity item = (QuestionInfo.RowsEntity) adapter.getItem(position);
                String questionnaire_id = item.getQuestionnaire_id();
                String questionnaire_name = item.getQuestionnaire_name();

                Intent intent = new Intent(activity, QuestionNaireDetailActivity.class);
                intent.putExtra("questionnaire_id",questionnaire_id);
                intent.putExtra("questionnaire_name",questionnaire_name);
                startActivity(intent);
            }
        });
    }

    private void initData() {

        // Only the session id is sent; task id 1 and the empty tag are passed unchanged to the
        // callback.
        doHttpRequest(new NetWorkTask(1, "", AgtUrl.GET_QUESTION_LIST, new String[]{"sessionid"}, new String[]{activity.app.getSessionId()}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                // Gson fills QuestionInfo by matching JSON field names. The status arrives as a
                // String and is parsed here, so a non-numeric status throws NumberFormatException,
                // which this callback does not catch.
                QuestionInfo questionInfo = gson.fromJson(rawRes, QuestionInfo.class);
                if (Integer.parseInt(questionInfo.getStatus()) == 1) {
                    List<QuestionInfo.RowsEntity> rows = questionInfo.getRows();
                    fetchData(rows);
                } else {
                    activity.showToast(questionInfo.getDesc());
                }
            }

            // A network failure is ignored and the list stays empty.
            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {

            }
        }));
    }

    private void fetchData(List<QuestionInfo.RowsEntity> rows) {
        // Each load replaces the adapter with one bound to the new list; a null list renders as
        // zero rows.
        adapter = new QuestionAdapter(rows);
        lv_question_list.setAdapter(adapter);
    }

    private void initView(View view) {
        lv_question_list = (ListView) view.findViewById(R.id.lv_question_list);


    }

    class QuestionAdapter extends BaseAdapter {
        List<QuestionInfo.RowsEntity> rows;

        public QuestionAdapter(List<QuestionInfo.RowsEntity> rows) {
            this.rows = rows;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows, so getView and getItem are never reached with a null
            // list.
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
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.layout_question_item, null);
                viewHolder.questionLocation = (TextView) convertView.findViewById(R.id.tv_question_location);
                viewHolder.questionName = (TextView) convertView.findViewById(R.id.tv_question_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The number is 1-based and the name gets a leading dot, so the first row reads "1"
            // and ".Name", shown as "1.Name".
            viewHolder.questionLocation.setText((position + 1) + "");
            viewHolder.questionName.setText("." + rows.get(position).getQuestionnaire_name());
            return convertView;
        }

        class ViewHolder {
            TextView questionLocation;
            TextView questionName;
        }
    }

}

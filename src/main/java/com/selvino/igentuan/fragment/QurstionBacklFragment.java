/*
 * Lists questionnaire releases for the current group and opens QuestionBackActivity for the tapped
 * one. initData posts the group code and session id. On a status of 1 it stores the returned
 * JSONArray in the shared field rows and installs a fresh adapter that reads rows directly. The
 * item click handler reads the same array by position. Loading runs from onCreateView and again
 * from every onResume, so the list is refetched whenever the fragment comes back to the
 * foreground.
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
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.home.QuestionBackActivity;
import com.selvino.igentuan.activity.home.QuestionNaireActivity;
import com.selvino.igentuan.constant.AgtUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QurstionBacklFragment extends BaseFragment {

    QuestionNaireActivity activity;
    ListView lv_question_back;
    JSONArray rows;
    QuestionBackAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a QuestionNaireActivity or this cast throws. The reference supplies the
        // app session data, toasts and Intent contexts used below.
        activity = (QuestionNaireActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_back, null);
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {
        lv_question_back.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The clicked position indexes rows directly; this matches the displayed row
                    // because the adapter also renders from rows. A missing key throws
                    // JSONException, which is logged, and nothing is opened.
                    String release_id = rows.getJSONObject(position).getString("release_id");
                    String questionnaire_name = rows.getJSONObject(position).getString("questionnaire_name");
                    Intent intent = new Intent(activity, QuestionBackActivity.class);
                    intent.putExtra("release_id", release_id);
                    intent.putExtra("questionnaire_name", questionnaire_name);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {

        // Parameter names and values are paired by index: group_code with getGroupCode(),
        // sessionid with getSessionId(). The response is expected to carry status, desc and, on
        // success, rows.
        doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL + "questionnaireRelease_getListDao.action",
                new String[]{"group_code", "sessionid"}, new String[]{activity.app.getGroupCode(),activity.app.getSessionId()},
                new NetWorkTask.OnTaskDoneCallBack() {

                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        try {
                            JSONObject jo = new JSONObject(rawRes);
                            int status = jo.getInt("status");
                            // desc is read before status is checked, so a reply without desc
                            // aborts here even when the status is 1.
                            String desc = jo.getString("desc");
                            if (status == 1) {
                                // The whole array is replaced. fetchData then builds a new adapter
                                // over it, so the list and the click handler see the same data.
                                rows = jo.getJSONArray("rows");

                                fetchData();
                            } else {
                                activity.showToast(desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request is ignored and any previously shown list stays as it was.
                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {

                    }
        }));


    }

    private void fetchData() {
        // A new adapter is set rather than notifying the old one; the adapter holds no copy and
        // always reads the current rows field.
        adapter = new QuestionBackAdapter();
        lv_question_back.setAdapter(adapter);
    }

    private void initView(View view) {
        lv_question_back = (ListView) view.findViewById(R.id.lv_question_back);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    class QuestionBackAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Before the first successful load rows is null, and the list shows zero items.
            return rows == null ? 0 : rows.length();
        }

        @Override
        public Object getItem(int position) {
            Object item;
            // An out-of-range position makes rows.get throw JSONException, which is caught and
            // turned into a null item.
            try {
                item = rows == null ? 0 : rows.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
                item = null;
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled through ViewHolder tags, so findViewById runs only when a new row
            // view is inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.layout_question_item, null);
                viewHolder.questionLocation = (TextView) convertView.findViewById(R.id.tv_question_location);
                viewHolder.questionName = (TextView) convertView.findViewById(R.id.tv_question_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The label is 1-based and the name is prefixed with a dot, so position 0 with name
            // "Survey" reads "1" and ".Survey", shown as "1.Survey".
            viewHolder.questionLocation.setText((position + 1) + "");
            try {
                viewHolder.questionName.setText("." + rows.getJSONObject(position).getString("questionnaire_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        class ViewHolder {
            TextView questionLocation;
            TextView questionName;
        }

    }
}

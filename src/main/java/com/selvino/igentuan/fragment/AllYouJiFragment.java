/*
 * Shows the group's travel notes in a list and opens a note's detail screen when one is tapped.
 * onCreateView adds a white header row, starts the fetch for the current group code and session,
 * and wires the click handler. The adapter exists only after a successful, non-empty response.
 * After that, item taps pass travel_id, travel_name and user_id to TravelNoteDetailActivity.
 */
package com.selvino.igentuan.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.base.BaseFragment;
import com.common.net.NetWorkTask;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.MainActivity;
import com.selvino.igentuan.activity.travel.TravelNoteDetailActivity;
import com.selvino.igentuan.adapter.TravelNoteAdapter;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.TravelNote;

import java.util.List;

public class AllYouJiFragment extends BaseFragment {
	MainActivity activity;
	ListView lv_youji_all;
	TravelNoteAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be MainActivity; its app object supplies the group code and session id
		// that the request sends.
		activity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all_youji, null);
		initView(view);
		getYouJiList();
		initListener();
		return view;
	}

	private void initListener() {
		lv_youji_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 点击的是头部视图
				if (position < lv_youji_all.getHeaderViewsCount()) {
					return;
				}

				// ListView positions count the header, so with one header view, position 1 is the
				// adapter's first row. The subtraction holds only while initView adds exactly one
				// header.
				TravelNote.RowsEntity entity = (TravelNote.RowsEntity) adapter.getItem(position - 1);
				String travel_id = entity.getTravel_id();
				String travel_name = entity.getTravel_name();
				String user_id = entity.getUser_id();

				Intent i = new Intent(activity, TravelNoteDetailActivity.class);
				i.putExtra("travel_id", travel_id);
				i.putExtra("travel_name", travel_name);
				i.putExtra("user_id", user_id);

				startActivity(i);

			}

		});
	}

	private void getYouJiList() {
		doHttpRequest(new NetWorkTask(1, "",
				AgtUrl.GET_TRAVELNOTE_LIST, new String[] { "group_code",
						"sessionid" },
				new String[] { activity.app.getGroupCode(),
						activity.app.getSessionId() },
				new NetWorkTask.OnTaskDoneCallBack() {
					@Override
					public void onTaskDoneSucess(String rawRes, int taskId,
							String taskTag) {

						Gson gson = new Gson();

						TravelNote travelNote = gson.fromJson(rawRes,
								TravelNote.class);
						// A status of "1" means success, and any other status shows the server's
						// desc text as a toast. A network failure is ignored without any message.
						if (travelNote.getStatus().equals("1")) {
							List<TravelNote.RowsEntity> rows = travelNote.getRows();
							// An empty list leaves the adapter unset, so the list shows only its
							// header.
							if (rows.size() > 0) {
								fetchData(rows);
							}

						} else {
							activity.showToast(travelNote.getDesc());
						}

					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId,
							String taskTag) {

					}
				}));
	}

	private void fetchData(List<TravelNote.RowsEntity> rows) {
		adapter = new TravelNoteAdapter(activity, rows);
		lv_youji_all.setAdapter(adapter);
	}

	private void initView(View view) {
		lv_youji_all = (ListView) view.findViewById(R.id.lv_youji_all);
		// The header is added before any adapter is set, which older ListView versions require.
		View line = View.inflate(activity, R.layout.lv_headerview, null);
		line.setBackgroundColor(Color.WHITE);
		lv_youji_all.addHeaderView(line);
	}
}

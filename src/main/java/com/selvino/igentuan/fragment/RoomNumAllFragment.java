/*
 * Loads the group's room-number list once, when the view is created, by posting the group code and
 * session id held on the host activity's app object. The reply is parsed with Gson into
 * RoomNumInfo. When its status is "1", the rows are shown in the list through RoomnumAdapter;
 * otherwise the server's description is toasted.
 */
package com.selvino.igentuan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.common.base.BaseFragment;
import com.common.net.NetWorkTask;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.home.HotelRoomNumActivity;
import com.selvino.igentuan.adapter.RoomnumAdapter;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.RoomNumInfo;

import java.util.List;

/**
 *@功能：所有房号
 */
public class RoomNumAllFragment extends BaseFragment {
	HotelRoomNumActivity activity;
	ListView lv_rm_all;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires a HotelRoomNumActivity host, whose app object supplies the request
		// parameters.
		activity=(HotelRoomNumActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all_roomnum, null);
		initView(view);
		// initView must run first so that lv_rm_all is set before any reply can reach fetchData.
		initData();
		return view;
	}
	private void initData() {
		doHttpRequest(new NetWorkTask(1, "",
				AgtUrl.GET_ROOM_NUM, new String[] { "group_code", "sessionid" },
				new String[] { activity.app.getGroupCode(), activity.app.getSessionId()},
				new NetWorkTask.OnTaskDoneCallBack() {
					@Override
					public void onTaskDoneSucess(String data, int id, String tag) {
						Gson gson=new Gson();
						RoomNumInfo roomNumInfo = gson.fromJson(data, RoomNumInfo.class);
						List<RoomNumInfo.RowsEntity> roomnum= roomNumInfo.getRows();
						// Status is a string here and is compared with "1"; the rows are read
						// before this check but are used only on success.
						if(roomNumInfo.getStatus().equals("1")){
							fetchData(roomnum);
						}else{
							activity.showToast(roomNumInfo.getDesc());
						}
					}
					// A failed request leaves the list empty and shows no message.
					@Override
					public void onTaskDoneFail(String result, int id, String tag) {

					}
				}));
	
	}

	private void fetchData(List<RoomNumInfo.RowsEntity> roomnum) {
		// A new adapter is built for each successful reply.
		RoomnumAdapter adapter=new RoomnumAdapter(activity, roomnum);
		lv_rm_all.setAdapter(adapter);
		
	}

	private void initView(View view) {
		lv_rm_all = (ListView) view.findViewById(R.id.lv_rm_all);
	}

}

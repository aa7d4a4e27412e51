/*
 * Lets the user submit a room number for the group. Clicking upload reads the trimmed text and,
 * when it is not empty, posts it with the group code, user id, nickname and session id taken from
 * the host activity's app object. Whatever status the server returns, its description is toasted;
 * only a failed request shows the generic network-failure message.
 */
package com.selvino.igentuan.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.common.base.BaseFragment;
import com.common.net.NetWorkTask;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.home.HotelRoomNumActivity;
import com.selvino.igentuan.constant.AgtUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@功能：上传房号
 */
public class RoomNumMyFragment extends BaseFragment {
	HotelRoomNumActivity activity;
	EditText et_rm_num;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires a HotelRoomNumActivity host, whose app object supplies every value
		// sent apart from the room number.
		activity = (HotelRoomNumActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_roomnum, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		et_rm_num = (EditText) view.findViewById(R.id.et_rm_num);
		// The button is kept only as a local, since nothing else needs it once the listener is
		// attached.
		Button btn_rm_upload = (Button) view.findViewById(R.id.btn_rm_upload);
		btn_rm_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String rm_num = et_rm_num.getText().toString().trim();
				// An empty or whitespace-only entry shows a toast and sends nothing.
				if (TextUtils.isEmpty(rm_num)) {
					activity.showToast("请输入房号");
				} else {
					doHttpRequest(new NetWorkTask(1, "",
							AgtUrl.UPLOAD_ROOM_NUM, new String[] { "group_code", "user_id", "user_nick", "house_num", "sessionid" },
							new String[] { activity.app.getGroupCode(), activity.app.getUserId_2(), activity.app.getUserNick(), rm_num, activity.app.getSessionId() }, new NetWorkTask.OnTaskDoneCallBack() {
								@Override
								public void onTaskDoneSucess(String data, int id,
										String tag) {
									try {
										JSONObject jo = new JSONObject(data);
										int status = jo.getInt("status");
										String desc = jo.getString("desc");
										if (status == 1) {
											activity.showToast(desc);
										} else {
											activity.showToast(desc);
										}
									} catch (JSONException e) {
										// A reply that is not JSON or lacks status or desc is only
										// logged, with no toast.
										e.printStackTrace();
									}
								}

								@Override
								public void onTaskDoneFail(String result, int id,
										String tag) {
									activity.showToast("联网失败");
								}
							}));
				}
			}
		});

	}

}

/*
 * Lists the applicants tied to the host screen's current group and lets the user approve those not
 * yet in it. initData posts the group code, user id and session id, then stores the returned array
 * in the shared field rows. fetchData then attaches a new adapter that reads that array directly.
 * Tapping 同意 on a row calls agreeJoin, which records the approval on the server and accepts the
 * applicant in the Easemob group. It then calls initData again, so the list is rebuilt from fresh
 * rows. onCreate must run before onCreateView, because both request paths read the host activity
 * it casts.
 */
package com.selvino.igentuan.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.BaseFragment;
import com.common.net.NetWorkTask;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.home.TeamChatActivity;
import com.selvino.igentuan.constant.AgtUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageFragment extends BaseFragment{

	ListView lv_chat_message;
	ChatMessageAdapter adapter;
	TeamChatActivity activity;
	/**
	 * Raw rows from the last successful list response. It is null until then, and the adapter
	 * treats null as an empty list.
	 */
	JSONArray rows;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException unless the host is TeamChatActivity, and every
		// request here reads its app fields.
		activity = (TeamChatActivity) getActivity();

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_message, null);
		initView(view);
		initData();
		return view;
	}
	private void initData() {
		// With no group code no request is made, so rows stays null and the list stays empty.
		if(!TextUtils.isEmpty(activity.app.getGroupCode())){
			doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL+"groupUserRelate_getListNoCheck.action",
					new String[]{"group_code","user_id","sessionid"},
					new String[]{activity.app.getGroupCode(),activity.app.getUserId_2(),activity.app.getSessionId()},
					new NetWorkTask.OnTaskDoneCallBack() {

						@Override
						public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
							try {
								JSONObject jo = new JSONObject(rawRes);
								int status = jo.getInt("status");
								String desc = jo.getString("desc");
								// Only status 1 replaces rows. Any other status shows the server's
								// desc and keeps the rows already displayed.
								if(status==1){
									rows = jo.getJSONArray("rows");
									fetchData();
								}else{
									activity.showToast(desc);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}

						// A network failure leaves the list as it was and shows no message.
						@Override
						public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
							
						}
					}));
		}
		
		
		
	}
	private void fetchData() {
		// A new adapter is attached on every load. It holds no data of its own and reads rows on
		// each call, so getCount follows whatever array was stored last.
		adapter = new ChatMessageAdapter();
		lv_chat_message.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
	}

	private void initView(View view) {
		lv_chat_message = (ListView) view.findViewById(R.id.lv_chat_message);
		lv_chat_message.setDivider(null);//去除list分割线
		
	}
	class ChatMessageAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return rows==null?0:rows.length();
		}

		@Override
		public Object getItem(int position) {
			Object item = null;
			try {
				item = rows==null?0:rows.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view is inflated only when none is offered, and its holder
			// is stored as the tag so later reuse skips findViewById.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = View.inflate(activity,R.layout.layout_chat_messsage, null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_chat_name);
				holder.btn = (Button) convertView.findViewById(R.id.btn_agree);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				JSONObject jsonObject = rows.getJSONObject(position);
				String user_nick = jsonObject.getString("user_name");
				final String user_id = jsonObject.getString("user_id");
				final String id = jsonObject.getString("id");
				holder.name.setText(user_nick);
				
				int in_group_flag = jsonObject.getInt("in_group_flag");
				// in_group_flag 1 marks an applicant still waiting for approval. Any other value
				// is shown as already agreed, with no click action.
				if(in_group_flag==1){
					holder.btn.setBackgroundResource(R.mipmap.btn_ok);
					holder.btn.setText("同意");
					holder.btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							agreeJoin(id,user_id);
						}

					});
				}else{
					holder.btn.setBackgroundResource(R.mipmap.btn_cancle);
					holder.btn.setText("已同意");
					holder.btn.setOnClickListener(null); // 复用的行不留上一个申请人的同意
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			return convertView;
		}

		/**
		 * id is the application record's id and user_id the applicant's. Both are captured from
		 * the row that was bound when its button was set up.
		 */
		private void agreeJoin(String id,final String user_id) {
			doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL+"groupUserRelate_agree.action",
					new String[]{"id","group_code","user_id","sessionid"},
					new String[]{id,activity.app.getGroupCode(),activity.app.getUserId_2(),activity.app.getSessionId()},
					new NetWorkTask.OnTaskDoneCallBack() {
						
						@Override
						public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
							try {
								JSONObject jo = new JSONObject(rawRes);
								int status = jo.getInt("status");
								String desc = jo.getString("desc");
								if(status==1){
									activity.showToast(desc);
									// If Easemob throws here, the catch below reports it and
									// reloads the list, since the server has recorded the agreement.
									EMGroupManager.getInstance().acceptApplication(user_id, activity.app.getEasemobGroupid());
									initData();
								}else{
									activity.showToast(desc);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (EaseMobException e) {
								e.printStackTrace();
								activity.showToast("加入聊天群失败");
								initData();
							}
						}
						
						@Override
						public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
							
						}
					}));
		}

		class ViewHolder{
			TextView name;
			Button btn;
		}
	}

}

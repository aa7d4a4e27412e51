/*
 * Builds the group home screen: a circular auto-scrolling image banner, a grid whose first eight
 * positions open feature screens, and a short check-in list. The banner and the check-in list each
 * come from their own request. onCreate caches the host MainActivity and the alarm service in
 * fields that every later step reads. onCreateView must then run initView before the requests and
 * listeners, because they use the views it looks up. The check-in list reloads after a deletion,
 * after the add screen returns OK, and through freshData, and each successful load reschedules one
 * reminder alarm per future check-in and cancels leftover ones.
 */
package com.selvino.igentuan.fragment;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.BaseFragment;
import com.common.net.NetWorkTask;
import com.common.ui.AutoScrollViewPager;
import com.common.ui.AutoScrollViewPagerAdapter;
import com.common.until.LLog;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.activity.MainActivity;
import com.selvino.igentuan.activity.home.FreeTimeActivity;
import com.selvino.igentuan.activity.home.HotelRoomNumActivity;
import com.selvino.igentuan.activity.home.MyPositionActivity;
import com.selvino.igentuan.activity.home.OptionalTourActivity;
import com.selvino.igentuan.activity.home.QainDaoAllActivity;
import com.selvino.igentuan.activity.home.QuestionNaireActivity;
import com.selvino.igentuan.activity.home.TeamChatActivity;
import com.selvino.igentuan.activity.home.TeamPhotoActivity;
import com.selvino.igentuan.activity.home.TeamSignActivity;
import com.selvino.igentuan.activity.home.TeamSignDetailActivity;
import com.selvino.igentuan.activity.home.TeamStrokeActivity;
import com.selvino.igentuan.adapter.MyTuanAdapter;
import com.selvino.igentuan.adapter.QianDaoListAdapter;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.SignDetail;
import com.selvino.igentuan.view.GridViewWithoutScroll;
import com.selvino.igentuan.view.ListViewforScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的团
 */
public class MyTuanFragment extends BaseFragment implements View.OnClickListener{
	/*****************************轮播*************************/
	AutoScrollViewPager autoScrollViewPager;

	/******************************** 轮播结束 ****************************************/
	GridViewWithoutScroll gridView;
	
	TextView tv_qd_more;
	/**
	 * Cast once in onCreate, so the fragment only works inside a MainActivity; it supplies the
	 * user id, group code, session id and toast helper used throughout.
	 */
	MainActivity activity;
	Button btn_add_qiandao;
	ListViewforScrollView listview;
	/**
	 * Replaced by a new instance on every successful check-in load; the list click handlers read
	 * rows from whichever instance is current.
	 */
	public QianDaoListAdapter adapter;
	/**
	 * Used by qdListGetData both to schedule reminders and to cancel leftover ones.
	 */
	AlarmManager alarmManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=(MainActivity)getActivity();
		alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mytuan, null);
		// initView must run first, because the request callbacks and initListener dereference the
		// fields it assigns.
		initView(view);
		initData();
		initQDData();
		initGridView(view);
		initListener();
		return view;
	}

	private void initView(View view) {
		autoScrollViewPager = (AutoScrollViewPager) view
				.findViewById(R.id.mytuan_autoviewPager);
		btn_add_qiandao = (Button) view.findViewById(R.id.btn_add_qiandao);
		tv_qd_more= (TextView) view.findViewById(R.id.tv_qd_more);
		listview = (ListViewforScrollView) view.findViewById(R.id.lv_mytuan_qiandao);
	}
	private void initListener() {
		btn_add_qiandao.setOnClickListener(this);
		tv_qd_more.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This list has no header view, so the click position maps straight to the adapter
				// index.
				SignDetail.RowsEntity item = (SignDetail.RowsEntity)adapter.getItem(position);
				String sign_id=item.getSign_id();
				Intent intent =new Intent(activity,TeamSignDetailActivity.class);
				intent.putExtra("sign_id", sign_id);
				startActivity(intent);
			}
		});
		
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				SignDetail.RowsEntity item = (SignDetail.RowsEntity)adapter.getItem(position);
				String sign_id=item.getSign_id();
				showDeleteSignDialog(sign_id);
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});
	}
	
	/**
	 * After confirmation, posts sign_id with the user id, group code and session id. Status 1
	 * toasts the server's desc and reloads the list; any other status only toasts desc.
	 */
	private void showDeleteSignDialog(final String sign_id){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("提示");
		builder.setMessage("确定删除该签到信息？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//发送请求
				doHttpRequest(new NetWorkTask(1, "", AgtUrl.DELETE_QIANDAO,
						new String[]{"sign_id","user_id","group_code","sessionid"}, new String[]{sign_id,activity.app.getUserId_2(),activity.app.getGroupCode(),activity.app.getSessionId()}, new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
						try {
							// A missing status or desc key throws JSONException, which is only
							// printed, so no toast appears.
							JSONObject jo = new JSONObject(rawRes);
							int status = jo.getInt("status");
							String desc = jo.getString("desc");
							if(status == 1){
								activity.showToast(desc);
								// Reloading reruns qdListGetData, which reassigns reminder slots
								// from 0, so a shorter list leaves fewer alarms.
								initQDData();
							}else{
								activity.showToast(desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
						
					}
				}));
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void initGridView(View view) {
		gridView = (GridViewWithoutScroll) view.findViewById(R.id.mytuan_gridview);
		gridView.setAdapter(new MyTuanAdapter(getActivity()));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions 2 (chat) and 4 (position) open directly. Every other handled position
				// first requires a non-empty group code and otherwise shows a toast. Positions
				// above 7 do nothing.
				switch (position) {
				case 0:// 行程
					if(TextUtils.isEmpty(activity.app.getGroupCode())){
						activity.showToast("你还没有加入任何团哦");
					}else{
						startActivity(new Intent(activity, TeamStrokeActivity.class));	
					}
					break;
				case 1:// 照片
					if(TextUtils.isEmpty(activity.app.getGroupCode())){
						activity.showToast("你还没有加入任何团哦");
					}else{
						startActivity(new Intent(activity, TeamPhotoActivity.class));	
					}
					
					break;
				case 2:// 聊天
					startActivity(new Intent(activity, TeamChatActivity.class));
					break;
				case 3:// 房间
					if(TextUtils.isEmpty(activity.app.getGroupCode())){
						activity.showToast("你还没有加入任何团哦");
					}else{
						startActivity(new Intent(activity, HotelRoomNumActivity.class));
					}
					break;
				case 4:// 位置
					startActivity(new Intent(activity, MyPositionActivity.class));
					break;
				case 5:// 自由活动
					if(TextUtils.isEmpty(activity.app.getGroupCode())){
						activity.showToast("你还没有加入任何团哦");
					}else{
						startActivity(new Intent(activity, FreeTimeActivity.class));	
					}
					break;
				case 6:// 自选
					if(TextUtils.isEmpty(activity.app.getGroupCode())){
						activity.showToast("你还没有加入任何团哦");
					}else{
						startActivity(new Intent(activity, OptionalTourActivity.class));	
					}
					break;
				case 7:// 问卷调查
					if(TextUtils.isEmpty(activity.app.getGroupCode())){
						activity.showToast("你还没有加入任何团哦");
					}else{
						startActivity(new Intent(activity, QuestionNaireActivity.class));	
					}
					break;
				}
			}
		});

	}

	/*******************************初始化轮播图数据*************************************/
	private void initData() {
		// Requests the banner rows with no parameters, copies each element of the rows array into
		// a list of JSONObjects and hands it to fetchData. A missing rows key or a non-object
		// element throws JSONException, which is printed and leaves the banner without an adapter.
		doHttpRequest(new NetWorkTask(1, "", AgtUrl.LUBBOYU,
				new String[] {}, new String[] {},
				new NetWorkTask.OnTaskDoneCallBack() {
					
					@Override
					public void onTaskDoneSucess(String rawRes, int taskId,String taskTag) {
						try {
							JSONObject jo = new JSONObject(rawRes);
							JSONArray rows = jo.getJSONArray("rows");
							ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
							for (int j = 0; j < rows.length(); j++) {
								JSONObject data = rows.getJSONObject(j);
								datas.add(data);
							}

							fetchData(datas);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onTaskDoneFail(String rawRes, int taskId,
							String taskTag) {
						activity.showToast("联网失败");
					}
				}));
	}
	
	/**
	 * Loads only page 1 with four rows, and only when the user has a group code; otherwise nothing
	 * is requested and the list keeps its current adapter.
	 */
	protected void initQDData() {
		if(!TextUtils.isEmpty(activity.app.getGroupCode())){
			doHttpRequest(new NetWorkTask(1, "", AgtUrl.QIANDAOLIST,
					new String[] { "group_code","sessionid","page","rows"}, new String[] { activity.app.getGroupCode(),activity.app.getSessionId(),"1","4" },
					new NetWorkTask.OnTaskDoneCallBack() {

						@Override
						public void onTaskDoneSucess(String rawRes, int taskId,
								String taskTag) {
							SignDetail signDetail = new Gson().fromJson(rawRes, SignDetail.class);
							// status arrives as a string and is parsed to an int. Only 1 counts as
							// success; otherwise the server's desc is toasted.
							int status = Integer.parseInt(signDetail.getStatus());
							if(status ==1){
								List<SignDetail.RowsEntity> rows = signDetail.getRows();
								qdListGetData(rows);
							}else{
								activity.showToast(signDetail.getDesc());
							}
						}

						@Override
						public void onTaskDoneFail(String rawRes, int taskId,
								String taskTag) {
							activity.showToast("联网失败");
						}
					}));
		}
	}

	/**
	 * Shows the rows in a fresh adapter, then gives each check-in whose remind_time lies in the
	 * future its own broadcast alarm, numbering request codes from 0 in list order. Past or
	 * unparseable times use no code. Example: with four rows where only rows 2 and 4 are in the
	 * future, they get codes 0 and 1, and requestCode ends at 2.
	 */
	private void qdListGetData(List<SignDetail.RowsEntity> rows) {
			adapter = new QianDaoListAdapter(activity, rows);
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			//给每个签到地点设置闹钟
			int requestCode = 0;
			for (SignDetail.RowsEntity item : rows) {
				//得到签到的提醒时间
				String remind_time = item.getRemind_time();
				try {
					// remind_time must match yyyy-MM-dd HH:mm in the device's default time zone; a
					// ParseException skips only that row.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Date date = format.parse(remind_time);
					//得到提醒的时间毫秒值
					long time = date.getTime();
					
					//创建一个pendingIntent对象
					if(time>System.currentTimeMillis()){
						Intent intent = new Intent();
						intent.setAction("com.selvino.igentuan.remind.time");
						// distinct request codes so each reminder keeps its own alarm
						PendingIntent pi=PendingIntent.getBroadcast(activity, requestCode++, intent, 0);
						// RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the
						// alarm fires. Reusing a request code with the same action yields the same
						// PendingIntent, so this replaces the earlier alarm in that slot.
						alarmManager.set(AlarmManager.RTC_WAKEUP, time, pi);
						LLog.i("AlarmManager", "闹钟设置成功");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// 上次多出来的提醒（签到删了或列表变短）取消掉
			for (PendingIntent old; (old = PendingIntent.getBroadcast(activity, requestCode,
					new Intent("com.selvino.igentuan.remind.time"), PendingIntent.FLAG_NO_CREATE)) != null; requestCode++) {
				alarmManager.cancel(old);
				// Cancelling the PendingIntent itself lets a later FLAG_NO_CREATE lookup for this
				// code return null, so the next pass stops at the right place.
				old.cancel();
			}
	}

	/**
	 * Builds a circular banner over the rows, jumps to the first page without animation and starts
	 * auto-scroll with an interval of 4000.
	 */
	private void fetchData(ArrayList<JSONObject> datas) {

		MyAdapter adapter = new MyAdapter(autoScrollViewPager, datas);
		autoScrollViewPager.setCanCricle(true);
		autoScrollViewPager.setAdapter(adapter);
		autoScrollViewPager.setCurrentItem(0, false);
		autoScrollViewPager.StartScroll(4000);
	}

	/**
	 * Creates one full-size, centre-cropped ImageView per banner row and loads its home_pic URL
	 * through the app's shared image loader; a destroyed page is simply removed from the
	 * container.
	 */
	class MyAdapter extends AutoScrollViewPagerAdapter {
		public MyAdapter(AutoScrollViewPager autoScrollViewPager,
				List<? extends Object> data) {
			super(autoScrollViewPager, data);
		}

		@Override
		public View myInstantiateItem(ViewGroup container, int position) {
			
			ImageView iv = new ImageView(activity.getApplicationContext());
			iv.setLayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// position is used directly as the index into the adapter's data list.
			final JSONObject item = (JSONObject) this.getData().get(position);
			try {
				if(this.getCount()>0){
					activity.app.IMAGE_LOADER.displayImage(item.getString("home_pic"), iv, activity.app.displayImageOptions);
				}
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}

				});

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The view is added even when reading home_pic throws, so that page shows an empty
			// image.
			container.addView(iv);
			return iv;
		}

		@Override
		public void myDestroyItem(ViewGroup container, int position, View view) {
			container.removeView(view);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Started through the activity with request code 1, the code that onActivityResult checks
		// before reloading.
		case R.id.btn_add_qiandao://增加签到
			if(TextUtils.isEmpty(activity.app.getGroupCode())){
				activity.showToast("你还没有加入团，请建团");
			}else{
				//跳转到添加签到界面
				activity.startActivityForResult(new Intent(activity,TeamSignActivity.class), 1);
			}
			
			break;
		case R.id.tv_qd_more:
			startActivity(new Intent(activity,QainDaoAllActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only for request code 1 with RESULT_OK and a non-null result Intent; every
		// result is still passed to the superclass.
		if(resultCode==activity.RESULT_OK&&requestCode==1){
			if(data!=null){
				initQDData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Public hook to reload the check-in list; like initQDData, it does nothing when the user has
	 * no group code.
	 */
	public void freshData() {
		initQDData();
	}
}

/*
 * Lets the user build or edit a cost item made of a name, a price and an ordered list of text and
 * image entries shown in a ListView. When started with an optionaltourId extra, it loads the
 * existing item from one of two list endpoints, chosen by the isHistory extra, and fills the
 * fields and the adapter from the item_intro JSON the item carries. Camera and album picks are
 * scaled by BitmapUntil and uploaded, and each returned image address becomes an image entry.
 * Publishing turns the adapter's list into photo_intro JSON through getOptionalJson, posts it with
 * the name, price and session data, and on success closes with a result that tells the caller to
 * refresh.
 */
package com.selvino.igentuan.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.net.NetWorkTask;
import com.common.net.NetWorkTask.OnTaskDoneCallBack;
import com.common.ui.CustomTitleBar;
import com.common.until.BitmapUntil;
import com.common.until.LLog;
import com.google.gson.Gson;
import com.selvino.igentuan.R;
import com.selvino.igentuan.app.AgtApp;
import com.selvino.igentuan.constant.AgtUrl;
import com.selvino.igentuan.model.OptionalTour;
import com.selvino.igentuan.model.OptionalTour.RowsEntity;
import com.selvino.igentuan.model.OptionalTourItem;
import com.selvino.igentuan.model.OptionalTourItem.PhotoIntroEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionalTourAddActivity extends BaseActivity<AgtApp> implements
		View.OnClickListener {
	private ImageButton addOptionalContent;
	private ImageButton addOptionalCamera;
	private ImageButton addOptionalAlbum;
	private ListView lvAddOptional;
	TextView tv_title_bar_center;
	TextView tv_title_fabu;
	/**
	 * Holds the entry list that getOptionalJson reads and that the row holders edit in place, so
	 * it is the only copy of the entries.
	 */
	OptionalTourAddAdapter adapter;

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		// Both the back button and the publish text send their clicks to this activity's onClick.
		View view = View.inflate(getBaseContext(), R.layout.base_title_bar,
				null);
		ImageButton ib_title_bar_back = (ImageButton) view
				.findViewById(R.id.ib_title_bar_back);
		ib_title_bar_back.setOnClickListener(this);
		tv_title_bar_center = (TextView) view
				.findViewById(R.id.tv_title_bar_center);
		tv_title_fabu = (TextView) view.findViewById(R.id.tv_title_fabu);
		tv_title_fabu.setVisibility(View.VISIBLE);
		tv_title_fabu.setOnClickListener(this);
		tv_title_bar_center.setText("添加项目");
		titleBar.setContentView(view);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		// The layout must be set before initViews, because every findViewById there looks up views
		// in it.
		setMyContentView(R.layout.activity_add_optional_tour);
		initViews();
		initListener();
	}

	private void initListener() {
		addOptionalContent.setOnClickListener(this);
		addOptionalCamera.setOnClickListener(this);
		addOptionalAlbum.setOnClickListener(this);
	}

	private void initViews() {

		et_add_tour_name = (EditText) findViewById(R.id.et_add_tour_name);
		et_add_tour_price = (EditText) findViewById(R.id.et_add_tour_price);
		lvAddOptional = (ListView) findViewById(R.id.lv_add_optional);
		// The adapter starts with an empty list; in edit mode the network callback later swaps in
		// the loaded list.
		adapter = new OptionalTourAddAdapter();
		lvAddOptional.setAdapter(adapter);
		addOptionalContent = (ImageButton) findViewById(R.id.add_optional_content);
		addOptionalCamera = (ImageButton) findViewById(R.id.add_optional_camera);
		addOptionalAlbum = (ImageButton) findViewById(R.id.add_optional_album);
		// A missing or empty id leaves the screen in add mode with an empty list.
		optionaltourId = getIntent().getStringExtra("optionaltourId");
		// An id means an existing item is being edited
		if (!TextUtils.isEmpty(optionaltourId)) {
			tv_title_bar_center.setText("编辑项目");
			// Any non-empty isHistory value selects the history endpoint; the value itself is
			// never inspected.
			String isHistory = getIntent().getStringExtra("isHistory");
			if (TextUtils.isEmpty(isHistory)) {
				initData();
			} else {
				initHistoryData();
			}

		}
	}

	/**
	 * Sends only id and session, unlike initData, then fills the form from the first row of the
	 * reply. The reply must hold at least one row, and that row's item_intro must hold
	 * photo_intro.
	 */
	private void initHistoryData() {

		doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL
				+ "costItem_getListHistoryDaoDesc.action", new String[] { "id",
				"sessionid" }, new String[] { optionaltourId,
				app.getSessionId() }, new OnTaskDoneCallBack() {

			@Override
			public void onTaskDoneSucess(String rawRes, int taskId,
					String taskTag) {

				Gson gson = new Gson();
				OptionalTour optionalTour = gson.fromJson(rawRes,
						OptionalTour.class);
				RowsEntity rowsEntity = optionalTour.getRows().get(0);
				et_add_tour_price.setText(rowsEntity.getItem_price());
				et_add_tour_name.setText(rowsEntity.getItem_name());
				String item_intro = rowsEntity.getItem_intro();
				// item_intro is a JSON string nested inside the reply, so it is parsed a second
				// time into OptionalTourItem.
				OptionalTourItem optionalTourItem = gson.fromJson(item_intro,
						OptionalTourItem.class);
				List<OptionalTourItem.PhotoIntroEntity> photo_intro = optionalTourItem
						.getPhoto_intro();
				// setData keeps the parsed list itself, so later adds, edits and deletes change
				// that same list.
				adapter.setData(photo_intro);
				adapter.notifyDataSetChanged();

			}

			// A failed request leaves the form empty and shows nothing.
			@Override
			public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
			}
		}));

	}

	/**
	 * Loads an item that is not in history; this request also sends group_code, and the reply is
	 * parsed exactly as in initHistoryData.
	 */
	private void initData() {

		doHttpRequest(new NetWorkTask(1, "", AgtUrl.HOME_URL
				+ "costItem_getList.action", new String[] { "id", "group_code",
				"sessionid" },
				new String[] { optionaltourId, app.getGroupCode(),
						app.getSessionId() }, new OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId,
							String taskTag) {
						Gson gson = new Gson();
						OptionalTour optionalTour = gson.fromJson(rawRes,
								OptionalTour.class);
						RowsEntity rowsEntity = optionalTour.getRows().get(0);
						et_add_tour_price.setText(rowsEntity.getItem_price());
						et_add_tour_name.setText(rowsEntity.getItem_name());
						String item_intro = rowsEntity.getItem_intro();
						OptionalTourItem optionalTourItem = gson.fromJson(
								item_intro, OptionalTourItem.class);
						List<OptionalTourItem.PhotoIntroEntity> photo_intro = optionalTourItem
								.getPhoto_intro();
						adapter.setData(photo_intro);
						adapter.notifyDataSetChanged();

					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId,
							String taskTag) {
					}
				}));
	}

	EditText et_add_tour_name;
	EditText et_add_tour_price;
	String json;
	String optionaltourId;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_optional_content:
			// Type 1 with empty text adds a blank text entry. Selecting size minus 1 scrolls to
			// the new last row, for example row index 3 when three entries existed before.
			OptionalTourItem.PhotoIntroEntity entity = new PhotoIntroEntity(1, "");
			adapter.addData(entity);
			adapter.notifyDataSetChanged();
			lvAddOptional.setSelection(adapter.getData().size() - 1);
			break;
		case R.id.add_optional_camera:
			Intent camera = new Intent(OptionalTourAddActivity.this,
					UseCameraActivity.class);
			// Request code 1 marks a camera result, which onActivityResult reads from the
			// image_path extra.
			startActivityForResult(camera, 1);
			break;
		case R.id.add_optional_album:
			Intent intent;
			// Before KitKat the generic openable content picker is used, and from KitKat on the
			// MediaStore image picker; both return under request code 0.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
			} else {
				intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			startActivityForResult(intent, 0);
			break;
		case R.id.ib_title_bar_back:
			finish();
			break;
		case R.id.tv_title_fabu:
			sendToServer();
			break;
		}
	}

	/**
	 * Only RESULT_OK is handled, so a cancelled pick or capture does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			String picturePath;
			Cursor curcor;
			switch (requestCode) {
			case 0:
				if (data != null) {
					Uri selectedImage = data.getData();

					if (selectedImage != null) {
						// The DATA column gives a file path, which the existence check and
						// BitmapUntil need instead of a content URI.
						String[] filePathColumn = { MediaStore.Images.Media.DATA };

						curcor = getContentResolver().query(selectedImage,
								filePathColumn, null, null, null);
						if (curcor != null) {
							int columnIndex = curcor
									.getColumnIndex(filePathColumn[0]);
							// A cursor with no row or no DATA column yields null, which leads to
							// the missing-image prompt below.
							picturePath = curcor.moveToFirst() && columnIndex >= 0
									? curcor.getString(columnIndex) : null;
							curcor.close();

							// The literal text "null" is treated as a missing path as well.
							if (picturePath != null
									&& !picturePath.equals("null")) {
								File file = new File(picturePath);

								// A path that does not exist on disk stops here with a prompt, and
								// nothing is uploaded.
								if (!file.exists()) {
									showToast("图片不存在");
									return;
								}
								// getSmallBitmap returns the path of a scaled image, and that path
								// string is what gets uploaded.
								sendPhotoToServer(BitmapUntil
										.getSmallBitmap(picturePath));
							} else {
								showToast("图片不存在");
							}
						}
					}
				}
				break;
			case 1:
				if (data != null) {
					// The camera path is uploaded without the existence check that album picks
					// get.
					String path = data.getStringExtra("image_path");
					sendPhotoToServer(BitmapUntil.getSmallBitmap(path));
				}
				break;
			}
		}

	}

	/**
	 * Uploads one file as the file1 field. Status 1 means success, and resultMap.message holds the
	 * image address that becomes a type 2 entry at the end of the list. Any other status only
	 * shows desc. A reply without status, desc or resultMap throws JSONException, which is only
	 * printed.
	 */
	private void sendPhotoToServer(final String photoPath) {

		doHttpUploadFile(new NetWorkTask(1, "",
				AgtUrl.UPLOAD_IMAGE, new String[] { "file1" },
				new String[] { photoPath }, new OnTaskDoneCallBack() {
					@Override
					public void onTaskDoneSucess(String rawRes, int taskId,
							String taskTag) {

						JSONObject jo;
						try {
							jo = new JSONObject(rawRes);
							int status = jo.getInt("status");
							String desc = jo.getString("desc");
							JSONObject resultMap = jo.getJSONObject("resultMap");
							if (status == 1) {
								String imgString = resultMap
										.getString("message");
								LLog.i("sendPhotoToServer", "success------------>"
										+ imgString);
								PhotoIntroEntity entity = new PhotoIntroEntity(2,
										imgString);
								adapter.addData(entity);
								adapter.notifyDataSetChanged();
								lvAddOptional.setSelection(adapter.getData().size() - 1);
								showToast(desc);
							}else{
								showToast(desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId,
							String taskTag) {}
				}));
	}

	/**
	 * Checks name, then price, then content, and shows only the first prompt that applies.
	 * getOptionalJson runs before the checks, so json matches the list as it is at this tap.
	 */
	private void sendToServer() {
		String tour_name = et_add_tour_name.getText().toString().trim();
		String tour_price = et_add_tour_price.getText().toString().trim();
		getOptionalJson();
		if (TextUtils.isEmpty(tour_name)) {
			showToast("请输入项目名称");
		} else if (TextUtils.isEmpty(tour_price)) {
			showToast("请输入消费价格");
		} else if (TextUtils.isEmpty(json)) {
			showToast("请添加内容");
		} else {

			// Add and edit mode use the same call and endpoint. They differ only in the id value,
			// which is null in add mode.
			doHttpRequest(new NetWorkTask(1, "",
					AgtUrl.ADD_COST_ITEM, new String[] { "id", "group_code",
							"user_id", "sessionid", "item_name", "item_price",
							"item_intro" }, new String[] { optionaltourId,
							app.getGroupCode(), app.getUserId_2(),
							app.getSessionId(), tour_name, tour_price, json },
					new OnTaskDoneCallBack() {

						@Override
						public void onTaskDoneSucess(String rawRes, int taskId,
								String taskTag) {
							try {
								JSONObject jo = new JSONObject(rawRes);
								int status = jo.getInt("status");
								String desc = jo.getString("desc");
								if (status == 1) {
									// With the publish text disabled, a second tap during the
									// delay cannot send the item again.
									tv_title_fabu.setClickable(false);
									showToast(desc);
									// Close with a refresh result after a short delay
									final Timer timer = new Timer();
									TimerTask task = new TimerTask() {

										@Override
										public void run() {

											// The caller gets RESULT_OK with a non-null intent;
											// the detail screen reloads its page on just that
											// condition.
											Intent intent = new Intent();
											intent.putExtra("fresh", "fresh");
											setResult(Activity.RESULT_OK,
													intent);
											finish();
											// Cancelling lets the Timer's background thread end
											// once its single task has run.
											timer.cancel();
										}
									};
									// The 2000 ms delay leaves time for the success toast before
									// the screen closes.
									timer.schedule(task, 2000);

								} else {
									showToast(desc);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onTaskDoneFail(String rawRes, int taskId,
								String taskTag) {
						}
					}));

		}

	}

	/**
	 * Rebuilds json from the adapter list on each call. Every entry becomes an object with
	 * sort_desc set to its one-based position, plus type and item_desc, all as strings, wrapped
	 * under photo_intro. For example, a text entry followed by an image gives sort_desc 1 and 2
	 * with types 1 and 2.
	 */
	private void getOptionalJson() {
		// Reset first, so a value from an earlier publish is never sent again.
		json = null;
		try {
			JSONObject object = new JSONObject();
			JSONArray array = new JSONArray();
			List<PhotoIntroEntity> data = adapter.getData();
			for (int i = 0; i < data.size(); i++) {
				int sort = i + 1;
				String content = data.get(i).getItem_desc();
				// An empty entry stops the build with a prompt that names its one-based position
				// and leaves json null, so sendToServer then shows its no-content prompt too.
				if (TextUtils.isEmpty(content)) {

					showToast("请输入第" + sort + "个的内容");
					return;
				}
				JSONObject jo = new JSONObject();
				jo.put("sort_desc", sort + "");
				jo.put("type", data.get(i).getType() + "");
				jo.put("item_desc", content);
				array.put(jo);
			}
			object.put("photo_intro", array);
			LLog.i("getOptionalJson", "json------------>" + object.toString());
			// An empty list gives null rather than an empty array, and sendToServer treats null as
			// missing content.
			json = array.length() > 0 ? object.toString() : null;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows entries in two row layouts, text and image, and reuses rows through holders stored in
	 * each row view's tag.
	 */
	class OptionalTourAddAdapter extends BaseAdapter {

		List<PhotoIntroEntity> data = new ArrayList<OptionalTourItem.PhotoIntroEntity>();

		public List<PhotoIntroEntity> getData() {
			return data;
		}

		/**
		 * Replaces the list reference, not the list's contents.
		 */
		public void setData(List<PhotoIntroEntity> data) {
			this.data = data;
		}

		public void addData(PhotoIntroEntity data) {
			this.data.add(data);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public PhotoIntroEntity getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CustomViewHolder viewHolder = null;
			// A holder is built only when no recycled view is given. Because of the two view
			// types, the ListView only hands back a view of the same type, so the tag cast below
			// matches the row.
			if (convertView == null) {
				viewHolder = onCreateViewHolder(parent, position);
				convertView = viewHolder.getItemView();
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CustomViewHolder) convertView.getTag();
			}
			onBindViewHolder(viewHolder, position);
			return convertView;

		}

		/**
		 * These are view-type indices and must stay between 0 and getViewTypeCount minus 1; they
		 * are not the entity types 1 and 2.
		 */
		final int type_text = 0;
		final int type_image = 1;

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		// Entity type 1 is text, type 2 is an image
		@Override
		public int getItemViewType(int position) {

			int type;
			if (getItem(position).getType() == 1) {
				type = type_text;
			} else if (getItem(position).getType() == 2) {

				type = type_image;
			} else {
				// Any other entity type falls back to BaseAdapter's default of 0 and is shown as a
				// text row.
				type = super.getItemViewType(position);
			}
			return type;

		}

		public CustomViewHolder onCreateViewHolder(ViewGroup parent,
				int position) {
			if (getItemViewType(position) == type_text) {
				return new TextHolder(LayoutInflater.from(
						OptionalTourAddActivity.this).inflate(
						R.layout.lv_content_item, null));
			} else if (getItemViewType(position) == type_image) {
				return new ImageHolder(LayoutInflater.from(
						OptionalTourAddActivity.this).inflate(
						R.layout.lv_image_item, null));

			}
			return null;

		}

		public void onBindViewHolder(CustomViewHolder viewHolder, int position) {

			PhotoIntroEntity item = getItem(position);
			if (getItemViewType(position) == type_text) {
				TextHolder holder = (TextHolder) viewHolder;
				// Positions are stored as tags because the watcher and delete listener are made
				// once per holder and must act on whichever entry the reused row shows now.
				holder.content.setTag(position);
				// setText fires the holder's afterTextChanged, which writes the same text back
				// into this entry because the tag was set first. Setting the tag after the text
				// would write into the entry the row showed before.
				holder.content.setText(item.getItem_desc());
				holder.delete.setTag(position);

			} else if (getItemViewType(position) == type_image) {
				ImageHolder holder = (ImageHolder) viewHolder;
				// For image entries, item_desc holds the address returned by sendPhotoToServer,
				// and the app's shared image loader displays it.
				app.IMAGE_LOADER.displayImage(item.getItem_desc(),holder.imageView);
				holder.delete.setTag(position);
			}

		}

		/**
		 * Base holder that keeps the row's root view; the constructor throws at once if inflation
		 * gave nothing.
		 */
		public class CustomViewHolder {
			public final View itemView;

			public CustomViewHolder(View itemView) {
				if (itemView == null) {
					throw new IllegalArgumentException(
							"itemView may not be null");
				}
				this.itemView = itemView;
			}

			public View getItemView() {
				return itemView;
			}

		}

		class TextHolder extends CustomViewHolder implements
				View.OnClickListener {
			EditText content;
			ImageView delete;

			public TextHolder(View itemView) {
				super(itemView);
				content = (EditText) itemView.findViewById(R.id.content);
				content.addTextChangedListener(new TextWatcher() {

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// The position comes from the tag set in onBindViewHolder, so each
						// keystroke updates the bound entry and no separate save step is needed.
						int pos = (Integer) content.getTag();
						data.get(pos).setItem_desc(s.toString());

					}
				});
				delete = (ImageView) itemView.findViewById(R.id.iv_delete_icon);
				delete.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				int pos = (Integer) delete.getTag();
				// remove(int) deletes by index. notifyDataSetChanged then rebinds every row, so
				// the remaining tags move to their new positions.
				data.remove(pos);
				adapter.notifyDataSetChanged();

			}
		}

		class ImageHolder extends CustomViewHolder implements
				View.OnClickListener {
			ImageView imageView;
			ImageView delete;

			public ImageHolder(View itemView) {
				super(itemView);
				imageView = (ImageView) itemView.findViewById(R.id.image);
				delete = (ImageView) itemView.findViewById(R.id.iv_delete_icon);
				delete.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// Removes by index in the same way as TextHolder.
				int pos = (Integer) delete.getTag();
				data.remove(pos);
				adapter.notifyDataSetChanged();

			}
		}
	}
}

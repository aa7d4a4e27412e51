/*
 * Application object that sets up the shared image loader and holds login and group state.
 * Account, password, user id, certification result, nickname and the remembered group code are
 * read from and written to PrefUtils on every call, so they survive a restart. Session id, current
 * group, identity, chat group id, banned flags and cost live only in memory and start as the
 * defaults below. Screens reach it through their app field.
 */
package com.selvino.igentuan.app;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selvino.igentuan.utils.PrefUtils;

import java.io.File;

/**
 * 全局Application: 图片加载器和登录后的用户/团信息.
 * 账号、密码、用户id、认证结果、昵称和记住的团号存在PrefUtils里(冷启动时SplashActivity要读),
 * 其余的放在内存中, 每次启动由Splash和MainActivity重新赋值.
 */
public class AgtApp extends Application {

	public ImageLoader IMAGE_LOADER;
	public DisplayImageOptions displayImageOptions;

	// 本地保存的键
	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_CERTI_RESULT = "certi_result";
	private static final String KEY_USER_NICK = "user_nick";
	private static final String KEY_GROUP_CODE2 = "group_code2";

	/**
	 * These start as "" on every process start, so a read before they are set gives an empty
	 * string, not null.
	 */
	private String sessionId = "";
	private String groupCode = "";
	private String groupName = "";
	// 在当前团的身份: 3管理员 4团主; 未知时为"0", 和ChatActivity里不在成员列表时的0一样, 没有管理权限
	private String identity = "0";
	private String easemobGroupid = "";
	private String bannedFlag = "";
	private String bannedFlag2 = "";
	private String cost = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any activity, so IMAGE_LOADER is ready whenever a screen calls displayImage.
		initImageLoader();
	}

	/**
	 * 初始化图片加载器, 默认缓存到内存和磁盘
	 */
	private void initImageLoader() {
		// RGB_565 takes 2 bytes per pixel instead of 4, at the cost of the alpha channel;
		// considerExifParams applies the image's EXIF orientation.
		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(displayImageOptions)
				.build();
		IMAGE_LOADER = ImageLoader.getInstance();
		IMAGE_LOADER.init(config);
	}

	/**
	 * 拍照图片保存的目录, 以"/"结尾
	 */
	public String getImageCacheFolder() {
		// Falls back to internal cache when external storage is not available.
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getCacheDir();
		}
		// The images folder is only named here and not created, so the caller must create it
		// before writing.
		return dir.getAbsolutePath() + "/images/";
	}

	public String getAccount() {
		return PrefUtils.getString(this, KEY_ACCOUNT, "");
	}

	public void setAccount(String account) {
		PrefUtils.setString(this, KEY_ACCOUNT, account);
	}

	public String getPassword() {
		return PrefUtils.getString(this, KEY_PASSWORD, "");
	}

	public void setPassword(String password) {
		PrefUtils.setString(this, KEY_PASSWORD, password);
	}

	/**
	 * Reads the value stored by setUserId; the two names differ, but the key is the same.
	 */
	public String getUserId_2() {
		return PrefUtils.getString(this, KEY_USER_ID, "");
	}

	public void setUserId(String userId) {
		PrefUtils.setString(this, KEY_USER_ID, userId);
	}

	/**
	 * 导游认证结果, "2"为通过
	 */
	public String getCertiResult() {
		return PrefUtils.getString(this, KEY_CERTI_RESULT, "");
	}

	public void setCertiResult(String certiResult) {
		PrefUtils.setString(this, KEY_CERTI_RESULT, certiResult);
	}

	public String getUserNick() {
		return PrefUtils.getString(this, KEY_USER_NICK, "");
	}

	public void setUserNick(String userNick) {
		PrefUtils.setString(this, KEY_USER_NICK, userNick);
	}

	/**
	 * 用户上次选择的团, 重启后MainActivity据此恢复当前团
	 */
	public String getGroupCode2() {
		return PrefUtils.getString(this, KEY_GROUP_CODE2, "");
	}

	public void setGroupCode2(String groupCode2) {
		PrefUtils.setString(this, KEY_GROUP_CODE2, groupCode2);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getEasemobGroupid() {
		return easemobGroupid;
	}

	public void setEasemobGroupid(String easemobGroupid) {
		this.easemobGroupid = easemobGroupid;
	}

	/**
	 * 当前团的禁言标志: "1"不禁言 "2"禁言
	 */
	public void setBannedFlag(String bannedFlag) {
		this.bannedFlag = bannedFlag;
	}

	/**
	 * 最近打开聊天的团的禁言标志: "1"不禁言 "2"禁言
	 */
	public String getBannedFlag2() {
		return bannedFlag2;
	}

	public void setBannedFlag2(String bannedFlag2) {
		this.bannedFlag2 = bannedFlag2;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}
}

package com.common.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前存活的 Activity(BaseActivity 在 onCreate 加入, onDestroy 移除)
 */
public class BaseActivityManager {

	private static BaseActivityManager instance;
	private List<Activity> activities = new ArrayList<Activity>();

	private BaseActivityManager() {
	}

	public static BaseActivityManager getAppManager() {
		if (instance == null) {
			instance = new BaseActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 返回该类最近创建的实例, 没有则返回 null */
	public Activity getActivity(Class<?> cls) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass().equals(cls)) {
				return activities.get(i);
			}
		}
		return null;
	}
}

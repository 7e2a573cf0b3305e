/*
 * Reports whether a given activity is on top of the most recent running task.
 */
package com.dorlelin.clouddisk.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ActivityUtil {
	/**
	 * Returns false for a null context or an empty name. Otherwise it checks whether the top
	 * activity's short class name contains className, so "Main" matches ".MainActivity".
	 */
	public static boolean isForeground(Context activity, String className) {
		if (activity == null || TextUtils.isEmpty(className)) {
			return false;
		}
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		@SuppressWarnings("deprecation")
		List<RunningTaskInfo> taskList = am.getRunningTasks(1);
		if (!taskList.isEmpty()) {
			ComponentName componentName = taskList.get(0).topActivity;
			if (componentName.getShortClassName().contains(className)) {
				return true;
			}
		}
		return false;
	}
}

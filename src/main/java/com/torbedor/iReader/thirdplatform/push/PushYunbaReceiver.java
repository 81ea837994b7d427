/*
 * Broadcast receiver whose receive hook and process check are empty. It also offers a static
 * lookup of the current process name from the running app processes.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.IreaderApplication;

public class PushYunbaReceiver extends BroadcastReceiver {

	public PushYunbaReceiver() {

	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
	}

	/**
	 * Always returns false.
	 */
	private boolean matchesProcess(String name){
		return false;
	}

	/**
	 * 获取当前进程名
	 * @return 当前进程名，找不到时返回 null
	 */
	public static String getCurrentProcessName() {
		// Finds this process by matching its pid against the running processes that the
		// ActivityManager lists.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) IreaderApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

}

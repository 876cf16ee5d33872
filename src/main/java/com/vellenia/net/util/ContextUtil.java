/*
 * Reads the app version for request headers, and sends the user to the configured login screen
 * after running the optional relogin hook.
 */
package com.vellenia.net.util;

import android.content.Intent;
import android.util.Log;

import com.vellenia.net.NetInterface;

public class ContextUtil {

	private static String version = null;
	/**
	 * 获取当前app的版本号
	 * @return 版本号
	 */
	public static String getAppVersion(){
		Log.v("DESC", "获取当前app的版本号");
		// Only a successful lookup is cached as "V:" plus the version name; a failure returns an
		// empty string, so the next call tries again.
		if(version == null){
			try {
				version = "V:" + NetInterface.getContext().getPackageManager().getPackageInfo(NetInterface.getContext().getPackageName(), 0).versionName;
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		return version;
	}
	
	/**
	 * 跳转到登录界面<br>
	 * 调用初始化Application时的重新登陆处理接口<br>
	 * 跳转到初始化设定的登录界面
	 */
	public static void goRelogin(){
		Log.v("DESC", "跳转到登录界面\n调用初始化Application时的重新登陆处理接口\n跳转到初始化设定的登录界面");
		if(NetInterface.getRelogin() != null){
			NetInterface.getRelogin().reloginBefore();
		}
		Intent i = new Intent(NetInterface.getContext(),NetInterface.getLoginActivityClazz());
		// Needed when the stored context is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NetInterface.getContext().startActivity(i);
	}
}

/*
 * Checks connectivity and, as a side effect, records the answer in MyConfig: whether the device is
 * online and the network type.
 */
package com.belrimex.suzhou.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.main.ExitApplication;

public class NetworkUtils {

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) ExitApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		MyConfig.online = info != null && info.isConnected();
		if (MyConfig.online) {
			// 1 stands for Wi-Fi and 2 for any other network; when the device is offline, the old
			// type is left as it was.
			MyConfig.NetWorkType = info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
		}
		return MyConfig.online;
	}
}

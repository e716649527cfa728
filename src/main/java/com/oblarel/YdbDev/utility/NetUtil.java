/*
 * Asks the ConnectivityManager three questions: whether Wi-Fi is connected, whether the active
 * network is connected, and whether the active network is available.
 */
package com.oblarel.YdbDev.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
	private static ConnectivityManager getManager(Context context)
	{
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	public static boolean isWifiContected(Context context)
	{
		NetworkInfo wifiInfo = getManager(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo can return null on a device without Wi-Fi, and that case reports false.
		return wifiInfo != null && wifiInfo.isConnected();
	}
	public static boolean isNetworkConnected(Context context)
	{
		NetworkInfo networkInfo = getManager(context).getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
	public static boolean detect(Context context)
	{
		NetworkInfo networkInfo = getManager(context).getActiveNetworkInfo();
		// Available is weaker than connected: a network can be available while not yet connected.
		return networkInfo != null && networkInfo.isAvailable();
	}
}

/*
 * Reports the active network's type name from the connectivity service, or "NONE" when the
 * service, an active network or a live connection is lacking.
 */
package com.belletra.jsbc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceInfo {

	/** The connected network's type name, or "NONE" when offline. */
	public static String checkNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		return info.getTypeName();
	}
}

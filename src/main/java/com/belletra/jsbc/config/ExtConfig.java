package com.belletra.jsbc.config;

import android.content.Context;

/**
 * Settings that come with the installed package.
 */
public class ExtConfig {

	private static String mChannel;

	/** Reads the package's channel, its version name. */
	public static void init(Context context) {
		try {
			mChannel = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			mChannel = "";
		}
	}
}

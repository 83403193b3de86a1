package com.belletra.jsbc.constant;

import android.content.Context;
import android.util.DisplayMetrics;

public class Constant {

	/** Landscape screen width in pixels. */
	public static int screenWidthPx;

	/** Landscape screen height in pixels. */
	public static int screenHeightPx;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// max and min give landscape values whatever the current orientation: 1080x1920 becomes
		// width 1920, height 1080.
		screenWidthPx = Math.max(dm.widthPixels, dm.heightPixels);
		screenHeightPx = Math.min(dm.widthPixels, dm.heightPixels);
	}
}

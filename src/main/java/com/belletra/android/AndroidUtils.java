/*
 * Sends the launcher broadcast that asks for a home-screen shortcut, named from a string resource
 * and pointing at the app's launch intent.
 */
package com.belletra.android;

import android.content.Context;
import android.content.Intent;

public class AndroidUtils {

	/** Asks the launcher for a shortcut to the app's launch screen. */
	public static void addShortcutToDesktop(Context context, int appNameRes, int iconRes) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(appNameRes));
		// Setting duplicate to false asks the launcher not to add a second shortcut with the same
		// name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconRes));
		context.sendBroadcast(shortcut);
	}
}

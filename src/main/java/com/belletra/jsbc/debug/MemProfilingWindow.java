/*
 * Shows a text overlay at the activity's top right with the Java heap in use, the heap limit and
 * the native heap allocated, in kilobytes. It updates every second until the activity is
 * finishing.
 */
package com.belletra.jsbc.debug;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small overlay on the activity with the app's memory figures, refreshed each second.
 */
public class MemProfilingWindow {

	private static final long REFRESH = 1000;

	public static void enable(Context context, Class<?> windowClass) {
		// The context must be an Activity, or the cast throws.
		final Activity activity = (Activity) context;
		final TextView view = new TextView(activity);
		view.setTextColor(Color.YELLOW);
		// Half-transparent black behind the yellow text.
		view.setBackgroundColor(0x80000000);
		activity.addContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Runtime rt = Runtime.getRuntime();
				// Java use is total minus free memory; each figure divided by 1024 gives
				// kilobytes.
				view.setText(windowClass.getSimpleName() + " java " + (rt.totalMemory() - rt.freeMemory()) / 1024
						+ "K/" + rt.maxMemory() / 1024 + "K native " + Debug.getNativeHeapAllocatedSize() / 1024 + "K");
				if (!activity.isFinishing()) {
					handler.postDelayed(this, REFRESH);
				}
			}
		});
	}
}

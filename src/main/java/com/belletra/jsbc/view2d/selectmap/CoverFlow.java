/*
 * Gallery subclass that reports the touch state to an optional listener, then passes every event
 * on unchanged.
 */
package com.belletra.jsbc.view2d.selectmap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The track gallery; it tells its listener when a touch starts and ends.
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {

	private OnListener mListener;

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchStateListener(OnListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mListener != null) {
			int action = event.getActionMasked();
			// A down reports 2, an up or cancel reports 1, and other actions such as moves report
			// nothing.
			if (action == MotionEvent.ACTION_DOWN) {
				mListener.setOnMonitor(2);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mListener.setOnMonitor(1);
			}
		}
		// The gallery's own handling still runs, so scrolling and flinging keep working.
		return super.onTouchEvent(event);
	}
}

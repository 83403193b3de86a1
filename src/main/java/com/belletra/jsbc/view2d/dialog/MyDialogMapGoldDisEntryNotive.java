/*
 * Builder that wraps MyDialogNotice with a fixed message and confirm label; the confirm button
 * gets no listener and only dismisses.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Tells that a gold track is not open yet.
 */
public class MyDialogMapGoldDisEntryNotive {

	public static class Builder {
		private final Activity mActivity;
		private DialogInterface.OnClickListener mNegative;

		public Builder(Activity activity) {
			mActivity = activity;
		}

		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			mNegative = listener;
			return this;
		}

		public Dialog create() {
			// The given listener goes to the cancel button, which calls it with BUTTON_NEGATIVE
			// before dismissing.
			return new MyDialogNotice(mActivity, "黄金赛道尚未开启：在前面的赛道取得前三名即可开启！", "知道了", null, mNegative);
		}
	}
}

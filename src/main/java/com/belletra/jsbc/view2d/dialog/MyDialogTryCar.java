/*
 * Builder for a MyDialogNotice subclass with a fixed message and try label; the chosen listener is
 * bound to the confirm button, and cancel only dismisses.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Offers a free try of a better car in the next race.
 */
public class MyDialogTryCar extends MyDialogNotice {

	MyDialogTryCar(Activity activity, DialogInterface.OnClickListener onTry) {
		super(activity, "免费试驾更强的赛车，下一场比赛就用它！", "试驾", onTry, null);
	}

	public static class Builder {
		private final Activity mActivity;
		private DialogInterface.OnClickListener mTry;

		public Builder(Activity activity) {
			mActivity = activity;
		}

		public Builder setTryButton(DialogInterface.OnClickListener listener) {
			mTry = listener;
			return this;
		}

		/**
		 * Returns the subclass type rather than Dialog, and does not show it.
		 */
		public MyDialogTryCar create() {
			return new MyDialogTryCar(mActivity, mTry);
		}
	}
}

/*
 * Builds the full-screen pause dialog. The builder collects three click listeners, and then create
 * inflates the layout, gives each listener to its button and returns a dialog that back cannot
 * close.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.xiesi.game.txlx.R;

/**
 * The race's pause menu: continue, again and exit. The listeners dismiss it themselves.
 */
public class MyDialogGamePause extends Dialog {

	public MyDialogGamePause(Context context) {
		super(context, R.style.fullscreen_dialog);
	}

	public static class Builder {
		private final Activity mActivity;
		private View.OnClickListener mContinue;
		private View.OnClickListener mAgain;
		private View.OnClickListener mExit;

		public Builder(Activity activity) {
			mActivity = activity;
		}

		public Builder setContinueButton(View.OnClickListener listener) {
			mContinue = listener;
			return this;
		}

		public Builder setAgainButton(View.OnClickListener listener) {
			mAgain = listener;
			return this;
		}

		public Builder setExitButton(View.OnClickListener listener) {
			mExit = listener;
			return this;
		}

		/** isNormal: a normal race offers to start again; a gold race does not. */
		public Dialog create(boolean isNormal) {
			MyDialogGamePause dialog = new MyDialogGamePause(mActivity);
			View layout = LayoutInflater.from(mActivity).inflate(R.layout.dialog_game_pause, null);
			layout.findViewById(R.id.dialog_continue).setOnClickListener(mContinue);
			layout.findViewById(R.id.dialog_again).setOnClickListener(mAgain);
			// A gold race hides the again button with GONE, so it takes no space, though its
			// listener is still set.
			layout.findViewById(R.id.dialog_again).setVisibility(isNormal ? View.VISIBLE : View.GONE);
			layout.findViewById(R.id.dialog_exit).setOnClickListener(mExit);
			dialog.setContentView(layout);
			// Not cancelable, so neither back nor an outside touch leaves the pause; only the
			// three buttons end it.
			dialog.setCancelable(false);
			return dialog;
		}
	}
}

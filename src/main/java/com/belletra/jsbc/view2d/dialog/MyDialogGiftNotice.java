/*
 * Builds the gift dialog. create fills three text views from the gift map by the keys item1, item2
 * and item3, and binds the single positive button to call the optional listener and then dismiss.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xiesi.game.txlx.R;

import java.util.HashMap;

/**
 * The login gift: how many speed-ups, missiles and mines it gave ("item1" to "item3").
 */
public class MyDialogGiftNotice extends Dialog {

	public MyDialogGiftNotice(Context context) {
		super(context, R.style.fullscreen_dialog);
	}

	public static class Builder {
		private final Activity mActivity;
		private final HashMap<String, Integer> mGift;
		private DialogInterface.OnClickListener mGet;

		/**
		 * The map is kept by reference and read only in create, so it must hold all three keys by
		 * then; a missing key shows as "null" in its line.
		 */
		public Builder(Activity activity, HashMap<String, Integer> gift) {
			mActivity = activity;
			mGift = gift;
		}

		public Builder setGiftGetButton(DialogInterface.OnClickListener listener) {
			mGet = listener;
			return this;
		}

		public Dialog create() {
			final MyDialogGiftNotice dialog = new MyDialogGiftNotice(mActivity);
			View layout = LayoutInflater.from(mActivity).inflate(R.layout.dialog_gift_notice, null);
			((TextView) layout.findViewById(R.id.dialog_item1)).setText("加速 ×" + mGift.get("item1"));
			((TextView) layout.findViewById(R.id.dialog_item2)).setText("导弹 ×" + mGift.get("item2"));
			((TextView) layout.findViewById(R.id.dialog_item3)).setText("地雷 ×" + mGift.get("item3"));
			layout.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null listener is allowed; the dialog still closes.
					if (mGet != null) {
						// The listener receives this dialog and BUTTON_POSITIVE before the dismiss
						// below.
						mGet.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
					dialog.dismiss();
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}

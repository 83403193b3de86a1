/*
 * The builder inflates the layout once in its constructor and sets the item picture, so getLayout
 * lets the caller reach views such as the quantity before and after create. The − and + listeners
 * go onto the layout at once, while the buy listener is only stored and is bound in create,
 * together with cancel.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.xiesi.game.txlx.R;

/**
 * The store's quantity dialog for an item bought with gold: − and + change the quantity, which
 * the caller keeps in store_num_gone; buying or cancelling dismisses it.
 */
public class MyDialogStoreBuyProp extends Dialog {

	public MyDialogStoreBuyProp(Context context) {
		super(context, R.style.fullscreen_dialog);
	}

	public static class Builder {
		private final Context mContext;
		private final View mLayout;
		private DialogInterface.OnClickListener mPositive;

		public Builder(Context context, int itemTextDrawable) {
			mContext = context;
			// The layout is made once per builder and can have only one parent, so each builder
			// serves a single create call.
			mLayout = LayoutInflater.from(context).inflate(R.layout.dialog_store_buy_prop, null);
			((ImageView) mLayout.findViewById(R.id.dialog_image)).setImageResource(itemTextDrawable);
		}

		public View getLayout() {
			return mLayout;
		}

		public Builder setLeftButton(View.OnClickListener listener) {
			mLayout.findViewById(R.id.dialog_left).setOnClickListener(listener);
			return this;
		}

		public Builder setRightButton(View.OnClickListener listener) {
			mLayout.findViewById(R.id.dialog_right).setOnClickListener(listener);
			return this;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			mPositive = listener;
			return this;
		}

		public Dialog create() {
			final MyDialogStoreBuyProp dialog = new MyDialogStoreBuyProp(mContext);
			mLayout.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The buy listener runs before the dismiss; a null listener just closes the
					// dialog.
					if (mPositive != null) {
						mPositive.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
					dialog.dismiss();
				}
			});
			// Cancel calls no listener, so the caller learns nothing when the purchase is dropped.
			mLayout.findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(mLayout);
			return dialog;
		}
	}
}

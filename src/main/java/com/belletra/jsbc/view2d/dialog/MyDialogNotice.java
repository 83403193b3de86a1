/*
 * A full-screen dialog that inflates one layout, shows the message, labels the confirm button and
 * routes both buttons through bind. The other notice dialogs in this package are built on it by
 * passing their own text and listeners.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xiesi.game.txlx.R;

/**
 * A message with a confirm and a cancel button; each button dismisses it after its listener.
 */
class MyDialogNotice extends Dialog {

	MyDialogNotice(Context context, String message, String positive, final DialogInterface.OnClickListener onPositive,
			final DialogInterface.OnClickListener onNegative) {
		super(context, R.style.fullscreen_dialog);
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null);
		((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
		bind(layout.findViewById(R.id.dialog_positive), onPositive, DialogInterface.BUTTON_POSITIVE);
		bind(layout.findViewById(R.id.dialog_negative), onNegative, DialogInterface.BUTTON_NEGATIVE);
		((TextView) layout.findViewById(R.id.dialog_positive)).setText(positive);
		setContentView(layout);
	}

	/**
	 * Either listener may be null. Each click first calls the listener with this dialog and the
	 * button code, and only then dismisses, so the listener runs while the dialog is still
	 * showing.
	 */
	private void bind(View button, final DialogInterface.OnClickListener listener, final int which) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(MyDialogNotice.this, which);
				}
				dismiss();
			}
		});
	}
}

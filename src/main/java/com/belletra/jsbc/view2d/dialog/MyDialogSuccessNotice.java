/*
 * Shows at once a notice whose confirm and cancel buttons only dismiss it.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Activity;

/**
 * Tells that a purchase succeeded.
 */
public class MyDialogSuccessNotice {

	public static void success_dialog(Activity activity) {
		new MyDialogNotice(activity, "购买成功！", "确定", null, null).show();
	}
}

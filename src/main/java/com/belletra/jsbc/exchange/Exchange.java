/*
 * Asks with a dialog whether to buy the "Gold" item. Once the purchase succeeds it adds that
 * item's gold to the player's money, saves, and shows a toast.
 */
package com.belletra.jsbc.exchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;

/**
 * The main menu's exchange of money for gold, through the "Gold" purchase.
 */
public class Exchange {

	private final Activity mActivity;
	private final AlertDialog mDialog;

	public Exchange(Activity activity) {
		mActivity = activity;
		// The gold amount is read once here, for the dialog's text.
		Fee.PayItem item = Fee.getSingleton().getPayItem("Gold");
		mDialog = new AlertDialog.Builder(activity)
				.setMessage("兑换" + item.giveGold + "金币？")
				.setNegativeButton("取消", null)
				.setPositiveButton("兑换", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exchange();
					}
				}).create();
	}

	public void show() {
		mDialog.show();
	}

	private void exchange() {
		Fee.getSingleton().pay("Gold", new PayResult() {
			@Override
			public void paySuccess() {
				// Adds the gold and saves at once, so the new amount is stored right away.
				Fee.PayItem item = Fee.getSingleton().getPayItem("Gold");
				PlayerInfo.setMoney(PlayerInfo.getMoney() + item.giveGold);
				Init.save(mActivity.getApplicationContext());
				// The toast is posted to the window's view, so it runs on that view's thread.
				mActivity.getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mActivity, "兑换成功", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}

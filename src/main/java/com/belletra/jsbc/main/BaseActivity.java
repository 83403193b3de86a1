package com.belletra.jsbc.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.thridparty.Fee;

/**
 * Base of the 2D screens: the title bar's back, next and store buttons, and the purchase module,
 * which always works for the screen in front.
 */
public abstract class BaseActivity extends Activity {

	public abstract void back(View v);

	public abstract void next(View v);

	public abstract void store(View v);

	/**
	 * True when the process was started again on this screen rather than on the main menu, so the
	 * game's data was never loaded.
	 */
	protected boolean hasAppProcessDie() {
		return !MainActivity.mProcessLive;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish does not end onCreate, so the steps below still run before this screen closes.
		if (hasAppProcessDie()) {
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			finish();
		}
		// The purchase module is set to this screen on create and again on resume. Then it always
		// works for the screen in front, even after another screen took it.
		Fee.createSingleton(this);
		Fee.getSingleton().setContext(this);
		ReportHelper.setActivityName(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Fee.getSingleton().setContext(this);
		ReportHelper.setActivityName(this);
	}
}

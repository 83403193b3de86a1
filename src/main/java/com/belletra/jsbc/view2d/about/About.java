/*
 * Shows the app name with the package's version name and handles back, store and music around the
 * screen's lifecycle. The shared Init.Voice flag ties these steps together: back sets it so the
 * following onPause leaves the music playing, and regaining focus restarts the music and clears
 * the flag.
 */
package com.belletra.jsbc.view2d.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.store.Store;
import com.xiesi.game.txlx.R;

/**
 * The game's name and version.
 */
public class About extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Without package info the text becomes the app name followed by a single space.
			version = "";
		}
		((TextView) findViewById(R.id.about_text)).setText(getString(R.string.app_name) + " " + version);
	}

	@Override
	public void back(View v) {
		Init.Voice = true;
		finish();
	}

	@Override
	public void onBackPressed() {
		back(null);
	}

	@Override
	public void next(View v) {
	}

	@Override
	public void store(View v) {
		startActivity(new Intent(getApplicationContext(), Store.class));
	}

	@Override
	protected void onPause() {
		// Music pauses only on a pause that back did not flag beforehand.
		if (!Init.Voice) {
			AudioPlayer.getSingleton().pause();
		}
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			AudioPlayer.getSingleton().start();
			Init.Voice = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}
}

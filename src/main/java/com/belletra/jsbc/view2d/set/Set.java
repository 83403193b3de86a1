/*
 * Settings screen whose controls start from PlayerInfo and write back to it, saving through
 * Init.save on every change. Turning sound on or off switches both the music and the sound-effect
 * players, and turning it on also plays the menu track in a loop. Steering is stored as either the
 * sensor or the touch mode. back sets Init.Voice so the music survives the onPause that follows.
 */
package com.belletra.jsbc.view2d.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.store.Store;
import com.xiesi.game.txlx.R;

/**
 * Settings: sound, vibration, and tilt or touch steering. Each choice is saved at once.
 */
public class Set extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_activity);
		CheckBox voice = (CheckBox) findViewById(R.id.set_voice);
		// The state is set before the listener is attached, so opening the screen neither saves
		// nor starts music.
		voice.setChecked(PlayerInfo.isVoiceEnable);
		voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				PlayerInfo.isVoiceEnable = checked;
				if (checked) {
					AudioPlayer.getSingleton().enable();
					SoundPlayer.getSingleton().enableSound();
					AudioPlayer.getSingleton().play(R.raw.game_2d, true);
				} else {
					AudioPlayer.getSingleton().disable();
					SoundPlayer.getSingleton().disableSound();
				}
				save();
			}
		});
		CheckBox vibrate = (CheckBox) findViewById(R.id.set_vibrate);
		vibrate.setChecked(PlayerInfo.isVibEnable);
		vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				PlayerInfo.isVibEnable = checked;
				save();
			}
		});
		RadioGroup operation = (RadioGroup) findViewById(R.id.set_operation);
		// Any mode other than the sensor mode shows as touch.
		operation.check(PlayerInfo.OperationMode == PlayerInfo.OPERATION_MODE_SENSOR ? R.id.set_tilt : R.id.set_touch);
		operation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than the tilt button, including -1 when the group is cleared,
				// counts as touch.
				PlayerInfo.OperationMode = checkedId == R.id.set_tilt
						? PlayerInfo.OPERATION_MODE_SENSOR : PlayerInfo.OPERATION_MODE_TOUCH;
				save();
			}
		});
	}

	private void save() {
		Init.save(getApplicationContext());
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
		// Music pauses only when back did not flag the move beforehand.
		if (!Init.Voice) {
			AudioPlayer.getSingleton().pause();
		}
		super.onPause();
	}
}

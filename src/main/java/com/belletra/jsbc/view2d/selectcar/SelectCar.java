/*
 * Car choice screen that walks Init.ALL_CAR by an index, starting at the saved PlayerInfo.CAR_ID,
 * and redraws through show on each move, purchase and resume. Buying spends gold when there is
 * enough, otherwise it goes through Fee's payment with a code built from the car id. Either way,
 * own records the car, saves and redraws. next accepts only an owned car, and saves its index
 * before opening the track screen.
 */
package com.belletra.jsbc.view2d.selectcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.view2d.init2d.Car;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.streng.CarStreng;
import com.belletra.jsbc.view2d.util.Util;
import com.xiesi.game.txlx.R;

/**
 * Car choice: each car's picture, name and stats, whether it is owned, and buying it with gold,
 * or by the purchase when the gold is short.
 */
public class SelectCar extends BaseActivity {

	private int mIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_car);
		Init.ReadCar(getApplicationContext());
		// CAR_ID holds a list index, not a car id; next writes mIndex back into it.
		mIndex = PlayerInfo.CAR_ID;
	}

	private void show() {
		Car car = Init.ALL_CAR.get(mIndex);
		findViewById(R.id.select_car_img).setBackgroundResource(car.getImg());
		findViewById(R.id.select_car_name).setBackgroundResource(car.getName());
		boolean owned = Util.hasCar(car.getId());
		((TextView) findViewById(R.id.select_car_info)).setText("速度 " + car.getMax_speed() + "  加速 "
				+ car.getAcceleration() + "  操控 " + car.getControl() + "\n"
				+ (owned ? "已拥有" : "价格 " + car.getPrice() + " 万金币"));
		findViewById(R.id.select_car_buy).setVisibility(owned ? View.GONE : View.VISIBLE);
		ViewGroup money = (ViewGroup) findViewById(R.id.money);
		// The money row is emptied before Util.showNum fills it again, so each redraw starts from
		// an empty row.
		money.removeAllViews();
		Util.showNum(money, this, PlayerInfo.getMoney(), Util.PUBLIC_NUM_IMG);
	}

	public void previousCar(View v) {
		// Adding the size before subtracting keeps the value non-negative: with 5 cars, index 0
		// becomes (0 + 5 - 1) % 5 = 4.
		mIndex = (mIndex + Init.ALL_CAR.size() - 1) % Init.ALL_CAR.size();
		show();
	}

	public void nextCar(View v) {
		// Wraps from the last car back to index 0.
		mIndex = (mIndex + 1) % Init.ALL_CAR.size();
		show();
	}

	public void buy(View v) {
		final Car car = Init.ALL_CAR.get(mIndex);
		if (Util.hasCar(car.getId())) {
			return;
		}
		if (Util.hasEnoughGoldToBuy(car.getId())) {
			// Price counts in units of 10 000, so a price of 3 takes 30 000 gold.
			PlayerInfo.setMoney(PlayerInfo.getMoney() - car.getPrice() * 10000);
			own(car);
			return;
		}
		// Payment codes count from 1: car id 0 asks for "Car_1". Only the success callback is
		// handled here, and it alone makes the car owned.
		Fee.getSingleton().pay("Car_" + (car.getId() + 1), new PayResult() {
			@Override
			public void paySuccess() {
				own(car);
			}
		});
	}

	private void own(Car car) {
		// Records the car id, not the list index, since the id is what Util.hasCar is given.
		PlayerInfo.car.add(car.getId());
		Init.save(getApplicationContext());
		Toast.makeText(this, "购买成功！", Toast.LENGTH_SHORT).show();
		show();
	}

	@Override
	public void next(View v) {
		if (!Util.hasCar(Init.ALL_CAR.get(mIndex).getId())) {
			Toast.makeText(this, "请先购买这辆赛车", Toast.LENGTH_SHORT).show();
			return;
		}
		PlayerInfo.CAR_ID = mIndex;
		Init.save(getApplicationContext());
		open(new Intent(getApplicationContext(), SelectMap.class));
	}

	public void streng(View v) {
		// The upgrade screen gets the list index under the extra "index".
		open(new Intent(getApplicationContext(), CarStreng.class).putExtra("index", mIndex));
	}

	@Override
	public void back(View v) {
		open(new Intent(getApplicationContext(), MainActivity.class));
	}

	@Override
	public void onBackPressed() {
		back(null);
	}

	@Override
	public void store(View v) {
		Init.Voice = true;
		startActivity(new Intent(getApplicationContext(), Store.class));
	}

	private void open(Intent intent) {
		// Init.Voice is set before the switch so that this screen's onPause leaves the music
		// playing.
		Init.Voice = true;
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// show runs on every resume, so gold and ownership are current after returning from the
		// store or a payment.
		show();
	}

	@Override
	protected void onPause() {
		if (!Init.Voice) {
			AudioPlayer.getSingleton().pause();
		}
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Music restarts only when sound is enabled, and clearing Init.Voice lets the next
		// unflagged pause stop it.
		if (hasFocus && PlayerInfo.isVoiceEnable) {
			AudioPlayer.getSingleton().start();
			Init.Voice = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}
}

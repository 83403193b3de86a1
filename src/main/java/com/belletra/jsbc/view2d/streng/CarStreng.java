/*
 * Shows the upgrade screen for the car whose position in Init.ALL_CAR arrives as the "index"
 * intent extra: its name, picture and six stat bars. The next and streng buttons start a Fee
 * purchase whose name is chosen from index, and on success enchance records the car in
 * PlayerInfo.streng, saves, and returns to SelectCar. A single repeating alpha animation is shared
 * by the blinking tips of all bars. Music is paused in onPause and restarted in onResume or when
 * focus returns.
 */
package com.belletra.jsbc.view2d.streng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.util.Util;
import com.xiesi.game.txlx.R;

public class CarStreng extends BaseActivity {

	/**
	 * One animation instance set on every blinking bar segment, so they pulse together: it fades
	 * from 0 to 1 over 1000 ms and restarts forever.
	 */
	AlphaAnimation animation;
	Bundle bundle;
	private int index;

	/**
	 * Converts dp to pixels, adding or subtracting 0.5 before the cast so the result rounds rather
	 * than truncates. For pix -4 at density 2.0: -8.0 - 0.5 = -8.5, and the cast gives -8.
	 */
	public static int convertdipTopx(final Context context, final int pix){
		  final float scale = context.getResources().getDisplayMetrics().density;
		  return (int) (pix*scale + (pix>=0 ? 1 : (-1))*0.5f);
		 }
	
	@Override
	public void back(final View view) {
		back();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (!AudioPlayer.getSingleton().isPlaying()) {
				AudioPlayer.getSingleton().start();
			}
			Init.Voice = false;
		}
	}

	@Override
	public void next(final View view) {
		streng(view);
	}

	public void streng(final View view) {
		pay();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenInit();
		
		// index selects the car in Init.ALL_CAR for the bars, the images and the pay name; a
		// missing key reads as 0.
		bundle = getIntent().getExtras();
		index = bundle.getInt("index");
		
		animation = new AlphaAnimation(0, 1);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		
		final LinearLayout streng_bar1 = (LinearLayout)findViewById(R.id.streng_bar1);
		final LinearLayout streng_bar2 = (LinearLayout)findViewById(R.id.streng_bar2);
		final LinearLayout streng_bar3 = (LinearLayout)findViewById(R.id.streng_bar3);
		final LinearLayout streng_bar4 = (LinearLayout)findViewById(R.id.streng_bar4);
		final LinearLayout streng_bar5 = (LinearLayout)findViewById(R.id.streng_bar5);
		final LinearLayout streng_bar6 = (LinearLayout)findViewById(R.id.streng_bar6);
		
		// Each bar shows its stat plus 2 segments; bars 4 to 6 repeat the speed, acceleration and
		// control values of bars 1 to 3.
		setBar(streng_bar1, Init.ALL_CAR.get(index).getMax_speed() + 2);
		setBar(streng_bar2, Init.ALL_CAR.get(index).getAcceleration() + 2);
		setBar(streng_bar3, Init.ALL_CAR.get(index).getControl() + 2);
		setBar(streng_bar4, Init.ALL_CAR.get(index).getMax_speed() + 2);
		setBar(streng_bar5, Init.ALL_CAR.get(index).getAcceleration() + 2);
		setBar(streng_bar6, Init.ALL_CAR.get(index).getControl() + 2);
		
		final ImageView carName = (ImageView)findViewById(R.id.streng_name);
		final ImageView carImg = (ImageView)findViewById(R.id.streng_car_img);
		carName.setBackgroundResource(Init.ALL_CAR.get(index).getName());
		carImg.setBackgroundResource(Init.ALL_CAR.get(index).getImg());
		updateMoney();
	}

	/**
	 * Pauses music on every pause, with no Init.Voice check; onResume and regained focus restart
	 * it.
	 */
	@Override
	protected void onPause() {
		AudioPlayer.getSingleton().pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (!AudioPlayer.getSingleton().isPlaying()) {
			AudioPlayer.getSingleton().start();
		}
		super.onResume();
	}

	/**
	 * Always opens SelectCar before finishing, so back leads to car selection rather than
	 * whichever screen came before.
	 */
	private void back() {
		startActivity(new Intent(getApplicationContext(), SelectCar.class));
		finish();
	}

	/**
	 * Runs from the payment callback: records index in PlayerInfo.streng and saves, then posts the
	 * toast and the back navigation to the decor view so they run on the UI thread.
	 */
	private void enchance() {
		PlayerInfo.streng.add(index);
		
		Init.save(getApplicationContext());
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CarStreng.this, "强化成功！", Toast.LENGTH_SHORT)
						.show();
				back(null);
			}
		});
	}

	/**
	 * Chooses the pay-item name from the index field for cars 0 to 3; any other index throws
	 * RuntimeException.
	 */
	private String getNameByIndex(final int carIndex) {
		switch (index) {
		case 0:
			return "EnchanceCar_1";
		case 1:
			return "EnchanceCar_2";
		case 2:
			return "EnchanceCar_3";
		case 3:
			return "EnchanceCar_4";
		default:
			throw new RuntimeException("错误的强化车辆索引：" + index);
		}
	}

	/**
	 * The upgrade is applied only in paySuccess; nothing changes here if payment never reports
	 * success.
	 */
	private void pay() {
		final String name = getNameByIndex(index);
		Fee.getSingleton().pay(name, new PayResult() {
			@Override
			public void paySuccess() {
				enchance();
			}
		});
	}

	private void screenInit() {
			this.setContentView(R.layout.streng_car);
	}
	
	/**
	 * Each call clears and rebuilds all six background rows with 10 empty segments, then appends
	 * count filled segments to layout. Every segment except the last gets a -4 dp right margin so
	 * the segments overlap. The last two filled segments blink with the shared animation: with
	 * count 5, segments 0 to 2 are static and 3 and 4 blink; with count 1 a single blinking
	 * segment is added; count 0 or less adds none.
	 */
	private void setBar (final LinearLayout layout, final int count) {
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = convertdipTopx(getApplicationContext(), -4);
		
		final LinearLayout streng_bar_bg1 = (LinearLayout)findViewById(R.id.streng_bar_bg1);
		final LinearLayout streng_bar_bg2 = (LinearLayout)findViewById(R.id.streng_bar_bg2);
		final LinearLayout streng_bar_bg3 = (LinearLayout)findViewById(R.id.streng_bar_bg3);
		final LinearLayout streng_bar_bg4 = (LinearLayout)findViewById(R.id.streng_bar_bg4);
		final LinearLayout streng_bar_bg5 = (LinearLayout)findViewById(R.id.streng_bar_bg5);
		final LinearLayout streng_bar_bg6 = (LinearLayout)findViewById(R.id.streng_bar_bg6);
		
		streng_bar_bg1.removeAllViews();
		streng_bar_bg2.removeAllViews();
		streng_bar_bg3.removeAllViews();
		streng_bar_bg4.removeAllViews();
		streng_bar_bg5.removeAllViews();
		streng_bar_bg6.removeAllViews();
		for (int i = 0; i < 10; i++) {
			final ImageView icon1 = new ImageView(getApplicationContext());
			icon1.setBackgroundResource(R.drawable.custom_progress_bottom);
			final ImageView icon2 = new ImageView(getApplicationContext());
			icon2.setBackgroundResource(R.drawable.custom_progress_bottom);
			final ImageView icon3 = new ImageView(getApplicationContext());
			icon3.setBackgroundResource(R.drawable.custom_progress_bottom);
			final ImageView icon4 = new ImageView(getApplicationContext());
			icon4.setBackgroundResource(R.drawable.custom_progress_bottom);
			final ImageView icon5 = new ImageView(getApplicationContext());
			icon5.setBackgroundResource(R.drawable.custom_progress_bottom);
			final ImageView icon6 = new ImageView(getApplicationContext());
			icon6.setBackgroundResource(R.drawable.custom_progress_bottom);

			if (i == 9) {
				streng_bar_bg1.addView(icon1);
				streng_bar_bg2.addView(icon2);
				streng_bar_bg3.addView(icon3);
				streng_bar_bg4.addView(icon4);
				streng_bar_bg5.addView(icon5);
				streng_bar_bg6.addView(icon6);
			} else {
				streng_bar_bg1.addView(icon1, lp);
				streng_bar_bg2.addView(icon2, lp);
				streng_bar_bg3.addView(icon3, lp);
				streng_bar_bg4.addView(icon4, lp);
				streng_bar_bg5.addView(icon5, lp);
				streng_bar_bg6.addView(icon6, lp);
			}
			
		}
		for (int i = 0; i < count; i++) {
			final ImageView icon = new ImageView(getApplicationContext());
			icon.setBackgroundResource(R.drawable.custom_progress_top1);

			if (i == (count)-1 ){
				final ImageView icon1 = new ImageView(getApplicationContext());
				icon1.setBackgroundResource(R.drawable.custom_progress_top2);
				icon1.setAnimation(animation);
				layout.addView(icon1);
			}else if(i == (count)-2 ){
				final ImageView icon1 = new ImageView(getApplicationContext());
				icon1.setBackgroundResource(R.drawable.custom_progress_top2);
				icon1.setAnimation(animation);
				layout.addView(icon1, lp);
			}else{
				layout.addView(icon, lp);
			}
		}
	}
	

	/** 显示游戏金额 */
	private void updateMoney() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.money);
		Util.showNum(layout, getApplicationContext(),
				PlayerInfo.getMoney(), Util.PUBLIC_NUM_IMG);
	}

	/**
	 * Opens the shop on top of this screen without finishing it, so finishing Store returns here.
	 */
	@Override
	public void store(View view) {
		startActivity(new Intent(getApplicationContext(), Store.class));
	}
}

/*
 * Runs the game's main menu: it shows the start or new-player layout, launches the other screens
 * from button handlers, keeps background music running across them and hands out a random item
 * gift once an hour. onCreate does its setup in a fixed order, with process-wide static flags so
 * that the prompt page, the permission request and initOnlyOnce each run once per process. Before
 * a button handler leaves for another screen it sets Init.Voice, which stops onPause from pausing
 * the music; onWindowFocusChanged clears it again. Exiting goes through two dialogs and ends with
 * System.exit.
 */
package com.belletra.jsbc.main;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.sdk.ad.common.PermissionMgr;
import com.android.sdk.ad.common.config.SDKAdConfigManger;
import com.belletra.android.AndroidUtils;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.config.Config3D;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.config.AppConfig;
import com.belletra.jsbc.config.ExtConfig;
import com.belletra.jsbc.constant.Constant;
import com.belletra.jsbc.debug.DebugMenu;
import com.belletra.jsbc.debug.MemProfilingWindow;
import com.belletra.jsbc.exchange.Exchange;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.report.Event;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.view2d.about.About;
import com.belletra.jsbc.view2d.dialog.MyDialogGiftNotice;
import com.belletra.jsbc.view2d.help.Help;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.set.Set;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.util.Util;
import com.xiesi.game.txlx.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MainActivity extends BaseActivity {

	/**
	 * Static, so it stays true for the life of the process. A recreated activity then skips the
	 * prompt page and the permission request.
	 */
	public static boolean mProcessLive = false;

	public void about(View v) {
		Init.Voice = true;
		startActivity(new Intent(getApplicationContext(), About.class));
	}

	/**
	 * Finishes the menu after starting car selection, so back from there doesn't return to this
	 * instance.
	 */
	public void begin(View v) {
		v.setEnabled(false);
		Init.Voice = true;
		startActivity(new Intent(getApplicationContext(), SelectCar.class));
		finish();
		v.setEnabled(true);
	}

	public void exchange(View v) {
		// Built on first use and reused by later taps.
		if (mExchange == null) {
			mExchange = new Exchange(this);
		}
		mExchange.show();
	}

	public void exit(View v) {
		exit();
	}

	public void help(View v) {
		Init.Voice = true;
		startActivity(new Intent(getApplicationContext(), Help.class));
	}

	public void newPlayer(View v) {
		// Claiming is one-shot: the flag is cleared, saved with Init.save and the start page
		// replaces the gift layout.
		if (!PlayerInfo.mNewPlayerGift) {
			return;
		}
		PlayerInfo.mNewPlayerGift = false;
		Toast.makeText(this, "领取成功！", Toast.LENGTH_SHORT).show();
		findViewById(R.id.begin_page).setVisibility(View.VISIBLE);
		findViewById(R.id.new_player_layout).setVisibility(View.GONE);
		Init.save(this);

		// Begin and completion are reported back to back, so the mission always shows as completed
		// at once.
		Report.mission.onBegin("领取新手礼包");
		Report.mission.onCompleted("领取新手礼包");
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return mDebugMenu.onCreateOptionMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return mDebugMenu.onOptionsItemSelected(item, this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus coming back means the menu is in front again. Music resumes if it stopped, and
		// Init.Voice is reset so that a later onPause with no navigation will pause it.
		if (hasFocus && PlayerInfo.isVoiceEnable) {
			if (!AudioPlayer.getSingleton().isPlaying()) {
				AudioPlayer.getSingleton().start();
			}
			Init.Voice = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	public void set(View v) {
		Init.Voice = true;
		startActivity(new Intent(getApplicationContext(), Set.class));
	}

	@Override
	public void store(View v) {
		Init.Voice = true;
		startActivity(new Intent(getApplicationContext(), Store.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for request code 1 ends the whole process through doExit.
		if (requestCode == 1) {
			doExit();
		}

		// When PermissionMgr reports the result as handled, ad config data is requested.
		if (PermissionMgr.onActivityResult(this, requestCode, resultCode, data)) {
			SDKAdConfigManger.reqAdConfigData(getApplicationContext());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView runs before super.onCreate and before the prompt lookup, so the prompt
		// layout can be found.
		Config3D.debug = true;
		Debug.startProfiling("MainActivity onCreate");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.main_activity);
		// 进程首次进入时显示提示页面并请求权限
		if (!mProcessLive) {
			mPromptLayout = (LinearLayout) this.findViewById(R.id.prompt_layout);
			if (mPromptLayout != null) {
				mPromptLayout.setVisibility(View.VISIBLE);
				// The prompt fades out after mDelayedCloseTime, 3000 ms, through
				// mClosePromptPageRun on the main-thread handler.
				mHandler.postDelayed(mClosePromptPageRun, mDelayedCloseTime);
			}
			PermissionMgr.requestPermissions(this);
		}
		mProcessLive = true;
		super.onCreate(savedInstanceState);
		// 以下初始化操作只执行一次
		if (!mHasInited) {
			initOnlyOnce();
			mHasInited = true;
		}
		// Must exist before the options menu callbacks, which delegate to it.
		mDebugMenu = new DebugMenu();
		initMusic();
		showNewPlayerGift();
		// Gift checks need PlayerInfo filled, which Init.load does in initOnlyOnce on the first
		// create of the process.
		showNromalGift();
		playAnimationOfStoreButton();
		playAnimationOfStartGameButton();
		initReportParams();
		Debug.endProfiling("MainActivity onCreate");

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Same ad-config request as in onActivityResult, for permission results handled by
		// PermissionMgr.
		if (PermissionMgr.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
			SDKAdConfigManger.reqAdConfigData(getApplicationContext());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected boolean hasAppProcessDie() {
		return false;
	}

	@Override
	protected void onPause() {
		// Init.Voice is true when a button handler is switching screens, so music keeps playing
		// across the switch. Otherwise it pauses.
		if (!Init.Voice) {
			AudioPlayer.getSingleton().pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The memory class is reported only while the new-player gift is still unclaimed.
		if (PlayerInfo.mNewPlayerGift) {
			reportMemoryLimit();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void addShortcutToDesktop() {
		AndroidUtils.addShortcutToDesktop(this, R.string.app_name, R.drawable.ic_launcher);
	}

	private void doExit() {
		finish();
		// Kills the process, so static flags such as mProcessLive and mHasInited start over on the
		// next launch.
		System.exit(0);
	}

	private void exit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setMessage("是否退出游戏？");
		// Confirming doesn't exit yet; it opens the gift reminder, whose button does the exit.
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitNotice();
			}
		});
		builder.create().show();
	}

	private void exitNotice() {
		long lastLoginDate = PlayerInfo.mLastLoginDate;
		long now = new Date().getTime();
		// Elapsed whole minutes since the last recorded login. Integer division to seconds comes
		// first, then the quotient by 60.0 is truncated by the cast.
		long during = (long) ((now - lastLoginDate) / 1000 / 60.0);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// TIME_FOR_GIVING_GIFT is 60 minutes, so with 25 minutes elapsed the prompt says 35
		// minutes remain; once the hour is up it says 1.
		builder.setMessage(Math.max(1, TIME_FOR_GIVING_GIFT / 1000 / 60 - during) + "分钟后再次登录即可获得一份神秘礼物哦！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The music player is destroyed and the player data saved before the process ends.
				AudioPlayer.getSingleton().destory();
				dialog.dismiss();
				Report.base.onPause(MainActivity.this);
				Init.save(MainActivity.this.getApplicationContext());
				doExit();
			}
		});
		Dialog dialog = builder.create();
		// Not cancelable, so the exit steps below run only through its button.
		dialog.setCancelable(false);
		dialog.show();
	}

	private void giveGift() {
		Random random = new Random();
		// Picks one of three gift shapes; the default branch can't be reached, since the value is
		// always 1 to 3.
		switch (random.nextInt(3) + 1) {
		case 1:
			int speedUpNume = random.nextInt(5) + 1;
			PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + speedUpNume);
			// item1 to item3 are speed-ups, missiles and mines; the dialog gets this map, with 0
			// for item types not given.
			randomGiftHashMap.put("item1", speedUpNume);
			randomGiftHashMap.put("item2", 0);
			randomGiftHashMap.put("item3", 0);
			break;
		case 2:
			speedUpNume = random.nextInt(5) + 1;
			// The missile bound shrinks as speed-ups grow: speedUp 1 gives 1 to 4 missiles, and
			// speedUp 4 or 5 gives exactly 1, since max keeps the bound at least 1.
			int missileNume = random.nextInt(Math.max(1, 5 - speedUpNume)) + 1;
			PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + speedUpNume);
			PlayerInfo.setItemMissile(PlayerInfo.getItemMissile() + missileNume);
			randomGiftHashMap.put("item1", speedUpNume);
			randomGiftHashMap.put("item2", missileNume);
			randomGiftHashMap.put("item3", 0);
			Log.i("msg", "get item1, nume==" + speedUpNume);
			Log.i("msg", "get item2, nume==" + missileNume);
			break;
		case 3:
			speedUpNume = random.nextInt(3) + 1;
			// Every bound in this case stays at least 1 and keeps the total at 5 at most: speedUp
			// 1 and missile 1 leave mines 1 to 3; speedUp 3 forces missile 1 and mine 1.
			missileNume = random.nextInt(5 - speedUpNume - 1) + 1;
			int mineNume = random.nextInt(5 - missileNume - speedUpNume) + 1;
			PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + speedUpNume);
			PlayerInfo.setItemMissile(PlayerInfo.getItemMissile() + missileNume);
			PlayerInfo.setItemMine(PlayerInfo.getItemMine() + mineNume);
			randomGiftHashMap.put("item1", speedUpNume);
			randomGiftHashMap.put("item2", missileNume);
			randomGiftHashMap.put("item3", mineNume);
			break;
		default:
			throw new RuntimeException("随机数错误！");
		}
	}

	private void initMusic() {
		AudioPlayer.createSingleton(getApplicationContext());
		SoundPlayer.createSingleton(getApplicationContext());
		// The singleton can outlive this activity, so the guard stops the sound from being added
		// twice on a recreate.
		if (!SoundPlayer.getSingleton().hasSound(R.raw.scroller_2d)) {
			SoundPlayer.getSingleton().addSound(R.raw.scroller_2d);
		}
		// With this fee SDK type, voice is forced off and the setting saved.
		if (AppConfig.FEE_SDK == Fee.PaySdkType.GAME_BASE) {
			PlayerInfo.isVoiceEnable = false;
			Init.save(getApplicationContext());
		}
		if (PlayerInfo.isVoiceEnable) {
			if (!AudioPlayer.getSingleton().isPlaying()) {
				AudioPlayer.getSingleton().play(R.raw.game_2d, true);
			}
		} else {
			AudioPlayer.getSingleton().disable();
			SoundPlayer.getSingleton().disableSound();
		}
	}

	/**
	 * Runs once per process, as mHasInited is static. Constant and ExtConfig are set up before
	 * Init.load fills PlayerInfo.
	 */
	private void initOnlyOnce() {
		WLog.d("init only once");
		Constant.init(getApplicationContext());
		ExtConfig.init(getApplicationContext());
		if (isNewPlayer()) {
			WLog.d("new player");
		}
		Init.load(this);
		if (AppConfig.ENABLE_DEBUG_WINDOW) {
			MemProfilingWindow.enable(this, MemProfilingWindow.class);
		}
	}

	/**
	 * 在主界面初始化统计参数
	 */
	private void initReportParams() {
		// Both report flags are only ever set to true here, never cleared.
		if (PlayerInfo.mNewPlayerGift) { // 判断是否是新手礼包
			ReportHelper.isNewPlayer = true;
		}
		if (PlayerInfo.Guide) { // 判断是否新手引导
			ReportHelper.isFirstRace = true;
		}
	}

	private boolean isNewPlayer() {
		// A new player is one without the "playerData" file; checked before Init.load runs.
		return !Util.isFileExist("playerData", this);
	}

	private void playAnimationOfStartGameButton() {
		ImageView mainBeginLeftOut = (ImageView) findViewById(R.id.main_begin_left_out);
		ImageView mainBeginLeftInter = (ImageView) findViewById(R.id.main_begin_left_inter);
		ImageView mainBeginRightOut = (ImageView) findViewById(R.id.main_begin_right_out);
		ImageView mainBeginRightInter = (ImageView) findViewById(R.id.main_begin_right_inter);
		Animation animationBorder = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.anim_main_begin_inter);
		Animation animationShain = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.anim_main_begin_out);
		// Each loaded animation goes to one inner and one outer image; startAnimation starts it
		// now, while setAnimation only attaches it to the view.
		mainBeginLeftInter.startAnimation(animationBorder);
		mainBeginLeftOut.setAnimation(animationShain);
		mainBeginRightInter.startAnimation(animationShain);
		mainBeginRightOut.setAnimation(animationBorder);
	}

	private void recordLoginDate() {
		// Resets the hourly gift timer and persists it at once.
		PlayerInfo.mLastLoginDate = new Date().getTime();
		Init.save(this);
	}

	private void reportMemoryLimit() {
		Map<String, Object> memorySizeParams = Event.create("分布",
				"" + ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass());
		Report.event.onEvent(getApplicationContext(), "APP内存上限", memorySizeParams);
	}

	private void showNewPlayerGift() {
		View beginPage = findViewById(R.id.begin_page);
		View view = findViewById(R.id.new_player_layout);
		if (PlayerInfo.mNewPlayerGift) {
			view.setVisibility(View.VISIBLE);
			beginPage.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.GONE);
			beginPage.setVisibility(View.VISIBLE);
		}
	}

	private void showNromalGift() {
		long lastLoginDate = PlayerInfo.mLastLoginDate;
		long now = new Date().getTime();
		// A zero timestamp means no login is recorded yet; it is set to now, so the first session
		// gets no gift.
		if (lastLoginDate == 0) {
			PlayerInfo.mLastLoginDate = now;
			recordLoginDate();
			lastLoginDate = now;
		}
		// For example, a last login 90 minutes ago gives 5,400,000 ms, which passes the 3,600,000
		// ms threshold. The gift is applied and the timer reset before the dialog shows.
		if (now - lastLoginDate >= TIME_FOR_GIVING_GIFT) {
			giveGift();
			recordLoginDate();
			MyDialogGiftNotice.Builder builder = new MyDialogGiftNotice.Builder(this,
					randomGiftHashMap);
			builder.setGiftGetButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(getApplicationContext(), "领取成功！", Toast.LENGTH_SHORT).show();
				}
			});
			builder.create().show();
		}
	}

	private void playAnimationOfStoreButton() {
	}

	private static final int PROMPT_PAGE_SHOW_TIME = 3000;

	/**
	 * One hour in milliseconds. exitNotice converts it back to 60 minutes.
	 */
	private static final long TIME_FOR_GIVING_GIFT = 60 * 60 * 1000L;

	/**
	 * Static, so it survives activity recreation within the same process.
	 */
	private static boolean mHasInited = false;

	private DebugMenu mDebugMenu;

	/**
	 * Filled by giveGift and passed to MyDialogGiftNotice; each gift overwrites all three keys.
	 */
	HashMap<String, Integer> randomGiftHashMap = new HashMap<String, Integer>();
	private Exchange mExchange = null;

	public static int px2dip(float pxValue, float density) {
		// Adding 0.5 before the cast rounds to nearest: 31 px at density 2 gives 15.5 + 0.5 = 16.
		return (int) (pxValue / density + 0.5f);
	}

	private long mDelayedCloseTime = PROMPT_PAGE_SHOW_TIME;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private LinearLayout mPromptLayout;

	/**
	 * Fades the prompt from opaque to clear over 500 ms. Then it is set to GONE, so it no longer
	 * takes layout space or touches.
	 */
	private Runnable mClosePromptPageRun = new Runnable() {
		@Override
		public void run() {
			if (mPromptLayout != null) {
				AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
				alphaAnim.setDuration(500);
				alphaAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (mPromptLayout != null) {
							mPromptLayout.setVisibility(View.GONE);
						}
					}
				});
				mPromptLayout.startAnimation(alphaAnim);
			}
		}
	};

	@Override
	public void back(View v) {

	}

	@Override
	public void next(View v) {

	}

}

/*
 * Runs the map selection screen: a cover flow of maps where scrolling sets PlayerInfo.GALLERY_ID
 * and PlayerInfo.MAP_ID. Each scroll redraws either the normal-race panel (best time, top-three
 * rewards, lock, rank badge) or the gold-race panel. The shared PlayerInfo.MAP_ID drives every
 * check, so next, the tap handler and the update methods all act on the map selected last. Pay
 * callbacks through Fee either unlock maps or buy a gold-race ticket and enter the race. An
 * UpdateGoldTimeThread started in onCreate redraws the gold countdown; it is told the current map
 * on each selection and is stopped before the screen is left through back or entryGame.
 * mNowShowView records which indicator the touch listener hides and shows.
 */
package com.belletra.jsbc.view2d.selectmap;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.view2d.dialog.MyDialogMapGoldDisEntryNotive;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.util.Util;
import com.xiesi.game.txlx.R;

/**
 * 选择地图
 * 
 */
public class SelectMap extends BaseActivity implements OnListener {

	/** 购买地图时赠送的金钱 */
	private static final int GIVING_GOLD_WHEN_BUY_MAP = 1500000;

	/** 地图信息 */
	private CoverFlow mCoverFlow;

	/**
	 * Set before the screen is left, so late selection callbacks from the cover flow stop writing
	 * PlayerInfo and stop calling the stopped thread.
	 */
	private boolean mHasDestroyed;

	/** 开线程更新时间 */
	private UpdateGoldTimeThread mUpdateGoldTimeThread;

	/**
	 * Last gold-race notice dialog; it is checked so that a second notice or a ticket purchase
	 * does not start while it is showing.
	 */
	private Dialog mDialog;
	private Dialog mBuyMapDialog;

	/** 当前显示的view */
	private View mNowShowView;

	/**
	 * 返回键
	 */
	@Override
	public void back(View view) {
		back();
	}

	/**
	 * 下一步
	 */
	@Override
	public void next(View view) {
		// Util.checkIsHasMap is read as a state: -1 means the map is not bought; on a gold map, 0
		// means the ticket is still valid and any other value means it has run out.
		if (Util.checkIsHasMap(PlayerInfo.MAP_ID) != -1) {// 0-剩余时间 -1-未购买

			if (Util.isGoldRace(PlayerInfo.MAP_ID)) {// 当前是金币赛
				// A gold map can only be entered after it has been won; otherwise the notice
				// dialog explains this.
				if (Util.checkIsSuccess(PlayerInfo.MAP_ID)) {// 是否已经通关

					if (Util.checkIsHasMap(PlayerInfo.MAP_ID) != 0) {// 门票是否过期
						// 金币赛门票过期
						noticeDialogGoldTimeDisEntry();
					} else {
						// mGoldGuide decides whether this entry gives the big gold prize; a ticket
						// bought through buyGoldRaceTicket always sets it to true.
						if (PlayerInfo.mGoldGuide) {
							// 门票没过期, 进入游戏, 还没有大奖
							GoldRace.GIVE_BIG_GOLD = true;
						} else {
							// 每次进入都是小的
							GoldRace.GIVE_BIG_GOLD = false;
						}
						entryGame();
					}
				} else {
					// 这张地图还没赢过
					noticeDialogGoldDisEntryNotive();
				}
			} else {
				// 不是金币赛, 进入游戏
				entryGame();
			}
		} else { // -1: 未购买
			noticeDialogBuyMap(PlayerInfo.MAP_ID);
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Map data is read before the price check and before any Util map query below.
		Init.ReadMap(getApplicationContext());
		// 地图没有价格时解锁全部地图
		Fee.PayItem payItem = Fee.getSingleton().getPayItem("Map");
		// With no Map pay item, or with a price of zero or less, all maps are unlocked, just as
		// when the global unLockAll flag is set.
		if (payItem == null || payItem.priceRmb <= 0) {
			Util.unLockAllMap();
		}
		if (Util.unLockAll) {
			Util.unLockAllMap();
		}

		screenInit();

		mCoverFlow.setFadingEdgeLength(0);
		mCoverFlow.setHorizontalFadingEdgeEnabled(false);
		mCoverFlow.setHorizontalScrollBarEnabled(false);
		mCoverFlow.setAdapter(new ImageAdapter(this));
		// Restores the last chosen position, so returning to this screen shows the same map.
		mCoverFlow.setSelection(PlayerInfo.GALLERY_ID);
		mCoverFlow.setAnimationDuration(100);
		// Acts on a state passed by the activity that opened this screen; it runs before the
		// countdown thread exists.
		showWinDow();

		mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				if (mHasDestroyed) {
					return; // 已经调用了onDestroy
				}
				SoundPlayer.getSingleton().playSound(R.raw.scroller_2d);
				// Both ids are kept in PlayerInfo so that next, the tap handler and later screens
				// all see the selection; the thread gets the id so it can decide whether to draw a
				// countdown.
				PlayerInfo.GALLERY_ID = position;
				PlayerInfo.MAP_ID = Util.galleryID2MapID(position);
				mUpdateGoldTimeThread.setCurrentMapId(PlayerInfo.MAP_ID);

				SelectMap.this.update();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a tap on the centred map, whose position onItemSelected has stored, opens
				// the purchase or notice flow; tapping a side map just lets the cover flow scroll
				// to it.
				if (PlayerInfo.GALLERY_ID != position) {
					return;
				}
				SelectMap.this.showDialogMapClick();
			}
		});

		showMoney();
		// This activity is the cover flow's touch listener, so setOnMonitor hides and shows
		// mNowShowView as the user drags.
		mCoverFlow.setOnTouchStateListener(this);

		// The thread looks up the six countdown digit views in its constructor, so it is created
		// only after setContentView in screenInit.
		mUpdateGoldTimeThread = new UpdateGoldTimeThread(this);
		mUpdateGoldTimeThread.start();
	}

	/**
	 * 通过监听器, 设置动画监听的view的显示
	 */
	@Override
	public void setOnMonitor(int type) {
		// mNowShowView is chosen by the last update; null means there is nothing to toggle, as
		// with a bought normal map that has no rank badge.
		if (mNowShowView == null) {
			return;
		}
		// Type 2 hides the indicator and type 1 shows it again; any other value leaves it
		// unchanged.
		if (2 == type) {
			mNowShowView.setVisibility(View.GONE);
		}
		if (1 == type) {
			mNowShowView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the countdown loop, which exits after its current sleep of up to one second.
		mUpdateGoldTimeThread.destroy();
		mHasDestroyed = true;
	}

	@Override
	protected void onPause() {
		// back sets Init.Voice before finishing, so the music keeps playing into the next screen;
		// the flag is cleared here so that later pauses do stop it.
		if (!Init.Voice) {
			AudioPlayer.getSingleton().pause();
		}
		Init.Voice = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Music restarts only when it is not already playing, so a track carried over from another
		// screen is not restarted.
		if (!AudioPlayer.getSingleton().isPlaying()) {
			AudioPlayer.getSingleton().play(R.raw.game_2d, true);
			AudioPlayer.getSingleton().start();
		}
		super.onResume();
	}

	/**
	 * 更新
	 */
	protected void update() {
		if (Util.isGoldRace(PlayerInfo.MAP_ID)) {
			updateGoldRace();
		} else {
			updateNormalRace();
		}
	}

	private void back() {
		mHasDestroyed = true;
		mUpdateGoldTimeThread.destroy();
		startActivity(new Intent(getApplicationContext(), SelectCar.class));
		Init.Voice = true;
		finish();
	}

	private void buyGoldRaceTicket() {
		// Only success is handled; it starts the race with the big gold prize enabled.
		Fee.getSingleton().pay("GoldRaceTicket", new PayResult() {
			@Override
			public void paySuccess() {
				GoldRace.GIVE_BIG_GOLD = true;
				entryGame();
			}
		});
	}

	/**
	 * 购买地图
	 */
	private void buyMap(final int mapIndex) {
		Report.mission.onBegin("获取地图");
		Fee.getSingleton().pay("Map", new PayResult() {
			@Override
			public void payFail(Context payContext, int errorCode) {
				super.payFail(payContext, errorCode);
				// Error code 4 is reported as a cancelled video and any other code as a failed
				// one; the screen stays as it is.
				if (errorCode == 4) {
					Report.mission.onFailed("获取地图", "取消观看");
				} else {
					Report.mission.onFailed("获取地图", "观看视频失败");
				}
			}

			@Override
			public void paySuccess() {
				Report.mission.onCompleted("获取地图");
				// openMap unlocks maps and adds the gift gold; the reward report uses the same
				// 1,500,000 amount.
				SelectMap.this.openMap(mapIndex);
				Report.pay.onReward(GIVING_GOLD_WHEN_BUY_MAP, "获取地图赠送");
			}
		});
	}

	private void dialogClickGoldRack() {
		// 金币地图
		if (Util.checkIsSuccess(PlayerInfo.MAP_ID)) {// 赢过
			// Only a won map with a positive stored time, which means an expired ticket, leads to
			// a ticket purchase; a map with a valid ticket (0) does nothing when tapped.
			if (Util.checkIsHasMap(PlayerInfo.MAP_ID) > 0) {// 有地图
				noticeDialogGoldTimeDisEntry();

			}
		} else { // 没赢过
			// 显示
			noticeDialogGoldDisEntryNotive();
		}
	}

	private void dialogClickNromalRack() {
		// 普通地图
		if (Util.checkIsHasMap(PlayerInfo.MAP_ID) == -1) {// 没有
			noticeDialogBuyMap(PlayerInfo.MAP_ID);
		}

	}

	private void entryGame() {
		// Marking the screen destroyed and stopping the thread first keeps selection callbacks
		// from acting and ends the countdown loop while the race starts.
		mHasDestroyed = true;
		mUpdateGoldTimeThread.destroy();
		Intent intent = new Intent(getApplicationContext(), RaceActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing RaceActivity instead of
		// stacking a new one on top of them.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void noticeDialogBuyMap(int mapId) {
		buyMap(mapId);
	}

	private void noticeDialogGoldDisEntryNotive() {
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}
		MyDialogMapGoldDisEntryNotive.Builder builder = new MyDialogMapGoldDisEntryNotive.Builder(this);
		// The only button dismisses the dialog; mDialog keeps the reference so that isShowing can
		// be checked later.
		builder.setNegativeButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mDialog = builder.create();
		mDialog.show();
	}

	private void noticeDialogGoldTimeDisEntry() {
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}
		buyGoldRaceTicket();
	}

	private void openMap(final int mapIndex) {
		// 本次获取了所有了地图
		if (Util.unLockAllMap()) {
			PlayerInfo.setMoney(PlayerInfo.getMoney() + GIVING_GOLD_WHEN_BUY_MAP);
			Init.save(getApplicationContext());

			// updateLock and the balance are posted to the UI thread, because the pay callback may
			// not run on it.
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					updateLock();
					showMoney();
				}
			});
		}
	}

	private void screenInit() {
		setContentView(R.layout.select_map);

		mCoverFlow = (CoverFlow) findViewById(R.id.coverflow);
		mCoverFlow.setSpacing(150);
	}

	private void showDialogMapClick() {
		if (!Util.isGoldRace(PlayerInfo.MAP_ID)) {
			dialogClickNromalRack();
		} else {
			dialogClickGoldRack();
		}
	}

	private void showGoldShouldView() {
		View goldCenterView = findViewById(R.id.gold_center);// 金币赛中间的view
		ViewGroup normalCenterRootView = (ViewGroup) findViewById(R.id.normal_center);// 普通地图中间的view
		View normalCenterView = findViewById(R.id.select_map_ranking);// 普通地图的排名view
		View goldNumView = findViewById(R.id.gold_num);// 金币数目view
		View lockView = findViewById(R.id.select_map_map_lock); // 锁view

		// Hides every normal-map view, the lock included, so only the gold panel remains.
		normalCenterView.setVisibility(View.GONE);
		normalCenterRootView.setVisibility(View.GONE);
		lockView.setVisibility(View.GONE);

		// A won map shows its last big prize on the gold background; a map not yet won shows the
		// other text image and hides the number.
		if (Util.checkIsSuccess(PlayerInfo.MAP_ID)) {
			// 显示上次领取的大小
			updateLastGetGold();
			goldCenterView.setBackgroundResource(R.drawable.select_map_gold_center);
			goldNumView.setVisibility(View.VISIBLE);
		} else {
			goldCenterView.setBackgroundResource(R.drawable.gold_center_text_2);
			goldNumView.setVisibility(View.GONE);
		}

		goldCenterView.setVisibility(View.VISIBLE);
	}

	private void showMoney() {
		ViewGroup moneyRootView = (ViewGroup) findViewById(R.id.money);
		Util.showNum(moneyRootView, getApplicationContext(), PlayerInfo.getMoney(), Util.PUBLIC_NUM_IMG);
	}

	private void showNormalShouldView() {
		View goldCenterView = findViewById(R.id.gold_center);// 金币赛中间的view
		ViewGroup normalCenterRootView = (ViewGroup) findViewById(R.id.normal_center);// 普通地图中间的view
		View noticeView = findViewById(R.id.select_map_gold_wenhao);// goldrace问号view
		View showGoldTimeView = findViewById(R.id.show_gold_time); // goldrace领取大奖倒数
		View goldNumView = findViewById(R.id.gold_num);// 金币数目view

		// Hides every gold-race view, the countdown included, leaving only the normal panel.
		goldNumView.setVisibility(View.GONE);
		showGoldTimeView.setVisibility(View.GONE);
		goldCenterView.setVisibility(View.GONE);
		noticeView.setVisibility(View.GONE);
		// 始终显示
		normalCenterRootView.setVisibility(View.VISIBLE);
	}

	private void showWinDow() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt gives 0 when the key is missing, and every state except 1, -2 and -1 throws,
			// so any caller that passes extras must pass one of these three.
			int state = bundle.getInt("state"); // 赛后返回的状态
			switch (state) {
			case 1: // 需要购买地图
				noticeDialogBuyMap(PlayerInfo.MAP_ID);
				break;
			case -2:
				// 有票过期
				noticeDialogGoldTimeDisEntry();
				break;
			case -1:// 金币赛的提示
				noticeDialogGoldDisEntryNotive();
				break;
			default:
				throw new RuntimeException("编号错误====" + state);
			}
		}
	}

	/**
	 * 更新最好成绩
	 */
	private void updateBestResult() {
		// Unbought maps (-1) show 00:00 instead of their stored value.
		long mapTime = Util.checkIsHasMap(PlayerInfo.MAP_ID);
		ImageView minuteTens = (ImageView) findViewById(R.id.select_map_map_time_1);
		ImageView minuteOnes = (ImageView) findViewById(R.id.select_map_map_time_2);
		ImageView secondTens = (ImageView) findViewById(R.id.select_map_map_time_3);
		ImageView secondOnes = (ImageView) findViewById(R.id.select_map_map_time_4);
		if (mapTime != -1) {
			Util.showTime(minuteTens, minuteOnes, secondTens, secondOnes, mapTime, Util.NUM_IMG_YELLOW);
		} else {
			Util.showTime(minuteTens, minuteOnes, secondTens, secondOnes, 0, Util.NUM_IMG_YELLOW);
		}
	}

	/**
	 * 更新第一名奖励数目
	 */
	private void updateFirstReward() {
		ViewGroup rootView = (ViewGroup) findViewById(R.id.select_map_one_money);

		// Reward for rank 1; a negative value is treated as a bad map index and ends in an
		// exception, as in the second- and third-reward methods.
		int reward = Util.getMapReward(PlayerInfo.MAP_ID, 1);
		if (reward < 0) {
			throw new RuntimeException("地图索引错误！");
		}
		Util.showNum(rootView, getApplicationContext(), reward, Util.PUBLIC_NUM_IMG);
	}

	/**
	 * 更新goldrace地图
	 */
	private void updateGoldRace() {
		View noticeView = findViewById(R.id.select_map_gold_wenhao);

		// A map not yet won makes the question-mark notice the toggled indicator; a won map shows
		// the countdown with its text image instead.
		if (!Util.checkIsSuccess(PlayerInfo.MAP_ID)) {
			// 没赢过显示
			noticeView.setVisibility(View.VISIBLE);
			mNowShowView = noticeView;
		} else {
			noticeView.setVisibility(View.GONE);

			// 赢过显示
			View textView = findViewById(R.id.select_map_gold_text);
			// 0 is read as a usable ticket and gives the can-collect text; any other value gives
			// the countdown text.
			if (Util.checkIsHasMap(PlayerInfo.MAP_ID) == 0) {// 地图没有过期
				textView.setBackgroundResource(R.drawable.select_map_can_gold_text);
			} else {// 地图过期
				textView.setBackgroundResource(R.drawable.select_map_gold_counddown_text);
			}

			View goldTimeView = findViewById(R.id.show_gold_time);
			goldTimeView.setVisibility(View.VISIBLE);
			mNowShowView = goldTimeView;

			// Draws the countdown at once from the UI thread instead of waiting up to a second for
			// the loop; updateGoldTime is synchronized because both threads call it.
			mUpdateGoldTimeThread.updateGoldTime(PlayerInfo.MAP_ID);
		}
		// Runs last so that the normal-map views, the lock included, are hidden.
		showGoldShouldView();
	}

	/**
	 * 更新最近领取大奖(金币)
	 */
	private void updateLastGetGold() {
		ViewGroup goldNumView = (ViewGroup) findViewById(R.id.gold_num);

		long lastGetGoldNum = 0;
		// Only gold maps 50, 51 and 52 have a stored last prize; any other id shows 0.
		switch (PlayerInfo.MAP_ID) {
		case 50:
			lastGetGoldNum = PlayerInfo.mLastGetGoldNumRack50;
			break;
		case 51:
			lastGetGoldNum = PlayerInfo.mLastGetGoldNumRack51;
			break;
		case 52:
			lastGetGoldNum = PlayerInfo.mLastGetGoldNumRack52;
			break;
		default:
			break;
		}

		Util.showNum(goldNumView, getApplicationContext(), lastGetGoldNum, Util.PUBLIC_NUM_IMG);
	}

	/**
	 * 更新地图是否锁着
	 */
	private void updateLock() {
		View lock = findViewById(R.id.select_map_map_lock);
		// An unbought map shows the lock and makes it the toggled indicator; a bought map clears
		// the indicator.
		if (Util.checkIsHasMap(PlayerInfo.MAP_ID) == -1) {
			lock.setVisibility(View.VISIBLE);
			mNowShowView = lock;
		} else {
			lock.setVisibility(View.GONE);
			mNowShowView = null;
		}
	}

	/**
	 * 更新普通地图
	 */
	private void updateNormalRace() {
		// updateLock runs before updateRanking, which may replace mNowShowView with the rank
		// badge; showNormalShouldView comes last to hide the gold views.
		updateBestResult();
		updateFirstReward();
		updateSecondReward();
		updateThirdReward();
		updateLock();
		updateRanking();

		showNormalShouldView();
	}

	/**
	 * 更新评级
	 */
	private void updateRanking() {
		int rank = 0;
		// Unbought maps keep rank 0 and fall to the default branch.
		if (Util.checkIsHasMap(PlayerInfo.MAP_ID) != -1) {
			rank = Util.returnMapRanking(PlayerInfo.MAP_ID);
		}
		View rankingView = findViewById(R.id.select_map_ranking);
		mNowShowView = rankingView;

		switch (rank) {
		case 1:
			rankingView.setBackgroundResource(R.drawable.select_map_ranking_first);
			rankingView.setVisibility(View.VISIBLE);
			break;
		case 2:
			rankingView.setBackgroundResource(R.drawable.select_map_ranking_second);
			rankingView.setVisibility(View.VISIBLE);
			break;
		case 3:
			rankingView.setBackgroundResource(R.drawable.select_map_ranking_third);
			rankingView.setVisibility(View.VISIBLE);
			break;
		default:
			rankingView.setVisibility(View.GONE);
			// A map not bought yet keeps the lock that updateLock made the indicator.
			mNowShowView = Util.checkIsHasMap(PlayerInfo.MAP_ID) == -1
					? findViewById(R.id.select_map_map_lock) : null;
			break;
		}
	}

	/**
	 * 更新第二名奖励数目
	 */
	private void updateSecondReward() {
		ViewGroup rootView = (ViewGroup) findViewById(R.id.select_map_two_money);
		int reward = Util.getMapReward(PlayerInfo.MAP_ID, 2);
		if (reward < 0) {
			throw new RuntimeException("地图索引错误！");
		}
		Util.showNum(rootView, getApplicationContext(), reward, Util.PUBLIC_NUM_IMG);
	}

	/**
	 * 更新第三名奖励数目
	 */
	private void updateThirdReward() {
		ViewGroup rootView = (ViewGroup) findViewById(R.id.select_map_three_money);
		int reward = Util.getMapReward(PlayerInfo.MAP_ID, 3);
		if (reward < 0) {
			throw new RuntimeException("地图索引错误！");
		}
		Util.showNum(rootView, getApplicationContext(), reward, Util.PUBLIC_NUM_IMG);
	}

	@Override
	public void store(View view) {
		// Opens the store on top of this screen without finishing it or stopping the thread.
		startActivity(new Intent(getApplicationContext(), Store.class));
	}

}

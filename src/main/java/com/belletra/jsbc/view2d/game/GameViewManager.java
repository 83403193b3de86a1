/*
 * Owns the 2D overlay shown above the race scene for one activity, held as a shared singleton that
 * createSingleton builds and release discards. At construction it reads PlayerInfo.MAP_ID once to
 * build either the normal or the gold race layout. Most public methods re-check the same map id to
 * route HUD updates, touch toggling and finish screens to that layout. The race code pushes lap,
 * rank, speed, time and gold values in, and the last rank, time and gold are cached so the finish
 * screens can show them. A pause dialog drives continue, restart and exit through the main-thread
 * handler and reports unfinished missions.
 */
package com.belletra.jsbc.view2d.game;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.view2d.dialog.MyDialogGamePause;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.xiesi.game.txlx.R;

public class GameViewManager {
	/**
	 * The single shared instance: null before createSingleton and again once release has run.
	 */
	private static GameViewManager mGameViewManager;
	private ViewGroup mGameView_2d;// 赛道2D信息层
	private NormalRaceLayout mNormalRaceLayout;
	private GoldRaceLayout mGoldRaceLayout;
	private CustomAnimation mCustomAnimation;
	private Activity mActivity;
	private View mFinishLayout;
	private int mRanking;
	private long mTime;
	private long mGoldNum;
	private ViewGroup mRootView;
	private Dialog mPauseDialog = null;// 暂停界面

	private String mMissionId;
	private String mFirstMissionId = null;

	private int total_group;// 总圈数
	private Start mStartView;

	/**
	 * The activity's layout must already contain view_2d, because init looks it up. mMissionId is
	 * read after init, so it holds the race name current at construction.
	 */
	private GameViewManager(Activity context) {
		mActivity = context;
		init();
		mMissionId = Race.getCurrentRaceName();
	}

	/**
	 * 创建单例
	 * 
	 * @param context
	 */
	public static void createSingleton(Activity context) {
		// A second call while an instance exists is ignored, even with a different activity;
		// release must run first to bind a new one.
		if (mGameViewManager == null) {
			mGameViewManager = new GameViewManager(context);
		}
	}

	public static GameViewManager getInstance() {
		if (mGameViewManager == null) {
			throw new RuntimeException(
					"should call GameViewManager.createSingleton() first!");
		}

		return mGameViewManager;
	}

	public void disableTouch() {
		if (!Util.isGoldRace(PlayerInfo.MAP_ID)) {
			mNormalRaceLayout.disableButton();
		} else {
			mGoldRaceLayout.disableButton();
		}
	}

	public void drawAgain(Activity activity) {
		if (!Util.isGoldRace(PlayerInfo.MAP_ID)) {
			mNormalRaceLayout.drawAgain(activity);
		}
	}

	public void enableTouch() {
		if (!Util.isGoldRace(PlayerInfo.MAP_ID)) {
			mNormalRaceLayout.enableButton();
		} else {
			mGoldRaceLayout.enableButton();
		}
	}

	public void entryNext() {
		clearResultView();
		show();
	}

	/**
	 * 处理随机道具
	 * 
	 * @param str
	 */
	public void handleRandomItem(String str) {
		mNormalRaceLayout.initRandomItem(str);
	}

	/**
	 * 释放资源
	 */
	public void release() {
		if (mNormalRaceLayout != null) {
			mNormalRaceLayout.clearRandomItem();
		}

		// The static is cleared before teardown, so getInstance throws from here on, while this
		// object's own fields are still used below.
		if (mGameViewManager != null) {
			mGameViewManager = null;
		}

		// Order matters: dialogs are dismissed while mActivity is still set, and the root is
		// emptied before mRootView is dropped.
		mGameView_2d.removeAllViews();
		mGameView_2d = null;
		clearAllDiolags();
		mActivity = null;
		clear2DView();
		mRootView = null;
		mCustomAnimation = null;
	}

	/**
	 * 重新开始游戏
	 */
	public void restart() {
		// Restart resets only the normal race HUD; for a gold race nothing changes here.
		if (Util.isGoldRace(PlayerInfo.MAP_ID)) {
			return;
		}
		mNormalRaceLayout.clearRandomItem();
		clearAllAnim();
		updateCurrentGroup(0);
		updateRanking(0);
		updateSpeed(0);
		updateTime(0);
		clearAllDiolags();
	}

	/**
	 * 只显示赛车场景界面
	 */
	public void show() {
		// Precondition: mGameView_2d must have no parent, as after clear2DView empties the root in
		// a finish screen; Android throws when a view that already has a parent is added again.
		mRootView.addView(mGameView_2d);
	}

	/**
	 * 显示完成界面
	 */
	public void showFinish() {
		if (Util.isGoldRace(PlayerInfo.MAP_ID)) {
			showFinishGold();
		} else {
			showFinishNormal();
		}
	}

	/**
	 * 黄金赛道显示完成界面
	 */
	public void showFinishGold() {
		// Finishing a gold race turns the gold guide off for later runs. Unlike the normal finish,
		// open dialogs are not cleared here.
		if (PlayerInfo.mGoldGuide) {
			PlayerInfo.mGoldGuide = false;
		}
		clear2DView();
		// The current gold total and the amount GoldRaceLayout has already added to the player's
		// money are passed together to the finish view.
		FinishGold finishView = new FinishGold(mActivity, mGoldNum,
				mGoldRaceLayout.getRecordGoldNum());
		mFinishLayout = finishView.showFinish();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mRootView.addView(mFinishLayout, params);
	}

	public void showGuideHand() {
		mCustomAnimation.showGuideHand();
	}

	/**
	 * 显示地雷击中效果
	 */
	public void showMineHit() {
		mCustomAnimation.showMineHit();
	}

	/**
	 * 显示导弹击中效果
	 */
	public void showMissileHit() {
		mCustomAnimation.showMissileHit();
	}

	/**
	 * 显示暂停对话框
	 */
	public void showPauseDialog() {
		// 停止音乐播放
		AudioPlayer.getSingleton().pause();
		if (mFinishLayout != null) {// 已经显示完成界面
			return;
		}
		if (mPauseDialog != null) {
			if (mPauseDialog.isShowing()) {
				return;
			}
		}

		mPauseDialog.show();
	}

	/**
	 * 显示开始界面
	 */
	public void showStartView() {
		// The player level is set for reporting first; touch then stays off until enableTouch is
		// called.
		Report.account.setLv(ReportHelper.getPlayerLvWhenRacing());
		disableTouch();
		showGuide();
	}

	/****************************************
	 * 更新赛道的数据
	 ****************************************/
	public void updateCurrentGroup(int group) {
		mNormalRaceLayout.updateCurrentGroup(group);

		// total_group starts at 0, so until updateTotalGroup has run, lap 0 matches and the
		// last-lap notice plays, as in restart.
		if (group == total_group) {
			mCustomAnimation.showLastNotice();
		}
	}

	public void updateGoldNum(long num) {
		// Cached for the gold finish screen built in showFinishGold.
		mGoldNum = num;
		mGoldRaceLayout.updateGold(num);
	}

	public void updateRanking(int rank) {
		mNormalRaceLayout.updateRanking(rank);
		// Cached for the normal finish screen built in addFinishLayout2RootLayout, together with
		// mTime.
		mRanking = rank;
	}

	public void updateSpeed(int speed) {
		mNormalRaceLayout.updateSpeed(speed);
	}

	public void updateTime(long timel) {
		mTime = timel;
		if (Util.isGoldRace(PlayerInfo.MAP_ID)) {
			mGoldRaceLayout.updateGoldTime(timel);
		} else {
			mNormalRaceLayout.updateTime(timel);
		}
	}

	public void updateTotalGroup(int group) {
		mNormalRaceLayout.updateTotalGroup(group);
		total_group = group;
	}

	/**
	 * 添加完成布局到根布局
	 */
	private void addFinishLayout2RootLayout() {
		FinishNormal finishView = new FinishNormal(mActivity, mRanking, mTime);
		mFinishLayout = finishView.showFinish();
		mRootView.addView(mFinishLayout);
	}

	/**
	 * 清空根布局中的所有界面
	 */
	private void clear2DView() {
		mRootView.removeAllViews();
	}

	/**
	 * 停止所有动画
	 */
	private void clearAllAnim() {
		mNormalRaceLayout.clearAllItemAnim();
	}

	/**
	 * 清理所有对话框
	 */
	private void clearAllDiolags() {
		// Nulling mFinishLayout lets showPauseDialog open again, since it refuses while a finish
		// layout is recorded.
		if (mFinishLayout != null) {
			mFinishLayout = null;
		}
		if (mPauseDialog != null) {
			mPauseDialog.dismiss();
		}
	}

	private void clearResultView() {
		mRootView.removeView(mFinishLayout);
	}

	/**
	 * 对象初始化
	 */
	private void init() {
		// The cast requires view_2d to be a RelativeLayout.
		mRootView = (RelativeLayout) mActivity.findViewById(R.id.view_2d);
		mStartView = new Start(mActivity);

		// Exactly one of the two race layouts is created; the other field stays null for the life
		// of this instance.
		if (!Util.isGoldRace(PlayerInfo.MAP_ID)) {
			initNormalRaceLayout();
		} else {
			initGoldRaceLayout();
		}

		mCustomAnimation = new CustomAnimation(mActivity);
		initPause();
	}

	/**
	 * 初始化黄金赛道布局
	 */
	private void initGoldRaceLayout() {
		mGoldRaceLayout = new GoldRaceLayout(mActivity);
		mGameView_2d = (ViewGroup) mGoldRaceLayout.getView();
	}

	/**
	 * 初始化普通赛道布局
	 */
	private void initNormalRaceLayout() {
		mNormalRaceLayout = new NormalRaceLayout(mActivity);
		mGameView_2d = (ViewGroup) mNormalRaceLayout.get2DView();
	}

	/**
	 * 初始化暂停 对话框
	 */
	private void initPause() {
		MyDialogGamePause.Builder builder = new MyDialogGamePause.Builder(
				mActivity);

		// The listeners read mPauseDialog at click time, after create below has assigned it.
		builder.setContinueButton(new View.OnClickListener() {// 继续比赛
					@Override
					public void onClick(View v) {
						// 通知3D继续
						WooUtils.mainThreadHandler.sendEmptyMessage(3401);
						mPauseDialog.dismiss();
					}
				});

		builder.setAgainButton(new View.OnClickListener() {// 重新开始比赛
					@Override
					public void onClick(View v) {
						// 重新开始比赛
						WooUtils.mainThreadHandler.sendEmptyMessage(3402);
						mPauseDialog.dismiss();

						// Restart and exit both report the mission as failed, plus the first-play
						// mission if one was begun, then clear mFirstMissionId so it is reported
						// once.
						if (mFirstMissionId != null) {
							Report.mission.onFailed(mFirstMissionId,
									"中途重新开始比赛");
						}
						Report.mission.onFailed(mMissionId,
								"中途重新开始比赛");
						mFirstMissionId = null;
					}
				});

		builder.setExitButton(new View.OnClickListener() {// 退出比赛
					@Override
					public void onClick(View v) {
						if (mFirstMissionId != null) {
							Report.mission.onFailed(mFirstMissionId,
									"中途退出比赛");
						}
						Report.mission.onFailed(mMissionId,
								"中途退出比赛");
						mFirstMissionId = null;

						// 退出比赛
						WooUtils.mainThreadHandler.sendEmptyMessage(3500);
						mPauseDialog.dismiss();
					}
				});

		// The flag passed is true for normal races and false for gold races.
		mPauseDialog = builder
				.create(!Util.isGoldRace(PlayerInfo.MAP_ID));
	}

	/**
	 * 显示完成布局
	 */
	private void showFinishNormal() {
		clear2DView();
		// Dialogs are cleared before the new finish layout is stored, because clearAllDiolags
		// nulls mFinishLayout.
		clearAllDiolags();
		addFinishLayout2RootLayout();
	}

	/**
	 * 显示游戏提示信息
	 */
	private void showGuide() {
		// The mission begins on every start; a separate first-play mission begins only when a
		// guide is shown and tapped.
		Report.mission.onBegin(mMissionId);

		if (Util.isGoldRace(PlayerInfo.MAP_ID)) {// 黄金赛道
			if (PlayerInfo.mGoldGuide) {
				final View guideGold = mGameView_2d
						.findViewById(R.id.gold_guide);
				guideGold.setVisibility(View.VISIBLE);
				guideGold.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// For gold races the first-play id is set only when the guide is tapped.
						mFirstMissionId = "第一次" + mMissionId;
						Report.mission.onBegin(mFirstMissionId);

						guideGold.setVisibility(View.GONE);
						showStartViewNow();
						PlayerInfo.mGoldGuide = false;
					}
				});
			} else {
				showStartViewNow();
			}
		} else {
			if (PlayerInfo.Guide) {// 普通赛道
				// For normal races the first-play id is set before the stub check, so it exists
				// even when the guide is skipped.
				mFirstMissionId = "第一次" + mMissionId;
				ViewStub normalGuide = (ViewStub) mGameView_2d
						.findViewById(R.id.normal_guide);
				// After inflate a ViewStub removes itself from the hierarchy, so later calls find
				// null and go straight to the start view.
				if (normalGuide == null) {
					showStartViewNow();
				} else {
					final View guide = normalGuide.inflate();
					guide.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Report.mission != null) {
								Report.mission.onBegin(mFirstMissionId);
							}
							guide.setVisibility(View.GONE);
							showStartViewNow();
							// Player info is saved after the guide is dismissed; PlayerInfo.Guide
							// itself is not changed here.
							Init.save(mActivity);
						}
					});
				}
			} else {
				showStartViewNow();
			}
		}
	}

	/**
	 * 立刻显示开始界面
	 */
	private void showStartViewNow() {
		// Fails fast after release, which nulls mActivity, or when the layout has no game_start
		// container.
		if (mActivity == null) {
			throw new RuntimeException(
					"GameViewManager.showStartViewNow: mActivity == null");
		}
		FrameLayout layout = (FrameLayout) mActivity
				.findViewById(R.id.game_start);
		if (layout == null) {
			throw new RuntimeException(
					"GameViewManager.showStartViewNow: layout == null");
		}
		// Emptying the container first keeps mStartView from being added while it still has this
		// container as parent.
		layout.removeAllViews();
		mStartView.setVisibility(View.VISIBLE);
		layout.addView(mStartView);

		if (!Util.isGoldRace(PlayerInfo.MAP_ID)) {// 普通赛道显示提示动画
			mCustomAnimation.showSuccessNotice();
		}
	}
}

/*
 * Builds and plays the result screen shown after a normal race, and records the race's outcome.
 * The constructor computes the reward, inflates the layout, stores a better ranking and credits
 * the gold, so these take effect as soon as the object exists. showFinish returns the layout and
 * starts a chain in which each animation's end, or a short background-thread delay posted back to
 * the view, starts the next step: win/lost badge, ranking, top banner, best and current times,
 * gold count, and finally the bottom buttons. The count-up shares mGold, mNum and mIsOver between
 * a worker thread and the main thread.
 */
package com.belletra.jsbc.view2d.game;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.util.ThreadUtils;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.view2d.dialog.MyDialogTryCar;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.xiesi.game.txlx.R;

/**
 * @description 普通赛完成后的结束界面及其动画
 */
public class FinishNormal {

	/**
	 * Finishing place. finishShowRanking accepts only 1 to 7, and places 1 to 3 take the win
	 * branch everywhere.
	 */
	private int mRanking;

	/**
	 * Number of gold digits. finishGoldNum adds to it, so it must be zero beforehand; resetResult
	 * sets it back to zero.
	 */
	private int mNum;
	/**
	 * This race's time, drawn in the current-result panel and compared with the stored best.
	 */
	private long mTime;
	/**
	 * Stop flag for the gold count-up loop. It is set by calcGoldToShow on the worker thread and
	 * by the posted runnable on the main thread.
	 */
	private boolean mIsOver;
	/**
	 * Gold value shown during the count-up. The value -1 means the count has not started, so the
	 * first step shows 0.
	 */
	private int mGold = -1;
	private Activity mActivity;
	/**
	 * Reward for this map and place, fixed once in the constructor.
	 */
	private int mGoldNum;
	private View mFinishLayout;

	/**
	 * The order matters: mGoldNum must exist before addGold credits it, and init must inflate the
	 * layout before any view lookup. Each construction stores the ranking and credits the reward
	 * once.
	 */
	public FinishNormal(Activity context, int ranking, long time) {
		this.mActivity = context;
		this.mRanking = ranking;
		this.mTime = time;
		goldDouble();
		init();
		recordRacking(ranking);
		addGold();
	}

	private void goldDouble() {
		// Only reads the reward for the current map and place into mGoldNum; nothing is doubled
		// here.
		mGoldNum = Util.getMapReward(PlayerInfo.MAP_ID, this.mRanking);
	}

	/**
	 * @description 记录排位
	 * 
	 * @param ranking 排位
	 */
	private void recordRacking(int ranking) {
		// Scans the map list for the entry whose id equals PlayerInfo.MAP_ID and keeps the lowest
		// place reached. A stored 0 counts as no record. Example: stored 4, new 2 gives 2; stored
		// 2, new 5 keeps 2. Init.save runs for every matching entry, even when nothing changed.
		for (int i = 0; i < PlayerInfo.map.size(); i++) {
			if (Integer.parseInt(PlayerInfo.map.get(i).get("id").toString()) == PlayerInfo.MAP_ID) {
				int maxRanking = Integer.parseInt(PlayerInfo.map.get(i).get("ranking").toString());
				if (maxRanking > ranking || maxRanking == 0) {
					PlayerInfo.map.get(i).put("ranking", ranking);
				}
				Init.save(this.mActivity);
			}
		}
	}

	/**
	 * @description 显示结束界面(win, lost)
	 */
	public View showFinish() {
		// Starts the animation chain; the caller still has to attach the returned layout to a
		// window for it to be seen.
		finishShowWinOrLost();
		return mFinishLayout;
	}

	/**
	 * @description 重置动画状态
	 */
	public void resetResult() {
		// Clears only the count-up state so the gold count can run again. It does not touch the
		// views.
		mNum = 0;
		mIsOver = false;
		mGold = -1;
	}

	/**
	 * @description 加载结束界面的布局
	 */
	private void init() {
		// The view is inflated with a null parent, so the caller decides where it is attached.
		mFinishLayout = ((LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.finish_normal, null);

	}

	/**
	 * @description 显示胜利和失败界面
	 */
	private void finishShowWinOrLost() {

		final View view = mFinishLayout.findViewById(R.id.win_lost_img);

		// Places 1 to 3 get the win image and sound; anything else gets the lost ones.
		if (mRanking <= 3 && mRanking > 0) {
			view.setBackgroundResource(R.drawable.finish_win);
			SoundPlayer.getSingleton().playSound(R.raw.win);
		} else {
			view.setBackgroundResource(R.drawable.finish_lost);
			SoundPlayer.getSingleton().playSound(R.raw.lost);
		}
		view.setVisibility(View.VISIBLE);
		// Waits one second off the UI thread, then posts back to the view, because the animation
		// has to start on the view's own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ThreadUtils.sleep(1000);
				view.post(new Runnable() {
					@Override
					public void run() {
						finishWinOrLostAnimation(view);
					}
				});
			}
		}).start();
	}

	/**
	 * @description 胜利和失败界面的动画
	 * 
	 * @param winOrLost 胜利或者失败界面
	 */
	private void finishWinOrLostAnimation(final View winOrLost) {

		Animation anim = AnimationUtils.loadAnimation(this.mActivity, R.anim.win_lost);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The badge is removed before the result panel appears, so the two never overlap.
				winOrLost.setVisibility(View.GONE);
				normalFinish();
			}
		});
		winOrLost.startAnimation(anim);
	}

	/**
	 * @description 结束界面
	 */
	public void normalFinish() {

		mFinishLayout.findViewById(R.id.finish_layout).setVisibility(View.VISIBLE);
		finishShowRanking();
	}

	/**
	 * @description 排位的动画
	 */
	private void finishShowRanking() {
		ImageView rankingImg = (ImageView) mFinishLayout.findViewById(R.id.ranking);
		rankingImg.setVisibility(View.VISIBLE);
		// Any place outside 1 to 7 throws here, which stops the chain before any later step that
		// assumes a valid place.
		switch (mRanking) {
		case 1:
			rankingImg.setBackgroundResource(R.drawable.finish_no1);
			break;
		case 2:
			rankingImg.setBackgroundResource(R.drawable.finish_no2);
			break;
		case 3:
			rankingImg.setBackgroundResource(R.drawable.finish_no3);
			break;
		case 4:
			rankingImg.setBackgroundResource(R.drawable.finish_no4);
			break;
		case 5:
			rankingImg.setBackgroundResource(R.drawable.finish_no5);
			break;
		case 6:
			rankingImg.setBackgroundResource(R.drawable.finish_no6);
			break;
		case 7:
			rankingImg.setBackgroundResource(R.drawable.finish_no7);
			break;
		default:
			throw new RuntimeException("名次错误: " + mRanking);
		}
		finishRankingAnim(rankingImg);
	}

	/**
	 * @description 排名动画
	 * 
	 * @param rankingImg 排名图片
	 */
	private void finishRankingAnim(final ImageView rankingImg) {
		Animation aniRanking = AnimationUtils.loadAnimation(this.mActivity, R.anim.finish_ranking);
		aniRanking.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Chains the next step only when the ranking animation ends.
				finishShowTopBg();
			}
		});
		rankingImg.startAnimation(aniRanking);
	}

	/**
	 * @description 显示顶端黄色底 "胜利或者失败"的动画
	 */
	private void finishShowTopBg() {
		ImageView topBg = (ImageView) mFinishLayout.findViewById(R.id.finish_top_bg);
		topBg.setVisibility(View.VISIBLE);
		finishTopBgAnim(topBg);
	}

	private void finishTopBgAnim(final ImageView topBg) {
		Animation aniFinishTopBg = AnimationUtils.loadAnimation(this.mActivity, R.anim.finish_top_bg);
		aniFinishTopBg.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finishShowTopText();
				// Only places 1 to 3 reach finishShowTopRankingImg. Other places hide the medal
				// slot while keeping its space, because INVISIBLE still takes room in the layout.
				if (mRanking <= 3) {
					finishShowTopRankingImg();
				} else {
					mFinishLayout.findViewById(R.id.finish_top_ranking).setVisibility(View.INVISIBLE);
				};
			}
		});
		topBg.startAnimation(aniFinishTopBg);
	}

	/**
	 * @description 给玩家赠送金币
	 */
	private void addGold() {
		// Credits the reward to the stored money and saves it right away, then reports the same
		// amount with the map id in the text.
		PlayerInfo.setMoney(PlayerInfo.getMoney() + mGoldNum);
		Init.save(mActivity);
		Report.pay.onReward(mGoldNum, "普通赛" + PlayerInfo.MAP_ID + "获得金币");
	}

	/**
	 * @description 显示头部第一行的黄色奖牌
	 */
	private void finishShowTopRankingImg() {
		ImageView topRankImg = (ImageView) mFinishLayout.findViewById(R.id.finish_top_ranking);
		if (mRanking == 1) {
			topRankImg.setBackgroundResource(R.drawable.finish_one);
		} else if (mRanking == 2) {
			topRankImg.setBackgroundResource(R.drawable.finish_two);
		} else if (mRanking == 3) {
			topRankImg.setBackgroundResource(R.drawable.finish_three);
		} else {
			throw new RuntimeException("名次错误");
		}
		topRankImg.setVisibility(View.VISIBLE);
		// Starts the medal to the right of its final spot by its right edge plus its width.
		// Example: right 600 and width 200 start it 800 pixels right, which moves it fully off its
		// place before it slides back to 0 over 500 ms.
		int length = topRankImg.getRight() + topRankImg.getWidth();
		TranslateAnimation anim = new TranslateAnimation(length, 0, 0, 0);
		anim.setDuration(500);
		topRankImg.startAnimation(anim);
	}

	/**
	 * @description 显示头部"胜利或者失败"的文字
	 */
	private void finishShowTopText() {
		ImageView topText = (ImageView) mFinishLayout.findViewById(R.id.finish_top_text);
		// Chooses the win or lost caption with the same limit of 3 used for the medal.
		if (mRanking <= 3) {
			topText.setBackgroundResource(R.drawable.finish_top_text_win);
		} else {
			topText.setBackgroundResource(R.drawable.finish_top_text_lost);
		}
		topText.setVisibility(View.VISIBLE);
		finishTopTextAnim(topText);
	}

	private void finishTopTextAnim(final ImageView topText) {
		// The caption starts off the left edge by its left plus its width, so it is fully hidden
		// before sliding in. Its end triggers the time panels.
		int length = topText.getLeft() + topText.getWidth();
		TranslateAnimation anim = new TranslateAnimation(-length, 0, 0, 0);
		anim.setDuration(500);
		topText.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bestTime();
			}
		});
	}

	/**
	 * @description 处理最好成绩的动画和动画停止后的显示
	 */
	private void bestTime() {
		// The stored best is drawn before saveBestResult may replace it, so the best panel shows
		// the record as it stood before this race.
		finishBestResult();
		saveBestResult();
		bestTimeAnim();
	}

	/**
	 * @description 保存最好成绩
	 */
	private void saveBestResult() {
		long time = Util.checkIsHasMap(PlayerInfo.MAP_ID);
		// A result of -1 means the map is not known and is treated as fatal. A result of 0 means
		// there is no record yet, so the first finish always becomes the best.
		if (time == -1) throw new RuntimeException("map id is errer");
		if (mTime < time || time == 0) {
			Util.updateMapTime(PlayerInfo.MAP_ID, mTime);
			Init.save(mActivity);
		}
	}

	/**
	 * @description 显示最好的结果
	 */
	private void finishBestResult() {
		long time = Util.checkIsHasMap(PlayerInfo.MAP_ID);
		if (time == -1) throw new RuntimeException("地图id错误");
		ImageView bestMinuteTens = (ImageView) mFinishLayout.findViewById(R.id.finish_best_fen_2);
		ImageView bestMinuteOnes = (ImageView) mFinishLayout.findViewById(R.id.finish_best_fen_1);
		ImageView bestSecondTens = (ImageView) mFinishLayout.findViewById(R.id.finish_best_miao_2);
		ImageView bestSecondOnes = (ImageView) mFinishLayout.findViewById(R.id.finish_best_miao_1);
		ImageView bestHundredthTens = (ImageView) mFinishLayout.findViewById(R.id.finish_best_haomiao_2);
		ImageView bestHundredthOnes = (ImageView) mFinishLayout.findViewById(R.id.finish_best_haomiao_1);
		// Draws the stored best into six digit images: tens and ones of minutes, seconds and
		// hundredths.
		Util.showTime(bestMinuteTens, bestMinuteOnes, bestSecondTens, bestSecondOnes, bestHundredthTens, bestHundredthOnes, time, Util.PUBLIC_NUM_IMG);
	}

	/**
	 * @description 最佳结果的动画
	 */
	private void bestTimeAnim() {
		final View view = mFinishLayout.findViewById(R.id.finish_best_result);
		view.setVisibility(View.VISIBLE);
		int length = view.getLeft() + view.getWidth();
		TranslateAnimation anim = new TranslateAnimation(-length, 0, 0, 0);
		anim.setDuration(600);
		view.startAnimation(anim);
		// Starts the current-time panel 300 ms into this 600 ms slide, so the two panels move in
		// staggered rather than one after the other.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ThreadUtils.sleep(300);
				view.post(new Runnable() {
					@Override
					public void run() {
						nowTime();
					}
				});
			}
		}).start();
	}

	/**
	 * @description 当前的成绩的动画和动画完毕后的显示
	 */
	private void nowTime() {
		finishNowResult();
		nowTimeAnim();
	}

	/**
	 * @description 当前的结果
	 */
	private void finishNowResult() {
		ImageView nowMinuteTens = (ImageView) mFinishLayout.findViewById(R.id.finish_now_fen_2);
		ImageView nowMinuteOnes = (ImageView) mFinishLayout.findViewById(R.id.finish_now_fen_1);
		ImageView nowSecondTens = (ImageView) mFinishLayout.findViewById(R.id.finish_now_miao_2);
		ImageView nowSecondOnes = (ImageView) mFinishLayout.findViewById(R.id.finish_now_miao_1);
		ImageView nowHundredthTens = (ImageView) mFinishLayout.findViewById(R.id.finish_now_haomiao_2);
		ImageView nowHundredthOnes = (ImageView) mFinishLayout.findViewById(R.id.finish_now_haomiao_1);
		// Same six-digit layout as the best panel, but filled with this race's time.
		Util.showTime(nowMinuteTens, nowMinuteOnes, nowSecondTens, nowSecondOnes, nowHundredthTens, nowHundredthOnes, mTime, Util.PUBLIC_NUM_IMG);
	}

	/**
	 * @description 当前结果的动画
	 */
	private void nowTimeAnim() {
		final View view = mFinishLayout.findViewById(R.id.finish_now_result);
		view.setVisibility(View.VISIBLE);
		int length = view.getLeft() + view.getWidth();
		TranslateAnimation anim = new TranslateAnimation(-length, 0, 0, 0);
		anim.setDuration(600);
		view.startAnimation(anim);
		// The gold panel follows 200 ms after this slide starts, posted back to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ThreadUtils.sleep(200);
				view.post(new Runnable() {
					@Override
					public void run() {
						goldNum();
					}
				});
			}
		}).start();
	}

	/**
	 * @description 显示金币的小数字
	 */
	private void goldNum() {
		// Only winners get digit slots. For other places mNum stays 0, so the gold panel slides in
		// with no digits.
		if (mRanking <= 3) {
			finishGoldNum();
		}
		goldNumSmallAnim();

	}

	/**
	 * @description 获得金币的数字(小)
	 */
	private void finishGoldNum() {
		final ViewGroup addMoney = (ViewGroup) mFinishLayout.findViewById(R.id.finish_small_num);
		// Clears earlier digits, then counts the decimal digits of the reward. Example: 2000
		// divides down 200, 20, 2, 0, giving four slots, all first drawn as 0. A reward of 0 gives
		// no slots.
		addMoney.removeAllViews();
		int goldNum = mGoldNum;
		while (goldNum > 0) {
			goldNum /= 10;
			mNum++;
		}
		for (int i = 0; i < mNum; i++) {
			ImageView img = new ImageView(this.mActivity);
			img.setBackgroundResource(R.drawable.finish_num_0);
			addMoney.addView(img);
		}
	}

	/**
	 * @description 获得金币的数字(小)的动画
	 */
	private void goldNumSmallAnim() {
		final View view = mFinishLayout.findViewById(R.id.finish_get_gold);
		view.setVisibility(View.VISIBLE);
		int length = view.getLeft() + view.getWidth();
		TranslateAnimation anim = new TranslateAnimation(-length, 0, 0, 0);
		anim.setDuration(600);
		view.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Winners go on to the gold count-up; other places go straight to the bottom
				// buttons.
				if (mRanking <= 3) {
					goldNumUpdateAnim();
				} else {
					finishBottomAnim();
				}
			}
		});
	}

	/**
	 * @description 出现底部按钮
	 */
	private void finishBottomAnim() {
		finishInitBottomButton();
		View bottom = mFinishLayout.findViewById(R.id.finish_bottom);
		bottom.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(this.mActivity, R.anim.finish_bottom);
		bottom.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Runs when the buttons start to appear. Restoring comes first, so a car lent by
				// an earlier trial is given back before a new trial may lend another.
				restoreSelecterCarId();
				tryCarCard();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
	}

	/**
	 * @description 显示试用卡
	 */
	private boolean tryCarCard() {
		// On map 5 lends car 1, and on map 10 lends car 3, each only once and only if the player
		// does not own it. The current car id is kept in Util.beforeTryCarSelectedCarId so it can
		// be restored later. It returns false when the offer is skipped and true otherwise,
		// including on other maps.
		if (PlayerInfo.MAP_ID == 5) {
			if (PlayerInfo.alreadyTryCar2) return false;
			if (Util.hasCar(1)) return false;
			Util.beforeTryCarSelectedCarId = PlayerInfo.CAR_ID;
			PlayerInfo.CAR_ID = 1;
			PlayerInfo.alreadyTryCar2 = true;
			Init.save(this.mActivity);
			tryCarCardDialog();
		}
		if (PlayerInfo.MAP_ID == 10) {
			if (PlayerInfo.alreadyTryCar4) return false;
			if (Util.hasCar(3)) return false;
			Util.beforeTryCarSelectedCarId = PlayerInfo.CAR_ID;
			PlayerInfo.CAR_ID = 3;
			PlayerInfo.alreadyTryCar4 = true;
			Init.save(this.mActivity);
			tryCarCardDialog();
		}
		return true;
	}

	/**
	 * @description试用卡的对话框
	 */
	private void tryCarCardDialog() {
		MyDialogTryCar.Builder builder = new MyDialogTryCar.Builder(this.mActivity);
		builder.setTryButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// After a loss GALLERY_ID is lowered by one before entryNext, then 3503 is sent,
				// the same message the next button sends after a win.
				if (mRanking > 3) PlayerInfo.GALLERY_ID--;
				GameViewManager.getInstance().entryNext();
				WooUtils.mainThreadHandler.sendEmptyMessage(3503);
				Log.i("msg", "this is onClick");
			}
		});
		MyDialogTryCar myDialogTryCar = builder.create();
		myDialogTryCar.show();

	}

	/**
	 * @description 恢复选择的车
	 */
	private void restoreSelecterCarId() {
		// The value -1 means no car is held back. The restore happens only after a win, so a lent
		// car stays selected after a loss.
		if (Util.beforeTryCarSelectedCarId != -1 && mRanking <= 3) {
			PlayerInfo.CAR_ID = Util.beforeTryCarSelectedCarId;
			Util.beforeTryCarSelectedCarId = -1;
			Init.save(this.mActivity);
		}
	}

	private void finishInitBottomButton() {
		View menu = mFinishLayout.findViewById(R.id.finish_menu);
		View again = mFinishLayout.findViewById(R.id.finish_again);
		View next = mFinishLayout.findViewById(R.id.finish_third);
		// Both helpers run before the listeners are set, so the visibility and the third button's
		// image match the place and state when the bar appears.
		hideAgainButton(again, next);
		finishChangeBottomThirdBG();

		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WooUtils.mainThreadHandler.sendEmptyMessage(3500);
			}
		});

		again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameViewManager.getInstance().entryNext();
				WooUtils.mainThreadHandler.sendEmptyMessage(3402);
			}
		});

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The third button's action follows the same tests as finishChangeBottomThirdBG:
				// winners move on, and losers get 3502 or 3501 depending on Util.checkStreng for
				// the current car.
				if (mRanking <= 3) {
					GameViewManager.getInstance().entryNext();
					WooUtils.mainThreadHandler.sendEmptyMessage(3503);
				} else {
					if (Util.checkStreng(PlayerInfo.CAR_ID)) {
						WooUtils.mainThreadHandler.sendEmptyMessage(3502);
					} else {
						WooUtils.mainThreadHandler.sendEmptyMessage(3501);
					}
				}
			}
		});
	}

	/**
	 * @description根据胜利或者失败隐藏再来一次按钮
	 * @param again 再来一次的按钮
	 * @param next 下一关的按钮
	 */
	private void hideAgainButton(View again, View next) {
		// Only while Util.checkTryCarNow holds: a win hides the again button and a loss hides the
		// third button.
		if (Util.checkTryCarNow()) {
			if (mRanking <= 3) {
				again.setVisibility(View.GONE);
			} else {
				next.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * @description 根据胜利或者失败改变底部按钮
	 */
	private void finishChangeBottomThirdBG() {
		if (mRanking <= 3) {
			mFinishLayout.findViewById(R.id.finish_third).setBackgroundResource(R.drawable.finish_next);
		} else {
			// The buy image goes with Util.checkStreng true and the streng image with false,
			// matching the messages 3502 and 3501 in the click handler.
			if (Util.checkStreng(PlayerInfo.CAR_ID)) {
				mFinishLayout.findViewById(R.id.finish_third).setBackgroundResource(R.drawable.selecter_finish_buy);
			} else {
				mFinishLayout.findViewById(R.id.finish_third).setBackgroundResource(R.drawable.selecter_finish_streng);
			}
		}
	}

	/**
	 * @description 获得金币数字(小)的滚动动画
	 */
	private void goldNumUpdateAnim() {

		// The worker computes the next value, then, while holding the GameViewManager.class lock,
		// posts a draw to the main thread and waits. The posted runnable needs the same lock, so
		// it can run only once wait has released it, and its notifyAll always comes after the wait
		// begins. Each step is therefore drawn before the next one is computed.
		final int gold = mGoldNum;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!isOver()) {
					calcGoldToShow(gold);
					synchronized (GameViewManager.class) {
						WooUtils.mainThreadHandler.post(new Runnable() {
							@Override
							public void run() {
								synchronized (GameViewManager.class) {
									showGold(mNum);
									GameViewManager.class.notifyAll();
									// When the last value has been drawn, this sets the stop flag
									// and starts the dismissal once; the worker then sees mIsOver
									// and leaves its loop.
									if (mGold == gold) {
										mIsOver = true;
										goldNumSmallDismiss();
									}
								}
							}
						});
						try {
							GameViewManager.class.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	private boolean isOver() {
		return mIsOver;
	}

	private void calcGoldToShow(int goldNum) {
		// Steps 0, 888, 1776 and so on, capped at the target. Example: a target of 2000 gives 0,
		// 888, 1776 and then 2664, which is capped to 2000 and ends the loop. A target of 0 ends
		// on the first step.
		if (mGold == -1) {
			mGold = 0;
		} else {
			mGold += 888;
		}
		if (mGold >= goldNum) {
			mGold = goldNum;
			mIsOver = true;
		}
	}

	private void showGold(int num) {
		final ViewGroup addMoney = (ViewGroup) mFinishLayout.findViewById(R.id.finish_small_num);
		for (int i = 0; i < num; i++) {
			// Child num-1-i gets digit i, so the rightmost image holds the ones digit.
			addMoney.getChildAt(num - 1 - i).setBackgroundResource(Util.numToImgPublic(getValue(i, mGold)));
		}
	}

	private int getValue(int num, int value) {
		// Digit at decimal position num counted from the right. Example: value 1776 and num 2 give
		// 1776/100 = 17.76, truncated to 17, and 17 % 10 = 7.
		return (int) (value / Math.pow(10, num)) % 10;
	}

	private void goldNumSmallDismiss() {
		final View gold = mFinishLayout.findViewById(R.id.finish_small_num);
		// The 500 ms pause runs inside the posted runnable on the view's thread before the small
		// digits are hidden and the large ones appear.
		gold.post(new Runnable() {
			@Override
			public void run() {
				ThreadUtils.sleep(500);
				gold.setVisibility(View.INVISIBLE);
				finishGoldNumBigAnim();
			}
		});
	}

	/**
	 * @description 获得金币大字的动画
	 */
	private void finishGoldNumBigAnim() {
		View bigGold = mFinishLayout.findViewById(R.id.finish_big_num);
		bigGold.setVisibility(View.VISIBLE);
		finishInitBigNum();
		Animation aniFinishBigNum = AnimationUtils.loadAnimation(this.mActivity, R.anim.finish_big_num);
		bigGold.startAnimation(aniFinishBigNum);
		aniFinishBigNum.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finishStarAnim();
				finishLightAnim();
			}
		});

	}

	/**
	 * @description 初始化金币大字
	 */
	private void finishInitBigNum() {
		final ViewGroup addMoneyBig = (ViewGroup) mFinishLayout.findViewById(R.id.finish_big_num);
		addMoneyBig.removeAllViews();
		// One params object with a right margin of -100 is shared by every digit. Digits are taken
		// from mGoldNum rather than mGold, so the large number always shows the full reward.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		int gold = mGoldNum;
		params.rightMargin = -100;
		for (int i = 0; i < mNum; i++) {
			ImageView img = new ImageView(this.mActivity);
			addMoneyBig.addView(img, params);
		}
		for (int i = 0; i < mNum; i++) {
			addMoneyBig.getChildAt(mNum - 1 - i).setBackgroundResource(Util.numToImgGold(getValue(i, gold)));
		}

	}

	/**
	 * @description 星星出现的动画
	 */
	private void finishStarAnim() {
		final View goldStar = mFinishLayout.findViewById(R.id.finish_star);
		goldStar.setVisibility(View.VISIBLE);
		Animation aniFinishStar = AnimationUtils.loadAnimation(this.mActivity, R.anim.finish_star);
		goldStar.startAnimation(aniFinishStar);
		aniFinishStar.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Once the star animation ends, the star is hidden and the bottom buttons come up;
				// for winners this is the only path to them.
				goldStar.setVisibility(View.INVISIBLE);
				finishBottomAnim();
				showGoldBeiShu();
			}
		});
	}

	/**
	 * @description 星星出现的光的动画
	 */
	private void finishLightAnim() {
		// Has no listener, so nothing waits for the light animation and it runs alongside the
		// star.
		View star = mFinishLayout.findViewById(R.id.finish_foguang);
		star.setVisibility(View.VISIBLE);
		Animation light = AnimationUtils.loadAnimation(this.mActivity, R.anim.finish_foguang);
		star.startAnimation(light);
	}

	private void showGoldBeiShu() {

	}
}

/*
 * Builds the end-of-gold-race result screen and settles the reward: the constructor inflates the
 * layout, multiplies the won gold by GoldRace.PRIZE_MULIT while displaying it, stores that amount
 * as the last result for the current map and credits the player with any increase over the
 * previous record. The order matters, since the record and the credit both use the already
 * multiplied amount. Callers obtain the inflated view from showFinish and attach it themselves;
 * its two buttons signal the main-thread handler.
 */
package com.belletra.jsbc.view2d.game;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.xiesi.game.txlx.R;

public class FinishGold {
	private Activity mActivity;
	private long mlastGoldNum;
	
	private View mFinishLayout;
	
	public View showFinish() {
		return mFinishLayout;
	}
	
	/**
	 * Example: goldNum 100 with multiplier 2 becomes 200 in init; with lastRecordNum 150 the
	 * player gains 50 gold.
	 */
	public FinishGold(Activity activity, long goldNum, long lastRecordNum) {
		mActivity = activity;
		mlastGoldNum = goldNum;
		init();
		recordGoldNum();
		addGold(lastRecordNum);
	}
	
	/**
	 * Only the gain over the earlier record is credited; an equal amount credits nothing and a
	 * smaller one throws, though the reward is reported before either check.
	 */
	private void addGold(long lastRecordNum) {
		Report.pay.onReward(mlastGoldNum, "黄金赛奖励");
		if (lastRecordNum == mlastGoldNum) {
			return;
		}
		if (mlastGoldNum > lastRecordNum) {
			PlayerInfo.setMoney(PlayerInfo.getMoney() + (int)(mlastGoldNum - lastRecordNum));
			Init.save(mActivity);
		} else {
			throw new RuntimeException("gold num is error! LastRecordNum = "
					+ lastRecordNum + ",  mGoldNum =" + mlastGoldNum);
		}
	}
	
	private void init() {
		// Inflated with no parent, so layout params come from whatever container the caller adds
		// it to.
		mFinishLayout = ((LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.finish_gold, null);
		updateGoldNum();
		initBottomButton();
		updateBeiShu();
	}
	
	private void initBottomButton() {
		mFinishLayout.findViewById(R.id.gold_finish_menu).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WooUtils.mainThreadHandler.sendEmptyMessage(3500);
			}
		});
		
		mFinishLayout.findViewById(R.id.gold_finish_next).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("msg", "this is FinishGold next button!");
				GameViewManager.getInstance().entryNext();
				// Moves to the next level before telling the main thread to switch screens.
				WooUtils.mainThreadHandler.sendEmptyMessage(3503);
			}
		});
		
	}

	/**
	 * Only maps 50, 51 and 52 are gold-race maps; any other MAP_ID throws instead of storing a
	 * record, and the record is saved before any gold is credited.
	 */
	private void recordGoldNum() {
		switch (PlayerInfo.MAP_ID) {
		case 50:
			PlayerInfo.mLastGetGoldNumRack50 = mlastGoldNum;
			break;
		case 51:
			PlayerInfo.mLastGetGoldNumRack51 = mlastGoldNum;
			break;
		case 52:
			PlayerInfo.mLastGetGoldNumRack52 = mlastGoldNum;
			break;
		default:
			throw new RuntimeException("id error==" + PlayerInfo.MAP_ID);
		}
		Init.save(mActivity);
	}
	
	private void updateBeiShu() {
		ViewGroup parent = (ViewGroup) mFinishLayout.findViewById(R.id.gold_beishu);
		// A multiplier of 1 hides the multiplier label and digits; the digits are still rendered
		// into the hidden group.
		if (GoldRace.PRIZE_MULIT == 1) {
			mFinishLayout.findViewById(R.id.finish_gold_x_text).setVisibility(View.GONE);
			parent.setVisibility(View.GONE);
		} else {
			mFinishLayout.findViewById(R.id.finish_gold_x_text).setVisibility(View.VISIBLE);
			parent.setVisibility(View.VISIBLE);
		}
		Util.showNum(parent, mActivity, GoldRace.PRIZE_MULIT, Util.GOLD_FINISH_BEISHU);
	}
	
	private void updateGoldNum() {
		ViewGroup parent = (ViewGroup) mFinishLayout.findViewById(R.id.gold_finish_gold_num);
		// Mutates the stored amount in place, so this must run exactly once and before
		// recordGoldNum and addGold.
		mlastGoldNum *= GoldRace.PRIZE_MULIT;
		Util.showNum(parent, mActivity, mlastGoldNum, Util.GAME_GOLD_NUM);
	}

}

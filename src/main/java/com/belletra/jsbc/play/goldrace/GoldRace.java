/*
 * Timed gold run. Right after the base constructor, NPCs and pads are emptied, a gold model is
 * placed at each gold point, and BuffSystem is the only system. Each frame, onUpdate collects gold
 * near the player, brings taken gold back after a delay, counts down the time and reports to
 * Handler2D. When the time reaches zero it finishes with the total.
 */
package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.belletra.jsbc.play.ComBuff;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.play.normalrace.BuffSystem;
import com.belletra.jsbc.scene.SceneRoad;
import com.belletra.jsbc.scene.Sky;
import com.belletra.jsbc.util.Handler2D;
import com.threed.jpct.Object3D;

/**
 * A timed run on the track collecting the gold that lies on it. Gold taken comes back after a
 * while; when the time is out the race ends with the gold collected.
 */
public class GoldRace extends Race {

	/** Whether this run's gold is worth more: the first run, or one bought with a ticket. */
	public static boolean GIVE_BIG_GOLD;

	/** What the gold of the run is multiplied by at its end. */
	public static int PRIZE_MULIT = 1;

	private static final long RACE_TIME = 60000;
	private static final long ADD_TIME = 10000;
	private static final long AUTO_EAT_TIME = 10000;
	private static final long SPEED_UP_TIME = 5000;
	private static final long GOLD_BACK_TIME = 8000;
	private static final int SMALL_GOLD = 5000;
	private static final int BIG_GOLD = 20000;
	private static final float EAT_DISTANCE = 12;
	private static final float AUTO_EAT_DISTANCE = 40;

	private final Object3D[] mGold;
	private final long[] mGoldBack;
	private long mTimeLeft;
	private long mAutoEatLeft;
	private long mGoldNum;

	public GoldRace(SceneRoad scene, int goldIndex) {
		super(scene);
		// Replaces the NPC and pad arrays so that code reading them finds them empty.
		getRaceData().npcCars = new GameEntity[0];
		getRaceData().npcNum = 0;
		getRaceData().accTriggers = new Object3D[0];
		mGold = new Object3D[getRaceData().goldPoints.length];
		mGoldBack = new long[mGold.length];
		for (int i = 0; i < mGold.length; i++) {
			mGold[i] = Res.object3d.get("gold").cloneObject();
			mGold[i].translate(getRaceData().goldPoints[i]);
			getWorld().addObject(mGold[i]);
		}
		mSystems.add(new BuffSystem(this));
		PRIZE_MULIT = 1;
		mTimeLeft = RACE_TIME;
		// Even gold indices get the night sky and odd ones the sunny sky.
		Sky.getSingleton().change(goldIndex % 2 == 0 ? Sky.SKY_NIGHT : Sky.SKY_SUNSHINE, scene.getFrameBuffer());
	}

	@Override
	protected void onUpdate(long timespan) {
		ComModel3D player = (ComModel3D) getRaceData().playerCar.getComponent(Component.ComponentType.MODEL3D);
		// The countdown may go negative; only its sign picks the reach: 40 while it is positive,
		// 12 otherwise.
		mAutoEatLeft -= timespan;
		float reach = mAutoEatLeft > 0 ? AUTO_EAT_DISTANCE : EAT_DISTANCE;
		long before = mGoldNum;
		for (int i = 0; i < mGold.length; i++) {
			if (mGold[i].getVisibility()) {
				if (mGold[i].getTransformedCenter().distance(player.position()) < reach) {
					mGold[i].setVisibility(false);
					mGoldBack[i] = GOLD_BACK_TIME;
					// For example, three small pieces add 15,000; three big ones add 60,000.
					mGoldNum += GIVE_BIG_GOLD ? BIG_GOLD : SMALL_GOLD;
				}
			} else if ((mGoldBack[i] -= timespan) <= 0) {
				mGold[i].setVisibility(true);
			}
		}
		// Handler2D hears about the gold total only when it changed this frame.
		if (mGoldNum != before) {
			Handler2D.updateGoldNum(mGoldNum);
		}
		mTimeLeft = Math.max(0, mTimeLeft - timespan);
		Handler2D.updateTime((int) mTimeLeft);
		// Setting mFinished stops Race.update from calling onUpdate again, so finishGoldRace is
		// sent once.
		if (mTimeLeft == 0) {
			mFinished = true;
			Handler2D.finishGoldRace(mGoldNum);
		}
	}

	@Override
	protected void useItem(String item, GameEntity user) {
		// The base grants "SpeedUp" for 3,000 ms, while "AddSpeed" gives 5,000 ms. Both overwrite
		// whatever boost time was left.
		super.useItem(item, user);
		if ("DoublePrize".equals(item)) {
			PRIZE_MULIT = 2;
		} else if ("AutoEatGold".equals(item)) {
			mAutoEatLeft = AUTO_EAT_TIME;
		} else if ("AddSpeed".equals(item)) {
			((ComBuff) user.getComponent(Component.ComponentType.BUFF)).speedUp(SPEED_UP_TIME);
		} else if ("AddTime".equals(item)) {
			// Adds 10 s to the remaining time with no upper limit.
			mTimeLeft += ADD_TIME;
		}
	}

	@Override
	protected void restart() {
		super.restart();
		// Gold made visible here is skipped by the return countdown, and taking it again sets a
		// fresh 8,000 ms.
		mTimeLeft = RACE_TIME;
		mAutoEatLeft = 0;
		mGoldNum = 0;
		PRIZE_MULIT = 1;
		for (Object3D gold : mGold) {
			gold.setVisibility(true);
		}
	}
}

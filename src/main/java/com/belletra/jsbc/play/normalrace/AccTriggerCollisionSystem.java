/*
 * Handles the speed pads for both the player and the NPCs. The player's hits arrive as jPCT
 * collision events on the pad objects: each new pad gives a SpeedUp buff, a sound and a random
 * item shown in the 2D layer. NPC hits are found in update by the distance to each pad's cached
 * centre, and on entering a pad an NPC rolls against its buff's trigger rate for a speed-up plus a
 * missile or mine. Repeat hits on the same pad are ignored until a different pad is hit.
 */
package com.belletra.jsbc.play.normalrace;

import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.play.ComBuff;
import com.belletra.jsbc.play.ComCollision;
import com.belletra.jsbc.util.Handler2D;
import com.belletra.jsbc.util.Handler3D;
import com.threed.jpct.CollisionEvent;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.xiesi.game.txlx.R;

import java.util.Random;

public class AccTriggerCollisionSystem extends GameSystem implements
		CollisionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Index of the last pad the player hit; -1 means none since construction or reset.
	 */
	private int mPlayerTrigger = -1;

	private NormalRaceData mRaceData;
	private ComCollision mPlayerCollision;

	/**
	 * Holds pad index + 1 per NPC, so the zero left by a new array means no pad yet.
	 */
	private int[] mNpcTriggers;
	private SimpleVector[] mAccTriggersPos;
	private ComModel3D[] mNpcModels;

	private ComBuff[] mNpcBuffs;
	Random mRandom = new Random(System.currentTimeMillis());

	public AccTriggerCollisionSystem(NormalRace race) {
		super(race.getGameContext());
		mRaceData = race.getRaceData();
		mPlayerCollision = (ComCollision) race.getRaceData().playerCar
				.getComponent(Component.ComponentType.COLLISION);

		WLog.d("npc num: " + race.getNpcNum());
		mNpcModels = new ComModel3D[race.getNpcNum()];
		mNpcBuffs = new ComBuff[race.getNpcNum()];
		for (int i = 0; i < mNpcModels.length; i++) {
			mNpcModels[i] = (ComModel3D) race.getRaceData().npcCars[i]
					.getComponent(Component.ComponentType.MODEL3D);
			mNpcBuffs[i] = (ComBuff) race.getRaceData().npcCars[i]
					.getComponent(Component.ComponentType.BUFF);
		}
		mNpcTriggers = new int[mRaceData.npcNum];

		mAccTriggersPos = new SimpleVector[mRaceData.accTriggers.length];
		for (int i = 0; i < mRaceData.accTriggers.length; i++) {
			// In this mode other objects' collision checks can hit the pad, and each hit is
			// delivered to this listener.
			mRaceData.accTriggers[i].setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
			mRaceData.accTriggers[i].addCollisionListener(this);

			// Pad centres are cached once here, so the NPC distance test uses these fixed
			// positions.
			mAccTriggersPos[i] = mRaceData.accTriggers[i]
					.getTransformedCenter();
		}
	}

	@Override
	public boolean requiresPolygonIDs() {
		return false;
	}

	@Override
	public void collision(CollisionEvent event) {
		// The first target is taken as the pad, and every event is treated as a player hit.
		handleAccTriggersCollision(event.getTargets()[0]);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		for (int i = 0; i < mRaceData.accTriggers.length; i++) {
			mRaceData.accTriggers[i].removeCollisionListener(this);
		}
	}

	@Override
	public void reset() {
		super.reset();
		mPlayerTrigger = -1;
		// A fresh zeroed array clears every NPC's last pad.
		mNpcTriggers = new int[mRaceData.npcNum];
	}

	@Override
	public void update(long deltaTime) {
		calcNpcRandomItem();
	}

	private void calcNpcRandomItem() {
		for (int i = 0; i < mRaceData.npcNum; i++) {
			for (int j = 0; j < mAccTriggersPos.length; j++) {

				// An NPC counts as on a pad within 20 units of its centre.
				if (mNpcModels[i].position().distance(mAccTriggersPos[j]) < 20) {
					WLog.d("npc " + i + " trigger 1: " + j);
					if (mNpcTriggers[i] != j + 1) {

						WLog.d("npc " + i + " trigger 2: " + j);
						mNpcTriggers[i] = j + 1;

						GameEntity go = mRaceData.npcCars[i];

						int random = mRandom.nextInt(100);
						float rate = mNpcBuffs[i].getTriggerRate();
						WLog.d("trigger rate: " + rate);
						// Example: with a rate of 30, the rolls 0 to 29 succeed, which is 30%.
						if (random < rate) {
							// 这里再生成一个随机道具
							WLog.d("npc use speed up");
							Handler3D.useItem("SpeedUp", go);
							// The parity of the same roll picks the item: 12 gives Missile and 13
							// gives Mine.
							int type = random % 2;
							if (type == 0) 
								Handler3D.useItem("Missile", go);
							else if (type == 1) 
								Handler3D.useItem("Mine", go);
						}
					}
				}
			}
		}
	}

	/**
	 * Picks SpeedUp, Missile or Mine with equal chance.
	 */
	private String genRandomItem() {
		Random random = new Random();
		int type = random.nextInt(3);
		String item = "SpeedUp";
		if (type == 2) {
			item = "Mine";
		} else if (type == 1) {
			item = "Missile";
		}
		return item;
	}

	private void handleAccTriggersCollision(Object3D obj) {
		// Both collision flags are set before the matching pad is found, whichever object was hit.
		mPlayerCollision.hasCollision = true;
		mPlayerCollision.collisionWithAccTrigger = true;
		for (int i = 0; i < mRaceData.accTriggers.length; i++) {
			if (mRaceData.accTriggers[i] == obj) {

				// Hitting the same pad twice in a row does nothing; alternating between two pads
				// fires each time.
				if (mPlayerTrigger == i) {
					return;
				}
				mPlayerTrigger = i;

				Handler3D.useItem("SpeedUp", mRaceData.playerCar);
				playSpeedBuffSound();
				// 这里再生成一个随机道具
				String randomItem = genRandomItem();
				Handler2D.updateRandomItem(randomItem);
				return;
			}
		}
	}

	private void playSpeedBuffSound() {
		SoundPlayer.getSingleton().playSound(R.raw.speed_up);
	}
}

/*
 * Each frame, advances the buff timers of the player and of every NPC, and on reset clears them
 * all.
 */
package com.belletra.jsbc.play.normalrace;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.play.ComBuff;
import com.belletra.jsbc.play.Race;

public class BuffSystem extends GameSystem {

	private ComBuff[] mNpcBuff;
	private ComBuff mPlayerBuff;

	public BuffSystem(Race race) {
		super(race.getGameContext());
		mPlayerBuff = (ComBuff) race.getRaceData().playerCar
				.getComponent(Component.ComponentType.BUFF);
		Debug.assertNotNull(mPlayerBuff);

		WLog.d("init buff system");

		mNpcBuff = new ComBuff[race.getNpcNum()];
		for (int i = 0; i < mNpcBuff.length; i++) {
			mNpcBuff[i] = (ComBuff) race.getRaceData().npcCars[i]
					.getComponent(Component.ComponentType.BUFF);
			Debug.assertNotNull(mNpcBuff);
		}
	}

	@Override
	public void update(long deltaTime) {
		mPlayerBuff.update(deltaTime);
		for (int i = 0; i < mNpcBuff.length; i++) {
			mNpcBuff[i].update(deltaTime);
		}
	}

	@Override
	public void reset() {
		mPlayerBuff.reset();
		for (int i = 0; i < mNpcBuff.length; i++) {
			mNpcBuff[i].reset();
		}
	}
}

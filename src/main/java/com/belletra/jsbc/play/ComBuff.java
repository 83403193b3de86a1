package com.belletra.jsbc.play;

import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;

/**
 * A car's timed speed-up. NPCs also carry the chance, in percent, that they use items at a pad.
 */
public class ComBuff extends Component {

	/** The extra speed of a speed-up, as a share of the car's top speed. */
	private static final float SPEED_UP_RATE = 0.5f;

	private final float mTriggerRate;
	private long mSpeedUpLeft;

	public ComBuff(float triggerRate) {
		mTriggerRate = triggerRate;
	}

	@Override
	public ComponentType getType() {
		return ComponentType.BUFF;
	}

	public float getTriggerRate() {
		return mTriggerRate;
	}

	/**
	 * A new speed-up replaces the time left rather than adding to it.
	 */
	public void speedUp(long durationMillis) {
		mSpeedUpLeft = durationMillis;
	}

	/**
	 * While time is left the extra speed is half the car's originMaxSpeed (200 gives 100). The
	 * count may fall below zero, which counts as over.
	 */
	public void update(long deltaMillis) {
		ComMove move = (ComMove) getComponent(ComponentType.MOVE);
		if (mSpeedUpLeft > 0) {
			mSpeedUpLeft -= deltaMillis;
			move.setExtraSpeed(move.originMaxSpeed * SPEED_UP_RATE);
		} else {
			move.setExtraSpeed(0);
		}
	}

	@Override
	public void reset() {
		mSpeedUpLeft = 0;
		((ComMove) getComponent(ComponentType.MOVE)).setExtraSpeed(0);
	}
}

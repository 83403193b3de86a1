package com.belletra.jsbc.play;

import com.belletra.f3d.entity.Component;

/**
 * The effects a car shows; the race sets them, the effects show and clear them.
 */
public class ComEffect extends Component {
	/**
	 * Flags ask for an effect; the skid mark is asked for only on the frame steering passes half.
	 */
	public boolean showAimEffect;
	public boolean showHittedEffect;
	public boolean showSkidMarkEffect;

	@Override
	public ComponentType getType() {
		return ComponentType.EFFECT;
	}

	@Override
	public void reset() {
		showAimEffect = false;
		showHittedEffect = false;
		showSkidMarkEffect = false;
	}
}

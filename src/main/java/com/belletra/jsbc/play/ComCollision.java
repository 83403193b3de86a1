/*
 * Holds one car's contact flags for the current frame, plus a contact point and a push-back
 * normal. Race's track check writes these for the player. reset clears the five flags but leaves
 * both vectors as they were.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.entity.Component;
import com.threed.jpct.SimpleVector;

/**
 * What a car touched this frame; the race sets it, the effects read it.
 */
public class ComCollision extends Component {
	public boolean hasCollision;
	public boolean collisionWithAccTrigger;
	public boolean collisionWithBar;
	public boolean collisionWithNpc;
	public boolean collisionOnLeft;
	public final SimpleVector contact = new SimpleVector();
	public final SimpleVector normal = new SimpleVector();

	@Override
	public ComponentType getType() {
		return ComponentType.COLLISION;
	}

	@Override
	public void reset() {
		hasCollision = false;
		collisionWithAccTrigger = false;
		collisionWithBar = false;
		collisionWithNpc = false;
		collisionOnLeft = false;
	}
}

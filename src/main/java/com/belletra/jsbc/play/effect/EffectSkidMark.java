package com.belletra.jsbc.play.effect;

import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.jsbc.play.ComCollision;
import com.belletra.jsbc.play.ComEffect;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

/**
 * Drives skid marks and exhaust for the player from the flags and collision state in the player's
 * components.
 */
public class EffectSkidMark {

    private SkidMarkManager mSkidMarkMan;

    private Object3D mPlayerObj;
    private ComCollision mPlayerCollision;
    private ComEffect mPlayerEffect;

    public EffectSkidMark(World world, GameEntity player) {
        mSkidMarkMan = new SkidMarkManager(world);

    	mPlayerObj = ((ComModel3D) player.getComponent(Component.ComponentType.MODEL3D)).getObject3d();
    	mPlayerCollision = (ComCollision) player.getComponent(Component.ComponentType.COLLISION);
    	mPlayerEffect = (ComEffect) player.getComponent(Component.ComponentType.EFFECT);
    }

    public SkidMarkManager getSkidMarkManger() {
        return mSkidMarkMan;
    }

    public void onReset() {
        mSkidMarkMan.reset();
        mPlayerEffect.showSkidMarkEffect = false;
    }

    public void update(long dt) {
    	// The flag is consumed here, so each request starts one skid run.
    	if (mPlayerEffect.showSkidMarkEffect) {
   			mSkidMarkMan.showSkidmarkOnce();
   			mPlayerEffect.showSkidMarkEffect = false;
    	}
    	
        // Hitting a barrier stops marks at once; otherwise the manager advances the current run.
        if (!mPlayerCollision.collisionWithBar) {
        	mSkidMarkMan.update(mPlayerObj, dt);
        } else {
            mSkidMarkMan.stopSkidMark();
        }
    }
}

/*
 * Shows a spinning, pulsing aim marker in front of the player model while the player's effect
 * component has showAimEffect set. update must run every frame: it moves the marker, spins it
 * further and steps its scale. On the first frame after the flag clears, it calls onReset to hide
 * the marker and restore the start values.
 */
package com.belletra.jsbc.play.effect;

import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.belletra.jsbc.play.ComEffect;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class EffectAim {
	
    private static final float AIM_MAX_SCALE = 16.0f;
    private static final float AIM_MIN_SCALE = 8.0f;
    
    private Object3D mBeShooting = null;
    private Object3D mPlayerObj;
	private float mZRotate = 0;
	private float mCurrScale = AIM_MAX_SCALE;
	private boolean mIsSmaller = true;
	private boolean mIsShowing;
	private ComEffect mComEffect;
	
	public EffectAim(World world, GameEntity player) {
    	mPlayerObj = ((ComModel3D) player.getComponent(Component.ComponentType.MODEL3D)).getObject3d();
    	mComEffect = (ComEffect) player.getComponent(Component.ComponentType.EFFECT);
    	initAim(world);
    }
	
	public void onReset() {
		mBeShooting.setVisibility(false);
		mCurrScale = AIM_MAX_SCALE;
		mIsSmaller = true;
		mIsShowing = false;
		mZRotate = 0;
	}
	
	public void update(long dt) {
        // mIsShowing makes this reset run once, on the first frame after the flag drops, rather
        // than on every idle frame.
        if (mIsShowing && !mComEffect.showAimEffect) {
        	onReset();
        }
        if (mComEffect.showAimEffect) {
            mIsShowing = true;
            Object3D obj = mBeShooting;
            // translate moves relative to the current position, so subtracting the marker's own
            // center gives the step onto the player. front then pushes it 35 units against the
            // player's Z axis, and 10 is added to y.
            SimpleVector target = mPlayerObj.getTransformedCenter().calcSub(obj.getTransformedCenter());
            SimpleVector front = mPlayerObj.getZAxis();
            front.scalarMul(-35);
            target.add(front);
            obj.translate(target.x, target.y+10, target.z);
            obj.setVisibility(true);
            obj.align(mPlayerObj);
            obj.rotateAxis(front, mZRotate);
            // align restores the player's orientation each frame, so mZRotate is the total spin:
            // at dt 33 it drops by 0.0396 per frame.
            mZRotate -= 0.0012f * dt;
            
            // Shrinking at 0.016 per ms takes 500 ms from 16 to 8, and growing at 0.08 per ms
            // takes 100 ms back. The clamp at each end flips the direction.
            if (mIsSmaller) {
            	mCurrScale -= 0.016 * dt;
	            if (mCurrScale < AIM_MIN_SCALE) {
	            	mCurrScale = AIM_MIN_SCALE;
	            	mIsSmaller = false;
	            }
            } else {
            	mCurrScale += 0.08 * dt;
            	if (mCurrScale > AIM_MAX_SCALE) {
            		mCurrScale = AIM_MAX_SCALE;
            		mIsSmaller = true;
            	}
            }
            obj.setScale(mCurrScale);
        }
    }
	
    private void initAim(World world) {
    	// Warning marker with texture
    	mBeShooting = Res.object3d.get("aim").cloneObject();
    	mBeShooting.setTexture("beShooting");
    	mBeShooting.setTransparency(255);
    	mBeShooting.setCulling(false);	// 不消隐（双面贴图）
    	mBeShooting.setVisibility(false);
    	world.addObject(mBeShooting);
    }
    
}

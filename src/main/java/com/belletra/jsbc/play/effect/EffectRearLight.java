/*
 * Flashes four rear-light models on the player car when its collision component reports hitting an
 * NPC or a bar. A small state machine steps the lights from dark to small (scale 1.5, 100 ms),
 * then to big (scale 2.5, transparency 200, 400 ms), then back to dark and hidden. The lights are
 * made children of the player object, so they move with the car.
 */
package com.belletra.jsbc.play.effect;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.resource.Res;
import com.belletra.jsbc.play.ComCollision;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class EffectRearLight {
	
	private static final int MAX_REAR_LIGHTS = 4;
	private static final int LIGHT_STATE_BIG = 2;
	private static final int LIGHT_STATE_SMALL = 1;
	private static final int LIGHT_STATE_DARK = 0;
	private static final int HALF_LIGHT_TIME = 100;
	private static final int FULL_LIGHT_TIME = 400;
	
	private Object3D[] mRearLights = null;
    private Object3D mPlayerObj;
    private ComCollision mPlayerCollision;
    
    private int mLightState = LIGHT_STATE_DARK;
    /**
     * Milliseconds left in the current SMALL or BIG state; it is not used while DARK.
     */
    private int mLightChangeTime = 0;
    
    public EffectRearLight(World world, Object3D player, ComCollision playerCollision) {
    	mPlayerObj = player;
    	mPlayerCollision = playerCollision;
    	initRearLight(world);
    }
    
    /**
     * Undoes the parent link and the translation that initRearLight applied.
     */
    public void onDestroy() {
        for (int i = 0; i < mRearLights.length; i++) {
        	mRearLights[i].removeParent(mPlayerObj);
        	mRearLights[i].clearTranslation();
        	mRearLights[i].clearRotation();
        }
    }

	public void onReset() {
		mLightState = LIGHT_STATE_DARK;
		for (int i = 0; i < mRearLights.length; i++) {
        	mRearLights[i].setScale(1.5f);
        	mRearLights[i].setTransparency(255);
        	mRearLights[i].setVisibility(false);
        }
	}
	
	/**
	 * The timer runs before the trigger, so when BIG expires into DARK, a collision that is still
	 * going on turns the lights on again in the same frame. A collision that starts while they are
	 * lit does not restart the cycle.
	 */
	public void update(long dt) {
		changeRearLight(dt);
		if (mPlayerCollision.collisionWithNpc || mPlayerCollision.collisionWithBar) {
			turnOnRearLight();
		}
	}

	private void changeRearLight(long dt) {
		if (mLightState == LIGHT_STATE_SMALL) {
			mLightChangeTime -= (int) dt;
			// At 33 ms frames, 100 counts down 67, 34, 1, -32, so the switch to BIG happens on the
			// fourth frame. Any overshoot is dropped, because the BIG timer is set to a full 400.
			if (mLightChangeTime <= 0) {
				mLightState = LIGHT_STATE_BIG;
				mLightChangeTime = FULL_LIGHT_TIME;
				for (int i = 0; i < mRearLights.length; i++) {
					mRearLights[i].setScale(2.5f);
					mRearLights[i].setTransparency(200);
            	}
			}
		} else if (mLightState == LIGHT_STATE_BIG) {
			mLightChangeTime -= (int) dt;
			if (mLightChangeTime <= 0) {
				mLightState = LIGHT_STATE_DARK;
				for (int i = 0; i < mRearLights.length; i++) {
					mRearLights[i].setVisibility(false);
					mRearLights[i].setScale(1.5f);
				}
			}
		}
	}

    
	private void initRearLight(World world) {
    	mRearLights = new Object3D[MAX_REAR_LIGHTS];
        for (int i = 0; i < mRearLights.length; i++) {
        	// For CAR_ID 0 this gives car_1_light_1 through car_1_light_4.
        	String lightName = "car_" + (PlayerInfo.CAR_ID + 1) + "_light_" + (i + 1);
        	// These are the resource objects themselves, not clones.
        	mRearLights[i] = Res.object3d.get(lightName);
        	Debug.assertNotNull(mRearLights[i]);
        	
        	SimpleVector carCenter = mPlayerObj.getOrigin();
        	
        	mRearLights[i].setTransparency(255);
        	
        	// Moves the light by the car origin before it is parented.
        	mRearLights[i].translate(carCenter);
        	mRearLights[i].scale(1.5f);
        	
        	mRearLights[i].setVisibility(false);
        	mRearLights[i].addParent(mPlayerObj);

        	mRearLights[i].setCulling(false);	// 不消隐（双面贴图）
        	
            world.addObject(mRearLights[i]);
            ZLog.d("light", "light" + i + " pos: " + mRearLights[i].getTransformedCenter());
        }
    }
    
	private void turnOnRearLight() {
    	// Only a dark light can be started; SMALL and BIG run to their end first.
    	if (mLightState != LIGHT_STATE_DARK) {
    		return;
    	}
    	mLightState = LIGHT_STATE_SMALL;
    	for (int i = 0; i < mRearLights.length; i++) {
        	mRearLights[i].setScale(1.5f);
        	mRearLights[i].setTransparency(255);
        	mRearLights[i].setVisibility(true);
        }
    	mLightChangeTime = HALF_LIGHT_TIME;
    }
}

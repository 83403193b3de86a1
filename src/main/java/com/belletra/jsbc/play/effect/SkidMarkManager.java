/*
 * Lays skid marks and exhaust puffs along the path of a point 35 units behind the car, one step
 * every 3 units of travel. showSkidmarkOnce starts a run. Marks and exhaust are shown until 500
 * units have been covered, then exhaust alone for 30 more. After that the run stops, and the
 * exhaust hides 200 ms later. The 30 marks form a ring of left/right pairs that overwrites the
 * oldest pair. The 6 exhaust clones form three left/right pairs cycled per step.
 */
package com.belletra.jsbc.play.effect;

import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

class SkidMarkManager {
    private static final int SKID_MARKS = 30; // 两侧车轮共用的标志个数
    private static final int SKID_LENGTH = 500;
    
    private static final float SKID_DELTA = 3f;

    /**
     * Distance covered in SHOW_BOTH mode, counted only from moves longer than SKID_DELTA.
     */
    private int mCurrSkidLenght = 0;

    private SkidMark[] mSkidmarks = new SkidMark[SKID_MARKS];

    private SimpleVector mLastPos = null;
    /**
     * Always even, so mNextMark + 1 stays within the array; it steps 0, 2, ... 28, then wraps to
     * 0.
     */
    private int mNextMark = 0;

    private final int SHOW_NONE = 1;
    private final int SHOW_BOTH = 2;
    private final int SHOW_EXHAUST = 3;
    private int mShowSkidmark = SHOW_NONE;

    private final int EXHAUST_LENGTH = 30;
    private int mCurrExhaustLength = 0;

    private final int NUMBER_OF_EXHAUST = 3;
    /**
     * Frame f uses index 2f for the +X puff and 2f+1 for the -X puff.
     */
    private Object3D[] mExhausts = new Object3D[NUMBER_OF_EXHAUST * 2];
    private int mWhichFrame = 0;
    /**
     * Milliseconds left before hiding the exhaust once a run has ended; it is set to
     * EXHAUST_SHOW_TIME when SHOW_EXHAUST finishes.
     */
    private int mExhaustTime = 0;
    private final int EXHAUST_SHOW_TIME = 200;

    public SkidMarkManager(World world) {
        for (int i = 0; i < SKID_MARKS; i++) {
            mSkidmarks[i] = new SkidMark();
            world.addObject(mSkidmarks[i].skidmark);
        }
        
        initExhaust(world);
    }
    
    public void update(Object3D obj, long dt) {
    	if (mShowSkidmark == SHOW_NONE) {
    		// When stopped, exhaust hides once the 200 ms timer runs out.
    		if (mExhaustTime > 0) {
    			mExhaustTime -= dt;
    			if (mExhaustTime <= 0) {
    				hideExhust();
    			}
    		}
    		return;
    	}
    	
    	// The tracked point is 35 units against the car's Z axis from the car center.
    	SimpleVector back = obj.getZAxis();
		SimpleVector pos = obj.getTransformedCenter();
		back.scalarMul(35);
		pos.sub(back);
		if (mLastPos != null) {
			SimpleVector moveDir = pos.calcSub(mLastPos);
			float dist = moveDir.length();
			
			// A move counts once a step is laid and mLastPos follows it; shorter moves are
			// measured again, added up, on a later frame.
			if (mShowSkidmark == SHOW_BOTH) {
				mCurrSkidLenght += dist > SKID_DELTA ? dist : 0;
				if (SKID_LENGTH < mCurrSkidLenght) {
			        mShowSkidmark = SHOW_EXHAUST;
			        mCurrExhaustLength = 0;
				}
			} else {
				mCurrExhaustLength += dist > SKID_DELTA ? dist : 0;
				if (EXHAUST_LENGTH < mCurrExhaustLength) {
			        mShowSkidmark = SHOW_NONE;
			        mExhaustTime = EXHAUST_SHOW_TIME;
				}
			}
			
            if (dist > SKID_DELTA) {
                // moveDir is scaled to length 3. For a move of 10, steps are laid at 3, 6 and 9,
                // and dist ends at 1. mLastPos then jumps to the full new position, so the last
                // unit is not carried over.
                moveDir.scalarMul(SKID_DELTA / dist);
                SimpleVector lastPos = new SimpleVector(mLastPos);
                while (dist > SKID_DELTA) {
					lastPos.add(moveDir);
					if (mShowSkidmark == SHOW_BOTH) {
						mSkidmarks[mNextMark].place(-1, obj, lastPos);
						mSkidmarks[(mNextMark + 1)].place(1, obj, lastPos);
					}
					// The ring index advances in exhaust mode too, even though no mark is placed.
					mNextMark += 2;
					mNextMark = mNextMark % SKID_MARKS;
					dist -= SKID_DELTA;
					
					// Called on every step in both SHOW_BOTH and SHOW_EXHAUST, so puffs follow the
					// marks.
					showExhaust(obj, lastPos);
				}
				mLastPos = pos;
			}
		} else
		    mLastPos = pos;
    }
    
    public void reset() {
		mLastPos = null;
		mNextMark = 0;
		mCurrSkidLenght  = 0;
		mShowSkidmark = SHOW_NONE;
		for (int i = 0; i < SKID_MARKS; i++) {
			mSkidmarks[i].skidmark.setVisibility(false);
        }
		hideExhust();
    }
    
    // 短暂显示
    public void showSkidmarkOnce() {
        mShowSkidmark = SHOW_BOTH;
        // Clearing mLastPos keeps the new run from joining the path of the previous one.
        mLastPos = null;
        mNextMark = 0;
        mCurrSkidLenght = 0;
    }
    
    // 停止显示
    public void stopSkidMark() {
    	// Leaves the laid marks and the exhaust timer as they are.
    	mShowSkidmark = SHOW_NONE;
    }
    

    private void hideExhust() {
        for (int i = 0; i < NUMBER_OF_EXHAUST; i++) {
        	mExhausts[i * 2].setVisibility(false);
        	mExhausts[i * 2 + 1].setVisibility(false);
		}
    }
    
    private void initExhaust(World world) {
        Object3D original = Res.object3d.get("exhaust");
        for (int i = 0; i < NUMBER_OF_EXHAUST * 2; i += 2) {
        	mExhausts[i] = original.cloneObject();
        	// Both clones of pair f get texture exhaust0(f+1), e.g. exhaust01 for the first pair.
        	mExhausts[i].setTexture("exhaust0" + (i / 2 + 1));
        	mExhausts[i].setVisibility(false);
        	mExhausts[i].setTransparency(255);
			world.addObject(mExhausts[i]);

			mExhausts[i + 1] = original.cloneObject();
			mExhausts[i + 1].setTexture("exhaust0" + (i / 2 + 1));
			mExhausts[i + 1].setVisibility(false);
			mExhausts[i + 1].setTransparency(255);
			world.addObject(mExhausts[i + 1]);
		}

        mExhaustTime = 0;
    }

    /**
     * Places the current pair 9 units along +X and -X of the aligned axes and 0.5 units against Y.
     * It then advances mWhichFrame so the next step uses the next pair, wrapping after three.
     */
    private void showExhaust(Object3D obj, SimpleVector lastPos) {
    	Object3D exhaustL = mExhausts[mWhichFrame * 2];
        exhaustL.align(obj);
        SimpleVector up = exhaustL.getYAxis();
        SimpleVector side = exhaustL.getXAxis();
        side.scalarMul(9);
        up.scalarMul(-0.5f);
        SimpleVector posL = new SimpleVector(lastPos);
        posL.add(side);
        posL.add(up);
        posL.sub(exhaustL.getTransformedCenter());
        exhaustL.translate(posL);
        exhaustL.setVisibility(true); 
        
        Object3D exhaustR = mExhausts[1 + mWhichFrame * 2];
        exhaustR.align(obj);
        up = exhaustR.getYAxis();
        side = exhaustR.getXAxis();
        side.scalarMul(-9);
        up.scalarMul(-0.5f);
        SimpleVector posR = new SimpleVector(lastPos);
        posR.add(side);
        posR.add(up);
        posR.sub(exhaustR.getTransformedCenter());
        exhaustR.translate(posR);
        exhaustR.setVisibility(true);
        
        mWhichFrame++;
        mWhichFrame %= NUMBER_OF_EXHAUST;
    }
}

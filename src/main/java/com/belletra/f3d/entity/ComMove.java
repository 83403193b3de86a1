/*
 * Moves an entity's 3D model each frame from a scalar speed and an elapsed time in milliseconds.
 * Speed helpers add or subtract acc times elapsed seconds and clamp the result to maxSpeed,
 * superSpeed, minSpeed or zero. The ahead/behind family picks a helper by comparing an integer
 * speed reading with a threshold. Movement methods either aim the model at a destination or use
 * its heading, scale a direction by speed times seconds, and translate the model. The model
 * component is looked up in onAddedToGameEntity, so movement needs that first, and every call
 * reuses the same scratch vectors.
 */
package com.belletra.f3d.entity;

import com.belletra.f3d.debug.Debug;
import com.threed.jpct.SimpleVector;

/**
 * 部分运动
 * 
 */
public final class ComMove extends Component {
    public static final int TURN_LEFT = 1;
    public static final int TURN_NONE = 0;
    public static final int TURN_RIGHT = 2;

    /**
     * Found once in onAddedToGameEntity; every movement method reads position or heading from it
     * and translates it.
     */
    private ComModel3D mModel;
    /**
     * Added to currentSpeed by forward, forwardByDir and getRealSpeed. It is not added by backward
     * or by the reach-distance checks in arrive, arriveSmooth and moveToDest.
     */
    private float mExtraSpeed;
    /**
     * Floor used by decelerate and changToTargetSpeed. It is set only by initAISpeed and is 0
     * until then.
     */
    private float minSpeed;
    /**
     * Ceiling used by superAccelerate in place of maxSpeed.
     */
    public float superSpeed;
    public float acc;
    public float maxSpeed;
    /**
     * Captured by init and restored by reset, so temporary changes to acc and maxSpeed can be
     * undone.
     */
    public float originAcc;
    public float originMaxSpeed;
    public float currentSpeed;
    public int turnState = TURN_NONE;
    public float rotationSpeed;
    public float rotationMulit = 1.0f;
    public float turnAngle;

    /**
     * Scratch vectors shared by all methods, so no vector is allocated per frame; any vector a
     * method returns is overwritten by the next movement call.
     */
    private SimpleVector mTmpSimpleVector1 = new SimpleVector();
    private SimpleVector mTmpSimpleVector2 = new SimpleVector();
    /**
     * Stored and returned by setMovingStep and getMovingStep and zeroed by reset; none of the
     * movement methods here read it.
     */
    private SimpleVector mStep = new SimpleVector();

    private boolean mCanMove = true;

    public ComMove() {
        super();
    }

    /**
     * Adds acc per second of elapsed time and caps the result at maxSpeed. For example, acc 10
     * over 50 ms adds 0.5.
     */
    public void accelerate(long durationMillis) {
        currentSpeed += (acc * (float) durationMillis * 0.001f);
        if (currentSpeed > maxSpeed) {
            currentSpeed = maxSpeed;
        }
    }

    /**
     * 速度接近目标值
     * 
     * @param durationMillis
     * @param curSpeed
     * @param targetSpeed
     * @param threhold
     */
    public void ahead(long durationMillis, int curSpeed, float targetSpeed, int threhold) {
        // curSpeed is a caller-supplied integer, not currentSpeed. Below the threshold the speed
        // rises toward superSpeed, above it the speed falls toward the minSpeed floor, and on an
        // exact match it jumps to targetSpeed, which is still floored at minSpeed.
        if (curSpeed < threhold) {
            superAccelerate(durationMillis);
        } else if (curSpeed > threhold) {
            decelerate(durationMillis);
        } else {
            changToTargetSpeed(targetSpeed);
        }
    }

    public void aheadAndBind(long durationMillis, int curSpeed) {
        // The sign of curSpeed picks the direction; a zero value leaves currentSpeed unchanged.
        if (curSpeed > 0) {
            decelerate(durationMillis);
        } else if (curSpeed < 0) {
            superAccelerate(durationMillis);
        }
    }

    /**
     * 速度接近临界值
     * 
     * @param durationMillis
     * @param curSpeed
     * @param targetSpeed
     * @param threhold
     */
    public void aheadStrict(long durationMillis, int curSpeed, float targetSpeed, int threhold) {
        if (curSpeed < threhold) {
            superAccelerate(durationMillis);
        } else if (curSpeed > threhold) {
            // Unlike ahead, the slowing branch floors at 0 rather than minSpeed.
            currentSpeed -= (acc * (float) durationMillis * 0.001f);
            if (currentSpeed < 0) {
                currentSpeed = 0;
            }
        } else {
            changToTargetSpeed(targetSpeed);
        }
    }

    /**
     * Aims at dest and accelerates. If this frame's distance covers the remaining gap, it snaps
     * onto dest and returns true; otherwise it steps along the direction. Example: speed 20 over
     * 100 ms gives 2 units, so a dest 1.5 away is reached.
     */
    public boolean arrive(SimpleVector dest, long durationMillis) {
        Debug.assertNotNull(dest);
        Debug.assertNotNull(mModel);
        mTmpSimpleVector1.set(dest);
        // dest minus position is the offset to the target, and its length is the remaining
        // distance.
        mTmpSimpleVector1.sub(mModel.position());
        mModel.setOrientation(mTmpSimpleVector1, mModel.upSide(mTmpSimpleVector2));
        accelerate(durationMillis);
        float dist = (currentSpeed * (float) durationMillis * 0.001f);
        if (dist >= mTmpSimpleVector1.length()) {
            // Translating by the whole offset lands exactly on dest instead of overshooting it.
            forwardByStep(mTmpSimpleVector1);
            return true;
        }
        forwardByDir(mTmpSimpleVector1, durationMillis);
        return false;
    }

    /**
     * Uses the same reach test as arrive but always moves the full frame distance, so it can pass
     * dest while still reporting arrival.
     */
    public boolean arriveSmooth(SimpleVector dest, long durationMillis) {
        Debug.assertNotNull(dest);
        Debug.assertNotNull(mModel);
        mTmpSimpleVector1.set(dest);
        mTmpSimpleVector1.sub(mModel.position());
        mModel.setOrientation(mTmpSimpleVector1, mModel.upSide(mTmpSimpleVector2));
        accelerate(durationMillis);
        float dist = (currentSpeed * (float) durationMillis * 0.001f);
        boolean ret = dist >= mTmpSimpleVector1.length();
        forwardByDir(mTmpSimpleVector1, durationMillis);
        return ret;
    }

    public void backward(long durationMillis) {
        // Moves against the heading by currentSpeed alone, without mExtraSpeed, and leaves the
        // orientation unchanged.
        mModel.heading(mTmpSimpleVector1);
        mTmpSimpleVector1.scalarMul(-(currentSpeed * (float) durationMillis * 0.001f));
        mModel.translate(mTmpSimpleVector1);
    }

    /**
     * 速度接近目标值
     * 
     * @param durationMillis
     * @param curSpeed
     * @param targetSpeed
     * @param threhold
     */
    public void behind(long durationMillis, int curSpeed, float targetSpeed, int threhold) {
        // Mirrors ahead around the negated threshold. For example, with threshold 5 a curSpeed of
        // 0 is above -5, so the speed decelerates.
        int negThreld = 0 - threhold;
        if (curSpeed > negThreld) {
            decelerate(durationMillis);
        } else if (curSpeed < negThreld) {
            superAccelerate(durationMillis);
        } else {
            changToTargetSpeed(targetSpeed);
        }
    }

    /**
     * 速度接近临界值
     * 
     * @param durationMillis
     * @param curSpeed
     * @param targetSpeed
     * @param threhold
     */
    public void behindStrict(long durationMillis, int curSpeed, float targetSpeed, int threhold) {
        int negThreld = 0 - threhold;
        if (curSpeed > negThreld) {
            // As in aheadStrict, this slowing branch floors at zero instead of minSpeed.
            currentSpeed -= (acc * (float) durationMillis * 0.001f);
            if (currentSpeed < 0) {
                currentSpeed = 0;
            }
        } else if (curSpeed < negThreld) {
            superAccelerate(durationMillis);
        } else {
            changToTargetSpeed(targetSpeed);
        }
    }

    public boolean canMove() {
        return mCanMove;
    }

    public SimpleVector forward(long durationMillis) {
        // The returned vector is the scratch translation, valid only until the next movement call.
        mModel.heading(mTmpSimpleVector1);
        mTmpSimpleVector1.scalarMul((currentSpeed + mExtraSpeed) * (float) durationMillis * 0.001f);
        mModel.translate(mTmpSimpleVector1);
        return mTmpSimpleVector1;
    }

    public void forwardByDir(SimpleVector dir, long durationMillis) {
        // Writes the unit direction into the scratch vector and then scales it by the real speed
        // times seconds.
        dir.normalize(mTmpSimpleVector1);
        mTmpSimpleVector1.scalarMul((mExtraSpeed + currentSpeed) * (float) durationMillis * 0.001f);
        mModel.translate(mTmpSimpleVector1);
    }

    public void forwardByStep(SimpleVector step) {
        mModel.translate(step);
    }

    public float getCurrentSpeed() {
        return currentSpeed;
    }

    public float getExtraSpeed() {
        return mExtraSpeed;
    }

    public float getMaxSpeed() {
        return this.maxSpeed;
    }

    public SimpleVector getMovingStep() {
        return mStep;
    }

    public float getRealSpeed() {
        return currentSpeed + mExtraSpeed;
    }

    @Override
    public Component.ComponentType getType() {
        return Component.ComponentType.MOVE;
    }

    /**
     * Records the starting acc and maxSpeed so that reset can restore them.
     */
    public void init(float acc, float maxSpeed, float rotationSpeed) {
        setAcc(acc);
        setMaxSpeed(maxSpeed);
        this.originMaxSpeed = maxSpeed;
        this.originAcc = acc;
        this.rotationSpeed = rotationSpeed;
    }

    public void initAISpeed(float minSpeed, float superSpeed){
        this.minSpeed = minSpeed;
        this.superSpeed = superSpeed;
    }
    
    /**
     * Same snap-or-step logic as arrive, but without accelerating, so it uses currentSpeed exactly
     * as set.
     */
    public boolean moveToDest(SimpleVector dest, long durationMillis) {
        Debug.assertNotNull(dest);
        Debug.assertNotNull(mModel);
        SimpleVector dir = mTmpSimpleVector1;
        dir.set(dest);
        dir.sub(mModel.position());
        mModel.setOrientation(dir, mModel.upSide(mTmpSimpleVector2));
        float dist = (currentSpeed * (float) durationMillis * 0.001f);
        if (dist >= dir.length()) {
            forwardByStep(dir);
            return true;
        }
        forwardByDir(dir, durationMillis);
        return false;
    }

    @Override
    protected void onAddedToGameEntity(GameEntity entity) {
        super.onAddedToGameEntity(entity);
        // Requires a MODEL3D component to be on the entity already; adding this component first
        // throws.
        mModel = (ComModel3D) getComponent(Component.ComponentType.MODEL3D);
        if (mModel == null) {
            throw new RuntimeException("Need to add a component of ComModel to this entity to enable ComMove!" + "Entity: "
                    + getParentGameEntity().getName());
        }
    }

    @Override
    public void reset() {
        // Restores the limits captured by init. mExtraSpeed, minSpeed, superSpeed and
        // rotationSpeed keep their values.
        currentSpeed = 0;
        mCanMove = true;
        maxSpeed = originMaxSpeed;
        acc = originAcc;
        mStep.set(0f, 0f, 0f);
    }

    /**
     * Accelerates and steps toward dest with no reach check, so it can move past dest.
     */
    public void seek(SimpleVector dest, long durationMillis) {
        Debug.assertNotNull(dest);
        Debug.assertNotNull(mModel);
        mTmpSimpleVector1.set(dest);
        mTmpSimpleVector1.sub(mModel.position());
        mModel.setOrientation(mTmpSimpleVector1, mModel.upSide(mTmpSimpleVector2));
        accelerate(durationMillis);
        forwardByDir(mTmpSimpleVector1, durationMillis);
    }

    public void setAcc(float acc) {
        this.acc = acc;
    }

    /**
     * 设置额外的速度
     * 
     * @param speed
     */
    public void setExtraSpeed(float speed) {
        mExtraSpeed = speed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setMoveable(boolean canMove) {
        mCanMove = canMove;
    }

    public void setMovingStep(SimpleVector step) {
        mStep.set(step);
    }

    public void setRotationSpeed(float speed) {
        this.rotationSpeed = speed;
    }

    public void setSpeed(float speed) {
        currentSpeed = speed;
    }

    private void changToTargetSpeed(float targetSpeed) {
        // There is no upper clamp here, so a targetSpeed above maxSpeed is kept.
        currentSpeed = targetSpeed;
        if (currentSpeed < minSpeed) {
            currentSpeed = minSpeed;
        }
    }

    private void decelerate(long durationMillis) {
        currentSpeed -= (acc * (float) durationMillis * 0.001f);
        if (currentSpeed < minSpeed) {
            currentSpeed = minSpeed;
        }
    }

    /**
     * Keeps the speed within 0 to superSpeed, regardless of maxSpeed.
     */
    private void superAccelerate(long durationMillis) {
        currentSpeed += (acc * (float) durationMillis * 0.001f);
        if (currentSpeed > superSpeed) {
            currentSpeed = superSpeed;
        } 
        if(currentSpeed < 0) {
            currentSpeed = 0;
        }
    }

}

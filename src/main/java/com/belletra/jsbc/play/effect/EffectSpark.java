/*
 * Shows short-lived sparks where the player car scrapes a bar, using a pool of three clones of the
 * "car_spark" model. Each frame, update copies the contact point and normal from the collision
 * component. It then ages and hides the expired sparks before emitting at most one new spark into
 * a free slot. A spark is placed on the contact point, oriented from the normal and turned ninety
 * degrees about Y depending on which side was hit.
 */
package com.belletra.jsbc.play.effect;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.resource.Res;
import com.belletra.jsbc.play.ComCollision;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class EffectSpark {
	
    /**
     * Lifetime of one spark in milliseconds.
     */
    private final int SPARK_TIME = 100;

    /**
     * Count of sparks currently visible; it rises in emitSpark and falls in removeSpark.
     */
    private int mNumOfSparkEmited = 0;
    private Object3D mSparkModel = null;
    private Object3D[] mEmitedSparks = null;
    private int[] mSparksRemainTime = null;
    private final int MAX_SPARK = 3;
    private SimpleVector mContact = new SimpleVector();
    private SimpleVector mNormal = new SimpleVector();
    private ComCollision mPlayerCollision;

    public EffectSpark(World world, ComCollision playerCollision) {
        this.mPlayerCollision = playerCollision;
        
        initSpark(world);
    }

    public void update(long dt) {
        // emitSpark changes contact in place with sub, so the vectors are copied here and the
        // collision component's own vectors stay unchanged.
        mContact.set(mPlayerCollision.contact);
        mNormal.set(mPlayerCollision.normal);

        // Removing first lets a slot that expires this frame be reused right away.
        removeSpark(dt); // 移除到时的火花
        emitSpark(); // 放出火花
    }

    /**
     * Reused for every emission instead of creating a new matrix.
     */
    private Matrix mMatrixN = new Matrix();

    private void emitSpark() {
        SimpleVector contact = mContact;
        SimpleVector normal = mNormal;

        if (!mPlayerCollision.collisionWithBar) {
            return;
        }

        if (mNumOfSparkEmited >= MAX_SPARK) {
            return;
        }

        int index = 0;
        for (index = 0; index < MAX_SPARK; index++) {
            // A remaining time of zero or less marks a free slot; initSpark starts every slot at
            // -1.
            if (mSparksRemainTime[index] <= 0) {
                break;
            }
        }
        if (index >= MAX_SPARK) {
            return;
        }
        mNumOfSparkEmited++;

        Object3D spark = mEmitedSparks[index];
        spark.clearRotation();
        // translate is relative, so the contact minus the spark's current center is the step that
        // puts the spark on the contact point.
        contact.sub(spark.getTransformedCenter());
        spark.translate(contact);
        normal.getRotationMatrix(mMatrixN);

        // 再旋转使法线垂直与x轴
        if (mPlayerCollision.collisionOnLeft) {
            mMatrixN.rotateY(+(float) Math.PI / 2f);
        } else {
            mMatrixN.rotateY(-(float) Math.PI / 2f);
        }
        spark.setRotationMatrix(mMatrixN);

        if (PlayerInfo.MAP_ID == 1) {
            spark.rotateAxis(spark.getXAxis(), 0.524646f);
        }

        mSparksRemainTime[index] = SPARK_TIME;
        spark.setVisibility(true);
    }

    private void initSpark(World world) {
        mSparkModel = Res.object3d.get("car_spark");
        Debug.assertNotNull(mSparkModel);

        mSparkModel.setTransparency(255);

        mEmitedSparks = new Object3D[MAX_SPARK];
        mSparksRemainTime = new int[MAX_SPARK];
        mNumOfSparkEmited = 0;
        for (int i = 0; i < MAX_SPARK; i++) {
            mEmitedSparks[i] = mSparkModel.cloneObject();
            world.addObject(mEmitedSparks[i]);

            mEmitedSparks[i].setVisibility(false);

            mEmitedSparks[i].setCulling(false);
            mSparksRemainTime[i] = -1;
        }
    }

    private void removeSpark(long dt) {

        if (mNumOfSparkEmited <= 0) {
            return;
        }
        for (int i = 0; i < MAX_SPARK; i++) {
            if (mSparksRemainTime[i] <= 0) {
                continue;
            }

            // The compound assignment narrows the long dt into the int. At 33 ms frames, 100 goes
            // 67, 34, 1, -32, so a spark is visible for four frames after the one that emitted it.
            mSparksRemainTime[i] -= dt;
            if (mSparksRemainTime[i] <= 0) {
                mEmitedSparks[i].setVisibility(false);
                mNumOfSparkEmited--;
            }
        }
    }

}

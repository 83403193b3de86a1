/*
 * Describes one playable range of a bone-animation clip on an Animated3D or AnimatedGroup, and
 * turns its frame bounds into clip times. The constructor reads the length of clip 0 from the
 * object's skin clip sequence for skin and blend types, or from its pose clip sequence for the
 * pose type. It then maps the start and end frames linearly onto that length. Clones share the
 * animated object and differ only in name, reverse flag or frame range. The package-private
 * getters are what AnimeChannel reads when it takes an Animation for playback.
 */
package com.belletra.f3d.animation;

import com.belletra.f3d.debug.Debug;

import junit.framework.Assert;

import raft.jpct.bones.Animated3D;
import raft.jpct.bones.AnimatedGroup;
import raft.jpct.bones.PoseClipSequence;
import raft.jpct.bones.SkinClipSequence;

public final class Animation implements Cloneable {
   public static final int ANIMATION_TYPE_BLEND = 3;
   public static final int ANIMATION_TYPE_POSE = 2;
   public static final int ANIMATION_TYPE_SKIN = 1;
   private Object mAnimatedObj;
   private int mAnimationType;
   private int mClipIndex;
   private float mEndFrame;
   private float mEndTime;
   private String mName;
   private boolean mReverse;
   private float mStartFrame;
   private float mStartTime;
   private float mTotalAnimationTime;
   private float mTotalFrames;

   public Animation(String name, Object animatedObj, int animationType, float startFrame, float endFrame, float totalFrames) {
      Assert.assertNotNull(name);
      Assert.assertNotNull(animatedObj);
      Assert.assertTrue(animationType == ANIMATION_TYPE_BLEND || animationType == ANIMATION_TYPE_POSE
            || animationType == ANIMATION_TYPE_SKIN);
      Assert.assertTrue(startFrame <= endFrame);
      Assert.assertTrue(endFrame <= totalFrames);
      Assert.assertTrue(startFrame >= 0.0F);
      Assert.assertTrue(endFrame >= 0.0F);
      Assert.assertTrue(totalFrames >= 0.0F);
      if(!(animatedObj instanceof Animated3D) && !(animatedObj instanceof AnimatedGroup)) {
         throw new RuntimeException("动画对象类型错误，应为Animated3D或AnimatedGroup类型");
      } else {
         this.mStartFrame = startFrame;
         this.mEndFrame = endFrame;
         this.mTotalFrames = totalFrames;
         this.mAnimatedObj = animatedObj;
         this.mAnimationType = animationType;
         // Clip 0 is the only clip used here: nothing in this class changes the index, so the
         // total time and all playback read clip 0.
         this.mClipIndex = 0;
         // Blend animations take their length from the skin sequence, the same as skin animations;
         // only the pose type reads the pose sequence.
         if(animationType != ANIMATION_TYPE_SKIN && animationType != ANIMATION_TYPE_BLEND) {
            if(animationType == ANIMATION_TYPE_POSE) {
               PoseClipSequence poseSequence;
               if(animatedObj instanceof Animated3D) {
                  poseSequence = ((Animated3D)animatedObj).getPoseClipSequence();
               } else if(animatedObj instanceof AnimatedGroup) {
                  poseSequence = ((AnimatedGroup)animatedObj).getPoseClipSequence();
               } else {
                  poseSequence = null;
               }

               if(poseSequence != null) {
                  this.mTotalAnimationTime = poseSequence.getClip(this.mClipIndex).getTime();
               } else {
                  throw new RuntimeException("错误：动画对象中不包含Pose动画, 请确认动画类型: " + name);
               }
            }
         } else {
            SkinClipSequence skinSequence;
            if(animatedObj instanceof Animated3D) {
               skinSequence = ((Animated3D)animatedObj).getSkinClipSequence();
            } else if(animatedObj instanceof AnimatedGroup) {
               skinSequence = ((AnimatedGroup)animatedObj).getSkinClipSequence();
            } else {
               skinSequence = null;
            }

            if(skinSequence != null) {
               this.mTotalAnimationTime = skinSequence.getClip(this.mClipIndex).getTime();
            } else {
               throw new RuntimeException("错误：动画对象中不包含Skin动画, 请确认动画类型: " + name);
            }
         }

         // Frames map linearly onto the clip length: with 100 total frames and a 4.0 clip, frames
         // 25 and 75 give start and end times 1.0 and 3.0.
         this.mStartTime = startFrame / totalFrames * this.mTotalAnimationTime;
         this.mEndTime = endFrame / totalFrames * this.mTotalAnimationTime;
         this.mName = name;
      }
   }

   /**
    * Object.clone makes a shallow copy, so the clone shares the animated object with this one. The
    * catch is not reached, because the class implements Cloneable.
    */
   public Animation getClone(String name) {
      Animation cloned;
      try {
         cloned = (Animation)this.clone();
      } catch (CloneNotSupportedException e) {
         e.printStackTrace();
         return null;
      }

      cloned.mName = name;
      return cloned;
   }

   public float getEndFrame() {
      return this.mEndFrame;
   }

   /**
    * Unlike the stored start and end times, the result is in milliseconds: frame 50 of 100 on a
    * 4.0 clip gives 2000.
    */
   public float getTime(float frame) {
      return frame / this.getTotalFrames() * this.getTotalAnimationTime() * 1000.0F;
   }

   public String getName() {
      return this.mName;
   }

   /**
    * The reverse flag is set on the copy only; AnimeChannel.setAnimation reads it to decide
    * whether playback runs down from the end time to the start time.
    */
   public Animation getReverseClone(String name) {
      Animation cloned;
      try {
         cloned = (Animation)this.clone();
         cloned.setReverse();
      } catch (CloneNotSupportedException e) {
         e.printStackTrace();
         return null;
      }

      cloned.mName = name;
      return cloned;
   }

   /**
    * The sub-animation keeps this one's reverse flag and clip length and recomputes its times from
    * the new frames; for example, frames 10 to 30 of 100 on a 4.0 clip give 0.4 to 1.2.
    */
   public Animation getSubAnimation(String name, int startFrame, int endFrame) {
      Debug.assertTrue(startFrame >= this.mStartFrame);
      Debug.assertTrue(endFrame <= this.mEndFrame);
      Animation sub = this.getClone(name);
      sub.mStartFrame = startFrame;
      sub.mEndFrame = endFrame;
      sub.mStartTime = startFrame / this.mTotalFrames * this.mTotalAnimationTime;
      sub.mEndTime = endFrame / this.mTotalFrames * this.mTotalAnimationTime;
      return sub;
   }

   public float getStartFrame() {
      return this.mStartFrame;
   }

   @Override
   public String toString() {
      return this.mName;
   }

   /**
    * The accessors below are package-private for AnimeChannel, which copies these values in
    * setAnimation.
    */
   Object getAnimatedObj() {
      return this.mAnimatedObj;
   }

   int getAnimationType() {
      return this.mAnimationType;
   }

   int getClipIndex() {
      return this.mClipIndex;
   }

   float getEndTime() {
      return this.mEndTime;
   }

   boolean getReverse() {
      return this.mReverse;
   }

   float getStartTime() {
      return this.mStartTime;
   }

   float getTotalAnimationTime() {
      return this.mTotalAnimationTime;
   }

   float getTotalFrames() {
      return this.mTotalFrames;
   }

   private void setReverse() {
      this.mReverse = true;
   }
}

/*
 * Plays one Animation on its animated object and advances it by wall-clock time. A play call
 * copies the animation's clip, type and start and end times into the channel, sets loop and the
 * finish listener, and marks the channel as playing. Each later animate tick moves mAnimateTime by
 * the elapsed time times the speed and turns it into a 0..1 fraction of the whole clip. It then
 * drives the skin and/or pose of the bones object, applies it, and checks the end bound to loop,
 * replay or stop and notify the listener. The begin and pause flags decide whether a tick re-bases
 * the clock instead of advancing it.
 */
package com.belletra.f3d.animation;

import android.util.Log;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.util.WooUtils;

import junit.framework.Assert;

import raft.jpct.bones.Animated3D;
import raft.jpct.bones.AnimatedGroup;

public final class AnimeChannel {
   private Animation mAnimation;
   /**
    * Playback position in milliseconds, measured from the start of the whole clip rather than from
    * mStartTime.
    */
   private float mAnimateTime;
   private Object mAnimatedObj;
   private int mAnimationType;
   private AnimationFinishListener mBackupListener;
   private int mChannelIndex;
   private int mClipIndex;
   /**
    * Wall-clock milliseconds of the last tick, which the next tick measures elapsed time from.
    */
   private long mCurrentFrameStartTime;
   private float mEndTime;
   private AnimationFinishListener mFinishListener;
   private boolean mIsLoop;
   private boolean mIsPlayingFromBegin;
   private boolean mIsPlayingFromPause;
   private AnimationListener mListener;
   private boolean mPlay;
   /**
    * Remaining plays, counted down in handleAnimationFinished; 1 and 0 both give a single play
    * because the check pre-decrements.
    */
   private int mPlayTimes;
   private boolean mReversePlaying;
   private float mSpeed;
   private float mStartTime;
   private float mTotalAnimationTime;

   AnimeChannel(int channelIndex) {
      this.mClipIndex = -1;
      this.mSpeed = 1.0F;
      this.mStartTime = 0.0F;
      this.mEndTime = 0.0F;
      this.mTotalAnimationTime = 0.0F;
      this.mAnimationType = -1;
      this.mAnimatedObj = null;
      this.mIsPlayingFromBegin = true;
      this.mIsLoop = false;
      this.mAnimateTime = 0.0F;
      this.mPlay = false;
      this.mChannelIndex = 0;
      this.mIsPlayingFromPause = false;
      this.mPlayTimes = 1;
      this.mChannelIndex = channelIndex;
   }

   public void backupAnimationListener() {
      this.mBackupListener = this.mFinishListener;
   }

   public void clear() {
      this.resetCurrentAnimation();
      this.mClipIndex = -1;
      this.mSpeed = 1.0F;
      this.mStartTime = 0.0F;
      this.mEndTime = 0.0F;
      this.mTotalAnimationTime = 0.0F;
      this.mAnimationType = -1;
      this.mAnimatedObj = null;
      this.mIsLoop = false;
      this.mAnimateTime = 0.0F;
      this.mCurrentFrameStartTime = 0L;
      this.mPlay = false;
      this.mPlayTimes = 1;
      this.mReversePlaying = false;
      this.mPlayTimes = 0;
      this.mBackupListener = null;
      this.mListener = null;
      this.mFinishListener = null;
   }

   public void clearAnimationFinishListener() {
      this.mFinishListener = null;
   }

   public void clearAnimationListener() {
      this.mListener = null;
   }

   public float getAnimatedTime() {
      Assert.assertTrue(this.mAnimateTime >= 0.0F);
      return this.mAnimateTime;
   }

   public AnimationFinishListener getAnimationListener() {
      return this.mFinishListener;
   }

   public AnimationFinishListener getBackupAnimationListener() {
      return this.mBackupListener;
   }

   public Animation getCurrentAnimation() {
      return this.mAnimation;
   }

   /**
    * Example: 2000 ms into a 4.0 clip of 100 frames gives frame 50, counted from the start of the
    * whole clip.
    */
   public float getCurrentFrame() {
      float totalFrames = this.getCurrentAnimation().getTotalFrames();
      Assert.assertTrue(this.mTotalAnimationTime > 0.0F);
      Assert.assertTrue(totalFrames > 0.0F);
      // animated time is in milliseconds, total animation time in seconds
      return this.mAnimateTime / (this.mTotalAnimationTime * 1000.0F) * totalFrames;
   }

   public int getIndex() {
      return this.mChannelIndex;
   }

   public float getTotalTime() {
      Assert.assertTrue(this.mTotalAnimationTime > 0.0F);
      return this.mTotalAnimationTime;
   }

   public boolean isPause() {
      return this.mIsPlayingFromPause;
   }

   public boolean isPlaying() {
      return this.mPlay;
   }

   public boolean isPlayingAnimation(Animation animation) {
      return this.getCurrentAnimation() == animation;
   }

   public boolean isPlayingAnimation(String name) {
      return this.getCurrentAnimation().getName().equals(name);
   }

   /**
    * mAnimateTime is kept, and the pause flag makes the next tick re-base the clock so the paused
    * gap is not added.
    */
   public void pause() {
      this.mPlay = false;
      this.mIsPlayingFromPause = true;
      Log.d("ani3", "channel " + this.getIndex() + " pause: animated time is " + this.mAnimateTime);
   }

   public final void play(Animation animation, boolean loop, AnimationFinishListener listener) {
      this.setAnimation(animation);
      this.setLoop(loop);
      this.setAnimationFinishListener(listener);
      this.start();
   }

   /**
    * setAnimation must come first, because it resets both bounds from the animation and the frame
    * setters read the current animation.
    */
   public final void play(Animation animation, int startFrame, int endFrame, boolean loop, AnimationFinishListener listener) {
      this.setAnimation(animation);
      this.setStartFrame(startFrame);
      this.setEndFrame(endFrame);
      this.setLoop(loop);
      this.setAnimationFinishListener(listener);
      this.start();
   }

   public final void play(String name, boolean loop, AnimationFinishListener listener) {
      this.setAnimation(name);
      this.setLoop(loop);
      this.setAnimationFinishListener(listener);
      this.start();
   }

   public final void play(String name, int startFrame, int endFrame, boolean loop, AnimationFinishListener listener) {
      this.setAnimation(name);
      this.setStartFrame(startFrame);
      this.setEndFrame(endFrame);
      this.setLoop(loop);
      this.setAnimationFinishListener(listener);
      this.start();
   }

   /**
    * stop clears the position and sets the begin flag, so the next tick starts again from the
    * start time, or from the end time when reversed.
    */
   public void reStart() {
      this.stop();
      this.start();
   }

   public void setAnimation(Animation animation) {
      Debug.assertNotNull(animation);
      this.mAnimation = animation;
      this.mAnimatedObj = this.mAnimation.getAnimatedObj();
      this.mAnimationType = this.mAnimation.getAnimationType();
      this.mClipIndex = this.mAnimation.getClipIndex();
      this.mTotalAnimationTime = this.mAnimation.getTotalAnimationTime();
      this.mStartTime = this.mAnimation.getStartTime();
      this.mEndTime = this.mAnimation.getEndTime();
      // Auto-apply is turned off because playAnimation calls applyAnimation itself once the pose
      // and skin for the tick are both set.
      if(this.mAnimatedObj instanceof Animated3D) {
         ((Animated3D)this.mAnimatedObj).setAutoApplyAnimation(false);
      } else if(this.mAnimatedObj instanceof AnimatedGroup) {
         ((AnimatedGroup)this.mAnimatedObj).setAutoApplyAnimation(false);
      }

      // A reverse flag set earlier with setReverse is overwritten here by the animation's own
      // flag, and the position goes back to the beginning.
      this.mReversePlaying = this.mAnimation.getReverse();
      this.resetCurrentAnimation();
   }

   public void setAnimation(String name) {
      this.setAnimation(WooUtils.animationManager.getAnimation(name));
   }

   public void setAnimationFinishListener(AnimationFinishListener listener) {
      this.mFinishListener = listener;
   }

   public void setAnimationLisenter(AnimationListener listener) {
      this.mListener = listener;
   }

   public void setEndFrame(int frame) {
      float frameValue = frame;
      float totalFrames = this.getCurrentAnimation().getTotalFrames();
      Debug.assertTrue(frameValue <= totalFrames);
      Debug.assertTrue(frameValue >= this.getCurrentAnimation().getStartFrame());
      Animation animation = this.mAnimation;
      float startFrame = animation.getStartFrame();
      float endFrame = animation.getEndFrame();
      float startTime = animation.getStartTime();
      float endTime = animation.getEndTime();
      if(frameValue > endFrame) {
         throw new RuntimeException("错误：设置的终止帧(" + frame + ")大于动画终止帧!(" + endFrame + ")" + " Ani: " + animation.getName());
      } else {
         if(startFrame == endFrame) {
            this.mEndTime = endTime;
         } else {
            // Interpolates linearly between the animation's start and end times: with frames
            // 0..100 mapped to 0.0..4.0, frame 50 gives 4.0 - 50 * 4.0 / 100 = 2.0. A zero-length
            // range keeps the end time and avoids dividing by zero.
            this.mEndTime = endTime - (endFrame - frameValue) * (endTime - startTime) / (endFrame - startFrame);
         }

         Assert.assertTrue(this.mEndTime >= startTime);
         Assert.assertTrue(this.mEndTime <= endTime);
      }
   }

   public void setLoop(boolean loop) {
      this.mIsLoop = loop;
   }

   public void setPlayTimes(int playTimes) {
      this.mPlayTimes = playTimes;
   }

   public void setReverse(boolean reverse) {
      this.mReversePlaying = reverse;
   }

   public void setSpeed(float speed) {
      this.mSpeed = speed;
   }

   public void setStartFrame(int frame) {
      float frameValue = frame;
      float totalFrames = this.getCurrentAnimation().getTotalFrames();
      Debug.assertTrue(frameValue <= totalFrames);
      Debug.assertTrue(frameValue >= this.getCurrentAnimation().getStartFrame());
      Animation animation = this.mAnimation;
      float startFrame = animation.getStartFrame();
      float startTime = animation.getStartTime();
      float endTime = animation.getEndTime();
      if(frameValue < startFrame) {
         throw new RuntimeException("错误：设置的起始帧(" + frame + ")小于动画起始帧(" + startFrame + ") name: " + animation.getName());
      } else {
         // Unlike setEndFrame, this scales by the whole clip rather than the animation's range;
         // for example, frame 25 of 100 on a 4.0 clip gives 1.0. The reset then makes the next
         // tick begin from this time.
         this.mStartTime = frameValue / animation.getTotalFrames() * animation.getTotalAnimationTime();
         this.resetCurrentAnimation();
         Assert.assertTrue(this.mStartTime >= startTime);
         Assert.assertTrue(this.mStartTime <= endTime);
      }
   }

   /**
    * Only the playing flag changes. After pause the next tick resumes, and after stop or
    * setAnimation it begins anew.
    */
   public void start() {
      this.mPlay = true;
   }

   public void stop() {
      this.mPlay = false;
      this.resetCurrentAnimation();
   }

   /**
    * Called once per frame by AnimationController.animate; does nothing while the channel is not
    * playing.
    */
   void animate() {
      if(this.mPlay) {
         float timeLine;
         if(this.mReversePlaying) {
            timeLine = this.calcTimeLineReverse();
         } else {
            timeLine = this.calcTimeLine();
         }

         this.playAnimation(timeLine);
         if(this.mListener != null) {
            // The listener sees the frame before the end snap below, so on the finishing tick it
            // can report a frame past the end bound.
            this.mListener.onPlayFrame(this.getCurrentAnimation(), this.getCurrentFrame());
         }

         // The timeline is a fraction of the whole clip, so it is scaled back by the total time
         // before comparing with the bounds: with total 4.0 and end 2.0, timeline 0.5 finishes.
         // The snapped position stays only if playback then stops, because a restart resets it.
         if(!this.mReversePlaying && this.mTotalAnimationTime * timeLine >= this.mEndTime) {
            this.mAnimateTime = this.mEndTime * 1000.0F;
            this.handleAnimationFinished();
         } else if(this.mReversePlaying && timeLine * this.mTotalAnimationTime <= this.mStartTime) {
            this.mAnimateTime = this.mStartTime * 1000.0F;
            this.handleAnimationFinished();
         }
      }

   }

   private float calcTimeLine() {
      Assert.assertTrue(this.mSpeed > 0.0F);
      // The first tick after a reset only places the position at the start time and records the
      // clock; it advances nothing.
      if(this.mIsPlayingFromBegin) {
         this.mAnimateTime = this.mStartTime * 1000.0F;
         this.mCurrentFrameStartTime = System.currentTimeMillis();
         this.mIsPlayingFromBegin = false;
      } else if(this.mIsPlayingFromPause) {
         Log.d("ani3", "channel: " + this.mChannelIndex + " animation start form pause");
         Log.d("ani3", "channel: " + this.mChannelIndex + " resumed animated time: " + this.mAnimateTime);
         this.mCurrentFrameStartTime = System.currentTimeMillis();
         this.mIsPlayingFromPause = false;
      } else {
         long now = System.currentTimeMillis();
         // Example: at speed 2.0, 16 ms between ticks moves the position 32 ms.
         this.mAnimateTime += (now - this.mCurrentFrameStartTime) * this.mSpeed;
         this.mCurrentFrameStartTime = now;
      }

      Assert.assertTrue(this.mAnimateTime >= 0.0F);
      Assert.assertTrue(this.mTotalAnimationTime > 0.0F);
      float ratio = this.mAnimateTime / (this.mTotalAnimationTime * 1000.0F);
      float timeLine = ratio;
      // Clamped to 1 so the bones library is not given a time past the clip end; the end check in
      // animate then works on the clamped value.
      if(ratio > 1.0F) {
         timeLine = 1.0F;
      }

      Assert.assertTrue(timeLine >= 0.0F);
      return timeLine;
   }

   /**
    * Mirrors calcTimeLine: it begins at the end time, subtracts elapsed time times speed, and
    * clamps below at 0.
    */
   private float calcTimeLineReverse() {
      Assert.assertTrue(this.mSpeed > 0.0F);
      if(this.mIsPlayingFromBegin) {
         this.mAnimateTime = this.mEndTime * 1000.0F;
         this.mCurrentFrameStartTime = System.currentTimeMillis();
         this.mIsPlayingFromBegin = false;
      } else if(this.mIsPlayingFromPause) {
         this.mCurrentFrameStartTime = System.currentTimeMillis();
         this.mIsPlayingFromPause = false;
      } else {
         long now = System.currentTimeMillis();
         this.mAnimateTime -= (now - this.mCurrentFrameStartTime) * this.mSpeed;
         this.mCurrentFrameStartTime = now;
      }

      Assert.assertTrue(this.mTotalAnimationTime > 0.0F);
      float ratio = this.mAnimateTime / (this.mTotalAnimationTime * 1000.0F);
      float timeLine = ratio;
      if(ratio < 0.0F) {
         timeLine = 0.0F;
      }

      Assert.assertTrue(timeLine <= 1.0F);
      return timeLine;
   }

   private void handleAnimationFinished() {
      // With loop set, short-circuit evaluation leaves the count untouched. Otherwise
      // setPlayTimes(3) restarts at 2 and 1 and stops at 0.
      if(this.mIsLoop || --this.mPlayTimes > 0) {
         this.reStart();
      } else {
         this.mPlay = false;
      }

      // The listener runs after the restart or stop, so a listener that calls play on this channel
      // replaces the restarted animation instead of having its change undone.
      if(this.mFinishListener != null) {
         this.mFinishListener.OnAnimationFinish(this.mAnimation);
      }

   }

   private void playAnimation(float timeLine) {
      switch(this.mAnimationType) {
      case Animation.ANIMATION_TYPE_SKIN:
         if(this.mAnimatedObj instanceof Animated3D) {
            ((Animated3D)this.mAnimatedObj).animateSkin(timeLine, this.mClipIndex);
         } else if(this.mAnimatedObj instanceof AnimatedGroup) {
            ((AnimatedGroup)this.mAnimatedObj).animateSkin(timeLine, this.mClipIndex);
         }
         break;
      case Animation.ANIMATION_TYPE_POSE:
         if(this.mAnimatedObj instanceof Animated3D) {
            ((Animated3D)this.mAnimatedObj).animatePose(timeLine, this.mClipIndex);
         } else if(this.mAnimatedObj instanceof AnimatedGroup) {
            ((AnimatedGroup)this.mAnimatedObj).animatePose(timeLine, this.mClipIndex);
         }
         break;
      // Blend drives pose and skin with the same timeline and clip index before the single apply
      // below.
      case Animation.ANIMATION_TYPE_BLEND:
         if(this.mAnimatedObj instanceof Animated3D) {
            ((Animated3D)this.mAnimatedObj).animatePose(timeLine, this.mClipIndex);
            ((Animated3D)this.mAnimatedObj).animateSkin(timeLine, this.mClipIndex);
         } else if(this.mAnimatedObj instanceof AnimatedGroup) {
            ((AnimatedGroup)this.mAnimatedObj).animatePose(timeLine, this.mClipIndex);
            ((AnimatedGroup)this.mAnimatedObj).animateSkin(timeLine, this.mClipIndex);
         }
         break;
      default:
         throw new RuntimeException("Unsupport animation type: " + this.mAnimationType);
      }

      if(this.mAnimatedObj instanceof Animated3D) {
         ((Animated3D)this.mAnimatedObj).applyAnimation();
      } else if(this.mAnimatedObj instanceof AnimatedGroup) {
         ((AnimatedGroup)this.mAnimatedObj).applyAnimation();
      }

   }

   /**
    * Until the next tick the position reads 0; the begin flag then makes the timeline calculation
    * replace it with the start time, or the end time when reversed.
    */
   private void resetCurrentAnimation() {
      this.mIsPlayingFromBegin = true;
      this.mIsPlayingFromPause = false;
      this.mAnimateTime = 0.0F;
   }
}

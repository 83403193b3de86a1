/*
 * Owns a fixed bank of eight animation channels and passes per-frame updates, clearing, pausing
 * and resuming to all of them. The constructor fills every index from 0 to 7. animate must be
 * called once per rendered frame, since channels advance only inside it.
 */
package com.belletra.f3d.animation;

import android.util.Log;

public final class AnimationController {
   private static final int MAX_ANIME_CHANNELS = 8;
   private AnimeChannel[] mChannels = new AnimeChannel[MAX_ANIME_CHANNELS];

   public AnimationController() {
      Log.d("ani", "AnimeChannel init");

      for(int i = 0; i < this.mChannels.length; ++i) {
         this.mChannels[i] = new AnimeChannel(i);
      }

   }

   public AnimeChannel getAnimeChannel(int index) {
      if(this.mChannels[index] == null) {
         throw new RuntimeException("Error: Invailed animation channel: " + index);
      } else {
         return this.mChannels[index];
      }
   }

   public void animate() {
      for(AnimeChannel channel : this.mChannels) {
         if(channel != null) {
            channel.animate();
         }
      }

   }

   public void clearAll() {
      for(AnimeChannel channel : this.mChannels) {
         if(channel != null) {
            channel.clear();
         }
      }

   }

   /**
    * Only playing channels are paused. resumeAll later restarts those, and any channel paused on
    * its own, but not channels that were stopped.
    */
   public void pauseAll() {
      for(AnimeChannel channel : this.mChannels) {
         if(channel.isPlaying()) {
            channel.pause();
         }
      }

   }

   public void resumeAll() {
      for(AnimeChannel channel : this.mChannels) {
         if(channel.isPause()) {
            channel.start();
         }
      }

   }
}

/*
 * Shows short-lived overlay notices over the game screen: each public method looks up an ImageView
 * already present in the activity's layout, positions it with RelativeLayout parameters derived
 * from the Constant screen size, makes it visible and animates it. It then starts a background
 * thread that sleeps for a fixed time and posts back to the view's UI thread to hide it. Each call
 * starts its own timer thread, so a repeated call within the window is hidden early by the earlier
 * call's timer.
 */
package com.belletra.jsbc.view2d.game;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.util.ThreadUtils;
import com.belletra.jsbc.constant.Constant;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.xiesi.game.txlx.R;

public class CustomAnimation {
	private Activity mActivity;
	
	public CustomAnimation(Activity activity) {
		mActivity = activity;
	}
	
	/**
	 * Horizontal centring uses the drawable's intrinsic width, e.g. a 1080 px screen and a 200 px
	 * image give 540 - 100 = 440 px left margin; the top margin puts the image a quarter of the
	 * way down.
	 */
	public void showSuccessNotice() {
		Drawable drawable = mActivity.getResources().getDrawable(R.drawable.game_tishi);
		int width = drawable.getIntrinsicWidth();
		int margin = Constant.screenWidthPx / 2 - width / 2;
		
		final ImageView success_notice = (ImageView)mActivity.findViewById(R.id.success_notice);
		LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.leftMargin = margin;
		rlp.topMargin = Constant.screenHeightPx / 4;
		success_notice.setLayoutParams(rlp);
		
		success_notice.setVisibility(View.VISIBLE);
		// The hide is posted to the view because visibility changes must run on the UI thread, not
		// the sleeping worker.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ThreadUtils.sleep(4000);
				success_notice.post(new Runnable() {

					@Override
					public void run() {
						success_notice.setVisibility(View.GONE);
					}
				});
				
			}
		}).start();
	}

	/**
	 * Layout params of the last-round notice, kept as a field.
	 */
	private LayoutParams mlp;
	/**显示最后一轮*/
	public void showLastNotice() {
		SoundPlayer.getSingleton().playSound(R.raw.last_group);
		
		Drawable drawable = mActivity.getResources().getDrawable(R.drawable.game_last);
		int width = drawable.getIntrinsicWidth();
		
		final ImageView last_img = (ImageView) mActivity.findViewById(R.id.last_notice);
		
		mlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mlp.leftMargin = Constant.screenWidthPx / 2 - width / 2;
		mlp.topMargin = Constant.screenHeightPx / 4;
		
		last_img.setLayoutParams(mlp);
		
		last_img.setVisibility(View.VISIBLE);
		
		AnimationSet animations = new AnimationSet(true);

		// slide in from the left, then slide out to the right after a pause
		Animation slideIn = new TranslateAnimation(0 - Constant.screenWidthPx + width / 2, 0, 0, 0);
		slideIn.setDuration(500);
		
		animations.addAnimation(slideIn);
 
		Animation slideOut = new TranslateAnimation(0, Constant.screenWidthPx + width / 2, 0, 0);
		// The slide-out begins 1500 ms in and lasts 500 ms, so it ends at 2000 ms, the same delay
		// the hiding thread waits.
		slideOut.setStartOffset(1500);
		slideOut.setDuration(500);
		animations.addAnimation(slideOut);
		
		last_img.startAnimation(animations);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					last_img.post(new Runnable() {

						@Override
						public void run() {
							last_img.setVisibility(View.GONE);
						}
					});
				} catch (Exception e) {
					throw new RuntimeException("提示消失错误！");
				}
			}
		}).start();
	}
	
	/**
	 * Clears the guide flag first, so the caller's check of PlayerInfo.Guide sees the hint as
	 * already shown.
	 */
	public void showGuideHand() {
		PlayerInfo.Guide = false;
		final ImageView hand = (ImageView) mActivity.findViewById(R.id.guide_hand);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(1000);
		// Repeats a one-second fade-in forever; only the clearAnimation call after five seconds
		// stops it.
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.RESTART);
		hand.setVisibility(View.VISIBLE);
		// setAnimation schedules the animation to run when the view is next drawn rather than
		// starting it immediately.
		hand.setAnimation(alphaAnimation);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ThreadUtils.sleep(5000);
				hand.post(new Runnable() {

					@Override
					public void run() {
						hand.clearAnimation();
						hand.setVisibility(View.GONE);
					}
				});
				
			}
		}).start();
	}

    public void showMissileHit() {
        final ImageView missile_hit = (ImageView)mActivity.findViewById(R.id.missile_hit);
        LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.topMargin = Constant.screenHeightPx / 4;
        // Pins the image to the parent's right edge instead of centring it.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        missile_hit.setLayoutParams(rlp);
        missile_hit.setVisibility(View.VISIBLE);
        Animation scale = AnimationUtils.loadAnimation(mActivity, R.anim.game_missile);
        missile_hit.startAnimation(scale);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.sleep(2000);
                missile_hit.post(new Runnable() {
                    @Override
                    public void run() {
                        // The loaded animation is cleared before hiding so no transform is left
                        // applied if the view is shown again.
                        missile_hit.clearAnimation();
                        missile_hit.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    public void showMineHit() {
        final ImageView mine_hit = (ImageView)mActivity.findViewById(R.id.mine_hit);
        RelativeLayout.LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.topMargin = Constant.screenHeightPx / 4;
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mine_hit.setLayoutParams(rlp);
        mine_hit.setVisibility(View.VISIBLE);
        Animation shake = AnimationUtils.loadAnimation(mActivity,R.anim.game_shake);
        mine_hit.startAnimation(shake);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.sleep(2000);
                mine_hit.post(new Runnable() {
                    @Override
                    public void run() {
                        mine_hit.clearAnimation();
                        mine_hit.setVisibility(View.GONE);
                    }
                });
            }
        }).start();

    }

}

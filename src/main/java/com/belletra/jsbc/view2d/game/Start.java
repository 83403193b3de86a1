/*
 * Plays a start countdown on a transparent surface placed above the other views. A worker thread
 * started from surfaceCreated shows four images, one per second, and plays a matching sound each
 * time an image is drawn. counter advances in 100 ms steps, and its thousands pick the image.
 * After the last second the view hides itself on the UI thread, starts the race in the 3D engine
 * and re-enables touch input.
 */
package com.belletra.jsbc.view2d.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.util.ThreadUtils;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.util.Handler3D;
import com.xiesi.game.txlx.R;

/** 3,2,1,GO */
public class Start extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	/**
	 * counter counts milliseconds in steps of this size; each image stays for 1000 of them, so the
	 * four images take about four seconds.
	 */
	private static final int STEP = 100;
	private SurfaceHolder mHolder;
	private Bitmap[] mBmpNum;
	private Paint mPaint;
	private int lastIndex = -1;
	private boolean hasStart = false;
	private int counter = 0;
	private float mHeight;
	private float mWidth;

	public Start(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void run() {
		counter = 0;
		// The loop ends at length * 1000 = 4000; index is counter / 1000, so counter 2300 shows
		// image 2.
		while (counter < mBmpNum.length * 1000) {
			int index = counter / 1000;

			lockWhenActivityPause();

			if (lastIndex != index) {// 图片改变后只渲染一次
				lastIndex = index;
				if (myDraw(mBmpNum[index])) {// 成功了
					switch (index) {
					case 0:// 开始!
						SoundPlayer.getSingleton().playSound(R.raw.motor, false);
						SoundPlayer.getSingleton().playSound(R.raw.three, false);

						break;
					case 1:// 准备！
						SoundPlayer.getSingleton().playSound(R.raw.two, false);
						break;
					case 2:// 准备！
						SoundPlayer.getSingleton().playSound(R.raw.one, false);
						break;
					case 3:// 3.2.1.go..
						SoundPlayer.getSingleton().playSound(R.raw.go, false);

						AudioPlayer.getSingleton().play(R.raw.game_3d, true);
						break;
					default:
						break;
					}

				} else {// 失败!(还没画上去),那么重新画!
					// When the canvas could not be locked, counter steps back one STEP to cancel
					// the increment below, and lastIndex is reset so the same image is retried on
					// the next pass: a failure at 1000 makes the next pass 1000 again.
					counter -= STEP;
					lastIndex = -1;
					if (counter < 0) {
						counter = 0;
					}
				}
			}
			ThreadUtils.sleep(STEP);
			counter += STEP;
		}

		// Resetting hasStart lets a later surfaceCreated start a fresh countdown thread.
		hasStart = false;
		counter = 0;
		// Hiding the view, starting the race and enabling touch are posted so they run on the UI
		// thread rather than the countdown thread.
		post(new Runnable() {
			@Override
			public void run() {
				Start.this.setVisibility(View.GONE);

				Handler3D.startRace();
				GameViewManager.getInstance().enableTouch();
			}

		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		WLog.d("startView surface changed!");

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		WLog.d("startView surface created!");
		WLog.d("start startViewDrawingThread");
		// If the surface is recreated during a countdown, only the current image is redrawn (the
		// last one once the counter has run out). A second thread is not started.
		if (hasStart) {
			myDraw(mBmpNum[Math.min(counter / 1000, mBmpNum.length - 1)]);
		} else {
			hasStart = true;
			new Thread(this).start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		WLog.d("startView surface destroyed!");
	}

	private void init(Context context) {
		mHolder = getHolder();
		mHolder.addCallback(this);
		mPaint = new Paint();

		mWidth = context.getResources().getDisplayMetrics().widthPixels;
		mHeight = context.getResources().getDisplayMetrics().heightPixels;
		// Width and height are swapped in portrait, so the image is centred for a landscape
		// screen.
		if (mWidth < mHeight) {
			ZLog.d("view2d", "start view width < height");
			float temp = mWidth;
			mWidth = mHeight;
			mHeight = temp;
		}

		mBmpNum = new Bitmap[] { BitmapFactory.decodeResource(getResources(), R.drawable.game_star_3),
				BitmapFactory.decodeResource(getResources(), R.drawable.game_star_2),
				BitmapFactory.decodeResource(getResources(), R.drawable.game_star_1),
				BitmapFactory.decodeResource(getResources(), R.drawable.game_star_go), };

		// The translucent format and on-top Z order let the cleared areas show the views beneath.
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		setZOrderOnTop(true);
	}

	/** Activity 暂停时加锁等待 */
	private void lockWhenActivityPause() {// 加锁
		// Blocks the countdown thread on Start.class while the activity is paused. It only resumes
		// when another thread calls notify on Start.class; the flag is read under that lock, so a
		// resume between the read and the wait is not lost.
		synchronized (Start.class) {
			if (RaceActivity.mActivityPause) {
				ZLog.d("view2d", "wait RaceActivity");

				try {
					Start.class.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** @return false:绘制失败. true:成功 */
	private boolean myDraw(Bitmap bitmap) {
		// lockCanvas gives null while the surface is not ready; returning false makes run retry
		// the same image.
		Canvas canvas = mHolder.lockCanvas();
		if (canvas == null) {
			return false;
		}
		// CLEAR wipes the previous frame to transparent, then SRC copies the centred bitmap's
		// pixels, alpha included.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(mPaint);

		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		canvas.drawBitmap(bitmap, mWidth / 2 - bitmap.getWidth() / 2, mHeight / 2 - bitmap.getHeight() / 2, mPaint);
		mHolder.unlockCanvasAndPost(canvas);
		return true;
	}
}

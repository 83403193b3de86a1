package com.belletra.jsbc.util;

import android.os.Handler;
import android.os.Looper;

import com.belletra.jsbc.play.RaceManager;
import com.belletra.jsbc.view2d.game.GameViewManager;

/**
 * From the game's thread to the race's 2D views: each call runs on the UI thread.
 */
public class Handler2D {

	/**
	 * Bound to the main looper, so every post runs on the UI thread whichever thread calls in.
	 */
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	private interface ViewCall {
		void run(GameViewManager views);
	}

	/** Runs the call on the UI thread unless the race has ended by then. */
	private static void post(final ViewCall call) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked when the post runs, not when it is sent: a race that ends in between
				// drops the update.
				if (RaceManager.getCurrentRace() != null) {
					call.run(GameViewManager.getInstance());
				}
			}
		});
	}

	public static void updateTime(final int ms) {
		post(new ViewCall() { public void run(GameViewManager v) { v.updateTime(ms); } });
	}

	public static void updateSpeed(final int speed) {
		post(new ViewCall() { public void run(GameViewManager v) { v.updateSpeed(speed); } });
	}

	public static void updateRanking(final int rank) {
		post(new ViewCall() { public void run(GameViewManager v) { v.updateRanking(rank); } });
	}

	/** Shows the lap being driven: the completed laps plus one. */
	public static void updateCurrentCircle(final int completed) {
		// completed is 0 during the first lap, which shows as lap 1.
		post(new ViewCall() { public void run(GameViewManager v) { v.updateCurrentGroup(completed + 1); } });
	}

	public static void updateTotalCircle(final int total) {
		post(new ViewCall() { public void run(GameViewManager v) { v.updateTotalGroup(total); } });
	}

	public static void updateRandomItem(final String item) {
		post(new ViewCall() { public void run(GameViewManager v) { v.handleRandomItem(item); } });
	}

	public static void updateGoldNum(final long gold) {
		post(new ViewCall() { public void run(GameViewManager v) { v.updateGoldNum(gold); } });
	}

	public static void showMissileHit() {
		post(new ViewCall() { public void run(GameViewManager v) { v.showMissileHit(); } });
	}

	public static void showMineHit() {
		post(new ViewCall() { public void run(GameViewManager v) { v.showMineHit(); } });
	}

	/** The normal race is over: its final rank and time, then the finish screen. */
	public static void finishRace(final int rank, final long time) {
		// One post, so the final rank, time and finish screen all appear together or, with the
		// race gone, none do.
		post(new ViewCall() {
			public void run(GameViewManager v) {
				v.updateRanking(rank);
				v.updateTime(time);
				v.showFinish();
			}
		});
	}

	/** The gold race is over: the finish screen with the gold collected. */
	public static void finishGoldRace(final long gold) {
		post(new ViewCall() {
			public void run(GameViewManager v) {
				v.updateGoldNum(gold);
				v.showFinish();
			}
		});
	}
}

/*
 * Pushes the player's HUD values to the 2D overlay through Handler2D, and each only when it has
 * changed: the total lap count, the current lap, the ranking, the speed and the race time. Speed
 * and time are also throttled, so each is pushed at most once per 100 units of accumulated delta.
 * Race time is read straight from the shared ScoreSystem, so it shows whatever that system's last
 * update produced. Entering a new lap before the last one also posts a toast with a lap time.
 */
package com.belletra.jsbc.play.normalrace;

import android.widget.Toast;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.util.Handler2D;

public class View2DSystem extends GameSystem {
	/**
	 * The -1 sentinels normally differ from live values, so the first update after construction or
	 * reset pushes each value again.
	 */
	private int			mPreCircle	= -1;
	private int			mPreRanking	= -1;
	private int			mPreTime	= -1;
	private int			mPreSpeed	= -1;
	/**
	 * Delta accumulated since the last speed push. It is cleared only when a push happens.
	 */
	private long		mUpdateSpeedInter = 0L;
	private long		mUpdateTimeInter = 0L;
	private static final long SPEED_UPDATE_INTER = 100L;
	private static final long TIME_UPDATE_INTER = 100L;
	
	private int			mTotalCircles;
	/**
	 * reset leaves this flag set, so the total is sent once per instance.
	 */
	private boolean 	mHasUpdatedTotalCircles;
	
	private ScoreSystem 		mScoreSystem;
	
	private ComScore	mPlayerScore;
	private ComMove		mPlayerMove;
	
	View2DSystem(NormalRace race, ScoreSystem scoreSystem) {
		super(race.getGameContext());
		Debug.assertNotNull(race);
		
		mScoreSystem = scoreSystem;
		
		mPlayerScore = (ComScore) race.getRaceData().playerCar.getComponent(Component.ComponentType.SCORE);
		mPlayerMove = (ComMove)race.getRaceData().playerCar.getComponent(Component.ComponentType.MOVE);
		mTotalCircles = race.getRaceData().totalCircles;
	}

	@Override
	public void reset() {
		mPreCircle = -1;
		mPreRanking = -1;
		mPreTime = -1;
		mPreSpeed = -1;
		mUpdateSpeedInter = 0L;
		mUpdateTimeInter = 0L;
	}

	@Override
	public void update(long delta) {
		if(!isEnable()) return;
		
		mUpdateSpeedInter += delta;
		mUpdateTimeInter += delta;
		
		updateTotalCircles();
		updateCircles();
		updateRanking();
		updateSpeed();
		updateTime();
	}
	private void showSingleCircleScore(){
		// A Toast must be shown on the UI thread, so the work is posted to the game view. The
		// circle is read when the runnable runs, not when it is posted.
		getGameContext().getGameView().post(new Runnable() {
			@Override
			public void run() {
				int circle = mPlayerScore.getCircle();
				Toast.makeText(getGameContext().getContext(), 
						"第" + circle + "圈成绩： " + 
						Race.timeToString(mPlayerScore.getCircleTime(circle-1)), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	private void updateTime(){
		// Both conditions must hold. Because the counter resets only on a push, a change after a
		// long quiet stretch is pushed at once.
		if (mUpdateTimeInter >= TIME_UPDATE_INTER && mPreTime != mScoreSystem.raceTime) {
			mPreTime = (int) mScoreSystem.raceTime;
			Handler2D.updateTime(mPreTime);
			mUpdateTimeInter = 0L;
		}
	}
	private void updateSpeed(){
		if (mUpdateSpeedInter >= SPEED_UPDATE_INTER && mPreSpeed != mPlayerMove.currentSpeed) {
			mPreSpeed = (int) mPlayerMove.currentSpeed;
			// Negative speeds are shown as 0.
			if(mPreSpeed < 0) mPreSpeed = 0;
			Handler2D.updateSpeed(mPreSpeed);
			mUpdateSpeedInter = 0L;
		}
	}
	private void updateRanking(){
		if (mPreRanking != mPlayerScore.ranking) {
			mPreRanking = mPlayerScore.ranking;
			Handler2D.updateRanking(mPreRanking);
			WLog.d("update ranking: " + mPreRanking);
		}
	}
	private void updateCircles(){
		if(mPreCircle != mPlayerScore.getCircle()){
			mPreCircle = mPlayerScore.getCircle();
			// The lap display updates only while the count is below the total. Lap 0 shows 0 with
			// no toast, and any later lap also triggers the toast.
			if(mPreCircle < mTotalCircles){
				Handler2D.updateCurrentCircle(mPreCircle > 0 ? mPreCircle : 0);
				if(mPreCircle > 0)
					showSingleCircleScore();
			}
		}
	}
	
	private void updateTotalCircles(){
		if (!mHasUpdatedTotalCircles) {
			Handler2D.updateTotalCircle(mTotalCircles);
			mHasUpdatedTotalCircles = true;
		}
	}
}

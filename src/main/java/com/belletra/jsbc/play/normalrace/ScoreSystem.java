/*
 * Tracks every car in a normal race once per frame: it reads each car's position, advances lap
 * counts and lap times, updates each car's score, then ranks all cars by score and writes each
 * place back into that car's score component. In the ranking arrays, non-player cars fill slots 0
 * to mNpcNum-1 and the player fills slot mNpcNum. Race time is the sum of frame deltas since
 * reset. It is also kept as a formatted string for the HUD. The steps in update run in a fixed
 * order because the lap and score steps read the positions fetched first.
 */
package com.belletra.jsbc.play.normalrace;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.config.Console;
import com.belletra.jsbc.play.Race;
import com.threed.jpct.SimpleVector;

public class ScoreSystem extends GameSystem {

	/**
	 * Sum of frame deltas since reset. It is package-visible so View2DSystem reads it directly.
	 */
	long				raceTime;
	private String		mTimeString	= "00 : 00";

	private NormalRaceData	mRaceData;

	private int			mNpcNum;
	private int			mTotalCars;

	private ComScore	mPlayerScore;
	private ComModel3D	mPlayerModel;

	private ComModel3D[] mNpcModels;
	private ComScore[]		mNpcScores;

	private SimpleVector	mPlayerPos;
	private SimpleVector[]	mNpcPos;

	/**
	 * Car ids, 1-based: non-player car i is i+1 and the player is mTotalCars. After sorting, index
	 * i holds the car in place i+1.
	 */
	private int[]			mRankings;
	/**
	 * Scores parallel to mRankings. The sort swaps the two arrays together.
	 */
	private float[]			mScores;

	ScoreSystem(NormalRace race) {
		super(race.getGameContext());
		Debug.assertNotNull(race);

		mRaceData = race.getRaceData();
		Debug.assertNotNull(mRaceData);
		mNpcNum = mRaceData.npcNum;
		mTotalCars = mNpcNum + 1;
		mPlayerScore = (ComScore) mRaceData.playerCar.getComponent(Component.ComponentType.SCORE);
		// The player counts as last until the first calcRanking runs.
		mPlayerScore.ranking = mTotalCars;
		mPlayerModel = (ComModel3D) mRaceData.playerCar.getComponent(Component.ComponentType.MODEL3D);

		mNpcModels = new ComModel3D[mNpcNum];
		mNpcScores = new ComScore[mNpcNum];
		mNpcPos = new SimpleVector[mNpcNum];

		for (int i = 0; i < mNpcNum; i++) {
			mNpcScores[i] = (ComScore) race.getRaceData().npcCars[i].getComponent(Component.ComponentType.SCORE);
			mNpcModels[i] = (ComModel3D) race.getRaceData().npcCars[i].getComponent(Component.ComponentType.MODEL3D);
		}

		// Sized mTotalCars so the player's slot fits after all non-player slots.
		mRankings = new int[mTotalCars];
		mScores = new float[mTotalCars];
	}

	public String getCurrentRaceTime() {
		return mTimeString;
	}

	@Override
	public void reset() {
		this.enable();
		mTimeString = "0:0";
		raceTime = 0L;
		
		mPlayerScore.reset();
		
		for (ComScore score : mNpcScores) {
			score.reset();
		}
	}

	@Override
	public void update(long delta) {
		if(!isEnable()) return;
		
		// Must run first, because calcCircle and calcCarScore read mPlayerPos and mNpcPos.
		calcCurrentPos();

		calcCircle();

		calcRaceTime(delta);

		calcCarTime();

		calcCarScore();

		calcRanking();
	}

	private void calcCarScore() {
		mPlayerScore.calcScore(mPlayerPos);
		for (int i = 0; i < mNpcNum; i++) {
			mNpcScores[i].calcScore(mNpcPos[i]);
		}
	}

	private void calcCarTime() {
		// The player's lap time is always updated. Non-player lap times are updated only when the
		// console flag allows.
		mPlayerScore.calcCircleTime(raceTime);
		if(Console.isNpcEnable()){
		for (int i = 0; i < mNpcNum; i++) {
			mNpcScores[i].calcCircleTime(raceTime);
		}
		}
	}

	private void calcCircle() {
		if(Console.isPlayerEnable()){
		// Laps are counted against the race's start position. Each side is gated by its own
		// console flag.
		mPlayerScore.calcCircle(mRaceData.mStartPos, mPlayerPos);
		}
		if(Console.isNpcEnable()){
		for (int i = 0; i < mNpcNum; i++) {
			mNpcScores[i].calcCircle(mRaceData.mStartPos, mNpcPos[i]);
			
		}
		}
		
	}

	private void calcCurrentPos() {
		mPlayerPos = mPlayerModel.position();

		for (int i = 0; i < mNpcNum; i++) {
			mNpcPos[i] = mNpcModels[i].position();
		}
	}

	private void calcRaceTime(long delta) {
		raceTime += delta;
		Debug.assertTrue(raceTime >= 0L);
		mTimeString = Race.timeToString(raceTime);
	}

	private void calcRanking() {
		// Refilled every frame because the previous frame's sort left both arrays permuted.
		for (int i = 0; i < mNpcNum; i++) {
			mRankings[i] = i + 1;
			mScores[i] = mNpcScores[i].getScore();
		}
		mScores[mNpcNum] = mPlayerScore.getScore();
		mRankings[mNpcNum] = mTotalCars;

		// Descending bubble sort over all mTotalCars entries. Pass i sinks the lowest remaining
		// score to index mNpcNum-i, so j+1 never passes mNpcNum. The test is a strict less-than,
		// so ties keep the fill order and the player loses ties. Example: non-player scores 5 and
		// 9 and player 7 give ids [2,3,1], so car 2 is first, the player second and car 1 third.
		for (int i = 0; i < mNpcNum; i++) {
			for (int j = 0; j < mNpcNum - i; j++) {
				if (mScores[j] < mScores[j + 1]) {
					float tmpScore = mScores[j];
					mScores[j] = mScores[j + 1];
					mScores[j + 1] = tmpScore;
					int tmpRank = mRankings[j];
					mRankings[j] = mRankings[j + 1];
					mRankings[j + 1] = tmpRank;
				}
			}
		}

		// Maps each place back to its car: id mTotalCars means the player, and any other id is
		// non-player index id-1.
		for (int i = 0; i < mTotalCars; i++) {
			if (mRankings[i] - 1 == mNpcNum) {
				mPlayerScore.ranking = i + 1;
			}
			else {
				mNpcScores[mRankings[i] - 1].ranking = i + 1;
			}
		}
	}
}

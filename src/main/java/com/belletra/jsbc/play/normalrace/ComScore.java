/*
 * Gives a car a race-progress score that grows as it moves round the track, and tracks laps and
 * lap times. calcCircle counts laps from changes in z, calcScore combines the lap count, the
 * half-lap stage and z into one number, and calcCircleTime turns the running race time into
 * per-lap times. init must be called before the other methods, because it sets the turn points and
 * the lap-time array.
 */
package com.belletra.jsbc.play.normalrace;

import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.Component;
import com.threed.jpct.SimpleVector;

/**
 * 分数计算组件。
 * 
 */
public class ComScore extends Component {

	/**
	 * Each lap adds one million, so the lap count outweighs any progress within a lap.
	 */
	private static final int CIRCLE_SCROE = 1000000;

	/** 高点位置 **/
	private SimpleVector mHighPoint;
	/** 低点位置 **/
	private SimpleVector mLowPoint;
	/** 当前半圈数 **/
	private int mCurrentHalfCircle = 0;
	/**
	 * Example: high.z 500 and low.z −300 give 500 + 800 + 20000 = 21300.
	 */
	private float mHalfScore;
	/** 当前玩家赛车的分数。 **/
	private float mScore;
	/** 左边开始。 **/
	private boolean mStartInLeft = true;

	/**
	 * Starts at −1, so the first counted crossing makes lap 0.
	 */
	private int mCircle = -1;

	private boolean mBefore = true;

	private long[] mCircleTimes;

	private int mTotalCircles;

	private long mTotalTime;

	/**
	 * A lower value is further ahead, as AISystem compares it.
	 */
	public int ranking;

	public int getHalfCircle() {
		return mCurrentHalfCircle;
	}

	public float getScore() {
		return mScore;
	}

	@Override
	public ComponentType getType() {
		return ComponentType.SCORE;
	}

	/**
	 * 初始化必要的数据
	 * 
	 * @param highPoint
	 *            特殊半圈的位置点一
	 * @param lowPoint
	 *            特殊半圈的位置点二
	 * @param startInLeft
	 *            开始点在赛道内部
	 * @param totalCircles
	 *            总圈数
	 */
	public void init(SimpleVector highPoint, SimpleVector lowPoint,
			boolean startInLeft, int totalCircles) {

		mHighPoint = SimpleVector.create(highPoint);
		mLowPoint = SimpleVector.create(lowPoint);
		mHalfScore = mHighPoint.z + (mHighPoint.z - mLowPoint.z) + 20000.0f;

		mStartInLeft = startInLeft;
		mTotalCircles = totalCircles;
		mCircleTimes = new long[mTotalCircles];
	}

	/**
	 * 计算圈数
	 * 
	 * @param oldPos
	 * @param newPos
	 * @return true if a new circle has started.
	 */
	public final boolean calcCircle(SimpleVector oldPos, SimpleVector newPos) {

		// The lap count rises only on a frame where z increases after a frame where it did not, so
		// a steady rise counts once.
		if (newPos.z > oldPos.z) {
			if (mBefore) {
				mCircle++;
				mBefore = false;
				mCurrentHalfCircle = 0;
				return true;
			}
		} else {
			mBefore = true;
		}
		return false;
	}

	public void calcCircleTime(long time) {
		int circle = getCircle();
		if (circle > 0 && circle <= mTotalCircles) {
			// A lap's time is written once. Example: with lap 1 at 30000 and the running time at
			// 65000 during lap 2, lap 2 gets 35000.
			if (mCircleTimes[circle - 1] == 0) {
				long sum = 0;
				for (int i = 0; i < circle - 1; i++) {
					sum += mCircleTimes[i];
				}
				mCircleTimes[circle - 1] = time - sum;
				mTotalTime += mCircleTimes[circle - 1];
				
				WLog.d("circle " + circle + " time: " + mCircleTimes[circle - 1]);
			}
		}
	}

	public int getCircle() {
		return mCircle;
	}

	/**
	 * 获取某圈的用时，如：0表示第一圈
	 */
	public long getCircleTime(int index) {
		return mCircleTimes[index];
	}

	public long getTotalTime() {
		return mTotalTime;
	}

	/**
	 * 当重新开始时调用此接口
	 */
	@Override
	public void reset() {
		super.reset();
		mScore = 0;
		mCurrentHalfCircle = 0;
		mBefore = true;
		mCircle = -1;
		mTotalTime = 0;
		for (int i = 0; i < mTotalCircles; i++) {
			mCircleTimes[i] = 0;
		}
	}

	/**
	 * 计算分数
	 * 
	 * @param now
	 *            当前所在位置
	 */
	public void calcScore(SimpleVector now) {
		mScore = now.z;
		// Stage 0 scores z, and stage 1 scores halfScore − z, so progress keeps rising while z
		// falls. Stage 2 scores 2 × halfScore + z. Example: halfScore 21300 and z 100 in stage 1
		// give 21200. mStartInLeft flips which side of each turn point's x counts as passed.
		switch (mCurrentHalfCircle) {
		case 0:
			if (mStartInLeft) {
				if (now.x < mHighPoint.x) {

					mCurrentHalfCircle++;
					mScore = mCurrentHalfCircle * mHalfScore - mScore;
				} else {
					mScore = mCurrentHalfCircle * mHalfScore + mScore;
				}
			} else {

				if (now.x > mHighPoint.x) {
					mCurrentHalfCircle++;
					mScore = mCurrentHalfCircle * mHalfScore - mScore;
				} else {
					mScore = mCurrentHalfCircle * mHalfScore + mScore;
				}
			}
			break;
		case 1:
			if (mStartInLeft) {
				if (now.x > mLowPoint.x) {
					mCurrentHalfCircle++;
					mScore = mCurrentHalfCircle * mHalfScore + mScore;
				} else {
					mScore = mCurrentHalfCircle * mHalfScore - mScore;
				}
			} else {
				if (now.x < mLowPoint.x) {
					mCurrentHalfCircle++;
					mScore = mCurrentHalfCircle * mHalfScore + mScore;
				} else {
					mScore = mCurrentHalfCircle * mHalfScore - mScore;
				}
			}
			break;
		case 2:
			mScore = mCurrentHalfCircle * mHalfScore + mScore;
			break;
		default:
			break;
		}
		// 当前第几圈计算分数
		mScore = mCircle * CIRCLE_SCROE + mScore;
	}
}

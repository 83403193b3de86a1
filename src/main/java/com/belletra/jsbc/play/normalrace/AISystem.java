/*
 * Drives the NPC cars along their waypoints every frame once start has been called, and gives an
 * NPC that is behind the player a temporary top-speed boost. update moves each NPC and then calls
 * cheat, which picks a target through randomNPC only while no boost is running and hands it to
 * addSpeed. addSpeed raises maxSpeed and starts a worker thread that waits for the NPC to pass the
 * player, slows it in steps, holds it there and then restores its normal speed. The boost flags,
 * mIsCheating, mResurrectNPC and the NPCs' maxSpeed are shared between the game loop and these
 * threads under this object's lock. Once the player is in the second half of the last lap,
 * boosting stops until reset.
 */
package com.belletra.jsbc.play.normalrace;

import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.system.GameSystem;
import com.belletra.f3d.util.ThreadUtils;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.threed.jpct.SimpleVector;

import java.util.ArrayList;
import java.util.Random;

public class AISystem extends GameSystem {

	/**
	 * Per-car ratios, chosen by the player's car id, are subtracted from the band multiple in
	 * addSpeedArithmetic, so a higher ratio gives a smaller boost.
	 */
	private static final float mCheatNPCPlayerCar0Ratio = 0.0f;
	private static final float mCheatNPCPlayerCar1Ratio = 0.3f;
	private static final float mCheatNPCPlayerCar2Ratio = 0.6f;
	private static final float mCheatNPCPlayerCar3Ratio = 1.2f;
	/**
	 * Band multiples for rank gaps of at most 2, 3 to 4, and 5 to 6; a wider gap gives a bigger
	 * multiple of the player's top speed.
	 */
	private static final float mCheatNPCSpace2Multiple = 1.5f;
	private static final float mCheatNPCSpace4Multiple = 2f;
	private static final float mCheatNPCSpace6Multiple = 2.5f;
	/**
	 * Ten slow-down steps of 0.9 each leave about 0.349 of the boosted speed, because 0.9^10 is
	 * about 0.349.
	 */
	private static final float mCheatNPCSlowDownMultiple = 0.9f;
	private static final float mCheatNPCMinMultiple = 1.1f;
	private static final long mCheatNPCSlowDownSpaceTime = 500;
	private static final long mCheatNPCSlownDuration = 8000;
	private static final int mCheatNPCSlowDownCount = 10;// 减速次数,一次 500ms,
															// 总计5秒

	private ComModel3D[] mModels;
	private ComMove[] mMoves;
	/**
	 * Set when an NPC reaches a waypoint; move turns the car toward the following waypoint on the
	 * next frame.
	 */
	private boolean[] mNeedTurn;
	private ComWayPoint[] mWayPoionts;
	private final int mNpcNum;
	private boolean mStart;
	/**
	 * Indexes of NPCs whose boost thread is still running; isCheating and randomNPC read this list
	 * to skip them.
	 */
	private ArrayList<Integer> mResurrectNPC = new ArrayList<Integer>();
	private ComScore mPlayerScore;
	private ComScore[] mNpcScores;
	/**
	 * Per-NPC boost flag; the worker thread loops while it is set, and reset or onDestroy clearing
	 * it makes the thread stop.
	 */
	private boolean[] mFlags;
	/**
	 * Each NPC's maxSpeed as captured at construction, used both as the restore value and as the
	 * base of the half-speed floor.
	 */
	private float[] mNPCNormalMaxSpeed;
	private float mPlayerMaxSpeed;
	private boolean mIsCheating;
	private NormalRace mRace;
	/**
	 * Stays true once shieldCheat has fired, until reset, so cheat skips every later check.
	 */
	private boolean mCloseCheating = false;

	/**
	 * initNpc must run before initCheat, because initCheatNPCMaxSpeed reads the ComMove array that
	 * initNpc fills.
	 */
	public AISystem(NormalRace race) {
		super(race.getGameContext());
		mNpcNum = race.getNpcNum();
		initNpc(race);
		initCheat(race);
	}

	@Override
	public synchronized void onDestroy() {
		super.onDestroy();
		// Clearing every flag lets any running boost thread leave its polling loop.
		for (int i = 0; i < mFlags.length; i++) {
			mFlags[i] = false;
		}
	}

	@Override
	public synchronized void reset() {
		super.reset();
		mStart = false;
		for (int i = 0; i < mFlags.length; i++) {
			mFlags[i] = false;
		}
		mIsCheating = false;
		mCloseCheating = false;
		for (int i = 0; i < mNpcNum; i++) {
			mWayPoionts[i].reset();
			mModels[i].reset();
			mMoves[i].reset();
			mNeedTurn[i] = false;
		}
	}

	public void start() {
		mStart = true;
	}

	@Override
	public void update(long deltaTime) {
		// Until start is called, NPCs do not move and no boost is chosen.
		if (!mStart) {
			return;
		}
		for (int i = 0; i < mNpcNum; i++) {
			move(deltaTime, i);
		}

		// cheat runs after the moves, so it reads rankings after this frame's NPC motion.
		cheat();
	}

	/**
	 * 给Npc加速
	 * 
	 * @param index
	 */
	private void addSpeed(final int index) {

		// Kept final so the worker thread changes the same ComMove.
		final ComMove move = mMoves[index];

		// The boosted speed replaces maxSpeed outright; with a rank gap above 6 addSpeedArithmetic
		// yields 0.
		move.maxSpeed = addSpeedArithmetic(index);

		// Recording the index here keeps randomNPC from choosing this NPC again until its boost
		// has ended.
		mResurrectNPC.add(index);

		// This worker thread sleeps between changes so the game loop is not blocked; it changes
		// maxSpeed, the flags and mResurrectNPC under the lock that update's cheat and reset hold.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Polls every half second; the loop ends when the flag is cleared, either by the
				// slow-down branch below or by reset or onDestroy.
				while (mFlags[index]) {
					ThreadUtils.sleep(500);
					// A higher ranking number is further back, so this fires once the NPC has
					// overtaken the player, unless a reset has cleared the flag meanwhile.
					if (mFlags[index] && mPlayerScore.ranking > mNpcScores[index].ranking) {
						for (int i = 0; i < mCheatNPCSlowDownCount; i++) {
							ThreadUtils.sleep(mCheatNPCSlowDownSpaceTime);
							synchronized (AISystem.this) {
								// A reset or the last half lap has put the speed back, and it stays.
								if (mFlags[index] && !mCloseCheating) {
									move.maxSpeed *= mCheatNPCSlowDownMultiple;
								}
							}
						}

						synchronized (AISystem.this) {
							// 底限
							if (move.maxSpeed < mNPCNormalMaxSpeed[index] * 0.5f) {
								move.maxSpeed = mNPCNormalMaxSpeed[index] * 0.5f;
							}

							// Clearing mIsCheating before the 8 s hold lets cheat() pick another
							// NPC while this one is still slowed. After a reset the flag is clear
							// already, and mIsCheating may stand for a new boost.
							if (mFlags[index]) {
								mIsCheating = false;
								mFlags[index] = false;
							}
						}

						// The NPC stays slowed for 8 s, and then its captured normal speed is set
						// back.
						ThreadUtils.sleep(mCheatNPCSlownDuration);
						synchronized (AISystem.this) {
							move.maxSpeed = mNPCNormalMaxSpeed[index];
						}
					}
				}
				// However the boost ends, a reset included, the NPC may be chosen again.
				synchronized (AISystem.this) {
					for (int i = 0; i < mResurrectNPC.size(); i++) {
						if (index == mResurrectNPC.get(i)) {
							mResurrectNPC.remove(i);
						}
					}
				}
			}
		}).start();

	}

	/**
	 * Builds a target speed from the player's top speed: band multiple minus car ratio, with any
	 * result of 1 or less replaced by 1.1. Example: car 1 with a gap of 3 gives 2 − 0.3 = 1.7 ×
	 * player max; car 3 with a gap of 2 gives 1.5 − 1.2 = 0.3, so 1.1 × player max. A gap above 6
	 * matches no band and returns 0.
	 */
	private float addSpeedArithmetic(int index) {
		float maxSpeed = 0.0f;
		int rank = Math.abs(mPlayerScore.ranking - mNpcScores[index].ranking);
		float multiple = 1.0f;

		switch (PlayerInfo.CAR_ID) {
		case 0:
			multiple = mCheatNPCPlayerCar0Ratio;
			break;
		case 1:
			multiple = mCheatNPCPlayerCar1Ratio;
			break;
		case 2:
			multiple = mCheatNPCPlayerCar2Ratio;
			break;
		case 3:
			multiple = mCheatNPCPlayerCar3Ratio;
			break;
		default:
			// Only car ids 0 to 3 are handled; any other id throws.
			throw new RuntimeException("car index is error!");
		}

		if (rank <= 2) {
			multiple = mCheatNPCSpace2Multiple - multiple;
			if (multiple <= 1) {
				maxSpeed = mPlayerMaxSpeed * mCheatNPCMinMultiple;
			} else {
				maxSpeed = mPlayerMaxSpeed * multiple;
			}
		} else if (rank >= 3 && rank <= 4) {
			multiple = mCheatNPCSpace4Multiple - multiple;
			if (multiple <= 1) {
				maxSpeed = mPlayerMaxSpeed * mCheatNPCMinMultiple;
			} else {
				maxSpeed = mPlayerMaxSpeed * multiple;
			}
		} else if (rank >= 5 && rank <= 6) {
			multiple = mCheatNPCSpace6Multiple - multiple;
			if (multiple <= 1) {
				maxSpeed = mPlayerMaxSpeed * mCheatNPCMinMultiple;
			} else {
				maxSpeed = mPlayerMaxSpeed * multiple;
			}
		}

		return maxSpeed;
	}

	/**
	 * On the first call where shieldCheat is true, speeds are restored and mCloseCheating latches.
	 * Until then, a new target is sought only while mIsCheating is false.
	 */
	private synchronized void cheat() {

		if (mCloseCheating || shieldCheat()) {

			if (!mCloseCheating) {
				mCloseCheating = true;
			}

		} else {

			if (!mIsCheating) {

				// With mNpcNum NPCs plus the player, a ranking of mNpcNum + 1 is last place, so no
				// NPC is behind the player and no boost is chosen.
				if (mPlayerScore.ranking != mNpcNum + 1) {

					ArrayList<Integer> npcFront = randomNPC();
					// randomNPC returns at most one index. If it returns none, mIsCheating stays
					// false and the next frame tries again.
					for (int i = 0; i < npcFront.size(); i++) {
						mFlags[npcFront.get(i)] = true;
						mIsCheating = true;
						addSpeed(npcFront.get(i));
					}
				}
			}
		}
	}

	private void initCheat(NormalRace mRace) {
		this.mRace = mRace;
		initCheatPlayer(mRace);
		mFlags = new boolean[mNpcNum];

		initCheatNPCMaxSpeed();
	}

	private void initCheatNPCMaxSpeed() {
		mNPCNormalMaxSpeed = new float[mNpcNum];
		for (int i = 0; i < mNpcNum; i++) {
			mNPCNormalMaxSpeed[i] = mMoves[i].maxSpeed;
		}
	}

	private void initCheatPlayer(NormalRace mRace) {
		// The player's ComMove is reached through its model component, and its maxSpeed is read
		// once here as the base for every boost.
		mPlayerMaxSpeed = ((ComMove) mRace.getRaceData()
				.playerCar.getComponent(Component.ComponentType.MODEL3D)
				.getComponent(Component.ComponentType.MOVE)).maxSpeed;
		mPlayerScore = (ComScore) mRace.getRaceData().playerCar
				.getComponent(Component.ComponentType.SCORE);
	}

	private void initNpc(NormalRace race) {

		GameEntity[] npcCar = race.getRaceData().npcCars;
		mModels = new ComModel3D[mNpcNum];
		mMoves = new ComMove[mNpcNum];
		mWayPoionts = new ComWayPoint[mNpcNum];
		mNpcScores = new ComScore[mNpcNum];
		mNeedTurn = new boolean[mNpcNum];
		for (int i = 0; i < mNpcNum; i++) {
			mModels[i] = (ComModel3D) npcCar[i]
					.getComponent(Component.ComponentType.MODEL3D);
			mMoves[i] = (ComMove) npcCar[i].getComponent(Component.ComponentType.MOVE);
			mWayPoionts[i] = (ComWayPoint) npcCar[i]
					.getComponent(Component.ComponentType.WAYPOINT);
			mNpcScores[i] = (ComScore) race.getRaceData().npcCars[i]
					.getComponent(Component.ComponentType.SCORE);
			mNeedTurn[i] = false;
		}
	}

	/**
	 * True while the NPC's boost thread has not yet removed its index.
	 */
	private boolean isCheating(int index) {
		for (int j = 0; j < mResurrectNPC.size(); j++) {
			if (mResurrectNPC.get(j) == index) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Steers one NPC toward its next waypoint in the horizontal plane. If this frame's step, speed
	 * × ms × 0.001, reaches the waypoint, the car lands on it, the waypoint advances and the turn
	 * waits for the next frame. Example: speed 20 and 50 ms give 1.0, so a waypoint 0.8 away is
	 * reached.
	 */
	private void move(long deltaTime, int index) {

		ComMove move = mMoves[index];
		ComModel3D model3d = mModels[index];
		ComWayPoint way = mWayPoionts[index];

		if (!move.canMove()) {
			return;
		}

		SimpleVector toWayNext = way.getNextWaypoint().calcSub(
				model3d.position());
		toWayNext.y = 0;

		if (mNeedTurn[index]) {
			model3d.setOrientation(toWayNext, model3d.upSide());
			mNeedTurn[index] = false;
		}

		move.accelerate(deltaTime);
		if (move.currentSpeed < 0) {
			// A negative speed after accelerating is replaced by a tiny positive one, so the car
			// never runs backward.
			move.currentSpeed = 0.0001f;
		}

		if (move.currentSpeed * deltaTime * 0.001f >= toWayNext.length()) {
			toWayNext.y = 0;
			move.forwardByStep(toWayNext);
			mNeedTurn[index] = true;
			way.increace();
		} else {
			toWayNext.y = 0;
			move.forwardByDir(toWayNext, deltaTime);
		}

	}

	/**
	 * Candidates are NPCs ranked behind the player that have no running boost; one is picked
	 * uniformly, and an empty list means no candidates.
	 */
	private ArrayList<Integer> randomNPC() {

		ArrayList<Integer> temp = new ArrayList<Integer>();
		ArrayList<Integer> ret = new ArrayList<Integer>();

		for (int i = 0; i < mNpcNum; i++) {
			// 如果player在npc前面并且该npc没有作弊
			if (mPlayerScore.ranking < mNpcScores[i].ranking && !isCheating(i)) {
				temp.add(i);
			}
		}

		// 如果没有符合条件的防止溢出
		if (temp.size() == 0) {
			return ret;
		}

		Random r = new Random();
		int next = r.nextInt(temp.size());
		ret.add(temp.get(next));
		return ret;
	}

	/**
	 * 还原所有NPC的速度
	 */
	private void resumeAllNpcToNormal() {
		for (int i = 0; i < mNpcNum; i++) {
			// Restores from originMaxSpeed rather than from the snapshot taken at construction.
			mMoves[i].maxSpeed = mMoves[i].originMaxSpeed;
		}
	}
	
	/**
	 * 检查player是否到达最后一圈如果到了，停止NPC作弊
	 */
	private boolean shieldCheat() {

		// Example: totalCircles 3 and getCircle 2 mark the last lap; with getHalfCircle 2 it
		// returns true, and speeds are restored first.
		if (mRace.getRaceData().totalCircles == mPlayerScore.getCircle() + 1) {

			if (mPlayerScore.getHalfCircle() == 2) {
				// Resume all npc to normal
				resumeAllNpcToNormal();
				return true;
			}
		}
		return false;
	}
}

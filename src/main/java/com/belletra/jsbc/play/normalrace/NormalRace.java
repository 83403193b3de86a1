/*
 * Lap race against NPCs. The constructor builds npcNum NPC cars on alternating sides of the track,
 * each following its own offset copy of the waypoints. It places a pad model at each pad point and
 * adds the score, 2D view, AI, pad and buff systems. Each frame, onUpdate flags contact with NPCs,
 * runs the missile aim countdown and updates the five player effects. It ends the race once the
 * player's lap count reaches the total. Missiles and mines pick their target by ranking from
 * ComScore.
 */
package com.belletra.jsbc.play.normalrace;

import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.belletra.jsbc.play.ComEffect;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.play.effect.EffectAim;
import com.belletra.jsbc.play.effect.EffectHitted;
import com.belletra.jsbc.play.effect.EffectRearLight;
import com.belletra.jsbc.play.effect.EffectSkidMark;
import com.belletra.jsbc.play.effect.EffectSpark;
import com.belletra.jsbc.scene.SceneRoad;
import com.belletra.jsbc.scene.Sky;
import com.belletra.jsbc.util.Handler2D;
import com.belletra.jsbc.util.Handler3D;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

/**
 * A race of laps against the NPCs. Missiles hit the car ahead, mines a car behind; when the player
 * has driven the laps the race ends with the player's rank and time.
 */
public class NormalRace extends Race {

	private static final String[] SKIES = { Sky.SKY_SUNSHINE, Sky.SKY_CLOUDS, Sky.SKY_SEA, Sky.SKY_NIGHT };
	/** A hit car keeps this share of its speed. */
	private static final float HIT_SPEED = 0.3f;
	/** From the aim on the player to the missile's hit. */
	private static final long AIM_TIME = 1000;

	private final ScoreSystem mScoreSystem;
	private final AISystem mAISystem;
	private final EffectAim mEffectAim;
	private final EffectHitted mEffectHitted;
	private final EffectRearLight mEffectRearLight;
	private final EffectSkidMark mEffectSkidMark;
	private final EffectSpark mEffectSpark;
	private long mAimLeft;

	public NormalRace(SceneRoad scene, int mapId) {
		super(scene);
		NormalRaceData data = getRaceData();
		ComMove playerMove = (ComMove) data.playerCar.getComponent(Component.ComponentType.MOVE);
		data.npcCars = new GameEntity[data.npcNum];
		for (int i = 0; i < data.npcNum; i++) {
			// Even NPCs start 10 units to one side and odd ones 10 to the other. Rows are 15
			// apart: NPCs 0 and 1 start at 10 back, NPCs 2 and 3 at 25.
			float lane = i % 2 == 0 ? -10 : 10;
			// For example, with mapId 2, NPC 3 gets 0.72 + 0.02 + 0.06 = 0.80 of the player's
			// originMaxSpeed.
			float speed = playerMove.originMaxSpeed * (0.72f + 0.01f * mapId + 0.02f * i);
			// Car models repeat every four NPCs. NPCs share the player's acceleration, turn at
			// rotation speed 1 and have trigger rate 30.
			data.npcCars[i] = buildCar("npc" + i, i % 4, speed, playerMove.originAcc, 1f, lane, 10 + 15 * (i / 2), 30);
			ComWayPoint way = new ComWayPoint();
			// Each NPC follows the waypoints shifted by the same offset as its grid lane.
			way.init(lane(data.wayPoints, lane));
			data.npcCars[i].addComponent(way);
		}
		data.accTriggers = new Object3D[data.padPoints.length];
		for (int i = 0; i < data.padPoints.length; i++) {
			data.accTriggers[i] = Res.object3d.get("acc_trigger").cloneObject();
			data.accTriggers[i].translate(data.padPoints[i]);
			getWorld().addObject(data.accTriggers[i]);
		}

		mScoreSystem = new ScoreSystem(this);
		mAISystem = new AISystem(this);
		// Race.update runs these systems in this order on each frame. View2DSystem gets the score
		// system directly.
		mSystems.add(mScoreSystem);
		mSystems.add(new View2DSystem(this, mScoreSystem));
		mSystems.add(mAISystem);
		mSystems.add(new AccTriggerCollisionSystem(this));
		mSystems.add(new BuffSystem(this));

		ComModel3D playerModel = (ComModel3D) data.playerCar.getComponent(Component.ComponentType.MODEL3D);
		mEffectAim = new EffectAim(getWorld(), data.playerCar);
		mEffectHitted = new EffectHitted(data.playerCar, data.npcCars);
		mEffectRearLight = new EffectRearLight(getWorld(), playerModel.getObject3d(), mPlayerCollision);
		mEffectSkidMark = new EffectSkidMark(getWorld(), data.playerCar);
		mEffectSpark = new EffectSpark(getWorld(), mPlayerCollision);

		// The sky cycles with the map id; for example, map 5 gets SKY_CLOUDS.
		Sky.getSingleton().change(SKIES[mapId % SKIES.length], scene.getFrameBuffer());
	}

	/** The track's points moved sideways by offset. */
	private static SimpleVector[] lane(SimpleVector[] points, float offset) {
		SimpleVector[] lane = new SimpleVector[points.length];
		for (int i = 0; i < points.length; i++) {
			// Uses the direction from the previous to the next point, wrapping at both ends. If
			// the track runs along +z, along × up is (-1,0,0), so a positive offset shifts the
			// point toward -x.
			SimpleVector along = points[(i + 1) % points.length].calcSub(points[(i + points.length - 1) % points.length]);
			SimpleVector side = along.calcCross(new SimpleVector(0, 1, 0)).normalize();
			side.scalarMul(offset);
			lane[i] = points[i].calcAdd(side);
		}
		return lane;
	}

	@Override
	protected void onUpdate(long timespan) {
		NormalRaceData data = getRaceData();
		ComModel3D playerModel = (ComModel3D) data.playerCar.getComponent(Component.ComponentType.MODEL3D);
		// Cleared on every frame, then set if any NPC's centre is within 8 units of the player's.
		mPlayerCollision.collisionWithNpc = false;
		for (GameEntity npc : data.npcCars) {
			ComModel3D model = (ComModel3D) npc.getComponent(Component.ComponentType.MODEL3D);
			if (model.position().distance(playerModel.position()) < 2 * CAR_RADIUS) {
				mPlayerCollision.collisionWithNpc = true;
			}
		}
		// A missile aimed at the player lands only when this countdown reaches zero, and the aim
		// effect is turned off at that moment.
		if (mAimLeft > 0) {
			mAimLeft -= timespan;
			if (mAimLeft <= 0) {
				effect(data.playerCar).showAimEffect = false;
				hit(data.playerCar, true);
			}
		}
		mEffectAim.update(timespan);
		mEffectHitted.update(timespan);
		mEffectRearLight.update(timespan);
		mEffectSkidMark.update(timespan);
		mEffectSpark.update(timespan);

		ComScore score = (ComScore) data.playerCar.getComponent(Component.ComponentType.SCORE);
		// Setting mFinished stops further onUpdate calls, so finishRace is sent once with the
		// ranking and time.
		if (score.getCircle() >= data.totalCircles) {
			mFinished = true;
			Handler2D.finishRace(score.ranking, mScoreSystem.raceTime);
		}
	}

	@Override
	public void handleMessage(int handleType, Object[] data) {
		super.handleMessage(handleType, data);
		// The AI starts only after the base has set mStarted.
		if (handleType == Handler3D.START_RACE) {
			mAISystem.start();
		}
	}

	@Override
	protected void useItem(String item, GameEntity user) {
		super.useItem(item, user);
		if ("Missile".equals(item)) {
			// Targets the car whose ranking is one below the user's. If no car has that ranking,
			// nothing happens. The player gets the aim warning first, while an NPC is hit at once.
			GameEntity target = carAtRank(rank(user) - 1);
			if (target == getRaceData().playerCar) {
				effect(target).showAimEffect = true;
				mAimLeft = AIM_TIME;
			} else if (target != null) {
				hit(target, true);
			}
		} else if ("Mine".equals(item)) {
			// Targets the car whose ranking is one above the user's; if there is none, the mine
			// does nothing.
			GameEntity target = carAtRank(rank(user) + 1);
			if (target != null) {
				hit(target, false);
			}
		}
	}

	private void hit(GameEntity target, boolean missile) {
		effect(target).showHittedEffect = true;
		((ComMove) target.getComponent(Component.ComponentType.MOVE)).currentSpeed *= HIT_SPEED;
		if (target == getRaceData().playerCar) {
			if (missile) {
				Handler2D.showMissileHit();
			} else {
				Handler2D.showMineHit();
			}
		}
	}

	private static ComEffect effect(GameEntity car) {
		return (ComEffect) car.getComponent(Component.ComponentType.EFFECT);
	}

	private static int rank(GameEntity car) {
		return ((ComScore) car.getComponent(Component.ComponentType.SCORE)).ranking;
	}

	private GameEntity carAtRank(int rank) {
		// Checks the player first, then the NPCs in array order, and returns the first match. It
		// returns null when no car holds that ranking.
		if (rank(getRaceData().playerCar) == rank) {
			return getRaceData().playerCar;
		}
		for (GameEntity npc : getRaceData().npcCars) {
			if (rank(npc) == rank) {
				return npc;
			}
		}
		return null;
	}

	@Override
	protected void restart() {
		super.restart();
		// Clears any pending missile and resets the effects that restart owns.
		mAimLeft = 0;
		mEffectAim.onReset();
		mEffectHitted.onReset();
		mEffectRearLight.onReset();
		mEffectSkidMark.onReset();
	}

	@Override
	public void destroy() {
		super.destroy();
		// The rear light is released after the base has unregistered the sensor and destroyed the
		// systems.
		mEffectRearLight.onDestroy();
	}
}

/*
 * Runs one race on the road scene. The constructor reads the track data, builds the player's car
 * from the chosen car's stats and registers the accelerometer. Once START_RACE arrives, and until
 * mFinished is set, update drives the player, steps each system in mSystems and calls the
 * subclass's onUpdate. The camera follows the player in every frame, started or not. Commands come
 * in through handleMessage. Tilt and touch are stored in volatile fields that drivePlayer reads on
 * the next frame.
 */
package com.belletra.jsbc.play;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.system.GameSystem;
import com.belletra.jsbc.play.normalrace.ComScore;
import com.belletra.jsbc.play.normalrace.NormalRaceData;
import com.belletra.jsbc.scene.SceneRoad;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.init2d.Car;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.util.ArrayList;
import java.util.List;

/**
 * One race on the road scene: the player's car, the systems that run each frame once the race has
 * started, and the commands that Handler3D sends in. The player's car speeds up by itself, steers
 * by tilt or touch and stays on the track.
 */
public abstract class Race implements SensorEventListener {

	/**
	 * Radius of the player's spherical world collision check. NormalRace treats two of these radii
	 * as the distance at which cars touch.
	 */
	protected static final float CAR_RADIUS = 4f;
	/**
	 * Milliseconds of boost that the "SpeedUp" item gives through ComBuff.speedUp.
	 */
	private static final long SPEED_UP_TIME = 3000;
	private static final SimpleVector UP = new SimpleVector(0, 1, 0);

	protected final SceneRoad mScene;
	protected final NormalRaceData mRaceData;
	protected final ComCollision mPlayerCollision = new ComCollision();
	protected final List<GameSystem> mSystems = new ArrayList<GameSystem>();
	protected boolean mStarted;
	protected boolean mFinished;
	/**
	 * Taken from PlayerInfo once at construction; a SWITCH_OPERATION_MODE message overwrites it
	 * afterwards.
	 */
	private int mOperationMode = PlayerInfo.OperationMode;
	/**
	 * Written by the sensor callback and read in drivePlayer; volatile so that a write from
	 * another thread is seen by the frame loop.
	 */
	private volatile float mTilt;
	private volatile float mTouchSteer;
	/**
	 * The previous frame's steering value, so that skid marks start only when steering first
	 * crosses 0.5.
	 */
	private float mLastSteer;
	private final SensorManager mSensorManager;

	protected Race(SceneRoad scene) {
		mScene = scene;
		mRaceData = NormalRaceData.read(getContext());
		// Car stats are loaded lazily, only if nothing has filled Init.ALL_CAR yet.
		if (Init.ALL_CAR == null) {
			Init.ReadCar(getContext());
		}
		Car car = Init.ALL_CAR.get(PlayerInfo.CAR_ID);
		// Example: with max speed 5, acceleration 3 and control 2, the player gets speed 160,
		// acceleration 44 and rotation 1.3. If checkStreng holds, speed and acceleration become
		// 176 and 48.4. The car starts in lane 0, 55 units back, with trigger rate 0.
		float strength = Util.checkStreng(PlayerInfo.CAR_ID) ? 1.1f : 1f;
		mRaceData.playerCar = buildCar("player", PlayerInfo.CAR_ID, (100 + 12 * car.getMax_speed()) * strength,
				(20 + 8 * car.getAcceleration()) * strength, 1f + 0.15f * car.getControl(), 0, 55, 0);
		// The same collision object is handed to the effects in NormalRace and written by
		// keepOnTrack.
		mRaceData.playerCar.addComponent(mPlayerCollision);
		mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		// Registers the accelerometer right away, so tilt works without waiting for an outside
		// onResume call.
		onResume();
	}

	public static String getCurrentRaceName() {
		return "赛道" + PlayerInfo.MAP_ID;
	}

	/** Minutes and seconds, as "01 : 05". */
	public static String timeToString(long ms) {
		// Integer division truncates the time. For example, 65,999 ms gives 65 s, which prints as
		// "01 : 05". Minutes are not capped, so 3,600 s prints as "60 : 00".
		long seconds = ms / 1000;
		return String.format("%02d : %02d", seconds / 60, seconds % 60);
	}

	public GameContext getGameContext() {
		return mScene.getGameContext();
	}

	public NormalRaceData getRaceData() {
		return mRaceData;
	}

	public int getNpcNum() {
		return mRaceData.npcNum;
	}

	protected Context getContext() {
		return getGameContext().getContext();
	}

	protected World getWorld() {
		return mScene.getWorld();
	}

	/** A car on the start grid: lane is its offset across the track, back its distance behind the line. */
	protected GameEntity buildCar(String name, int carIndex, float maxSpeed, float acc, float rotationSpeed,
			float lane, float back, float triggerRate) {
		// Models are named with a one-based index, so carIndex 0 loads "car_1". Each car gets its
		// own clone.
		Object3D obj = Res.object3d.get("car_" + (carIndex + 1)).cloneObject();
		// Offsets the car from the start position: x by lane, and z by minus back.
		obj.translate(mRaceData.mStartPos.x + lane, mRaceData.mStartPos.y, mRaceData.mStartPos.z - back);
		getWorld().addObject(obj);
		GameEntity entity = new GameEntity(name, getGameContext());
		entity.addComponent(new ComModel3D(obj));
		ComMove move = new ComMove();
		move.init(acc, maxSpeed, rotationSpeed);
		entity.addComponent(move);
		ComScore score = new ComScore();
		score.init(mRaceData.highPoint, mRaceData.lowPoint, true, mRaceData.totalCircles);
		entity.addComponent(score);
		entity.addComponent(new ComBuff(triggerRate));
		entity.addComponent(new ComEffect());
		return entity;
	}

	public void update(GameContext gameContext, long timespan) {
		// Before START_RACE, and after the race finishes, nothing moves, but the camera still
		// follows the player.
		if (mStarted && !mFinished) {
			drivePlayer(timespan);
			// Systems run in the order the subclass added them.
			for (GameSystem system : mSystems) {
				system.update(timespan);
			}
			onUpdate(timespan);
		}
		followCamera();
	}

	/** The race's own rules for one frame of the running race. */
	protected abstract void onUpdate(long timespan);

	public void handleMessage(int handleType, Object[] data) {
		switch (handleType) {
		case Handler3D.START_RACE:
			mStarted = true;
			break;
		case Handler3D.USE_ITEM:
			// data[0] is the item name. A null data[1] means the player used the item.
			useItem((String) data[0], data[1] == null ? mRaceData.playerCar : (GameEntity) data[1]);
			break;
		case Handler3D.SWITCH_OPERATION_MODE:
			mOperationMode = (Integer) data[0];
			break;
		case Handler3D.RESTART_RACE:
			restart();
			break;
		default:
			break;
		}
	}

	/**
	 * Handles only "SpeedUp". Subclasses call this first and then add their own items.
	 */
	protected void useItem(String item, GameEntity user) {
		if ("SpeedUp".equals(item)) {
			((ComBuff) user.getComponent(Component.ComponentType.BUFF)).speedUp(SPEED_UP_TIME);
		}
	}

	/** Back to the start grid, waiting for the countdown. */
	protected void restart() {
		mStarted = false;
		mFinished = false;
		// Systems are reset first, then the player's model, movement, effects and collision flags.
		for (GameSystem system : mSystems) {
			system.reset();
		}
		mRaceData.playerCar.getComponent(Component.ComponentType.MODEL3D).reset();
		mRaceData.playerCar.getComponent(Component.ComponentType.MOVE).reset();
		mRaceData.playerCar.getComponent(Component.ComponentType.EFFECT).reset();
		mPlayerCollision.reset();
	}

	public boolean onTouch(MotionEvent evt) {
		switch (evt.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// A touch in the left half steers -1 and one in the right half steers +1. For example,
			// with a width of 800, x 399 gives -1 and x 400 gives 1.
			mTouchSteer = evt.getX() < mScene.getFrameBuffer().getWidth() / 2 ? -1 : 1;
			break;
		default:
			// Any other action, such as lifting the finger, stops touch steering.
			mTouchSteer = 0;
			break;
		}
		return true;
	}

	public void onPause() {
		mSensorManager.unregisterListener(this);
	}

	public void onResume() {
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// Without an accelerometer, mTilt stays 0, so sensor mode does not steer.
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void onPostDraw(World world, FrameBuffer fb, long timespan) {
	}

	/** The race is over: its systems and the sensor are let go. */
	public void destroy() {
		// Unregisters the sensor before the systems are destroyed.
		onPause();
		for (GameSystem system : mSystems) {
			system.onDestroy();
		}
	}

	/**
	 * Scales the y reading by 1/5 and clamps it to [-1, 1]. For example, 2.5 gives 0.5 and 7 gives
	 * 1.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Held in landscape, tilting to the side shows on the y axis.
		mTilt = Math.max(-1f, Math.min(1f, event.values[1] / 5f));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void drivePlayer(long dt) {
		ComModel3D model = (ComModel3D) mRaceData.playerCar.getComponent(Component.ComponentType.MODEL3D);
		ComMove move = (ComMove) mRaceData.playerCar.getComponent(Component.ComponentType.MOVE);
		// Uses tilt in sensor mode and touch steering otherwise.
		float steer = mOperationMode == PlayerInfo.OPERATION_MODE_SENSOR ? mTilt : mTouchSteer;
		if (steer != 0) {
			// The turn angle grows with the frame time. With steer 1, rotation speed 1.3 and dt
			// 16, the car turns by -0.0208. Positive steer gives a negative angle.
			model.getObject3d().rotateAxis(UP, -steer * move.rotationSpeed * dt * 0.001f);
		}
		// Fires once per crossing, so holding a hard turn does not restart the skid mark on every
		// frame.
		if (Math.abs(steer) > 0.5f && Math.abs(mLastSteer) <= 0.5f) {
			((ComEffect) mRaceData.playerCar.getComponent(Component.ComponentType.EFFECT)).showSkidMarkEffect = true;
		}
		mLastSteer = steer;
		// Order of steps: speed up, move forward, check collision with the world, then pull the
		// car back onto the track.
		move.accelerate(dt);
		move.forward(dt);
		model.getObject3d().checkForCollisionSpherical(new SimpleVector(), CAR_RADIUS);
		keepOnTrack(model, move);
	}

	/**
	 * A car past the track's edge is put back on it and scrapes along the barrier, which turns it
	 * along the track.
	 */
	private void keepOnTrack(ComModel3D model, ComMove move) {
		SimpleVector pos = model.position();
		SimpleVector[] points = mRaceData.wayPoints;
		SimpleVector nearest = null;
		SimpleVector along = null;
		float nearestDistance = Float.MAX_VALUE;
		for (int i = 0; i < points.length; i++) {
			SimpleVector a = points[i];
			SimpleVector ab = points[(i + 1) % points.length].calcSub(a);
			// Projects the car onto the segment and clamps to its ends. For example, with
			// a=(0,0,0), b=(10,0,0) and pos=(4,0,3), t is 0.4, q is (4,0,0) and the distance is 3.
			float t = Math.max(0, Math.min(1, pos.calcSub(a).calcDot(ab) / ab.calcDot(ab)));
			SimpleVector q = new SimpleVector(ab);
			q.scalarMul(t);
			q.add(a);
			if (q.distance(pos) < nearestDistance) {
				nearestDistance = q.distance(pos);
				nearest = q;
				along = ab;
			}
		}
		SimpleVector out = pos.calcSub(nearest);
		// y is zeroed so that height differences do not count toward the distance from the edge.
		out.y = 0;
		float half = mRaceData.trackWidth / 2;
		float distance = out.length();
		// Written on every frame, so the flag drops once the car is back inside.
		mPlayerCollision.collisionWithBar = distance > half;
		if (!mPlayerCollision.collisionWithBar) {
			return;
		}
		SimpleVector inward = out.normalize();
		inward.scalarMul(-1);
		SimpleVector back = new SimpleVector(inward);
		// Moves the car in by exactly its overshoot. For example, width 20 gives half 10; at
		// distance 13 the car moves 3 inward, which lands it on the edge.
		back.scalarMul(distance - half);
		model.translate(back);
		// The sign of the cross product of heading and outward direction tells which side hit the
		// barrier.
		mPlayerCollision.collisionOnLeft = model.heading(new SimpleVector()).calcCross(out).y > 0;
		mPlayerCollision.hasCollision = true;
		mPlayerCollision.contact.set(model.position());
		mPlayerCollision.normal.set(inward);
		// Aligns the car with the nearest segment, which points in driving order.
		model.setOrientation(along, model.upSide());
		// Each frame spent against the barrier costs 1% of the current speed.
		move.currentSpeed *= 0.99f;
	}

	private void followCamera() {
		ComModel3D model = (ComModel3D) mRaceData.playerCar.getComponent(Component.ComponentType.MODEL3D);
		SimpleVector at = model.position();
		SimpleVector behind = model.heading(new SimpleVector());
		// The camera sits 30 units behind the car along its heading and 12 units up, looking at
		// the car.
		behind.scalarMul(-30);
		behind.add(at);
		behind.y += 12;
		Camera camera = getWorld().getCamera();
		camera.setPosition(behind);
		camera.lookAt(at);
	}
}

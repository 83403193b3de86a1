/*
 * The race screen on top of the 3D engine. It starts the game with a road scene and puts the GL
 * view into its layout. Once the first frame is drawn, it makes and shows the race's 2D views.
 * Messages from the game choose the next step: resume, restart, open another screen or go on to
 * the next race. Each screen switch finishes this activity.
 */
package com.belletra.jsbc.main;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;

import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.framework.GameActivity;
import com.belletra.f3d.scene.Scene3D;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.scene.SceneRoad;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.game.GameViewManager;
import com.belletra.jsbc.view2d.game.Start;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.streng.CarStreng;
import com.belletra.jsbc.view2d.util.Util;
import com.xiesi.game.txlx.R;

/**
 * The race screen: the 3D road scene with the race's 2D views over it.
 */
public class RaceActivity extends GameActivity {

	public static final String GAME_NAME = "race";

	/** Set while the activity is paused; the countdown waits on Start.class until it clears. */
	public static volatile boolean mActivityPause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The purchase module is pointed at this screen before the game starts.
		Fee.createSingleton(this);
		Fee.getSingleton().setContext(this);
		ReportHelper.setActivityName(this);
		startGame();
	}

	@Override
	protected GameConfig getGameConfig() {
		return new GameConfig();
	}

	@Override
	protected String getGameName() {
		return GAME_NAME;
	}

	@Override
	protected SceneFactory getSceneFactory() {
		return new SceneFactory() {
			@Override
			public Scene3D createScene(int sceneId, GameContext context) {
				// Every scene id gives the road scene.
				return new SceneRoad(sceneId, context);
			}
		};
	}

	@Override
	protected void onAttachGameView(GLSurfaceView gameView) {
		// The GL view is added inside the layout's container rather than set as the content view.
		setContentView(R.layout.race_activity);
		((ViewGroup) findViewById(R.id.woo3d_main)).addView(gameView);
	}

	/** Whether the race's 2D views exist: they are made on the first frame. */
	private boolean mViewsShown;

	@Override
	public void onDrawFirstFrame() {
		// Set first, so onGameDestroy knows the views need releasing.
		mViewsShown = true;
		GameViewManager.createSingleton(this);
		GameViewManager.getInstance().show();
		GameViewManager.getInstance().showStartView();
	}

	@Override
	protected void onPause() {
		mActivityPause = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Fee.getSingleton().setContext(this);
		mActivityPause = false;
		// Wakes the countdown waiting on Start.class so it rechecks the cleared flag.
		synchronized (Start.class) {
			Start.class.notifyAll();
		}
	}

	@Override
	protected void onGameDestroy() {
		getGame().destroy();
		// The views are released only if the first frame was drawn and made them.
		if (mViewsShown) {
			GameViewManager.getInstance().release();
		}
	}

	@Override
	protected void handleMessage(Message message) {
		switch (message.what) {
		case 3401:
			Handler3D.resumeGame();
			break;
		// Restart resets the race, resumes the game and puts the 2D views back to the start view.
		case 3402:
			Handler3D.restartRace();
			Handler3D.resumeGame();
			GameViewManager.getInstance().restart();
			GameViewManager.getInstance().showStartView();
			break;
		case 3500:
			open(new Intent(this, SelectMap.class));
			break;
		case 3501:
			open(new Intent(this, CarStreng.class).putExtra("index", PlayerInfo.CAR_ID));
			break;
		case 3502:
			open(new Intent(this, SelectCar.class));
			break;
		case 3503:
			nextRace();
			break;
		default:
			break;
		}
	}

	private void nextRace() {
		PlayerInfo.MAP_ID = Util.getNextMapId();
		// Wraps to the first gallery: with 5 maps, gallery 4 becomes 0.
		PlayerInfo.GALLERY_ID = (PlayerInfo.GALLERY_ID + 1) % Init.ALL_MAP.size();
		Init.save(getApplicationContext());
		int state = Util.checkCanIntoThisRace(PlayerInfo.MAP_ID);
		// A non-zero state means the race can't be entered; the map screen gets that state
		// instead.
		if (state != 0) {
			open(new Intent(this, SelectMap.class).putExtra("state", state));
			return;
		}
		if (Util.isGoldRace(PlayerInfo.MAP_ID)) {
			GoldRace.GIVE_BIG_GOLD = Util.isFirstEntryGoldRace();
		}
		// CLEAR_TOP together with finish opens a fresh race screen for the new map.
		open(new Intent(this, RaceActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	private void open(Intent intent) {
		startActivity(intent);
		// Finishing here ends this race screen on every switch.
		finish();
	}
}

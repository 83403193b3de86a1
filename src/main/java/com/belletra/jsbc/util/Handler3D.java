package com.belletra.jsbc.util;

import com.belletra.f3d.context.GameController;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.framework.GameFactory;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.play.RaceManager;
import com.belletra.jsbc.view2d.game.GameViewManager;

/**
 * Into the running race, from the 2D views or the game's thread. With no race running each call
 * does nothing.
 */
public class Handler3D {

	public static final int START_RACE = 1;
	public static final int USE_ITEM = 2;
	public static final int SWITCH_OPERATION_MODE = 3;
	public static final int RESTART_RACE = 4;

	/**
	 * Dropped unless a race exists and the game under RaceActivity.GAME_NAME is running. The type
	 * tells the handler what data follows, e.g. item and user for USE_ITEM.
	 */
	private static void send(int type, Object... data) {
		if (RaceManager.getCurrentRace() != null && GameFactory.isGameRuning(RaceActivity.GAME_NAME)) {
			GameFactory.getGameHandler(RaceActivity.GAME_NAME).sendMessage(type, data);
		}
	}

	public static void startRace() {
		send(START_RACE);
	}

	/** user is the NPC that uses the item, or null for the player. */
	public static void useItem(String item, GameEntity user) {
		send(USE_ITEM, item, user);
	}

	public static void switchOperationMode(int mode) {
		send(SWITCH_OPERATION_MODE, mode);
	}

	public static void restartRace() {
		send(RESTART_RACE);
	}

	public static void pauseGameWithMenu() {
		// The menu opens only when this call did the pause, so a race that is already paused gets
		// no second dialog.
		if (pauseGameWithoutMenu()) {
			GameViewManager.getInstance().showPauseDialog();
		}
	}

	/** Pauses a running race; true when it did. */
	public static boolean pauseGameWithoutMenu() {
		GameController controller = controller();
		// Only a RUNNING game pauses; any other state returns false.
		if (controller == null || controller.getGameState() != GameController.GameState.RUNNING) {
			return false;
		}
		controller.pauseGameInMainThread();
		return true;
	}

	public static void resumeGame() {
		GameController controller = controller();
		// Only a PAUSE state resumes; in any other state nothing happens.
		if (controller != null && controller.getGameState() == GameController.GameState.PAUSE) {
			controller.resumeGameInMainThread();
		}
	}

	private static GameController controller() {
		Race race = RaceManager.getCurrentRace();
		return race == null ? null : race.getGameContext().getGameController();
	}
}

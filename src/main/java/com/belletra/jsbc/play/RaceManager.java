/*
 * Keeps the current race in one static field. Each build method first registers the effect
 * textures with jPCT's TextureManager and then stores the new race as current. destroyCurrentRace
 * releases the race's sensor and systems and clears the field, so the next getCurrentRace returns
 * null.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.resource.Res;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.play.normalrace.NormalRace;
import com.belletra.jsbc.scene.SceneRoad;
import com.threed.jpct.TextureManager;

/**
 * Builds the race of the scene and keeps it as the current race.
 */
public class RaceManager {

	/** Textures that the race's effects use by name. */
	private static final String[] TEXTURES = { "fire", "beShooting", "exhaust01", "exhaust02", "exhaust03" };

	private static Race mCurrentRace;

	public static void buildNormalRace(SceneRoad scene, int mapId) {
		loadTextures();
		mCurrentRace = new NormalRace(scene, mapId);
	}

	public static void buildGoldRace(SceneRoad scene, int goldIndex) {
		loadTextures();
		mCurrentRace = new GoldRace(scene, goldIndex);
	}

	public static Race getCurrentRace() {
		return mCurrentRace;
	}

	public static void destroyCurrentRace() {
		if (mCurrentRace != null) {
			mCurrentRace.destroy();
			mCurrentRace = null;
		}
	}

	private static void loadTextures() {
		for (String name : TEXTURES) {
			// Textures already held by Res are skipped, so building a second race does not add
			// them again.
			if (!Res.texture.contain(name)) {
				TextureManager.getInstance().addTexture(name, Res.texture.load("textures/" + name + ".png", true));
			}
		}
	}
}

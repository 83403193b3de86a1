package com.belletra.jsbc.config;

/**
 * Debug switches of the race: whether the NPCs' and the player's laps are counted.
 */
public class Console {

	/**
	 * Both are on at start. They are not saved, so each new process begins with them on.
	 */
	private static boolean mNpcEnable = true;

	private static boolean mPlayerEnable = true;

	public static boolean isNpcEnable() {
		return mNpcEnable;
	}

	public static void setNpcEnable(boolean enable) {
		mNpcEnable = enable;
	}

	public static boolean isPlayerEnable() {
		return mPlayerEnable;
	}

	public static void setPlayerEnable(boolean enable) {
		mPlayerEnable = enable;
	}
}

package com.belletra.jsbc.view2d.init2d;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Player Information( Player's CARINDEX & MAPINDEX & CAR & MAP & Vibrate|Voice )
 */
public class PlayerInfo {
	/**
	 * ProtectFromMemoryModifier
	 */
	public static final int sMagicNumber = 0x93E0CD1F;
	
	/**
	 * These are raw fields, each starting as a masked zero. Write them only through the setters so
	 * the getters return the real value.
	 */
	private static int money = sMagicNumber;
	private static int item_speedUp = sMagicNumber;
	private static int item_missile = sMagicNumber;
	private static int item_mine = sMagicNumber;
	private static int mDouble = sMagicNumber;
	private static int mAttrace = sMagicNumber;
	private static int mNitrogen = sMagicNumber;
	private static int mOverTime = sMagicNumber;
	
	/**
	 * car ID
	 */
	public static ArrayList<Integer> car;
	/**
	 * 强化 ID
	 */
	public static ArrayList<Integer> streng;

	/**
	 * level & time & ranking of player's cede
	 */
	public static ArrayList<HashMap<String, Object>> map;

	/**
	 * Voice
	 */
	public static boolean isVoiceEnable;

	/**
	 * Vibrate
	 */
	public static boolean isVibEnable;

	/**
	 * OperationMode
	 */
	public static final int OPERATION_MODE_SENSOR = 0;
	public static final int OPERATION_MODE_TOUCH = 1;
	/**
	 * OPERATION_MODE_SENSOR or OPERATION_MODE_TOUCH.
	 */
	public static int OperationMode = OPERATION_MODE_SENSOR;

	/**
	 * playing Car ID
	 */
	public static int CAR_ID = 0;

	/**
	 * playing Map ID
	 */
	public static int MAP_ID = 1;

	/**
	 * playing Gallery ID
	 */
	public static int GALLERY_ID = 0;

	/**
	 * Guide
	 */
	public static boolean Guide;

	/**
	 * the time of last login
	 */
	public static long mLastLoginDate = 0;

	/**
	 * new player gift and guide
	 */
	public static boolean mNewPlayerGift = false;

	/**
	 * 升级奖励礼包引导
	 */
	public static boolean mGoldGuide = false;
	
	public static long mLastGetGoldNumRack50;
	
	public static long mLastGetGoldNumRack51;
	
	public static long mLastGetGoldNumRack52;

	/**
	 * 免费提供2级车试跑资格
	 */
	public static boolean alreadyTryCar2 = false;

	/**
	 * 免费提供4级车试跑资格
	 */
	public static boolean alreadyTryCar4 = false;

	/**
	 * XOR is its own inverse: getMoney() returns exactly the value set here, for any int,
	 * including negatives.
	 */
	public static void setMoney(int value) {
		PlayerInfo.money = sMagicNumber ^ value;
	}

	public static int getMoney() {
		return sMagicNumber ^ PlayerInfo.money;
	}

	public static void setItemSpeedUp(int value) {
		PlayerInfo.item_speedUp = sMagicNumber ^ value;
	}

	public static int getItemSpeedUp() {
		return sMagicNumber ^ PlayerInfo.item_speedUp;
	}

	public static void setItemMissile(int value) {
		PlayerInfo.item_missile = sMagicNumber ^ value;
	}

	public static int getItemMissile() {
		return sMagicNumber ^ PlayerInfo.item_missile;
	}

	public static void setItemMine(int value) {
		PlayerInfo.item_mine = sMagicNumber ^ value;
	}

	public static int getItemMine() {
		return sMagicNumber ^ PlayerInfo.item_mine;
	}

	public static void setDouble(int value) {
		PlayerInfo.mDouble = sMagicNumber ^ value;
	}

	public static int getDouble() {
		return sMagicNumber ^ PlayerInfo.mDouble;
	}

	public static void setAttrace(int value) {
		PlayerInfo.mAttrace = sMagicNumber ^ value;
	}

	public static int getAttrace() {
		return sMagicNumber ^ PlayerInfo.mAttrace;
	}

	public static void setNitrogen(int value) {
		PlayerInfo.mNitrogen = sMagicNumber ^ value;
	}

	public static int getNitrogen() {
		return sMagicNumber ^ PlayerInfo.mNitrogen;
	}

	public static void setOverTime(int value) {
		PlayerInfo.mOverTime = sMagicNumber ^ value;
	}

	public static int getOverTime() {
		return sMagicNumber ^ PlayerInfo.mOverTime;
	}
}

/*
 * Serializable snapshot of the player's progress, settings and item counts.
 */
package com.belletra.jsbc.view2d.init2d;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The saved form of PlayerInfo, written by Init.save.
 */
public class PlayerInfoStorage implements Serializable {
	/**
	 * Fixed at 1 so that saved data stays readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Package-private, so only classes in this package copy values in and out.
	 */
	int money;
	ArrayList<Integer> car;
	ArrayList<Integer> streng;
	ArrayList<HashMap<String, Object>> map;
	int item_speedUp;
	int item_missile;
	int item_mine;
	int mDouble;
	int mAttrace;
	int mNitrogen;
	int mOverTime;
	boolean isVoiceEnable;
	boolean isVibEnable;
	int OperationMode;
	int CAR_ID;
	int MAP_ID;
	int GALLERY_ID;
	boolean Guide;
	boolean mGoldGuide;
	boolean mNewPlayerGift;
	long mLastGetGoldNumRack50;
	long mLastGetGoldNumRack51;
	long mLastGetGoldNumRack52;
	long mLastLoginDate;
	boolean alreadyTryCar2;
	boolean alreadyTryCar4;
}

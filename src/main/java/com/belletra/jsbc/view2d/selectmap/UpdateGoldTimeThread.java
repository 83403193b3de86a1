/*
 * Background loop that, about once a second, redraws a gold-race countdown in six digit images
 * while the map selected in SelectMap is a gold map. The remaining time is the map's stored time
 * from PlayerInfo.map plus six hours, minus the current time, in seconds. When it reaches zero,
 * the display shows 00:00:00 and Util.updateMapTime writes 0 for the map. SelectMap sets the map
 * id on each selection, also calls updateGoldTime directly from the UI thread, and calls destroy
 * to end the loop. Digit drawing is posted to a view so that it runs on the UI thread.
 */
package com.belletra.jsbc.view2d.selectmap;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;

import com.belletra.f3d.util.ThreadUtils;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.xiesi.game.txlx.R;

/**
 * 开线程更新时间
 * 
 */
class UpdateGoldTimeThread extends Thread {

	/** 6小时 */
	private static final long GOLD_RACE_REENTRY_TIME = 6 * 3600 * 1000;

	/** 可再次进入游戏的时间 */
	private long mEntryTime = 0;

	/**
	 * Digits of hh:mm:ss from left to right; any of them may be null if the layout lacks its id,
	 * and drawing is then skipped.
	 */
	private ImageView one;
	private ImageView two;
	private ImageView three;
	private ImageView four;
	private ImageView five;
	private ImageView six;

	/** 线程是否正在运行 */
	private volatile boolean mRunning;

	/** 当前地图 */
	private int mMapId;

	/**
	 * 取得显示倒计时的六个数字view
	 */
	public UpdateGoldTimeThread(Activity activity) {
		one = (ImageView) activity.findViewById(R.id.map_gold_one);
		two = (ImageView) activity.findViewById(R.id.map_gold_two);
		three = (ImageView) activity.findViewById(R.id.map_gold_three);
		four = (ImageView) activity.findViewById(R.id.map_gold_four);
		five = (ImageView) activity.findViewById(R.id.map_gold_five);
		six = (ImageView) activity.findViewById(R.id.map_gold_six);
		this.setName("updateGoldTimeThread");

		mRunning = true;
	}

	public void destroy() {
		mRunning = false;
	}

	@Override
	public void run() {

		while (mRunning) {
			// The id is copied once so that the gold check and the update use the same map even if
			// setCurrentMapId runs in between.
			int id = mMapId;
			if (Util.isGoldRace(id)) {
				updateGoldTime(id);
			}
			ThreadUtils.sleep(1000);
		}
	}

	public void setCurrentMapId(int mapId) {
		mMapId = mapId;
	}

	public synchronized void updateGoldTime(int mapId) {
		calcEntryTime(mapId);
		// Seconds left; for example, a stored time two hours in the past gives about 4 h, that is
		// 14400.
		long leftTime = calcLeftTime();
		long hour = leftTime / 3600;
		Log.d("goldrace_time", "left time: " + leftTime);
		if (leftTime <= 0) {
			showGoldTime(0);
			Util.updateMapTime(mapId, 0);
		}
		else {
			int status = -1;
			if (hour < 99) {
				status = -1;
			} else if (hour == 99) {
				status = 0;
			} else {
				status = 1;
			}
			showGoldTime(leftTime);
		}
	}

	/**
	 * 计算进入时间
	 */
	private void calcEntryTime(final int mCurrentMapId) {
		this.mEntryTime = getLeftTimeOfGoldRace(mCurrentMapId) + GOLD_RACE_REENTRY_TIME;
		Log.i("goldrace_time", "calcEntryTime = " + mEntryTime);
	}

	/**
	 * 剩余时间
	 */
	private long calcLeftTime() {
		long currentTime = System.currentTimeMillis();
		// Integer division truncates toward zero, so less than one second left counts as 0 and
		// ends the countdown.
		return (mEntryTime - currentTime) / 1000;
	}

	/**
	 * 获取 金币赛 剩余入场时间
	 */
	private long getLeftTimeOfGoldRace(int mapIndex) {
		// Linear search of PlayerInfo.map by each entry's "id"; the "time" entry is returned as
		// stored, and an id with no entry throws.
		for (int i = 0; i < PlayerInfo.map.size(); i++) {
			if (Integer.parseInt(PlayerInfo.map.get(i).get("id").toString()) == mapIndex) {
				long lastTime = Long.parseLong(PlayerInfo.map.get(i).get("time").toString());
				Log.i("goldrace_time", "getLeftTimeOfGoldRace = " + lastTime);
				return lastTime;
			}
		}
		throw new RuntimeException("错误的地图id: " + mapIndex);
	}

	private void showGoldTime(final long now) {
		if (two == null) {
			return;
		}
		// View.post moves the redraw onto the UI thread, since this may run on the loop thread.
		two.post(new Runnable() {
			@Override
			public void run() {
				updateGoldTimeInUIThread(now);
			}
		});
	}

	private void updateGoldTimeInUIThread(long now) {
		if (one == null || two == null || three == null || four == null || five == null
				|| six == null) {
			return;
		}
		Log.i("goldrace_time", "updateGoldTimeInUIThread0 = " + now);
		// Clamps to 359999 s, that is 99:59:59, the most that six digits can show.
		if (now > 99 * 3600 + 59 * 60 + 59) {
			now = 99 * 3600 + 59 * 60 + 59;
		}
		Log.i("goldrace_time", "updateGoldTimeInUIThread1 = " + now);
		// For example, with now = 200000: one = 55/10 = 5; now%36000 = 20000, so two = 5; now%3600
		// = 2000, so three = 33/10 = 3; now%600 = 200, so four = 3; now%60 = 20, so five = 2; six
		// = 0, showing 55:33:20.
		one.setBackgroundResource(Util.numToImg35((int) (now / 3600 / 10)));

		now = now % (10 * 3600);
		two.setBackgroundResource(Util.numToImg35((int) (now / 3600)));

		now = now % 3600;
		three.setBackgroundResource(Util.numToImg35((int) now / 60 / 10));

		now = now % 600;
		four.setBackgroundResource(Util.numToImg35((int) now / 60));

		now = now % 60;

		five.setBackgroundResource(Util.numToImg35((int) now / 10));

		now = now % 10;
		six.setBackgroundResource(Util.numToImg35((int) now));
	}
}

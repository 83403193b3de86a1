/*
 * Static helpers for analytics data: a player level derived from owned and strengthened cars, a
 * pausable play-time stopwatch, and a record of the current screen name. The stopwatch uses
 * playingStartTime == 0 to mean stopped. playPause folds the running segment into playingTime, and
 * getPlayingTime adds any running segment without stopping.
 */
package com.belletra.jsbc.report;

import android.app.Activity;

import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;

/** 游戏运营相关(数据采集)的工具类 */
public class ReportHelper {
	private static String whichActivity = "none";
	private static long playingStartTime;
	private static long playingTime;
	
	public static boolean isNewPlayer = false;
	public static boolean isFirstRace = false;
	
	/** 按已拥有的车辆和强化情况取最高的等级 */
	public static int getPlayerLv(){
		// Each later check overwrites the earlier ones, so the last true condition decides the
		// level. For example, owning car 1 with car 0 strengthened gives 5.
		int playerLv = 1;
		if(Util.checkStreng(0)){
			playerLv = 2;
		}
		if(Util.hasCar(2)){
			playerLv = 3;
		}
		if(Util.checkStreng(2)){
			playerLv = 4;
		}
		if(Util.hasCar(1)){
			playerLv = 5;
		}
		if(Util.checkStreng(1)){
			playerLv = 6;
		}
		if(Util.hasCar(3)){
			playerLv = 7;
		}
		if(Util.checkStreng(3)){
			playerLv = 8;
		}
		return playerLv;
	}
	
	/** 比赛中的等级计算，是按车计算的。
	 * 比赛时玩家只有一辆车和有没有强化。*/
	public static int getPlayerLvWhenRacing(){
		// For example, CAR_ID 1 with strengthening gives 1 + 5 = 6, on the same scale as
		// getPlayerLv. Any unlisted id gives 1, or 2 if strengthened.
		int playerLv = 0;
		if(Util.checkStreng(PlayerInfo.CAR_ID)){
			++playerLv;
		}
		switch (PlayerInfo.CAR_ID) {
		case 2:
			playerLv += 3;
			break;
		case 1:
			playerLv += 5;
			break;
		case 3:
			playerLv += 7;
			break;

		default:
			playerLv += 1;
			break;
		}
		return playerLv;
	}
	
	/** 开始或恢复计时 */
	public static void playBegin(){
		// Calling this while already running overwrites the start time, so the segment since the
		// previous start is never added.
		playingStartTime = System.nanoTime();
	}
	public static void playPause(){
		// The guard turns a repeated pause into a no-op, because zero marks the stopwatch as
		// stopped.
		if(playingStartTime > 0){
			playingTime += System.nanoTime() - playingStartTime;
			playingStartTime = 0;
		}
	}
	/** @return 累计的游戏时长，秒 */
	public static float getPlayingTime(){
		long timeNs = playingTime;
		if(playingStartTime > 0){
			timeNs += System.nanoTime() - playingStartTime;
		}
		// Converts nanoseconds to seconds.
		return timeNs/1000000000f;
	}
	/** 记录当前界面的类名（不含包名） */
	public static void setActivityName(Activity activity){
		String cls = activity.getClass().getName();
		// The greedy pattern removes everything up to the last dot, so a nested class keeps its
		// Outer$Inner form.
		whichActivity = cls.replaceAll(".*\\.", "");
	}
	/** 用在不方便调用setActivityName(Activity)的地方。 */
	public static void setActivityName(String name){
		whichActivity = name;
	}
	public static String getCurrentActivityName(){
		// Stores the converted label back. Later calls then pass the label through
		// convertActivityName unchanged.
		whichActivity = convertActivityName(whichActivity);
		return whichActivity;
	}
	private static String convertActivityName(String name){
		if(name.equals("MainActivity")){
			return "主菜单";
		}else if(name.equals("RaceActivity")){
			return "比赛中";
		}else if(name.equals("SelectCar")){
			return "选车";
		}else if(name.equals("SelectMap")){
			return "选赛道";
		}else if(name.equals("TasksAndTools")){
			return "选装备";
		}
		
		return name;
	}
}

/*
 * Static helpers for a racing game's 2D screens. They turn digits 0-9 into drawable resource IDs
 * in several styles and lay those images out as numbers or as mm:ss(.hh) times. They also read and
 * change the shared progress in PlayerInfo.map (entries keyed "id", "time", "ranking") and
 * PlayerInfo.car, checked against the Init.ALL_MAP and Init.ALL_CAR catalogs. Entry to gold races
 * (IDs of 50 and up) is decided by checkCanIntoThisRace, which calls checkIsSuccess and
 * checkIsHasMap; the static adminGold flag set by unlockAllGoldMaps makes both of those report
 * success.
 */
package com.belletra.jsbc.view2d.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belletra.f3d.debug.WLog;
import com.belletra.gui.ImageView2;
import com.belletra.jsbc.constant.Constant;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.xiesi.game.txlx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * GAME_GOLD_NUM (50) and GOLD_FINISH_BEISHU (51) serve two roles here: they are digit-style codes
 * for showNum and also gold map IDs in checkIsSuccess and isGoldRace, so changing either value
 * changes both uses. The SCREEN_SIZE_* values are both the width thresholds and the codes that
 * returnScreenType returns.
 */
public class Util {
	/**
	 * 小图片
	 */
	public static final int NUM_IMG_25_PX = 0;
	/**
	 * 公共
	 */
	public static final int PUBLIC_NUM_IMG = 1;
	/**
	 * 黄色
	 */
	public static final int NUM_IMG_YELLOW = 2;
	/**
	 * 大图片
	 */
	public static final int NUM_IMG_35_PX = 3;
	/**
	 * 大图片
	 */
	public static final int NUM_IMG_72_PX = 4;
	/**
	 * 金币数字图片
	 */
	public static final int GAME_GOLD_NUM = 50;
	/**
	 * 金币倍数图片
	 */
	public static final int GOLD_FINISH_BEISHU = 51;
	/**
	 * 大屏幕分辨率
	 */
	public static final int SCREEN_SIZE_BIG = 1040;
	/**
	 * 中屏幕分辨率
	 */
	public static final int SCREEN_SIZE_MIDDLE = 640;
	/**
	 * 小屏幕分辨率
	 */
	public static final int SCREEN_SIZE_SMALL = 480;
	/**
	 * 是否可以试车
	 */
	public static boolean tryCar = false;
	/**
	 * 全成就
	 */
	public static boolean unLockAll = false;
	/**
	 * 试车之前所选择的车,记录id
	 */
	public static int beforeTryCarSelectedCarId = -1;
	/**
	 * 是否能够随便进入金币赛道
	 */
	private static boolean adminGold = false;

	/**
	 * 根据屏幕宽度返回屏幕类型
	 */
	public static int returnScreenType() {
		// Widths of 1040 and up are BIG, 640 to 1039 are MIDDLE, and anything narrower is SMALL.
		// For example, 720 px gives MIDDLE and 640 px also gives MIDDLE, because the second branch
		// matches before the third is tested.
		if (Constant.screenWidthPx >= SCREEN_SIZE_BIG) {
			return SCREEN_SIZE_BIG;
		} else if (Constant.screenWidthPx < SCREEN_SIZE_BIG
				&& Constant.screenWidthPx >= SCREEN_SIZE_MIDDLE) {
			return SCREEN_SIZE_MIDDLE;
		} else if (Constant.screenWidthPx <= SCREEN_SIZE_MIDDLE) {
			return SCREEN_SIZE_SMALL;
		} else {
			return SCREEN_SIZE_MIDDLE;
		}

	}

	/**
	 * 清除界面上所有的view
	 */
	public static void clearActiviyViews(Activity activity) {
		// The content frame is emptied and hidden first, then the whole decor view. Each step
		// checks for null, so an activity with no content view set is still handled.
		ViewGroup v1 = ((ViewGroup) (activity.findViewById(android.R.id.content)));
		if (v1 != null) {
			v1.removeAllViews();
			v1.setVisibility(View.GONE);
		}

		ViewGroup v2 = ((ViewGroup) (activity.getWindow().getDecorView()));
		if (v2 != null) {
			v2.removeAllViews();
			v2.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断文件是否已经存在
	 */
	public static boolean isFileExist(String fileName, Context context) {
		// The name is resolved against the app's private files directory, so a name containing "/"
		// refers to a subfolder of that directory.
		String absPath = context.getFilesDir().getAbsolutePath() + "/"
				+ fileName;
		WLog.d("full path: " + absPath);
		File tempFile = new File(absPath);
		if (tempFile.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * 一键解锁所有非金币赛道
	 * 
	 * @return 总是返回 true
	 */
	public static boolean unLockAllMap() {
		// Gold maps start with hasMap already true, so they are never added. For the others, the
		// inner loop stops as soon as a saved entry with the same id is found, which keeps
		// duplicate entries out.
		for (int i = 0; i < Init.ALL_MAP.size(); i++) {
			boolean hasMap = Init.ALL_MAP.get(i).getId() >= GAME_GOLD_NUM;
			for (int j = 0; j < PlayerInfo.map.size() && !hasMap; j++) {
				if (Init.ALL_MAP.get(i).getId() == Integer
						.parseInt(PlayerInfo.map.get(j).get("id").toString())) {
					hasMap = true;
				}
			}
			if (!hasMap) {
				// New entries get time 0 and ranking 0. checkIsHasMap then returns 0 (owned) for
				// them, while returnMapRanking and getMaxPrizeOfCurrentRaces treat ranking 0 as
				// unranked.
				HashMap<String, Object> items = new HashMap<String, Object>();
				items.put("id", Init.ALL_MAP.get(i).getId());
				items.put("time", 0);
				items.put("ranking", 0);
				PlayerInfo.map.add(items);
			}
		}
		return true;
	}

	/**
	 * 数字转为图片
	 * 
	 * @param number
	 * @return 图片资源ID, 不是0-9时返回-1
	 */
	public static int numToImgGoldBeiShu(long number) {
		int imgID;
		// The long is cast to int before the switch, so only the low 32 bits are tested. Any
		// result outside 0-9 falls to the default and gives -1.
		switch ((int) number) {
		case 0:
			imgID = R.drawable.gold_finish_1;
			break;
		case 1:
			imgID = R.drawable.gold_finish_1;
			break;
		case 2:
			imgID = R.drawable.gold_finish_2;
			break;
		case 3:
			imgID = R.drawable.gold_finish_3;
			break;
		case 4:
			imgID = R.drawable.gold_finish_4;
			break;
		case 5:
			imgID = R.drawable.gold_finish_5;
			break;
		case 6:
			imgID = R.drawable.gold_finish_6;
			break;
		case 7:
			imgID = R.drawable.gold_finish_7;
			break;
		case 8:
			imgID = R.drawable.gold_finish_8;
			break;
		case 9:
			imgID = R.drawable.gold_finish_9;
			break;
		default:
			imgID = -1;
			break;
		}
		return imgID;
	}

	/**
	 * 数字转为图片
	 * 
	 * @param number
	 * @return 图片资源ID, 不是0-9时返回-1
	 */
	public static int numToImgGold(long number) {
		int imgID;
		// Same digit lookup as the other numToImg methods, using the gold-number drawables. The
		// int cast happens first, so any value outside 0-9 after the cast gives -1.
		switch ((int) number) {
		case 0:
			imgID = R.drawable.gold_num_0;
			break;
		case 1:
			imgID = R.drawable.gold_num_1;
			break;
		case 2:
			imgID = R.drawable.gold_num_2;
			break;
		case 3:
			imgID = R.drawable.gold_num_3;
			break;
		case 4:
			imgID = R.drawable.gold_num_4;
			break;
		case 5:
			imgID = R.drawable.gold_num_5;
			break;
		case 6:
			imgID = R.drawable.gold_num_6;
			break;
		case 7:
			imgID = R.drawable.gold_num_7;
			break;
		case 8:
			imgID = R.drawable.gold_num_8;
			break;
		case 9:
			imgID = R.drawable.gold_num_9;
			break;
		default:
			imgID = -1;
			break;
		}
		return imgID;
	}

	/**
	 * 数字转为图片
	 * 
	 * @param number
	 * @return 图片资源ID, 不是0-9时返回-1
	 */
	public static int numToImgPublic(long number) {
		int imgID;
		switch ((int) number) {
		case 0:
			imgID = R.drawable.finish_num_0;
			break;
		case 1:
			imgID = R.drawable.finish_num_1;
			break;
		case 2:
			imgID = R.drawable.finish_num_2;
			break;
		case 3:
			imgID = R.drawable.finish_num_3;
			break;
		case 4:
			imgID = R.drawable.finish_num_4;
			break;
		case 5:
			imgID = R.drawable.finish_num_5;
			break;
		case 6:
			imgID = R.drawable.finish_num_6;
			break;
		case 7:
			imgID = R.drawable.finish_num_7;
			break;
		case 8:
			imgID = R.drawable.finish_num_8;
			break;
		case 9:
			imgID = R.drawable.finish_num_9;
			break;
		default:
			imgID = -1;
			break;
		}
		return imgID;
	}

	/**
	 * 数字转为图片
	 * 
	 * @param number
	 * @return 图片资源ID, 不是0-9时返回-1
	 */
	public static int numToImg25(long number) {
		int imgID;
		switch ((int) number) {
		case 0:
			imgID = R.drawable.num_25_px_0;
			break;
		case 1:
			imgID = R.drawable.num_25_px_1;
			break;
		case 2:
			imgID = R.drawable.num_25_px_2;
			break;
		case 3:
			imgID = R.drawable.num_25_px_3;
			break;
		case 4:
			imgID = R.drawable.num_25_px_4;
			break;
		case 5:
			imgID = R.drawable.num_25_px_5;
			break;
		case 6:
			imgID = R.drawable.num_25_px_6;
			break;
		case 7:
			imgID = R.drawable.num_25_px_7;
			break;
		case 8:
			imgID = R.drawable.num_25_px_8;
			break;
		case 9:
			imgID = R.drawable.num_25_px_9;
			break;
		default:
			imgID = -1;
			break;
		}
		return imgID;
	}

	/**
	 * 数字转为图片
	 * 
	 * @param number
	 * @return 图片资源ID, 不是0-9时返回-1
	 */
	public static int numToImg35(long number) {
		int imgID;
		switch ((int) number) {
		case 0:
			imgID = R.drawable.num_35_px_0;
			break;
		case 1:
			imgID = R.drawable.num_35_px_1;
			break;
		case 2:
			imgID = R.drawable.num_35_px_2;
			break;
		case 3:
			imgID = R.drawable.num_35_px_3;
			break;
		case 4:
			imgID = R.drawable.num_35_px_4;
			break;
		case 5:
			imgID = R.drawable.num_35_px_5;
			break;
		case 6:
			imgID = R.drawable.num_35_px_6;
			break;
		case 7:
			imgID = R.drawable.num_35_px_7;
			break;
		case 8:
			imgID = R.drawable.num_35_px_8;
			break;
		case 9:
			imgID = R.drawable.num_35_px_9;
			break;
		default:
			imgID = -1;
			break;
		}
		return imgID;
	}

	/**
	 * 数字转为图片
	 * 
	 * @param number
	 * @return 图片资源ID, 不是0-9时返回-1
	 */
	public static int numToImgYellow(long number) {
		int imgID;
		switch ((int) number) {
		case 0:
			imgID = R.drawable.num_yellow_0;
			break;
		case 1:
			imgID = R.drawable.num_yellow_1;
			break;
		case 2:
			imgID = R.drawable.num_yellow_2;
			break;
		case 3:
			imgID = R.drawable.num_yellow_3;
			break;
		case 4:
			imgID = R.drawable.num_yellow_4;
			break;
		case 5:
			imgID = R.drawable.num_yellow_5;
			break;
		case 6:
			imgID = R.drawable.num_yellow_6;
			break;
		case 7:
			imgID = R.drawable.num_yellow_7;
			break;
		case 8:
			imgID = R.drawable.num_yellow_8;
			break;
		case 9:
			imgID = R.drawable.num_yellow_9;
			break;
		default:
			imgID = -1;
			break;
		}
		return imgID;
	}

	/**
	 * 用图片显示数字
	 * 
	 * @param group
	 *            : 放置数字图片的容器
	 * @param number
	 *            : 要显示的数字
	 * @param imgIndex
	 *            : 数字图片的类型
	 */
	public static void showNum(ViewGroup group, Context context, long number,
			int imgIndex) {
		// The group is cleared first, so each call replaces whatever number was shown before.
		group.removeAllViews();
		ArrayList<Integer> imgIds = new ArrayList<Integer>();
		// A zero would skip the digit loop below entirely, so one zero image is added here. This
		// switch has no NUM_IMG_72_PX case, so that style throws for zero, and the loop below
		// throws for it on any positive number.
		if (number == 0) {
			switch (imgIndex) {
			case NUM_IMG_25_PX:
				imgIds.add(numToImg25(0L));
				break;
			case PUBLIC_NUM_IMG:
				imgIds.add(numToImgPublic(0L));
				break;
			case NUM_IMG_YELLOW:
				imgIds.add(numToImgYellow(0L));
				break;
			case NUM_IMG_35_PX:
				// The int literal selects the numToImg35(int) overload; the loop below passes a
				// long and selects numToImg35(long).
				imgIds.add(numToImg35(0));
				break;
			case GAME_GOLD_NUM:
				imgIds.add(numToImgGold(0L));
				break;
			case GOLD_FINISH_BEISHU:
				imgIds.add(numToImgGoldBeiShu(0L));
				break;
			default:
				throw new RuntimeException("没有该类型" + imgIndex);
			}
		}
		// 从个位开始逐位取出, 所以列表中是倒序的
		for (; number > 0; number /= 10) {
			switch (imgIndex) {
			case NUM_IMG_25_PX:
				imgIds.add(numToImg25(number % 10));
				break;
			case PUBLIC_NUM_IMG:
				imgIds.add(numToImgPublic(number % 10));
				break;
			case NUM_IMG_YELLOW:
				imgIds.add(numToImgYellow(number % 10));
				break;
			case NUM_IMG_35_PX:
				imgIds.add(numToImg35(number % 10));
				break;
			case GAME_GOLD_NUM:
				imgIds.add(numToImgGold(number % 10));
				break;
			case GOLD_FINISH_BEISHU:
				imgIds.add(numToImgGoldBeiShu(number % 10));
				break;
			default:
				throw new RuntimeException("没有该类型");
			}
		}
		// Walking the list backwards puts the most significant digit first, so 305 adds the images
		// for 3, 0 and 5 in that order.
		for (int i = imgIds.size() - 1; i >= 0; i--) {
			ImageView view = new ImageView2(context);
			view.setBackgroundResource(imgIds.get(i));
			group.addView(view);
		}
	}

	/**
	 * 数字转为图片
	 * 
	 * @param number
	 * @return 图片资源ID, 不是0-9时返回-1
	 */
	public static int numToImg72(int number) {
		int imgID;
		// This is the int-argument lookup used by the NUM_IMG_72_PX branches of showTime; any
		// value outside 0-9 returns -1.
		switch (number) {
		case 0:
			imgID = R.drawable.num_72_px_0;
			break;
		case 1:
			imgID = R.drawable.num_72_px_1;
			break;
		case 2:
			imgID = R.drawable.num_72_px_2;
			break;
		case 3:
			imgID = R.drawable.num_72_px_3;
			break;
		case 4:
			imgID = R.drawable.num_72_px_4;
			break;
		case 5:
			imgID = R.drawable.num_72_px_5;
			break;
		case 6:
			imgID = R.drawable.num_72_px_6;
			break;
		case 7:
			imgID = R.drawable.num_72_px_7;
			break;
		case 8:
			imgID = R.drawable.num_72_px_8;
			break;
		case 9:
			imgID = R.drawable.num_72_px_9;
			break;
		default:
			imgID = -1;
			break;
		}
		return imgID;
	}

	/**
	 * 查看强化列表中是否包含这个id
	 * 
	 * @param id
	 *            : 要查找的id
	 * @return true 包含, false 不包含
	 */
	public static boolean checkStreng(int id) {
		// Linear scan; it returns true at the first element equal to id.
		for (int i = 0; i < PlayerInfo.streng.size(); i++) {
			if (PlayerInfo.streng.get(i) == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 用于查看是否已经拥有这个车型
	 * 
	 * @param id
	 *            : 传入car的id
	 * @return true 已拥有, false 未拥有
	 */
	public static boolean hasCar(int id) {
		// Linear scan of the owned car IDs; it returns true on the first match.
		for (int i = 0; i < PlayerInfo.car.size(); i++) {
			if (id == PlayerInfo.car.get(i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否已经拥有这个赛道，并且返回其赛道的时间
	 * 
	 * @param id
	 *            : 赛道的id
	 * @return -1: 表示未拥有该赛道 ,0 表示当前开启金币赛道,其他值表示当前赛道的存档时间
	 */
	public static long checkIsHasMap(int id) {

		// With adminGold set, every gold map reports 0, which checkCanIntoThisRace reads as
		// "open". A saved time of 0 gives the same result, so 0 cannot tell the two cases apart.
		if (isGoldRace(id) && adminGold) {
			return 0;
		}
		// Only the first entry with a matching id counts. Its stored time is returned as is, so a
		// map added by unLockAllMap also returns 0.
		for (int i = 0; i < PlayerInfo.map.size(); i++) {
			// 检测是否用有这个赛道
			if (id == Integer.parseInt(PlayerInfo.map.get(i).get("id")
					.toString())) {
				return Long.parseLong(PlayerInfo.map.get(i).get("time")
						.toString());
			}
		}
		return -1;
	}

	/**
	 * 获取赛道第几名的金额
	 * 
	 * @param id
	 *            : 赛道id
	 * @param index
	 *            : 前三名的序号
	 */
	public static int getMapReward(int id, int index) {
		// For a map found in the catalog, positions 1-3 return that place's reward and any other
		// index returns 0. An id not in the catalog returns -1.
		for (int i = 0; i < Init.ALL_MAP.size(); i++) {
			if (id == Init.ALL_MAP.get(i).getId()) {
				switch (index) {
				case 1:
					return Init.ALL_MAP.get(i).getOne();
				case 2:
					return Init.ALL_MAP.get(i).getTwo();
				case 3:
					return Init.ALL_MAP.get(i).getThree();
				default:
					return 0;
				}
			}
		}
		return -1;
	}

	/**
	 * 更新赛道的时间
	 * 
	 * @param id
	 *            : 赛道的id
	 * @param time
	 *            : 赛道的time
	 */
	public static void updateMapTime(int id, long time) {
		// Only the first matching entry is updated. If the map has no saved entry, nothing is
		// added and the time is dropped.
		for (int i = 0; i < PlayerInfo.map.size(); i++) {
			if (id == Integer.parseInt(PlayerInfo.map.get(i).get("id")
					.toString())) {
				PlayerInfo.map.get(i).put("time", time);
				break;
			}
		}
	}

	/**
	 * 选车界面的ID转为地图ID
	 * 
	 * @param imgID
	 * @return mapID 当前赛道的ID
	 */
	public static int galleryID2MapID(int imgID) {
		int mapID;
		// Gallery positions 0-16 map to position + 1, except positions 1, 7 and 12, which map to
		// the gold races 50, 51 and 52. For example, 2 gives 3 and 7 gives 51; any other position
		// throws.
		switch (imgID) {
		case 0:
			mapID = 1;
			break;
		case 1:
			mapID = 50;
			break;
		case 2:
			mapID = 3;
			break;
		case 3:
			mapID = 4;
			break;
		case 4:
			mapID = 5;
			break;
		case 5:
			mapID = 6;
			break;
		case 6:
			mapID = 7;
			break;
		case 7:
			mapID = 51;
			break;
		case 8:
			mapID = 9;
			break;
		case 9:
			mapID = 10;
			break;
		case 10:
			mapID = 11;
			break;
		case 11:
			mapID = 12;
			break;
		case 12:
			mapID = 52;
			break;
		case 13:
			mapID = 14;
			break;
		case 14:
			mapID = 15;
			break;
		case 15:
			mapID = 16;
			break;
		case 16:
			mapID = 17;
			break;
		default:
			throw new RuntimeException("索引错误" + imgID);
		}
		return mapID;
	}

	/**
	 * 检测当前赛道是否是获胜的
	 * 
	 * @param mapID
	 *            mapID 赛道的ID
	 * @return true 成功 false 失败
	 */
	public static boolean checkIsSuccess(int mapID) {
		// The admin flag bypasses every condition below, including the id check in the default
		// case.
		if (adminGold) {
			return true;
		}
		switch (mapID) {
		case GAME_GOLD_NUM: {
			// Gold race 50 reads the ranking of the first saved entry, PlayerInfo.map.get(0), not
			// an entry looked up by id. It passes when that ranking is 1 to 3; an empty list makes
			// get(0) throw.
			int one = Integer.parseInt(PlayerInfo.map.get(0).get("ranking")
					.toString());
			if (one <= 3 && one > 0) {
				return true;
			} else {
				return false;
			}
		}
		case GOLD_FINISH_BEISHU: {
			// (1)上一个赛道需要有存档
			if (checkIsHasMap(galleryID2MapID(PlayerInfo.GALLERY_ID - 1)) == -1) {
				return false;
			}
			// (2)前一个金币赛道已通过，且第3到第7个赛道都是前三名
			if (!(checkIsSuccess(GAME_GOLD_NUM))) {
				return false;
			}
			// Catalog positions 2-6 must each be ranked 1 to 3. returnMapRanking returns 0 for a
			// map with no entry, and that fails here.
			for (int i = 2; i <= 6; i++) {
				int ranking = returnMapRanking(Init.ALL_MAP.get(i).getId());
				if (ranking == 0 || ranking > 3) {
					return false;
				}
			}
			return true;
		}
		case 52: {
			// (1)上一个赛道需要有存档
			if (checkIsHasMap(galleryID2MapID(PlayerInfo.GALLERY_ID - 1)) == -1) {
				return false;
			}
			// (2)前一个金币赛道已通过，且第9到第12个赛道都是前三名
			if (!(checkIsSuccess(GOLD_FINISH_BEISHU))) {
				return false;
			}
			// Catalog positions 8-11 must each have a ranking from 1 to 3.
			for (int i = 8; i <= 11; i++) {
				int ranking = returnMapRanking(Init.ALL_MAP.get(i).getId());
				if (ranking == 0 || ranking > 3) {
					return false;
				}
			}
			return true;
		}
		default:
			throw new RuntimeException("黄金赛道ID错误=" + mapID);
		}
	}

	/**
	 * 有条件依次进入当前赛道
	 * 
	 * @param mapID
	 *            mapID 赛道的ID
	 * @return 0：允许进入 1：未拥有该赛道 -1.未满足金币赛道的条件 -2.已满足金币赛道的条件但尚未开启
	 */
	public static int checkCanIntoThisRace(int mapID) {
		// For a gold race, 0 needs both checkIsSuccess and checkIsHasMap == 0 (admin flag or saved
		// time 0). A race whose conditions are met but has no entry (-1) or a nonzero time gives
		// -2. For other races, any saved entry allows entry and no entry gives 1. Any id of 50 or
		// more other than 50-52 throws inside checkIsSuccess unless adminGold is set.
		if (isGoldRace(mapID)) {
			if (checkIsSuccess(mapID)) {
				return checkIsHasMap(mapID) == 0 ? 0 : -2;
			} else {
				return -1;
			}
		} else {
			return checkIsHasMap(mapID) != -1 ? 0 : 1;
		}
	}

	/**
	 * 返回当前赛道的名次
	 * 
	 * @param mapID
	 *            mapID 赛道的ID
	 * @return 当前赛道的名次
	 */
	public static int returnMapRanking(int mapID) {
		// Gold entries are skipped, so any id of 50 or more always returns 0, as does an id with
		// no saved entry.
		for (int i = 0; i < PlayerInfo.map.size(); i++) {
			// 检测是否用有这个赛道
			int id = Integer
					.parseInt(PlayerInfo.map.get(i).get("id").toString());
			if (!isGoldRace(id)) {
				if (mapID == id) {
					return Integer.parseInt(PlayerInfo.map.get(i)
							.get("ranking").toString());
				}
			}

		}
		return 0;
	}

	/**
	 * 显示时间
	 * 
	 * @param millisecond
	 *            : 总毫秒数
	 * @param imgIndex
	 *            : 数字图片的类型, NUM_IMG_25_PX 到 NUM_IMG_72_PX
	 */
	public static void showTime(View tvM1, View tvM2, View tvS1, View tvS2,
			long millisecond, int imgIndex) {
		// Milliseconds are truncated to whole seconds, then split into two minute digits and two
		// second digits. For example, 754321 ms is 754 s, which shows as 12:34. At 100 minutes or
		// more, minute / 10 is above 9 and its lookup gives -1.
		int second = (int) (millisecond / 1000);
		// The NUM_IMG_72_PX branch passes int values to numToImg72; the other styles use the
		// long-argument lookups. An unknown style throws before any view is touched.
		switch (imgIndex) {
		case NUM_IMG_25_PX: {
			int minute = second / 60;
			tvM1.setBackgroundResource(numToImg25(minute / 10));
			tvM2.setBackgroundResource(numToImg25(minute % 10));
			int i = second % 60;
			tvS1.setBackgroundResource(numToImg25(i / 10));
			tvS2.setBackgroundResource(numToImg25(i % 10));
			break;
		}
		case PUBLIC_NUM_IMG: {
			int minute = second / 60;
			tvM1.setBackgroundResource(numToImgPublic(minute / 10));
			tvM2.setBackgroundResource(numToImgPublic(minute % 10));
			int i = second % 60;
			tvS1.setBackgroundResource(numToImgPublic(i / 10));
			tvS2.setBackgroundResource(numToImgPublic(i % 10));
			break;
		}
		case Util.NUM_IMG_YELLOW: {
			int minute = second / 60;
			tvM1.setBackgroundResource(numToImgYellow(minute / 10));
			tvM2.setBackgroundResource(numToImgYellow(minute % 10));
			int i = second % 60;
			tvS1.setBackgroundResource(numToImgYellow(i / 10));
			tvS2.setBackgroundResource(numToImgYellow(i % 10));
			break;
		}
		case NUM_IMG_35_PX: {
			int minute = second / 60;
			tvM1.setBackgroundResource(numToImg35(minute / 10));
			tvM2.setBackgroundResource(numToImg35(minute % 10));
			int i = second % 60;
			tvS1.setBackgroundResource(numToImg35(i / 10));
			tvS2.setBackgroundResource(numToImg35(i % 10));
			break;
		}
		case NUM_IMG_72_PX: {
			int minute = second / 60;
			tvM1.setBackgroundResource(numToImg72(minute / 10));
			tvM2.setBackgroundResource(numToImg72(minute % 10));
			int i = second % 60;
			tvS1.setBackgroundResource(numToImg72(i / 10));
			tvS2.setBackgroundResource(numToImg72(i % 10));
			break;
		}
		default:
			throw new RuntimeException("imgIndex error ===" + imgIndex);
		}
	}

	/**
	 * 显示时间(包含百分之一秒)
	 * 
	 * @param millisecond
	 *            : 总毫秒数
	 * @param imgIndex
	 *            : 数字图片的类型, NUM_IMG_25_PX 到 NUM_IMG_72_PX
	 */
	public static void showTime(View tvM1, View tvM2, View tvS1, View tvS2,
			View tvHundredth1, View tvHundredth2, long millisecond, int imgIndex) {
		// The whole-second and minute digits are built as in the four-view overload.
		int second = (int) (millisecond / 1000);
		switch (imgIndex) {
		case NUM_IMG_25_PX: {
			int minute = second / 60;
			tvM1.setBackgroundResource(numToImg25(minute / 10));
			tvM2.setBackgroundResource(numToImg25(minute % 10));

			int i = second % 60;
			tvS1.setBackgroundResource(numToImg25(i / 10));
			tvS2.setBackgroundResource(numToImg25(i % 10));

			// The cast applies to millisecond % 1000, and the result is then divided by 10, giving
			// hundredths from 0 to 99. For example, 754321 ms leaves 321, which becomes 32 and
			// shows as the digits 3 and 2.
			int hundredths = (int) (millisecond % 1000) / 10;
			tvHundredth1.setBackgroundResource(numToImg25(hundredths / 10));
			tvHundredth2.setBackgroundResource(numToImg25(hundredths % 10));
			break;
		}
		case PUBLIC_NUM_IMG: {
			int minute = second / 60;
			tvM1.setBackgroundResource(numToImgPublic(minute / 10));
			tvM2.setBackgroundResource(numToImgPublic(minute % 10));

			int i = second % 60;
			tvS1.setBackgroundResource(numToImgPublic(i / 10));
			tvS2.setBackgroundResource(numToImgPublic(i % 10));

			int hundredths = (int) (millisecond % 1000) / 10;
			tvHundredth1.setBackgroundResource(numToImgPublic(hundredths / 10));
			tvHundredth2.setBackgroundResource(numToImgPublic(hundredths % 10));
			break;
		}
		case Util.NUM_IMG_YELLOW: {
			int minute = second / 60;
			tvM1.setBackgroundResource(numToImgYellow(minute / 10));
			tvM2.setBackgroundResource(numToImgYellow(minute % 10));

			int i = second % 60;
			tvS1.setBackgroundResource(numToImgYellow(i / 10));
			tvS2.setBackgroundResource(numToImgYellow(i % 10));

			int hundredths = (int) (millisecond % 1000) / 10;
			tvHundredth1.setBackgroundResource(numToImgYellow(hundredths / 10));
			tvHundredth2.setBackgroundResource(numToImgYellow(hundredths % 10));
			break;
		}
		case NUM_IMG_35_PX: {
			int minute = second / 60;
			tvM1.setBackgroundResource(numToImg35(minute / 10));
			tvM2.setBackgroundResource(numToImg35(minute % 10));
			int i = second % 60;
			tvS1.setBackgroundResource(numToImg35(i / 10));
			tvS2.setBackgroundResource(numToImg35(i % 10));

			int hundredths = (int) (millisecond % 1000) / 10;
			tvHundredth1.setBackgroundResource(numToImg35(hundredths / 10));
			tvHundredth2.setBackgroundResource(numToImg35(hundredths % 10));
			break;
		}
		case NUM_IMG_72_PX: {
			int minute = second / 60;
			tvM1.setBackgroundResource(numToImg72(minute / 10));
			tvM2.setBackgroundResource(numToImg72(minute % 10));
			int i = second % 60;
			tvS1.setBackgroundResource(numToImg72(i / 10));
			tvS2.setBackgroundResource(numToImg72(i % 10));

			int hundredths = (int) (millisecond % 1000) / 10;
			tvHundredth1.setBackgroundResource(numToImg72(hundredths / 10));
			tvHundredth2.setBackgroundResource(numToImg72(hundredths % 10));
			break;
		}
		default:
			throw new RuntimeException("imgIndex error ===" + imgIndex);
		}
	}

	/**
	 * 一键激活金币赛道的使用
	 */
	public static void unlockAllGoldMaps(boolean flag) {
		// This flag is read only by checkIsHasMap and checkIsSuccess. Setting it to false restores
		// the normal save-based checks.
		adminGold = flag;
	}

	/**
	 * 当前能够获得最高奖金的赛道奖励
	 */
	public static int getMaxPrizeOfCurrentRaces() {
		// 遍历已进入前三名的赛道, 找出第1名奖励最大的
		int maxPrize = 0;
		// Only entries ranked 1 to 3 are considered. For each one, the catalog's first-place
		// reward is compared, even if the player finished second or third. An unknown id returns
		// -1 from getMapReward and never beats the starting 0, so the result is 0 when nothing
		// qualifies.
		for (int i = 0; i < PlayerInfo.map.size(); i++) {
			int id = Integer.parseInt(PlayerInfo.map.get(i).get("id").toString());
			int rank = Integer.parseInt(PlayerInfo.map.get(i).get("ranking").toString());
			if (rank > 3 || rank == 0) {
				continue;
			}
			// 第1名的奖励
			int toCompare = getMapReward(id, 1);
			if (toCompare > maxPrize) {
				maxPrize = toCompare;
			}
		}
		return maxPrize;
	}

	/**
	 * 获取下一个map 的ID
	 */
	public static int getNextMapId() {
		int next;
		// The gallery length is assumed to equal Init.ALL_MAP.size(). At the last index the result
		// wraps to gallery 0 (map 1); otherwise the next position is converted, and that
		// conversion throws past position 16.
		if (PlayerInfo.GALLERY_ID == Init.ALL_MAP.size() - 1) {
			next = galleryID2MapID(0);
		} else {
			next = galleryID2MapID(PlayerInfo.GALLERY_ID + 1);
		}
		return next;
	}

	/**
	 * 用于查看当前是不是第一次进入金币赛道
	 * 
	 * @return true 第一次, false 不是第一次
	 */
	public static boolean isFirstEntryGoldRace() {
		// This returns the stored PlayerInfo.mGoldGuide flag unchanged.
		return PlayerInfo.mGoldGuide;
	}

	/**
	 * 买这个车够不够钱的判断
	 * 
	 * @param carId
	 *            : 购买的车的ID
	 * @return : 当钱大于等于这个车的价格，返回true； 当金币不够，则返回false
	 */
	public static boolean hasEnoughGoldToBuy(int carId) {
		// The catalog is indexed by list position using carId, and the price is scaled by 10000
		// with int arithmetic. For example, a price of 3 needs at least 30000 money.
		int money = Init.ALL_CAR.get(carId).getPrice() * 10000;
		if (PlayerInfo.getMoney() >= money) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 一键解锁所有车型
	 */
	public static void unLockAllCars() {
		// Unlike unLockAllMap, no car is excluded; any catalog ID not already in PlayerInfo.car is
		// appended once.
		for (int i = 0; i < Init.ALL_CAR.size(); i++) {
			boolean hascar = false;
			for (int j = 0; j < PlayerInfo.car.size(); j++) {
				int id = PlayerInfo.car.get(j);
				if (Init.ALL_CAR.get(i).getId() == id) {
					hascar = true;
					break;
				}
			}
			if (!hascar) {
				// 将车加入到已经拥有的车
				PlayerInfo.car.add(Init.ALL_CAR.get(i).getId());
			}
		}
	}

	/**
	 * 第1个和第3个赛道都拿第一名
	 */
	public static boolean getFirstOfTopThree() {
		// Map 3 must have a saved entry. Map 1 is not checked for one, but a missing entry ranks 0
		// and so fails the first-place test.
		long time = checkIsHasMap(3);
		if (time == -1) {
			return false;
		}
		int rank1 = returnMapRanking(1);
		int rank3 = returnMapRanking(3);
		if (rank1 == 1 && rank3 == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 当前可以试车的检测
	 */
	public static boolean checkTryCarNow() {
		// Trying a car is allowed only when the currently selected PlayerInfo.CAR_ID is not
		// already owned.
		boolean hasCar = hasCar(PlayerInfo.CAR_ID);
		if (hasCar) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 当前是否为金币赛道
	 */
	public static boolean isGoldRace(int mapId) {
		// ID 50 及以上为金币赛道
		return mapId >= GAME_GOLD_NUM;
	}

	/**
	 * This int overload is chosen for int arguments, as in showNum's zero case. Its mapping is
	 * identical to the long version, and anything outside 0-9 returns -1.
	 */
	public static int numToImg35(int number) {
		int imgID;
		switch (number) {
		case 0:
			imgID = R.drawable.num_35_px_0;
			break;
		case 1:
			imgID = R.drawable.num_35_px_1;
			break;
		case 2:
			imgID = R.drawable.num_35_px_2;
			break;
		case 3:
			imgID = R.drawable.num_35_px_3;
			break;
		case 4:
			imgID = R.drawable.num_35_px_4;
			break;
		case 5:
			imgID = R.drawable.num_35_px_5;
			break;
		case 6:
			imgID = R.drawable.num_35_px_6;
			break;
		case 7:
			imgID = R.drawable.num_35_px_7;
			break;
		case 8:
			imgID = R.drawable.num_35_px_8;
			break;
		case 9:
			imgID = R.drawable.num_35_px_9;
			break;
		default:
			imgID = -1;
			break;
		}
		return imgID;
	}

}

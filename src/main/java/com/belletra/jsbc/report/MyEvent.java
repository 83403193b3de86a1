/*
 * Constant event ids and parameter keys for operational analytics reporting, grouped into one
 * nested class per kind of event. In each class, id-style fields name the event, key fields name
 * its attributes, and value fields are fixed attribute values. The strings are the labels sent
 * with the reports.
 */
package com.belletra.jsbc.report;

/**
 * 自定义的运营事件
 */
public class MyEvent {
	public static final String GiveCarOfBaoMa = "获赠奥迪";

	/**
	 * Event ids for watching a video by each route, plus the attribute keys recorded with them.
	 */
	public static class Pay {
		public static final String id_gamebasepay = "游戏基地观看视频";
		public static final String id_nopay = "免费观看视频";
		public static final String key_pay_point = "观看视频点";
		public static final String key_reason = "原因";
		public static final String extraInfo = "推广渠道号";
		
		/** SDK返回的订单号 */
		public static final String key_tradeId = "SDK订单号";
	}
	/** 观看视频失败的运营事件。 */
	public static class PayFail {
		public static final String id_gamebasepay = "游戏基地观看视频失败";
		public static final String id_nopay = "观看视频失败";
		
		public static final String key_pay_point = "观看视频点";
		/**
		 * Reuses the success event's reason key, so both events carry the same attribute label.
		 */
		public static final String key_reason = Pay.key_reason;

		public static final String key_feeid_upay = "优贝观看视频";
	}
	/** 观看视频超时的记录 */
	public static class Fee{
		public static final String TIME_OUT = "MM观看视频超时";
	}
	/** 程序使用的内存总量 */
	public static class Memory {
		public static final String id = "APP内存上限";
		public static final String key = "分布";
	}
	/**
	 * One id per race mode, both sharing the same distribution key.
	 */
	public static class Fps {
		public static final String id_goldRace = "黄金赛FPS";
		public static final String id_normalRace = "普通赛FPS";
		public static final String key = "分布";
	}
	public static class GameCrash {
		/**
		 * Fixed values paired with the crash reason key below.
		 */
		public static final String value_NullPointer = "NullPointer";
		public static final String value_OOM = "内存不足";
		public static final String value_Others = "其它";
		
		public static final String id = "游戏崩溃";
		
		public static final String KEY_isFirstRace = "是否为第一场比赛";
		public static final String key_isNewPlayer = "是否为新玩家";
		/** 崩溃时所在的界面 */
		public static final String key_whichActivity = "崩溃时所在界面";
		/** 崩溃的原因。{key:"原因",value:"内存不足"} */
		public static final String key = "原因";
		/** 本次游戏时长 */
		public static final String key_playingTime = "本次游戏时长";
		/** 操作系统版本 */
		public static final String key_version = "系统";
		/** {key:"app已用vm内存", value:amount} */
		public static final String key_appMemUsedVM = "app已用VM内存";
		/** {key:"app已用native内存", value:amount} */
		public static final String key_appMemUsedNative = "app已用native内存";
		/** {key:"app已用总内存", value:amount} */
		public static final String key_appMemUsedTotal = "app已用总内存";
		public static final String key_SysMem = "系统空闲内存";
		public static final String key_memLimit = "内存上限";
	}
	public static class AccTrigger {
		/**
		 * Counts how many boost points were hit.
		 */
		public static final String id = "踩中加速点";
		public static final String key = "次数";
	}
}

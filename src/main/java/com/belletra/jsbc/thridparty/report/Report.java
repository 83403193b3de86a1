/*
 * Static report objects grouped by topic. Each method formats its arguments into one line and
 * passes it through log to WLog.d with a "report " prefix. None of the methods returns a value or
 * keeps any state.
 */
package com.belletra.jsbc.thridparty.report;

import android.app.Activity;
import android.content.Context;

import com.belletra.f3d.debug.WLog;

import java.util.Map;

/**
 * Game analytics. The analytics service is not part of this game, so each report is logged.
 */
public class Report {

	public static final Mission mission = new Mission();
	public static final PayReport pay = new PayReport();
	public static final Item item = new Item();
	public static final EventReport event = new EventReport();
	public static final Purchase purchase = new Purchase();
	public static final Base base = new Base();
	public static final Account account = new Account();

	/**
	 * Package-private so that every nested reporter shares the same prefix.
	 */
	static void log(String what) {
		WLog.d("report " + what);
	}

	public static class Mission {
		public void onBegin(String id) { log("mission begin " + id); }
		public void onCompleted(String id) { log("mission completed " + id); }
		public void onFailed(String id, String cause) { log("mission failed " + id + ": " + cause); }
	}

	public static class PayReport {
		public void onPayRequest(String orderId, String item, int price, String currency, int gold, String sdk) {
			// Price and currency are joined with no space, so 6 and "CNY" print as "6CNY".
			log("pay request " + orderId + " " + item + " " + price + currency + " gold " + gold + " via " + sdk);
		}
		public void onPaySuccess(String orderId) { log("pay success " + orderId); }
		public void onReward(double gold, String reason) { log("reward " + gold + " " + reason); }
	}

	public static class Item {
		public void onPurchaseItem(String item, int num, double price) { log("purchase item " + item + " x" + num + " " + price); }
		public void onUseItem(String item, int num) { log("use item " + item + " x" + num); }
	}

	public static class EventReport {
		/**
		 * The map prints through its toString, so a map from Event.create prints as "{key=value}".
		 */
		public void onEvent(Context context, String id, Map<String, ?> values) { log("event " + id + " " + values); }
	}

	public static class Purchase {
		public void onRealPurchaseByCash(String price, String name, String payId, String desc, String eventId,
				int num, double rmbPrice) {
			// The line records rmbPrice as the amount, not the price string.
			log("cash purchase " + payId + " " + name + " " + desc + " " + eventId + " x" + num + " " + rmbPrice);
		}
	}

	public static class Base {
		/**
		 * Logs only the activity's simple class name.
		 */
		public void onPause(Activity activity) { log("pause " + activity.getClass().getSimpleName()); }
	}

	public static class Account {
		public void setLv(int level) { log("level " + level); }
	}
}

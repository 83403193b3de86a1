/*
 * Base for payment handling, kept as a singleton whose subclass make picks from AppConfig.FEE_SDK;
 * getSingleton throws until createSingleton has run. pay and paySilence share a throttle on
 * mPayTime, look up a PayItem and report the request. They then either succeed at once (no item, a
 * price not above zero, or fees disabled) or show feeDialog, whose confirm button calls the
 * subclass doPay. Subclasses supply getType, doPay and doDestroy, and may override getPayItem and
 * getItemImageIds. The final helpers onPaySuccess, onPayFail and onPay send results to Report.
 */
package com.belletra.jsbc.thridparty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.config.AppConfig;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.thridparty.report.Event;
import com.belletra.jsbc.thridparty.report.Pay;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.util.DeviceInfo;
import com.belletra.jsbc.util.Handler3D;
import com.xiesi.game.txlx.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Map;

public abstract class Fee {

	/** 每一次点击 界面 算一次.*/
	public static final int PAY_TYPE_EVERY_TIME = 0;
	/** 一次。 */
	public static final int PAY_TYPE_ONE_TIME = 1;
	/** 每一个月。 */
	public static final int PAY_TYPE_EVERY_MONTH = 2;
	public static final String CURRENCY_TYPE_RMB = "CNY";
	/**
	 * Compared against differences of System.nanoTime, so 2,000,000,000 ns is 2 seconds.
	 */
	private static final long MIN_PAY_INTERVAL_TIME = 2000000000L;

	/**
	 * One purchasable item as returned by getPayItem; the pay methods read payId, name, payType,
	 * priceRmb, giveGold and desc from it.
	 */
	public static class PayItem {
		/** 道具ID。 */
		public String payId = null;
		public String name = null;
		/** 每一次点击 界面 算一次 仅使用一次 每一个月。 */
		public int payType = 0;
		/**金币价格. */
		public int priceGold = 0;
		/** 真实价格RMB */
		public int priceRmb = 0;
		/** 一次为一个。 */
		public int buyNum = 1;
		/** 送出的金币。 */
		public int giveGold = 0;
		public String desc = null;

	}

	/** 已实现的计费点。 */
	public static enum PaySdkType {
		/** 免费。 */
		NO_PAY,
		/** 游戏基地。 */
		GAME_BASE
	}

	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Single instance, created by make and cleared by destroy.
	 */
	private static Fee mInstance;

	protected Activity mContext;
	protected AlertDialog mFeeDialog;
	protected String IMSI;

	/**
	 * System.nanoTime of the last accepted pay or paySilence call; 0 means no call yet, and both
	 * methods share this value.
	 */
	private long mPayTime = 0;

	Fee(Activity context) {
		mContext = context;
	}

	public static void createSingleton(Activity context) {
		// Repeated calls keep the first instance even when given a different activity; setContext
		// changes the activity afterwards.
		if (mInstance == null)
			make(context);
	}

	public static Fee getSingleton() {
		if (mInstance == null)
			throw new RuntimeException("should call Fee.createSingleton()first!");
		return mInstance;
	}

	private static void make(Activity context) {
		switch (AppConfig.FEE_SDK) {
		case NO_PAY:
			mInstance = new Fee_Free(context);
			break;
		case GAME_BASE:
			mInstance = new Fee_GameBase(context);
			break;
		default:
			// Reached only if a PaySdkType value has no matching subclass case above.
			throw new RuntimeException("错误的观看视频包类型：" + AppConfig.FEE_SDK);
		}
		Debug.assertNotNull(mInstance);
	}

	/**
	 * Clears the activity and the static instance so createSingleton builds a new one; subclass
	 * cleanup goes through setDestroy instead.
	 */
	public void destroy() {
		this.mContext = null;
		mInstance = null;
	}

	public void setContext(Activity context) {
		this.mContext = context;
		// Subclasses are notified only after the field is updated, so onActivityChanged sees the
		// new activity.
		onActivityChanged(context);
	}

	protected void onActivityChanged(Activity activity) {

	}

	public void setDestroy(Context context) {
		doDestroy(context);
	}

	protected abstract void doDestroy(Context context);

	/** 当支付成功时。 */
	protected final void onPaySuccess(String payId, String payPrice, int priceRMB) {
		Report.pay.onPaySuccess(payId);
		// Integer division by 100, e.g. priceRMB 650 is reported as 6.
		Report.item.onPurchaseItem("RMB-" + payPrice, 1, priceRMB / 100);
	}

	/** 当支付失败时。 */
	protected final void onPayFail(int reason, String payId, String payPrice, int priceRMB) {
		String event_id;
		switch (getType()) {
		case NO_PAY:
			event_id = "观看视频失败";
			break;
		case GAME_BASE:
			event_id = "游戏基地观看视频失败";
			break;
		default:
			event_id = "未知观看视频类型：" + getType();
			break;
		}
		// Only payPrice and the reason code go into the event; payId and priceRMB are not
		// reported.
		Map<String, String> eventLabel = Event.create("观看视频点", payPrice);
		eventLabel.put("原因", "" + reason);
		Report.event.onEvent(mContext, event_id, eventLabel);

	}

	/** 当支付成功时。 */
	protected final void onPay(String payId, String proName, String payPrice, String payDesc, int payNum, double payRMBprice) {
		String event_id;
		switch (getType()) {
		case NO_PAY:
			event_id = "免费观看视频";
			break;
		case GAME_BASE:
			event_id = "游戏基地观看视频";
			break;
		default:
			event_id = "未知观看视频类型：" + getType();
			break;
		}
		// Only the event id depends on the SDK type; the other values are forwarded as given.
		Report.purchase.onRealPurchaseByCash(payPrice, proName, payId, payDesc, event_id, payNum, payRMBprice);
	}

	public final void payWithGold(String event_id, int num, double payPrice, PayResultGold handler) {
		// The handler both checks the balance and completes the purchase; this path has no
		// throttle and no dialog.
		if (handler.hasEnoughGold()) {

			Report.item.onPurchaseItem(event_id, num, payPrice);
			handler.paySuccess();
		} else {
			// Reason 7 marks too little gold; feeDialog uses 4 for cancel and 8 for no network.
			handler.payFail(mContext, 7);
		}

	}

	/** 购买一个道具。 两次调用间隔不足2秒时提示并返回。 */
	public final void pay(String payName, final PayResult handler) {
		// The first call only records the time. A later call within MIN_PAY_INTERVAL_TIME of the
		// last accepted one shows a toast and returns without calling the handler. For example, a
		// call 1.5 s later is refused and the stored time stays, while one at 2.5 s is accepted
		// and becomes the new reference.
		if (mPayTime == 0) {
			mPayTime = System.nanoTime();
		} else {
			long time;
			time = System.nanoTime();
			WLog.d("pay inter: " + (time - mPayTime));
			if (time - mPayTime < MIN_PAY_INTERVAL_TIME) {
				Toast.makeText(mContext, "观看视频点击太频繁，请稍候再试。", Toast.LENGTH_SHORT).show();
				return;
			} else {
				mPayTime = time;
			}
		}

		// The base getPayItem returns null, so without an override every pay goes straight to
		// paySuccess.
		PayItem payItem = getPayItem(payName);
		if (payItem != null) {
			if (payItem.priceRmb > 0) {
				final String orderId;

				int goldNum = 0;
				// Only items whose payId is Gold report their giveGold with the request; all
				// others report 0.
				if (payItem.payId.equals("Gold")) {
					goldNum = payItem.giveGold;
				}
				orderId = Pay.createOrderId(payItem.payId);
				PaySdkType sdkType = getType();
				WLog.d("---------------------------------------");
				WLog.d("pay request, orderId: " + orderId);
				WLog.d("pay request, price rmb: " + payItem.priceRmb);
				WLog.d("pay request, currency type: " + CURRENCY_TYPE_RMB);
				WLog.d("pay request, give gold: " + goldNum);
				WLog.d("pay request, sdk type: " + sdkType);
				WLog.d("---------------------------------------");

				Report.pay.onPayRequest(orderId, payItem.name, payItem.priceRmb, CURRENCY_TYPE_RMB, goldNum, "" + sdkType);

				// With fees disabled, the request is reported and completed as a success at once,
				// with no dialog or SDK call.
				if (!AppConfig.ENABLE_FEE) {
					handler.paySuccess();
					Report.pay.onPaySuccess(orderId);
					Report.item.onPurchaseItem("RMB-" + payItem.name, 1, payItem.priceRmb / 100);
					return;
				}

				ReportHelper.setActivityName("观看视频");
				// Both current PaySdkType values take the dialog path; doPay is called directly
				// only for any other type.
				if (sdkType == PaySdkType.NO_PAY || sdkType == PaySdkType.GAME_BASE) {
					feeDialog(orderId, payItem.name, payItem.payType, payItem.priceRmb, payItem.payId, payItem.desc, true, handler);
				} else {
					mInstance.doPay(orderId, payItem.name, payItem.payType, payItem.priceRmb, payItem.payId, payItem.desc, true, handler);
				}
			} else {
				// 价格不大于0，不需要支付，直接返回
				handler.paySuccess();
			}

		} else { // 未找到计费点时直接返回支付成功。
			handler.paySuccess();
		}
		return;
	}

	/** 购买一个静默道具。 两次调用间隔不足2秒时提示并返回。 */
	public final void paySilence(String payName, final PayResult handler) {
		// Same throttle and shared mPayTime as pay. Unlike pay, this pauses the game before the
		// dialog and passes isBurn as false.
		if (mPayTime == 0) {
			mPayTime = System.nanoTime();
		} else {
			long time;
			time = System.nanoTime();
			WLog.d("pay inter: " + (time - mPayTime));
			if (time - mPayTime < MIN_PAY_INTERVAL_TIME) {
				Toast.makeText(mContext, "观看视频点击太频繁，请稍候再试。", Toast.LENGTH_SHORT).show();
				return;
			} else {
				mPayTime = time;
			}
		}

		PayItem payItem = getPayItem(payName);
		if (payItem != null) {
			if (payItem.priceRmb > 0) {
				final String orderId;

				int goldNum = 0;
				if (payItem.payId.equals("Gold")) {
					goldNum = payItem.giveGold;
				}
				orderId = Pay.createOrderId(payItem.payId);
				PaySdkType sdkType = getType();
				WLog.d("---------------------------------------");
				WLog.d("pay request, orderId: " + orderId);
				WLog.d("pay request, price rmb: " + payItem.priceRmb);
				WLog.d("pay request, currency type: " + CURRENCY_TYPE_RMB);
				WLog.d("pay request, give gold: " + goldNum);
				WLog.d("pay request, sdk type: " + sdkType);
				WLog.d("---------------------------------------");

				Report.pay.onPayRequest(orderId, payItem.name, payItem.priceRmb, CURRENCY_TYPE_RMB, goldNum, "" + sdkType);

				if (!AppConfig.ENABLE_FEE) {
					handler.paySuccess();
					Report.pay.onPaySuccess(orderId);
					Report.item.onPurchaseItem("RMB-" + payItem.name, 1, payItem.priceRmb / 100);
					return;
				}

				ReportHelper.setActivityName("观看视频");
				// The dialog's cancel and no-network paths resume the game; on confirm, no resume
				// happens in this class.
				Handler3D.pauseGameWithoutMenu();
				if (sdkType == PaySdkType.NO_PAY || sdkType == PaySdkType.GAME_BASE) {
					feeDialog(orderId, payItem.name, payItem.payType, payItem.priceRmb, payItem.payId, payItem.desc, false, handler);
				} else {
					mInstance.doPay(orderId, payItem.name, payItem.payType, payItem.priceRmb, payItem.payId, payItem.desc, false, handler);
				}
			} else {
				// 价格不大于0，不需要支付，直接返回
				handler.paySuccess();
			}

		} else { // 未找到计费点时直接返回支付成功。
			handler.paySuccess();
		}
		return;
	}

	/** 返回具体的项目信息。 */
	public PayItem getPayItem(String payName) {
		// Subclasses override this to map payName to an item; null makes pay and paySilence report
		// success without charging.
		return null;
	}

	/** 获得道具图片资源。 */
	public int getItemImageIds(String payName) {
		// The returned id goes to getDrawable in feeDialog, so overrides used with the dialog must
		// return a valid drawable id.
		return 0;
	}

	public abstract PaySdkType getType();

	@SuppressLint("NewApi")
	protected void feeDialog(final String orderId, final String payId, final int payType, final int price, final String payIdChinese, final String desc, final boolean isBurn, final PayResult handler) {
		// A second request while a dialog is showing is dropped without calling the handler.
		if (mFeeDialog != null && mFeeDialog.isShowing()) {
			return;
		}
		// The dialog cannot be closed by the back key or an outside touch, so only its two buttons
		// close it.
		mFeeDialog = new AlertDialog.Builder(mContext, R.style.fullscreen_dialog).create();
		mFeeDialog.setCanceledOnTouchOutside(false);
		mFeeDialog.setCancelable(false);
		mFeeDialog.show();
		Window window = mFeeDialog.getWindow();
		// 设置窗口样式
		window.setContentView(R.layout.dialog_pay_pop);
		ImageView image = (ImageView) window.findViewById(R.id.buy_img);
		ImageButton button_positive = (ImageButton) window.findViewById(R.id.store_positiveButton);
		ImageButton button_negative = (ImageButton) window.findViewById(R.id.store_negativeButton);

		// pay passes the item's name in payId and the item's payId in payIdChinese; the image is
		// chosen by the former.
		image.setBackgroundDrawable(mContext.getResources().getDrawable(getItemImageIds(payId)));

		/* 弹出的支付框取消按钮 */
		button_negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes the dialog, resumes the game and reports reason 4 to the handler.
				setFeeDialogCanClose(true);// 关闭支付对话框
				Handler3D.resumeGame();
				handler.payFail(mContext, 4);
			}
		});

		button_positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Current Network Status */
				/* 当前手机网络状态判断 */
				String netType = DeviceInfo.checkNetworkInfo(mContext);
				/* No Network */
				/* 无网络 */
				if ("NONE".equals(netType)) {
					// With no network the dialog closes and reason 8 is reported; otherwise it
					// closes and doPay runs with the same isBurn value.
					setFeeDialogCanClose(true);
					Handler3D.resumeGame();
					handler.payFail(mContext, 8);
				} else {
					setFeeDialogCanClose(true);
					if (isBurn) {
						mInstance.doPay(orderId, payId, payType, price, payIdChinese, desc, true, handler);
					} else {
						mInstance.doPay(orderId, payId, payType, price, payIdChinese, desc, false, handler);
					}
				}

			}
		});
	}

	/**
	 * Close Fee Dialog 关闭计费对话框
	 * 
	 * @param b
	 *            - If true, close dialog; If false, prevent to close dialog 如为true，则关闭对话框；
	 *            如为false，则禁止关闭对话框
	 */
	protected void setFeeDialogCanClose(boolean b) {
		if (mFeeDialog != null) {
			try {
				// Sets the private mShowing field of the dialog's superclass by reflection; a
				// reflection failure is printed and dismiss still runs.
				Field field = mFeeDialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				// 设置mShowing值(true或false)，控制对话框的关闭
				field.set(mFeeDialog, b);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mFeeDialog.dismiss();
		}
	}

	/**
	 * 激活计费操作。
	 */
	protected abstract void doPay(final String orderId, final String payId, int payType, int price, String payIdChinese, String desc, final boolean isBurn, PayResult handler);

}

/*
 * Builds and drives the gold race HUD: gold counter, four-digit timer, four item buttons with
 * stock counts, a pause button and a tilt/touch steering toggle. Item counts live in PlayerInfo;
 * pressing a button with stock tells the 3D side through Handler3D, takes one from stock, redraws
 * that counter and saves. With no stock it starts a silent payment, and on success adds one item
 * and re-runs the same click on the UI thread, so the bought item is used at once. Collected gold
 * is shown on each update and added to the player's money in batches.
 */
package com.belletra.jsbc.view2d.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.xiesi.game.txlx.R;

import java.util.Date;

/**
 * 黄金赛道
 * 
 */
public class GoldRaceLayout {
	private Activity mActivity;
	private Dialog mBuyItemDialog;// 购买道具对话框
	private View mView;
	private View mDouble;
	private View mAttrace;
	private View mNitrogen;
	private View mOverTime;
	private View pause;
	private View control;
	/**
	 * Gold total already added to the player's money; saveMoney measures new totals against it,
	 * and GameViewManager passes it to the finish screen.
	 */
	private long mRecodGoldNum;// 记录的金币数量

	// 道具类型
	public static final int ITEM_TYPE_ALL = 0;
	/**
	 * ITEM_TYPE_ALL means every counter in updateItem; the click, add, name and 3D-use methods
	 * reject it by throwing.
	 */
	public static final int ITEM_TYPE_DOUBLE = 1;
	public static final int ITEM_TYPE_ATTRACE = 2;
	public static final int ITEM_TYPE_NITROGEN = 3;
	public static final int ITEM_TYPE_OVERTIME = 4;

	public GoldRaceLayout(Activity activity) {
		mActivity = activity;
		init(activity);
		mRecodGoldNum = 0;
	}

	public long getRecordGoldNum() {
		return mRecodGoldNum;
	}

	private void init(Activity activity) {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; GameViewManager attaches it to its root view.
		mView = inflater.inflate(R.layout.game_view_2d_gold, null);

		initItem();
		initGravity();
		initPause();
		recordGoldTime();
	}

	/**
	 * 记录现在的时间
	 */
	private void recordGoldTime() {
		// The current time in milliseconds is stored for this map, and saved, only when
		// Util.checkIsHasMap returns 0; any other result leaves the stored time unchanged.
		if (Util.checkIsHasMap(PlayerInfo.MAP_ID) == 0) {
			Date time = new Date();
			Util.updateMapTime(PlayerInfo.MAP_ID, time.getTime());
			Log.i("goldrace_time", "recordGoldTime = " + time.getTime());
			Init.save(mActivity);
		}
	}

	private void initPause() {
		pause = mView.findViewById(R.id.game_pause);
		pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Handler3D.pauseGameWithMenu();
			}
		});
	}

	private void initItem() {
		mDouble = mView.findViewById(R.id.gold_double);
		mAttrace = mView.findViewById(R.id.gold_attrace);
		mNitrogen = mView.findViewById(R.id.gold_nitrogen);
		mOverTime = mView.findViewById(R.id.gold_timeadd);
		mDouble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickItemDuouble();
			}
		});
		mAttrace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickItemAttrace();
			}
		});
		mNitrogen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickItemNitrogen();
			}
		});
		mOverTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickItemOvertime();
			}
		});

		// Fills all four item counters from PlayerInfo at startup.
		updateItem(0);
	}

	private void initGravity() {
		control = mView.findViewById(R.id.gold_gravity);
		// Mode 0 is tilt steering with the gravity icon; any other value is treated as touch
		// steering.
		if (PlayerInfo.OperationMode == 0) {
			control.setBackgroundResource(R.drawable.game_gravity);
		} else {
			control.setBackgroundResource(R.drawable.game_touch);
		}
		control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the mode, swaps the icon, shows a hint, tells the 3D side and
				// persists the new mode.
				if (PlayerInfo.OperationMode == 0) {
					control.setBackgroundResource(R.drawable.game_touch);
					Toast.makeText(mActivity, "点按屏幕两侧，控制赛车。",
							Toast.LENGTH_SHORT).show();
					PlayerInfo.OperationMode = 1;
					Handler3D.switchOperationMode(PlayerInfo.OperationMode);
					PlayerInfo.OperationMode = 1;
					Init.save(mActivity);
				} else {
					control.setBackgroundResource(R.drawable.game_gravity);
					Toast.makeText(mActivity, "左右倾斜手机，控制赛车。",
							Toast.LENGTH_SHORT).show();
					PlayerInfo.OperationMode = 0;
					Handler3D.switchOperationMode(PlayerInfo.OperationMode);
					PlayerInfo.OperationMode = 0;
					Init.save(mActivity);
				}
			}
		});
	}

	public View getView() {
		return mView;
	}

	/**
	 * 更新黄金数量
	 * 
	 * @param num
	 */
	public void updateGold(long num) {
		// The pickup sound plays on every call, including repeated calls with an unchanged total.
		SoundPlayer.getSingleton().playSound(R.raw.eat_small_gold);
		ViewGroup gold = (ViewGroup) mView.findViewById(R.id.gold_moeny);
		gold.setVisibility(View.VISIBLE);
		// The gold digits are shown here, while item counters use the small 25 px digits.
		Util.showNum(gold, mActivity, num, Util.GAME_GOLD_NUM);
		saveMoney(num);
	}

	/**
	 * 保存金币到档案
	 * 
	 * @param num
	 */
	private void saveMoney(long num) {
		// Money is added only in steps of at least 200000 since the last mark. From a mark of 0, a
		// total of 150000 adds nothing; 230000 adds 230000 and moves the mark to 230000, so the
		// next addition needs 430000.
		if ((num - mRecodGoldNum) >= 200000) {
			int add = (int) (num - mRecodGoldNum);
			int money = PlayerInfo.getMoney();
			PlayerInfo.setMoney(money + add);
			mRecodGoldNum = num;
			Init.save(mActivity);
		}
	}

	public void disableButton() {
		// Covers all six interactive views; enableButton reverses exactly this set.
		mDouble.setEnabled(false);
		mAttrace.setEnabled(false);
		mNitrogen.setEnabled(false);
		mOverTime.setEnabled(false);
		pause.setEnabled(false);
		control.setEnabled(false);
	}

	public void enableButton() {
		mDouble.setEnabled(true);
		mAttrace.setEnabled(true);
		mNitrogen.setEnabled(true);
		mOverTime.setEnabled(true);
		pause.setEnabled(true);
		control.setEnabled(true);
	}

	/**
	 * 更新黄金赛道的时间
	 * 
	 * @param time
	 */
	public void updateGoldTime(long time) {
		// The digit views are looked up on every call and Util.showTime spreads the value over the
		// four of them.
		ImageView time_one = (ImageView) mView.findViewById(R.id.gold_time_one);
		ImageView time_two = (ImageView) mView.findViewById(R.id.gold_time_two);
		ImageView time_three = (ImageView) mView
				.findViewById(R.id.gold_time_three);
		ImageView time_four = (ImageView) mView
				.findViewById(R.id.gold_time_four);
		Util.showTime(time_one, time_two, time_three, time_four, time, Util.NUM_IMG_25_PX);
	}

	/**
	 * 更新游戏中道具显示
	 * 
	 * @param item
	 */
	private void updateItem(int item) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A negative margin pulls each digit 5 px over its neighbour; params is not passed on
		// anywhere below.
		params.leftMargin = -5;

		// ITEM_TYPE_ALL recurses once per item type; any value outside 0 to 4 throws.
		switch (item) {
		case ITEM_TYPE_ALL:
			updateItem(ITEM_TYPE_DOUBLE);
			updateItem(ITEM_TYPE_ATTRACE);
			updateItem(ITEM_TYPE_NITROGEN);
			updateItem(ITEM_TYPE_OVERTIME);
			break;
		case ITEM_TYPE_DOUBLE:
			LinearLayout doubleNumLayout = (LinearLayout) mView
					.findViewById(R.id.gold_double_num);
			int doubleNum = PlayerInfo.getDouble();
			Util.showNum(doubleNumLayout, mActivity, doubleNum, Util.NUM_IMG_25_PX);
			break;
		case ITEM_TYPE_ATTRACE:
			LinearLayout attraceNumLayout = (LinearLayout) mView
					.findViewById(R.id.gold_attrace_num);
			int attraceNum = PlayerInfo.getAttrace();
			Util.showNum(attraceNumLayout, mActivity, attraceNum, Util.NUM_IMG_25_PX);
			break;
		case ITEM_TYPE_NITROGEN:
			LinearLayout nitrogenNumLayout = (LinearLayout) mView
					.findViewById(R.id.gold_nitrogen_num);
			int nitrogenNum = PlayerInfo.getNitrogen();
			Util.showNum(nitrogenNumLayout, mActivity, nitrogenNum, Util.NUM_IMG_25_PX);
			break;
		case ITEM_TYPE_OVERTIME:
			LinearLayout overTimeNumLayout = (LinearLayout) mView
					.findViewById(R.id.gold_time_num);
			int overTimeNum = PlayerInfo.getOverTime();
			Util.showNum(overTimeNumLayout, mActivity, overTimeNum, Util.NUM_IMG_25_PX);
			break;
		default:
			throw new RuntimeException("道具id错误");
		}
	}

	/**
	 * 买或者使用2倍卡
	 */
	private void clickItemDuouble() {
		int count = PlayerInfo.getDouble();
		// With stock, the item is sent to the 3D side before the count drops and is saved; with
		// none, a purchase starts only if Fee returns a pay item for the name.
		if (count > 0) {
			Handler3D.useItem("DoublePrize", null);
			useItem(ITEM_TYPE_DOUBLE);
		} else {
			Fee.PayItem payItem = Fee.getSingleton().getPayItem(
					"DoublePrize");
			if (payItem != null) {
				showBuyItemDialog(ITEM_TYPE_DOUBLE, payItem.desc);
			}
		}
	}

	/**
	 * 买或者使用自动吸附
	 */
	private void clickItemAttrace() {
		int count = PlayerInfo.getAttrace();
		if (count > 0) {
			Handler3D.useItem("AutoEatGold", null);
			useItem(ITEM_TYPE_ATTRACE);
		} else {
			Fee.PayItem payItem = Fee.getSingleton().getPayItem(
					"AutoEatGold");
			if (payItem != null) {
				showBuyItemDialog(ITEM_TYPE_ATTRACE, payItem.desc);
			}
		}
	}

	/**
	 * 买或者使用氮气加速
	 */
	private void clickItemNitrogen() {
		int count = PlayerInfo.getNitrogen();
		if (count > 0) {
			Handler3D.useItem("AddSpeed", null);
			useItem(ITEM_TYPE_NITROGEN);
		} else {
			Fee.PayItem payItem = Fee.getSingleton().getPayItem(
					"AddSpeed");
			if (payItem != null) {
				showBuyItemDialog(ITEM_TYPE_NITROGEN, payItem.desc);
			}
		}
	}

	/**
	 * 买或者使用加时
	 */
	private void clickItemOvertime() {
		int count = PlayerInfo.getOverTime();
		if (count > 0) {
			Handler3D.useItem("AddTime", null);
			useItem(ITEM_TYPE_OVERTIME);
		} else {
			Fee.PayItem payItem = Fee.getSingleton().getPayItem(
					"AddTime");
			if (payItem != null) {
				showBuyItemDialog(ITEM_TYPE_OVERTIME, payItem.desc);
			}
		}
	}

	/**
	 * 使用道具
	 * 
	 * @param type
	 */
	private void useItem(int type) {
		// addItem with -1 does not clamp at zero, so callers check for stock first, as the click
		// handlers do.
		addItem(type, -1);
		updateItem(type);
		Init.save(mActivity);
	}

	/**
	 * Runs after a successful purchase: the click handler now finds at least one in stock and uses
	 * it. For example, stock 0, payment succeeds, stock 1, click path uses it, stock 0 again.
	 */
	private void useItem3D(int type) {
		Log.i("msg", "useItem2D()");
		switch (type) {
		case ITEM_TYPE_DOUBLE:
			clickItemDuouble();
			break;
		case ITEM_TYPE_ATTRACE:
			clickItemAttrace();
			break;
		case ITEM_TYPE_NITROGEN:
			clickItemNitrogen();
			break;
		case ITEM_TYPE_OVERTIME:
			clickItemOvertime();
			break;
		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
	}

	/**
	 * 给玩家添加道具
	 * 
	 * @param type
	 * @param count
	 */
	private static void addItem(int type, int count) {
		// count is added as given: +1 from a purchase, -1 from a use; the type must be one of the
		// four items.
		switch (type) {
		case ITEM_TYPE_DOUBLE:
			PlayerInfo.setDouble(PlayerInfo.getDouble() + count);
			break;
		case ITEM_TYPE_ATTRACE:
			PlayerInfo.setAttrace(PlayerInfo.getAttrace() + count);
			break;
		case ITEM_TYPE_NITROGEN:
			PlayerInfo.setNitrogen(PlayerInfo.getNitrogen() + count);
			break;
		case ITEM_TYPE_OVERTIME:
			PlayerInfo.setOverTime(PlayerInfo.getOverTime() + count);
			break;
		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
	}

	public void buyItem(final int type) {
		String item = getItemName(type);
		// Only success is handled: the item is credited immediately, then its use is posted to the
		// decor view so it runs on the UI thread.
		Fee.getSingleton().paySilence(item, new PayResult() {
			@Override
			public void paySuccess() {
				addItem(type, 1);
				mActivity.getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {
						useItem3D(type);
					}
				});
			}
		});
	}

	/**
	 * Maps a type to the item name used by Fee and Handler3D; ITEM_TYPE_ALL falls through to the
	 * same exception as unknown values.
	 */
	private String getItemName(int type) {
		switch (type) {
		case ITEM_TYPE_ALL:
			break;
		case ITEM_TYPE_DOUBLE:
			return "DoublePrize";
		case ITEM_TYPE_ATTRACE:
			return "AutoEatGold";
		case ITEM_TYPE_NITROGEN:
			return "AddSpeed";
		case ITEM_TYPE_OVERTIME:
			return "AddTime";
		}
		throw new RuntimeException("错误的黄金赛道道道具类型： " + type);
	}

	/**
	 * 显示购买道具对话框
	 * 
	 * @param type
	 */
	private void showBuyItemDialog(int type, String desc) {
		// Returns early only while mBuyItemDialog is set and showing; otherwise the purchase
		// starts at once.
		if (mBuyItemDialog != null) {
			if (mBuyItemDialog.isShowing()) {
				return;
			}
		}
		buyItem(type);
		// All counters are redrawn right after the purchase starts; the bought item's counter is
		// redrawn again when it is used.
		updateItem(ITEM_TYPE_ALL);
	}
}

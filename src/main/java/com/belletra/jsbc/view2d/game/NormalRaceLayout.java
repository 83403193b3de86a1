/*
 * Builds the in-race 2D overlay from one inflated layout and connects its buttons to the 3D side:
 * three item buttons, a pause button and a control-mode toggle. Item counts live in PlayerInfo.
 * Tapping an item spends one through useItem when its count is positive; otherwise it starts a
 * silent purchase whose success callback adds the bought quantity. Every count change is followed
 * by Init.save and by updateItemNum, which redraws the digit images and swaps the lit and unlit
 * icons. The public update methods redraw time, speed, group counters and ranking as digit images,
 * and initRandomItem shows a single free pickup slot until it is tapped or cleared.
 */
package com.belletra.jsbc.view2d.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belletra.f3d.util.ThreadUtils;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.xiesi.game.txlx.R;

/** 竞速界面:主要显示和3D界面进行交互的按钮以及游戏状态(排名,时间等) */
public class NormalRaceLayout {
	/**
	 * Item type codes shared by the click, buy, use and count methods. ITEM_TYPE_ALL is accepted
	 * only by updateItemNum, where it redraws all three counts; every other switch throws on it.
	 */
	public static final int ITEM_TYPE_ALL = 0;// 所有道具
	public static final int ITEM_TYPE_SPEED = 1;// 加速
	public static final int ITEM_TYPE_MISSILE = 2;// 导弹
	public static final int ITEM_TYPE_MINE = 3;// 地雷
	private View mView;// 本页布局
	/**
	 * prop1, prop2 and prop3 map to speed-up, missile and mine. All five views are assigned during
	 * init and are toggled together by disableButton and enableButton.
	 */
	private View prop1, prop2, prop3, pause, control;
	private Activity mActivity;
	private Dialog mBuyItemDialog;// 购买道具的对话框
	/**
	 * Guards the free pickup slot, so a second initRandomItem call is ignored until the slot is
	 * tapped or cleared.
	 */
	private boolean mHasRandomItem = false;

	public NormalRaceLayout(Activity activity) {
		mActivity = activity;
		init();
	}

	/**
	 * The order matters: the layout must be inflated before the init helpers look up their child
	 * views, and initItem ends by drawing the current counts.
	 */
	public void init() {
		mView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.game_view_2d_normal, null);
		initItem();
		initGravity();
		initPause();
	}

	private void initPause() {
		pause = mView.findViewById(R.id.game_pause);
		pause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Handler3D.pauseGameWithMenu();
			}
		});
	}

	public View get2DView() {
		return mView;
	}

	private void initItem() {
		prop1 = mView.findViewById(R.id.itme_1);
		prop2 = mView.findViewById(R.id.itme_2);
		prop3 = mView.findViewById(R.id.itme_3);

		prop1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickItemSpeedUp();
			}
		});

		prop2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickItemMissile();
			}
		});

		prop3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickItemMine();
			}
		});

		updateItemNum(ITEM_TYPE_ALL);
	}

	/**
	 * Spends a mine when the player holds at least one, otherwise tries to buy; the missile and
	 * speed-up handlers below follow the same pattern.
	 */
	protected void clickItemMine() {
		if (PlayerInfo.getItemMine() > 0) {
			useItem(ITEM_TYPE_MINE);
		} else {
			showBuyItemDialog(ITEM_TYPE_MINE);
		}
	}

	protected void clickItemMissile() {
		if (PlayerInfo.getItemMissile() > 0) {
			useItem(ITEM_TYPE_MISSILE);
		} else {
			showBuyItemDialog(ITEM_TYPE_MISSILE);
		}
	}

	protected void clickItemSpeedUp() {
		if (PlayerInfo.getItemSpeedUp() > 0) {
			useItem(ITEM_TYPE_SPEED);
		} else {
			showBuyItemDialog(ITEM_TYPE_SPEED);
		}
	}

	/**
	 * Returns early while a buy dialog is already on screen, so a tap cannot start a second
	 * purchase.
	 */
	private void showBuyItemDialog(int type) {
		if (mBuyItemDialog != null && mBuyItemDialog.isShowing()) {
			return;
		}
		buyItem(type);
	}

	/**
	 * The payment name comes from getItemNameByType. The quantity granted comes from the pay item
	 * looked up by that same name, not from a fixed 1: a pay item with buyNum 5 raises a count of
	 * 0 to 5.
	 */
	protected void buyItem(final int type) {
		final String name = getItemNameByType(type);

		Fee.getSingleton().paySilence(name, new PayResult() {
			@Override
			public void paySuccess() {
				Fee.PayItem item = Fee.getSingleton().getPayItem(name);
				addItem(type, item.buyNum);
				Init.save(mActivity);
				// Redrawing the views and showing the toast are posted to the window's decor view
				// so they run on the UI thread, while the count change and save are done directly
				// in the callback.
				mActivity.getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {
						updateItemNum(type);
						Toast.makeText(mActivity, "获取成功！", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/** 根据道具类型获取道具名称 */
	private String getItemNameByType(int type) {
		switch (type) {
		case ITEM_TYPE_SPEED:
			return "SpeedUp";
		case ITEM_TYPE_MISSILE:
			return "Missile";
		case ITEM_TYPE_MINE:
			return "Mine";

		default:
			throw new RuntimeException("错误的获取道具类型：" + type);
		}
	}

	/** 使用道具,并更新道具数量 */
	private void useItem(int type) {
		// Decrements first, then redraws, passes the item name to the 3D engine, persists and
		// reports one use. The click handlers only call this when the count is above zero, so a
		// count of 1 ends at 0.
		addItem(type, -1);
		updateItemNum(type);
		Handler3D.useItem(itemTypeToName(type), null);
		Init.save(mActivity);
		Report.item.onUseItem(itemTypeToName(type), 1);
	}

	/** 将道具类型转换为名称 */
	private String itemTypeToName(int type) {
		switch (type) {
		case ITEM_TYPE_SPEED:
			return "SpeedUp";
		case ITEM_TYPE_MISSILE:
			return "Missile";
		case ITEM_TYPE_MINE:
			return "Mine";

		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
	}

	private void updateItemNum(int type) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = -5;
		switch (type) {
		// Recurses once for each concrete type; any code that is not one of the four constants
		// throws.
		case ITEM_TYPE_ALL:
			updateItemNum(ITEM_TYPE_SPEED);
			updateItemNum(ITEM_TYPE_MISSILE);
			updateItemNum(ITEM_TYPE_MINE);
			break;
		case ITEM_TYPE_SPEED:
			ViewGroup prop1NumLayout = (ViewGroup) mView.findViewById(R.id.game_prop1_layout_num);
			prop1NumLayout.removeAllViews();
			int num = PlayerInfo.getItemSpeedUp();
			Util.showNum(prop1NumLayout, mActivity, num, Util.NUM_IMG_25_PX);
			// A count of 0 hides the lit icon and shows the unlit one; any other value does the
			// reverse.
			if (num == 0) {
				mView.findViewById(R.id.game_prop1_light).setVisibility(View.INVISIBLE);
				mView.findViewById(R.id.game_prop1_light_no).setVisibility(View.VISIBLE);
			} else {
				mView.findViewById(R.id.game_prop1_light).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.game_prop1_light_no).setVisibility(View.INVISIBLE);
			}
			break;
		case ITEM_TYPE_MISSILE:
			ViewGroup prop2NumLayout = (ViewGroup) mView.findViewById(R.id.game_prop2_layout_num);
			num = PlayerInfo.getItemMissile();
			Util.showNum(prop2NumLayout, mActivity, num, Util.NUM_IMG_25_PX);
			if (num == 0) {
				mView.findViewById(R.id.game_prop2_light).setVisibility(View.INVISIBLE);
				mView.findViewById(R.id.game_prop2_light_no).setVisibility(View.VISIBLE);
			} else {
				mView.findViewById(R.id.game_prop2_light).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.game_prop2_light_no).setVisibility(View.INVISIBLE);
			}
			break;
		case ITEM_TYPE_MINE:
			ViewGroup prop3NumLayout = (ViewGroup) mView.findViewById(R.id.game_prop3_layout_num);
			num = PlayerInfo.getItemMine();
			Util.showNum(prop3NumLayout, mActivity, num, Util.NUM_IMG_25_PX);
			if (num == 0) {
				mView.findViewById(R.id.game_prop3_light).setVisibility(View.INVISIBLE);
				mView.findViewById(R.id.game_prop3_light_no).setVisibility(View.VISIBLE);
			} else {
				mView.findViewById(R.id.game_prop3_light).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.game_prop3_light_no).setVisibility(View.INVISIBLE);
			}
			break;
		default:
			throw new RuntimeException("道具id错误");
		}
	}

	/**
	 * num is signed: it is -1 when an item is used and the bought quantity after a purchase. An
	 * unknown type throws.
	 */
	private void addItem(int type, int num) {
		switch (type) {
		case ITEM_TYPE_SPEED:
			PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + num);
			break;
		case ITEM_TYPE_MISSILE:
			PlayerInfo.setItemMissile(PlayerInfo.getItemMissile() + num);
			break;
		case ITEM_TYPE_MINE:
			PlayerInfo.setItemMine(PlayerInfo.getItemMine() + num);
			break;
		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
	}

	/**
	 * control is assigned by initGravity during construction, so this method and enableButton can
	 * run once the constructor has returned.
	 */
	public void disableButton() {
		prop1.setEnabled(false);
		prop2.setEnabled(false);
		prop3.setEnabled(false);
		pause.setEnabled(false);
		control.setEnabled(false);
	}

	public void enableButton() {
		prop1.setEnabled(true);
		prop2.setEnabled(true);
		prop3.setEnabled(true);
		pause.setEnabled(true);
		control.setEnabled(true);

	}

	/**
	 * Waits 500 ms on a new thread, then posts a redraw of only the speed-up count to the view's
	 * UI thread.
	 */
	public void drawAgain(Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ThreadUtils.sleep(500);
				if (mView != null) {
					mView.post(new Runnable() {

						@Override
						public void run() {
							updateItemNum(ITEM_TYPE_SPEED);
						}
					});
				}

			}
		}).start();
	}

	/**
	 * Shows the free pickup with the icon for item. Tapping it sends the item name straight to the
	 * 3D side without touching the PlayerInfo counts, hides the slot and re-arms the guard.
	 */
	public void initRandomItem(final String item) {
		if (mHasRandomItem) {
			return;
		} else {
			mHasRandomItem = true;
		}
		final View propLyaout = mView.findViewById(R.id.game_random);
		final ImageView icon = (ImageView) mView.findViewById(R.id.game_free_porp);
		propLyaout.setVisibility(View.VISIBLE);
		drawItemIcon(icon, item);

		// In guide mode the hand pointer is shown; the tap handler below hides it again.
		if (PlayerInfo.Guide)
			GameViewManager.getInstance().showGuideHand();

		propLyaout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Handler3D.useItem(item, null);
				propLyaout.setVisibility(View.GONE);
				ImageView img = (ImageView) mView.findViewById(R.id.guide_hand);
				if (img.getVisibility() != View.GONE)
					img.setVisibility(View.GONE);

				mHasRandomItem = false;

			}
		});
	}

	/**
	 * Any name other than the three known ones leaves the icon's background unchanged.
	 */
	private void drawItemIcon(ImageView icon, String item) {
		if (item.equals("SpeedUp")) {
			icon.setBackgroundResource(R.drawable.item_add_speed);

		} else if (item.equals("Missile")) {
			icon.setBackgroundResource(R.drawable.item_missile);

		} else if (item.equals("Mine")) {
			icon.setBackgroundResource(R.drawable.item_mine);

		}
	}

	/**
	 * Lets the next initRandomItem call show a new pickup even if the current one was never
	 * tapped.
	 */
	public void clearRandomItem() {
		mHasRandomItem = false;
		mView.findViewById(R.id.game_random).setVisibility(View.GONE);

	}

	/**
	 * Stops any running missile and mine hit animations and hides both views, so none is left on
	 * screen.
	 */
	public void clearAllItemAnim() {
		mView.findViewById(R.id.missile_hit).clearAnimation();
		mView.findViewById(R.id.mine_hit).clearAnimation();
		mView.findViewById(R.id.missile_hit).setVisibility(View.GONE);
		mView.findViewById(R.id.mine_hit).setVisibility(View.GONE);

	}

	public void updateTime(long time) {

		// Hands Util.showTime the six digit views, tens and ones of the minute, second and
		// millisecond fields by their ids, together with the time to render in 25 px digits.
		Util.showTime(mView.findViewById(R.id.game_time_minTen), mView.findViewById(R.id.game_time_minOne),
				mView.findViewById(R.id.game_time_secTen), mView.findViewById(R.id.game_time_secOne),
				mView.findViewById(R.id.game_time_msecTen), mView.findViewById(R.id.game_time_msecOne), time, Util.NUM_IMG_25_PX);
	}

	public void updateSpeed(int speed) {

		// The displayed speed is a quarter of the input, truncated: 250 shows 62, and 3 shows 0.
		Util.showNum((ViewGroup) mView.findViewById(R.id.game_speed), mActivity, (int) (speed * 0.25), Util.NUM_IMG_35_PX);
	}

	public void updateTotalGroup(int group) {
		// group selects a 25 px digit image through Util.numToImg25; updateRanking uses the 72 px
		// set instead.
		mView.findViewById(R.id.game_total_group).setBackgroundResource(Util.numToImg25(group));
	}

	public void updateCurrentGroup(int group) {
		mView.findViewById(R.id.game_current_group).setBackgroundResource(Util.numToImg25(group));
	}

	public void updateRanking(int ranking) {
		mView.findViewById(R.id.game_current_ranking).setBackgroundResource(Util.numToImg72(ranking));
	}

	private void initGravity() {
		control = mView.findViewById(R.id.game_gravity);

		// The button image follows the saved operation mode: sensor shows the tilt image, and any
		// other mode shows the touch image.
		if (PlayerInfo.OperationMode == PlayerInfo.OPERATION_MODE_SENSOR) {
			control.setBackgroundResource(R.drawable.game_gravity);

		} else {
			control.setBackgroundResource(R.drawable.game_touch);
		}

		control.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips between tilt (sensor) and touch control,
				// tells the 3D side, and saves the setting.
				if (PlayerInfo.OperationMode == PlayerInfo.OPERATION_MODE_SENSOR) {
					control.setBackgroundResource(R.drawable.game_touch);
					Toast.makeText(mActivity, "点按屏幕两侧，控制赛车。", Toast.LENGTH_SHORT).show();
					PlayerInfo.OperationMode = PlayerInfo.OPERATION_MODE_TOUCH;
					Handler3D.switchOperationMode(PlayerInfo.OperationMode);
					Init.save(mActivity);
				} else {
					control.setBackgroundResource(R.drawable.game_gravity);
					Toast.makeText(mActivity, "左右倾斜手机，控制赛车。", Toast.LENGTH_SHORT).show();
					PlayerInfo.OperationMode = PlayerInfo.OPERATION_MODE_SENSOR;
					Handler3D.switchOperationMode(PlayerInfo.OperationMode);
					Init.save(mActivity);
				}
			}
		});
	}
}

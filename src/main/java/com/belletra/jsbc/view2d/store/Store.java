/*
 * Runs the shop screen: three panels open a quantity dialog for buying items with in-game gold,
 * and a fourth starts a paid purchase through the Fee singleton that credits gold. The quantity
 * lives in the dialog's hidden store_num_gone text, while mTotalMoney carries the current total
 * from the dialog setup and plus/minus taps to the gold check and to the deduction in
 * buyItemWithGold. Every successful purchase writes PlayerInfo, persists it with Init.save and
 * redraws the balance. Leaving through back() sets Init.Voice so that onPause keeps the music
 * playing.
 */
package com.belletra.jsbc.view2d.store;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.Fee.PayItem;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.thridparty.PayResultGold;
import com.belletra.jsbc.view2d.dialog.MyDialogStoreBuyProp;
import com.belletra.jsbc.view2d.dialog.MyDialogSuccessNotice;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.xiesi.game.txlx.R;

public class Store extends BaseActivity {

	/**
	 * Item codes passed between the click handlers, the price/text/name lookups and addItem;
	 * BUY_GOLD is accepted only by updateBg, and every other switch here throws on it.
	 */
	private static final int ITEM_SPEED_UP = 0;
	private static final int ITEM_MISSILE  = 1;
	private static final int ITEM_MINE     = 2;
	
	private static final int BUY_GOLD      = 3;
	//用来存放背景恢复
	private View 				currentItem;
	/**
	 * Gold total for the quantity shown in the open dialog; set by init and realizeLeftOrRight,
	 * read by hasEnoughGold and subtracted in buyItemWithGold, so it reflects the last dialog
	 * touched.
	 */
	private int mTotalMoney;

	@Override
	public void next(View view) {
		back();
	}
	
	@Override
	public void store(View view) {
	}

	@Override
	public void back(View view) {
		back();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Regaining focus restarts the music if it has stopped and clears Init.Voice, undoing the flag
	 * back() sets, so a later onPause pauses audio again.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (!AudioPlayer.getSingleton().isPlaying()) {
				AudioPlayer.getSingleton().start();
			}
			Init.Voice = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取当前页面的保持常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		setContentView(R.layout.store_activity);
		// The balance is drawn right after the layout is set, since updateMoney looks up
		// R.id.money in it.
		updateMoney();
		
		View next = findViewById(R.id.next);
		// The layout may lack a next view, hence the null check; when present it is hidden.
		if(next!=null){
			next.setVisibility(View.GONE);
		}
		
		ViewGroup item_speedup = (ViewGroup) findViewById(R.id.store_one);
		ViewGroup item_missile = (ViewGroup) findViewById(R.id.store_two);
		ViewGroup item_mine    = (ViewGroup) findViewById(R.id.store_three);
		ViewGroup buy_gold     = (ViewGroup) findViewById(R.id.store_four);
		
		// Each item panel opens its dialog first and then moves the highlight to itself.
		item_speedup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				showBuyItmpDialog(ITEM_SPEED_UP);
				updateBg(ITEM_SPEED_UP);
			}
		});
		
		item_missile.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				showBuyItmpDialog(ITEM_MISSILE);
				updateBg(ITEM_MISSILE);
			}
		});
		
		item_mine.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				showBuyItmpDialog(ITEM_MINE);
				updateBg(ITEM_MINE);
			}
		});
		
		// The gold panel skips the dialog and starts the paid purchase straight away.
		buy_gold.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				showBugGoldDialog();
				updateBg(BUY_GOLD);
			}
		});

	}

	@Override
	protected void onPause() {
		WLog.d("main activity on pause");
		Log.i("msg", "onPause()");
		// Init.Voice is true only between back() and the next focus gain, so leaving through back
		// keeps the music running while other pauses stop it.
		if (!Init.Voice) {
			AudioPlayer.getSingleton().pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		WLog.d("main activity on resume");
		Log.i("msg", "onResume()");
		super.onResume();
	}

	/**
	 * Adds count to the stored stock of one of the three item types; any other code, BUY_GOLD
	 * included, throws RuntimeException. The caller saves afterwards.
	 */
	private void addItem(final int itemtype, final int count) {
		switch (itemtype) {
		case ITEM_SPEED_UP:
			PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp()+count);
			break;
		case ITEM_MISSILE:
			PlayerInfo.setItemMissile(PlayerInfo.getItemMissile()+count);
			break;
		case ITEM_MINE:
			PlayerInfo.setItemMine(PlayerInfo.getItemMine()+count);
			break;
		default:
			throw new RuntimeException("错误的道具类型: " + itemtype);
		}
	}

	/**
	 * Sets Init.Voice before finishing so the onPause that follows skips pausing the music.
	 */
	private void back() {
		Init.Voice = true;
		finish();
	}

	/**
	 * Starts the Fee purchase named "Gold"; on success adds that pay item's giveGold to the
	 * balance and saves, then posts the balance redraw and toast to the decor view so the UI work
	 * runs on the UI thread. If the pay item is missing, only the redraw and toast happen.
	 */
	private void buyGold() {
		Fee.getSingleton().pay("Gold", new PayResult() {
			@Override
			public void paySuccess() {
				final PayItem payItem = Fee.getSingleton().getPayItem("Gold");
				if (payItem != null) {
					PlayerInfo.setMoney(PlayerInfo.getMoney() + payItem.giveGold);
					Init.save(getApplicationContext());
				}

				getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {
						updateMoney();
						Toast.makeText(Store.this, "观看视频成功", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	/**
	 * Same flow as buyGold for the "Gold4Yuan" pay item; the item dialog starts it when a gold
	 * payment fails.
	 */
	private void popBuyGold() {
		Fee.getSingleton().pay("Gold4Yuan", new PayResult() {
			@Override
			public void paySuccess() {
				final PayItem payItem = Fee.getSingleton().getPayItem("Gold4Yuan");
				if (payItem != null) {
					PlayerInfo.setMoney(PlayerInfo.getMoney() + payItem.giveGold);
					Init.save(getApplicationContext());
				}

				getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {
						updateMoney();
						Toast.makeText(Store.this, "观看视频成功", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * Deducts mTotalMoney, the total shown in the dialog, rather than price times count; stock is
	 * added first, then the new balance is saved, redrawn and the success dialog shown.
	 */
	private void buyItemWithGold(final int itemType, final int count) {
			addItem(itemType, count);
			PlayerInfo.setMoney(PlayerInfo.getMoney() - mTotalMoney);
			Init.save(getApplicationContext());
			updateMoney();
			// 提示购买成功
			MyDialogSuccessNotice.success_dialog(this);
	}

	/**
	 * The per-item gold price comes from the Fee pay item's priceGold for the matching name;
	 * unknown codes throw.
	 */
	private int getItemPrice(final int itemType) {
		final int price;
		switch (itemType) {
		case ITEM_SPEED_UP:
			price = Fee.getSingleton().getPayItem("SpeedUp").priceGold;
			break;
		case ITEM_MISSILE:
			price = Fee.getSingleton().getPayItem("Missile").priceGold;
			break;
		case ITEM_MINE:
			price = Fee.getSingleton().getPayItem("Mine").priceGold;
			break;
		default:
			throw new RuntimeException("错误的道具类型：" + itemType);
		}

		return price;
	}
	
	/**
	 * Maps an item code to the drawable holding its caption for the buy dialog.
	 */
	private int getItemText(final int itemType) {
		final int id;
		switch (itemType) {
		case ITEM_SPEED_UP:
			id = R.drawable.item_text_1;
			break;
		case ITEM_MISSILE:
			id = R.drawable.item_text_2;
			break;
		case ITEM_MINE:
			id = R.drawable.item_text_3;
			break;
		default:
			throw new RuntimeException("错误的道具类型：" + itemType);
		}

		return id;
	}

	/**
	 * Credits the "Gold" pay item's giveGold directly, saving and redrawing only when that item
	 * exists.
	 */
	private void giveGold() {
		final PayItem payItem = Fee.getSingleton().getPayItem("Gold");
		if (payItem != null) {
			PlayerInfo.setMoney(PlayerInfo.getMoney() + payItem.giveGold);
			Init.save(getApplicationContext());
			updateMoney();
		}
	}

	/**
	 * Clears the dialog's total area, sets mTotalMoney to the full unit price and draws it there.
	 */
	private void init(final View layout, final int price) {
		final LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.store_total);
		linearLayout.removeAllViews();
		mTotalMoney = price;
		Util.showNum(linearLayout, getApplicationContext(), price, Util.PUBLIC_NUM_IMG);
	}

	/**
	 * Gives the Fee pay-item name for an item code; payWithGold receives it together with quantity
	 * and price.
	 */
	private String itemTypeToName(final int itemType) {
		switch (itemType) {
		case ITEM_SPEED_UP:
			return "SpeedUp";
		case ITEM_MISSILE:
			return "Missile";
		case ITEM_MINE:
			return "Mine";
		default:
			throw new RuntimeException("错误的道具类型：" + itemType);
		}
	}

	/**
	 * Handles the minus (tag 0) and plus (any other tag) buttons: the hidden count never drops
	 * below 1, the visible count image is redrawn, and the total becomes (price/10)*count. For
	 * example, price 50 and count 3 give 5*3 = 15; integer division drops the remainder, so a
	 * price under 10 yields 0.
	 */
	private void realizeLeftOrRight(final View layout, final int tag, final int price) {
		final TextView num_gone = (TextView) layout.findViewById(R.id.store_num_gone);
		int numint = Integer.parseInt(num_gone.getText().toString());
		if (tag == 0) {// left
			if (numint != 1) {
				numint--;
			}
		} else {// right
			numint++;
		}
		if (numint >= 1) {
			num_gone.setText(numint + "");
			Util.showNum((ViewGroup) layout.findViewById(R.id.store_num),
					this, numint, Util.PUBLIC_NUM_IMG);
		}

		// 总的价格显示
		final ViewGroup total = (ViewGroup) layout.findViewById(R.id.store_total);
		mTotalMoney = (price/10) * numint;
		Util.showNum(total, getApplicationContext(), mTotalMoney, Util.PUBLIC_NUM_IMG);

	}

	private void showBugGoldDialog(){
		buyGold();
	}
	
	/**
	 * Builds the buy dialog: init fills in the total, the arrow buttons adjust quantity and total,
	 * and the positive button reads the final quantity and hands it to Fee.payWithGold with the
	 * callbacks below.
	 */
	private void showBuyItmpDialog(final int itemType) {
		final int price = getItemPrice(itemType);
		final int itemText = getItemText(itemType);
		MyDialogStoreBuyProp.Builder builder = new MyDialogStoreBuyProp.Builder(this, itemText);
		final ViewGroup layout = (ViewGroup) builder.getLayout();
		init(layout, price);

		builder.setLeftButton(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				realizeLeftOrRight(layout, 0, price);
			}
		});

		builder.setRightButton(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				realizeLeftOrRight(layout, 1, price);
			}
		});

		builder.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// The quantity is re-read from the hidden text view, the same one
				// realizeLeftOrRight updates.
				final int num = Integer.parseInt(((TextView)layout.findViewById(R.id.store_num_gone)).getText().toString());
				
				
				Fee.getSingleton().payWithGold(itemTypeToName(itemType), num,
						price, new PayResultGold() {
							@Override
							public boolean hasEnoughGold() {
								// Strictly greater: a balance equal to the total counts as not
								// enough.
								return PlayerInfo.getMoney() > mTotalMoney;
							}
							
							@Override
							public void paySuccess() {
								buyItemWithGold(itemType, num);
							}
							
							@Override
							public void payFail(Context ctx, int errorCode) {
								// On failure the "Gold4Yuan" paid purchase is started.
								popBuyGold();
							}
						});
			}
		});

		builder.create().show();
	}

	/**
	 * Confirm dismisses the prompt and starts the "Gold" purchase; cancel only dismisses.
	 */
	private void showGoldNotEnoughDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("金币不足！是否使用人民币兑换金币！");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
						buyGold();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Restores the default background on the previously highlighted view, then highlights the view
	 * for flag and remembers it; the gold panel uses its own drawable, and an unknown flag only
	 * clears the old highlight.
	 */
	private void updateBg(final int flag) {
		if (currentItem != null) {
			currentItem.setBackgroundResource(R.drawable.store_item_bg);
		}
		switch (flag) {
		case ITEM_SPEED_UP:
			View store_1 = findViewById(R.id.store_1);
			store_1.setBackgroundResource(R.drawable.store_item_bg_down);
			currentItem=store_1;
			break;
		case ITEM_MISSILE:
			View store_2 = findViewById(R.id.store_2);
			store_2.setBackgroundResource(R.drawable.store_item_bg_down);
			currentItem=store_2;
			break;
		case ITEM_MINE:
			View store_3 = findViewById(R.id.store_3);
			store_3.setBackgroundResource(R.drawable.store_item_bg_down);
			currentItem=store_3;
			break;
		case BUY_GOLD:
			View store_4 = findViewById(R.id.store_4);
			store_4.setBackgroundResource(R.drawable.buynogold);
			currentItem= store_4;
			break;
		}
	}

	/** 显示游戏金额 */
	private void updateMoney() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.money);
		Util.showNum(layout, getApplicationContext(),
				PlayerInfo.getMoney(), Util.PUBLIC_NUM_IMG);
	}
}

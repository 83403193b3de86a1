/*
 * Grants every catalogued item without charging. doPay runs synchronously: it pauses the game if
 * asked, then resumes it, records the purchase through onPaySuccess, tells the caller's PayResult
 * it succeeded, and reports the order through onPay under the "free" tag. The constructor builds
 * two maps keyed by item name, one of PayItem records and one of drawable ids. getPayItem and
 * getItemImageIds read those maps back.
 */
package com.belletra.jsbc.thridparty;

import android.app.Activity;
import android.content.Context;

import com.belletra.jsbc.util.Handler3D;
import com.xiesi.game.txlx.R;

import java.util.HashMap;
import java.util.Map;

class Fee_Free extends Fee
{
    public static final int PAY_TYPE_ONE_TIME = 5000;
    public static final int PAY_TYPE_EVERY_TIME = 5001;
    public static final int PAY_TYPE_EVERY_MONTH = 5002;

    /**
     * doPay returns at once while this is true. doPay clears it before resumeGame and the success
     * callbacks run, so a purchase started from inside those callbacks is accepted.
     */
    private boolean mIsPaying = false;
    /**
     * Item catalogue keyed by PayItem.name, filled once by initPayItem from the constructor.
     */
    private Map<String, PayItem> payItems = new HashMap<String, PayItem>();
    /**
     * Item name to drawable id, filled in step with payItems, so both maps hold the same 17 keys.
     */
    private Map<String, Integer> mItemImageIds = new HashMap<String, Integer>();
    /**
     * Popup images picked by position: initPayItem takes entries 0 to 16 in order, so reordering
     * this array changes which image each item shows.
     */
    private Integer[] mImageIds = { R.drawable.buy_pop_lxfd, R.drawable.buy_pop_pllb, R.drawable.buy_pop_fcdc,
                                   R.drawable.buy_pop_money, R.drawable.buy_pop_lbjn, R.drawable.buy_pop_bmw,
                                   R.drawable.buy_pop_bjdwl, R.drawable.streng_pop_dhf, R.drawable.streng_pop_lbjn,
                                   R.drawable.streng_pop_bmw, R.drawable.streng_pop_bjdwl, R.drawable.buy_pop_map,
                                   R.drawable.buy_pop_ykqyd, R.drawable.buy_pop_xgy, R.drawable.buy_pop_qsq,
                                   R.drawable.buy_pop_sjsd, R.drawable.buy_pop_hjsd };

    Fee_Free(Activity mContext)
    {
        super(mContext);
        this.mContext = mContext;
        // Runs last, so both maps are complete before the constructor returns and any lookup can
        // be served.
        initPayItem();
    }

    @Override
    public PaySdkType getType()
    {
        return PaySdkType.NO_PAY;
    }

    /**
     * Each block builds one PayItem, registers it under its name and pairs it with the next image
     * in mImageIds. Fields a block does not set keep PayItem's defaults: Gold sets giveGold but
     * not priceGold, while the cars set priceGold, e.g. Car_2 costs 1088 * 10000 = 10,880,000
     * gold.
     */
    private void initPayItem()
    {
        PayItem payItem;

        // 导弹
        payItem = new PayItem();
        payItem.name = "Missile";
        // 60 * 10000 = 600,000 gold. The other gold amounts use the same * 10000 scaling.
        payItem.priceGold = 60 * 10000;
        payItem.priceRmb = 200;
        payItem.buyNum = 1;
        payItem.payId = "130827009559";
        payItem.desc = "流星飞弹，追踪索敌！";
        // put replaces an entry with an equal key, so a repeated name would overwrite the earlier
        // item in both maps.
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[0]);

        // 霹雳
        payItem = new PayItem();
        payItem.name = "Mine";
        payItem.priceGold = 60 * 10000;
        payItem.priceRmb = 200;
        payItem.buyNum = 1;
        payItem.payId = "130827009560";
        payItem.desc = "霹雳暴雷，阻敌利器！";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[1]);

        // 加速
        payItem = new PayItem();
        payItem.name = "SpeedUp";
        payItem.priceGold = 50 * 10000;
        payItem.priceRmb = 200;
        payItem.buyNum = 1;
        payItem.payId = "130827009558";
        payItem.desc = "风驰电掣，雷霆极速！";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[2]);

        // 600万金币
        payItem = new PayItem();
        payItem.name = "Gold";
        payItem.priceRmb = 600;
        // 600 * 10000 = 6,000,000 gold handed out rather than charged.
        payItem.giveGold = 600 * 10000;
        payItem.payId = "130628006426";
        payItem.desc = "600万金币";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[3]);

        payItem = new PayItem();
        payItem.name = "Car_2";
        payItem.priceRmb = 1000;
        payItem.priceGold = 1088 * 10000;
        payItem.payId = "130628006429";
        payItem.desc = "兰博基尼";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[4]);

        payItem = new PayItem();
        payItem.name = "Car_3";
        payItem.priceRmb = 600;
        payItem.priceGold = 688 * 10000;
        payItem.payId = "130628006428";
        payItem.desc = "奥迪";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[5]);

        payItem = new PayItem();
        payItem.name = "Car_4";
        payItem.priceRmb = 1600;
        payItem.priceGold = 3888 * 10000;
        payItem.payId = "130628006430";
        payItem.desc = "布加迪威龙";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[6]);

        // The EnchanceCar entries set only priceRmb, payId and desc, so priceGold, giveGold and
        // buyNum stay at PayItem's defaults.
        payItem = new PayItem();
        payItem.name = "EnchanceCar_1";
        payItem.priceRmb = 400;
        payItem.payId = "130628006436";
        payItem.desc = "强化保时捷";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[7]);

        payItem = new PayItem();
        payItem.name = "EnchanceCar_2";
        payItem.priceRmb = 600;
        payItem.payId = "130827009551";
        payItem.desc = "强化兰博基尼";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[8]);

        payItem = new PayItem();
        payItem.name = "EnchanceCar_3";
        payItem.priceRmb = 400;
        payItem.payId = "130827009550";
        payItem.desc = "强化奥迪";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[9]);

        payItem = new PayItem();
        payItem.name = "EnchanceCar_4";
        payItem.priceRmb = 800;
        payItem.payId = "130827009552";
        payItem.desc = "强化布加迪威龙";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[10]);

        payItem = new PayItem();
        payItem.name = "Map";
        payItem.priceRmb = 600;
        payItem.payId = "130827009566";
        payItem.desc = "开启全部赛道";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[11]);

        payItem = new PayItem();
        payItem.name = "AddSpeed";
        payItem.priceRmb = 200;
        payItem.payId = "130827009557";
        payItem.desc = "氮气加速道具";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[12]);

        payItem = new PayItem();
        payItem.name = "AddTime";
        payItem.payId = "130827009556";
        payItem.buyNum = 1;
        payItem.priceRmb = 200;
        payItem.desc = "加时道具";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[13]);

        payItem = new PayItem();
        payItem.name = "DoublePrize";
        payItem.payId = "130827009555";
        payItem.buyNum = 1;
        payItem.priceRmb = 200;
        payItem.desc = "金币翻倍道";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[14]);

        payItem = new PayItem();
        payItem.name = "AutoEatGold";
        payItem.payId = "130827009554";
        payItem.buyNum = 1;
        payItem.priceRmb = 200;
        payItem.desc = "吸金道具";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[15]);

        payItem = new PayItem();
        payItem.name = "GoldRaceTicket";
        payItem.payId = "130827009553";
        payItem.buyNum = 1;
        payItem.priceRmb = 200;
        payItem.desc = "黄金赛道门票";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[16]);
    }

    @Override
    public PayItem getPayItem(String itemName)
    {
        // Returns null for a name not in the catalogue.
        return payItems.get(itemName);
    }

    @Override
    public int getItemImageIds(String itemName)
    {
        // The Integer from the map is unboxed to int, so a name not in the catalogue throws
        // NullPointerException instead of returning a default.
        return mItemImageIds.get(itemName);
    }

    @Override
    protected void doPay(String orderId, String itemName, int num, int price, String callback, String extraInfo, boolean needPause,
            PayResult handler)
    {
        // A call that arrives while the flag is set is dropped without notifying handler.
        if( mIsPaying )
        {
            return;
        }
        mIsPaying = true;

        System.out.println("doPay -------- needPause = " + needPause);
        if( needPause )
        {
            Handler3D.pauseGameWithoutMenu();
        }

        // No external payment step runs here, so success follows immediately. The flag is cleared
        // and the game resumed whether or not it was paused above.
        System.out.println("onSuccess -------- ");
        mIsPaying = false;
        Handler3D.resumeGame();
        // The base-class success hook runs before the caller's handler is told.
        onPaySuccess(orderId, itemName, price);
        handler.paySuccess();
        // price / 100 is integer division, so 200 is reported as 2 and 250 also as 2. The callback
        // string stands where Fee_GameBase passes the order id.
        onPay("free", callback, itemName, "0967FF1BFAF7ADE249875C88EB10573D", 1, price / 100);
    }

    @Override
    protected void doDestroy(Context context)
    {
    }
}

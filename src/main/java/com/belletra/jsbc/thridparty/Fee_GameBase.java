/*
 * Replaces payment with a rewarded video. doPay optionally pauses the game and asks SDKAdManager
 * to show a reward video, and the video callbacks feed onPayResult with one of the local result
 * codes. onPayResult clears the paying flag, resumes the game and maps the code through
 * convertPayResult. It then notifies the base class and the caller's PayResult, and reports the
 * outcome through onPay. The item catalogue and image map are built once in the constructor and
 * read back by name.
 */
package com.belletra.jsbc.thridparty;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.sdk.ad.SDKAdManager;
import com.belletra.jsbc.util.Handler3D;
import com.xiesi.game.txlx.R;

import java.util.HashMap;
import java.util.Map;

public class Fee_GameBase extends Fee
{
    /**
     * Local result codes handed to onPayResult by the video callbacks. Only SUCCESS, FAILED and
     * CANCELLED are told apart by convertPayResult.
     */
    public static final int NONE = 0;
    public static final int SUCCESS = 1;
    /** 失败 */
    public static final int FAILED = 2;
    /** 取消 */
    public static final int CANCELLED = 3;
    /** 已经订制 */
    public static final int SUBSCRIBED = 4;
    /**
     * The char '\n' widens to the int 10.
     */
    public static final int EXTRA_SENDSMS_TIMEOUT = '\n';

    /**
     * Set at the start of doPay and cleared only in onPayResult, so it stays true while a video is
     * on screen.
     */
    private boolean mIsPaying = false;
    private Map<String, PayItem> payItems = new HashMap<String, PayItem>();
    private Map<String, Integer> mItemImageIds = new HashMap<String, Integer>();
    /**
     * Eighteen popup images, one per catalogue entry. Index 17 belongs to Gold4Yuan, the only item
     * beyond indices 0 to 16.
     */
    private Integer[] mImageIds = { R.drawable.buy_pop_lxfd, R.drawable.buy_pop_pllb, R.drawable.buy_pop_fcdc,
                                   R.drawable.buy_pop_money, R.drawable.buy_pop_lbjn, R.drawable.buy_pop_bmw,
                                   R.drawable.buy_pop_bjdwl, R.drawable.streng_pop_dhf, R.drawable.streng_pop_lbjn,
                                   R.drawable.streng_pop_bmw, R.drawable.streng_pop_bjdwl, R.drawable.buy_pop_map,
                                   R.drawable.buy_pop_ykqyd, R.drawable.buy_pop_xgy, R.drawable.buy_pop_qsq,
                                   R.drawable.buy_pop_sjsd, R.drawable.buy_pop_hjsd, R.drawable.buy_pop_money4 };

    public Fee_GameBase(Activity mContext)
    {
        super(mContext);
        this.mContext = mContext;
        // Runs last, so the catalogue is complete before any lookup or payment.
        initPayItem();
    }

    @Override
    public PaySdkType getType()
    {
        return PaySdkType.GAME_BASE;
    }

    /**
     * payId values here are three-digit strings from "001" to "018", given in declaration order.
     * Each block registers one item and pairs it with the next image.
     */
    private void initPayItem()
    {
        PayItem payItem;

        // 导弹
        payItem = new PayItem();
        payItem.name = "Missile";
        // 60 * 10000 = 600,000 gold. The other gold figures share this scaling, e.g. Car_4 at 3888
        // * 10000 = 38,880,000.
        payItem.priceGold = 60 * 10000;
        payItem.priceRmb = 200;
        payItem.buyNum = 1;
        payItem.payId = "001";
        payItem.desc = "流星飞弹，追踪索敌！";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[0]);

        // 霹雳
        payItem = new PayItem();
        payItem.name = "Mine";
        payItem.priceGold = 60 * 10000;
        payItem.priceRmb = 200;
        payItem.buyNum = 1;
        payItem.payId = "002";
        payItem.desc = "霹雳暴雷，阻敌利器！";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[1]);

        // 加速
        payItem = new PayItem();
        payItem.name = "SpeedUp";
        payItem.priceGold = 50 * 10000;
        payItem.priceRmb = 200;
        payItem.buyNum = 1;
        payItem.payId = "003";
        payItem.desc = "风驰电掣，雷霆极速！";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[2]);

        // 600万金币
        payItem = new PayItem();
        payItem.name = "Gold";
        payItem.priceRmb = 600;
        payItem.giveGold = 600 * 10000;
        payItem.payId = "004";
        payItem.desc = "600万金币";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[3]);

        payItem = new PayItem();
        payItem.name = "Car_2";
        payItem.priceRmb = 1000;
        payItem.priceGold = 1088 * 10000;
        payItem.payId = "005";
        payItem.desc = "兰博基尼";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[4]);

        payItem = new PayItem();
        payItem.name = "Car_3";
        payItem.priceRmb = 600;
        payItem.priceGold = 688 * 10000;
        payItem.payId = "006";
        payItem.desc = "奥迪";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[5]);

        payItem = new PayItem();
        payItem.name = "Car_4";
        payItem.priceRmb = 1600;
        payItem.priceGold = 3888 * 10000;
        payItem.payId = "007";
        payItem.desc = "布加迪威龙";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[6]);

        payItem = new PayItem();
        payItem.name = "EnchanceCar_1";
        payItem.priceRmb = 400;
        payItem.payId = "008";
        payItem.desc = "强化保时捷";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[7]);

        payItem = new PayItem();
        payItem.name = "EnchanceCar_2";
        payItem.priceRmb = 600;
        payItem.payId = "009";
        payItem.desc = "强化兰博基尼";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[8]);

        payItem = new PayItem();
        payItem.name = "EnchanceCar_3";
        payItem.priceRmb = 400;
        payItem.payId = "010";
        payItem.desc = "强化奥迪";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[9]);

        payItem = new PayItem();
        payItem.name = "EnchanceCar_4";
        payItem.priceRmb = 800;
        payItem.payId = "011";
        payItem.desc = "强化布加迪威龙";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[10]);

        payItem = new PayItem();
        payItem.name = "Map";
        payItem.priceRmb = 600;
        payItem.payId = "012";
        payItem.desc = "开启全部赛道";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[11]);

        payItem = new PayItem();
        payItem.name = "AddSpeed";
        payItem.priceRmb = 200;
        payItem.payId = "013";
        payItem.desc = "氮气加速道具";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[12]);

        payItem = new PayItem();
        payItem.name = "AddTime";
        payItem.payId = "014";
        payItem.buyNum = 1;
        payItem.priceRmb = 200;
        payItem.desc = "加时道具";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[13]);

        payItem = new PayItem();
        payItem.name = "DoublePrize";
        payItem.payId = "015";
        payItem.buyNum = 1;
        payItem.priceRmb = 200;
        payItem.desc = "金币翻倍道";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[14]);

        payItem = new PayItem();
        payItem.name = "AutoEatGold";
        payItem.payId = "016";
        payItem.buyNum = 1;
        payItem.priceRmb = 200;
        payItem.desc = "吸金道具";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[15]);

        payItem = new PayItem();
        payItem.name = "GoldRaceTicket";
        payItem.payId = "017";
        payItem.buyNum = 1;
        payItem.priceRmb = 200;
        payItem.desc = "黄金赛道门票";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[16]);

        payItem = new PayItem();
        payItem.name = "Gold4Yuan";
        payItem.priceRmb = 400;
        // 400 * 10000 = 4,000,000 gold granted. desc is a separate display string that the code
        // does not tie to this number.
        payItem.giveGold = 400 * 10000;
        payItem.payId = "018";
        payItem.desc = "300万金币";
        payItems.put(payItem.name, payItem);
        mItemImageIds.put(payItem.name, mImageIds[17]);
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
        // Unboxing a missing entry throws NullPointerException rather than returning a default.
        return mItemImageIds.get(itemName);
    }

    /**
     * Maps 1 to SUCCESS, 2 to FAILED and 3 to CANCEL. Every other value, including NONE (0) and
     * SUBSCRIBED (4), falls through to FAILED, so CLICK_TOO_OFTEN is never produced here.
     */
    private PayResult.Result convertPayResult(int result)
    {
        switch( result )
        {
        case SUCCESS:
            return PayResult.Result.SUCCESS;
        case FAILED:
            return PayResult.Result.FAILED;
        case CANCELLED:
            return PayResult.Result.CANCEL;
        default:
            return PayResult.Result.FAILED;
        }
    }

    @Override
    protected void doPay(final String orderId, final String name, int num, final int price, String callback, String extraInfo,
            boolean needPause, final PayResult handler)
    {
        boolean isPaying = mIsPaying;
        mIsPaying = true;

        System.out.println("doPay -------- needPause = " + needPause);
        // Pausing is optional, but onPayResult resumes the game for every outcome.
        if( needPause )
        {
            Handler3D.pauseGameWithoutMenu();
        }
        // The anonymous callback captures handler, orderId, name and price, so the outcome can be
        // reported after the video ends. Only onRewardVerify reports SUCCESS. onPlayComplete does
        // nothing, so watching to the end without reward verification grants nothing.
        SDKAdManager.showRewardVideo(mContext, "", new SDKAdManager.VideoCallback() {

            @Override
            public void onRewardVerify()
            {
                onPayResult(handler, orderId, name, price, SUCCESS);
            }

            @Override
            public void onPlayError()
            {
                // This toast is shown before onPayResult, and payFail then posts a second toast
                // for the code it receives.
                Toast.makeText(mContext, "观看视频失败, 无法进行赠送.", Toast.LENGTH_LONG).show();
                onPayResult(handler, orderId, name, price, FAILED);
            }

            @Override
            public void onPlayCancel()
            {
                Toast.makeText(mContext, "观看视频失败, 无法进行赠送.", Toast.LENGTH_LONG).show();
                // Trace: CANCELLED (3) becomes CANCEL in convertPayResult, which onPayResult
                // reports to payFail as 4.
                onPayResult(handler, orderId, name, price, CANCELLED);
            }

            @Override
            public void onPlayComplete()
            {
            }
        });
    }

    public void onPayResult(PayResult handler, String orderId, String name, int price, int result)
    {
        // Runs for every outcome: the flag is cleared and the game resumed even when doPay did not
        // pause it.
        mIsPaying = false;
        Handler3D.resumeGame();
        PayResult.PayResultInfo info = new PayResult.PayResultInfo();
        info.result = convertPayResult(result);
        // The raw local code as text, e.g. "3" for a cancelled video, forwarded to onPay below.
        info.orginResult = String.valueOf(result);
        if( info.result == PayResult.Result.SUCCESS )
        {
            // Base-class success hook first, then the caller's handler.
            onPaySuccess(orderId, name, price);
            handler.paySuccess();
        }
        else if( info.result == PayResult.Result.FAILED )
        {
            // Code 2 equals PayResult.PAY_RESULT_FAIL, so payFail shows its failed-video toast.
            onPayFail(FAILED, orderId, name, price);
            handler.payFail(mContext, FAILED);
        }
        else if( info.result == PayResult.Result.CANCEL )
        {
            // Cancellation is reported as code 4, which equals
            // PayResult.PAY_RESULT_CANCEL_BY_USER, so payFail toasts a cancellation message
            // instead of a failure.
            onPayFail(SUBSCRIBED, orderId, name, price);
            handler.payFail(mContext, SUBSCRIBED);
        }
        else
        {
            onPayFail(FAILED, orderId, name, price);
            handler.payFail(mContext, FAILED);
        }
        // Sends the Result name (e.g. "CANCEL"), order id, item name, raw code text, this SDK's
        // enum ordinal and price / 100 by integer division (600 gives 6).
        onPay(info.result.toString(), orderId, name, info.orginResult, PaySdkType.GAME_BASE.ordinal(), price / 100);
    }

    @Override
    protected void doDestroy(Context context)
    {
    }

    @Override
    protected void onActivityChanged(Activity activity)
    {
    }
}

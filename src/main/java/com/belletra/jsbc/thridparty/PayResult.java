/*
 * Caller-side receiver of purchase outcomes. Subclasses supply paySuccess, while payFail turns a
 * PAY_RESULT code into a short toast on the activity's UI thread. Result and PayResultInfo carry a
 * mapped outcome together with the raw code as text.
 */
package com.belletra.jsbc.thridparty;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.belletra.f3d.debug.Debug;

public abstract class PayResult
{
    public static final int PAY_RESULT_SUCCESS = 0x1;

    public static final int PAY_RESULT_FAIL = 0x2;

    public static final int PAY_RESULT_CHARGED = 0x3;

    public static final int PAY_RESULT_CANCEL_BY_USER = 0x4;

    public static final int PAY_RESULT_FREE = 0x5;

    public static final int PAY_RESULT_NOCODE = 0x6;

    public static final int  PAY_RESULT_LACK_MONEY = 7;
    
    public static final int PAY_RESULT_NO_NETWORK = 8;

    public enum Result
    {
        SUCCESS, FAILED, CANCEL, CLICK_TOO_OFTEN;
    }

    /**
     * Pairs the mapped outcome with the raw code text that produced it.
     */
    public static class PayResultInfo
    {
        public Result result;

        public String orginResult;
    }

    /**
     * The payment classes call this after their own success hook has run.
     */
    public abstract void paySuccess();

    /**
     * context must be an Activity, or the cast throws ClassCastException. Posting to the decor
     * view makes the toast run on the UI thread, so payFail returns before any message appears.
     */
    public void payFail(final Context context, final int result)
    {
        Debug.assertNotNull(context);
        ((Activity) context).getWindow().getDecorView().post(new Runnable() {

            @Override
            public void run()
            {
                String message = null;
                switch( result )
                {
                case PAY_RESULT_FAIL:
                    message = "观看视频失败";
                    break;
                case PAY_RESULT_FREE:
                    message = "免费";
                    break;
                case PAY_RESULT_CHARGED:
                    message = "已经获取成功";
                    break;
                case PAY_RESULT_CANCEL_BY_USER:
                    message = "观看视频取消";
                    break;
                case PAY_RESULT_NOCODE:
                    message = "无相应观看视频指令";
                    break;
                case PAY_RESULT_NO_NETWORK:
                    message = "观看视频失败，请设置网络";
                    break;
                case PAY_RESULT_LACK_MONEY:
                    // no toast for this result
                    break;
                // Any unlisted code, including PAY_RESULT_SUCCESS, throws inside the posted
                // Runnable on the UI thread, not in the caller of payFail.
                default:
                    throw new RuntimeException("错误的获取结果状态码：" + result);
                }
                if( message != null )
                {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

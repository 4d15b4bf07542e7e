/*
 * Spends coins for a paid action or, when the balance is short, sends the user to a payment or VIP
 * page. consumeCoins checks the stored balance, asks VipCoinManager to sync the spend with the
 * server, then posts a delayed message. The handler subtracts the pending amount from the stored
 * balance and shows a success dialog. One second later it closes the dialog, calls the saved
 * callback and refreshes VIP status. The amount and callback wait in fields between these two
 * steps.
 */
package com.my.peiyinapp.payment.consume;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.my.peiyinapp.ActivityHolder;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.SettingsStore;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.dialog.PayType;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.coinvip.VipCoinManager;
import com.my.peiyinapp.ui.exportshare.PayCenterActivity;
import com.my.peiyinapp.ui.exportshare.PayCenterActivity2;

import com.my.peiyinapp.util.ToastUtil;

public class CoinConsumeHelper {

    private Context context;
    /**
     * Amount the delayed handler subtracts; set only in consumeCoins just before the message is
     * posted.
     */
    private int pendingCoins;

    private ConsumeCallback callback;

    public static String CODE_6 = "6";
    public static String CODE_2 = "2";
    public static String CODE_1 = "1";
    public static String CODE_5 = "5";
    public static String CODE_4 = "4";

    public CoinConsumeHelper(Context context) {
        this.context = context;
    }

    private static CoinConsumeHelper instance;

    /**
     * Returns the one shared helper. Each call replaces its context with the one passed, so later
     * dialogs and intents use the latest caller's context.
     */
    public static synchronized CoinConsumeHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CoinConsumeHelper(context);
        } else {
            instance.context = context;
        }
        return instance;
    }


    // 扣除本地金币并弹出成功提示，1秒后关闭并回调
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog and the Activity cast in the runnable below use the activity reported by
            // ActivityHolder, replacing the stored context.
            context = ActivityHolder.getInstance().getActivity();

            // Local deduction, e.g. a stored balance of 50 with pendingCoins 20 leaves 30.
            SettingsStore.getInstance(context).setVoicePurchaseBit(SettingsStore.getInstance(context).getVoicePurchaseBit() - pendingCoins);

            AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(null).setMessage(context.getString(R.string.coin_cosume_success)).setPositiveButton(null,null).show();
            // After 1000 ms the dialog is dismissed only if the activity is not finishing, but the
            // callback and VIP refresh run in either case.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!((Activity)context).isFinishing()&&!((Activity)context).isFinishing()){
                        if(alertDialog!=null){
                            alertDialog.dismiss();
                        }
                    }
                        callback.onConsumed();
                        VipCoinManager.getInstance(context).refreshVipStatus("", null);

                }
            },1000);

        }
    };


    /**
     * With a balance of 30 and a cost of 20, remainCoins is 10 and the spend goes ahead; with a
     * cost of 40 it is -10 and the shortage branch runs.
     */
    public void consumeCoins(TTSData ttsData, final int coins, final String descinfo, String consumetype, final ConsumeCallback callback) {
        // 判断是否够积分 ，如果不符合条件，跳转去PayCenterActivity， 否则直接弹出对话框

        int remainCoins = SettingsStore.getInstance(context).getVoicePurchaseBit() - coins;
        if (remainCoins >= 0) {
            // With enough coins but no network, only a toast is shown and neither callback method
            // is called.
            if (!CommonUtils2.isNetworkConnected(context)) {
                ToastUtil.show(context, "无网络，请联网重试！");
            } else {
                this.callback = callback;
                pendingCoins = coins;
                // The sync is given no result callback; the local deduction follows after a fixed
                // 1000 ms, whatever the sync's outcome.
                VipCoinManager.getInstance(context).syncCoinBalance(null, coins + "", descinfo, consumetype);
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        } else {
            // The caller learns of the cancel before any page or dialog opens.
            callback.onCancelled();
            Intent intent = new Intent();
            // Ad removal and calls without TTSData both open PayCenterActivity with the coin-pay
            // type and the cost; otherwise the remote flag picks PayCenterActivity2 carrying the
            // TTSData, or a VIP prompt dialog.
            if (descinfo.equals("去除广告")) {
                intent.setClass(context, PayCenterActivity.class);
                intent.putExtra("type", PayType.COIN_PAY);
                intent.putExtra("coins", coins);
                context.startActivity(intent);
            }else if(ttsData==null){
                intent.setClass(context, PayCenterActivity.class);
                intent.putExtra("type", PayType.COIN_PAY);
                intent.putExtra("coins", coins);
                context.startActivity(intent);
            }else if(RemoteConfig.getInstance().isShowPayCash()){
                intent.setClass(context, PayCenterActivity2.class);
                intent.putExtra("data",ttsData);
                context.startActivity(intent);
            }else{
                CommonUtils2.showTipDialog(context, "开通VIP,即可使用此功能!", "取消", "去开通", new CloseListener() {
                    @Override
                    public void onClose(int code) {
                        // Only code 1 opens the charge page; any other code just closes the
                        // dialog.
                        if(code==1){
                            CommonUtils2.openChargePageFree((Activity) context,0);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads the same stored value that consumeCoins checks and the handler decrements.
     */
    public int getCoinBalance() {
        return SettingsStore.getInstance(context).getVoicePurchaseBit();
    }
}

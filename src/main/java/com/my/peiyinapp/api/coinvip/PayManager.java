/*
 * Starts an Alipay payment for several kinds of purchase and turns the outcome into app-wide
 * refresh events. Each entry method stores the caller's context and a payFor code in the shared
 * singleton and shows a progress dialog. It then asks the request-layer PayManager for a signed
 * order string. On success it runs PayTask.payV2 on a new worker thread and sends the result map
 * to resultHandler. resultHandler picks a toast, an RxBus "refresh" event and a VIP refresh from
 * the status code and the payType stored by the most recent call.
 */
package com.my.peiyinapp.api.coinvip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.coinvip.VipCoinManager;

import java.util.Map;

public class PayManager {

    /**
     * Single shared instance, so context and payType belong to whichever order method ran last,
     * not to a particular order.
     */
    private static PayManager instance;
    private Context context;
    // 决定支付成功后发送哪种刷新事件
    private int payType = 0;

    private PayManager(Context context) {
        this.context = context;
    }

    /**
     * The context passed here is kept only until an order method replaces it with its own context
     * argument.
     */
    public static synchronized PayManager getInstance(Context context) {
        if (instance == null) {
            instance = new PayManager(context);
        }

        return instance;
    }

    private double amount;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * singleton, so the first getInstance call must happen on a thread with a Looper. msg.obj must
     * be a String or the cast fails.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Bound to the same Looper as toastHandler, so the switch, its toasts and its RxBus posts run
     * on that thread. Only what == 1 is handled, and each payment runnable sets that value.
     */
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Wraps the raw map returned by payV2; the getResult() value on the next line
                    // is not kept.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    //支付状态
                    String resultStatus = payResult.getResultStatus();
                    // "9000" is the success code in this flow; the event sent depends on payType
                    // as it stands when the result arrives, not when the order was placed.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        // Example: payFor 0 clears the consume count, posts pay_vip_success and
                        // refreshes with "payCoin". Codes 3 and 4 only post their events. Codes 5,
                        // 7 and 10 post their events and refresh VIP status with an empty tag.
                        if (payType == 0){
                            // 支付成功后将增加的数字清零
                            VoiceSettingsStore.getInstance(context).setConsumeNum(0);
                            RxBus.get().post("refresh", new RefreshEvent<>("pay_vip_success"));
                            VipCoinManager.getInstance(context).refreshVipStatus("payCoin", null);
                        }else if (payType == 3){
                            RxBus.get().post("refresh", new RefreshEvent<>("pay_real_success"));
                        }else if (payType == 4){
                            RxBus.get().post("refresh", new RefreshEvent<>("pay_export_success"));
                        }else if (payType == 5){
                            RxBus.get().post("refresh", new RefreshEvent<>("pay_char_success"));
                            VipCoinManager.getInstance(context).refreshVipStatus("", null);
                        } else if (payType == 7){
                            RxBus.get().post("refresh", new RefreshEvent<>("pay_point_success"));
                            VipCoinManager.getInstance(context).refreshVipStatus("", null);
                        }else if (payType == 10){
                            RxBus.get().post("refresh", new RefreshEvent<>("pay_clone_success"));
                            VipCoinManager.getInstance(context).refreshVipStatus("", null);
                        }else {
                            // Any other code (1, 2 or 6, for example) waits 2000 ms on the current
                            // thread's Looper, then clears the consume count, posts
                            // pay_vip_success and refreshes with "payVip".
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //支付成功，记录状态
                                    RxBus.get().post("refresh", new RefreshEvent<>("pay_vip_success"));
                                    VoiceSettingsStore.getInstance(context).setConsumeNum(0);
                                    VipCoinManager.getInstance(context).refreshVipStatus("payVip", null);
                                }
                            }, 2000);
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // "8000" only shows a toast; no refresh event is posted, so listeners are
                        // not told about a pending payment.
                        Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // Every other status, including a missing one, counts as failure and posts
                        // nothing.
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
            }
        }
    };

    /**
     * Both amount and payChannel go through Double.parseDouble. Non-numeric text throws
     * NumberFormatException, and null throws NullPointerException, before the dialog is shown or
     * payType is used.
     */
    public void payOrder(String month, String dayUsed, String payMethod, String amount, String payChannel, int payFor, Context context) {

        this.context = context;
        this.amount = Double.parseDouble(amount);
        this.payType = payFor;

        double dPayChannel = Double.parseDouble(payChannel);
        final ProgressDialog progressDialog = ProgressDialog.show(this.context, null, "支付中...");
        // The order request gets the original string arguments, in the order amount, payChannel,
        // payMethod, dayUsed, month, after the callback.
        new com.my.peiyinapp.api.request.PayManager(this.context).payWithPolicy(new com.my.peiyinapp.api.request.PayManager.PayCallback() {
            @Override
            public void onFailed(String message) {
                progressDialog.dismiss();
                // The failure text goes through toastHandler so the toast appears on that
                // handler's Looper thread, whatever thread the callback came from.
                Message msg = new Message();
                msg.obj = message;
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(final String orderInfo) {
                // The dialog is closed before payment starts; Alipay's own screen takes over from
                // here.
                progressDialog.dismiss();
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // The stored context must be an Activity for PayTask; anything else throws
                        // ClassCastException inside the worker thread. payV2 blocks until the user
                        // finishes, and true asks it to show its loading view.
                        PayTask alipay = new PayTask((Activity) PayManager.this.context);
                        Map<String, String> result = alipay.payV2(orderInfo, true);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        resultHandler.sendMessage(msg);
                    }
                };

                // The thread exists because payV2 blocks. The result comes back through
                // resultHandler, not as a return value.
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }, amount, payChannel, payMethod, dayUsed, month);
    }

    /**
     * 根据实名信息下单并调起支付宝支付
     *
     * @param realInfo
     * @param payFor
     * @param context
     */
    public void subscribeMember(RealInfo realInfo, int payFor, Context context) {

        // Sets no amount; payType still chooses the success event, for example 3 for
        // pay_real_success.
        this.context = context;
        this.payType = payFor;

        final ProgressDialog progressDialog = ProgressDialog.show(context, null, "会员订阅中...");
        // The order is built on the request side from realInfo alone; the callback flow matches
        // payOrder.
        new com.my.peiyinapp.api.request.PayManager(context).submitRealOrder(new com.my.peiyinapp.api.request.PayManager.PayCallback() {
            @Override
            public void onFailed(String message) {
                progressDialog.dismiss();
                Message msg = new Message();
                msg.obj = message;
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(final String orderInfo) {
                progressDialog.dismiss();
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask((Activity) PayManager.this.context);
                        Map<String, String> result = alipay.payV2(orderInfo, true);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        resultHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }, realInfo);
    }

    /**
     * 会员订阅，下单后调起支付宝支付
     *
     * @param openType
     * @param memberType
     * @param price
     * @param disCount
     * @param payFor
     * @param isImgDe
     * @param isBh
     * @param context
     */
    public void subscribeMemberPrice(String openType, String memberType, double price, double disCount,
                                     int payFor, String isImgDe, String isBh, Context context) {

        // price is stored as the amount directly, with no parsing, so this path has no
        // number-format failure.
        this.context = context;
        this.amount = price;
        this.payType = payFor;


        final ProgressDialog progressDialog = ProgressDialog.show(context, null, "会员订阅中...");
        // The request receives price, isImgDe, isBh and openType in that order.
        new com.my.peiyinapp.api.request.PayManager(this.context).payByAli(new com.my.peiyinapp.api.request.PayManager.PayCallback() {
            @Override
            public void onFailed(String message) {
                progressDialog.dismiss();
                Message msg = new Message();
                msg.obj = message;
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(final String orderInfo) {
                progressDialog.dismiss();
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask((Activity) PayManager.this.context);
                        Map<String, String> result = alipay.payV2(orderInfo, true);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        resultHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }, price, isImgDe, isBh, openType);
    }


    /**
     * The shared state is set first, so a result from an earlier order that arrives after this
     * line is reported under this call's payType.
     */
    public void fetchOrder(String payMethod, double price, double disCount, int  payFor, Context context){
        this.context = context;
        this.amount = price;
        this.payType = payFor;
        final ProgressDialog progressDialog = ProgressDialog.show(context, null, "获取订单中...");
        // payFor is also sent as text: 5 becomes "5", and the same 5 later selects
        // pay_char_success in resultHandler.
        new com.my.peiyinapp.api.request.PayManager(this.context).buyCharPackage(new com.my.peiyinapp.api.request.PayManager.PayCallback() {
            @Override
            public void onFailed(String message) {
                progressDialog.dismiss();
                Message msg = new Message();
                msg.obj = message;
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(final String orderInfo) {
                progressDialog.dismiss();
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask((Activity) PayManager.this.context);
                        Map<String, String> result = alipay.payV2(orderInfo, true);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        resultHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }, price, disCount,  ""+payFor,payMethod);
    }


}

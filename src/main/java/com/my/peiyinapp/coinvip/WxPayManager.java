/*
 * Starts WeChat Pay flows and reacts when a payment succeeds. Each start method stores the
 * application context and a payment scene, shows a progress dialog and asks a new WxPayPresenter
 * for an order. Its callback fills a PayReq, registers the app and sends the request to WeChat, or
 * dismisses the dialog and toasts the failure text through the handler. onPaySuccess, invoked
 * separately, reads the shared payScene and payType to choose which "refresh" RxBus event to post
 * and which VIP status refresh to run. Because this is one shared instance, the most recently
 * started payment decides what onPaySuccess does.
 */
package com.my.peiyinapp.coinvip;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.api.request.MusicReporter;
import com.my.peiyinapp.api.request.WxPayPresenter;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.bizinterface.model.WXPayData;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPayManager {
    private static WxPayManager instance;
    private Context context;
    private IWXAPI wxApi;
    private PayReq payReq;
    /**
     * Copied from the isSvip argument of every start method. onPaySuccess has cases for 0, 3, 4,
     * 5, 7 and 10, and any other value, such as 1 or 2, goes to the delayed VIP branch.
     */
    private int payScene = 0;
    /**
     * Set by startWeChatPay, and by startWxDataPay from its price argument. It is read in the
     * delayed branch of onPaySuccess and passed to the presenter by startCoinPay.
     */
    String payType;
    /**
     * Written only by the order callback in startCashPay.
     */
    String orderId;

    private WxPayManager(Context context) {
        this.context = context;
        // The WeChat API object is created once, with the context of the first getInstance caller.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
    }

    /**
     * Only the first caller's context reaches the constructor; each start call later replaces the
     * field with its argument's application context.
     */
    public static synchronized WxPayManager getInstance(Context context) {
        if (instance == null) {
            instance = new WxPayManager(context);
        }
        return instance;
    }

    //调用微信支付授权
    public void startWeChatPay(String goodsId, String identityConfigId, String payType, String fee, String total_fee, int isSvip, Context context) {
        // The application context is kept for the later toast and for onPaySuccess. The dialog
        // below still uses the caller's context as passed.
        this.context = context.getApplicationContext();
        this.payScene = isSvip;
        // 金额须为数字，否则抛出 NumberFormatException
        Double.parseDouble(fee);
        this.payType = payType;
        Double.parseDouble(total_fee);
        // This dialog is dismissed only in onWxPayParams or onFailed.
        final ProgressDialog dialog = ProgressDialog.show(context, null, "获取订单中...");
        // A new presenter is created for every payment request.
        WxPayPresenter wxPayPresenter = new WxPayPresenter(context);

        wxPayPresenter.requestWxPayWithPolicy(new WxPayPresenter.PayCallback() {
            @Override
            public void onWxPayParams(String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue, String orderId, String sign) {
                // Each order replaces payReq, so only the latest request is kept.
                payReq = new PayReq();
                payReq.appId = "YOUR_WX_APP_ID";
                payReq.partnerId = partnerId;
                payReq.prepayId = prepayId;
                payReq.nonceStr = nonceStr;
                payReq.timeStamp = timeStamp;
                payReq.packageValue = packageValue;
                payReq.sign = sign;
                payReq.extData = "app data";
                Log.d("PAY_GET", "PayReq end");

                // The app is registered with WeChat before each sendReq. The dialog closes only
                // after the request has been handed over.
                wxApi.registerApp("YOUR_WX_APP_ID");
                wxApi.sendReq(payReq);
                dialog.dismiss();
            }

            @Override
            public void onPaySuccess(WXPayData data) {
                // This only reports the data, with the callback as first argument. Refresh events
                // come from the manager's own onPaySuccess.
                MusicReporter.reportData(this, data);
            }

            @Override
            public void onFailed(String msg) {
                dialog.dismiss();
                // The failure text travels as the message object, and handleMessage shows it as a
                // long toast.
                Message message = new Message();
                message.obj = msg;
                handler.sendMessage(message);
            }
        }, fee, total_fee, payType, identityConfigId, goodsId);
    }

    //支付成功后按支付场景分发刷新事件
    public void onPaySuccess() {
        // Example: payScene 5 posts "pay_char_success" and refreshes VIP status with an empty tag,
        // while payScene 3 or 4 only posts its event.
        if (payScene == 0) {
            //购买会员
            VoiceSettingsStore.getInstance(context).setConsumeNum(0);
            RxBus.get().post("refresh", new RefreshEvent<>("pay_vip_success"));
            VipCoinManager.getInstance(context).refreshVipStatus("payCoin", null);
        } else if (payScene == 3) {
            //真人实名认证
            RxBus.get().post("refresh", new RefreshEvent<>("pay_real_success"));
        } else if (payScene == 4) {
            //导出
            RxBus.get().post("refresh", new RefreshEvent<>("pay_export_success"));
        } else if (payScene == 5) {
            //购买角色
            RxBus.get().post("refresh", new RefreshEvent<>("pay_char_success"));
            VipCoinManager.getInstance(context).refreshVipStatus("", null);
        } else if (payScene == 7) {
            RxBus.get().post("refresh", new RefreshEvent<>("pay_point_success"));
            VipCoinManager.getInstance(context).refreshVipStatus("", null);
        }else if (payScene == 10) {
            //克隆
            RxBus.get().post("refresh", new RefreshEvent<>("pay_clone_success"));
            VipCoinManager.getInstance(context).refreshVipStatus("", null);
        }else {
            // Scenes without a case post "pay_vip_success" after 2000 ms. Example: payScene 1 with
            // payType "2" refreshes with "paySVip", while any other payType uses "payVip". new
            // Handler() binds to the calling thread's Looper, so this needs a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RxBus.get().post("refresh", new RefreshEvent<>("pay_vip_success"));
                    VoiceSettingsStore.getInstance(context).setConsumeNum(0);
                    if ("2".equals(payType)) {
                        VipCoinManager.getInstance(context).refreshVipStatus("paySVip", null);
                    } else {
                        VipCoinManager.getInstance(context).refreshVipStatus("payVip", null);
                    }
                }
            }, 2000);
        }
    }

    /**
     * Same flow as startWeChatPay, with numeric amounts and no parsing check.
     */
    public void startCoinPay(String goodsId, double totalFee, double price, int isSvip, Context context) {
        this.context = context.getApplicationContext();
        this.payScene = isSvip;
        final ProgressDialog dialog = ProgressDialog.show(context, null, "获取订单中...");
        WxPayPresenter wxPayPresenter = new WxPayPresenter(context);

        // payType is not set here, so the presenter gets whatever an earlier startWeChatPay or
        // startWxDataPay call left, or null if there was none.
        wxPayPresenter.requestWxPayByType(new WxPayPresenter.PayCallback() {
            @Override
            public void onWxPayParams(String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue, String orderId, String sign) {
                payReq = new PayReq();
                payReq.appId = "YOUR_WX_APP_ID";
                payReq.partnerId = partnerId;
                payReq.prepayId = prepayId;
                payReq.nonceStr = nonceStr;
                payReq.timeStamp = timeStamp;
                payReq.packageValue = packageValue;
                payReq.sign = sign;
                payReq.extData = "app data";

                wxApi.registerApp("YOUR_WX_APP_ID");
                wxApi.sendReq(payReq);
                dialog.dismiss();
            }

            @Override
            public void onPaySuccess(WXPayData data) {
                MusicReporter.reportData(this, data);
            }

            @Override
            public void onFailed(String msg) {
                dialog.dismiss();
                Message message = new Message();
                message.obj = msg;
                handler.sendMessage(message);
            }
        }, totalFee, price, payType, goodsId);
    }

    //实名认证支付
    public void startRealNamePay(RealInfo params, int isSvip, Context context) {
        // Pays for real-name verification. The RealInfo object goes to the presenter unchanged.
        this.context = context.getApplicationContext();
        this.payScene = isSvip;
        final ProgressDialog dialog = ProgressDialog.show(context, null, "获取订单中...");
        WxPayPresenter wxPayPresenter = new WxPayPresenter(context);

        wxPayPresenter.submitRealInfoOrder(new WxPayPresenter.PayCallback() {
            @Override
            public void onWxPayParams(String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue, String orderId, String sign) {
                payReq = new PayReq();
                payReq.appId = "YOUR_WX_APP_ID";
                payReq.partnerId = partnerId;
                payReq.prepayId = prepayId;
                payReq.nonceStr = nonceStr;
                payReq.timeStamp = timeStamp;
                payReq.packageValue = packageValue;
                payReq.sign = sign;
                payReq.extData = "app data";
                Log.d("PAY_GET", "PayReq end");

                wxApi.registerApp("YOUR_WX_APP_ID");
                wxApi.sendReq(payReq);
                dialog.dismiss();
            }

            @Override
            public void onPaySuccess(WXPayData data) {
                MusicReporter.reportData(this, data);
            }

            @Override
            public void onFailed(String msg) {
                dialog.dismiss();
                Message message = new Message();
                message.obj = msg;
                handler.sendMessage(message);
            }
        }, params);
    }

    //现金支付
    public void startCashPay(Context context, double totalFee, int isSvip) {
        this.context = context.getApplicationContext();
        // Callers use payScene to choose which success event onPaySuccess will post.
        this.payScene = isSvip;
        final ProgressDialog dialog = ProgressDialog.show(context, null, "获取订单中...");
        WxPayPresenter wxPayPresenter = new WxPayPresenter(context);

        wxPayPresenter.requestWxPayByFee(new WxPayPresenter.PayCallback() {
            @Override
            public void onWxPayParams(String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue, String orderId, String sign) {
                payReq = new PayReq();
                // The order id is stored and posted as the data of a "pay_cash" event before the
                // request is sent, so listeners hold it before WeChat opens.
                WxPayManager.this.orderId = orderId;
                RefreshEvent cashEvent = new RefreshEvent<>("pay_cash");
                cashEvent.setData(orderId);
                RxBus.get().post("refresh", cashEvent);
                payReq.appId = "YOUR_WX_APP_ID";
                payReq.partnerId = partnerId;
                payReq.prepayId = prepayId;
                payReq.nonceStr = nonceStr;
                payReq.timeStamp = timeStamp;
                payReq.packageValue = packageValue;
                payReq.sign = sign;
                payReq.extData = "app data";
                Log.d("PAY_GET", "PayReq end");

                wxApi.registerApp("YOUR_WX_APP_ID");
                wxApi.sendReq(payReq);
                dialog.dismiss();
            }

            @Override
            public void onPaySuccess(WXPayData data) {
                MusicReporter.reportData(this, data);
            }

            @Override
            public void onFailed(String msg) {
                dialog.dismiss();
                Message message = new Message();
                message.obj = msg;
                handler.sendMessage(message);
            }
        }, totalFee);
    }

    /**
     * Here the callback roles are swapped: onWxPayParams only reports the parameters, and the
     * PayReq is built in onPaySuccess from the returned WXPayData.
     */
    public void startWxDataPay(String playload, String price, double totalFee, double buyAmount, int isSvip, String orderId, String subject, Context context) {
        this.context = context.getApplicationContext();
        this.payScene = isSvip;
        // The price string is what later decides SVIP versus VIP in the delayed branch of
        // onPaySuccess.
        this.payType = price;
        final ProgressDialog dialog = ProgressDialog.show(context, null, "获取订单中...");
        WxPayPresenter wxPayPresenter = new WxPayPresenter(context);
        wxPayPresenter.requestWxPayOrder(new WxPayPresenter.PayCallback() {
            @Override
            public void onWxPayParams(String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue, String orderId, String sign) {
                // The signing fields are only reported here, and no request is sent from this
                // callback.
                MusicReporter.reportPayment(this, partnerId, prepayId, nonceStr, timeStamp, packageValue, orderId, sign);
            }

            @Override
            public void onPaySuccess(WXPayData data) {
                payReq = new PayReq();
                payReq.appId = "YOUR_WX_APP_ID";
                // The merchant id from the response becomes the partnerId.
                payReq.partnerId = data.getMchId();
                // Without pay data, prepayId stays unset on the new PayReq.
                if (data.getPaydata() != null) {
                    payReq.prepayId = data.getPaydata().getPrepayId();
                }
                payReq.nonceStr = data.getNonceStr();
                payReq.timeStamp = data.getTimestamp();
                // A fixed package value is used instead of one from the response.
                payReq.packageValue = "Sign=WXPay";
                payReq.sign = data.getSign();
                payReq.extData = "app data";
                Log.d("PAY_GET", "PayReq end");

                wxApi.registerApp("YOUR_WX_APP_ID");
                wxApi.sendReq(payReq);
                dialog.dismiss();
            }
            @Override
            public void onFailed(String msg) {
                dialog.dismiss();
                Message message = new Message();
                message.obj = msg;
                handler.sendMessage(message);
            }
        }, orderId, subject, totalFee, playload);
    }

    //提示信息处理
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Uses whichever context the most recent start call stored.
            Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
        }
    };
}

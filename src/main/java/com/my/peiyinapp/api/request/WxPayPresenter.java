/*
 * Creates WeChat pay orders on the backend. Each public method spawns its own thread, builds a
 * parameter map, sends it under a fixed request code and reports the result through PayCallback.
 * requestWxPayOrder goes through PowerRequester and hands back a parsed WXPayData via
 * onPaySuccess; the other four use ApiRequests.requestSimple and hand back the separate pay fields
 * via onWxPayParams. All methods except requestWxPayByFee also store the amount, trade number and
 * product name in PayRecorder once the reply yields a trade number. The only shared state is the
 * context set in the constructor, and no state is kept between calls.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.PayRecorder;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.bizinterface.model.WXPayData;
import com.my.peiyinapp.bl.bizinterface.model.WXPayRsp;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.network.ApiRequests;
import com.my.peiyinapp.network.BizPath;
import com.my.peiyinapp.network.PowerRequester;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 处理微信支付相关请求
 */
public class WxPayPresenter extends BaseLoader {

    /**
     * The context is needed later for the requests and for the network_error string used on every
     * exception path.
     */
    public WxPayPresenter(Context context) {
        this.context = context;
    }

    /**
     * Orders a product by id with pay code WX_APP and an optional coupon; fee and productName are
     * not sent and are only recorded after success, e.g. fee 9.9 is recorded as the string "9.9".
     */
    public void requestWxPayOrder(final PayCallback callback, final String couponId, final String productId, final double fee, final String productName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("paycode", "WX_APP");
                    params.put("productid", productId);
                    // A null or empty couponId leaves the coupon key out of the request instead of
                    // sending a blank value.
                    if (!TextUtils.isEmpty(couponId))
                    {
                        params.put("coupoid", couponId);
                    }
                    // Unlike the other methods, this one posts under code "10401" to BizPath.BASE
                    // through PowerRequester, and the map is serialised with JsonUtil rather than
                    // Gson.
                    PowerRequester.requestPower(context, BizPath.BASE.getPath(), "10401", JsonUtil.toJson(params), new ApiCallback.ResultCallback() {
                        @Override
                        public void onSuccess(String jo) {
                            // A null parse result or a reply without data is reported as a failed
                            // payment instead of raising.
                            WXPayRsp WxPayRsp = JsonUtil.fromJson(jo, WXPayRsp.class);
                            if (WxPayRsp != null && WxPayRsp.getData() != null) {
                                String outTradeNo = WxPayRsp.getData().getOuttradeno();
                                // The caller is notified first, so PayRecorder records the order
                                // only after onPaySuccess returns.
                                callback.onPaySuccess(WxPayRsp.getData());
                                PayRecorder.Holder.getInstance().record(MyApplication.getInstance(), "" + fee, outTradeNo, productName);
                            } else {
                                callback.onFailed("支付失败");
                            }
                        }

                        @Override
                        public void onFailed(String code, String msg) {
                            // Passes the code and message, together with this adapter, to
                            // ApiCallback.ErrorHandler; what reaches the caller depends on that
                            // handler.
                            ApiCallback.ErrorHandler.handleError(this, code, msg);
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            callback.onFailed(errorMsg);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown inside this try are reported as the generic network error
                    // string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Places an order for a job described by RealInfo under code "1087", copying its fields into
     * the request; paid is formatted with the "#.##" pattern while the other fields go in
     * unconverted, and neednotifyadd is always "1".
     */
    public void submitRealInfoOrder(final PayCallback callback, final RealInfo realInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An Object-valued map lets the RealInfo fields go in without converting them
                    // to strings before Gson serialises the map.
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("fee", realInfo.fee);
                    params.put("paid", CommonUtils2.formatDecimal("#.##", realInfo.paid));
                    params.put("giftcard", realInfo.giftcard);
                    params.put("neednotifyadd", "1");
                    params.put("originTradeNo", realInfo.originTradeNo);
                    params.put("anchorid", realInfo.anchorid);
                    params.put("anchorname", realInfo.anchorname);
                    params.put("samplename", realInfo.samplename);
                    params.put("sampleurl", realInfo.sampleurl);
                    params.put("text", realInfo.text);
                    params.put("textlength", realInfo.textlength);
                    params.put("bgmurl", realInfo.bgmurl);
                    params.put("bgmname", realInfo.bgmname);
                    params.put("videourl", realInfo.videourl);
                    params.put("isaudition", realInfo.isaudition);
                    params.put("note", realInfo.note);
                    params.put("status", realInfo.status);
                    params.put("telephone", realInfo.telephone);
                    ApiRequests.requestSimple(context,
                            "1087",
                            new Gson().toJson(params),
                            new ApiCallback.ResultCallback() {
                                @Override
                                public void onSuccess(String jo) {
                                    try {
                                        // There is no status check here: any reply that parses and
                                        // carries the expected keys is treated as a created order.
                                        JSONObject orderjobj = new JSONObject(jo);
                                        // getString throws when a key is missing. The catch below
                                        // then reports onFailed to the caller.
                                        String outTradeNo = orderjobj.getString("out_trade_no");
                                        // Records the paid amount, not fee, under a fixed product
                                        // label, and does so before the caller receives the pay
                                        // parameters.
                                        PayRecorder.Holder.getInstance().record(MyApplication.getInstance(), realInfo.paid + "", outTradeNo, "真人配音");
                                        // outTradeNo is passed as an empty string; within this
                                        // class only requestWxPayByFee fills it in.
                                        callback.onWxPayParams(orderjobj.getString("partnerid"),
                                                orderjobj.getString("prepayid"),
                                                orderjobj.getString("noncestr"),
                                                orderjobj.getString("timestamp"),
                                                orderjobj.getString("packagevalue"), "",
                                                orderjobj.getString("sign"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        callback.onFailed("支付失败");
                                    }
                                }

                                @Override
                                public void onFailed(String code, String msg) {
                                    ApiCallback.ErrorHandler.handleError(this, code, msg);
                                }

                                @Override
                                public void onFailed(String errorMsg) {
                                    callback.onFailed(errorMsg);
                                }
                            });
                } catch (Exception e) {
                    // Exceptions thrown inside this try are reported as the generic network error
                    // string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Orders by product type under code "1122", sending fee and originPrice as text formatted with
     * the "#.##" pattern, plus productName and neednotifyadd "1".
     */
    public void requestWxPayByType(final PayCallback callback, final double fee, final double originPrice, final String type, final String productName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("type", type);
                    params.put("fee", CommonUtils2.formatDecimal("#.##", "" + fee));
                    params.put("originPrice", CommonUtils2.formatDecimal("#.##", "" + originPrice));
                    params.put("neednotifyadd", "1");
                    params.put("productName", productName);
                    ApiRequests.requestSimple(context,
                            "1122",
                            new Gson().toJson(params),
                            new ApiCallback.ResultCallback() {
                                @Override
                                public void onSuccess(String jo) {
                                    try {
                                        JSONObject orderjobj = new JSONObject(jo);
                                        // Only status "0" yields pay parameters. The trade is
                                        // recorded before the pay keys are read, so a reply
                                        // missing a pay key still ends in onFailed even though
                                        // PayRecorder already holds the order.
                                        String status = orderjobj.getString("status");
                                        if (status.equals("0")) {
                                            String outTradeNo = orderjobj.getString("out_trade_no");
                                            PayRecorder.Holder.getInstance().record(MyApplication.getInstance(), fee + "", outTradeNo, productName);
                                            callback.onWxPayParams(orderjobj.getString("partnerid"),
                                                    orderjobj.getString("prepayid"),
                                                    orderjobj.getString("noncestr"),
                                                    orderjobj.getString("timestamp"),
                                                    orderjobj.getString("packagevalue"), "",
                                                    orderjobj.getString("sign"));
                                        } else if (status.equals("100027")) {
                                            // Status "100027" gets a fixed permission/upgrade
                                            // message, and any other status forwards the server's
                                            // descinfo text.
                                            callback.onFailed("请检查权限或升级版本");
                                        } else {
                                            callback.onFailed(orderjobj.getString("descinfo"));
                                        }
                                    } catch (Exception e) {
                                        // A missing status, pay key or descinfo ends here and is
                                        // reported to the caller as a failure.
                                        e.printStackTrace();
                                        callback.onFailed("支付失败");
                                    }
                                }

                                @Override
                                public void onFailed(String code, String msg) {
                                    ApiCallback.ErrorHandler.handleError(this, code, msg);
                                }

                                @Override
                                public void onFailed(String errorMsg) {
                                    callback.onFailed(errorMsg);
                                }
                            });
                } catch (Exception e) {
                    // Exceptions thrown inside this try are reported as the generic network error
                    // string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Same flow as requestWxPayByType, but under code "1152": fee and originPrice arrive as
     * strings, and policyId is added only when it is non-empty.
     */
    public void requestWxPayWithPolicy(final PayCallback callback, final String fee, final String originPrice, final String type, final String productName, final String policyId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("type", type);
                    if (!TextUtils.isEmpty(policyId))
                    {
                        params.put("policyId", policyId);
                    }
                    params.put("fee", CommonUtils2.formatDecimal("#.##", "" + fee));
                    params.put("originPrice", CommonUtils2.formatDecimal("#.##", "" + originPrice));
                    params.put("neednotifyadd", "1");
                    params.put("productName", productName);
                    ApiRequests.requestSimple(context,
                            "1152",
                            new Gson().toJson(params),
                            new ApiCallback.ResultCallback() {
                                @Override
                                public void onSuccess(String jo) {
                                    try {
                                        JSONObject orderjobj = new JSONObject(jo);
                                        String status = orderjobj.getString("status");
                                        if (status.equals("0")) {
                                            // Here the caller gets the pay parameters before
                                            // out_trade_no is read and recorded, so a reply
                                            // without out_trade_no produces onWxPayParams followed
                                            // by onFailed, and nothing is recorded.
                                            callback.onWxPayParams(orderjobj.getString("partnerid"),
                                                    orderjobj.getString("prepayid"),
                                                    orderjobj.getString("noncestr"),
                                                    orderjobj.getString("timestamp"),
                                                    orderjobj.getString("packagevalue"), "",
                                                    orderjobj.getString("sign"));
                                            String outTradeNo = orderjobj.getString("out_trade_no");
                                            PayRecorder.Holder.getInstance().record(MyApplication.getInstance(), fee + "", outTradeNo, productName);
                                        } else if (status.equals("100027")) {
                                            // Status "100027" gets a fixed permission/upgrade
                                            // message, and any other status forwards the server's
                                            // descinfo text.
                                            callback.onFailed("请检查权限或升级版本");
                                        } else {
                                            callback.onFailed(orderjobj.getString("descinfo"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        callback.onFailed("支付失败");
                                    }
                                }

                                @Override
                                public void onFailed(String code, String msg) {
                                    ApiCallback.ErrorHandler.handleError(this, code, msg);
                                }

                                @Override
                                public void onFailed(String errorMsg) {
                                    callback.onFailed(errorMsg);
                                }
                            });
                } catch (Exception e) {
                    // Exceptions thrown inside this try are reported as the generic network error
                    // string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Orders an arbitrary amount under code "1089" and sends only fee and neednotifyadd. It never
     * checks status and returns out_trade_no to the caller instead of recording it.
     */
    public void requestWxPayByFee(final PayCallback callback, final double fee) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("fee", CommonUtils2.formatDecimal("#.##", "" + fee));
                    params.put("neednotifyadd", "1");
                    ApiRequests.requestSimple(context,
                            "1089",
                            new Gson().toJson(params),
                            new ApiCallback.ResultCallback() {
                                @Override
                                public void onSuccess(String jo) {
                                    try {
                                        JSONObject orderjobj = new JSONObject(jo);
                                        // A reply lacking any of these seven keys raises and is
                                        // reported as a failed payment.
                                        callback.onWxPayParams(orderjobj.getString("partnerid"),
                                                orderjobj.getString("prepayid"),
                                                orderjobj.getString("noncestr"),
                                                orderjobj.getString("timestamp"),
                                                orderjobj.getString("packagevalue"),
                                                orderjobj.getString("out_trade_no"),
                                                orderjobj.getString("sign"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        callback.onFailed("支付失败");
                                    }
                                }

                                @Override
                                public void onFailed(String code, String msg) {
                                    ApiCallback.ErrorHandler.handleError(this, code, msg);
                                }

                                @Override
                                public void onFailed(String errorMsg) {
                                    callback.onFailed(errorMsg);
                                }
                            });
                } catch (Exception e) {
                    // Exceptions thrown inside this try are reported as the generic network error
                    // string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Only requestWxPayOrder uses onPaySuccess and the other four methods use onWxPayParams; all
     * of them use onFailed for parse, status and request errors.
     */
    public interface PayCallback {
        void onPaySuccess(WXPayData data);

        /**
         * All arguments are strings read directly from the server reply. outTradeNo is empty
         * unless requestWxPayByFee supplied it.
         */
        void onWxPayParams(String partnerid, String prepayid, String noncestr, String timestamp, String packagevalue, String outTradeNo, String sign);

        /**
         * msg is the server's descinfo, a fixed message, the network_error resource string, or
         * whatever text the request layer passes to onFailed.
         */
        void onFailed(String msg);
    }
}

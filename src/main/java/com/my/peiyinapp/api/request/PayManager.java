/*
 * Creates payment orders on background threads. Each public method builds a map of order fields,
 * turns it into JSON and sends it through a network helper, then converts the server reply into
 * one call on the caller's PayCallback. Three methods post request code "1175" through
 * ApiRequests.requestSimple and read status, out_trade_no, data and descinfo from the reply.
 * payByAli instead posts "10402" through PowerRequester and parses the reply into WXPayRsp. When
 * an order is accepted, its amount, trade number and name are handed to PayRecorder's shared
 * instance.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.bizinterface.model.WXPayRsp;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.network.ApiRequests;
import com.my.peiyinapp.network.BizPath;
import com.my.peiyinapp.network.PowerRequester;
import com.my.peiyinapp.PayRecorder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    /**
     * Passed to every request and used to look up the network-error string, so it must be non-null
     * before any pay method runs.
     */
    Context context;

    public PayManager(Context context){
        this.context = context;
    }

    /**
     * onSuccess receives the order's payment data string from the reply, and onFailed receives
     * text meant for display. Each method reports through one of the two, with the cases noted
     * below.
     */
    public interface PayCallback{
        void onSuccess(String result);
        void onFailed(String description);

    }

    public void buyCharPackage(PayCallback callback, final double fee, final double originPrice, final String extra, final String productName) {

        // Each call starts its own thread, so the map building and the request call both happen
        // off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    HashMap<String,String> bizcontent = new HashMap<>();
                    bizcontent.put("productName",productName);
                    // The double is first turned into Java's string form (9.9 gives "9.9", 10.0
                    // gives "10.0"), and then CommonUtils2.formatDecimal applies the "#.##"
                    // pattern to that text.
                    bizcontent.put("fee", CommonUtils2.formatDecimal("#.##",fee+""));
                    bizcontent.put("originPrice",CommonUtils2.formatDecimal("#.##",originPrice+""));
                    bizcontent.put("neednotifyadd","1");
                    bizcontent.put("type","5");
                    bizcontent.put("subject","购买字符包");


                    // Gson writes the map as a flat JSON object whose values are all strings. That
                    // object is the business content sent under code "1175".
                    ApiRequests.requestSimple(context, "1175", new Gson().toJson(bizcontent), new ResultCallback() {
                        @Override
                        public void onFailed(String Error) {

                            callback.onFailed(Error);
                        }

                        @Override
                        public void onSuccess(String result) {

                            try {

                                JSONObject json = new JSONObject(result);
                                String status = json.getString("status");
                                // Only status "0" counts as an accepted order. The trade number is
                                // recorded before the caller's onSuccess runs.
                                if (status.equals("0")) {
                                    String outTradeNo = json.getString("out_trade_no");
                                    PayRecorder.Holder.getInstance().record(MyApplication.getInstance(), fee + "", outTradeNo, productName);

                                    callback.onSuccess(json.getString("data"));


                                } else {
                                    // This status gets a fixed message instead of the server's
                                    // descinfo text.
                                    if (status.equals("100027")) {
                                        callback.onFailed("请检查权限或升级版本");

                                    } else {
                                        callback.onFailed(json.getString("descinfo"));

                                    }
                                }

                            }catch (JSONException e){
                                e.printStackTrace();
                                // A reply that is not JSON, or that lacks status, out_trade_no,
                                // data or descinfo where it is read, lands here. The caller then
                                // gets the generic network-error string.
                                callback.onFailed(context.getString(R.string.network_error) );
                            }

                        }

                        @Override
                        public void onFailed(String statusCode, String responseBody) {
                            // The HTTP status code and body are passed to ErrorHandler together
                            // with this same ResultCallback.
                            ErrorHandler.handle(this, statusCode, responseBody);

                        }
                    });
                }catch (Exception e){
                    // Catches exceptions thrown on this worker thread while building or sending
                    // the request. Such failures are reported as a network error from the worker
                    // thread.
                    callback.onFailed(context.getString(R.string.network_error));
                }

            }

        }).start();
    }

    /**
     * fee and subject are never sent. They are used only for the local PayRecorder entry after a
     * successful reply. type is sent as the coupon id.
     */
    public void payByAli(PayCallback callback, final double fee, final String type, final String productId, final String subject){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The map allows Object values and is serialized with JsonUtil rather than
                    // Gson.
                    HashMap<String,Object> body = new HashMap<>();
                    body.put("paycode","ALI_APP");
                    body.put("productid",productId);
                    // A null or empty type leaves coupoid out of the request entirely, rather than
                    // sending it empty.
                    if(!TextUtils.isEmpty(type)){
                        body.put("coupoid",type);
                    }

                    // Unlike the other methods, this request goes to the BASE business path via
                    // PowerRequester.
                    PowerRequester.requestPower(context, BizPath.BASE.getPath(), "10402", JsonUtil.toJson(body), new ResultCallback() {
                        @Override
                        public void onFailed(String Error) {
                            callback.onFailed(Error);
                        }

                        @Override
                        public void onSuccess(String result) {
                            // A reply that JsonUtil cannot map, or one without a data object,
                            // takes the failure branch below.
                            WXPayRsp rsp = JsonUtil.fromJson(result,WXPayRsp.class);
                            if(rsp!=null&&rsp.getData()!=null){
                                String out_trade_no = rsp.getData().getOuttradeno();
                                // The caller receives the body of the pay data. The order is
                                // recorded only after the callback returns.
                                callback.onSuccess(rsp.getData().getPaydata().getBody());
                                PayRecorder.Holder.getInstance().record(MyApplication.getInstance(), fee + "", out_trade_no, subject);

                            }else{
                                callback.onFailed("支付失败");
                            }
                        }

                        @Override
                        public void onFailed(String statusCode, String responseBody) {
                            ErrorHandler.handle(this, statusCode, responseBody);
                        }
                    });

                }catch (Exception e){
                    callback.onFailed(context.getString(R.string.network_error));
                }

            }
        }).start();


    }

    /**
     * fee and originPrice arrive as strings, productId is sent in the "type" field, and
     * productName is used both as productName and as subject.
     */
    public void payWithPolicy(PayCallback callback, final String fee, final String originPrice, final String productId, final String productName, final String policyId) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    HashMap<String, String> bizcontent = new HashMap<>();
                    bizcontent.put("type", productId);
                    bizcontent.put("productName", productName);
                    // The policyId key is left out when policyId is null or empty.
                    if (!TextUtils.isEmpty(policyId)) {
                        bizcontent.put("policyId", policyId);
                    }
                    // String concatenation leaves a non-null fee unchanged but turns null into the
                    // text "null" before formatting.
                    bizcontent.put("fee", CommonUtils2.formatDecimal("#.##", "" + fee));
                    bizcontent.put("originPrice", CommonUtils2.formatDecimal("#.##", "" + originPrice));
                    bizcontent.put("neednotifyadd", "1");

                    bizcontent.put("subject",productName);

                    ApiRequests.requestSimple(context, "1175", new Gson().toJson(bizcontent), new ResultCallback() {
                        @Override
                        public void onFailed(String Error) {

                            callback.onFailed(Error);
                        }

                        @Override
                        public void onSuccess(String result) {

                            try {

                                JSONObject json = new JSONObject(result);
                                String status = json.getString("status");
                                // Status handling matches buyCharPackage: "0" records the order
                                // and returns data, and 100027 maps to the fixed message.
                                if (status.equals("0")) {
                                    String outTradeNo = json.getString("out_trade_no");
                                    PayRecorder.Holder.getInstance().record(MyApplication.getInstance(), fee + "", outTradeNo, productName);

                                    callback.onSuccess(json.getString("data"));


                                } else {
                                    if (status.equals("100027")) {
                                        callback.onFailed("请检查权限或升级版本");

                                    } else {
                                        callback.onFailed(json.getString("descinfo"));

                                    }
                                }

                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String statusCode, String responseBody) {
                            ErrorHandler.handle(this, statusCode, responseBody);

                        }
                    });
                }catch (Exception e){
                    callback.onFailed(context.getString(R.string.network_error));
                }

            }
        }).start();

    }

    /**
     * Copies the RealInfo fields into the request mostly as they are. Only paid is run through the
     * "#.##" format. type and subject are fixed for this order kind.
     */
    public void submitRealOrder(PayCallback callback, final RealInfo info) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    HashMap<String, String> bizcontent = new HashMap<>();
                    // A null info throws here inside the try block. The outer catch then reports
                    // it as a network error.
                    bizcontent.put("fee", info.fee);
                    // Only paid is formatted. fee and the remaining fields are sent exactly as
                    // stored in RealInfo.
                    bizcontent.put("paid", CommonUtils2.formatDecimal("#.##", info.paid));
                    bizcontent.put("giftcard", info.giftcard);
                    bizcontent.put("neednotifyadd", "1");

                    bizcontent.put("originTradeNo", info.originTradeNo);
                    bizcontent.put("anchorid", info.anchorid);
                    bizcontent.put("anchorname", info.anchorname);
                    bizcontent.put("samplename", info.samplename);
                    bizcontent.put("sampleurl", info.sampleurl);
                    bizcontent.put("text", info.text);
                    bizcontent.put("textlength", info.textlength);
                    bizcontent.put("bgmurl", info.bgmurl);
                    bizcontent.put("bgmname", info.bgmname);
                    bizcontent.put("videourl", info.videourl);
                    bizcontent.put("isaudition", info.isaudition);
                    bizcontent.put("note", info.note);
                    bizcontent.put("status", info.status);
                    bizcontent.put("telephone", info.telephone);
                    bizcontent.put("type","6");
                    bizcontent.put("subject","真人配音");

                    ApiRequests.requestSimple(context, "1175", new Gson().toJson(bizcontent), new ResultCallback() {
                        @Override
                        public void onFailed(String Error) {

                            callback.onFailed(Error);
                        }

                        @Override
                        public void onSuccess(String result) {

                            try {

                                JSONObject json = new JSONObject(result);
                                String status = json.getString("status");
                                if (status.equals("0")) {
                                    String outTradeNo = json.getString("out_trade_no");
                                    // The amount recorded is info.paid, not info.fee. The product
                                    // name is the fixed subject string.
                                    PayRecorder.Holder.getInstance().record(MyApplication.getInstance(), info.paid + "", outTradeNo, "真人配音");

                                    callback.onSuccess(json.getString("data"));


                                } else {
                                    if (status.equals("100027")) {
                                        callback.onFailed("请检查权限或升级版本");

                                    } else {
                                        callback.onFailed(json.getString("descinfo"));

                                    }
                                }

                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String statusCode, String responseBody) {
                            // Same delegation as the other methods: status code and body go to
                            // ErrorHandler with this ResultCallback.
                            ErrorHandler.handle(this, statusCode, responseBody);

                        }
                    });
                }catch (Exception e){
                    callback.onFailed(context.getString(R.string.network_error));
                }

            }
        }).start();

    }


}

/*
 * Sends an order to the server on a background thread using request code 1082. submitOrder always
 * sends the type, trade number and status taken from RealInfo. Only when the type is 4 does it add
 * the fee, paid amount, gift card, original trade number and the remaining RealInfo fields. The
 * status field of the reply then decides whether the caller gets the raw response as a success or
 * a failure message.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.network.ApiRequests;
import com.my.utils.strings.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSubmitter extends BaseLoader{
    public OrderSubmitter(Context context){
        this.context = context;
    }

    /**
     * 订单提交API
     */
    public void submitOrder(final String type, final RealInfo realInfo, final ApiCallback.ResultCallback callback){
        // The work runs on a new thread and the method returns before any callback fires.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The map holds Object values so RealInfo fields of any type can be
                            // put in without converting them to strings first.
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("type",type);
                            map.put("out_trade_no",realInfo.out_trade_no);
                            map.put("status",realInfo.status);
                            // Only type "4" carries the full order details, and any other type
                            // sends just three keys. A null type throws here and ends as the
                            // network error message.
                            if(type.equals("4")){
                                map.put("fee",realInfo.fee);
                                if (StringUtil.isEmpty(realInfo.paid)) {
                                    realInfo.paid="0";
                                }else{
                                    // A non-empty paid amount is formatted through CommonUtils2
                                    // with the pattern #.##, which as a decimal format keeps at
                                    // most two fraction digits.
                                    map.put("paid",CommonUtils2.formatDecimal("#.##",realInfo.paid));
                                }
                                map.put("giftcard",realInfo.giftcard);
                                map.put("originTradeNo",realInfo.originTradeNo);
                                map.put("anchorid",realInfo.anchorid);
                                map.put("anchorname",realInfo.anchorname);
                                map.put("samplename",realInfo.samplename);
                                map.put("sampleurl",realInfo.sampleurl);
                                map.put("text",realInfo.text);
                                map.put("textlength",realInfo.textlength);
                                map.put("bgmurl",realInfo.bgmurl);
                                map.put("bgmname",realInfo.bgmname);
                                map.put("videourl",realInfo.videourl);
                                map.put("note",realInfo.note);
                                map.put("telephone",realInfo.telephone);
                            }
                            ApiRequests.requestSimple(context, "1082", new Gson().toJson(map), new ApiCallback.ResultCallback() {
                                @Override
                                public void onSuccess(String resultStr) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(resultStr);
                                            String result = jsonObject.getString("status");
                                            // Status "0" counts as success, and the caller
                                            // receives the entire reply text, so it must parse any
                                            // other fields itself.
                                            if (result.equals("0")) {
                                                callback.onSuccess(resultStr);
                                            }else if(result.equals("100027")){
                                                callback.onFailed("请检查权限或升级版本");
                                            }else{
                                                // Any other status forwards the server's descinfo
                                                // text. If that key is absent, getString throws and
                                                // the exception is caught below.
                                                callback.onFailed(jsonObject.getString("descinfo"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                }

                                @Override
                                public void onFailed(String errorMsg) {
                                    callback.onFailed(errorMsg);
                                }

                                @Override
                                public void onFailed(String resultCode, String errorMsg) {
                                    // Coded transport failures go to ErrorHandler along with this
                                    // adapter rather than the caller's callback.
                                    ApiCallback.ErrorHandler.handleError(this, resultCode, errorMsg);
                                }
                            });
                        } catch (Exception e) {
                            // Exceptions from building or sending the request, including a null
                            // realInfo, are reported as the localized network error.
                            callback.onFailed(context.getString(R.string.network_error));
                        }
                    }
                }
        ).start();
    }

}

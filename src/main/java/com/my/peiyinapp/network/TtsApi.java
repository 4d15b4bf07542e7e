/*
 * Sends text-to-speech and share requests through RxHttp and turns each server reply into a
 * ResultCallback success or failure, opening tip dialogs or pages for account and quota problems
 * along the way. Each request method checks connectivity first. It then builds a JSON POST whose
 * path carries c, a version tag, a timestamp and an app tag, and handles the reply on the main
 * thread. requestTts and requestShare decrypt the reply's data field, while requestTtsV9 reads a
 * code and message envelope instead. Only requestTtsV9 stores its subscription in the static field
 * that dispose() cancels.
 */
package com.my.peiyinapp.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;

import com.my.peiyinapp.ActivityHolder;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.api.request.DialogBuilder;
import com.my.peiyinapp.asr.AsrHelper;
import com.my.peiyinapp.bl.bizinterface.model.ConsumeInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileCipher;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.dialog.BaseDialog;
import com.my.peiyinapp.dialog.WxMiniProgramDialog;
import com.my.peiyinapp.network.crypto.ApiParams;
import com.my.peiyinapp.ui.usercenter.CharacterActivity;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.peiyinapp.ui.usercenter.PointOilBagActivity;
import com.my.utils.strings.StringUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;

import org.json.JSONObject;

import rxhttp.RxHttp;

import com.my.peiyinapp.util.LogUtil;
import com.my.peiyinapp.util.ToastUtil;

/**
 * All members are static, so no instance is created; the only state shared between calls is the
 * subscription field below.
 */
public class TtsApi {
    /**
     * Holds the subscription of the latest requestTtsV9 call, or null after an offline call; a new
     * call replaces it without cancelling the previous one, so dispose() reaches only the most
     * recent request.
     */
    private static Disposable disposable;

    /**
     * tts生成请求
     */
    @SuppressLint("CheckResult")
    public static Disposable requestTts(Context context, String c, String param,int retryindex,ResultCallback callback) {
        // Stays null when offline, so callers must handle a null Disposable; otherwise it is the
        // RxHttp subscription that the caller can cancel itself.
        Disposable subscribe = null;
        if (CommonUtils2.isNetworkConnected(context)) {
            String type;
            // The stored VIP status chooses the base parameter set; an empty status becomes "-1",
            // so a user with no stored status sends getTtsBaseParams("-1").
            String vipStatus=VoiceSettingsStore.getInstance(context).getVipStatus();
            if(StringUtil.isEmpty(vipStatus)){
                type="-1";
            }else{
                type=vipStatus;
            }
            // The path embeds c, version 2.2, the current timestamp and the app tag; global
            // parameter assembly is turned off and the TTS domain is applied when the path has no
            // host. The body carries the command name from c, fixed protocol fields, c and the
            // base parameters. param is sent as null when empty, as a parsed HashMap (nested JSON)
            // when it starts with "{", and as a plain string otherwise.
            subscribe = RxHttp.postJson("/andtts/tts/api/c="+ c + "&v=2.2" + "&t=" + AsrHelper.getTimestamp()+"&a=peiyinapp")
                    .setAssemblyEnabled(false)
                    .setDomainToTtsIfAbsent()
                    .add("cmd", ApiParams.getCloneApiName(c))
                    .add("Biz_APPID", "baidu")
                    .add("protocol", "4.0")
                    .add("c", c)
                    .add("base", ApiParams.getTtsBaseParams(type))
                    .add("param", com.my.utils.strings.StringUtil.isEmpty(param) ? null
                            : param.startsWith("{") ? JsonUtil.fromJson(param, HashMap.class) : param)
                    .asString()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                                // Runs on the main thread because of observeOn, which the toasts
                                // and dialogs below depend on; a reply that is not JSON or lacks a
                                // string data field makes getString throw into the catch.
                                try {
                                    LogUtil.log("tts result：： " + s);
                                    JSONObject jsonObject = new JSONObject(s);
                                    String data = jsonObject.getString("data");

                                    // The data field is decrypted with c; the plain text is either
                                    // the synthesis result or one of the fixed server messages
                                    // matched below, and only text matching none of them reaches
                                    // onSuccess.
                                    String t2a = FileCipher.decryptMy(data, c);
                                    LogUtil.log("tts data：： " + t2a);
                                    // Each known message maps to its own failure code string, so
                                    // callers can branch on codes from 100046 to 100060; most
                                    // branches pass an empty message, while the sensitive-word,
                                    // character-pack and gold-character branches pass the
                                    // decrypted text.
                                    if(t2a.equals("认证信息出错，请重试")){
                                        ToastUtil.showToast(context,"认证信息出错，请升级版本");
                                        callback.onFailed("100046", "");
                                    }else if(t2a.equals("身份信息失效，请重新登录")){
                                        CommonUtils2.showTipDialog(context, "身份信息失效，请重新登录", "取消", "登录", new CloseListener() {
                                            @Override
                                            public void onClose(int index) {
                                                if(index==1) {
                                                    // The confirm button is index 1, and the cast means
                                                    // this login path expects context to be an Activity.
                                                    CommonUtils2.navigateToLogin((Activity) context);
                                                }
                                            }
                                        });
                                        callback.onFailed("100047", "");

                                    }else if(t2a.equals("试听额度已用尽，请登录")){
                                        CommonUtils2.showTipDialog(context, "试听额度已用尽，请登录", "取消", "登录", new CloseListener() {
                                            @Override
                                            public void onClose(int index) {
                                                if(index==1) {
                                                    CommonUtils2.navigateToLogin((Activity) context);
                                                }
                                            }
                                        });
                                        callback.onFailed("100048", "");

                                    }else if(t2a.contains("敏感词")){
                                        callback.onFailed("100060", t2a);
                                   }
                                    else if(t2a.equals("试听额度已用尽，请开通会员")){
                                        String btnText = "去开通";
                                        String tipMsg = "字符包已用尽，请购买字符包";
                                        int tipCode;
                                        // Non-VIP users get tipCode 1 and see WxMiniProgramDialog
                                        // directly; VIP users get tipCode 3, the "去升级" label and a
                                        // tip dialog.
                                        if (!VipManager.getInstance().isVip()) {
                                            tipMsg = "字符包已用尽,如要试听请开通VIP";
                                            tipCode = 1;
                                        } else  { //vip
                                            tipCode = 3;
                                            btnText = "去升级";
                                        }
                                        if (tipCode == 1) {
                                            new WxMiniProgramDialog(context).show();
                                        } else {
                                            // Copied to an effectively final local so the
                                            // anonymous listener can read it.
                                            int finalTipCode = tipCode;
                                            //跳转充值页面
                                            CommonUtils2.showTipDialog(context, tipMsg, "取消", btnText, new CloseListener() {
                                                @Override
                                                public void onClose(int index) {
                                                    if(index==1) {
                                                        Intent intent = new Intent();
                                                        if (finalTipCode == 1) {
                                                            intent.setClass(((Activity)context), ChargeActivity.class);
                                                            context.startActivity(intent);
                                                        } else if (finalTipCode == 3) {
                                                            // With tipCode 3 the confirm button opens
                                                            // ChargeActivity with the extra "index" set to 1.
                                                            intent.setClass(((Activity)context), ChargeActivity.class);
                                                            intent.putExtra("index",1);
                                                            context.startActivity(intent);
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                        // Reported as soon as the dialog is shown, not after the
                                        // user answers it.
                                        callback.onFailed("100049", "");

                                    }else if(t2a.contains("会员时间已到期")||t2a.contains("本月试听额度已用尽")){
                                        CommonUtils2.showTipDialog(context, t2a, "取消", "去开通", new CloseListener() {
                                            @Override
                                            public void onClose(int index) {
                                                if(index==1) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(context, ChargeActivity.class);
                                                    // Starting an activity from an Application context
                                                    // needs FLAG_ACTIVITY_NEW_TASK, so the flag is added
                                                    // only in that case.
                                                    if (context instanceof Application) {
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    }
                                                    intent.putExtra("index",1);
                                                    context.startActivity(intent);
                                                }
                                            }
                                        });
                                        callback.onFailed("100050", "");
                                    }else if(t2a.equals("字符包已用尽，请购买字符包")||t2a.equals("字符包余额不足，请购买字符包")){
                                        // Both the exhausted and the insufficient character-pack
                                        // messages open the purchase dialog, which fetches fresh
                                        // counts before it appears.
                                        showBuyResourceDialog(context);//购买字符包
                                        callback.onFailed("100051", t2a);
                                    }
                                    else if(t2a.equals("本月金牌字符已用尽，您可以切换至普通主播或购买字符加量包")||t2a.equals("本月金牌字符余额不足，您可以切换至普通主播或购买字符加量包")){

                                        // The gold-character quota messages only produce this
                                        // failure code with the text; no dialog is shown here.
                                        callback.onFailed("100055", t2a);
                                    }
                                    else{
                                        callback.onSuccess(t2a);
                                    }


                                } catch (Exception e) {
                                    // Reached for malformed JSON, a missing data field, a
                                    // decryption exception or an exception thrown inside a
                                    // callback, all reported with an empty message.
                                    callback.onFailed("");
                                    e.printStackTrace();
                                }
                            },
                            //异常会回调此方法
                            s -> {
                                // Errors emitted by the request stream are reported with a fixed
                                // text and no code.
                                callback.onFailed("数据获取失败");
                            });
        } else {
            // Offline, no request is built: both onFailed forms are called synchronously and the
            // method returns null.
            callback.onFailed("500","没有网络,请联网");
            callback.onFailed("没有网络,请联网");
        }
        return subscribe;

    }

    /**
     * Passes 0 as retryindex and otherwise behaves exactly like requestTts.
     */
    public static Disposable requestTtsDefault(Context context, String c, String param,ResultCallback callback) {
        return requestTts(context,c, param, 0, callback);
    }
    /**
     * Shows a dialog with the remaining free and VIP character counts and a button to buy more. An
     * Application context, or one CommonUtils2 reports as invalid, is replaced by the activity
     * held in ActivityHolder, so the dialog has an activity window to attach to. ConsumeInfo is
     * fetched first; the dialog appears only when that fetch succeeds.
     */
    public static void showBuyResourceDialog(Context context2){
        if(context2 instanceof Application || !CommonUtils2.isContextValid(context2)){
            context2= ActivityHolder.getInstance().getActivity();
        }
        // Copied to a final local so the callbacks below can capture it.
        Context activityContext = context2;
        DialogBuilder builder = new DialogBuilder(activityContext);
        builder.fetchConsumeInfo(new DialogBuilder.Callback() {
            @Override
            public void onSuccess(ConsumeInfo consumeInfo) {
                // Both counts start at 0, so a count that is not yet assigned when parsing throws
                // is shown as 0.
                int czybyelvalueint=0;
                int czfreebyelvalueint=0;
                try{
                    // Remaining is size minus used, clamped at 0. For example, viptextsize "5000"
                    // and viptextnum "5200" give -200, which is shown as 0, while "5000" and
                    // "1200" give 3800.
                    czybyelvalueint = Integer.parseInt(consumeInfo.viptextsize) - Integer.parseInt(consumeInfo.viptextnum);
                    czfreebyelvalueint = Integer.parseInt(consumeInfo.freetextsize)- Integer.parseInt(consumeInfo.freetextnum);
                    if(czybyelvalueint<0){
                        czybyelvalueint=0;
                    }
                    if(czfreebyelvalueint<0){
                        czfreebyelvalueint=0;
                    }


                }catch (Exception e){
                    e.printStackTrace();
                }
                BaseDialog.Builder<?> dialogBuilder = new BaseDialog.Builder<>(activityContext);
                // 设置布局 id
                dialogBuilder.setLayout(R.layout.dialog_buy_chars);
                dialogBuilder.setGravity(Gravity.CENTER);
                dialogBuilder.setAnimStyle(R.style.ScaleAnimStyle);
                // Cancel only dismisses.
                dialogBuilder.setClickListener(R.id.cancel_tv, (dialog, v1) -> dialog.dismiss());
                dialogBuilder.setClickListener(R.id.buy_tv, (dialog, v12) -> {
                    // Buy opens CharacterActivity, adding NEW_TASK when the context is the
                    // Application, then dismisses the dialog.
                    Intent intent = new Intent(activityContext, CharacterActivity.class);
                    if (activityContext instanceof Application) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    activityContext.startActivity(intent);
                    dialog.dismiss();
                });
                dialogBuilder.setCancelable(false);
                TextView contentTV = (TextView) dialogBuilder.findViewById(R.id.content_tv);
                // The free remaining count is passed first and the VIP remaining count second, so
                // this order must match the placeholders in buy_resource_packs_content.
                contentTV.setText(String.format(activityContext.getString( R.string.buy_resource_packs_content),czfreebyelvalueint,czybyelvalueint));
                // 显示 Dialog
                dialogBuilder.show();
            }

            @Override
            public void onFailed(String error) {
                // A failed ConsumeInfo fetch shows only this toast; no purchase dialog appears.
                ToastUtil.showToast(activityContext, error);
            }
        });

    }
    /**
     * tts分享请求
     */
    @SuppressLint("CheckResult")
    public static Disposable requestShare(Context context, String c, String param,ResultCallback callback) {
        // Same connectivity check, param handling and failure reporting as requestTts. It posts to
        // the share path with version 4.2 and the share domain, sends only cmd and param, and does
        // not turn off global parameter assembly.
        Disposable subscribe = null;
        if (CommonUtils2.isNetworkConnected(context)) {
            subscribe = RxHttp.postJson( "/share/share/c="+ c + "&v=4.2" + "&t=" + AsrHelper.getTimestamp()+"&a=peiyinapp")
                    .setDomainToShareIfAbsent()
                    .add("cmd", ApiParams.getShareApiName(c))
                    .add("param", com.my.utils.strings.StringUtil.isEmpty(param) ? null
                            : param.startsWith("{") ? JsonUtil.fromJson(param, HashMap.class) : param)
                    .asString()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                                try {
                                    LogUtil.log("share result：： " + s);
                                    JSONObject jsonObject = new JSONObject(s);
                                    String data = jsonObject.getString("data");
                                    // Decrypted with decryptWithTable rather than decryptMy, and
                                    // passed to onSuccess without any message matching, so
                                    // whatever text it decrypts to arrives as success.
                                    String result = FileCipher.decryptWithTable(data, c);
                                    LogUtil.log("share data：： " + result);
                                    callback.onSuccess(result);
                                } catch (Exception e) {
                                    callback.onFailed("");
                                    e.printStackTrace();
                                }
                            },
                            //异常会回调此方法
                            s -> {
                                callback.onFailed("数据获取失败");
                            });
        } else {
            callback.onFailed("500","没有网络,请联网");
            callback.onFailed("没有网络,请联网");
        }
        return subscribe;

    }
    /**
     * v9版tts生成请求
     */
    @SuppressLint("CheckResult")
    public static Disposable requestTtsV9(Context context, String c, String param,ResultCallback callback) {
        // Unlike the other requests, the reply is not decrypted: its code and message fields
        // decide the outcome, and on 200 the data field is passed on as it stands. The
        // subscription is stored in the static field so dispose() can cancel it.
        if (CommonUtils2.isNetworkConnected(context)) {
            LogUtil.log("params==" + param);
            // Uses version 9.1, the client from ApiParams.getApiClient() and the common base
            // parameters instead of the VIP-type ones.
            disposable = RxHttp.postJson("/tts/api/c="+ c + "&v=9.1" +"&a=peiyinapp" +"&t="+ AsrHelper.getTimestamp())
                    .setAssemblyEnabled(false)
                    .setDomainToTtsIfAbsent()
                    .setOkClient(ApiParams.getApiClient())
                    .add("cmd", ApiParams.getCloneApiName(c))
                    .add("base", ApiParams.getCommonParams())
                    .add("param", com.my.utils.strings.StringUtil.isEmpty(param) ? null
                            : param.startsWith("{") ? JsonUtil.fromJson(param, HashMap.class) : param)
                    .asString()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                                try {
                                    LogUtil.log("ttsv9  cmdId==" + c + " result： " + s);
                                    JSONObject jsonObject = new JSONObject(s);
                                    String code = jsonObject.getString("code");
                                    // Both fields are read before the code is checked, so a reply
                                    // without message goes to the catch even when code is 200.
                                    String message = jsonObject.getString("message");
                                    // 200, 201, 202 and 400 are handled below. Any other code is
                                    // passed through with the server message.
                                    if (code.equals("200")) {
                                        String data = jsonObject.getString("data");
                                        callback.onSuccess(data);

                                    } else if (code.equals("201")) {

                                        // Code 201 carries account and quota problems in message;
                                        // the same texts as in requestTts map to the same failure
                                        // codes, and any unmatched 201 message becomes 100055 with
                                        // the text.
                                        if(message.equals("认证信息出错，请重试")){
                                            ToastUtil.showToast(context,"认证信息出错，请升级版本");
                                            callback.onFailed("100046", "");
                                        }else if(message.equals("身份信息失效，请重新登录")){
                                            CommonUtils2.showTipDialog(context, "身份信息失效，请重新登录", "取消", "登录", new CloseListener() {
                                                @Override
                                                public void onClose(int index) {
                                                    if(index==1) {
                                                        CommonUtils2.navigateToLogin((Activity) context);
                                                    }
                                                }
                                            });
                                            callback.onFailed("100047", "");

                                        }else if(message.contains("剩余字符数不足")){
                                            String  tipMsg= "字符包已用尽，请购买字符包";
                                            String btnText="去开通";
                                            int tipCode=0;
                                            if (!VipManager.getInstance().isVip()) {
                                                tipCode = 1;//跳转VIP页面
                                                tipMsg="字符包已用尽,如要试听请开通VIP";
                                            } else { //vip
                                                if(VoiceSettingsStore.getInstance(MyApplication.getInstance()).isSVipVoicePerson()){//超级vip
                                                    tipCode = 2;//跳转购买积分包
                                                    tipMsg="积分已用尽，请购买积分加油包";
                                                } else {
                                                    tipCode=3;//跳转购买字符包
                                                }
                                                // VIP users see a different button label, but
                                                // pressing it still navigates by tipCode.
                                                btnText="知道了";
                                            }
                                            // Unlike the other branches, the failure is reported
                                            // before the dialog is shown.
                                            callback.onFailed("100049", "");
                                            int finalTipCode = tipCode;
                                            CommonUtils2.showTipDialog(context, tipMsg, "取消", btnText, new CloseListener() {
                                                @Override
                                                public void onClose(int index) {
                                                    if(index==1) {
                                                        Intent intent = new Intent();
                                                        if (finalTipCode ==1) {
                                                            intent.setClass(((Activity)context), ChargeActivity.class);
                                                            context.startActivity(intent);
                                                        }else if (finalTipCode ==2){
                                                            Intent intent2 = new Intent(context, PointOilBagActivity.class);
                                                            context.startActivity(intent2);
                                                        }
                                                        else if (finalTipCode ==3){
                                                            Intent intent3 = new Intent(((Activity)context), CharacterActivity.class);
                                                            context.startActivity(intent3);
                                                        }
                                                    }
                                                }
                                            });

                                        }
                                        else if(message.contains("会员时间已到期")||message.contains("本月试听额度已用尽")){
                                            CommonUtils2.showTipDialog(context, message, "取消", "去开通", new CloseListener() {
                                                @Override
                                                public void onClose(int index) {
                                                    if(index==1) {
                                                        Intent intent = new Intent();
                                                        intent.setClass(context, ChargeActivity.class);
                                                        if (context instanceof Application) {
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        }
                                                        intent.putExtra("index",1);
                                                        context.startActivity(intent);
                                                    }
                                                }
                                            });
                                            callback.onFailed("100050", "");
                                        }else if(message.equals("字符包已用尽，请购买字符包")||message.equals("字符包余额不足，请购买字符包")){
                                            showBuyResourceDialog(context);//购买字符包
                                            callback.onFailed("100051", message);

                                        }


                                        else{
                                            callback.onFailed("100055", message);
                                        }
                                    }else if (code.equals("202")) {
                                        // 202 is forwarded with its own code and the server
                                        // message.
                                        callback.onFailed("202", message);
                                    }
                                    else if (code.equals("400")) {
                                        // Code 400 only distinguishes the two account messages;
                                        // any other 400 message becomes 100055 with the text.
                                        if(message.equals("认证信息出错，请重试")){
                                            ToastUtil.showToast(context,"认证信息出错，请升级版本");
                                            callback.onFailed("100046", "");
                                        }else if(message.equals("身份信息失效，请重新登录")){
                                            CommonUtils2.showTipDialog(context, "身份信息失效，请重新登录", "取消", "登录", new CloseListener() {
                                                @Override
                                                public void onClose(int index) {
                                                    if(index==1) {
                                                        CommonUtils2.navigateToLogin((Activity) context);
                                                    }
                                                }
                                            });
                                            callback.onFailed("100047", "");

                                        }else{
                                            callback.onFailed("100055", message);
                                        }
                                    } else {
                                        callback.onFailed(code, message);
                                    }



                                } catch (Exception e) {
                                    callback.onFailed("");
                                    e.printStackTrace();
                                }
                            },
                            //异常会回调此方法
                            s -> {
                                callback.onFailed("数据获取失败");
                            });
        } else {
            callback.onFailed("500","没有网络,请联网");
            callback.onFailed("没有网络,请联网");
            // Clearing the field means dispose() does nothing after an offline call, and null is
            // returned.
            disposable = null;
        }
        return disposable;

    }


    /**
     * Cancels only the subscription stored by the latest requestTtsV9 call and does nothing when
     * it is null or already disposed; requests from requestTts and requestShare must be cancelled
     * through the Disposable they return.
     */
    public static void dispose(){
       if(disposable!=null && !disposable.isDisposed()){
           disposable.dispose();
       }
    }
}

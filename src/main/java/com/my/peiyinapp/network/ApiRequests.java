/*
 * Sends JSON POST requests to the app's user API or chat API through RxHttp, switches each
 * response onto the Android main thread, and turns the reply into a ResultCallback success or
 * failure. requestSimple delegates to requestWithErrorHandling with type 0.
 * requestWithErrorHandling maps status codes to user-facing reactions: toasts, upgrade and login
 * prompts, VIP or charge pages, and showBuyCharsDialog, which first fetches consume info and then
 * shows a purchase dialog. Every request method checks connectivity first, reports offline through
 * both onFailed overloads and returns null, so callers must null-check the returned Disposable
 * before disposing it. No state is shared between calls.
 */
package com.my.peiyinapp.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;

import com.my.utils.strings.StringUtil;
import com.my.peiyinapp.ActivityHolder;
import com.my.peiyinapp.DeviceInfo2;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.api.request.DialogBuilder;
import com.my.peiyinapp.bl.bizinterface.model.ChatInfo;
import com.my.peiyinapp.bl.bizinterface.model.ConsumeInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.dialog.BaseDialog;
import com.my.peiyinapp.dialog.WxMiniProgramDialog;
import com.my.peiyinapp.network.crypto.ApiParams;
import com.my.peiyinapp.ui.usercenter.CharacterActivity;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;

import org.json.JSONObject;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

import com.my.peiyinapp.util.ToastUtil;
import com.my.peiyinapp.util.LogUtil;

public class ApiRequests {

    /**
     * 显示购买字符包的弹窗
     * @param context 上下文
     */
    public static void showBuyCharsDialog(Context context) {
        // An Application context or an invalid one cannot host a dialog, so the activity tracked
        // by ActivityHolder is used instead.
        if (context instanceof Application || !CommonUtils2.isContextValid(context)) {
            context = ActivityHolder.getInstance().getActivity();
        }
        // Copied into a final local because the callback and click lambdas below capture it, and
        // context itself is reassigned above.
        final Context ctx = context;
        new DialogBuilder(context).fetchConsumeInfo(new DialogBuilder.Callback() {
            @Override
            public void onSuccess(ConsumeInfo data) {
                // Both counts stay 0 if a field fails to parse, so the dialog still shows with
                // zeros instead of aborting.
                int leftVipDays = 0;
                int leftFreeDays = 0;
                try {
                    // Remaining amount is the size minus the used number, e.g. size "500" and num
                    // "120" give 380.
                    leftVipDays = Integer.parseInt(data.viptextsize) - Integer.parseInt(data.viptextnum);
                    leftFreeDays = Integer.parseInt(data.freetextsize) - Integer.parseInt(data.freetextnum);
                    // Clamped so overuse never shows a negative figure, e.g. size "500" and num
                    // "620" give -120, displayed as 0.
                    if (leftVipDays < 0) {
                        leftVipDays = 0;
                    }
                    if (leftFreeDays < 0) {
                        leftFreeDays = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BaseDialog.Builder builder = new BaseDialog.Builder<>(ctx);
                builder.setLayout(R.layout.dialog_buy_chars);
                builder.setGravity(Gravity.CENTER);
                builder.setStyle(R.style.ScaleAnimStyle);
                builder.setOnClickListener(R.id.cancel_tv, (dialog, v) -> {
                    dialog.dismiss();
                });
                builder.setOnClickListener(R.id.buy_tv, (dialog, v) -> {
                    Intent intent = new Intent(ctx, CharacterActivity.class);
                    // Starting an activity from a non-activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (ctx instanceof Application) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    ctx.startActivity(intent);
                    dialog.dismiss();
                });
                // Not cancelable, so the dialog closes only through the cancel or buy buttons.
                builder.setCancelable(false);
                final TextView tv = (TextView) builder.findViewById(R.id.content_tv);
                // The free amount fills the first placeholder of the format string and the VIP
                // amount the second.
                tv.setText(String.format(ctx.getString(R.string.buy_resource_packs_content), leftFreeDays, leftVipDays));
                builder.show();
            }

            @Override
            public void onFailed(String err) {
                // Failures while fetching consume info show only a toast; no dialog is built.
                ToastUtil.show(ctx, err);
            }
        });
    }

    /**
     * 简单请求API，使用统一的错误处理
     * @param context 上下文
     * @param cmdId 命令ID
     * @param param 请求参数
     * @param callback 结果回调
     * @return 订阅句柄，无网络时为null
     */
    public static Disposable requestSimple(Context context,
                                          String cmdId,
                                          String param,
                                          ResultCallback callback) {
        // Passes type 0, which the target method never reads.
        return requestWithErrorHandling(context, cmdId, param, 0, callback);
    }

    /**
     * 判断是否为认证错误码
     * @param status 状态码
     * @return 是否为认证错误码
     */
    public static boolean isAuthErrorCode(String status) {
        // True for exactly seven status strings; an exact equals is used, so null or padded values
        // return false.
        return "100046".equals(status) || "100047".equals(status) ||
               "100048".equals(status) || "100049".equals(status) ||
               "110049".equals(status) || "100050".equals(status) ||
               "100051".equals(status);
    }

    /**
     * 请求API，按返回的code或status判断成功与失败
     * @param context 上下文
     * @param cmdId 命令ID
     * @param param 请求参数
     * @param type 未使用
     * @param callback 结果回调
     * @return 订阅句柄，无网络时为null
     */
    @SuppressLint("CheckResult")
    public static Disposable requestRaw(Context context,
                                        String cmdId,
                                        String param,
                                        int type,
                                        ResultCallback callback) {
        Disposable dis = null;
        // Offline requests are never built; see the else branch at the end.
        boolean isNetWorkOn = CommonUtils2.isNetworkConnected(context);
        if (isNetWorkOn) {
            // cmdId goes straight into the query string, e.g. "1164" gives
            // "/api/api.php?c=1164&v=4.2&a=peiyinapp".
            String url = "/api/api.php?c=" + cmdId + "&v=4.2&a=peiyinapp";
            RxHttpJsonParam request = RxHttp.postJson(url);
            // The request body carries the mapped API name from ApiParams, not the raw cmdId that
            // appears in the URL.
            String name = ApiParams.getUserApiName(cmdId);
            request.add("cmd", name);
            // Empty param is sent as a null value. A string starting with "{" is parsed into a
            // HashMap so it is embedded as a nested JSON object, e.g. {"id":3} becomes an object
            // rather than a quoted string. Anything else is sent as a plain string.
            if (StringUtil.isEmpty(param)) {
                request.add("param", null);
            } else {
                if (param.startsWith("{")) {
                    request.add("param", JsonUtil.fromJson(param, HashMap.class));
                } else {
                    request.add("param", param);
                }
            }

            // Results are delivered on the main thread so callbacks may touch views directly.
            dis = request.asString().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(s);
                            // First format: a "code" field, where "200" means success. Any other
                            // code passes the whole response body, not a message, to onFailed.
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                callback.onSuccess(s);
                            } else {
                                callback.onFailed(s);
                            }
                        } catch (Exception e) {
                            // Reached when the body lacks "code" or is not JSON. For example
                            // {"status":"0","descinfo":"ok"} has no "code", getString throws, and
                            // this second format treats status "0" as success.
                            try {
                                jsonObject = new JSONObject(s);
                                String code = jsonObject.getString("status");
                                String msg = jsonObject.getString("descinfo");
                                if (code.equals("0")) {
                                    callback.onSuccess(s);
                                } else {
                                    callback.onFailed(msg);
                                }
                            } catch (Exception e1) {
                                // Neither format matched, so the failure carries an empty message.
                                callback.onFailed("");
                            }
                            e.printStackTrace();
                        }
                    }, throwable -> {
                        // Transport or HTTP errors are reported with a fixed message; the
                        // throwable itself is not passed on.
                        callback.onFailed("数据获取失败");
                    });
        } else {
            // The two-argument overload receives "500" as a code together with the message, and
            // then the one-argument overload receives the message alone, so a callback
            // implementing both hears about the failure twice.
            callback.onFailed("500", "没有网络,请联网");
            callback.onFailed("没有网络,请联网");
        }
        return dis;
    }

    /**
     * 请求聊天API
     * @param context 上下文
     * @param cmdId 命令ID
     * @param param 请求参数
     * @param type 未使用
     * @param callback 结果回调
     * @return 订阅句柄，无网络时为null
     */
    @SuppressLint("CheckResult")
    public static Disposable requestChat(Context context,
                                        String cmdId,
                                        String param,
                                        int type,
                                        ResultCallback callback) {
        Disposable dis = null;
        boolean isNetWorkOn = CommonUtils2.isNetworkConnected(context);
        if (isNetWorkOn) {
            // Chat URL with a current-time parameter from DeviceInfo2, e.g. cmdId "7" yields
            // "/chat/api/c=7&v=9.1&a=peiyinapp&a=peiyinapp&t=<time>".
            String url = "/chat/api" + "/c=" + cmdId + "&v=9.1&a=peiyinapp" +
                    "&a=peiyinapp&t=" + DeviceInfo2.getInstance().getCurrentTime();
            // Typed as RxHttp, so every JSON-specific call below needs a cast to RxHttpJsonParam.
            RxHttp request = RxHttp.postJson(url);
            // Turns off RxHttp's global parameter assembly for this request; the common fields are
            // added explicitly under "base" instead, and the ApiParams client is used in place of
            // the default one.
            request.setAssemblyEnabled(false);
            ((RxHttpJsonParam) request).setOkClient(ApiParams.getApiClient());
            ((RxHttpJsonParam) request).setDomainToChatIfAbsent();
            ((RxHttpJsonParam) request).add("cmd", ApiParams.getAzureApiName(cmdId));
            ((RxHttpJsonParam) request).add("base", ApiParams.getCommonParams());
            // Same param handling as the user API: null for empty, a parsed map for "{…}",
            // otherwise a raw string.
            if (StringUtil.isEmpty(param)) {
                ((RxHttpJsonParam) request).add("param", null);
            } else {
                if (param.startsWith("{")) {
                    ((RxHttpJsonParam) request).add("param", JsonUtil.fromJson(param, HashMap.class));
                } else {
                    ((RxHttpJsonParam) request).add("param", param);
                }
            }

            dis = ((RxHttpJsonParam) request).asString().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        try {
                            // Unlike requestWithErrorHandling, every chat response is logged in
                            // full.
                            LogUtil.log("write  cmdId==" + cmdId + "  result11：： " + s);
                            ChatInfo chatInfo = JsonUtil.fromJson(s, ChatInfo.class);
                            // Matched with contains, so any code with "406" anywhere in it fails
                            // with an empty message. This check runs before the "AW-200100" check.
                            if (chatInfo.code.contains("406")) {
                                callback.onFailed("");
                            } else if (chatInfo.code.contains("AW-200100")) {
                                // Among "AW-200100" replies, only a message containing the
                                // sensitive-word marker gets the detailed text; other messages are
                                // passed through unchanged.
                                if (chatInfo.msg.contains("敏感词")) {
                                    // With an empty illegalTexts list the server message is
                                    // reported. Otherwise only the first flagged text is reported.
                                    if (!chatInfo.data.illegalTexts.isEmpty()) {
                                        callback.onFailed("内容包含敏感词" + chatInfo.data.illegalTexts.get(0) + ",文本检测不通过！");
                                    } else {
                                        callback.onFailed(chatInfo.msg);
                                    }
                                } else {
                                    callback.onFailed(chatInfo.msg);
                                }
                            } else if ("用户id不存在".equals(chatInfo.msg)) {
                                CommonUtils2.showTipDialog(context, "您尚未登录，请先登录!", "取消", "登录", new CloseListener() {
                                    @Override
                                    public void onClose(int i) {
                                        if (i == 1) {
                                            // Button index 1 opens login. A non-activity context
                                            // is swapped for the held activity because
                                            // navigateToLogin needs an Activity.
                                            CommonUtils2.navigateToLogin(context instanceof Activity ? (Activity) context : (Activity) ActivityHolder.getInstance().getActivity());
                                        }
                                    }
                                });
                                callback.onFailed("您尚未登录，请先登录!");
                            } else {
                                // Any other code counts as success, and the raw body is passed on
                                // for the caller to parse again.
                                callback.onSuccess(s);
                            }
                        } catch (Exception e) {
                            // Covers unparsable JSON and null fields such as code, msg or data,
                            // which throw while being read.
                            callback.onFailed("");
                            e.printStackTrace();
                        }
                    }, throwable -> {
                        LogUtil.log("request  throwable ---------");
                        callback.onFailed("数据获取失败");
                    });
        } else {
            // Offline: the failure is reported through both overloads, no request is made, and
            // null is returned.
            callback.onFailed("500", "没有网络,请联网");
            callback.onFailed("没有网络,请联网");
        }
        return dis;
    }

    /**
     * 请求API，使用统一的错误处理
     * @param context 上下文
     * @param cmdId 命令ID
     * @param param 请求参数
     * @param type 未使用
     * @param callback 结果回调
     * @return 订阅句柄，无网络时为null
     */
    @SuppressLint("CheckResult")
    public static Disposable requestWithErrorHandling(Context context,
                                                      String cmdId,
                                                      String param,
                                                      int type,
                                                      ResultCallback callback) {
        // type is never read; the behaviour depends only on cmdId and the response status.
        Disposable dis = null;
        boolean isNetWorkOn = CommonUtils2.isNetworkConnected(context);
        if (isNetWorkOn) {
            String url = "/api/api.php?c=" + cmdId + "&v=4.2&a=peiyinapp";
            RxHttpJsonParam request = RxHttp.postJson(url);
            String name = ApiParams.getUserApiName(cmdId);
            request.add("cmd", name);
            if (StringUtil.isEmpty(param)) {
                request.add("param", null);
            } else {
                if (param.startsWith("{")) {
                    request.add("param", JsonUtil.fromJson(param, HashMap.class));
                } else {
                    request.add("param", param);
                }
            }

            // Dialogs and toasts below need the main thread, so delivery is switched there before
            // the status is inspected.
            dis = request.asString().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        try {
                            JSONObject jsonObject = null;
                            // the token response is not written to the log
                            LogUtil.log("cmdId==" + cmdId + "  result11：： " + ("1164".equals(cmdId) ? "" : s));
                            // cmdId "1164" skips status parsing entirely, and any body, even a
                            // non-JSON one, is handed to onSuccess.
                            if (cmdId.equals("1164")) {
                                LogUtil.log("requestToken  onSuccess ---------");
                                callback.onSuccess(s);
                            } else {
                                jsonObject = new JSONObject(s);
                                // A missing "status" field throws and lands in the catch below,
                                // which reports an empty failure.
                                String statusCode = jsonObject.getString("status");
                                // Only "0" is success. For most recognised error statuses the
                                // callback receives the status code itself rather than a message,
                                // e.g. {"status":"100050"} produces a dialog plus
                                // onFailed("100050").
                                if (statusCode.equals("0")) {
                                    callback.onSuccess(s);
                                } else if (statusCode.equals("100027")) {
                                    // These nine cmdIds get a toast instead of the upgrade dialog.
                                    // The same list is reused for 100047 to 100049 to suppress
                                    // their dialogs.
                                    if (cmdId.equals("1076") || cmdId.equals("1101") || cmdId.equals("1102")
                                            || cmdId.equals("1024") || cmdId.equals("1025")
                                            || cmdId.equals("1026") || cmdId.equals("1027") || cmdId.equals("1083") || cmdId.equals("1084")) {
                                        ToastUtil.show(context, "请检查权限或升级版本");
                                    } else {
                                        CommonUtils2.showUpgradeDialog(context);
                                    }
                                    // The callback is told in either branch, after the toast or
                                    // dialog has been started.
                                    callback.onFailed("100027");
                                } else if (statusCode.equals("100046")) {
                                    ToastUtil.show(context, "认证信息出错，请升级版本");
                                    callback.onFailed("100046");
                                } else if (statusCode.equals("100047")) {
                                    // The failure is reported first; the re-login prompt only
                                    // appears for cmdIds outside the nine-id list.
                                    callback.onFailed("100047");
                                    if (cmdId.equals("1076") || cmdId.equals("1101") || cmdId.equals("1102")
                                            || cmdId.equals("1024") || cmdId.equals("1025")
                                            || cmdId.equals("1026") || cmdId.equals("1027") || cmdId.equals("1083") || cmdId.equals("1084")) {
                                    } else {
                                        CommonUtils2.showTipDialog(context, "长时间未登录，请重新登录", "取消", "登录", new CloseListener() {
                                            @Override
                                            public void onClose(int i) {
                                                if (i == 1) {
                                                    CommonUtils2.navigateToLogin(context instanceof Activity ? (Activity) context : (Activity) ActivityHolder.getInstance().getActivity());
                                                }
                                            }
                                        });
                                    }
                                } else if (statusCode.equals("100048")) {
                                    // Both branches report the same failure; they differ only in
                                    // whether the login prompt is shown.
                                    if (cmdId.equals("1076") || cmdId.equals("1101") || cmdId.equals("1102")
                                            || cmdId.equals("1024") || cmdId.equals("1025")
                                            || cmdId.equals("1026") || cmdId.equals("1027") || cmdId.equals("1083") || cmdId.equals("1084")) {
                                        callback.onFailed("100048");
                                    } else {
                                        callback.onFailed("100048");
                                        CommonUtils2.showTipDialog(context, "试听额度已用尽，请登录", "取消", "登录", new CloseListener() {
                                            @Override
                                            public void onClose(int i) {
                                                if (i == 1) {
                                                    CommonUtils2.navigateToLogin(context instanceof Activity ? (Activity) context : (Activity) ActivityHolder.getInstance().getActivity());
                                                }
                                            }
                                        });
                                    }
                                } else if (statusCode.equals("100049")) {
                                    String tip = "";
                                    String btnText = "";
                                    int op = 1;
                                    // A non-VIP user gets op 1, which leads to
                                    // WxMiniProgramDialog. A VIP user gets op 3, which leads to a
                                    // tip dialog pointing to the charge page.
                                    if (!VipManager.getInstance().isVip()) {
                                        tip = "字符包已用尽,如要试听请开通VIP";
                                        btnText = "去开通";
                                        op = 1;
                                    } else {
                                        tip = "字符包已用尽,如要试听购买字符包";
                                        btnText = "去升级";
                                        op = 3;
                                    }
                                    callback.onFailed("100049");
                                    // For the nine listed cmdIds the callback is the only reaction
                                    // and nothing is shown.
                                    if (cmdId.equals("1076") || cmdId.equals("1101") || cmdId.equals("1102")
                                            || cmdId.equals("1024") || cmdId.equals("1025")
                                            || cmdId.equals("1026") || cmdId.equals("1027") || cmdId.equals("1083") || cmdId.equals("1084")) {
                                    } else if (op == 1) {
                                        new WxMiniProgramDialog(context).show();
                                    } else {
                                        // op is reassigned above, so a final copy is needed for
                                        // capture in the anonymous listener.
                                        final int finalOp = op;
                                        CommonUtils2.showTipDialog(context, tip, "取消", btnText, new CloseListener() {
                                            @Override
                                            public void onClose(int i) {
                                                if (i == 1) {
                                                    final int currentOp = finalOp;
                                                    Intent intent = new Intent();
                                                    if (currentOp == 1) {
                                                        CommonUtils2.openChargePageFree((Activity) context, 0);
                                                    } else if (currentOp == 3) {
                                                        // Casts context to Activity, so this path assumes an
                                                        // Activity was passed in. Index 1 selects the charge
                                                        // page's second tab, while the expiry case below
                                                        // uses 0.
                                                        intent.setClass((Activity) context, ChargeActivity.class);
                                                        intent.putExtra("index", 1);
                                                        context.startActivity(intent);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                } else if (statusCode.equals("100050") || statusCode.equals("100053")) {
                                    // Shares one dialog for two statuses; only the message
                                    // differs. Confirming opens ChargeActivity at index 0.
                                    CommonUtils2.showTipDialog(context, statusCode.equals("100050") ? "会员时间已到期，请开通会员" : "本月试听额度已用尽，请开通超级会员", "取消", "去开通", new CloseListener() {
                                        @Override
                                        public void onClose(int i) {
                                            if (i == 1) {
                                                Intent intent = new Intent();
                                                intent.setClass(context, ChargeActivity.class);
                                                // A NEW_TASK flag is added only for an Application
                                                // context, because startActivity from it requires
                                                // one.
                                                if (context instanceof Application) {
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                }
                                                intent.putExtra("index", 0);
                                                context.startActivity(intent);
                                            }
                                        }
                                    });
                                    callback.onFailed(statusCode);
                                } else if (statusCode.equals("100051") || statusCode.equals("100052")) {
                                    // showBuyCharsDialog runs its own consume-info request, so the
                                    // dialog appears only after that second request returns.
                                    showBuyCharsDialog(context);
                                    callback.onFailed(statusCode);
                                } else if(statusCode.equals("100054")||statusCode.equals("100055")){
                                    // These statuses have no UI reaction; the caller decides what
                                    // to do from the code alone.
                                    callback.onFailed(statusCode);
                                } else {
                                    // Unrecognised statuses pass the server's description text. If
                                    // "descinfo" is missing, this throws and the catch reports an
                                    // empty message.
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.log("request  onFailed ---------");
                            // Any exception in the block ends here as an empty failure message,
                            // including one thrown by a callback.
                            callback.onFailed("");
                            e.printStackTrace();
                        }
                    }, throwable -> {
                        LogUtil.log("request  throwable ---------");
                        // Network-level errors give a fixed message regardless of cause.
                        callback.onFailed("数据获取失败");
                    });
        } else {
            // Offline: no subscription is made, the failure is reported twice as in the other
            // request methods, and dis stays null.
            callback.onFailed("500", "没有网络,请联网");
            callback.onFailed("没有网络,请联网");
        }
        return dis;
    }
}

/*
 * Keeps the signed-in user's coin balance and VIP status in step with a server, with a local cache
 * for coin spends that could not be reported. syncCoinBalance reports a spend through CoinConsumer
 * and takes the returned balance; on failure it appends the spend to the cache file and deducts it
 * locally, and once that file exists, later spends go straight into it and ConsumeCoinQueue is
 * told to restore from it. refreshVipStatus queries the rights endpoint, and updateVipStatus
 * stores the result, posts "refresh" events on RxBus and calls a VipListener when the membership
 * is near expiry or has lapsed. One shared instance keeps the Context from the first getInstance
 * call.
 */
package com.my.peiyinapp.coinvip;

import android.content.Context;

import com.my.peiyinapp.util.PrefUtil;
import com.my.peiyinapp.util.LogUtil;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.bl.bizinterface.model.ConsumeCoinInfo;
import com.my.peiyinapp.bl.bizinterface.model.PowerData;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.DesCipher;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.network.BizPath;
import com.my.peiyinapp.network.PowerRequester;
import com.my.peiyinapp.FfmpegCallbacks;
import com.my.peiyinapp.payment.consume.ConsumeCoinQueue;
import com.my.peiyinapp.api.request.CoinConsumer;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VipCoinManager {
    private static VipCoinManager instance;
    private static Context context;
    /**
     * Created once in the constructor; syncCoinBalance reaches it as this.callback because its own
     * parameter of the same name shadows it.
     */
    CoinConsumer callback;

    private VipCoinManager(Context context) {
        this.context = context;
        callback = new CoinConsumer(context);
    }

    /**
     * Lazily builds the single instance; later calls ignore their context argument.
     */
    public static synchronized VipCoinManager getInstance(Context context) {
        if (instance == null) {
            instance = new VipCoinManager(context);
        }
        return instance;
    }

    public interface VipListener {
        /**
         * status is 1 when the end time is under three days away and 3 when it has passed.
         */
        void onVipChanged(int status, String endtime);
    }

    public interface ResultCallback {
        void onComplete();

        void onFailure();
    }

    /**
     * Returns without calling either callback when nobody is logged in.
     */
    public void syncCoinBalance(ResultCallback callback, String coins, String restInfo, String taskname) {
        if (!UserManager.getInstance(context).isLoggedIn()) {
            return;
        }
        String path = StoragePaths.getConsumeCachePath();
        File file = new File(path);
        // Once the cache exists, the spend is queued behind earlier unsent ones instead of being
        // sent, and the ResultCallback is never called on this path.
        if (file.exists()) {
            saveConsumeRecord(coins, restInfo, taskname);
            ConsumeCoinQueue.getInstance(context).restoreFromCache();
            return;
        }
        this.callback.consumeCoins(new CoinConsumer.Callback() {
            @Override
            public void onSuccess(String data) {
                // Runs before the new balance is stored below, so the listener sees the previous
                // value.
                if (callback != null) {
                    callback.onComplete();
                }
                // data must be an integer string; Integer.parseInt throws NumberFormatException
                // otherwise.
                UserManager.getInstance(context).coins = Integer.parseInt(data);
                com.my.peiyinapp.bl.db.SettingsStore.getInstance(context).setVoicePurchaseBit(Integer.parseInt(data));
                RxBus.get().post("refresh", new RefreshEvent<>("coin"));
                RxBus.get().post("refresh", new RefreshEvent<>("userinfo"));
            }

            @Override
            public void onFailed(String info) {
                saveConsumeRecord(coins, restInfo, taskname);
                int total = com.my.peiyinapp.bl.db.SettingsStore.getInstance(context).getVoicePurchaseBit();
                // Local deduction, e.g. a stored total of 100 and coins "30" leaves 70 until a
                // server balance replaces it.
                com.my.peiyinapp.bl.db.SettingsStore.getInstance(context).setVoicePurchaseBit(total - Integer.parseInt(coins));
                RxBus.get().post("refresh", new RefreshEvent<>("coin"));
                RxBus.get().post("refresh", new RefreshEvent<>("userinfo"));
                if (callback != null) {
                    callback.onFailure();
                }

                LogUtil.i("PayInfoManage", "onFailed info==" + info);
            }
        }, coins, restInfo, taskname);
    }

    // Appends the consumption to the encrypted local cache file
    private void saveConsumeRecord(String coins, String restInfo, String taskname) {
        String path = StoragePaths.getConsumeCachePath();
        File file = new File(path);
        Gson gson = new Gson();
        ConsumeCoinInfo info = new ConsumeCoinInfo();
        info.consumecoins = coins;
        info.consumetype = taskname;
        info.descinfo = restInfo;
        ConsumeCoinInfo res = null;
        // The first record creates the wrapper and its list.
        if (!file.exists()) {
            res = new ConsumeCoinInfo();
            List<ConsumeCoinInfo> list = new ArrayList<>();
            list.add(info);
            res.list = list;
        } else {
            // Read back with the same key string used when writing below.
            res = gson.fromJson(CommonUtils2.readTextFile(path, "consumeCache"), ConsumeCoinInfo.class);
            res.list.add(info);
        }
        FileUtils.writeFile(path, DesCipher.encrypt(gson.toJson(res), "consumeCache"), false);
    }

    /**
     * Runs the callback at once on the calling thread; a null callback throws
     * NullPointerException.
     */
    public void notifySuccess(SuccessCallback callback) {
        callback.onSuccess();
    }

    public interface SuccessCallback {
        void onSuccess();
    }

    /**
     * mark "payVip" makes this poll until the server reports an end time different from the stored
     * one.
     */
    public void refreshVipStatus(String mark, VipListener vipListener) {
        if (!UserManager.getInstance(context).isLoggedIn()) {
            // Logged out: clears the end time and sets status "-1" without calling the listener.
            VoiceSettingsStore.getInstance(context).setVipEndTime("");
            VoiceSettingsStore.getInstance(context).setVipStatus("-1");
            RxBus.get().post("refresh", new RefreshEvent<>("vip"));
            RxBus.get().post("refresh", new RefreshEvent<>("userinfo"));
            return;
        }
        if (!CommonUtils2.isNetworkConnected(context)) {
            return;
        }
        // Caps "payVip" polling: the counter goes up by one per unchanged reply, and once it
        // exceeds 20 it is reset to 0 and no request is made.
        if (VoiceSettingsStore.getInstance(context).getConsumeNum() > 20) {
            VoiceSettingsStore.getInstance(context).setConsumeNum(0);
            return;
        }
        // Both failure callbacks are empty, so on error nothing is stored and the listener is
        // never called.
        PowerRequester.requestPower(context, BizPath.RIGHTS.getPath(),"10006", "", new FfmpegCallbacks.ApiCallback.ResultCallback() {
            @Override
            public void onFailed(String errCode) {

            }

            @Override
            public void onFailed(String errno, String msg) {

            }

            @Override
            public void onSuccess(String data) {
                PowerData info = JsonUtil.fromJson(data, PowerData.class).data;
                // The coin balance is only overwritten when the reply includes it.
                if (info.coins != null) {
                    com.my.peiyinapp.bl.db.SettingsStore.getInstance(context).setVoicePurchaseBit(Integer.parseInt(info.coins));
                }
                String vipStatus = info.vipstatus;
                String vipEndTime = info.vipendtime;
                LogUtil.log("vipStatus==" + vipStatus);
                LogUtil.log("vipEndTime==" + vipEndTime);
                if (mark.equals("payVip")) {
                    String endtime = VoiceSettingsStore.getInstance(context).getVipEndTime();
                    LogUtil.log("endtime==" + endtime);
                    // End time unchanged: count the attempt and query again
                    if (endtime.equals(vipEndTime)) {
                        VoiceSettingsStore.getInstance(context).setConsumeNum(VoiceSettingsStore.getInstance(context).getConsumeNum() + 1);
                        // Issues the next request immediately, with no delay between attempts.
                        refreshVipStatus("payVip", vipListener);
                    } else {
                        updateVipStatus(vipListener, vipEndTime, vipStatus);
                    }
                } else {
                    updateVipStatus(vipListener, vipEndTime, vipStatus);
                }
            }
        });
    }

    private void updateVipStatus(VipListener vipListener, String vipEndTime, String vipStatus) {
        // An empty status is stored as "-1", the same value used for logged out.
        if (StringUtil.isEmpty(vipStatus)) {
            vipStatus = "-1";
        }
        LogUtil.log("updateConsume  vipEndTime==" + vipEndTime + "  vipStatus==" + vipStatus);
        VoiceSettingsStore.getInstance(context).setVipEndTime(vipEndTime);
        VoiceSettingsStore.getInstance(context).setVipStatus(vipStatus);
        RxBus.get().post("refresh", new RefreshEvent<>("userinfo"));
        RxBus.get().post("refresh", new RefreshEvent<>("vip"));
        RxBus.get().post("refresh", new RefreshEvent<>("export"));

        // An active membership resets the expiry notice count, so a later lapse gets its three
        // notices again.
        if (vipStatus.equals("1")) {
            PrefUtil.put(context, "charge_num", 0);
        }
        String timestamp;
        if (!StringUtil.isEmpty(vipEndTime)) {
            if (!StringUtil.isEmpty(vipEndTime)) {
                // Converts the end time to epoch seconds so it can be compared with
                // currentTimeMillis / 1000.
                timestamp = CommonUtils2.dateToSeconds(vipEndTime, "yyyy-MM-dd HH:mm:ss");
            } else {
                timestamp = "0";
            }
            // Near-expiry window: an end time 2 days ahead gives 172800 seconds, inside 0 to
            // 259200, so status 1 is sent on every refresh within that window.
            if (Long.parseLong(timestamp) - System.currentTimeMillis() / 1000 > 0 && Long.parseLong(timestamp) - System.currentTimeMillis() / 1000 < 3 * 24 * 60 * 60) {
                if (vipListener != null) {
                    vipListener.onVipChanged(1, vipEndTime);
                }
            }

            // Expired: notify at most three times, counted in "charge_num"
            if (Long.parseLong(timestamp) < System.currentTimeMillis() / 1000) {
                // The count persists across refreshes: notices go out at counts 0, 1 and 2, then
                // stop until status "1" resets it.
                int charge_num = (int) PrefUtil.get(context, "charge_num", 0);
                if (charge_num < 3) {
                    PrefUtil.put(context, "charge_num", ++charge_num);
                    if (vipListener != null) {
                        vipListener.onVipChanged(3, vipEndTime);
                    }
                }
            }

        }
    }
}

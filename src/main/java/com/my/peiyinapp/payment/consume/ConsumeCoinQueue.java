/*
 * Replays coin spends that were cached while offline, sending them to the server one at a time.
 * restoreFromCache loads the cached list, deletes the cache file, fills the queue and starts on
 * the head item. Each completed or failed sync removes the head and starts the next, so requests
 * run in queue order and never overlap.
 */
package com.my.peiyinapp.payment.consume;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.bl.bizinterface.model.ConsumeCoinInfo;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.tts.ControlQueue;
import com.my.peiyinapp.coinvip.VipCoinManager;

import java.io.File;

/**
 * 有网络的时候，再去请求网络， 把未消耗的 金币扣掉
 */
public class ConsumeCoinQueue {

    private static ConsumeCoinQueue instance;

    private Context context;

    public ConsumeCoinQueue(Context context) {
        this.context = context;
        queue = new ControlQueue();
    }

    /**
     * Double-checked lazy singleton; the context of the first caller is kept for all later use.
     */
    public static ConsumeCoinQueue getInstance(Context context) {
        if (instance == null) {
            synchronized (ConsumeCoinQueue.class) {
                if (instance == null) {
                    instance = new ConsumeCoinQueue(context);
                }
            }
        }
        return instance;
    }

    ControlQueue queue;

    /**
     * Both outcomes advance the queue the same way, so a failed spend is dropped rather than
     * retried.
     */
    private void consume(String coins, String descinfo, String consumetype) {
        VipCoinManager.getInstance(context).syncCoinBalance(new VipCoinManager.ResultCallback() {
            @Override
            public void onComplete() {
                queue.deQueue();
                if (!queue.QueueEmpty()) {
                    ConsumeCoinInfo info = (ConsumeCoinInfo) queue.QueuePeek();
                    consume(info.consumecoins, info.descinfo, info.consumetype);
                }
            }

            @Override
            public void onFailure() {
                queue.deQueue();
                if (!queue.QueueEmpty()) {
                    ConsumeCoinInfo info = (ConsumeCoinInfo) queue.QueuePeek();
                    consume(info.consumecoins, info.descinfo, info.consumetype);
                }
            }
        }, coins, descinfo, consumetype);
    }

    /**
     * Does nothing without a network connection or without a cache file. The file is deleted
     * before the queue is filled, so from then on the entries live only in memory.
     */
    public void restoreFromCache() {
        if (CommonUtils2.isNetworkConnected(context)) {
            String path = StoragePaths.getConsumeCachePath();
            File file = new File(path);
            if (file.exists()) {
                String consumecache = CommonUtils2.readTextFile(path, "consumeCache");
                ConsumeCoinInfo info = new Gson().fromJson(consumecache, ConsumeCoinInfo.class);
                // Clearing first discards any items left from an earlier run.
                queue.clear();
                file.delete();
                for (int i = 0; i < info.list.size(); i++) {
                    queue.enQueue(info.list.get(i));
                }
                ConsumeCoinInfo info1 = (ConsumeCoinInfo) queue.QueuePeek();
                consume(info1.consumecoins, info1.descinfo, info1.consumetype);
            }
        }
    }
}

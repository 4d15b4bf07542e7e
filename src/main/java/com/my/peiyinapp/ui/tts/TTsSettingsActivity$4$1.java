/*
 * Runs after coins are spent to unlock a background-music task picked in TTsSettingsActivity. It
 * sets the task's score to zero, removes the task from the user's store items or the local music
 * store depending on its source, flushes download state, logs the unlock and makes the track the
 * background music. A cancelled payment does nothing.
 */
package com.my.peiyinapp.ui.tts;

import com.my.peiyinapp.base.download.DownloadManage;
import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.payment.analytics.EventTracker;
import com.my.peiyinapp.coinvip.VipCoinManager;
import com.my.peiyinapp.payment.consume.ConsumeCallback;
import com.my.peiyinapp.payment.local.LocalMusicStore;

class TTsSettingsActivity$4$1 implements ConsumeCallback {
    /**
     * Gives access to the activity and download task held by the choice handler that created this
     * callback.
     */
    final com.my.peiyinapp.ui.tts.TTsSettingsActivity$4 parent;

    TTsSettingsActivity$4$1(com.my.peiyinapp.ui.tts.TTsSettingsActivity$4 parent) {
        this.parent = parent;
    }

    @Override
    public void onConsumed() {
        parent.task.score = 0;
        if (parent.task.taskFrom == DownloadTask.TaskFrom.Store) {
            UserManager.getInstance(parent.activity).removeStoreItem(parent.task.id);
            VipCoinManager.getInstance(parent.activity).refreshVipStatus("", null);
        } else if (parent.task.taskFrom == DownloadTask.TaskFrom.Local) {
            LocalMusicStore.getInstance(parent.activity).deleteLocalTask(parent.task);
        }
        DownloadManage.getInstance(parent.activity).flush();
        EventTracker.trackEventWithLabel(parent.activity, "Music_Coin_Consume", parent.task.name);
        VoiceSettingsStore.getInstance(parent.activity).setBackgroundMusicName(parent.task.name);
    }

    @Override
    public void onCancelled() {

    }
}

/*
 * Choice handler for a locked background-music task in TTsSettingsActivity2. Choice 0 charges the
 * task's score in coins, and TTsSettingsActivity2$10$1 finishes the unlock. Choice 1 sends the
 * user to SelectMusicActivity under request code 1000.
 */
package com.my.peiyinapp.ui.tts;

import android.content.Intent;

import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.payment.consume.CoinConsumeHelper;
import com.my.peiyinapp.ui.bgmusic.SelectMusicActivity;

class TTsSettingsActivity2$10 implements DialogHelper.ChoiceCallback {
    final TTsSettingsActivity2 activity;
    final DownloadTask task;

    TTsSettingsActivity2$10(TTsSettingsActivity2 activity, DownloadTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onChoice(int which) {
        if (which == 0) {
            CoinConsumeHelper.getInstance(activity).consumeCoins(null, task.score, "解锁音乐", CoinConsumeHelper.CODE_5, new com.my.peiyinapp.ui.tts.TTsSettingsActivity2$10$1(this));
        } else if (which == 1) {
            // Clears the mix-ready flag and sets play state 2 before leaving for the picker; other
            // choice values are ignored.
            activity.mixReady = false;
            activity.setPlayState(2);
            Intent intent = new Intent(activity, SelectMusicActivity.class);
            activity.startActivityForResult(intent, 1000);
        }
    }
}

/*
 * Handles the buttons of the export failure dialog: choice 0 opens the group screen, and any other
 * choice resets the record's title to its formatted time and offers a rename.
 */
package com.my.peiyinapp.bl.exportshare;

import android.content.Intent;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.ui.usercenter.AddGroupActivity;
import com.my.peiyinapp.ui.works.RemarkActivity;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.utils.strings.StringUtil;

// Button callback of the export failure dialog
class ExportUploadListener implements ApiCallback.CloseListener {
    final ExportTaskWrapper taskWrapper;

    ExportUploadListener(ExportTaskWrapper taskWrapper) {
        this.taskWrapper = taskWrapper;
    }

    @Override
    public void onClose(int choice) {
        if (choice == 0) {
            Intent intent = new Intent(taskWrapper.manager.context, AddGroupActivity.class);
            taskWrapper.manager.context.startActivity(intent);
        } else {
            // The title is rebuilt from ttsData.time before either rename route below sees the
            // record.
            taskWrapper.manager.ttsData.title = "" + StringUtil.formatTime(taskWrapper.manager.ttsData.time);
            // A record with uploadId 0 is renamed through the save dialog, whose confirmation
            // deletes it and refreshes both lists. Any other record opens RemarkActivity with the
            // record and refreshes the "export2" list at once.
            if (taskWrapper.manager.ttsData.uploadId == 0) {
                DialogHelper.showSaveDialog(taskWrapper.manager.context, taskWrapper.manager.ttsData, new ExportRefreshListener(this));
            } else {
                Intent intent = new Intent(taskWrapper.manager.context, RemarkActivity.class);
                intent.putExtra("data", taskWrapper.manager.ttsData);
                taskWrapper.manager.context.startActivity(intent);
                RxBus.get().post("refresh", new RefreshEvent<>("export2"));
            }
        }
    }
}

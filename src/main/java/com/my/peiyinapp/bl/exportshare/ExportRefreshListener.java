/*
 * Confirming the save dialog deletes the current record from the TTS database and posts refresh
 * events so both export lists reload; cancelling does nothing.
 */
package com.my.peiyinapp.bl.exportshare;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.DialogHelper;

// Dialog callback that removes the record and refreshes the export lists
class ExportRefreshListener implements DialogHelper.NoteCallback {
    private final ExportUploadListener uploadListener;

    ExportRefreshListener(ExportUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void onSave() {
        TtsDbHelper.getInstance(uploadListener.taskWrapper.manager.context).delete(uploadListener.taskWrapper.manager.ttsData);
        // There are two posts on the "refresh" tag, one for "export" and one for "export2", so
        // each list subscriber receives its own event.
        RxBus.get().post("refresh", new RefreshEvent<>("export"));
        RxBus.get().post("refresh", new RefreshEvent<>("export2"));
    }

    @Override
    public void onCancel() {
        // No action required
    }
}

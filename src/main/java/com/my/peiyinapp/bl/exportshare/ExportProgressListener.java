package com.my.peiyinapp.bl.exportshare;

/**
 * Progress (0 to 1) and end of one ExportShare upload; on success videoPath is the file's
 * address.
 */
public interface ExportProgressListener {
    void onProgress(float step);

    void onResult(boolean isSuccess, String info, String videoPath);
}

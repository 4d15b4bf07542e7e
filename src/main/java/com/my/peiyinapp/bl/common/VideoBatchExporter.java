/*
 * Exports media files one after another through ExportShare. Each next export starts only from the
 * result callback of the one before. exportVideos stores the list and the listener, then starts at
 * index 0. exportFrom moves to the next index on success, collects the output paths, and stops at
 * the first failure.
 */
package com.my.peiyinapp.bl.common;

import com.dmcbig.mediapicker.entity.Media;
import com.my.peiyinapp.bl.exportshare.ExportProgressListener;
import com.my.peiyinapp.bl.exportshare.ExportShare;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VideoBatchExporter {

    public interface VideoExportCallback {
        void onItemStart(int index, String inputPath);

        void onItemProgress(int index, String inputPath, float progress);

        void onItemFailed(int index, String inputPath, String error);

        void onAllDone(List<String> outputPaths);
    }

    private List<Media> mediaList;
    private List<String> resultPaths = new ArrayList<>();

    private VideoExportCallback listener;

    private void exportFrom(int index) {
        // At the end the collected paths go to onAllDone. The same list object is then cleared, so
        // a listener that keeps the reference will see it empty.
        if (index >= mediaList.size()) {
            if (listener != null) {
                listener.onAllDone(resultPaths);
                resultPaths.clear();
            }
            return;
        }

        String path = mediaList.get(index).path;
        UUID uuid = UUID.randomUUID();
        if (listener != null) listener.onItemStart(index, path);

        ExportShare.getInstance().export(path, "generate_video", uuid.toString(), "mp4", null, new ExportProgressListener() {
            @Override
            public void onProgress(float step) {
                if (listener != null) listener.onItemProgress(index, path, step);
            }
            @Override
            public void onResult(boolean isSuccess, String info, String videoPath) {
                if (isSuccess) {
                    // Paths are collected only when a listener is set. Without one, the chain
                    // still runs but records nothing.
                    if (listener != null) {
                        resultPaths.add(videoPath);
                    }
                    exportFrom(index + 1);
                } else {
                    if (listener != null) {
                        resultPaths.clear();
                        listener.onItemFailed(index, path, info);
                    }
                }
            }
        });
    }

    public void exportVideos(List<Media> mediaList, VideoExportCallback callback) {
        this.mediaList = mediaList;
        this.listener = callback;
        exportFrom(0);
    }


}

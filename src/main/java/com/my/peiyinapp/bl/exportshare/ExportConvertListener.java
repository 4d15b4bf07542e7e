/*
 * Handles the end of the ffmpeg conversion of an mp3 or mp4 source. On success the converted file
 * at outputPath is saved to the database as a work. On failure the source is passed to the
 * manager's convertAndExport with the same name, path and step listener.
 */
package com.my.peiyinapp.bl.exportshare;

import com.my.peiyinapp.bl.common.AppSettings;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;

import java.io.File;
import java.io.IOException;

// Callback of the ffmpeg conversion of an mp3 source during export
class ExportConvertListener implements FfmpgeCMD.ExecuteCallback {
    private final ExportTaskWrapper taskWrapper;
    private final String name;
    private final String outputPath;
    private final File file;

    ExportConvertListener(ExportTaskWrapper taskWrapper, String name, String outputPath, File file) {
        this.taskWrapper = taskWrapper;
        this.name = name;
        this.outputPath = outputPath;
        this.file = file;
    }

    @Override
    public void onProgress(int progress) {
        // No action required
    }

    @Override
    public void onFinished(int returnCode, String executionId) {
        if (returnCode == 0) {
            try {
                if (returnCode == 0) {
                    // Records the work under its name and path, and the wrapped step listener
                    // receives the outcome.
                    taskWrapper.manager.saveWorkToDb(taskWrapper.listener, name, outputPath);
                } else {
                    AppSettings.copyFile(file, new File(outputPath));
                    taskWrapper.manager.saveWorkToDb(taskWrapper.listener, name, outputPath);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // A failed conversion falls back to the manager's other export route instead of
            // reporting an error here.
            taskWrapper.manager.convertAndExport(outputPath, name, file, taskWrapper.listener);
        }
    }
}

package com.my.peiyinapp.bl.exportshare;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.FileCipher;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.util.FileHelper;
import com.my.peiyinapp.util.ToastUtil;
import com.my.utils.strings.StringUtil;

import java.io.File;

/**
 * Exports one work into the works folder: as MP3 (ExportTaskWrapper and its step listeners), as
 * MP4 made of a picture and the audio (ExportFlowListener, AlbumSaveListener), or as a link (the
 * MP3 put on the cloud storage).
 */
public class VoiceExportManager extends BaseShareExportVoiceDataManage {

    private static VoiceExportManager instance;

    TTSData ttsData;
    AlertDialog loadingDialog;
    AlertDialog progressDialog;
    /** The picture-and-audio video before the AIGC label is written into the output. */
    String videoPath;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ExportCallback {
        void onFinished(boolean success);

        default void onDataReady(TTSData data) {
        }
    }

    private VoiceExportManager(Context context) {
        this.context = context;
    }

    public static synchronized VoiceExportManager getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceExportManager(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    public void setData(TTSData data) {
        this.ttsData = data;
    }

    Handler getHandler() {
        return handler;
    }

    /** The mix when it is on disk, else the raw file; a .mykj file is decoded into the temp dir. */
    String getSource() {
        String src = StringUtil.isNotEmpty(ttsData.mixPcmFileName) && FileUtils.exists(ttsData.mixPcmFileName)
                ? ttsData.mixPcmFileName : ttsData.rawPcmFileName;
        if (src != null && src.endsWith("mykj")) {
            FileUtils.ensureDir(StoragePaths.getTmpDir());
            String plain = StoragePaths.getTmpDir() + "export_" + ttsData.filetime + ".mp3";
            FileCipher.decodeToFile(src, plain);
            return plain;
        }
        return src;
    }

    /** False (with the app's message) when the work has no audio file on disk. */
    private boolean hasAudio() {
        String src = StringUtil.isNotEmpty(ttsData.mixPcmFileName) && FileUtils.exists(ttsData.mixPcmFileName)
                ? ttsData.mixPcmFileName : ttsData.rawPcmFileName;
        if (StringUtil.isEmpty(src) || !FileUtils.exists(src)) {
            DialogHelper.showInfoDialog(context, context.getString(R.string.file_not_exist));
            return false;
        }
        return true;
    }

    /** Writes the MP3 of the work into the works folder; the listener hears the end. */
    public void exportMp3(ExportStepListener listener) {
        if (!hasAudio()) {
            listener.onError(context.getString(R.string.file_not_exist));
            return;
        }
        loadingDialog = DialogHelper.showProgressDialog(context, "导出中，请稍候");
        new ExportTaskWrapper(this, listener).onSuccess();
    }

    /** Link export: the MP3 goes to the works folder and then onto the cloud storage. */
    public void startExport(String type, ExportType exportType, final ExportCallback callback) {
        exportMp3(new ExportStepListener() {
            @Override
            public void onSuccess() {
                exportStep(ttsData, "audio", StoragePaths.getWorksDir() + ttsData.mp3worksName, true, new ExportStepListener() {
                    @Override
                    public void onSuccess() {
                        callback.onFinished(true);
                    }

                    @Override
                    public void onError(String err) {
                        callback.onFinished(false);
                    }
                }, context);
            }

            @Override
            public void onError(String err) {
                callback.onFinished(false);
            }
        });
    }

    /**
     * MP4 of a picture and the work's audio into the works folder; type "album" also adds it to
     * the video album.
     */
    public void exportMp4(String imagePath, String type, ExportCallback callback) {
        if (!hasAudio()) {
            callback.onFinished(false);
            return;
        }
        String name = mp4Name();
        FileUtils.ensureDir(StoragePaths.getWorksDir());
        FileUtils.ensureDir(StoragePaths.getTmpDir());
        videoPath = StoragePaths.getTmpDir() + "export_" + ttsData.filetime + ".mp4";
        progressDialog = DialogHelper.showProgressDialog(context, "导出中，请稍候");
        FfmpgeCMD.addWatermark(imagePath, getSource(), videoPath,
                new ExportFlowListener(this, StoragePaths.getWorksDir() + name, type, name, callback));
    }

    /** The MP4's name in the works folder: title_filetime, or the title alone for a work with no filetime. */
    public String mp4Name() {
        if (StringUtil.isEmpty(ttsData.filetime)) {
            return ttsData.title + ".mp4";
        }
        String title = StringUtil.isNotEmpty(ttsData.title) ? ttsData.title : ttsData.filetime;
        return title + "_" + ttsData.filetime + ".mp4";
    }

    /** Fallback of the MP3 step: PCM is encoded, any other source copied as it is. */
    void convertAndExport(final String outputPath, final String name, File file, final ExportStepListener listener) {
        if (file.getName().endsWith("pcm")) {
            FfmpgeCMD.encodeWithQuality(file.getAbsolutePath(), outputPath, new FfmpgeCMD.ExecuteCallback() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onFinished(int result, String msg) {
                    handler.post(() -> {
                        if (result == 0) {
                            saveWorkToDb(listener, name, outputPath);
                        } else {
                            dismissLoading();
                            listener.onError(msg);
                        }
                    });
                }
            });
        } else if (FileUtils.copyFile(file.getAbsolutePath(), outputPath)) {
            saveWorkToDb(listener, name, outputPath);
        } else {
            dismissLoading();
            listener.onError(context.getString(R.string.file_not_exist));
        }
    }

    /** Records the exported file name on the work and reports success. */
    void saveWorkToDb(ExportStepListener listener, String name, String outputPath) {
        ttsData.mp3worksName = name;
        if (ttsData.ID > 0) {
            TtsDbHelper.getInstance(context).update(ttsData);
        }
        FileHelper.handle(outputPath);
        handler.post(() -> {
            dismissLoading();
            listener.onSuccess();
        });
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** The media store row of a video file, or null. */
    Uri queryVideoUri(Context context, String path) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    void showVideoLocation(String name) {
        ToastUtil.show(context, "视频已保存到" + StoragePaths.getWorksDir() + name);
    }
}

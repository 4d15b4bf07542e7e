package com.my.peiyinapp.bl.common;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Recorder paths (where the record service writes its segments and the merged raw file) and the
 * small file jobs of the record, export and feedback screens.
 */
public class AppSettings {

    /** Folder of the numbered PCM segments of the current recording. */
    public static String recordDir;
    /** Merged raw PCM file of the current recording. */
    public static String rawPath;

    public static void setRecordDir(String dir) {
        recordDir = dir;
    }

    public static void setRawPath(String path) {
        rawPath = path;
    }

    public static void clearDir(String dir) {
        FileUtils.clearDir(dir);
    }

    public static void copyFile(File src, File dst) throws IOException {
        FileUtils.copyFile(src, dst);
    }

    /** Deletes the file on the handler's thread. */
    public static void removeFile(Handler handler, final String path) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(path);
            }
        });
    }

    /** The files directly in the folder; empty when it has none. */
    public static List<File> listFiles(String dir) throws IOException {
        File[] files = new File(dir).getCanonicalFile().listFiles();
        List<File> list = new ArrayList<>();
        if (files != null) {
            for (File f : Arrays.asList(files)) {
                if (f.isFile()) {
                    list.add(f);
                }
            }
        }
        return list;
    }

    /** The address an upload answered with, as it goes into a feedback text. */
    public static String buildUrl(String data) {
        return data == null ? "" : data.trim();
    }
}

package com.my.peiyinapp.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.my.peiyinapp.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File chores by path: copy, delete, existence, parent folders, the device-id folder and the
 * local name of a downloaded sample.
 */
public class FileHelper {

    /** Copies src to dst, creating dst's folder. Returns false when src is missing or on error. */
    public static boolean copyFile(String src, String dst) {
        File in = new File(src);
        if (!in.isFile()) {
            return false;
        }
        preparePath(dst);
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes the file if it is there; returns whether it is gone. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        return !f.exists() || f.delete();
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Creates the folders above the given file path. */
    public static void preparePath(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /** Lets the media store pick up a file the app has just exported. */
    public static void handle(String path) {
        if (exists(path)) {
            MediaScannerConnection.scanFile(MyApplication.getInstance(), new String[]{path}, null, null);
        }
    }

    /** The folder that holds the device-id file and the app's data folder. */
    public static String getDeviceIdDir() {
        Context context = MyApplication.getInstance();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** The local file name of a sample: the last path segment of its URL, without the query. */
    public static String getSampleFileName(String url) {
        String name = url;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }
}

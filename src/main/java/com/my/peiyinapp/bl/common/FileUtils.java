package com.my.peiyinapp.bl.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * File jobs of the app: existence checks, copies, deletes, folder clean-up, text reads and
 * writes, raw resources to disk, sizes and names, and gallery inserts.
 */
public class FileUtils {

    /**
     * True only for a non-null path that names an existing file or folder.
     */
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(String path) {
        // File.delete refuses a non-empty folder, so children are removed first. The result is
        // that of the top-level delete, which is false when any child stayed behind.
        return path != null && deleteRecursive(new File(path));
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    private static boolean deleteRecursive(File file) {
        // listFiles gives null for a plain file, which ends the recursion at the leaves.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    /** Deletes what a folder holds and keeps the folder. */
    public static void clearDir(String dir) {
        // Entries are removed through deleteRecursive but the folder itself stays. A missing path
        // yields null here and nothing happens.
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
    }

    public static void cleanDir(String dir) {
        clearDir(dir);
    }

    public static boolean createDir(String dir) {
        File file = new File(dir);
        // Returns true when anything already exists at the path; otherwise it creates the folder
        // and any missing parents.
        return file.exists() || file.mkdirs();
    }

    public static boolean createDirectory(String dir) {
        return createDir(dir);
    }

    public static boolean ensureDir(String dir) {
        return createDir(dir);
    }

    public static void copyFile(File src, File dst) throws IOException {
        // Parent folders of the target are made first so a copy into a new folder does not fail;
        // an existing target is overwritten.
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at end of stream; try-with-resources
            // closes both streams even when a read or write throws.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    /** Copies a file; false when the source is missing or the copy fails. */
    public static boolean copyFile(String src, String dst) {
        // A missing source surfaces as FileNotFoundException, an IOException, so it is reported as
        // false like any other failure.
        try {
            copyFile(new File(src), new File(dst));
            return true;
        } catch (IOException e) {
            Log.w("FileUtils", "copyFile " + e.getMessage());
            return false;
        }
    }

    public static boolean copy(String src, String dst) {
        return copyFile(src, dst);
    }

    public static boolean copyFileByPath(String src, String dst) {
        return copyFile(src, dst);
    }

    public static void copyAudio(File src, File dst) throws IOException {
        copyFile(src, dst);
    }

    /** Writes a raw resource to dir/name unless that file is already there. */
    public static void copyRawFile(Context context, int rawId, String name, String dir) {
        File out = new File(dir, name);
        // A file already at the target is kept as it is, so the resource is unpacked only on the
        // first call and later calls cost just this check.
        if (out.exists()) {
            return;
        }
        out.getParentFile().mkdirs();
        try (InputStream in = context.getResources().openRawResource(rawId); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        } catch (IOException e) {
            Log.w("FileUtils", "copyRawFile " + e.getMessage());
            // The partial file is removed so the exists check above does not keep a broken copy,
            // and the next call tries again.
            out.delete();
        }
    }

    public static void copyRawResource(Context context, int rawId, String name, String dir) {
        copyRawFile(context, rawId, name, dir);
    }

    public static void writeToFile(String path, String text, boolean append) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // With append true the text goes after the existing content; with false the file is
        // replaced. Errors are only logged.
        try (FileWriter writer = new FileWriter(file, append)) {
            writer.write(text);
        } catch (IOException e) {
            Log.w("FileUtils", "writeToFile " + e.getMessage());
        }
    }

    public static void writeFile(String path, String text, boolean append) {
        writeToFile(path, text, append);
    }

    public static void appendToFile(String path, String text, boolean append) {
        writeToFile(path, text, append);
    }

    /** The whole text of a file; empty when it cannot be read. */
    public static String readTextFile(String path) {
        StringBuilder sb = new StringBuilder();
        // Lines are decoded as UTF-8 and rejoined with single line breaks, so a file of two lines
        // each ending in a break comes back without the final break. On an error the text read so
        // far is returned, which is empty for a missing file.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(line);
            }
        } catch (IOException e) {
            Log.w("FileUtils", "readTextFile " + e.getMessage());
        }
        return sb.toString();
    }

    public static long getFileSize(String path) {
        // File.length gives 0 for a missing file, so null and missing paths both yield 0.
        return path == null ? 0 : new File(path).length();
    }

    /** Size of a file path or a content:// uri. */
    public static long getFileSize(Context context, String path) {
        if (path != null && path.startsWith("content://")) {
            // The size comes from the SIZE column of the first row the resolver returns; no row or
            // no such column gives 0.
            try (Cursor cursor = context.getContentResolver().query(Uri.parse(path), null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.SIZE);
                    return index < 0 ? 0 : cursor.getLong(index);
                }
            }
            return 0;
        }
        return getFileSize(path);
    }

    /** File name with its extension, e.g. "/a/b/song.mp3" gives "song.mp3". */
    public static String getFileName(String path) {
        // Everything after the last '/' is kept. A path without '/' comes back whole, because
        // lastIndexOf gives -1 and the substring starts at 0.
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Extension without the dot, e.g. "mp3"; empty when there is none. */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Only the last dot counts, e.g. "clip.final.mp4" gives "mp4". Dots in folder names are
        // ignored because only the file name is searched.
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** File name without its extension. */
    public static String getTitleFromName(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // The name is cut at the last dot, so "a.b.mp3" gives "a.b", and ".nomedia" gives an empty
        // string.
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** Where the picture-to-text tool writes the cropped picture it recognises. */
    public static File getTxtOutputFile(Context context) {
        // The name is fixed in the app's private files folder, so every call returns the same path
        // and a new picture written there replaces the old one.
        return new File(context.getFilesDir(), "ocr_picture.jpg");
    }

    public static File createDelayAudio(Context context) {
        // Only builds the path of a fixed file in the private files folder; the file itself is not
        // created here.
        return new File(context.getFilesDir(), "delay_audio.mp3");
    }

    /** Copies a file into the shared gallery (Movies or Pictures by its type). */
    public static void saveToGallery(Context context, String path, String mimeType) {
        File file = new File(path);
        // Any type not starting with "video", e.g. "image/png", goes to the image collection and
        // the Pictures folder.
        boolean video = mimeType.startsWith("video");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // From Android Q on, the store places the file by RELATIVE_PATH and the bytes are streamed
        // in after the insert. Before Q the file is first copied into the public folder and its
        // path is registered through the DATA column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        } else {
            File dst = new File(Environment.getExternalStoragePublicDirectory(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES), file.getName());
            try {
                copyFile(file, dst);
            } catch (IOException e) {
                Log.w("FileUtils", "saveToGallery " + e.getMessage());
                // Without the copied file there is nothing to register, so the insert is skipped.
                return;
            }
            values.put(MediaStore.MediaColumns.DATA, dst.getAbsolutePath());
        }
        Uri uri = resolver.insert(collection, values);
        // Before Q the bytes were already copied, so the insert is all that is needed; a null uri
        // means the store made no row.
        if (uri == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        // The new entry is filled from the source file through the resolver's output stream for
        // the inserted uri.
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            Log.w("FileUtils", "saveToGallery " + e.getMessage());
        }
    }

    public static void saveToAlbum(Context context, String path, String mimeType) {
        saveToGallery(context, path, mimeType);
    }

    public static void saveToAlbum(File file, Context context) {
        // The type is fixed to video/mp4, so any file given here is filed as a video under Movies.
        saveToGallery(context, file.getAbsolutePath(), "video/mp4");
    }
}

package com.my.peiyinapp;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's media store: one row a file put on the device (audio, video, images or other files, by the
 * collection of the uri), answering queries with the asked columns, newest first when asked by date, a
 * selection of the form {@code column=?}, inserts (a file under its RELATIVE_PATH), updates and the opening of
 * a row's file. {@link #put(File)} copies a file of this machine into the public folder of its kind.
 */
public class DeviceStore extends ContentProvider {
    /** The row's collection (audio, video, images or file), a column of this store only. */
    private static final String COLLECTION = "collection";
    private static final Pattern EQUALS = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");
    private static Application owner;
    private static DeviceStore current;
    private final List<ContentValues> rows = new ArrayList<>();
    private long lastId;

    /**
     * The media store of the running app (each test's app has its own), set up at the first call; the public
     * folders (Music, Movies, Pictures, Download...) lie below the storage root then, as on a device.
     */
    public static synchronized DeviceStore get() {
        if (owner != RuntimeEnvironment.getApplication()) {
            owner = RuntimeEnvironment.getApplication();
            ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
            current = Robolectric.setupContentProvider(DeviceStore.class, MediaStore.AUTHORITY);
        }
        return current;
    }

    /**
     * Copies the file into the public folder a device keeps its kind in (Music, Movies, Pictures, else
     * Download) and enters it with its measured length and its title tag (else its name); returns the copy.
     */
    public static File put(File source) {
        DeviceStore store = get();
        File copy = new File(Environment.getExternalStoragePublicDirectory(folder(kind(source.getName()))), source.getName());
        copy.getParentFile().mkdirs();
        try {
            Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, String> measured = DeviceMedia.measure(DataSource.toDataSource(copy.getPath()));
        String name = copy.getName();
        String title = measured.getOrDefault("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        store.enter(copy, title, Long.parseLong(measured.getOrDefault("duration", "0")));
        return copy;
    }

    /** Enters a file that is on the device under the title and length. */
    public void enter(File file, String title, long durationMs) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.TITLE, title);
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Audio.AudioColumns.ARTIST, "");
        row.put(MediaStore.MediaColumns.DURATION, durationMs);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        String kind = kind(file.getName());
        row.put(COLLECTION, kind);
        row.put(MediaStore.MediaColumns.MIME_TYPE, kind.replace("images", "image").replace("file", "application") + "/"
                + file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        add(MediaStore.Files.getContentUri("external"), row);
    }

    private synchronized Uri add(Uri collection, ContentValues row) {
        row.put(MediaStore.MediaColumns._ID, ++lastId);
        rows.add(row);
        return ContentUris.withAppendedId(collection, lastId);
    }

    /** The public folder a device keeps a kind ("audio", "video", "images" or "file") in. */
    private static String folder(String kind) {
        return kind.equals("audio") ? Environment.DIRECTORY_MUSIC : kind.equals("video")
                ? Environment.DIRECTORY_MOVIES : kind.equals("images") ? Environment.DIRECTORY_PICTURES
                : Environment.DIRECTORY_DOWNLOADS;
    }

    /** "audio", "video", "images" or "file", by the file's extension. */
    static String kind(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (Set.of("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "opus", "wma").contains(ext)) {
            return "audio";
        }
        if (Set.of("mp4", "3gp", "mkv", "webm", "mov", "avi", "flv", "ts").contains(ext)) {
            return "video";
        }
        return Set.of("jpg", "jpeg", "png", "gif", "webp", "bmp").contains(ext) ? "images" : "file";
    }

    /** The collection the uri names: its segment after the volume. */
    private static String collection(Uri uri) {
        List<String> path = uri.getPathSegments();
        return path.size() > 1 ? path.get(1) : "file";
    }

    /** Rows of the uri's collection (a row when the uri ends with its id) that match the selection. */
    private synchronized List<ContentValues> select(Uri uri, String selection, String[] args) {
        String collection = collection(uri);
        String last = uri.getLastPathSegment();
        Matcher equals = selection == null ? null : EQUALS.matcher(selection);
        if (equals != null && !equals.matches()) {
            throw new IllegalArgumentException("selection not understood: " + selection);
        }
        List<ContentValues> out = new ArrayList<>();
        for (ContentValues row : rows) {
            if ((collection.equals("file") || collection.equals(row.getAsString(COLLECTION)))
                    && (last == null || !last.matches("\\d+") || last.equals(row.getAsString(MediaStore.MediaColumns._ID)))
                    && (equals == null || args[0].equals(row.getAsString(equals.group(1))))) {
                out.add(row);
            }
        }
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
        List<ContentValues> found = select(uri, selection, args);
        if (order != null && order.contains(MediaStore.MediaColumns.DATE_ADDED)) {
            Comparator<ContentValues> byDate = Comparator.comparing(r -> r.getAsLong(MediaStore.MediaColumns.DATE_ADDED));
            byDate = byDate.thenComparing(r -> r.getAsLong(MediaStore.MediaColumns._ID));
            found.sort(order.toUpperCase(Locale.ROOT).contains("DESC") ? byDate.reversed() : byDate);
        }
        if (columns == null) {
            Set<String> all = new LinkedHashSet<>();
            for (ContentValues row : found) {
                all.addAll(row.keySet());
            }
            columns = all.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns, found.size());
        for (ContentValues row : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * A new row; one with no DATA gets its file under its RELATIVE_PATH, else under the public folder of its
     * collection, as a device's media store does: made empty there, under a name the folder does not hold yet
     * (a taken "a.mp4" becomes "a (1).mp4").
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String relative = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (row.getAsString(MediaStore.MediaColumns.DATA) == null) {
            File dir = new File(Environment.getExternalStorageDirectory(), relative != null ? relative : folder(collection(uri)));
            String name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
            int dot = name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.');
            File file = new File(dir, name);
            for (int n = 1; file.exists(); n++) {
                file = new File(dir, name.substring(0, dot) + " (" + n + ")" + name.substring(dot));
            }
            try {
                dir.mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
        row.put(COLLECTION, collection(uri));
        if (row.getAsLong(MediaStore.MediaColumns.DATE_ADDED) == null) {
            row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        return add(uri, row);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<ContentValues> found = select(uri, selection, args);
        synchronized (this) {
            for (ContentValues row : found) {
                row.putAll(values);
            }
        }
        return found.size();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> found = select(uri, selection, args);
        rows.removeAll(found);
        return found.size();
    }

    /** Opens a row's file; opened for writing ("w", not "rw" or appending) it is emptied first, as on a device. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<ContentValues> found = select(uri, null, null);
        if (found.isEmpty()) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(found.get(0).getAsString(MediaStore.MediaColumns.DATA));
        file.getParentFile().mkdirs();
        int flags = ParcelFileDescriptor.parseMode(mode);
        if (mode.startsWith("w") && !mode.contains("a")) {
            flags |= ParcelFileDescriptor.MODE_TRUNCATE;
        }
        return ParcelFileDescriptor.open(file, flags);
    }
}

// Stand-in for MediaPicker's PickerActivity (com.dmcbig.mediapicker, not served on Maven Central):
// lists the device's images and/or videos and returns the chosen ones.
package com.dmcbig.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dmcbig.mediapicker.entity.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A list of the device's media files (MediaStore; a scan of the public media folders when the
 * MediaStore has none), filtered by the extras of {@link PickerConfig}. "OK" returns the checked
 * files with {@link PickerConfig#RESULT_CODE} and the extra {@link PickerConfig#EXTRA_RESULT};
 * back returns RESULT_CANCELED without data.
 */
public class PickerActivity extends Activity {

    /**
     * Lists the device's media files by querying MediaStore images and videos. When that query
     * adds nothing, it recursively scans the public DCIM, Pictures, Movies and Downloads folders
     * instead. Only files no larger than the size cap are kept. The OK button returns the checked
     * files.
     */
    private static final List<String> IMAGE_EXT = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> VIDEO_EXT = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov", "avi");

    private final List<Media> media = new ArrayList<>();
    private ListView listView;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE_VIDEO);
        maxCount = getIntent().getIntExtra(PickerConfig.MAX_SELECT_COUNT, Integer.MAX_VALUE);
        long maxSize = getIntent().getLongExtra(PickerConfig.MAX_SELECT_SIZE, Long.MAX_VALUE);
        boolean images = mode != PickerConfig.PICKER_VIDEO;
        boolean videos = mode != PickerConfig.PICKER_IMAGE;
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images, maxSize);
        query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos, maxSize);
        if (media.isEmpty()) {
            scanFolders(images, videos, maxSize);
        }

        List<String> names = new ArrayList<>();
        for (Media m : media) {
            names.add(m.name);
        }
        listView = new ListView(this);
        listView.setId(android.R.id.list);
        // This stub shows a plain list of file names, unlike the library's picker, which shows a
        // grid of thumbnails.
        listView.setChoiceMode(maxCount == 1 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, maxCount == 1
                ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.getCheckedItemCount() > maxCount) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + maxCount + "个", Toast.LENGTH_SHORT).show();
            }
        });
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> finishWithSelection());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void finishWithSelection() {
        ArrayList<Media> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < media.size(); i++) {
            if (checked.get(i)) {
                selected.add(media.get(i));
            }
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(PickerConfig.EXTRA_RESULT, selected);
        setResult(PickerConfig.RESULT_CODE, data);
        finish();
    }

    /** Adds the MediaStore's files, newest first. */
    private void query(Uri uri, boolean wanted, long maxSize) {
        if (!wanted) {
            return;
        }
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE};
        try (Cursor cursor = getContentResolver().query(uri, columns, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                long size = cursor.getLong(2);
                if (size <= maxSize) {
                    media.add(new Media(cursor.getString(0), cursor.getString(1), size));
                }
            }
        } catch (RuntimeException e) {
            // No MediaStore here: the folder scan follows.
        }
    }

    /** Adds the files of the public media folders, newest first. */
    private void scanFolders(boolean images, boolean videos, long maxSize) {
        List<File> files = new ArrayList<>();
        for (String dir : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
                Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOWNLOADS}) {
            collect(Environment.getExternalStoragePublicDirectory(dir), files);
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File f : files) {
            String name = f.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if (((images && IMAGE_EXT.contains(ext)) || (videos && VIDEO_EXT.contains(ext))) && f.length() <= maxSize) {
                media.add(new Media(f.getAbsolutePath(), name, f.length()));
            }
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, out);
            } else {
                out.add(f);
            }
        }
    }
}

/*
 * Queries the media store's external audio collection for seven columns, sorted by DATE_ADDED
 * descending, and turns each row into an Mp3Info. A RuntimeException while querying or reading is
 * logged through AppLogger. The entries built up to that point are then returned, so such errors
 * give a shorter or empty list instead of an exception.
 */
package com.my.peiyinapp.bl.common;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the audio files on the device from the media store, newest first.
 */
public class LocalAudioLoader {

    public static List<Mp3Info> loadAudioList(Context context) {
        List<Mp3Info> list = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATE_ADDED};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC")) {
            // A null cursor, which a query can return, leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                Mp3Info info = new Mp3Info();
                // Indexes 0 to 6 follow the order of the columns array, so reordering that array
                // means changing these reads too.
                info.setUrl(cursor.getString(0));
                info.setTitle(cursor.getString(1));
                info.setFileName(cursor.getString(2));
                info.setArtist(cursor.getString(3));
                info.setDuration(cursor.getLong(4));
                info.setFileSize(cursor.getLong(5));
                // The store keeps seconds; Mp3Info keeps milliseconds.
                info.setCreateTime(cursor.getLong(6) * 1000);
                list.add(info);
            }
        } catch (RuntimeException e) {
            AppLogger.logToFile("loadAudioList " + e.getMessage());
        }
        return list;
    }
}

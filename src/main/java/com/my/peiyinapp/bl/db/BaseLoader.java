/*
 * Keeps imported tracks in one SQLite table, split by category, behind one helper shared by the
 * whole process. Every read goes through the private query, which maps name, path and size into
 * MusicItem objects with the newest row first. insertMusic skips a category-and-path pair that is
 * already stored, and deleteMusic removes rows by that same pair.
 */
package com.my.peiyinapp.bl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.my.peiyinapp.bl.bizinterface.model.MusicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The local music the user imported (music.db), grouped by category.
 */
public class BaseLoader extends SQLiteOpenHelper {

    private static BaseLoader instance;

    private BaseLoader(Context context) {
        super(context, "music.db", null, 1);
    }

    public static synchronized BaseLoader getInstance(Context context) {
        if (instance == null) {
            // The application context is stored rather than the caller's, so the static instance
            // does not keep a short-lived screen alive.
            instance = new BaseLoader(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when music.db is first created; the autoincrement ID is what gives query's "ID
        // DESC" order its newest-first meaning.
        db.execSQL("CREATE TABLE IF NOT EXISTS music (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "category TEXT, name TEXT, path TEXT, size INTEGER)");
    }

    /**
     * The constructor fixes version 1, so this empty method runs only if that number is raised,
     * and the old table would then stay as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<MusicItem> queryByCategory(String category) {
        return query("category = ?", new String[]{category});
    }

    /** Music of the category whose name contains the text. */
    public List<MusicItem> searchByName(String category, String text) {
        // Wrapping the text in % gives a substring match: "love" finds "My Love Song", since
        // SQLite LIKE ignores ASCII case; a % or _ typed by the user also acts as a wildcard.
        return query("category = ? AND name LIKE ?", new String[]{category, "%" + text + "%"});
    }

    /** Adds an imported track to the category unless its path is there already. */
    public void insertMusic(MusicItem item, String category) {
        // Only the path is compared, not the name, so one file can sit in two categories but only
        // once in each.
        if (query("category = ? AND path = ?", new String[]{category, item.path}).isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("category", category);
            values.put("name", item.name);
            values.put("path", item.path);
            values.put("size", item.size);
            getWritableDatabase().insert("music", null, values);
        }
    }

    public void deleteMusic(MusicItem item, String category) {
        getWritableDatabase().delete("music", "category = ? AND path = ?", new String[]{category, item.path});
    }

    private List<MusicItem> query(String selection, String[] args) {
        List<MusicItem> list = new ArrayList<>();
        // Try-with-resources closes the cursor even if mapping a row throws; columns are read by
        // index, so this projection order must match getString(0), getString(1) and getLong(2).
        try (Cursor cursor = getReadableDatabase().query("music", new String[]{"name", "path", "size"},
                selection, args, null, null, "ID DESC")) {
            while (cursor.moveToNext()) {
                MusicItem item = new MusicItem();
                item.name = cursor.getString(0);
                item.path = cursor.getString(1);
                item.size = cursor.getLong(2);
                list.add(item);
            }
        }
        return list;
    }
}

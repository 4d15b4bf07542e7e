/*
 * Stores favourite anchors as rows of anchor id, name and type in one process-wide SQLite helper
 * built on the application object. insert adds a row without any check, isCollected reports
 * whether a row with the same anchor id and name exists, and queryAll (and getAllCollections,
 * which calls it) return every row in insertion order.
 */
package com.my.peiyinapp.bl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.bl.bizinterface.model.AnchorCollectionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite anchors, in collection.db.
 */
public class CollectionDao extends SQLiteOpenHelper {

    private static CollectionDao instance;

    private CollectionDao(Context context) {
        super(context, "collection.db", null, 1);
    }

    public static synchronized CollectionDao getInstance() {
        if (instance == null) {
            // The first call depends on MyApplication.getInstance() returning a usable Context,
            // because no context is passed in.
            instance = new CollectionDao(MyApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS collection (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "anchorId TEXT, name TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(AnchorCollectionBean bean) {
        ContentValues values = new ContentValues();
        values.put("anchorId", bean.getAnchorId());
        values.put("name", bean.getName());
        values.put("type", bean.getType());
        // No unique constraint exists on anchorId or name, so inserting one anchor twice stores
        // two rows, and queryAll returns both.
        getWritableDatabase().insert("collection", null, values);
    }

    public boolean isCollected(String anchorId, String name) {
        try (Cursor cursor = getReadableDatabase().query("collection", new String[]{"ID"},
                "anchorId = ? AND name = ?", new String[]{anchorId, name}, null, null, null)) {
            // moveToFirst is true when at least one row matched, so duplicate rows still give
            // true.
            return cursor.moveToFirst();
        }
    }

    public List<AnchorCollectionBean> queryAll() {
        List<AnchorCollectionBean> list = new ArrayList<>();
        // The list is ordered by ID ascending, so the oldest favourite comes first.
        try (Cursor cursor = getReadableDatabase().query("collection", new String[]{"anchorId", "name", "type"},
                null, null, null, null, "ID")) {
            while (cursor.moveToNext()) {
                AnchorCollectionBean bean = new AnchorCollectionBean();
                bean.setAnchorId(cursor.getString(0));
                bean.setName(cursor.getString(1));
                bean.setType(cursor.getString(2));
                list.add(bean);
            }
        }
        return list;
    }

    public List<AnchorCollectionBean> getAllCollections() {
        return queryAll();
    }
}

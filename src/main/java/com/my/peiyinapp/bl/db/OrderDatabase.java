/*
 * Keeps each order as a JSON copy of RealInfo in one table, looked up by the server order id, with
 * one Gson shared for reading and writing. getRealInfo (and findById, which calls it) rebuilds the
 * object and sets its local ID from the row. insert writes the new row id back onto the object,
 * and update rewrites the JSON of every row that has the same server id.
 */
package com.my.peiyinapp.bl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;

/**
 * Local copies of real-person orders (order.db), keyed by the server order id, with what is kept
 * only on the device (share url, title, file name).
 */
public class OrderDatabase extends SQLiteOpenHelper {

    private static OrderDatabase instance;

    private final Gson gson = new Gson();

    private OrderDatabase(Context context) {
        super(context, "order.db", null, 1);
    }

    public static synchronized OrderDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new OrderDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS orders (ID INTEGER PRIMARY KEY AUTOINCREMENT, orderId TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored order with this server id; a RealInfo with ID 0 when there is none. */
    public RealInfo getRealInfo(String orderId) {
        try (Cursor cursor = getReadableDatabase().query("orders", new String[]{"ID", "data"},
                "orderId = ?", new String[]{orderId == null ? "" : orderId}, null, null, null)) {
            if (cursor.moveToFirst()) {
                RealInfo info = gson.fromJson(cursor.getString(1), RealInfo.class);
                // ID comes from the row, not the JSON, so it always matches the row even when the
                // stored JSON carries another value.
                info.ID = cursor.getInt(0);
                return info;
            }
        }
        return new RealInfo();
    }

    public RealInfo findById(String orderId) {
        return getRealInfo(orderId);
    }

    public void insert(RealInfo info) {
        ContentValues values = new ContentValues();
        values.put("orderId", info.id);
        values.put("data", gson.toJson(info));
        // insert returns the new row id, or -1 on failure, and the cast keeps that -1 on info.ID.
        info.ID = (int) getWritableDatabase().insert("orders", null, values);
    }

    public void update(RealInfo info) {
        ContentValues values = new ContentValues();
        values.put("data", gson.toJson(info));
        // Only the data column is rewritten; orderId stays as first inserted, and a row for an id
        // never inserted is not created.
        getWritableDatabase().update("orders", values, "orderId = ?", new String[]{info.id});
    }
}

/*
 * Opens the SQLite file real.db in the voice data directory and, on first creation, builds the
 * RealData table with an autoincrement ID plus realId, title, mp3 file name and share link text
 * columns. The schema version stays at 1 and onUpgrade changes nothing.
 */
package com.my.peiyinapp.bl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.my.peiyinapp.bl.common.StoragePaths;

public class RealDataHelper extends SQLiteOpenHelper {

    private static RealDataHelper instance = null;

    public RealDataHelper(Context context) {
        super(context, StoragePaths.getVoiceDataDir() + "real.db", null, 1);
    }

    /**
     * Returns one shared helper; only the first call's context is used to build it, and later
     * contexts are ignored.
     */
    public static synchronized RealDataHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RealDataHelper(context);
        }
        return instance;
    }

    private void createRealTable(SQLiteDatabase db) {
        String sqlString = "CREATE TABLE IF NOT EXISTS RealData (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT," + //id
                "realId TEXT," +
                "title TEXT," + //标题
                "mp3worksName TEXT," + //mp3文件名
                "shareUrl TEXT)";                           //分享链接
        db.execSQL(sqlString);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createRealTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}

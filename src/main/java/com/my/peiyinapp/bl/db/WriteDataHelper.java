/*
 * Opens write.db in the voice data directory and creates the WriteData table on first use, with an
 * autoincrement ID plus type, title, time, question title, question, answer and size columns. The
 * schema version is 1 and onUpgrade changes nothing.
 */
package com.my.peiyinapp.bl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.bl.common.StoragePaths;

public class WriteDataHelper extends SQLiteOpenHelper {

    private static WriteDataHelper instance = null;

    public WriteDataHelper(Context context) {
        super(context, StoragePaths.getVoiceDataDir() + "write.db", null, 1);
    }

    /**
     * Lazily builds the one shared helper from the application context, so callers need no
     * Context; WriteDataDao takes its helper from here.
     */
    public static synchronized WriteDataHelper getInstance() {
        if (instance == null) {
            instance = new WriteDataHelper(MyApplication.getInstance());
        }
        return instance;
    }

    private void createWriteTable(SQLiteDatabase db) {
        String sqlString = "CREATE TABLE IF NOT EXISTS WriteData (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT," + //id
                "type INTEGER," + //类型
                "title TEXT," + //标题
                "time TEXT," + //时间
                "question_title TEXT," + //问题标题
                "question TEXT," + //问题
                "answer TEXT," + //答案
                "size INTEGER)";                           //大小
        db.execSQL(sqlString);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createWriteTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}

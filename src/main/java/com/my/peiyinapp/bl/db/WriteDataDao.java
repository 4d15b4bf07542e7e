/*
 * Stores and reads WriteInfo records in the WriteData table of the shared WriteDataHelper
 * database. Each method opens a database, does one insert, delete or query, and closes it in
 * finally, so no connection is held between calls. Errors are swallowed: a failed insert or delete
 * just does nothing, and a failed query returns the rows read so far, possibly none.
 */
package com.my.peiyinapp.bl.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.my.peiyinapp.bl.bizinterface.model.WriteInfo;

import java.util.ArrayList;
import java.util.List;

public class WriteDataDao {

    private static WriteDataDao instance = null;

    WriteDataHelper dbHelper;

    public static synchronized WriteDataDao getInstance() {

        if (instance == null) {
            instance = new WriteDataDao();
        }
        return instance;
    }

    public WriteDataDao() {

        dbHelper = WriteDataHelper.getInstance();
    }

    /**
     * Copies every column except ID, which SQLite assigns through AUTOINCREMENT; the returned row
     * id is discarded, so the caller's object keeps its old ID.
     */
    public void insertWriteInfo(WriteInfo data) {

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();  //获取一个可读写的SQLiteDatabase对象
            ContentValues values = new ContentValues(); //构造要插入的内容
            values.put("type", data.type);
            values.put("title", data.title);
            values.put("time", data.time);
            values.put("question_title", data.question_title);
            values.put("question", data.question);
            values.put("answer", data.answer);
            values.put("size", data.size);

            //参数一为要插入的表名；参数二为SQl不允许一个空列，若ContentValues为空那么这一列被明确的指明为NULL值；
            //参数三为ContentValues对象
            db.insert("WriteData", null, values);
        } catch (Exception ex) {

        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes only the row whose ID equals info.ID, so the record must carry the id read back by a
     * query, not one it was inserted with.
     */
    public void deleteWriteInfo(WriteInfo info) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.delete("WriteData", "ID=" + info.ID, null);
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * The type column is INTEGER but the argument is bound as text; SQLite's column affinity
     * converts it, so "2" matches rows whose type is 2.
     */
    public List<WriteInfo> queryWriteInfosByType(String writeType) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<WriteInfo> dataList = new ArrayList<WriteInfo>();
        try {
            db = dbHelper.getReadableDatabase();
            //按类型查询记录
            cursor = db.rawQuery("SELECT * FROM WriteData where type = ?", new String[]{writeType});
            //遍历
            while (cursor != null && cursor.moveToNext()) {
                WriteInfo data = new WriteInfo();
                data.ID = cursor.getInt(cursor.getColumnIndex("ID"));
                data.type = cursor.getInt(cursor.getColumnIndex("type"));
                data.size = cursor.getInt(cursor.getColumnIndex("size"));
                data.title = cursor.getString(cursor.getColumnIndex("title"));
                data.time = cursor.getString(cursor.getColumnIndex("time"));
                data.question_title = cursor.getString(cursor.getColumnIndex("question_title"));
                data.question = cursor.getString(cursor.getColumnIndex("question"));
                data.answer = cursor.getString(cursor.getColumnIndex("answer"));
                dataList.add(data);
            }
        } catch (Exception ex) {

        } finally {
            // If opening the database threw, db is still null and db.close() throws here; this
            // inner catch absorbs that so the list is still returned.
            try {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            } catch (Exception e) {
            }

        }
        return dataList;
    }


}

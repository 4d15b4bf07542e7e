package com.my.peiyinapp.bl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the user's dubbing works (tts.db). Each row keeps the searchable ids plus the
 * whole {@link TTSData} as JSON.
 */
public class TtsDbHelper extends SQLiteOpenHelper {

    private static final String TABLE = "TTSData";

    private static TtsDbHelper instance;

    private final Gson gson = new Gson();

    private TtsDbHelper(Context context) {
        super(context, "tts.db", null, 1);
    }

    public static synchronized TtsDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TtsDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uploadId INTEGER,"
                + "authorid TEXT,"
                + "time TEXT,"
                + "data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Opens the database so the table exists before the first screen reads it. */
    public void init(Context context) {
        getWritableDatabase();
    }

    /** Stores a new work and gives it its row id. */
    public void insert(TTSData data) {
        ContentValues values = toValues(data);
        data.ID = (int) getWritableDatabase().insert(TABLE, null, values);
    }

    /** Updates the work's row, or inserts it when it has none yet. */
    public void save(TTSData data) {
        if (data.ID > 0 && findByRowId(data.ID) != null) {
            update(data);
        } else {
            insert(data);
        }
    }

    public void saveData(TTSData data) {
        save(data);
    }

    public void update(TTSData data) {
        getWritableDatabase().update(TABLE, toValues(data), "ID = ?", new String[]{String.valueOf(data.ID)});
    }

    public void updateTime(TTSData data, String time) {
        data.time = time;
        update(data);
    }

    public void delete(TTSData data) {
        getWritableDatabase().delete(TABLE, "ID = ?", new String[]{String.valueOf(data.ID)});
    }

    /** The work with this cloud id (callers pass the uploadId). */
    public TTSData findById(String uploadId) {
        return findByUploadId(uploadId);
    }

    public TTSData findByUploadId(String uploadId) {
        List<TTSData> list = query("uploadId = ?", new String[]{uploadId});
        return list.isEmpty() ? null : list.get(0);
    }

    public TTSData queryByUploadId(String uploadId) {
        return findByUploadId(uploadId);
    }

    public TTSData findByWorkId(String workId) {
        return findByUploadId(workId);
    }

    public ArrayList<TTSData> queryAll() {
        return query(null, null);
    }

    public List<TTSData> getAll() {
        return queryAll();
    }

    public List<TTSData> queryByUser(String userId) {
        return getMultiVoiceList(userId);
    }

    /** The works saved by this user, newest first. */
    public ArrayList<TTSData> getMultiVoiceList(String userId) {
        return query("authorid = ?", new String[]{userId == null ? "" : userId});
    }

    /** The text of the work with this row id, handed to the dubbing screen under "cache". */
    public String getCacheKey(int id) {
        TTSData data = findByRowId(id);
        return data == null ? "" : data.text;
    }

    private TTSData findByRowId(int id) {
        List<TTSData> list = query("ID = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    private ContentValues toValues(TTSData data) {
        ContentValues values = new ContentValues();
        values.put("uploadId", data.uploadId);
        values.put("authorid", data.authorid);
        values.put("time", data.time);
        values.put("data", gson.toJson(data));
        return values;
    }

    private ArrayList<TTSData> query(String selection, String[] args) {
        ArrayList<TTSData> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"ID", "data"}, selection, args, null, null, "ID DESC");
        try {
            while (cursor.moveToNext()) {
                TTSData data = gson.fromJson(cursor.getString(1), TTSData.class);
                data.ID = cursor.getInt(0);
                list.add(data);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}

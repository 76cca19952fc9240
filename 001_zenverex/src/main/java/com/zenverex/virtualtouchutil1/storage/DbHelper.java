package com.zenverex.virtualtouchutil1.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of downloaded shared configs (table mydownloadconfig, read and written by
 * StateDao). One open database is shared by the process.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "vtouchstate.db";
    private static DbHelper instance;

    private DbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized SQLiteDatabase getDatabase(Context context) {
        if (instance == null) {
            instance = new DbHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + StateDao.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, vssid TEXT, md5 TEXT, content TEXT,"
                + " pngPath TEXT, pkg TEXT, brand TEXT, mobile_model TEXT, resolution TEXT, description TEXT, create_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

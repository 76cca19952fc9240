package com.zenverex.virtualtouchutil1.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenverex.virtualtouchutil1.appconfig.AppInfo;

import java.util.ArrayList;

/**
 * The local list of games the player picked for key mapping (SQLite table "games": package,
 * launcher class, name). Icons come from the package manager when read.
 */
public class DatabaseUtil {
    private static final String DB_NAME = "mygames.db";
    private static final String TABLE = "games";

    private final Context context;
    private final Helper helper;

    public DatabaseUtil(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.helper = new Helper(this.context);
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (package TEXT PRIMARY KEY, class TEXT, name TEXT, added INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** Adds (or replaces) a game. */
    public void Insert(AppInfo app) {
        if (app == null || app.getPackageName() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("package", app.getPackageName());
        values.put("class", app.getClassName());
        values.put("name", app.getAppName());
        values.put("added", System.currentTimeMillis());
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void Delete(String packageName) {
        if (packageName == null) {
            return;
        }
        helper.getWritableDatabase().delete(TABLE, "package = ?", new String[]{packageName});
    }

    /** All stored games, oldest first. */
    public ArrayList<AppInfo> queryAll() {
        ArrayList<AppInfo> list = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        try (Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"package", "class", "name"},
                null, null, null, null, "added ASC")) {
            while (c.moveToNext()) {
                AppInfo app = new AppInfo(c.getString(0), c.getString(1), c.getString(2));
                try {
                    ApplicationInfo info = pm.getApplicationInfo(app.getPackageName(), 0);
                    app.setIcon(pm.getApplicationIcon(info));
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                list.add(app);
            }
        }
        return list;
    }
}

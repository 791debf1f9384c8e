/*
 * Stores custom skins in the SQLite table local_skin, keyed by the text id. Each method opens the
 * database from the shared helper, does one insert, query or delete, and closes it before
 * returning.
 */
package com.baidu.simeji.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of the user's custom skins, one row per skin id.
 */
public class LocalSkinOperator {
    private static final String DB_NAME = "local_skin.db";
    private static final String TABLE = "local_skin";

    private final SQLiteOpenHelper mHelper;

    public LocalSkinOperator(Context context) {
        // Holding the application context instead of the caller's keeps a short-lived activity
        // from being retained by the helper.
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when the database file is first created; making id the PRIMARY KEY
                // keeps ids unique.
                db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, skin_type INTEGER, "
                        + "theme_type INTEGER, font_color INTEGER, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Adds the skin, or replaces the row of the same id.
     */
    public void addSkin(LocalSkinContent content) {
        ContentValues values = new ContentValues();
        values.put("id", content.id);
        values.put("skin_type", content.skinType);
        values.put("theme_type", content.themeType);
        values.put("font_color", content.fontColor);
        values.put("time", content.time);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // CONFLICT_REPLACE removes the existing row with the same id and inserts the new one, so
        // re-adding a skin with a later time moves it to the front of getSkins.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * All skins, the one applied last first.
     */
    public List<LocalSkinContent> getSkins() {
        List<LocalSkinContent> skins = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE, null, null, null, null, null, "time DESC");
        try {
            while (cursor.moveToNext()) {
                skins.add(new LocalSkinContent(cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getInt(cursor.getColumnIndex("skin_type")),
                        cursor.getInt(cursor.getColumnIndex("theme_type")),
                        cursor.getInt(cursor.getColumnIndex("font_color")),
                        cursor.getLong(cursor.getColumnIndex("time"))));
            }
        } finally {
            // Closing in finally releases both the cursor and the database even if reading a row
            // throws.
            cursor.close();
            db.close();
        }
        return skins;
    }

    public void deleteSkin(String id) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Deleting an id that is not in the table changes no rows and raises no error.
        db.delete(TABLE, "id = ?", new String[]{id});
        db.close();
    }
}

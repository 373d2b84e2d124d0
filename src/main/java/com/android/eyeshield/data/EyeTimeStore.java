/*
 * SQLiteOpenHelper for the eye_time.db database, which holds one eye_time table of daily
 * screen-use records (date, open times, use time). Rows are built with EyeTimeModel.toValues and
 * written with insert, or with update by _id. All reads go through the private query helper, which
 * maps each cursor row to an EyeTimeModel.
 */
package com.android.eyeshield.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the daily screen-use records, one row per date.
 */
public class EyeTimeStore extends SQLiteOpenHelper {
    private static final String TABLE = "eye_time";
    /**
     * Package-private so that EyeTimeModel.toValues writes the same column names that this class
     * reads.
     */
    static final String COLUMN_ID = "_id";
    static final String COLUMN_DATE = "date";
    static final String COLUMN_OPEN_TIMES = "open_times";
    static final String COLUMN_USE_TIME = "use_time";

    public EyeTimeStore(Context context) {
        // The database file is eye_time.db, at schema version 1.
        super(context, "eye_time.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps _id values from being reused after rows are deleted. The date column
        // has no unique constraint.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_DATE + " TEXT, " + COLUMN_OPEN_TIMES + " INTEGER, " + COLUMN_USE_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return the new row id, or -1 on failure
     */
    public long insert(ContentValues values) {
        return getWritableDatabase().insert(TABLE, null, values);
    }

    public int update(ContentValues values, int id) {
        // Returns the number of rows changed: 1 when a row with this _id exists, 0 otherwise,
        // since _id is the primary key.
        return getWritableDatabase().update(TABLE, values, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }

    public EyeTimeModel queryByDate(String date) {
        // Returns null when no row has this date. With no order given, a repeated date yields
        // whichever matching row SQLite reads first.
        List<EyeTimeModel> list = query(COLUMN_DATE + " = ?", new String[]{date}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The record with the earliest date (dates are yyyy/MM/dd, so they sort as text).
     */
    public EyeTimeModel queryEarliest() {
        // Returns null when the table is empty.
        List<EyeTimeModel> list = query(null, null, COLUMN_DATE + " ASC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Every record, newest date first.
     */
    public List<EyeTimeModel> queryAll() {
        return query(null, null, COLUMN_DATE + " DESC", null);
    }

    public int getCount() {
        // queryNumEntries returns a long, which is narrowed to an int here.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    private List<EyeTimeModel> query(String selection, String[] args, String orderBy, String limit) {
        List<EyeTimeModel> list = new ArrayList<>();
        // Passing null for the columns selects them all, which the getColumnIndexOrThrow lookups
        // below depend on.
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                EyeTimeModel model = new EyeTimeModel();
                model.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)));
                model.setDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DATE)));
                model.setOpenTimes(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_OPEN_TIMES)));
                model.setUseTime(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_USE_TIME)));
                list.add(model);
            }
        } finally {
            // Closed in finally so that a failing column lookup does not leave the cursor open.
            cursor.close();
        }
        return list;
    }
}

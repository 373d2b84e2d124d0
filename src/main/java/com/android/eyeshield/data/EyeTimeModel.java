package com.android.eyeshield.data;

import android.content.ContentValues;

/**
 * One day of screen use: date (yyyy/MM/dd), times the screen was turned on, seconds of use.
 */
public class EyeTimeModel {
    private int id;
    private String date;
    private int openTimes;
    private int useTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getOpenTimes() {
        return openTimes;
    }

    public void setOpenTimes(int openTimes) {
        this.openTimes = openTimes;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    /**
     * The row's columns without the id, which the store assigns on insert.
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put(EyeTimeStore.COLUMN_DATE, date);
        values.put(EyeTimeStore.COLUMN_OPEN_TIMES, openTimes);
        values.put(EyeTimeStore.COLUMN_USE_TIME, useTime);
        return values;
    }

    @Override
    public String toString() {
        return "EyeTimeModel{id=" + id + ", date=" + date + ", openTimes=" + openTimes + ", useTime=" + useTime + "}";
    }
}

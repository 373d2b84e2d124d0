/*
 * Formats the current date shifted by a number of days as a zero-padded year/month/day string.
 */
package com.android.eyeshield.util;

import java.util.Calendar;

public class DateUtils {

    // Returns today's date shifted by the given number of days, formatted as yyyy/MM/dd.
    public static String getDateString(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        // Adding to the day field rolls over into the month and year, so the last day of month 12
        // plus 1 gives 01/01 of the next year.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the +1; months and days below 10 get a leading
        // zero, giving for example "/03/07".
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String yearText = Integer.toString(year);
        String date;
        if (month < 10) {
            date = yearText + "/0" + month;
        } else {
            date = yearText + "/" + month;
        }
        return day < 10 ? date + "/0" + day : date + "/" + day;
    }
}

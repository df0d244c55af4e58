/*
 * Converts between paired spent-time values, and between local date-only and UTC date-time
 * schedule calendars. The spent-time methods keep a value that is already positive and derive it
 * from the other unit otherwise.
 */
package net.pellania.androidclient.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.TimeZone;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.common.TimeUtils;

public class MigrationUtils
{
    private static final String TAG = "MigrationUtils";

    /**
     * Positive hours are kept; otherwise minutes become hours rounded to one decimal. For example,
     * 95 minutes is 1.5833, times 10 is 15.83, which rounds to 16 and gives 1.6.
     */
    public static double toSpentHours(int spentMinutes, double spentHours)
    {
        if (spentHours > 0)
        {
            // Spent hours value is already provided
            return spentHours;
        }
        return Math.round(spentMinutes / 60.0 * 10) / 10.0;
    }

    /**
     * Positive minutes are kept; otherwise hours become minutes by a truncating cast, so 1.75
     * gives 105 and 1.99 gives 119.4, truncated to 119.
     */
    public static int toSpentMinutes(int spentMinutes, double spentHours)
    {
        if (spentMinutes > 0)
        {
            // Spent minutes value is already provided
            return spentMinutes;
        }
        return (int) (spentHours * 60);
    }

    /**
     * Sets the hour to 7 on the caller's calendar, which is modified in place, and returns that
     * instant in the calendar from getCalendarUTC. Null input gives null.
     */
    @Nullable
    public static Calendar scheduleDate2ScheduleDateTime(@Nullable Calendar scheduleDateLocal)
    {
        if (scheduleDateLocal == null)
        {
            return null;
        }
        scheduleDateLocal.set(Calendar.HOUR_OF_DAY, 7); // В локальной временной зоне
        Calendar scheduleDateTime = TimeUtils.getCalendarUTC();
        scheduleDateTime.setTimeInMillis(scheduleDateLocal.getTimeInMillis());
        return scheduleDateTime;
    }

    @Nullable
    public static Calendar scheduleDateTime2ScheduleDate(@Nullable Calendar scheduleDateTime)
    {
        return scheduleDateTime2ScheduleDate(scheduleDateTime, TimeZone.getDefault());
    }

    /**
     * Works on a clone so the caller's calendar is untouched. A non-UTC input is switched to UTC
     * with its instant kept, then shifted by the local raw offset before truncation; with +3
     * hours, 22:00 becomes 01:00 and truncation uses that shifted day.
     */
    @Nullable
    public static Calendar scheduleDateTime2ScheduleDate(@Nullable Calendar scheduleDateTime, @NonNull TimeZone localTimeZone)
    {
        if (scheduleDateTime == null)
        {
            return null;
        }

        Calendar result = (Calendar) scheduleDateTime.clone();

        // expecting to receive UTC times here

        TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");

        if (!utcTimeZone.getID().equals(result.getTimeZone().getID()))
        {
            _L.w(TAG, "scheduleDateTime2ScheduleDate, expected that the passed-in calendar has UTC time zone");
            result.setTimeZone(utcTimeZone);
        }

        // converting to local time zone
        result.add(Calendar.MILLISECOND, localTimeZone.getRawOffset());

        // truncating time
        return TimeHelper.truncateToDay(result);
    }
}

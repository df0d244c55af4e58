/*
 * Turns instants and dates into UTC calendar days and into day counts from 1970-01-01. The
 * Calendar helpers build UTC calendars, either cleared or copying another calendar's instant, and
 * canonicalYearMonthDay chains them to cut a timestamp to UTC midnight. toEpochDay counts days
 * arithmetically, and its long and Calendar overloads feed it fields read from a
 * GregorianCalendar.
 */
package net.pellania.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeUtils
{
    public static final int DAYS_PER_CYCLE = 146097;
    /**
     * Five 400-year cycles reach 2000-01-01 (730485 days); subtracting 1970–1999, which is 30
     * years with 7 leap days (10957 days), leaves 719528.
     */
    public static final long DAYS_0000_TO_1970 = (DAYS_PER_CYCLE * 5L) - (30L * 365L + 7L);

    public static long canonicalYearMonthDay(long timeInMillis)
    {
        Calendar copy = getCalendarUTC();
        copy.setTimeInMillis(timeInMillis);
        // For example, 46800000 ms (13:00 UTC on 1970-01-01) becomes 0, the UTC midnight of that
        // day.
        return getDayCopy(copy).getTimeInMillis();
    }
    
    public static String printDate(Date date, String format)
    {
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }

    // UTC Calendar
    public static Calendar getCalendarUTC()
    {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    }

    public static Calendar getDayCopy(Calendar other)
    {
        Calendar utcOther = getUtcCalendarOf(other);
        Calendar copy = getClearUtcCalendar();
        // Reading the fields from a UTC copy makes the result a UTC day whatever the source zone
        // is, and the cleared target keeps all time fields at 0.
        copy.set(utcOther.get(Calendar.YEAR), utcOther.get(Calendar.MONTH), utcOther.get(Calendar.DAY_OF_MONTH));
        return copy;
    }

    private static TimeZone getUtcTimezone()
    {
        return TimeZone.getTimeZone("UTC");
    }

    public static Calendar getUtcCalendarOf(Calendar calendar)
    {
        Calendar utcCalendar = Calendar.getInstance(getUtcTimezone());
        if (calendar == null)
            utcCalendar.clear();
        else
            utcCalendar.setTimeInMillis(calendar.getTimeInMillis());
        return utcCalendar;
    }

    public static Calendar getClearUtcCalendar()
    {
        return getUtcCalendarOf(null);
    }

    /**
     * Returns the number of days from 1970-01-01 to the given UTC date.
     */
    public static Long getDayOfEpoch(int year, int month, int day)
    {
        Calendar calendar = getClearUtcCalendar();
        calendar.set(year, month, day);

        // The month here is 0-based, unlike in toEpochDay: (1970, 0, 2) gives 86400000 / 86400000
        // = 1. The millis of a UTC midnight divide exactly, even before 1970.
        return calendar.getTimeInMillis() / 86400000L;
    }

    public static Long getDayOfEpoch(long timeInMills) {

        // A new GregorianCalendar uses the default time zone, so the result is the local date, not
        // the UTC one.
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTimeInMillis(timeInMills);
        int gregorianYear = gregorianCalendar.get(Calendar.YEAR);
        int gregorianMonth = gregorianCalendar.get(Calendar.MONTH);
        int gregorianDay  = gregorianCalendar.get(Calendar.DAY_OF_MONTH);

        return toEpochDay(gregorianYear, gregorianMonth + 1, gregorianDay, gregorianCalendar.isLeapYear(gregorianYear));
    }

    public static Long toEpochDay(Calendar calendar) {

        GregorianCalendar gregorianCalendar;
        if (calendar instanceof GregorianCalendar) {
            gregorianCalendar = (GregorianCalendar) calendar;
        } else {
            gregorianCalendar = new GregorianCalendar();
            gregorianCalendar.setTimeInMillis(calendar.getTimeInMillis());
        }
        return toEpochDay(gregorianCalendar.get(Calendar.YEAR),
                gregorianCalendar.get(Calendar.MONTH) + 1,
                gregorianCalendar.get(Calendar.DAY_OF_MONTH),
                gregorianCalendar.isLeapYear(gregorianCalendar.get(Calendar.YEAR)));
    }

    // Days since 1970-01-01 for a proleptic Gregorian date; month is 1-based.
    public static Long toEpochDay(int year, int month, int day, boolean isLeapYear) {
        long total = 0;

        total += 365L * year;
        if (year >= 0)
        {
            // Counts the leap years among years 0 to year-1. For 1970 this is 493 - 20 + 5 = 478,
            // and adding 365 * 1970 brings the total to 719528, which the final subtraction turns
            // into day 0.
            total += (year + 3) / 4 - (year + 99) / 100 + (year + 399) / 400;
        }
        else {
            total -= year / -4 - year / -100 + year / -400;
        }
        // Assumes 30- and 31-day months with February at 30, then removes 1 or 2 days for months
        // past February. March gives 739 / 12 = 61, less 2, which is 59 in a common year.
        total += ((367L * month) - 362) / 12;
        total += day - 1;
        if (month > 2) {
            total--;
            if (!isLeapYear) {
                total--;
            }
        }
        return total - DAYS_0000_TO_1970; // 1970-01-01 is epoch day 0
    }
}

package net.pellania.androidclient.data;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A calendar day (year, month 1..12, day of month) in the local time zone, as a cell of the old
 * month grid: whether it pads the grid from another month (fake), is today or is selected, and the
 * month header it sits under.
 */
public class Day {

    public int year;
    public int month;
    public int day;

    public boolean fake = false;
    public boolean today = false;
    public boolean selected = false;
    public String header = "";
    public long headerId = 0;

    /** No day: an empty selection. */
    public Day() {
    }

    public Day(Date date) {
        if (date != null) set(calendarOf(date));
    }

    public Day(Day other) {
        if (other != null) {
            year = other.year;
            month = other.month;
            day = other.day;
        }
    }

    private static Calendar calendarOf(Date date) {
        Calendar c = new GregorianCalendar();
        c.setTime(date);
        return c;
    }

    private void set(Calendar c) {
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    /** Midnight of this day in the local time zone. */
    public Calendar getCalendar() {
        Calendar c = new GregorianCalendar();
        c.clear();
        c.set(year, month - 1, day, 0, 0, 0);
        return c;
    }

    /** Day of the week as Calendar.SUNDAY..SATURDAY. */
    public int dow() {
        return getCalendar().get(Calendar.DAY_OF_WEEK);
    }

    public void addDays(int days) {
        Calendar c = getCalendar();
        c.add(Calendar.DAY_OF_MONTH, days);
        set(c);
    }

    public void addMonths(int months) {
        Calendar c = getCalendar();
        c.add(Calendar.MONTH, months);
        set(c);
    }

    /** This day comes after the other one. */
    public boolean isLaterThan(Day other) {
        return key() > other.key();
    }

    private int key() {
        return year * 10000 + month * 100 + day;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Day)) return false;
        Day d = (Day) o;
        return year == d.year && month == d.month && day == d.day;
    }

    @Override
    public int hashCode() {
        return key();
    }

    @Override
    public String toString() {
        return String.format("%04d-%02d-%02d", year, month, day);
    }
}

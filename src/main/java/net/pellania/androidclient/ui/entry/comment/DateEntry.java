/*
 * A day separator row for a task's timeline. It keeps its own copy of a start instant plus the
 * start of the following day, and answers whether a date falls before that boundary. Its label
 * uses coarser formats the further back the start lies: today, yesterday, this week, this year,
 * then with the year. The label formatters are static and shared, and their time zone is reset to
 * the default before each use.
 */
package net.pellania.androidclient.ui.entry.comment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.newdesign.task.main.TaskAdapterNd;
import net.pellania.androidclient.ui.entry.RowEntry;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.resources.R;

public class DateEntry extends RowEntry {
    private static final String TAG = "DateEntry";

    private final Calendar mStart;
    public boolean markAsUnread;
    /**
     * Used only to format dates for the debug log in contains.
     */
    private final SimpleDateFormat logFormatter = new SimpleDateFormat("MMMM d, H:mm");
    private Calendar mFinish;

    /**
     * The date must not be null, since it is cloned. mFinish is the day after mStart, truncated by
     * TimeHelper.truncateToDay: a start at 14:30 on the 5th gives 00:00 on the 6th.
     */
    public DateEntry(Calendar date, TaskAdapterNd adapter, boolean markAsUnread) {
        super(adapter);
        mStart = (Calendar) date.clone(); // own copy, so later changes to the passed calendar don't affect this entry
        mFinish = Calendar.getInstance();
        mFinish.setTimeInMillis(mStart.getTimeInMillis());
        mFinish.add(Calendar.DAY_OF_YEAR, 1);
        mFinish = TimeHelper.truncateToDay(mFinish);
        this.markAsUnread = markAsUnread;
    }


    public Calendar getStartDate() {
        return mStart;
    }

    /**
     * Only the upper bound is checked, so any date before the next day's start counts, including
     * earlier days. A null date is logged and gives false.
     */
    public boolean contains(Calendar date) {
        if (date == null || mStart == null) {
            logFormatter.setTimeZone(TimeZone.getDefault());
            _L.d(TAG, "DateEntry, contains, itemDate: %s, mStart: %s", date == null ? "null" : logFormatter.format(date.getTime()), mStart != null ? logFormatter.format(mStart.getTime()) : "null");
            return false;
        }
        return date.before(mFinish);
    }



    @Override
    public String toString() {
        // Thresholds are tested from newest to oldest on one calendar that keeps moving back. For
        // example, if Monday starts the week and today is Wednesday, a start on Monday is before
        // yesterday (Tuesday) but not before Monday, so it gets the week-day format.
        Calendar today = TimeHelper.truncateToDay(Calendar.getInstance());
        // The formatters are shared statics, so the current default zone is applied on each call
        // rather than the zone seen when they were created.
        DateEntryFormatter.todayFormatter.setTimeZone(TimeZone.getDefault());
        DateEntryFormatter.yesterdayFormatter.setTimeZone(TimeZone.getDefault());
        DateEntryFormatter.weekDayFormatter.setTimeZone(TimeZone.getDefault());
        DateEntryFormatter.monthDayFormatter.setTimeZone(TimeZone.getDefault());
        DateEntryFormatter.monthDayYearFormatter.setTimeZone(TimeZone.getDefault());

        if (!mStart.before(today)) {
            return DateEntryFormatter.todayFormatter.format(mStart.getTime());
        }
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (!mStart.before(today)) {
            return DateEntryFormatter.yesterdayFormatter.format(mStart.getTime());
        }
        // Moves the already moved-back date to the first day of its week, as given by the
        // calendar's locale.
        today.set(Calendar.DAY_OF_WEEK, today.getFirstDayOfWeek());
        if (!mStart.before(today)) {
            return DateEntryFormatter.weekDayFormatter.format(mStart.getTime());
        }
        // Moves to the first day of that week's year, the cutoff for dropping the year from the
        // label.
        today.set(Calendar.DAY_OF_YEAR, 1);
        if (!mStart.before(today)) {
            return DateEntryFormatter.monthDayFormatter.format(mStart.getTime());
        } else {
            return DateEntryFormatter.monthDayYearFormatter.format(mStart.getTime());
        }
    }

    @Override
    public Calendar getDate() {
        // A separator has no row date of its own; its day is available through getStartDate.
        return null;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    /**
     * Static holder class whose patterns are read from string resources when the class is first
     * initialised, on the first toString call.
     */
    private static class DateEntryFormatter {
        private final static SimpleDateFormat todayFormatter = new SimpleDateFormat(ResourceUtils.string(R.string.nd_task_date_format_today_first));
        private final static SimpleDateFormat yesterdayFormatter = new SimpleDateFormat(ResourceUtils.string(R.string.nd_task_dateformat_yesterday));
        private final static SimpleDateFormat weekDayFormatter = new SimpleDateFormat(ResourceUtils.string(R.string.nd_task_date_format_week_day));
        private final static SimpleDateFormat monthDayFormatter = new SimpleDateFormat(ResourceUtils.string(R.string.nd_task_date_format_month_day));
        private final static SimpleDateFormat monthDayYearFormatter = new SimpleDateFormat(ResourceUtils.string(R.string.nd_task_dateformat_month_day_year));
    }
}

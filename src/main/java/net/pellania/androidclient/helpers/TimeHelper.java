package net.pellania.androidclient.helpers;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.widget.NumberPicker;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;

import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.resources.R;

/**
 * Date and time helpers of the app.
 * <p>
 * Conventions: an instant (a due date with time, a comment date, a reminder) is a Calendar in any
 * time zone; a day without time (a due date without time, a date form field) is kept as midnight
 * UTC of that day. "Local" means the device's default time zone. The server's wire form of a date
 * is "/Date(milliseconds)/". Texts are for display in the device's locale.
 */
public final class TimeHelper {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final Pattern WIRE_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");
    private static final long MINUTE = 60_000L;
    private static final long DAY = 24 * 60 * MINUTE;

    private TimeHelper() {
    }

    // ---- calendars and time zones

    public static Calendar getCalendarUTC() {
        return Calendar.getInstance(UTC);
    }

    /** Midnight UTC of the day; month is 0-based as in Calendar. */
    public static Calendar getCalendarUTC(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance(UTC);
        c.clear();
        c.set(year, month, dayOfMonth, 0, 0, 0);
        return c;
    }

    public static int getTimeZoneOffsetMinutes() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60_000;
    }

    /** The same instant seen in the local time zone, as a new Calendar; null stays null. */
    public static Calendar toCurrentUserTimezone(Calendar calendar) {
        if (calendar == null) return null;
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.setTimeInMillis(calendar.getTimeInMillis());
        return c;
    }

    /** The same instant seen in UTC, as a new Calendar; null stays null. */
    public static Calendar toUtcTimezone(Calendar calendar) {
        if (calendar == null) return null;
        Calendar c = Calendar.getInstance(UTC);
        c.setTimeInMillis(calendar.getTimeInMillis());
        return c;
    }

    /** A day kept as midnight UTC, as midnight of the same day in the local time zone. */
    public static Calendar toLocalDate(Calendar utcDay) {
        if (utcDay == null) return null;
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.clear();
        c.set(utcDay.get(Calendar.YEAR), utcDay.get(Calendar.MONTH), utcDay.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return c;
    }

    /** The local day of an instant given in milliseconds, as midnight UTC of that day. */
    public static Calendar toUtcDate(long localMillis) {
        Calendar local = Calendar.getInstance(TimeZone.getDefault());
        local.setTimeInMillis(localMillis);
        return getCalendarUTC(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * A due date from the server for display: with time, the same instant in the local zone;
     * without, midnight local of the day it names.
     */
    public static Calendar utcDueDateToLocalCalendar(Calendar utcDue, boolean isTimeSet) {
        if (utcDue == null) return null;
        return isTimeSet ? toCurrentUserTimezone(utcDue) : toLocalDate(utcDue);
    }

    /**
     * A due date picked on the device for the server: with time, the same instant in UTC; without,
     * midnight UTC of the local day.
     */
    public static Calendar localDueDateToUtcCalendar(Calendar localDue, boolean isTimeSet) {
        if (localDue == null) return null;
        if (isTimeSet) return toUtcTimezone(localDue);
        return getCalendarUTC(localDue.get(Calendar.YEAR), localDue.get(Calendar.MONTH), localDue.get(Calendar.DAY_OF_MONTH));
    }

    public static Calendar localDueDateToUtcCalendar(long localMillis, boolean isTimeSet) {
        Calendar local = Calendar.getInstance(TimeZone.getDefault());
        local.setTimeInMillis(localMillis);
        return localDueDateToUtcCalendar(local, isTimeSet);
    }

    /** Today (local) at the picked hour and minute. */
    public static Calendar getTimePickingResult(int hourOfDay, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Midnight of the first day of the current week (local, the locale's first weekday). */
    public static Calendar getCurrentWeekStart() {
        Calendar c = truncateToDay(Calendar.getInstance());
        int diff = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
        c.add(Calendar.DAY_OF_MONTH, -diff);
        return c;
    }

    // ---- truncating and moving

    public static Calendar truncateToDay(Calendar calendar) {
        if (calendar == null) return null;
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public static Calendar truncateToHour(Calendar calendar) {
        if (calendar == null) return null;
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public static Calendar truncateToMinutes(Calendar calendar) {
        if (calendar == null) return null;
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** A reminder fires on a whole minute: drops the seconds of the picked time, in place. */
    public static void updateTimeForReminder(Calendar picked) {
        if (picked == null) return;
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
    }

    public static Date setDaysOffset(Calendar from, int days) {
        Calendar c = (Calendar) from.clone();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    public static Date setHoursOffset(Calendar from, int hours) {
        Calendar c = (Calendar) from.clone();
        c.add(Calendar.HOUR_OF_DAY, hours);
        return c.getTime();
    }

    public static Date setMonthsOffset(Calendar from, int months) {
        Calendar c = (Calendar) from.clone();
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    // ---- comparing

    /** Same calendar day, each read in its own time zone; false when either is null. */
    public static boolean isSameDay(Calendar a, Calendar b) {
        if (a == null || b == null) return false;
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Same instant to the second; false when either is null. */
    public static boolean isSameTime(Calendar a, Calendar b) {
        if (a == null || b == null) return false;
        return a.getTimeInMillis() / 1000 == b.getTimeInMillis() / 1000;
    }

    public static boolean isWithinMinutes(Calendar a, Calendar b, int minutes) {
        if (a == null || b == null) return false;
        return Math.abs(a.getTimeInMillis() - b.getTimeInMillis()) <= minutes * MINUTE;
    }

    /** start <= date <= end; false when any is null. */
    public static boolean isBetweenDay(Calendar start, Calendar end, Calendar date) {
        if (start == null || end == null || date == null) return false;
        long t = date.getTimeInMillis();
        return t >= start.getTimeInMillis() && t <= end.getTimeInMillis();
    }

    /** A reminder can only be set in the future. */
    public static boolean isValidScheduledDate(Date scheduledDate) {
        return scheduledDate != null && scheduledDate.getTime() > System.currentTimeMillis();
    }

    /** Whether the date falls on the day of now (now: null for the current time). */
    public static boolean dateIsToday(Calendar date, Calendar now, boolean compareInUtc) {
        if (date == null) return false;
        Calendar n = now != null ? now : Calendar.getInstance(compareInUtc ? UTC : TimeZone.getDefault());
        if (compareInUtc) {
            return isSameDay(toUtcTimezone(date), toUtcTimezone(n));
        }
        Calendar d = (Calendar) n.clone();
        d.setTimeInMillis(date.getTimeInMillis());
        return isSameDay(d, n);
    }

    /** Whether the date's day is before the day of now (now: null for the current time). */
    public static boolean dateIsYesterdayOrEarlier(Calendar date, Calendar now) {
        if (date == null) return false;
        Calendar n = now != null ? now : Calendar.getInstance(date.getTimeZone());
        Calendar d = (Calendar) n.clone();
        d.setTimeInMillis(date.getTimeInMillis());
        return truncateToDay(d).before(truncateToDay(n));
    }

    /** Whole days from from to to (to: null for now); negative when to is earlier. */
    public static int dateDiffDays(Calendar from, Calendar to) {
        if (from == null) return 0;
        long end = to != null ? to.getTimeInMillis() : System.currentTimeMillis();
        return (int) ((end - from.getTimeInMillis()) / DAY);
    }

    // ---- the wire form

    /**
     * Parses "/Date(ms)/" (or a plain number of milliseconds) into a UTC Calendar, so a day without
     * time (dateOnly) reads as its own day; null for null or unreadable text.
     */
    public static Calendar strToCalendar(String text, boolean dateOnly) {
        Long millis = parseMillis(text);
        if (millis == null) return null;
        Calendar c = Calendar.getInstance(UTC);
        c.setTimeInMillis(millis);
        return c;
    }

    /** Like strToCalendar, as milliseconds; 0 for null or unreadable text. */
    public static long strToTimestamp(String text, boolean dateOnly) {
        Long millis = parseMillis(text);
        return millis == null ? 0 : millis;
    }

    /** "/Date(ms)/"; null for null. */
    public static String calendarToStr(Calendar calendar, boolean dateOnly) {
        if (calendar == null) return null;
        return timestampToStr(calendar.getTimeInMillis());
    }

    /** "/Date(ms)/"; null for null. */
    public static String timestampToStr(Long timestamp) {
        if (timestamp == null) return null;
        return "/Date(" + timestamp + ")/";
    }

    private static Long parseMillis(String text) {
        if (text == null || text.isEmpty() || "null".equals(text)) return null;
        Matcher m = WIRE_DATE.matcher(text.trim());
        try {
            if (m.matches()) return Long.parseLong(m.group(1));
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- texts

    public static String printDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public static String printDateUTC(DateFormat format, Calendar calendar) {
        if (calendar == null) return "";
        format.setTimeZone(UTC);
        return format.format(calendar.getTime());
    }

    private static String format(String pattern, Calendar calendar) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.getDefault());
        f.setTimeZone(calendar.getTimeZone());
        return f.format(calendar.getTime());
    }

    public static boolean is24HourView(Locale locale) {
        DateFormat f = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
        return !(f instanceof SimpleDateFormat) || !((SimpleDateFormat) f).toPattern().contains("a");
    }

    private static String timePattern() {
        return is24HourView(Locale.getDefault()) ? "HH:mm" : "h:mm a";
    }

    public static String getTimeText(Calendar calendar) {
        if (calendar == null) return "";
        return format(timePattern(), toCurrentUserTimezone(calendar));
    }

    public static String getDateText(Calendar calendar) {
        if (calendar == null) return "";
        return format("d MMM yyyy", toCurrentUserTimezone(calendar));
    }

    public static String getDateTextFull(Calendar day) {
        if (day == null) return "";
        return format("d MMMM yyyy", day);
    }

    public static String getDateString(Calendar calendar) {
        return getDateString(calendar, false);
    }

    /** Date and time of an instant; afterSize starts it with ", ", as the callers join it to a size text before it. */
    public static String getDateString(Calendar calendar, boolean afterSize) {
        if (calendar == null) return "";
        Calendar local = toCurrentUserTimezone(calendar);
        return (afterSize ? ", " : "") + format("d MMMM yyyy, " + timePattern(), local);
    }

    public static String getDateStringShortMonth(Calendar calendar) {
        if (calendar == null) return "";
        return format("d MMM, " + timePattern(), toCurrentUserTimezone(calendar));
    }

    public static String getFileDateText(Calendar calendar) {
        return getDateString(calendar, false);
    }

    public static String getSessionsDateText(Calendar calendar) {
        return getDateString(calendar, false);
    }

    public static String printKnowledgeBaseVersionDate(Calendar calendar) {
        return getDateString(calendar, false);
    }

    public static String getVacationDateFull(Calendar day) {
        return getDateTextFull(day);
    }

    public static String getVacationFormattedDays(int days) {
        return days < 0 ? "" : days + " " + ResourceUtils.getQuantityString(R.plurals.vacation_days, days);
    }

    public static String[] getMonthNames() {
        return Arrays.copyOf(DateFormatSymbols.getInstance(Locale.getDefault()).getMonths(), 12);
    }

    /**
     * Short week day names for the calendar header, starting from the calendar's first day of week;
     * locale is the SystemInfo locale id (1 Russian, 3 English GB, otherwise the device locale).
     */
    public static List<String> getWeekNames(int locale) {
        Locale l = locale == 1 ? new Locale("ru", "RU") : locale == 3 ? Locale.UK : Locale.getDefault();
        String[] names = DateFormatSymbols.getInstance(l).getShortWeekdays();
        int first = Calendar.getInstance().getFirstDayOfWeek();
        List<String> result = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) result.add(names[(first - 1 + i) % 7 + 1]);
        return result;
    }

    public static String getNoDueDateString() {
        return "";
    }

    /** "Today", "Tomorrow", "Yesterday" or the date, for a day shown in the local zone. */
    private static String dayText(Calendar local) {
        Calendar today = truncateToDay(Calendar.getInstance());
        long days = (truncateToDay(local).getTimeInMillis() - today.getTimeInMillis()) / DAY;
        if (days >= -1 && days <= 1) {
            return DateUtils.getRelativeTimeSpanString(local.getTimeInMillis(), System.currentTimeMillis(),
                    DateUtils.DAY_IN_MILLIS).toString();
        }
        boolean thisYear = local.get(Calendar.YEAR) == today.get(Calendar.YEAR);
        return format(thisYear ? "d MMMM" : "d MMMM yyyy", local);
    }

    /** The time, or the time span when the due has a duration. */
    private static String timeRangeText(Calendar local, int durationMinutes) {
        String start = format(timePattern(), local);
        if (durationMinutes <= 0) return start;
        Calendar end = (Calendar) local.clone();
        end.add(Calendar.MINUTE, durationMinutes);
        return start + " – " + format(timePattern(), end);
    }

    private static Calendar dueToLocal(Calendar due, boolean withTime) {
        return withTime ? toCurrentUserTimezone(due) : toLocalDate(due);
    }

    /** Short due text of a task list row: the relative day, and the time when it has one. */
    public static String getDueTextByDate(Calendar due, boolean withTime, int durationMinutes) {
        if (due == null) return "";
        Calendar local = dueToLocal(due, withTime);
        return withTime ? dayText(local) + ", " + timeRangeText(local, durationMinutes) : dayText(local);
    }

    /** Full due text: the whole date, and the time (span) when it has one. */
    public static String getDueTextFull(Calendar due, boolean withTime, int durationMinutes) {
        if (due == null) return "";
        Calendar local = dueToLocal(due, withTime);
        String date = format("d MMMM yyyy", local);
        return withTime ? date + ", " + timeRangeText(local, durationMinutes) : date;
    }

    public static String getDueTextFullForComment(Calendar due, boolean withTime, int durationMinutes) {
        return getDueTextFull(due, withTime, durationMinutes);
    }

    /** The day of the due date as the due date picker shows it, e.g. "Mon, 14 December". */
    public static String getDueCalendarDate(Calendar localDay) {
        if (localDay == null) return "";
        return format("EEE, d MMMM", localDay);
    }

    /** The start time with the duration's end time after it in bold. */
    public static CharSequence getDueDurationSpannable(Calendar localDue, int durationMinutes) {
        if (localDue == null) return "";
        String start = format(timePattern(), localDue);
        String text = timeRangeText(localDue, durationMinutes);
        SpannableString s = new SpannableString(text);
        if (text.length() > start.length()) {
            s.setSpan(new StyleSpan(Typeface.BOLD), start.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    public static int getDueTextColorByDate(Calendar due, boolean withTime, int durationMinutes) {
        return getDueTextColorByDate(due, withTime, durationMinutes, ResourceUtils.getColor(R.color.text_h2));
    }

    /** Overdue in the error color, due today in the primary color, later in defaultColor. */
    public static int getDueTextColorByDate(Calendar due, boolean withTime, int durationMinutes, int defaultColor) {
        if (due == null) return defaultColor;
        Calendar local = dueToLocal(due, withTime);
        long now = System.currentTimeMillis();
        boolean overdue = withTime
                ? local.getTimeInMillis() + Math.max(durationMinutes, 0) * MINUTE < now
                : dateIsYesterdayOrEarlier(local, null);
        if (overdue) return ResourceUtils.getColor(R.color.error);
        if (dateIsToday(local, null, false)) return ResourceUtils.getColor(R.color.primary);
        return defaultColor;
    }

    public static String getScheduledText(Calendar scheduled) {
        return getScheduledText(scheduled, false);
    }

    /** The day and time of a reminder; withYear always shows the year. */
    public static String getScheduledText(Calendar scheduled, boolean withYear) {
        if (scheduled == null) return "";
        Calendar local = toCurrentUserTimezone(scheduled);
        String day = withYear ? format("d MMMM yyyy", local) : dayText(local);
        return day + ", " + format(timePattern(), local);
    }

    public static String getScheduledTextForNewTask(Calendar scheduled) {
        return getScheduledText(scheduled, false);
    }

    public static String getFullHoursText(int hours) {
        return ResourceUtils.getQuantityString(R.plurals.nd_hours, hours, hours);
    }

    public static String getFullMinutesText(int minutes) {
        return ResourceUtils.getQuantityString(R.plurals.nd_minutes, minutes, minutes);
    }

    /** e.g. "2 h 30 min" (short) or "2 hours 30 minutes". */
    public static String getHoursMinutesText(int minutes, boolean shortForm) {
        int h = minutes / 60;
        int m = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) {
            sb.append(shortForm ? ResourceUtils.string(R.string.hour_short, h) : h + " " + getFullHoursText(h));
        }
        if (m > 0 || h == 0) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(shortForm ? ResourceUtils.string(R.string.minutes_short, m) : m + " " + getFullMinutesText(m));
        }
        return sb.toString();
    }

    /** How long ago a person was last active; null when unknown (0). */
    public static String getLastActionText(long timestamp) {
        if (timestamp <= 0) return null;
        long ago = Math.max(0, System.currentTimeMillis() - timestamp);
        long minutes = ago / MINUTE;
        if (minutes < 1) return ResourceUtils.string(R.string.last_seen_seconds_ago);
        if (minutes < 60) return ResourceUtils.getQuantityString(R.plurals.last_seen_minutes_ago, (int) minutes, minutes);
        long hours = minutes / 60;
        if (hours < 24) return ResourceUtils.getQuantityString(R.plurals.last_seen_hours_ago, (int) hours, hours);
        long days = hours / 24;
        if (days < 7) return ResourceUtils.getQuantityString(R.plurals.last_seen_days_ago, (int) days, days);
        long weeks = days / 7;
        return ResourceUtils.getQuantityString(R.plurals.last_seen_weeks_ago, (int) weeks, weeks);
    }

    // ---- pickers

    /** Two-digit minutes 0..59 and hours 0..23, or 1..12 where the locale uses AM/PM. */
    public static void setupFormatterForTimePicker(NumberPicker minutes, NumberPicker hours, Locale locale) {
        minutes.setMinValue(0);
        minutes.setMaxValue(59);
        minutes.setFormatter(value -> String.format(Locale.US, "%02d", value));
        if (is24HourView(locale)) {
            hours.setMinValue(0);
            hours.setMaxValue(23);
            hours.setFormatter(value -> String.format(Locale.US, "%02d", value));
        } else {
            hours.setMinValue(1);
            hours.setMaxValue(12);
            hours.setFormatter(value -> String.valueOf(value));
        }
    }

    public static void setupFormatterForAmPmPicker(NumberPicker amPm) {
        String[] amPmStrings = DateFormatSymbols.getInstance(Locale.getDefault()).getAmPmStrings();
        amPm.setMinValue(0);
        amPm.setMaxValue(1);
        amPm.setDisplayedValues(amPmStrings);
    }

    public static void setupFormatterForDueDateDurationPicker(NumberPicker minutes, NumberPicker hours) {
        minutes.setMinValue(0);
        minutes.setMaxValue(59);
        hours.setMinValue(0);
        hours.setMaxValue(23);
        minutes.setFormatter(value -> String.format(Locale.US, "%02d", value));
        hours.setFormatter(value -> String.valueOf(value));
    }

    /** The picker's value now and after each change. */
    public static Observable<Integer> getNumberPickerObservableForView(NumberPicker picker) {
        return Observable.create(emitter -> {
            emitter.onNext(picker.getValue());
            picker.setOnValueChangedListener((p, oldVal, newVal) -> emitter.onNext(newVal));
            emitter.setCancellable(() -> picker.setOnValueChangedListener(null));
        });
    }
}

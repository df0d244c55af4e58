package net.pellania.androidclient.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common.calendar_view.CalendarMonthAdapter;
import net.pellania.androidclient.common.calendar_view.CalendarMonthEntry;
import net.pellania.androidclient.common.calendar_view.CalendarMonthView;
import net.pellania.androidclient.common.calendar_view.MonthDayNameEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The month grid lays a month out in whole weeks from the locale's first day, and keeps the month's task days when a day of it is set. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CalendarMonthViewTest {

    /** Where the week starts on Saturday, June 2025 (which begins on a Sunday) has one day of May before it and whole weeks. */
    @Test
    public void aSaturdayFirstWeekPadsTheMonthToWholeWeeks() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            assertEquals(Calendar.SATURDAY, Calendar.getInstance().getFirstDayOfWeek());
            CalendarMonthView view = new CalendarMonthView(RuntimeEnvironment.getApplication());
            view.setMonth(june(1), null);

            List<CalendarMonthEntry> cells = cells(view);
            assertEquals(0, cells.size() % 7);
            // The first seven cells name the week days; the eighth is May 31, the ninth June 1.
            assertEquals(Calendar.MAY, ((MonthDayNameEntry) cells.get(7)).getCalendarDate().get(Calendar.MONTH));
            assertEquals(1, ((MonthDayNameEntry) cells.get(8)).getCalendarDate().get(Calendar.DAY_OF_MONTH));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** June shown with a task on the 10th, then the 10th set: the 10th still shows its task. */
    @Test
    public void settingADayKeepsTheMonthsTaskDays() {
        CalendarMonthView view = new CalendarMonthView(RuntimeEnvironment.getApplication());
        view.setMonth(june(1), Set.of(10));

        view.setDay(june(10), false);
        for (CalendarMonthEntry cell : cells(view)) {
            if (cell instanceof MonthDayNameEntry && ((MonthDayNameEntry) cell).isFromCurrentMonth()
                    && ((MonthDayNameEntry) cell).getCalendarDate().get(Calendar.DAY_OF_MONTH) == 10) {
                assertTrue(((MonthDayNameEntry) cell).getHasTasks());
                return;
            }
        }
        throw new AssertionError("no June 10 in the grid");
    }

    private static Calendar june(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2025, Calendar.JUNE, day);
        return calendar;
    }

    private static List<CalendarMonthEntry> cells(CalendarMonthView view) {
        return ((CalendarMonthAdapter) ((RecyclerView) view.findViewById(R.id.calendar_month_rv)).getAdapter()).getItems();
    }
}

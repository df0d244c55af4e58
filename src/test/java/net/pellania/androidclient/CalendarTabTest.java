/*
 * Drives the calendar tab against a StandInServer started once for the class. Each test first
 * resets the server's state, then creates people, lists and tasks with due dates there. It then
 * opens the tab through StandInAccount, clicks through the screen and checks the texts and views
 * shown. The tests cover paging months, switching between week and month views, the filter menu's
 * show-all and lists tabs, and which toolbar buttons each tab shows. Helpers read the filter rows
 * and the visible day numbers, count a month's rows in the grid, and set due dates as UTC
 * midnights.
 */
package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.pellania.androidclient.newdesign.search.SearchFragmentNd;
import net.pellania.androidclient.newdesign.task_list.view.TaskListFragment;
import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The Calendar tab shows the tasks due on its days, loaded from the server, month by month and filtered. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CalendarTabTest {

    /**
     * Shared by all the tests: started before the first and stopped after the last, so each test
     * calls reset() to drop what earlier tests created.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void tasksShowOnTheirDaysInThisAndTheNextMonth() throws Exception {
        server.state().reset();
        int annId = StandInAccount.signUp(server, "ann@calendar.test");
        // plusMonths comes first, so the date stays in the following month; day 15 exists in every
        // month, so withDayOfMonth never has to adjust it.
        LocalDate nextMonth = LocalDate.now().plusMonths(1).withDayOfMonth(15);
        due(annId, server.state().createTask(annId, "Pay the rent", annId), LocalDate.now());
        due(annId, server.state().createTask(annId, "Renew the lease", annId), nextMonth);
        FragmentActivity activity = StandInAccount.startAtTab("ann@calendar.test", annId, R.id.nd_tab_calendar);

        StandInAccount.waitForText(activity, "Pay the rent");
        // The opening page lists today's tasks, so the next month's task must not be among the
        // texts yet.
        assertFalse(Screen.texts(activity).toString(), Screen.texts(activity).contains("Renew the lease"));

        activity.findViewById(net.pellania.calendar.R.id.nextPeriodButton).performClick();
        StandInAccount.settle();
        Date next = Date.from(nextMonth.atStartOfDay(ZoneId.systemDefault()).toInstant());
        // The header is matched by formatting the next month's 15th at local midnight with the
        // same pattern and locale, so the page has turned before 15 is tapped.
        StandInAccount.waitForText(activity, new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(next));
        Screen.click(activity, "15");
        StandInAccount.settle();
        // With day 15 of that month tapped, its task shows and today's task from the other month
        // drops out.
        StandInAccount.waitForText(activity, "Renew the lease");
        assertFalse(Screen.texts(activity).contains("Pay the rent"));
    }

    @Test
    public void filterShowsOnlyMyTasksOrAll() throws Exception {
        server.state().reset();
        int annId = StandInAccount.signUp(server, "ann@filter.test");
        int bobId = server.state().invite(annId, "bob@filter.test", "Bob", "Stone");
        // Activating Bob with the shared password makes him a second account whose task Ann's
        // default view leaves out.
        server.state().activate(bobId, StandInAccount.PASSWORD);
        due(annId, server.state().createTask(annId, "Pay the rent", annId), LocalDate.now());
        due(annId, server.state().createTask(annId, "Bob's report", bobId), LocalDate.now());
        FragmentActivity activity = StandInAccount.startAtTab("ann@filter.test", annId, R.id.nd_tab_calendar);

        // By default the calendar shows only the user's own tasks (those in one of their categories).
        StandInAccount.waitForText(activity, "Pay the rent");
        assertFalse(Screen.texts(activity).contains("Bob's report"));

        activity.findViewById(R.id.menuButton).performClick();
        StandInAccount.settle();
        // The menu's views appear only after it opens, so the test waits for showAllTabLayout
        // before clicking it.
        StandInAccount.waitFor(activity, "the filter menu", () -> activity.findViewById(R.id.showAllTabLayout) != null);
        activity.findViewById(R.id.showAllTabLayout).performClick();
        StandInAccount.settle();
        StandInAccount.waitForText(activity, "Bob's report");
        assertTrue(Screen.texts(activity).contains("Pay the rent"));

        // A second click turns show-all back off; waitFor polls because Bob's task leaves the list
        // only after the reload.
        activity.findViewById(R.id.showAllTabLayout).performClick();
        StandInAccount.settle();
        StandInAccount.waitFor(activity, "Bob's report hidden again", () -> !Screen.texts(activity).contains("Bob's report"));
    }

    /** A search in the lists filter, cleared, leaves all the lists shown when the app comes back from the background. */
    @Test
    public void aClearedListSearchShowsAllListsAfterTheBackground() throws Exception {
        server.state().reset();
        int annId = StandInAccount.signUp(server, "ann@lists.test");
        server.state().addList(annId, "Groceries");
        server.state().addList(annId, "Travel");
        StandInAccount.storeSignedIn("ann@lists.test", annId);
        // The controller is kept, unlike with startAtTab, so the same activity can later be
        // paused, stopped, restarted and resumed.
        ActivityController<DeepLinkActivity> app = Robolectric.buildActivity(DeepLinkActivity.class, StartProgram.launcherIntent()).setup();
        FragmentActivity activity = app.get();
        StandInAccount.waitForScreen(activity, RootFragment.class);
        StandInAccount.openTab(activity, R.id.nd_tab_calendar);
        activity.findViewById(R.id.menuButton).performClick();
        StandInAccount.settle();
        StandInAccount.waitFor(activity, "the filter menu", () -> activity.findViewById(R.id.listsTabLayout) != null);
        activity.findViewById(R.id.listsTabLayout).performClick();
        StandInAccount.settle();
        StandInAccount.waitFor(activity, "both lists", () -> filterRows(activity).containsAll(List.of("Groceries", "Travel")));

        activity.findViewById(R.id.nd_search_btn).performClick();
        ((TextView) activity.findViewById(R.id.nd_search_text_et)).setText("trav");
        StandInAccount.waitFor(activity, "the search's list", () -> !filterRows(activity).contains("Groceries"));
        activity.findViewById(R.id.nd_search_btn_clear).performClick();
        StandInAccount.waitFor(activity, "both lists again", () -> filterRows(activity).contains("Groceries"));

        // pause().stop() then restart().resume() sends the same activity to the background and
        // back without recreating it, so the activity variable still points at the live screen.
        app.pause().stop();
        app.restart().resume();
        StandInAccount.settle();
        StandInAccount.waitFor(activity, "both lists after the background", () -> filterRows(activity).containsAll(List.of("Groceries", "Travel")));
    }

    /** The week button shows the week of the day whose tasks are listed: today's while no day is tapped, else the tapped day's. */
    @Test
    public void weekButtonShowsTheWeekOfTheListedDay() throws Exception {
        server.state().reset();
        int annId = StandInAccount.signUp(server, "ann@week.test");
        FragmentActivity activity = StandInAccount.startAtTab("ann@week.test", annId, R.id.nd_tab_calendar);
        LocalDate today = LocalDate.now();

        // The first click switches the month view to the week; with no day tapped yet, the week
        // shown must hold today's day number.
        activity.findViewById(R.id.switchPeriodButton).performClick();
        StandInAccount.settle();
        assertTrue(shownDays(activity).toString(), shownDays(activity).contains(String.valueOf(today.getDayOfMonth())));

        activity.findViewById(R.id.switchPeriodButton).performClick();
        StandInAccount.settle();
        // This picks a day at least a week from today in the same month, so it lies in another
        // week. Today the 20th gives 8, and the 10th gives 22, which is 8 or more days past any
        // day up to the 14th.
        String other = today.getDayOfMonth() > 14 ? "8" : "22";
        // The click is limited to the calendar grid, so the same number shown elsewhere on the
        // screen is not hit.
        Screen.click(activity.findViewById(net.pellania.calendar.R.id.calendarRecyclerView), other);
        activity.findViewById(R.id.switchPeriodButton).performClick();
        StandInAccount.settle();
        assertTrue(shownDays(activity).toString(), shownDays(activity).contains(other));
        // With today's number gone, the week shown followed the tapped day rather than today.
        assertFalse(shownDays(activity).contains(String.valueOf(today.getDayOfMonth())));
    }

    /** Paged on by the arrow from a month of five rows to one of six, the calendar shows the sixth row, whose last day lists its tasks. */
    @Test
    public void aSixRowMonthShowsItsLastRowAfterPaging() throws Exception {
        server.state().reset();
        int annId = StandInAccount.signUp(server, "ann@rows.test");
        LocalDate fiveRows = LocalDate.now().withDayOfMonth(1);
        while (rows(fiveRows) == 6 || rows(fiveRows.plusMonths(1)) < 6) fiveRows = fiveRows.plusMonths(1);
        // fiveRows is a 1st, so two months on minus one day is the last day of the six-row month.
        LocalDate lastDay = fiveRows.plusMonths(2).minusDays(1);
        due(annId, server.state().createTask(annId, "Close the month", annId), lastDay);
        FragmentActivity activity = StandInAccount.startAtTab("ann@rows.test", annId, R.id.nd_tab_calendar);
        View calendar = activity.findViewById(net.pellania.calendar.R.id.calendarRecyclerView);
        View next = activity.findViewById(net.pellania.calendar.R.id.nextPeriodButton);
        // One click per month from this month up to fiveRows lands the calendar on the five-row
        // month.
        for (LocalDate month = LocalDate.now().withDayOfMonth(1); month.isBefore(fiveRows); month = month.plusMonths(1)) {
            next.performClick();
            StandInAccount.settle();
        }
        // Week and back to Month measures the five-row month afresh, whatever month the tab opened in.
        Screen.click(calendar, "15");
        activity.findViewById(R.id.switchPeriodButton).performClick();
        activity.findViewById(R.id.switchPeriodButton).performClick();
        StandInAccount.settle();

        // One more page turns to the six-row month, whose last day sits in its sixth row.
        next.performClick();
        StandInAccount.settle();
        String last = String.valueOf(lastDay.getDayOfMonth());
        // shownDays counts only days visible on the window, so this fails if the sixth row is
        // clipped.
        assertTrue(shownDays(activity).toString(), shownDays(activity).contains(last));
        Screen.click(calendar, last);
        StandInAccount.waitForText(activity, "Close the month");
    }

    /** The fourth tab, all tasks, shows none of the other tabs' toolbar buttons: the reminders tab's search acts on its own list. */
    @Test
    public void theAllTasksTabShowsNoButtonOfTheTabBefore() throws Exception {
        server.state().reset();
        int annId = StandInAccount.signUp(server, "ann@alltab.test");
        FragmentActivity activity = StandInAccount.startAtTab("ann@alltab.test", annId, R.id.nd_tab_calendar);
        TabLayout tabs = activity.findViewById(R.id.calendarTabLayout);

        // On tab index 2 the search button shows, giving the fourth tab a visible button to hide.
        tabs.getTabAt(2).select();
        StandInAccount.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchButton).getVisibility());

        tabs.getTabAt(3).select();
        StandInAccount.settle();
        for (int button : new int[] {R.id.searchButton, R.id.addButton, R.id.menuButton, R.id.switchPeriodButton}) {
            // The entry name in the message tells which of the four buttons is not GONE.
            assertEquals(activity.getResources().getResourceEntryName(button), View.GONE, activity.findViewById(button).getVisibility());
        }
    }

    /** The reminders list, its view taken down and made anew while the list itself stays, still opens the search from the search button. */
    @Test
    public void theRemindersSearchOpensAfterTheListsViewIsMadeAnew() throws Exception {
        server.state().reset();
        int annId = StandInAccount.signUp(server, "ann@remsearch.test");
        FragmentActivity activity = StandInAccount.startAtTab("ann@remsearch.test", annId, R.id.nd_tab_calendar);
        ((TabLayout) activity.findViewById(R.id.calendarTabLayout)).getTabAt(2).select();
        StandInAccount.settle();
        // The reminders list is a child fragment of the shown tab, found by the tag
        // TaskListFragment generates for its scheduled list.
        Fragment list = StandInAccount.shownTab(activity).getChildFragmentManager().findFragmentByTag(TaskListFragment.generateScheduledTagStatic());
        // detach and attach with commitNow destroy and rebuild the fragment's view at once, while
        // the same fragment instance stays in its manager.
        list.getParentFragmentManager().beginTransaction().detach(list).commitNow();
        list.getParentFragmentManager().beginTransaction().attach(list).commitNow();
        StandInAccount.settle();

        activity.findViewById(R.id.searchButton).performClick();
        StandInAccount.waitForScreen(activity, SearchFragmentNd.class);
    }

    private static List<String> filterRows(FragmentActivity activity) {
        View rows = activity.findViewById(R.id.filterRv);
        // Until the filter menu opens there is no filterRv, so an empty list stands for no rows
        // rather than null.
        return rows == null ? List.of() : Screen.textsOf(rows);
    }

    private static int rows(LocalDate firstDay) {
        // lead counts the cells before the 1st in its first row. With weeks starting on Monday (1)
        // and the 1st a Thursday (4), lead is (4 - 1 + 7) % 7 = 3. A 31-day month then needs (3 +
        // 31 + 6) / 7 = 5 rows, rounded up.
        int lead = (firstDay.getDayOfWeek().getValue() - WeekFields.of(Locale.getDefault()).getFirstDayOfWeek().getValue() + 7) % 7;
        return (lead + firstDay.lengthOfMonth() + 6) / 7;
    }

    /** The day numbers that the calendar's page shows on the window. */
    private static List<String> shownDays(FragmentActivity activity) {
        List<String> days = new ArrayList<>();
        for (View view : Screen.views(activity.findViewById(net.pellania.calendar.R.id.calendarRecyclerView))) {
            // getGlobalVisibleRect is false for views clipped off the window or not shown, so
            // cut-off rows add no day numbers.
            if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) days.add(((TextView) view).getText().toString());
        }
        return days;
    }

    private static void due(int personId, long taskId, LocalDate day) {
        // The due date is the day's 00:00 in UTC as epoch milliseconds, whatever the device's own
        // time zone.
        server.state().setDueDate(personId, taskId, day.atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli());
    }
}

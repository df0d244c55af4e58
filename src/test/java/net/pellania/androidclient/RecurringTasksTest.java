/*
 * Drives the app's recurring-task screens under Robolectric against one StandInServer, which is
 * shared by every test in the class and started before them and stopped after them. Each test
 * signs in its own address, so the server keeps each person's recurring tasks apart without a
 * reset. Each test opens the Calendar tab, selects the second page of its tab layout, and acts
 * through the Screen and StandInAccount helpers. Two tests create and delete through the app and
 * check both the server's state and the shown texts, while two seed a rule straight into the
 * server as JSON and check only what the app shows.
 */
package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;
import java.util.List;

import net.pellania.androidclient.newdesign.new_modal_task.presentation.NewTaskFragmentRoot;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.standin.StandInServer;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Recurring tasks, on the Calendar tab's Recurring page: the plus opens a new task with a daily rule, Send
 * stores it on the server and lists it; a left swipe asks, and Delete removes it from the server and the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecurringTasksTest {

    /**
     * The server is static because JUnit's BeforeClass and AfterClass hooks can only reach static
     * members.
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
    public void createsAndDeletesARecurringTask() throws Exception {
        // An address of its own keeps this person's recurring tasks apart from other tests' on the
        // shared server, and the returned id reads that person's state back.
        int me = StandInAccount.signedIn(server, "ann@recurring.test");

        FragmentActivity activity = StandInAccount.startAtTab(R.id.nd_tab_calendar);
        TabLayout pages = StandInAccount.shownTab(activity).requireView().findViewById(R.id.calendarTabLayout);
        // Index 1 is the second page of the calendar's tab layout, the page whose empty-list text
        // is awaited below.
        pages.getTabAt(1).select();
        StandInAccount.waitForText(activity, "No recurring tasks yet");

        // The add button is looked up in the shown tab's view, so the tap lands on the page just
        // selected.
        StandInAccount.shownTab(activity).requireView().findViewById(R.id.addButton).performClick();
        StandInAccount.waitForScreen(activity, NewTaskFragmentRoot.class);
        ((EditText) activity.findViewById(R.id.taskTitleEditText)).setText("Water the plants");
        // Pending work is run before Send is pressed, so the typed title is taken up first.
        StandInAccount.settle();
        Screen.click(activity, "Send");
        // The check polls until this person's list on the server is exactly one name. A duplicate
        // entry or a different title keeps the wait going.
        StandInAccount.waitFor(activity, "the recurring task on the server",
            () -> server.state().recurringTaskNamesOf(me).equals(List.of("Water the plants")));
        StandInAccount.waitForScreen(activity, RootFragment.class);
        StandInAccount.waitForText(activity, "Water the plants");
        // Once a row is shown, the empty-list text must be gone.
        assertFalse(Screen.texts(activity).contains("No recurring tasks yet"));

        RecyclerView rows = StandInAccount.shownTab(activity).requireView().findViewById(R.id.recurringTaskListRv);
        // The first child is the single row just created, and swipeLeft drags across its parent
        // list from 90% to 10% of the row's width.
        Screen.swipeLeft(rows.getChildAt(0));
        // The texts are read from all windows in order: title, message, then the two buttons. Any
        // other text or order fails the test.
        assertEquals(List.of("Delete?", "No more tasks will be made from this recurring task.", "Cancel", "Delete"), Windows.texts());
        Windows.click("Delete");
        // The delete counts only once the server's list for this person is empty.
        StandInAccount.waitFor(activity, "the recurring task gone from the server", () -> server.state().recurringTaskNamesOf(me).isEmpty());
        StandInAccount.waitForText(activity, "No recurring tasks yet");
        assertFalse(Screen.texts(activity).contains("Water the plants"));
    }

    /**
     * The rule's Monthly period takes the day typed, the 31st too: Apply and Send store it, and the list shows the task
     * repeating on day 31.
     */
    @Test
    public void aMonthlyRuleKeepsThe31stTyped() throws Exception {
        // A separate address keeps this person's rule away from the first test's tasks.
        int me = StandInAccount.signedIn(server, "ann@monthly.test");

        FragmentActivity activity = StandInAccount.startAtTab(R.id.nd_tab_calendar);
        TabLayout pages = StandInAccount.shownTab(activity).requireView().findViewById(R.id.calendarTabLayout);
        pages.getTabAt(1).select();
        StandInAccount.waitForText(activity, "No recurring tasks yet");
        StandInAccount.shownTab(activity).requireView().findViewById(R.id.addButton).performClick();
        StandInAccount.waitForScreen(activity, NewTaskFragmentRoot.class);
        ((EditText) activity.findViewById(R.id.taskTitleEditText)).setText("Pay the rent");
        StandInAccount.settle();
        // This opens the rule editor, and the wait holds until its period wheel exists.
        activity.findViewById(R.id.addRecurringTaskButton).performClick();
        StandInAccount.waitFor(activity, "the rule's periods", () -> activity.findViewById(R.id.sectionPicker) != null);

        // The periods wheel turns one step down per tap under its middle (Daily, Weekly, Every other, Monthly) until the
        // rule reads as a day of the month.
        NumberPicker periods = activity.findViewById(R.id.sectionPicker);
        // The period's wording comes from the resources module, so the check follows whatever text
        // the app shows.
        String monthly = activity.getString(net.pellania.resources.R.string.day_of_the_month);
        // Each tap lands at half the width and five sixths of the height. The taps repeat until
        // some shown text begins with "Every 1 <day of the month> at ", which is the rule before a
        // day is typed.
        StandInAccount.tapUntil(activity, "the monthly rule",
            () -> Screen.texts(activity).stream().anyMatch(text -> text.startsWith("Every 1 " + monthly + " at ")),
            again -> Screen.tap(periods, periods.getWidth() / 2f, periods.getHeight() * 5 / 6f));
        ((EditText) activity.findViewById(R.id.repeatDayEt)).setText("31");
        StandInAccount.settle();
        // clickOnTop presses the last drawn view that shows Apply, which is the one lying
        // uppermost.
        Screen.clickOnTop(activity, "Apply");
        StandInAccount.settle();
        Screen.click(activity, "Send");
        StandInAccount.waitFor(activity, "the recurring task on the server",
            () -> server.state().recurringTaskNamesOf(me).equals(List.of("Pay the rent")));
        StandInAccount.waitForScreen(activity, RootFragment.class);
        StandInAccount.waitForText(activity, "Pay the rent");
        // The typed 31 must replace the 1: some shown line has to begin with "Every 31 <day of the
        // month> at ". On failure, the assertion message prints every shown text.
        String rule = "Every 31 " + monthly + " at ";
        assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).stream().anyMatch(text -> text.startsWith(rule)));
    }

    /** A recurring task made on the web with only its name opens with the name as its title and an empty description. */
    @Test
    public void aRecurringTaskOpensWithItsNameOnce() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@opened.test");
        // The rule holds only a time of 9:00 and Period 0, and the task itself carries only a
        // name.
        JsonObject rule = new JsonObject();
        rule.addProperty("HourOffset", 9);
        rule.addProperty("MinutesOffset", 0);
        rule.addProperty("Period", 0);
        // The task is written to the server before the app starts, so the list shows it on its
        // first load.
        server.state().addRecurringTask(me, "Feed the fish", rule);

        FragmentActivity activity = StandInAccount.startAtTab(R.id.nd_tab_calendar);
        TabLayout pages = StandInAccount.shownTab(activity).requireView().findViewById(R.id.calendarTabLayout);
        pages.getTabAt(1).select();
        StandInAccount.waitForText(activity, "Feed the fish");
        Screen.click(activity, "Feed the fish");
        StandInAccount.waitForScreen(activity, NewTaskFragmentRoot.class);
        assertEquals("Feed the fish", ((EditText) activity.findViewById(R.id.taskTitleEditText)).getText().toString());
        // The description must stay empty rather than repeat the name.
        assertEquals("", ((EditText) activity.findViewById(R.id.taskDescriptionEditText)).getText().toString());
    }

    /**
     * A weekly rule for Tuesdays and Thursdays at noon must show, in the list, the date of its
     * next run as the app's own formatter writes it.
     */
    @Test
    public void aWeeklyRuleShowsItsNextRunDay() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@weekly.test");
        JsonObject rule = new JsonObject();
        rule.addProperty("HourOffset", 12);
        rule.addProperty("MinutesOffset", 0);
        rule.addProperty("Period", 1);
        rule.addProperty("Days", (1 << 2) | (1 << 4)); // Tuesday and Thursday
        server.state().addRecurringTask(me, "Check the boats", rule);
        Calendar next = Calendar.getInstance();
        // now is cloned from the same instant, so the loop compares against the start time and not
        // a moving clock.
        Calendar now = (Calendar) next.clone();
        // Noon today is the first candidate. The loop adds a day while the candidate is before now
        // or falls on neither day. On a Wednesday at 15:00, Wednesday is skipped and Thursday noon
        // is kept. On a Tuesday at 13:00, Tuesday noon has passed, so the loop steps through
        // Wednesday to Thursday.
        next.set(Calendar.HOUR_OF_DAY, 12);
        next.set(Calendar.MINUTE, 0);
        while (next.before(now) || (next.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY && next.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY)) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }

        FragmentActivity activity = StandInAccount.startAtTab(R.id.nd_tab_calendar);
        TabLayout pages = StandInAccount.shownTab(activity).requireView().findViewById(R.id.calendarTabLayout);
        pages.getTabAt(1).select();
        StandInAccount.waitForText(activity, "Check the boats");
        // The date is formatted with DateFormatUtils.dateFormatter, so the expected text matches
        // the list's pattern exactly.
        String day = net.pellania.androidclient.utils.DateFormatUtils.dateFormatter.format(next.getTime());
        assertTrue(day + " in " + Screen.texts(activity), Screen.texts(activity).contains(day));
    }
}

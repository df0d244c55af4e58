/*
 * Runs the print flow end to end against one StandInServer started for the whole class: the test
 * defines a form whose single note field carries a button labelled "Print", creates a task from
 * that form with one comment, opens the task from the inbox and taps the button. Printer and
 * Browser are installed as Robolectric shadows, so the job is recorded in the static Printer.jobs
 * list, from which the test reads the job's name and its rendered page.
 */
package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;

import net.pellania.androidclient.device.Browser;
import net.pellania.androidclient.device.Printer;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A user prints a task with its form's print button; the job prints the task's page from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {Printer.class, Browser.class})
public class PrintTaskTest {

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
    public void aTaskIsPrintedFromItsForm() throws Exception {
        int me = StandInAccount.signUp(server, "ann@print.test");
        long form = server.state().addSimpleForm("Work order", JsonParser.parseString("[{\"__type\":\"NoteFormField"
            + ":#Pellania.Services.JsonClasses\",\"Id\":1,\"Name\":\"Paper copy\",\"TypeId\":18,\"Index\":1,"
            + "\"Button\":{\"Name\":\"Print\",\"Action\":2}}]").getAsJsonArray());
        long taskId = server.state().createFormTask(me, form, "Fix the boiler", me);
        server.state().addComment(me, taskId, "Parts are ordered");
        FragmentActivity activity = StandInAccount.openFromInbox("ann@print.test", me, "Work order: Fix the boiler");
        StandInAccount.waitForText(activity, "Print");
        // The list is static and shared by every test in the JVM, so it is emptied right before
        // the click; otherwise an older job would satisfy the wait below.
        Printer.jobs.clear();

        Screen.click(activity, "Print");

        StandInAccount.waitFor(activity, "a print job", () -> !Printer.jobs.isEmpty());
        Printer.Job job = Printer.jobs.get(0);
        assertEquals(activity.getString(net.pellania.resources.R.string.app_name), job.name);
        String paper = Printer.paper(job);
        // The page must hold the inbox title "form name: task name" as its heading and the comment
        // as a paragraph.
        assertTrue(paper, paper.contains("<h1>Work order: Fix the boiler</h1>") && paper.contains("<p>Parts are ordered</p>"));
    }
}

package net.pellania.androidclient;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import net.pellania.androidclient.newdesign.task_list.view.TaskListFragment;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 10: the Inbox tab shows a task that a colleague gave the user on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class InboxTest {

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
    public void inboxShowsATaskCreatedOnTheServer() throws Exception {
        server.state().reset();
        String email = "ann@inbox.test";
        int me = StandInAccount.signUp(server, email);
        int colleague = server.state().invite(me, "bob@inbox.test", "Bob", "Stone");
        server.state().activate(colleague, "Other-123");
        server.state().createTask(colleague, "Prepare the quarterly report", me);
        StandInAccount.storeSignedIn(email, me);

        FragmentActivity activity = StandInAccount.startAtRoot();

        assertTrue(StandInAccount.shownTab(activity) instanceof TaskListFragment);
        StandInAccount.waitForText(activity, "Prepare the quarterly report");
    }
}

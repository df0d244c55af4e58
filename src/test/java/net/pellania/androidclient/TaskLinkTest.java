package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.Html;

import androidx.fragment.app.FragmentActivity;

import net.pellania.androidclient.newdesign.task.main.TaskFragmentNd;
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

/** A task link of the organisation's site (https://zenviren.com/t#id<n>), which the system gives to the app by its manifest, opens that task. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TaskLinkTest {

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
    public void taskLinkOpensThatTask() throws Exception {
        server.state().reset();
        String email = "ann@link.test";
        int me = StandInAccount.signUp(server, email);
        long taskId = server.state().createTask(me, "Renew the office lease", me);
        StandInAccount.storeSignedIn(email, me);

        FragmentActivity activity = StandInAccount.open(StandInAccount.SITE + "t#id" + taskId);

        // The link waits through the first sync and RootFragment, whose StartActionHandler opens the task.
        StandInAccount.waitForScreen(activity, TaskFragmentNd.class);
        TaskFragmentNd task = (TaskFragmentNd) activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainerView);
        assertEquals(taskId, task.getTaskId());
        StandInAccount.waitForText(activity, "Renew the office lease");
    }

    @Test
    public void aLinkWhileTheMainScreenIsOpenOpensThatTask() throws Exception {
        server.state().reset();
        String email = "ann@link.test";
        int me = StandInAccount.signUp(server, email);
        long taskId = server.state().createTask(me, "Order new chairs", me);
        StandInAccount.storeSignedIn(email, me);
        ActivityController<DeepLinkActivity> app =
            Robolectric.buildActivity(DeepLinkActivity.class, StartProgram.launcherIntent()).setup();
        StandInAccount.waitForScreen(app.get(), RootFragment.class);

        // The activity is single-task: the link comes to the running one (onNewIntent) and RootFragment opens the task.
        app.newIntent(StandInAccount.link(StandInAccount.SITE + "t#id" + taskId));
        StandInAccount.waitForScreen(app.get(), TaskFragmentNd.class);
        StandInAccount.waitForText(app.get(), "Order new chairs");
    }

    @Test
    public void aLinkToAnotherOrganisationsTaskIsRefused() throws Exception {
        server.state().reset();
        String email = "ann@link.test";
        int me = StandInAccount.signUp(server, email);
        int other = StandInAccount.signUp(server, "cy@elsewhere.test");
        long taskId = server.state().createTask(other, "Salaries for March", other);
        StandInAccount.storeSignedIn(email, me);

        FragmentActivity activity = StandInAccount.open(StandInAccount.SITE + "t#id" + taskId);

        // The task screen opens, the stand-in refuses the task, and the screen says that no account has access to it.
        StandInAccount.waitForScreen(activity, TaskFragmentNd.class);
        StandInAccount.waitForText(activity, Html.fromHtml(activity.getString(
            net.pellania.resources.R.string.nd_task_no_access_no_accounts_for_task, taskId)).toString());
        assertFalse(Screen.texts(activity).contains("Salaries for March"));

        // A link to a task that no one has is refused alike.
        long unknown = taskId + 1000;
        activity = StandInAccount.open(StandInAccount.SITE + "t#id" + unknown);
        StandInAccount.waitForScreen(activity, TaskFragmentNd.class);
        StandInAccount.waitForText(activity, Html.fromHtml(activity.getString(
            net.pellania.resources.R.string.nd_task_no_access_no_accounts_for_task, unknown)).toString());
    }
}

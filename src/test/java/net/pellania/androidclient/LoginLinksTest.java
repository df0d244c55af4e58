package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import java.time.Duration;

import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.loginflow.view_domain.page.activate_account.ActivateAccountFragment;
import net.pellania.resources.R;
import net.pellania.standin.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The links the login flow opens from the program's start (a colleague's activation link). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LoginLinksTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private FragmentActivity activity;

    /** Takes down the window and runs the looper out, as LoginPagesTest.closeWindows does (and why). */
    @After
    public void closeWindow() {
        ((ViewGroup) activity.getWindow().getDecorView()).removeAllViews();
        StandInAccount.settle();
    }

    /** An invited colleague opens the e-mailed activation link, gives a name and lands in the app. */
    @Test
    public void invitedColleagueActivatesFromTheLinkAndLandsInTheApp() throws Exception {
        server.state().reset();
        int ann = StandInAccount.signUp(server, "ann@links.test");
        int bob = server.state().invite(ann, "bob@links.test", null, null);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.state().lastLinkSentTo("bob@links.test")))
            .setClassName(RuntimeEnvironment.getApplication(), DeepLinkActivity.class.getName());

        activity = StandInAccount.start(link);
        StandInAccount.waitForScreen(activity, ActivateAccountFragment.class);
        StandInAccount.waitForText(activity, activity.getString(R.string.last_name));
        Screen.type(activity, 0, "Bob");
        Screen.type(activity, 1, "Stone");
        StandInAccount.settle();
        Thread.sleep(Duration.ofMillis(250).toMillis()); // the Next button drops a click within 200 ms of the last
        Screen.click(activity, activity.getString(R.string.al_next));

        StandInAccount.waitForScreen(activity, RootFragment.class);
        assertEquals(bob, DiExtensionsKt.appComponent(activity.getApplication()).ac().getCurrentAccountKey().getUserId());
    }
}

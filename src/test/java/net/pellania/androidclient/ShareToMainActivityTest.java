package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.pellania.androidclient.core_features.pay_block.PayBlockFragment;
import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A file shared to MainActivity (ACTION_SEND, as the manifest routes it) opens its new-task screen with the file. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShareToMainActivityTest {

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
    public void aSharedFileOpensTheNewTaskScreen() throws Exception {
        server.state().reset();
        String email = "ann@oldscreens.test";
        StandInAccount.storeSignedIn(email, StandInAccount.signUp(server, email));
        StandInAccount.startAtRoot(); // the first sync

        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class, share()).setup().get();

        StandInAccount.waitFor(activity, "the new task screen", () -> newTaskShown(activity));
        assertFalse(activity.isFinishing());
        StandInAccount.waitForText(activity, "minutes.txt");
    }

    /** An ACTION_SEND of one file, addressed to MainActivity as the manifest routes it. */
    private static Intent share() {
        Robolectric.setupContentProvider(SharedFileTest.SharingApp.class, SharedFileTest.SharingApp.AUTHORITY);
        SharedFileTest.SharingApp.size = 12;
        Uri file = Uri.parse("content://" + SharedFileTest.SharingApp.AUTHORITY + "/minutes.txt");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_STREAM, file)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        share.setClipData(ClipData.newRawUri(null, file));
        return share;
    }

    /** The pay block stays in force: a frozen organisation's share goes to the start, which shows the pay block. */
    @Test
    public void aFrozenOrganisationsShareGoesToThePayBlock() throws Exception {
        server.state().reset();
        String email = "bob@frozen.test";
        int personId = StandInAccount.signUp(server, email);
        server.state().setOrganizationFrozen(personId, true);
        StandInAccount.storeSignedIn(email, personId);
        StandInAccount.waitForScreen(StandInAccount.start(StartProgram.launcherIntent()), PayBlockFragment.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // An activity that finishes in onCreate is not started or resumed.
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class, share()).create().get();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeepLinkActivity.class.getName(), next.getComponent().getClassName());
    }

    private static boolean newTaskShown(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewTaskFragment && fragment.isResumed()) return true;
        }
        return false;
    }
}

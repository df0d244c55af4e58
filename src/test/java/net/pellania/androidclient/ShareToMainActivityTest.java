package net.pellania.androidclient;

import static org.junit.Assert.assertFalse;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Issue 20: a file shared to MainActivity (ACTION_SEND, as the manifest routes it) opens its new-task screen with the file. */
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

        Robolectric.setupContentProvider(SharedFileTest.SharingApp.class, SharedFileTest.SharingApp.AUTHORITY);
        SharedFileTest.SharingApp.size = 12;
        Uri file = Uri.parse("content://" + SharedFileTest.SharingApp.AUTHORITY + "/minutes.txt");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_STREAM, file)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        share.setClipData(ClipData.newRawUri(null, file));
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class, share).setup().get();

        StandInAccount.waitFor(activity, "the new task screen", () -> newTaskShown(activity));
        assertFalse(activity.isFinishing());
        StandInAccount.waitForText(activity, "minutes.txt");
    }

    private static boolean newTaskShown(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewTaskFragment && fragment.isResumed()) return true;
        }
        return false;
    }
}

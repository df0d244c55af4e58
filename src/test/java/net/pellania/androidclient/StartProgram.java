package net.pellania.androidclient;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The README's start command (not a test: surefire runs it only when named): starts the stand-in server, then the app
 * from the manifest's launcher intent under Robolectric, and prints the screen that it reaches (with -Dstart.account,
 * signed in: the main screen after the first sync).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartProgram {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            // -Dstart.account=<e-mail>: an organisation signed up on the stand-in with this user, signed in on the device.
            String email = System.getProperty("start.account");
            if (email != null) StandInAccount.storeSignedIn(email, StandInAccount.signUp(server, email));
            FragmentActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, launcherIntent()).setup().get();
            if (email != null) StandInAccount.waitForScreen(activity, RootFragment.class);
            System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
            System.out.println("Screen: " + shownFragment(activity));
            for (String text : Screen.texts(activity)) System.out.println("  | " + text);
        } finally {
            server.stop();
        }
    }

    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), DeepLinkActivity.class.getName());
    }

    /** The fragment that the activity's navigator shows now. */
    static String shownFragment(FragmentActivity activity) {
        Screen.idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainerView);
        return fragment == null ? "(none)" : fragment.getClass().getName();
    }
}

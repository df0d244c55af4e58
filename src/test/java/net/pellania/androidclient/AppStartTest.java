/*
 * Starts the app the way the launcher does, with nothing stored beforehand, and checks the running
 * application class and the first fragment shown.
 */
package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.loginflow.view_domain.page.slides.SlidesScreenFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The program's start: P from the manifest, then DeepLinkActivity from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppStartTest {

    @Test
    public void withoutAnAccountTheLoginSlidesOpen() {
        // setup() drives the activity through create, start and resume before get() returns it, so
        // the assertions read the screen it picked at start.
        FragmentActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, StartProgram.launcherIntent()).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof P);
        assertEquals(SlidesScreenFragment.class.getName(), StartProgram.shownFragment(activity));
    }
}

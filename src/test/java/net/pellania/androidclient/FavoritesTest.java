package net.pellania.androidclient;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import net.pellania.androidclient.newdesign.favorites.FavoritesFragment;
import net.pellania.androidclient.newdesign.task.main.TaskFragmentNd;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Favorites. The app has no control that adds one: the user marks a task on the web (the stand-in's
 * addFavorite), the sync brings the list, and More, Favorites shows it and opens the task.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FavoritesTest {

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
    public void aFavoriteTaskOpensFromFavorites() throws Exception {
        server.state().reset();
        String email = "ann@favorites.test";
        int me = StandInAccount.signUp(server, email);
        long task = server.state().createTask(me, "Buy milk and bread", me);
        server.state().addFavorite(me, "Shopping", "#id" + task);
        StandInAccount.storeSignedIn(email, me);

        FragmentActivity activity = StandInAccount.startAtTab(R.id.nd_tab_more);
        Screen.click(activity, "Favorites");
        StandInAccount.waitForScreen(activity, FavoritesFragment.class);
        StandInAccount.waitForText(activity, "Shopping");

        Screen.click(activity, "Shopping");
        StandInAccount.waitForScreen(activity, TaskFragmentNd.class);
        assertTrue(Screen.textsOf(activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainerView).requireView())
            .contains("Buy milk and bread"));
    }
}

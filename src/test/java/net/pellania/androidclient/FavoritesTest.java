package net.pellania.androidclient;

import static org.junit.Assert.assertFalse;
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
 * addFavorite), the sync brings the list, and More, Favorites shows it and opens the task, or a search's or a form
 * register's tasks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FavoritesTest {

    /**
     * Shared by every test in the class, so each test clears its state first.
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
    public void aFavoriteTaskOpensFromFavorites() throws Exception {
        // Without this reset, tasks and favourites left by an earlier test would show in this
        // one's lists.
        server.state().reset();
        String email = "ann@favorites.test";
        int me = StandInAccount.signUp(server, email);
        long task = server.state().createTask(me, "Buy milk and bread", me);
        // The link is "#id" plus the task's id, so a task id of 5 gives "#id5".
        server.state().addFavorite(me, "Shopping", "#id" + task);

        FragmentActivity activity = openFavorite(email, me, "Shopping");
        StandInAccount.waitForScreen(activity, TaskFragmentNd.class);
        // Reads the texts of the fragment in the main container, which is the task screen just
        // waited for.
        assertTrue(Screen.textsOf(activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainerView).requireView())
            .contains("Buy milk and bread"));
    }

    @Test
    public void aSearchFavoriteListsTheTasksFound() throws Exception {
        server.state().reset();
        String email = "ann@searchfavorite.test";
        int me = StandInAccount.signUp(server, email);
        server.state().createTask(me, "Check the mooring lines", me);
        server.state().createTask(me, "Paint the hull", me);
        // The search text "mooring" matches only the first task, so the hull task must stay out of
        // the list.
        server.state().addFavorite(me, "Moorings", "#adv?SearchText=mooring");

        FragmentActivity activity = openFavorite(email, me, "Moorings");
        StandInAccount.waitForText(activity, "Check the mooring lines");
        // Checked after waitForText, so the list has loaded before the missing task is checked
        // for.
        assertFalse(Screen.texts(activity).contains("Paint the hull"));
    }

    @Test
    public void aRegisterFavoriteListsItsTasksAndTheInboxKeepsTheirSubjects() throws Exception {
        server.state().reset();
        String email = "ann@registerfavorite.test";
        int me = StandInAccount.signUp(server, email);
        long form = server.state().addSimpleForm("Repairs", null);
        server.state().createFormTask(me, form, "Fix the pier lights", me);
        server.state().addFavorite(me, "All repairs", "#rg" + form);

        FragmentActivity activity = openFavorite(email, me, "All repairs");
        // Tasks of a form are listed as "form name: subject", so "Repairs" prefixes the subject.
        StandInAccount.waitForText(activity, "Repairs: Fix the pier lights");

        StandInAccount.openTab(activity, R.id.nd_tab_inbox);
        assertTrue(Screen.textsOf(StandInAccount.shownTab(activity).requireView()).contains("Repairs: Fix the pier lights"));
    }

    /** Signed in, from the launcher to More, Favorites, and a tap on the favourite with this title. */
    private static FragmentActivity openFavorite(String email, int me, String title) throws Exception {
        // Stores the sign-in before startAtTab, so the app starts as this user.
        StandInAccount.storeSignedIn(email, me);
        FragmentActivity activity = StandInAccount.startAtTab(R.id.nd_tab_more);
        Screen.click(activity, "Favorites");
        StandInAccount.waitForScreen(activity, FavoritesFragment.class);
        // The favourites come from the sync, so the title is waited for before it is tapped.
        StandInAccount.waitForText(activity, title);
        Screen.click(activity, title);
        return activity;
    }
}

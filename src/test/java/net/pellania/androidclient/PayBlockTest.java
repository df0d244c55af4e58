package net.pellania.androidclient;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import net.pellania.androidclient.core_features.pay_block.PayBlockFragment;
import net.pellania.loginflow.view_domain.page.change_account.ChangeAccountFragment;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The account of a frozen organisation starts on the pay-block screen, not the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PayBlockTest {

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
    public void frozenOrganisationShowsThePayBlockScreen() throws Exception {
        server.state().reset();
        String email = "ann@frozen.test";
        int personId = StandInAccount.signUp(server, email);
        server.state().setOrganizationFrozen(personId, true);
        StandInAccount.storeSignedIn(email, personId);

        FragmentActivity activity = StandInAccount.start(StartProgram.launcherIntent());
        StandInAccount.waitForScreen(activity, PayBlockFragment.class);

        List<String> texts = Screen.texts(activity);
        assertTrue(texts.toString(), texts.contains(activity.getString(net.pellania.resources.R.string.contact_us)));
        assertTrue(texts.toString(), texts.contains(activity.getString(net.pellania.resources.R.string.log_in_another_account)));
        // The first user of an organisation is its admin. The screen's arguments (PayBlockArgs) carry the profile and
        // organisation flags only, not the tariff, so PayBlockFeatureFactory.getWarnText picks the admin text.
        assertTrue(texts.toString(), texts.contains(activity.getString(net.pellania.resources.R.string.tariff_admin_suspension)));
    }

    @Test
    public void logInAnotherAccountLeavesThePayBlockScreen() throws Exception {
        server.state().reset();
        String email = "bob@frozen.test";
        int personId = StandInAccount.signUp(server, email);
        server.state().setOrganizationFrozen(personId, true);
        StandInAccount.storeSignedIn(email, personId);

        FragmentActivity activity = StandInAccount.start(StartProgram.launcherIntent());
        StandInAccount.waitForScreen(activity, PayBlockFragment.class);
        Screen.click(activity, activity.getString(net.pellania.resources.R.string.log_in_another_account));
        // The account choice: the blocked account among the signed-in ones, and another to add.
        StandInAccount.waitForScreen(activity, ChangeAccountFragment.class);
        StandInAccount.waitForText(activity, email);
        assertTrue(Screen.texts(activity).contains(activity.getString(net.pellania.resources.R.string.nd_add_account)));
    }
}

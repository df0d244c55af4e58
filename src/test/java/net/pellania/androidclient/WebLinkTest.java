package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import net.pellania.androidclient.newdesign.web_screen.WebViewFragment;
import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.common.ZenvirenConstants;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A link to another page of the account's host opens in the app's web screen, signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WebLinkTest {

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
    public void aLinkToAnotherPageOpensTheWebScreenSignedIn() throws Exception {
        StandInAccount.signedIn(server, "ann@web.test");

        String page = StandInServer.BASE_URL + "help";
        FragmentActivity activity = StandInAccount.start(new Intent(Intent.ACTION_VIEW, Uri.parse(page))
            .setClassName(RuntimeEnvironment.getApplication(), DeepLinkActivity.class.getName()));

        // The link waits through the first sync and RootFragment, whose StartActionHandler opens the web screen.
        StandInAccount.waitForScreen(activity, WebViewFragment.class);
        StandInAccount.waitForText(activity, StandInServer.HOST);
        WebView web = activity.findViewById(R.id.fragment_dashboard_web_view);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The page opens in the account's session: its cookies are the web view's for the host.
        String cookies = CookieManager.getInstance().getCookie(StandInServer.BASE_URL);
        assertTrue(cookies, cookies.contains(ZenvirenConstants.ZENVIREN_PERSON_COOKIE_NAME));
    }
}

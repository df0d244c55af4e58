package net.pellania.androidclient;

import androidx.fragment.app.FragmentActivity;

import net.pellania.androidclient.knowledge_base.present.KnowledgeBaseFragment;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A knowledge-base article link of the organisation's site (/kb/article/...), which the system gives to the app by its manifest, opens that article. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class KbLinkTest {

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
    public void articleLinkOpensTheArticle() throws Exception {
        int ann = KbScreens.organisation(server);
        int article = server.state().addKbArticle(server.state().orgIdOf(ann), KbScreens.handbook, "Holiday policy",
                "Everyone has 25 days off a year.");
        StandInAccount.storeSignedIn(KbScreens.ANN, ann);

        FragmentActivity activity = StandInAccount.open(StandInAccount.SITE + "kb/article/holiday-policy-" + article);

        // After the first sync RootFragment's StartActionHandler opens the knowledge base over it, at the article.
        StandInAccount.waitForScreen(activity, KnowledgeBaseFragment.class);
        StandInAccount.waitForText(activity, "Everyone has 25 days off a year.");
    }
}

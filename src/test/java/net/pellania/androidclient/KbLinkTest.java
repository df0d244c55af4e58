package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.pellania.androidclient.knowledge_base.present.KnowledgeBaseFragment;
import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * A knowledge-base article link of the organisation's site (/kb/article/...), which the system gives to the app by its
 * manifest, opens that article, and its link to another article opens that one; so does a task comment's link to an
 * article.
 */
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

    /** The article's link to another article shows that article's title, and opens it. */
    @Test
    public void articleLinkOpensTheArticle() throws Exception {
        int ann = KbScreens.organisation(server);
        int orgId = server.state().orgIdOf(ann);
        int sickLeave = server.state().addKbArticle(orgId, KbScreens.handbook, "Sick leave", "Tell your lead by nine.");
        int article = server.state().addKbArticle(orgId, KbScreens.handbook, "Holiday policy",
                "Everyone has 25 days off a year. When ill: [[" + sickLeave + "]]");
        StandInAccount.storeSignedIn(KbScreens.ANN, ann);

        FragmentActivity activity = StandInAccount.open(StandInAccount.SITE + "kb/article/holiday-policy-" + article);

        // After the first sync RootFragment's StartActionHandler opens the knowledge base over it, at the article.
        StandInAccount.waitForScreen(activity, KnowledgeBaseFragment.class);
        StandInAccount.waitFor(activity, "the article", () -> Screen.texts(activity).stream().anyMatch(t -> t.startsWith("Everyone has 25 days")));
        TextView text = KbScreens.textWith(activity, "Everyone has 25 days off a year.");
        assertTrue(text.getText().toString(), text.getText().toString().contains("\u2009Sick leave\u2009"));

        ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0].onClick(text);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        FragmentActivity linked = StandInAccount.start(link(opened.getDataString()));
        StandInAccount.waitForScreen(linked, KnowledgeBaseFragment.class);
        StandInAccount.waitForText(linked, "Tell your lead by nine.");
    }

    /** An article's link, shared from its menu, goes to the share screen of another app that the user picks in the sheet. */
    @Test
    public void articleLinkSharedFromItsMenuGoesToThePickedShareScreen() throws Exception {
        int ann = KbScreens.organisation(server);
        int article = server.state().addKbArticle(server.state().orgIdOf(ann), KbScreens.handbook, "Holiday policy", "25 days off.");
        FragmentActivity activity = KbScreens.openHandbook(KbScreens.ANN, ann);
        // A chat app of the device takes shared text on two screens: into a chat, and into a story.
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.ShareToChat");
        ComponentName story = new ComponentName("org.example.chat", "org.example.chat.ShareToStory");
        ShadowPackageManager apps = shadowOf(activity.getPackageManager());
        apps.addActivityIfNotPresent(chat).nonLocalizedLabel = "Chat";
        apps.addActivityIfNotPresent(story).nonLocalizedLabel = "Story";
        for (ComponentName screen : new ComponentName[]{chat, story}) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            apps.addIntentFilterForActivity(screen, filter);
        }
        StandInAccount.waitForText(activity, "Holiday policy");
        Screen.clickOnTop(activity, "Holiday policy");
        StandInAccount.waitForText(activity, "25 days off.");

        Screen.clickOnTop(activity, "More");
        Screen.clickOnTop(activity, "Share");
        StandInAccount.waitFor(activity, "the share sheet", () -> Windows.texts().contains("Story"));
        Windows.click("Story");

        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("/t#kb/article/" + article));
        assertEquals(story, shared.getComponent());
    }

    /** A task comment's link to an article opens that article in the app. */
    @Test
    public void commentsArticleLinkOpensTheArticle() throws Exception {
        int ann = KbScreens.organisation(server);
        int article = server.state().addKbArticle(server.state().orgIdOf(ann), KbScreens.handbook, "Holiday policy", "Everyone has 25 days off a year.");
        long taskId = server.state().createTask(ann, "Plan the holidays", ann);
        server.state().addComment(ann, taskId, "First read <a href=\"#kb/article/holiday-policy-" + article + "\">Holiday policy</a>");
        FragmentActivity activity = StandInAccount.openFromInbox(KbScreens.ANN, ann, "Plan the holidays");
        View task = activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainerView).requireView();
        StandInAccount.waitFor(activity, "the comment", () -> Screen.textsOf(task).stream().anyMatch(t -> t.startsWith("First read ")));
        TextView text = null;
        for (View view : Screen.views(task)) {
            if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("First read ")) text = (TextView) view;
        }
        int link = text.getText().toString().indexOf("Holiday policy");

        ((Spanned) text.getText()).getSpans(link, link, ClickableSpan.class)[0].onClick(text);
        StandInAccount.waitForScreen(activity, KnowledgeBaseFragment.class);
        StandInAccount.waitForText(activity, "Everyone has 25 days off a year.");
    }

    /**
     * The in-article link as the system hands it to the app's deep-link activity: it names the account's host, the test
     * host zv.test, which the manifest's site filter does not list.
     */
    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClassName(RuntimeEnvironment.getApplication(), DeepLinkActivity.class.getName());
    }
}

/*
 * Feeds intents to the StartActionMapper singleton and compares each result with an expected
 * StartAction by equality. Most cases are view links built through link(); the last test passes
 * share and launcher intents directly. Links to the account's objects yield a user action that
 * carries the host, login links yield a flow that carries the base URL with a trailing slash, and
 * intents the mapper does not handle yield null.
 */
package net.pellania.androidclient.core_features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import net.pellania.common.core.KBQueries;
import net.pellania.common.core.StartAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What DeepLinkActivity receives becomes a start action (StartActionMapper) that the start then carries out. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartActionMapperTest {

    /**
     * Wraps a URI in an ACTION_VIEW intent, the shape in which a tapped link arrives, and returns
     * whatever the mapper gives, null included.
     */
    private static StartAction link(String uri) {
        return StartActionMapper.INSTANCE.map(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Test
    public void linksToTheAccountsObjectsNameTheirHost() {
        assertEquals(new StartAction.User.OpenTaskByLink("zv.test", 12L, null), link("https://zv.test/t#id12"));
        // A commentId query after the fragment's id fills the third field; without it, as in the
        // case above, that field is null.
        assertEquals(new StartAction.User.OpenTaskByLink("zv.test", 12L, 34L), link("https://zv.test/t#id12?commentId=34"));
        // The fragment's prefix picks the action: id for a task, uf for a form, list for a private
        // list, each followed by its number.
        assertEquals(new StartAction.User.CreateFormByLink("zv.test", 17), link("https://zv.test/t#uf17"));
        assertEquals(new StartAction.User.OpenPrivateListByLink("zv.test", 9), link("https://zv.test/t#list9"));
        // A link through another host names the account's host in mobileDcRedirect; the link is rebuilt on it.
        assertEquals(new StartAction.User.OpenTaskByLink("zv.test", 5L, null),
            link("https://go.example/t?mobileDcRedirect=zv.test#id5"));
        // Any other page of the host opens as a web page.
        assertEquals(new StartAction.User.OpenUndefinedLink("zv.test", Uri.parse("https://zv.test/help")),
            link("https://zv.test/help"));
    }

    @Test
    public void knowledgeBaseLinksTakeTheIdFromTheSlug() {
        // The id is the slug's trailing number, 42 from lease-renewal-42, and h=7-intro gives
        // KBQueries(7).
        assertEquals(new StartAction.User.KnowledgeBase.Article("zv.test", "42", new KBQueries(7)),
            link("https://zv.test/t#kb/article/lease-renewal-42?h=7-intro"));
        assertEquals(new StartAction.User.KnowledgeBase.Topic("zv.test", "3", new KBQueries(null)),
            link("https://zv.test/t#kb/topic/contracts-3"));
        assertEquals(new StartAction.User.KnowledgeBase.Structure("zv.test"), link("https://zv.test/t#kb/contentmap"));
        // An article without an id opens the knowledge base's root.
        assertEquals(new StartAction.User.KnowledgeBase.Root("zv.test", new KBQueries(null)), link("https://zv.test/t#kb/article"));
    }

    @Test
    public void loginLinksNeedTheirCode() {
        assertEquals(new StartAction.Loginflow.Invite("https://zv.test/", "abc"), link("https://zv.test/invite/abc"));
        assertEquals(new StartAction.Loginflow.ActivateCode("https://zv.test/", "c0de"), link("https://zv.test/activate-code/c0de"));
        assertEquals(new StartAction.Loginflow.SignIn("https://zv.test/", "XYZ"), link("https://zv.test/signin/XYZ"));
        // An invite path with an empty code maps to null, not to an Invite with an empty code.
        assertNull(link("https://zv.test/invite/"));
    }

    @Test
    public void aShareCarriesItsClipDataAndTheLauncherNothing() {
        ClipData clip = ClipData.newRawUri(null, Uri.parse("content://org.example.notes.files/minutes.txt"));
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        share.setClipData(clip);
        assertEquals(new StartAction.User.ForwardFiles(clip), StartActionMapper.INSTANCE.map(share));
        // A share without clip data carries nothing the app reads.
        assertNull(StartActionMapper.INSTANCE.map(new Intent(Intent.ACTION_SEND).setType("text/plain")));
        // A launcher start carries no link or clip data, so it also maps to null.
        assertNull(StartActionMapper.INSTANCE.map(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
    }
}

package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.pellania.androidclient.knowledge_base.present.content.spans.BulletSpan;
import net.pellania.androidclient.knowledge_base.present.content.spans.NumericSpan;
import net.pellania.androidclient.knowledge_base.present.content.spans.QuoteSpan;

/** An article's bullet list, numbered list and quote are drawn by their spans. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class KbArticleContentTest {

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
    public void articleShowsItsListsAndQuote() throws Exception {
        int ann = KbScreens.organisation(server);
        server.state().addKbArticle(server.state().orgIdOf(ann), KbScreens.handbook, "Taking leave",
                "Before you go:\n- Ask your lead\n- Mark the calendar\n1. Fill in the form\n2. Send it\n> Rest well.");
        FragmentActivity activity = KbScreens.openHandbook(KbScreens.ANN, ann);
        StandInAccount.waitForText(activity, "Taking leave");
        Screen.clickOnTop(activity, "Taking leave");
        StandInAccount.waitForText(activity, "Before you go:");

        TextView bullets = KbScreens.textWith(activity, "Ask your lead");
        assertEquals("Ask your lead\nMark the calendar", bullets.getText().toString());
        assertEquals(2, KbScreens.spans(bullets, BulletSpan.class));
        TextView numbered = KbScreens.textWith(activity, "Fill in the form");
        assertEquals("Fill in the form\nSend it", numbered.getText().toString());
        assertEquals(2, KbScreens.spans(numbered, NumericSpan.class));
        // The quote closes the article, below the fold: the user scrolls down to it.
        RecyclerView content = (RecyclerView) KbScreens.view(activity, R.id.contentRecyclerView);
        content.scrollToPosition(content.getAdapter().getItemCount() - 1);
        Screen.idle();
        assertEquals(1, KbScreens.spans(KbScreens.textWith(activity, "Rest well."), QuoteSpan.class));
    }
}

/*
 * Each test builds Ann's organisation on a shared server and adds a handbook article whose body
 * uses line markup: "- " bullets, "1. " numbers, "> " quotes, "# " headings, pipe-separated table
 * rows and "![name]" for an attachment. It then opens the handbook as Ann and opens the article by
 * its title. The checks read the rendered views: spans per TextView, table cells' line counts, the
 * contents sheet's entries, a loaded picture, and an attached file opened and downloaded. Items
 * low in the article are reached by scrolling the content RecyclerView to its last item and idling
 * before looking.
 */
package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import net.pellania.androidclient.ui.fragment.FileGalleryFragmentNd;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.pellania.androidclient.knowledge_base.present.content.spans.BulletSpan;
import net.pellania.androidclient.knowledge_base.present.content.spans.NumericSpan;
import net.pellania.androidclient.knowledge_base.present.content.spans.QuoteSpan;

/**
 * An article's bullet list, numbered list and quote are drawn by their spans; its heading, table, picture and
 * attached file show, the contents sheet lists the heading and the file opens. A wide table keeps its short words whole.
 */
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
        // The "- " markers are not part of the text; both items share one TextView, one per line.
        assertEquals("Ask your lead\nMark the calendar", bullets.getText().toString());
        // Each bullet item carries its own BulletSpan, so two items give a count of 2.
        assertEquals(2, KbScreens.spans(bullets, BulletSpan.class));
        TextView numbered = KbScreens.textWith(activity, "Fill in the form");
        assertEquals("Fill in the form\nSend it", numbered.getText().toString());
        // The "1. " and "2. " numbers are dropped from the text too and drawn by one NumericSpan
        // per item.
        assertEquals(2, KbScreens.spans(numbered, NumericSpan.class));
        // The quote closes the article, below the fold: the user scrolls down to it.
        RecyclerView content = (RecyclerView) KbScreens.view(activity, R.id.contentRecyclerView);
        // The last position is the item count minus one. A RecyclerView binds only the items in
        // view, so the quote's TextView exists only after this scroll.
        content.scrollToPosition(content.getAdapter().getItemCount() - 1);
        Screen.idle();
        // The "> " marker is gone and the line carries exactly one QuoteSpan.
        assertEquals(1, KbScreens.spans(KbScreens.textWith(activity, "Rest well."), QuoteSpan.class));
    }

    /** A table of seven columns keeps each short word of its narrow columns on one line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSevenColumnTableKeepsShortWordsWhole() throws Exception {
        int ann = KbScreens.organisation(server);
        server.state().addKbArticle(server.state().orgIdOf(ann), KbScreens.handbook, "Ferry timetable",
                "| No | Ship | Berth | ETA | ETD | Cargo | Agent |\n| 1 | Nordlys | 4 | 06:30 | 14:00 | Timber and steel | Harbour Lines |");
        FragmentActivity activity = KbScreens.openHandbook(KbScreens.ANN, ann);
        StandInAccount.waitForText(activity, "Ferry timetable");
        Screen.clickOnTop(activity, "Ferry timetable");
        StandInAccount.waitForText(activity, "Berth");
        // The test runs in native graphics mode so text is measured with real fonts. The words
        // come from header and body cells of the narrow columns.
        for (String word : List.of("No", "Berth", "ETA", "06:30", "Nordlys")) {
            TextView cell = (TextView) Screen.views(activity.getWindow().getDecorView()).stream()
                    .filter(v -> v instanceof TextView && word.contentEquals(((TextView) v).getText())).findFirst().orElseThrow();
            // One line means the word did not wrap. The failure message names the word, so a
            // failing cell is easy to identify.
            assertEquals(word, 1, cell.getLineCount());
        }
    }

    @Test
    public void articleShowsItsHeadingTablePictureAndFile() throws Exception {
        int ann = KbScreens.organisation(server);
        // The "![plan.png]" line refers to an attachment by its name, and the attachment is added
        // to the same article below.
        int article = server.state().addKbArticle(server.state().orgIdOf(ann), KbScreens.handbook, "Office rules",
                "# Opening hours\n| Day | Hours |\n| Friday | 8-15 |\n![plan.png]");
        // The picture's bytes are decoded from the base64 text and stored with type image/png
        // under the name the body refers to.
        server.state().addKbAttachment(article, "plan.png", "image/png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        // The text attachment is not named in the body, yet it is expected at the end of the
        // article as a file entry.
        server.state().addKbAttachment(article, "rules.txt", "text/plain", "Keep it tidy".getBytes(StandardCharsets.UTF_8));
        FragmentActivity activity = KbScreens.openHandbook(KbScreens.ANN, ann);
        StandInAccount.waitForText(activity, "Office rules");
        Screen.clickOnTop(activity, "Office rules");
        StandInAccount.waitForText(activity, "Opening hours");
        assertTrue(Screen.texts(activity).containsAll(List.of("Day", "Hours", "Friday", "8-15")));
        // The image view holds a BitmapDrawable only once the served bytes have been fetched and
        // decoded.
        StandInAccount.waitFor(activity, "the picture served",
                () -> ((ImageView) KbScreens.view(activity, R.id.image)).getDrawable() instanceof BitmapDrawable);

        KbScreens.view(activity, R.id.fabOpenContentsTable).performClick();
        Screen.idle();
        // Only the "# " line becomes a contents entry; the table and the picture do not.
        assertEquals(List.of("Opening hours"), KbScreens.textsIn(activity, R.id.contentsTableRecyclerView));
        // Closing the contents sheet lets the article's list be scrolled and tapped again.
        KbScreens.view(activity, R.id.closeButton).performClick();
        Screen.idle();

        // The file closes the article: the user scrolls down to it, opens it and downloads it.
        RecyclerView content = (RecyclerView) KbScreens.view(activity, R.id.contentRecyclerView);
        content.scrollToPosition(content.getAdapter().getItemCount() - 1);
        Screen.idle();
        Screen.clickOnTop(activity, "rules.txt");
        StandInAccount.waitForScreen(activity, FileGalleryFragmentNd.class);
        View toolbar = activity.findViewById(R.id.nd_toolbar_files_gallery_fragment);
        Screen.click(toolbar, "Download");
        // The wait ends when the gallery toolbar's texts include "More", which the test takes as
        // the download having finished.
        StandInAccount.waitFor(activity, "the file downloaded", () -> Screen.textsOf(toolbar).contains("More"));
    }
}

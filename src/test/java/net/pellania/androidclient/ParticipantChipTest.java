package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;

import net.pellania.androidclient.common.rich_text.span.mention.TokenSpan;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.NewTaskFragmentRoot;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A person picked in New task's participants sheet shows as a chip whose name reads on its fill. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ParticipantChipTest {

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
    public void aPickedPersonsChipReadsInTheDarkTheme() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@chip.test");
        server.state().activate(server.state().invite(me, "pavel@chip.test", "Pavel", "Novak"), "Other-123");
        // The dark theme chosen earlier in the settings; the app applies it when it starts.
        P.getAppComponentStatic().pm().setDarkMode(AppCompatDelegate.MODE_NIGHT_YES);
        FragmentActivity activity = StandInAccount.startAtRoot();
        Screen.press(activity.findViewById(R.id.nd_expanded_fab_item_fab)); // the round New task button
        StandInAccount.waitForScreen(activity, NewTaskFragmentRoot.class);
        activity.findViewById(R.id.addParticipantsButton).performClick();
        StandInAccount.waitForText(activity, "Pavel Novak");

        Screen.click(activity, "Pavel Novak");
        StandInAccount.settle();

        Spanned field = (Spanned) ((TextView) activity.findViewById(R.id.selectedParticipantsEditText)).getText();
        TokenSpan[] chips = field.getSpans(0, field.length(), TokenSpan.class);
        assertEquals(1, chips.length);
        TextView name = chips[0].view.findViewById(R.id.item_nd_token_name_tv);
        assertEquals("Pavel Novak", name.getText().toString());
        int fill = ((GradientDrawable) chips[0].view.findViewById(R.id.item_nd_token_parent).getBackground()).getColor().getDefaultColor();
        assertTrue(ColorUtils.calculateContrast(name.getCurrentTextColor(), fill) >= 4);
    }
}

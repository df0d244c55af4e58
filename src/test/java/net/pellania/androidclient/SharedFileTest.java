package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.pellania.androidclient.dialogs.ForwardFilesDialogNd;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.NewTaskFragmentRoot;
import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A file shared into the app (ACTION_SEND to DeepLinkActivity) offers where to send it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SharedFileTest {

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
    public void sharedFileOffersWhereToSendIt() throws Exception {
        StandInAccount.signedIn(server, "ann@share.test");
        FragmentActivity activity = StandInAccount.start(StandInAccount.share("minutes.txt", 12, DeepLinkActivity.class));

        // The share waits through the first sync and RootFragment, whose StartActionHandler shows the dialog.
        String tag = ForwardFilesDialogNd.generateTagStatic();
        StandInAccount.waitFor(activity, "forward dialog",
            () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag(tag).requireView();

        assertEquals(activity.getString(net.pellania.resources.R.string.nd_share_to_zenviren),
            ((TextView) dialog.findViewById(R.id.dialog_nd_forward_files_title)).getText().toString());
        // Not from a task: a new task or an existing one, no linked task.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_nd_forward_files_in_new_task).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_nd_forward_files_in_existing_task).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_nd_forward_files_in_linked_task).getVisibility());

        dialog.findViewById(R.id.dialog_nd_forward_files_in_new_task).performClick();
        // The new task holds the file: its attachment shows the file's type.
        StandInAccount.waitForScreen(activity, NewTaskFragmentRoot.class);
        StandInAccount.waitForText(activity, "TXT");
    }

    @Test
    public void aFileOverTheSizeLimitIsRefused() throws Exception {
        StandInAccount.signedIn(server, "bob@share.test");
        FragmentActivity activity =
            StandInAccount.start(StandInAccount.share("server-log.txt", 300L * 1024 * 1024, DeepLinkActivity.class));

        // The main screen says the file is too big and offers nothing.
        StandInAccount.waitForScreen(activity, RootFragment.class);
        String refused = activity.getString(net.pellania.resources.R.string.nd_file_size_limit_exceeded_toast);
        StandInAccount.waitFor(activity, "the size toast", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ForwardFilesDialogNd.generateTagStatic()));
    }
}

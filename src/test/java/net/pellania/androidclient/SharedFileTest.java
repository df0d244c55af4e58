package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        server.state().reset();
        String email = "ann@share.test";
        StandInAccount.storeSignedIn(email, StandInAccount.signUp(server, email));
        SharingApp.size = 12;
        FragmentActivity activity = StandInAccount.start(share("minutes.txt"));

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
        server.state().reset();
        String email = "bob@share.test";
        StandInAccount.storeSignedIn(email, StandInAccount.signUp(server, email));
        SharingApp.size = 300L * 1024 * 1024;
        FragmentActivity activity = StandInAccount.start(share("server-log.txt"));

        // The main screen says the file is too big and offers nothing.
        StandInAccount.waitForScreen(activity, RootFragment.class);
        String refused = activity.getString(net.pellania.resources.R.string.nd_file_size_limit_exceeded_toast);
        StandInAccount.waitFor(activity, "the size toast", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ForwardFilesDialogNd.generateTagStatic()));
    }

    /** As the system's share sheet sends a file of the sharing app: in EXTRA_STREAM and in the clip data, with a read grant. */
    private static Intent share(String name) {
        Robolectric.setupContentProvider(SharingApp.class, SharingApp.AUTHORITY);
        Uri file = Uri.parse("content://" + SharingApp.AUTHORITY + "/" + name);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_STREAM, file)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .setClassName(RuntimeEnvironment.getApplication(), DeepLinkActivity.class.getName());
        share.setClipData(ClipData.newRawUri(null, file));
        return share;
    }

    /** The app that shares the file: its provider names the file and gives its size. */
    public static final class SharingApp extends ContentProvider {
        static final String AUTHORITY = "org.example.notes.files";
        static long size;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), size});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "text/plain";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

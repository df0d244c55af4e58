package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.pellania.androidclient.newdesign.library.library_file.LibraryFileFragment;
import net.pellania.androidclient.newdesign.library.library_file_menu.LibraryFileMenuFragment;
import net.pellania.androidclient.newdesign.library.library_list.LibraryFragment;
import net.pellania.androidclient.newdesign.library.library_new_file.LibraryNewFileFragment;
import net.pellania.androidclient.ui.fragment.FileGalleryFragmentNd;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A file added to the library from More uploads to the server, the library then lists it under its list, and a library file downloads back. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LibraryFileTest {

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
    public void fileAddedToTheLibraryReachesTheServer() throws Exception {
        // Reset first so nothing from the other test, such as its library file, shows here.
        server.state().reset();
        int annId = StandInAccount.signUp(server, "ann@library.test");
        // The list gives the new file somewhere to be filed; the file's screen later shows this
        // name.
        server.state().addList(annId, "Contracts");
        StandInAccount.storeSignedIn("ann@library.test", annId);
        FragmentActivity activity = StandInAccount.startAtRoot();
        // The shadow application now reports these three read permissions as granted when the app
        // checks them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);

        StandInAccount.openTab(activity, R.id.nd_tab_more);
        StandInAccount.waitFor(activity, "the More tab", () -> activity.findViewById(R.id.nd_options_library) != null);
        activity.findViewById(R.id.nd_options_library).performClick();
        StandInAccount.settle();
        // screen() returns null until the library fragment is added and has a view, so this waits
        // out the switch of screens.
        StandInAccount.waitFor(activity, "the library", () -> screen(activity, LibraryFragment.class) != null);
        // The add button is looked up inside the library's own view, so it is that screen's
        // toolbar button that is clicked.
        screen(activity, LibraryFragment.class).requireView().findViewById(R.id.nd_toolbar_add_file).performClick();
        StandInAccount.settle();
        StandInAccount.waitFor(activity, "the new file screen", () -> activity.findViewById(R.id.fileImageButton) != null);

        // The user picks a file in the system's document picker.
        activity.findViewById(R.id.fileImageButton).performClick();
        StandInAccount.settle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The file is written to the app's files directory first, so the file: Uri in the result
        // points at real bytes.
        File file = new File(activity.getFilesDir(), "lease.txt");
        Files.write(file.toPath(), "Lease of the office".getBytes(StandardCharsets.UTF_8));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        StandInAccount.settle();

        // The list button opens the list chooser; Contracts is picked and the apply button
        // confirms it.
        activity.findViewById(R.id.fileListButton).performClick();
        StandInAccount.settle();
        StandInAccount.waitForText(activity, "Contracts");
        Screen.click(activity, "Contracts");
        activity.findViewById(R.id.nd_toolbar_selection_btn_apply).performClick();
        StandInAccount.settle();

        // The upload is a menu item of the new file screen's toolbar, and performIdentifierAction
        // runs it as a tap would. Its id comes from the resources module's R.
        Toolbar toolbar = screen(activity, LibraryNewFileFragment.class).requireView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(net.pellania.resources.R.id.library_action_upload, 0);
        // The wait ends once the server's library for Ann has a file of that name. The next line
        // checks that the content arrived unchanged.
        StandInAccount.waitFor(activity, "the file on the server", () -> server.state().libraryOf(annId).containsKey("lease.txt"));
        assertEquals("Lease of the office", server.state().libraryOf(annId).get("lease.txt"));

        // Back in the library, the file is listed, and its screen shows the list it was filed under.
        StandInAccount.waitForText(activity, "lease.txt");
        Screen.click(activity, "lease.txt");
        StandInAccount.settle();
        // Tapping the listed name opens the file's own screen; the wait after it expects
        // Contracts, the list chosen before upload.
        StandInAccount.waitFor(activity, "the file's screen", () -> screen(activity, LibraryFileFragment.class) != null);
        StandInAccount.waitForText(activity, "Contracts");
    }

    @Test
    public void libraryFileDownloadsBackFromItsScreen() throws Exception {
        server.state().reset();
        int annId = StandInAccount.signUp(server, "ann@download.test");
        // The file is put straight into the server's library, so this test does not depend on the
        // upload path.
        server.state().addLibraryFile(annId, "minutes.txt", "Minutes of the meeting".getBytes(StandardCharsets.UTF_8));
        StandInAccount.storeSignedIn("ann@download.test", annId);
        FragmentActivity activity = StandInAccount.startAtTab(R.id.nd_tab_more);
        StandInAccount.waitFor(activity, "the More tab", () -> activity.findViewById(R.id.nd_options_library) != null);
        activity.findViewById(R.id.nd_options_library).performClick();
        StandInAccount.waitForText(activity, "minutes.txt");
        Screen.click(activity, "minutes.txt");
        StandInAccount.waitFor(activity, "the file's screen", () -> screen(activity, LibraryFileFragment.class) != null);

        // The file screen's menu offers the download; it opens the file's page, whose button downloads it. "More" does
        // nothing until the file's details have loaded: the user taps it again a moment later, as a person would.
        StandInAccount.tapUntil(activity, "the file's menu", () -> screen(activity, LibraryFileMenuFragment.class) != null, again ->
            screen(activity, LibraryFileFragment.class).requireView().findViewById(R.id.nd_toolbar_root_btn_more).performClick());
        // The buttons' click cool-downs run on the wall clock: the user looks at the menu a moment first.
        long until = System.currentTimeMillis() + 1000;
        // until is about a second after now, measured on System.currentTimeMillis, so the wait
        // lasts real time even while Robolectric's clock is paused.
        StandInAccount.waitFor(activity, "a moment", () -> System.currentTimeMillis() > until);
        // The download button is looked up inside the menu fragment's view, the screen the
        // tapUntil above waited for.
        screen(activity, LibraryFileMenuFragment.class).requireView().findViewById(R.id.downloadButton).performClick();
        StandInAccount.waitFor(activity, "the file's page", () -> screen(activity, FileGalleryFragmentNd.class) != null);
        StandInAccount.waitFor(activity, "the download button", () -> activity.findViewById(R.id.nd_fpp_open_with) != null);
        activity.findViewById(R.id.nd_fpp_open_with).performClick();
        // This is the app's own external files folder for downloads, searched below at any depth.
        File downloads = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // downloaded() gives null until the file exists, so equals stays false and the wait keeps
        // polling.
        StandInAccount.waitFor(activity, "the uploaded bytes downloaded",
            () -> "Minutes of the meeting".equals(downloaded(downloads, "minutes.txt")));
    }

    /** The text of the file of this name somewhere in the app's downloads, or null. */
    private static String downloaded(File dir, String name) {
        // Files.walk visits the whole tree under dir. The try-with-resources closes the stream,
        // which holds open directory handles.
        try (Stream<Path> paths = Files.walk(dir.toPath())) {
            // The first path whose last name part matches is used, whatever subfolder it lies in.
            Path file = paths.filter(f -> f.getFileName().toString().equals(name)).findFirst().orElse(null);
            return file == null ? null : new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An IOException, such as the downloads folder not existing yet, counts as not
            // downloaded, so the caller polls again.
            return null;
        }
    }

    /** The shown screen of this class among the activity's fragments (a tab opens its screens there). */
    private static <T extends Fragment> T screen(FragmentActivity activity, Class<T> type) {
        // Only the activity's own fragment manager is searched, not child fragments. A fragment
        // counts only while added and with a view, so requireView() on the result does not throw.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded() && fragment.getView() != null) return type.cast(fragment);
        }
        // Null tells the waits above that the screen is not shown yet.
        return null;
    }
}

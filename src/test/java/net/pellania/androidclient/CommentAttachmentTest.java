package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.device.Microphone;
import net.pellania.androidclient.ui.fragment.FileGalleryFragmentNd;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * A file attached to a comment on a task uploads, the server stores it on the comment, the feed shows it and opens its
 * preview, whose toolbar downloads it and opens, saves and shares it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = Microphone.class)
public class CommentAttachmentTest {

    /** A 1x1 PNG picture. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /** A 4x2 PNG picture. */
    private static final String WIDE_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAIAAADwyuo0AAAAEElEQVR42mP4z8AARwzIHABvqgf5aN2vpwAAAABJRU5ErkJggg==";

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** On a tall screen, so that the whole feed shows at once for the count of each file's name in it. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void fileAttachedToACommentReachesTheServerAndTheFeed() throws Exception {
        FragmentActivity activity = openTask("attach.test", "Sign the lease");
        long taskId = StandInAccount.openedTaskId;

        attachAndSend(activity, "lease.txt", "Lease of the office".getBytes(StandardCharsets.UTF_8));
        StandInAccount.waitFor(activity, "the file on the server",
            () -> server.state().commentFiles(taskId).containsKey("lease.txt"));
        assertEquals("Lease of the office", server.state().commentFiles(taskId).get("lease.txt"));
        // Sent, the feed shows the attachment's name.
        View feed = activity.findViewById(R.id.nd_comments_rv);
        StandInAccount.waitFor(activity, "the file in the feed", () -> Screen.textsOf(feed).contains("lease.txt"));

        // A second file with a second comment: once both are sent, each shows once, in its comment (not again in the
        // task's own block), and the file screen pages through the two.
        attachAndSend(activity, "deposit.txt", "Deposit of two months".getBytes(StandardCharsets.UTF_8));
        StandInAccount.waitFor(activity, "the second file on the server",
            () -> server.state().commentFiles(taskId).containsKey("deposit.txt"));
        waitUntilSent(activity);
        // It comes below the feed's end: the user scrolls down to it with the scroll-down button.
        StandInAccount.tapUntil(activity, "the second file in the feed", () -> Screen.textsOf(feed).contains("deposit.txt"),
            again -> activity.findViewById(R.id.nd_task_scroll_down_button).performClick());
        StandInAccount.settle();
        assertEquals(Screen.textsOf(feed).toString(), 1, Collections.frequency(Screen.textsOf(feed), "lease.txt"));
        assertEquals(Screen.textsOf(feed).toString(), 1, Collections.frequency(Screen.textsOf(feed), "deposit.txt"));
        Screen.click(activity, "deposit.txt");
        StandInAccount.waitForScreen(activity, FileGalleryFragmentNd.class);
        ViewPager pages = activity.findViewById(R.id.image_gallery_pager);
        assertEquals(2, pages.getAdapter().getCount());
    }

    @Test
    public void pictureInTheFeedOpensItsPreview() throws Exception {
        FragmentActivity activity = openTask("preview.test", "Check the plan");
        attachAndSend(activity, "plan.png", Base64.getDecoder().decode(PNG));
        View feed = activity.findViewById(R.id.nd_comments_rv);
        StandInAccount.waitFor(activity, "the picture in the feed", () -> Screen.textsOf(feed).contains("plan.png"));
        // Until the server's answer is back, the feed shows the local copy, whose page has no preview yet: the user taps
        // the picture once it is sent.
        waitUntilSent(activity);

        // A tap on it opens the gallery, which shows the picture served back by the server.
        Screen.click(activity, "plan.png");
        StandInAccount.waitForScreen(activity, FileGalleryFragmentNd.class);
        StandInAccount.waitFor(activity, "the picture shown", () -> {
            PhotoView picture = activity.findViewById(R.id.nd_fpp_picture);
            return picture != null && picture.isShown() && picture.getDrawable() != null;
        });
        // The toolbar gives the file's size, then its date and time after a comma.
        String sizeAndDate = ((TextView) activity.findViewById(R.id.nd_toolbar_file_gallery_file_size_and_date)).getText().toString();
        assertTrue(sizeAndDate, sizeAndDate.matches("\\S+ \\S+, \\d{1,2} \\S+ \\d{4}, .+"));

        // The toolbar downloads it; then its More offers to open, save and share it, each in an app of the device.
        installFilesApp(activity);
        View toolbar = activity.findViewById(R.id.nd_toolbar_files_gallery_fragment);
        Screen.click(toolbar, "Download");
        StandInAccount.waitFor(activity, "More in the toolbar", () -> Screen.textsOf(toolbar).contains("More"));
        Screen.click(toolbar, "More");
        StandInAccount.settle();
        assertEquals(List.of("Open", "Save", "Share"), Windows.texts());
        Windows.click("Open");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        fileMenu(toolbar, "Save");
        Intent save = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.getAction());
        File saved = new File(activity.getCacheDir(), "saved.png");
        shadowOf(activity).receiveResult(save, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        StandInAccount.waitFor(activity, "the picture saved", () -> saved.length() == Base64.getDecoder().decode(PNG).length);
        fileMenu(toolbar, "Share");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM));
    }

    /** A wide picture picked for a comment shows, before it is sent, cropped to its square preview with round corners. */
    @Test
    public void pickedWidePictureIsCroppedToItsSquarePreview() throws Exception {
        FragmentActivity activity = openTask("crop.test", "Check the plan");
        File file = new File(activity.getFilesDir(), "wide.png");
        Files.write(file.toPath(), Base64.getDecoder().decode(WIDE_PNG));
        pick(activity, file);
        StandInAccount.waitFor(activity, "the picture's preview", () -> activity.findViewById(R.id.nd_attachment_image) != null
            && ((ImageView) activity.findViewById(R.id.nd_attachment_image)).getDrawable() != null);
        Drawable preview = ((ImageView) activity.findViewById(R.id.nd_attachment_image)).getDrawable();
        assertEquals(preview.getIntrinsicWidth(), preview.getIntrinsicHeight());
    }

    /** Picks this item from the menu of the file screen's More. */
    private static void fileMenu(View toolbar, String item) {
        Screen.click(toolbar, "More");
        StandInAccount.settle();
        Windows.click(item);
    }

    /** An app of the device that views, stores and receives files of any type. */
    private static void installFilesApp(Activity activity) throws Exception {
        ComponentName files = new ComponentName("org.example.files", "org.example.files.Files");
        ShadowPackageManager apps = shadowOf(activity.getPackageManager());
        apps.addActivityIfNotPresent(files);
        for (String action : new String[]{Intent.ACTION_VIEW, Intent.ACTION_CREATE_DOCUMENT, Intent.ACTION_SEND}) {
            IntentFilter filter = new IntentFilter(action, "*/*");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addCategory(Intent.CATEGORY_OPENABLE);
            apps.addIntentFilterForActivity(files, filter);
        }
    }

    @Test
    public void fileOverTheSizeLimitIsRefused() throws Exception {
        FragmentActivity activity = openTask("limit.test", "Send the backup");
        File backup = new File(activity.getFilesDir(), "backup.zip");
        try (RandomAccessFile sparse = new RandomAccessFile(backup, "rw")) {
            sparse.setLength(300L * 1024 * 1024);
        }
        // A picked file over the app's 250 MB limit is refused with a toast and not attached.
        pick(activity, backup);
        String refused = activity.getString(net.pellania.resources.R.string.nd_file_size_limit_exceeded_toast);
        StandInAccount.waitFor(activity, "the size toast", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Screen.texts(activity).contains("backup.zip"));
    }

    /** A comment's second file not sent yet keeps its place (ordinal 1) once stored and read back, as after a restart. */
    @Test
    public void aStoredUnsentFileKeepsItsPlaceAmongTheCommentsFiles() throws Exception {
        Attach second = new Attach("/files/annex.txt", "annex.txt");
        second.ordinalNum = 1;
        Attach stored = new Attach();
        stored.readJson(second.getJsonString(null), null, null);
        assertEquals(second.getUID(), stored.getUID());
    }

    @Test
    public void voiceCommentHeldOnTheMicIsSentAsAnAttachmentAndPlaysBack() throws Exception {
        FragmentActivity activity = StandInAccount.openTaskFromBob(server, "voice.test", "Call the landlord");
        long taskId = StandInAccount.openedTaskId;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // A short tap on the mic only shows that it has to be held; then the user holds it for a while and lets go.
        View mic = activity.findViewById(R.id.nd_task_audio_recording);
        mic.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        mic.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        StandInAccount.settle();
        mic.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 2000));
        mic.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        StandInAccount.settle();

        activity.findViewById(R.id.nd_task_send_btn).performClick();
        StandInAccount.waitFor(activity, "the recording on the server", () -> !server.state().commentFiles(taskId).isEmpty());
        assertEquals(1, server.state().commentFiles(taskId).size());
        Map.Entry<String, String> sent = server.state().commentFiles(taskId).entrySet().iterator().next();
        assertEquals(Microphone.SOUND, sent.getValue());
        View feed = activity.findViewById(R.id.nd_comments_rv);
        StandInAccount.waitFor(activity, "the recording in the feed", () -> Screen.textsOf(feed).contains(sent.getKey()));
        assertTrue(sent.getKey().endsWith(".opus"));

        // A tap on the voice message in the feed downloads and plays it (the device plays any sound for 3 s); the local
        // copy shown until the server's answer is back does not play: the user taps it once it is sent.
        waitUntilSent(activity);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        assertFalse(Screen.textsOf(feed).contains("0:03"));
        Screen.click(activity, sent.getKey());
        StandInAccount.waitFor(activity, "the voice message playing", () -> Screen.textsOf(feed).contains("0:03"));
    }

    /** Waits until the feed shows the sent comment as the server's: its row no longer shows the clock of a comment being sent. */
    private static void waitUntilSent(FragmentActivity activity) {
        View feed = activity.findViewById(R.id.nd_comments_rv);
        StandInAccount.waitFor(activity, "the comment sent",
            () -> Screen.views(feed).stream().noneMatch(view -> view.getId() == R.id.nd_task_comment_text_clock));
    }

    /** Picks a file of these bytes and sends it. */
    private static void attachAndSend(FragmentActivity activity, String name, byte[] bytes) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        Files.write(file.toPath(), bytes);
        pick(activity, file);

        // The clip and Send share a click cool-down, timed on the wall clock: the user sends a moment later.
        long until = System.currentTimeMillis() + 1500;
        StandInAccount.waitFor(activity, "a moment", () -> System.currentTimeMillis() > until);
        activity.findViewById(R.id.nd_task_send_btn).performClick();
    }

    /** The clip opens the files tab under the input; its folder button opens the system's document picker; a second tap on the clip closes the tab. */
    private static void pick(FragmentActivity activity, File file) {
        activity.findViewById(R.id.nd_task_attach_file).performClick();
        StandInAccount.settle();
        RecyclerView files = activity.findViewById(R.id.keyboard_tab_photos_photos_rv);
        StandInAccount.waitFor(activity, "the folder button", () -> folderButton(files) != null);
        folderButton(files).performClick();
        StandInAccount.settle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        StandInAccount.settle();
        // The tab takes the lower part of the screen: the user closes it with a second tap on the clip to see the feed.
        long until = System.currentTimeMillis() + 1500;
        StandInAccount.waitFor(activity, "a moment", () -> System.currentTimeMillis() > until);
        activity.findViewById(R.id.nd_task_attach_file).performClick();
        StandInAccount.settle();
    }

    /** Ann, who has let the app read her files, opens a task Bob gave her (the files tab checks the permission as the screen opens). */
    private static FragmentActivity openTask(String domain, String title) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        return StandInAccount.openTaskFromBob(server, domain, title);
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, 10, 0);
    }

    private static View folderButton(RecyclerView files) {
        if (files == null) return null;
        for (int i = 0; i < files.getChildCount(); i++) {
            View child = files.getChildAt(i);
            if (files.getChildViewHolder(child).getClass().getSimpleName().equals("KbFilesHolder")) return child;
        }
        return null;
    }
}

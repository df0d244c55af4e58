package net.pellania.androidclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.pellania.androidclient.di.app.AppComponent;
import net.pellania.androidclient.newdesign.task.main.TaskFragmentNd;
import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.common.ZenvirenConstants;
import net.pellania.common.core.account.AccountKey;
import net.pellania.loginflow.common.UtilsKt;
import net.pellania.standin.StandInServer;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Set-up shared by the tests that start with a signed-in account: an organisation signed up on the
 * stand-in (as on the web), its sign-in stored the way the login flow stores it, the app started
 * from an intent, and waiting for the screens that the app reaches on its own threads.
 */
final class StandInAccount {

    static final String PASSWORD = "Secret-123";

    /** The organisation site, whose links the manifest gives to the app. */
    static final String SITE = "https://zenviren.com/";

    private StandInAccount() {
    }

    /** A new organisation on the stand-in with its first user (an admin); returns the person id. */
    static int signUp(StandInServer server, String email) {
        return server.state().signUp(email, PASSWORD, "Ann", "Lee", "Acme");
    }

    /**
     * An emptied stand-in with a new organisation whose first user has signed in on this device (storeSignedIn);
     * returns the person id.
     */
    static int signedIn(StandInServer server, String email) throws IOException {
        server.state().reset();
        int personId = signUp(server, email);
        storeSignedIn(email, personId);
        return personId;
    }

    /**
     * Signs in with the password as the login's Password page does (POST /auth/check-pwd, reply
     * nextUrl "/t"), then stores the account as NextScreenUseCase does for "/t": the last login, and
     * AccountStore.storeAccount with the person cookie, region 0 and the reply's feature flags; the
     * other cookies go to the DomainCookieStore as LoginFlowCookieJar does. The account has not
     * synced yet, so the start goes through the cache loading screen.
     */
    static AccountKey storeSignedIn(String email, int personId) throws IOException {
        return storeSignedIn(email, personId, StandInServer.HOST);
    }

    /** storeSignedIn on this host of the stand-in (e.g. "zenviren.com", whose accounts are offered partner organisations). */
    static AccountKey storeSignedIn(String email, int personId, String host) throws IOException {
        HttpUrl url = HttpUrl.get("https://" + host + "/auth/check-pwd");
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("personId", personId);
        body.addProperty("password", PASSWORD);
        Request request = new Request.Builder()
            .url(url)
            .post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8")))
            .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (!"/t".equals(reply.get("nextUrl").getAsString())) throw new IOException("not signed in: " + reply);
            List<Cookie> cookies = Cookie.parseAll(url, response.headers());
            Cookie personCookie = null;
            for (Cookie cookie : cookies) {
                if (cookie.name().startsWith(ZenvirenConstants.ZENVIREN_PERSON_COOKIE_NAME)) personCookie = cookie;
            }
            AppComponent app = DiExtensionsKt.appComponent(RuntimeEnvironment.getApplication());
            app.domainCookieStore().update(host, cookies);
            app.ac().setLastLogin(email, host);
            AccountKey accountKey = new AccountKey(personId, host);
            app.ac().storeAccount(accountKey, personCookie, 0,
                UtilsKt.parseFeatureFlags(reply.get("feature_flags").getAsString()), 0L);
            return accountKey;
        }
    }

    /** The id of the task that the last openTaskFromBob opened. */
    static long openedTaskId;

    /** Ann (ann@domain) signs in and opens, from the inbox, a task with this title that her colleague Bob gave her. */
    static FragmentActivity openTaskFromBob(StandInServer server, String domain, String title) throws IOException {
        server.state().reset();
        int me = signUp(server, "ann@" + domain);
        int colleague = server.state().invite(me, "bob@" + domain, "Bob", "Stone");
        server.state().activate(colleague, "Other-123");
        openedTaskId = server.state().createTask(colleague, title, me);
        return openFromInbox("ann@" + domain, me, title);
    }

    /** Signs in, starts the app and opens from the inbox the task with this title. */
    static FragmentActivity openFromInbox(String email, int personId, String title) throws IOException {
        storeSignedIn(email, personId);
        FragmentActivity activity = startAtRoot();
        waitForText(activity, title);
        Screen.click(activity, title);
        waitForScreen(activity, TaskFragmentNd.class);
        return activity;
    }

    /** DeepLinkActivity from the intent, as the system starts it. */
    static FragmentActivity start(Intent intent) {
        return Robolectric.buildActivity(DeepLinkActivity.class, intent).setup().get();
    }

    /**
     * A link opened outside the app, as the system sends it: an intent that names no activity, given to the one
     * that the manifest's filters pick (none: the test fails), which the delivered intent then names.
     */
    static Intent link(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
            .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (target == null) throw new AssertionError("no activity of the manifest takes " + url);
        return intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
    }

    /** The activity that the system starts for a link opened outside the app. */
    static FragmentActivity open(String url) throws ClassNotFoundException {
        Intent intent = link(url);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class), intent)
            .setup().get();
    }

    /** From the launcher to the main screen (after the first sync on the cache screens). */
    static FragmentActivity startAtRoot() {
        FragmentActivity activity = start(StartProgram.launcherIntent());
        waitForScreen(activity, RootFragment.class);
        return activity;
    }

    /** Opens this tab of the main screen (its button in the bottom bar). */
    static FragmentActivity openTab(FragmentActivity activity, int tab) {
        activity.findViewById(tab).performClick();
        settle();
        return activity;
    }

    /** From the launcher to the main screen (startAtRoot), then to this tab. */
    static FragmentActivity startAtTab(int tab) {
        return openTab(startAtRoot(), tab);
    }

    /** Stores the sign-in, then from the launcher to this tab of the main screen. */
    static FragmentActivity startAtTab(String email, int personId, int tab) throws IOException {
        storeSignedIn(email, personId);
        return startAtTab(tab);
    }

    /**
     * A file of the sharing app shared to this activity as the system's share sheet sends it: in EXTRA_STREAM and in the
     * clip data, with a read grant.
     */
    static Intent share(String name, long size, Class<? extends Activity> to) {
        Robolectric.setupContentProvider(SharingApp.class, SharingApp.AUTHORITY);
        SharingApp.size = size;
        Uri file = Uri.parse("content://" + SharingApp.AUTHORITY + "/" + name);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_STREAM, file)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .setClassName(RuntimeEnvironment.getApplication(), to.getName());
        share.setClipData(ClipData.newRawUri(null, file));
        return share;
    }

    /** Waits until the navigator shows a fragment of this class. */
    static void waitForScreen(FragmentActivity activity, Class<? extends Fragment> screen) {
        waitFor(activity, screen.getSimpleName(), () -> screen.getName().equals(StartProgram.shownFragment(activity)));
    }

    /** Waits until the screen shows this text. */
    static void waitForText(Activity activity, String text) {
        waitFor(activity, "\"" + text + "\"", () -> Screen.texts(activity).contains(text));
    }

    /**
     * Lets the app's threads and the main looper (with its clock) run until the condition holds;
     * network calls, Sync2 and the cache screens' timed progress run in real time.
     */
    static void waitFor(Activity activity, String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no " + what + " within 60 s; shown: "
                    + (activity instanceof FragmentActivity ? StartProgram.shownFragment((FragmentActivity) activity) : "")
                    + " " + Screen.texts(activity));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Screen.idle();
    }

    /**
     * Taps until done, again every 1.5 s while a tap shows nothing yet, as a user taps once more what did nothing;
     * the tap is told whether it is a repeat.
     */
    static void tapUntil(Activity activity, String what, BooleanSupplier done, Consumer<Boolean> tap) {
        long[] lastTap = {0};
        waitFor(activity, what, () -> {
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() - lastTap[0] > 1500) {
                boolean again = lastTap[0] != 0;
                lastTap[0] = System.currentTimeMillis();
                tap.accept(again);
            }
            return false;
        });
    }

    /**
     * Runs the main looper a second ahead: Compose frames (the Choreographer's callbacks wait for the
     * looper's clock), recompositions and short animations after a click or a typed text.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The tab screen that RootFragment shows now in its scope layout (tabs live in the activity's manager). */
    static Fragment shownTab(FragmentActivity activity) {
        Screen.idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.nd_fragment_scope_layout && fragment.isAdded() && !fragment.isHidden()) return fragment;
        }
        return null;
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

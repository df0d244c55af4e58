/*
 * Sets up the app process when Android creates it, then serves as a static access point to the
 * dependency graph. onCreate fills the static fields, builds the InjectorImpl, starts logging,
 * error handlers and the service desk, then calls init for preference migration and cleanup before
 * starting the app interactor. Many static helpers reach the graph through INSTANCE, so they only
 * work after onCreate has run. The rest hand off to ResourceUtils, ViewUtils, TimeHelper and other
 * helpers. It also holds shared dialog, keyboard, bubble and last-sync helpers used from screens.
 */
package net.pellania.androidclient;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Configuration;

import com.fasterxml.jackson.core.JsonFactory;
import com.zenviren.audiocontroller.player.AudioPlayerController;
import com.zenviren.pyrusservicedesk.ZenvirenServiceDesk;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.commons.io.FileUtils;

import net.pellania.androidclient.common.ThreadPoolUsedUpHandler;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.di.app.AppComponent;
import net.pellania.androidclient.di.tools.CommonToolsDependencyInjector;
import net.pellania.androidclient.di.tools.DependencyInjector;
import net.pellania.androidclient.di.tools.InjectorImpl;
import net.pellania.androidclient.di.tools.MainInjectorHolder;
import net.pellania.androidclient.di.user.UserComponent;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.helpers.LogHelper;
import net.pellania.androidclient.helpers.OkHttpHelper;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.account.AccountInfo;
import net.pellania.androidclient.notifications.NotificationBuilderBase;
import net.pellania.androidclient.prefs.PreferenceMigration;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.prefs.PrefsManager;
import net.pellania.androidclient.service.ConnectionManager;
import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.androidclient.use_cases.CleanPrefsUseCase;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ServiceDeskUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.logiing._Log;

public final class P extends Application implements DependencyInjector, MainInjectorHolder, Configuration.Provider {

    private static final String TAG = "P";
    /**
     * The single instance, set at the start of onCreate. Every static getter that dereferences it
     * fails with a NullPointerException before then.
     */
    private static P INSTANCE;
    /**
     * Starts true and is overwritten in init with the stored preference, so code running before
     * init sees logging on.
     */
    public static boolean logging = true; // включить/выключить логирование
    /**
     * The app's files directory, set in onCreate.
     */
    public static File filesDir;
    /**
     * The app's folder on the external storage (DirManagerTemp.sdTemp), set in onCreate.
     */
    public static File sdTemp;
    /**
     * The device's date and time formats and locale, set in onCreate.
     */
    public static DateFormat dateFormatter;
    public static DateFormat timeFormatter;
    /**
     * Read once when the class loads and again in onCreate. Nothing in this class updates it after
     * onCreate.
     */
    public static Locale locale = Locale.getDefault();
    /**
     * String ids of the month names, January first, and of the short weekday names, indexed by
     * Calendar.DAY_OF_WEEK (slot 0 is padding).
     */
    public static final int[] monthNames = {net.pellania.resources.R.string.month0, net.pellania.resources.R.string.month1, net.pellania.resources.R.string.month2, net.pellania.resources.R.string.month3, net.pellania.resources.R.string.month4, net.pellania.resources.R.string.month5, net.pellania.resources.R.string.month6, net.pellania.resources.R.string.month7, net.pellania.resources.R.string.month8, net.pellania.resources.R.string.month9, net.pellania.resources.R.string.month10, net.pellania.resources.R.string.month11};
    /**
     * The Calendar.DAY_OF_WEEK value is the index: Calendar.SUNDAY is 1, so dowNames[1] is dow1,
     * and Calendar.SATURDAY (7) gives dow7.
     */
    public static final int[] dowNames = {0, net.pellania.resources.R.string.dow1, net.pellania.resources.R.string.dow2, net.pellania.resources.R.string.dow3, net.pellania.resources.R.string.dow4, net.pellania.resources.R.string.dow5, net.pellania.resources.R.string.dow6, net.pellania.resources.R.string.dow7};

    /**
     * Created in onCreate and not reassigned in this class. It owns the app component and the
     * per-account user components.
     */
    private InjectorImpl injector;

    /**
     * Casts the application context, so it works from any Context of this app but throws
     * ClassCastException if the application object is not P.
     */
    public static DependencyInjector getDependencyInjector(Context context) {
        return ((P) context.getApplicationContext());
    }

    @Override
    public CommonToolsDependencyInjector getCommonToolsDependencyInjector() {
        return injector.getAppComponent();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Installed first so ResourceUtils can resolve resources for any code that runs during the
        // rest of startup.
        ResourceUtils.setContextProvider(this::getApplicationContext);
        INSTANCE = this;
        filesDir = getFilesDir();
        // Both formats follow the device's date and time settings at startup; getTimeString relies
        // on them being set here.
        dateFormatter = android.text.format.DateFormat.getDateFormat(this);
        timeFormatter = android.text.format.DateFormat.getTimeFormat(this);
        locale = Locale.getDefault();


        // Every getAppComponent call below needs the injector built here. The image cache and temp
        // directory are prepared before logging is set up.
        injector = new InjectorImpl(this);
        injector.getAppComponent().publicImageCache().initialize();
        sdTemp = injector.getAppComponent().dirManagerTemp().getSdTemp();
        _Log.INSTANCE.setLogger(injector.getAppComponent().logger());

        // Runs before init and its preference migration.
        new CleanPrefsUseCase(injector.getAppComponent().pm()).invoke();

        initLifecycleObserver();
        initSdFailListener();
        initEmojiManager();
        ServiceDeskUtils.initServiceDesk(this);


        SystemInfo systemInfo = injector.getAppComponent().systemInfo();
        // Written with the platform logger because _L is only set up just below.
        Log.i(TAG, ">>> Starting Zenviren " + systemInfo.getAppVer());

        // Hands _L the logs, files and external temp directories plus system info. Every later _L
        // call in this file comes after it.
        _L.Instantiate(injector.getAppComponent().dirManagerTemp().getLogsDir(), getFilesDir(), injector.getAppComponent().dirManagerTemp().getSdTemp(), systemInfo);
        _L.I(TAG, TAG, ">>> Starting Zenviren %s", systemInfo.getAppVer());
        _L.i(TAG, "onCreate: build type: %s", "release");
        _L.i(TAG, "onCreate: cloud message type: %s", "fcm");
        LogHelper.logMemoryInfo(injector.getAppComponent().systemInfo());

        // Crash and RxJava handlers are installed after _L is set up; both log through it.
        initErrorHandlers();
        removeOldNotificationChanel();

        // init runs preference migration and temp cleanup before the app interactor starts on the
        // next line.
        init();
        getInjector().getAppComponent().appInteractor().start();

        injector.getAppComponent().updateAndroidSecurityProviderUseCase().invoke();
    }

    private void removeOldNotificationChanel() {
        NotificationBuilderBase.deleteNotificationChannel(this, "CHANNEL_DEFAULT_ID");
    }

    private void initErrorHandlers() {
        // Keeps the previous default handler so the wrapper can pass the crash on to it after
        // logging. Without that call, the normal crash handling would not run.
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            RemoteLoggingHelper.setDeviceMemoryClassKey(injector.getAppComponent().systemInfo().getDeviceMemoryClass());
            _L.d(TAG, "ERROR! UncaughtExceptionHandler. Exception:\n%s",
                    Log.getStackTraceString(ex));
            defaultUncaughtExceptionHandler.uncaughtException(thread, ex);
        });


        // RxJava rethrows errors it cannot deliver to a subscriber to the thread's uncaught
        // handler, which would crash the app. Here they are only logged as warnings.
        RxJavaPlugins.setErrorHandler(throwable ->
                _L.w(TAG, throwable, "Uncaught RxJava exception handled")
        );
    }

    private void initEmojiManager() {
        EmojiManager.install(new GoogleEmojiProvider());
    }

    private void initSdFailListener() {
        // Each authorization failure re-runs the same service desk setup as onCreate. Nothing here
        // limits how often that repeats.
        ZenvirenServiceDesk.onAuthorizationFailed(() -> {
            _L.e(TAG, "ServiceDesk auth failed");
            ServiceDeskUtils.initServiceDesk(this);
        });
    }

    private void initLifecycleObserver() {
        // Registers with the process-wide lifecycle, so the observer sees the whole app move
        // between foreground and background rather than single activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(injector.getAppComponent().appStateObserver());
    }


    @Override
    public void onTerminate() {
        // Shuts down the shared HTTP client. Android does not call onTerminate on production
        // devices, so this only runs in emulated environments.
        super.onTerminate();
        SystemInfo systemInfo = injector.getAppComponent().systemInfo();
        _L.D(TAG, TAG, "onTerminate, Zenviren %s(%d)", systemInfo.getAppVer(), systemInfo.getAppCode());
        OkHttpHelper.shutdownHttpClient(injector.getAppComponent().okHttpClient());
    }


    public void init() {
        // Remote logging is set up before the migration and cleanup that follow.
        RemoteLoggingHelper.init(injector.getAppComponent().firebaseAnalytics());

        AccountController ac = injector.getAppComponent().ac();
        PrefsManager pm = (PrefsManager) injector.getAppComponent().pm();
        AppComponent appComponent = injector.getAppComponent();
        // Moves older preference data forward using the account controller, cookie store, JSON
        // factory and both directory managers. It runs before the logging flag is read from
        // preferences below.
        PreferenceMigration.migrate(ac, pm, appComponent.domainCookieStore(), appComponent.jf(), appComponent.dirManagerSimple(), appComponent.dirManagerTemp());


        ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).setRejectedExecutionHandler(new ThreadPoolUsedUpHandler());

        //чистим папку tmp от временных файлов
        injector.getAppComponent().dirManagerTemp().clearTempFiles();
        injector.getAppComponent().cm();

        logging = injector.getAppComponent().pm().isLoggingEnabled();
        LogHelper.writeTTX(injector.getAppComponent().systemInfo());

        // Sets the hidden sHasPermanentMenuKey flag of ViewConfiguration through reflection. Any
        // exception, for example when the field does not exist on the running platform, is
        // swallowed so startup goes on.
        try {
            ViewConfiguration config = ViewConfiguration.get(getApplicationContext());
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, true);
            }
        } catch (Exception e) {
        }


        _L.i(TAG, "init, creating NotesList buckets...");
        LogHelper.writeMem("P.init-end", injector.getAppComponent().systemInfo());
    }

    @Override
    public InjectorImpl getInjector() {
        return injector;
    }

    /** WorkManager starts on first use (the token registration workers) with the default setup. */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public static Context getApp() {
        // Goes through INSTANCE, so it only works after onCreate.
        return getAppComponentStatic().appContext();
    }

    @Deprecated
    public static AppComponent getAppComponentStatic() {
        return INSTANCE.injector.getAppComponent();
    }

    @Deprecated
    public static InjectorImpl getInjectorStatic() {
        return INSTANCE.injector;
    }

    @Deprecated
    public static UserComponent getUserComponentStatic(AccountKey uck) {
        // Returns the account's existing user component, or builds one on the first request for
        // that key.
        return INSTANCE.injector.getUserComponents().getOrCreate(uck);
    }

    // Static shortcuts to the app graph and to small view helpers, for the code that reaches them
    // through P; each hands on to the component or helper that owns the thing.

    @Deprecated
    public static AccountController ac() {
        return getAppComponentStatic().ac();
    }

    @Deprecated
    public static ConnectionManager cm() {
        return getAppComponentStatic().cm();
    }

    @Deprecated
    public static PreferencesManager pm() {
        return getAppComponentStatic().pm();
    }

    @Deprecated
    public static JsonFactory getJF() {
        return getAppComponentStatic().jf();
    }

    @Deprecated
    public static AudioPlayerController getAudioPlayer() {
        return getAppComponentStatic().audioPlayer();
    }

    public static DisplayMetrics dm() {
        // Uses the app's resources, so density and screen size follow the current configuration.
        return getApp().getResources().getDisplayMetrics();
    }

    public static boolean isDualPane() {
        return getAppComponentStatic().systemInfo().isDualPane();
    }

    public static boolean isLarge() {
        return getAppComponentStatic().systemInfo().isLarge();
    }

    public static void showKeyboard(View view) {
        ViewUtils.showKeyboard(view);
    }

    public static void hideKeyboard(View view) {
        // A null view or a missing input service makes this do nothing.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard however it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int gc(int colorRes) {
        return ResourceUtils.getColor(colorRes);
    }

    public static String getFileSize(long size) {
        return ResourceUtils.getFileSize(size);
    }

    public static String timestampToStr(long timestamp) {
        return TimeHelper.timestampToStr(timestamp);
    }

    public static void setContext(Context context) {
        ResourceUtils.setContext(context);
    }

    public static void writeMem(String info) {
        LogHelper.writeMem(info, getAppComponentStatic().systemInfo());
    }

    /**
     * The tasks shown in an open bubble (TaskBubbleActivity adds and removes them).
     */
    private static final Set<Long> openedBubbles = Collections.synchronizedSet(new HashSet<>());

    /**
     * Backed by a set, so opening the same task twice keeps one entry, and removing an id that is
     * not there does nothing.
     */
    public static void addOpenedBubble(long taskId) {
        openedBubbles.add(taskId);
    }

    public static void removeOpenedBubble(long taskId) {
        openedBubbles.remove(taskId);
    }

    public static String getTaskGroupCaption(Calendar date) {
        return ResourceUtils.getTaskGroupCaption(date);
    }

    public static String getNameFromURI(Uri uri) {
        return IntentHelper.getFileName(uri, getApp().getContentResolver());
    }

    public static void copyFile(File from, File to) throws IOException {
        FileUtils.copyFile(from, to);
    }

    public static void showDialog(FragmentManager fm, DialogFragment dialog) {
        // Defaults to the tag "dialog" and an asynchronous show.
        showDialog(fm, dialog, "dialog", true);
    }

    /**
     * Shows the dialog under the tag; not async means it is on screen when this returns.
     */
    public static void showDialog(FragmentManager fm, DialogFragment dialog, String tag, boolean async) {
        // Once the FragmentManager has saved its state, committing the show transaction would
        // throw IllegalStateException. Instead, the dialog is dropped with a warning.
        if (fm.isStateSaved()) {
            _L.w(TAG, "showDialog, state saved, dialog %s not shown", tag);
            return;
        }
        if (async) {
            dialog.show(fm, tag);
        } else {
            dialog.showNow(fm, tag);
        }
    }

    public static void removeDialog(FragmentManager fm, String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        // Dismissing with state loss allowed also works after state is saved. A missing tag, or a
        // fragment under it that is not a dialog, is left alone.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /** The screens the app shows: New is the main screen (DeepLinkActivity and its fragments). */
    public enum LocalDesign { New }

    /** Leaves the old screens for the new main screen on the user's account. */
    public static void switchToDesign(Activity activity, LocalDesign design, int userId) {
        // Takes the user's first account. With none, the current account stays as it is, but the
        // main screen still opens and the calling activity finishes.
        AccountInfo account = ac().getFirstAccount(userId);
        if (account != null)
            ac().setCurrentAccountKey(account.getAccountKey());
        activity.startActivity(new Intent(activity, DeepLinkActivity.class));
        activity.finish();
    }

    /** "Last sync: date time" of the user's last successful sync ("" before the first one). */
    public static String getLastSyncString(int userId) {
        AccountInfo account = ac().getFirstAccount(userId);
        // A missing account gives "". Otherwise the account's last successful sync time goes
        // through getTimeString, which also gives "" for 0.
        return account == null ? "" : getTimeString(ac().getLastSuccessfulSync(account.getAccountKey()));
    }

    /** "Last sync: date time" of the time in ms ("" for 0). */
    public static String getTimeString(long time) {
        // Negative times also give "". Otherwise the result is the last_sync string, ": ", then
        // the date and the time, each formatted with the formatters set in onCreate.
        if (time <= 0)
            return "";
        java.util.Date date = new java.util.Date(time);
        return getApp().getString(net.pellania.resources.R.string.last_sync) + ": " + dateFormatter.format(date) + " " + timeFormatter.format(date);
    }
}

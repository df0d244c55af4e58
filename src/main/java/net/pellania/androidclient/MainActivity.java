/*
 * Runs the main screen of the old-design task client. The current UI state lives in cState and
 * earlier states are kept in the uiQueue history; invalidate() turns the current state into a
 * fragment in the right-hand panel, or routes it to the change-task panel. Menu clicks, fragment
 * callbacks, links, shares and notification intents all end in newState() or a direct cState
 * assignment followed by invalidate(). Intents are parsed only in onResume, after the login check;
 * onNewIntent only stores them. The action bar is a drawn view built from a PActionBar that
 * fragments install, and a gesture detector fed by every touch maps taps and swipes on it to
 * button callbacks and drawer moves. Broadcast receivers, the download-complete receiver and the
 * Wearable client are hooked up in onResume and released in onPause.
 */
package net.pellania.androidclient;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pellania.androidclient.adapters.OptionsMenuAdapter;
import net.pellania.androidclient.common.CanvasDrawHelper;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.controls.MetaPartView;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.IAttachmentParcelable;
import net.pellania.androidclient.data.MetaPart;
import net.pellania.androidclient.data.PActionBar;
import net.pellania.androidclient.data.PActionBarButton;
import net.pellania.androidclient.data.PathNameType;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.data.TPMetadata;
import net.pellania.androidclient.dialogs.ExitDialog;
import net.pellania.androidclient.dialogs.MoveToFolderDialog;
import net.pellania.androidclient.dialogs.RateTheAppDialogNd;
import net.pellania.androidclient.dialogs.StateFilterDialog;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.helpers.OldDesignHelper;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.newdesign.ForwardInfo;
import net.pellania.androidclient.notifications.CodeInNotificationAction;
import net.pellania.androidclient.notifications.ServiceDeskNotificationAction;
import net.pellania.androidclient.notifications.TaskNotificationAction;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.uistate.AddContactState;
import net.pellania.androidclient.uistate.AddEventState;
import net.pellania.androidclient.uistate.BaseState;
import net.pellania.androidclient.uistate.ChangeProjectState;
import net.pellania.androidclient.uistate.ChangeTaskState;
import net.pellania.androidclient.uistate.CloseTaskState;
import net.pellania.androidclient.uistate.ContactEditState;
import net.pellania.androidclient.uistate.ContactFireState;
import net.pellania.androidclient.uistate.ContactInfoState;
import net.pellania.androidclient.uistate.ContactsListState;
import net.pellania.androidclient.uistate.FormsListState;
import net.pellania.androidclient.uistate.NewBlogState;
import net.pellania.androidclient.uistate.NewProjectState;
import net.pellania.androidclient.uistate.NewTaskState;
import net.pellania.androidclient.uistate.PrefsState;
import net.pellania.androidclient.uistate.ProjectsListState;
import net.pellania.androidclient.uistate.SearchListState;
import net.pellania.androidclient.uistate.StateQueue;
import net.pellania.androidclient.uistate.TaskListState;
import net.pellania.androidclient.uistate.TaskState;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.ServiceDeskUtils;
import net.pellania.common.core.account.AccountKey;

import org.apache.commons.lang.StringUtils;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Implements the callbacks of the menu, list, task, dialog and picker fragments, so each of them
 * steers navigation through this activity. It also takes the Google Play Services connection
 * callbacks and the Wearable data and message listeners.
 */
public class MainActivity extends FragmentActivity implements
        MessageApi.MessageListener,
        DataApi.DataListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        MenuFragment.onMainMenuClick,
        BaseTaskListFragment.CallBack,
        TaskFragment.CallBack,
        MoveToFolderDialog.CallBack,
        StateFilterDialog.CallBack,
        ExitDialog.CallBack,
        ContactsListFragment.CallBack,
        ProjectsListFragment.CallBack,
        BaseConnectionFragment.CallBack,
    FormsListFragment.CallBack
{
    private static final String TAG = "MainActivity";

    /**
     * Action of an intent that only marks an account login; parseIntent checks it first and leaves
     * the state as it is.
     */
    public static final String INTENT_KEY_ACCOUNT_LOGIN =  "net.pellania.androidclient.ACCOUNT_LOGIN";

    private GoogleApiClient mGoogleApiClient;

    /**
     * Reads the user id packed into the current intent. setIntent in onNewIntent replaces that
     * intent, so each call follows the latest one.
     */
    public int getUserID() {
        return IntentHelper.unpackUserId(getIntent());
    }

    /**
     * The stored account whose user id the intent carries.
     */
    public AccountKey getAccountKey() {
        // Evaluated on every call rather than cached, from the receiver filter, the counters, the
        // services and the profile lookup, so it follows whatever intent is current.
        return P.ac().getFirstAccount(getUserID()).getAccountKey();
    }

    /**
     * The starting state is the active inbox list; a notification intent or an intent state
     * applied in onResume may replace it before anything is shown.
     */
    private BaseState cState = new TaskListState(BaseRequest.LISTTYPE_INBOX, BaseRequest.TASKACTIVITY_ACTIVE);
    /**
     * History of earlier states: newState pushes onto it, and onBackPressed and onPrevState pull
     * from it. Logout replaces it with an empty queue.
     */
    private StateQueue uiQueue = new StateQueue();
    private DrawerLayout mDrawerLayout;
    private FrameLayout panLeft;
    private FrameLayout panRight;
    private FrameLayout panDialog;
    private FrameLayout panChangeTask;

    /**
     * Id of the frame inside panRight that holds the current fragment, R.id.panRight1 or
     * R.id.panRight2. It stays 0 until setCurrentFragment first runs, and getCurrentFragment
     * returns null for any other value.
     */
    private int currentPan = 0;

    /**
     * Intent waiting to be parsed on the next onResume; onNewIntent sets it and onResume clears it
     * when done.
     */
    private Intent newIntent = null;
    /**
     * State built by parseIntent for share, file, content and push-on-task intents. onResume
     * applies it without pushing the current state and then clears it.
     */
    private BaseState intentState = null;
    /**
     * Handler created in onCreate on the main thread; clickAndClose and closeOnly use it to close
     * the drawer 10 ms later.
     */
    private Handler mPostHandler;

    /**
     * The one-argument form redraws and pushes the current state onto uiQueue.
     */
    public void newState(BaseState s) {newState(s, true, true);}
    public void newState(BaseState s,boolean invalidate) {newState(s, invalidate, true);}
    /**
     * Switches to state s. It hides the option lists, optionally pushes the old state, makes s
     * current, then rebuilds the fragment, the layout (only when canHideMenu is true) and the
     * action bar. The drawer menu passes replacePrev false, which leaves uiQueue untouched, so
     * Back does not return to the section that was left.
     */
    public void newState(BaseState s,boolean invalidate,boolean replacePrev) {
        _L.d(TAG, "newState(%s, %b, %b)", s, invalidate, replacePrev);
        hideMenus();
        if (replacePrev && cState != null) {
            // Going from one change-task state to another does not push, so a chain of change-task
            // screens leaves a single entry behind them on uiQueue.
            if (s.state != BaseState.UI_STATE_CHANGETASK || cState.state != BaseState.UI_STATE_CHANGETASK) {
                _L.d(TAG, "uiQueue.push: %s", cState);
                uiQueue.push(cState);
                // Relies on the numeric order of the UI_STATE constants. States numbered above the
                // task list, except search, get a direct link to the state they came from, which
                // onPrevState uses. The link is set only while the old state's prevStateCount is
                // below 5, and both counts are then set to 1.
                if (s.state > BaseState.UI_STATE_TASKLIST &&
                    s.state != BaseState.UI_STATE_SEARCHLIST) {
                    if(cState.prevStateCount < 5) {
                        s.prevState = cState;
                        cState.prevStateCount = 1;
                        s.prevStateCount = 1;
                    }
                }
            }
        }
        cState = s;

        if (invalidate) invalidate(true);

        // canHideMenu is false while a drawer close deferred by clickAndClose or closeOnly is
        // pending; that runnable calls invalidateLayout itself once it runs.
        if(canHideMenu)invalidateLayout();

        invalidateActivityAB();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the gesture detector first, so taps and swipes on the drawn action
        // bar are seen. Its result is ignored, so normal dispatch to the views still takes place.
        if (_gd != null)    _gd.onTouchEvent(ev);
    return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        _L.d(TAG, "onSaveInstanceState...");
        // The intent's extras are copied into the saved bundle, then the current fragment adds its
        // own values through onSave.
        if (getIntent() != null) {
            Bundle b = getIntent().getExtras();
            if (b != null) outState.putAll(b);
        }
        Fragment f = getCurrentFragment();
        if (f != null && f instanceof BaseFragment)
            ((BaseFragment)f).onSave(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        _L.d(TAG, "onStart");
        super.onStart();
        // Connecting is also done in onResume; the isConnected guard skips it when a connection is
        // already up.
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            _L.d(TAG, "onStart, Google Play Services: Connecting");
            mGoogleApiClient.connect();
        }

        // init builds a new broadcast receiver on each start, and onResume registers that
        // receiver. onStart runs before onResume, so mReceiver is set by the time it is
        // registered.
        init();
    }

    @Override
    protected void onStop() {
        _L.d(TAG, "onStop, %s", this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        _L.d(TAG, "onDestroy");

        OldDesignHelper.clearCache();

        super.onDestroy();
    }

    /**
     * Created when the window is attached and dropped on detach; dispatchTouchEvent checks for
     * null, so touches outside that span skip gesture handling.
     */
    private GestureDetector _gd;
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        _gd = new GestureDetector(this, new ABGestureListener());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        _gd = null;
    }

    /**
     * Starts false. The runnable posted by clickAndClose and closeOnly sets it to true once the
     * drawer close has begun. While it is false, newState and onTaskLinkClick skip
     * invalidateLayout.
     */
    private boolean canHideMenu = false;
    /**
     * True while a fragment is shown in panDialog in place of the right panel; showPseudoDialog
     * sets it and hidePseudoDialog clears it.
     */
    private boolean showPseudoDialog = false;
    /**
     * True while a change-task or close-task fragment fills panChangeTask in place of the right
     * panel.
     */
    private boolean showChangeTask = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the application context when the app object is missing, before any later step
        // reads it through P.
        if (P.getApp() == null) {
            _L.e(TAG, "onCreate, P.getApp() is null. Trying to set getApplicationContext...");
            P.setContext(getApplicationContext());
        }

        _L.d(TAG, "onCreate, begin: %s", this);
        _L.d(TAG, "onCreate, savedInstanceState: %s", savedInstanceState);
        // Dropping the support fragment state before super.onCreate keeps the FragmentManager from
        // recreating old fragments. The menu fragments are added again below, and invalidate
        // rebuilds the content fragment from cState.
        if (savedInstanceState != null)
            savedInstanceState.remove("android:support:fragments");

        super.onCreate(savedInstanceState);
        // When a login screen is launched instead, onCreate stops here with no views, action bar,
        // Wearable client or cache controller set up.
        if (FragmentsHelper.launchLoginIfRequired(this, getIntent(), getUserID()))
            return;

        // The cache controller belongs to the account and is read by onResume (profile and
        // services), signout and the pending-upload check.
        mCacheController = P.getUserComponentStatic(getAccountKey()).cc();

        _L.d(TAG,"onCreate, begin with intent: %s", getIntent());
        // Wearable client whose connection callbacks are this activity; the data and message
        // listeners are added in onConnected.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        _L.d(TAG,"onCreate, requestFeature(Window.FEATURE_ACTION_BAR)");
        // A window feature has to be requested before setContentView, which runs below.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        ab = getActionBar();
        if (ab != null)
            ab.setHomeButtonEnabled(true);

        mPostHandler = new Handler();

        setProgressBarIndeterminateVisibility(false);

        _L.d(TAG,"onCreate, setContentView");
        // findViews needs this layout; invalidate does nothing while any of the four panels it
        // finds is still null.
        setContentView(R.layout.activity_main);

        findViews();

        // An alpha of 200 out of 255 gives a mostly opaque white scrim behind the open drawer.
        mDrawerLayout.setScrimColor(Color.argb(200, 255, 255, 255));


        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        // The same menu fragment type goes into panLeft, the fixed column used in dual pane, and
        // into panMenu inside the drawer.
        ft.replace(R.id.panLeft, MenuFragment.newInstance(getUserID()));
        ft.replace(R.id.panMenu, MenuFragment.newInstance(getUserID()));
        ft.commitAllowingStateLoss();
        // Runs the menu transaction at once, so both menu fragments exist before the first
        // invalidate.
        fm.executePendingTransactions();

        ActionBarDrawerToggle drawerButton = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
                R.string.pellania,  /* "open drawer" description for accessibility */
                R.string.pellania  /* "close drawer" description for accessibility */
        ) {
            // Opening or closing the drawer clears any pressed action bar button; (-1, -1) clears
            // it unless the stored rect contains that point.
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                _L.d(TAG, "onDrawerClosed");
                _clearPressed(-1, -1);
                hideMenus();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                _L.d(TAG, "onDrawerOpened");
                _clearPressed(-1,-1);
                // Opening the drawer hides the keyboard, the option lists and any pseudo dialog.
                hideAllSecondaryUI(true);
            }
        };
        mDrawerLayout.setDrawerListener(drawerButton);

        // If pull-to-refresh cannot be attached, _ptra stays null; getPTR callers and the refresh
        // menu item check for null.
        try {
            PullToRefreshAttacher.Options options = new PullToRefreshAttacher.Options();
            options.refreshScrollDistance = 0.25f;
            _ptra = new PullToRefreshAttacher(this,options);
        } catch (Exception ex) {
            _L.w(TAG, ex, "onCreate, cant attach PullToRefresh");
        }

        // Builds the first fragment from cState, then applies panel visibility and drawer lock,
        // then draws the custom action bar.
        invalidate(true);
        invalidateLayout();
        invalidateActivityAB();

        _L.d(TAG, "onCreate, end");
    }

    private void findViews() {
        // Also called from invalidateLayout, so the references are read again after a
        // configuration change.
        panLeft = (FrameLayout) findViewById(R.id.panLeft);
        panRight = (FrameLayout) findViewById(R.id.panRight);
        panDialog = (FrameLayout) findViewById(R.id.panDialog);
        panChangeTask = (FrameLayout) findViewById(R.id.panChangeTask);
        lvOptionsMenu = (ListView) findViewById(R.id.lvOptionsMenu);
        lvOptionsSubMenu = (ListView) findViewById(R.id.lvOptionsSubMenu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    private BroadcastReceiver mReceiver;

    private void init() {
        _L.clearTag("mainActivity");
        // Handles app-local broadcasts. onResume registers it with a filter of these five actions,
        // and onPause unregisters it.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                _L.d(TAG, "init.BroadcastReceiver.onReceive, intent: %s", intent);
                if (intent.getAction().equals("INVALIDATE_COUNTERS"))
                {
                    invalidateActivityAB();
                }
                else if (intent.getAction().equals("SBI_LOGOUT"))
                {
                    // A logout broadcast takes the same path as choosing mode 1 in the exit
                    // dialog.
                    onExitSelect(1);
                }
                else if (intent.getAction().equals("SHOW_NO_CONNECTION"))
                {
                    // Connection changes redraw the action bar, and the notice is passed only to a
                    // task page or a task list page.
                    invalidateActivityAB();

                    Fragment f = getCurrentFragment();
                    if(f != null) {
                        if (f instanceof TaskFragment) ((TaskFragment) f).showNoConnection();
                        if (f instanceof BaseTaskListFragment) ((BaseTaskListFragment) f).showNoConnection();
                    }
                }
                else if (intent.getAction().equals("REMOVE_NO_CONNECTION"))
                {
                    invalidateActivityAB();

                    Fragment f = getCurrentFragment();
                    if(f != null) {
                        if (f instanceof TaskFragment) ((TaskFragment) f).removeNoConnection();
                        if (f instanceof BaseTaskListFragment) ((BaseTaskListFragment) f).removeNoConnection();
                    }
                }
                else if (Broadcaster.isUserPermittedToHandle(intent, getAccountKey())) {
                    if (intent.getAction().equals("FORCE_NEW_DESIGN"))
                        switchToNewDesign();
                }
            }
        };

        _L.d(TAG, "init, all done");
    }

    private PullToRefreshAttacher _ptra;
    /**
     * Returns null when pull-to-refresh could not be attached in onCreate.
     */
    public PullToRefreshAttacher getPTR() {return _ptra;}

    @Override
    public void onResume() {
        _L.d(TAG, "onResume, %s", this);

        // A profile that forces the new design switches away before anything else in onResume.
        Profile profile = cc().getProfile(getAccountKey());
        if (profile != null && profile.forceNewDesign())
            switchToNewDesign();

        Intent intent = getIntent();
        _L.d(TAG, "onResume, intent: %s", intent);

        // Checked before super.onResume. When a login was launched, receivers, services and
        // permissions are still set up below, but no intent is parsed.
        boolean launched = FragmentsHelper.launchLoginIfRequired(this, getUserID());

        super.onResume();

        if (mGoogleApiClient != null) mGoogleApiClient.connect();

        IntentFilter iff = new IntentFilter();
        iff.addAction("INVALIDATE_COUNTERS");
        iff.addAction("SBI_LOGOUT");
        iff.addAction("SHOW_NO_CONNECTION");
        iff.addAction("REMOVE_NO_CONNECTION");
        iff.addAction("FORCE_NEW_DESIGN");

        // Registered here and unregistered in onPause, so these broadcasts reach the receiver only
        // while the activity is in the foreground.
        P.getAppComponentStatic().broadcaster().registerReceiver(mReceiver, iff);

        // The system download-complete broadcast goes to onDownloadComplete over the same
        // foreground span.
        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        FragmentsHelper.launchServices(this, getAccountKey(), null, P.ac(), cc(),
                P.getUserComponentStatic(getAccountKey()).syncRepository());

        FragmentsHelper.requestPermissionsInRuntimeInOldDesign(this, getUserID());

        // Shared flag that marks this design's screen as being in the foreground; onPause clears
        // it.
        OldDesignHelper.isActive = true;

        if (launched)
            return;

        // if we resuming activity
        // then show state as was before pause
        // in other case intent will be processed

        if (newIntent == null)
            newIntent = intent;

        // On a plain resume with no onNewIntent, the current intent is parsed again. Intents that
        // IntentHelper.isFromHistory flags are not parsed.
        if (newIntent != null && !IntentHelper.isFromHistory(intent)) {
            parseIntent(newIntent);
        }

        // Hides a soft keyboard left open by the view that has focus.
        if (getCurrentFocus() != null)
            P.hideKeyboard(getCurrentFocus());

        // A state from parseIntent is applied with replacePrev false, so the screen that was
        // showing is not put on uiQueue.
        if (intentState != null)
        {
            newState(intentState, true, false);
            intentState = null;
        }

        newIntent = null;

        // The rate dialog is offered only when RateTheAppDialogNd says it is time, based on
        // preferences and system info.
        if (RateTheAppDialogNd.isTimeToRate(P.pm(), P.getAppComponentStatic().systemInfo())) {
            if (getFragmentManager() != null) {
                _L.d(TAG, "onResume, showing rate dialog");

                DialogUtils.showRateTheAppDialog(getAccountKey(), getSupportFragmentManager());
            }
        }

        invalidateActivityAB();

        // Clearing the action stops the action-based branches of parseIntent (account login and
        // shares) from matching again when a later resume reads this same intent; branches keyed
        // on the data scheme still match.
        getIntent().setAction(null);
    }

    @Override
    protected void onPause() {
        _L.d(TAG, "onPause, %s", this);

        super.onPause();

        // Leaving the foreground forgets any pending download, so a completion broadcast that
        // arrives later fails the id check in onDownloadComplete.
        OldDesignHelper.isActive = false;

        OldDesignHelper.downloadId = 0;
        OldDesignHelper.downloadAttach = null;

        P.getAppComponentStatic().broadcaster().unregisterReceiver(mReceiver);
        // The override of unregisterReceiver below logs and swallows the error for a receiver that
        // is not registered.
        if (onDownloadComplete != null)
            unregisterReceiver(onDownloadComplete);

        //noinspection deprecation
        Wearable.DataApi.removeListener(mGoogleApiClient, this);
        //noinspection deprecation
        Wearable.MessageApi.removeListener(mGoogleApiClient, this);
        // The Wearable listeners are removed before disconnecting; onConnected adds them again
        // after the next connect.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            super.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ex) {
            _L.w(TAG, ex, "unregisterReceiver, receiver not registered. Receiver: %s", receiver);
        }
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        _L.d(TAG, "onNewIntent(), intent: %s", intent);

        P.writeMem("MainActivity.onNewIntent");

        // setIntent makes getUserID and getAccountKey read the new intent; parsing waits for the
        // onResume that follows.
        setIntent(intent);

        newIntent = intent;
    }

    /**
     * Maps an incoming intent to a screen. The branches are tried in order and only the first
     * match acts: login marker, service desk notification, code notification, task notification,
     * share, http(s) link, then the file, content and push-on-task schemes. Most branches fill
     * intentState for onResume to apply. A task notification sets cState directly, and links call
     * newState or onFormSelected at once.
     */
    private void parseIntent(Intent i) {
        if (i == null) return;

        String action = i.getAction();

        _L.d(TAG, "parseIntent, intent: %s", i);
        _L.d(TAG, "parseIntent, extras: %s", i.getExtras());
        _L.d(TAG, "parseIntent, data: %s", i.getData());
        _L.d(TAG, "parseIntent, type: %s, scheme: %s", i.getType(), i.getScheme());
        if (i.getExtras() != null) {
            for (String key: i.getExtras().keySet())
                _L.d(TAG, "parseIntent, extras: %s = %s", key, i.getExtras().get(key));
        }

        if (action != null && action.equals(INTENT_KEY_ACCOUNT_LOGIN)) {
            _L.d(TAG, "parseIntent, INTENT_KEY_ACCOUNT_LOGIN");

            // do nothing

        } else if (ServiceDeskNotificationAction.isServiceDeskNotificationIntent(i)) {

            ServiceDeskUtils.launchServiceDesk(this, getAccountKey(), P.ac(), cc(), P.getAppComponentStatic().broadcaster());

        } else if (CodeInNotificationAction.isCodeNotification(i)) {

                String text = CodeInNotificationAction.getCodeText(i);
                if (text != null) {
                    DialogUtils.showAuthPushCodeDialog(getSupportFragmentManager(), text);
                }
        } else if (TaskNotificationAction.isTaskNotificationIntent(i)) {

            // A notification that yields no action, or one with a task id of 0, is ignored.
            TaskNotificationAction a = TaskNotificationAction.fromIntent(i, this);
            if (a == null) return;

            if (a.getTaskId() == 0) {
                _L.w(TAG, "processImmediatePushAction, taskId isn't specified in push action intent");
                return;
            }

            // Opens the task as if from the inbox. A positive action type is stored so that
            // TaskFragment.newInstance receives it once; invalidate then resets it to 0.
            TaskState t = new TaskState((int) a.getTaskId(), 0, BaseRequest.LISTTYPE_INBOX, null);
            if (a.getActionType() > 0)
                t.actionOnActivation = a.getActionType();

            // Assigned directly rather than through newState, so the screen being left is not
            // pushed onto uiQueue.
            cState = t;
            _L.d(TAG, "parseIntent, set state to: %s", cState);

            invalidate(true);
            invalidateActivityAB();

        } else if ((Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action))
                && i.getClipData() != null) {
            // Each forwarded file becomes a content-URI entry for the new task; a share that
            // yields no files leaves intentState unchanged.
            ForwardInfo mi = ForwardInfo.fromShareIntent(
                    i.getClipData(), getContentResolver());
            ArrayList<PathNameType> pnt = new ArrayList<>();
            if (mi != null) {
                for (IAttachmentParcelable fi : mi.getForwardedFiles()) {
                    Attach a = (Attach) fi;
                    Uri contentUri = IntentHelper.toContentUri(Uri.parse(a.filePath), this);
                    pnt.add(new PathNameType(contentUri.toString(),
                            a.fileName, a.fileType));
                }
            }
            if (!pnt.isEmpty()) {
                intentState = new NewTaskState(0, BaseRequest.LISTTYPE_BYME, 0, 0, pnt);
            }
        } else if ("http".equals(i.getScheme()) || "https".equals(i.getScheme())) {
            // The URI must pass the host and path checks; a link that holds neither a task nor a
            // form fragment is ignored.
            Uri uri = extractAndVerifyUri(i);
            Integer taskId = extractTaskIdFromUri(uri);
            if (taskId != null) {
                // Task links go through newState at once and push the current state, unlike the
                // deferred intentState branches.
                newState(new TaskState(taskId, 0, 0, null));
                return;
            }
            Integer formId = extractFormIdFromUri(uri);
            if (formId != null) {
                onFormSelected(formId);
            }
        } else if ("file".equals(i.getScheme())) {
            Uri uri = i.getData();
            if (uri == null) return;
            _L.d(TAG, "parseIntent, file URI: %s", uri);
            // File URIs that point into the app's own data directory are refused and logged.
            if (isInAppDataDir(uri.getPath())) {
                _L.w(TAG, "parseIntent, file URI points into application data directory: %s", uri);
                return;
            }
            ArrayList<PathNameType> pnt = new ArrayList<>();
            // The path, the last path segment as the name, and the intent's MIME type describe the
            // file to attach.
            pnt.add(new PathNameType(uri.getPath(), uri.getLastPathSegment(), i.getType()));
            intentState = new NewTaskState(0, BaseRequest.LISTTYPE_BYME, 0, 0, pnt);
        } else if ("content".equals(i.getScheme())) {
            Uri uri = i.getData();
            if (uri == null) return;
            _L.d(TAG, "parseIntent, content URI: %s", uri);
            ArrayList<PathNameType> pnt = new ArrayList<>();
            // Content URIs keep the whole URI string; the display name comes from
            // P.getNameFromURI.
            pnt.add(new PathNameType(uri.toString(), P.getNameFromURI(uri), i.getType()));
            intentState = new NewTaskState(0, BaseRequest.LISTTYPE_BYME, 0, 0, pnt);
        } else if ("pushontask".equals(i.getScheme())) {
            Uri uri = i.getData();
            if (uri == null) return;
            _L.d(TAG, "parseIntent, push-on-task URI: %s", uri);
            String[] s = uri.toString().split(":");
            if (s.length == 2) {
                if (StringUtils.isNumeric(s[1])) {
                    intentState = new TaskState(Integer.parseInt(s[1]), 0, BaseRequest.LISTTYPE_INBOX, null);
                } else {
                    _L.e(TAG, "push-on-task scheme's content %s must be numeric", s[1]);
                }
            }
        }
    }

    /**
     * Compares canonical paths, so '..' segments and symbolic links are resolved before the test.
     * The separator is appended so that a sibling such as <dataDir>2/x does not count as inside
     * <dataDir>. A path that cannot be resolved counts as inside, so the file is refused; a null
     * path counts as outside.
     */
    private boolean isInAppDataDir(String path) {
        if (path == null) return false;
        try {
            String target = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Accepts only http or https intents whose host is one of the two listed hosts and whose path
     * is exactly /t; anything else gives null. The task or form id travels in the URI fragment.
     */
    public static Uri extractAndVerifyUri(Intent i) {
        if (!"http".equals(i.getScheme()) && !"https".equals(i.getScheme()))
            return null;
        Uri uri = i.getData();
        if (uri == null) return null;
        _L.d(TAG, "extractAndVerifyUri, http(s) got URI: %s", uri);
        if (!"tasks-main.example".equals(uri.getHost()) && !"tasks-alt.example".equals(uri.getHost()))
            return null;
        if (!"/t".equals(uri.getPath()))
            return null;
        return uri;
    }

    public static Integer extractTaskIdFromUri(Uri uri) {
        if (uri == null) return null;
        String fragment = uri.getFragment();
        if (fragment == null) return null;
        // matches() needs the whole fragment to fit the pattern. For example, '#id42' gives 42,
        // while 'id42x' does not match. 'id0' gives null, and so does a number too large for int,
        // which parseInt rejects and so leaves at 0.
        Pattern p = Pattern.compile("id(\\d+)");
        Matcher m = p.matcher(fragment);
        if (m.matches()) {
            _L.d(TAG, "extractTaskIdFromUri(), got task open intent: %s", fragment);
            int taskId = 0;
            try {
                taskId = Integer.parseInt(m.group(1));
            } catch (NumberFormatException ignore) {}
            if (taskId != 0) {
                _L.d(TAG, "extractTaskIdFromUri, Opening task #%d", taskId);
                return taskId;
            }
        }
        return null;
    }

    public static Integer extractFormIdFromUri(Uri uri) {
        if (uri == null) return null;
        String fragment = uri.getFragment();
        if (fragment == null) return null;
        // Same rule with the 'uf' prefix: '#uf7' gives form 7, and '#uf0' gives null.
        Pattern p = Pattern.compile("uf(\\d+)");
        Matcher m = p.matcher(fragment);
        if (m.matches()) {
            _L.d(TAG, "extractFormIdFromUri, got form open intent: %s", fragment);
            int formId = 0;
            try {
                formId = Integer.parseInt(m.group(1));
            } catch (NumberFormatException e) {
                // ignore
            }
            if (formId != 0) {
                _L.d(TAG, "extractFormIdFromUri, Opening form #%d", formId);
                return formId;
            }
        }
        return null;
    }

    /**
     * Handles action bar and options items by id and returns true when the item was consumed;
     * refresh and unknown ids return false.
     */
    public boolean onMenuItemSelected(int itemPosition) {
        boolean result = true;
        _L.d(TAG, "onMenuItemSelected(%d)", itemPosition);
        Fragment f = getCurrentFragment();

        if (!(f instanceof BaseFragment)) f = null;
        // Home is handled in priority order: close a pseudo dialog, then unwind the fragment's own
        // back stack, then go back through uiQueue. Only when none applies does it toggle the
        // drawer, and that only in single pane while logged in.
        if (itemPosition == android.R.id.home) {
                hideAllSecondaryUI(false);

                if (showPseudoDialog) {
                    hidePseudoDialog();
                }
                else if (f != null && ((BaseFragment) f).hasBackStack()) {
                    ((BaseFragment) f).onBackPressed();
                }
                else if(!cState.isTop() && uiQueue.size() != 0) {
                    onBackPressed();
                }
                else{
                    if (!P.isDualPane() && cState.state != BaseState.UI_STATE_NOTLOGGEDIN) {
                        if (mDrawerLayout.isDrawerOpen(Gravity.START|Gravity.LEFT)) {
                            mDrawerLayout.closeDrawer(Gravity.START|Gravity.LEFT);
                        } else {
                            mDrawerLayout.openDrawer(Gravity.START|Gravity.LEFT);
                        }
                    }
                }
        } else if (itemPosition == R.id.addMenuItem) {
                hideDrawerUI();

                // The new item takes the list type and project of a task list, the list type of a
                // task page, and the person of a contact page; otherwise it is a by-me task with
                // no project. A blog list type creates a blog post instead of a task.
                int lt = BaseRequest.LISTTYPE_BYME;
                int projectID = 0;

                if (cState.state == BaseState.UI_STATE_TASKLIST) {
                    lt = ((TaskListState)cState).listType;
                    projectID = ((TaskListState)cState).projectId;
                }

                if (cState.state == BaseState.UI_STATE_TASK)
                    lt = ((TaskState)cState).listType;

                int contactID = 0;

                if (cState.state == BaseState.UI_STATE_CONTACT_INFO)
                    contactID = ((ContactInfoState)cState).personId;

                newState(lt==BaseRequest.LISTTYPE_BLOG ? new NewBlogState(0) : new NewTaskState(0, lt, projectID, contactID));
        } else if (itemPosition == R.id.refreshMenuItem) {
                // Shows the refresh spinner when pull-to-refresh is attached, then starts a sync
                // for this user.
                PullToRefreshAttacher p = _ptra;
                if (p != null)
                {
                    _ptra.setRefreshing(true);
                }
                P.cm().startSync(getUserID());
                result = false;

        } else if (itemPosition == R.id.menu_sign_out) {
                signout();

        } else {
                result = false;
        }

        return result;
    }

    public void hideDrawerUI() {
        // Only single pane uses the drawer as a closable menu; in dual pane the menu stays in
        // panLeft.
        if (!P.isDualPane() && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * The argument decides whether a visible pseudo dialog is hidden too; the keyboard and option
     * lists are hidden in every case.
     */
    public void hideAllSecondaryUI(Boolean includePseudoDialog)
    {
        P.hideKeyboard(panRight);

        hideMenus();

        if(includePseudoDialog && showPseudoDialog)
            hidePseudoDialog();
    }

    /**
     * Rebuilds the right panel from cState. With force false it only updates the back-sign flag
     * when a fragment is already shown. It does nothing before the panels are found, and an
     * IllegalStateException from the transaction is logged instead of thrown.
     */
    private void invalidate(boolean force) {
        if (panLeft == null ||
                panRight == null ||
                panDialog == null ||
                panChangeTask == null) return;

        _L.i(TAG, "invalidate(%b): %s", force, cState);
        P.writeMem("MainActivity.invalidate");

        try {
            if(cState==null)
                cState = new TaskListState(BaseRequest.LISTTYPE_INBOX);

            FragmentManager fm = getSupportFragmentManager();

            Fragment currentFragment = getCurrentFragment();
            _L.d(TAG, "invalidate, cState.isTop(): %b, uiQueue.size(): %d, f: %s", cState.isTop(), uiQueue.size(), currentFragment);
            if (currentFragment != null && currentFragment instanceof BaseFragment) {
                _L.d(TAG, "invalidate, f.hasBackStack(): %b, showPseudoDialog: %b", ((BaseFragment) currentFragment).hasBackStack(), showPseudoDialog);
            }
            // The back sign is shown when a non-top state has history, when the fragment has its
            // own back stack, or when a pseudo dialog is up.
            setDisplayHomeAsUpEnabled(!cState.isTop() && uiQueue.size() > 0 ||
                    currentFragment != null && currentFragment instanceof BaseFragment && ((BaseFragment) currentFragment).hasBackStack() || showPseudoDialog);

            // if current fragment is not attached, we can refresh it even if force is false
            if (!force) {
                _L.d(TAG, "fragment currently attached: %s", currentFragment);
                if (currentFragment != null)
                    return;
            }

            boolean skipUpdate = false;

            // In dual pane a menu state is replaced by the active inbox list, since the menu is
            // always visible on the left there.
            if(P.isDualPane() && cState.state!=BaseState.UI_STATE_NOTLOGGEDIN) {
                panLeft.setVisibility(View.VISIBLE);
                if(cState.state==BaseState.UI_STATE_MENU) {
                    cState = new TaskListState(BaseRequest.LISTTYPE_INBOX, BaseRequest.TASKACTIVITY_ACTIVE);
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
            else
                panLeft.setVisibility(View.GONE);

            panDialog.setVisibility(showPseudoDialog ? View.VISIBLE : View.GONE);
            panChangeTask.setVisibility(showChangeTask ? View.VISIBLE : View.GONE);

            // actual point to switch UI fragments
            FragmentTransaction ft = fm.beginTransaction();

            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

            _L.d(TAG, "invalidate, transaction: %s", ft);

            Fragment f;
            // Each state type builds its fragment from the state's ids; the task list, task and
            // search fragments also get the panel width. Change-task and close-task states go to
            // panChangeTask instead, a menu state only opens the drawer, and unlisted states add
            // nothing; all of these still commit the empty transaction.
            switch (cState.state) {
                case BaseState.UI_STATE_MENU:
                    if(!P.isDualPane())
                        mDrawerLayout.openDrawer(Gravity.START);
                    break;
                case BaseState.UI_STATE_CONTACT_INFO:
                    ContactInfoState cs = (ContactInfoState)cState;
                    f = ContactInfoFragment.newInstance(getUserID(), cs.personId);
                    // A null contact fragment skips the commit and the button broadcast, so the
                    // old fragment stays.
                    if(f == null) {
                        skipUpdate = true;
                        break;
                    }
                    setCurrentFragment(ft, f);
                    break;
                case BaseState.UI_STATE_ADD_CONTACT:
                    AddContactState sos = (AddContactState)cState;
                    setCurrentFragment(ft, ContactsAddFragment.newInstance(getUserID(), sos.startFromInvite));
                    break;
                case BaseState.UI_STATE_ADD_EVENT:
                    AddEventState es = (AddEventState)cState;
                    setCurrentFragment(ft, AddEventFragment.newInstance(getUserID(), es.taskId));
                    break;
                case BaseState.UI_STATE_TASKLIST:
                    setCurrentFragment(ft, TaskListFragment.newInstance(getUserID(), (TaskListState) cState, panRight.getWidth()));
                    break;
                case BaseState.UI_STATE_TASK:
                    TaskState ts = (TaskState)cState;
                    f = TaskFragment.newInstance(getUserID(), ts.taskId, ts.position, ts.listType, ts.tasksIdList, ts.savedScroll, panRight.getWidth(), ts.actionOnActivation);
                    // The pending action is consumed so that a later rebuild of the same state
                    // does not run it again.
                    ts.actionOnActivation=0;
                    setCurrentFragment(ft, f);
                    break;
                case BaseState.UI_STATE_CHANGEPROJECT:
                    ChangeProjectState cps = (ChangeProjectState)cState;
                    f = ChangeProjectFragment.newInstance(getUserID(), cps.projectId);
                    setCurrentFragment(ft, f);
                    break;
                case BaseState.UI_STATE_NEWTASK:
                    NewTaskState nts = (NewTaskState) cState;
                    f = NewTaskFragment.newInstance(getUserID(), nts.parentTaskId, nts.listType, nts.projectId, nts.personId, nts.pnt);
                    setCurrentFragment(ft, f);
                    break;
            case BaseState.UI_STATE_CHANGETASK:
                showChangeTask((ChangeTaskState) cState);
                break;
            case BaseState.UI_STATE_CLOSETASK:
                showCloseTask((CloseTaskState) cState);
                break;
                case BaseState.UI_STATE_NEWBLOG:
                    NewBlogState NBS = (NewBlogState) cState;
                    f = NewBlogFragment.newInstance(getUserID(), NBS.parentTaskId);
                    setCurrentFragment(ft, f);
                    break;
                case BaseState.UI_STATE_SEARCHLIST:
                    SearchListState sls = (SearchListState)cState;
                    f = SearchListFragment.newInstance(getUserID(), sls, panRight.getWidth());
                    setCurrentFragment(ft, f);
                    break;
                case BaseState.UI_STATE_PROJECTS_LIST:
                    ProjectsListState pls = (ProjectsListState)cState;
                    ProjectsListFragment plf = ProjectsListFragment.newInstance(getUserID(),
                            this, pls);
                    setCurrentFragment(ft, plf);
                    break;
                case BaseState.UI_STATE_CONTACTS_LIST:
                    ContactsListState clst = (ContactsListState)cState;
                    ContactsListFragment clf = ContactsListFragment.newInstance(getUserID(),
                            this, clst, null, false);
                    setCurrentFragment(ft, clf);
                    break;
                case BaseState.UI_STATE_NEWPROJECT:
                    NewProjectState nps = (NewProjectState)cState;
                    f = NewProjectFragment.newInstance(getUserID(), nps.parentProjectId);
                    setCurrentFragment(ft, f);
                    break;
                case BaseState.UI_STATE_PREFS:
                    setCurrentFragment(ft, PrefsFragment.newInstance(getUserID(), false));
                    break;
                case BaseState.UI_STATE_CONTACT_FIRE:
                    ContactFireState cfs = (ContactFireState) cState;
                    f = ContactFireFragment.newInstance(getUserID(), cfs.personId);
                    setCurrentFragment(ft, f);
                    break;
                case BaseState.UI_STATE_CONTACT_EDIT:
                    ContactEditState ces = (ContactEditState)cState;
                    setCurrentFragment(ft, ContactEditFragment.newInstance(getUserID(), ces.personId));
                    break;
                case BaseState.UI_STATE_FORMS_LIST:
                    FormsListState s = (FormsListState)cState;
                    setCurrentFragment(ft, FormsListFragment.newInstance(getUserID(), this, s));
                    break;
                default:
                    break;
            }

            if (skipUpdate) {
                _L.d(TAG, "invalidate, State change ignored");
                return;
            }
            else {
                // commitAllowingStateLoss lets the switch go ahead even after the state was saved;
                // the broadcast then tells listeners to refresh their buttons.
                ft.commitAllowingStateLoss();

                P.getAppComponentStatic().broadcaster().send(new Intent("INVALIDATE_BUTTONS"));
            }

        } catch (IllegalStateException e) {
            _L.e(TAG, e, "invalidation failed");
        }
        _L.d(TAG, "invalidate, all done");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        _L.d(TAG, "onConfigurationChanged");

        invalidateLayout();
        invalidateActivityAB();
    }

    private boolean _pabShowBackSign = false;

    /**
     * Only records the flag; invalidateActivityAB ORs it into the drawn bar's back sign.
     */
    public void setDisplayHomeAsUpEnabled(boolean cond) {
        _pabShowBackSign = cond;
    }

    private ActionBar ab;

    /**
     * Applies panel visibility and drawer lock for the current state and pane mode. When not
     * logged in, the drawer is locked closed and nothing else changes. Otherwise the platform Up
     * sign follows cState.isTop() and the options menu is rebuilt.
     */
    public void invalidateLayout() {
        findViews();

        _L.d(TAG, "invalidateLayout, start");

        if(cState.state == BaseState.UI_STATE_NOTLOGGEDIN) {
            _L.d(TAG, "mDrawerLayout.setEnabled(false)");
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            if (ab == null)
                ab = getActionBar();

            if(ab != null) {
                ab.setDisplayHomeAsUpEnabled(!cState.isTop());
            }

            panChangeTask.setVisibility(showChangeTask ? View.VISIBLE : View.GONE);
            panDialog.setVisibility(showPseudoDialog ? View.VISIBLE : View.GONE);

            if (P.isDualPane()) {
                panLeft.setVisibility(View.VISIBLE);
                // Replacing the menu state here makes cState a task list, so if newState calls
                // invalidateLayout again this branch is not taken a second time.
                if(cState.state==BaseState.UI_STATE_MENU)
                    newState(new TaskListState(BaseRequest.LISTTYPE_INBOX, BaseRequest.TASKACTIVITY_ACTIVE));
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                panLeft.setVisibility(View.GONE);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            supportInvalidateOptionsMenu();
        }
    }

    private void showDialog(DialogFragment dialog) {
        showDialog(dialog, "dialog");
    }
    /**
     * Shows a dialog fragment under a tag after removing any fragment that already uses that tag.
     * The transaction goes on the back stack, so Back closes the dialog.
     */
    private void showDialog(DialogFragment dialog, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        if(fm != null) {
            FragmentTransaction ftr = fm.beginTransaction();
            if (ftr != null) {
                // remove an old fragment with the same tag
                Fragment prev = fm.findFragmentByTag(tag);
                if (prev != null)
                    ftr.remove(prev);

                // put transaction to back stack
                ftr.addToBackStack(null);
                if (dialog != null)
                    dialog.show(ftr, tag);
            }
        }
    }



    @Override
    public void onMainMenuItemClick(int itemId) {
        _L.v(TAG, "onMainMenuItemClick: " + itemId);
        // Any open pseudo dialog or change-task panel is closed before the chosen section is
        // shown.
        if (showPseudoDialog) hidePseudoDialog();
        if (showChangeTask) hideChangeTask();

        if (itemId == R.id.mlInbox
                || itemId == R.id.mlToday
                || itemId == R.id.mlNext
                || itemId == R.id.mlScheduled
                || itemId == R.id.mlSomeday) {

                long lss = P.ac().getLastSuccessfulSync(getAccountKey());
                // For the five list items above, a sync starts only when the last successful sync
                // is more than 5 minutes old (1000 * 60 * 5 = 300000 ms). For example, a sync 6
                // minutes ago starts a new one, one 2 minutes ago does not, and a value of 0 also
                // skips it.
                if (lss > 0 && (lss < System.currentTimeMillis() - 1000 * 60 * 5)) {
                    _L.d(TAG, "onMainMenuItemClick, starting Sync and syncFavorites");
                    P.cm().startSync(getUserID());
                } else
                    _L.d(TAG, "onMainMenuItemClick, sync skipped because another one has finished recently. getLastSuccessSync: %s", P.getLastSyncString(getUserID()));
        }

        // Sections open with replacePrev false, so switching between them does not fill uiQueue;
        // only Forms uses the one-argument form and pushes the current state.
        if (itemId == R.id.mlAbout) {
                _L.d(TAG, "Asking for About");
                newState(new PrefsState(), true, false);
        } else if (itemId == R.id.mlAlltasks) {
                _L.v(TAG, "Asking for Alltasks");
                newState(new TaskListState(BaseRequest.LISTTYPE_ALL,BaseRequest.TASKACTIVITY_ALL),true,false);
        } else if (itemId == R.id.mlAnnouncements) {
                _L.v(TAG, "Asking for Announcements");
                newState(new TaskListState(BaseRequest.LISTTYPE_BLOG),true,false);
        } else if (itemId == R.id.mlByme) {
                _L.v(TAG, "Asking for Byme");
                newState(new TaskListState(BaseRequest.LISTTYPE_BYME,BaseRequest.TASKACTIVITY_ALL),true,false);
        } else if (itemId == R.id.mlContacts) {
                _L.d(TAG, "Asking for Contacts");
                newState(new ContactsListState(false, false, 0,true, null, 0), true, false);
        } else if (itemId == R.id.mlFollowing) {
                _L.v(TAG, "Asking for Following");
                newState(new TaskListState(BaseRequest.LISTTYPE_FOLLOWING,BaseRequest.TASKACTIVITY_ALL),true,false);
        } else if (itemId == R.id.mlForms) {
                _L.d(TAG, "Asking for Forms");
                newState(new FormsListState(false));
        } else if (itemId == R.id.mlInbox) {
                _L.v(TAG, "Asking for Inbox");
                newState(new TaskListState(BaseRequest.LISTTYPE_INBOX),true,false);
        } else if (itemId == R.id.mlNext) {
                _L.v(TAG, "Asking for Next");
                newState(new TaskListState(BaseRequest.LISTTYPE_NEXT),true,false);
        } else if (itemId == R.id.mlProjects) {
                _L.d(TAG, "Asking for Projects");
                newState(new ProjectsListState(false, false), true, false);
        } else if (itemId == R.id.mlRecent) {
                _L.v(TAG, "Asking for Recent");
                newState(new TaskListState(BaseRequest.LISTTYPE_RECENT,BaseRequest.TASKACTIVITY_ALL),true,false);
        } else if (itemId == R.id.mlScheduled) {
                _L.v(TAG, "Asking for Scheduled");
                newState(new TaskListState(BaseRequest.LISTTYPE_SCHEDULED),true,false);
        } else if (itemId == R.id.mlSearch) {
                _L.v(TAG, "Asking for Search");
                newState(new SearchListState(),true,false);
        } else if (itemId == R.id.mlSignout) {
                _L.v(TAG, "Asking for signout");
                signout();
        } else if (itemId == R.id.mlSomeday) {
                _L.v(TAG, "Asking for Someday");
                newState(new TaskListState(BaseRequest.LISTTYPE_SOMEDAY),true,false);
        } else if (itemId == R.id.mlToday) {
                _L.v(TAG, "Asking for Today");
                newState(new TaskListState(BaseRequest.LISTTYPE_TODAY),true,false);
        } else if (itemId == R.id.mlTryNewZenviren) {
                _L.d(TAG, "Asking for try new app");
                switchToNewDesign();
        }
    }

    /**
     * With pending sync events or uploads, the exit dialog asks first and its choice comes back
     * through onExitSelect; otherwise logout runs at once.
     */
    public void signout() {
        if (cc().hasSyncEvents() || cc().hasFilesForUpload()) {
            showDialog(ExitDialog.newInstance(getUserID(), this));
        }
        else {
            onExitSelect(1);
        }
    }

    @Override
    public void onTaskLinkClick(int taskId, int position, int listType, ArrayList<Integer> tasksIdList, int scroll, boolean replace) {
        // The scroll offset is saved into the task being left, so returning to it can restore the
        // position.
        if(cState instanceof TaskState)
            ((TaskState)cState).savedScroll = scroll;
        TaskState ts = new TaskState(taskId,position,listType,tasksIdList);
        // With replace set on a task page, the new task takes the current one's place without
        // touching uiQueue, so Back skips the replaced task.
        if(replace && cState.state==BaseState.UI_STATE_TASK) {
            cState = ts;
            invalidate(true);

            if(canHideMenu)invalidateLayout();

            invalidateActivityAB();
        }
        else
            newState(ts);
    }

    @Override
    public void onNameLinkClick(int personId, int scroll) {
        if(cState instanceof TaskState)
            ((TaskState)cState).savedScroll = scroll;
        // Opening a contact from a name link pushes the current page, so Back returns to it.
        newState(new ContactInfoState(personId),true);
    }

    /**
     * Back is handled in this order: an open options list, then the fragment's own handler, a
     * pseudo dialog, the change-task panel and uiQueue. Only when none of these applies does the
     * platform default run, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (lvOptionsMenu != null && lvOptionsMenu.getVisibility() == View.VISIBLE) {
            lvOptionsMenu.setVisibility(View.GONE);
            return;
        }

        if (lvOptionsSubMenu != null && lvOptionsSubMenu.getVisibility() == View.VISIBLE) {
            lvOptionsSubMenu.setVisibility(View.GONE);
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment f = getCurrentFragment();
        if (f instanceof BaseFragment) {

            if (((BaseFragment)f).onBackPressed())
                return;
        }

        // if pseudo dialog displayed then hide it; the approvals picker is left as by its bar's home
        if(showPseudoDialog)
        {
            Fragment dialog = fm.findFragmentById(R.id.panDialog);
            if (dialog instanceof ApprovalsListFragment) ((ApprovalsListFragment) dialog).onMenuItemSelected(android.R.id.home);
            else hidePseudoDialog();
            return;
        }

        if(showChangeTask)
        {
            Fragment changeTaskFragment = fm.findFragmentById(R.id.panChangeTask);
            if (changeTaskFragment != null) {
                // Cancelling goes through the fragment's cancelTask; hideChangeTask is called
                // directly only when the panel holds no fragment.
                BaseChangeTaskFragment ctf = (BaseChangeTaskFragment) changeTaskFragment;
                ctf.cancelTask();
            }
            else
                hideChangeTask();

            return;
        }

        if(uiQueue.size() > 0) {

            // The pulled state is assigned without newState, so it is not pushed again.
            cState = uiQueue.pull();

            _L.d(TAG, "onBackPressed, pulled: %s", cState);

            invalidate(true);
            invalidateActivityAB();
        }

        else{
            super.onBackPressed();
        }
    }

    @Override
    public void onFolderSelect(int listType,int taskId, int projectId,int folderId,String folderName) {
        // Moving a task to a folder opens a change-task state with the folder id; the list type
        // and folder name are not used.
        newState(new ChangeTaskState(taskId,projectId,0,folderId,false,null));
    }

    @Override
    public void onStateFilterSelect(int state) {
        _L.d(TAG, "onStateFilterSelect: " + state);
        Fragment f = getCurrentFragment();
        // The filter applies only while a task list is showing; the chosen value is also stored in
        // the list state so a rebuild keeps it.
        if (f instanceof TaskListFragment) {
            ((TaskListFragment)f).changeState(state);
            ((TaskListState)cState).activeState = state;
        }
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onExitSelect(int mode) {
        // Mode 1 logs out: the drawer closes, the current fragment is removed, uiQueue is emptied
        // and the fragment back stack is cleared before the helper logs out. Mode 2 opens the
        // Recent list, and other modes do nothing.
        if(mode==1) {
            mDrawerLayout.closeDrawer(Gravity.START);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The current page, when there is one, is removed before logout.
            Fragment current = getCurrentFragment();
            if (current != null) ft.remove(current).commitAllowingStateLoss();
            uiQueue = new StateQueue();
            FragmentsHelper.clearBackStack(fm);
            FragmentsHelper.logoutFromUIActivity(this, getUserID());
        }
        else if(mode==2)
            onMainMenuItemClick(R.id.mlRecent);
    }

    @Override
    public boolean onSearchRequested() {
        _L.v(TAG, "Hardware search button pressed, start search");
        // The search key opens a search list and pushes the current page; returning true reports
        // the request as handled.
        newState(new SearchListState());
    return true;
    }

    @Override
    public void onProjectSelected(boolean multiple, int projectId, ArrayList<Integer> projectsList) {
        // A single project opens a search list filtered by that project; a multiple selection only
        // closes the picker.
        hidePseudoDialog();
        if (!multiple) {
            if (!P.isDualPane() && mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
            newState(new TaskListState(BaseRequest.LISTTYPE_SEARCH, BaseRequest.TASKACTIVITY_ACTIVE, 0, projectId, false));
        }
    }

    @Override
    public void onTaskListItemClick(int taskId, int position,int listType, ArrayList<Integer> tasksIdList) {
        // Opening a task from a list pushes the list, so Back returns to it.
        newState(new TaskState(taskId, position, listType,tasksIdList));
    }

    @Override
    public void onPrevState() {
        if (showPseudoDialog) {
            hidePseudoDialog();
            return;
        }

        if (showChangeTask) {
            // Leaving a change-task panel restores the state it was opened from by pulling it off
            // uiQueue, then hides the panel.
            cState = uiQueue.pull();
            hideChangeTask();
            return;
        }

        FragmentManager fm = getSupportFragmentManager();

        Fragment currentFragment = getCurrentFragment();

        // This applies to a task page with an empty fragment back stack and a linked previous
        // state. The linked state is shown directly, without pushing the task on uiQueue, and is
        // taken off uiQueue when it lies on top, so Back does not show it twice.
        if(currentFragment instanceof TaskFragment && fm.getBackStackEntryCount() == 0 && cState.prevState != null) {
            if (uiQueue.last() == cState.prevState) uiQueue.pull();
            newState(cState.prevState, true, false);
            return;
        }

        onBackPressed();
    }

    public BaseState getPrevState() {
        return uiQueue.last();
    }

    /**
     * Drops one entry from uiQueue; an empty queue is left as it is.
     */
    public void removePrevState() {
        if (uiQueue.size() > 0) {
            uiQueue.pull();
        }
    }

    public StateQueue getUiQueue()
    {
        return uiQueue;
    }

    @Override
    public void onNewProject() {
        // Project creation and editing close the picker and, in single pane, the drawer before
        // switching state.
        hidePseudoDialog();
        if (!P.isDualPane() && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
        newState(new NewProjectState(0));
    }

    @Override
    public void onEditProject(int id) {
        hidePseudoDialog();
        if (!P.isDualPane() && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
        newState(new ChangeProjectState(id));
    }

    public BaseState getCurrentState()
    {
        return cState;
    }


    /**
     * Replaces cState without pushing history or rebuilding the fragment, so any redraw is left to
     * the caller.
     */
    public void updateState(BaseState state)
    {
        _L.d(TAG, "updateState: %s", state);
        cState = state;
    }

    /**
     * Runs the menu action at once and closes the drawer 10 ms later on the main handler.
     * canHideMenu stays false until that runnable runs, so newState calls made by the action skip
     * invalidateLayout, and the runnable runs it once after the close.
     */
    public void clickAndClose(int res)
    {
        _L.d(TAG, "clickAndClose: %d", res);
        canHideMenu = false;
        mPostHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mDrawerLayout.closeDrawer(Gravity.START);
                    canHideMenu=true;
                    invalidateLayout();
                }
            },10);
        onMainMenuItemClick(res);
    }

    /**
     * Same deferred drawer close and layout pass as clickAndClose, without a menu action.
     */
    public void closeOnly()
    {
        _L.d(TAG, "closeOnly");
        canHideMenu = false;
        mPostHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mDrawerLayout.closeDrawer(Gravity.START);
                canHideMenu=true;
                invalidateLayout();
            }
        },10);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        _L.d(TAG, "onRestoreInstanceState: %s", savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the current state and the history when the bundle holds them under these keys,
        // then lets the current fragment read its own values.
        if (savedInstanceState != null){
            if (savedInstanceState.containsKey("cState"))
                cState = (BaseState) savedInstanceState.getSerializable("cState");
            if (savedInstanceState.containsKey("uiQueue"))
                uiQueue = (StateQueue) savedInstanceState.getSerializable("uiQueue");
        }

        Fragment f = getCurrentFragment();
        if (f != null && f instanceof BaseFragment)
            ((BaseFragment) f).onRestore(savedInstanceState);
    }

    /**
     * Shows f in panDialog in place of the right panel. A plain commit after state saving would
     * throw IllegalStateException, so in that case the call does nothing.
     */
    public void showPseudoDialog(BaseFragment f) {
        // skip while the state is saved
        if (getSupportFragmentManager().isStateSaved())
            return;

        showPseudoDialog = true;

        if (panDialog != null && panRight != null) {
            panRight.setVisibility(View.GONE);
            panDialog.setVisibility(View.VISIBLE);
            panChangeTask.setVisibility(View.GONE);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.panDialog, f);
            ft.commit();
        }

        setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Removes the pseudo dialog and shows the right panel again, or the change-task panel if one
     * is open, then lets the fragment now visible redraw its action bar. invalidate(false) only
     * refreshes the back-sign flag when a fragment is shown.
     */
    public void hidePseudoDialog() {
        if (getSupportFragmentManager().isStateSaved()) return;

        showPseudoDialog = false;

        if (panDialog != null && panRight != null) {
            panRight.setVisibility(showChangeTask ? View.GONE : View.VISIBLE);
            panDialog.setVisibility(View.GONE);
            panChangeTask.setVisibility(showChangeTask ? View.VISIBLE : View.GONE);
            FragmentManager fm = getSupportFragmentManager();

            Fragment f = fm.findFragmentById(R.id.panDialog);

            if (f != null)
            {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(f);
                ft.commit();
            }

            // refresh fragment actionbar
            f = showChangeTask ? fm.findFragmentById(R.id.panChangeTask) : getCurrentFragment();
            if (f instanceof BaseFragment)
                ((BaseFragment)f).invalidateActivityActionBar();
        }

        // refresh activity actionbar
        invalidate(false);
        invalidateActivityAB();

    }

    /**
     * Places a ChangeTaskFragment in panChangeTask and hides the right panel, passing the task
     * page when one is current. panChangeTask is made visible when the fragment reports itself
     * through onFragmentViewActivated.
     */
    public void showChangeTask(ChangeTaskState state)
    {
        showChangeTask = true;
        if(panDialog!=null && panRight!=null)
        {
            panRight.setVisibility(View.GONE);
            panDialog.setVisibility(View.GONE);
            FragmentManager fm = getSupportFragmentManager();
            Fragment f = getCurrentFragment();

            TaskFragment tf = null;
            if (f instanceof TaskFragment)
                tf = (TaskFragment)f;

            FragmentTransaction ft = fm.beginTransaction();

            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

            ft.replace(R.id.panChangeTask, ChangeTaskFragment.newInstance(getUserID(), state, tf));
            ft.commit();
        }
    }

    /**
     * Works like showChangeTask but with a CloseTaskFragment, and it makes panChangeTask visible
     * here rather than on activation.
     */
    public void showCloseTask(CloseTaskState state)
    {
        showChangeTask = true;
        if(panDialog!=null && panRight!=null)
        {
            panRight.setVisibility(View.GONE);
            panDialog.setVisibility(View.GONE);
            FragmentManager fm = getSupportFragmentManager();
            Fragment f = getCurrentFragment();

            TaskFragment tf = null;
            if (f instanceof TaskFragment)
                tf = (TaskFragment)f;

            FragmentTransaction ft = fm.beginTransaction();

            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            ft.replace(R.id.panChangeTask, CloseTaskFragment.newInstance(getUserID(), state, tf));
            ft.commit();
            panChangeTask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties panChangeTask, shows the right panel and tells a task page that the change was
     * cancelled. cState is left to the caller, as in onPrevState, which pulls it from uiQueue
     * first.
     */
    public void hideChangeTask()
    {
        showChangeTask = false;
        if(panDialog!=null && panRight!=null)
        {
            panDialog.setVisibility(View.GONE);
            panChangeTask.setVisibility(View.GONE);
            FragmentManager fm = getSupportFragmentManager();
            Fragment f = fm.findFragmentById(R.id.panChangeTask);

            if (f != null)
            {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(f);
                ft.commit();
            }

            panRight.setVisibility(View.VISIBLE);

            f = getCurrentFragment();
            if (f instanceof BaseFragment)
                ((BaseFragment)f).invalidateActivityActionBar();
            if (f instanceof TaskFragment)
                ((TaskFragment)f).cancelChangeTask();
        }
    }

    @Override
    public void onProjectSelectCancel() {
        hidePseudoDialog();
    }

    @Override
    public void onContactSelectCancel() {
        // do nothing
    }

    @Override
    public void onContactSelected(boolean multiple, int callerId, int selectedId, ArrayList<Integer> contactList) {
        // Opening a contact closes the single-pane drawer; the multiple flag, caller id and list
        // are only logged.
        _L.d(TAG, "onContactSelected(%b, %d, %d, %s)", multiple, callerId, selectedId, contactList);
        if (!P.isDualPane() && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
        newState(new ContactInfoState(selectedId));
    }

    @Override
    public void onAddContact(boolean startFromInvite) {
        newState(new AddContactState(startFromInvite));
    }

    private PActionBar _pab = null;
    /**
     * Sets the window title and the platform bar title; when a drawn bar is installed, its title
     * is updated and the bar is redrawn.
     */
    public void updateMainTitle(int titleId)
    {
        setTitle(titleId);

        if (ab != null) ab.setTitle(titleId);

        if (_pab != null)
        {
            _pab.title = getString(titleId);
            invalidateActivityAB();
        }
    }

    /**
     * Display height minus the action bar height; for example, a 1920 px screen with a 144 px bar
     * gives 1776.
     */
    public int getHeight()
    {
        int ret = P.dm().heightPixels;
        ActionBar actionBar = getActionBar();
        if(actionBar!=null)
            ret -= actionBar.getHeight();

        return ret;
    }

    /**
     * Removes the shared download dialog when there is one, and resets downloadId to 0 in every
     * case.
     */
    public void closeDownloadDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (OldDesignHelper.downloadDialog != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(OldDesignHelper.downloadDialog);
            ft.commitAllowingStateLoss();
        }
        OldDesignHelper.downloadId = 0;
    }

    /**
     * Receives the system download-complete broadcast while the activity is resumed.
     */
    BroadcastReceiver onDownloadComplete=new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {

            long ri = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            _L.d(TAG, "onDownloadComplete, EXTRA_DOWNLOAD_ID: %d", ri);

            closeDownloadDialog();

            // Only a download whose id equals OldDesignHelper.downloadId goes on; an id of 0 means
            // no download is pending.
            if (OldDesignHelper.downloadId == 0 || OldDesignHelper.downloadId != ri) {
                _L.d(TAG, "onDownloadComplete, P.downloadId: %d, return", OldDesignHelper.downloadId);
                return;
            }

            DownloadManager dm = (DownloadManager) ctxt.getSystemService(Context.DOWNLOAD_SERVICE);

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(ri);
            // Queries the download manager for that one id to read its status and local URI.
            Cursor c = dm.query(query);
            if (!c.moveToFirst()) {
                _L.d(TAG, "onDownloadComplete, empty cursor, return");
                c.close();
                return;
            }

            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            // Only a successful download is opened. Other statuses return here. On those returns,
            // and on the empty-cursor return, the cursor is closed first.
            if (DownloadManager.STATUS_SUCCESSFUL != c.getInt(columnIndex)) {
                _L.d(TAG, "onDownloadComplete, Download Failed, status: %d", c.getInt(columnIndex));
                c.close();
                return;
            }

            String downloadFileMime = dm.getMimeTypeForDownloadedFile(ri);
            String downloadFileLocalUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

            _L.d(TAG, "onDownloadComplete, mime: %s,  fileUri: %s", downloadFileMime, downloadFileLocalUri);

            c.close();

            _L.d(TAG, "onDownloadComplete, extras: %s", intent.getExtras());

            final File file = new File(Uri.parse(downloadFileLocalUri).getPath());

            // Asks the system for any viewer that handles this file's MIME type.
            Intent newIntent = new Intent();
            newIntent.setAction(android.content.Intent.ACTION_VIEW);
            newIntent.setDataAndType(Uri.parse(downloadFileLocalUri),downloadFileMime);
            try {
                startActivity(newIntent);
            } catch (ActivityNotFoundException ex) {
                _L.w(TAG, ex, "handleMessage exception", ex);

                // With no viewer, a known attachment is shown in the in-app preview pseudo dialog.
                // Otherwise an alert offers to copy the file into P.sdTemp under the same name and
                // reports the outcome in a toast.
                if (OldDesignHelper.downloadAttach != null) {
                    showPseudoDialog(AttachPreviewFragment.newInstance(getUserID(), OldDesignHelper.downloadAttach));
                }
                else {
                    AlertDialog ad = new AlertDialog.Builder(ctxt).create();
                    ad.setTitle(R.string.error);
                    ad.setMessage(getString(R.string.no_open_attachment) + "\n[" + downloadFileMime + "]\n" + file.getName());
                    ad.setButton(getString(R.string.save_file_to) + P.sdTemp, new AlertDialog.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            boolean res = false;
                            File fileNew = new File(P.sdTemp, file.getName());
                            try {
                                P.copyFile(file, fileNew);
                                res = true;
                            } catch (FileNotFoundException e) {
                                Toast.makeText(P.getApp(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                Toast.makeText(P.getApp(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                            if (res) {
                                Toast.makeText(P.getApp(), getString(R.string.file_saved_ok), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    ad.show();
                }
            }
        }
    };

    /**
     * Returns the fragment in the frame named by currentPan; it is null until setCurrentFragment
     * has chosen one of the two frames.
     */
    private Fragment getCurrentFragment() {
        if ((currentPan != R.id.panRight1) && (currentPan != R.id.panRight2)) {
            return null;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm == null) {
            return null;
        }
        return getSupportFragmentManager().findFragmentById(currentPan);
    }

    /**
     * Swaps the right-panel fragment inside the caller's transaction, using two frames, panRight1
     * and panRight2, that take turns. With no frames, cp starts at panRight1 and flips to
     * panRight2, which is added. The next call finds panRight2 at index 0, flips to panRight1 and
     * adds it in front, pushing panRight2 to index 1. onFragmentViewActivated then removes index
     * 1.
     */
    private void setCurrentFragment(FragmentTransaction tr, Fragment f) {

        _L.d(TAG, "setCurrentFragment, fragment: %s", f);
        _L.d(TAG, "setCurrentFragment, currentPan: %d, panRight: %s", currentPan, panRight);

        if (panRight == null) return;

        Fragment oldFragment = getCurrentFragment();

        // hide current visible fragment
        if (oldFragment != null && oldFragment instanceof BaseFragment) {
            // The outgoing fragment is marked inactive and removed in the same transaction that
            // adds the new one.
            onFragmentViewDeactivated((BaseFragment)oldFragment);
            _L.d(TAG, "setCurrentFragment, hide: %s", oldFragment);
            tr.remove(oldFragment);
        }

        // remove unused (invisible) frame layout
        if (panRight.getChildCount() > 1) {
            panRight.removeViewAt(0);
        }

        int cp;

        // define ID for frame layout (cp)
        if (panRight.getChildCount() > 0) {
            cp = panRight.getChildAt(0).getId();
        }
        else {
            cp = R.id.panRight1;
        }

        // cp means current panel
        // place new frame layout and define its ID
        if (cp == R.id.panRight1)
            cp = R.id.panRight2;
        else
            cp = R.id.panRight1;

        _L.d(TAG, "setCurrentFragment, cp: %d", cp);

        FrameLayout fl = new FrameLayout(P.getApp());
        fl.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ));
        fl.setId(cp);

        _L.d(TAG, "setCurrentFragment, fl: %s, panRight: %s", fl,  panRight);

        panRight.addView(fl, 0);

        _L.d(TAG, "setCurrentFragment, tr: %s", tr);

        // remove old fragment from stack and place new one to the same transaction
        tr.disallowAddToBackStack();
        // Fragment switches stay off the fragment back stack; history is kept in uiQueue.
        tr.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        tr.replace(cp, f);
        // currentPan changes before the commit, so getCurrentFragment finds nothing in the new
        // frame until the transaction runs.
        currentPan = cp;

        _L.d(TAG, "setCurrentFragment, all done");
    }

    /**
     * Clears the active flag of a fragment that is being replaced; a null fragment is ignored.
     */
    public void onFragmentViewDeactivated(BaseFragment fragment) {

        _L.d(TAG, "onFragmentViewDeactivated, fragment: %s", fragment);
        if (fragment == null) return;

        fragment.isFragmentActiveNow = false;
    }

    /**
     * Called by fragments when their view becomes active. A change-task fragment only reveals
     * panChangeTask; any other fragment removes the older frame at index 1 now that the new one is
     * showing.
     */
    public void onFragmentViewActivated(BaseFragment fragment) {
        _L.d(TAG, "onFragmentViewActivated, fragment: %s", fragment);
        if (fragment == null) return;

        fragment.isFragmentActiveNow = true;

        // change task fragment is attached INTO
        // pan change task! not to right panel.
        // so, don't remove right panels
        if (fragment instanceof ChangeTaskFragment) {
            if (panChangeTask != null) {
                panChangeTask.setVisibility(View.VISIBLE);
                return;
            }
        }

        // in other case remove old fragments
        if (panRight.getChildCount() > 1) {
            panRight.removeViewAt(1);
        }
    }

    /**
     * Fragments install their drawn bar and button callback here, and the bar is redrawn at once.
     */
    public void setActivityActionBar(PActionBar pab, PActionBar.ActionBarCallback abCallback)
    {
        _pab = pab;
        _abCallback = abCallback;
        invalidateActivityAB();
    }

    public PActionBar getActivityActionBar()
    {
        return _pab;
    }

    /**
     * Redraws the custom bar view from _pab and does nothing when there is no platform bar or no
     * installed bar. The callback may adjust _pab first; then the unread badge, back sign and left
     * shift are set. Finally the bar is rendered at the screen width, bar height, status bar
     * height and density.
     */
    public void invalidateActivityAB()
    {
        _L.d(TAG, "invalidateActivityAB: %s", _pab);
        ActionBar ab = getActionBar();

        if (ab == null || _pab == null) return;

        // 48 is the fallback used only when the theme has no actionBarSize attribute; otherwise
        // that value is converted to pixels.
        int _styledActionBarHeight = 48; // default action bar height
        TypedValue tv = new TypedValue();
        if(getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            _styledActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, P.dm());

        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        if (_abCallback != null) _abCallback.onBeforeActionBarShow(_pab);

        _pab.badge = P.getAppComponentStatic().getInboxUnreadCountUseCase().invoke(getAccountKey());
        // The back sign stays on once the fragment has set it, or turns on from the activity's own
        // flag.
        _pab.showBackSign = _pab.showBackSign || _pabShowBackSign;
        // Integer arithmetic: a 1080 px wide screen gives 1080 / 41 = 26, then 26 * 11 = 286 px.
        _pab.leftShift = P.dm().widthPixels/41*11;

        //getting status bar height

        Resources resources = getResources();
        // Looks up the platform's status_bar_height dimension by name.
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int result = resources.getDimensionPixelSize(resId);

        MetaPartView mpv = new MetaPartView(_pab.render(P.dm().widthPixels, _styledActionBarHeight, result, P.dm().density),this);
        ab.setCustomView(mpv);
    }

    private ABTouchRes abPressed = null;
    private PActionBar.ActionBarCallback _abCallback;

    /**
     * Clears the highlight of the pressed button unless the point falls inside its rect; callers
     * pass (-1, -1) to clear it.
     */
    private void _clearPressed(int x, int y)
    {
        if (abPressed == null) return;

        if (abPressed.rect.contains(x, y))
            return;

        ((MetaPartView)abPressed.view).setHighlight(null);
        abPressed = null;
    }

    /**
     * A hit on a bar button: its metadata, the drawn view and the button's own rect without the
     * touch slop.
     */
    class ABTouchRes{
        public TPMetadata meta;
        public View view;
        public Rect rect;

        public ABTouchRes(TPMetadata metadata, View view, Rect rect)
        {
            meta = metadata;
            this.view = view;
            this.rect = rect;
        }
    }

    /**
     * Finds the bar button under (x, y). Each rect is widened by exp4t pixels on the left and
     * right only, and among the hits the one whose center is nearest in x wins. For example, a
     * button from x 100 to 200 with exp4t 30 covers 70 to 230, so a touch at 220 hits it at
     * distance 70 from its center at 150. Returns null while action mode is on or when the bar is
     * not a MetaPartView with metadata.
     */
    private ABTouchRes _getTouched(int x, int y, int exp4t)
    {
        ABTouchRes r = null;

        ActionBar ab = getActionBar();
        if (ab == null || isActionModeActive > 0) return r;
        View v = ab.getCustomView();

        if (v == null || !(v instanceof MetaPartView)) return r;

        MetaPart mp = ((MetaPartView)v).getMetaPart();
        if (mp == null) return r;

        if (mp.metadata == null || mp.metadata.size() == 0) return r;

        // A start value above the distances checked here, so the first hit replaces it.
        long min = 9999;

        // action bar buttons are metadata of type 12
        for (TPMetadata m : mp.metadata) {
            if (m.type == 12 && m.rects != null)
            {
                for (Rect rr : m.rects) {
                    Rect tmp = new Rect(rr);
                    if (exp4t > 0) tmp.inset(-exp4t, 0);
                    if (tmp.contains(x, y)) {
                        long tx = Math.abs(x - tmp.centerX());
                        if (min > tx)
                        {
                            min = tx;
                            r = new ABTouchRes(m, v, rr);
                        }
                    }
                }
            }
        }

        return r;
    }

    @Override
    public boolean onKeyDown(int d, KeyEvent ev) {
        switch (d) {
            case KeyEvent.KEYCODE_MENU:
                _L.d(TAG, "onKeyDown : KeyEvent.KEYCODE_MENU");
                toggleOptionsMenu();
                return true;
        }
        return super.onKeyDown(d, ev);
    }

    private ListView lvOptionsMenu, lvOptionsSubMenu;

    /**
     * Lists the installed bar's visible and enabled buttons, or hides the list if it is already
     * open; an empty button list shows nothing. A click hides the list and passes the item id to
     * the bar callback as a button id.
     */
    public void toggleOptionsMenu()
    {
        if (lvOptionsMenu == null)
            return;

        if (lvOptionsMenu.getVisibility() == View.VISIBLE) {
            lvOptionsMenu.setVisibility(View.GONE);
            return;
        }

        // Lets the callback update the button states before they are listed.
        if (_abCallback != null) _abCallback.onBeforeActionBarShow(_pab);

        ArrayList<PActionBarButton> vbi = _pab.getVisibleAndEnabledItems();

        if (vbi.size() > 0) {
            lvOptionsMenu.setAdapter(new OptionsMenuAdapter(this, R.layout.listcell_options_menu_item, vbi));

            lvOptionsMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (lvOptionsMenu != null)
                        lvOptionsMenu.setVisibility(View.GONE);

                    _L.d(TAG, "lvOptionsMenu.OnItemClickListener: %d", id);

                    if (_abCallback != null)
                        _abCallback.onActionBarButtonClick((int) id);
                }
            });

            lvOptionsMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the given buttons as a second list with the same click handling; an empty list leaves
     * it hidden.
     */
    public void showOptionsSubMenu(ArrayList<PActionBarButton> pab)
    {
        if (lvOptionsSubMenu == null) return;

        if (pab.size() > 0) {
            lvOptionsSubMenu.setAdapter(new OptionsMenuAdapter(this, R.layout.listcell_options_menu_item, pab));

            lvOptionsSubMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (lvOptionsSubMenu != null)
                        lvOptionsSubMenu.setVisibility(View.GONE);

                    _L.d(TAG, "lvOptionsSubMenu.OnItemClickListener: %d", id);

                    if (_abCallback != null)
                        _abCallback.onActionBarButtonClick((int) id);
                }
            });

            lvOptionsSubMenu.setVisibility(View.VISIBLE);
        }
    }

    public void hideMenus()
    {
        if (lvOptionsMenu != null) lvOptionsMenu.setVisibility(View.GONE);
        if (lvOptionsSubMenu != null) lvOptionsSubMenu.setVisibility(View.GONE);
    }

    /**
     * Reads gestures from every touch of the activity: a press highlights a bar button, a tap runs
     * it, and a swipe that starts on the bar opens or closes the drawer.
     */
    class ABGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        private static final String TAG = "ABGestureListener";

        @Override
        public boolean onDown(MotionEvent e)
        {
        _clearPressed(-1, -1);
        // Touch slop in pixels, added to each side of a button when hit-testing.
        int sl = 30;

        ABTouchRes res = _getTouched((int)e.getX(), (int)e.getY(), sl);

        if (res != null && res.meta != null)
        {
            if (res.meta.rects != null && res.meta.rects.size() > 0)
            {
                // Metadata of type 11 is remembered as pressed but not highlighted.
                if (res.view instanceof MetaPartView != false &&
                        res.meta.type != 11
                        )
                {
                    // highlight the pressed button
                    ((MetaPartView)res.view).setHighlight(res.meta.rects);
                }

                abPressed = res;
            }
        }

        return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            if (e1 == null) {
                _L.w(TAG, "onScroll, MotionEvent e1 is null. Skipping onScroll");
                return false;
            }

            _clearPressed(-1, -1);

            // Drawer swipes apply only in single pane and while logged in.
            if (P.isDualPane() || cState.state == BaseState.UI_STATE_NOTLOGGEDIN) return false;

            // Only scrolls that start within 1.5 times the top bar height count as bar swipes.
            double hei = PActionBar._TopActbarHeight*1.5;

            // if event is started within action bar
            if ((int)e1.getY() < hei)
            {
                // ask gestureTools is it fling? -1 / 1 / 0
                int fu = CanvasDrawHelper.getFlingIsSwipe(e1, e2, distanceX * -10, distanceY * -10);
                // The scroll distances, negated and scaled by 10, serve as velocities for the
                // swipe test; a positive result opens the drawer and a negative one closes it.
                if (fu > 0)
                {
                    if (!mDrawerLayout.isDrawerOpen(Gravity.START))
                        mDrawerLayout.openDrawer(Gravity.START);
                }
                else if (fu < 0)
                {
                    if (mDrawerLayout.isDrawerOpen(Gravity.START))
                        mDrawerLayout.closeDrawer(Gravity.START);
                }
                // Returning false leaves the scroll to the views below.
                return false;
            }

            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
        ABTouchRes res = _getTouched((int)e.getX(), (int)e.getY(), 30);
        if (res != null && res.meta != null) {
            if (res.meta.type == 12) {
            if (res.meta.id > 0) {
                // A tap on a button with a positive id goes to the bar callback unless a
                // pull-to-refresh is under way. Any hit clears the highlight and consumes the tap.
                Boolean af = true;

                PullToRefreshAttacher p = getPTR();
                if(p!=null && p.isRefreshing()) af=false;

                if(af && _abCallback != null) _abCallback.onActionBarButtonClick(res.meta.id);
            }
            }
            _clearPressed(-1, -1);
            return true;
        }

        return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {}
        @Override
        public void onLongPress(MotionEvent e) {}
    }

    /**
     * A task started from a form keeps the list type of the current list or task page, with by-me
     * as the default. The form id is passed as the third NewTaskState argument.
     */
    @Override
    public void onFormSelected(int formId) {
        _L.d(TAG, "onFormSelected(%d)", formId);
        hidePseudoDialog();
        if (!P.isDualPane() && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
        int listType = BaseRequest.LISTTYPE_BYME;
        if (cState.state == BaseState.UI_STATE_TASKLIST)
            listType = ((TaskListState)cState).listType;
        if (cState.state == BaseState.UI_STATE_TASK)
            listType = ((TaskState)cState).listType;
        newState(new NewTaskState(0, listType, formId, 0));
    }

    @Override
    public void onEditForm(int formId) {
        _L.d(TAG, "onEditForm(%d)", formId);
    }

    @Override
    public void onNewForm() {
        _L.d(TAG, "onNewForm()");
    }

    @Override
    public void onFormSelectCancel() {
        _L.d(TAG, "onFormSelectCancel()");
        hidePseudoDialog();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        _L.d(TAG, "onConnected, connected to wear device");
        //noinspection deprecation
        Wearable.DataApi.addListener(mGoogleApiClient, this);
        //noinspection deprecation
        Wearable.MessageApi.addListener(mGoogleApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        _L.d(TAG, "onConnectionSuspended, wear: %d", cause);
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        _L.d(TAG, "onDataChanged, wear: %s", dataEvents);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        _L.d(TAG, "onConnectionFailed, wear: %s", result);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        _L.d(TAG, "onMessageReceived, path: %s", messageEvent.getPath());
        String mess_path = messageEvent.getPath();
        if(mess_path.equals("/wearmsg_startpyrus")) {
            Intent i = new Intent(MainActivity.this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    /**
     * While above zero, _getTouched reports no hit, so bar taps and highlights are ignored; it is
     * only read in this class.
     */
    public static int isActionModeActive = 0;

    private CacheController mCacheController;
    /**
     * Null until onCreate has passed the login check.
     */
    public CacheController cc() {
        return mCacheController;
    }

    /**
     * Hands over to the new design for this user; it is called from the profile check, the
     * broadcast and the menu item.
     */
    private void switchToNewDesign() {
        P.switchToDesign(this, P.LocalDesign.New, getUserID());
    }
}

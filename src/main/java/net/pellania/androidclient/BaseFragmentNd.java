/*
 * Base fragment that ties a screen to one account and to app-wide events. It keeps a per-instance
 * id that survives state restore, and logs a screen view only on first creation. While resumed it
 * pads its root view above the soft keyboard; while started it listens for broadcasts and passes
 * to processRawIntent only those this account may handle. Subclasses plug in through
 * addFilterActions, processRawIntent, overrideAnimation, onImeInsetsChanged and onAnimationEnd.
 * The account key travels in the fragment arguments, is read once in onCreate, and backs cc and
 * cacheIsNotInitialized.
 */
package net.pellania.androidclient;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.Disposable;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.RemoteLogEvent.LogUserOnScreenEvent;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.BackPressable;
import net.pellania.common.core.account.AccountKey;

public abstract class BaseFragmentNd extends Fragment implements BackPressable
{
    private static final String TAG = BaseFragmentNd.class.getSimpleName();
    /**
     * Bundle keys: the first holds the saved id in instance state, the second holds the account
     * key inside the fragment arguments.
     */
    private static final String UID_STATE_VALUE = "UID_STATE_VALUE";
    private static final String ACCOUNT_KEY = "ACCOUNT_KEY";
    /**
     * Built lazily by getUid and restored in onCreate. It stays null until first requested, so
     * state saved before then stores null and a new id is made after restore.
     */
    private String mUid;
    private Disposable mInsetsDisposable;
    /**
     * Sticky flag: once cacheIsNotInitialized finds no ready cache, it stays true for this
     * instance.
     */
    private boolean mCacheIsNotInitialized = false;
    /**
     * Copied from the arguments in onCreate only; setAccountKey writes the arguments but not this
     * field.
     */
    private AccountKey accountKey;

    private BroadcastReceiver mReceiver;

    public String generateTag()
    {
        // Uses the same id as getUid, so the tag stays the same across state restore.
        return getUid();
    }

    public String getUid()
    {
        if (mUid == null)
        {
            // Made from the simple class name followed by the current time in milliseconds.
            mUid = getClass().getSimpleName() +
                    System.currentTimeMillis();
        }
        return mUid;
    }

    protected void onIntentReceived(Intent intent)
    {
        // Drops the broadcast when the fragment is not attached to an activity, when there is no
        // intent, or when the intent is not meant for this account.
        if (getActivity() == null || intent == null || !isPermittedToHandle(intent))
        {
            return;
        }

        processRawIntent(intent);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Subscribes to window insets from the app settings while resumed. Errors are only logged,
        // and an error ends the subscription.
        mInsetsDisposable = DiExtensionsKt.appComponent(this)
            .appSettings()
            .getKeyboardInfo()
            .getWindowInsetsObservable()
            .subscribe(this::onApplyWindowInsets,
                e -> _L.e(TAG,
                    e,
                    "onResume, insets error: %s",
                    e.getMessage()));
    }

    @Override
    public void onPause()
    {
        // Pairs with the subscription made in onResume, so no insets reach a paused fragment.
        if (mInsetsDisposable != null)
        {
            mInsetsDisposable.dispose();
        }

        super.onPause();
    }

    private void onApplyWindowInsets(WindowInsetsCompat insets)
    {
        final Insets insetsIme = insets.getInsets(WindowInsetsCompat.Type.ime());
        final Insets insetsSysBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        final boolean imeIsVisible =
                insets.isVisible(WindowInsetsCompat.Type.ime());

        // Keyboard height above the system bars. For example, an IME bottom inset of 900 and a bar
        // inset of 120 give 780. When the IME inset is smaller than the bars' inset the result is
        // negative and is clamped to 0 below.
        int imeInsets = insetsIme.bottom - insetsSysBars.bottom;

        if (imeInsets < 0)
        {
            imeInsets = 0;
        }

        onImeInsetsChanged(imeInsets, imeIsVisible);
    }

    /**
     * Called when ime opens or closes.
     * Provides the correct keyboard size.
     *
     * @param size keyboard size in pixels.
     */
    protected void onImeInsetsChanged(int size, boolean isVisible)
    {
        View view = getView();

        // Only the bottom padding changes, so padding set elsewhere on the other sides is kept.
        // This is skipped when there is no view yet or when FragmentUtils.isInbound reports true.
        if (view != null && !FragmentUtils.isInbound(this))
        {
            view.setPadding(view.getPaddingLeft(),
                    view.getPaddingTop(),
                    view.getPaddingRight(),
                    size);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim)
    {
        // A subclass may swap or clear the resource through overrideAnimation; a result of 0 means
        // no animation at all.
        nextAnim = overrideAnimation(transit, enter, nextAnim);
        if (nextAnim == 0)
        {
            return null;
        }
        try
        {
            Animation a = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            // The end listener is attached only for a positive resource id and forwards the enter
            // flag to onAnimationEnd.
            if (a != null && nextAnim > 0)
            {
                a.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        BaseFragmentNd.this.onAnimationEnd(enter);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }
                });
            }
            return a;
        }
        catch (Resources.NotFoundException e)
        {
            // A missing resource is logged as an error and any other failure only at debug level.
            // Both fall through to the default fragment animation.
            _L.e(TAG, e, "onCreateAnimation, res for animation not found");
        }
        catch (Exception e)
        {
            _L.d(TAG, "onCreateAnimation: %s", e);
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim)
    {
        // Same flow as onCreateAnimation but for property animators, except that on failure it
        // returns null instead of the default.
        nextAnim = overrideAnimation(transit, enter, nextAnim);
        if (nextAnim == 0)
        {
            return null;
        }
        try
        {
            Animator a = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
            if (a != null && nextAnim > 0)
            {
                a.addListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation)
                    {
                        BaseFragmentNd.this.onAnimationEnd(enter);
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation)
                    {
                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation)
                    {
                    }
                });
            }
            return a;
        }
        catch (Resources.NotFoundException e)
        {
            _L.e(TAG, e, "onCreateAnimator, res for animator not found");
        }
        catch (Exception e)
        {
            _L.d(TAG, "onCreateAnimator: %s", e);
        }
        return null;
    }

    /**
     * Hook read by onAnimationEnd; false by default.
     */
    protected boolean shouldCloseSidePanelOnEnterAnimationEnd()
    {
        return false;
    }

    protected void onAnimationEnd(boolean enter)
    {
        // Acts only for an entering fragment on a tablet whose subclass opts in, and then only
        // logs a warning when the fragment manager is gone.
        if (enter && ResourceUtils.isTablet() && shouldCloseSidePanelOnEnterAnimationEnd()
                && this.getFragmentManager() == null)
        {
            _L.w(TAG, "onAnimationEnd, unable to perform animation. FragmentManager is null");
        }
    }

    protected int overrideAnimation(int transit, boolean enter, int nextAnim)
    {
        // Identity by default. Return another resource id to replace the transition, or 0 to
        // suppress it.
        return nextAnim;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // A restored fragment reuses its saved id and skips screen-view logging, so recreation is
        // not counted as a new visit.
        if (savedInstanceState != null)
        {
            mUid = savedInstanceState.getString(UID_STATE_VALUE);
        }
        else
        {
            RemoteLoggingHelper.logRemoteEvent(new LogUserOnScreenEvent(getClass(), false));
            RemoteLoggingHelper.logScreenView(getActivity(), getClass(), DiExtensionsKt.appComponent(this).firebaseAnalytics());
        }
        // requireArguments throws when the fragment has no arguments, so the arguments, normally
        // filled through setAccountKey, must exist before onCreate runs.
        accountKey = requireArguments().getParcelable(ACCOUNT_KEY);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Saves the id as it stands; if getUid was never called, this stores null.
        outState.putString(UID_STATE_VALUE, mUid);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        // The filter starts empty, and subclasses add the actions they want through
        // addFilterActions.
        addFilterActions(filter);
        // A new receiver is made on each start and kept in the field that onStop unregisters, so
        // registrations stay one to one.
        mReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                onIntentReceived(intent);
            }
        };
        DiExtensionsKt.appComponent(this)
            .broadcaster()
            .registerReceiver(mReceiver, filter);
    }

    @Override
    public void onStop()
    {
        // Unregisters before the parent's onStop, mirroring the order in onStart.
        DiExtensionsKt.appComponent(this)
            .broadcaster()
            .unregisterReceiver(mReceiver);
        super.onStop();
    }

    protected void addFilterActions(IntentFilter intentFilter)
    {
    }

    @Override
    public boolean onBackPressed()
    {
        return false;
    }

    protected void processRawIntent(Intent intent)
    {
    }

    protected CacheController cc()
    {
        // Resolved on every call from the account key read in onCreate.
        return P.getUserComponentStatic(accountKey).cc();
    }

    /**
     * The reason for this is to not re-check
     * @return flag
     */
    protected boolean cacheIsNotInitialized()
    {
        // A true result is remembered and returned without rechecking. False is never remembered,
        // so later calls check again.
        if (mCacheIsNotInitialized)
        {
            return true;
        }

        // A missing user component for the account counts as not initialized. It is checked first,
        // so cc() is reached only when a component exists.
        if (P.getInjectorStatic().getUserComponents().get(accountKey) == null)
        {
            mCacheIsNotInitialized = true;
            return true;
        }

        if (!CacheController.isInitialized(cc()))
        {
            mCacheIsNotInitialized = true;
            return true;
        }

        return false;
    }

    protected AccountKey getAccountKey()
    {
        return accountKey;
    }

    protected void setAccountKey(AccountKey accountKey)
    {
        // Writes into the existing arguments, creating them if absent, so other arguments are
        // kept. The field is filled only by onCreate, so call this before the fragment is created.
        Bundle args = getArguments();
        if (args == null)
        {
            args = new Bundle();
        }
        args.putParcelable(ACCOUNT_KEY, accountKey);
        setArguments(args);
    }

    protected boolean isPermittedToHandle(@NonNull Intent intent)
    {
        // Delegates the account check to Broadcaster, using the account key read in onCreate.
        return Broadcaster.isUserPermittedToHandle(intent, getAccountKey());
    }
}

/*
 * Gives screen fragments a shared action-bar model and a user identity. The bar model is pushed to
 * the hosting MainActivity, and the host also receives action-bar clicks and view-ready notices.
 * Fragments not hosted by a MainActivity only keep the model. The user id is stored in the
 * fragment arguments; it leads to an account key and then to that user's CacheController, through
 * cc() and cacheIsNotInitialized(). Subclasses override the resource, back-press and save/restore
 * hooks. Resume calls initResources(null) and pause calls freeResources(), each before the
 * superclass call.
 */
package net.pellania.androidclient;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.PActionBar;
import net.pellania.androidclient.data.RemoteLogEvent.LogUserOnScreenEvent;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.uistate.BaseState;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;

public class BaseFragment
        extends Fragment implements PActionBar.ActionBarCallback
{
    private static final String TAG = "BaseFragment";
    /**
     * Argument key written by setUserID and read back by getUserID.
     */
    private static final String USER_ID_KEY = "USER_ID_KEY";

    /**
     * Last bar model set on this fragment; title setters modify it, and
     * invalidateActivityActionBar re-sends it unchanged.
     */
    private PActionBar _pab = null;
    public boolean isFragmentActiveNow = true;
    /**
     * Sticky flag: once the cache is seen uninitialized, this instance keeps reporting it as
     * uninitialized, even if the cache becomes ready later.
     */
    private boolean mCacheIsNotInitialized = false;

    public void setActivityTitle(int title)
    {
        setActivityTitle(ResourceUtils.string(title));
    }

    public void setActivityTitle(String title)
    {
        // The bar is created on the first title call only; later calls change just the title, so
        // buttons added through setActivityActionBar are kept.
        if (_pab == null)
        {
            _pab = new PActionBar(title);
        } else
        {
            _pab.title = title;
        }

        // When the host is not a MainActivity, or getActivity() is null because the fragment is
        // detached, the model is only stored and nothing is shown.
        if (getActivity() instanceof MainActivity)
        {
            ((MainActivity) getActivity()).setActivityActionBar(_pab,
                                                                this);
        }
    }

    public void setActivityActionBar(PActionBar pab)
    {
        _pab = pab;

        if (getActivity() instanceof MainActivity)
        {
            ((MainActivity) getActivity()).setActivityActionBar(_pab,
                                                                this);
        }
    }

    public void invalidateActivityActionBar()
    {
        if (getActivity() instanceof MainActivity)
        {
            ((MainActivity) getActivity()).setActivityActionBar(_pab,
                    this);
        }
    }

    public PActionBar getActivityActionBar()
    {
        return _pab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Logged only on a fresh creation; recreation from saved state passes a non-null bundle
        // and skips it, so one screen visit is not logged twice.
        if (savedInstanceState == null)
        {
            Class<? extends BaseFragment> fragmentClass = this.getClass();
            RemoteLoggingHelper.logRemoteEvent(
                    new LogUserOnScreenEvent(fragmentClass, true)
            );
        }
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState)
    {
        super.onViewCreated(view,
                            savedInstanceState);

        _L.d(TAG,
             "onViewCreated: %s, bundle: %s",
             view,
             savedInstanceState);

        if (getActivity() instanceof MainActivity)
        {
            ((MainActivity) getActivity()).onFragmentViewActivated(this);
        }
    }

    @Override
    public void onActionBarButtonClick(int buttonId)
    {
        _L.d(TAG,
             "onActionBarButtonClick: %d",
             buttonId);

        if (getActivity() instanceof MainActivity)
        {
            ((MainActivity) getActivity()).onMenuItemSelected(buttonId);
        }
    }

    @Override
    public void onBeforeActionBarShow(PActionBar pab)
    {
        _L.d(TAG,
             "onBeforeActionBarShow: %s",
             pab);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Re-sends the stored bar so the activity rebuilds it for the new configuration.
        invalidateActivityActionBar();
    }

    /**
     * Called on resume; onResume passes null.
     *
     * @param state previously persisted state, or null
     */
    public void initResources(BaseState state)
    {
    }

    public void freeResources()
    {
    }

    @Override
    public void onResume()
    {
        initResources(null);
        super.onResume();
    }

    @Override
    public void onPause()
    {
        freeResources();
        super.onPause();
    }

    public boolean hasBackStack()
    {
        return false;
    }

    /**
     * Let the fragment handle back button on its own.
     * Override in descendants and return true if back event was handled.
     *
     * @return true if any event successfully handled
     */
    public boolean onBackPressed()
    {
        return false;
    }

    protected CacheController cc()
    {
        // Resolved again on each call, through getAccountKey() and the user id in the arguments.
        return P.getUserComponentStatic(getAccountKey()).cc();
    }

    /**
     * The stored account whose user id these screens carry.
     */
    protected AccountKey getAccountKey()
    {
        // Looks up the first stored account for the user id held in the arguments.
        return P.ac().getFirstAccount(getUserID()).getAccountKey();
    }

    protected boolean cacheIsNotInitialized()
    {
        if (mCacheIsNotInitialized)
        {
            return true;
        } else if (!CacheController.isInitialized(cc()))
        {
            // Remembered so later checks skip the cache lookup.
            mCacheIsNotInitialized = true;
            return true;
        } else
        {
            return false;
        }
    }

    protected int getUserID()
    {
        // Precondition: setUserID ran first, so the arguments exist; if the key is missing,
        // Bundle.getInt returns 0.
        return getArguments().getInt(USER_ID_KEY);
    }

    protected void setUserID(int userId)
    {
        Bundle bundle = getArguments();

        // An existing arguments bundle is reused, so other entries already in it are kept.
        if (bundle == null)
        {
            bundle = new Bundle();
        }

        bundle.putInt(USER_ID_KEY,
                      userId);

        setArguments(bundle);
    }

    /**
     * Persist fragment state.
     *
     * @param bundle to put into
     */
    public void onSave(Bundle bundle)
    {

    }

    /**
     * Restore fragment's persisted state.
     *
     * @param bundle to get from
     */
    public void onRestore(Bundle bundle)
    {

    }
}

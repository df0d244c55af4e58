/*
 * Base dialog fragment. It logs a screen view on first creation, keeps the account key in its
 * arguments and keeps a per-instance UID that survives recreation. Between onStart and onStop it
 * registers a receiver whose actions subclasses add in addFilterActions. It passes on to
 * processRawIntent only intents the account may handle that arrive while the fragment has an
 * activity.
 */
package net.pellania.androidclient.newdesign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.UUID;

import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.data.RemoteLogEvent.LogUserOnScreenEvent;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class BaseDialogFragmentNd extends DialogFragment
{
    private static final String ACCOUNT_KEY = "ACCOUNT_KEY";
    private static final String STATE_KEY_UID = "STATE_KEY_UID";

    private AccountKey accountKey;
    private BroadcastReceiver mReceiver;
    private String mUid;

    /**
     * Once set to true it stays true, so a cache found uninitialized is not checked again.
     */
    private boolean mCacheIsNotInitialized = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Logging runs only on a fresh creation; a restore only reads back the saved UID.
        if (savedInstanceState == null)
        {
            RemoteLoggingHelper.logRemoteEvent(new LogUserOnScreenEvent(getClass(), false));
            RemoteLoggingHelper.logScreenView(getActivity(), getClass(), DiExtensionsKt.appComponent(this).firebaseAnalytics());
        }
        else
        {
            mUid = savedInstanceState.getString(STATE_KEY_UID);
        }
        // Arguments must already be set (for example through setAccountKey), otherwise this call
        // fails with a null dereference.
        accountKey = getArguments().getParcelable(ACCOUNT_KEY);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        IntentFilter filter = new IntentFilter();
        addFilterActions(filter);

        mReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Intents are dropped while the fragment is detached or when isPermittedToHandle
                // rejects them for this account.
                if (getActivity() == null || !isPermittedToHandle(intent))
                {
                    return;
                }

                processRawIntent(intent);
            }
        };

        Broadcaster broadcaster = DiExtensionsKt.appComponent(this).broadcaster();
        broadcaster.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // getUid creates the UID if needed, so the restored instance gets the same value.
        outState.putString(STATE_KEY_UID, getUid());
    }

    @Override
    public void onStop()
    {
        Broadcaster broadcaster = DiExtensionsKt.appComponent(this).broadcaster();
        broadcaster.unregisterReceiver(mReceiver);
        super.onStop();
    }

    protected void addFilterActions(IntentFilter filter) {}
    protected void processRawIntent(Intent intent) {}

    protected CacheController cc()
    {
        return DiExtensionsKt.userComponent(this, getAccountKey()).cc();
    }

    /**
     * Only a false result is checked again on later calls; a true result is cached in
     * mCacheIsNotInitialized.
     */
    protected boolean cacheIsNotInitialized()
    {
        if (mCacheIsNotInitialized)
        {
            // если уже было установлено, что кэш не проинициализирован, дальше можно не проверять
            return true;
        }

        if (!CacheController.isInitialized(cc()))
        {
            mCacheIsNotInitialized = true;
            return true;
        }

        return false;
    }

    protected AccountKey getAccountKey() { return accountKey; }
    protected String getUid()
    {
        if (mUid == null)
        {
            mUid = UUID.randomUUID().toString();
        }
        return mUid;
    }

    protected boolean isPermittedToHandle(Intent intent)
    {
        return Broadcaster.isUserPermittedToHandle(intent, getAccountKey());
    }

    /**
     * Creates the arguments bundle if there is none. Fragment rules do not allow setArguments
     * after the fragment's state has been saved, so this belongs before the dialog is shown.
     */
    protected void setAccountKey(AccountKey accountKey)
    {
        Bundle args = getArguments();
        if (args == null)
        {
            args = new Bundle();
        }
        args.putParcelable(ACCOUNT_KEY, accountKey);
        setArguments(args);
    }
}

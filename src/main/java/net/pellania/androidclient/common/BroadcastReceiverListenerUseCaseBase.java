/*
 * Subclasses get a broadcast listener that lives between launch and completion: onLaunch builds an
 * IntentFilter from getEventKeys, registers a receiver for it with the Broadcaster, and passes
 * each matching intent to onEventReceived. Intents pass only if the account is permitted through
 * Broadcaster.isUserPermittedToHandle with this use case's accountKey. The receiver is kept in
 * mEventEmitter, so onLaunch can drop an earlier registration before adding a new one and
 * onComplete can remove it.
 */
package net.pellania.androidclient.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;

/**
 * Base for use cases which listen to broadcast events.
 */
public abstract class BroadcastReceiverListenerUseCaseBase extends UseCaseBase {

    protected final AccountKey accountKey;
    protected final Broadcaster broadcaster;
    /**
     * Null until the first onLaunch; afterwards it holds the receiver most recently registered
     * with the broadcaster.
     */
    private BroadcastReceiver mEventEmitter;

    public BroadcastReceiverListenerUseCaseBase(SchedulerProvider schedulers, AccountKey accountKey, Broadcaster broadcaster)
    {
        super(schedulers);

        this.accountKey = accountKey;
        this.broadcaster = broadcaster;
    }


    @Override
    protected final void onLaunch() {

        // A second launch unregisters the previous receiver first; without this both receivers
        // would stay registered and each event would reach onEventReceived twice.
        if( mEventEmitter != null )
            broadcaster.unregisterReceiver(mEventEmitter);

        final IntentFilter filter = new IntentFilter();
        // Every key becomes one action of the filter; an empty key array gives a filter that
        // matches no action.
        Utils.Arrays.forEach(getEventKeys(), filter::addAction);

        mEventEmitter = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is checked again against the same filter, and intents for an account
                // that may not handle them are dropped here, so subclasses see only permitted
                // events.
                if( intent != null && filter.hasAction(intent.getAction()) && Broadcaster.isUserPermittedToHandle(intent, accountKey) ) {
                    onEventReceived(intent);
                }
            }
        };

        broadcaster.registerReceiver(mEventEmitter, filter);
    }


    protected void onComplete() {
        if( mEventEmitter != null ) {
            broadcaster.unregisterReceiver(mEventEmitter);
        }
    }

    /**
     * Actions of the broadcasts to listen to.
     */
    protected abstract String[] getEventKeys();


    /**
     * Called for each received broadcast that matches the event keys and is permitted for the account.
     *
     * @param intent
     */
    protected abstract void onEventReceived(final Intent intent);
}

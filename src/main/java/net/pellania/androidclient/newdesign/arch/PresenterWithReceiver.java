package net.pellania.androidclient.newdesign.arch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.common.core.account.AccountKey;

import java.util.UUID;

/**
 * A presenter of one account's screen that listens to the app's broadcasts with the actions of
 * {@link #getIntentFilterActions()}. It starts listening when its first view is ready and stops
 * when it is destroyed; intents packed with another account's key, or addressed to another
 * recipient uid, are not passed on.
 */
public abstract class PresenterWithReceiver<View extends MvpContract.View> extends PresenterBase<View> {

    protected final Broadcaster broadcaster;
    private final AccountKey accountKey;
    private BroadcastReceiver receiver;
    /** Tells this presenter's dialog results and addressed broadcasts apart from others'. */
    private final String uid = UUID.randomUUID().toString();

    public PresenterWithReceiver(AccountKey accountKey, Broadcaster broadcaster) {
        this.accountKey = accountKey;
        this.broadcaster = broadcaster;
    }

    public AccountKey getAccountKey() {
        return accountKey;
    }

    public String getUid() {
        return uid;
    }

    protected String[] getIntentFilterActions() {
        return new String[0];
    }

    protected void onIntentReceive(Intent intent) {
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            String[] actions = getIntentFilterActions();
            if (actions != null) {
                for (String action : actions) {
                    filter.addAction(action);
                }
            }
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) return;
                    AccountKey intentAccountKey = IntentHelper.unpackAccountKey(intent);
                    if (intentAccountKey != null && !intentAccountKey.equals(accountKey)) return;
                    if (Broadcaster.unpackRecipientUid(intent) != null && !Broadcaster.isIntendedRecipient(intent, uid)) return;
                    onIntentReceive(intent);
                }
            };
            broadcaster.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            broadcaster.unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }
}

/*
 * Runs the status input screen: it keeps the status text and emoji being edited, seeded from the
 * current user's cached Person, plus a list of default status strings fetched through
 * ConnectionManager. Broadcasts with a fetched list or a connection change reach onIntentReceive,
 * which routes them to the presenter callbacks. Both text edits and arriving lists go through
 * searchDefaultStatuses, which filters and sorts the list and pushes entries to the view. Apply
 * joins emoji and text through getStatus, broadcasts the result to the recipient and closes the
 * view.
 */
package net.pellania.androidclient.newdesign.status_input_mvp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.newdesign.arch.PresenterBase;
import net.pellania.androidclient.newdesign.status_input_mvp.default_status_entry.AbstractDefaultStatusEntry;
import net.pellania.androidclient.newdesign.status_input_mvp.default_status_entry.DefaultStatusEntry;
import net.pellania.androidclient.newdesign.status_input_mvp.default_status_entry.ProgressEntry;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.service.ConnectionManager;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;

import org.apache.commons.lang.StringUtils;

public class StatusInputPresenterImpl
        extends PresenterBase<StatusInputContract.View>
        implements StatusInputContract.Presenter {

//region Constants

    private static final String STATUS_TEXT_VALUE = "STATUS_TEXT_VALUE";
    private static final String STATUS_EMOJI_VALUE = "STATUS_EMOJI_VALUE";
    private static final String DEFAULT_STATUSES_LIST_VALUE = "DEFAULT_STATUSES_LIST_VALUE";
    /**
     * Used by getStatus when text is present but no emoji was chosen.
     */
    public static final String STANDARD_STATUS_EMOJI = "📌";

//endregion

//region Fields

    private final Broadcaster broadcaster;
    private final AccountKey accountKey;
    private final ConnectionManager cm;
    /**
     * Target for the ACTION_STATUS_CHOSEN broadcast sent on apply.
     */
    private final String mRecipientUid;
    /**
     * Registered in the constructor and unregistered in onDestroy, so the presenter gets
     * broadcasts for its whole life and must be destroyed to stop them.
     */
    private final BroadcastReceiver mBroadcastReceiver;

    private String mStatusText;
    private String mStatusEmoji;
    private ArrayList<String> mDefaultStatusesList;
    /**
     * Stays false until onViewReady has finished its setup, so emoji focus and emoji changes
     * during setup do not move input focus.
     */
    private boolean mIsViewReady;

//endregion

//region Constructor

    /**
     * Takes the initial status text and emoji from the current user's Person and subscribes
     * to default statuses and connection state broadcasts.
     *
     * @param accountKey An AccountKey
     * @param broadcaster Broadcaster
     * @param recipientUid uid of the recipient of the chosen status
     * @param cc CacheController to get the Person from
     * @param cm ConnectionManager to get the list of statuses from it
     */
    StatusInputPresenterImpl(
            AccountKey accountKey,
            Broadcaster broadcaster,
            String recipientUid,
            CacheController cc,
            ConnectionManager cm
    ) {
        super();

        this.broadcaster = broadcaster;
        this.mRecipientUid = recipientUid;
        this.accountKey = accountKey;
        this.cm = cm;
        mIsViewReady = false;

        // The cached Person for the signed-in user supplies the starting text and emoji.
        Person person = cc.getPerson(accountKey.getUserId());
        mStatusText = person.getStatusText();
        mStatusEmoji = person.getStatusEmoji();

        mDefaultStatusesList = new ArrayList<>();

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                StatusInputPresenterImpl.this.onIntentReceive(intent);
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SBT_DEFAULT_STATUSES_UPDATED");
        intentFilter.addAction("SHOW_NO_CONNECTION");
        intentFilter.addAction("REMOVE_NO_CONNECTION");
        // All three actions end up in onIntentReceive, which runs on whatever thread the
        // Broadcaster delivers on.
        broadcaster.registerReceiver(mBroadcastReceiver, intentFilter);
    }

//endregion

//region View Linkage

    @Override
    public void onViewReady(StatusInputContract.View view) {
        super.onViewReady(view);

        view.setStatusText(mStatusText);
        view.setStatusEmoji(mStatusEmoji);

        // With no list yet, a single progress row is shown while the request runs; the answer
        // comes back as an SBT_DEFAULT_STATUSES_UPDATED broadcast.
        if (Utils.Collections.isEmpty(mDefaultStatusesList)) {
            view.setDefaultStatuses(Collections.singletonList(new ProgressEntry()));
            cm.getDefaultStatuses(accountKey);
        } else {
            // A list already held, for example from an earlier fetch, is filtered against the
            // current text and shown without a new request.
            onStatusesReceived(mDefaultStatusesList);
        }

        mIsViewReady = true;
        // Runs last, after the text, emoji and list are in place.
        view.startEditingStatusText();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcaster.unregisterReceiver(mBroadcastReceiver);
    }

//endregion

    public void saveState(Bundle savedState) {
        savedState.putString(STATUS_TEXT_VALUE, mStatusText);
        savedState.putString(STATUS_EMOJI_VALUE, mStatusEmoji);
        // Only a non-empty list is written, so an empty one leaves the key absent.
        if (!Utils.Collections.isEmpty(mDefaultStatusesList)) {
            savedState.putStringArrayList(DEFAULT_STATUSES_LIST_VALUE, mDefaultStatusesList);
        }
    }

    public String getStatus() {
        // Example: emoji "" and text "Busy" give "📌Busy"; emoji "🏠" and text "Home" give "🏠Home";
        // with both empty the result is "".
        if (TextUtils.isEmpty(mStatusEmoji) && !TextUtils.isEmpty(mStatusText)) {
            return STANDARD_STATUS_EMOJI + mStatusText;
        } else {
            return mStatusEmoji + mStatusText;
        }
    }

    @Override
    public void onConnectionRestore() {
        // Connection may come back while no view is attached; nothing is requested then, and
        // onViewReady fetches later if needed.
        if (mView == null) {
            return;
        }

        // A refetch happens only when no list has arrived yet, so a list already received is not
        // replaced.
        if (Utils.Collections.isEmpty(mDefaultStatusesList)) {
            mView.setDefaultStatuses(Collections.singletonList(new ProgressEntry()));
            cm.getDefaultStatuses(accountKey);
        }
    }

    @Override
    public void onCancelTriggered() {
        mView.close();
    }

    @Override
    public void onApplyTriggered() {
        Intent intent = new Intent("ACTION_STATUS_CHOSEN");
        StatusInputIntentHelper.packStatus(intent, getStatus());
        // Delivered only to mRecipientUid, with the combined emoji and text packed by
        // StatusInputIntentHelper.
        broadcaster.send(intent, mRecipientUid);
        mView.close();
    }

    @Override
    public void onNoEthernetState() {
        if (mView != null) {
            mView.setDefaultStatusesViewShown(false);
        }
    }

    @Override public void onStatusEmojiFocusChanged(boolean focused) {
        if (mIsViewReady && mView != null) {
            mView.setStatusEmojiInputViewShown(focused);
        }
    }

    @Override public void onStatusTextChanged(String statusText) {
        mStatusText = statusText;
        searchDefaultStatuses();
    }

    @Override public void onStatusEmojiChanged(String statusEmoji) {
        mStatusEmoji = statusEmoji;
        // Clearing the emoji does not move focus; entering one moves editing to the text field
        // once the view is ready.
        if (!TextUtils.isEmpty(mStatusEmoji)) {
            if (mIsViewReady) {
                mView.startEditingStatusText();
            }
        }
    }

    @Override
    public void onDefaultStatusClicked(final DefaultStatusEntry defaultStatusEntry) {
        // Both fields are replaced at once and echoed to the view, so the chosen default fully
        // overwrites the current input.
        mStatusText = defaultStatusEntry.statusText;
        mStatusEmoji = defaultStatusEntry.emojiText;

        mView.setStatusEmoji(mStatusEmoji);
        mView.setStatusText(mStatusText);
    }

    /**
     *
     * @param defaultStatusesList A list of default status strings each in format '<Emoji><Status text>'
     */
    @Override public void onStatusesReceived(List<String> defaultStatusesList) {
        // The stored list is later written with putStringArrayList in saveState, so it is kept as
        // an ArrayList.
        mDefaultStatusesList = (ArrayList<String>) defaultStatusesList;
        searchDefaultStatuses();
    }

    /**
     * Splits each "<emoji><text>" string into a DefaultStatusEntry, dropping empty strings and
     * strings where no emoji is found.
     */
    private static List<AbstractDefaultStatusEntry> prepareDefaultStatusesEntries(List<String> defaultStatusesList) {
        List<AbstractDefaultStatusEntry> defaultEntryList = new ArrayList<>();

        for (String defaultStatus : defaultStatusesList) {
            if (TextUtils.isEmpty(defaultStatus)) {
                continue;
            }
            String firstEmoji = Utils.getFirstEmojiString(defaultStatus);

            if (TextUtils.isEmpty(firstEmoji)) {
                continue;
            }

            // Example: "🏠 Working from home" gives emoji "🏠" and, after removing the first
            // occurrence and trimming, text "Working from home".
            defaultEntryList.add(new DefaultStatusEntry(firstEmoji, StringUtils.replaceOnce(defaultStatus, firstEmoji, "").trim()));
        }

        return defaultEntryList;
    }

    private void searchDefaultStatuses() {
        // Nothing is shown while the view is detached; the stored list is used again in onViewReady.
        if (mView == null) {
            return;
        }
        // An empty list clears the view rather than leaving a progress row in place.
        if (mDefaultStatusesList.isEmpty()) {
            mView.setDefaultStatuses(Collections.<AbstractDefaultStatusEntry>emptyList());
        } else {
            ArrayList<String> filteredStatusesList = new ArrayList<>();
            for (String defaultStatus : mDefaultStatusesList) {
                // Matches anywhere in the string, case ignored; an empty status text matches every
                // entry.
                if (StringUtils.containsIgnoreCase(defaultStatus, mStatusText)) {
                    filteredStatusesList.add(defaultStatus);
                }
            }

            // statuses where the typed text occurs earlier come first
            Collections.sort(
                    filteredStatusesList,
                    (lhs, rhs) ->
                            StringUtils.indexOfIgnoreCase(lhs, mStatusText) - StringUtils.indexOfIgnoreCase(rhs, mStatusText)
            );

            // Filtering runs on raw strings, so the typed text may also match the emoji part
            // before entries are built.
            mView.setDefaultStatuses(prepareDefaultStatusesEntries(filteredStatusesList));
        }
    }

    private void onIntentReceive(Intent intent) {

        // Switching on a null String would throw, so actionless intents are dropped first.
        if (intent.getAction() == null) {
            return;
        }

        switch (intent.getAction()) {
            case "SBT_DEFAULT_STATUSES_UPDATED":
                IRequestCallback.SbiCallbackArgs args = IRequestCallback.SbiCallbackArgs.unpackSelf(intent);
                // Callback arguments of any other shape, such as a failed request without a list,
                // are ignored, leaving the progress row shown.
                if (!(args instanceof IRequestCallback.SbiCallbackArgsWithStringList)) {
                    return;
                }

                onStatusesReceived(((IRequestCallback.SbiCallbackArgsWithStringList) args).getStringList());
                break;
            case "SHOW_NO_CONNECTION":
                onNoEthernetState();
                break;
            case "REMOVE_NO_CONNECTION":
                onConnectionRestore();
        }
    }
}

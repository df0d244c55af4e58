/*
 * Defines the view and presenter sides of the status input screen. The view exposes commands for
 * showing the status text, emoji, default-status list and emoji input; the presenter takes user
 * edits, list arrivals, connection changes and the cancel or apply actions.
 */
package net.pellania.androidclient.newdesign.status_input_mvp;

import java.util.List;

import net.pellania.androidclient.newdesign.arch.MvpContract;
import net.pellania.androidclient.newdesign.status_input_mvp.default_status_entry.AbstractDefaultStatusEntry;
import net.pellania.androidclient.newdesign.status_input_mvp.default_status_entry.DefaultStatusEntry;

interface StatusInputContract {

    interface View extends MvpContract.View {
        void startEditingStatusText();
        void close();
        void setStatusEmoji(String emojiStatus);
        void setStatusText(String text);
        void setDefaultStatusesViewShown(boolean shown);
        /**
         * Entries may include progress placeholders as well as DefaultStatusEntry items, which is
         * why the list uses the abstract type.
         */
        void setDefaultStatuses(List<AbstractDefaultStatusEntry> defaultStatuses);

        void setStatusEmojiInputViewShown(boolean isShown);
    }

    interface Presenter extends MvpContract.Presenter<StatusInputContract.View> {
        void onStatusTextChanged(String statusText);
        void onStatusEmojiChanged(String statusEmojiText);
        void onStatusEmojiFocusChanged(boolean isFocused);
        void onDefaultStatusClicked(DefaultStatusEntry defaultStatusEntry);
        /**
         * Raw strings, each expected to start with an emoji followed by the status text.
         */
        void onStatusesReceived(List<String> statuses);

        void onConnectionRestore();
        void onNoEthernetState();

        void onCancelTriggered();
        void onApplyTriggered();
    }

}

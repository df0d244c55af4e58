/*
 * Defines the two sides of a comment-entry widget's MVP pair. The presenter receives user events
 * (text edits, focus changes, send, back presses, attachment clicks and removals, the files
 * button) and view size changes. The view exposes setters that the presenter drives to show text,
 * send state, editing focus and the list of attached files.
 */
package net.pellania.androidclient.ui.view.comment_input;

import android.text.Editable;

import java.util.List;

import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.newdesign.arch.MvpContract;
import net.pellania.androidclient.ui.OnViewSizeChangedListener;
import net.pellania.common.core.account.AccountKey;

public interface CommentInputContract {

    interface Presenter extends MvpContract.Presenter<CommentInputContract.View>, OnViewSizeChangedListener {
        void onTextInputChanged(Editable text);

        void onSendClicked();

        void onTextInputFocusChanged(boolean isFocused);

        void onBackOnActiveInputPressed();

        /**
         * Removal identifies an attachment only by its file path, while a click passes the whole
         * entry.
         */
        void onAttachRemoved(String filePath);

        void onAttachClicked(MediaHelper.AttachEntry entry);

        void onFilesButtonClicked();
    }

    interface View extends MvpContract.View {
        void startEditingText();

        void stopEditingText();

        void setSendButtonEnabled(boolean enabled);

        void setCommentText(CharSequence text);

        void setImageProvider(ImageProvider provider);

        void setAccountKey(AccountKey key);

        void setAttachEntries(List<MediaHelper.AttachEntry> unsentFiles);

        void setAttachesShown(boolean show);

        void setFilesButtonSelected(boolean option);
    }
}

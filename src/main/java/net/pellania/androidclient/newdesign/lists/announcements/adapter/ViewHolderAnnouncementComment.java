/*
 * Concrete comment row for announcements. It gives ViewHolderAnnouncementCommentBase the
 * nd_announcement_comment layout, the id of its file list and a file card width read from
 * resources, and answers the base class's view lookups by id. It asks for the short form of the
 * creation date and hides the date while the entry has pending changes.
 */
package net.pellania.androidclient.newdesign.lists.announcements.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.pellania.androidclient.R;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.lists.announcements.entries.AnnouncementsCommentEntry;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.common.core.account.AccountKey;

public class ViewHolderAnnouncementComment
        extends ViewHolderAnnouncementCommentBase<AnnouncementsCommentEntry> {

    /**
     * The view getters below are called from the base constructor before this class's constructor
     * body runs, so they may use only itemView. A field added here and read in a getter would
     * still be unset at that point.
     */
    ViewHolderAnnouncementComment(ViewGroup parent,
                                  AccountKey accountKey,
                                  AvatarLoader avatarLoader,
                                  AccountController acProvider,
                                  Broadcaster broadcaster,
                                  DownloadHelper downloadHelper) {
        // The width argument is the pixel size of the expanded file card dimension; the base uses
        // it to work out how many file cards fit in one row.
        super(
                parent,
                R.layout.nd_announcement_comment,
                R.id.files,
                parent.getContext().getResources().getDimensionPixelSize(net.pellania.resources.R.dimen.nd_notification_expanded_file_card_width),
                accountKey,
                avatarLoader, acProvider, broadcaster, downloadHelper);
    }

    @Override
    protected TextView getCommentView() {
        return itemView.findViewById(R.id.comment);
    }

    @Override
    protected ImageView getAvatarView() {
        return itemView.findViewById(R.id.avatar);
    }

    @Override
    protected View getUnreadMarkView() {
        return itemView.findViewById(R.id.unreadMark);
    }

    @Override
    protected ImageView getUnsentMarkView() {
        return itemView.findViewById(R.id.unsentMark);
    }

    @Override
    protected TextView getDateView() {
        return itemView.findViewById(R.id.date);
    }

    @Override
    protected TextView getAuthorView() {
        return itemView.findViewById(R.id.name);
    }

    @Override
    protected void setHasPendingChanges(boolean hasPendingChanges) {
        super.setHasPendingChanges(hasPendingChanges);
        // This runs after the base has shown or hidden the unsent mark and started or stopped its
        // animation. The date is hidden while pending changes exist and shown otherwise.
        getDateView().setVisibility(hasPendingChanges ? View.GONE : View.VISIBLE);
    }

    @Override
    protected boolean isFullDateRequired() {
        // Returning false makes the base request the shorter form of the creation date from the
        // entry.
        return false;
    }
}

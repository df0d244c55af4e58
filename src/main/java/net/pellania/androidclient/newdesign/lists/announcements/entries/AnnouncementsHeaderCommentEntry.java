/*
 * Represents the announcement's own note as the Header row. It adds a delete permission, a mutable
 * hasComments flag, and copy-link and delete actions that call a header delegate with the entry
 * itself. That same delegate is passed up as the comment delegate, so file and author clicks reach
 * it too. equals extends the parent's check with both header flags.
 */
package net.pellania.androidclient.newdesign.lists.announcements.entries;

import androidx.annotation.Nullable;

import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.lists.announcements.AnnouncementHeaderCommentActionDelegate;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.view.LinkClickHandlerBase;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.common.core.account.AccountKey;

public class AnnouncementsHeaderCommentEntry extends AnnouncementsCommentEntry {

    /**
     * The delegate is kept here with its narrower type so that the header-only callbacks can be
     * reached; the parent stores the same object with the broader type.
     */
    private final AnnouncementHeaderCommentActionDelegate mCommentActionDelegate;

    public final boolean canBeDeleted;
    /**
     * This flag is not final, so it can be changed after construction.
     */
    public boolean hasComments;

    public AnnouncementsHeaderCommentEntry(INote note,
                                           AccountKey accountKey,
                                           CacheController cacheController,
                                           LinkClickHandlerBase linkClickHandler,
                                           AnnouncementHeaderCommentActionDelegate commentActionDelegate,
                                           boolean isUnread,
                                           boolean isActivated,
                                           boolean canBeDeleted,
                                           boolean hasComments,
                                           AvatarLoader avatarLoader,
                                           AccountController ac
    ) {
        super(AnnouncementsEntry.Type.Header,
                note,
                accountKey,
                cacheController,
                linkClickHandler,
                commentActionDelegate,
                isUnread, isActivated,
                avatarLoader,
                ac);
        mCommentActionDelegate = commentActionDelegate;
        this.canBeDeleted = canBeDeleted;
        this.hasComments = hasComments;
    }

    public void onCopyAnnouncementLinkClicked() {
        mCommentActionDelegate.onCopyAnnouncementLinkClicked(this);
    }

    public void onDeleteAnnouncementClicked() {
        mCommentActionDelegate.onDeleteAnnouncementClicked(this);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The parent check covers the ids, the unread, activated and pending state, and the exact
        // class. The header then also compares the delete permission and hasComments, so a change
        // in hasComments counts as a content change, as the divider needs.
        if (!super.equals(o)) return false;

        AnnouncementsHeaderCommentEntry that = (AnnouncementsHeaderCommentEntry) o;

        return canBeDeleted == that.canBeDeleted
               && hasComments == that.hasComments;
    }

    @Override
    public int hashCode() {
        // The hash extends the parent hash with both header flags, each folded in with factor 31.
        int result = super.hashCode();
        result = 31 * result + (canBeDeleted ? 1 : 0);
        result = 31 * result + (hasComments ? 1 : 0);
        return result;
    }
}

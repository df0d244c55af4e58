/*
 * Turns a list of AnnouncementsEntry items into RecyclerView rows. getItemViewType maps each
 * entry's type to a private view-type constant, and onCreateViewHolder maps that constant back to
 * a holder class. The comment-style holders receive the account key, avatar loader, account
 * controller, broadcaster and download helper given at construction. Only the create-announcement
 * holder receives the new-announcement click listener. The adapter also answers
 * SpaceItemDecoration's spacing queries, using group ids so that consecutive entries of the same
 * group sit with no gap between them.
 */
package net.pellania.androidclient.newdesign.lists.announcements.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd;
import net.pellania.androidclient.newdesign.adapters.decorations.SpaceItemDecoration;
import net.pellania.androidclient.newdesign.lists.announcements.entries.AnnouncementsEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.common.core.account.AccountKey;

public class AnnouncementsAdapter extends AdapterBaseNd<AnnouncementsEntry> implements SpaceItemDecoration.SpaceMultiplier {

    /**
     * None of these constants is 0. getItemViewType returns 0 for unmatched entry types, and
     * onCreateViewHolder's default branch turns both 0 and VIEW_TYPE_COMMENT into a plain comment
     * holder.
     */
    private static final int VIEW_TYPE_COMMENT_FIRST = 1;
    private static final int VIEW_TYPE_COMMENT = 2;
    private static final int VIEW_TYPE_INPUT = 3;
    private static final int VIEW_TYPE_LOAD_MORE_COMMENTS = 4;
    private static final int VIEW_TYPE_NEW_ANNOUNCEMENTS = 5;
    private static final int VIEW_TYPE_CREATE_NEW_ANNOUNCEMENT = 6;

    private final View.OnClickListener newAnnouncementButtonListener;
    private final AccountKey accountKey;
    private final AvatarLoader avatarLoader;
    private final AccountController ac;
    private final Broadcaster broadcaster;
    private final DownloadHelper downloadHelper;

    public AnnouncementsAdapter(AccountKey accountKey,
                                View.OnClickListener newAnnouncementButtonListener,
                                AvatarLoader avatarLoader,
                                AccountController ac,
                                Broadcaster broadcaster,
                                DownloadHelper downloadHelper) {
        this.newAnnouncementButtonListener = newAnnouncementButtonListener;
        this.accountKey = accountKey;
        this.avatarLoader = avatarLoader;
        this.ac = ac;
        this.broadcaster = broadcaster;
        this.downloadHelper = downloadHelper;
    }

    @Override
    public float getTopSpaceMultiplier(int adapterPosition) {
        // Position 0 has no entry above it and keeps half spacing. Otherwise an entry in the same
        // group as the one above gets no top space: with group ids 7, 7, 8 at positions 0 to 2,
        // position 1 gets 0 and position 2 gets 0.5. The position must lie inside the list,
        // because getItems().get throws otherwise.
        if (adapterPosition > 0) {
            AnnouncementsEntry currentCommentEntry = getItems().get(adapterPosition);
            AnnouncementsEntry prevCommentEntry = getItems().get(adapterPosition - 1);
            if (currentCommentEntry.getGroupId() == prevCommentEntry.getGroupId()) {
                return 0;
            }
        }
        return 1.0f / 2;
    }

    @Override
    public float getBottomSpaceMultiplier(int adapterPosition) {
        // Only the last row gets bottom space: with 10 items, position 9 returns 0.5 and positions
        // 0 to 8 return 0, so gaps between rows come from top space alone.
        if (adapterPosition >= getItemCount() - 1) {
            return 1.0f / 2;
        }
        return 0.0f;
    }

    @Override
    public float getSideSpaceMultiplier(int adapterPosition) {
        return 1.0f / 2;
    }

    @Override
    public int getItemViewType(int position) {
        AnnouncementsEntry entry = getItems().get(position);
        // Any enum constant without a case here falls to the default branch and yields view type
        // 0.
        switch (entry.type) {
            case Header:
                return VIEW_TYPE_COMMENT_FIRST;
            case Comment:
                return VIEW_TYPE_COMMENT;
            case Input:
                return VIEW_TYPE_INPUT;
            case LoadMoreComments:
                return VIEW_TYPE_LOAD_MORE_COMMENTS;
            case NewAnnouncements:
                return VIEW_TYPE_NEW_ANNOUNCEMENTS;
            case CreateAnnouncement:
                return VIEW_TYPE_CREATE_NEW_ANNOUNCEMENT;
            default:
                return 0;
        }
    }

    @Override
    @NonNull
    public BaseViewHolder<AnnouncementsEntry> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_COMMENT_FIRST:
                // Holders typed to narrower entry classes are cast through the raw BaseViewHolder
                // type to fit the declared return type. This lines up only because getItemViewType
                // gives each entry type its own view type.
                return (BaseViewHolder) new ViewHolderAnnouncementHeaderComment(parent, accountKey, avatarLoader, ac, broadcaster, downloadHelper);
            case VIEW_TYPE_LOAD_MORE_COMMENTS:
                return (BaseViewHolder) new ViewHolderAnnouncementLoadMoreComments(parent);
            case VIEW_TYPE_INPUT:
                return (BaseViewHolder) new ViewHolderAnnouncementInput(parent);
            case VIEW_TYPE_NEW_ANNOUNCEMENTS:
                return new ViewHolderNewAnnouncements(parent);
            case VIEW_TYPE_CREATE_NEW_ANNOUNCEMENT:
                return (BaseViewHolder) new ViewHolderCreateNewAnnouncement(parent, newAnnouncementButtonListener, avatarLoader);
            // This branch is reached both by VIEW_TYPE_COMMENT, which has no case of its own, and
            // by view type 0.
            default:
                // default! the view type is comment
                return (BaseViewHolder) new ViewHolderAnnouncementComment(parent, accountKey, avatarLoader, ac, broadcaster, downloadHelper);
        }
    }
}

/*
 * Renders the announcement's own note as the header row of the list. The base class binds the
 * shared comment parts (text, author, avatar, date, marks and attachments) through the view-lookup
 * hooks overridden here. This class adds an options popup and a divider. The popup always offers
 * copy-link and offers delete only when the entry allows it. Each pick is handed to the entry,
 * which forwards it to its delegate. The divider follows the entry's hasComments flag, and the
 * options button is hidden while pending changes are reported.
 */
package net.pellania.androidclient.newdesign.lists.announcements.adapter;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;

import net.pellania.androidclient.R;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.lists.announcements.entries.AnnouncementsHeaderCommentEntry;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.common.core.account.AccountKey;

public class ViewHolderAnnouncementHeaderComment extends ViewHolderAnnouncementCommentBase<AnnouncementsHeaderCommentEntry> {

    private final View mOptions;
    private final View mDivider;

    ViewHolderAnnouncementHeaderComment(ViewGroup parent,
                                        AccountKey accountKey, AvatarLoader avatarLoader, AccountController ac,
                                        Broadcaster broadcaster, DownloadHelper downloadHelper) {
        // The base receives the row layout, the id of the attachments container and the attachment
        // row height in pixels, read from the shared dimension resource.
        super(parent,
                R.layout.nd_announcement_header_comment,
                R.id.files,
                parent.getContext().getResources().getDimensionPixelSize(net.pellania.resources.R.dimen.nd_item_attachment_height),
                accountKey, avatarLoader, ac, broadcaster, downloadHelper);

        mOptions = itemView.findViewById(R.id.options);
        mDivider = itemView.findViewById(R.id.divider);

        mOptions.setOnClickListener(view -> {
            // The click can arrive after the holder lost its view context or before any entry was
            // bound; in either case no menu is built.
            if (itemView.getContext() == null) {
                return;
            }

            if (mEntry == null) {
                return;
            }

            // Wrapping the context in the dialog style makes the popup take that theme rather than
            // the row's theme.
            final ContextThemeWrapper wrapper = new ContextThemeWrapper(
                    itemView.getContext(), net.pellania.resources.R.style.CommonAlertDialog);

            final PopupMenu menu = new PopupMenu(wrapper, mOptions);
            final AnnouncementsHeaderCommentEntry entry = mEntry;

            final MenuItem copyLinkItem = menu.getMenu().add(net.pellania.resources.R.string.copy_link);
            // When the entry cannot be deleted, no delete item is added and deleteItem stays null,
            // so the delete branch below can never match.
            final MenuItem deleteItem = (mEntry).canBeDeleted ? menu.getMenu().add(net.pellania.resources.R.string.buttonDelete) : null;
            menu.show();
            menu.setOnMenuItemClickListener(item -> {
                // The holder may be rebound while the popup is open, so the entry captured when the
                // menu was built is used rather than reading mEntry again at click time.
                if (entry == null) {
                    return false;
                }
                // Menu items are added without ids, so a pick is matched by identity against the
                // MenuItem references returned by add.
                if (item == copyLinkItem) {
                    (entry).onCopyAnnouncementLinkClicked();
                } else if (item == deleteItem) {
                    (entry).onDeleteAnnouncementClicked();
                }
                // The click is reported as consumed even if it matched neither item.
                return true;
            });
        });

    }

    @Override
    public void bind(AnnouncementsHeaderCommentEntry announcementsCommentEntry) {
        super.bind(announcementsCommentEntry);
        // The divider separates the header from the comments below it, so it is shown only when
        // hasComments is true and removed from layout otherwise.
        mDivider.setVisibility(announcementsCommentEntry.hasComments ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void setHasPendingChanges(boolean hasPendingChanges) {
        super.setHasPendingChanges(hasPendingChanges);
        // While the note has pending changes, the options button is removed, so copy-link and
        // delete cannot be chosen.
        mOptions.setVisibility(hasPendingChanges ? View.GONE : View.VISIBLE);
    }

    /**
     * Each view hook looks up its view by id on every call instead of caching it in a field.
     */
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

    /**
     * Returning true asks for the full date format for the header instead of the short-month one.
     */
    @Override
    protected boolean isFullDateRequired() {
        return true;
    }
}

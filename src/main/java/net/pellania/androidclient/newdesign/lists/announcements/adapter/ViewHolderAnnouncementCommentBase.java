/*
 * Shared binding for announcement comment rows, parameterised on the entry class. The constructor
 * gets each view through abstract getters that subclasses implement, then sets up the files grid.
 * To do that, it inflates the same layout off-screen at the parent's current width to count how
 * many file cards fit per row, and adds a spacing decoration for each item. bind copies the
 * entry's avatar, author, date, unread and pending flags, linkified text and file list into those
 * views, and creates a new FilesAdapter each time. The avatar and the author name share one click
 * handler that calls the bound entry.
 */
package net.pellania.androidclient.newdesign.lists.announcements.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.lists.announcements.entries.AnnouncementsCommentEntry;
import net.pellania.androidclient.newdesign.lists.announcements.entries.FileEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.androidclient.utils.LinkUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountKeyExtKt;
import net.pellania.resources.R;

abstract class ViewHolderAnnouncementCommentBase<T extends AnnouncementsCommentEntry>
        extends BaseViewHolder<T> {
    /**
     * Views are looked up once in the constructor and reused on every bind.
     */
    private final TextView mAuthor, mDate;
    private final View mUnreadMark;
    private final ImageView mAvatar, mUnsentMark;
    private final TextView mComment;
    private final RecyclerView mFiles;
    private final AccountKey accountKey;
    private final AvatarLoader avatarLoader;
    private final AccountController ac;
    private final Broadcaster broadcaster;
    private final DownloadHelper downloadHelper;

    ViewHolderAnnouncementCommentBase(ViewGroup parent,
                                      @LayoutRes int layoutId,
                                      @IdRes int filesLayoutId,
                                      int fileItemWidth,
                                      AccountKey accountKey,
                                      AvatarLoader avatarLoader,
                                      AccountController acProvider,
                                      Broadcaster broadcaster,
                                      DownloadHelper downloadHelper) {
        super(parent, layoutId);
        this.accountKey = accountKey;
        this.avatarLoader = avatarLoader;
        this.ac = acProvider;
        this.broadcaster = broadcaster;
        this.downloadHelper = downloadHelper;

        // These abstract getters run during construction, before any subclass field is assigned,
        // so implementations may rely only on itemView.
        mAuthor = getAuthorView();
        mDate = getDateView();
        mUnreadMark = getUnreadMarkView();
        mUnsentMark = getUnsentMarkView();
        mAvatar = getAvatarView();
        mComment = getCommentView();
        mFiles = itemView.findViewById(filesLayoutId);

        // The parent's width is taken at the moment this holder is created, not when the row is
        // later laid out.
        final int spanCount = measureSpanCount(parent.getContext(),
                parent.getWidth(),
                layoutId,
                filesLayoutId,
                fileItemWidth);
        // Math.max keeps at least one column, for example when the parent has no width yet and the
        // measured list width divides down to 0.
        mFiles.setLayoutManager(new GridLayoutManager(parent.getContext(), Math.max(spanCount, 1)));

        // Every file item gets this offset on its top and right. measureSpanCount adds the same
        // dp_4 per card, so the two must change together, or the computed number of columns will
        // not fit the row.
        final int fileItemOffset = ResourceUtils.dimensionPixelSize(R.dimen.dp_4);
        mFiles.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // apply indent to all items
                outRect.top = fileItemOffset;
                outRect.right = fileItemOffset;
            }
        });

        // Shared by the avatar and the author name. mEntry is null until the first bind, and a
        // click in that state does nothing.
        View.OnClickListener authorClickListener = v -> {
            if (mEntry != null) {
                mEntry.onAuthorClicked();
            }
        };

        mAvatar.setOnClickListener(authorClickListener);
        mAuthor.setOnClickListener(authorClickListener);
    }

    @Override
    public void bind(T announcementsCommentEntry) {
        super.bind(announcementsCommentEntry);

        setAvatarData(mEntry.getAvatarData());
        setAuthorName(mEntry.getAuthorName());
        // The subclass decides through isFullDateRequired whether the entry returns a full or a
        // short date.
        setCreationDate(mEntry.getCreationDate(isFullDateRequired()));

        setIsUnread(mEntry.isUnread());
        // This dispatches to a subclass override when one exists; ViewHolderAnnouncementComment
        // also hides the date here.
        setHasPendingChanges(mEntry.hasPendingChanges());
        // This must run after super.bind, because setCommentText reads mEntry for the link click
        // handler.
        setCommentText(mEntry.getText());
        setFiles(mEntry.getFileEntries());
        // Mirrors the entry's isActivated flag on the whole row view.
        itemView.setActivated(mEntry.isActivated);
    }

    protected void setHasPendingChanges(boolean hasPendingChanges) {
        // The animation is started or stopped only when the mark's drawable is Animatable;
        // visibility is set either way.
        final Drawable drawable = mUnsentMark.getDrawable();
        if (drawable instanceof Animatable) {
            if (hasPendingChanges) {
                ((Animatable) drawable).start();
            } else {
                ((Animatable) drawable).stop();
            }
        }
        mUnsentMark.setVisibility(hasPendingChanges ? View.VISIBLE : View.GONE);
    }

    private void setFiles(List<FileEntry> attachments) {
        // A new adapter is made on every bind instead of reusing the previous one, so a recycled
        // row never keeps the previous entry's adapter.
        FilesAdapter adapter = new FilesAdapter(broadcaster, accountKey, downloadHelper);
        mFiles.setAdapter(adapter);
        adapter.setItems(attachments);
        // An empty attachment list hides the grid entirely.
        mFiles.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }

    private void setCommentText(CharSequence text) {
        // The text is set first because assignLinkSpannables receives the view, not the text. The
        // external-source warning flag comes from the user profile stored for this account.
        this.mComment.setText(text);
        LinkUtils.assignLinkSpannables(
                mComment,
                AccountKeyExtKt.baseUrl(accountKey),
                mEntry.getLinkClickHandler(),
                Profile.hasExternalSourceWarningFlag(ac.getUserProfile(accountKey)),
                ac);
        // TextUtils.isEmpty is true for both null and empty text, so either one hides the comment
        // view.
        mComment.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void setIsUnread(boolean isUnread) {
        mUnreadMark.setVisibility(isUnread ? View.VISIBLE : View.GONE);
    }

    private void setCreationDate(String date) {
        mDate.setText(date);
    }

    private void setAuthorName(String authorName) {
        mAuthor.setText(authorName);
    }


    private void setAvatarData(AvatarLoader.AvatarData avatarData) {
        avatarLoader.loadPersonAvatar(mAvatar, avatarData);
    }

    /**
     * Measures file list items max count per row by inflating the item layout
     * and measuring it at the expected parent width.
     *
     * @param context             need to measure current item
     * @param expectedParentWidth expected max width of parent view
     * @param layoutId            main layout id
     * @param filesLayoutId       file list layout id, used to measure
     * @param fileItemWidthPx     file card width in pixels
     * @return how many file items should be showed in one row
     */
    private static int measureSpanCount(Context context,
                                        int expectedParentWidth,
                                        @LayoutRes int layoutId,
                                        @IdRes int filesLayoutId,
                                        int fileItemWidthPx) {
        // A throwaway FrameLayout holds the inflated layout, so it can be measured without being
        // added to the visible hierarchy.
        final ViewGroup itemView = new FrameLayout(context);
        LayoutInflater.from(context).inflate(layoutId, itemView);

        // Exact width and unspecified height, because only the horizontal space matters for the
        // column count.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(expectedParentWidth, View.MeasureSpec.EXACTLY);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        itemView.measure(widthSpec, heightSpec);

        // use list of files to calculate rows
        final View rv = itemView.findViewById(filesLayoutId);
        final int measuredListWidth = rv.getMeasuredWidth();
        // add decoration margin because it's already measured view, which doesn't reflect to decorations
        final int itemMarginPx = ResourceUtils.dimensionPixelSize(R.dimen.dp_4);
        // Integer division rounds down. If dp_4 is 8 px, a 620 px list with 300 px cards gives 620
        // / 308 = 2 columns. A zero-width list gives 0, which the caller raises to 1.
        return measuredListWidth / (fileItemWidthPx + itemMarginPx);
    }

    protected abstract TextView getAuthorView();

    protected abstract TextView getDateView();
    /**
     * Chooses the argument passed to the entry's getCreationDate in bind.
     */
    protected abstract boolean isFullDateRequired();
    protected abstract View getUnreadMarkView();
    protected abstract ImageView getUnsentMarkView();
    protected abstract ImageView getAvatarView();
    protected abstract TextView getCommentView();
}

/*
 * Wraps one note as a comment row and provides everything a holder needs to display it. It turns
 * the note markup into spans, resolves the author name, builds file entries whose clicks reach the
 * action delegate, formats the creation date, and reports whether the note is still local. The
 * package-private constructor takes a row type, which lets the header subclass reuse all of this.
 * equals decides when two entries count as the same row content.
 */
package net.pellania.androidclient.newdesign.lists.announcements.entries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import androidx.annotation.Nullable;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.TextSpanner;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.NoteHelper;
import net.pellania.androidclient.helpers.SyncHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.lists.announcements.AnnouncementCommentActionDelegate;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.view.LinkClickHandlerBase;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;

public class AnnouncementsCommentEntry extends AnnouncementsEntry {

    private static final String TAG = "AnnouncementsCommentEntry";

    public final INote note;

    private final CacheController mCacheController;
    private final AccountKey accountKey;
    private final LinkClickHandlerBase mLinkClickHandler;
    private final AnnouncementCommentActionDelegate mCommentActionDelegate;
    private final AvatarLoader avatarLoader;
    private final AccountController ac;

    /**
     * Private and set only in the constructor, so the unread state is fixed for the lifetime of
     * the entry.
     */
    private boolean mIsUnread;

    public AnnouncementsCommentEntry(INote note,
                                     AccountKey accountKey,
                                     CacheController cacheController,
                                     LinkClickHandlerBase linkClickHandler,
                                     AnnouncementCommentActionDelegate commentActionDelegate,
                                     boolean isUnread,
                                     boolean isActivated,
                                     AvatarLoader avatarLoader,
                                     AccountController ac
    ) {
        // Public construction always yields a row of type Comment.
        this(AnnouncementsEntry.Type.Comment, note, accountKey, cacheController,
                linkClickHandler, commentActionDelegate,
                isUnread, isActivated, avatarLoader, ac);
    }

    /**
     * Lets subclasses pick the row type, which the header entry uses to become a Header row.
     */
    AnnouncementsCommentEntry(Type type,
                              INote note,
                              AccountKey accountKey,
                              CacheController cacheController,
                              LinkClickHandlerBase linkClickHandler,
                              AnnouncementCommentActionDelegate actionDelegate,
                              boolean isUnread,
                              boolean isActivated,
                              AvatarLoader avatarLoader,
                              AccountController accountController) {
        super(type, isActivated);
        this.note = note;
        mCacheController = cacheController;
        this.accountKey = accountKey;
        mLinkClickHandler = linkClickHandler;
        mCommentActionDelegate = actionDelegate;
        mIsUnread = isUnread;
        this.avatarLoader = avatarLoader;
        ac = accountController;
    }

    @Override
    public long getGroupId() {
        // Grouping uses the note's task id, so the announcement and its comments share one group
        // id.
        return note.getTaskId();
    }

    public CharSequence getText() {
        // Markup is converted with a new TextSpanner on every call, and the result is not cached.
        return new TextSpanner().markupToSpans(note.getText(), null);
    }

    public String getAuthorName() {
        return NoteHelper.getCommentAuthorName(note.getNoteCreatorId(),
                note.getNoteCreatorName(), accountKey, mCacheController, ac);
    }

    public List<FileEntry> getFileEntries() {
        // Null attachments give a null result, not an empty list, so callers must check for null.
        if (note.getAttachments() == null) {
            return null;
        }
        final List<FileEntry> entries = new ArrayList<>(note.getAttachments().size());

        // Each attachment becomes a FileEntry tagged with the current user's id, and a click on it
        // is forwarded to the delegate's onFileClicked.
        Utils.Collections.forEach(note.getAttachments(), attachment ->
                entries.add(new FileEntry(attachment,
                        getAccountKey().getUserId(), entry -> mCommentActionDelegate.onFileClicked(entry))));
        return entries;
    }

    public boolean isUnread() {
        return mIsUnread;
    }

    public AvatarLoader.AvatarData getAvatarData() {
        return avatarLoader.getAvatarData(note);
    }

    public String getCreationDate(boolean dateFormatFull) {
        final Calendar noteCreateDate = note.getNoteCreateDate();

        // A note without a creation date is logged with its task id, note id and class, and yields
        // an empty string.
        if (noteCreateDate == null) {
            _L.e(TAG, "getCreationDate, note.getNoteCreateDate() == null, taskId: %s, noteId: %s, noteClassName %s",
                    note.getTaskId(),
                    note.getNoteId(),
                    note.getClass().getSimpleName());
            return "";
        }

        // A note created today shows only its time. An older note shows its date, then ", ", then
        // its time, with the date in full form when dateFormatFull is true and in short-month form
        // otherwise.
        if (TimeHelper.isSameDay(noteCreateDate, Calendar.getInstance())) {
            return TimeHelper.getTimeText(noteCreateDate);
        }

        return new StringBuilder()
                .append(dateFormatFull ? TimeHelper.getDateString(noteCreateDate) : TimeHelper.getDateStringShortMonth(noteCreateDate))
                .append(", ")
                .append(TimeHelper.getTimeText(noteCreateDate))
                .toString();
    }

    public AccountKey getAccountKey() {
        return accountKey;
    }

    public void onAuthorClicked() {
        mCommentActionDelegate.onPersonClick(note.getNoteCreatorId());
    }

    public LinkClickHandlerBase getLinkClickHandler() {
        return mLinkClickHandler;
    }

    public boolean hasPendingChanges() {
        // An entry has pending changes when SyncHelper reports its note as local.
        return SyncHelper.noteIsLocal(note);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final AnnouncementsCommentEntry that = (AnnouncementsCommentEntry) o;

        // Equality uses the unread and activated flags, the pending state and the task and note
        // ids, but not the text or attachments. An edited note that keeps the same ids and flags
        // therefore compares equal.
        return mIsUnread == that.mIsUnread
                && isActivated == that.isActivated
                && hasPendingChanges() == that.hasPendingChanges()
                && note.getTaskId() == that.note.getTaskId()
                && note.getNoteId() == that.note.getNoteId();
    }

    @Override
    public int hashCode() {
        // The hash starts from the note's own hashCode and then adds the unread flag with factor
        // 31.
        int result = note.hashCode();
        result = 31 * result + (mIsUnread ? 1 : 0);
        return result;
    }
}

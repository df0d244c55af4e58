/*
 * Computes a RecyclerView DiffUtil diff between two snapshots of announcement entries and bundles
 * it with the new list. Item identity depends on the entry type: comments match by note id,
 * load-more rows match by task id, and other entries match by equals. Content equality always uses
 * equals. Callers build it from both lists and a cache controller, then call toDiffResult.
 */
package net.pellania.androidclient.newdesign.lists.announcements;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import net.pellania.androidclient.common.DiffResultWithNewItems;
import net.pellania.androidclient.newdesign.lists.announcements.entries.AnnouncementsCommentEntry;
import net.pellania.androidclient.newdesign.lists.announcements.entries.AnnouncementsEntry;
import net.pellania.androidclient.newdesign.lists.announcements.entries.LoadMoreCommentsEntry;
import net.pellania.androidclient.service.CacheController;

public class AnnouncementsCommentDiff extends DiffUtil.Callback
{
    private final List<AnnouncementsEntry> mOldList;
    private final List<AnnouncementsEntry> mNewList;

    /**
     * Used only to map a comment's temporary note id to its server id during item matching.
     */
    private final CacheController mCacheController;

    AnnouncementsCommentDiff(List<AnnouncementsEntry> oldList, List<AnnouncementsEntry> newList, CacheController cacheController)
    {
        mOldList = oldList;
        mNewList = newList;
        mCacheController = cacheController;
    }

    @Override
    public int getOldListSize()
    {
        return mOldList.size();
    }

    @Override
    public int getNewListSize()
    {
        return mNewList.size();
    }


    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
    {
        AnnouncementsEntry oldItem = mOldList.get(oldItemPosition);
        AnnouncementsEntry newItem = mNewList.get(newItemPosition);
        // The same instance matches at once. Entries whose type values differ never match, so the
        // casts below only run on pairs that share a type value.
        if (oldItem == newItem)
            return true;

        if (oldItem.type != newItem.type)
            return false;

        if (oldItem.type == AnnouncementsEntry.Type.Comment)
        {
            AnnouncementsCommentEntry oldCommentEntry = (AnnouncementsCommentEntry) oldItem;
            AnnouncementsCommentEntry newCommentEntry = (AnnouncementsCommentEntry) newItem;

            long oldNoteId = oldCommentEntry.note.getNoteId();
            long newNoteId = newCommentEntry.note.getNoteId();

            // A locally created comment may have been given its server id in the meantime
            return oldNoteId == newNoteId || mCacheController.getNoteIdByTempId(oldNoteId) == newNoteId;
        }

        if (oldItem.type == AnnouncementsEntry.Type.LoadMoreComments)
        {
            LoadMoreCommentsEntry oldTaskId = (LoadMoreCommentsEntry) oldItem;
            LoadMoreCommentsEntry newTaskId = (LoadMoreCommentsEntry) newItem;

            // Two load-more rows count as the same item when their task ids are equal, even if
            // other fields differ.
            return oldTaskId.taskId == newTaskId.taskId;
        }

        // Any other entry type uses equals for identity as well. A content change there shows as a
        // removal plus an insertion rather than an in-place change.
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition)
    {
        AnnouncementsEntry oldItem = mOldList.get(oldItemPosition);
        AnnouncementsEntry newItem = mNewList.get(newItemPosition);
        // Called only for pairs already matched by areItemsTheSame. A pair that is not equal is
        // reported as changed in place.
        return oldItem.equals(newItem);
    }


    DiffResultWithNewItems<AnnouncementsEntry> toDiffResult()
    {
        // Passing false turns off move detection, so a reordered entry is reported as a remove
        // plus an insert. The new list travels with the result, so the receiver gets the items the
        // diff was computed against.
        return new DiffResultWithNewItems<>(DiffUtil.calculateDiff(this, false), mNewList);
    }

}

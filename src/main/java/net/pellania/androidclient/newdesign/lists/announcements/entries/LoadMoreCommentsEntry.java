/*
 * Clickable row entry for a task that carries a total count and a shown count and hands itself to
 * its click listener when clicked. Equality covers the task, both counts and activation, and the
 * group id is the task id.
 */
package net.pellania.androidclient.newdesign.lists.announcements.entries;

import net.pellania.common.ItemClickListener;

public class LoadMoreCommentsEntry extends AnnouncementsEntry {

    public final long taskId;
    public final int totalCommentsToBeShown;
    public final int currentShownCount;

    private final ItemClickListener<LoadMoreCommentsEntry> mClickListener;

    public LoadMoreCommentsEntry(long taskId,
                                 ItemClickListener<LoadMoreCommentsEntry> clickListener,
                                 int totalCommentsToBeShown,
                                 int currentRemaining,
                                 boolean isActivated) {
        super(Type.LoadMoreComments, isActivated);

        this.taskId = taskId;
        mClickListener = clickListener;
        this.totalCommentsToBeShown = totalCommentsToBeShown;
        // The currentRemaining argument is stored unchanged as currentShownCount.
        currentShownCount = currentRemaining;
    }

    @Override
    public long getGroupId() {
        return taskId;
    }

    public void onEntryClicked() {
        mClickListener.onItemClicked(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LoadMoreCommentsEntry that = (LoadMoreCommentsEntry) o;

        if (taskId != that.taskId) return false;
        if (totalCommentsToBeShown != that.totalCommentsToBeShown) return false;
        if (isActivated != that.isActivated) return false;
        return currentShownCount == that.currentShownCount;
    }

    /**
     * Leaves isActivated out, which still agrees with equals; e.g. taskId 5, total 10 and shown 3
     * give (5*31+10)*31+3 = 5118.
     */
    @Override
    public int hashCode() {
        int result = (int) taskId;
        result = 31 * result + totalCommentsToBeShown;
        result = 31 * result + currentShownCount;
        return result;
    }
}

/*
 * Pairs an attachment with a user id and passes the entry itself to the click listener given at
 * construction; the package-private constructor limits creation to this package.
 */
package net.pellania.androidclient.newdesign.lists.announcements.entries;

import net.pellania.androidclient.data.IAttachment;
import net.pellania.common.ItemClickListener;

public class FileEntry {
    public final IAttachment attachment;
    public final int userId;

    private final ItemClickListener<FileEntry> mFileEntryItemClickListener;

    FileEntry(IAttachment file, int userId, ItemClickListener<FileEntry> listener) {
        attachment = file;
        this.userId = userId;
        mFileEntryItemClickListener = listener;
    }

    @SuppressWarnings("WeakerAccess")
    public void onFileClicked() {
        mFileEntryItemClickListener.onItemClicked(this);
    }
}

/*
 * Callbacks from the announcements comment input row to its owner: taps on the input and send
 * button, toggling the file picker, clicks on or removal of unsent attachments, back presses while
 * the input is active, and inherited view-size changes.
 */
package net.pellania.androidclient.newdesign.lists.announcements;

import net.pellania.androidclient.data.TaskChangeParams;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.newdesign.lists.announcements.entries.AnnouncementsInputEntry;
import net.pellania.androidclient.ui.OnViewSizeChangedListener;

public interface AnnouncementsInputEntryDelegate extends OnViewSizeChangedListener
{
    void onInputClicked(AnnouncementsInputEntry entry);

    void onSendClicked(TaskChangeParams params);

    void onFileInputSelectionChanged(boolean active);

    void onUnsentAttachClicked(MediaHelper.AttachEntry unsentAttachItem);

    void onUnsentAttachRemoved(String localUri);

    void onBackOnActiveInputPressed();

}

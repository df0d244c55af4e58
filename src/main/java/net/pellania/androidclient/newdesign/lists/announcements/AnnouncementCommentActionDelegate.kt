/*
 * Callback contract for announcement comment rows: it adds handling of taps on an attached file to
 * person-click handling.
 */
package net.pellania.androidclient.newdesign.lists.announcements

import net.pellania.androidclient.newdesign.lists.announcements.entries.FileEntry
import net.pellania.androidclient.ui.view.viewholder.PersonClickListener

interface AnnouncementCommentActionDelegate : PersonClickListener {

    fun onFileClicked(file: FileEntry)
}

/*
 * Adds two actions on an announcement's header comment to the comment callbacks: copying the
 * announcement's link and deleting it.
 */
package net.pellania.androidclient.newdesign.lists.announcements

import net.pellania.androidclient.newdesign.lists.announcements.entries.AnnouncementsHeaderCommentEntry

interface AnnouncementHeaderCommentActionDelegate : AnnouncementCommentActionDelegate {

    fun onCopyAnnouncementLinkClicked(entry: AnnouncementsHeaderCommentEntry)
    fun onDeleteAnnouncementClicked(entry: AnnouncementsHeaderCommentEntry)
}

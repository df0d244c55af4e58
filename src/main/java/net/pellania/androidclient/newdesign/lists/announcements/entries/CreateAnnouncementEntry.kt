/*
 * List entry for the create-announcement row, holding a user id and avatar data; its group id is
 * fixed at 0.
 */
package net.pellania.androidclient.newdesign.lists.announcements.entries

import net.pellania.androidclient.utils.AvatarLoader

class CreateAnnouncementEntry(
    val userId: Int,
    val avatarData: AvatarLoader.AvatarData
) :
    AnnouncementsEntry(Type.CreateAnnouncement, false) {
    override fun getGroupId(): Long = 0
}

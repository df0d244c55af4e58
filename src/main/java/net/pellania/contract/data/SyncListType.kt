/*
 * Maps each sync list kind to an integer id.
 */
package net.pellania.contract.data

enum class SyncListType(val id: Int) {
    Inbox(id = 0),
    Pinned(id = 1),
    InboxDue(id = 2),
    Recent(id = 3),
    Following(id = 4),
    Scheduled(id = 5),
    Announcements(id = 6),
    ByMe(id = 7),
    All(id = 8),
    Search(id = 9),
    /**
     * Undefined sits outside the 0 to 9 range.
     */
    Undefined(-1)
}

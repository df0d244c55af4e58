package net.pellania.androidclient.use_cases

import javax.inject.Inject
import net.pellania.androidclient.service.NotificationManager

/**
 * Shows the total unread inbox count of all accounts on the launcher icon.
 */
class UpdateUnreadCountBadgeUseCase @Inject constructor(
    private val notificationManager: NotificationManager,
    private val unreadCountInteractor: UnreadCountInteractor
) {

    /**
     * Callers pass setTopStampToDate; the badge shows the same total either way.
     */
    operator fun invoke(setTopStampToDate: Boolean) {
        notificationManager.showUnreadCountBadge(unreadCountInteractor.updateAndGetTotalUnreadCount())
    }
}

package net.pellania.androidclient.use_cases

import javax.inject.Inject
import net.pellania.androidclient.newdesign.account.AccountController

/**
 * Counts the unread inbox tasks of every signed-in account and keeps the stored account counters
 * in step with them.
 */
class UnreadCountInteractor @Inject constructor(
    private val ac: AccountController,
    private val getInboxUnreadCountUseCase: GetInboxUnreadCountUseCase
) {

    /**
     * Stores each account's count (the account list listens for INBOX_COUNTERS_UPDATED) and
     * returns the sum over all accounts.
     */
    fun updateAndGetTotalUnreadCount(): Int {
        val counts = ac.authorizedAccountKeys.associateWith { getInboxUnreadCountUseCase(it) }
        ac.updateInboxCounters(counts)
        return counts.values.sum()
    }
}

/*
 * Returns an account's inbox unread count, computed live from its task list when its cache is
 * initialized, otherwise taken from the stored account counters.
 */
package net.pellania.androidclient.use_cases

import javax.inject.Inject
import net.pellania.androidclient.common._L
import net.pellania.androidclient.di.tools.InjectorImpl
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

private const val TAG = "GetInboxUnreadCountUseCase"

class GetInboxUnreadCountUseCase @Inject constructor(
    private val ac: AccountController,
    private val injector: InjectorImpl
) {
    operator fun invoke(accountKey: AccountKey): Int {
        val cc: CacheController? = injector.userComponents[accountKey]?.cc()
        val tlcFactory: TaskListCalculatorFactory? = injector.userComponents[accountKey]?.taskListCalculatorFactory()

        if(cc != null && cc.isInitialized && tlcFactory != null){
            // Creates a fresh calculator on each call.
            return tlcFactory.create().inboxUnreadCount
        }

        val account = ac.getAccount(accountKey)
        // An unknown account or absent counters yield 0, so callers cannot tell a missing account
        // from an empty inbox.
        if (account == null) {
            _L.d(TAG, "Account is null, accKey=%s", accountKey)
            return 0
        }
        return account.counters?.inboxUnreadCount ?: 0
    }
}

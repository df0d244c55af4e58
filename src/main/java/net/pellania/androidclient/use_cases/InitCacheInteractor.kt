/*
 * Builds the current account's task cache in the background once the account has synced at least
 * once, and exposes a one-way done flag. initCurrentUserCache checks the account, its sync state
 * and the cache. It sets the flag on every exit, including after the IO coroutine finishes or
 * fails.
 */
package net.pellania.androidclient.use_cases

import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.pellania.androidclient.common._L
import net.pellania.androidclient.di.tools.InjectorImpl
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.common.dagger.AppCoroutineScope

class InitCacheInteractor @Inject constructor(
    private val ac: AccountController,
    private val injector: InjectorImpl,
    @param:AppCoroutineScope private val appScope: CoroutineScope
) {
    /**
     * Atomic because the IO coroutine sets it while other threads read it; it is only ever set to
     * true, never reset.
     */
    private val isDone = AtomicBoolean(false)

    fun isDone(): Boolean {
        return isDone.get()
    }

    /**
     * Проверяет, нужно ли физическое построение кэша
     */
    fun currentUserNeedsToCacheInitialize(): Boolean {
        val accKey = ac.getCurrentAccountKey() ?: return false
        val acc = ac.getAccount(accKey) ?: return false
        // An account that has never synced has nothing to build from, so no initialization is
        // needed.
        if(acc.lastSuccessfulSync <= 0)
            return false
        // getOrCreate builds the user component as a side effect of this check.
        val cc = injector.userComponents.getOrCreate(accKey)
            .cc()

        return !cc.isInitialized
    }

    /**
     * Инициализирует кэш
     */
    fun initCurrentUserCache() {
        val accKey = ac.getCurrentAccountKey()
        if(accKey == null) {
            _L.d(TAG, "initCurrentUserCache, accKey is null")
            done()
            return
        }
        val account = ac.getAccount(accKey)
        if(account == null) {
            _L.d(TAG, "initCurrentUserCache, account is null, accKey: $accKey")
            done()
            return
        }
        if(account.lastSuccessfulSync <= 0L) {
            _L.d(TAG, "initCurrentUserCache, needs first sync, accKey: $accKey")
            done()
            return
        }

        val ucComp = injector.userComponents.getOrCreate(accKey)
        val cc = ucComp.cc()
        if(cc.isInitialized) {
            _L.d(TAG, "initCurrentUserCache, cache initialized, accKey: $accKey")
            done()
            return
        }
        // Component objects are fetched on the calling thread before the coroutine is launched.
        val tlcFactory = ucComp.taskListCalculatorFactory()

        appScope.launch(Dispatchers.IO) {
            try {
                CacheController.init(cc, null, tlcFactory)
                _L.d(TAG, "initCurrentUserCache, done!, accKey: $accKey")
            }catch (e: Exception){
                _L.e(TAG, "initCurrentUserCache, Cache initialization error, accKey: $accKey", e)
                // Rethrown so the app scope's exception handling sees it; finally still marks the
                // work done.
                throw e
            }finally {
                done()
            }
        }
    }

    internal fun done(){
        isDone.set(true)
    }

    companion object{
        private const val TAG = "InitCacheInteractor"
    }
}

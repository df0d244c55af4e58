/*
 * Finds which account holds a task. It checks the current account through the caller's calculator
 * first, then each other account through its in-memory cache if that is initialized, and otherwise
 * its task file on disk. It returns null if no account has the task.
 */
package net.pellania.androidclient.use_cases

import java.io.File
import javax.inject.Inject
import net.pellania.androidclient.di.tools.InjectorImpl
import net.pellania.androidclient.helpers.TaskCalculator
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.account.DirManagerTemp
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

/**
 * Использую, когда надо найти аккаунт, в котором есть задача
 */
class FindAccountWithTaskUseCase @Inject constructor(
    private val currentAccountKey: AccountKey,
    private val dirManagerTemp: DirManagerTemp,
    private val ac: AccountController,
    private val injector: InjectorImpl,
    private val fileCheckInteractor: FileCheckInteractor
    ) {
    operator fun invoke(tc: TaskCalculator, taskId: Long): AccountKey? {
        if (tc.hasTask(taskId))
            return currentAccountKey

        val otherAccounts = ac.accountInfoList.filter { it.accountKey != currentAccountKey }
        for (otherAccount in otherAccounts) {
            // Uses get, not getOrCreate, so accounts without a live user component are not
            // instantiated and go straight to the disk check.
            val cc: CacheController? = injector.userComponents.get(otherAccount.accountKey)?.cc()
            if (cc != null && cc.isInitialized) {
                val otherAccTC =
                    TaskCalculator(otherAccount.accountKey.userId, cc, ac, taskId)
                // A miss in an initialized cache still falls through to the disk check below.
                if (otherAccTC.hasTask(taskId))
                    return otherAccount.accountKey
            }
            val userDataDir:File = dirManagerTemp.getDataDir(otherAccount.accountKey)
            if (fileCheckInteractor.hasTaskOnDisk(userDataDir, taskId)) {
                return otherAccount.accountKey
            }
        }
        return null
    }
}

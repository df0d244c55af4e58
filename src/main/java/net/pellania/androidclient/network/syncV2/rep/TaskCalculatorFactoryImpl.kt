/*
 * Builds TaskCalculator instances tied to a single account. Every create overload passes the
 * userId of the account key supplied at construction, together with the same cache and account
 * controllers. The overloads differ only in whether they add a task id or a Task.
 */
package net.pellania.androidclient.network.syncV2.rep

import net.pellania.androidclient.data.Task
import net.pellania.androidclient.helpers.TaskCalculator
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class TaskCalculatorFactoryImpl(
    private val accountKey: AccountKey,
    private val cc: CacheController,
    private val ac: AccountController
) : TaskCalculatorFactory {



    override fun create() : TaskCalculator {
        return TaskCalculator(accountKey.userId, cc, ac)
    }

    override fun create(taskId: Long) : TaskCalculator {
        return TaskCalculator(accountKey.userId, cc, ac, taskId)
    }

    override fun create(task: Task) : TaskCalculator {
        return TaskCalculator(accountKey.userId, cc, ac, task)
    }
}

/*
 * Builds a new TaskListCalculator on every create() call from the injected account key, cache
 * controller, FormDataCalculatorFactory and TaskCalculatorFactory. The factory keeps no other
 * state, so each call is independent.
 */
package net.pellania.androidclient.factory

import javax.inject.Inject

import net.pellania.androidclient.helpers.TaskListCalculator
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class TaskListCalculatorFactory @Inject constructor(
    private val accountKey: AccountKey,
    private val cc: CacheController,
    private val formDataCalculatorFactory: FormDataCalculatorFactory,
    private val taskCalculatorFactory: TaskCalculatorFactory
) {
    fun create(): TaskListCalculator = TaskListCalculator(
        accountKey,
        cc,
        formDataCalculatorFactory,
        taskCalculatorFactory
    )
}

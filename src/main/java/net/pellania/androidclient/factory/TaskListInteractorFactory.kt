/*
 * Builds a new TaskListInteractor on each create() call. It passes in the injected account key,
 * cache controller, preferences, service-desk repository, account controller,
 * TaskListCalculatorFactory, sync interactor and broadcaster, and it keeps no state of its own
 * between calls.
 */
package net.pellania.androidclient.factory

import javax.inject.Inject

import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.SyncInteractor
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.adapters.task_list.TaskListInteractor
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ServiceDeskRepository
import net.pellania.common.core.account.AccountKey

class TaskListInteractorFactory @Inject constructor(
    private val accountKey: AccountKey,
    private val cc: CacheController,
    private val pm: PreferencesManager,
    private val sdRepository: ServiceDeskRepository,
    private val ac: AccountController,
    private val taskListCalculatorFactory: TaskListCalculatorFactory,
    private val syncInteractor: SyncInteractor,
    private val broadcaster: Broadcaster
) {
    // The flag is currently not passed on; the interactor uses its own default.
    @JvmOverloads
    fun create(announcementsIsEnabled: Boolean = true) = TaskListInteractor(
        accountKey,
        cc,
        pm,
        sdRepository,
        ac,
        taskListCalculatorFactory,
        syncInteractor,
        broadcaster
    )
}

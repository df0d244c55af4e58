/*
 * Builds ParticipantsPresenter instances for the ViewModel framework, passing in the account, task
 * id and services it receives. It creates one ParticipantsRepository lazily and reuses it for
 * every presenter it builds, and it rejects every other requested class.
 */
package net.pellania.androidclient.newdesign.edit_tasks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.new_modal_task.data.ParticipantsRepository
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.common.core.account.AccountKey

class ParticipantsPresenterFactory(
    private val accountKey: AccountKey,
    private val taskId: Long,
    private val cc: CacheController,
    private val cm: ConnectionManager,
    private val taskCalculatorFactory: TaskCalculatorFactory,
    ac: AccountController,
    private val broadcaster: Broadcaster
) : ViewModelProvider.Factory {
    /**
     * Built on first access from the cache controller, account controller and task id, then shared
     * by every presenter this factory creates.
     */
    private val participantsRepository: ParticipantsRepository by lazy {
        ParticipantsRepository(accountKey, cc, ac, taskId)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ParticipantsPresenter::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ParticipantsPresenter(
                accountKey,
                participantsRepository,
                cm,
                taskId,
                taskCalculatorFactory,
                broadcaster
            ) as T
        } else {
            // Any model class the presenter cannot be assigned to is refused, and the exception
            // message carries its simple name.
            throw UnsupportedOperationException("Unknown class " + modelClass.simpleName)
        }
    }
}

/*
 * Builds the participants presenter from injected services and the starting assignee and
 * participants. It serves only ParticipantsPresenter, and any other class throws
 * UnsupportedOperationException.
 */
package net.pellania.androidclient.newdesign.new_modal_task.domain.presenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.new_modal_task.data.ParticipantsRepository
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.ui.fragment.TaskParticipantsController
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.common.core.account.AccountKey

class ParticipantsPresenterFactory(
    private val accountKey: AccountKey,
    private val cacheController: CacheController,
    private val imageProvider: ImageProvider,
    private val cm: ConnectionManager,
    private val pm: PreferencesManager,
    private val initialAssigneeId: Int,
    private val initialParticipants: List<TaskParticipantsController.TaskParticipant>,
    private val accountController: AccountController,
    private val avatarLoader: AvatarLoader,
    private val broadcaster: Broadcaster
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Holds for ParticipantsPresenter or any supertype of it, which makes the unchecked cast
        // to T valid.
        return if (modelClass.isAssignableFrom(ParticipantsPresenter::class.java)) {
            // A new ParticipantsRepository is built on each create call with taskId = 0 and the
            // same accountKey, cacheController and accountController as the presenter, so no two
            // presenters share a repository.
            ParticipantsPresenter(
                accountKey,
                ParticipantsRepository(
                    accountKey,
                    cacheController,
                    accountController,
                    taskId = 0
                ),
                cacheController,
                imageProvider,
                cm,
                pm,
                accountController,
                initialAssigneeId,
                initialParticipants,
                avatarLoader,
                broadcaster
            ) as T
        } else {
            // Reached for every class other than ParticipantsPresenter and its supertypes.
            throw UnsupportedOperationException("Unknown class " + modelClass.simpleName)
        }
    }

}

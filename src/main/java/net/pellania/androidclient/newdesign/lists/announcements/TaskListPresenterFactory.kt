/*
 * Builds AnnouncementsPresenter view models for a ViewModelProvider. All dependencies arrive
 * through the injected constructor, and create passes them on to the presenter's constructor. A
 * request for any class the check does not accept throws UnsupportedOperationException naming that
 * class. No state is kept between calls, so each create call builds a new presenter from the same
 * dependency instances.
 */
package net.pellania.androidclient.newdesign.lists.announcements

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zenviren.audiocontroller.player.AudioPlayerController

import javax.inject.Inject

import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.DownloadHelper
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.helpers.SyncInteractor
import net.pellania.androidclient.network.syncV2.rep.SyncRepository
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.common.core.account.AccountKey

class TaskListPresenterFactory @Inject constructor(
    private val accountKey: AccountKey,
    private val cc: CacheController,
    private val ac: AccountController,
    private val taskListCalculatorFactory: TaskListCalculatorFactory,
    private val taskCalculatorFactory: TaskCalculatorFactory,
    private val imageProvider: ImageProvider,
    private val avatarLoader: AvatarLoader,
    private val cm: ConnectionManager,
    private val audioPlayer: AudioPlayerController,
    private val syncRepository: SyncRepository,
    private val syncInteractor: SyncInteractor,
    private val broadcaster: Broadcaster,
    private val downloadHelper: DownloadHelper
) : ViewModelProvider.Factory {

    /**
     * The cast to T cannot be checked at runtime because of type erasure. The isAssignableFrom
     * test in the matching branch is what makes it hold.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // isAssignableFrom accepts AnnouncementsPresenter itself or any supertype of it. For
            // example, a request for ViewModel::class.java also gets an AnnouncementsPresenter.
            modelClass.isAssignableFrom(AnnouncementsPresenter::class.java) -> {
                // Arguments follow the presenter's parameter order, not the order of this class's
                // fields. taskCalculatorFactory comes before taskListCalculatorFactory, and
                // audioPlayer, downloadHelper and ac are placed differently.
                AnnouncementsPresenter(
                    accountKey,
                    cc,
                    taskCalculatorFactory,
                    taskListCalculatorFactory,
                    audioPlayer,
                    imageProvider,
                    downloadHelper,
                    avatarLoader,
                    ac,
                    cm,
                    syncRepository,
                    syncInteractor,
                    broadcaster
                ) as T
            }
            else -> throw UnsupportedOperationException(
                String.format("Unable to create viewModel class: %s", modelClass.simpleName)
            )
        }
    }
}

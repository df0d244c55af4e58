/*
 * Builds each screen presenter on demand for ViewModelProvider. create matches the requested class
 * against a fixed set of presenter classes, wires that presenter with the dependencies held by
 * this factory, and casts the result to the requested type. Helpers of a single presenter, such as
 * the contacts delegate factory and the add-people repository, are made anew on each call. The
 * account key and the shared services go to every presenter that takes them. The organisation id
 * is read from the cached profile when a presenter is created, not once when the factory is built.
 */
package net.pellania.androidclient.newdesign.arch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenviren.audiocontroller.player.AudioPlayerController
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.DownloadHelper
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.account.DirManagerTemp
import net.pellania.androidclient.newdesign.add_people.base.AddPeoplePresenter
import net.pellania.androidclient.newdesign.add_people.base.repository.AddPeopleRepositoryImpl
import net.pellania.androidclient.newdesign.add_signature.AddSignaturePresenter
import net.pellania.androidclient.newdesign.contacts.base.ContactsPresenter
import net.pellania.androidclient.newdesign.contacts.base.ContactsViewState
import net.pellania.androidclient.newdesign.contacts.base.PresenterDelegateFactoryImpl
import net.pellania.androidclient.newdesign.data.repository.OrganisationRepository
import net.pellania.androidclient.newdesign.edit_person_mvp.EditPersonContactPresenter
import net.pellania.androidclient.newdesign.favorites.FavoritesPresenter
import net.pellania.androidclient.newdesign.task_case.details.CommentDetailsPresenter
import net.pellania.androidclient.newdesign.task_case.details.CommentDetailsUseCase
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.use_cases.CopyToClipboardUseCase
import net.pellania.common.core.account.AccountKey
import net.pellania.common.logiing.Logger

/**
 * Makes the presenters of one account's screens from the app's shared dependencies; the screen
 * asks ViewModelProvider for its presenter class. [contactViewState] is the state the contacts
 * screen starts in.
 */
class PresenterFactory @JvmOverloads constructor(
    private val mAccountKey: AccountKey,
    private val cc: CacheController,
    private val cm: ConnectionManager,
    private val organisationRepository: OrganisationRepository,
    private val dirManagerTemp: DirManagerTemp,
    private val ac: AccountController,
    private val audioPlayerController: AudioPlayerController,
    private val copyToClipboardUseCase: CopyToClipboardUseCase,
    private val schedulerProvider: SchedulerProvider,
    private val broadcaster: Broadcaster,
    private val downloadHelper: DownloadHelper,
    private val commentDetailsUseCase: CommentDetailsUseCase,
    private val logger: Logger,
    private val contactViewState: Int = ContactsViewState.SHOWING_COWORKERS_BY_NAME_STATE,
) : ViewModelProvider.Factory {

    /**
     * Each access reads the cached profile of this account again. Without a profile the id falls
     * back to 0, so a contacts or add-people presenter created before the profile is cached
     * receives 0.
     */
    private val orgId: Int
        get() = cc.getProfile(mAccountKey)?.organizationId ?: 0

    /**
     * The when compares classes for equality, so a subclass of a listed presenter reaches the
     * exception. The unchecked cast holds because each branch returns an instance of exactly the
     * class it matched.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        CommentDetailsPresenter::class.java -> CommentDetailsPresenter(
            mAccountKey,
            audioPlayerController,
            copyToClipboardUseCase,
            broadcaster,
            commentDetailsUseCase,
            downloadHelper
        )
        EditPersonContactPresenter::class.java -> EditPersonContactPresenter()
        AddSignaturePresenter::class.java -> AddSignaturePresenter(dirManagerTemp)
        // Each contacts presenter gets its own PresenterDelegateFactoryImpl, built with the org id
        // read at this moment. contactViewState is the value given to this factory, by default the
        // coworkers-by-name state.
        ContactsPresenter::class.java -> ContactsPresenter(
            mAccountKey,
            contactViewState,
            PresenterDelegateFactoryImpl(orgId, mAccountKey, cc, cm, schedulerProvider, ac),
            cc,
            organisationRepository,
            cm,
            broadcaster,
            logger
        )
        // The repository is created per presenter from the shared scheduler provider and cache
        // controller.
        AddPeoplePresenter::class.java -> AddPeoplePresenter(
            mAccountKey,
            orgId,
            cm,
            AddPeopleRepositoryImpl(schedulerProvider, cc),
            broadcaster
        )
        FavoritesPresenter::class.java -> FavoritesPresenter(cc, schedulerProvider, broadcaster)
        else -> throw IllegalArgumentException("Unknown presenter class: ${modelClass.name}")
    } as T
}

/*
 * Builds contacts repositories and hands out the presenter delegate for a view-state code, using
 * the organization, account and service objects captured at construction. The two partner states
 * map to one PartnersPresenter and every other state to one CoworkersPresenter. Each presenter is
 * created on first request and cached. Later calls therefore return the same instance even when
 * the state or repository arguments differ.
 */
package net.pellania.androidclient.newdesign.contacts.base

import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.helpers.ServerCompletionHelper
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.contacts.base.ContactsViewState.SHOWING_PARTNERS_STATE
import net.pellania.androidclient.newdesign.contacts.base.ContactsViewState.SHOWING_SEARCHED_PARTNERS_STATE
import net.pellania.androidclient.newdesign.contacts.base.repository.ContactsRepository
import net.pellania.androidclient.newdesign.contacts.base.repository.ContactsRepositoryImpl
import net.pellania.androidclient.newdesign.contacts.coworkers.CoworkersPresenter
import net.pellania.androidclient.newdesign.contacts.partners.PartnersPresenter
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.common.BooleanFunc
import net.pellania.common.core.account.AccountKey

class PresenterDelegateFactoryImpl(private val orgId: Int,
                                   private val accountKey: AccountKey,
                                   private val cc: CacheController,
                                   private val cm: ConnectionManager,
                                   private val schedulerProvider: SchedulerProvider,
                                   private val ac: AccountController) : ContactsContract.PresenterDelegateFactory {

    /**
     * Set on the first coworkers request; its view state and repository come from that call only.
     */
    private var mCoworkersPresenter: CoworkersPresenter? = null

    private var mPartnersPresenter: PartnersPresenter? = null

    /**
     * Creates a new repository on every call; narrowing the return type to ContactsRepositoryImpl
     * is allowed as a covariant override.
     */
    override fun getRepository(personController: ContactsRepositoryImpl.PersonController?): ContactsRepositoryImpl =

        ContactsRepositoryImpl(
            accountKey,
            orgId,
            schedulerProvider,
            cc,
            personController ?: object : ContactsRepositoryImpl.PersonController {
                override fun getPerson(id: Int): Person? = cc.getPerson(id)

                override fun getPersons(personCondition: BooleanFunc<Person>): List<Person> = cc.getPersons(personCondition)

                override fun getPersonIds(): Collection<Int> = ServerCompletionHelper.getFeatureFlagCorrespondingPersonIds(cc)
            },
            cm,
            ac)

    override fun getCurrentPresenter(contactsViewState: Int,
                                     contactsPresenter: ContactsContract.Presenter,
                                     contactsRepository: ContactsRepository): ContactsContract.PresenterDelegate =
            when {

                // Any value other than the two partner codes selects coworkers, including numbers
                // outside ContactsViewState. Example: state 3 gives the coworkers presenter, state
                // 4 the partners one.
                contactsViewState != SHOWING_PARTNERS_STATE &&
                        contactsViewState != SHOWING_SEARCHED_PARTNERS_STATE -> {

                    // Built only once, so asking for SHOWING_COWORKERS_BY_STRUCTURE_STATE after
                    // SHOWING_COWORKERS_BY_NAME_STATE still returns the presenter made with the
                    // by-name state.
                    if (mCoworkersPresenter == null) {

                        mCoworkersPresenter = CoworkersPresenter(orgId, contactsViewState, contactsRepository, contactsPresenter, ac)
                    }

                    // The field was assigned just above whenever it was null, so the !! does not
                    // throw on this path.
                    mCoworkersPresenter!!
                }
                else -> {

                    // Same caching as coworkers: the accountKey, cm and cc passed on creation stay
                    // with this presenter for the factory's lifetime.
                    if (mPartnersPresenter == null) {

                        mPartnersPresenter = PartnersPresenter(orgId, accountKey, contactsViewState, contactsRepository, contactsPresenter, cm, cc, ac)
                    }

                    mPartnersPresenter!!
                }
            }

}

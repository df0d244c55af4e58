/*
 * Drives a screen where the user picks business partners for an organisation and invites them,
 * asking the server to create the organisation from orgName when no orgId is known yet. Per-entry
 * list actions go to AddTeammatesPresenterDelegate, while this presenter loads the organisation's
 * existing partners on an IO coroutine, sends invites through ConnectionManager and handles the
 * broadcast results. orgId, partnerList and mContactsRepository are shared state that may be
 * filled in later, once a server result reveals the organisation. A load result or load error that
 * arrives before a view attaches is kept and replayed in onViewReady.
 */
package net.pellania.androidclient.newdesign.add_partners_to_org

import android.content.Intent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.pellania.androidclient.common._L.W
import net.pellania.androidclient.common._L.w
import net.pellania.androidclient.common.add_teammates_list.AddTeammatesContract
import net.pellania.androidclient.common.add_teammates_list.AddTeammatesPresenterDelegate
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.ServerCompletionHelper
import net.pellania.androidclient.network.requests.invite_to_org.ContactEntry
import net.pellania.androidclient.network.requests.invite_to_org.InvitedPerson
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.newdesign.contacts.base.repository.ContactsRepository
import net.pellania.androidclient.newdesign.contacts.base.repository.ContactsRepositoryImpl
import net.pellania.androidclient.newdesign.data.repository.OrganisationRepository
import net.pellania.androidclient.newdesign.teammate.AddTeammateMapper
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.androidclient.utils.ResourceUtils.string
import net.pellania.common.BooleanFunc
import net.pellania.common.Try
import net.pellania.common.core.account.AccountKey
import net.pellania.common.coroutine.DefaultCoroutineScopeFactory
import net.pellania.common.logiing.Logger
import net.pellania.resources.R

/**
 * orgId is a var because a newly created organisation's id is learned only from a later invite
 * result in onIntentReceive.
 */
class AddPartnersToOrgPresenterImpl
(
    accountKey: AccountKey,
    private val cc: CacheController,
    private var orgId: Int?,
    private val orgName: String, //used to create the organization when orgId is null
    private val schedulerProvider: SchedulerProvider,
    private val organisationRepository: OrganisationRepository,
    private val cm: ConnectionManager,
    private val ac: AccountController,
    broadcaster: Broadcaster,
    logger: Logger,
    ) :
    PresenterWithReceiver<AddPartnersToOrgView>(accountKey, broadcaster),
    AddPartnersToOrgPresenter
{
    // Assigned only in onViewReady, so calling the click handlers or teammatesList before a view
    // attaches throws UninitializedPropertyAccessException.
    private lateinit var presenterDelegate: AddTeammatesPresenterDelegate
    // Null until the first successful load; while set, the PersonController built in
    // initRepositoryWithOrgId answers from it before the cache.
    private var partnerList: List<Person>? = null
    // Cancelled in onDestroy, which also cancels any partner load still running.
    private val scope = DefaultCoroutineScopeFactory(TAG, logger).create()
    private var mContactsRepository: ContactsRepository? = null
    // Records a load failure that happened with no view attached, so onViewReady can show it once
    // and then clear it.
    private var pendingLoadError = false

    init {
        // For a new organisation nothing is loaded here; loading starts after an invite result
        // supplies the org id.
        if (orgId != null) {
            initRepositoryWithOrgId(orgId!!)
            loadAndShowBusinessPartners()
        }
    }

    private fun loadAndShowBusinessPartners() {
        scope.launch {
            when (val personsTry = loadBusinessPartners()) {
                is Try.Success -> onBusinessPartnersLoaded(personsTry.value)
                is Try.Failure -> {
                    // A failure with no view would otherwise be lost, because the showError call
                    // below is skipped when mView is null.
                    if (mView == null) pendingLoadError = true
                    mView?.showError(string(R.string.error_no_connection))
                }
            }
        }
    }

    override fun onViewReady(view: AddPartnersToOrgView) {
        super.onViewReady(view)
        view.setTitle(string(R.string.add_teammates_title_string, orgName))
        presenterDelegate = AddTeammatesPresenterDelegate(view, getAccountKey())
        // Replays partners that loaded before the view existed, which lets
        // onBusinessPartnersLoaded request the org's persons now that mView is set.
        partnerList?.let { onBusinessPartnersLoaded(it) }
        if (pendingLoadError) {
            pendingLoadError = false
            view.showError(string(R.string.error_no_connection))
        }
    }

    private suspend fun loadBusinessPartners(): Try<List<Person>> {
        // The repository call runs on the IO dispatcher; the result is handled back in the scope's
        // own context.
        return withContext(Dispatchers.IO) {
            organisationRepository.getBusinessPartners()
        }
    }

    override fun onContinueClicked() {
        // The delegate runs first, and the list is read only after it, so any changes it makes are
        // visible below.
        presenterDelegate.onContinueClicked()
        val teammatesList = presenterDelegate.teammatesList
        if (teammatesList.isNotEmpty()) {
            // With entries A (sent), B and C, only B and C are invited; if every entry is already
            // sent, the flow completes without a request.
            if (teammatesList.any { !it.isInviteSent }) {
                inviteTeammates(teammatesList.filter { !it.isInviteSent })
            } else {
                broadcaster.sendBusinessPartnerInvitationFlowComplete(accountKey, ArrayList(teammatesList.map { it.contactId }))
                mView?.close()
            }
        }
    }

    override fun onAddTeammateClicked(currentAmountOfAddedTeammates: Int) {
        presenterDelegate.onAddTeammateClicked(currentAmountOfAddedTeammates)
    }

    override fun onEditTeammateClicked(teammate: AddTeammatesContract.TeammateEntry) {
        presenterDelegate.onEditTeammateClicked(teammate)
    }

    override fun onRemoveTeammateClicked(teammate: AddTeammatesContract.TeammateEntry) {
        presenterDelegate.onRemoveTeammateClicked(teammate)
    }

    override fun onTeammateAdded(contact: ContactEntry) {
        presenterDelegate.onTeammateAdded(contact)
    }

    override fun onInvitedPersonsReceived(list: List<InvitedPerson>) {
        presenterDelegate.onInvitedPersonsReceived(list)
    }

    override val teammatesList: List<AddTeammatesContract.TeammateEntry>
        get() = presenterDelegate.teammatesList

    private fun inviteTeammates(teammateEntries: List<AddTeammatesContract.TeammateEntry>) {
        val invitedPeopleContactList = ArrayList<ContactEntry>()
        teammateEntries.forEach { invitedPeopleContactList.add(it.contact) }

        // A null orgId means the organisation does not exist yet, so the contacts are sent
        // together with orgName to create it.
        if (orgId == null)
            cm.createBusinessPartnerOrganization(getAccountKey(), invitedPeopleContactList, orgName)
        else
            cm.inviteToBusinessPartnerOrg(getAccountKey(), invitedPeopleContactList, orgId!!)
        mView?.showLoading()
    }

    override fun onIntentReceive(intent: Intent) {
        when (intent.action) {
            "TEAMMATE_ADDED_TO_ORG" -> {
                // A null result or a missing view ends handling early with only a warning log.
                val addedTeammate = AddTeammateMapper.unpackAddedTeammate(intent)
                if (addedTeammate == null) {
                    W(TAG, "OnIntentReceived", "Teammate is null.")
                    return
                }

                if (mView == null) {
                    W(TAG, "OnIntentReceived", "View is null.")
                    return
                }

                onTeammateAdded(addedTeammate)
            }
            "SBT_NEW_BUSINESS_PARTNER_ORG_CREATED",
            "SBT_TO_BUSINESS_PARTNER_ORG_INVITED" -> {
                if (mView == null) {
                    W(TAG, "OnIntentReceived", "View is null.")
                    return
                }
                val args = IRequestCallback.SbiCallbackArgs.unpackSelf(intent)
                // Results of any other callback type carry no per-person outcome and are ignored.
                if (args !is IRequestCallback.SbiCallbackArgsWithInvitedPersons) return
                val invitedPersons = args.invitedPersons
                val successfullyInvitedPersons = invitedPersons.filter { it.success }
                // The delegate gets every result, failed ones included, before the branches below
                // decide what to do next.
                onInvitedPersonsReceived(invitedPersons)
                // Partial success, such as 2 of 3 succeeding: the org id is taken from the first
                // successful contact's cached person. If 0 of 3 succeed, neither branch runs and
                // the screen stays open.
                if (successfullyInvitedPersons.isNotEmpty() &&
                    successfullyInvitedPersons.size != args.invitedPersons.size) {
                    val contact = successfullyInvitedPersons.first().contact
                    if (contact != null) {
                        val person = cc.getPerson(contact.id)
                        if (person != null && person.orgId != 0) {
                            // Storing the id makes any retry from onContinueClicked use
                            // inviteToBusinessPartnerOrg instead of creating a second
                            // organisation.
                            orgId = person.orgId
                            initRepositoryWithOrgId(person.orgId)
                            loadAndShowBusinessPartners()
                        } else
                            w(TAG, "Invited person didn't save in cache or orgId equals 0")
                    }
                } else if (successfullyInvitedPersons.size == args.invitedPersons.size) {
                    broadcaster.sendBusinessPartnerInvitationFlowComplete(
                        accountKey,
                        ArrayList(teammatesList.map { it.contactId })
                    )
                    mView?.close()
                }
            }
        }
    }

    private fun onBusinessPartnersLoaded(persons: List<Person>) {
        partnerList = persons

        val repository = mContactsRepository
        // The persons list is only requested when both a repository and an orgId are present. Both
        // are set together by initRepositoryWithOrgId. Without a view it is not requested here;
        // onViewReady requests it from the kept partnerList once a view attaches.
        if (repository != null && orgId != null && mView != null) {
            // Registered as a disposable, so the subscription is released together with the
            // presenter.
            addDisposable(
                repository.getPersonsFromCompany(orgId!!)
                    .subscribe(
                        { mView?.showOrgPersons(it) },
                        { w(TAG, it, "Error occurred while receiving partnerList from repository") })
            )
        }
    }

    private fun initRepositoryWithOrgId(organizationId: Int) {
        // Rebuilt on every call, so a repository created for an older org id is replaced.
        mContactsRepository = ContactsRepositoryImpl(accountKey,
            organizationId,
            schedulerProvider,
            cc,
            object : ContactsRepositoryImpl.PersonController {
                override fun getPerson(id: Int): Person? {
                    // Partners loaded for this organisation take precedence, and the cache is used
                    // only when the id is absent from them or nothing is loaded.
                    partnerList?.let { partners ->
                        val person = partners.firstOrNull { it.id == id }
                        if (person != null)
                            return person
                    }
                    return cc.getPerson(id)
                }

                override fun getPersons(personCondition: BooleanFunc<Person>): List<Person> {
                    // Once partnerList is set, matching uses only the loaded partners; an empty
                    // loaded list gives an empty result rather than falling back to the cache.
                    return partnerList?.filter { personCondition.evaluate(it) }?.toMutableList()
                        ?: cc.getPersons(personCondition)
                }

                override fun getPersonIds(): Collection<Int> {
                    // Before any load, ids come from ServerCompletionHelper using the cache.
                    return partnerList?.map { it.id }?.toMutableList()
                        ?: ServerCompletionHelper.getFeatureFlagCorrespondingPersonIds(cc)
                }

            },
            cm,
            ac
        )
    }

    override fun getIntentFilterActions(): Array<String?>? {
        // These strings must match the action cases in onIntentReceive, or those broadcasts never
        // reach it.
        return arrayOf("TEAMMATE_ADDED_TO_ORG",
            "SBT_NEW_BUSINESS_PARTNER_ORG_CREATED",
            "SBT_TO_BUSINESS_PARTNER_ORG_INVITED")
    }

    override fun onDestroy() {
        // Coroutines are cancelled before super.onDestroy, so a load finishing late does not
        // update the presenter while it is being torn down.
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "AddPartnersToOrgPresenterImpl"
    }
}

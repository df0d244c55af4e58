/*
 * Runs a contacts screen whose mode is an integer view state, acting as the passive view for a
 * presenter kept by ViewModelProvider. Clicks from the list delegate, the toolbar and dialogs are
 * forwarded to the presenter, which calls back through the ContactsContract.View methods to
 * configure the screen, switch loading and empty states, show entries and open other fragments.
 * configure swaps the list delegate (partners or coworkers) and rebuilds the toolbar, so it can
 * only work once the view binding exists. Broadcasts registered in addFilterActions arrive in
 * processRawIntent, which checks the recipient before handing results to the presenter.
 */
package net.pellania.androidclient.newdesign.contacts.base

import android.animation.ObjectAnimator
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.databinding.FragmentContactsBinding
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.ProjectHelper
import net.pellania.androidclient.helpers.RemoteLoggingHelper
import net.pellania.androidclient.newdesign.PersonInfoFragmentNd
import net.pellania.androidclient.newdesign.add_partners_to_org.AddPartnersToOrgFragment
import net.pellania.androidclient.newdesign.add_people_parent.AddPeopleParentFragment
import net.pellania.androidclient.newdesign.add_people_parent.AddPersonsState
import net.pellania.androidclient.newdesign.arch.PresenterFactory
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPartnerEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry
import net.pellania.androidclient.newdesign.contacts.coworkers.CoworkersView
import net.pellania.androidclient.newdesign.contacts.partners.EditOrgNameDialog
import net.pellania.androidclient.newdesign.contacts.partners.PartnersView
import net.pellania.androidclient.newdesign.contacts.partners.TransferControlDialog
import net.pellania.androidclient.newdesign.new_modal_task.presentation.NewTaskFragmentRoot
import net.pellania.androidclient.newdesign.search.SearchFragmentNd
import net.pellania.androidclient.ui.view.SimpleToolbar
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.person_interaction_dialogs.ConfirmationDialogFragment
import net.pellania.androidclient.utils.person_interaction_dialogs.MutualProjectsErrorDialog
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

/**
 * Implements the contract's View: each callback either changes widget visibility, shows a dialog,
 * opens a fragment or forwards to mPresenter.
 */
class ContactsFragment
    : BaseFragmentNd()
    , ContactsContract.View
{
    // Delegate that renders entries into the shared RecyclerView; it is replaced on each configure
    // call and is null until the first one, so showContacts before then does nothing.
    private var mCurrentView: ContactsContract.ViewDelegate? = null
    // Built by createToolbar and kept so search focus can be dropped before navigating away; it is
    // null until configure runs.
    private var mToolbar: SimpleToolbar? = null
    // Assigned in onCreate; touching it earlier throws UninitializedPropertyAccessException.
    private lateinit var mPresenter: ContactsContract.Presenter
    // Set in onCreateView; the delegates and all visibility methods read it, so none of them may
    // run before the view is created.
    private lateinit var binding: FragmentContactsBinding

    // Builds a new delegate on every call and caches nothing, so two calls create two delegates
    // over the same RecyclerView. Example: state 4 gives a PartnersView, state 2 a CoworkersView.
    private fun getView(contactsViewState: Int): ContactsContract.ViewDelegate {
        // States 0 and 4 show partners, every other state shows coworkers
        return when (contactsViewState) {
            0, 4 -> {
                initPartnerView()
            }
            else -> {
                var mCurrentView: ContactsContract.ViewDelegate = CoworkersView(
                    binding.fragmentContactsRv, this, userComponent().imageProvider(), userComponent().avatarLoader()
                )
                mCurrentView
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is scoped to this fragment through ViewModelProvider, so the same instance
        // comes back after recreation and the factory arguments only matter the first time. The
        // view state defaults to 1 when the argument is missing.
        mPresenter = ViewModelProvider(
            this,
            PresenterFactory(
                accountKey,
                cc(),
                appComponent().cm(),
                userComponent().organisationRepository(),
                appComponent().dirManagerTemp(),
                appComponent().ac(),
                appComponent().audioPlayer(),
                appComponent().copyToClipboardUseCase(),
                appComponent().getSchedulerProvider(),
                appComponent().broadcaster(),
                userComponent().downloadHelper(),
                userComponent().commentDetailsUseCase(),
                appComponent().logger(),
                requireArguments().getInt("CONTACT_VIEW_STATE", 1)
            )
        )[ContactsPresenter::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached to the container here; the fragment manager adds the returned root itself.
        binding = FragmentContactsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only on a fresh start is the initial state pushed to the presenter and the screen view
        // logged; after recreation these steps are skipped and the retained presenter is not
        // reset.
        if (savedInstanceState == null) {
            mPresenter.onStateChanged(
                requireArguments().getInt("CONTACT_VIEW_STATE")
            )
            // A delegate is built here only to take its class as the logged screen: states 0 and 4
            // log PartnersView, all others CoworkersView.
            RemoteLoggingHelper.logScreenView(activity, getView(arguments!!.getInt("CONTACT_VIEW_STATE")).javaClass, appComponent().firebaseAnalytics())
        }
        // Attaches this view on every view creation, including after recreation; onDestroyView
        // detaches it, keeping the two calls paired.
        mPresenter.onViewReady(this)
    }

    override fun onDestroyView() {
        // Detaches before the superclass tears the view down, so the presenter stops calling into
        // a binding that is going away.
        mPresenter.onViewCleared()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that carry no data are ignored.
        if (data == null) {
            return
        }
        // Request code 0 matches the target set in showRemoveWarning; the hasExtra check means the
        // 0 default for the id is never used.
        if (requestCode == 0 && data.hasExtra("AFFECTED_USER_ID_KEY")) {
            mPresenter.onRemoveConfirmed(accountKey.userId, data.getIntExtra("AFFECTED_USER_ID_KEY", 0))
        }
    }

    // This and the callbacks below come from the list delegates and only forward to the presenter,
    // without touching the UI.
    override fun onStateChanged(contactsViewState: Int) {
        mPresenter.onStateChanged(contactsViewState)
    }

    override fun onItemClicked(item: AbstractContactsEntry) {
        mPresenter.onEntryClicked(item)
    }

    override fun onActivateInvite(contactsPartnerEntry: ContactsPartnerEntry) {
        mPresenter.onActivateInvite(contactsPartnerEntry)
    }

    override fun onDeactivateInvite(contactsPartnerEntry: ContactsPartnerEntry) {
        mPresenter.onDeactivateInvite(contactsPartnerEntry)
    }

    override fun onNewTask(contactsPartnerEntry: ContactsPartnerEntry) {
        mPresenter.onNewTask(contactsPartnerEntry)
    }

    override fun onShowTasks(contactsPartnerEntry: ContactsPartnerEntry) {
        mPresenter.onShowTasks(contactsPartnerEntry)
    }

    override fun onRemovePartner(contactsPartnerEntry: ContactsPartnerEntry) {
        mPresenter.onRemovePartner(contactsPartnerEntry)
    }

    override fun configure(contactsViewState: Int) {
        // Order matters: the delegate is replaced before it is configured, then the toolbar is
        // rebuilt for the same state from the fragment's current view.
        mCurrentView = getView(contactsViewState)
        mCurrentView?.configure(contactsViewState)
        mToolbar = createToolbar(contactsViewState)
    }

    override fun showLoading() {
        // Loading hides both the list and the empty text; hideLoading restores only the list and
        // leaves the empty text to showTextForEmptyList.
        binding.fragmentContactsRv.visibility = View.GONE
        binding.fragmentContactsPb.visibility = View.VISIBLE
        binding.fragmentContactsEmptyListView.visibility = View.GONE
    }

    override fun hideLoading() {
        binding.fragmentContactsRv.visibility = View.VISIBLE
        binding.fragmentContactsPb.visibility = View.GONE
    }

    override fun showRemoveWarning(contactsPartnerEntry: ContactsPersonEntry) {
        val fragment = ConfirmationDialogFragment.createRemoveFromFriendsFragment(contactsPartnerEntry.id)
        // Making this fragment the target with request code 0 sends the confirmation back through
        // onActivityResult.
        fragment.setTargetFragment(this, 0)
        fragment.show(parentFragmentManager, ConfirmationDialogFragment.generateTag())
    }

    // Returns true after showing an error dialog when the person still shares projects with the
    // account user; returns false when the person is unknown or no shared project exists, letting
    // the caller go on.
    override fun showUsersHaveMutualProjects(personId: Int): Boolean {
        val linkedProjects = ProjectHelper.getMutualProjectsWithManager(
            personId,
            accountKey.userId,
            cc()
        )
        val person: Person? = cc().getPerson(personId)
        if (person != null && !linkedProjects.isNullOrEmpty()) {
            val projectNames = StringBuilder()
            // A line break goes before each name, so projects A and B become a break, A, a break,
            // B, one name per line in the dialog.
            for (project in linkedProjects) {
                projectNames.append("\n").append(project.name)
            }
            MutualProjectsErrorDialog
                .newInstance(
                    person.name(accountKey, appComponent().ac()),
                    projectNames.toString()
                )
                .show(parentFragmentManager, MutualProjectsErrorDialog.generateTag())

            return true
        }
        return false
    }

    override fun showContacts(contactsEntriesList: List<AbstractContactsEntry>) {
        mCurrentView?.showContacts(contactsEntriesList)
    }

    override fun showTextForEmptyList() {
        binding.fragmentContactsEmptyListView.visibility = View.VISIBLE
        binding.fragmentContactsRv.visibility = View.GONE
    }

    override fun hideTextForEmptyList() {
        binding.fragmentContactsEmptyListView.visibility = View.GONE
        binding.fragmentContactsRv.visibility = View.VISIBLE
    }

    override fun setSearchProgressVisibility(isVisible: Boolean) {
        // Fades from the current alpha to fully opaque or fully transparent; setAutoCancel cancels
        // a running animator on the same target and property, so quick toggles do not fight.
        val value = if (isVisible) 1.0f else 0f
        ObjectAnimator
            .ofFloat(binding.requestProgressBar, View.ALPHA, value)
            .apply {
                startDelay = SEARCH_PROGRESS_BAR_START_DELAY
                duration = SEARCH_PROGRESS_BAR_ANIMATION_DURATION
                setAutoCancel(true)
                start()
            }
    }

    override fun openPersonFragment(personEntry: ContactsPersonEntry) {
        // Navigation is dropped once state is saved, when committing a fragment transaction is not
        // allowed.
        if (isStateSaved) {
            return
        }
        // Drops search focus before leaving; openFragment repeats this step.
        if (mToolbar != null) {
            mToolbar!!.setSearchEtFocused(false)
        }
        val fragment = PersonInfoFragmentNd.newInstance(accountKey, personEntry.person)
        openFragment(fragment)
    }

    override fun showError(errorText: String) {
        Toast.makeText(requireContext(), errorText, Toast.LENGTH_SHORT).show()
    }

    override fun openAddPeopleFragment(contactsViewState: Int) {
        if (isStateSaved) {
            return
        }
        // State 0 opens partner adding; states 1 to 3 open the general add screen with an invite
        // flag that is false if the account user is not found. Any other state, such as 4, does
        // nothing.
        when (contactsViewState) {
            0 ->
                openFragment(AddPeopleParentFragment.newInstance(accountKey, AddPersonsState.ADD_PARTNER, true))
            1, 2, 3 -> {
                val user = cc().getPerson(accountKey.userId)
                openFragment(AddPeopleParentFragment.newInstance(accountKey, user?.canInviteToOwnOrg() ?: false))
            }
        }
    }

    override fun openNewTaskFragment(personToAdd: ContactsPersonEntry) {
        val fragment = NewTaskFragmentRoot.newInstance(
            accountKey,
            0, 0, personToAdd.id
        )
        openFragment(fragment)
    }

    override fun openPersonTasksFragment(person: ContactsPersonEntry) {
        val fragment = SearchFragmentNd.newInstance(accountKey, person.id)
        openFragment(fragment)
    }

    // Uses different slide animations from openFragment and leaves search focus as it is.
    override fun openAddPeopleToOrgFragment(orgId: Int, orgName: String) {
        if (isStateSaved) {
            return
        }
        FragmentUtils.openFragment(
            AddPartnersToOrgFragment.newInstanceForExistingOrg(accountKey, orgId, orgName),
            parentFragmentManager,
            R.anim.slide_in_right,
            R.anim.slide_out_right
        )
    }

    override fun openEditOrgNameFragment(orgId: Int, orgName: String) {
        if (isStateSaved) {
            return
        }
        // The edited name comes back as an EDIT_ORG_NAME_EVENT broadcast, read in
        // processRawIntent.
        val dialog = EditOrgNameDialog.newInstance(uid, orgId, orgName)
        dialog.show(parentFragmentManager, null)
    }

    override fun openTransferControlFragment(orgId: Int, orgName: String) {
        if (isStateSaved) {
            return
        }
        val dialog = TransferControlDialog.newInstance(uid, orgId, orgName)
        dialog.show(parentFragmentManager, null)
    }

    override fun addFilterActions(filter: IntentFilter) {
        // Keeps the actions the base class registers and adds the ones this screen listens for.
        super.addFilterActions(filter)
        filter.apply {
            addAction("SBT_CATALOG_FETCHED")
            addAction("SEARCH_PERSONS")
            addAction("REQUEST_FRIENDSHIP")
            addAction("EDIT_ORG_NAME_EVENT")
            addAction("TRANSFER_CONTROL_EVENT")
        }
    }

    override fun processRawIntent(intent: Intent) {
        // Search and friendship results are accepted only when Broadcaster permits this account;
        // the org events must instead name this fragment's uid as recipient.
        if (intent.action == "SEARCH_PERSONS" && Broadcaster.isUserPermittedToHandle(intent, accountKey)) {
            mPresenter.onSearchPeopleResponse(intent)

        } else if (intent.action == "REQUEST_FRIENDSHIP" && Broadcaster.isUserPermittedToHandle(intent, accountKey)) {
            mPresenter.onAddToPartnersResponse(intent)

        } else if (intent.action == "EDIT_ORG_NAME_EVENT" && Broadcaster.unpackRecipientUid(intent) == uid) {
            // A missing name ends handling without reaching the presenter.
            val orgName = EditOrgNameDialog.unpackEditOrgName(intent) ?: return
            val orgId = EditOrgNameDialog.unpackOrgId(intent)
            mPresenter.onOrgNameEdited(accountKey, orgId, orgName)

        } else if (intent.action == "TRANSFER_CONTROL_EVENT" && Broadcaster.unpackRecipientUid(intent) == uid) {
            val orgId = TransferControlDialog.unpackOrgId(intent)
            mPresenter.onControlTransferred(accountKey, orgId)
        }
    }

    // Title by state: 1 and any unlisted state give teammates, 2 gives org chart, 0 and 4 give
    // partners.
    private fun createToolbar(contactsViewState: Int): SimpleToolbar {
        val toolbar = SimpleToolbar.createToolbar(view, net.pellania.androidclient.R.id.fragmentEditRoleToolbar)
            .setTitleText(
                when (contactsViewState) {
                    1 -> ResourceUtils.string(R.string.teammates)
                    2 -> ResourceUtils.string(R.string.org_chart)
                    0, 4 -> ResourceUtils.string(R.string.partners)
                    else -> ResourceUtils.string(R.string.teammates)
                }
            )
            .setBackVisibility(!ResourceUtils.isTablet())
            .setBackClickListener { requireActivity().onBackPressed() }
            .setMoreVisible(false)
            .setAddPeopleVisible(false)
            .setAddPeopleClickListener { mPresenter.onAddPeopleClicked() }
            .setSearchIvVisible(true)
            .setSearchIvDrawable(ResourceUtils.getDrawable(R.drawable.ic_search_t))
            .setSearchIvClickListener { mPresenter.onSearchClicked() }
            .setSearchTextWatcher(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable?) {
                    // Every edit, including clearing the field, sends the whole current text to
                    // the presenter.
                    mPresenter.onSearchRequested(editable.toString())
                }
            })
            .setSearchHintText(
                if (contactsViewState == 4
                    && Profile.hasEnabledPartnerSearch(appComponent().ac().getUserProfile(accountKey))
                ) R.string.search_in_zenviren_hint else R.string.search
            )

        // The plus button needs the user to be allowed to add persons and to invite to their own
        // org, then a state rule: 0 passes, 1 and 2 repeat the invite check, and 3, 4 or anything
        // else fail. Example: state 4 with full rights still gives false.
        val canAddContact = with(cc()) {
            val user = getPerson(accountKey.userId)
            Person.canAddPersons(user, accountKey) &&
                    Person.canInvitePeopleToOwnOrganization(accountKey.userId, this)
        } &&  when (contactsViewState) {
            0 -> true
            1, 2
                -> Person.canInvitePeopleToOwnOrganization(accountKey.userId, cc())
            else -> false
        }

        val configuredToolbar = toolbar
            .setPlusVisible(canAddContact)
            .setPlusOnClickListener { mPresenter.onAddPeopleClicked() }
            .clearSearchEt()

        // States 3 and 4 start with the search field open
        when (contactsViewState) {
            // Replaces the search icon set above with a close icon and hides the title while the
            // field is shown; other states set the search icon and title back explicitly.
            3, 4
                -> configuredToolbar
                .setSearchIvDrawable(ResourceUtils.getDrawable(R.drawable.ic_close_t))
                .setSearchEtVisible(true)
                .setSearchEtFocused(true)
                .setTitleVisible(false)
            else -> configuredToolbar
                .setSearchIvDrawable(ResourceUtils.getDrawable(R.drawable.ic_search_t))
                .setSearchEtVisible(false)
                .setSearchEtFocused(false)
                .setTitleVisible(true)
        }
        return configuredToolbar
    }

    // The three lambdas route org actions from partner rows to the presenter, passing through
    // whatever value the row supplies.
    private fun initPartnerView(): ContactsContract.ViewDelegate {
        return PartnersView(
            binding.fragmentContactsRv,
            this,
            userComponent().imageProvider(),
            userComponent().avatarLoader(),
            requireActivity(),
            { mPresenter.onAddPeopleToOrg(it) },
            { mPresenter.onEditOrgName(it) },
            { mPresenter.onTransferControlToOrg(it) }
        )
    }

    // Shared navigation path: skip after state is saved, drop search focus, then slide the new
    // fragment in from the right.
    private fun openFragment(fragment: BaseFragmentNd) {
        if (isStateSaved) {
            return
        }
        mToolbar?.setSearchEtFocused(false)
        FragmentUtils.openFragment(
            fragment,
            parentFragmentManager,
            R.animator.nd_slide_in_from_right,
            R.animator.nd_slide_out_from_left
        )
    }

    // Casts to ContactsPresenter, the class requested in onCreate; reading it before onCreate
    // throws.
    val currentViewState: Int
        get() = (mPresenter as ContactsPresenter).currentViewState

    override fun generateTag(): String = Companion.generateTag()

    companion object {

        private const val TAG = "ContactsFragment"

        fun generateTag() = TAG
        // In milliseconds: the fade starts 50 ms after the call and lasts 250 ms.
        private const val SEARCH_PROGRESS_BAR_ANIMATION_DURATION = 250L
        private const val SEARCH_PROGRESS_BAR_START_DELAY = 50L

        // The account key is set directly on the instance; the view state is written through the
        // safe call on arguments under the CONTACT_VIEW_STATE key that onCreate and onViewCreated
        // read.
        @JvmStatic fun newInstance(key: AccountKey, contactsViewState: Int): ContactsFragment {
            val fragment = ContactsFragment().also {
                it.accountKey = key
            }
            fragment.arguments?.putInt("CONTACT_VIEW_STATE", contactsViewState)
            return fragment
        }
    }
}

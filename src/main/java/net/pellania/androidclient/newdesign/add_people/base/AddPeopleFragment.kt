/*
 * Hosts the "Invite People" screen, with a teammates section and a partners section. onCreate gets
 * a presenter from ViewModelProvider so it outlives fragment recreation, and reads the mode from
 * the arguments set by newInstance. onViewCreated sets section visibility, builds an
 * AddPartnersView over the inflated widgets, then attaches itself to the presenter. The presenter
 * calls back through the MainView methods: configure, showLinkLoading and hideLinkLoading are
 * forwarded to the inner view, while dialogs, sharing and navigation are handled here. onDestroy
 * detaches from the presenter.
 */
package net.pellania.androidclient.newdesign.add_people.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.annotations.LogScreenViewParam
import net.pellania.androidclient.databinding.FragmentAddPeopleBinding
import net.pellania.androidclient.helpers.IntentHelper
import net.pellania.androidclient.newdesign.add_partners.AddPartnersFragment
import net.pellania.androidclient.newdesign.add_people.partners.AddPartnersView
import net.pellania.androidclient.newdesign.add_people_parent.AddPersonsState
import net.pellania.androidclient.newdesign.arch.PresenterFactory
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.DialogUtils
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.currentUrlIsZenvirenBase
import net.pellania.resources.R

@LogScreenViewParam(screenView = "Invite People")
class AddPeopleFragment : BaseFragmentNd(), AddPeopleContract.MainView {
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentAddPeopleBinding
    /**
     * Assigned in onCreate from the argument written by newInstance; onViewCreated reads it to
     * decide teammate visibility.
     */
    private lateinit var addPersonsState: AddPersonsState
    /**
     * Obtained through ViewModelProvider, so a recreated fragment gets back the same presenter
     * instance.
     */
    private var mPresenter: AddPeopleContract.MainPresenter? = null
    /**
     * Exists only after onViewCreated. Until then the forwarding methods below do nothing because
     * of the safe calls.
     */
    private var mAddPartnersView: AddPeopleContract.AddPartnersView? = null

    override fun openDisableLinkView() {
        DialogUtils.showDisableInvitationLinkDialog(accountKey, parentFragmentManager)
    }

    /**
     * Opens the system share chooser with the link text and a localized chooser title.
     */
    override fun openShareLinkView(linkText: String) {
        IntentHelper.sendTextIntent(
            requireActivity(),
            linkText,
            ResourceUtils.string(R.string.nd_invite_people_share_link_chooser_title)
        )
    }

    override fun configure(addPeopleState: AddPeopleState, orgName: String, orgInviteUrl: String) {
        mAddPartnersView?.configure(addPeopleState, orgName, orgInviteUrl)
    }

    override fun showLinkLoading() {
        mAddPartnersView?.showLinkLoading()
    }

    override fun hideLinkLoading() {
        mAddPartnersView?.hideLinkLoading()
    }

    override fun showAddPartnerView() {
        // After state is saved, the fragment manager rejects ordinary transaction commits, so the
        // request is dropped instead of opening the screen.
        if (isStateSaved) {
            return
        }

        // Opens the partners screen in the grandparent's fragment manager. requireParentFragment
        // throws if this fragment is not nested in another fragment.
        FragmentUtils.openFragment(
            AddPartnersFragment.newInstance(accountKey),
            requireParentFragment().parentFragmentManager,
            R.anim.slide_in_right,
            R.anim.slide_out_right
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes the account key and the shared app and user dependencies, which the factory needs
        // to build the presenter.
        val factory = PresenterFactory(
            accountKey,
            userComponent().cc(),
            appComponent().cm(),
            userComponent().organisationRepository(),
            appComponent().dirManagerTemp(),
            appComponent().ac(),
            appComponent().audioPlayer(),
            appComponent().copyToClipboardUseCase(),
            appComponent().schedulerProvider,
            appComponent().broadcaster(),
            userComponent().downloadHelper(),
            userComponent().commentDetailsUseCase(),
            appComponent().logger()
        )
        mPresenter =
            ViewModelProvider(this, factory).get(AddPeoplePresenter::class.java)

        // If the argument is missing, onCreate returns here and the state stays unset. valueOf
        // maps the stored name back, so "ADD_TEAMMATE" becomes AddPersonsState.ADD_TEAMMATE, and
        // an unknown name throws IllegalArgumentException.
        addPersonsState = AddPersonsState.valueOf(
            requireArguments().getString(ADD_PERSONS_STATE_STRING_KEY) ?: return
        )
    }

    companion object {
        /**
         * Argument key shared by newInstance, which writes it, and onCreate, which reads it.
         */
        private const val ADD_PERSONS_STATE_STRING_KEY = "ADD_PERSONS_STATE_STRING_KEY"

        @JvmStatic
        fun newInstance(key: AccountKey, addPersonsState: AddPersonsState) =
            AddPeopleFragment().run {
                // requireArguments throws if no Bundle is attached, so arguments must exist once
                // setAccountKey returns.
                setAccountKey(key)
                // Stores the enum by name so it survives in the Bundle; onCreate converts it back
                // with valueOf.
                requireArguments().putString(
                    ADD_PERSONS_STATE_STRING_KEY,
                    addPersonsState.name
                )
                this
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAddPeopleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Shows teammates only in ADD_TEAMMATE mode when the current user's person record allows
        // inviting. A missing person record compares as not true and hides the section.
        binding.addTeammatesLayout.root.visibility =
            if (addPersonsState == AddPersonsState.ADD_TEAMMATE &&
                cc().getPerson(accountKey.userId)?.canInviteToOwnOrg() == true
            ) View.VISIBLE else View.GONE

        // Partner adding is offered only when the account is on the Zenviren base URL.
        binding.addPartnersLayout.root.visibility =
            if (!accountKey.currentUrlIsZenvirenBase()) View.GONE else View.VISIBLE

        // Wraps the inflated buttons and text views so the presenter's configure and loading calls
        // have a target. It must exist before onViewReady, which may trigger those calls.
        mAddPartnersView = AddPartnersView(
            mPresenter!!,
            binding.addPartnersLayout.addPeoplePartnersAddButton,
            binding.addTeammatesLayout.addPeopleTeammatesLinkLayout,
            binding.addTeammatesLayout.addPeopleTeammatesLinkDescriptionTv,
            binding.addTeammatesLayout.addPeopleTeammatesLinkButton,
            binding.addTeammatesLayout.addPeopleTeammatesShareLinkLayout,
            binding.addTeammatesLayout.addPeopleTeammatesClearLinkDescriptionTv,
            binding.addTeammatesLayout.addPeopleTeammatesLoadingPb
        )

        // Attaches this fragment as the presenter's view, which starts the callbacks into the
        // MainView methods above.
        mPresenter!!.onViewReady(this)
    }

    override fun onDestroy() {
        // Detaches before the fragment is destroyed. The presenter itself is kept by the ViewModel
        // store and can be reused after recreation.
        mPresenter?.onViewCleared()
        super.onDestroy()
    }
}

/*
 * Hosts two scenes in one container, the suspension note and a list of login accounts, and swaps
 * between them when the presenter calls showBlockedScreen or showAccounts. Taps on the note
 * buttons, the edit toggles and the adapter's select, add and remove callbacks go straight to the
 * presenter. The presenter answers by filling the list, switching the edit buttons, setting the
 * warning text or asking to confirm a removal. It can also send the user on to a fresh login, a
 * login for a chosen account, or the support chat.
 */
package net.pellania.androidclient.loginflow.ui.pages.blocked_org_choose_login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import net.pellania.androidclient.P
import net.pellania.androidclient.R
import net.pellania.androidclient.UrlProvider
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.databinding.BlockedNoteBinding
import net.pellania.androidclient.databinding.FragmentBlockedOrganizationBinding
import net.pellania.androidclient.databinding.FragmentChooseLoginAccountBinding
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.loginflow.domain.actions.ShowStartLoginFlowAction
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowPresenter
import net.pellania.androidclient.loginflow.ui.pages.LoginFlowFragment
import net.pellania.androidclient.loginflow.ui.pages.blocked_org_choose_login.choose_account.ChooseLoginAccountAdapter
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.utils.ServiceDeskUtils

/**
 * The blocked-organization page: the suspension note with support and the choice of another
 * login, shown in turn in one container.
 */
class UnitedBlockedFragment : LoginFlowFragment<UnitedBlockedPresenter>(), UnitedBlockedView {

    private lateinit var binding: FragmentBlockedOrganizationBinding
    private lateinit var note: BlockedNoteBinding
    private lateinit var accounts: FragmentChooseLoginAccountBinding
    private lateinit var adapter: ChooseLoginAccountAdapter

    override fun getPageType() = LoginFlowNavigationContract.Page.BlockedOrganization

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBlockedOrganizationBinding.inflate(inflater, container, false)
        // Both scenes are inflated once per view, without attaching, with the container as parent
        // for layout params. showScene reattaches these same view objects on each switch.
        note = BlockedNoteBinding.inflate(inflater, binding.sceneContainer, false)
        accounts = FragmentChooseLoginAccountBinding.inflate(inflater, binding.sceneContainer, false)
        // mPresenter is read here, so it must be set before the view is created. The adapter's
        // three callbacks are bound to that presenter instance.
        adapter = ChooseLoginAccountAdapter(mPresenter::onLoginAccountClicked, mPresenter::onAddAccountPressed, mPresenter::onAccountRemove)
        accounts.rvAccounts.layoutManager = LinearLayoutManager(requireContext())
        accounts.rvAccounts.adapter = adapter
        note.btChooseAccount.setOnClickListener { mPresenter.onChooseLoginPressed() }
        note.btContactUs.setOnClickListener { mPresenter.onContactSupportPressed() }
        // Both edit buttons call the same handler, so the presenter alone decides the new edit
        // state and reports it back through showEditState.
        binding.edit.setOnClickListener { mPresenter.onEditPressed() }
        binding.editDone.setOnClickListener { mPresenter.onEditPressed() }
        return binding.root
    }

    override fun loadAccounts(accounts: List<OrganizationEntry>) {
        adapter.submitList(accounts)
    }

    /**
     * In edit mode only the done button shows, otherwise only the edit button; showBlockedScreen
     * hides both.
     */
    override fun showEditState(isEnabled: Boolean) {
        binding.edit.visibility = if (isEnabled) View.GONE else View.VISIBLE
        binding.editDone.visibility = if (isEnabled) View.VISIBLE else View.GONE
    }

    override fun setWarningText(text: String?) {
        note.tvSuspension.text = text
    }

    override fun launchAddNewLogin(fallBackUserId: Int) {
        // Goes through the activity-scoped LoginFlowPresenter view model, so the action reaches
        // the instance the host activity shares rather than this page's presenter.
        ViewModelProvider(requireActivity())[LoginFlowPresenter::class.java].onNewAction(ShowStartLoginFlowAction(true))
    }

    override fun startSupportChat(userId: Int, ac: AccountController, urlProvider: UrlProvider, broadcaster: Broadcaster, author: Person?) {
        // Uses the account key of the first account for the user id, and that account's cache
        // controller from its user component, to launch the service desk.
        val accountKey = ac.getFirstAccount(userId).accountKey
        ServiceDeskUtils.launchServiceDesk(requireActivity(), accountKey, ac, P.getUserComponentStatic(accountKey).cc(), broadcaster)
    }

    override fun showBlockedScreen() {
        showScene(note.root)
        binding.edit.visibility = View.GONE
        binding.editDone.visibility = View.GONE
    }

    override fun showAccounts() {
        showScene(accounts.root)
    }

    override fun showAccountRemoveDialog(userId: Int, email: String, organizationName: String) {
        // Confirming calls onAccountRemoved with the same user id. Cancel has no listener and only
        // dismisses the dialog.
        AlertDialog.Builder(requireContext())
            .setTitle(net.pellania.resources.R.string.delete_account_from_list_title)
            .setMessage("$email\n$organizationName")
            .setPositiveButton(net.pellania.resources.R.string.delete) { _, _ -> mPresenter.onAccountRemoved(userId) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * The host activity must implement LoginFlowNavigationContract.View, or the cast throws
     * ClassCastException.
     */
    override fun startUserLogin(userId: Int) {
        (requireActivity() as LoginFlowNavigationContract.View).launchLoginForUser(userId)
    }

    private fun showScene(scene: View) {
        binding.sceneContainer.removeAllViews()
        binding.sceneContainer.addView(scene)
    }
}

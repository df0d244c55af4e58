/*
 * Shows a list of roles and their persons, driven by a RolesPresenter that calls back through the
 * SearchPersonsView methods this fragment implements. onCreate builds the adapter and presenter,
 * onCreateView binds the views and shows the progress bar, and onViewCreated sets up the toolbar.
 * The presenter is attached in onStart and detached in onStop. Search text and toolbar clicks go
 * to the presenter, which answers by switching the toolbar between search and default state and by
 * setting list contents and the visibility of the list, placeholders and progress bar. Item clicks
 * open a person screen or a role edit dialog.
 */
package net.pellania.androidclient.newdesign.contacts.roles.view.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.databinding.FragmentContactsBinding
import net.pellania.androidclient.helpers.AcHelp
import net.pellania.androidclient.newdesign.PersonInfoFragmentNd
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry
import net.pellania.androidclient.newdesign.contacts.roles.list_feature.SearchPersonsView
import net.pellania.androidclient.newdesign.contacts.roles.presenters.RolesPresenter
import net.pellania.androidclient.newdesign.contacts.roles.presenters.RolesPresenterFactory
import net.pellania.androidclient.newdesign.contacts.roles.view.adapters.RolesAdapter
import net.pellania.androidclient.ui.view.SimpleToolbar
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.ItemClickListener
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class RolesFragment : BaseFragmentNd(), SearchPersonsView {

    private lateinit var binding: FragmentContactsBinding

    private lateinit var mToolbar: SimpleToolbar

    private lateinit var rolesRv: RecyclerView

    private lateinit var progressBarView: ProgressBar

    /**
     * Placeholder shown when the role list itself is empty, as opposed to emptyPlaceHolderOnSearch
     * below, which covers a search with no matches.
     */
    private lateinit var emptyPlaceHolderView: View

    private lateinit var emptyPlaceHolderOnSearch: View

    private lateinit var mRolesSearchPresenter: RolesPresenter

    private lateinit var mAdapter: RolesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter gets two listeners: person entries open the person info screen, and the
        // second listener's entries supply name, membersCount and id to the role edit dialog.
        mAdapter = RolesAdapter(
            personItemClickListener(),
            roleItemClickListener(),
            userComponent().imageProvider(),
            userComponent().avatarLoader()
        )
        // ViewModelProvider scoped to this fragment returns the existing RolesPresenter when one
        // is already stored, so the factory only runs when none exists yet.
        mRolesSearchPresenter = ViewModelProvider(
            this,

            RolesPresenterFactory(
                accountKey,
                cc(),
                appComponent().cm(),
                appComponent().ac(),
                appComponent().broadcaster()
            )
        )[RolesPresenter::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentContactsBinding.inflate(inflater, container, false)

        rolesRv = binding.fragmentContactsRv
        progressBarView = binding.fragmentRoleProgressBar
        emptyPlaceHolderView = binding.fragmentContactsEmptyRoleListPlaceHolder
        emptyPlaceHolderOnSearch = binding.fragmentContactsEmptyListView
        // The progress bar starts visible and stays so until the presenter calls
        // setProgressBarState(false).
        progressBarView.visibility = View.VISIBLE
        rolesRv.layoutManager = LinearLayoutManager(context)
        rolesRv.adapter = mAdapter
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
    }

    override fun onStart() {
        super.onStart()
        // Attaching here means presenter callbacks that touch views arrive after onCreateView has
        // assigned the lateinit view fields.
        mRolesSearchPresenter.onViewReady(this)
    }

    override fun onStop() {
        // Detached before super.onStop so the presenter stops calling into this view while it is
        // stopped.
        mRolesSearchPresenter.onViewCleared()
        super.onStop()
    }

    override fun showToast(toastText: String) {
        Toast.makeText(context, toastText, Toast.LENGTH_LONG).show()
    }

    override fun updatePersonsList(list: List<ContactsPersonEntry>) {
        mAdapter.setItems(list)
    }

    override fun setEmptyPageVisibilityForList(isVisible: Boolean) {
        emptyPlaceHolderView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setEmptyPageVisibilityForSearch(isVisible: Boolean) {
        emptyPlaceHolderOnSearch.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setProgressBarState(isShown: Boolean) {
        // Goes through the binding's show and hide calls instead of setting visibility as the
        // other setters do.
        if (isShown) binding.fragmentRoleProgressBar.show()
        else binding.fragmentRoleProgressBar.hide()
    }

    override fun setPersonsListVisibility(isVisible: Boolean) {
        rolesRv.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setSearchState() {
        mToolbar.setSearchEtVisible(true)
            .setSearchEtFocused(true)
            .setTitleVisible(false)
            .setPlusButtonVisible(false)
            .setAddPeopleVisible(false)
            .setSearchIvDrawable(ResourceUtils.getDrawable(R.drawable.ic_close_t))
    }

    /**
     * The plus button is re-evaluated from the current user's role management permission each
     * time; the !! throws if AcHelp finds no user for accountKey.userId.
     */
    override fun setDefaultState() {
        mToolbar.clearSearchEt()
            .setTitleVisible(true)
            .setSearchEtVisible(false)
            .setSearchEtFocused(false)
            .setPlusButtonVisible(AcHelp.getUser(accountKey.userId, cc())!!.hasPermissionToManageRole())
            .setSearchIvDrawable(ResourceUtils.getDrawable(R.drawable.ic_search_t))
    }

    override fun closeFragment() {
        hideKeyboard()
        FragmentUtils.pop(this)
    }

    override fun hideKeyboard() {
        ViewUtils.hideKeyboard(this)
    }

    /**
     * The Boolean returned to the caller is whatever the presenter decides for the back press.
     */
    override fun onBackPressed(): Boolean {
        return mRolesSearchPresenter.onBackButtonClick()
    }

    private fun showEditRoleDialogFragment(titleText: String, roleId: Int) {
        // Skipped once state is saved, since committing a dialog transaction after
        // onSaveInstanceState throws IllegalStateException.
        if (isStateSaved) return
        EditRoleDialogFragment.newInstance(accountKey, titleText, roleId).show(parentFragmentManager, null)
    }

    private fun initToolbar() {
        // The !! throws if the view has no toolbar with this id; the back button and the search
        // icon both route to the presenter.
        mToolbar = SimpleToolbar.createToolbar(view, net.pellania.androidclient.R.id.fragmentEditRoleToolbar)!!
            .setTitleText(ResourceUtils.string(R.string.roles))
            .setBackClickListener { mRolesSearchPresenter.onBackButtonClick() }
            .setSearchIvClickListener { mRolesSearchPresenter.onSearchButtonClick() }
            .setSearchTextWatcher(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Every completed edit is sent as a whole string; a null Editable would reach
                    // the presenter as the text "null" through Kotlin's nullable toString.
                    mRolesSearchPresenter.onSearchChanged(s.toString())
                }
            })
            .setMoreVisible(false)

        // The plus click listener is attached only for users allowed to manage roles; others get
        // the button hidden, and setDefaultState applies the same check later.
        if (AcHelp.getUser(accountKey.userId, cc())!!.hasPermissionToManageRole()) {
            mToolbar.setPlusOnClickListener { openCreateRoleFragment() }
                .setPlusButtonVisible(true)
        } else {
            mToolbar.setPlusButtonVisible(false)
        }
    }

    private fun openCreateRoleFragment() {
        // Opens the role name screen for creating a role, with the same slide animations on enter
        // and exit.
        FragmentUtils.openFragment(
            EditRoleNameFragment.newInstance(accountKey, 0, 1),
            parentFragmentManager,
            R.anim.slide_in_right,
            R.anim.slide_out_right)
    }

    private fun personItemClickListener(): ItemClickListener<AbstractContactsEntry> {
        return ItemClickListener {
            // Guarded like the dialog, and entries that are not ContactsPersonEntry are ignored,
            // so the listener's wider type does nothing for them.
            if (!isStateSaved && it is ContactsPersonEntry)
                FragmentUtils.openFragment(
                    PersonInfoFragmentNd.newInstance(accountKey, it.id),
                    parentFragmentManager,
                    R.animator.nd_slide_in_from_right,
                    R.animator.nd_slide_out_from_left
                )
        }
    }

    private fun roleItemClickListener(): ItemClickListener<ContactsPersonEntry> {
        return ItemClickListener {
            // The dialog title joins name and member count, for example name "Admins" with
            // membersCount 3 gives "Admins (3)".
            showEditRoleDialogFragment(
                "${it.name} (${it.membersCount})",
                it.id
            )
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(accountKey: AccountKey): RolesFragment {
            val fragment = RolesFragment()
            // accountKey is set here so that onCreate can pass it to the presenter factory and the
            // adapter callbacks can use it later.
            fragment.accountKey = accountKey
            return fragment
        }
    }
}

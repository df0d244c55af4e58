/*
 * Runs a role's info screen inside a host fragment. It wires the layout's buttons and member list
 * to a presenter taken from a ViewModelProvider, and the presenter pushes member lists and
 * visibility changes back through the PersonsListView methods. The companion's initLayout builds
 * the instance, which registers itself on the parent fragment's view lifecycle so the presenter is
 * attached on start and detached on stop. Taps on a member, the tasks button, the new-task button
 * or the add-member button open another fragment on the parent's fragment manager. A left swipe
 * asks the presenter to remove a member, and both removal paths depend on the current user's
 * role-management permission.
 */
package net.pellania.androidclient.newdesign.contacts.roles.view.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.databinding.NdRoleInfoLayoutBinding
import net.pellania.androidclient.databinding.VhContactsPersonBinding
import net.pellania.androidclient.helpers.AcHelp
import net.pellania.androidclient.newdesign.PersonInfoFragmentNd
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry
import net.pellania.androidclient.newdesign.contacts.base.view_holders.ContactsPersonViewHolder
import net.pellania.androidclient.newdesign.contacts.roles.RolesRepository
import net.pellania.androidclient.newdesign.contacts.roles.list_feature.PersonsListView
import net.pellania.androidclient.newdesign.contacts.roles.presenters.EditRolePresenterFactory
import net.pellania.androidclient.newdesign.contacts.roles.presenters.RoleInfoPresenter
import net.pellania.androidclient.newdesign.search.SearchFragmentNd
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.ui.view.itemtouchhelper.HorizontalSwipeCallback
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.ItemClickListener
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

/**
 * Only the companion's initLayout calls this constructor. The binding is not kept as a property;
 * only the views it holds are.
 */
class RoleInfoFragmentChild private constructor(
    private val cc: CacheController,
    private val parentFragment: Fragment,
    private val accountKey: AccountKey,
    private val roleId: Int,
    binding: NdRoleInfoLayoutBinding
) : LifecycleObserver, PersonsListView {

    private val showTasksButton: AppCompatButton = binding.roleInfoShowTasksButton
    private val newTaskButton: AppCompatButton = binding.roleInfoNewTaskButton
    private val addMemberButton: ImageView = binding.roleInfoAddRoleMembersButton
    private val recyclerView: RecyclerView = binding.roleInfoRecyclerView
    private val progressBar: ProgressBar = binding.roleInfoProgressBar
    private val emptyViewHolder: TextView = binding.roleInfoEmptyViewHolder

    /**
     * Builds member rows. A tap opens the person's info only for ContactsPersonEntry items, and
     * only while the parent's state is not saved, because a fragment transaction committed after
     * state saving throws.
     */
    private val mAdapter: AdapterBaseNd<ContactsPersonEntry> = object : AdapterBaseNd<ContactsPersonEntry>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactsPersonViewHolder {
            return ContactsPersonViewHolder(
                VhContactsPersonBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                ItemClickListener<AbstractContactsEntry> { it ->
                    if (!parentFragment.isStateSaved && it is ContactsPersonEntry) {
                        FragmentUtils.openFragment(
                            PersonInfoFragmentNd.newInstance(accountKey, it.id),
                            parentFragment.parentFragmentManager,
                            R.animator.nd_slide_in_from_right,
                            R.animator.nd_slide_out_from_left
                        )
                    }
                },
                parentFragment.userComponent(accountKey).imageProvider(),
                parentFragment.userComponent(accountKey).avatarLoader()
            )
        }
    }

    private val mRoleInfoPresenter: RoleInfoPresenter

    init {
        // Registering in init ties presenter attach and detach to the start and stop events of the
        // parent fragment's view without the fragment calling them.
        parentFragment.viewLifecycleOwner.lifecycle.addObserver(this)

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(parentFragment.context)
        recyclerView.adapter = mAdapter

        // Scoping to parentFragment makes ViewModelProvider return the presenter already stored
        // for that fragment, if there is one. The factory, with its role-members filter for this
        // roleId, is used only when none exists yet.
        mRoleInfoPresenter = ViewModelProvider(
            parentFragment,
            EditRolePresenterFactory(
                accountKey,
                roleId,
                cc,
                parentFragment.appComponent().cm(),
                RolesRepository.Filter.RoleMembersFilter(roleId),
                parentFragment.appComponent().ac(),
                parentFragment.appComponent().broadcaster()
            )
        )[RoleInfoPresenter::class.java]

        showTasksButton.setOnClickListener { view -> onShowTasksButtonClick(view) }
        newTaskButton.setOnClickListener { view -> onNewTaskButtonClick(view) }
        // The permission is read once, at construction, so the button keeps this visibility for
        // the life of the instance. The non-null assertion throws if the user is not found in the
        // cache.
        addMemberButton.visibility =
            if (AcHelp.getUser(accountKey.userId, cc)!!.hasPermissionToManageRole()) View.VISIBLE else View.GONE
        addMemberButton.setOnClickListener { view -> onAddMemberButtonClick(view) }

        initDeleteSwipe()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // Hands this object to the presenter as its view, so list and visibility updates start
        // arriving while the view is started.
        mRoleInfoPresenter.onViewReady(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // Detaches this view from the presenter on stop; the next ON_START attaches it again.
        mRoleInfoPresenter.onViewCleared()
    }

    private fun onShowTasksButtonClick(view: View) {
        FragmentUtils.openFragment(
            SearchFragmentNd.newInstance(accountKey, roleId),
            parentFragment.parentFragmentManager,
            R.animator.nd_slide_in_from_right,
            R.animator.nd_slide_out_from_left
        )
    }

    private fun onNewTaskButtonClick(view: View) {
        // Only the role id comes from this screen; the other two arguments are fixed values.
        FragmentUtils.openNewTaskFragment(accountKey, parentFragment.parentFragmentManager, 0L, 0, roleId)
    }

    private fun onAddMemberButtonClick(view: View) {
        FragmentUtils.openFragment(
            EditRoleFragment.newInstance(
                accountKey,
                roleId,
                2,
            ),
            parentFragment.parentFragmentManager,
            R.animator.nd_slide_in_from_right,
            R.animator.nd_slide_out_from_left
        )
    }

    override fun updatePersonsList(list: List<ContactsPersonEntry>) {
        _L.d(TAG, "updatePersonsList: setting list, list size: " + list.size)
        // Replaces the adapter's whole item list rather than patching rows. The swipe handler
        // indexes into this same list.
        mAdapter.items = list
    }

    override fun setProgressBarVisibility(isVisible: Boolean) {
        progressBar.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setPersonsListVisibility(isVisible: Boolean) {
        recyclerView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setEmptyPageVisibility(isVisible: Boolean) {
        emptyViewHolder.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    // Swiping a member to the left removes them from the role, if the user may manage roles
    private fun initDeleteSwipe() {
        // Unlike the add-member button, the swipe-enabled check reads the permission again on
        // every call and ignores the holder passed in.
        val itemTouchHelper = ItemTouchHelper(
            HorizontalSwipeCallback.Builder()
                .addSwipePaintingSupplyForSwipe(
                    ItemTouchHelper.LEFT,
                    { holder ->
                        AcHelp.getUser(accountKey.userId, cc)!!
                            .hasPermissionToManageRole()
                    },
                    { position ->
                        if (!parentFragment.isStateSaved && position != RecyclerView.NO_POSITION && position < mAdapter.items.size) {
                            val entry = mAdapter.items[position]
                            // The row is not removed from the adapter here; the adapter changes
                            // only when the presenter calls updatePersonsList with a new list.
                            mRoleInfoPresenter.removePersonFromRole(entry.id)
                        }
                    },
                    ResourceUtils.getColor(R.color.dark_error),
                    ResourceUtils.string(R.string.delete),
                    ResourceUtils.getColor(R.color.white)
                )
                .build()
        )
        // Attaching installs the swipe handling on the member list; until this call no swipe is
        // recognised.
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    companion object {
        /**
         * Tag used for debug logging in updatePersonsList.
         */
        private const val TAG = "RoleInfoFragmentChild"

        /**
         * Must be called while the parent fragment has a view, because reading viewLifecycleOwner
         * otherwise throws. JvmStatic lets Java callers invoke it directly on the class.
         */
        @JvmStatic
        fun initLayout(
            parentFragment: Fragment,
            accountKey: AccountKey,
            cc: CacheController,
            roleId: Int,
            binding: NdRoleInfoLayoutBinding
        ) {
            // The instance is not kept here; it stays alive because the constructor registers it
            // as an observer of the parent fragment's view lifecycle.
            RoleInfoFragmentChild(cc, parentFragment, accountKey, roleId, binding)
        }
    }
}

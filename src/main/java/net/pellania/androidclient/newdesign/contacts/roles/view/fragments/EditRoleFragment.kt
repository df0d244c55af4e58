/*
 * Shows a role's selectable person list with one action button, and serves as the passive view for
 * a presenter chosen by an edit-mode argument. Mode 0 pairs BlockRolePresenter with
 * PersonsOnBlockRoleFilter, and mode 2 pairs AddRoleMemberPresenter with PersonsOnAddRoleFilter.
 * onCreate reads the arguments, builds the adapter and gets the presenter; onCreateView inflates
 * the layout; onViewCreated wires the toolbar and button, then hands the fragment to the
 * presenter. Taps, search text, back and action clicks go to the presenter, which calls back
 * through the EditRoleView methods to change the list, toolbar and button. Those methods rely on
 * onCreateView and initToolbar having already run.
 */
package net.pellania.androidclient.newdesign.contacts.roles.view.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.databinding.FragmentEditRoleBinding
import net.pellania.androidclient.databinding.VhContactsPersonBinding
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry
import net.pellania.androidclient.newdesign.contacts.base.view_holders.ContactsPersonViewHolder
import net.pellania.androidclient.newdesign.contacts.roles.EditRoleView
import net.pellania.androidclient.newdesign.contacts.roles.RolesRepository
import net.pellania.androidclient.newdesign.contacts.roles.presenters.AddRoleMemberPresenter
import net.pellania.androidclient.newdesign.contacts.roles.presenters.BlockRolePresenter
import net.pellania.androidclient.newdesign.contacts.roles.presenters.EditRolePresenterContract
import net.pellania.androidclient.newdesign.contacts.roles.presenters.EditRolePresenterFactory
import net.pellania.androidclient.ui.view.SimpleToolbar
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class EditRoleFragment : BaseFragmentNd(), EditRoleView {

    /**
     * Built in onCreate before any view exists and attached to the RecyclerView in each
     * onCreateView; presenter changes reach it only through updatePersonsList and
     * updateItemSelection.
     */
    private lateinit var mAdapter: AdapterBaseNd<ContactsPersonEntry>
    /**
     * Typed as the contract so every other method works the same whichever presenter class was
     * created.
     */
    private lateinit var mEditRolePresenter: EditRolePresenterContract
    /**
     * Assigned in initToolbar; setTitleText, setSearchState and setDefaultState read it and throw
     * if called before that.
     */
    private lateinit var mToolbar: SimpleToolbar
    // 0: block role members, 2: add role members
    private var mEditMode = 0
    /**
     * Inflated in onCreateView; every view-update method below writes through it.
     */
    private lateinit var binding: FragmentEditRoleBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read first because the adapter's selection style, the filter and the presenter class all
        // depend on it.
        mEditMode = requireArguments().getInt(KEY_EDIT_MODE)
        mAdapter = object : AdapterBaseNd<ContactsPersonEntry>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): ContactsPersonViewHolder {
                // A row tap sends the opposite of the entry's current isSelected, while the select
                // control passes an explicit state; both reach onItemSelected, and taps on
                // non-person entries do nothing. Block mode (0) makes rows single-select. The
                // presenter is read at click time, so assigning it after the adapter is built is
                // fine.
                return ContactsPersonViewHolder(
                    binding = VhContactsPersonBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ),
                    itemClickListener = { item: AbstractContactsEntry ->
                        when (item) {
                            is ContactsPersonEntry -> mEditRolePresenter.onItemSelected(
                                item.id,
                                !item.isSelected
                            )
                            else -> {
                            }
                        }
                    },
                    imageProvider = this@EditRoleFragment.userComponent().imageProvider(),
                    isSingleSelect = mEditMode == 0,
                    avatarLoader = this@EditRoleFragment.userComponent().avatarLoader(),
                    selectClickListener = { personId: Int, selectionState: Boolean ->
                        mEditRolePresenter.onItemSelected(
                            personId,
                            selectionState
                        )
                    }
                )
            }
        }

        val roleId = requireArguments().getInt(KEY_ROLE_ID)
        // Any mode other than 0 or 2 throws here, so a bad argument (for example 1) fails in
        // onCreate before a presenter is made.
        val filter = when (mEditMode) {
            0 -> RolesRepository.Filter.PersonsOnBlockRoleFilter(roleId)
            2 -> RolesRepository.Filter.PersonsOnAddRoleFilter(roleId)
            else -> throw IllegalArgumentException("Role fragment editState argument set incorrectly. See EditState.kt")
        }

        // One factory serves both presenter classes; the filter picked above is passed in together
        // with the role id.
        val factory = EditRolePresenterFactory(
            accountKey,
            roleId,
            userComponent().cc(),
            appComponent().cm(),
            filter,
            appComponent().ac(),
            appComponent().broadcaster(),
        )

        // ViewModelProvider scopes the presenter to this fragment's ViewModelStore, so a recreated
        // fragment, for example after rotation, gets the same instance back and the factory runs
        // only when none exists yet.
        mEditRolePresenter = when (mEditMode) {
            0 -> ViewModelProvider(this, factory)[BlockRolePresenter::class.java]
            2 -> ViewModelProvider(this, factory)[AddRoleMemberPresenter::class.java]
            else -> throw IllegalArgumentException("Role fragment editState argument set incorrectly. See EditState.kt")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentEditRoleBinding.inflate(inflater, container, false)

        binding.fragmentEditRoleRv.layoutManager = LinearLayoutManager(context)
        binding.fragmentEditRoleRv.adapter = mAdapter

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.fragmentEditRoleActionButton.setOnClickListener {
            mEditRolePresenter.onActionButtonClick()
        }

        // Runs before onViewReady because the presenter may call setTitleText or the search-state
        // methods right away, and those need mToolbar.
        initToolbar()

        mEditRolePresenter.onViewReady(this)
    }

    override fun onDestroyView() {
        // Called before super.onDestroyView so the presenter is detached while this view still
        // exists; the next onViewCreated attaches it again through onViewReady.
        mEditRolePresenter.onViewCleared()
        super.onDestroyView()
    }

    /**
     * The position is an adapter index from the presenter; only that row is rebound after its
     * selection changes.
     */
    override fun updateItemSelection(position: Int) = mAdapter.notifyItemChanged(position)
    override fun updatePersonsList(list: List<ContactsPersonEntry>) = mAdapter.setItems(list)

    /**
     * The list-empty case has no view of its own here; only the search-empty case toggles the
     * empty holder.
     */
    override fun setEmptyPageVisibilityForList(isVisible: Boolean) {}
    override fun setEmptyPageVisibilityForSearch(isVisible: Boolean) {
        binding.fragmentEditRoleEmptyViewHolder.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setProgressBarState(isShown: Boolean) {
        binding.fragmentEditRoleProgressBar.visibility =
            if (isShown) View.VISIBLE else View.GONE
        // The visibility and the bar's own show or hide call are both set, so they always agree.
        if (isShown) {
            binding.fragmentEditRoleProgressBar.show()
        } else {
            binding.fragmentEditRoleProgressBar.hide()
        }
    }

    override fun setPersonsListVisibility(isVisible: Boolean) {
        binding.fragmentEditRoleRv.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setActionHintText(text: CharSequence) {
        binding.fragmentEditRoleActionHintText.text = text
    }

    override fun setActionTextVisibility(isVisible: Boolean) {
        binding.fragmentEditRoleActionHintText.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setActionButtonText(text: String) {
        binding.fragmentEditRoleActionButton.text = text
    }

    override fun setActionButtonColor(color: Int) {
        binding.fragmentEditRoleActionButtonBackground.setBackgroundColor(color)
    }

    override fun setTitleText(text: String) {
        mToolbar.setTitleText(text)
    }

    override fun setEnabledActionButtonState(enabled: Boolean) {
        binding.fragmentEditRoleActionButton.isEnabled = enabled
    }

    /**
     * The keyboard is hidden while the fragment is still attached, then the fragment is popped
     * from the back stack.
     */
    override fun closeFragment() {
        hideKeyboard()
        FragmentUtils.pop(this)
    }

    override fun setActionProgressBarVisibility(isVisible: Boolean) {
        binding.fragmentEditRoleActionProgressBar.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showToast(toastText: String) {
        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show()
    }

    override fun hideKeyboard() {
        ViewUtils.hideKeyboard(this)
    }

    /**
     * Search mode shows and focuses the field, hides the title and add-people control, and swaps
     * the search icon to a close drawable; its clicks still go to onSearchButtonClick.
     */
    override fun setSearchState() {
        mToolbar
            .setSearchEtVisible(true)
            .setSearchEtFocused(true)
            .setTitleVisible(false)
            .setAddPeopleVisible(false)
            .setSearchIvDrawable(ResourceUtils.getDrawable(R.drawable.ic_close_t))
    }

    /**
     * Reverses setSearchState, clearing the query text before hiding the field.
     */
    override fun setDefaultState() {
        mToolbar
            .clearSearchEt()
            .setTitleVisible(true)
            .setSearchEtVisible(false)
            .setSearchEtFocused(false)
            .setSearchIvDrawable(ResourceUtils.getDrawable(R.drawable.ic_search_t))
    }

    /**
     * Uses the fragment's root view, so it can only run after onCreateView has returned; back and
     * search-icon clicks are forwarded unchanged to the presenter.
     */
    private fun initToolbar() {
        // The toolbar id comes from the app module's R, while the strings and drawables come from
        // net.pellania.resources.R.
        mToolbar = SimpleToolbar.createToolbar(view, net.pellania.androidclient.R.id.fragmentEditRoleToolbar)
            .setTitleText(ResourceUtils.string(R.string.roles))
            .setBackClickListener {
                mEditRolePresenter.onBackButtonClick()
            }
            .setSearchIvClickListener {
                mEditRolePresenter.onSearchButtonClick()
            }
            .setSearchTextWatcher(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // Each edit sends the whole current text rather than the changed range, so the
                // presenter always receives the full query.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    mEditRolePresenter.onSearchChanged(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            .setMoreVisible(false)
    }

    companion object {
        private const val KEY_EDIT_MODE = "KEY_EDIT_MODE"
        private const val KEY_ROLE_ID = "KEY_ROLE_ID"
        private const val TAG = "EditRoleFragment"
        /**
         * Returns the same fixed string for every instance.
         */
        fun generateTag(): String {
            return TAG
        }

        @JvmStatic
        fun newInstance(accountKey: AccountKey, roleId: Int, launchMode: Int): EditRoleFragment {
            return EditRoleFragment().apply {
                this.accountKey = accountKey
                this.arguments?.putInt(KEY_ROLE_ID, roleId)
                this.arguments?.putInt(KEY_EDIT_MODE, launchMode)
            }
        }
    }
}

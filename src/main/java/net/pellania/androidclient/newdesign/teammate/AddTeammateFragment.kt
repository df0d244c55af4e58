/*
 * A form for inviting one teammate by email, first name, last name and an optional admin flag.
 * newInstance writes its settings into the arguments bundle, and onCreate reads them back to build
 * the presenter through a ViewModelProvider factory. This lets the presenter outlive recreation of
 * the view. onViewCreated prefills the fields, wires both submit paths to onAddButtonClicked and
 * then calls presenter.onViewReady. The presenter drives the screen through the AddTeammateView
 * callbacks for loading, errors, sent invites and the share-link dialog, and onDestroyView
 * detaches it with onViewCleared.
 */
package net.pellania.androidclient.newdesign.teammate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.databinding.FragmentAddTeammateBinding
import net.pellania.androidclient.helpers.ValidationHelper
import net.pellania.androidclient.network.requests.invite_to_org.ContactEntry
import net.pellania.androidclient.newdesign.add_people_parent.AddPersonsState
import net.pellania.androidclient.newdesign.add_people_parent.LinkShareFullscreenDialog
import net.pellania.androidclient.utils.DialogUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class AddTeammateFragment : BaseFragmentNd(), AddTeammateView {
    private lateinit var presenter: AddTeammatePresenter
    private lateinit var binding: FragmentAddTeammateBinding
    /**
     * A single lazily created instance, so that showLoadingState can detach it and later reattach
     * the same listener. Only the Done action submits and is consumed; every other IME action
     * returns false and keeps its default handling.
     */
    private val lastNameKeyListener by lazy {
        TextView.OnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                onAddButtonClicked()
                return@OnEditorActionListener true
            }
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = this
        // ViewModelProvider uses this factory only when no presenter exists yet for this fragment,
        // and on recreation it returns the existing presenter. The cache flag falls back to true
        // if it is missing. The state name always comes from newInstance, so valueOf receives a
        // real constant name.
        val factory: ViewModelProvider.Factory = Factory(
            accountKey,
            requireArguments().getBoolean(DOES_NEED_CACHE_FOR_RESPONSE_KEY, true),
            AddPersonsState.valueOf(requireArguments().getString(ADD_PERSONS_STATE_STRING_KEY, "")),
            appComponent().cm(),
            appComponent().broadcaster()
        )
        presenter = ViewModelProvider(fragment, factory).get(
            AddTeammatePresenter::class.java
        )
    }

    override fun onResume() {
        super.onResume()
        binding.addTeammateEmail.focusAndShowKeyboard()
        // Places the cursor after any prefilled email; a null text gives position 0.
        binding.addTeammateEmail.setSelection(binding.addTeammateEmail.text?.length ?: 0)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentAddTeammateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The search text is applied only on first creation. On restore, the edit texts bring back
        // their own saved content, which may include user edits.
        if (savedInstanceState == null) {
            setInitialData()
        }
        binding.addTeammateAddButton.setOnClickListener { v: View ->
            onAddButtonClicked()
        }
        binding.addTeammateLastName.setOnEditorActionListener(lastNameKeyListener)
        setRequiredFieldMark(binding.addTeammateEmailLayout)
        setRequiredFieldMark(binding.addTeammateFirstNameLayout)
        binding.addTeammateAdminCheckbox.visibility =
            if (requireArguments().getBoolean(CAN_GIVE_SUPERVISOR_RIGHTS_KEY)) View.VISIBLE else View.GONE
        // Runs on every view creation and after setInitialData, so an edited contact overwrites
        // the search-derived text. newInstance stores null when there is no contact, and in that
        // case nothing is filled.
        arguments?.getParcelable<ContactEntry>(EDITED_CONTACT_KEY)?.let {
            binding.addTeammateEmail.setText(it.email)
            binding.addTeammateFirstName.setText(it.firstName)
            binding.addTeammateLastName.setText(it.lastName)
            binding.addTeammateAdminCheckbox.isChecked = it.isAdmin
        }

        presenter.onViewReady(this)
    }

    private fun setInitialData() {
        val text = requireArguments().getString(SEARCH_TEXT_KEY, "")
        // Blank or empty search text leaves every field empty.
        if (text.isBlank()) {
            return
        }
        // Text that passes the email check goes to the email field. Anything else, such as a typed
        // name, goes to the first-name field.
        if (ValidationHelper.isValidEmailAddress(text)) {
            binding.addTeammateEmail.setText(text)
        } else {
            binding.addTeammateFirstName.setText(text)
        }
    }

    private fun setRequiredFieldMark(editText: TextInputLayout) {
        // Appends the marker to whatever hint the layout currently shows. The marker is added each
        // time the view is created.
        editText.hint = editText.hint.toString() + " *"
    }

    override fun onDestroyView() {
        // Called before super so the presenter detaches while the binding still refers to a live
        // view.
        presenter.onViewCleared()
        super.onDestroyView()
    }

    override fun showErrorText(errorText: String) {
        DialogUtils.showSimpleAlertDialog(context, errorText)
    }

    override fun showInviteSent() {
        Toast.makeText(context, R.string.invite_sent, Toast.LENGTH_LONG).show()
    }

    override fun openShareLinkDialog(uid: String, email: String, name: String, shareLink: String) {
        // Shown through the grandparent's fragment manager. requireParentFragment throws if this
        // fragment is not nested in another fragment.
        LinkShareFullscreenDialog.newInstance(uid, email, name, shareLink)
            .display(requireParentFragment().parentFragmentManager)
    }

    override fun showLoadingState(loading: Boolean) {
        // During loading, the button label is cleared and both submit paths are removed, so taps
        // or Done cannot send a second request. Passing false restores the label, the shared
        // listener and the click handler.
        if (loading) {
            binding.addTeammateAddButton.text = ""
            binding.addTeammateLastName.setOnEditorActionListener(null)
            binding.addTeammateAddButton.setOnClickListener(null)

            binding.addTeammateProgressBar.visibility = View.VISIBLE
        } else {
            binding.addTeammateAddButton.text = ResourceUtils.string(R.string.add)
            binding.addTeammateLastName.setOnEditorActionListener(lastNameKeyListener)
            binding.addTeammateAddButton.setOnClickListener { v: View? -> onAddButtonClicked() }
            binding.addTeammateProgressBar.visibility = View.GONE
        }
    }

    /**
     * @return `true` если было осуществлено перемещение внутри полей ввода
     */
    override fun progressAdditionProcess(): Boolean {
        // For example, with focus in the email field and an empty first name, focus moves to the
        // first name and the method returns true. If the email field has no focus, or the first
        // name already has text, it returns false.
        if (binding.addTeammateEmail.hasFocus()
            && binding.addTeammateFirstName.text.isNullOrBlank()
        ) {
            binding.addTeammateFirstName.requestFocus()
            return true
        }
        return false
    }

    private fun onAddButtonClicked() {
        ViewUtils.hideKeyboard(this)

        // Null texts become empty strings. Values are passed untrimmed, and any validation happens
        // in the presenter.
        presenter.onAddButtonClick(
            binding.addTeammateEmail.text?.toString() ?: "",
            binding.addTeammateFirstName.text?.toString() ?: "",
            binding.addTeammateLastName.text?.toString() ?: "",
            binding.addTeammateAdminCheckbox.isChecked
        )
    }

    companion object {
        private const val DOES_NEED_CACHE_FOR_RESPONSE_KEY = "DOES_NEED_CACHE_FOR_RESPONSE_KEY"
        private const val CAN_GIVE_SUPERVISOR_RIGHTS_KEY = "CAN_GIVE_SUPERVISOR_RIGHTS_KEY"
        private const val ADD_PERSONS_STATE_STRING_KEY = "ADD_PERSONS_STATE_STRING_KEY"
        private const val EDITED_CONTACT_KEY = "EDITED_CONTACT_KEY"
        private const val SEARCH_TEXT_KEY = "SEARCH_TEXT_KEY"

        /**
         * JvmOverloads gives Java callers overloads that omit the trailing editedContact and
         * searchText arguments. The state is stored by name so that onCreate can rebuild it with
         * valueOf.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            accountKey: AccountKey,
            canGiveSupervisorRights: Boolean,
            doesNeedCacheForResponse: Boolean,
            addPersonsState: AddPersonsState,
            editedContact: ContactEntry? = null,
            searchText: String = "",
        ): AddTeammateFragment {
            return AddTeammateFragment().apply {
                this.accountKey = accountKey
                requireArguments().putBoolean(
                    CAN_GIVE_SUPERVISOR_RIGHTS_KEY,
                    canGiveSupervisorRights
                )
                requireArguments().putBoolean(
                    DOES_NEED_CACHE_FOR_RESPONSE_KEY,
                    doesNeedCacheForResponse
                )
                requireArguments().putParcelable(EDITED_CONTACT_KEY, editedContact)
                requireArguments().putString(SEARCH_TEXT_KEY, searchText)
                requireArguments().putString(ADD_PERSONS_STATE_STRING_KEY, addPersonsState.name)
            }
        }
    }
}

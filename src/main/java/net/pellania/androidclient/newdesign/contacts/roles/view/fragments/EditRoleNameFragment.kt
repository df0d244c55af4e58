/*
 * Lets the user enter a name for a new role or rename an existing one, with the mode and role id
 * read from the arguments that newInstance stores. onCreateView fills the screen from the cache
 * and keeps the apply button enabled only while the trimmed text is not empty. Applying sends a
 * create or change request through appComponent().cm(), and the replies come back as broadcast
 * intents that addFilterActions registers and processRawIntent routes. A rename keeps its request
 * id so that its reply can start a roles reload, after which the screen closes. A created role
 * replaces this screen with EditRoleFragment.
 */
package net.pellania.androidclient.newdesign.contacts.roles.view.fragments

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.databinding.FragmentEditRoleNameBinding
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.IRequestCallback.SbiCallbackArgs
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class EditRoleNameFragment : BaseFragmentNd(), View.OnClickListener {

    private var roleId: Int = 0
    /**
     * Only 1 and 3 have behaviour here; any other value leaves the title unset and makes the apply
     * button do nothing.
     */
    private var editState: Int = 0

    /**
     * Holds the id returned by changeRole, with 0 meaning no rename is pending; ROLES_LOADED and
     * RESPONSE_ROLE_CHANGED are acted on only against this value.
     */
    private var requestId = 0
    /**
     * Set only in edit state 3, from the cache, and later compared with the typed name.
     */
    private var role: Person? = null

    private lateinit var binding: FragmentEditRoleNameBinding
    private lateinit var applyButton: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        roleId = requireArguments().getInt(KEY_ROLE_ID)
        editState = requireArguments().getInt(KEY_EDIT_STATE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning null leaves the fragment without a view, so nothing below runs without an
        // initialized cache.
        if (!CacheController.isInitialized(cc())) {
            _L.e(TAG, "onCreateView cache not initialized")
            return null
        }

        binding = FragmentEditRoleNameBinding.inflate(inflater, container, false)

        // edit state 1: new role, 3: renaming an existing role
        if (editState == 1)
            binding.toolbarContent.ndToolbarPersonEditTitle.text = ResourceUtils.string(R.string.new_role)
        else if (editState == 3)
            binding.toolbarContent.ndToolbarPersonEditTitle.text = ResourceUtils.string(R.string.rename)

        binding.toolbarContent.ndToolbarPersonEditBtnBack.setOnClickListener(this)
        applyButton = binding.toolbarContent.ndToolbarPersonEditBtnApply
        applyButton.setOnClickListener(this)
        // The hint shows only when creating a role.
        binding.editRoleNameHint.visibility = if (editState == 1) View.VISIBLE else View.GONE

        if (editState == 1) {
            binding.editRoleNameAvatarIV.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_roles))
        }
        else if (editState == 3) {
            role = cc().getPerson(roleId)

            if (role == null) {
                _L.w(TAG, "onCreateView, person with id = %s is missing from cache", roleId)
                // A role missing from the cache gives no view at all, as with an uninitialized
                // cache.
                return null
            }

            val person = role!!
            userComponent().avatarLoader().loadPersonAvatar(binding.editRoleNameAvatarIV, person)

            // After a restore the field already holds what the user typed, so the stored name is
            // written only on first creation.
            if (savedInstanceState == null)
                binding.editRoleNameET.setText(person.name(accountKey, appComponent().ac()))
        }

        binding.editRoleNameET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                updateApplyButton(editable)
            }
        })

        // The watcher fires only on later edits, so this sets the button for the prefilled name;
        // for a role named "Sales" it starts enabled, and for a new role with an empty field it
        // starts disabled.
        updateApplyButton(binding.editRoleNameET.text)

        return binding.root
    }

    override fun onClick(v: View?) {
        // A null view ends the call before any id is compared.
        when (v?.id ?: return) {
            net.pellania.androidclient.R.id.nd_toolbar_person_edit_btn_back -> onBackButtonClick()
            net.pellania.androidclient.R.id.nd_toolbar_person_edit_btn_apply -> onApplyButtonClick()
        }
    }

    /**
     * These three actions are the only ones processRawIntent reacts to.
     */
    override fun addFilterActions(filter: IntentFilter) {
        filter.addAction("RESPONSE_ROLE_CHANGED")
        filter.addAction("ROLES_LOADED")
        filter.addAction("RESPONSE_ROLE_CREATED")
    }

    override fun processRawIntent(intent: Intent) {
        when (intent.action ?: return) {
            "RESPONSE_ROLE_CHANGED" -> {
                val args = SbiCallbackArgs.unpackSelf(intent) ?: return

                // Only a successful reply to this fragment's own rename request triggers a roles
                // reload, and a failed one shows the error; replies to other requests carrying the
                // same action are ignored.
                if (args.requestId == requestId) {
                    // Success does not close the screen yet; the screen closes once the reload
                    // reports through ROLES_LOADED, while requestId stays non-zero.
                    if (SbiCallbackArgs.statusIsOk(intent)) appComponent().cm().getRoles(accountKey)
                    else { requestId = 0; processError(intent) }
                }
            }

            // A roles reload that no rename of this screen asked for is ignored.
            "ROLES_LOADED" -> if (requestId != 0) onRolesLoaded(intent)
            "RESPONSE_ROLE_CREATED" -> onRoleCreated(intent)
        }
    }

    /**
     * The reply is not checked against any request id, so any RESPONSE_ROLE_CREATED seen while
     * this screen is registered is acted on.
     */
    private fun onRoleCreated(intent: Intent) {
        if (SbiCallbackArgs.statusIsOk(intent)) {
            ViewUtils.hideKeyboard(this)
            // This screen is popped before the new one opens, so going back from the role editor
            // skips the name screen.
            FragmentUtils.pop(this)

            // the created role is opened in edit state 2
            FragmentUtils.openFragment(EditRoleFragment.newInstance(accountKey, Broadcaster.unpackRoleId(intent), 2),
                parentFragmentManager, R.animator.nd_slide_in_from_right, R.animator.nd_slide_out_from_left)
        }
        else
            processError(intent)
    }

    /**
     * Runs only while a rename is pending; a successful reload closes the screen the same way the
     * back button does.
     */
    private fun onRolesLoaded(intent: Intent) {
        if (SbiCallbackArgs.statusIsOk(intent))
            onBackButtonClick()
        else
            processError(intent)
    }

    /**
     * Both branches show the same short toast.
     */
    private fun processError(intent: Intent) {
        if (SbiCallbackArgs.statusIsConnectionError(intent))
            Toast.makeText(context, ResourceUtils.string(R.string.connection_error), Toast.LENGTH_SHORT).show()
        else
            Toast.makeText(context, ResourceUtils.string(R.string.connection_error), Toast.LENGTH_SHORT).show()
    }

    private fun onApplyButtonClick() {
        // Trimming means "  Admins " is sent as "Admins", and a field of only spaces sends
        // nothing.
        val name = binding.editRoleNameET.text.toString().trim()

        when (editState) {
            3 -> {
                // The check compares only firstName with the typed name and pops the screen
                // without stopping the request below.
                if (role?.firstName == name) {
                    FragmentUtils.pop(this)
                }

                if (name.isNotBlank())
                    // The stored id is what lets processRawIntent match the RESPONSE_ROLE_CHANGED
                    // reply to this request.
                    requestId = appComponent().cm().changeRole(accountKey, roleId, name, null, null)
            }

            1 -> {
                if (name.isNotBlank())
                    // No id is kept for creation, and onRoleCreated handles the reply.
                    appComponent().cm().createRole(accountKey, name)
            }

            else -> return
        }
    }

    private fun onBackButtonClick() {
        ViewUtils.hideKeyboard(this)
        FragmentUtils.pop(this)
    }

    private fun updateApplyButton(editable: Editable?) {
        if (editable == null) {
            applyButton.isEnabled = false
        }
        else  {
            // For example "ab " enables the button and "   " disables it.
            applyButton.isEnabled = editable.toString().trim().isNotEmpty()
        }
    }

    companion object {
        private const val TAG = "EditRoleNameFragment"

        private const val KEY_ROLE_ID = "KEY_ROLE_ID"
        private const val KEY_EDIT_STATE = "KEY_EDIT_STATE"

        @JvmStatic
        fun newInstance(accountKey: AccountKey, roleId: Int, editState: Int): EditRoleNameFragment {
            val fragment = EditRoleNameFragment()

            // requireArguments throws when the fragment has no bundle, so these calls depend on a
            // bundle already being present after construction.
            fragment.accountKey = accountKey
            fragment.requireArguments().putInt(KEY_ROLE_ID, roleId)
            fragment.requireArguments().putInt(KEY_EDIT_STATE, editState)

            return fragment
        }

        fun generateTag(): String = TAG
    }
}

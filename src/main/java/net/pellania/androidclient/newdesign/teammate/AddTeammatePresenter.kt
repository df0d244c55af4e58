/*
 * Validates the add-teammate form and starts the step that fits addPersonsState: an invite
 * request, a business-partner organization request, or an immediate broadcast. It then listens for
 * the request results. A successful result must hold exactly one person, whose contact replaces
 * pendingContact and whose invite link opens in a share dialog. When that dialog reports back, the
 * presenter broadcasts the added teammate through AddTeammateMapper. isLoading is kept here so a
 * view attached later gets the current state in onViewReady.
 */
package net.pellania.androidclient.newdesign.teammate

import android.content.Intent

import net.pellania.androidclient.common._L
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.ValidationHelper
import net.pellania.androidclient.network.requests.invite_to_org.ContactEntry
import net.pellania.androidclient.network.requests.invite_to_org.InvitedPerson
import net.pellania.androidclient.newdesign.add_people_parent.AddPersonsState
import net.pellania.androidclient.newdesign.add_people_parent.LinkShareFullscreenDialog
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.androidclient.service.RequestQueueItem
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.baseUrl
import net.pellania.resources.R

class AddTeammatePresenter(
    accountKey: AccountKey,
    private val cm: ConnectionManager,
    private val doesNeedCacheForResponse: Boolean,
    private val addPersonsState: AddPersonsState,
    broadcaster: Broadcaster
) :

    PresenterWithReceiver<AddTeammateView>(accountKey, broadcaster) {

    companion object {
        val TAG = AddTeammatePresenter::class.simpleName
    }

    /**
     * Set on each valid click to the typed contact, then replaced by the contact from a successful
     * result. Both broadcast methods pack it, so its value at broadcast time decides what
     * listeners receive.
     */
    private var pendingContact: ContactEntry? = null
    private var isLoading = false

    /**
     * Re-applying the stored flag lets a view attached while a request is running show the loading
     * state.
     */
    override fun onViewReady(view: AddTeammateView) {
        super.onViewReady(view)
        updateViewLoadingState(isLoading)
    }

    /**
     * The flag is stored even when mView is null, so it survives until the next view is attached.
     */
    private fun updateViewLoadingState(isLoading: Boolean) {
        this.isLoading = isLoading
        mView?.showLoadingState(isLoading)
    }

    /**
     * Each action listed here is handled in onIntentReceive; an action left off this list is never
     * delivered there.
     */
    override fun getIntentFilterActions(): Array<String> {
        return arrayOf(
            "INVITE_TO_ZENVIREN",
            "SBT_NEW_BUSINESS_PARTNER_ORG_CREATED",
            "ACTION_RESULT_DIALOG_FINISHED"
        )
    }

    override fun onIntentReceive(intent: Intent) {
        when(intent.action) {
            "INVITE_TO_ZENVIREN", "SBT_NEW_BUSINESS_PARTNER_ORG_CREATED" -> {
                // If the intent carries no callback arguments, it is ignored and the loading state
                // stays on.
                val args = IRequestCallback.SbiCallbackArgs.unpackSelf(intent) ?: return

                updateViewLoadingState(false)
                if (args.resultType == RequestQueueItem.Status.Ok) {
                    val invitedPersons: List<InvitedPerson>
                    // A partner-organization result carries ready InvitedPerson entries, including
                    // their own success flags and errors.
                    if (intent.action == "SBT_NEW_BUSINESS_PARTNER_ORG_CREATED") {
                        val withInvitedPersons =
                            args as? IRequestCallback.SbiCallbackArgsWithInvitedPersons
                                ?: return
                        invitedPersons = withInvitedPersons.invitedPersons ?: return
                    } else {
                        val withOriginalPersons =
                            args as? IRequestCallback.SbiCallbackArgsWithPersons ?: return
                        // An invite result carries persons that are converted to contacts; ones
                        // that fail conversion are logged and dropped, and the rest are marked
                        // successful.
                        invitedPersons = withOriginalPersons.persons?.mapNotNull {
                            val person = InvitedPerson(it.toContact(), success = true)
                            if (person.contact == null) {
                                _L.w(
                                    TAG,
                                    "onIntentReceived. Person conversion to contact failed"
                                )
                                null
                            } else person
                        } ?: return
                        // The result must describe exactly one person, since the form adds one
                        // contact at a time.
                        if (invitedPersons.size != 1) {
                            _L.e(TAG, "onIntentReceived. expect array with size of one. Actual size: %s", invitedPersons.size)
                            return
                        }
                    }

                    if (invitedPersons.size != 1) {
                        _L.e(
                            TAG,
                            "Create org intent finished successfully, but there are more than 1 invited person, actual size - "
                                    + invitedPersons.size
                        )
                        return
                    }

                    val contactFromInvitePerson = if (invitedPersons.isEmpty())
                        null
                    else if (invitedPersons[0].contact == null)
                        null
                    else invitedPersons[0].contact

                    if (contactFromInvitePerson == null) {
                        _L.e(
                            TAG,
                            "Person added successfully, but could not receive the contact "
                                    + "- " + invitedPersons.size + ", actoin: " + intent.action)

                        return
                    }

                    // The contact from the server result replaces the typed one, so the later
                    // broadcast carries its id.
                    pendingContact =
                        ContactEntry.CREATOR.createFromContact(contactFromInvitePerson)
                    if (invitedPersons[0].success) {
                        mView?.showInviteSent()
                        // Example: first name "Ann", last name "Lee" and loginParam "x1" give the
                        // name "Ann Lee" and the link baseUrl + "/invite/p/x1".
                        mView?.openShareLinkDialog(
                            uid, contactFromInvitePerson.email,
                            contactFromInvitePerson.firstName + " " + contactFromInvitePerson.lastName,
                            accountKey.baseUrl() + "/invite/p/" + contactFromInvitePerson.loginParam
                        )
                    } else {
                        mView?.showErrorText(invitedPersons[0].error)
                    }
                } else if (args.errorText != null) {
                    // A failed result with no error text only turns off the loading state.
                    mView?.showErrorText(args.errorText)
                }
            }
            "ACTION_RESULT_DIALOG_FINISHED" -> {
                when {
                    // The same uid given to openShareLinkDialog is used to read the result. Code 2
                    // ends without a broadcast; any other code broadcasts ACTION_TEAMMATE_ADDED
                    // with pendingContact and its id, if any.
                    LinkShareFullscreenDialog.getResultCode(
                        LinkShareFullscreenDialog::class.java,
                        uid,
                        intent
                    ) == 2 -> {
                    }
                    else -> sendContactAdded(pendingContact?.id)
                }
            }
        }
    }

    fun onAddButtonClick(
        email: String,
        firstName: String,
        lastName: String,
        isAdmin: Boolean
    ) {
        // An invalid email stops here before the view is asked anything and before any request is
        // made.
        if (!ValidationHelper.isValidEmailAddress(email)) {
            mView?.showErrorText(ValidationHelper.calculateEmailValidationErrors(
                email,
                false,
                false
            ))
            return
        }

        // A true result from the view ends the click before the name check and any request.
        if (mView!!.progressAdditionProcess()) {
            return
        }

        if (firstName.isBlank()) {
            mView?.showErrorText(ResourceUtils.string(R.string.add_teammate_empty_name))
            return
        }

        // The loading state is turned off again in onIntentReceive when a callback result arrives.
        updateViewLoadingState(true)

        // The admin flag from the form is used only in ADD_TEAMMATE; every other state forces
        // true. For example, isAdmin false with ADD_PARTNER gives true.
        val newIsAdmin = isAdmin || addPersonsState != AddPersonsState.ADD_TEAMMATE
        val contact = ContactEntry(email, firstName, lastName, newIsAdmin)
        pendingContact = contact

        when (addPersonsState) {
            AddPersonsState.ADD_TEAMMATE -> {
                cm.inviteToZenviren(listOf(contact), accountKey, doesNeedCacheForResponse)
            }
            AddPersonsState.ADD_PEOPLE_TO_ORG -> {
                // No request is made in this state: the broadcast is sent at once, without an id.
                sendContactAddedToOrg()
            }
            AddPersonsState.ADD_PARTNER -> {
                // create BP
                val nameMayBe = firstName + if (lastName.isNotBlank()) " $lastName" else ""
                cm.createBusinessPartnerOrganization(accountKey, listOf(contact), nameMayBe)
            }
        }
    }

    private fun sendContactAdded(addedTeammateId: Int? = null) {
        // A missing id is not packed, so unpackAddedTeammateId then returns null.
        val result = Intent(AddTeammateMapper.ACTION_TEAMMATE_ADDED)
        AddTeammateMapper.packAddedTeammate(result, pendingContact)
        if (addedTeammateId != null) {
            AddTeammateMapper.packAddedTeammateId(result, addedTeammateId)
        }
        broadcaster.send(result)
    }

    /**
     * Only the contact is packed, so unpackAddedTeammateId returns null for this action.
     */
    private fun sendContactAddedToOrg() {
        val result = Intent(AddTeammateMapper.ACTION_TEAMMATE_ADDED_TO_ORG)
        AddTeammateMapper.packAddedTeammate(result, pendingContact)
        broadcaster.send(result)
    }
}

/*
 * Login-flow action that shows an organization picker, carrying the base URL, email and
 * organization list. serializeToBundle stores the list as a Parcelable array, and deserialize
 * rebuilds it through Organization's Parcel support. The private setters leave the companion's
 * deserialize as the only writer after construction.
 */
package net.pellania.androidclient.loginflow.domain.actions

import android.os.Bundle
import net.pellania.androidclient.loginflow.data.entity.Organization

class ShowChooseOrgLoginFlowAction(
    baseUrl: String? = null,
    orgList: List<Organization> = emptyList(),
    email: String = "",
)
    :LoginFlowAction(Type.ChooseOrg) {

    var baseUrl: String? = baseUrl
        private set
    var orgList: List<Organization> = orgList
        private set
    var email: String = email
        private set

    companion object {
        private const val KEY_BASE_URL = "KEY_BASE_URL"
        private const val KEY_ORGANIZATIONS = "KEY_ORGANIZATIONS"
        private const val KEY_EMAIL = "KEY_EMAIL"

        fun deserialize(arguments: Bundle): ShowChooseOrgLoginFlowAction  {
            val action = ShowChooseOrgLoginFlowAction()
            LoginFlowAction.deserialize(action, arguments)
            action.baseUrl = arguments.getString(KEY_BASE_URL, null)
            action.email = arguments.getString(KEY_EMAIL, "")!!
            // Without a stored array the action keeps an empty orgList.
            val orgs = arguments.getParcelableArray(KEY_ORGANIZATIONS) ?: return action

            val arr = mutableListOf<Organization>()
            for (entity in orgs) {
                // Each element must be an Organization, as serializeToBundle writes; any other
                // Parcelable fails the cast.
                arr.add(entity as Organization)
            }
            action.orgList = arr
            return action
        }
    }

    override fun serializeToBundle(result: Bundle) {
        super.serializeToBundle(result)

        result.putParcelableArray(KEY_ORGANIZATIONS, orgList.toTypedArray())
        result.putString(KEY_EMAIL, email)
        result.putString(KEY_BASE_URL, baseUrl)
    }
}

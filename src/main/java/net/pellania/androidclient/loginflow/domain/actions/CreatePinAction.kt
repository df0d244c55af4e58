/*
 * Login-flow action of type ShowLoading carrying a user id and a first-login-in-org flag, written
 * to a Bundle through the shared interface helpers.
 */
package net.pellania.androidclient.loginflow.domain.actions

import android.os.Bundle

class CreatePinAction(
    var userId: Int = -1,
    var isFirstLoginInOrg: Boolean = false
) : LoginFlowAction(Type.ShowLoading), ActionWithUserId, ActionWithIsFirstLoginInOrg {
    companion object {
        fun deserialize(arguments: Bundle): CreatePinAction {
            // Starts from defaults (user id -1, flag false), then lets the base restore its fields
            // before the two helpers overwrite these.
            val action = CreatePinAction()
            LoginFlowAction.deserialize(action, arguments)
            action.userId = ActionWithUserId.getUserId(arguments)
            action.isFirstLoginInOrg = ActionWithIsFirstLoginInOrg.isFirstLoginInOrg(arguments)
            return action
        }
    }

    override fun serializeToBundle(result: Bundle) {
        super.serializeToBundle(result)
        putUserId(result, userId)
        ActionWithIsFirstLoginInOrg.putIsFirstLoginInOrg(result, isFirstLoginInOrg)
    }
}

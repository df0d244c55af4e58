/*
 * RelaunchLogin action carrying a user id, saved to and rebuilt from a Bundle with the
 * ActionWithUserId helpers.
 */
package net.pellania.androidclient.loginflow.domain.actions

import android.os.Bundle
import kotlin.jvm.JvmStatic

class RelaunchLoginAction(var userId: Int) : LoginFlowAction(Type.RelaunchLogin), ActionWithUserId {
    companion object {
        @JvmStatic
        fun deserialize(arguments: Bundle): RelaunchLoginAction {
            // The 0 is always overwritten by the user id read from the bundle below.
            val action = RelaunchLoginAction(0)
            LoginFlowAction.deserialize(action, arguments)
            action.userId = ActionWithUserId.getUserId(arguments)
            return action
        }
    }

    override fun serializeToBundle(result: Bundle) {
        super.serializeToBundle(result)
        putUserId(result, userId)
    }
}

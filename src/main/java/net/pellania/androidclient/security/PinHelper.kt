/*
 * Decides whether the user's stored refusal to set a PIN code applies. A mandatory PIN on the
 * device overrides it and gives false; otherwise the saved preference value is returned.
 */
package net.pellania.androidclient.security

import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.prefs.PreferencesManager

object PinHelper {
    fun isUserRefusedToSetPinCode(pm: PreferencesManager, ac: AccountController): Boolean {
        val isMandatory = Profile.isAnyMandatoryPinOnDevice(ac)

        val canValue = isMandatory.not()

        return if (canValue) {
            pm.getUserRefusedToSetPinCode()
        } else {
            false
        }
    }
}

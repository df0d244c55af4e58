/*
 * Recaptcha action holding a key; serializeToBundle stores that key under RECAPTCHA_KEY and then
 * adds the base fields.
 */
package net.pellania.androidclient.loginflow.domain.actions

import android.os.Bundle

class RecaptchaAction(val recaptchaKey: String) : LoginFlowAction(Type.Recaptcha) {
    companion object {
        private const val RECAPTCHA_KEY = "RECAPTCHA_KEY"
    }

    override fun serializeToBundle(result: Bundle) {
        result.putString(RECAPTCHA_KEY, recaptchaKey)
        super.serializeToBundle(result)
    }
}

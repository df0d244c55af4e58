/*
 * Base for login-flow actions that carry a base URL, an email, an optional person id and a SAML
 * URL. It exposes them read-only and writes them into a Bundle on top of the LoginFlowAction
 * fields, and deserializeFromBundle restores them into an already built instance.
 */
package net.pellania.androidclient.loginflow.domain.actions

import android.os.Bundle

abstract class ActionWithEmailAndPersonId(type: Type, mBaseUrl: String?, mEmail: String, mPersonId: Int?, saml: String?)
    : LoginFlowAction(type) {

    companion object {
        private const val KEY_BASE_ID = "KEY_BASE_ID"
        private const val KEY_EMAIL = "KEY_EMAIL"
        private const val KEY_PERSON_ID = "KEY_PERSON_ID"
        private const val KEY_SAML_URL = "KEY_SAML_URL"
    }

    /**
     * Constructor values are kept in vars so deserializeFromBundle can overwrite them.
     */
    private var mBaseUrl: String? = mBaseUrl
    private var mEmail: String = mEmail
    private var mPersonId: Int? = mPersonId
    private var saml: String? = saml

    val email: String
        get() = mEmail

    val baseUrl: String?
        get() = mBaseUrl

    val personId: Int?
        get() = mPersonId

    val samlUrl: String?
        get() = saml

    override fun serializeToBundle(result: Bundle) {
        super.serializeToBundle(result)
        result.putString(KEY_BASE_ID, mBaseUrl)
        result.putString(KEY_EMAIL, mEmail)
        // A null person id is stored as 0, and deserializeFromBundle turns 0 back into null, so a
        // real id of 0 also reads back as null.
        result.putInt(KEY_PERSON_ID, mPersonId ?: 0)
        result.putString(KEY_SAML_URL, saml)
    }

    fun deserializeFromBundle(bundle: Bundle) {
        LoginFlowAction.deserialize(this, bundle)

        mBaseUrl = bundle.getString(KEY_BASE_ID, null)
        mEmail = bundle.getString(KEY_EMAIL, "")!!
        saml = bundle.getString(KEY_SAML_URL, "")
        val personId = bundle.getInt(KEY_PERSON_ID, 0)
        mPersonId = if (personId != 0) personId else null
    }
}

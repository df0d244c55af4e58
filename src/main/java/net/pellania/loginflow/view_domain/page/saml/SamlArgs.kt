/*
 * Bundles the auth base URL, person id and SAML URL as parcelable screen arguments.
 */
package net.pellania.loginflow.view_domain.page.saml

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SamlArgs(
    val authBaseUrl: String,
    val personId: Int,
    val samlUrl: String,
) : Parcelable

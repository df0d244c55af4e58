/*
 * Parcelable arguments for the password screen. Region may be null, and the other values are
 * required.
 */
package net.pellania.loginflow.view_domain.page.password

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PasswordArgs(
    val authBaseUrl: String,
    val email: String,
    val personId: Int,
    val region: Int?
) : Parcelable

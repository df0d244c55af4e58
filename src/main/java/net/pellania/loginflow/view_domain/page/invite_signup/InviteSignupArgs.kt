/*
 * Parcelable arguments for the invite signup screen: auth base URL, email, optional region and
 * orgInviteCode.
 */
package net.pellania.loginflow.view_domain.page.invite_signup

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class InviteSignupArgs(
    val authBaseUrl: String,
    val email: String,
    val region: Int?,
    val orgInviteCode: String
) : Parcelable

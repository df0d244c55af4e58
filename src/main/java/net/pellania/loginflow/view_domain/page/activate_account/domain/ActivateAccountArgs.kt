/*
 * Parcelable arguments passed into the fragment and used to build its store; first name, person id
 * and region may be null.
 */
package net.pellania.loginflow.view_domain.page.activate_account.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ActivateAccountArgs(
    val authBaseUrl: String,
    val code: String,
    val firstName: String?,
    val personId: Int?,
    val region: Int?
) : Parcelable

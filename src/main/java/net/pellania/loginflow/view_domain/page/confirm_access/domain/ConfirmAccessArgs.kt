/*
 * Parcelable arguments for opening the confirm-access page; orgLogoUrl and region may be null.
 */
package net.pellania.loginflow.view_domain.page.confirm_access.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ConfirmAccessArgs(
    val baseUrl: String,
    val email: String,
    val personId: Int,
    val orgLogoUrl: String?,
    val companyName: String,
    val region: Int?,
) : Parcelable

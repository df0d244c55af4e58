/*
 * Parcelize generates the Parcelable code, so these page arguments can be put in a Bundle; the
 * phone prefix may be null.
 */
package net.pellania.loginflow.view_domain.page.about_company

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AboutCompanyArgs(
    val authBaseUrl: String,
    val email: String,
    val defaultPhonePrefix: String?,
) : Parcelable

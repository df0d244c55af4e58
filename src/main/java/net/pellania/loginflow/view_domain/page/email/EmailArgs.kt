/*
 * Parcelable arguments for the email screen, generated by @Parcelize; all three fields may be
 * null.
 */
package net.pellania.loginflow.view_domain.page.email

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class EmailArgs(
    val email: String?,
    val baseUrl: String?,
    val orgInviteCode: String?
) : Parcelable

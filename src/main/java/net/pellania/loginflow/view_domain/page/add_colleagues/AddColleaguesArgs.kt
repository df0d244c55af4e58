/*
 * Parcelable arguments for the add-colleagues page: auth base URL, person id and optional region.
 */
package net.pellania.loginflow.view_domain.page.add_colleagues

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AddColleaguesArgs(
    val authBaseUrl: String,
    val personId: Int,
    val region: Int?
) : Parcelable

/*
 * Two parcelable first-factor variants, a password or a code, each carrying its secret as a
 * string.
 */
package net.pellania.loginflow.view_domain.page.access_code

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed interface FirstFactor : Parcelable {
	@Parcelize
	data class Password(val secret: String) : FirstFactor

	@Parcelize
	data class Code(val secret: String) : FirstFactor
}

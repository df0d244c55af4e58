/*
 * Helpers for the login flow. They decode feature flags into unsigned byte values, pair an auth
 * result with the request that produced it, normalize a server address, check an email format and
 * expose keyboard visibility as Compose state. The extension forms delegate to the plain
 * functions.
 */
package net.pellania.loginflow.common

import android.util.Base64
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalDensity
import net.pellania.common.Constant
import net.pellania.common.Try2
import net.pellania.common.map
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.data.api.AuthResponseBase
import net.pellania.loginflow.view_domain.AllRequest

@JvmName("parseFeatureFlagsExt")
fun String.parseFeatureFlags(): List<Int> = parseFeatureFlags(this)

fun parseFeatureFlags(flags: String): List<Int> {
    // Each byte is masked to the range 0..255, so a decoded byte of -1 becomes 255; Base64.decode
    // throws IllegalArgumentException on malformed input.
    return Base64.decode(flags, Base64.DEFAULT).map { it.toInt() and 0xff }
}

internal fun Try2<out AuthResponseBase, AuthError>.with(allRequest: AllRequest): Try2<Pair<AuthResponseBase, AllRequest>, AuthError> {
    // Attaches the request to the response so later steps receive both together.
    return this.map { Pair(it, allRequest) }
}

internal fun normalizeUrl(url: String): String {
    // Blank input, including whitespace only, falls back to the default accounts address.
    if (url.isBlank()) return "https://accounts.service.example/"
    val result = url.trim()
    return if (result.startsWith("http://") || result.startsWith("https://")) { result } else { "https://$result" }.let { if (!it.endsWith('/')) { "$it/" } else it } // trailing slash
}

@JvmName("normalizeUrlExt")
internal fun String.normalizeUrl(): String = normalizeUrl(this)

@JvmName("emailIsOkExt")
internal fun String.emailIsOk(): Boolean = emailIsOk(this)

internal fun emailIsOk(email: String): Boolean {
    // Rejects any address with consecutive dots, even when the pattern itself would accept it.
    return email.isNotBlank() && Constant.emailPattern.matcher(email).matches() && !email.contains("..")
}

@Composable
internal fun keyboardAsState(): State<Boolean> {
    val density = LocalDensity.current
    // True whenever the IME inset has a nonzero bottom; rememberUpdatedState keeps one State
    // object and refreshes its value on each recomposition.
    return rememberUpdatedState(WindowInsets.ime.getBottom(density) > 0)
}

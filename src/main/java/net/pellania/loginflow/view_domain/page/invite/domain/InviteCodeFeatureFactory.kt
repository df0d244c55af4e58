/*
 * Decides whether text looks like an invite link. Any exception while parsing makes the text
 * invalid.
 */
package net.pellania.loginflow.view_domain.page.invite.domain

import android.net.Uri

internal fun checkInviteLink(inviteLink: String): Boolean {
    val uri = try {
        Uri.parse(inviteLink)
    } catch (_: Exception) {
        null
    }
    return if (uri != null && uri.authority != null) {
        val paths = uri.pathSegments
        if (paths.isNullOrEmpty()) {
            false
        } else {
            val action = paths.getOrNull(0)
            if (action != "activate-code" && action != "invite") {
                false
            } else {
                val token = paths.getOrNull(1)
                !token.isNullOrEmpty()
            }
        }
    } else {
        false
    }
}

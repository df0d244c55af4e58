/*
 * Holds invite-code screen state: entered link, optional error text, Next enablement and loading
 * flag.
 */
package net.pellania.loginflow.view_domain.page.invite.view

import net.pellania.common.TextProvider

data class InviteCodeScreenModel(
    val inviteLink: String,
    val linkError: TextProvider?,
    val nextEnabled: Boolean,
    val isLoading: Boolean
)

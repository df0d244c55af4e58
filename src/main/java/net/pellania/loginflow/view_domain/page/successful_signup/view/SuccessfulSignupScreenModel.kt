package net.pellania.loginflow.view_domain.page.successful_signup.view

import java.util.Date

/**
 * The invite link to share, the moment it stops working (null when the server gave none) and
 * whether the page waits for the server.
 */
data class SuccessfulSignupScreenModel(
    val inviteLink: String,
    val expirationFormattedDate: Date?,
    val isLoading: Boolean = false,
)

package net.pellania.loginflow.view_domain.page.saml.view

import okhttp3.Cookie

/**
 * What the SAML page's web view needs: the identity provider's page to open, the user agent to
 * open it with, and the login flow's cookies to hand to the web view for cookieUrl first.
 */
data class SamlScreenModel(
    val samlUrl: String,
    val userAgent: String,
    val cookies: List<Cookie>,
    val cookieUrl: String,
)

/*
 * Immutable state passed as model to CreateOrgScreen; only emailError is nullable.
 */
package net.pellania.loginflow.view_domain.page.create_org.view

data class CreateOrgScreenModel(
    val email: String,
    val emailError: String?,
    val isLoading: Boolean,
    val linkError: String,
    val nextEnabled: Boolean
)

/*
 * Immutable screen state: teammate rows with id, email, admin and email-error flags, plus a
 * loading flag.
 */
package net.pellania.loginflow.view_domain.page.add_colleagues.view

internal data class AddColleaguesScreenModel(
    val teammates: List<Teammate>,
    val isLoading: Boolean
) {
    data class Teammate(
        val id: Int,
        val email: String,
        val isAdmin: Boolean,
        val emailError: Boolean
    )
}

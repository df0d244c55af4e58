/*
 * Renders SignInOptionsScreen with one fixed SignInOptionsFeature.State and an onMessage listener
 * that does nothing, so any message the screen emits is dropped.
 */
package net.pellania.loginflow.view_domain.page.sign_in_options.view

import androidx.compose.runtime.Composable
import net.pellania.loginflow.view_domain.page.sign_in_options.SignInOptionsArgs
import net.pellania.loginflow.view_domain.page.sign_in_options.domain.SignInOptionsFeature

/**
 * The state lists two accepted types, code then password, with only password flagged as favorite,
 * and leaves region null.
 */
internal val signInOptionsScreenSample: @Composable () -> Unit = {
    SignInOptionsScreen(
        model = SignInOptionsFeature.State(
            emailLp = "user@mail.example",
            personId = 2222,
            region = null,
            authBaseUrl = "https://accounts.service.example",
            acceptedTypes = listOf(
                SignInOptionsArgs.AcceptedType.Code(isFavorite = false),
                SignInOptionsArgs.AcceptedType.Password(isFavorite = true)
            )
        ),
        onMessage = { /* empty listener */ }
    )
}

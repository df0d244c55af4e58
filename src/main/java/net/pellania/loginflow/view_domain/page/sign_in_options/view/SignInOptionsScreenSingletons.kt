package net.pellania.loginflow.view_domain.page.sign_in_options.view

import androidx.compose.runtime.Composable
import net.pellania.loginflow.view_domain.page.sign_in_options.SignInOptionsArgs
import net.pellania.loginflow.view_domain.page.sign_in_options.domain.SignInOptionsFeature

/**
 * Fixed sample state for rendering SignInOptionsScreen without a running feature: remaining time
 * is null while a 2222-second code TTL is set, and both code and primary password methods are
 * offered.
 */
internal val `lambda-1`: @Composable () -> Unit = {
    SignInOptionsScreen(
        state = SignInOptionsFeature.State(
            email = "user@mail.example",
            securityCodeTtlInSeconds = 2222,
            securityCodeRemainingTimeInSeconds = null,
            domain = "https://accounts.service.example",
            availableAuthenticationMethods = listOf(
                SignInOptionsArgs.AcceptedType.Code(isReentryEnabled = false),
                SignInOptionsArgs.AcceptedType.Password(isPrimary = true)
            )
        ),
        listener = { /* empty listener */ }
    )
}

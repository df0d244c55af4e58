/*
 * Renders PasswordScreen in the Compose preview with a fixed sample State and a handler that
 * ignores every message, so the layout shows without the feature running.
 */
package net.pellania.loginflow.view_domain.page.password.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview

import net.pellania.loginflow.view_domain.page.password.domain.PasswordFeature

@Composable
@Preview
private fun PasswordScreenPreview() {
    val state = PasswordFeature.State(
        authBaseUrl = "",
        emailLp = "sample@mail.com",
        personId = 22,
        region = null,
        passwordLp = "sssshhhh",
        passwordError = null,
        nextEnabled = true,
        isLoading = false,
    )

    // remember keeps one handler instance across recompositions, and that handler ignores each
    // Message.
    val intentHandler = remember<(PasswordFeature.Message) -> Unit> {{ Unit }}
    PasswordScreen(
        state = state,
        intentHandler = intentHandler
    )
}

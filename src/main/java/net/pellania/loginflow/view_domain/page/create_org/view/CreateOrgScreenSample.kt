/*
 * Holds a composable lambda that draws CreateOrgScreen once with fixed values.
 */
package net.pellania.loginflow.view_domain.page.create_org.view

import androidx.compose.runtime.Composable

internal val createOrgScreenSample: @Composable () -> Unit = {
    CreateOrgScreen(
        model = CreateOrgScreenModel(
            email = "sample@mail.com",
            linkError = "",
            emailError = null,
            nextEnabled = true,
            isLoading = false
        )
    ) { }
}

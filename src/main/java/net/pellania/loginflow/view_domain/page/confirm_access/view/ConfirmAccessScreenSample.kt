/*
 * Renders the confirm-access screen with a fixed model, not loading and with no avatar, and a
 * handler that ignores every message.
 */
package net.pellania.loginflow.view_domain.page.confirm_access.view

import androidx.compose.runtime.Composable
import net.pellania.loginflow.view_domain.page.confirm_access.domain.ConfirmAccessView

@Composable
internal fun ConfirmAccessScreenSample() {
    ConfirmAccessScreen(model = ConfirmAccessView.Model(
        isLoading = false,
        avatarUrl = null,
        orgNameLp = "Zenviren"
    ), onMessage = {})
}

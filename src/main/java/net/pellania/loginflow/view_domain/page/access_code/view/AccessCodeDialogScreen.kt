/*
 * Shows the access code page in a full-screen sheet and passes the model and intent callback
 * straight to AccessCodeContent, the same content AccessCodeScreen uses. Dismissal goes to
 * onDismissRequest, not to onIntent.
 */
package net.pellania.loginflow.view_domain.page.access_code.view

import androidx.compose.runtime.Composable
import net.pellania.loginflow.common.compose.layout.ZenvirenFullScreenSheet2
import net.pellania.loginflow.view_domain.page.access_code.domain.AccessCodeView
import net.pellania.view_compose.compose.ZenvirenAppTheme

@Composable
fun AccessCodeDialogScreen(model: AccessCodeView.Model, onDismissRequest: () -> Unit, onIntent: (AccessCodeView.Intent) -> Unit) {
    ZenvirenFullScreenSheet2(onDismissRequest = onDismissRequest) {
        AccessCodeContent(model, onIntent)
    }
}

@ZenvirenPreview
@Composable
private fun AccessCodeDialogScreenPreview() {
    // The preview renders the sheet with stub data and no-op callbacks.
    ZenvirenAppTheme() {
        AccessCodeDialogScreen(
            model = AccessCodeView.getStub(),
            onDismissRequest = {},
            onIntent = {}
        )
    }
}

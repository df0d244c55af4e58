package net.pellania.loginflow.view_domain.page.access_code.view

import androidx.compose.runtime.Composable

import net.pellania.common.TextProvider
import net.pellania.loginflow.view_domain.page.access_code.domain.AccessCodeView

// Sample content for previewing the access code dialog in its error state.
private val accessCodeDialogScreenSample: @Composable () -> Unit = {
    val model = AccessCodeView.Model(
        ffHistoryMessage = null,
        codeDestination = AccessCodeView.Model.CodeDestination.Email("sample@email.com"),
        code = "22222",
        state = AccessCodeView.Model.State.Error(
            errorText = TextProvider.Simple("some error"),
            resend = AccessCodeView.Model.ResendState.SendDate(sendDate = 0)
        )
    )

    AccessCodeDialogScreen(
        model = model,
        onDismissRequest = { },
        onIntent = { }
    )
}

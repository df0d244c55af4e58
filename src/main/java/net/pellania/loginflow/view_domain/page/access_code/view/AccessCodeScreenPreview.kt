package net.pellania.loginflow.view_domain.page.access_code.view

import androidx.compose.runtime.Composable

import net.pellania.loginflow.view_domain.page.access_code.domain.AccessCodeView

// Sample content for previewing the access code screen.
private val accessCodeScreenSample: @Composable () -> Unit = {
    val model = AccessCodeView.Model(
        ffHistoryMessage = null,
        codeDestination = AccessCodeView.Model.CodeDestination.Email("sample@email.com"),
        code = "22222",
        state = AccessCodeView.Model.State.Default(
            resend = AccessCodeView.Model.ResendState.SendDate(
                System.currentTimeMillis()
            )
        )
    )

    AccessCodeScreen(
        canGoBack = true,
        model = model,
        onIntent = { }
    )
}

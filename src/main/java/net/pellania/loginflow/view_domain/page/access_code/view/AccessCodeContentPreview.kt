package net.pellania.loginflow.view_domain.page.access_code.view

import androidx.compose.runtime.Composable

import net.pellania.loginflow.view_domain.page.access_code.domain.AccessCodeView

// Sample content for previewing the access code screen.
private val accessCodeContentLambda1: @Composable () -> Unit = {
    val model = AccessCodeView.Model(
        forceEnterAccessCode = null,
        codeDestination = AccessCodeView.Model.CodeDestination.Email("sample@email.com"),
        enteredCode = "22222",
        state = AccessCodeView.Model.State.Default(
            resendState = AccessCodeView.Model.ResendState.SendDate(
                System.currentTimeMillis()
            )
        )
    )

    AccessCodeScreen(
        isInDialog = true,
        model = model,
        onAction = { }
    )
}

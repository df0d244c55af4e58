/*
 * Draws InviteCodeScreenModel and turns every user action into an InviteCodeFeature.Message
 * through onEvent. The screen makes no decisions of its own: loading, whether Next is enabled and
 * the link error all come from the model. Both back paths send BackClick. The Next button and the
 * keyboard's submit action both send NextClick.
 */
package net.pellania.loginflow.view_domain.page.invite.view

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import net.pellania.loginflow.common.compose.text.ZenvirenTextFieldWithDelete
import net.pellania.loginflow.view_domain.page.invite.domain.InviteCodeFeature
import net.pellania.resources.R
import net.pellania.view_compose.component.BackTopBar
import net.pellania.view_compose.component.ColumnScaffold
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.component.Fill
import net.pellania.view_compose.component.PrimaryActionButton
import net.pellania.view_compose.res_utils.adaptHeadPadding
import net.pellania.view_compose.res_utils.adaptSpace24
import net.pellania.view_compose.utils.text

/**
 * Joining a company by its invite link: a short explanation with a picture, the field for the
 * link with the error the server gave for it, and Next.
 */
@Composable
fun InviteCodeScreen(
    model: InviteCodeScreenModel,
    onEvent: (InviteCodeFeature.Message) -> Unit,
) {
    // While this screen is composed, system back is caught and sent as the same BackClick the top
    // bar arrow sends, so the feature handles both.
    BackHandler { onEvent(InviteCodeFeature.Message.BackClick) }

    // The Next button shows its loading state while isLoading is true and can be pressed only when
    // nextEnabled is true.
    ColumnScaffold(
        modifier = Modifier.padding(horizontal = 16.dp),
        topBar = {
            BackTopBar(onBack = { onEvent(InviteCodeFeature.Message.BackClick) })
        },
        bottomBar = {
            PrimaryActionButton(
                text = stringResource(R.string.al_next),
                isLoading = model.isLoading,
                enabled = model.nextEnabled,
                onClick = { onEvent(InviteCodeFeature.Message.NextClick) }
            )
        }
    ) {
        ColumnSpacer(adaptHeadPadding)
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            // The object built from this ConstraintLayout scope is kept until the scope instance
            // changes, then called on each composition. The trailing empty lambda is passed as its
            // last argument.
            remember(this) { InviteCodeScreenConstraintContent(this) {} }()
        }
        ColumnSpacer(adaptSpace24)

        // Seeded once; later edits come from the user and go out as InviteChange.
        val link = remember { mutableStateOf(model.inviteLink) }
        // The field is single line with a URL keyboard. errorText is null when linkError is null,
        // so no error shows. Submitting from the keyboard sends the same NextClick as the button.
        ZenvirenTextFieldWithDelete(
            inputValue = link,
            placeHolder = stringResource(R.string.invite_link),
            isSingleLine = true,
            errorText = model.linkError?.text(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
            onChange = { onEvent(InviteCodeFeature.Message.InviteChange(it)) },
            onSubmit = { onEvent(InviteCodeFeature.Message.NextClick) },
        )
        Fill()
    }
}

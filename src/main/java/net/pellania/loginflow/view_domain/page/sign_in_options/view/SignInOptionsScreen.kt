/*
 * Renders the sign-in options screen: a back bar on top, a logo and a read-only email field as
 * content, and a bottom bar with one button per accepted sign-in type. The screen handles no
 * actions itself; back and option taps become SignInOptionsFeature messages passed to onMessage.
 * The email field state is seeded from model.emailLp and kept across recreation by
 * rememberSaveable.
 */
package net.pellania.loginflow.view_domain.page.sign_in_options.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import net.pellania.loginflow.common.compose.text.ZenvirenTextField
import net.pellania.loginflow.view_domain.page.sign_in_options.SignInOptionsArgs
import net.pellania.loginflow.view_domain.page.sign_in_options.domain.SignInOptionsFeature
import net.pellania.resources.R
import net.pellania.view_compose.component.BackTopBar
import net.pellania.view_compose.component.ColumnScaffold
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.component.Logo
import net.pellania.view_compose.component.PrimaryActionButton
import net.pellania.view_compose.component.SecondaryActionButton
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.res_utils.adaptHeadPadding
import net.pellania.view_compose.res_utils.adaptSiblingsPadding
import net.pellania.view_compose.res_utils.adaptSpace16

@Composable
internal fun SignInOptionsScreen(
    model: SignInOptionsFeature.State,
    onMessage: (SignInOptionsFeature.Message) -> Unit
) {
    // The initializer runs only when the state is first created, so a later change to
    // model.emailLp does not refresh the field while the saved value exists.
    val email = rememberSaveable { mutableStateOf(model.emailLp) }
    ColumnScaffold(
        topBar = {
            BackTopBar(onBack = {
                onMessage(SignInOptionsFeature.Message.BackClick)
            })
        },
        bottomBar = {
            OptionsColumn(model, onMessage)
        },
        content = {
            Logo()
            ColumnSpacer(adaptHeadPadding)
            // The email is only shown here; edits are ignored
            ZenvirenTextField(
                email,
                stringResource(R.string.nd_email),
                enabled = false,
                onTextChange = {}
            )
            ColumnSpacer(adaptSpace16)
        }
    )
}

/**
 * Builds the bottom bar, with buttons in the same order as state.acceptedTypes; an empty list
 * gives no buttons.
 */
@Composable
private fun OptionsColumn(
    state: SignInOptionsFeature.State,
    onMessage: (SignInOptionsFeature.Message) -> Unit
) {
    // Buttons are spaced by adaptSiblingsPadding, and the user cannot scroll the list.
    LazyColumn(
        verticalArrangement = Arrangement.spacedBy(adaptSiblingsPadding),
        userScrollEnabled = false)
    {
        // The when is used as a value, so it must cover every AcceptedType; adding a new type
        // needs a new label branch here.
        items(state.acceptedTypes) { type ->
            val text = stringResource(when(type) {
                is SignInOptionsArgs.AcceptedType.Code -> R.string.al_request_code
                is SignInOptionsArgs.AcceptedType.Password -> R.string.al_type_password
                is SignInOptionsArgs.AcceptedType.Saml -> R.string.saml
            })
            // A favorite type gets the primary style and others the secondary one; several
            // favorites each get a primary button. Both styles send the same OptionClick carrying
            // the type.
            if(type.isFavorite) {
                PrimaryActionButton(text = text, onClick = {
                    onMessage(SignInOptionsFeature.Message.OptionClick(type))
                })
            } else {
                SecondaryActionButton(text = text, onClick = {
                    onMessage(SignInOptionsFeature.Message.OptionClick(type))
                })
            }
        }
    }
}

@PreviewLightDark
@Composable
private fun SignInOptionsScreenPreview() {
    ZenvirenAppTheme {
    }
}

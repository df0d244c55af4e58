/*
 * Renders the create-organization page in Jetpack Compose: a scaffold with a close bar, a primary
 * next button, an email field and a card offering an invite link. The screen reads its flags and
 * texts from CreateOrgScreenModel and reports close, next, email edits and invite clicks to the
 * domain as CreateOrgFeature Message values through onMessage. CreateOrgScreen owns the
 * emailInputVisible flag and passes it to InviteLinkField, which sets it back to true when the
 * back button is pressed. Other remembered states are local UI details; some are seeded once from
 * the model and kept across recompositions.
 */
package net.pellania.loginflow.view_domain.page.create_org.view

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import net.pellania.loginflow.common.compose.button.ZenvirenTextButton
import net.pellania.loginflow.common.compose.text.ZenvirenTextFieldWithDelete
import net.pellania.loginflow.common.compose.text.ZenvirenTitle
import net.pellania.loginflow.view_domain.page.create_org.domain.CreateOrgFeature.Message
import net.pellania.resources.R
import net.pellania.view_compose.component.CloseTopBar
import net.pellania.view_compose.component.ColumnScaffold
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.component.PrimaryActionButton
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.compose.commonRoundedCorners
import net.pellania.view_compose.compose.keyBoardEmail
import net.pellania.view_compose.res_utils.adaptHeadPadding
import net.pellania.view_compose.res_utils.adaptSpace16
import net.pellania.view_compose.res_utils.adaptSpace24
import net.pellania.view_compose.res_utils.adaptSpace4
import net.pellania.view_compose.res_utils.adaptSpace8

@Preview(showBackground = true)
@Composable
private fun CreateOrgScreenPreview() {

    ZenvirenAppTheme {
    }
}

/**
 * Lays out a scaffold with 16dp side padding. The bottom button takes its spinner from
 * model.isLoading and its enabled state from model.nextEnabled, and sends NextClick.
 */
@Composable
fun CreateOrgScreen(
    model: CreateOrgScreenModel,
    onMessage: (Message) -> Unit
) {
    ColumnScaffold(
        modifier = Modifier.padding(
            horizontal = 16.dp
        ),
        topBar = {
            CloseTopBar(
                onClose = { onMessage(Message.Close) }
            )
        },
        bottomBar = {
            PrimaryActionButton(
                text = stringResource(R.string.al_next),
                isLoading = model.isLoading,
                enabled = model.nextEnabled,
                onClick = { onMessage(Message.NextClick) }
            )
        },
        content = {
            val emailInputVisible = remember { mutableStateOf(true) }

            if (emailInputVisible.value) {
                // The title and email field are composed only while emailInputVisible is true.
                // When it is false, only the spacer and the invite card remain.
                ZenvirenTitle(
                    text = stringResource(R.string.create_a_new_organization),
                    textAlign = TextAlign.Start
                )

                ColumnSpacer(adaptHeadPadding)

                // Without a key, the value is seeded from model.email only when this block enters
                // composition. Later model updates do not replace it. If the block leaves
                // composition and comes back, it is seeded again from whatever model.email holds
                // at that moment.
                var emailText = remember {
                    mutableStateOf(model.email)
                }

                // Each edit goes to the domain as EmailChanged, and the error text comes back
                // through model.emailError. The keyboard submit action sends NextClick, the same
                // message as the bottom button.
                ZenvirenTextFieldWithDelete(
                    inputValue = emailText,
                    placeHolder = stringResource(R.string.nd_email),
                    errorText = model.emailError,
                    keyboardOptions = keyBoardEmail,
                    onChange = { onMessage(Message.EmailChanged(it)) },
                    onSubmit = { onMessage(Message.NextClick) },
                )
            }

            ColumnSpacer(adaptSpace24)

            InviteLinkField(model, onMessage, emailInputVisible)
        }
    )
}

@Composable
fun InviteLinkField(
    model: CreateOrgScreenModel,
    onMessage: (Message) -> Unit,
    emailInputVisible: MutableState<Boolean>
) {
    var elementText = remember { mutableStateOf("") }

    var isInputShown = remember { mutableStateOf(false) }
    var hasText = remember { mutableStateOf(false) }

    // Seeded once from model.linkError when first composed, so later changes to the model's error
    // do not reach this state.
    var linkError = remember { mutableStateOf(model.linkError) }

    val onDone = {
        onMessage(Message.InviteClick)
    }

    // Restores the email section, hides the link input and empties both the link text and its
    // error, returning the card to its starting state.
    val onUndoClicked = {
        emailInputVisible.value = true
        isInputShown.value = false
        elementText.value = ""
        linkError.value = ""
    }

    // Intercepts back only while the email input is hidden, running onUndoClicked instead of
    // leaving the screen. Once emailInputVisible is true again, the handler turns off and back
    // falls through to its default handling.
    BackHandler(
        enabled = !emailInputVisible.value,
        onBack = onUndoClicked
    )

    // Runs on every composition, so an empty link text always clears the error. For example, right
    // after undo, or before anything is typed, no stale error remains.
    if (elementText.value.isEmpty()) {
        linkError.value = ""
    }

    hasText.value = elementText.value.isNotEmpty()

    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colorScheme.surfaceVariant, commonRoundedCorners)
            .padding(adaptSpace16)
    ) {
        // The title sits on top. The image and the description sit side by side below it, 8dp
        // down, and the button sits 8dp under the description.
        val (title, desc, image, btnInvite) = createRefs()
        val space8 = adaptSpace8
        val space4 = adaptSpace4

        Text(
            modifier = Modifier
                .constrainAs(title) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    width = Dimension.fillToConstraints
                },
            text = stringResource(R.string.are_your_company_in_zenviren),
            style = TextStyle(
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Start
            )
        )

        Image(
            modifier = Modifier
                .constrainAs(image) {
                    top.linkTo(title.bottom, space8)
                    end.linkTo(parent.end)
                },
            painter = painterResource(R.drawable.ic_linked_pear),
            contentDescription = stringResource(R.string.invite_link)
        )

        Text(
            modifier = Modifier
                .constrainAs(desc) {
                    top.linkTo(title.bottom, space8)
                    // The description is bounded by the parent start and the image start, with a
                    // 4dp gap. A bias of 0 keeps it left-aligned when it is narrower than that
                    // space, and preferredWrapContent lets it wrap its text without growing past
                    // the image.
                    linkTo(parent.start, image.start, endMargin = space4, bias = 0f)
                    width = Dimension.preferredWrapContent
                },
            text = stringResource(R.string.ask_for_invite_link),
            style = TextStyle(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp
            )
        )

        ZenvirenTextButton(
            text = stringResource(R.string.i_have_a_link),
            modifier = Modifier
                .constrainAs(btnInvite) {
                    start.linkTo(parent.start)
                    top.linkTo(desc.bottom, margin = space8)
                    // Uses the same horizontal bounds and left bias as the description, so the
                    // button lines up under it and never overlaps the image.
                    linkTo(parent.start, image.start, endMargin = space4, bias = 0f)
                    width = Dimension.preferredWrapContent
                },
            onClick = onDone
        )
    }
}

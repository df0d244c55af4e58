/*
 * Renders the post-signup screen with an invite link, the link's expiry time, a share button and
 * an agreement bottom sheet. Back, next and share taps go out as Message values through onMessage.
 * The caller sends Effect values back through the effects flow, and the screen turns the agreement
 * effect into local state that shows the sheet. The model supplies the link, the expiry Date and
 * the share button's loading flag. A preview wraps the screen in the app theme with sample data.
 */
package net.pellania.loginflow.view_domain.page.successful_signup.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

import net.pellania.loginflow.common.compose.other.BottomSheet
import net.pellania.loginflow.common.compose.text.ZenvirenTextField
import net.pellania.loginflow.view_domain.page.successful_signup.domain.SuccessfulSignupFeature.Effect
import net.pellania.loginflow.view_domain.page.successful_signup.domain.SuccessfulSignupFeature.Message
import net.pellania.resources.R
import net.pellania.view_compose.component.ColumnScaffold
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.component.Fill
import net.pellania.view_compose.component.PrimaryActionButton
import net.pellania.view_compose.component.SecondaryActionButton
import net.pellania.view_compose.component.BackTopBar
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.compose.Subscribe
import net.pellania.view_compose.res_utils.adaptHeadPadding
import net.pellania.view_compose.res_utils.adaptSoft
import net.pellania.view_compose.res_utils.adaptSpace16
import net.pellania.view_compose.res_utils.adaptSpace24
import net.pellania.view_compose.res_utils.adaptSpace32

@Composable
fun SuccessfulSignupScreen(
    model: SuccessfulSignupScreenModel,
    onMessage: (Message) -> Unit,
    effects: Flow<Effect>
) {
    // Kept across recompositions and written from two places: the effect below sets it to true and
    // the sheet's OK button sets it to false. It is also passed to BottomSheet as that sheet's
    // visibility state.
    val isDialogVisible = remember { mutableStateOf<Boolean>(false) }
    // Only the agreement dialog effect opens the sheet; other Effect subtypes leave it closed.
    effects.Subscribe {
        if (it is Effect.ShowAgreementDialogEffect) {
            isDialogVisible.value = true
        }
    }
    val isComposed = remember { mutableStateOf<Boolean>(false) }
    // The 16 dp horizontal padding wraps the whole scaffold, so the top and bottom bars are inset
    // the same as the content.
    ColumnScaffold(
        modifier = Modifier
            .padding(horizontal = 16.dp),
        topBar = {
            BackTopBar(
                title = stringResource(R.string.invite_colleagues),
                onBack = { onMessage(Message.BackClick) }
            )
        },
        bottomBar = {
            SecondaryActionButton(
                text = stringResource(R.string.al_next),
                onClick = { onMessage(Message.NextClick) }
            )
        }
    ) {
        ColumnSpacer(adaptHeadPadding)
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.zenviren_works_better_for_commands),
            style = TextStyle(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                textAlign = TextAlign.Start,
            )
        )
        ColumnSpacer(adaptSpace32)
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.send_invite_link_to_colleagues),
            style = TextStyle(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                textAlign = TextAlign.Start,
            )
        )
        ColumnSpacer(adaptSpace16)
        // Remembered without a key, so the field keeps the link from the first composition and a
        // later model with a different inviteLink does not replace it. Edits made in the field
        // stay in this local state and are not reported through onMessage.
        val inviteLink = remember { mutableStateOf(model.inviteLink) }
        ZenvirenTextField(inputValue = inviteLink, placeHolder = stringResource(R.string.invite_link), enabled = true)
        val configuration = LocalConfiguration.current
        // Uses the first locale from the current configuration and falls back to the first default
        // locale. The !! throws if both are null. With no key, a locale change during the same
        // composition keeps the first value.
        val locale = remember {
            ConfigurationCompat.getLocales(configuration).get(0) ?: LocaleListCompat.getDefault().get(0)!!
        }
        // The date pattern comes from resources, so each translation can set its own format.
        val expirationFormat = stringResource(R.string.invite_link_expiration_time_format)
        // A null expiry gives an empty string, so the line shows only the label and a trailing
        // space. A non-null Date is formatted with a new SimpleDateFormat on each recomposition.
        val timeStampString = model.expirationFormattedDate?.let {
            SimpleDateFormat(
                expirationFormat,
                locale
            ).format(it)
        } ?: ""
        val textDate = stringResource(R.string.link_valid_until) + " " + timeStampString
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = textDate,
            style = TextStyle(
                color = MaterialTheme.colorScheme.inverseOnSurface,
                fontSize = 14.sp,
                textAlign = TextAlign.Start,
            )
        )
        ColumnSpacer(adaptSpace24)
        // While model.isLoading is true the share button shows its loading state. Taps still send
        // ShareClick through onMessage.
        PrimaryActionButton(
            text = stringResource(R.string.share),
            isLoading = model.isLoading,
            onClick = { onMessage(Message.ShareClick) },
        )
        ColumnSpacer(adaptSpace16)
        // With one Fill above the illustration and one below, the remaining height is split
        // between them and the illustration sits centred in that space.
        Fill()
        SwingingPear(
            modifier = Modifier
                .size(adaptSoft(137.dp), adaptSoft(166.dp)),
        )
        Fill()
        // The sheet and its state exist only while the flag is true. Each opening therefore calls
        // rememberModalBottomSheetState again and starts with a new sheet state.
        if (isDialogVisible.value) {
            // With skipPartiallyExpanded set, the Material 3 sheet opens straight to full height
            // and skips the half-open step.
            val sheetState = rememberModalBottomSheetState(
                skipPartiallyExpanded = true,
            )
            BottomSheet(
                visibilityState = isDialogVisible,
                sheetState = sheetState
            ) {
                Text(
                    text = stringResource(R.string.invite_colleagues_for_successful_start),
                    style = TextStyle(
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Start,
                    )
                )
                ColumnSpacer(adaptSpace16)
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.invite_colleagues_dialog_desc),
                    style = TextStyle(
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Start,
                        lineHeight = 32.sp,
                    )
                )
                ColumnSpacer(adaptSpace24)
                // Clearing the flag removes the sheet from the composition on the next
                // recomposition. No Message is sent, so the caller is not told the dialog was
                // dismissed.
                PrimaryActionButton(
                    text = stringResource(R.string.ok),
                    onClick = { isDialogVisible.value = false },
                )
                ColumnSpacer(adaptSpace16)
            }
        }
    }
    isComposed.value = true
}

@Preview
@Composable
private fun SuccessfulSignupScreenPreview() {
    ZenvirenAppTheme {
        // The expiry is 1000 * 1000 = 1,000,000 ms ahead of now, about 16.7 minutes, so the
        // preview shows a near-future time.
        SuccessfulSignupScreen(
            model = SuccessfulSignupScreenModel(
                expirationFormattedDate = Date(System.currentTimeMillis() + 1000 * 1000),
                inviteLink = "https://invite.example/link"
            ),
            onMessage = {},
            effects = MutableStateFlow(Effect.ShowAgreementDialogEffect)
        )
    }
}

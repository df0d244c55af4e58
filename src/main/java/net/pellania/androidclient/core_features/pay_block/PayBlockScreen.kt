/*
 * Shows a full-screen block notice made of a logo, a centered warning text and a lock image, with
 * two buttons pinned to the bottom. The screen keeps no state of its own: the caller supplies the
 * warning text, and each button tap is passed back through onMessage as a PayBlockFeature message
 * for the caller to act on. A preview renders the screen inside the app theme.
 */
package net.pellania.androidclient.core_features.pay_block

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.pellania.common.TextProvider
import net.pellania.resources.R
import net.pellania.view_compose.component.ColumnScaffold
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.component.Logo
import net.pellania.view_compose.component.PrimaryActionButton
import net.pellania.view_compose.component.SecondaryActionButton
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.res_utils.adaptHeadPadding
import net.pellania.view_compose.res_utils.adaptSpace16
import net.pellania.view_compose.res_utils.adaptSpace40
import net.pellania.view_compose.utils.text

/**
 * Each tap produces exactly one message: ContactUsClick or ChooseAccountClick. What happens next
 * is decided entirely by the onMessage handler.
 */
@Composable
fun PayBlockScreen(
    warnText: TextProvider,
    onMessage: (PayBlockFeature.Message) -> Unit,
) {
    ColumnScaffold(
        modifier = Modifier.padding(horizontal = 16.dp),
        topBar = {},
        bottomBar = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Buttons stack in declaration order, so the secondary contact button sits above
                // the primary account-switch button, with a 16-step adaptive gap between them.
                SecondaryActionButton(text = stringResource(id = R.string.contact_us), onClick = {
                    onMessage(PayBlockFeature.Message.ContactUsClick)
                })

                ColumnSpacer(adaptSpace16)

                PrimaryActionButton(
                    text = stringResource(id = R.string.log_in_another_account),
                    onClick = {
                        onMessage(PayBlockFeature.Message.ChooseAccountClick)
                    }
                )
            }
        }
    ) {
        Logo()

        ColumnSpacer(adaptHeadPadding)

        // The TextProvider is resolved to a string during composition, then centered at 16 sp.
        Text(
            text = warnText.text(),
            style = TextStyle(
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
            ),
        )

        ColumnSpacer(adaptSpace40)

        // The image keeps a fixed 164 by 164 dp size, while the spacing around it uses adaptive
        // values.
        Image(
            modifier = Modifier
                .height(164.dp)
                .width(164.dp),
            painter = painterResource(id = R.drawable.image_locked_app),
            contentDescription = "Blocked org image",
        )
    }
}

@Preview(showSystemUi = true)
@Composable
private fun PayBlockScreenPreview() {
    // The screen is wrapped in the app theme so its components pick up the theme's styling. A
    // no-op lambda is passed as onMessage, so button taps in the preview do nothing.
    ZenvirenAppTheme {
        PayBlockScreen(warnText = TextProvider("Neon. An option for companies for whom it important to preserve their mobile data. Client works directly in your network and will not allow data to leave it"), {})
    }
}

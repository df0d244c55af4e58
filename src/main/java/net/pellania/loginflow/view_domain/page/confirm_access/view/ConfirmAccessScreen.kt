/*
 * Draws the access confirmation page from a ConfirmAccessView.Model and reports taps upward as
 * ConfirmAccessView.Intent values through onMessage, keeping no state of its own. The content area
 * shows an optional logo, a heading and a rules sentence that ends in the organization name in
 * bold. The bottom bar stacks a secondary button above the primary one, and the primary button's
 * loading look follows model.isLoading.
 */
package net.pellania.loginflow.view_domain.page.confirm_access.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.GlideImage

import net.pellania.loginflow.view_domain.page.confirm_access.domain.ConfirmAccessView
import net.pellania.resources.R
import net.pellania.view_compose.component.ColumnScaffold
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.component.PrimaryActionButton
import net.pellania.view_compose.component.SecondaryActionButton
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.res_utils.adaptSiblingsPadding
import net.pellania.view_compose.res_utils.adaptSoft
import net.pellania.view_compose.res_utils.adaptSpace24

/**
 * Design-time preview only; its fixed model includes an avatar URL, so the logo branch is the one
 * rendered here.
 */
@Preview
@Composable
private fun ConfirmAccessPreview() {
    ZenvirenAppTheme(false) {
        ConfirmAccessScreen(
            model = ConfirmAccessView.Model(
                isLoading = false,
                avatarUrl = "https://files.example/avatar.png",
                orgNameLp = "Ромашка"
            ),
            onMessage = {}
        )
    }
}

/**
 * Every value shown comes from model, and each button press goes out through onMessage, so the
 * caller owns loading and what happens next.
 */
@Composable
fun ConfirmAccessScreen(
    model: ConfirmAccessView.Model,
    onMessage: (ConfirmAccessView.Intent) -> Unit
) {
    ColumnScaffold(
        modifier = Modifier.padding(horizontal = 16.dp),
        content = {
            if (model.avatarUrl == null) {
                // With no logo, a 64dp gap takes its place; that is shorter than the 80dp logo
                // box, so the heading sits 16dp higher in this case, before adaptSoft scaling.
                ColumnSpacer(64.dp.adaptSoft())
            } else {
                // The box reserves 80dp while the image inside is 64dp and centered, leaving about
                // 8dp above and below it.
                Box(
                    modifier = Modifier
                        .height(80.dp.adaptSoft())
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // FillHeight with wrapContentWidth fixes the logo's height and lets its width
                    // follow the image's proportions.
                    GlideImage(
                        model = model.avatarUrl,
                        contentDescription = "company logo",
                        modifier = Modifier
                            .align(Alignment.Center)
                            .height(64.dp.adaptSoft())
                            .wrapContentWidth(),
                        contentScale = ContentScale.FillHeight
                    )
                }
            }

            Text(
                text = stringResource(R.string.please_confirm_access),
                modifier = Modifier.fillMaxWidth(),
                fontSize = 30.sp,
                lineHeight = 36.sp
            )

            ColumnSpacer(adaptSpace24)

            val lpNamed = buildAnnotatedString {
                append(stringResource(R.string.such_rules))
                // The space goes in before the name, so the bold range computed below covers only
                // the name and not the separator.
                append(" ")
                // The bold span runs from length minus the name's length up to length; with a
                // 20-character rules string and the 7-character preview name, length is 28 and
                // indices 21 to 27 are bold.
                append(model.orgNameLp)
                // The organization name at the end is shown in bold
                addStyle(
                    SpanStyle(fontWeight = FontWeight.Bold),
                    length - model.orgNameLp.length,
                    length
                )
            }

            Text(
                text = lpNamed,
                modifier = Modifier.fillMaxWidth(),
                fontSize = 16.sp,
                lineHeight = 24.sp
            )

            ColumnSpacer(adaptSpace24)
        },
        bottomBar = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Taps send LogInAnotherClick; unlike the primary button, this one is given no
                // isLoading flag.
                SecondaryActionButton(
                    text = stringResource(R.string.log_in_another_account),
                    onClick = {
                        onMessage(ConfirmAccessView.Intent.LogInAnotherClick)
                    }
                )

                // Adaptive gap between the two stacked buttons.
                ColumnSpacer(space = adaptSiblingsPadding)

                // Shows loading from model.isLoading, and taps send NextClick for the caller to
                // handle.
                PrimaryActionButton(
                    text = stringResource(R.string.al_next),
                    isLoading = model.isLoading,
                    onClick = {
                        onMessage(ConfirmAccessView.Intent.NextClick)
                    }
                )
            }
        }
    )
}

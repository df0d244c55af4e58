/*
 * Renders the consent section of a form inside a Column: a privacy-policy checkbox whose label
 * holds two tappable links, an optional error line under it, a spacer, and a marketing-news
 * checkbox. The model supplies each checkbox's starting value, which is copied into remembered
 * state. Checkbox changes go straight to the parent's callbacks, and a tap on a link passes that
 * link's URL string to onLinkClicked.
 */
package net.pellania.loginflow.common.compose.other

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import net.pellania.loginflow.common.compose.layout.CheckBox
import net.pellania.loginflow.view_domain.models.CheckboxesModel
import net.pellania.loginflow.view_domain.models.CheckFieldModel
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.res_utils.adaptSpace8
import net.pellania.view_compose.utils.text
import net.pellania.resources.R

/**
 * Shows the block with the policy box selected, no error, news enabled and no-op callbacks,
 * wrapped in a Column because the block needs a ColumnScope receiver.
 */
@Preview
@Composable
private fun Conditions2Preview() {
    ZenvirenAppTheme {
        Column {
            Conditions2(
                model = CheckboxesModel(
                    CheckFieldModel(true, null),
                    receiveNews = true
                ),
                onLinkClicked = {},
                onPolicyCheckboxChange = {},
                onNewsCheckboxChange = {}
            )
        }
    }
}

/**
 * As a ColumnScope extension, this can only be called inside a Column, so its pieces stack
 * vertically there.
 */
@Composable
fun ColumnScope.Conditions2(
    model: CheckboxesModel,
    onLinkClicked: (String) -> Unit,
    onPolicyCheckboxChange: (Boolean) -> Unit,
    onNewsCheckboxChange: (Boolean) -> Unit
) {
    val iAgreeTo = stringResource(id = R.string.i_agree_to)
    // The two URL strings are never displayed; they become annotation payloads on the link text.
    val policyUrl = stringResource(id = R.string.privacy_policy_url)
    val privacyPolicy = stringResource(id = R.string.privacy_policy)
    val and = stringResource(id = R.string.and)
    val termsUrl = stringResource(id = R.string.show_terms_url)
    val termsOfUse = stringResource(id = R.string.terms_of_use)

    // remember has no key, so these states take the model's values only on first composition, and
    // later model values do not reset them while this stays composed.
    val privacyPolicyChecked = remember { mutableStateOf(model.privacyPolicy.isSelected) }
    val receiveNews = remember { mutableStateOf(model.receiveNews) }

    // With spaces added, this builds "<iAgreeTo> <privacyPolicy> <and> <termsOfUse>", in which
    // only the two link texts carry a URL annotation and the primary color.
    val text = buildAnnotatedString {
        append(iAgreeTo)
        append(" ")
        pushStringAnnotation(tag = "policy", annotation = policyUrl)
        withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.primary)) {
            append(privacyPolicy)
        }
        // Closes the "policy" annotation so that the following " and " carries no URL.
        pop()
        append(" ")
        append(and)
        append(" ")
        pushStringAnnotation(tag = "terms", annotation = termsUrl)
        withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.primary)) {
            append(termsOfUse)
        }
        pop()
    }

    CheckBox(
        checked = privacyPolicyChecked,
        onCheckedChange = onPolicyCheckboxChange,
        text = {
            ClickableText(
                text = text,
                style = TextStyle(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 16.sp,
                    lineHeight = 20.sp
                ),
                onClick = remember(text, onLinkClicked) {
                    // Opens the URL attached to the clicked link, if any
                    { offset ->
                        text.getStringAnnotations(tag = "policy", start = offset, end = offset)
                            .firstOrNull()?.let {
                                onLinkClicked(it.item)
                            }
                        text.getStringAnnotations(tag = "terms", start = offset, end = offset)
                            .firstOrNull()?.let {
                                onLinkClicked(it.item)
                            }
                    }
                }
            )
        }
    )

    // The error line appears only when the policy field holds an error, turned into a string by
    // text().
    model.privacyPolicy.error?.let {
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = it.text(),
            color = MaterialTheme.colorScheme.error
        )
    }

    ColumnSpacer(adaptSpace8)

    // This label is a plain string with no links.
    CheckBox(
        checked = receiveNews,
        onCheckedChange = onNewsCheckboxChange,
        text = stringResource(R.string.i_agree_to_marketing)
    )
}

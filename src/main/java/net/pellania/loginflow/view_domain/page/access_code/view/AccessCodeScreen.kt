/*
 * Lays out the access code page as a full screen: a column scaffold padded 16dp on each side, an
 * optional back top bar, a head spacer, and then the shared AccessCodeContent.
 */
package net.pellania.loginflow.view_domain.page.access_code.view

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.pellania.loginflow.view_domain.page.access_code.domain.AccessCodeView
import net.pellania.resources.R
import net.pellania.view_compose.component.ColumnScaffold
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.component.BackTopBar
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.res_utils.adaptHard
import net.pellania.view_compose.res_utils.adaptHeadPadding

@Composable
fun AccessCodeScreen(
    canGoBack: Boolean,
    model: AccessCodeView.Model,
    onIntent: (AccessCodeView.Intent) -> Unit,
) {
    ColumnScaffold(
        modifier = Modifier.padding(horizontal = 16.dp),
        topBar = {
            if (canGoBack) {
                BackTopBar(
                    title = stringResource(R.string.email_confirmation),
                    onBack = remember(onIntent) { { onIntent(AccessCodeView.Intent.BackClick) } }
                )
            }
        }
    ) {
        ColumnSpacer(adaptHard(adaptHeadPadding))
        AccessCodeContent(model, onIntent)
    }
}

@ZenvirenPreview
@Composable
private fun AccessCodeScreenPreview() {
    ZenvirenAppTheme() {
        AccessCodeScreen(
            canGoBack = true,
            model = AccessCodeView.getStub(),
            onIntent = {}
        )
    }
}

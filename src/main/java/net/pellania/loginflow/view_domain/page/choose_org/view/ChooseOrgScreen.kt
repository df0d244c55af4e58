/*
 * Renders the organization-picking screen: a logo, a heading and a scrollable list built from
 * state.organizationsLp, inside a scaffold with a back bar. It keeps no state of its own and
 * reports every user action upward through onMessage, back presses as BackClick and row taps as
 * OrgClick.
 */
package net.pellania.loginflow.view_domain.page.choose_org.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import net.pellania.loginflow.common.compose.text.ZenvirenSubtitle
import net.pellania.loginflow.view_domain.page.choose_org.domain.ChooseOrgView
import net.pellania.resources.R
import net.pellania.view_compose.component.BackTopBar
import net.pellania.view_compose.component.ColumnScaffold
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.component.Logo
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.res_utils.getAdaptHeadPadding
import net.pellania.view_compose.res_utils.getAdaptSiblingsPadding
import net.pellania.view_compose.res_utils.getAdaptSpace16

@Composable
fun ChooseOrgScreen(state: ChooseOrgView.Model, onMessage: (ChooseOrgView.Intent) -> Unit) {
    ColumnScaffold(
        modifier = Modifier.padding(horizontal = 16.dp),
        topBar = {
            BackTopBar(onBack = { onMessage(ChooseOrgView.Intent.BackClick) })
        }

    ) {
        Logo()

        val adaptHeadPadding = getAdaptHeadPadding()

        ColumnSpacer(adaptHeadPadding)

        ZenvirenSubtitle(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.choose_org),
            textAlign = TextAlign.Start
        )

        ColumnSpacer(space = getAdaptSpace16())

        val direction = getAdaptSiblingsPadding()
        // weight(1f) gives the list the height left after the logo, spacers and subtitle, so only
        // the list scrolls.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(direction)
        ) {
            // Without a key, rows are identified by position; an empty list renders no rows below
            // the heading.
            items(state.organizationsLp.size) { index ->
                val model = state.organizationsLp[index]
                OrgRowItem(organization = model) {
                    // The intent carries the orgKey of the model read for this index, so it names
                    // the organization shown on that row.
                    onMessage(ChooseOrgView.Intent.OrgClick(model.orgKey))
                }
            }
        }
    }
}

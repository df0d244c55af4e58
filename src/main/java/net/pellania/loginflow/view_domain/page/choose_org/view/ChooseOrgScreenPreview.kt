/*
 * Shows ChooseOrgScreen inside ZenvirenAppTheme for the IDE preview, using a model with two
 * identical organization entries.
 */
package net.pellania.loginflow.view_domain.page.choose_org.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import net.pellania.loginflow.view_domain.page.choose_org.domain.ChooseOrgFeature
import net.pellania.loginflow.view_domain.page.choose_org.domain.ChooseOrgView
import net.pellania.view_compose.compose.ZenvirenAppTheme

@Preview
@Composable
fun ChooseOrgScreenPreview() {
    ZenvirenAppTheme {
        // Both entries are built from the same OrgKey(0, 0, null, null) and the same arguments, so
        // the preview shows one row twice.
        val list = mutableListOf<ChooseOrgView.OrganizationItemModel>()
        list.add(
            ChooseOrgView.OrganizationItemModel(
                ChooseOrgFeature.OrgKey(0, 0, null, null),
                "Zenviren", null, false)
        )
        list.add(
            ChooseOrgView.OrganizationItemModel(
                ChooseOrgFeature.OrgKey(0, 0, null, null),
                "Zenviren", null, false)
        )

        // onMessage ignores every message, so taps in the preview change nothing.
        ChooseOrgScreen(state = ChooseOrgView.Model(list), onMessage = {})
    }
}

/*
 * Groups the view side of choosing an organization: the list model shown for each account, and the
 * intents the screen sends back, where each OrgClick names its organization by OrgKey.
 */
package net.pellania.loginflow.view_domain.page.choose_org.domain

sealed interface ChooseOrgView {

    data class Model(
        val organizationsLp: List<OrganizationItemModel>
    )

    data class OrganizationItemModel(
        val orgKey: ChooseOrgFeature.OrgKey,
        val nameLp: String,
        val logoBase64Lp: String?,
        val isLoading: Boolean,
    )

    sealed interface Intent {

        class OrgClick(val orgKey: ChooseOrgFeature.OrgKey) : Intent

        data object BackClick : Intent
    }

}

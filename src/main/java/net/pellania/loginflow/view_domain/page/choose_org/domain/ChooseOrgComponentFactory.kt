/*
 * Adapts the choose-organization feature store into a view store. create builds the feature
 * through ChooseOrgFeatureFactory, then passes adapt three mappers: toModel for states, toMessage
 * for intents, and a lambda that keeps each effect's error.
 */
package net.pellania.loginflow.view_domain.page.choose_org.domain

import javax.inject.Inject
import net.pellania.loginflow.view_domain.UiError
import net.pellania.loginflow.view_domain.page.choose_org.ChooseOrgArgs
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.utils.adapt

class ChooseOrgComponentFactory @Inject constructor(
    private val factory: ChooseOrgFeatureFactory
) {

    fun create(args: ChooseOrgArgs): Store<ChooseOrgView.Model, ChooseOrgView.Intent, UiError> =
        factory
            .create(args)
            .adapt(::toModel, ::toMessage) { effect -> effect.error }

    internal fun toMessage(intent: ChooseOrgView.Intent): ChooseOrgFeature.Message = when (intent) {
        is ChooseOrgView.Intent.OrgClick -> ChooseOrgFeature.Message.OrgClick(intent.orgKey)
        ChooseOrgView.Intent.BackClick -> ChooseOrgFeature.Message.BackClick
    }

    internal fun toModel(state: ChooseOrgFeature.State): ChooseOrgView.Model {
        val content = state.organizationsLp.map { account ->
            val key = ChooseOrgFeature.OrgKey(account.orgId, account.personId, account.region, account.domain)
            ChooseOrgView.OrganizationItemModel(
                orgKey = key,
                nameLp = account.orgName,
                logoBase64Lp = account.logo,
                isLoading = state.loadOrgKey == key
            )
        }
        return ChooseOrgView.Model(content)
    }

}

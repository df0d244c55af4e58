/*
 * Declares the choose-organization store contract: a store of State, Message and ErrorEffect.
 * State holds the sign-in inputs plus loadOrgKey, the OrgKey of the organization being loaded,
 * which the view mapping compares with each account's key.
 */
package net.pellania.loginflow.view_domain.page.choose_org.domain

import net.pellania.common.Try2
import net.pellania.loginflow.model.data.api.OrganizationAccountDto
import net.pellania.loginflow.view_domain.Destination
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.whitetea.core.Store

interface ChooseOrgFeature : Store<ChooseOrgFeature.State, ChooseOrgFeature.Message, ErrorEffect> {

    data class OrgKey(
        val orgId: Int,
        val userId: Int,
        val region: Int?,
        val domain: String?
    )

    data class State(
        val authBaseUrl: String,
        val emailLp: String,
        val organizationsLp: List<OrganizationAccountDto>,
        val loadOrgKey: OrgKey?
    )

    sealed interface Message {

        class OrgClick(val orgKey: OrgKey) : Message

        /**
         * Carries either the resolved Destination or a loginflow Error.
         */
        data class RequestCompleted(
            val destinationTry: Try2<Destination, net.pellania.loginflow.view_domain.Error>
        ) : Message

        data object RemoveLoading : Message

        data object BackClick : Message
    }

}

/*
 * Builds a ChangeAccountFeature by delegating every Store member to a store made by StoreFactory.
 * That store starts with edit mode off, no account loading, and the accounts AccountStore returns
 * when create is called. The injected FeatureLogic is its update logic.
 */
package net.pellania.loginflow.view_domain.page.change_account.domain

import javax.inject.Inject

import net.pellania.common.core.account.AccountStore
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class ChangeAccountFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val logic: FeatureLogic,
    private val accountStore: AccountStore,
    private val executorFactory: ExecutorFactory
) {
    fun create(): ChangeAccountFeature {
        val state = ChangeAccountFeature.State(false, null, accountStore.getAccounts())
        return object : ChangeAccountFeature,
            Store<ChangeAccountFeature.State, ChangeAccountFeature.Message, ChangeAccountFeature.Effect> by storeFactory.create(
                name = "ChangeAccountFeature",
                initialState = state,
                executorFactory = { executorFactory.create("ChangeAccountFeature", Unit) },
                updateLogic = logic,
            ) {

        }
    }
}

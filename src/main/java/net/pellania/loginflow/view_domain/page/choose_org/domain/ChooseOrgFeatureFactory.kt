/*
 * Builds a ChooseOrgFeature from a generic store made by StoreFactory, with the injected
 * FeatureLogic as update logic and an executor from ExecutorFactory. The result is exposed under
 * the ChooseOrgFeature interface.
 */
package net.pellania.loginflow.view_domain.page.choose_org.domain

import javax.inject.Inject
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.page.choose_org.ChooseOrgArgs
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class ChooseOrgFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val logic: FeatureLogic,
    private val executorFactory: ExecutorFactory,
) {

    fun create(args: ChooseOrgArgs): ChooseOrgFeature {
        val state = ChooseOrgFeature.State(
            authBaseUrl = args.authBaseUrl,
            emailLp = args.email,
            organizationsLp = args.organizations,
            loadOrgKey = null
        )
        val name: String = "ChooseOrgFeature"
        val store = storeFactory.create(
            name = name,
            initialState = state,
            executorFactory = { executorFactory.create(name, dependencies = Unit) },
            updateLogic = logic,
        )
        // Forwards every Store member to the created store.
        return object : ChooseOrgFeature,
            Store<ChooseOrgFeature.State, ChooseOrgFeature.Message, ErrorEffect> by store {}
    }
}

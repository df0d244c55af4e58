/*
 * Builds the screen's store from injected parts, seeds its state from the navigation arguments and
 * wires FeatureLogic in as the reducer.
 */
package net.pellania.loginflow.view_domain.page.create_org.domain

import javax.inject.Inject

import net.pellania.loginflow.common.emailIsOk
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.page.create_org.CreateOrgArgs
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class CreateOrgFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val logic: FeatureLogic,
    private val executorFactory: ExecutorFactory
) {

    fun create(args: CreateOrgArgs): CreateOrgFeature {

        // A local wrapper that gives the generic store the CreateOrgFeature type by delegating
        // every call to it.
        class CreateOrgFeatureImpl(
            delegate: Store<CreateOrgFeature.State, CreateOrgFeature.Message, ErrorEffect>
        ) : CreateOrgFeature, Store<CreateOrgFeature.State, CreateOrgFeature.Message, ErrorEffect> by delegate

        return storeFactory.create(
            name = "CreateOrgFeature",
            initialState = CreateOrgFeature.State(
                args.email,
                "https://accounts.zenviren.com/",
                null,
                false,
                emailIsOk(args.email.trim())
            ),
            executorFactory = { executorFactory.create("CreateOrgFeature", Unit) },
            updateLogic = logic
        ).run(::CreateOrgFeatureImpl)

    }

}

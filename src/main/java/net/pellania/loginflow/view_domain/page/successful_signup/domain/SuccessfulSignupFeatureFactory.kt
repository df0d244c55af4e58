/*
 * Builds a SuccessfulSignupFeature from SuccessfulSignupArgs by delegating the Store interface to
 * a store obtained from StoreFactory. The initial State is filled from the args plus fixed flags.
 * The injected FeatureLogic serves as the update logic, and a lambda supplies the executor.
 */
package net.pellania.loginflow.view_domain.page.successful_signup.domain

import javax.inject.Inject

import net.pellania.loginflow.view_domain.page.successful_signup.SuccessfulSignupArgs
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class SuccessfulSignupFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val logic: FeatureLogic,
    private val executorFactory: ExecutorFactory,
) {

    /**
     * The anonymous object adds no members of its own, so all of its Store behaviour comes from
     * the delegate that storeFactory.create returns.
     */
    fun create(
        args: SuccessfulSignupArgs
    ): SuccessfulSignupFeature =
        object : SuccessfulSignupFeature,
            Store<SuccessfulSignupFeature.State,
                    SuccessfulSignupFeature.Message,
                    SuccessfulSignupFeature.Effect> by storeFactory.create(
            name = "SuccessfulSignupFeature",
            initialState = SuccessfulSignupFeature.State(
                authBaseUrl = args.authBaseUrl,
                personId = args.personId,
                region = args.region,
                needToShowDialog = true,
                inviteLinkLp = args.inviteLink,
                expirationDate = args.expirationDate,
                isLoading = false,
                needToScipAddColleagues = false
            ),
            updateLogic = logic,
            executorFactory = { executorFactory.create("SuccessfulSignupFeature", Unit )}
        ) {}
}

/*
 * Builds an invite signup store for one screen. The initial state takes the URL, email, invite
 * code and region from the arguments. The names start blank, both checkboxes start unchecked,
 * loading is off and Next is disabled. The store is created by the store factory with the injected
 * feature logic.
 */
package net.pellania.loginflow.view_domain.page.invite_signup.domain

import javax.inject.Inject

import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.page.invite_signup.InviteSignupArgs
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

/**
 * Used both as the store's name and as the executor's name.
 */
private const val TAG = "InviteSignupFeature"

class InviteSignupFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val featureLogic: FeatureLogic,
    private val executorFactory: ExecutorFactory
) {
    fun create(args: InviteSignupArgs): InviteSignupFeature {
        val state = InviteSignupFeature.State(
            authBaseUrl = args.authBaseUrl,
            isLoading = false,
            firstNameLp = "",
            lastNameLp = "",
            firstNameError = null,
            lastNameError = null,
            nextEnabled = false,
            emailLp = args.email,
            orgInviteCode = args.orgInviteCode,
            newsCheck = false,
            policyCheck = false,
            region = args.region
        )
        // The anonymous object gets every Store member by delegation to the created store, and
        // since InviteSignupFeature adds no members of its own, the empty body is enough. The
        // executor is passed as a lambda, so the store factory decides when it is created.
        return object : InviteSignupFeature, Store<InviteSignupFeature.State, InviteSignupFeature.Message, ErrorEffect> by storeFactory.create(
            name = TAG,
            initialState = state,
            executorFactory = { executorFactory.create(TAG, Unit) },
            updateLogic = featureLogic
        ) {}
    }
}

/*
 * Builds a new ActivateAccountFeature on each call. It fills the initial State from
 * ActivateAccountArgs. It then hands every Store member to a store made by the injected
 * StoreFactory, wired with the injected FeatureLogic and an executor from ExecutorFactory. The
 * factory keeps no state between calls, so each create returns an independent store.
 */
package net.pellania.loginflow.view_domain.page.activate_account.domain

import javax.inject.Inject
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

/**
 * Serves as both the store name and the executor tag.
 */
private const val TAG = "ActivateAccountFeature"

class ActivateAccountFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val featureLogic: FeatureLogic,
    private val executorFactory: ExecutorFactory
) {

    fun create(args: ActivateAccountArgs): ActivateAccountFeature {
        // Only authBaseUrl, personId, region, code and firstName come from args, and a null
        // firstName becomes an empty string. Every other field starts empty, unchecked and not
        // loading, with Next disabled.
        val state = ActivateAccountFeature.State(
            authBaseUrl = args.authBaseUrl,
            personId = args.personId,
            region = args.region,
            isLoading = false,
            firstNameLp = args.firstName ?: "",
            lastNameLp = "",
            firstNameError = null,
            lastNameError = null,
            nextEnabled = false,
            codeLp = args.code,
            newsCheck = false,
            policyCheck = false
        )

        // This local class captures the factory's injected collaborators. The executor is passed
        // as a lambda, so the store factory decides when it is created.
        class FeatureImpl(
            tag: String,
            initialState: ActivateAccountFeature.State
        ) : ActivateAccountFeature, Store<ActivateAccountFeature.State, ActivateAccountFeature.Message, ErrorEffect> by storeFactory.create(
            name = tag,
            initialState = initialState,
            executorFactory = { executorFactory.create(tag, Unit) },
            updateLogic = featureLogic
        )

        return FeatureImpl(
            tag = TAG,
            initialState = state
        )
    }

}
